package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.cowork.business.CWNewsFeedMgr;
import mirito.xclick.cowork.dao.CWGwTopicDAO;
import mirito.xclick.cowork.thread.CWGwMailWorker;
import mirito.xclick.cowork.vo.CWAuthVO;
import mirito.xclick.cowork.vo.CWNewsFeedVO;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailFilterVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailSmtpErrVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.mobile.vo.PushQueueVO;
import mirito.xclick.sync.process.mail.SyncMAILProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MailXclickService
{
	private static final Logger log = Logger.getLogger(MailXclickService.class);
	public static void send(MailVO sendVO, MailSmtpErrVO errVO,String locale) throws BusinessException
	{
		XClickTransaction xt = null;
		XClickTransaction mainXt = null;
		List succList = new ArrayList();
		List failList = new ArrayList();
		List<String> pushList = new ArrayList<String>();
		Map<String, String> pushBoxMap = new HashMap<String, String>();
		boolean isContainSendFail = false;
		boolean isMobilePush = ConstantsManager.isMobilePush();
		boolean isPcPush = ConstantsManager.isPcPush();
		try
		{
			xt = mainXt = TransactionFactory.getPop3Transaction();
			XClickContext.setTransaction(xt);
			
			MailFilterManager filterManager = new MailFilterManager();
			MailAbsntReplyInManager replyManager = new MailAbsntReplyInManager(sendVO.getSendUserId());
			MailForwardInManager forwardManager = new MailForwardInManager();
			CWGwTopicDAO gwTopicDAO = (CWGwTopicDAO) DAOFactory.getDAO(CWGwTopicDAO.class);
			
			
			List<MailRcvListVO> list = sendVO.getRcvList();
			Map checkMap = new HashMap(list.size());
			
			MailBoxLinkVO linkVO = null;
			
			//자료실 관련
			List<CWAuthVO> authVOs = new ArrayList<CWAuthVO>();
			SQLData userData = null;
			
			String mobileUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//cowork[@mobileUseYn]");
			boolean isMobileUse = ("Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile[@useYn]"))) ? true : false;
			
			for(int i=0; i<list.size(); ++i)
			{
				MailRcvListVO rcvListVO = list.get(i);
				
				if("USER".equals(rcvListVO.getRcvIdType()))
				{
						linkVO = new MailBoxLinkVO(sendVO.getMailId());
						linkVO.setMailBoxId("INBOX");
						linkVO.setUserId(rcvListVO.getRcvUserId());
						linkVO.setInOutType("IN");
						linkVO.setRcvDate(sendVO.getRcvDate());
					
						// 동일 사용자에게 중복 발송 방지
						if(checkMap.get(rcvListVO.getRcvUserId()) == null)
						{
							checkMap.put(rcvListVO.getRcvUserId(), rcvListVO.getRcvUserId());
							
							try
							{
								xt.begin();
								
								// 스팸함 및 메일 필터 체크
								filterManager.setSpamList(linkVO.getUserId());
								MailVO spamVO = filterManager.chkSpamMail(sendVO);
								String filterImptYn = "N";
								
								if(spamVO != null && spamVO.isSpamMail())
								{
									if(spamVO.isDelMail()) {
										xt.rollback();
										continue;
									} else {
										linkVO.setMailBoxId(spamVO.getBoxId());
									}
								}
								else
								{
									// 메일 필터 체크
									filterManager.setFilterList(linkVO.getUserId());
									MailFilterVO filterVO = filterManager.chkFilterMail(sendVO);

									if(filterVO != null){
										linkVO.setMailBoxId(filterVO.getMailBoxId());
										filterImptYn =  filterVO.getImptMailYn();
									}
									
								}
								
								// 개별발송 EML HEADER 생성 및 저장
								if("Y".equals(sendVO.getSendInfo().getIndividualSendYn()))
								{
									String emlHeaderContent = MailSmtpService.makeEmlHeaderString(sendVO, rcvListVO);
									String emlHeaderId = MailBackUpService.makeEMLHeader(linkVO.getMailId(), linkVO.getUserId(), emlHeaderContent);
									linkVO.setEmlHeaderId(emlHeaderId);

									String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");

									if("Y".equals(imapUseYn))
										IMAPMailService.addHeaderIndividual(linkVO);
								}
								
								// 발신자가 System이 아닌 경우 용량초과 여부 체크
								boolean mailOverCap = false;
								if(!"System".equals(sendVO.getSendUserId()))
								{
									filterManager.setMailUseSize(rcvListVO.getRcvUserId());
									mailOverCap = filterManager.chkOverCapMail(sendVO.getMailSize());
								}
								if(linkVO.getUserId().equals(sendVO.getSendUserId())){
									linkVO.setObject("_sendtoself", true);
								}
								
								// 메일함 링크 등록
								MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(linkVO, sendVO.getMailSize(), mailOverCap ,filterImptYn);
								
								//코워크에서 필요하게 복사한 객체들
								MailVO cwMailVO = (MailVO) sendVO.clone();
								MailBoxLinkVO cwMailBoxLinkVO = (MailBoxLinkVO) linkVO.clone();
								MailRcvListVO cwMailRcvListVO = (MailRcvListVO) rcvListVO.clone();
								boolean isRcvNewsfeed = false;
								
								// 자료실 뉴스피드 수신자 처리
								if(LicenseService.getLicenseInfo().isCoworkUseYn() 
										&& ("Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system", "//gwtopic[@useYn]")))
										&& ("N".equals(cwMailVO.getSystemMailYn())) ){
									userData = gwTopicDAO.selectUserConf("ALLMAIL", linkVO.getMailBoxId(), cwMailRcvListVO.getRcvUserId());
									if(userData.getRowCount() > 0 ){
										
										CWGwMailWorker thread = new CWGwMailWorker("ADD", cwMailVO, cwMailBoxLinkVO.getMailBoxId(), cwMailRcvListVO.getRcvUserId());		
										thread.setDaemon(false);  
										thread.setPriority(Thread.NORM_PRIORITY);  
										thread.start(); 
										for(int j=0; j<userData.size(); ++j)
										{
											if("Y".equals(userData.getString(j, "intmailrcvyn"))) {
												isRcvNewsfeed = true;
												break;
											}
										}
										if(isRcvNewsfeed) { //자료실을 수신설정한 경우만 수신자 리스트저장.
											CWAuthVO authVO = new CWAuthVO();
											authVO.setAuthId(cwMailRcvListVO.getRcvUserId());
											authVO.setObject("etcparam1",linkVO.getMailBoxId());
											authVO.setObject("intextgbn","INT");
											authVOs.add(authVO);
										}
									}
								}
								
								xt.commit();
								
								rcvListVO.setRcvIdType("USER");
								// 부재중 자동응답 수신자 추가
								replyManager.addRcvUser(rcvListVO);
								// 발신인이 System이 아닌 경우 포워드 수신자 추가
								if(!"System".equals(sendVO.getSendUserId()) && !StringUtils.isEmpty(filterManager.getCnfgVO().getForwardEmail()) && !"OUTBOX".equals(linkVO.getMailBoxId()))
								{
									forwardManager.addForwardInfo(linkVO.getUserId(), filterManager.getCnfgVO().getForwardEmail(), 
											sendVO.getEmlFileId(), sendVO.getEmlHeaderId(), linkVO.getEmlHeaderId());
								}

								// 푸시 설정, 뉴스피드 수신, 시스템메일 여부에 따라 푸시 대상 결정
								succList.add(rcvListVO.getRcvInfo());
								if((isMobilePush || isPcPush) && isMobileUse && !isRcvNewsfeed && ("N".equals(cwMailVO.getSystemMailYn()))) {
									userData = ACLBrokerFactory.getBroker().selectBasicInfo(rcvListVO.getRcvUserId());
									UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(rcvListVO.getRcvUserId(), userData.getString("companyId"));
									if("Y".equals(alarmVO.isMailMobileAlarm()))
									{
										pushList.add(rcvListVO.getRcvUserId());
										pushBoxMap.put(rcvListVO.getRcvUserId(), linkVO.getMailBoxId());
									}
								}
							} 
							catch(Exception e)
							{
								e.printStackTrace();
								xt.rollback();
								
								isContainSendFail = true;
								
								String errMsg = "";
								
								errMsg = (e.getCause() == null) ? e.toString() : e.getCause().toString();
								
								String errInfo = rcvListVO.getRcvInfo() + "\u0007" + errMsg
								+ "\u0007" + rcvListVO.getRcvListId();
								failList.add(errInfo);
								
								log.error("MailXclickService SendFailedException:" + errMsg);
							}	
						}
				}
			}
		
			replyManager.setDaemon(false);
			replyManager.setPriority(Thread.MIN_PRIORITY);
			replyManager.start();
		
			if(forwardManager.getRcvCount() > 0)
			{
				forwardManager.setDaemon(false);
				forwardManager.setPriority(Thread.MIN_PRIORITY);
				forwardManager.start();
			}
			
			if(errVO != null && isContainSendFail)
			{
				errVO.addFailList(failList);
				errVO.addSuccList(succList);
				
				throw new BusinessException("Contain Send Fail Exception");
			}
			
			//모든 리시버 설정을한후 autthVos를 토대로 해당글을 읽을수있는 열람권한 설정을 한다.
			if(LicenseService.getLicenseInfo().isCoworkUseYn() 
					&& ("Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system", "//gwtopic[@useYn]")))
					&& authVOs.size() > 0 ){
			  
				CWNewsFeedVO nfVO = null;
				boolean isSuccess = true;
				FormData newsData = new FormData();
				try{
					 xt = TransactionFactory.getTransaction();
					 xt.begin();
					 XClickContext.setTransaction(xt);
					 String sendUserId = "";
					 
					 if(StringUtils.isEmpty(sendVO.getSendUserId())) {
						 sendUserId = sendVO.getSender();
					 } else {
						 sendUserId = sendVO.getSendUserId();
					 }
					 newsData.setObject("title", sendVO.getTitle());
					 newsData.setObject("simpleContent", sendVO.getSimpleContent());
					 newsData.setObject("thumbnailId", "");
					 newsData.setObject("authList", authVOs);
					 newsData.setObject("folderId", "ALLMAIL");
					 newsData.setRegUserId(sendUserId);
					 nfVO = CWNewsFeedMgr.getInstance().procNewsFeed("MAIL", "MAIL", sendVO.getMailId(), newsData);	
					 
					 xt.commit();
				}catch(Exception e){
					if(xt != null) {
						xt.rollback();
					}
					isSuccess = false;
					log.error("CWGwAppWorker SyncAppTodo Error : " + e.getMessage());
					e.printStackTrace();
				}finally{
					if(xt != null)
					{
						XClickContext.remove(xt);
					}
				}
				
				if(isSuccess) {
					CWNewsFeedMgr.getInstance().procRealTimeData(nfVO, newsData, new HashMap<String, Object>());
				}
			}
			
			// 동기화모듈 등록
			if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("MAIL") && (sendVO.getBoolean("isExceptSyncMail")==false))
			{
				try
				{
					xt = TransactionFactory.getPop3Transaction();
					xt.begin();
					XClickContext.setTransaction(xt);
					
					if(forwardManager.getRcvCount() > 0)
						sendVO.setObject("forwardMailMap", forwardManager.getForwardMailInfo());
					SyncMAILProcess.addSyncModule(sendVO, "ADD", new SyncHashMap(), null);
						
					xt.commit();
				} 
				catch(Exception e)
				{
					xt.rollback();
				}
				finally
				{
					XClickContext.remove(xt);
				}
			}
			
			// 폰푸쉬 발송
			List<String> otherUserList = (List<String>) sendVO.getObject("otherUserList");
			if(pushList.size() > 0){
				Map<String, String> jsonMap = new HashMap<String, String>(2);
				jsonMap.put("pushtype", "MAIL");
				jsonMap.put("title", sendVO.getSenderName() + "\r\n" + sendVO.getTitle());
				jsonMap.put("refid", sendVO.getMailId());
				
				if(otherUserList != null) 
				{
					for (int i = pushList.size() - 1; i >= 0; i--) {
			            if (otherUserList.contains(pushList.get(i))) {
			                pushList.remove(i);
			            }
			        }
				}
				if(pushList.size() > 0) {
					Map<String, List<String>> boxPushMap = new HashMap<String, List<String>>();
					for (String pushUserId : pushList) {
						String boxId = pushBoxMap.get(pushUserId);
						if (boxPushMap.get(boxId) == null) {
							boxPushMap.put(boxId, new ArrayList<String>());
						}
						boxPushMap.get(boxId).add(pushUserId);
					}
					for (Map.Entry<String, List<String>> entry : boxPushMap.entrySet()) {
						Map<String, String> boxJsonMap = new HashMap<String, String>(jsonMap);
						String etcParam = "{\"mailBoxId\":\""+entry.getKey()+"\"}";
						boxJsonMap.put("etcParam", URLSecure.encrypt(etcParam));
						PushQueueVO q = new PushQueueVO();
						q.setUserList(entry.getValue(), boxJsonMap, "INMAIL");
						q.start();
					}
				}
			}

			// 신규 메일발송 메신저 알림 발송
			String messengerUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//messenger[@useYn]");
			if (messengerUseYn.equals("Y")) {
				
				MailVO mes_cloneMailVO =  (MailVO) sendVO.clone();
				Map<String, String> mesMap = new HashMap<String, String>();
				mesMap.put("mailId", mes_cloneMailVO.getMailId());
				
				MessengerFactory.getMessenger().messengerMailAlarmPush(mes_cloneMailVO, locale);
			}
		} catch(Exception e) {
			log.error("MailXclickService send error:" + e.toString());
			throw new BusinessException(e);
		} finally {
			if(mainXt != null)
			{
				XClickContext.remove(mainXt);
			}
		}
	}
}
