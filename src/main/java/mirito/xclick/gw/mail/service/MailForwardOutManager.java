/*
 * Forwards a fixed list of stored messages, fetched by file id, from one account to one address on
 * its own thread. The constructor holds the account, the ids and the target, and run calls
 * fowarding once. fowarding skips the send when the target is one of the owner's accounts.
 * Otherwise it opens an SMTP connection with up to five tries and sends each parsed message,
 * tagged with a forward header, over that single connection.
 */
package mirito.xclick.gw.mail.service;

import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.mail.utils.MailAddress;
import mirito.xclick.gw.mail.utils.MailAddressList;
import mirito.xclick.gw.mail.utils.MailUtils;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class MailForwardOutManager extends Thread {
	private static final Logger log = Logger.getLogger(MailForwardOutManager.class.getName());
	
	private List<String> rcvEmlIdList = new ArrayList<String>();
	private MailPop3VO pop3VO = null;
	private String forwardEmail = null;
	
	/**
	 * @param pop3VO
	 */
	public MailForwardOutManager(MailPop3VO pop3VO, List<String> rcvEmlIdList, String forwardEmail) {
		super();
		// The caller's list is kept by reference, so it is the list's contents at run time that
		// get sent.
		this.rcvEmlIdList = rcvEmlIdList;
		this.forwardEmail = forwardEmail;
		this.pop3VO = pop3VO;
	}

	@Override
	public void run() {
		
		fowarding();
	}
	
	public void fowarding() {

		boolean forward = true;
		Transport t = null;

		try {
			List<MailPop3VO> pop3List = MailPop3Service.getPop3List(pop3VO.getUserId());
			// The loop variable hides the field; any account whose address equals the target turns
			// the send off.
			for (MailPop3VO pop3VO : pop3List){
				if (forwardEmail.equals(pop3VO.getEmail())) forward = false;
			}

			if (forward && !StringUtils.isEmpty(forwardEmail)) {
				FileBroker fileBroker = FileBrokerFactory.getBroker();
				Thread.yield();
				// Up to five attempts with a 5 s pause after each failure; failed attempts are not
				// logged and interrupts are ignored.
				for (int k=0; k<5; k++) {
					try {
						t = MailSmtpService.connect(pop3VO);
						break;
					} 
					catch(MessagingException me) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException ie) {}
					}
				}
				
				if (t == null) throw new MessagingException("SMTP Server Connect Fail - " + pop3VO.getSmtpServer());
				final Properties props = System.getProperties();
				final Session session = Session.getDefaultInstance(props);
				
				FileMetaVO fileMetaVO = null;
				for(int i=0; i<rcvEmlIdList.size(); i++){
					fileMetaVO = fileBroker.getMeta(rcvEmlIdList.get(i));
					
					// The message is parsed fully before the stream closes; the stored file is
					// left in place.
					BufferedInputStream bis = new BufferedInputStream(new FileInputStream(new File(fileMetaVO.getAbsolutePath())));
					MimeMessage fwMessage;
					try {
						fwMessage = new MimeMessage(session, bis);
					} finally {
						bis.close();
					}
					fwMessage.setHeader("XClick-FORWARD", pop3VO.getEmail());
					InternetAddress[] address = InternetAddress.parse(forwardEmail);
					
					// All messages share one transport; an exception on one skips the rest, while
					// earlier ones are already sent.
					t.sendMessage(fwMessage, address);
				}
				
				// Logged only when sending took place, with the number of messages.
				log.info(new StringBuilder().append("------메일포워딩정상발송 처리! - ").append(forwardEmail)
					.append(" [").append(rcvEmlIdList.size()).append("]건").toString());
			}
		} 
		catch(Exception e) {
			log.error(new StringBuilder().append("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(forwardEmail).append(")-> ").append(" ").append(e.toString()).toString());
			log.error(e.getLocalizedMessage(), e);
		}
		finally {
			// Closes the transport on every path once it was opened.
			if (t != null) { try { t.close(); } catch (MessagingException me2) {} }
		}
	}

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
	
}
