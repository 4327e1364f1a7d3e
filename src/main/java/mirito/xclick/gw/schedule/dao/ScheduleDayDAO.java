/*
 * Handles the per-day rows of schedules the same way as the schedule DAO: each method gets a
 * DataSource, builds SQL from GW-SCHEDULE-ScheduleDayDAO XML fragments, binds a ScheduleDayVO, a
 * list of them or the FormData map, and closes the DataSource in finally. The two deleteMulti
 * overloads and the two count methods differ in what they bind or in how they read the count. The
 * editOpt string decides which extra delete condition, if any, is joined to the base delete. Reads
 * with a timeZone parameter set it on the DataSource before querying, and both of them map rows to
 * ScheduleDayVO.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * <pre>
 * mirito.xclick.gw.schedule.dao  
 * ScheduleDayDAO.java
 * </pre>
 */
public class ScheduleDayDAO extends BaseDAO {
	/**
	 * ScheduleDayDAO XML
	 */
	private static final String ScheduleDayDAO_XML = "GW-SCHEDULE-ScheduleDayDAO";

	/**
	 * ScheduleDay insert
	 * @param scheduleDayVO
	 * @return
	 * @throws BusinessException
	 */
	public int insert(ScheduleDayVO scheduleDayVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), scheduleDayVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay batch insert
	 * @param scheduleDayVOs
	 * @throws BusinessException
	 */
	public void insertBatch(List<ScheduleDayVO> scheduleDayVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//insert");
			// The list goes to the same //insert statement that insert uses for a single
			// ScheduleDayVO, through the update overload that takes a List, and the affected row
			// count is not returned.
			datasource.update(buf.toString(), scheduleDayVOs);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay delete
	 * @param scheduleDayVO
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(ScheduleDayVO scheduleDayVO, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			// Matching is exact and case-sensitive, and the literal is on the left, so a null
			// editOpt does not throw. "ONLYTHIS" adds only condition-thisonly and "AFTERALL" adds
			// only condition-afterall. Null, "" or any other value adds neither fragment, so the
			// bare delete-from fragment runs on its own.
			buf.appendXml("//delete/delete-from").appendXml("//delete/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//delete/condition-afterall", "AFTERALL".equals(editOpt));
			datasource.update(buf.toString(), scheduleDayVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay query
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//query");
			// A missing or empty timeZone keeps the DataSource's own time zone for this query.
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}
			datasource.setReturnVO(ScheduleDayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay select
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//select");
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}
			datasource.setReturnVO(ScheduleDayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay count by calendar in use
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int selectCntByUseCalendar(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//selectCntByUseCalendar");
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			// This reads cnt from row index 0, unlike selectAfterDayCount, which calls
			// getInt("cnt", 0); each count method reads the value its own way.
			return sqldata.getInt(0, "cnt");
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay delete (multi)
	 * @param formData
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(FormData formData, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			// The same editOpt rule as the VO overload applies, but the fragments come from
			// //delete-multi and the parameters come from the FormData map.
			buf.appendXml("//delete-multi/delete-from")
					.appendXml("//delete-multi/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//delete-multi/condition-afterall", "AFTERALL".equals(editOpt));
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleDay count of following days
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int selectAfterDayCount(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//select-afterday-count");
			// The cnt column is read through getInt with 0 passed as the default value.
			return datasource.query(buf.toString(), formData.getMap()).getInt("cnt", 0);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * USER DATA delete
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDayDAO_XML);
			buf.appendXml("//deleteUserData");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
