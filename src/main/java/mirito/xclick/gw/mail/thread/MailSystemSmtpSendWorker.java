/*
 * Sends a system mail over SMTP to the failure-mail targets named in configuration. The
 * constructor only stores the title and content, and run does all the work on its own thread. It
 * looks up a sender login id, finds that user and the user's mail server account, builds a
 * MailSystemSmtpVO and hands it to MailSystemSmtpService. Any exception is logged and printed, not
 * rethrown.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.service.MailSystemSmtpService;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailSystemSmtpVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * Sends a system mail through SMTP to the configured failure-mail targets.
 */
public class MailSystemSmtpSendWorker extends Thread {
	private static final Logger	log	= Logger.getLogger(MailSystemSmtpSendWorker.class);
	MailSystemSmtpVO 		 sendVO;
	MailPop3VO			 	 smtpVO;
	String					 locale;
	String mailTitle;
	String mailContent; 
	
	public MailSystemSmtpSendWorker(String title, String content) {
		super();
		this.mailTitle = title;
		this.mailContent = content;
	}

	/**
	 * The locale is set here, not in the constructor, so it is the default locale at the time the
	 * thread runs.
	 */
	public void run() {
		this.locale = ConstantsManager.getDefaultLocale();

		try {
			// The second argument, "xclick", is passed to StringUtils.getString as the fallback
			// login id.
			String senderLoginId = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-mail-sender-loginid"), "xclick");
			
			ACLBroker aclBroker = ACLBrokerFactory.getBroker();
			UserVO userVO = aclBroker.getUserInfoByLoginId(senderLoginId, locale);			
			
			// 발신 계정의 메일 서버 정보 조회
			smtpVO = MailPop3Service.getMailPop3UserInfo(userVO.getUserEmail(), userVO.getUserId());
			// Without a mail server account for the sender, nothing is sent and nothing is logged.
			if (smtpVO != null) {
				String outMailTarget = ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-mail-target-emailid");
				sendVO = new MailSystemSmtpVO();
				sendVO.setSenderName(smtpVO.getSenderName());
				sendVO.setSenderEmail(smtpVO.getEmail());
				// Arrays.asList returns a fixed-size list, so it is wrapped in an ArrayList. A
				// target value of "a@x,b@y" gives two recipients.
				sendVO.setRcvList(new ArrayList<String>(Arrays.asList(StringUtils.split(outMailTarget, ","))));
				sendVO.setTitle(mailTitle);
				sendVO.setContent(mailContent);
				
				MailSystemSmtpService.send(this.sendVO, smtpVO, this.locale);
			}
		} catch (Exception e) {
			log.error("MailSystemSmtpSendWorker Error : " + e.getMessage());
			e.printStackTrace();
		}
	}	
}
