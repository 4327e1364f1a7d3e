/*
 * Builds the calendar list query by joining personal, shared, department, company and
 * copId-specific fragments from one SQL resource. Three form flags choose the fragments, the
 * ordering fragment is always appended, and rows are mapped to ScheduleCalendarVO. The DataSource
 * is opened per call and closed in finally.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.bpm.ui.list.util.StringUtils;
import mirito.xclick.gw.schedule.vo.ScheduleCalendarVO;

public class ScheduleCalendarQueryDAO extends BaseDAO {
	private static final String ScheduleCalendarQueryDAO_XML = "GW-SCHEDULE-ScheduleCalendarQueryDAO";

	/** 캘린더 조회 */
	public SQLData calendarQuery(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleCalendarQueryDAO_XML);
			
			String isOnlyUser = formData.getString("isOnlyUser");
			// isCop is true when copId is non-empty; it swaps the department and company parts for
			// queryCop.
			boolean isCop = !StringUtils.isEmpty(formData.getString("copId")) ? true : false;
			boolean isExceptPersonal = formData.getBoolean("isExceptPersonal");

			// 개인 캘린더
			buf.appendXml("//calendarQuery/queryUser-systemY", !isExceptPersonal);
			buf.appendXml("//calendarQuery/queryUser-systemN", !isExceptPersonal);

			// 공유 캘린더
			buf.appendXml("//calendarQuery/queryShare", !"Y".equals(isOnlyUser) && !isExceptPersonal);

			// 부서 캘린더
			buf.appendXml("//calendarQuery/queryDept", !"Y".equals(isOnlyUser) && !isCop);

			//회사 캘린더
            buf.appendXml("//calendarQuery/queryCompany", !"Y".equals(isOnlyUser) && !isCop);

            //copId 지정 시 캘린더
			buf.appendXml("//calendarQuery/union-all", !isExceptPersonal && !"Y".equals(isOnlyUser) && isCop);
			// union-all is added only when a personal part precedes queryCop. For example,
			// isOnlyUser Y with no copId yields just the two personal fragments and orderby.
			buf.appendXml("//calendarQuery/queryCop", !"Y".equals(isOnlyUser) && isCop);
			
			buf.appendXml("//calendarQuery/orderby");

			datasource.setReturnVO(ScheduleCalendarVO.class);
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}


}
