/*
 * Writes base-type rows for the resource keyed by DtAuthBaseTypeDAO_XML: it deletes by catId,
 * batch-inserts, and updates a use flag either from one form or in batch from VOs. Each method
 * opens its own DataSource from DBFactory, builds the statement from a named fragment of that
 * resource, runs update, and closes the source in finally. No connection is held between calls.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthBaseTypeVO;

public class DtAuthBaseTypeDAO extends BaseDAO {	
	/**
	 * Resource key that every SQLBuffer in this class reads its statement fragments from.
	 */
	private static final String DtAuthBaseTypeDAO_XML 		 = "GW-ACL-DtAuthBaseTypeDAO";

	
	/**
	 * Wraps the single catId in a new FormData so the //delete fragment can bind it by name.
	 */
	public int delete( String catId ) throws BusinessException {		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			FormData formData = new FormData();
			formData.setObject("catId", catId);						
			
			SQLBuffer buf = new SQLBuffer(DtAuthBaseTypeDAO_XML);
			buf.appendXml("//delete");		
			
			return datasource.update(buf.toString(), formData.getMap());
					
			
		} finally {
			// The null check covers DBFactory failing before datasource is assigned, so close is
			// never called on nothing.
			if( datasource != null ) datasource.close();
		}	
	}		
	
	public int[] insertBatch(DtAuthBaseTypeVO[] baseTypeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthBaseTypeDAO_XML); 
			buf.appendXml("//insert");			
			return datasource.update(buf.toString(), baseTypeVO);
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	public int updateUseYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(DtAuthBaseTypeDAO_XML); 
			buf.appendXml("//updateUseYn");			
			
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	public int[] updateBatchUseYn(DtAuthBaseTypeVO[] baseTypeVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthBaseTypeDAO_XML); 
			buf.appendXml("//updateBatchUseYn");			
			return datasource.update(buf.toString(), baseTypeVO);
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
}
