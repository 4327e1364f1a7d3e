/*
 * Reads and writes per-user POP3 message UID records through the GW-MAIL-MailPop3UidDAO SQL
 * resource. queryEmailUid reads through the named pop3 data source and maps rows to MailPop3UidVO,
 * while the writers use the default data source. queryEmailUid, delete and insert turn XSS
 * filtering off on their DataSource before running, so their values are not passed through that
 * filter, and turn it back on in finally. updateMultiDelFlag and deleteAll leave the filter
 * setting as it is.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailPop3UidVO;

/**
 * <p>Title : 사용자 POP3 UID 정보 MailPop3UidDAO</p>
 */
@SuppressWarnings("deprecation")
public class MailPop3UidDAO extends BaseDAO {
    private static final String MailPop3UidDAO_XML = "GW-MAIL-MailPop3UidDAO";

    public SQLData queryEmailUid(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            // Reads through the named pop3 data source, unlike the other methods here, which use
            // the default one.
            datasource = DBFactory.getDataSource("pop3");
            datasource.setXssFilterApply(false);

            SQLBuffer buf = new SQLBuffer(MailPop3UidDAO_XML);
            buf.appendXml("//queryEmailUid");

            datasource.setReturnVO(MailPop3UidVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
                // Runs in finally, after close, so the filter flag is switched back on whether the
                // query returned or threw.
                datasource.setXssFilterApply(true);
            }
        }
    }

    public int delete(FormData formdata) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3UidDAO_XML);
            datasource.setXssFilterApply(false);

            buf.appendXml("//delete");

            return datasource.update(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
                datasource.setXssFilterApply(true);
            }
        }
    }

    public int updateMultiDelFlag(FormData formdata) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3UidDAO_XML);

            // The method name and the fragment differ: this runs the updateDeleteFlag fragment,
            // and the XSS filter setting is left untouched.
            buf.appendXml("//updateDeleteFlag");

            return datasource.update(buf.toString(), formdata.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public int insert(MailPop3UidVO vo) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3UidDAO_XML);
            datasource.setXssFilterApply(false);

            buf.appendXml("//insert");

            return datasource.update(buf.toString(), vo);
        } finally {
            if (datasource != null) {
                datasource.close();
                datasource.setXssFilterApply(true);
            }
        }
    }

    public int deleteAll(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3UidDAO_XML);

            // Runs the deleteAll fragment with the FormData map as bind source; which rows go
            // depends on the keys that map carries.
            buf.appendXml("//deleteAll");

            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
}
