package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleMailVO;

/**
 * <pre style="FONT-SIZE: 9pt">
 * 스케쥴 메일 DAO클래스
 * </pre>
 */
public class ScheduleMailDAO extends BaseDAO {

	/**
	 * Every SQLBuffer in this class reads its fragments from this query file.
	 */
	private static final String ScheduleMailDAO_XML = "GW-SCHEDULE-ScheduleMailDAO";

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 메일 등록
	 * </pre>
	 * @param ScheduleMailVO mailVO
	 */
	public void insert(ScheduleMailVO mailVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailDAO_XML);
			
			buf.appendXml("//insert");
			// The number of inserted rows is not returned.
			datasource.update(buf.toString(), mailVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 메일 리스트 조회
	 * </pre>
	 * @param FormData formData
	 * @return SQLData
	 */
	public SQLData select(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailDAO_XML);

			buf.appendXml("//select");
			datasource.setReturnVO(ScheduleMailVO.class);
			// The datasource is closed in finally whether or not the query throws.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 스케쥴 메일삭제
	 * </pre>
	 * @param ScheduleMailVO scheduleMailVO
	 */
	public void delete(ScheduleMailVO scheduleMailVO) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailDAO_XML);
			
			buf.appendXml("//delete");
			// Deletes are driven by the fields of the given VO, unlike deleteMulti, which binds
			// from the form map.
			datasource.update(buf.toString(), scheduleMailVO);
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}
 
	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 일정 메일 삭제
	 * </pre>
	 * @param FormData formData
	 */
	public void deleteMulti(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailDAO_XML);
			
			buf.appendXml("//delete-multi");
			// This uses the delete-multi fragment. Which rows match depends entirely on the keys
			// in the form map.
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	} 

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 사용자 삭제시 일정 메일 제거
	 * </pre>
	 * @param formData
	 * @return 삭제건수
	 */
	public int deleteUserData(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailDAO_XML);
			
			buf.appendXml("//deleteUserData");
			// Called when a user is removed. It returns how many mail rows were deleted.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}
}
