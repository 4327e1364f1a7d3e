/*
 * Manages rows under the GW-ACL-DtAuthMgrComDAO resource: a select, single and batch inserts
 * including insert-selects, and deletes driven by a form or by a list of DtAuthVO. Each method
 * obtains a DataSource from DBFactory, runs one named fragment, and closes the source in finally
 * even when the statement throws.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthMgrComVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;

import java.util.List;

public class DtAuthMgrComDAO extends BaseDAO {	
	private static final String DtAuthMgrComDAO_XML 		 = "GW-ACL-DtAuthMgrComDAO";
	
	/**
	 * Returns the SQLData without setting a return VO class, unlike the catalog queries.
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthMgrComDAO_XML); 
			buf.appendXml("//select");			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * The update count is discarded, so callers cannot tell how many rows were inserted.
	 */
	public void insert(DtAuthMgrComVO dtAuthMgrComVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthMgrComDAO_XML); 
			buf.appendXml("//insert");
			datasource.update(buf.toString(), dtAuthMgrComVO);			
			
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * Runs the //insertTrans fragment with the form map, while the batch variant below runs
	 * //insertSelect, so the two apply different statements.
	 */
	public int insertSelect(FormData authFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthMgrComDAO_XML); 
			buf.appendXml("//insertTrans");
			return datasource.update(buf.toString(), authFormData.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	public int[] insertSelectBatch(List<FormData> authFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthMgrComDAO_XML); 
			buf.appendXml("//insertSelect");
			return datasource.update(buf.toString(), authFormData);
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * Binds the form map to //delete; its keys must match the parameters that fragment names.
	 */
	public int delete(FormData authFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();			
			SQLBuffer buf = new SQLBuffer(DtAuthMgrComDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), authFormData.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * Shares the //delete fragment with delete, so each DtAuthVO must expose the same parameter
	 * names that the form map supplies there.
	 */
	public int[] deleteBatch(List<DtAuthVO> dtAuthVOList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();			
			SQLBuffer buf = new SQLBuffer(DtAuthMgrComDAO_XML);
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), dtAuthVOList);
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
}
