/*
 * Queues per-user forwarding jobs and, when started as a thread, re-sends each queued stored
 * message to that user's forward address over SMTP. addForwardInfo appends to three lists that
 * share one index, so user i, address i and file meta i form one job. run walks those lists in
 * order and calls fowarding for each. fowarding chooses the user's account marked "Y" (else the
 * first account) as the SMTP identity and skips the send when the target is one of the user's own
 * accounts. Otherwise it merges and parses the message file, deletes it and sends the parsed
 * message.
 */
package mirito.xclick.gw.mail.service;

import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.mail.utils.MailAddress;
import mirito.xclick.gw.mail.utils.MailAddressList;
import mirito.xclick.gw.mail.utils.MailUtils;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class MailForwardInManager extends Thread {
	private static final Logger log = Logger.getLogger(MailForwardInManager.class.getName());
	
	private List<String> userIds = new ArrayList<String>();
	private List<String> forwardMails = new ArrayList<String>();
	private List<MailFileMetaVO> emlMetaVOs = new ArrayList<MailFileMetaVO>();
	
	/**
	 * 포워딩 정보를 입력 
	 * @param userId
	 * @param forwardMail
	 * @param emlFileId
	 * @param emlHeaderId
	 * @param emlLinkHeaderId
	 */
	public void addForwardInfo(String userId, String forwardMail, String emlFileId, 
			String emlHeaderId, String emlLinkHeaderId) {

		// All three lists are appended in the same call so their indexes stay aligned; run reads
		// them by the same index.
		userIds.add(userId);
		forwardMails.add(forwardMail);
		MailFileMetaVO metaVO = new MailFileMetaVO();
		metaVO.setFileId(emlFileId);
		metaVO.setMailEmlHeaderId(emlHeaderId);
		metaVO.setMailBoxLinkEmlHeaderId(emlLinkHeaderId);
		emlMetaVOs.add(metaVO);
	}
	
	/**
	 * Counts queued jobs, so a user added twice counts twice.
	 */
	public int getRcvCount(){
		return userIds.size();
	}

	@Override
	public void run() {
		
		// Jobs run one after another; fowarding catches its own exceptions, so one failed job does
		// not stop the rest.
		for (int i=0; i<userIds.size(); i++) {
			fowarding(userIds.get(i), forwardMails.get(i), emlMetaVOs.get(i));
		}
	}
	
	public void fowarding(String userId, String forwardEmail, MailFileMetaVO metaVO) {

		// Cleared when the target address equals one of the user's own account addresses; in that
		// case nothing is sent.
		boolean forward = true;
		Transport t = null;
		try {
			// 기본(Y)으로 설정된 계정을 SMTP 정보로 사용한다.
			MailPop3VO smtpVO = null;
			
			List<MailPop3VO> pop3List = MailPop3Service.getPop3List(userId);
			// With accounts A(N), B(Y), C(N) the SMTP account is B; with no "Y" account it stays
			// A, the first.
			for (MailPop3VO pop3VO : pop3List){
				if (smtpVO == null) smtpVO = pop3VO;
				if (forwardEmail.equals(pop3VO.getEmail())) forward = false;
				if ("Y".equals(pop3VO.getDefaultYn())){
					smtpVO = pop3VO;
				}
			}

			// A user with no accounts ends the job here, with no SMTP connection and no log line.
			if (smtpVO == null) {
				return;
			}

			/**
			 * Forward 처리
			 */
			if (forward && !StringUtils.isEmpty(forwardEmail)) {
				FileBroker fileBroker = FileBrokerFactory.getBroker();
			
				Thread.yield();

				// Up to five connection attempts, sleeping 5 s after each failure. If all five
				// fail, the forward ends with an error and no success is logged.
				for (int k=0; k<5; k++) {
					try {
						t = MailSmtpService.connect(smtpVO);
						break;
					} 
					catch(MessagingException me) {
						me.printStackTrace();
						try {
							Thread.sleep(5000);
						} catch (InterruptedException ie) {}
					}
				}
				
				// t is still null here only when all five attempts failed.
				if (t == null) {
					throw new MessagingException("SMTP connection failed");
				}
				// This session is used only to parse the stored message; sending goes through the
				// transport already connected.
				final Properties props = System.getProperties();
				final Session session = Session.getDefaultInstance(props);

				// Fills in the storage location from the file broker before the merge step uses
				// the meta.
				FileMetaVO fileMetaVO = fileBroker.getMeta(metaVO.getFileId());
				metaVO.setVolumePath(fileMetaVO.getVolumePath());
				metaVO.setFilePath(fileMetaVO.getFilePath());
				
				// merge and get path
				List<MailFileMetaVO> fileList = new ArrayList<MailFileMetaVO>(1);
				fileList.add(metaVO);
				MailBackUpService.mergeEML(fileList);
				
				InputStream fis = null;
				BufferedInputStream fins = null;
				MimeMessage message = null;
				try {
					// The MimeMessage constructor reads the whole stream, so the streams can be
					// closed and the file deleted afterwards.
					fis = new FileInputStream(new File(metaVO.getAbsolutePath()));
					fins = new BufferedInputStream(fis);
					message = new MimeMessage(session, fins);
				}
				finally {
					if (fis != null) {
						fis.close();
					}
					if (fins != null) {
						fins.close();
					}
				}
				FileUtils.delFile(metaVO.getAbsolutePath());
				
				Message fwMessage = (Message)message;
				// Tags the message with the SMTP account address used to forward it.
				fwMessage.setHeader("XClick-FORWARD", smtpVO.getEmail());

				// InternetAddress.parse accepts a comma-separated list, so the forward value may
				// name several recipients.
				InternetAddress[] address = InternetAddress.parse(forwardEmail);
				if (t != null) {
					t.sendMessage(fwMessage, address);					
				}
			}
			// This is logged even when forwarding was skipped.
			log.info(new StringBuilder().append("------사내메일포워딩 정상발송 처리! - ").append(forwardEmail)
				.append(" [").append(userId).append("]").toString());
		} 
		catch(Exception e) {
			// Every failure ends here and is only logged; nothing is rethrown to run.
			log.error(new StringBuilder().append("--> userId:[").append(userId).append("] - email:(").append(forwardEmail).append(")-> ").append(" ").append(e.toString()).toString());
			log.error(e.getLocalizedMessage(), e);
		}
		finally {
			// Runs on every path, including the early return, so a connected transport is always
			// closed.
			if (t != null) { try { t.close(); } catch (MessagingException me2) {} }
		}
	}

	/**
	 * Joins recipients of the given type with " , ", e.g. two addresses give "a , b"; returns an
	 * empty string when there are none.
	 */
	public String getRcvString(MimeMessage message, Message.RecipientType rcvType) throws IOException, MessagingException {
		// Recipient
		MailAddressList mailAddressList = MailUtils.getAddressList(message.getRecipients(rcvType));
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < mailAddressList.getCount(); i++) {
	      MailAddress addr = mailAddressList.getEmailAddress(i);
	      if (i > 0)
	        sb.append(" , ");
	      sb.append(addr.toString());
	    }
	    return sb.toString();		
	}
	
	/**
	 * A user id queued twice keeps only its last forward address in the map.
	 */
	public Map<String, String> getForwardMailInfo() {

		Map<String, String> forwardMailMap = new HashMap<String, String>();
		
		for (int i=0; i<userIds.size(); i++) {
			String userId = userIds.get(i);
			String forwardEMail = forwardMails.get(i);
			
			forwardMailMap.put(userId, forwardEMail);
		}
		return forwardMailMap;
	}
}
