/*
 * Stores and reads the recipient list for schedule mail. Each method builds SQL from one named XML
 * resource and runs it on a DataSource opened and closed within the call. Rows are inserted in a
 * batch from a VO list and read back either as ScheduleMailTargetListVO objects or as untyped
 * rows. They are deleted by a single VO, by a form parameter map, or through a separate
 * deleteUserData statement.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleMailTargetListVO;

import java.util.List;

public class ScheduleMailTargetListDAO extends BaseDAO {

	/**
	 * Resource name for every SQLBuffer here; the fragment paths below pick statements inside it.
	 */
	private static final String ScheduleMailTargetListDAO_XML = "GW-SCHEDULE-ScheduleMailTargetListDAO";

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 *        ScheduleMailTargetList Bean INSERT 처리
	 * </pre>
	 * @param alarmVOs
	 */
	public void insertBatch(List<ScheduleMailTargetListVO> alarmVOs) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailTargetListDAO_XML);
			buf.appendXml("//insert");
			// The int array of counts returned by the batch update is discarded, so callers cannot
			// see how many rows were written.
			datasource.update(buf.toString(), alarmVOs);
							
		} finally {
			if (datasource != null) datasource.close();
		}
	}


	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 리스트 조회처리
	 * </pre>
	 * @param formData
	 * @return SQLData
	 */
	public SQLData query(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailTargetListDAO_XML); 

			buf.appendXml("//query");
			datasource.setReturnVO(ScheduleMailTargetListVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 *        ScheduleMailTargetList Bean 삭제
	 * </pre>
	 * @param mailTargetVO
	 */
	public void deleteMulti(ScheduleMailTargetListVO mailTargetVO) throws BusinessException {

		// This overload runs the //delete fragment bound from the VO, whereas the FormData
		// overload runs //delete-multi, even though both are named deleteMulti.
		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailTargetListDAO_XML);
			buf.appendXml("//delete");
			datasource.update(buf.toString(), mailTargetVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 *        ScheduleMailTargetList Bean 멀티 삭제
	 * </pre>
	 * @param formData
	 */
	public void deleteMulti(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailTargetListDAO_XML);
			buf.appendXml("//delete-multi");
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 *        Mail Target User List 조회
	 * </pre>
	 * @param formData
	 * @return sql data
	 */
	public SQLData queryMailTargetList(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailTargetListDAO_XML);

			// Unlike query, no return VO is set, so rows come back untyped and are read by column
			// name.
			buf.appendXml("//query-mailtargetuserlist");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 사용자 삭제시 메일 TARGET USER 제거
	 * </pre>
	 * @param formData
	 * @return 삭제건수
	 */
	public int deleteUserData(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleMailTargetListDAO_XML);
			
			buf.appendXml("//deleteUserData");
			// Returns the count from update, unlike the void delete methods above.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}

}
