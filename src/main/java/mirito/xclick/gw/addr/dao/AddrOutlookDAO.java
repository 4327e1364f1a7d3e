/*
 * Lists, reads, inserts and updates address entries typed as AddrOutlookVO, using SQL fragments
 * from the GW-ADDR-AddrOutlookDAO resource whose paths here start with a double slash. Each method
 * opens its own DataSource, runs one statement and closes it in finally. Inserting an address and
 * inserting its user link are separate methods, each on its own DataSource.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;

public class AddrOutlookDAO extends BaseDAO 
{
	private static final String AddrOutlookDAO_XML = "GW-ADDR-AddrOutlookDAO";
   
    public AddrOutlookDAO()
    {
    }

    /**
     * 조회
     */
    public SQLData query(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrOutlookDAO_XML);
            
            // The flag is inverted from subIncludeYn: Y includes child folders, while N, a missing
            // value or anything else limits the list to the current folder.
            boolean isCurFolderOnly = !"Y".equals(formData.getString("subIncludeYn"));
            
            buf.appendXml("//query/select");
            // The two flags are opposite, so one of the folder conditions is requested on each
            // call.
            buf.appendXml("//query/condition-allChildrenUser", !isCurFolderOnly)
		       .appendXml("//query/condition-curFolderOnlyUser", isCurFolderOnly);
			
            datasource.setReturnVO(AddrOutlookVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }

    
    /**
     * 상세조회
     */
    public SQLData select(FormData formData) throws BusinessException
    {
        DataSource ds = null;
        
        try 
        {
            ds = DBFactory.getDataSource();
            
            SQLBuffer buf = new SQLBuffer(AddrOutlookDAO_XML);
            
            buf.appendXml("//select-by-itemid");
            
            // Rows come back typed as AddrOutlookVO.
            ds.setReturnVO(AddrOutlookVO.class);
            
            return ds.query(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (ds != null)
                ds.close();
        }
    }
    
    
    /**
     * 주소록 등록
     */
    public void insertAddr(AddrOutlookVO vo) throws BusinessException
    {
        DataSource  ds  = null;
        
        try 
        {
            ds = DBFactory.getDataSource();
            
            SQLBuffer buf = new SQLBuffer(AddrOutlookDAO_XML);
            
            buf.appendXml("//insert-addr");
            
            // Parameters bind from the fields of vo.
            ds.update(buf.toString(), vo);
        }
        finally 
        {
            if (ds != null) ds.close();
        }
    }
    
    
    /**
     * 주소록-사용자 링크 등록
     */
    public void insertAddrUser(AddrOutlookVO vo) throws BusinessException
    {
        DataSource  ds  = null;
        
        try 
        {
            ds = DBFactory.getDataSource();
            
            SQLBuffer buf = new SQLBuffer(AddrOutlookDAO_XML);
            
            // Runs the link fragment on a fresh DataSource, independent of any earlier insertAddr
            // call.
            buf.appendXml("//insert-link");
            
            ds.update(buf.toString(), vo);
        }
        finally 
        {
            if (ds != null) ds.close();
        }
    }
    
    
    /**
     * 주소록 변경
     */
    public void updateAddr(AddrOutlookVO vo) throws BusinessException
    {
        DataSource  ds  = null;
        
        try 
        {
            ds = DBFactory.getDataSource();
            
            SQLBuffer   buf = new SQLBuffer(AddrOutlookDAO_XML);
            
            buf.appendXml("//update");
            
            ds.update(buf.toString(), vo);
        }
        finally 
        {
            if (ds != null) ds.close();
        }
    }
}
