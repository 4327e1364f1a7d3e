/*
 * Reads and writes the records of a mailbox and message migration: users, mailboxes and their
 * links, IMAP box names, stored messages and header values. Every method runs the same way: it
 * takes a fresh DataSource from DBFactory, loads one statement from the query XML by path through
 * SQLBuffer, runs a single query or update, and closes the DataSource in finally. Methods that
 * take scalar arguments wrap them in a new FormData, whose map supplies the named parameters. The
 * batch methods pass a caller-built list of FormData straight to update. No state is kept between
 * calls beyond the XML key, so the class itself needs no call order.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.gw.mail.vo.MailVO;

import java.util.List;

public class ImapMigDAO extends BaseDAO {

    /**
     * Key of the query XML; each method hands it to SQLBuffer, so every appendXml path below is
     * looked up in this one document.
     */
    private final String IMAPMIGDAO_XML = "CEF-MIG-ImapMigDAO";

    /**
     * 유저리스트를 가져오는 메소드
     *
     * @return
     * @throws BusinessException
     */
    public SQLData listUser() throws BusinessException {

        // Declared outside try so finally can reach it; it stays null if getDataSource throws,
        // which is why close is guarded.
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//queryUserId");
            return datasource.query(buf.toString());
        } finally {
            // Runs on normal return and on exception alike, so each call gives back the DataSource
            // it took.
            if (datasource != null) datasource.close();
        }
    }


    /**
     * 새로 만들어진 MailBox를 가져오기 위한 메소드
     *
     * @param userId
     * @return
     * @throws BusinessException
     */

    public SQLData queryMailBox(String userId) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//queryMailBox");

            FormData param = new FormData();
            // The key is lowercase userid, so the named parameter in queryMailBox must use that
            // exact spelling; selectMessageLocation and selectEmail use camel case keys instead.
            param.setObject("userid", userId);

            // Set before query so the result rows are mapped to MailBoxVO.
            datasource.setReturnVO(MailBoxVO.class);

            return datasource.query(buf.toString(), param.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 메일함의 IMAP 메일함 이름을 가져오기 위한 메소드
     *
     * @param userId
     * @param mailBoxId
     * @return
     * @throws BusinessException
     */

    public String selectImapBoxName(String userId, String mailBoxId) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//selectImapBoxName");

            FormData param = new FormData();
            param.setObject("userid", userId);
            param.setObject("mailBoxId", mailBoxId);

            // Returns only the imapboxname column of the query result, not the SQLData itself.
            return datasource.query(buf.toString(), param.getMap()).getString("imapboxname");
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * MailBoxVO를 가지고 MailBoxLink를 만들기 위한 메소드
     *
     * @param list - vo list
     * @return int[]
     * @throws BusinessException
     */
    public int[] updateMailBox(List<FormData> list) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            // The statement path ends with the vendor name the DataSource reports, so the XML
            // needs an update- node for each vendor this can run on.
            buf.appendXml("//updateMailBox/update-" + datasource.getVendor());
            // One update call runs the statement once for each FormData in the list; the int array
            // is what the framework returns for that batch.
            return datasource.update(buf.toString(), list);
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * MailUser의 updateImptYn 값을 업데이트 해주기 위한 메소드
     *
     * @param userId
     * @return
     * @throws BusinessException
     */

    public int updateImptYn(String userId) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//updateImptYn");

            FormData param = new FormData();
            // Same lowercase userid key as queryMailBox, so updateImptYn must name its parameter
            // that way.
            param.setObject("userid", userId);

            return datasource.update(buf.toString(), param.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }


    /**
     * link를 가져오기 위한 메소드
     *
     * @param userId
     * @return
     * @throws BusinessException
     */

    public SQLData queryMailBoxLink(String userId) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//queryMailBoxLink");

            FormData param = new FormData();
            param.setObject("userid", userId);

            // Link rows are also mapped to MailBoxVO, the same type queryMailBox returns.
            datasource.setReturnVO(MailBoxVO.class);

            return datasource.query(buf.toString(), param.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 새로 만들어진 메시지들을 DB에 저장하기 위한 메소드
     *
     * @param list - vo list
     * @return int[]
     * @throws BusinessException
     */
    public int[] insertMessage(List<FormData> list) throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            // Vendor-specific like updateMailBox, so a missing insert- node for the current vendor
            // leaves no statement to run.
            buf.appendXml("//insertMessage/insert-" + datasource.getVendor());
            return datasource.update(buf.toString(), list);
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 메시지 가져온 메시지를 가지고 headervalue를 만들기 위한 메소드
     *
     * @return
     * @throws BusinessException
     */
    public SQLData selectMail() throws BusinessException {

        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//queryMail");
            // Takes no parameters, so the query reads whatever rows its XML selects, mapped to
            // MailVO.
            datasource.setReturnVO(MailVO.class);
            return datasource.query(buf.toString());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * BLOB 컬럼의 위치를 가져오기 위한 쿼리 (스트림으로 데이터를 읽기 위함)
     *
     * @param fileId
     * @return
     * @throws mirito.framework.exception.BusinessException
     */
    public SQLData selectMessageLocation(String fileId) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//selectMessageLocation");

            FormData formData = new FormData();
            formData.setObject("fileId", fileId);

            // The result is returned without a return VO type, unlike queryMailBox and selectMail.
            SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
            return sqldata;
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * 이메일 상세 보기
     *
     * @param mailId
     * @return
     * @throws mirito.framework.exception.BusinessException
     */
    public SQLData selectEmail(String mailId) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//selectEmail");

            FormData formData = new FormData();
            formData.setObject("mailId", mailId);

            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) datasource.close();
        }
    }

    /**
     * headervalue를 넣기 위한 메소드
     *
     * @param list
     * @return int[]
     * @throws mirito.framework.exception.BusinessException
     */
    public int[] insertHeaderValue(List<FormData> list) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(IMAPMIGDAO_XML);
            buf.appendXml("//insertHeaderValue");

            // Unlike insertMessage, this path has no vendor suffix, so one statement serves every
            // database.
            return datasource.update(buf.toString(), list);
        } finally {
            if (datasource != null) datasource.close();
        }
    }
}
