/*
 * Receives mail for POP3, SSL POP3 and IMAP accounts and passes the shared steps to the protocol
 * managers. getNewMail resets an account's counters, picks IMAPSslManager, POP3SslManager or
 * POP3Manager from the account settings, and calls receive on it. The list form first takes a lock
 * per account, either as a DB row or as an entry in MailPop3RcvRunner.synchronizedList, and frees
 * it in finally. The package-level helpers serve the managers during a run. They compare server
 * UIDs against stored ones in batches, filter and size-check each mail, write EML files, record
 * UIDs and box links, and save the final counts in their own transaction. Progress goes to an
 * optional JspWriter as inline script calls.
 */
package mirito.xclick.gw.mail.service.pop3;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.mail.MailConstants;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.dao.MailPop3UidDAO;
import mirito.xclick.gw.mail.service.MailAbsntReplyOutManager;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.service.MailForwardOutManager;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.thread.MailPop3RcvRunner;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailFilterVO;
import mirito.xclick.gw.mail.vo.MailPop3UidVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.servlet.jsp.JspWriter;

import org.apache.log4j.Logger;

/**
 * POP3 메일 수신 서비스 클래스.
 * 
 */
public class POP3MailService {
	/**
	 * One log4j logger shared by every static method here; status-write and result-save failures
	 * are logged, not rethrown.
	 */
	private static final Logger log = Logger.getLogger(POP3MailService.class);
	
	/**
	 * Read once when the class loads. "DB" selects database lock rows; any other value, including
	 * null, uses the in-memory list shared with MailPop3RcvRunner.
	 */
	private static String pop3LockMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/pop3/lock-check-mode");
	/**
	 * Receives one account with no lock check, so the caller must keep runs from overlapping.
	 * Passing a null writer means no progress output. pop3ImapType must be non-null or equals
	 * throws. A null SSL flag falls through to plain POP3.
	 */
	public static void getNewMail(MailPop3VO pop3VO) {
		try {
			pop3VO.setRunning(true);
			initPop3Count(pop3VO);
			
			if (pop3VO.getPop3ImapType().equals("IMAP"))				
				receiveByIMAP(pop3VO, null);
			else if ("Y".equals(pop3VO.getPop3SslYn()))				
				receiveBySSL(pop3VO, null);
			else
				receive(pop3VO, null);
		} finally {
			// Cleared in finally so a receive that throws still leaves the account marked idle.
			pop3VO.setRunning(false);
		}
	}
	
	/**
	 * The accounts are processed one after another on the calling thread. A locked account is
	 * skipped with a -2 status and the loop moves on, so one busy account does not stop the
	 * others.
	 */
	public static void getNewMail(List<MailPop3VO> pop3List, JspWriter out) {
		for(MailPop3VO pop3VO : pop3List) {
			// Set whenever this call did not take the lock. The finally block then leaves alone a
			// lock that another run owns.
			boolean isFail = false;
			try {
				// In DB mode a running count above zero means another run, possibly on another
				// server, holds this account.
				if ("DB".equals(pop3LockMode)) {
					// 이전에 동작중? Running Cnt 건수가 있으면 Running 직접적으로 확인
					int cnt = MailService.getPop3RunningCnt(pop3VO , true);
					if (cnt > 0) {
						sendRcvStatus(out, pop3VO.getEmail(), MessageServiceManager.getInstance().getValue("MAIL-001003", pop3VO.getLocale()), -2); 
						isFail = true;
						// continue inside try still runs the finally block; isFail keeps that
						// block from deleting the other run's lock.
						continue;
					}					
				}else {
					// 임시로 멤버변수로 체크....
					if(MailPop3RcvRunner.synchronizedList.contains(pop3VO)) {
						// 이전에 동작중? Running Cnt 건수가 있으면 Running 직접적으로 확인
						sendRcvStatus(out, pop3VO.getEmail(), MessageServiceManager.getInstance().getValue("MAIL-001003", pop3VO.getLocale()), -2);
						// This first contains check is not synchronized. It only gives a fast -2
						// message; the real guard is the re-check under the lock below.
						isFail = true;
						continue;
					}
				}					

				// Lock을 등록한다.
				if ("DB".equals(pop3LockMode)) {
					try {
						// Any failure to insert the lock row counts as lock not taken. The account
						// is skipped silently, with no status message.
						MailService.addPop3Lock(pop3VO);
					} catch (Exception e1) {
						// Lock 등록에 실패하면 해당 계정은 건너뛴다.
						isFail = true;
						continue;
					}
				}else {
					// The check and the add run under one monitor, so two threads cannot both
					// register the same account. contains and remove go by MailPop3VO.equals.
					synchronized (MailPop3RcvRunner.synchronizedList) {
						if(MailPop3RcvRunner.synchronizedList.contains(pop3VO)) {
							isFail = true;
							continue;
						}
						
						MailPop3RcvRunner.synchronizedList.add(pop3VO);
					}
				}						

				// Counters are reset only after the lock is held, so a skipped account keeps its
				// previous counts.
				pop3VO.setRunning(true);
				initPop3Count(pop3VO);
				
				if (pop3VO.getPop3ImapType().equals("IMAP"))				
					receiveByIMAP(pop3VO, out);
				else if ("Y".equals(pop3VO.getPop3SslYn()))				
					receiveBySSL(pop3VO, out);
				else
					receive(pop3VO, out);

			} finally {
				pop3VO.setRunning(false);
				
				// DB Lock 옵션이면 DB에서 데이터를 삭제하고, 아닌경우 임시 변수에서 등록 삭제...
				if ("DB".equals(pop3LockMode)) {
					if (!isFail) {
						// Released only by the run that took the lock, and after
						// setRunning(false).
						MailService.delPop3Lock(pop3VO);
					}
				}else {
					if (!isFail) { 
						MailPop3RcvRunner.synchronizedList.remove(pop3VO);
					}						
				}	
			}
		}
		// 메일 수신 완료 처리
		sendRcvStatus(out, "", "", -1);
	}

	/**
	 * Clears the received, deleted, failed and access counters that the managers add to during one
	 * receive.
	 */
	private static void initPop3Count(MailPop3VO pop3VO) {
		pop3VO.setRcvCnt(0);
		pop3VO.setDelCnt(0);
		pop3VO.setFailCnt(0);
		pop3VO.setAccessCnt(0);	
	}

	/**
	 * 순수 자바로 받는 부분에 대한 메소드
	 */
	private static void receive(MailPop3VO pop3VO, JspWriter out) {
		POP3Manager pop3 = new POP3Manager(pop3VO, out);
		pop3.receive();
	}
		
	/**
	 * Imports local EML files through a VO filled in here instead of loaded account settings. A
	 * null or empty mailbox id defaults to INBOX. Original-mail saving is on and default-account
	 * is off.
	 */
	private static void receiveByEML(String[] emlFiles, String userId, String mailBoxId, JspWriter out) {
		MailPop3VO pop3VO = new MailPop3VO();
		mailBoxId =  mailBoxId != null && !mailBoxId.isEmpty() ? mailBoxId : "INBOX"; 
		pop3VO.setMailBoxId(mailBoxId);
		pop3VO.setDefaultYn("N");
		pop3VO.setOrgMailSaveYn("Y");
		pop3VO.setPop3Id(userId);
		pop3VO.setPop3Server("test.com");
		pop3VO.setUserId(userId);
		pop3VO.setEmail("receiver@mail.example");
		pop3VO.setCompanyMailYn("Y");
		pop3VO.setLocale(ConstantsManager.getDefaultLocale());
		
		// POP3EmlManager reads the given files instead of connecting to a server.
		POP3EmlManager pop3 = new POP3EmlManager(pop3VO, out, emlFiles);
		pop3.receive();
	}
	/**
	 * 순수 자바로 받는 부분에 대한 메소드
	 */
	private static void receiveBySSL(MailPop3VO pop3VO, JspWriter out) {
		POP3SslManager pop3 = new POP3SslManager(pop3VO, out);
		pop3.receive();
	}

	private static void receiveByIMAP(MailPop3VO pop3VO, JspWriter out) {
		IMAPSslManager pop3 = new IMAPSslManager(pop3VO, out);
		pop3.receive();
	}
	
	/**
	 * A null file array skips parsing, but the -1 completion status is still sent so the client
	 * page can finish.
	 */
	public static void getParseByEML(String[] emlFiles, String userId, String mailBoxId, JspWriter out) {
		if(emlFiles != null)
			receiveByEML(emlFiles, userId, mailBoxId, out);
		
		sendRcvStatus(out, "", "", -1);
	}	
	

	/**
	 * 수신/에러 건수를 업데이트하는 메소드!
	 * @param pop3VO
	 */
	static void setPop3Result(MailPop3VO pop3VO) {
		XClickTransaction xt = null;
		try {
			if (pop3VO.getFailCnt() > 0) {
				pop3VO.setLastFailTime(new Date());
			}

			// 접속시간에 대한 초기화함.
			if (pop3VO.getLastAccessTime() == null) {
				pop3VO.setLastAccessTime(new Date());
			}

			xt = TransactionFactory.getPop3Transaction();
			xt.begin();
			// The transaction is bound to the thread context before editPop3Result is called and
			// is committed after it. Any exception rolls back and is only logged, so the caller
			// never sees a save failure.
			XClickContext.setTransaction(xt);
			
			MailPop3Service.editPop3Result(pop3VO);
			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}			
			log.error(e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Client에 Message Confirm을 날려주는 메소드!
	 * @param out
	 * @param email
	 * @param msg
	 * @param percent
	 */
	static void sendRcvStatus(JspWriter out, String email, String msg, int percent) {	
		// With a null writer this does nothing, which is how getNewMail(MailPop3VO) runs with no
		// output. Callers pass -2 for a skipped busy account and -1 once all work is done.
		if (out != null) {
			try {
				out.println("<script language=javascript>");
				// The email is placed in single quotes and the message in double quotes. Both go
				// through toScriptString first, so neither quote style can end the literal.
				out.println("changeMsg('"+toScriptString(email)+"',\""+toScriptString(msg)+"\","+percent+");");
				out.println("</script>");
				out.flush();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				log.error("sendRcvStatus error:" + ioe.toString());
			}
		}
	}

	/**
	 * 스크립트 문자열 리터럴 안에 들어갈 값을 변환한다.
	 * @param value
	 * @return
	 */
	private static String toScriptString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 새로 받을 메일에 대해 확인한다. 
	 * @return 수신건수
	 * @throws BusinessException 
	 * @throws MessagingException 
	 */
	static int getMailCheckByFolder(Folder pf, Message[] messages,
			BitSet needReceive, BitSet deleted, MailPop3VO pop3VO) throws BusinessException, MessagingException {
		int messageCount = messages.length;
		
		if (messageCount == 0) {
			return 0;
		}
		
		int totNewCount = 0;
		// UIDs are queried in batches of 1000. For 2500 messages loopCnt is 2, so the passes start
		// at 0, 1000 and 2000, and the last pass collects 500.
		int loopCnt = messageCount / 1000;

		MailPop3UidVO tmpVO = new MailPop3UidVO();
		List<String> uidList = null;		

		MailPop3UidVO uidVO = null;
		String uId = "";

		/* 1000건 단위로 UID를 조회함. */
		for (int i = 0; i < loopCnt + 1; i++) {
			int start = i * 1000;
			int cnt = 0;

			uidList = new ArrayList<String>();

			for (int j = start; j < messageCount; j++) {
				// IMAP과 POP3는 UID 조회 방식이 다름.
				if(pf instanceof IMAPFolder) {
					// IMAP returns a numeric UID, which is turned into a String here so both
					// protocols compare against the same stored text.
					uId = ((IMAPFolder)pf).getUID(messages[j])+"";
				}else {
					uId = ((POP3Folder)pf).getUID(messages[j]);
				}
				uidList.add(uId);
				
				cnt++;
				if (cnt == 1000) {
					break;
				}
			}
			
			List<MailPop3UidVO> mailPop3UidList = MailPop3Service.getEmailUidList(pop3VO.getUserId(), pop3VO.getEmail(), uidList);
			for (int k = 0; k < uidList.size(); k++) {

				String emailUid = uidList.get(k); 

				tmpVO.setEmailUid(emailUid);

				// The probe VO carries only the UID, so the match relies on MailPop3UidVO.equals
				// comparing email UIDs. Each lookup is a linear scan of the batch result.
				int pos = mailPop3UidList.indexOf(tmpVO);

				if (pos >= 0) {
					uidVO = mailPop3UidList.get(pos);
				}
				
				if (pos == -1) {
					// k is relative to the batch; adding start maps it back to the message index,
					// so k = 5 in the second batch sets bit 1005.
					needReceive.set(k + start);
					totNewCount++;
				} else if (uidVO != null && uidVO.getDelYn().equals("Y") && pop3VO.getDelSyncYn().equalsIgnoreCase("Y")) {
					deleted.set(k + start);
				}
				
			}
		}

		return totNewCount;
	}
	
	/**
	 * 새로 받을 메일에 대해 확인한다. 
	 * @return 수신건수
	 * @throws POP3Exception 
	 * @throws BusinessException 
	 */
	static int getMailCheck(POP3Client client,
			BitSet needReceive, BitSet deleted, int messageCount, MailPop3VO pop3VO) throws BusinessException, POP3Exception, IOException {
		if (messageCount == 0) {
			return 0;
		}
		
		int totNewCount = 0;
		int loopCnt = messageCount / 1000;

		MailPop3UidVO tmpVO = new MailPop3UidVO();
		MailPop3UidVO uidVO = null;
		List<String> uidList = null;

		/* 1000건 단위로 UID를 조회함. */
		for (int i = 0; i < loopCnt + 1; i++) {
			int start = i * 1000;
			int cnt = 0;

			uidList = new ArrayList<String>();

			for (int j = start; j < messageCount; j++) {
				uidList.add(client.getUID(j));
				
				cnt++;
				if (cnt == 1000) {
					break;
				}
			}
			
			List<MailPop3UidVO> mailPop3UidList = MailPop3Service.getEmailUidList(pop3VO.getUserId(), pop3VO.getEmail(), uidList);
			for (int k = 0; k < uidList.size(); k++) {

				String emailUid = uidList.get(k); 

				tmpVO.setEmailUid(emailUid);

				int pos = mailPop3UidList.indexOf(tmpVO);

				if (pos >= 0) {
					uidVO = mailPop3UidList.get(pos);
				}
				
				if (pos == -1) {
					needReceive.set(k + start);
					totNewCount++;
				} else if (uidVO != null && uidVO.getDelYn().equals("Y") && pop3VO.getDelSyncYn().equalsIgnoreCase("Y")) {
					deleted.set(k + start);
				}
				
			}
		}

		return totNewCount;
	}


	/**
	 * The reply is sent on a separate non-daemon thread at minimum priority. The call returns at
	 * once, and the JVM will not exit until the thread ends.
	 */
	static void mailAbsReply(MailPop3VO mailPop3VO, List<String> replyList) {
		MailAbsntReplyOutManager replyManager = new MailAbsntReplyOutManager(mailPop3VO, replyList);
		replyManager.setDaemon(false);
		replyManager.setPriority(Thread.MIN_PRIORITY);
		replyManager.start();
	}
	
	/**
	 * Forwarding runs like the absence reply: on its own non-daemon, low-priority thread, with no
	 * wait for the result.
	 */
	static void mailFowarding(MailPop3VO mailPop3VO, List<String> forwardList, String forwardEmail) {
		MailForwardOutManager forwardManager = new MailForwardOutManager(mailPop3VO, forwardList, forwardEmail);
		forwardManager.setDaemon(false);
		forwardManager.setPriority(Thread.MIN_PRIORITY);
		forwardManager.start();
	}

	/**
	 * EML 파일을 생성하는 부분			
	 */
	public static String saveEML(MimeMessage msg, String userId, MailVO mailVO) throws FileNotFoundException, Exception, IOException {
		BufferedOutputStream bos = null;
		try {
			// Files go under the configured temp dir in an EML subfolder plus the path from
			// FileUtils. Missing folders are created.
			String path = ConstantsManager.getTempDir() + "/" + "EML" + FileUtils.makeTempFolderPath("ML");
			File tmpDir = new File(path);
			
			if (!tmpDir.exists()) {
				tmpDir.mkdirs();
			}

			String emlFileName = mailVO.getMailId();
			// createTempFile adds a unique suffix, so a repeated mail id does not overwrite an
			// earlier file. A prefix shorter than three characters makes it throw, which is
			// wrapped below.
			File file = File.createTempFile(emlFileName, ".eml", tmpDir);
		
			bos = new BufferedOutputStream(new FileOutputStream(file));
			
			msg.writeTo(bos);		
			
			return file.getAbsolutePath();
		} catch (Throwable e) {
			// Every failure, including Errors, becomes one checked Exception with the cause
			// attached. A close failure in finally can still escape on its own.
			throw new Exception("EML FILE 저장 실패 : " + e.toString(), e);
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}


	/**
	 * Stores the mail's UID with DelYn N, so later UID checks treat this message as already
	 * received.
	 */
	public static void insertEmailUid(MailVO mailVO, MailPop3VO pop3VO) throws BusinessException {
		MailPop3UidDAO uidDAO = (MailPop3UidDAO)DAOFactory.getDAO(MailPop3UidDAO.class);
		
		/* POP3UID 항목을 신규로 등록처리함. */
		MailPop3UidVO uidVO = new MailPop3UidVO();
		uidVO.setMailId(mailVO.getMailId());
		uidVO.setDelYn("N");
		uidVO.setEmail(pop3VO.getEmail());
		uidVO.setEmailUid(mailVO.getEmailUID());
		uidVO.setUserId(pop3VO.getUserId());
		uidVO.setRegUserId(pop3VO.getUserId());
		uidVO.setChgUserId(pop3VO.getUserId());
		uidDAO.insert(uidVO);
	}
	
	/**
	 * 스팸, 삭제메일 제어, 메일규칙을 제어함.
	 * @param filterManager
	 * @param mailVO
	 * @param userId
	 * @return 메일 용량 초과 여부
	 * @throws BusinessException 
	 */
	public static boolean checkMail(MailFilterManager filterManager,
			MailVO mailVO, String userId) throws BusinessException {
		
		/*********************
		 * 스팸 메일 제어 구간 *
		 *********************/
		MailVO spamVO = filterManager.chkSpamMail(mailVO);
		// A mail flagged for deletion only gets the delete mark. Other spam takes the box the spam
		// check chose. In both cases user filter rules are skipped.
		if (spamVO != null && spamVO.isSpamMail()) {
			if (spamVO.isDelMail()) {
				// 삭제 메일인 경우 
				mailVO.setDelMail(true);
			} else {
				// 스팸 메일인 경우 
				mailVO.setSpamMail(true);
				mailVO.setBoxId(spamVO.getBoxId());
			}
		} else {
			
			// The user's filter list is loaded on every call before matching.
			filterManager.setFilterList(userId);
			
			/******************
			 * 메일규칙 제어 구간 *
			 ******************/
			MailFilterVO filterVO = filterManager.chkFilterMail(mailVO);
			if (filterVO != null) {
				// A matching rule overrides both the target box and the importance flag.
				mailVO.setBoxId(filterVO.getMailBoxId());
				// 중요 메일여부가 필터에서 선언되었으면, 그것에 따라서 감.
				mailVO.setImptYn(filterVO.getImptMailYn());
			}
		}

		boolean mailOverCap = false;
		
		// Mail marked for deletion skips the size check and always returns false.
		if (spamVO == null || !spamVO.isDelMail()) {
			/*****************************
			 * 메일 최대 사이즈에 대한 제어 구간 *
			 *****************************/
			filterManager.setMailUseSize(userId);
			mailOverCap = filterManager.chkOverCapMail(mailVO.getMailSize());
		}
		return mailOverCap;
	}

	public static void insertMailBoxLink(MailVO mailVO, String userId,
			boolean mailOverCap) throws BusinessException {
		/* 메일함 링크정보에 데이터 업데이트 */
		MailBoxLinkVO boxLinkVO = new MailBoxLinkVO(mailVO.getMailId());
		// Links the mail into its chosen box as incoming. The same user is the owner and the
		// creator and changer of the link.
		boxLinkVO.setMailBoxId(mailVO.getBoxId());
		boxLinkVO.setInOutType("IN");
		boxLinkVO.setUserId(userId);
		boxLinkVO.setRegUserId(userId);
		boxLinkVO.setChgUserId(userId);
		boxLinkVO.setRcvDate(mailVO.getRcvDate());
		
		MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(boxLinkVO, 
				mailVO.getMailSize(), mailOverCap, mailVO.getImptYn());
	}

	/**
	 * EML 파일명 생성
	 * @param mailVO
	 * @return
	 */
	public static String getEmlFileName(MailVO mailVO) {
		// The name is built as an optional bracketed send time, then "[From : sender] ", then the
		// title. Characters in MailConstants.notChar become spaces in the sender and title. A null
		// send date leaves out the time part.
		String mailFileName = new StringBuilder((mailVO.getSendDate() != null ? 
				"[" + DateUtils.getStrDate(mailVO.getSendDate(), "yyyy-MM-dd HH:mm:ss") + "]" : ""))
			.append("[From : ").append(StringUtils.replaceMulti(mailVO.getSender(), MailConstants.notChar, " ")).append("] ")													
			.append(StringUtils.replaceMulti(mailVO.getTitle(), MailConstants.notChar, " ")).toString(); 
		// The second pass covers the whole name, including the date and bracket text, replacing
		// any remaining notChar characters with "_" before adding .eml.
		mailFileName = StringUtils.replaceMulti(mailFileName, MailConstants.notChar, "_").concat(".eml"); 
		return mailFileName;
	}

	/**
	 * Streams the raw message in 1 KB chunks to a file named from a generated ML id and returns
	 * its absolute path. The input stream is not closed here and stays the caller's to close.
	 */
	static String saveEML(InputStream input, String mailUid) throws FileNotFoundException, Exception, IOException {

		BufferedOutputStream bos = null;
		try {
			String path = ConstantsManager.getTempDir() + "/" + "EML" + FileUtils.makeTempFolderPath("ML");
			File tmpDir = new File(path);
			
			if (!tmpDir.exists()) {
				tmpDir.mkdirs();
			}

			String emlFileName = UUID.generateId("ML");
			File file = File.createTempFile(emlFileName, ".eml", tmpDir);
		
			bos = new BufferedOutputStream(new FileOutputStream(file));

			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int bytesRead;
			
			while ((bytesRead = input.read(buffer, 0, buffer.length)) > 0) {
				bos.write(buffer, 0, bytesRead);
			}
			
			return file.getAbsolutePath();
		} catch (Throwable e) {
			throw new Exception("EML FILE 저장 실패 : " + e.toString(), e);
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}
	
}
