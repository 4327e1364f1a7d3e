/*
 * Imports .eml files from the given paths as received mail. Each path is parsed into a MimeMessage
 * and passed to POP3Worker together with the file's canonical path, one after another on the
 * calling thread. There is no server folder here, so getMessage returns null, addDeleted does
 * nothing, and spam and filter lists are loaded without checking for work first.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.UUID;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

public class POP3EmlManager extends BasePOP3Manager {
	private static final Logger log = Logger.getLogger(POP3EmlManager.class);
	
	private String[] emlFiles;
	public POP3EmlManager(MailPop3VO pop3VO, JspWriter out , String[] emlFiles) {
		super(pop3VO, out);
		setEmlFiles(emlFiles);
	}

	@Override
	public MimeMessage getMessage(int idx){
		// No message array is kept, so callers always receive null.
		return null;
	}
	
	/**
	 * Eml 파일 업로드 
	 */
	@Override
	public void receive() {
		MailFilterManager filterManager = null;
		ThreadPoolService threadPoolService = null;
		String poolName = new StringBuilder("POP3Worker_" ).append(UUID.generateId("ML")).toString();

		try{
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , MessageServiceManager.getInstance().getValue("MAIL-000168", pop3VO.getLocale()), 0 );
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , MessageServiceManager.getInstance().getValue("MAIL-000169", pop3VO.getLocale()), 0 );
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail() , MessageServiceManager.getInstance().getValue("MAIL-000172", pop3VO.getLocale()), 0 );
			
			filterManager = new MailFilterManager();
			filterManager.setSpamList(pop3VO.getUserId());
			filterManager.setFilterList(pop3VO.getUserId());
			// Each path counts as one new message, whether or not it parses.
			totNewCount = emlFiles.length;
			
			// System.getProperties returns the JVM-wide properties object, so the puts below also
			// change MIME settings for any other session built from system properties.
			Properties props = System.getProperties();
	
 
			props.put("mail.mime.decodeparameters" , "true");
			props.put("mail.mime.encodeparameters" , "true") ;
			props.put("mail.mime.decodefilename" , "true") ;
			props.put("mail.mime.encodefilename" , "true") ;
			props.put("mail.mime.decodetext.strict" , "false");
			props.put("mail.mime.base64.ignoreerrors" , "true") ;
			props.put("mail.mime.multipart.ignoremissingendboundary" , "true") ;
			props.put("mail.mime.multipart.ignoremissingboundaryparameter" , "true") ;
			Session session = javax.mail.Session.getInstance(props, null);
			
			POP3Worker pop3Worker = null;
			// 쓰레드 갯수
			int threadCnt = Math.min(((totNewCount / 5)), THREAD_MAX);
			if (threadCnt == 0 && totNewCount > 0) {
				threadCnt = 1;
			}
			
			for (int i = 0; i < emlFiles.length; i++) {
				
				// A file has no server UID, so the current time, formatted to the second, is used
				// in its place.
				String uId = DateUtils.getStrDate(new Date(), "yyyyMMddHHmmss");
				InputStream is = null;
				BufferedInputStream fins = null;
				try {
					File emlFile = new File(emlFiles[i]);
					is = new FileInputStream(emlFile);
					fins = new BufferedInputStream(is);
					// This constructor parses the message from the stream while it is being built,
					// so the streams can be closed once the worker has run.
					MimeMessage message = new MimeMessage(session, fins);
					pop3Worker = new POP3Worker(this, message, uId, pop3VO, filterManager, i, emlFile.getCanonicalPath());
					// run() is called directly, so files are processed in order on this thread.
					pop3Worker.run();
				} finally {
					if (is != null) { try { is.close(); } catch (Exception e) {} }
					if (fins != null) { try { fins.close(); } catch (Exception e) {} }
				}
			}
			if (isCompleted()) {
				result();
			}
		}catch(Throwable e){
			log.error(new StringBuilder("--> userId:[").append(pop3VO.getUserId()).append("] - email:(").append(pop3VO.getEmail()).append(")->  ").append(e.toString()).toString() ,e);
			// Unlike the IMAP receive, a failure here is reported with status 0 and does not
			// increase the fail count.
			POP3MailService.sendRcvStatus(out , pop3VO.getEmail()  , e.getMessage(), 0);
		} finally{
			if (threadPoolService != null) {
				ThreadServiceManager.getInstance().shutdown(poolName);
			}
		}
	}

	@Override
	public void addDeleted(int idx , String uId) {
	}

	/**
	 * Called from the constructor; a null array makes receive() throw at emlFiles.length, and the
	 * outer catch logs and reports that error.
	 */
	public void setEmlFiles(String[] emlFiles) {
		this.emlFiles = emlFiles;
	}


}
