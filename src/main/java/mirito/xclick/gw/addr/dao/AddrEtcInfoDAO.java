/*
 * Reads and writes the extra-information rows of an address through SQL fragments in the
 * GW-ADDR-AddrEtcInfoDAO resource. Each method opens its own DataSource, runs one statement and
 * closes it in finally, so calls share no connection.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrEtcInfoVO;

import java.util.List;

public class AddrEtcInfoDAO extends BaseDAO
{
	private static final String AddrEtcInfoDAO_XML = "GW-ADDR-AddrEtcInfoDAO";
   
    public AddrEtcInfoDAO()
    {
    }
    
    /**
     * 기타정보 다건 등록
     */
    public void insertMulti(List<AddrEtcInfoVO> etcInfoVOs) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer   buf     = new SQLBuffer(AddrEtcInfoDAO_XML);
            
            buf.appendXml("/AddrEtcInfoDAO/insert");
            // The whole list goes to a single update call on one DataSource rather than one
            // DataSource per element; an empty list still opens and closes a DataSource.
            datasource.update(buf.toString(), etcInfoVOs);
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
            SQLBuffer buf = new SQLBuffer(AddrEtcInfoDAO_XML);
            
            buf.appendXml("/AddrEtcInfoDAO/delete");
            // Delete parameters come from the form map alone.
            datasource.update(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
    /**
     * 기타정보 조회
     */
    public SQLData query(FormData formData) throws BusinessException
    {
        DataSource  datasource  = null;
        
        try 
        {
            datasource  = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrEtcInfoDAO_XML);
            
            buf.appendXml("/AddrEtcInfoDAO/query");
            // Rows are typed as AddrEtcInfoVO by setting the return type on this call's DataSource
            // before the query.
            datasource.setReturnVO(AddrEtcInfoVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }
        finally 
        {
            if (datasource != null) datasource.close();
        }
    }
    
}
