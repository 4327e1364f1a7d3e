/*
 * Wraps the schedule table's SQL in one method per operation, and each method follows the same
 * steps: get a DataSource from DBFactory, build the statement from named fragments of the
 * GW-SCHEDULE-ScheduleDAO XML through SQLBuffer, run it with either a ScheduleVO or the FormData
 * map as the parameters, and close the DataSource in a finally block. Writes return the count from
 * DataSource.update, except delete, which returns nothing. Reads return SQLData. Only insert and
 * update change the XSS filter flag on the DataSource. No state is kept between calls; each call
 * opens and closes its own DataSource.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * <pre>
 * mirito.xclick.gw.schedule.dao  
 * ScheduleDAO.java
 * </pre>
 */
public class ScheduleDAO extends BaseDAO {
	/**
	 * ScheduleDAO XML
	 */
	private static final String ScheduleDAO_XML = "GW-SCHEDULE-ScheduleDAO";

	/**
	 * Schedule insert
	 * @param scheduleVO
	 * @return
	 * @throws BusinessException
	 */
	public int insert(ScheduleVO scheduleVO) throws BusinessException {
		// The DataSource starts as null so the finally block can tell whether
		// DBFactory.getDataSource got as far as returning one; if it threw first, there is nothing
		// to close.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// The XSS filter is turned off only for the insert statement, so the ScheduleVO values
			// are bound as given rather than passed through that filter.
			datasource.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), scheduleVO);
		} finally {
			// This block runs even when update throws, so the filter flag is always set back to
			// true after close on any DataSource that was obtained.
			if (datasource != null) {
				datasource.close();
				datasource.setXssFilterApply(true);
			}
		}
	}

	/**
	 * Schedule select
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//select");
			// The time zone is applied only when the timeZone parameter is non-empty; a missing or
			// empty value leaves the DataSource's own setting unchanged.
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}
			// The rows come back mapped to ScheduleVO objects instead of plain column maps.
			datasource.setReturnVO(ScheduleVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Schedule update
	 * @param scheduleVO
	 * @return
	 * @throws BusinessException
	 */
	public int update(ScheduleVO scheduleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			datasource.setXssFilterApply(false);
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), scheduleVO);
		} finally {
			if (datasource != null) {
				datasource.close();
				datasource.setXssFilterApply(true);
			}
		}
	}

	/**
	 * Schedule delete (multi)
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteMulti(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//delete-multi");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * Schedule id query, filtered by calendarIdList when given
	 * </pre> 
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryScheduleIds(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
    		@SuppressWarnings("unchecked")
			List<String> calendarIdList = (List<String>) formData.getObject("calendarIdList");
			buf.appendXml("//query/default")
			   .appendXml("//query/condition-calendarid", (calendarIdList != null && calendarIdList.size()>0));
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Schedule delete
	 * @param formData
	 * @throws BusinessException
	 */
	public void delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//delete");
			// The affected row count from update is dropped, so callers cannot tell whether any
			// row was deleted.
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Schedule duplicate count, excluding scheduleId when given
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int selectAbsDupCount(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			// With scheduleId "S1" both fragments are joined and the exclusion condition applies.
			// With scheduleId missing or "" only the select fragment runs, so every matching
			// schedule is counted.
			buf.appendXml("//select-absdup-count/select")
				.appendXml("//select-absdup-count/condition-except-scheduleId", (!StringUtils.isEmpty(formData.getString("scheduleId"))));
			// The count is read from the cnt column, and 0 is passed to getInt as the default
			// value.
			return datasource.query(buf.toString(), formData.getMap()).getInt("cnt", 0);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * USER DATA query
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//queryUserData");
			return datasource.query(buf.toString(), formData.getMap());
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
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//deleteUserData");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Schedule Id query by Google refId
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryScheduleIdsByRefId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleDAO_XML);
			buf.appendXml("//queryScheduleIdsByRefId");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}	
}
