package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleVO;

/**
 * <pre>
 * mirito.xclick.gw.schedule.dao  
 * ScheduleGoogleDAO.java
 * </pre>
 */
public class ScheduleGoogleDAO extends BaseDAO {

	/**
	 * ScheduleGoogleDAO.xml
	 */
	private static final String ScheduleGoogleDAO_XML = "GW-SCHEDULE-ScheduleGoogleDAO";

	/**
	 * Insert
	 * @param googleVO
	 * @throws BusinessException
	 */
	public void insert(ScheduleGoogleVO googleVO) throws BusinessException {
		// Each method gets its own data source and closes it in finally. The null check covers
		// getDataSource failing.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			buf.appendXml("//insert");
			datasource.update(buf.toString(), googleVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * Update
	 * @param googleVO
	 * @throws BusinessException
	 */
	public void update(ScheduleGoogleVO googleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			buf.appendXml("//update");
			datasource.update(buf.toString(), googleVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 *  GoogleKey Update
	 * @param googleVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateByGoogleKey(ScheduleGoogleVO googleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			// The affected row count is returned, so a caller can tell whether any row matched the
			// Google key.
			buf.appendXml("//updateByGoogleKey");
			return datasource.update(buf.toString(), googleVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * Google 에 존재하지 않는 경우 그룹웨어에서 삭제
	 * @param googleVO
	 * @throws BusinessException
	 */
	public void delete(ScheduleGoogleVO googleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			// Both delete overloads share the //delete/delete fragment and differ only in the
			// condition appended after it. This one uses condition-mirito and binds the VO.
			buf.appendXml("//delete/delete");
			buf.appendXml("//delete/condition-mirito");
			datasource.update(buf.toString(), googleVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 그룹웨어에 존재하지 않는경우 Google 에서 삭제
	 * @param formData
	 * @throws BusinessException
	 */
	public void delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			buf.appendXml("//delete/delete");
			// This overload uses condition-google and binds the form map instead of a VO.
			buf.appendXml("//delete/condition-google");
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * GOOGLE 비교를 위해 GOOGLEKEY 를 기준으로 없는 데이터를 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryNotExist(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			buf.appendXml("//queryNotExist");
			// Rows are mapped to ScheduleGoogleVO, as in query.
			datasource.setReturnVO(ScheduleGoogleVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * GoogleKey 기준 Query
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			buf.appendXml("//query");
			datasource.setReturnVO(ScheduleGoogleVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * ScheduleGoogle 반복일정 데이터 삭제
	 * @param formData
	 * @param editOpt
	 * @throws BusinessException
	 */
	public void deleteMulti(FormData formData, String editOpt) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			// "ONLYTHIS" and "AFTERALL" each add one condition. Any other value, null included,
			// leaves only the bare delete-from fragment.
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
	 * USER DATA 삭제 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteUserData(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleGoogleDAO_XML);
			buf.appendXml("//deleteUserData");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
