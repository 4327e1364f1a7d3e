/*
 * Stores, removes and reads schedule delegate (apprep) rows through the framework DataSource,
 * taking every statement from one named SQL resource. Each method opens its own DataSource, builds
 * one statement with SQLBuffer, runs it and closes the source in finally, so calls share no state
 * and need no order. Queries set ScheduleApprepVO as the return type. Writes bind a single VO, a
 * list of VOs or the form's parameter map. queryAppRep is the only method whose statement shape
 * depends on the input.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleApprepVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class ScheduleApprepDAO extends BaseDAO {

	/**
	 * Resource name passed to every SQLBuffer in this class; statements inside it are chosen by
	 * path.
	 */
	private static final String ScheduleApprepDAO_XML = "GW-SCHEDULE-ScheduleApprepDAO";

	/** 등록 */
	public void insert(ScheduleApprepVO apprepVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//insert");

			datasource.update(buf.toString(), apprepVO);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 일괄등록 */
	public void insertBatch(List<ScheduleApprepVO> apprepVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//insert");

			// Uses the same //insert statement as insert, but hands the whole list to one update
			// call instead of a single VO.
			datasource.update(buf.toString(), apprepVOs);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 삭제 */
	public void deleteMulti(ScheduleApprepVO apprepVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//delete");

			// Binds the VO's fields to //delete. The FormData overload below instead reads its
			// values from the form map and runs //delete-multi.
			datasource.update(buf.toString(), apprepVO);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//query");

			datasource.setReturnVO(ScheduleApprepVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 삭제(여러개의 시퀀스값 처리) */
	public void deleteMulti(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//delete-multi");

			datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 지정된 작업자 정보 조회
	 * (endDate 값이 있으면 기간 조건, 없으면 현재일 조건)
	 */
	public SQLData queryAppRep(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//queryAppRep");
			// Exactly one of the two conditions is appended. A non-empty endDate adds
			// condition-period, while a missing, null or empty endDate adds condition-curDate.
			// Both tests read endDate through getString with an empty default, so a missing key
			// counts as empty.
			buf.appendXml("//queryAppRep/condition-period",
					!StringUtils.isEmpty(StringUtils.getString(formData.getObject("endDate"), "")) ? true : false);

			buf.appendXml("//queryAppRep/condition-curDate",
					StringUtils.isEmpty(StringUtils.getString(formData.getObject("endDate"), "")) ? true : false);

			datasource.setReturnVO(ScheduleApprepVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자에 대한 일정 대리 지정자 삭제
	 */
	public int deleteUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//deleteUserData");

			// Returns the update count, so callers can see how many delegate rows were removed for
			// the user.
			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 지정된 작업자 정보 조회
	 */
	public SQLData selectAppRepUser(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("//selectAppRepUser");
			datasource.setReturnVO(ScheduleApprepVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 부서명 업데이트
	 */
	public void updateDept(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			// Unlike the other methods, this one and updateAddJobDept name their statement by a
			// path that starts with ScheduleApprepDAO rather than //.
			buf.appendXml("/ScheduleApprepDAO/updateDept");

			// The update count is discarded, so callers cannot tell how many rows changed.
			datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 겸직 부서명 업데이트
	 */
	public void updateAddJobDept(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleApprepDAO_XML);
			buf.appendXml("/ScheduleApprepDAO/updateAddJobDept");

			datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

}
