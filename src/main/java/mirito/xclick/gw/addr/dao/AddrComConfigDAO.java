/*
 * Reads, inserts and updates address configuration records through SQL taken by path from one XML
 * resource. Each method opens its own data source, runs one statement and closes it in finally, so
 * no connection is kept between calls.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrConfigVO;


public class AddrComConfigDAO extends BaseDAO
{
    /**
     * Names the XML resource whose /AddrComConfigDAO entries hold the SQL text for each method.
     */
    private static final String AddrComConfigDAO_XML = "GW-ADDR-AddrComConfigDAO";

    public AddrComConfigDAO()
    {
    }

    public SQLData select( FormData formData ) throws BusinessException
    {
        DataSource datasource = null;

        try
        {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer( AddrComConfigDAO_XML );
            buf.appendXml( "/AddrComConfigDAO/select" );

            // Set before the query so that returned rows are mapped to AddrConfigVO objects.
            datasource.setReturnVO( AddrConfigVO.class );

            return datasource.query( buf.toString(),  formData.getMap() );
        }
        finally
        {
            // The null check covers getDataSource failing before the variable is assigned.
            if ( datasource != null )
            {
                datasource.close();
            }
        }
    }

    public void insert( AddrConfigVO configVO ) throws BusinessException
    {
        DataSource datasource = null;

        try
        {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer( AddrComConfigDAO_XML );
            buf.appendXml( "/AddrComConfigDAO/insert" );

            // The VO itself supplies the statement's parameters, unlike select, which passes the
            // form's map.
            datasource.update( buf.toString(),  configVO );
        }
        finally
        {
            if ( datasource != null )
            {
                datasource.close();
            }
        }
    }

    public void update( AddrConfigVO configVO ) throws BusinessException
    {
        DataSource datasource = null;

        try
        {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer( AddrComConfigDAO_XML );
            buf.appendXml( "/AddrComConfigDAO/update" );

            datasource.update( buf.toString(),  configVO );
        }
        finally
        {
            if ( datasource != null )
            {
                datasource.close();
            }
        }
    }

}
