/*
 * Downloads new mail from one account's INBOX over IMAP with SSL and passes each message to
 * POP3Worker, then removes the messages chosen for deletion. receive() connects with the account
 * settings in pop3VO, prefetches UIDs, and lets POP3MailService.getMailCheckByFolder mark message
 * positions in two BitSets: one for messages to fetch and one for messages to delete. Fetched
 * messages are copied into memory and handled one at a time on the calling thread. Deletions are
 * queued through addDeleted into deletedIndex, and deleteProcess applies them inside a
 * transaction. getMessage and deleteProcess both read the messages field, so they rely on
 * receive() having loaded it first.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.UUID;

import com.sun.mail.imap.IMAPFolder;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;
import java.util.Map;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.URLName;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedByteArrayInputStream;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

/**
 * IMAP(SSL) Manager 클래스<br>
 */
public class IMAPSslManager extends BasePOP3Manager {
	private static final Logger log = Logger.getLogger(IMAPSslManager.class);
	
	/**
	 * Holds the INBOX messages from the last receive(); positions in this array match the BitSet
	 * indexes and the keys of deletedIndex, and it stays null until receive() fills it.
	 */
	private javax.mail.Message[] messages = null;
	
	public IMAPSslManager(MailPop3VO pop3VO, JspWriter out) {
		super(pop3VO, out);
	}

	/**
	 * Message 객체를 반환한다.<br>
	 */
	@Override
	public MimeMessage getMessage(int idx){
		// idx is a position in the fetched array, not a UID, so an index outside the array throws
		// ArrayIndexOutOfBoundsException.
		return (MimeMessage) messages[idx];
	}
	
	/**
	 * 삭제할 메일 인덱스 UID 추가 
	 */
	@Override
	public void addDeleted(int idx , String uId) {
		// Keyed by message position, so adding the same index twice keeps only the later UID.
		deletedIndex.put(idx, uId);
	}
	
	/**
	 * 삭제할 메일 삭제
	 */
	public void deleteProcess() {
		XClickTransaction xt = null;
		try {
			xt = TransactionFactory.getPop3Transaction();
			XClickContext.setTransaction(xt);
			xt.begin();
	
			// Each entry is tried on its own: a failure is logged and the loop continues, so one
			// bad message does not stop the others, and the commit still covers every UID removal
			// that succeeded.
			for (Map.Entry<Integer , String> entry : deletedIndex.entrySet()) {
				try {
					// This only sets the DELETED flag; the message is removed from the server when
					// receive() closes the folder with close(true).
					messages[entry.getKey()].setFlag(Flags.Flag.DELETED , true);
					MailPop3Service.delEmailUid(pop3VO.getUserId(), pop3VO.getEmail(), entry.getValue());
				} catch (Throwable e) {
		    		log.error(e.getMessage() , e);
				}
			}
			xt.commit();
		} catch (Exception e) {
    		// Only reached when getting, beginning or committing the transaction fails, because
    		// errors for single entries are caught inside the loop.
    		if (xt != null ) { xt.rollback();}
			log.error(e.getLocalizedMessage() , e);
		}
	}
	
	/**
	 * 사용자 메일 계정 IMAP Receive
	 */
	@Override
	public void receive() {
		javax.mail.Session session = null;
		javax.mail.Store store = null;
		javax.mail.Folder folder = null;
		MailFilterManager filterManager = null;
		// Stays empty unless filters were loaded; it is passed to mailFowarding in finally even
		// after a failure.
		String forwardEmail = ""; // 전달되는 메일 계정 메일 계정
		ThreadPoolService threadPoolService = null;
		String poolName = new StringBuilder("POP3Worker_").append(UUID.generateId("ML")).toString();

		try{
			log.debug(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(") is start!!").toString());
			// The timeout is configured in seconds; a value that NumberUtils.isNaN rejects falls
			// back to 30, which becomes 30000 ms below.
			String socketTimeout = ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3/sockect.timeout");		
			if (NumberUtils.isNaN(socketTimeout)) {				 
				socketTimeout = "30" ;
			}

			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , MessageServiceManager.getInstance().getValue("MAIL-000168", pop3VO.getLocale()), 0 );

			// get properties
			Properties imapProps = new Properties() ;
			// With SSLSocketFactory as the socket factory and fallback set to false, the imap
			// protocol runs over SSL from the first byte and fails instead of dropping to a plain
			// socket.
			final String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
			imapProps.setProperty("mail.imap.socketFactory.class", SSL_FACTORY);
			imapProps.setProperty("mail.user", pop3VO.getPop3Id());
			imapProps.setProperty("mail.passwd", pop3VO.getDecodePop3Passwd());
			imapProps.setProperty("mail.host", pop3VO.getPop3Server());
			imapProps.setProperty("mail.imap.socketFactory.fallback", "false");
			imapProps.setProperty("mail.imap.port", String.valueOf(pop3VO.getPop3Port()));
			imapProps.setProperty("mail.imap.socketFactory.port", String.valueOf(pop3VO.getPop3Port() ));
			imapProps.setProperty("mail.imap.connectiontimeout", String.valueOf(Integer.parseInt(socketTimeout) * 1000));
			imapProps.setProperty("mail.imap.connectionpoolsize", "10");
			imapProps.setProperty("mail.imap.fetchsize", "1024000");			
			// Lenient MIME parsing lets broken base64 or missing multipart boundaries be read
			// instead of making parsing throw.
			imapProps.put("mail.mime.base64.ignoreerrors" , "true");
			imapProps.put("mail.mime.decodetext.strict" , "false");
			imapProps.put("mail.mime.multipart.ignoremissingendboundary" , "true") ;
			imapProps.put("mail.mime.multipart.ignoremissingboundaryparameter" , "true") ;
			// get url
			URLName url = new URLName(
					new StringBuilder("imap://")
					.append(imapProps.getProperty("mail.user")).append(":")
					.append(imapProps.getProperty("mail.passwd")).append("@")
					.append(imapProps.getProperty("mail.host")).append(":")
					.append(imapProps.getProperty("mail.imap.port")).toString());
			 
			session = javax.mail.Session.getInstance(imapProps, null);			
			store = new com.sun.mail.imap.IMAPStore(session, url);
			
			store.connect(imapProps.getProperty("mail.host"), imapProps.getProperty("mail.user"), imapProps.getProperty("mail.passwd"));
			folder = store.getDefaultFolder().getFolder("INBOX");
			// READ_WRITE is needed so that deleteProcess can set the DELETED flag on messages.
			folder.open(javax.mail.Folder.READ_WRITE);
			IMAPFolder pf = (IMAPFolder)folder;
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , MessageServiceManager.getInstance().getValue("MAIL-000169", pop3VO.getLocale()), 0 );
			
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , MessageServiceManager.getInstance().getValue("MAIL-000172", pop3VO.getLocale()), 0 );
			messages = folder.getMessages();
			FetchProfile fp = new FetchProfile();
			fp.add(javax.mail.UIDFolder.FetchProfileItem.UID);
			// Fetching UIDs in one batch lets pf.getUID inside the loop read values already
			// loaded, without a server round trip for each message.
			folder.fetch(messages, fp);
			int messageCount = messages.length;  // 전체 message 개수 
			// An empty INBOX leaves filterManager null, so spam and filter lists are never loaded.
			if (messageCount > 0) {
				filterManager = new MailFilterManager();
			}
			
			BitSet needReceive = new BitSet();
			BitSet deleted = new BitSet();
			
			// The call fills needReceive and deleted by message position; its return value becomes
			// totNewCount, which the fatal-error branch later uses.
			totNewCount = POP3MailService.getMailCheckByFolder(pf , messages, needReceive , deleted, pop3VO);
			if ((needReceive.length() > 0 || deleted.length() > 0) && filterManager != null) {
				filterManager.setSpamList(pop3VO.getUserId());
				filterManager.setFilterList(pop3VO.getUserId());
				forwardEmail = filterManager.getCnfgVO().getForwardEmail();
			}
			log.debug(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(") is messageCount :").append(messageCount).toString());
			POP3Worker pop3Worker = null;
			
			// 쓰레드 갯수
			int threadCnt = Math.min(((needReceive.length() / 5 )), THREAD_MAX);
			if (threadCnt == 0 && needReceive.length() > 0) {
				threadCnt = 1;
			}
			
			for (int i = 0; i < messageCount; i++) {
				String uId = new StringBuilder().append(pf.getUID(messages[i])).toString();
				// needReceive is checked first, so a message marked in both BitSets is fetched and
				// not deleted.
				if (needReceive.get(i)) {
					if (fatalError) {
						// Counts every message not yet received as an error, e.g. totNewCount 10
						// and newCount 4 give errCount 6; the break also stops any further
						// deletions from being queued.
						errCount.set(totNewCount - newCount.get());
						break;
					}
					
					ByteArrayOutputStream bos = null;
					SharedByteArrayInputStream bis = null;
					try {
						bos = new ByteArrayOutputStream();
						// Copying the whole message into a byte array gives the worker a
						// standalone MimeMessage that uses the lenient session settings and no
						// longer depends on the open folder.
						messages[i].writeTo(bos); 
						bis = new SharedByteArrayInputStream(bos.toByteArray());
						MimeMessage message = new MimeMessage(session , bis);
						pop3Worker = new POP3Worker(this, message, uId, pop3VO, filterManager, i,  null);
						// run() is called directly, so messages are processed in order on this
						// thread, not in a pool.
						pop3Worker.run();
					} finally {
						if (bos != null) {
							try {bos.close();} catch (Exception e) {}
						}
						if (bis != null) {
							try {bis.close();} catch (Exception e) {}
						}
					}
				} else if (deleted.get(i)) {
					// Deletions are only queued here and are applied after the loop by
					// deleteProcess.
					addDeleted(i , uId);
				}
			}
			// 삭제할 메일 삭제
			deleteProcess();
			if (isCompleted()) {
				result();
			}
			
		}catch(Throwable e){
			// Any error, including a failed connection or login, adds one to the account's fail
			// count and reports status -2 to the writer.
			pop3VO.setFailCnt( pop3VO.getFailCnt() + 1  );
			log.error(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(")->  ").append(e.toString()).toString() ,e);
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , e.getMessage(), -2);
		} finally{
			try {
				if (folder != null) {
					// close(true) expunges the messages that deleteProcess flagged as DELETED.
					folder.close(true);
				}
			} catch (Exception e2) {}

			try {
				if (store != null) {
					store.close();
				}
			} catch (Exception e2) {}
			
			if (threadPoolService != null) {
				ThreadServiceManager.getInstance().shutdown(poolName);
			}
			
			// This bookkeeping runs after success or failure: the result is saved, and absence
			// replies and forwarding use whatever replyList and forwardList have collected.
			pop3VO.setAccessCnt(1);
			POP3MailService.setPop3Result(pop3VO);
			POP3MailService.mailAbsReply(pop3VO, replyList);
			POP3MailService.mailFowarding(pop3VO, forwardList, forwardEmail);
		}
	}
}
