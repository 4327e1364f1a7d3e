/*
 * Manages a user's mail-side data: it creates and deletes a user's mail records, reads the user's
 * mail settings, and adds default mail, address-book and address-folder entries. Each method gets
 * its DAOs from DAOFactory and puts the user id, plus other keys where needed, into a FormData for
 * the DAO calls. Creation inserts config, capacity, mailbox and section rows. When IMAP is enabled
 * in the system config, it also registers each new mailbox on the IMAP server. Deletion works
 * through the user's data in a dependent order. It removes stored signature and absence-reply
 * files before their rows.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.mail.dao.MailAbsntReplyDAO;
import mirito.xclick.gw.mail.dao.MailAbsntReplyToDAO;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.dao.MailBoxLinkDAO;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailFilterDAO;
import mirito.xclick.gw.mail.dao.MailImapQueryDAO;
import mirito.xclick.gw.mail.dao.MailMyAddrDAO;
import mirito.xclick.gw.mail.dao.MailPop3DAO;
import mirito.xclick.gw.mail.dao.MailPop3UidDAO;
import mirito.xclick.gw.mail.dao.MailSendHistDAO;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.dao.MailSpamDAO;
import mirito.xclick.gw.mail.dao.MailUseSizeDAO;
import mirito.xclick.gw.mail.dao.MailUserConfigDAO;
import mirito.xclick.gw.mail.dao.MailUserSectionDAO;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.sql.Timestamp;

public class MailUserConfigService {

  /**
   * 사용자의 메일 설정정보를 초기화 한다.
   * 
   * @param userId
   * @param mailTotCap
   * @throws BusinessException
   */
  public static void initUserMailConfig(String userId, float mailTotCap) throws BusinessException {
    // The same userData, holding the user id and total capacity, is passed to all four inserts
    // that follow.
    MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
    MailUseSizeDAO useSizeDAO = (MailUseSizeDAO) DAOFactory.getDAO(MailUseSizeDAO.class);
    MailBoxDAO boxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
    MailUserSectionDAO sectionDAO = (MailUserSectionDAO) DAOFactory.getDAO(MailUserSectionDAO.class);

    FormData userData = new FormData();
    userData.setObject("userId", userId);
    userData.setObject("totCap", mailTotCap);
    // Config and capacity rows come first; the mailbox and section rows are then created from the
    // same user key.
    configDAO.insert(userData);
    useSizeDAO.insertMailUseCap(userData);
    boxDAO.insertSelect(userData);
    sectionDAO.insertSelect(userData);

    // IMAP registration runs only when the system flag is exactly "Y", and it must follow
    // boxDAO.insertSelect so that the boxes can be read back.
    String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
    if ("Y".equals(imapUseYn)) {
      // IMAP 서버에 의하여 메일박스 추가
      SQLData listData = boxDAO.selectMailBox(userData);

      FormData formData = null;
      // Each mailbox row becomes its own FormData with the user, mailbox and tree ids, so every
      // mailbox is created on the IMAP server one at a time.
      for (int i = 0; i < listData.getRowCount(); i++) {
        formData = new FormData();
        formData.setObject("userId", userId);
        formData.setObject("mailBoxId", listData.getString(i, "mailboxid"));
        formData.setObject("treeId", listData.getString(i, "treeId"));

        IMAPMailService.editMailBoxName(formData, "INSERT");
      }
    }
  }

  /**
   * 사용자 메일데이터 삭제한다.
   * 
   * @param userId
   * @throws BusinessException
   */
  public static void delUserMailData(String userId) throws BusinessException {
    MailMyAddrDAO myAddrDAO = (MailMyAddrDAO) DAOFactory.getDAO(MailMyAddrDAO.class);
    MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);
    MailBoxLinkDAO boxLinkDAO = (MailBoxLinkDAO) DAOFactory.getDAO(MailBoxLinkDAO.class);
    MailBoxDAO boxDAO = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
    MailUseSizeDAO useSizeDAO = (MailUseSizeDAO) DAOFactory.getDAO(MailUseSizeDAO.class);
    MailUserSectionDAO sectionDAO = (MailUserSectionDAO) DAOFactory.getDAO(MailUserSectionDAO.class);
    MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
    MailSendHistDAO sendHistDAO = (MailSendHistDAO) DAOFactory.getDAO(MailSendHistDAO.class);
    MailSignatureDAO signDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
    MailSpamDAO spamDAO = (MailSpamDAO) DAOFactory.getDAO(MailSpamDAO.class);
    MailAbsntReplyDAO absntReplyDAO = (MailAbsntReplyDAO) DAOFactory.getDAO(MailAbsntReplyDAO.class);
    MailAbsntReplyToDAO absntReplyToDAO = (MailAbsntReplyToDAO) DAOFactory.getDAO(MailAbsntReplyToDAO.class);
    MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
    MailPop3UidDAO pop3UidDAO = (MailPop3UidDAO) DAOFactory.getDAO(MailPop3UidDAO.class);
    MailFilterDAO filterDAO = (MailFilterDAO) DAOFactory.getDAO(MailFilterDAO.class);
    MailImapQueryDAO imapDAO = (MailImapQueryDAO) DAOFactory.getDAO(MailImapQueryDAO.class);


    FormData userData = new FormData();
    userData.setObject("userId", userId);

    // Address-book members are deleted before the address books that hold them.
    myAddrDAO.deleteUserMyAddrMember(userData);
    myAddrDAO.deleteUserMyAddr(userData);

    // Signature rows are read before deletion because they hold the file ids needed to remove the
    // stored signature files.
    SQLData signData = signDAO.queryUserSignature(userData);

    for (int i = 0; i < signData.size(); i++) {
      String signFileId = signData.getString(i, "signatureFileId", "");
      // Rows with an empty file id have no stored file and are skipped.
      if (!StringUtils.isEmpty(signFileId)) {
        XFileAgent.removeFile(signFileId);
      }
    }
    signDAO.deleteUserSignature(userData);

    // Only the first absence-reply row is checked for an attached file.
    SQLData absntData = absntReplyDAO.select(userData);
    if (absntData.getRowCount() > 0) {
      String absntFileId = absntData.getString("absntfileid");
      if (!StringUtils.isEmpty(absntFileId)) {
        XFileAgent.removeFile(absntFileId);
      }
    }
    absntReplyDAO.delete(userData);
    absntReplyToDAO.delete(userData);
    spamDAO.deleteUserSpam(userData);
    pop3DAO.deleteUserPop3(userData);

    // Mail rows are flagged with a deletion mark instead of being removed, while the user's box
    // links and boxes below are deleted.
    mailDAO.updateUserDelYn(userData);

    // Box links are deleted before the boxes they point to.
    boxLinkDAO.deleteUserAllMail(userData);
    boxDAO.deleteUserBox(userData); // 메일박스
    sectionDAO.delete(userData);
    sendHistDAO.delete(userData);

    // Capacity and config rows are removed late, after the data that depends on the user's mail
    // setup.
    useSizeDAO.deleteMailUseCap(userData);
    configDAO.delete(userData);

    pop3UidDAO.deleteAll(userData);

    // 필터
    filterDAO.deleteAllByUserId(userData);

    // IMAP 사용자 별칭 삭제
    imapDAO.deleteAlias(userData);
  }

  /**
   * <PRE>
   * 사용자 환경설정을 구한다.
   * </PRE>
   * 
   * @param formData
   * @param user
   * @return
   * @throws BusinessException
   */
  public static MailUserConfigVO getMailUserConfig(FormData formData, SessionUser user) throws BusinessException {
    MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
    // Overwrites any userId already in the caller's formData with the session user, so users can
    // only read their own settings.
    formData.setObject("userId", user.getUserId());
    SQLData sqlData = configDAO.selectUserConfig(formData);

    // Unlike the userId overload, this returns whatever getVO gives when no row matches, without
    // substituting a default.
    return (MailUserConfigVO) sqlData.getVO();
  }

  public static MailUserConfigVO getMailUserConfig(String userId) throws BusinessException {
    MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
    FormData formData = new FormData();
    formData.setObject("userId", userId);
    SQLData sqlData = configDAO.selectUserConfig(formData);

    // A user with no config row gets an empty VO, so callers do not need a null check.
    if (sqlData.getVO() == null) {
      return new MailUserConfigVO();
    }
    return (MailUserConfigVO) sqlData.getVO();
  }

  /**
   * <PRE>
   * 전달 메일주소가 존재하는지 확인한다.
   * </PRE>
   * 
   * @param userId
   * @param forwardEmail
   * @return
   * @throws BusinessException
   */
  public static boolean isExistForward(String userId, String forwardEmail) throws BusinessException {
    MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
    FormData formData = new FormData();
    formData.setObject("userId", userId).setObject("forwardEmail", forwardEmail);
    // The result depends on both the user id and the forwarding address matching a row.
    boolean isExistForward = configDAO.isExistForward(formData);

    return isExistForward;
  }

  /**
   * <PRE>
   * SPAM 처리방법을 변경
   * </PRE>
   * 
   * @param userId
   * @param spamDelType
   * @return
   * @throws BusinessException
   */
  public static int editSpamDelType(String userId, String spamDelType) throws BusinessException {
    MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
    FormData formData = new FormData();
    // Records the user as the changer, with the current timestamp, alongside the new spam handling
    // type.
    Timestamp ts = DateUtils.getCurTimestamp();
    formData.setObject("userId", userId);
    formData.setObject("spamDelType", spamDelType);
    formData.setObject("chgUserId", userId);
    formData.setObject("chgDate", ts);
    // Returns the count reported by the DAO update, so 0 means no config row was changed for the
    // user.
    return configDAO.updateSpamDelType(formData);
  }

  /**
   * <PRE>
   * 사용자 메일함 생성
   * </PRE>
   * 
   * @param userVO
   * @return
   * @throws BusinessException
   */
  public static int addMailBox(UserVO userVO) throws BusinessException {
    MailBoxDAO boxdao = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
    FormData formdata = new FormData();
    formdata.setObject("userId", userVO.getUserId());
    // The mailbox id comes from UUID.generateId with the "ML" prefix, and its name comes from the
    // system config.
    formdata.setObject("mailboxId", UUID.generateId("ML"));
    formdata.setObject("mailboxname", ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/init-box/mailBoxName"));

    return boxdao.insertMailBox(formdata);
  }

  /**
   * <PRE>
   * 사용자 개인주소록 생성
   * </PRE>
   * 
   * @param userVO
   * @return
   * @throws BusinessException
   */
  public static int addMailAddrBox(UserVO userVO) throws BusinessException {
    MailBoxDAO boxdao = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
    FormData formdata = new FormData();
    formdata.setObject("userId", userVO.getUserId());
    // The address-book id is "MYADDR" followed by the next value of the MAIL/MYADDR sequence.
    formdata.setObject("myaddrId", "MYADDR".concat(SEQService.getSeq("MAIL", "MYADDR")));
    formdata.setObject("myaddrname", ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/init-box/myAddrName"));

    return boxdao.insertMailAddrBox(formdata);
  }

  /**
   * <PRE>
   * 사용자 전체 개인주소록 추가
   * </PRE>
   * 
   * @param userVO
   * @return
   * @throws BusinessException
   */
  public static int addAddrUserFoler(UserVO userVO) throws BusinessException {
    MailBoxDAO boxdao = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
    FormData formdata = new FormData();
    formdata.setObject("userId", userVO.getUserId());
    // The folder id is "AU" followed by the next value of the ADDR/AU sequence, and the folder
    // name is read from the system config.
    formdata.setObject("folderId", "AU".concat(SEQService.getSeq("ADDR", "AU")));
    formdata.setObject("foldername", ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/init-box/userFolderName"));

    return boxdao.insertAddr(formdata);
  }
}
