/*
 * Stores and reads schedule alarm rows through the framework DataSource, taking every SQL
 * statement from one named SQL resource. Each method opens its own DataSource, builds a single
 * statement with SQLBuffer, runs it once and closes the source in finally. Calls therefore share
 * no state and need no order, and the source is released even when the statement throws. Read
 * methods set ScheduleAlarmVO as the return type before querying, so rows come back mapped to that
 * class.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleAlarmVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class ScheduleAlarmDAO extends BaseDAO {

	/**
	 * Name of the SQL resource that every SQLBuffer here loads; each method then picks a statement
	 * inside it by a path such as //insert.
	 */
	private static final String ScheduleAlarmDAO_XML = "GW-SCHEDULE-ScheduleAlarmDAO";

	/** 일괄등록 */
	public void insertBatch(List<ScheduleAlarmVO> alarmVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			buf.appendXml("//insert");

			// The whole list goes to one update call with the same //insert statement, rather than
			// one call per element.
			datasource.update(buf.toString(), alarmVOs);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 조회 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			buf.appendXml("//query");

			// The time zone is set only when the form carries a non-empty timeZone; otherwise no
			// zone is set on the DataSource for this query.
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}

			datasource.setReturnVO(ScheduleAlarmVO.class);
			return datasource.query(buf.toString(), formData.getMap());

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
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			buf.appendXml("//select");

			datasource.setReturnVO(ScheduleAlarmVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 삭제 */
	public void deleteMulti(ScheduleAlarmVO scheduleAlarmVO, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			// editOpt picks an extra condition: ONLYTHIS adds condition-thisonly and AFTERALL adds
			// condition-afterall. Any other value, null included, leaves only delete-from.
			buf.appendXml("//delete/delete-from").appendXml("//delete/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//delete/condition-afterall", "AFTERALL".equals(editOpt));

			datasource.update(buf.toString(), scheduleAlarmVO);

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/** 삭제(여러개의 시퀀스값 처리) */
	public void deleteMulti(FormData formData, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			// Makes the same editOpt choice as the VO overload, but takes its fragments from
			// delete-multi and its bind values from the form map instead of a single VO.
			buf.appendXml("//delete-multi/delete-from")
					.appendXml("//delete-multi/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//delete-multi/condition-afterall", "AFTERALL".equals(editOpt));

			datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 일정알람 조회
	 */
	public SQLData queryAlarm(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			buf.appendXml("//queryAlarm");

			datasource.setReturnVO(ScheduleAlarmVO.class);
			return datasource.query(buf.toString(), formdata.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자에 대한 일정 알람 삭제
	 */
	public int deleteUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleAlarmDAO_XML);
			buf.appendXml("//deleteUserData");

			// Returns the row count from the update, so callers can tell how many alarms were
			// removed for the user.
			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

}
