/*
 * Records, counts and clears POP3 lock rows through SQL fragments from the
 * "GW-MAIL-MailPop3LockDAO" XML resource, and each method opens its own "common" data source and
 * closes it in a finally block. select only reads. insert, delete and deleteAll each run one
 * update between begin and commit, and roll back and rethrow as BusinessException on SQLException.
 * deleteAll limits its removal to rows matching the JVM's instanceId system property.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailPop3VO;

import java.sql.SQLException;

/**
 * <p>Title : 메일 POP3 LOCK MailPop3LockDAO</p>
 */
@SuppressWarnings("deprecation")
public class MailPop3LockDAO extends BaseDAO {
    /**
     * Resource key that every SQLBuffer here uses to look up its named SQL fragments.
     */
    private static final String MailPop3LockDAO_XML = "GW-MAIL-MailPop3LockDAO";

    public int select(MailPop3VO pop3VO, boolean userid) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource("common");

            SQLBuffer buf = new SQLBuffer(MailPop3LockDAO_XML);
            buf.appendXml("//select");
            // The userid flag goes to appendXml together with the condition-userid fragment, so
            // the generated count query depends on it.
            buf.appendXml("//condition-userid", userid);

            // Reads the cnt column of the result and falls back to 0 when it yields no value.
            return datasource.query(buf.toString(), pop3VO).getInt("cnt", 0);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /* insert LOCK 설정*/
    public void insert(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource("common");
            // Opening the transaction before the update lets the catch block's rollback undo a
            // partly failed statement.
            datasource.begin();

            SQLBuffer buf = new SQLBuffer(MailPop3LockDAO_XML);
            buf.appendXml("//insert");

            datasource.update(buf.toString(), formData.getMap());
            datasource.commit();
        } catch (SQLException sqle) {
            // datasource is still null if getDataSource itself threw, so rollback is skipped in
            // that case.
            if (datasource != null) {
                datasource.rollback();
            }
            throw new BusinessException(sqle);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /* delete LOCK 해제*/
    public void delete(MailPop3VO pop3VO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource("common");
            datasource.begin();

            SQLBuffer buf = new SQLBuffer(MailPop3LockDAO_XML);
            buf.appendXml("//delete");

            datasource.update(buf.toString(), pop3VO);
            datasource.commit();
        } catch (SQLException sqle) {
            if (datasource != null) {
                datasource.rollback();
            }
            throw new BusinessException(sqle);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /* delete Lock 전체 삭제*/
    public void deleteAll() throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource("common");
            datasource.begin();
            SQLBuffer buf = new SQLBuffer(MailPop3LockDAO_XML);
            FormData formdata = new FormData();
            // System.getProperty returns null when instanceId is unset, and null is then bound as
            // instid.
            formdata.setObject("instid", System.getProperty("instanceId"));
            buf.appendXml("//deleteAll");
            datasource.update(buf.toString(), formdata.getMap());
            datasource.commit();
        } catch (SQLException sqle) {
            if (datasource != null) {
                datasource.rollback();
            }
            throw new BusinessException(sqle);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
}
