/*
 * Sends favorite-folder alarms for one newly registered document on its own thread. `run` opens a
 * transaction, reads the document's link id and the registering user's summary, and renders one
 * mail body per locale. It then queries the users who have alarms on the document's registration
 * folder. Each permitted user either gets a system mail at once or is queued for a single
 * messenger push, which goes out only when both the company flag and the config flag are "Y".
 * `getMailContentHtml` reads the `userVO` and `docLinkId` fields, so `run` must set both before
 * calling it.
 */
package mirito.xclick.edms.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.link.messenger.broker.Messenger;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The caller builds one worker per document and starts it; the fields below are filled in by
 * `run`.
 */
public class EDMSFavoriteAlarmWorker extends Thread {
	private static final Logger log = Logger.getLogger(EDMSFavoriteAlarmWorker.class);
	private final EDMSDocVO docVO;
	private final String userId;
	/**
	 * Maps a locale code to the rendered mail HTML; `run` replaces the whole map with the result
	 * of `getMailContentHtml`.
	 */
	private Map<String, String> contentMap = new HashMap<String, String>();
	private UserVO userVO;
	private EDMSFolderVO folderVO;
	/**
	 * Stays empty until `run` copies the looked-up link id here, because `getMailContentHtml`
	 * reads this field rather than a local.
	 */
	private String docLinkId = "";
	
	
	/**
	 * EDMSFavoriteAlarmWorker
	 * @param docVO
	 */
	public EDMSFavoriteAlarmWorker(EDMSDocVO docVO) {
		this.docVO = docVO;
		// The registering user, used as the mail sender and to load `userVO`.
		userId = docVO.getUserId();
	}
	
	/**
	 * run
	 */
	public void run() {
		XClickTransaction xt = null;
		try {
			long startTime = System.currentTimeMillis();
			log.info("★ EDMS Favorite Folder AlarmSend Worker start..");
			//Transaction 생성
			xt = TransactionFactory.getTransaction();
            xt.begin();
            XClickContext.setTransaction(xt);
			
			ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
			ACLBroker aclBroker = ACLBrokerFactory.getBroker();
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
			// Takes the first row's `docLinkId`; the default argument gives "" when none is found.
			String docLinkId = docLinkDAO.selectDocLinkId(docVO.getDocId(), docVO.getRegFolderId()).getString(0, "docLinkId", "");
			this.docLinkId = docLinkId;
			
			EDMSFavoriteDAO favoriteDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);
			
			String title = docVO.getTitle();
			userVO = aclBroker.getUserSummaryInfo(userId, docVO.getLocale());
			String defaultLocale = ConstantsManager.getDefaultLocale();
			boolean multiLocaleSupport = ConstantsManager.isMultiLocaleSupport();
			List<CodeVO> localeList = new ArrayList<CodeVO>();
			// With multi-locale support there is one body per LOCALE code; otherwise a single
			// `CodeVO` holding the default locale, so `contentMap` has exactly that one key.
			if(multiLocaleSupport) {
				localeList = sysBroker.getCdList("LOCALE", defaultLocale);
			} else {
				CodeVO cdVO = new CodeVO();
				cdVO.setCd(defaultLocale);
				localeList.add(cdVO);
			}
			//다국어처리를 위해 Email Contents 를 locale 코드별로 생성
			contentMap = getMailContentHtml(localeList);
			
			// These filter keys are written into the passed `docVO` itself: favorites of type
			// FOLDER on the registration folder with alarms turned on.
			docVO.setObject("refidtype", "FOLDER");
			docVO.setObject("refid", docVO.getRegFolderId());
			docVO.setObject("alarmyn","Y");
			SQLData userList = favoriteDAO.queryUser(docVO);
			//사용자 상세정보 입력.
			List<String> messengerList = new ArrayList<String>();
			// The null check guards the loop; a null list is reported only after commit.
			for (int i = 0 ; userList != null && i < userList.size() ; i++) {
				UserAuthVO userAuth = authBroker.getUserAuthInfo(userList.getString(i, "userid"), userList.getString(i, "companyid"), null);
				//load folder Auth 함수
                boolean isFolderAuth = EDMSAuthService.isFolderAuth(userAuth, docVO.getRegFolderId(), "F1", userList.getString(i, "companyid"));
				//보안 사용자인지 체크
				boolean isDocAuth = EDMSAuthService.isDocAuth(userAuth, docVO.getDocId(), docVO.getRegFolderId(), "D1", userList.getString(i, "companyid"));
				
				// Folder permission is always required; an EDMS admin may lack document permission
				// and still be notified.
				if (isFolderAuth && (isDocAuth || userAuth.isEDMSAdmin())) {
					// The title prefix comes from message EDMS-000256 in the recipient's locale.
					String mailTitle =  MessageServiceManager.getInstance().getValue("EDMS-000256", userList.getString(i, "locale")) + " " + title;
					if ("EMAIL".equals(userList.getString(i, "alarmtype"))) {
						// The body is looked up by the recipient's locale; a locale that is not a
						// key in `contentMap` makes `get` return null. Alarm types other than
						// EMAIL and MESSENGER are skipped.
						MailBrokerFactory.getBroker().sendSystemMail(userId, userList.getString(i, "userid"), mailTitle, contentMap.get(userList.getString(i, "locale")), userList.getString(i, "locale"));
					} else if ("MESSENGER".equals(userList.getString(i, "alarmtype"))) {
						// Messenger recipients are collected by login id and sent together after
						// the loop.
						messengerList.add(userList.getString(i, "loginid"));
					}
				}
			}
			
			ComConfigVO comConfigVO = aclBroker.getCompanyConfig(docVO.getCompanyId());
			String messengerUseYn = comConfigVO.getMsgLnkYn();
			String messengerAlarmYn = ConfigServiceManager.getInstance().getValue("xclick-config", "//messenger/edms[@messengerAlarmYn]");
			
			// Both flags must equal "Y" exactly, and at least one recipient must be queued.
			if ("Y".equals(messengerUseYn) && "Y".equals(messengerAlarmYn) && messengerList.size() > 0) {
				Messenger messenger = MessengerFactory.getMessenger();
				String senderName = MessageServiceManager.getInstance().getValue("CEF-020003", defaultLocale);
				String msgTitle = "[" + senderName + "] " + docVO.getTitle();
				// Builds "name title / dept", adds " - company" in multi-company mode, then
				// appends char 11 separators before the notify date (yyyy-MM-dd HH:mm) and the
				// title. The result is the argument to message CEF-020002.
				String addMsg = userVO.getUserName() + " " + userVO.getRepTitleName() + " / " + userVO.getDeptName();
				if (ConstantsManager.isMultiCompanySupport()) {
					CompanyVO comVO = ACLBrokerFactory.getBroker().getCompanyInfo(docVO.getCompanyId());
					addMsg += " - " + comVO.getCompanyName();
				}
				addMsg += (char)11;
				addMsg += DateUtils.getStrDate(docVO.getNotifyDate(), "yyyy-MM-dd HH:mm");
				addMsg += (char)11;
				addMsg += docVO.getTitle();
				String msgContent = MessageServiceManager.getInstance().getValue("CEF-020002", defaultLocale, addMsg);
				messenger.messengerEtcAlarmPush(messengerList, userVO, senderName, msgTitle, msgContent, "");
			}
			
			xt.commit();
			
			if (userList != null) {
				log.info("★ EDMS Favorite Folder AlarmSend Worker - [" + userList.getTotalCount() + "]users  Elapsed Time : " + (System.currentTimeMillis() - startTime) + "ms");
			} else {
				log.error("★ EDMS Favorite Folder AlarmSend Worker - userList is null!");
			}
		} catch (Exception e){
			// Any exception, including one thrown during a send, rolls back the whole transaction.
			if (xt != null) {
				xt.rollback();
			}
			
			log.error("run Error : " + e.getMessage());
			e.printStackTrace();
		}finally {
			if (xt != null) {
				XClickContext.remove(xt);
			}
		}
	}
	
	/**
	 * For each locale, builds a URL to this instance's `XClickController`, taking the IP and port
	 * from the instance info keyed by the instanceId system property. It encrypts a query string
	 * of document and sender fields, posts it as _xcsparam, and stores the response body under
	 * that locale.
	 */
	private Map<String, String> getMailContentHtml(final List<CodeVO> localeList) throws BusinessException, Exception {
		Map<String, String> mailTemplateMap = new HashMap<String, String>();
		
		String webUrl, endParam, mailContent;
		CodeVO cdVO;
		String locale;
		for (int i = 0; i < localeList.size(); i++) {
			cdVO = localeList.get(i);
			locale = cdVO.getCd();

			Map instanceInfo = ConstantsManager.getInstanceInfo(System.getProperty("instanceId"));
			// Each locale's request carries a new id from `UUID.generateId("BS")` as its timestamp
			// parameter.
			webUrl = ConstantsManager.getProtocol() + "://" + instanceInfo.get("ip") + ":" + instanceInfo.get("port") + ConstantsManager.getContextPath() + "/XClickController.do?timestamp=" + UUID.generateId("BS");
			
			// Every parameter starts with "&"; only title and description are URL-encoded as
			// UTF-8, and the other values are appended raw.
			StringBuffer saveParam = new StringBuffer();
			saveParam.append("&nextpage=").append("/edms/pop/edmsMailPop.jsp");
			saveParam.append("&locale=").append(locale);
			saveParam.append("&title=").append(URLEncoder.encode(docVO.getTitle(), "utf-8"));
			saveParam.append("&description=").append(URLEncoder.encode(docVO.getDescription(), "utf-8"));
			saveParam.append("&docId=").append(docVO.getDocId());
			saveParam.append("&userid=").append(userVO.getUserId());
			saveParam.append("&username=").append(userVO.getUserName());
			saveParam.append("&reptitlename=").append(userVO.getRepTitleName());
			saveParam.append("&deptname=").append(userVO.getDeptName());
			saveParam.append("&notifydate=").append(DateUtils.getStrDate(docVO.getNotifyDate(), "yyyy-MM-dd HH:mm"));
			saveParam.append("&docLinkId=").append(docLinkId);
			
			// The whole parameter string is encrypted into one value, so the mail page gets these
			// fields only through _xcsparam.
			endParam = URLSecure.encrypt(saveParam.toString());
			
			// Reset on each pass so a failed request stores "" instead of the previous locale's
			// HTML.
			mailContent = "";
			try {
				boolean isCache = false;
				HttpRequestor req = new HttpRequestor(new URL(webUrl));
				req.addParameter("_xcsparam", endParam);
				
				InputStream is = req.sendPost(isCache, "");
				mailContent = StreamUtils.getString(is);
				req.clearParameters();
				req = null;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mailTemplateMap.put(locale, mailContent);
		}
		
		return mailTemplateMap;
	}
}
