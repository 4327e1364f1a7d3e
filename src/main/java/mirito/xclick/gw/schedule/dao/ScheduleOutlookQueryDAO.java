package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

/**
 * <pre style="FONT-SIZE: 9pt">
 * 스케쥴 엑세스 DAO클래스
 * </pre>
 */
public class ScheduleOutlookQueryDAO extends BaseDAO {

	/**
	 * Both queries in this class read their fragments from this query file.
	 */
	private static final String ScheduleOutlookQueryDAO_XML = "GW-SCHEDULE-ScheduleOutlookQueryDAO";

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 파라미터에 있는 조건에 부합되는 리스트 쿼리처리
	 * </pre>
	 * @param FormData formData
	 * @return 쿼리내용
	 */
	public SQLData query(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			 
			SQLBuffer buf = new SQLBuffer(ScheduleOutlookQueryDAO_XML);

			buf.appendXml("//query");
			// This must be set before query so that rows come back as ScheduleOutlookVO.
			datasource.setReturnVO(ScheduleOutlookVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			// Closed on both return and exception.
			if (datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 일정 상세정보 하나를 가져오는 select
	 * </pre>
	 * @param FormData formData
	 * @return 쿼리 내용
	 */
	public SQLData selectByItemId(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleOutlookQueryDAO_XML);
			
			buf.appendXml("//selectByItemId");
			// This uses the same VO mapping as query(). The lookup parameters are bound from the
			// form map.
			datasource.setReturnVO(ScheduleOutlookVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
