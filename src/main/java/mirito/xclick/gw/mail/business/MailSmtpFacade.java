/*
 * Handles the notice that an SMTP-delivered mail has arrived for a user, and reports "OK" or
 * "ERROR" in svrData under "notiResult". It builds the mail VO and checks the reply-to address
 * against the user's spam list. If licensing and config allow, it registers the mailbox and may
 * create a cowork news feed entry inside its own transaction. It then sends a mobile/PC push, and
 * finally a messenger alarm. A news feed entry that is created and committed replaces the push.
 * The transaction is bound to XClickContext and is unbound in the finally block.
 */
package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.cowork.business.CWGwMailMgr;
import mirito.xclick.cowork.business.CWNewsFeedMgr;
import mirito.xclick.cowork.dao.CWGwTopicDAO;
import mirito.xclick.cowork.vo.CWAuthVO;
import mirito.xclick.cowork.vo.CWNewsFeedVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.service.MailSpamService;
import mirito.xclick.gw.mail.vo.MailSpamVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.mobile.vo.PushQueueVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MailSmtpFacade extends BaseFacade{

	private static final Logger log = Logger.getLogger(MailSmtpFacade.class.getName());
	
	/**
	 * SMTP 전송 메일 수신 알림
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void notifySmtpMailRcv(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// This becomes "ERROR" only in the outer catch, so a failed news feed step alone still
		// reports "OK".
		String notiResult = "OK";
		// It is declared outside the try so the finally block can remove it from XClickContext.
		XClickTransaction xt = null;
		try {
			String userId = formData.getString("userId", "");
			String mailId = formData.getString("mailId", "");
			String mailBoxId = formData.getString("mailBoxId", "");
			
			CWGwTopicDAO gwTopicDAO = (CWGwTopicDAO) DAOFactory.getDAO(CWGwTopicDAO.class);
			ACLBroker aclBroker = ACLBrokerFactory.getBroker();
			// The basic info row supplies companyId for the alarm settings lookup and loginid as
			// the messenger recipient.
			SQLData sqldata = aclBroker.selectBasicInfo(userId);
			
			// The VO is built with the default locale and the request's srchTimeZone, then marked
			// as a POP3 mail before any later use.
			MailVO mailVO = MailMgr.getInstance().makeMailVO(mailId, userId, mailBoxId, ConstantsManager.getDefaultLocale(), formData.getString("srchTimeZone"), "Y", false);
			mailVO.setPOP3Mail(true); // POP3 메일 설정
			
			List<MailSpamVO> spamVOList = MailSpamService.getSpamList(userId);
			// The spam verdict only suppresses the push; the news feed and the messenger alarm
			// ignore it.
			boolean isSpam = MailSpamService.chkSpamMail(spamVOList, mailVO.getReplyTo());
			String isMobileUse = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile[@useYn]");//모바일 사용시 true
			
			// 받은사람 메일 알림설정
            UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(userId, sqldata.getString("companyId"));
            
            //뉴스피드
            boolean isSuccess = false;
            //라이센스 체크, 뉴스피드 사용 여부 체크
    		if (LicenseService.getLicenseInfo().isCoworkUseYn() && "Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system",
    				"//gwtopic[@useYn]")) && "N".equals(mailVO.getSystemMailYn())) {
    			FormData newsData = new FormData();
    			CWNewsFeedVO nfVO = null;
    			try {
    				// The transaction is bound to the thread context so the mailbox registration
    				// and DAO calls below join it. The commit also runs when no feed is created,
    				// so the mailbox registration is kept either way.
    				xt = TransactionFactory.getTransaction(); 
    				xt.begin();
    				XClickContext.setTransaction(xt);
    				
    				// 공유게시판 메일 accId생성
    				CWGwMailMgr.getInstance().procAddMailBox(mailVO, mailVO.getMailBoxId(), userId); 
    				SQLData userData = gwTopicDAO.selectUserConf("ALLMAIL", mailVO.getMailBoxId(), userId);
    				
    				boolean isRcvNewsfeed = false;
			        // One row with extmailrcvyn "Y" is enough to enable the feed; with zero rows
			        // no feed is made.
			        for(int i = 0; i < userData.size(); i++){
			        	if("Y".equals(userData.getString(i, "extmailrcvyn"))){
			        		isRcvNewsfeed = true;
			        		break;
			        	}
			        }
			        
			        //외부메일 수신함 여부에 따른 뉴스피드 생성
			        if(isRcvNewsfeed){
		    			CWAuthVO authVO = new CWAuthVO();
						authVO.setAuthId(userId);
						authVO.setObject("etcparam1", mailVO.getMailBoxId());  // 뉴스피드 수신자에 따른 삭제 
						authVO.setObject("intextgbn", "EXT");
						
						String sendUserId = "";
						// If the mail has no internal sender id, the raw sender string becomes the
						// feed's registering user.
						if(StringUtils.isEmpty(mailVO.getSendUserId())){
							sendUserId = mailVO.getSender();
						}else{
							sendUserId = mailVO.getSendUserId();
						}
						
						newsData.setObject("title", mailVO.getTitle());
						newsData.setObject("simpleContent", mailVO.getSimpleContent());
						newsData.setObject("thumbnailId", "");
						newsData.setObject("authList", Arrays.asList(authVO));
						newsData.setObject("folderId", "ALLMAIL");
						newsData.setRegUserId(sendUserId);
						
		    			nfVO = CWNewsFeedMgr.getInstance().procNewsFeed("MAIL", "MAIL", mailVO.getMailId(), newsData);
		    			isSuccess = true;
			        }
    				
    				xt.commit();
    			} catch (Exception e) {
    				log.error(e.getMessage(), e);
    				if (xt != null) {
    					xt.rollback();
    				}
    				
    				isSuccess = false;
    			}
    			
    			// Real-time delivery happens only after the commit succeeded, using the same VO
    			// and form data.
    			if (isSuccess) {
    				CWNewsFeedMgr.getInstance().procRealTimeData(nfVO, newsData, new HashMap<String, Object>());
    			}
    		}

			if (ConstantsManager.isMobilePush() || ConstantsManager.isPcPush()) {
				// 스펨메일은 알림을 보내지 않는다.
				if(!isSpam && !isSuccess){
					if("Y".equals(isMobileUse) && "Y".equals(alarmVO.isMailMobileAlarm())){
						Map<String,String> jsonMap = new HashMap<String,String>(2);
						jsonMap.put("pushtype", "MAIL");
						String sender = FrameworkUtils.XSSNoFilter(mailVO.getSender());
						int nStartPosition = sender.indexOf("<");
						int nEndPosition = sender.indexOf(">");
						
						if (nStartPosition > -1 && nEndPosition > -1 && nStartPosition < nEndPosition) {
							sender = sender.substring(0, nStartPosition);
						}
						jsonMap.put("title", new StringBuilder(sender).append("\r\n").append(mailVO.getTitle()).toString());
						jsonMap.put("refid", mailVO.getMailId());
						// Builds the JSON {"mailBoxId":"..."} and encrypts it with URLSecure
						// before putting it in the payload.
						String etcParam = new StringBuilder()
								.append("{\"mailBoxId\":\"")
								.append(mailVO.getMailBoxId())
								.append("\"}").toString();
						jsonMap.put("etcParam", URLSecure.encrypt(etcParam));
						List<String> pushList = new ArrayList<String>(1);
						pushList.add(userId);
						
						// The push goes to this single recipient with type "OUTMAIL".
						PushQueueVO q = new PushQueueVO(); 
						q.setUserList(pushList, jsonMap, "OUTMAIL");
						q.start();
					}
				}
			}
			
        	String messengerUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//messenger[@useYn]");
    		if (messengerUseYn.equals("Y")) {
    			
    			// 쪽지알림 설정 여부
    			if (alarmVO.isMailMsgAlarm().equals("Y")) {
    				Map<String, String> mesMap = new HashMap<String, String>();
    				mesMap.put("mailId", mailId);
    				mesMap.put("recvId", sqldata.getString("loginid"));
    				mesMap.put("locale", ConstantsManager.getDefaultLocale());
    				MessengerFactory.getMessenger().messengerPop3MailAlarmPush(mailVO, mesMap);
    			}
    		}
		} catch (Exception e) {
			// Any failure above, including one in the push or messenger step, turns the result
			// into "ERROR"; the finally block still writes notiResult.
			log.error(e.getCause());
			e.printStackTrace();
			notiResult = "ERROR";
		} finally {
			if (xt != null) {
				XClickContext.remove(xt);
			}
			svrData.setObject("notiResult", notiResult);
		}
	}

	
	
}
