/*
 * Runs on its own thread to handle one POP3 message: it parses the message into a MailVO, stores
 * the EML file and mail rows in one transaction, and reports the result to the BasePOP3Manager
 * through counters and lists. Every worker given the same manager reads and writes its fatal-error
 * flag, so a storage volume failure in one makes later runs stop at once. After the commit it may
 * send cowork news feed data, a mobile push and a messenger alarm. The message may be null, in
 * which case it is fetched from the manager by index.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.cowork.business.CWNewsFeedMgr;
import mirito.xclick.cowork.dao.CWGwTopicDAO;
import mirito.xclick.cowork.thread.CWGwMailWorker;
import mirito.xclick.cowork.vo.CWAuthVO;
import mirito.xclick.cowork.vo.CWNewsFeedVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.mail.vo.MailPop3VO;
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

import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * <pre>
 * POP3 수신 쓰레드.
 * 
 * </pre>
 * 
 * 
 */
public class POP3Worker extends Thread
{
	private static final Logger		log = Logger.getLogger(POP3Worker.class);

	/**
	 * Receives this worker's counters, deletion marks, reply and forward lists, and holds the
	 * fatal-error flag checked first in run().
	 */
	private BasePOP3Manager			pop3Mgr;				// 메일매니저

	/**
	 * May be null; run() then fetches it from pop3Mgr using mailIndex.
	 */
	private MimeMessage				message;				// 메일메시지

	/**
	 * Passed to the parser and recorded with mailIndex whenever the message is marked for
	 * deletion.
	 */
	private String					uId;

	private MailPop3VO				pop3VO;					// pop3수신정보

	private MailFilterManager		filterManager;

	/**
	 * Position of the message on the server, used both to fetch it and to mark it for deletion.
	 */
	private int						mailIndex;

	/**
	 * Path of an EML file that is already saved; when null, run() saves the message itself and
	 * keeps the returned path.
	 */
	private String					emlPath;

	/**
	 * <pre>
	 * 생성자.
	 * 
	 * @param pop3Mgr
	 * @param message
	 * @param uId
	 * @param pop3VO
	 * @param filterManager
	 * @param idx
	 * @param emlPath
	 * </pre>
	 */
	public POP3Worker(BasePOP3Manager pop3Mgr, MimeMessage message, String uId, MailPop3VO pop3VO, MailFilterManager filterManager, int idx, String emlPath)
	{
		this.pop3Mgr = pop3Mgr;
		this.message = message;
		this.uId = uId;
		this.pop3VO = pop3VO;
		this.filterManager = filterManager;
		this.mailIndex = idx;
		this.emlPath = emlPath;
	}

	/**
	 * <pre>
	 * <xmp>
	 * 메일을 읽어서 파싱하여 저장한다.
	 * 메일 저장시 로컬에 저장하고, 파일서버 등록 및 메일정보를 DB에 저장한다.
	 * 
	 * </xmp>
	 * </pre>
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run()
	{
		XClickTransaction xt = null;

		try
		{
			// Once any worker on this manager has hit a volume error, each later run only counts
			// an error and stops here.
			if (pop3Mgr.isFatalError())
			{
				pop3Mgr.addErrCount();

				return;
			}

			if (message == null)
			{
				message = pop3Mgr.getMessage(mailIndex);
			}

			// A null result means no mail could be built from the message, which the else branch
			// counts as an error.
			MailVO mailVO = POP3MailParser.parse(message, uId, pop3VO);
			CWGwTopicDAO gwTopicDAO = (CWGwTopicDAO) DAOFactory.getDAO(CWGwTopicDAO.class);

			if (mailVO != null)
			{
				mailVO.setMailSize(message.getSize());

				// 스팸, 수신차단 메일 여부 처리
				boolean mailOverCap = POP3MailService.checkMail(filterManager, mailVO, pop3VO.getUserId());

				XFileAgent fileAgent = new XFileAgent("", pop3VO.getUserId(), "MAIL");
				// The transaction is begun and set on XClickContext before any insert; finally
				// removes it from the context on every exit path.
				xt = TransactionFactory.getPop3Transaction();

				xt.begin();
				XClickContext.setTransaction(xt);

				// Mails flagged for deletion by the check above are not stored; they are only
				// counted and marked for deletion on the server below.
				if (!mailVO.isDelMail())
				{
					if (emlPath == null) emlPath = POP3MailService.saveEML(message, pop3VO.getUserId(), mailVO);

					// EML파일 첨부
					fileAgent.setRefId(mailVO.getMailId());
					// The EML is registered under the mail id, and the returned file id is kept on
					// the mail and later used for the forward list.
					String emlFileId = fileAgent.addFile(emlPath, "N", POP3MailService.getEmlFileName(mailVO), "ORIGINAL");

					mailVO.setEmlFileId(emlFileId);

					MailService.addMail(mailVO);
					POP3MailService.insertMailBoxLink(mailVO, pop3VO.getUserId(), mailOverCap);
					POP3MailService.insertEmailUid(mailVO, pop3VO);
				}

				Thread.yield();

				if (mailVO.isDelMail())
				{
					pop3Mgr.addDelCount();
					pop3Mgr.addDeleted(mailIndex, uId);
				}

				// 지정된 서버의 원본메일 보관함 특성을 따름.
				List<String> mailDelExcpt = ConfigServiceManager.getInstance().getList("xclick-system", "//mail/mailDelExcpt", ",");
				// Originals are deleted from the server only when the account does not keep them
				// and its server is not in mailDelExcpt; with mailDelExcpt "a,b" and server "b",
				// the original stays.
				if (pop3VO.getOrgMailSaveYn().equals("N") && (mailDelExcpt == null || !mailDelExcpt.contains(pop3VO.getPop3Server())))
				{
					// 원본메일 보관함 사용 공통 특성인 값 처리
					pop3Mgr.addDeleted(mailIndex, uId);
				}

				if (mailVO.isSpamMail()) pop3Mgr.addSpamCount();

				// Counted for every parsed mail, including spam and mails flagged for deletion.
				pop3Mgr.addNewCount();

				pop3Mgr.addReplyList(mailVO.getReplyTo());

				String xclickForwardInfo = message.getHeader("XClick-FORWARD", "");

				// A message whose XClick-FORWARD header equals this account's own address is left
				// off the forward list.
				if (xclickForwardInfo == null || !xclickForwardInfo.equals(pop3VO.getEmail()))
				{
					pop3Mgr.addForwardList(mailVO.getEmlFileId());
				}

				String imapUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
				if ("Y".equals(imapUseYn))
				{
					IMAPMailService.addHeader(message.getAllHeaders(), null, mailVO);
				}
				
				//cowork 수신메일 등록
				MailVO cwMailVO = (MailVO) mailVO.clone();
				FormData newsData = new FormData();
				CWNewsFeedVO nfVO = null;
				// The cowork worker starts only when cowork is licensed, gwtopic is enabled, the
				// mail is not a system mail and the user has at least one ALLMAIL config row.
				SQLData userData = gwTopicDAO.selectUserConf("ALLMAIL", cwMailVO.getBoxId(), pop3VO.getUserId());
				if(LicenseService.getLicenseInfo().isCoworkUseYn() && "Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system", "//gwtopic[@useYn]"))
						&& "N".equals(cwMailVO.getSystemMailYn()) && userData.getRowCount() > 0){
					CWGwMailWorker thread = new CWGwMailWorker("ADD",cwMailVO,cwMailVO.getBoxId(), pop3VO.getUserId());
					thread.setDaemon(false);
					thread.setPriority(Thread.NORM_PRIORITY);
					thread.start();
					
					boolean isRcvNewsfeed = false;
					// A news feed is published when any one of the config rows has extmailrcvyn
					// set to Y.
					for(int i = 0 ; i < userData.size() ; i++){
						if("Y".equals(userData.getString(i, "extmailrcvyn"))){
							isRcvNewsfeed = true;
							break;
						}
					}
					
					// 공용 메일에 대한 뉴스피드 발행 - 뉴스피드 발행 권한이 확인되면 발행함
					if("Y".equals(pop3VO.getCompanyMailYn()) && isRcvNewsfeed){
						CWAuthVO authVO = new CWAuthVO();
						authVO.setAuthId(pop3VO.getUserId());
						authVO.setObject("etcparam1", cwMailVO.getBoxId());
						authVO.setObject("intextgbn", "EXT");
						
						String sendUserId = "";
						// Falls back to the raw sender when the mail carries no internal sender
						// user id.
						if(StringUtils.isEmpty(cwMailVO.getSendUserId()))
							sendUserId = cwMailVO.getSender();
						else
							sendUserId = cwMailVO.getSendUserId();
						newsData.setObject("title", cwMailVO.getTitle());
						newsData.setObject("simpleContent", cwMailVO.getSimpleContent());
						newsData.setObject("thumbnailId", "");
						newsData.setObject("authList", Arrays.asList(new CWAuthVO[]{authVO}));
						newsData.setObject("folderId", "ALLMAIL");
						newsData.setRegUserId(sendUserId);
						nfVO = CWNewsFeedMgr.getInstance().procNewsFeed(	"MAIL",
								"MAIL",
								cwMailVO.getMailId(),
								newsData);
					}
				}
				
				// The commit comes after the news feed is created, so an exception there rolls
				// back the stored mail as well.
				xt.commit();
				
				// Realtime data is sent only after the commit, and only when a news feed was
				// actually produced above.
				if(LicenseService.getLicenseInfo().isCoworkUseYn() && "Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system", "//gwtopic[@useYn]"))
						&& "N".equals(cwMailVO.getSystemMailYn()) && "Y".equals(pop3VO.getCompanyMailYn()) && nfVO != null){
					CWNewsFeedMgr.getInstance().procRealTimeData(nfVO, newsData, new HashMap<String, Object>());
				}

				//ACL알림 처리
				//수신확인
				ACLBroker	aclBroker = ACLBrokerFactory.getBroker();
				SQLData 	sqldata = aclBroker.selectBasicInfo(pop3VO.getUserId());
				
				UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(pop3VO.getUserId(), sqldata.getString("companyId"));
				
				//Mobile 설정값
				boolean isMobileUse = "Y".equals(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile[@useYn]"));
				
				//insert ROW
				if(	!mailVO.isDelMail() && !mailVO.isSpamMail()
					&& (ConstantsManager.isMobilePush() || ConstantsManager.isPcPush())
					&& isMobileUse
					&& "Y".equals(alarmVO.isMailMobileAlarm())
					&& nfVO != null
					&& "N".equals(cwMailVO.getSystemMailYn())
					&& "Y".equals(pop3VO.getCompanyMailYn())){
					

					Map<String , String> jsonMap =new HashMap<String,String>(2);
							
					jsonMap.put("pushtype" ,"MAIL");
							
					String sender = FrameworkUtils.XSSNoFilter(mailVO.getSender());

					// Cuts the address from the display name: "Name <addr>" becomes "Name ". A
					// sender with no well-ordered angle brackets is used whole.
					int nStartPosition = sender.indexOf("<");
					int nEndPosition = sender.indexOf(">");
					
					if (	nStartPosition > -1 && nEndPosition > -1 && 
							nStartPosition < nEndPosition)
					{
						sender = sender.substring(0,nStartPosition);
					}					
							
					jsonMap.put("title" ,sender +  "\r\n" + mailVO.getTitle()); // 울라오는 sender에  xss필터값이[<,>로 변경]들어있어
							
					jsonMap.put("refid", mailVO.getMailId());
							
					// The box id is wrapped in a small JSON text and encrypted before it goes into
					// the push payload.
					String etcParam = "{\"mailBoxId\":\"" + mailVO.getBoxId() + "\"}";
							
					jsonMap.put("etcParam", URLSecure.encrypt(etcParam));
							
					List<String> pushList = new ArrayList<String>(1);
					pushList.add(pop3VO.getUserId());
							
					PushQueueVO q = new PushQueueVO();
					q.setUserList(pushList, jsonMap, "OUTMAIL");
					q.start();
				}
				
				String messengerUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//messenger[@useYn]");
				
				// The messenger alarm is sent for mail that is kept and not spam, when the
				// messenger is enabled and the user's mail messenger alarm is Y.
				if(	!mailVO.isDelMail() && !mailVO.isSpamMail()
					&& messengerUseYn.equals("Y")
					&& alarmVO.isMailMsgAlarm().equals("Y")){

					Map<String, String> mesMap = new HashMap<String, String>();
					mesMap.put("mailId", mailVO.getMailId());
					mesMap.put("recvId", sqldata.getString("loginid"));
					mesMap.put("locale", pop3VO.getLocale());
					
					MessengerFactory.getMessenger().messengerPop3MailAlarmPush(mailVO, mesMap);
				}
			}
			else pop3Mgr.addErrCount();
		}
		catch (VolumeException ve)
		{
			// A storage volume failure rolls back, counts an error and sets the fatal flag, so
			// runs on the same manager that start later skip their messages.
			log.error("--> userId:[" + pop3VO.getUserId() + "] - email:(" + pop3VO.getEmail() + ")->  " + ve.toString(), ve);
			if (xt != null) xt.rollback();

			pop3Mgr.addErrCount();
			pop3Mgr.setFatalError(true);
			
			return;
		}
		catch (Throwable e)
		{
			// Any other failure rolls back and counts an error, but leaves the fatal flag
			// unchanged so later workers still run.
			log.error("--> userId:[" + pop3VO.getUserId() + "] - email:(" + pop3VO.getEmail() + ")->  " + e.toString(), e);
			e.printStackTrace();
			if (xt != null) xt.rollback();

			pop3Mgr.addErrCount();
		}
		finally
		{
			// Runs on every exit path, including the early returns, whether or not a transaction
			// was started.
			XClickContext.remove(xt);
		}
	}
}
