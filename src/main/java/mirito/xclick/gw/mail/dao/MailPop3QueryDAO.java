/*
 * Lists POP3 account rows from the GW-MAIL-MailPop3QueryDAO SQL resource and maps them to
 * MailPop3VO. queryPop3List adds filter fragments based on FormData values. querySmtpList runs the
 * select fragment with no conditions, and both methods close their DataSource in finally.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailPop3VO;

/**
 * <p>Title : POP3 리스트 MailPop3QueryDAO</p>
 */
@SuppressWarnings("deprecation")
public class MailPop3QueryDAO extends BaseDAO {
    private static final String MailPop3QueryDAO_XML = "GW-MAIL-MailPop3QueryDAO";

    public SQLData queryPop3List(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(MailPop3QueryDAO_XML);
            // The companyMailYn filter is added for any companymailyn value other than exactly
            // ALL, including a missing one; the email filter is added only for a non-empty email,
            // because a missing email defaults to the empty string.
            buf.appendXml("//queryPop3List/select");

            //구분 조건
            buf.appendXml("//queryPop3List/condition-companyMailYn", !"ALL".equals(formData.getString("companymailyn")));
            //이메일 조건
            buf.appendXml("//queryPop3List/condition-email", !"".equals(formData.getString("email", "")));

            datasource.setReturnVO(MailPop3VO.class);

            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    public SQLData querySmtpList(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(MailPop3QueryDAO_XML);
            // Uses the descendant path //queryPop3List//select and appends no condition fragments,
            // so the result is the unfiltered select bound with the FormData map.
            buf.appendXml("//queryPop3List//select");

            datasource.setReturnVO(MailPop3VO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }
}
