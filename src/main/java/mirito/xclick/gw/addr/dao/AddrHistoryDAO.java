/*
 * Reads and writes change-history rows of addresses through SQL fragments in the
 * GW-ADDR-AddrHistoryDAO resource. Each method takes a DataSource from DBFactory, runs one
 * statement and closes it in finally, so consecutive calls such as selectMaxVerNo followed by
 * insert run on separate DataSources. select and query type their rows as AddrHistoryVO, while
 * selectMaxVerNo returns untyped SQLData; insert binds from an AddrHistoryVO and the deletes from
 * the form map.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrHistoryVO;

public class AddrHistoryDAO extends BaseDAO
{
	private static final String AddrHistoryDAO_XML = "GW-ADDR-AddrHistoryDAO";
   
    public AddrHistoryDAO()
    {
    }

    /**
     * 최대 버전번호 조회
     */
    public SQLData selectMaxVerNo(FormData formData) throws BusinessException
    {
        // Left null when getDataSource throws, which is why close is guarded in finally.
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrHistoryDAO_XML);
            
            buf.appendXml("/AddrHistoryDAO/selectMaxVerNo");
            // No return VO is set, so the caller reads the maximum from plain SQLData.
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 주소 변경이력 조회
     */
    public SQLData select(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrHistoryDAO_XML);
            
            buf.appendXml("/AddrHistoryDAO/select");
            // The return type is set on this call's DataSource right before query.
            datasource.setReturnVO(AddrHistoryVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 삭제
     */
    public void delete(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrHistoryDAO_XML);
            
            buf.appendXml("/AddrHistoryDAO/delete");
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    
    /**
     * 등록
     */
    public void insert(AddrHistoryVO historyVO) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf     = new SQLBuffer(AddrHistoryDAO_XML);
            
            buf.appendXml("/AddrHistoryDAO/insert");
            // Parameters come from the fields of historyVO instead of a form map.
            datasource.update(buf.toString(), historyVO);
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 목록 조회
     */
    public SQLData query(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrHistoryDAO_XML);
            
            buf.appendXml("/AddrHistoryDAO/query");
            datasource.setReturnVO(AddrHistoryVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally
        {
            if(datasource != null) datasource.close();
        }
    }
    
    
    /**
     * 변경이력 삭제
     */
    public void deleteMulti(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf     = new SQLBuffer(AddrHistoryDAO_XML);
            
            buf.appendXml("/AddrHistoryDAO/deleteMulti");
            // deleteMulti uses its own fragment, separate from delete, with parameters again from
            // the form map.
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
}
