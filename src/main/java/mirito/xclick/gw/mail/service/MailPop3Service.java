/*
 * Manages each user's external mail accounts (POP3 receive and SMTP send settings) through static
 * methods, each of which builds a FormData keyed by values such as userId and email and passes it
 * to a DAO from DAOFactory. makeMailPop3VO turns submitted form values into a MailPop3VO,
 * encrypting changed passwords and filling in defaults, before addMailPop3 or editMailPop3 store
 * it. The add and edit paths then adjust the default flag: editMailPop3Default marks one account,
 * updateOtherMailPop3NotDefault clears the others, and setDefaultPop3 picks the first listed
 * account when the user has none. Other methods record fetch results and look up or delete stored
 * message UIDs per account.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailPop3DAO;
import mirito.xclick.gw.mail.dao.MailPop3QueryDAO;
import mirito.xclick.gw.mail.dao.MailPop3UidDAO;
import mirito.xclick.gw.mail.vo.MailPop3UidVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.util.Date;
import java.util.List;

/**
 * <pre>--------------------------------------------------------------------------------
 * 메일  설정 사용자 정보(pop3/smtp 계정)
 * --------------------------------------------------------------------------------</pre>
 */
public class MailPop3Service {

    public static boolean isExistPop3(String userId, String email) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);

        FormData formData = new FormData();
        formData.setObject("userId", userId).setObject("email", email);

        return pop3DAO.isExistPop3(formData);
    }

    /**
     * Used by setDefaultPop3 and chkValidation to decide whether the user already has an account
     * flagged as default.
     */
    public static boolean isExistDefaultMail(String userId) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);

        FormData formData = new FormData();
        formData.setObject("userId", userId);

        return pop3DAO.isExistDefaultMail(formData);
    }

    /**
     * Reads the submitted fields, normalises them back into the same formData, and then copies the
     * whole map into a new VO, so every write to formData must happen before the setBean call at
     * the end.
     */
    public static MailPop3VO makeMailPop3VO(FormData formData, String userId) throws BusinessException {
        MailPop3VO pop3VO = new MailPop3VO();

        String smtpServer = formData.getString("smtpServer");
        String smtpId = formData.getString("smtpId");
        String smtpPasswd = formData.getString("smtpPasswd");
        String orgSmtpPasswd = formData.getString("orgSmtpPasswd");
        // A password equal to its orgSmtpPasswd or orgPop3Passwd counterpart is kept as submitted,
        // and a different one is encrypted with URLSecure, so resubmitting the form without
        // touching the password does not encrypt an already stored value a second time.
        if (!smtpPasswd.equals(orgSmtpPasswd)) {
            smtpPasswd = URLSecure.encrypt(smtpPasswd, "xclick6_passwd");
        }

        String pop3Id = formData.getString("pop3Id");
        String pop3Passwd = formData.getString("pop3Passwd");
        String orgPop3Passwd = formData.getString("orgPop3Passwd");
        if (!pop3Passwd.equals(orgPop3Passwd)) {
            pop3Passwd = URLSecure.encrypt(pop3Passwd, "xclick6_passwd");
        }

        // Each Y/N flag defaults to "N" when absent and is written back so the VO never receives a
        // missing flag; userId is always replaced with the caller's value, whatever the form sent.
        String pop3SslYn = formData.getString("pop3SslYn", "N");
        String pop3SameUseYn = formData.getString("pop3SameUseYn", "N");
        String orgMailSaveYn = formData.getString("orgMailSaveYn", "N");
        String delSyncYn = formData.getString("delSyncYn", "N");
        String defaultYn = formData.getString("defaultYn", "N");
        String smtpScrtyYn = formData.getString("smtpScrtyYn", "N");
        formData.setObject("userId", userId);
        formData.setObject("pop3SslYn", pop3SslYn);
        formData.setObject("pop3SameUseYn", pop3SameUseYn);
        formData.setObject("orgMailSaveYn", orgMailSaveYn);
        formData.setObject("delSyncYn", delSyncYn);
        formData.setObject("defaultYn", defaultYn);
        formData.setObject("smtpScrtyYn", smtpScrtyYn);
        formData.setObject("pop3Passwd", pop3Passwd);
        formData.setObject("smtpPasswd", smtpPasswd);

        // With pop3SameUseYn "Y" and any of SMTP server, id or password empty, the SMTP id and
        // password are taken from the POP3 values and the port is set to "25"; smtpServer itself
        // is not filled in here.
        if("Y".equals(pop3SameUseYn)){
            //보내는계정 설정 입력 안했을경우
            if(smtpServer.isEmpty() || smtpId.isEmpty() || smtpPasswd.isEmpty()){
                formData.setObject("smtpId", pop3Id);
                formData.setObject("smtpPasswd", pop3Passwd);
                formData.setObject("smtpPort", "25");
            }
        }

        // ReflectUtil.setBean copies the map entries into the VO's properties.
        ReflectUtil.setBean(formData.getMap(), pop3VO);
        return pop3VO;
    }

    /**
     * After the insert, setDefaultPop3 runs, so a user who had no default account gets one; for
     * example, a user's first and only account becomes the default.
     */
    public static void addMailPop3(MailPop3VO pop3VO) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        pop3DAO.insert(pop3VO);
        setDefaultPop3(pop3VO.getUserId());
    }
    
    /**
     * Only the password and userId are set on the VO before updatePasswdCompanyMail; the value
     * goes to the DAO as given, without the URLSecure step used in makeMailPop3VO.
     */
    public static void editMailPop3PasswdcompanyMail(String pop3Passwd, String userId) throws BusinessException {
    	MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
    	
    	MailPop3VO pop3VO = new MailPop3VO();
    	pop3VO.setPop3Passwd(pop3Passwd);
    	pop3VO.setUserId(userId);
    	pop3DAO.updatePasswdCompanyMail(pop3VO);
    }

    /**
     * Inserts every VO in order and remembers the userId and email of the last one flagged "Y";
     * for accounts a(N), b(Y), c(Y), c ends up as the default. A null or empty list inserts
     * nothing, and when no VO is flagged, no default is set, unlike the single-account overload.
     */
    public static void addMailPop3(List<MailPop3VO> pop3VOs) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        String userId = "";
        String defaultMail = "";

        for (int i = 0; pop3VOs != null && i < pop3VOs.size(); i++) {
            pop3DAO.insert(pop3VOs.get(i));
            
            if ("Y".equals(pop3VOs.get(i).getDefaultYn())) {
            	userId = pop3VOs.get(i).getUserId();
            	defaultMail = pop3VOs.get(i).getEmail();
            }
        }
        
        if (!StringUtils.isEmpty(defaultMail) && !StringUtils.isEmpty(userId)) {
        	editMailPop3Default(defaultMail, userId);
        }
    }

    /**
     * After the update, a "Y" flag clears the default on the user's other accounts; otherwise
     * setDefaultPop3 runs, so an edit that removed the only default hands it to the first listed
     * account.
     */
    public static void editMailPop3(MailPop3VO pop3VO) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        pop3DAO.update(pop3VO);

        if ("Y".equals(pop3VO.getDefaultYn())) {
            pop3DAO.updateOtherMailPop3NotDefault(pop3VO);
        } else {
            setDefaultPop3(pop3VO.getUserId());
        }
    }

    public static void updateOtherMailPop3NotDefault(MailPop3VO pop3VO) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        pop3DAO.updateOtherMailPop3NotDefault(pop3VO);
    }

    /**
     * Lists all accounts by passing companyMailYn "ALL" and an empty email filter down the
     * overload chain.
     */
    public static List<MailPop3VO> getPop3List(String userId) throws BusinessException{
        return getPop3List(userId, "ALL");
    }

    public static List<MailPop3VO> getPop3List(String userId, String companyMailYn) throws BusinessException {
        return getPop3List(userId, companyMailYn, "");
    }

    /**
     * Both filters are passed to queryPop3List together with userId, and the rows are returned as
     * VOs.
     */
    public static List<MailPop3VO> getPop3List(String userId, String companyMailYn, String email) throws BusinessException {
        MailPop3QueryDAO pop3QueryDAO = (MailPop3QueryDAO) DAOFactory.getDAO(MailPop3QueryDAO.class);

        FormData formData = new FormData();
        formData.setObject("userId", userId);
        formData.setObject("companyMailYn", companyMailYn);
        formData.setObject("email", email);

        SQLData pop3List = pop3QueryDAO.queryPop3List(formData);
        return pop3List.getVOList();
    }

    /**
     * Returns the row count reported by the DAO for the account matching email and userId.
     */
    public static int delMailPop3(String email, String userId) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);

        FormData formData = new FormData();
        formData.setObject("email", email);
        formData.setObject("userId", userId);

        return pop3DAO.delete(formData);
    }

    /**
     * Deletes each VO in turn and does nothing for a null list; setDefaultPop3 is not called, so
     * removing the default account leaves the user without one until the next add or edit.
     */
    public static void delMailPop3(List<MailPop3VO> pop3VOs) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        for (int i = 0; pop3VOs != null && i < pop3VOs.size(); i++) {
            pop3DAO.delete(pop3VOs.get(i));
        }
    }

    /**
     * Does nothing when a default already exists or the user has no accounts; otherwise the
     * account at index 0 of the unfiltered list becomes the default.
     */
    public static void setDefaultPop3(String userId) throws BusinessException {
        if (!isExistDefaultMail(userId)) {
            List<MailPop3VO> pop3List = getPop3List(userId);
            if (pop3List.size() > 0) {
                editMailPop3Default(pop3List.get(0).getEmail(), userId);
            }
        }
    }

    /**
     * Returns the number of rows reported by updateMailPop3Default.
     */
    public static int editMailPop3Default(String email, String userId) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        
        FormData formData = new FormData();

        // 해당 계정만 Default 로 설정
        formData.setObject("email", email);
        formData.setObject("userId", userId);
        
        return pop3DAO.updateMailPop3Default(formData);
    }

    /**
     * Loads three localized messages and throws a ScriptException carrying a JavaScript alert at
     * the first failing check: the account must exist, a "Y" default flag is refused when the user
     * already has a default, and a forward setting must exist in MailUserConfigService.
     */
    public static void chkValidation(MailPop3VO pop3VO, SessionUser user) throws BusinessException, ScriptException {
        String alertMSG1 = MessageServiceManager.getInstance().getValue("MAIL-000059", user.getLocale());
        String alertMSG2 = MessageServiceManager.getInstance().getValue("MAIL-000132", user.getLocale());
        String alertMSG3 = MessageServiceManager.getInstance().getValue("MAIL-000131", user.getLocale());
        if (!isExistPop3(user.getUserId(), pop3VO.getEmail()))
            throw new ScriptException("alert('" + alertMSG1 + "');");
        if (isExistDefaultMail(user.getUserId()) && "Y".equals(pop3VO.getDefaultYn()))
            throw new ScriptException("alert('" + alertMSG2 + "');");
        if (!MailUserConfigService.isExistForward(user.getUserId(), pop3VO.getEmail()))
            throw new ScriptException("alert('" + alertMSG3 + "');");
    }

	/**
	 * Records the outcome of a fetch: when the stored last access falls on an earlier calendar day
	 * than now (compared as yyyyMMdd strings), updatePop3TodayInit runs before the result is
	 * saved. A null last access skips that reset. The access time is then set to now and passed
	 * along with the result.
	 */
	public static void editPop3Result(MailPop3VO pop3VO) throws BusinessException {
		MailPop3DAO pop3DAO = (MailPop3DAO)DAOFactory.getDAO(MailPop3DAO.class);
		
		if (pop3VO.getLastAccessTime() != null && !DateUtils.getStrDate(pop3VO.getLastAccessTime(), "yyyyMMdd").equals(DateUtils.getStrDate(new Date(), "yyyyMMdd"))) {
			pop3DAO.updatePop3TodayInit(pop3VO);
		}
		
		pop3VO.setLastAccessTime(new Date());
		pop3DAO.updatePop3Result(pop3VO);
	}

	/**
	 * Looks up the stored UID rows of one account that match the given list of UIDs and returns
	 * them as VOs.
	 */
	public static List<MailPop3UidVO> getEmailUidList(String userId, String email, List<String> emailUids) throws BusinessException {
		MailPop3UidDAO uidDAO = (MailPop3UidDAO)DAOFactory.getDAO(MailPop3UidDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("userId", userId).setObject("email", email).setObject("emailUids", emailUids);
		List<MailPop3UidVO> mailPop3UidList = uidDAO.queryEmailUid(formData).getVOList();
		
		return mailPop3UidList;
	}

	/**
	 * Removes a single stored UID of one account and returns the DAO's row count.
	 */
	public static int delEmailUid(String userId, String email, String emailUid) throws BusinessException {
		MailPop3UidDAO uidDAO = (MailPop3UidDAO)DAOFactory.getDAO(MailPop3UidDAO.class);
		FormData formData = new FormData();
		
		formData.setObject("userId", userId).setObject("email", email).setObject("emailuid", emailUid);
		int cnt = uidDAO.delete(formData);
		
		return cnt;
	}

    /**
     * Returns the user's rows from querySmtpList, built only from userId.
     */
    public static List<MailPop3VO> getSmtpList(String userId) throws BusinessException {
        MailPop3QueryDAO pop3QueryDAO = (MailPop3QueryDAO)DAOFactory.getDAO(MailPop3QueryDAO.class);

        FormData formData = new FormData();
        formData.setObject("userId", userId);

        SQLData smtpList = pop3QueryDAO.querySmtpList(formData);
        return smtpList.getVOList();
    }

    /**
     * Fetches one account by email and userId and casts the single VO from the query result.
     */
    public static MailPop3VO getMailPop3UserInfo(String email, String userId) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO)DAOFactory.getDAO(MailPop3DAO.class);

        FormData formData = new FormData();
        formData.setObject("email", email);
        formData.setObject("userId", userId);

        return (MailPop3VO)pop3DAO.queryPop3UserInfo(formData).getVO();
    }

    /**
     * Fetches the user's account from selectDefaultEmail as a single VO.
     */
    public static MailPop3VO selectDefaultEmail(String userId) throws BusinessException {
        MailPop3DAO pop3DAO = (MailPop3DAO)DAOFactory.getDAO(MailPop3DAO.class);
        FormData formData = new FormData();
        formData.setObject("userId", userId);

        return (MailPop3VO)pop3DAO.selectDefaultEmail(formData).getVO();

    }
}
