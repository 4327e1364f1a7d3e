package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.cowork.business.CWGwMailMgr;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.dao.VolumeDAO;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.VolumeVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.broker.AddrBroker;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.addr.service.AddrService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.dao.MailBoxDAO;
import mirito.xclick.gw.mail.dao.MailBoxLinkQueryDAO;
import mirito.xclick.gw.mail.dao.MailMyAddrDAO;
import mirito.xclick.gw.mail.dao.MailQueryDAO;
import mirito.xclick.gw.mail.dao.MailRcvInfoDAO;
import mirito.xclick.gw.mail.dao.MailStatusDAO;
import mirito.xclick.gw.mail.dao.MailUseSizeDAO;
import mirito.xclick.gw.mail.dao.MailUserSectionDAO;
import mirito.xclick.gw.mail.service.MailBackUpService;
import mirito.xclick.gw.mail.service.MailBoxService;
import mirito.xclick.gw.mail.service.MailFileManager;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.service.MailFilterService;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.service.MailRcvParseService;
import mirito.xclick.gw.mail.service.MailSendHistManager;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.MailSignatureService;
import mirito.xclick.gw.mail.service.MailSpamService;
import mirito.xclick.gw.mail.service.MailUserConfigService;
import mirito.xclick.gw.mail.thread.MailSendWorker;
import mirito.xclick.gw.mail.utils.TarUtils;
import mirito.xclick.gw.mail.utils.ZipUtils;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailSendInfoVO;
import mirito.xclick.gw.mail.vo.MailSignatureVO;
import mirito.xclick.gw.mail.vo.MailSimpleContentVO;
import mirito.xclick.gw.mail.vo.MailStatusVO;
import mirito.xclick.gw.mail.vo.MailUseSizeVO;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;
import mirito.xclick.gw.mail.vo.MailUserSectionVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.schedule.broker.ScheduleBroker;
import mirito.xclick.gw.schedule.broker.ScheduleBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.mail.SyncMAILRCVCONFIRMProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.collection.tree.TreeData;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;
import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * 업무명 : 메일
 * 설  명 : 메일과 관련된 메소드를 호출한다.
 * 
 */
public class MailFacade extends BaseFacade 
{
	private static final Logger log = Logger.getLogger(MailFacade.class.getName());
	
	private static ThreadPoolService threadPoolService = null;

	static {
		int minPoolSize = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//send-thread-pool/min-cnt"), "20"));
		int maxPoolSize = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//send-thread-pool/max-cnt"), "100"));
		long keepAliveTime = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//send-thread-pool/keep-alive-time"), "20"));
		threadPoolService = ThreadServiceManager.getInstance().getQueueThreadPool ( "MailSendService", minPoolSize, maxPoolSize, keepAliveTime );
	}
	
	public MailFacade()
	{
		super ();
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일함의 메일 목록을 조회한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		MailQueryDAO mailDAO  = (MailQueryDAO) DAOFactory.getDAO(MailQueryDAO.class);
		MailBoxDAO   boxDAO   = (MailBoxDAO)   DAOFactory.getDAO(MailBoxDAO.class);
		
		formData.setObject("srchUserId", user.getUserId());
	    String mailBoxId = formData.getString("srchMailBoxId");
	    
	    String myMailBoxName = "";
	    formData.setObject("PREVIEWTYPE",  user.getMPreviewYn());
	    
	    boolean isNewData = formData.getBoolean ( "isNewData", false );
		
	    SQLData mailList = new SQLData();
	    if (isNewData) {
	    	mailList = mailDAO.queryMailForMobile(formData);
		} else {
			mailList = mailDAO.queryMail(formData);
		}
		MailUserConfigVO userConfigVO = MailUserConfigService.getMailUserConfig(user.getUserId());
		
		if(!mailBoxId.equals("") && !"OUTBOX".equals(mailBoxId) && !"SPAMBOX".equals(mailBoxId)
				&& !"TRASHBOX".equals(mailBoxId) && !"BOOKBOX".equals(mailBoxId) && !"TEMPBOX".equals(mailBoxId)
				&& !"MYBOX".equals(mailBoxId) && !"INBOX".equals(mailBoxId))
		{
			formData.setObject("userId",user.getUserId());
			formData.setObject("mailboxNameYn", "Y");
			SQLData sqlData = boxDAO.selectMailBox(formData);
			myMailBoxName = sqlData.getString("mailboxname");
		}
		
		svrData.setObject("mailList",   mailList)
		       .setObject("userConfigVO", userConfigVO)
		       .setObject("myMailBoxName", myMailBoxName);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일함의 구분설정을 호출한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listRcvSctnMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		MailUserSectionDAO mailDAO = (MailUserSectionDAO) DAOFactory.getDAO(MailUserSectionDAO.class);
	    MailBoxDAO         boxDAO   = (MailBoxDAO) DAOFactory.getDAO(MailBoxDAO.class);
	    MailUserSectionVO sectionVO = new MailUserSectionVO();
	    
	    sectionVO.setUserId(user.getUserId());
	    sectionVO.setUseYn("Y");
	    
	    SQLData mailUserSectionList = mailDAO.query(sectionVO);
	    
	    List<MailUserSectionVO> sctnVOs = mailUserSectionList.getVOList();
	    
	    getRequest().setAttribute("sctnVOs", sctnVOs);
	    
	    long inboxCnt = 0;
	    long userBoxCnt = 0;
	    long leastImptCnt = 0;
	    
	    boolean isImportUnread = false;
	    boolean isImport = false;
	    boolean isUnread = false;
	    
	    List<String> exceptBoxList = new ArrayList<String>();
	    
	    for (MailUserSectionVO _sectionVO : sctnVOs) {
	    	if ( "IMPTNOTREAD".equals(_sectionVO.getMailSctnOpt()) ) {
	    		isImportUnread = true;
	    		
	    	} else if ( "IMPT".equals(_sectionVO.getMailSctnOpt()) ) {
	    		isImport = true;
	    		
	    	} else if ( "NOTREAD".equals(_sectionVO.getMailSctnOpt()) ) {
	    		isUnread = true;
	    		
	    	} else if ( "INBOX".equals(_sectionVO.getMailSctnOpt()) ) {
	    		formData.setObject("userid", user.getUserId());
	    		formData.setObject("mailboxid", "INBOX");
	    		MailBoxVO boxVO = (MailBoxVO)boxDAO.select(formData).getVO();
	    		inboxCnt = boxVO.getReadCnt();
	    		exceptBoxList.add( boxVO.getMailBoxId() );
	    		
	    	} else if ( "USERMBOX".equals(_sectionVO.getMailSctnOpt()) ) {
	    		formData.setObject("userid", user.getUserId());
	    		formData.setObject("mailboxid", _sectionVO.getMailBoxId());
	    		MailBoxVO boxVO = (MailBoxVO)boxDAO.select(formData).getVO();
	    		userBoxCnt = boxVO.getReadCnt();
	    		exceptBoxList.add( boxVO.getMailBoxId() );
	    		
	    	} else if ("ETC".equals(_sectionVO.getMailSctnOpt()) && isImport) {
	    		formData.setObject("userid", user.getUserId());
	    		formData.setObject("exceptBoxList", exceptBoxList);
	    		SQLData boxCnt = boxDAO.queryMailCnt(formData);
	    		leastImptCnt = boxCnt.getLong("importcnt", 0) - boxCnt.getLong("importunreadcnt", 0);
	    	}
	    }
	    
	    svrData.setObject("sctnVOs",         sctnVOs)
	           .setObject("inboxCnt",        inboxCnt)
	           .setObject("userBoxCnt",      userBoxCnt)
	           .setObject("leastImptCnt",    leastImptCnt)
	           .setObject("isImportUnread",  isImportUnread)
	           .setObject("isImport",        isImport)
	           .setObject("isUnread",        isUnread);
	}
	
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 구분설정 탭에 따른 표시할 메일을 검색한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listRcvSctnPartMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		SysBroker                   sysBroker  = SysBrokerFactory.getBroker();
		MailQueryDAO                mailDAO = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
		MailUserSectionDAO       sectionDAO = (MailUserSectionDAO) DAOFactory.getDAO(MailUserSectionDAO.class);
		
		formData.setObject("srchUserId", user.getUserId());
					
	    String mailSctnOpt = formData.getString("mailsctnopt");
	    String mailBoxId   = formData.getString("mailboxid");
	    
	    if ( mailSctnOpt.equals("IMPTNOTREAD") ) {
	    	List<String> existBoxs = new ArrayList<String>();
	    	existBoxs.add("SPAMBOX");
			existBoxs.add("TRASHBOX");
			existBoxs.add("TEMPBOX");
			
			formData.setObject("existBoxs", existBoxs);
			formData.setObject("srchMailBoxId", "");
			formData.setObject("srchImportMailYn", true);
			formData.setObject("srchOnlyUnreadMailYn", true);
			
	    } else if ( mailSctnOpt.equals("IMPT") ) {
	    	List<String> existBoxs = new ArrayList<String>();
	    	existBoxs.add("SPAMBOX");
			existBoxs.add("TRASHBOX");
			existBoxs.add("TEMPBOX");
			
			formData.setObject("existBoxs", existBoxs);
			formData.setObject("srchMailBoxId", "");
			formData.setObject("srchImportMailYn", true);
			
		} else if ( mailSctnOpt.equals("NOTREAD") ) {
	    	List<String> existBoxs = new ArrayList<String>();
	    	existBoxs.add("SPAMBOX");
			existBoxs.add("TRASHBOX");
			existBoxs.add("TEMPBOX");
			
			formData.setObject("existBoxs", existBoxs);
			formData.setObject("srchMailBoxId", "");
			formData.setObject("srchOnlyUnreadMailYn", true);
			
		} else if ( mailSctnOpt.equals("INBOX") ) {
			formData.setObject("srchMailBoxId", "INBOX");
			
		} else if ( mailSctnOpt.equals("USERMBOX") ) {
			formData.setObject("srchMailBoxId", mailBoxId);
		
		} else {
			formData.setObject("srchMailBoxId", "");
			
			List<MailUserSectionVO> sctnVOs = null;
			List<String> existSctnOpts = new ArrayList<String>();
			List<String> existBoxs     = new ArrayList<String>();
			
			if ( getRequest().getAttribute("sctnVOs") != null ) {
				
				sctnVOs = (List<MailUserSectionVO>)getRequest().getAttribute("sctnVOs");
				
			} else {
				MailUserSectionVO sectionVO = new MailUserSectionVO();
			    
			    sectionVO.setUserId(user.getUserId());
			    sectionVO.setUseYn("Y");
				sctnVOs = sectionDAO.query(sectionVO).getVOList();
			}
			
			for (MailUserSectionVO sectionVO : sctnVOs) {
				 if ( "INBOX".equals(sectionVO.getMailSctnOpt()) ) {
					 existBoxs.add("INBOX");
					   
				 } else if ( "USERMBOX".equals(sectionVO.getMailSctnOpt()) ) {
					 existBoxs.add(sectionVO.getMailBoxId());
					   
				 } else if ( "ETC".equals(sectionVO.getMailSctnOpt()) ) {
					 
				 } else {
					 existSctnOpts.add(sectionVO.getMailSctnOpt());
				 }
			}
			
			formData.setObject("existSctnOpts", existSctnOpts);
			formData.setObject("existBoxs",     existBoxs);
		}
		
		SQLData mailList = null;
		if ( formData.getBoolean("queryBefNext") ) {
			mailList = mailDAO.queryMail( formData, "queryBefNext" );
			
			formData.setObject("mailList", mailList);
			
			return;
		}
		
		mailList    = mailDAO.queryMail( formData );
		
		List<CodeVO> mailSctnMaxCdVoList = null;
		if ( getRequest().getAttribute("MAIL_SCTN_MAX") != null ) {
			mailSctnMaxCdVoList = (List<CodeVO>)getRequest().getAttribute("MAIL_SCTN_MAX");
		} else {
			mailSctnMaxCdVoList = sysBroker.getCdList("MAIL_SCTN_MAX");
			getRequest().setAttribute("MAIL_SCTN_MAX", mailSctnMaxCdVoList);
		}
		
		MailUserConfigVO userConfigVO = MailUserConfigService.getMailUserConfig(user.getUserId());
		
		svrData.setObject("mailList",   mailList)
		       .setObject("mailSctnMaxCdVoList",   mailSctnMaxCdVoList)
		       .setObject("userConfigVO", userConfigVO);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일을 다른 메일함으로 이동한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	
	public void moveMail(FormData formData, SvrData svrData, SessionUser user) throws ScriptException, BusinessException
	{
		if ( formData.isValidTransaction() ) {
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			String scriptAlert = "";
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			String orgMailBoxId = formData.getString("srchMailBoxId");
			String mailBoxId = formData.getString("moveMailBoxId");
			String actionMode = formData.getString("actionMode");
			String selMode = formData.getString("selMode");
			String moveMode = formData.getString("moveMode");
			
			String rstMsgId = MailBoxLinkMgr.getInstance().moveCopyMulitiMailBoxLink(user.getUserId(), mailJsonList, orgMailBoxId, mailBoxId, selMode, actionMode);
			
			if ( !StringUtils.isEmpty(rstMsgId) ) {
				scriptAlert = "alert('" + MessageServiceManager.getInstance().getValue(rstMsgId, user.getLocale()) + "');";
				throw new ScriptException(scriptAlert);
			}
			
			if ( "CONTINUE".equals(moveMode) ) {
				procAddFilter(selMode, orgMailBoxId, mailJsonList, user.getUserId(), mailBoxId);
			}
			
			CWGwMailMgr.getInstance().procRefreshMailBox(orgMailBoxId + "^|^" + mailBoxId, user.getUserId());
		}
	}
	
	private void procAddFilter(String selMode, String orgMailBoxId, List<JSONObject> mailIdList, String userId, String mailBoxId) throws BusinessException {
		MailBoxLinkQueryDAO boxLinkDAO = (MailBoxLinkQueryDAO)DAOFactory.getDAO(MailBoxLinkQueryDAO.class);
		
		List<String> sendUser = new ArrayList<String>();	
		
		if("ALL".equals(selMode)){
			
			FormData param = new FormData();
			param.setObject("mailBoxId", orgMailBoxId)
					 .setObject("userId", userId)
					 .setObject("isAll", "Y");
		
			SQLData sqlData = boxLinkDAO.selectMailSendOutTypeUserId ( param );
			
			int len = sqlData.getTotalCount();
			
			for( int i = 0; i < len; i++ ) {
				
				String sender = sqlData.getString(i, "sender");
				
				int nStartPosition = sender.indexOf("<");
				int nEndPosition = sender.indexOf(">");
				if (nStartPosition > -1 && nEndPosition > -1 && nStartPosition < nEndPosition) {
					sender = sender.substring(nStartPosition + 1, nEndPosition);
				}
				if ( !sendUser.contains ( sender ) ) {
					sendUser.add ( sender );
				}
			}
		}else {
			for(int i = 0; i < mailIdList.size(); i++){
				
				String sender = mailIdList.get(i).optString("sender", "");
				
				int nStartPosition = sender.indexOf("<");
				int nEndPosition = sender.indexOf(">");
				
				if (nStartPosition > -1 && nEndPosition > -1 && nStartPosition < nEndPosition) {
					sender = sender.substring(nStartPosition + 1, nEndPosition);
				}
				
				if ( !sendUser.contains ( sender ) ) {
					sendUser.add ( sender );
				}
			}
		}
		
		MailFilterService.addFilter(sendUser, "SENDER", "CONTAINS", userId, mailBoxId);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 스팸메일을 스팸함으로 이동한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void procSpamMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		if ( formData.isValidTransaction() ) {
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			String orgMailBoxId = formData.getString("srchMailBoxId");
			String selMode = formData.getString("selMode");
			
			List<String> addEmailList = new ArrayList<String>();
			for(int i = 0; mailJsonList != null && i < mailJsonList.size(); i++){
				if(mailJsonList.get(i).optString("replyTo", "").indexOf("@") > 0){
					addEmailList.add(mailJsonList.get(i).optString("replyTo", ""));
				}
			}
			
			if(addEmailList != null){
				MailSpamService.delSpamList(user.getUserId(), "EMAIL", addEmailList);
				MailSpamService.addSpamList(user.getUserId(), "EMAIL", addEmailList);
			}
			
			MailBoxLinkMgr.getInstance().moveCopyMulitiMailBoxLink(user.getUserId(), mailJsonList, orgMailBoxId, "SPAMBOX", selMode, "MOVE");
			
			CWGwMailMgr.getInstance().procRefreshMailBox ( mailJsonList, "mailBoxId", user.getUserId() );
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 스팸메일을 원래의 메일함으로 이동한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void procRlsSpamMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		if ( formData.isValidTransaction() ) {
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			
			List<String> addEmailList = new ArrayList<String>();
			for(int i = 0; mailJsonList != null && i < mailJsonList.size(); i++){
				if(mailJsonList.get(i).optString("replyTo", "").indexOf("@") > 0){
					addEmailList.add(mailJsonList.get(i).optString("replyTo", ""));
				}
			}
			
			if(addEmailList != null){
				MailSpamService.delSpamList(user.getUserId(), "EMAIL", addEmailList);
			}
			
			MailBoxLinkMgr.getInstance().moveMultiOriginMailBoxLink(user.getUserId(), mailJsonList);
			
			CWGwMailMgr.getInstance().procRefreshMailBox ( mailJsonList, "orgMailBoxId", user.getUserId() );
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 조회된 메일의 상제정보를 조회한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void viewMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException
	{
		MailQueryDAO        mailDAO     = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
		formData.setObject("srchUserId", user.getUserId());
		formData.setObject("userId",user.getUserId());
		String mailId 	   = formData.getString("mailId");
		String menuGbn     = formData.getString("menuGbn"); 
		String mailBoxId   = formData.getString("mailBoxId");
		
		MailVO mailVO               = MailMgr.getInstance().makeMailVO(mailId, user.getUserId(), mailBoxId, user.getLocale(), formData.getString("srchTimeZone"), "Y", "BOOK".equals(menuGbn));
		
		if ( mailVO != null && mailVO.getBoxLinkId() != null) {
			MailSendInfoVO mailSendInfoVO = mailVO.getSendInfo();
			
			List<MailRcvInfoVO> mailRcvToVO = mailVO.getToRcvList();
			List<MailRcvInfoVO> mailRcvCcVO = mailVO.getCcRcvList();
			List<MailRcvInfoVO> mailRcvBccVO = mailVO.getBccRcvList();
			List<MailRcvListVO>   rcvListVO = mailVO.getRcvList();
			
			String    mailContent  = mailVO.getContent();
			
			// 메일 설정
		    MailUserConfigVO userConfigVO = MailUserConfigService.getMailUserConfig(user.getUserId());
		    
		    SQLData prevNextData = new SQLData();
		    
		    if ( "SECTION".equals(formData.getString("menuGbn")) ) {
		    	String listFormJsonData = formData.getString("listFormJsonData");
		    	
		    	if( !StringUtils.isEmpty(listFormJsonData) ) {
			    	JSONObject jsonObj = new JSONObject(listFormJsonData);
		    	
			    	FormData sctnFormData = new FormData();
			    	
			    	Iterator itr = jsonObj.keys();
			    	
			    	while ( itr.hasNext() ) {
			    		String key = (String)itr.next();
			    		
			    		Object val = jsonObj.get(key);
			    		
			    		sctnFormData.setObject(key, val);
			    	}
			    	
			    	sctnFormData.setObject("mailId",    formData.getString("mailId"));
			    	sctnFormData.setObject("mailBoxId", formData.getString("mailBoxId"));
			    	sctnFormData.setObject("srchPosition", formData.getString("srchPosition"));
			    	
			    	sctnFormData.setObject("queryBefNext", true);
			    	
			    	listRcvSctnPartMail ( sctnFormData, svrData, user );
			    	
			    	prevNextData = (SQLData)sctnFormData.getObject("maillist");
		    	}
		    	
		    } else if ( "SEARCH".equals(formData.getString("menuGbn")) ) {
		    	
		    	FormData srchFormData = new FormData();
		    	srchFormData.setMap(formData.getMap());
		    	
		    	MailMgr.getInstance().makeSearchFormData(srchFormData, user);
		    	
		    	prevNextData = mailDAO.querySearchMail(srchFormData, "queryBefNext");
		    	
		    } else {
		    	prevNextData = mailDAO.queryMail(formData,  "queryBefNext" );
		    }
		    
		    if ( !StringUtils.isEmpty(mailVO.getReadYn()) && mailVO.getReadYn().equals("N") && formData.isValidTransaction() ) {
		    	String chkId = "{\"mailId\":\"" + mailVO.getMailId() + "\",\"imptYn\":\"" + mailVO.getImptYn() + "\",\"readYn\":\"" + mailVO.getReadYn() +"\"}";
		    	
		    	MailMgr.getInstance().procReadMailDet( user.getUserId(), Arrays.asList(chkId) );
		    	
		    	// 공유쪽지일 경우 등록한 개인의 읽음 처리도 한다.
		    	if ( "Y".equals(mailVO.getShareYn()) ) {
		    		MailMgr.getInstance().procShareReadMail(user.getUserId(), mailVO.getShareBoxLinkId(), mailVO.getMailId());
		    	}
		    	
		    	if ( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAILRCVCONFIRM") ) {
		    		if ( !StringUtils.isEmpty(mailVO.getEtcParam1()) ) {
			    		JSONObject json = new JSONObject(mailVO.getEtcParam1());
			    		boolean isSyncMail = json.getBoolean("isSyncMail");
			    		
			    		if ( isSyncMail && mailVO.getSendInfo() != null && !"System".equals(mailVO.getSendInfo().getSendUserId()) ) {
			    			SyncMAILRCVCONFIRMProcess.addSyncModule(mailVO, "ADD", new SyncHashMap(), user);
			    		}
		    		}
		    	}
		    	
		    }
		    
		    formData.resetTransactionTokenKey();
			
			svrData.setObject("mailVO",        mailVO)
			       .setObject("userConfigVO",  userConfigVO)
			       .setObject("mailSendInfoVO", mailSendInfoVO)
			       .setObject("mailRcvToVO",   mailRcvToVO)
			       .setObject("mailRcvCcVO",   mailRcvCcVO)
			       .setObject("mailRcvBccVO",   mailRcvBccVO)
			       .setObject("rcvListVO",     rcvListVO)
			       .setObject("mailContent",   mailContent)
			       .setObject("prevNextData",  prevNextData);
		} else {
			formData.setObject("nextpage", "/mail/mailViewError.jsp");
		}
		
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일에 첨부된 파일에 대한 용량이 기준을 초과하는 경우 해당 사용자의 다운로드 공유시간 지정
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void viewMailAttach(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		ACLBroker          aclBroker       = ACLBrokerFactory.getBroker();
		String strDownClosingDate = "";
		
		if("Y".equals(formData.getString ( "largeYn"))){
			ComConfigVO comConfigVO = aclBroker.getCompanyConfig(user.getCompanyId());
			
			strDownClosingDate = DateUtils.getStrDate(DateUtils.getAddDate(DateUtils.getDate(formData.getString ( "sendDate" ), "yyyyMMddHHmmss"), comConfigVO.getlMailRpstnPeriod(), 0, 0, 0), "yyyy.MM.dd");
		}
		
		svrData.setObject ( "downClosingDate", strDownClosingDate );
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일의 중요 여부를 변경하고 사용자 중요 메일 개수를 추가 / 삭제한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void editImptMailYnAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		MailStatusDAO    mailDAO     = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
		MailUseSizeDAO   sizeDAO     = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
        
		int updCnt = mailDAO.updImptYn(formData.getString("mailId"), user.getUserId(),   formData.getString("imptYn"));
		String rtnStr = null;
		
		if( updCnt > 0 ) {
			String readYn    = formData.getString("readYn");
			
			MailUseSizeVO sizeVO = new MailUseSizeVO();
			sizeVO.setUserId(user.getUserId());
			
			if ( formData.getString("imptYn").equals("Y") ) {
				sizeVO.setImportCnt(1);
				
			   if ( readYn.equals("N") ) {
				   sizeVO.setImportUnreadCnt(1);
			   }
			} else if ( formData.getString("imptYn").equals("N") ) {
				sizeVO.setImportCnt(-1);
				
				if ( readYn.equals("N") ) {
					   sizeVO.setImportUnreadCnt(-1);
				}
			}
			
			sizeDAO.updateBatchMailImpCnt(sizeVO);
		}
		
		rtnStr = JSONObject.makeJSONString("updCnt", String.valueOf(updCnt));
		svrData.setObject("ajax_result_data", rtnStr);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일쓰기 폼을 호출한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void writeMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, CloneNotSupportedException, JSONException
	{
		SysBroker        sysBroker    = SysBrokerFactory.getBroker();
		ACLBroker        aclBroker    = ACLBrokerFactory.getBroker();
		
		String           userId       = user.getUserId();
		
		MailVO           mailVO       = makeWriteMailVO(formData, user);
		MailSignatureVO defaultSignature = MailSignatureService.getDefaultSign(user.getUserId());
		
		List<MailSignatureVO> signatureList =  MailSignatureService.getSignatureList(userId,user.getCompanyId());
		List<CodeVO>     encodingList = sysBroker.getCdList("MAIL_ENCODING");
		List<CodeVO>     timezoneList = sysBroker.getCdList("TIMEZONE");
		List<MailPop3VO> smtpList     = MailPop3Service.getSmtpList(userId);
		MailSendHistManager sendHistMng = new MailSendHistManager();
		SQLData sendHistory = sendHistMng.getSendHistory(userId);
		
		UserConfigVO     userConfig   = aclBroker.getUserConfig(userId);
		int              attachCap    = userConfig.getAttachCapacity();
		
		MailUserConfigVO  userConfigVO = MailUserConfigService.getMailUserConfig(user.getUserId());
		ComConfigVO      comConfigVO  = aclBroker.getCompanyConfig(user.getCompanyId());
		boolean          isOverAllow = "Y".equals(comConfigVO.getlMailUseYn());
		UserVO          userData = aclBroker.getUserInfo(user.getUserId(), user.getLocale());
		
		svrData.setObject("mailVO", mailVO)
		       .setObject("sendInfoVO", mailVO.getSendInfo())
		       .setObject("encodingList", encodingList)
		       .setObject("timezoneList", timezoneList)
		       .setObject("smtpList", smtpList)
		       .setObject("sendHistory", sendHistory)
		       .setObject("signatureList", signatureList)
		       .setObject("attachCap", attachCap)
		       .setObject("isOverAllow", isOverAllow)
		       .setObject("defaultSignature", defaultSignature)
		       .setObject("userConfigInfo", userConfigVO)
		       .setObject("userData",userData);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일쓰기 종류에 따라 메일을 생성한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param user 사용자세션
	 * @return MailVO 메일쓰기에 필요한 데이터가 담긴 MAIL-VO
	 */
	private MailVO makeWriteMailVO(FormData formData, SessionUser user) throws BusinessException, CloneNotSupportedException, JSONException{
		
		String         writeMailGbn = formData.getString("writeMailGbn");
		MailVO         mailVO       = new MailVO();

		if ( !"NEW".equals(writeMailGbn) ) {
			if ( "RE".equals(writeMailGbn) ) { 							// 답장 이거나
				String mailId        = formData.getString("mailId");
				String mailBoxId     = formData.getString("mailBoxId");
				if ( !StringUtils.isEmpty(mailId) ) {
					MailVO orgMailVO = MailMgr.getInstance().makeMailVO(mailId, "", mailBoxId, user.getLocale(), formData.getString("srchTimeZone"), "Y");
					orgMailVO.setMobile ( formData.getBoolean ( "isMobile", false ) );
					
					mailVO.setTitle(new StringBuilder("[RE]").append(orgMailVO.getTitle()).toString());
					mailVO.setContent(MailMgr.getInstance().makeReplyContent(orgMailVO, writeMailGbn, formData.getLocale(), user.getUserId()));
					MailMgr.getInstance().makeImageCopyData(mailVO,  mailId);
					
					List<MailRcvInfoVO> toRcvList = new ArrayList<MailRcvInfoVO>();
					MailRcvInfoVO defaultRcvInfo = new MailRcvInfoVO();
					if(!StringUtils.isEmpty(orgMailVO.getSendLoginId()))
						defaultRcvInfo.setRcvId(orgMailVO.getSendLoginId());
					else
						defaultRcvInfo.setRcvId(StringUtils.isEmpty(orgMailVO.getReplyTo()) ? orgMailVO.getSendInfo().getSender() : orgMailVO.getReplyTo());
					defaultRcvInfo.setRcvName(orgMailVO.getSendInfo().getSendUserName());
					defaultRcvInfo.setRcvIdType("EMAIL");
					toRcvList.add(defaultRcvInfo);
					mailVO.setToRcvList(toRcvList);
				}
			} else if ( "ALLRE".equals(writeMailGbn) ) { 				// 전체답장 이거나
				String mailId        = formData.getString("mailId");
				String mailBoxId = formData.getString("mailBoxId");
				if ( !StringUtils.isEmpty(mailId) ) {
					MailVO orgMailVO = MailMgr.getInstance().makeMailVO(mailId, "", mailBoxId, user.getLocale(), formData.getString("srchTimeZone"), "Y");
					orgMailVO.setMobile ( formData.getBoolean ( "isMobile", false ) );
					
					mailVO.setTitle(new StringBuilder("[RE]").append(orgMailVO.getTitle()).toString());
					mailVO.setContent(MailMgr.getInstance().makeReplyContent(orgMailVO, writeMailGbn, formData.getLocale(), user.getUserId()));
					MailMgr.getInstance().makeImageCopyData(mailVO, mailId);
					
					List<MailRcvInfoVO> toRcvList = new ArrayList<MailRcvInfoVO>();
					List<MailRcvInfoVO> ccRcvList = new ArrayList<MailRcvInfoVO>();
					
					if(orgMailVO.getSendLoginId() == null || !orgMailVO.getSendLoginId().equals(user.getLoginId())) {
						MailRcvInfoVO defaultRcvInfo = new MailRcvInfoVO();
						if(!StringUtils.isEmpty(orgMailVO.getSendLoginId()))
							defaultRcvInfo.setRcvId(orgMailVO.getSendLoginId());
						else
							defaultRcvInfo.setRcvId(StringUtils.isEmpty(orgMailVO.getReplyTo()) ? orgMailVO.getSendInfo().getSender() : orgMailVO.getReplyTo());
						defaultRcvInfo.setRcvName(orgMailVO.getSendInfo().getSendUserName());
						defaultRcvInfo.setRcvIdType("EMAIL");
						toRcvList.add(defaultRcvInfo);
					}
					
					if(StringUtils.isEmpty(orgMailVO.getBoxLinkEmlHeaderId()) || !orgMailVO.getSendInfo().getIndividualSendYn().equals("Y")) {
						List<MailRcvInfoVO> rcvToVO = orgMailVO.getToRcvList();
						MailRcvInfoVO      rcvInfo   = null;
						List<MailPop3VO> pop3List = MailBrokerFactory.getBroker().getPop3List(user.getUserId());
						for(int i=0; rcvToVO!=null && i<rcvToVO.size(); i++) {
							rcvInfo = rcvToVO.get(i);
							if(rcvInfo.getRcvId() == null || !rcvInfo.getRcvId().equals(user.getUserId())){
								boolean myExMailExist = isContainMyExMail(pop3List, rcvInfo.getRcvId());
								if(myExMailExist == false) {	// 받는메일 목록에 나의 외부메일주소가 없다면
									toRcvList.add(rcvInfo);
								}
							}
						}
						List<MailRcvInfoVO> rcvCcVO = orgMailVO.getCcRcvList();
						for(int i=0; rcvCcVO!=null && i<rcvCcVO.size(); i++) {
							rcvInfo = rcvCcVO.get(i);
							if(rcvInfo.getRcvId() == null || !rcvInfo.getRcvId().equals(user.getUserId())){
								boolean myExMailExist = isContainMyExMail(pop3List, rcvInfo.getRcvId());
								if(myExMailExist == false) {
									ccRcvList.add(rcvInfo);
								}
							}
						}
					}
					mailVO.setToRcvList(toRcvList);
					mailVO.setCcRcvList(ccRcvList);
				}
			} else if ( "FW".equals(writeMailGbn) ) { 					// 전달 이거나
				String mailId        = formData.getString("mailId");
				String mailBoxId     = formData.getString("mailBoxId");
				if ( !StringUtils.isEmpty(mailId) ) {
					MailVO orgMailVO = MailMgr.getInstance().makeMailVO(mailId, user.getUserId(), mailBoxId, user.getLocale(), formData.getString("srchTimeZone"), "Y");
					orgMailVO.setMobile ( formData.getBoolean ( "isMobile", false ) );
					
					mailVO.setTitle(new StringBuilder("[FW]").append(orgMailVO.getTitle()).toString());
					mailVO.setContent(MailMgr.getInstance().makeReplyContent(orgMailVO, writeMailGbn, formData.getLocale(), user.getUserId()));
					MailMgr.getInstance().makeImageCopyData(mailVO,  mailId);
					
					if ( !"Y".equals(orgMailVO.getLargeYn()) ) {
						mailVO.setOrgMailId(mailId);
					}
				}
			} else if ( "TEMP".equals(writeMailGbn) ) {					// 임시보관함
				String mailId        = formData.getString("mailId");
				String mailBoxId     = formData.getString("mailBoxId");
				if ( !StringUtils.isEmpty(mailId) ) {
					MailVO orgMailVO = MailMgr.getInstance().makeMailVO(mailId, "", mailBoxId, user.getLocale(), formData.getString("srchTimeZone"), "Y");
					orgMailVO.setMobile ( formData.getBoolean ( "isMobile", false ) );
					
					mailVO = (MailVO)orgMailVO.clone();
					mailVO.setContent(orgMailVO.getContent());
					MailMgr.getInstance().makeImageCopyData(mailVO, mailId);
					mailVO.setOrgMailId(mailId);
				}
			} else if ( "LEGACY".equals(writeMailGbn) ) { // 전자결재에서 알림으로 넘어 온건이거나

			} else if ( "XCLICK".equals(writeMailGbn) ) { // 전자결재에서 넘어 온건이거나
				String		mailOption     = formData.getString("mailOption");
				JSONObject json 		   = new JSONObject(mailOption);
				
				String content    		   = json.getString("addContent");					// 상신의견
				String filePath    		   = json.getString("contentPath");
				
				if(!StringUtils.isEmpty(filePath) && MailAbsntReplyFacade.isUnderDir(ConstantsManager.getTempDir(), filePath))	// 본문파일은 임시폴더 안의 것만 읽는다
					content += new StringBuilder("<br/>").append(FileUtils.getFileContent(filePath)).toString(); 			// 본문
				
				if(!StringUtils.isEmpty(json.getString("contentFileId")))
					content += new StringBuilder("<br/>").append(XFileAgent.getFileContent(json.getString("contentFileId"))).toString(); 	
				
				formData.setObject ( "to", json.getString ( "to" ) );
				mailVO.setTitle ( StringUtils.replace(json.getString ( "title" ), "\u000e", "&") );
				mailVO.setContent(content);
				mailVO.setOrgMailId(json.getString ( "refId" ));
				
				MailMgr.getInstance().makeImageCopyData(mailVO,  json.getString ( "refId" ));	
			}
		}
		return mailVO;
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일을 삭제한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void delMultiMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException, JSONException
	{
		JSONObject jo = null;
		
		if ( formData.isValidTransaction() ) {
			jo = new JSONObject();
			
		    String selMode      = formData.getString("selMode");
			String orgMailBoxId = formData.getString("srchMailBoxId");
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			
			if ( "MYBOX".equals(orgMailBoxId) || StringUtils.isEmpty(orgMailBoxId) ) {
				Map<String, List<JSONObject>> tgtMailBox = new HashMap<String, List<JSONObject>>();
				
				int mailJsonCnt = mailJsonList.size();
				String tgtMailBoxId;
				for (int i = 0; i < mailJsonCnt; i++) {
					List<JSONObject> jsonList = tgtMailBox.get(mailJsonList.get(i).get("mailBoxId"));
					if ( jsonList == null ) {
						jsonList = new ArrayList<JSONObject>();
						jsonList.add(mailJsonList.get(i));
						
						tgtMailBox.put((String)mailJsonList.get(i).get("mailBoxId"), jsonList);
					} else {
						jsonList.add(mailJsonList.get(i));
					}
				}
				
				for ( Iterator<String> keys = tgtMailBox.keySet().iterator(); keys.hasNext(); ) {
					tgtMailBoxId = keys.next();
					MailMgr.getInstance().procMultiDelMail( user.getUserId(), selMode, tgtMailBox.get(tgtMailBoxId), tgtMailBoxId);
				}
			} else {
				MailMgr.getInstance().procMultiDelMail( user.getUserId(), selMode, mailJsonList, orgMailBoxId );
			}
			
			CWGwMailMgr.getInstance().procRefreshMailBox ( mailJsonList, "mailBoxId", user.getUserId() );
			
			jo.put("result", "success");
			svrData.setObject("ajax_result_data", jo.toString());
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일을 임시삭제(삭제함으로 이동)한다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void trashMoveMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		if ( formData.isValidTransaction() ) {
			String orgMailBoxId = formData.getString("srchMailBoxId");
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			String selMode = formData.getString("selMode");
			
			MailBoxLinkMgr.getInstance().moveCopyMulitiMailBoxLink(user.getUserId(), mailJsonList, orgMailBoxId, "TRASHBOX", selMode, "MOVE");
			
			CWGwMailMgr.getInstance().procRefreshMailBox ( mailJsonList, "mailBoxId", user.getUserId() );
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 이메일을 다운받습니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void pcSaveMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, UnsupportedEncodingException
	{
		List<MailFileMetaVO> fileList = MailBackUpService.getBackupList ( formData, user );
		
	    String strClient = getRequest().getHeader("user-agent"), fileName = "";
	    
	    if ( !StringUtils.isEmpty( formData.getString("mymailboxname") ) ) {
		    
		    if ((strClient.indexOf("MSIE") > -1) || (strClient.indexOf("Trident") > -1)) {
		      fileName = URLEncoder.encode( formData.getString("mymailboxname"), "UTF-8").replace("+", "%20");
		    } else if ((strClient.indexOf("Firefox") > -1) || (strClient.indexOf("Chrome") > -1)) {
		      fileName = MimeUtility.encodeText(formData.getString("mymailboxname"), "UTF8", "B");
		    } else {
		      fileName = new String( formData.getString("mymailboxname").getBytes("utf-8"), "8859_1");
		    }
		    
		    fileName += "_";
	    }
	    
		svrData.setObject ( "fileList", fileList );
		svrData.setObject ( "fileName", fileName + "MailBackup" + DateUtils.getStrDate(new Date(), "yyyy-MM-dd") + ".zip" );
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 기존의 메일 목록의 새로 갱신합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listSearchMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
	    SQLData mailList = new SQLData();
	    
	    mailList    = getSearchMailList(formData, user);
	    
	    MailUserConfigVO  userConfigVO = MailUserConfigService.getMailUserConfig(user.getUserId());
	    
	    svrData.setObject("mailList",   mailList)
	           .setObject("userConfigVO", userConfigVO);
	}
	
	private SQLData getSearchMailList( FormData formData, SessionUser user ) throws BusinessException {
		MailQueryDAO       queryDAO   = (MailQueryDAO)DAOFactory.getDAO(MailQueryDAO.class);
		
		MailMgr.getInstance().makeSearchFormData ( formData, user );
		
		return queryDAO.querySearchMail(formData);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일함 트리를 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listMailBoxTreeData(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		String myBoxOnly  = formData.getString("myBoxOnly", "Y");
	    formData.setObject ( "myBoxOnly", "Y".equals ( myBoxOnly ) );
	    
	    List<TreeData> mailBoxList =  MailBoxService.getMailBoxList(formData, user, "Y");
	    
	    svrData.setObject("mailBoxList",   mailBoxList)
	           .setObject("treedataList",  mailBoxList);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 통합 검색의 기본 조건을 설정합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listMailSearchForm(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException
	{
		String          companyId           = user.getCompanyId();
		SysBroker        sysBroker    = SysBrokerFactory.getBroker();
		
		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("MAILSEARCHLIST", user.getLocale ());
		SrchPeriodVO   srchPeriodVO  = sysBroker.getSrchPeriod("/mail/div/mailSearchListDiv.jsp", "*", companyId);
		
		if(srchStartDate.isEmpty() || srchEndDate.isEmpty()) {
			formData.setObject("srchStartDate", srchPeriodVO.getFromDate())
							.setObject("srchEndDate", srchPeriodVO.getToDate())
							.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
		}
		
		svrData.setObject("srchTargetList", srchTargetList);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 미리보기 정보를 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void previewMailDataAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		MailQueryDAO  mailDAO   =  (MailQueryDAO) DAOFactory.getDAO(MailQueryDAO.class);
		String previewContent = "";
		String contentFileId = "";
		List<FileMetaVO> fileList = null;
		
		SQLData mailDet = mailDAO.selectSimpleMail ( formData );
		MailSimpleContentVO mailVO = (MailSimpleContentVO)mailDet.getVO();
		
		if ( mailVO != null ) {
			
			previewContent = mailVO.getSimpleContent();
			contentFileId  = mailVO.getContentFileId();
			fileList = XFileAgent.getFileList (formData.getString ( "srchMailId" ), "Y", "ATTACH");
		}
		
		svrData.setObject("fileList", fileList)
		       .setObject("previewContent", previewContent);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일 용량, 할당량 등을 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void viewMailUseCap(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		MailUseSizeDAO   mailUseDAO = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
		
		float  totCap        = mailUseDAO.selectMailTotCap(user.getUserId());
		float  useCap        = mailUseDAO.selectMailUseCap(user.getUserId());
		
		if ( "Y".equals(formData.getString("setUserMailCnt")) ) {
			XClickTransaction xt = null;
			
			try {
				xt = TransactionFactory.getTransaction();
				xt.begin();
				XClickContext.setTransaction(xt);
				
				MailBoxDAO boxDAO = (MailBoxDAO)DAOFactory.getDAO(MailBoxDAO.class);
				
				formData.setObject("userid", user.getUserId());
				
				boxDAO.resetUserMailCnt(formData);
				
				xt.commit();
			} catch ( Exception e ) {
				if (xt != null) xt.rollback();
			} finally {
				if (xt != null) XClickContext.remove(xt);
			}
		}
		
		svrData.setObject("totCap", String.valueOf(totCap))
		       .setObject("useCap", String.valueOf(useCap));
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 사용자의 모든 주소록을 간략리스트로 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listSimpleAddrAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException{
		MailRcvInfoDAO   rcvDAO = (MailRcvInfoDAO)DAOFactory.getDAO(MailRcvInfoDAO.class);
		
		formData.setObject ( "userid", user.getUserId() );
		formData.setObject ( "companyid", user.getCompanyId() );
		
		String keyword  = formData.getString ( "keyword" );
		String orgBoundary = ConfigServiceManager.getInstance().getValue ( "xclick-system",  "//system/mail/org-boundary" );
		formData.setObject ( "orgBoundary", orgBoundary );
		
		SQLData sqldata = rcvDAO.queryRcvSearch(formData);
		
		String jsonString = makeSimpleAddrList(sqldata, keyword);
		
		svrData.setObject ( "ajax_result_data", jsonString );
	}
	
	private String makeSimpleAddrList(SQLData sqldata, String keyword) throws BusinessException, JSONException{
		JSONArray ja = new JSONArray();
		
		for ( int i = 0; i < sqldata.getRowCount(); i++ ) {
			String srcType = sqldata.getString(i, "srctype", "");
			String id      = sqldata.getString(i, "id", "");
			String name    = sqldata.getString(i, "name", "");
			String etcname    = sqldata.getString(i, "etcname", "");
			String companyName    = sqldata.getString(i, "companyname", "");
			
			JSONObject jo = new JSONObject();
			
			String valTxt = "";
			String srchTxt = "";
			String nameTxt = "";
			String iconName = "org_folder.png";
			if ( "HIST".equals(srcType) ) {
				nameTxt = id.replace("<", "&lt;");
				nameTxt = nameTxt.replace(">", "&gt;");
				valTxt = id;
				srchTxt = id;
				iconName = "org_comm.png";
			} else if ( "TITLE".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;";
				valTxt = "*" + name + "&lt;" + id + "&gt;";
				srchTxt = name;
				iconName = "org_title.png";
			} else if ( "USER".equals(srcType) ) {
				if ( !StringUtils.isEmpty(id) ) {
					nameTxt = name + etcname + "&lt;" + id + "&gt;";
					valTxt = name + "<" +id+ ">";
				} else {
					nameTxt = name;
					valTxt = name;
				}
				srchTxt = name;
				iconName = "org_user.png";
			} else if ( "USEREMAIL".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;";
				valTxt = name + "<" +id+ ">";
				srchTxt = id;
				iconName = "org_user.png";
			} else if ( "DEPT".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;" + " - " + companyName;
				valTxt = "#" + etcname + "<" + id + ">";
				srchTxt = name;
				iconName = "org_folder.png";
			} else if ( "MYADDR".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;";
				valTxt = name + "<" + id + ">";
				iconName = "org_myaddr.png";
			} else if ( "ADDR".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;";
				valTxt = name + "<" + id + ">";
				srchTxt = name;
				iconName = "org_addr.png";
			} else if ( "ADDRFOLDER".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;";
				valTxt = "$" + name + "<" + id + ">";
				srchTxt = name;
				iconName = "org_addr.png";
			} else if ( "ROLE".equals(srcType) ) {
				nameTxt = name + "&lt;" + id + "&gt;";
				valTxt = "!" + name + "<" + id + ">";
				srchTxt = name;
				iconName = "org_addr.png";
			}
			
			jo.put("val", valTxt);
			jo.put("name",nameTxt.replaceFirst(Pattern.quote(keyword),"<span class='b'>"+Matcher.quoteReplacement(keyword)+"</span>"));
			jo.put("icon",iconName);
			jo.put("srchTxt",srchTxt);
			
			ja.put(jo);
		}		
		
	    return ja.toString();
    }
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일의 중요도를 설정합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void editMultiImptMailYnAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		if ( formData.isValidTransaction() ) {
			MailStatusDAO    statusDAO = (MailStatusDAO)DAOFactory.getDAO(MailStatusDAO.class);
			MailUseSizeDAO   sizeDAO   = (MailUseSizeDAO)DAOFactory.getDAO(MailUseSizeDAO.class);
			
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			
			MailUseSizeVO sizeVO = new MailUseSizeVO();
			sizeVO.setUserId(user.getUserId());
			
			if (mailIdList != null) {
				MailStatusVO[] statusVO = new MailStatusVO[mailJsonList.size()];
				for(int i = 0; i < mailJsonList.size(); i++){
					statusVO[i] = new MailStatusVO();
					statusVO[i].setMailId(mailJsonList.get(i).optString("mailId", ""));
					statusVO[i].setUserId(user.getUserId());
					statusVO[i].setImptYn(formData.getString("imptYn"));
					
					// 중요 메일 개수 추가 및 삭제
					if ( formData.getString("imptYn").equals("Y") && mailJsonList.get(i).optString("imptYn", "").equals("N") ) {
						sizeVO.setImportCnt(sizeVO.getImportCnt() + 1);
						
						if ( mailJsonList.get(i).optString("readYn", "").equals("N") ) {
							sizeVO.setImportUnreadCnt(sizeVO.getImportUnreadCnt() + 1);
						}
					} else if ( formData.getString("imptYn").equals("N") && mailJsonList.get(i).optString("imptYn", "").equals("Y") ) {
						sizeVO.setImportCnt(sizeVO.getImportCnt() - 1);
						
						if ( mailJsonList.get(i).optString("readYn", "").equals("N") ) {
							sizeVO.setImportUnreadCnt(sizeVO.getImportUnreadCnt() - 1);
						}
					}
				}
				
				statusDAO.updateBatchImptYn(statusVO);
				
				sizeDAO.updateBatchMailImpCnt(sizeVO);
			}
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일들의 읽음상태를 설정합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void editMultiMailReadYnAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		if ( formData.isValidTransaction() ) {
			String allReadYn = formData.getString("allReadYn");
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			
			String srchMailBoxId =  formData.getString("srchMailBoxId");
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			
			if ("Y".equals(allReadYn)) {
				MailBoxLinkMgr.getInstance().editReadMailYnByBoxId(user.getUserId(), formData.getString("readYn"), formData.getString("srchMailBoxId") );
			} else {
				MailBoxLinkMgr.getInstance().editBatchReadMailYn(mailJsonList, user.getUserId(), srchMailBoxId, formData.getString("readYn"), formData);
			}
			
			svrData.setObject ( "ajax_result_data", "{\"a\":\"ok\"}" );
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일을 발송합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 * @throws BusinessException
	 * @throws ScriptException
	 * @throws CloneNotSupportedException
	 * @throws VolumeException
	 */
	public void sendMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException, CloneNotSupportedException, VolumeException
	{
		if ( formData.isValidTransaction() ) {
			long start = System.currentTimeMillis();
			
			MailVO mailVO = new MailVO(user.getUserId());
			
		    Map<String, Object> parser = MailRcvParseService.makeRcvInfoParse(formData, user, mailVO.getMailId());
			
			String errCode          = (String)parser.get("ErrCode");
			String mailBoxId        = "";
			if (!"1".equals(errCode)) {
				MailRcvInfoVO errRcvVO = ((MailRcvInfoVO)parser.get("ErrRcvVO"));
				
				String msg          = "";
				String scriptAlert  = "";
				if ( "MYADDRMEMBER".equals(errRcvVO.getRcvIdType()) ) {
					if ("0".equals(errCode)) {
						scriptAlert = "alert('" + MessageServiceManager.getInstance().getValue("MAIL-000274", user.getLocale(), errRcvVO.getRcvName() ) + "');";
					} else {
						scriptAlert = "alert('" + MessageServiceManager.getInstance().getValue("MAIL-000418", user.getLocale(), errRcvVO.getRcvName() ) + "');";
					}
				} else {
					if ("0".equals(errCode)) {
						scriptAlert = "alert('" + MessageServiceManager.getInstance().getValue("MAIL-000274", user.getLocale(), errRcvVO.toString() ) + "');";
					} else if ("99".equals(errCode)) {
						msg          = MessageServiceManager.getInstance().getValue("MAIL-001000", user.getLocale(), errRcvVO.getRcvName() );
						scriptAlert = "alert('" + msg + "');";
					} else {
						if ( "DEPT".equals(errRcvVO.getRcvIdType()) || "TITLE".equals(errRcvVO.getRcvIdType()) || "ROLE".equals(errRcvVO.getRcvIdType()) || "MYADDR".equals(errRcvVO.getRcvIdType()) || "ADDR".equals(errRcvVO.getRcvIdType()) || "COMM".equals(errRcvVO.getRcvIdType()) ) {
							msg          = MessageServiceManager.getInstance().getValue("MAIL-000275", user.getLocale(), errRcvVO.toString() );
						} else {
							msg          = MessageServiceManager.getInstance().getValue("MAIL-000276", user.getLocale(), errRcvVO.toString() );
						}
						scriptAlert = "alert('" + msg + "');parent.openDupInfo('" + errRcvVO.getRcvIdType() + "','" + errRcvVO.getRcvId() + "');";
					}
				}
				
				throw new ScriptException(scriptAlert);
			}
			
			log.debug("메일발송 1: 소요시간:"+(System.currentTimeMillis()-start));
			
			mailVO.setToRcvList((List<MailRcvInfoVO>)parser.get("TO"));
			mailVO.setCcRcvList((List<MailRcvInfoVO>)parser.get("CC"));
			mailVO.setBccRcvList((List<MailRcvInfoVO>)parser.get("BCC"));
			mailVO.setRcvList  ((List<MailRcvListVO>)parser.get("rcvList"));
			mailVO.setRcvEmailList ((List<MailRcvListVO>)parser.get("rcvEmailList"));
			
			MailMgr.getInstance().makeSendMailVO(formData, mailVO, "", user.getCompanyId(), user.getLoginId(), user.getUserName());
			
			String isEmailExists = (String)parser.get("isEmailExists");
			if ("Y".equals(isEmailExists)) {
				MailPop3VO smtpVO = MailPop3Service.getMailPop3UserInfo(mailVO.getReplyTo(), mailVO.getSendUserId());
				if(smtpVO == null){
					throw new ScriptException("alert('" + MessageServiceManager.getInstance().getValue("MAIL-000283", user.getLocale()) + "');");
				}else{
					mailVO.setSmtpInfo(smtpVO);
				}
			}
			
			log.debug("메일발송 2: 소요시간:"+(System.currentTimeMillis()-start));
			
			MailFileManager.makeFileVO(formData, mailVO);
			
			MailService.addMail(mailVO);
			
			log.debug("메일발송 3: 소요시간:"+(System.currentTimeMillis()-start));
			
			if ( "Y".equals(mailVO.getSendInfo().getBookYn()) || "Y".equals(mailVO.getSendInfo().getOutBoxSaveYn()) ) {
				mailBoxId = "Y".equals(mailVO.getSendInfo().getBookYn()) ? "BOOKBOX" : "OUTBOX";
				MailBoxLinkVO linkVO = new MailBoxLinkVO(mailVO.getMailId());
				linkVO.setMailBoxId(mailBoxId);
				linkVO.setUserId(mailVO.getSendUserId());
				linkVO.setInOutType( "OUT" );
				linkVO.setRcvDate(mailVO.getRcvDate());
				
				if ( "Y".equals(mailVO.getSendInfo().getOutBoxSaveYn()) ) {
					MailFilterManager filterManager = new MailFilterManager();
					filterManager.setMailUseSize(user.getUserId());
					
					boolean mailOverCap = filterManager.chkOverCapMail(mailVO.getMailSize());
					if ( !mailOverCap ) {
						MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(linkVO, mailVO.getMailSize(), false, "N");
					} else {
						mailVO.getSendInfo().setOutBoxSaveYn("N");
					}
					
				} else if ( "Y".equals(mailVO.getSendInfo().getBookYn()) ) {
					MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(linkVO, mailVO.getMailSize(), false, "N");
				}
				
				if ("Y".equals(mailVO.getSendInfo().getBookYn()) ) {
					return;
				}
			}
			
			log.debug("메일발송 4: 소요시간:"+(System.currentTimeMillis()-start));
			// 임시보관함 메일 삭제
			String mailWriteGbn = formData.getString("writeMailGbn");
			if ( "TEMP".equals(mailWriteGbn) ) {
				MailBoxLinkVO orgLinkVO = new MailBoxLinkVO();
				
				orgLinkVO.setUserId(user.getUserId());
				orgLinkVO.setMailBoxId("TEMPBOX");
				orgLinkVO.setMailId(formData.getString ( "orgmailId" ));
				
				MailBoxLinkMgr.getInstance().procDelDetMailBoxLink(orgLinkVO);
			}
			
			// 자동 주소록 저장
			MailSendHistManager sendHistMng = new MailSendHistManager();
			sendHistMng.procSendHistory(mailVO);
			
			MailUserConfigVO  userConfigVO = MailUserConfigService.getMailUserConfig(user.getUserId());
			
			String afterSendType = userConfigVO.getAfterSendType();
			List<MailRcvListVO>   rcvList  = mailVO.getRcvList();
			
			if ( "Y".equals(isEmailExists) && "N".equals(mailVO.getSendInfo().getOutBoxSaveYn()) ) {
				boolean isAllEmail = true;
				
				for ( MailRcvListVO rcvListVO : rcvList ) {
					if ( !"EMAIL".equals(rcvListVO.getRcvIdType()) ) {
						isAllEmail = false;
						break;
					}
				}
				
				if ( isAllEmail ) {
					MailMgr.getInstance().delMail( mailVO.getSendUserId(), mailVO.getMailId() );
				}
			}
			
			log.debug("메일발송 5: 소요시간:"+(System.currentTimeMillis()-start));
			
			if ( formData.getObject("signatureImgFiles") != null ) {
				if ( mailVO.getImgAttachList() == null ) {
					mailVO.setImgAttachList((List<FileMetaVO>)formData.getObject("signatureImgFiles"));
				} else {
					mailVO.getImgAttachList().addAll((List<FileMetaVO>)formData.getObject("signatureImgFiles"));
				}
			}
			
			String signatureId = formData.getString( "signature", "");
			
			if ( !StringUtils.isEmpty(signatureId) ) {
				signatureId = StringUtils.split(signatureId, "\f")[0];
			}
			mailVO.setSignaureId(signatureId);
			
			MailVO cloneMailVO = (MailVO)mailVO.clone();
			String senderLocale = user.getLocale();

			XClickTransaction xt = XClickContext.getTransaction();
			xt.addListener(new TransactionListener() {
				public void beforeCommit() throws SystemException {}
				public void beforeRollback() throws SystemException {}
				public void afterRollback() throws SystemException {}
				
				public void afterCommit() throws SystemException {
					MailSendWorker smtpThread = new MailSendWorker( cloneMailVO, cloneMailVO.getSendUserId(), senderLocale);
					threadPoolService.execute(smtpThread);
				}
			});

			CWGwMailMgr.getInstance().procAddMailBox ( mailVO, mailBoxId, user.getUserId() );
			
			svrData.setObject("mailId",        mailVO.getMailId());
			svrData.setObject("afterSendType", afterSendType);
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일을 임시 보관함으로 저장합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void saveTempMail(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException, VolumeException {
		if ( formData.isValidTransaction() ) {
			MailVO mailVO = new MailVO(user.getUserId());
			
			String[] rcvTypes = {"TO","CC","BCC"};
			
			for (int i = 0; i < rcvTypes.length; i++) {
				String rcvData = StringUtils.replace(formData.getString(rcvTypes[i]), ";", ",");
				String[] rcvArray = StringUtils.tokenizeString2Array(rcvData, ",");
				List<MailRcvInfoVO> rcvList = new ArrayList<MailRcvInfoVO>(rcvArray.length);
				
				for (int j = 0; j < rcvArray.length; j++) {
					if ( !StringUtils.isEmpty(rcvArray[j]) ) {
						MailRcvInfoVO rcvInfoVO = new MailRcvInfoVO(mailVO.getMailId());
						
						rcvInfoVO.setRcvType(rcvTypes[i]);
						if ( rcvArray[j].startsWith("#") ) { // 부서
							rcvInfoVO.setRcvIdType("DEPT");
						} else if ( rcvArray[j].startsWith("*") ) { // 직책
							rcvInfoVO.setRcvIdType("TITLE");
						} else if ( rcvArray[j].startsWith("%") ) { // 내 주소록에 불여있는 주소록
							rcvInfoVO.setRcvIdType("MYADDR");
						} else if ( rcvArray[j].startsWith("!") ) { // 롤에 붙어있는 주소록
							rcvInfoVO.setRcvIdType("ROLE");
						} else if ( rcvArray[j].startsWith("$") ) { // $에 붙어있는 주소록
							rcvInfoVO.setRcvIdType("ADDR");
						} else { // 사용자
							rcvInfoVO.setRcvIdType("USER");
						}
						
						if ( rcvArray[j].indexOf("<") != -1 && rcvArray[j].indexOf(">") != -1 ) {
							rcvInfoVO.setRcvName(rcvArray[j].substring(0, rcvArray[j].indexOf("<")));
							rcvInfoVO.setRcvId(rcvArray[j].substring(rcvArray[j].indexOf("<") + 1, rcvArray[j].indexOf(">")));
						} else {
							rcvInfoVO.setRcvName(rcvArray[j]);
							rcvInfoVO.setRcvId("");
						}
						
						rcvList.add(rcvInfoVO);
						
					}
				}
				
				if ( "TO".equals(rcvTypes[i]) ) {
					mailVO.setToRcvList(rcvList);
				} else if ( "CC".equals(rcvTypes[i]) ) {
					mailVO.setCcRcvList(rcvList);
				} else if ( "BCC".equals(rcvTypes[i]) ) {
					mailVO.setBccRcvList(rcvList);
				}
				
			}
			
			MailMgr.getInstance().makeSendMailVO(formData, mailVO, "TEMP", user.getCompanyId(), user.getLoginId(), user.getUserName());
			
			MailFileManager.makeFileVO(formData, mailVO);
			MailService.addMail(mailVO);

			// 임시보관함으로 저장합니다.
			MailBoxLinkVO linkVO = new MailBoxLinkVO(mailVO.getMailId());
			
			linkVO.setMailBoxId("TEMPBOX");
			linkVO.setUserId(mailVO.getSendUserId());
			linkVO.setInOutType( "OUT" );
			linkVO.setRcvDate(mailVO.getRcvDate());
		
			MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(linkVO, mailVO.getMailSize(), false, "N");
		
			// 임시보관함 메일 삭제
			String mailWriteGbn = formData.getString("writeMailGbn");
			if ( "TEMP".equals(mailWriteGbn) ) {
				MailBoxLinkVO orgLinkVO = new MailBoxLinkVO();
			
				orgLinkVO.setUserId(user.getUserId());
				orgLinkVO.setMailBoxId("TEMPBOX");
				orgLinkVO.setMailId(formData.getString ( "orgmailId" ));
			
				MailBoxLinkMgr.getInstance().procDelDetMailBoxLink(orgLinkVO);
			}
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 사용자 선택 pop를 호출합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void openDupSelectPop(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
	     String strIdType = formData.getString("idType");
	     String strId = formData.getString("id");
	     if( "USER".equals(strIdType))
	     {
	 		ACLBroker        aclBroker    = ACLBrokerFactory.getBroker();
	 		
	    	 SQLData list = aclBroker.getDupUserList(strId, user.getLocale());
	    	 svrData.setObject("list", list);
	     }
	     else if( "DEPT".equals(strIdType))
	     {
	 		ACLBroker        aclBroker    = ACLBrokerFactory.getBroker();

	    	 SQLData list = aclBroker.getDupDeptList(strId);
	    	 svrData.setObject("list", list);
	     }
	     else if( "TITLE".equals(strIdType))
	     {
	 		ACLBroker        aclBroker    = ACLBrokerFactory.getBroker();

	    	 SQLData list = aclBroker.getDupTitleList(strId);
	    	 svrData.setObject("list", list);
	     }
	     else if( "ROLE".equals(strIdType))
	     {
	 		ACLAuthBroker aclAuthBroker  = ACLAuthBrokerFactory.getBroker();
	    	 SQLData list = aclAuthBroker.getDupRoleList(strId, user.getLocale());

	    	 svrData.setObject("list", list);
	     }
	     else if( "ADDR".equals(strIdType))
	     {
	  		AddrBroker        addrBroker    = AddrBrokerFactory.getBroker();
	  		
	    	 SQLData  list = addrBroker.getDupADDRList(strId, user.getUserId(), user.getLocale());
	    	 svrData.setObject("list", list);
	     }
	     else if ( "MYADDR".equals(strIdType) ) {
	     	MailMyAddrDAO   myAddrDAO   = (MailMyAddrDAO)DAOFactory.getDAO(MailMyAddrDAO.class);
	     	
	     	formData.setObject ( "dupValue", strId );
	     	formData.setObject ( "userId", user.getUserId() );
	     	
	    	SQLData list = myAddrDAO.queryDupMyAddr(formData);
	    	
	    	svrData.setObject("list", list);
	     }
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 싱글선택한 메일을 전달 및 답장 여부를 설정합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void deliveryMail(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, CloneNotSupportedException, JSONException {
		
		String		deliveryGbn 	= formData.getString("deliveryGbn");
		List<String> mailIdList 	= formData.getList("chkMailList", "\u000b");
		List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
		
		if ( mailJsonList != null && mailJsonList.size() > 0 ) {
			if (mailJsonList.size() > 1 ) { 	// EML 전달 
				formData.setObject("writeMailGbn", "EMLFW");
				formData.setObject("srchMailBoxId", formData.getString("srchMailBoxId"));
				formData.setObject("backupTarget", "SELECT");
				
			} else if ( deliveryGbn.equals("FW")) { // 전달일때
				formData.setObject("writeMailGbn", "FW");
				formData.setObject("mailId", mailJsonList.get(0).optString("mailId", ""));
				
			} else if ( deliveryGbn.equals("RE")) {	// 답장일때
				formData.setObject("writeMailGbn", "RE");
				formData.setObject("mailId", mailJsonList.get(0).optString("mailId", ""));
				
			} else if ( deliveryGbn.equals("ALLRE")) { // 전체답장일때
				formData.setObject("writeMailGbn", "ALLRE");
				formData.setObject("mailId", mailJsonList.get(0).optString("mailId", ""));
			}
		}
		
		writeMail(formData, svrData, user);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일 업무를 할일 목록에 추가합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void addTodoList ( FormData formData, SvrData svrData, SessionUser user )
		throws BusinessException
	{
		if ( formData.isValidTransaction() ) {
			ScheduleBroker broker = ScheduleBrokerFactory.getBroker();
			
			List<String>  mailIdList           = formData.getList("chkMailList", "\f");
			List<String>  mailTitleList        = formData.getList("mailTitleList", "\f");
			int mailTitleCnt = mailTitleList.size();
			Map<String, String> titleMap = new HashMap<String, String>(mailTitleCnt);
			String[] titles;
			
			for ( int i = 0; i < mailTitleCnt; i++ ) {
				titles = mailTitleList.get(i).split("\u000b", -1);
				titleMap.put(titles[0], titles[1]);
			}
			
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			
			String title = "";
			String mailId = "";
			String mailBoxId = "";
			String linkUrl = "";
			String userId  = user.getUserId();

			for ( int i = 0; i < mailJsonList.size(); i++ ) {
				mailId     = mailJsonList.get(i).optString("mailId");
				mailBoxId  = mailJsonList.get(i).optString("mailBoxId");
				title     = titleMap.get ( mailId );
				
				linkUrl = new StringBuilder(String.valueOf(ConstantsManager.getContextPath()))
				.append ( "/XClickController?" )
				.append ( "facade=MailFacade&command=viewMail&nextpage=/mail/mailView.jsp&popYn=Y" )
				.append ( "&mailId=" ).append ( mailId )
				.append ( "&mailBoxId=" ).append ( mailBoxId )
				.append ( "&srchPosition=0&&msgId=MAIL-000176" )
				.append ( "&transaction_yn=Y&progressNo=Y" )
				.toString();
				
				if ( !"OUTBOX".equals ( mailBoxId ) ) {
					linkUrl += "&securityYn=" + mailJsonList.get(i).optString("securityyn");
				}

				broker.addTODOList(title, userId, linkUrl, mailId );
			}
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일의 수신자별 수신 결과를 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void listRcvResult(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		MailRcvInfoDAO	mailRcvInfoDAO	= (MailRcvInfoDAO)DAOFactory.getDAO(MailRcvInfoDAO.class);
		
		SQLData mailRcvInfoList = mailRcvInfoDAO.query( formData.getString("mailId"), user.getLocale(), user.getTimeZone());
		
		List<MailRcvInfoVO> rcvVOList = mailRcvInfoList.getVOList();
		
		svrData.setObject("rcvVOList", rcvVOList);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 선택된 메일을 복원합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void procRlsTrash(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		if ( formData.isValidTransaction() ) {
			List<String> mailIdList = formData.getList("chkMailList", "\f");
			List<JSONObject> mailJsonList = JSONObject.makeJSONObject(mailIdList);
			
			MailBoxLinkMgr.getInstance().moveMultiOriginMailBoxLink(user.getUserId(), mailJsonList);
			
			CWGwMailMgr.getInstance().procRefreshMailBox ( mailJsonList, "orgMailBoxId", user.getUserId() );
		}
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 메일 정보를 인쇄합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void printMail(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException
	{
		formData.setObject("srchUserId", user.getUserId());
		
		String mailId 	   = formData.getString("mailId");
		String mailBoxId   = formData.getString("mailBoxId");
		
		MailVO mailVO               = MailMgr.getInstance().makeMailVO(mailId, user.getUserId(), mailBoxId, user.getLocale(), formData.getString("srchTimeZone"), "Y");
		MailSendInfoVO mailSendInfoVO  = mailVO.getSendInfo();
		
		List<MailRcvInfoVO> mailRcvToVO = mailVO.getToRcvList();
		List<MailRcvInfoVO> mailRcvCcVO = mailVO.getCcRcvList();
		
		String              mailContent  = mailVO.getContent();
		List<FileMetaVO>    mailFileList = XFileAgent.getFileList(mailId, "Y", "ALL");
		
		svrData.setObject("mailVO",         mailVO)
		       .setObject("mailSendInfoVO", mailSendInfoVO)
		       .setObject("mailRcvToVO",    mailRcvToVO)
		       .setObject("mailRcvCcVO",    mailRcvCcVO)
		       .setObject("mailContent",    mailContent)
		       .setObject("mailFileList",   mailFileList);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 개인 주소록 트리를 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void treeAddrUserFolder(FormData formData, SvrData svrData, SessionUser user )
	throws BusinessException
	{
		AddrBroker        addrBroker    = AddrBrokerFactory.getBroker();
		
		List<TreeVO> addrUserFolderTree = addrBroker.getUserGenTree ( user.getUserId() );
	    
	    svrData.setObject("treedataList", addrUserFolderTree);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 개인 주소록을 추가합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void addAddr(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException, VolumeException
	{
		if ( formData.isValidTransaction() ) {
			AddrBroker        addrBroker    = AddrBrokerFactory.getBroker();
			
			addrBroker.addUserFolderAddr(formData.getString("folderId"), formData.getString("favoriteYn")
					                   , formData.getString("name"), formData.getString("email")
					                   , formData.getString("cellPhoneNo"), formData.getString("companyName")
					                   , user.getUserId(), user.getLocale());
	    }
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : EML파일을 업로드 했습니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void uploadEML(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException
	{
		if ( formData.isValidTransaction() ) {
			String mailBoxId = formData.getString("mailBoxId", "");
			
			String fullPath = formData.getString("uploadFile");
			String ext = FileUtils.getExtension(fullPath);
			
			String[] fileList = new String[0];
			if ( "zip".equals(ext) || "tar".equals(ext) ) {
				fileList = extractArchived(ext, fullPath);
				
			} else if ( "eml".equals(ext) ) {
				fileList = new String[1];
				fileList[0] = fullPath;
			}
			
			svrData.setObject("isEMLUpload", true)
			       .setObject("emlList", fileList)
			       .setObject("mailBoxId", mailBoxId);
		}
	}
	
	private static String[] extractArchived(String ext, String fullPath) throws BusinessException {
		try{
			String originDirectory = "";
			String[] fileList = new String[0];

			if ( "zip".equals(ext) ) {
				File zipFile = new File(fullPath);
				String uploadFileName = zipFile.getName();
				String parentDirectory = zipFile.getParent();
				
				originDirectory = parentDirectory + "/" + uploadFileName.replace(".", "");
				
				FileUtils.makeDirs(originDirectory);
				File targetDir = FileUtils.getDirectory(originDirectory);
				
				extractZip(zipFile, targetDir, true);
				
			} else if ( "tar".equals(ext) ) {
				File tarFile = new File(fullPath);
				String uploadFileName = tarFile.getName();
				String parentDirectory = tarFile.getParent();
				
				originDirectory = parentDirectory + "/" + uploadFileName.replace(".", "");
				
				FileUtils.makeDirs(originDirectory);
				extractTar(fullPath, originDirectory, true);
			}
			
			File extractDir = new File(originDirectory);
			String[] extractFileList = extractDir.list();
			
			fileList = new String[extractFileList.length];
			
			for ( int i = 0; i < extractFileList.length; i++ ) {
				
				fileList[i] = "";
				
				try {
					fileList[i] = originDirectory + "/" + URLDecoder.decode(extractFileList[i], "utf-8");
				} catch (IllegalArgumentException iae) {
					fileList[i] = originDirectory + "/" + extractFileList[i];
				} catch (Exception e) {
					throw e;
				}
			}
			
			return fileList;
		}
		catch(IOException e){
			throw new BusinessException(e);
		}catch(Exception e){
			throw new BusinessException(e);
		}
	}
	
	private static void extractZip(File uploadFile, File targetDirectory, boolean lowercase) throws BusinessException, IOException, Exception {
		ZipUtils.unzip(uploadFile, targetDirectory, lowercase);
	}
	
	private static void extractTar(String uploadFile, String targetDirectory, boolean lowercase) throws BusinessException, IOException, Exception {
		TarUtils.untar(uploadFile, targetDirectory, lowercase);
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 개인 주소록 중의 해당 이메일이 중복된것이 존재하는 지 확인합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void viewDupAddrAjax(FormData formData, SvrData svrData, SessionUser user )
	throws BusinessException
	{
		svrData.setObject("ajax_result_data", JSONObject.makeJSONString("dupyn", AddrService.isDupAddr("EMAIL", formData.getString("email"),user.getUserId(), "") ? "Y" : "N"));
	}
	
	/**
	 * 업무명 : 메일
	 * 설  명 : 윈메일에 첨부된 해당파일의 첨부파일 리스트를 조회합니다.
	 * 
	 * @param formData 클라이언트에서 전달된 데이터
	 * @param svrData 서버에서 생성된 데이터를 담는 객체
	 * @param user 사용자세션
	 */
	public void viewNtefFileList(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException, IOException
	{
		String tnefVolumePath = formData.getString("volumePath", "");
		String tnefFilePath = formData.getString("filePath", "");
		
		if ( !StringUtils.isEmpty(tnefVolumePath) && !StringUtils.isEmpty(tnefFilePath) ) {
			String filePath = tnefVolumePath + tnefFilePath;
			
			// 볼륨경로는 요청값이므로, 메일 볼륨 폴더 안의 파일만 연다
			boolean inVolume = false;
			FormData volumeForm = new FormData();
			volumeForm.setObject("SrchVolumeGrpId", "MAIL");
			List<VolumeVO> volumeList = ((VolumeDAO)DAOFactory.getDAO(VolumeDAO.class)).query(volumeForm).getVOList();
			for ( int i = 0; !inVolume && i < volumeList.size(); i++ ) {
				inVolume = MailAbsntReplyFacade.isUnderDir(volumeList.get(i).getVolumePath(), filePath);
			}
			if ( !inVolume ) {
				throw new BusinessException ( MessageServiceManager.getInstance().getValue ( "MAIL-001007", user.getLocale() ) );
			}
			
			MailTnefMgr.getInstance().getUserTnef(filePath, svrData, user.getUserLocale() );
		} else {
			throw new BusinessException ( MessageServiceManager.getInstance().getValue ( "MAIL-001006", user.getLocale() ) );
		}
	}

	private boolean isContainMyExMail(List<MailPop3VO> pop3List, String rcvMailAddr) {
		boolean myMailExist = false;
		if(rcvMailAddr != null){
			rcvMailAddr = rcvMailAddr.toLowerCase();
			for(Iterator i = pop3List.iterator() ; i.hasNext();){
				MailPop3VO mailPop3VO = (MailPop3VO)i.next();
				String lowerEmail = mailPop3VO.getEmail().toLowerCase();
				if(rcvMailAddr.contains(lowerEmail)){
					myMailExist = true;
					break;
				}
			}
		}
		return myMailExist;
	}
}
