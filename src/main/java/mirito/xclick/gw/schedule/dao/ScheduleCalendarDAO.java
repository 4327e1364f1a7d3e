/*
 * Maintains schedule calendar records through the framework DataSource: inserting, updating flags,
 * deleting, checking existence and reading rows. Each method opens its own DataSource, composes
 * one statement from the named SQL resource with SQLBuffer, runs it and closes the source in
 * finally, so methods share no state. Several methods add optional fragments to a base statement
 * depending on form values or the database vendor. Write methods return the update count that the
 * DataSource reports.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleCalendarVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class ScheduleCalendarDAO extends BaseDAO {
	/**
	 * Resource name that every SQLBuffer here loads; each method selects statements inside it by
	 * path.
	 */
	private static final String ScheduleCalendarDAO_XML = "GW-SCHEDULE-ScheduleCalendarDAO";

	/** 등록 */
	public int insert(ScheduleCalendarVO calendarVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), calendarVO);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 수정 */
	public int update(ScheduleCalendarVO calendarVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), calendarVO);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 디폴트값 설정에 따른 상태정보 업데이트 */
	public int updateDefaultYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			// Each condition is appended only when its form value is non-empty. With both
			// calendarId and userId set, both filters apply; with both empty, only the bare update
			// runs.
			buf.appendXml("//updateDefaultYn/update")
					.appendXml("//updateDefaultYn/condition-calendarId", !formData.getString("calendarId").isEmpty())
					.appendXml("//updateDefaultYn/condition-userId", !formData.getString("userId").isEmpty());

			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 사용여부에 따른 상태정보 업데이트(캘린더 아이디별 일괄 처리) */
	public int[] updateUseYn(List<ScheduleCalendarVO> useYnDataVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			// Both fragments are always appended and the whole list goes to one update call, which
			// returns an int array of counts. Each VO supplies its own calendarId.
			buf.appendXml("//updateUseYn/update").appendXml("//updateUseYn/condition-calendarId");
			return datasource.update(buf.toString(), useYnDataVOs);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 사용여부에 따른 상태정보 업데이트 */
	public int updateUseYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			// Unlike the list overload, this one filters by userId from the form map and returns a
			// single count.
			buf.appendXml("//updateUseYn/update").appendXml("//updateUseYn/condition-userId");
			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 삭제 */
	public int delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//delete");

			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 불필요한 캘린더 정보 삭제(부서/회사 유형별, DB 벤더별 구문 처리) */
	public int delGabageCalendar(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			// DEPT is passed as the fallback for type. DEPT adds condition-dept, COMPANY adds
			// condition-company, and any other value adds neither.
			String deleteType = StringUtils.getString(formData.getString("type"), "DEPT");
			// The vendor name is lowercased before comparing, so MSSQL or MySQL in any case
			// selects its alias fragment. For any other vendor, neither alias fragment is added.
			buf.appendXml("//delGabageCalendar/delete")
					.appendXml("//delGabageCalendar/condition-dept", "DEPT".equals(deleteType) ? true : false)
					.appendXml("//delGabageCalendar/condition-company", "COMPANY".equals(deleteType) ? true : false)
					.appendXml("//delGabageCalendar/delete-alias-mssql",
							"mssql".equals(datasource.getVendor().toLowerCase()) ? true : false)
					.appendXml("//delGabageCalendar/delete-alias-mysql",
							"mysql".equals(datasource.getVendor().toLowerCase()) ? true : false);

			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 단일 조회 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//select");

			datasource.setReturnVO(ScheduleCalendarVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 삭제 대상 캘린더 아이디 정보 조회 */
	public SQLData queryGabageCalendarId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//queryGabageCalendarId");

			// No return VO is set here, so rows come back without the ScheduleCalendarVO mapping
			// that select uses.
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/*
	 * 캘린더 존재여부에 따른 결과(true/false) 조회
	 */
	public boolean isExistCalendar(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//isExistCalendar");

			SQLData rst = datasource.query(buf.toString(), formData.getMap());
			boolean isExist = false;

			// Reads column cnt from the first row. A count of 1 or 3 gives true, and 0 gives
			// false.
			if (rst.getInt(0, "cnt") > 0) {
				isExist = true;
			}

			return isExist;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자에 대한 일정 캘린더 정보 삭제
	 */
	public int deleteUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarDAO_XML);
			buf.appendXml("//deleteUserData");

			// Returns the update count, so callers can see how many calendar rows were removed for
			// the user.
			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

}
