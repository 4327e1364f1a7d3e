/*
 * Stores and deletes Outlook item records in the database. Each method gets its own DataSource
 * from DBFactory and builds SQL from named fragments of the "OUTLOOK-ItemDAO" XML through
 * SQLBuffer. It runs the SQL with a value object, map or list as parameters and closes the
 * DataSource in a finally block. No state is kept between calls, so the methods can be called in
 * any order.
 */
package mirito.xclick.gw.outlook.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.bpm.ui.list.util.StringUtils;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;

import java.util.List;

public class OutlookItemDAO extends BaseDAO {

	/** DAO XML 파일명 */
	private static final String OutlookDAO_XML = "OUTLOOK-ItemDAO";
	
	/**
	 * 아이템 중복여부 확인
	 * @param itemVO
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExists(OutlookItemVO itemVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			buf.appendXml("//isExists");
			// Any row returned counts as a match: 0 rows gives false, and 1 or more gives true.
			int cnt = datasource.query(buf.toString(), itemVO).getRowCount();
			return cnt > 0 ? true : false;
		} finally {
			// Closing in finally releases the DataSource even when the query throws; the null
			// check covers getDataSource failing before assignment.
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 아이템 insert
	 * @param itemVO
	 * @return
	 * @throws BusinessException
	 */
	public int insert(OutlookItemVO itemVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			buf.appendXml("//insert");
			int cnt = datasource.update(buf.toString(), itemVO);
			return cnt;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 아이템 delete
	 * @param itemVO
	 * @return
	 * @throws BusinessException
	 */
	public int delete(OutlookItemVO itemVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			buf.appendXml("//delete/delete");
			buf.appendXml("//delete/condition-refId");
			// The schedule-date condition is added only when the VO's schedule date is non-empty.
			// With an empty date the delete matches on refId alone, so every date for that refId
			// is removed.
			buf.appendXml("//delete/condition-scheduleDate", !StringUtils.isEmpty(itemVO.getScheduleDate()));
			int cnt = datasource.update(buf.toString(), itemVO);
			return cnt;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 사용자ID, 아이템 유형이 동일한 메일/일정 삭제
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			buf.appendXml("//deleteUserData");
			// Parameters come from the form's map rather than a VO, so the XML fragment's
			// placeholders must match the form field names.
			int cnt = datasource.update(buf.toString(), formData.getMap());
			return cnt;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * itemId로 아이템 삭제
	 * @param itemVO
	 * @return
	 * @throws BusinessException
	 */
	public int deleteByItemId(OutlookItemVO itemVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			buf.appendXml("//delete/delete");
			// The same base delete fragment as delete() is used, but narrowed by itemId instead of
			// refId and with no date condition.
			buf.appendXml("//delete/condition-itemId");
			int cnt = datasource.update(buf.toString(), itemVO);
			return cnt;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * 아이템 리스트 멀티삭제
	 * 
	 * @param itemType
	 * @param itemVOs
	 * @return
	 */
	public int[] deleteMulti(String itemType, List<OutlookItemVO> itemVOs) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			buf.appendXml("//deleteMulti/delete");
			// The schedule-date condition is added only for the schedule item type; mail deletes
			// match without it. The whole list goes to one update call, and its int array is
			// returned unchanged.
			buf.appendXml("//deleteMulti/condition-scheduleDate", OutlookItemVO.ITEM_TYPE_SCHEDULE.equals(itemType));
			return datasource.update(buf.toString(), itemVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * mailId로 아이템 삭제
	 * 
	 * @param itemVO
	 * @return
	 * @throws BusinessException
	 */
	public int deleteByMail(OutlookItemVO itemVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(OutlookDAO_XML);
			// The fragment name carries the DataSource vendor as a suffix
			// ("//deleteByMail/delete-" plus the vendor), so the XML must define one variant for
			// each database vendor in use.
			buf.appendXml(new StringBuilder("//deleteByMail/delete-").append(datasource.getVendor()).toString());
			
			int cnt = datasource.update(buf.toString(), itemVO);
			return cnt;
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
