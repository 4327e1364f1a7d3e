/*
 * Checks, adds, lists and removes favorite addresses with SQL fragments from the
 * GW-ADDR-AddrFavoriteDAO resource. Every method gets its own DataSource from DBFactory, binds
 * parameters from the request form's map and closes the DataSource in finally. The list query
 * either returns all matching rows without paging or, for queryBefNext, hands the position and
 * current addrId to the data source; deleteAdmin uses a fragment separate from delete.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

public class AddrFavoriteDAO extends BaseDAO
{
	private static final String AddrFavoriteDAO_XML = "GW-ADDR-AddrFavoriteDAO";
   
    public AddrFavoriteDAO()
    {
    }
    
    /**
     * 즐겨찾기 여부 조회
     */
    public SQLData selectFavoriteYn(FormData formData) throws BusinessException
    {
        // Stays null if getDataSource fails, and the finally guard then skips close.
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrFavoriteDAO_XML);
            
            buf.appendXml("/AddrFavoriteDAO/selectFavoriteYn"); 
            // Result rows stay untyped SQLData, as no return VO is set.
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 즐겨찾기 등록
     */
    public void insert(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf     = new SQLBuffer(AddrFavoriteDAO_XML);
            
            buf.appendXml("/AddrFavoriteDAO/insert");
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 즐겨찾기 삭제
     */
    public void delete(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrFavoriteDAO_XML);
            
            buf.appendXml("/AddrFavoriteDAO/delete");
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 즐겨찾기 목록 조회 
     */
    public SQLData query(FormData formData, String strQueryType) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrFavoriteDAO_XML);
            
            buf.appendXml("/AddrFavoriteDAO/query");

            // strQueryType must be non-null; any value other than queryBefNext, e.g. query, runs
            // the plain unpaged list.
            if (strQueryType.equals("queryBefNext"))
            {
                // The position value and addrId, matched on column ADDRID, are passed with the
                // same SQL the plain branch uses.
                return datasource.queryBefNext(buf.toString(), formData.getMap(),
                                                formData.getInt("position"), "ADDRID",
                                                formData.getString("addrId"));
            }
            else
            {
            	return datasource.query(buf.toString(), formData.getMap());
            }
        }
        finally
        {
            if(datasource != null) datasource.close();
        }
    }

    /** 
     * [관리자] 즐겨찾기 삭제
     */
    public void deleteAdmin(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrFavoriteDAO_XML);
            
            buf.appendXml("/AddrFavoriteDAO/deleteAdmin");
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
}
