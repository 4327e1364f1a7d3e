/*
 * Reads and writes administrator-managed mail signatures. Each method names a statement in the
 * GW-MAIL-MailSignatureAdminDAO XML resource, binds a parameter map and runs it on a data source
 * obtained for that call alone. The data source is closed in a finally block, so no connection
 * state carries over between calls. Both queries map their rows to MailSignatureVO and bind the
 * manager type ADMIN themselves. update writes ADMIN onto the caller's VO before binding it.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailSignatureVO;

public class MailSignatureAdminDAO extends BaseDAO
{
    /**
     * Key of the XML resource from which every SQLBuffer in this class reads its statements.
     */
    private static final String MailSignatureAdminDAO_XML = "GW-MAIL-MailSignatureAdminDAO";

    /**
     * 전체 일 때
     */
    public SQLData querySignSet( String companyId ) throws BusinessException
    {
        DataSource datasource = null;
        SQLBuffer buf;
        FormData formData = new FormData();
        try {
            datasource = DBFactory.getDataSource();
            buf = new SQLBuffer( MailSignatureAdminDAO_XML );
            // The manager type is fixed to ADMIN here rather than taken from the caller, so only
            // the company id varies between calls.
            formData.setObject( "companyId" , companyId ).setObject( "mgrtype" , "ADMIN" );
            buf.appendXml( "//querySignSet" );
            // Set before the query runs so the rows come back as MailSignatureVO instances inside
            // the SQLData.
            datasource.setReturnVO( MailSignatureVO.class );
            return datasource.query( buf.toString() , formData.getMap() );
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
	}
    
    public SQLData querySignSetUse( String companyId ) throws BusinessException
    {
        DataSource datasource = null;
        SQLBuffer buf;
        FormData formData = new FormData();
        try {
            datasource = DBFactory.getDataSource();
            buf = new SQLBuffer( MailSignatureAdminDAO_XML );
            // Binds the same company and ADMIN values as querySignSet, plus useyn Y and
            // comfixsignyn N; how these narrow the rows is decided by the querySignSetUse
            // statement.
            formData.setObject( "companyId" , companyId ).setObject( "mgrtype" , "ADMIN" ).setObject( "useyn" , "Y" ).setObject( "comfixsignyn" , "N" );
            buf.appendXml( "//querySignSetUse" );
            datasource.setReturnVO( MailSignatureVO.class );
            return datasource.query( buf.toString() , formData.getMap() );
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public int insert(MailSignatureVO signVO) throws BusinessException
    {
        DataSource datasource = null;
        SQLBuffer buf;
        try {
            datasource = DBFactory.getDataSource();
            buf = new SQLBuffer( MailSignatureAdminDAO_XML );
            buf.appendXml( "//insert" );
            // The VO's own map supplies the parameters, so the statement's bind names must match
            // the keys MailSignatureVO.getMap produces; the result is the count reported by the
            // data source.
            return datasource.update( buf.toString() , signVO.getMap() );
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
    
    public int update(MailSignatureVO signVO) throws BusinessException
    {
        DataSource datasource = null;
        SQLBuffer buf;
        try {
            datasource = DBFactory.getDataSource();
            buf = new SQLBuffer( MailSignatureAdminDAO_XML );
            //중요함..
            signVO.setMgrType( "ADMIN" );
            buf.appendXml( "//update" );
            return datasource.update( buf.toString() , signVO.getMap() );
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public int delete( String signatureId ) throws BusinessException
    {
        DataSource datasource = null;
        SQLBuffer buf;
        FormData formData = new FormData();
        try {
            datasource = DBFactory.getDataSource();
            buf = new SQLBuffer( MailSignatureAdminDAO_XML );
            formData.setObject( "signatureid" , signatureId );
            buf.appendXml( "//delete" );
            return datasource.update( buf.toString() , formData.getMap() );
        } catch (Exception e) {
            throw new BusinessException(e);
        }finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
}
