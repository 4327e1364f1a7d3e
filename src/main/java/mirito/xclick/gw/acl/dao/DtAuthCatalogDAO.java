/*
 * Reads and writes auth catalog rows through fragments of the GW-ACL-DtAuthCatalogDAO resource.
 * The list and single selects return DtAuthCatalogVO rows, a count query checks for duplicates,
 * and insert, update and delete change rows. Every method acquires its own DataSource from
 * DBFactory and releases it in finally, so callers need no setup and no call order.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthCatalogVO;

public class DtAuthCatalogDAO extends BaseDAO {
	private static final String DtAuthCatalogDAO_XML 		 = "GW-ACL-DtAuthCatalogDAO";
	
	public SQLData queryDtAuthCatalogList( FormData formdata ) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(DtAuthCatalogDAO_XML);
			buf.appendXml("//queryDtAuthCatalogList");
			
			// Set before query so the result rows come back as DtAuthCatalogVO objects.
			datasource.setReturnVO(DtAuthCatalogVO.class);
			
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * Follows the same steps as the list query but with the //selectDtAuthCatalog fragment; the
	 * FormData map must carry whatever keys that fragment binds.
	 */
	public SQLData selectDtAuthCatalog( FormData formdata ) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(DtAuthCatalogDAO_XML);
			buf.appendXml("//selectDtAuthCatalog");
			
			datasource.setReturnVO(DtAuthCatalogVO.class);
			
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * Builds a one-entry FormData from catId so the fragment can bind it under the name catId.
	 */
	public int deleteDtAuthCatalog( String catId ) throws BusinessException {		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			FormData formData = new FormData();
			formData.setObject("catId", catId);						
			
			SQLBuffer buf = new SQLBuffer(DtAuthCatalogDAO_XML);
			buf.appendXml("//deleteDtAuthCatalog");			
			
			return datasource.update(buf.toString(), formData.getMap());
					
			
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	
	public boolean isDupDtAuthCatalog( FormData formData ) throws BusinessException {		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(DtAuthCatalogDAO_XML);
			buf.appendXml("//isDupDtAuthCatalog");
						
			SQLData rst = datasource.query(buf.toString(), formData.getMap());
			
			boolean isValid = false;
			// Reads column cnt of the first row: a count of 2 gives true, and 0 gives false.
			if(rst.getInt(0,"cnt")>0)
				isValid = true;
			
			return isValid;
					
			
		} finally {
			if( datasource != null ) datasource.close();
		}
	}	

	/**
	 * Binds the statement parameters from the VO itself rather than from a map; update below does
	 * the same with its own fragment.
	 */
	public int insert(DtAuthCatalogVO catalogVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthCatalogDAO_XML); 
			buf.appendXml("//insert");			
			return datasource.update(buf.toString(), catalogVO);
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
	
	public int update(DtAuthCatalogVO catalogVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthCatalogDAO_XML); 
			buf.appendXml("//update");			
			return datasource.update(buf.toString(), catalogVO);
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
}
