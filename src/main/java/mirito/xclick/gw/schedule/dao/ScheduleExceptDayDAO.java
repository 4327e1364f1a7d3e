/*
 * Builds and runs insert-select, query and delete SQL for schedule exception days, assembling each
 * statement from fragments of one XML statement file. Every method gets a data source per call and
 * closes it in a finally block. Write methods append a base fragment plus two condition fragments,
 * each tied to a flag from the edit option "ONLYTHIS" or "AFTERALL".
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
import mirito.xclick.gw.schedule.vo.ScheduleExceptDayVO;

/**
 * <pre>
 * mirito.xclick.gw.schedule.dao  
 * ScheduleExceptDayDAO.java
 * </pre>
 */
public class ScheduleExceptDayDAO extends BaseDAO {
	/**
	 * ScheduleExceptDayDAO XML
	 */
	private static final String ScheduleExceptDayDAO_XML = "GW-SCHEDULE-ScheduleExceptDayDAO";

	/**
	 * ScheduleExceptDay insert-select (the schedule's day rows into the except table)
	 * 
	 * @param scheduleDayVO
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void insertSelect(ScheduleDayVO scheduleDayVO, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleExceptDayDAO_XML);
			// The constant is on the left of each equals check, so a null editOpt gives false for
			// both flags instead of throwing, and at most one flag can be true.
			buf.appendXml("//insert-select/insert-from").appendXml("//insert-select/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//insert-select/condition-afterall", "AFTERALL".equals(editOpt));
			// The day VO itself supplies the bind values, so its fields must match the fragment's
			// parameter names.
			datasource.update(buf.toString(), scheduleDayVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleExceptDay query
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleExceptDayDAO_XML);
			buf.appendXml("//query");
			// The return type is set on this data source before querying, so result rows are built
			// as ScheduleExceptDayVO objects.
			datasource.setReturnVO(ScheduleExceptDayVO.class);
			// The result is computed before the finally block closes the data source.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleExceptDay delete
	 * @param scheduleExceptDayVO
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(ScheduleExceptDayVO scheduleExceptDayVO, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleExceptDayDAO_XML);
			buf.appendXml("//delete/delete-from").appendXml("//delete/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//delete/condition-afterall", "AFTERALL".equals(editOpt));
			// This overload takes its bind values from the VO, while the FormData overload uses
			// the form's map.
			datasource.update(buf.toString(), scheduleExceptDayVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * ScheduleExceptDay delete (multi)
	 * 
	 * @param formData
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(FormData formData, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleExceptDayDAO_XML);
			// The separate delete-multi fragments are used here, not the delete ones.
			buf.appendXml("//delete-multi/delete-from")
					.appendXml("//delete-multi/condition-thisonly", "ONLYTHIS".equals(editOpt))
					.appendXml("//delete-multi/condition-afterall", "AFTERALL".equals(editOpt));
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			// The null check covers getDataSource throwing before datasource is assigned.
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
