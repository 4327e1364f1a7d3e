/*
 * Reads and maintains common alarm records under the "GW-ACL-ComAlarmDAO" key, binding the
 * ComAlarmVO's properties into one statement per method. Every method takes a fresh DataSource
 * from DBFactory and closes it in finally, so no connection is held between calls. Select, insert,
 * update and delete each use a single fixed fragment with no optional conditions, and the write
 * methods return the affected-row count from update.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.ComAlarmVO;

public class ComAlarmDAO extends BaseDAO {
	private final static String ComAlarmDAO_XML = "GW-ACL-ComAlarmDAO"; 
	/**
	 * 공통알림목록
	 * @param alarmVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(ComAlarmVO alarmVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComAlarmDAO_XML);
			buf.appendXml("//select");
			// Names the row class before the query runs, so the result rows come back as
			// ComAlarmVO.
			datasource.setReturnVO(ComAlarmVO.class);
			return datasource.query(buf.toString(), alarmVO); 
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 공통알림 등록
	 * @param alarmVO
	 * @return
	 * @throws BusinessException
	 */
	public int insert (ComAlarmVO alarmVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComAlarmDAO_XML);
			buf.appendXml("//insert");
			// Insert, update and delete all go through the same update call and differ only by the
			// fragment path.
			return datasource.update(buf.toString(),alarmVO);
		} finally{
			if(datasource != null) datasource.close();
		}		
	}

	/**
	 * 공통알림 수정
	 * @param alarmVO
	 * @return
	 * @throws BusinessException
	 */
	public int update (ComAlarmVO alarmVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComAlarmDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(),alarmVO);
		} finally{
			if(datasource != null) datasource.close();
		}		
	}

	/**
	 * 공통알림 삭제
	 * @param alarmVO
	 * @return
	 * @throws BusinessException
	 */
	public int delete (ComAlarmVO alarmVO) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ComAlarmDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(),alarmVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
}
