/*
 * Migrates per-user mail data into IMAP-style tables as a daemon job. doWork runs doProcess, which
 * loops over the users from listUser, writes each user's mailbox rows and then their
 * message-to-mailbox rows, each batch in its own transaction. After the user loop it loads every
 * mail from selectMail, attaches its TO, CC and BCC recipients, parses the stored eml files with
 * JavaMail, and writes header data in one transaction per mail. Write failures are logged per user
 * or per mail and the run continues. Each transaction is registered with XClickContext before the
 * DAO calls and removed from it in a finally block.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.mail.dao.ImapMigDAO;
import mirito.xclick.gw.mail.dao.MailRcvInfoDAO;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * 메일서버 이관
 * 
 */
public class ImapMigWorker extends DaemonWorker {
	private static final Logger log = Logger.getLogger(ImapMigWorker.class);
	
	
	/**
	 * execute
	 */
	@Override
	public Integer doWork(){
		try{
			
			log.info(new StringBuilder(" > ImapMigWorker doWork() called at  ")
			.append(DateUtils.getStrDate(new Date() , "HH:mm:ss")).toString());
			
			doProcess();
			
			log.info(new StringBuilder(" > ImapMigWorker doWork() completed at  ")
					.append(DateUtils.getStrDate(new Date() , "HH:mm:ss")).toString());
			
			// The daemon caller gets 200 on success and a negative code from the catch below, so
			// an error is told apart by sign.
			return 200;
			
		}catch(Exception e){
			e.printStackTrace();
			log.error(new StringBuilder(" > ImapMigWorker doWork() faild at  ")
					.append(DateUtils.getStrDate(new Date() , "HH:mm:ss")).toString());
			return 500 * -1; //Error
		}
	}

	/**
	 * 이관 진행
	 * @throws BusinessException 
	 */
	public void doProcess() throws BusinessException {
		// Start time for the elapsed-time log at the end of the run.
		long startTime = System.currentTimeMillis();
		
		ImapMigDAO migDAO = (ImapMigDAO)DAOFactory.getDAO(ImapMigDAO.class);
		SQLData userdata = migDAO.listUser();
		
		String userId = null;
		//1. 폴더 정보 이관(유저박스 폴더)
		List<FormData> mailboxMigList = null;
		//2. 메일 정보 이관(폴더 별 메일)
		List<FormData> msgMigList = null;
		// Steps 1 and 2 run per user; step 3 runs once, after this loop, over all mails from
		// selectMail, not per user.
		for (int i = 0; i < userdata.getRowCount(); i++) {
			userId = userdata.getString(i, "userid");
			//폴더명 이관처리(mailboxMigList)
			mailboxMigList = makeMailBoxVO(userId);
			// makeMailBoxVO never returns null, so in practice this only skips users with no
			// mailboxes.
			if(mailboxMigList != null && mailboxMigList.size() >0){
				editMailBox(mailboxMigList, userId);
				// editMailBox swallows its own errors, so this count is logged even when the
				// update was rolled back.
				log.info("1.["+userId+"] mailbox : "+mailboxMigList.size());
			}
			//메시지 정보 이관
			msgMigList = makeMessage(userId);
			if(msgMigList != null && msgMigList.size() >0){
				addMessage(msgMigList, userId);
				log.info("2.["+userId+"] message : "+msgMigList.size());
			}
		}
		
		//3. 본문 정보 이관(emlfile)
		List<MailVO> mailList = migDAO.selectMail().getVOList();
		log.info("3. message : "+mailList.size());
		// Each mail has its own try, so an exception from makeMailVO or addHeader only skips that
		// mail. addHeader catches most of its own errors internally.
		for (MailVO mailVO : mailList) {			
			try {
				mailVO = makeMailVO(mailVO);
				addHeader(mailVO);
			} catch (Exception e) {
				// makeMailVO returns the same object it was given, so the mail id is still
				// readable after a failure.
				log.error(" > data mig error "+mailVO.getMailId());
				continue;
			}
		}
		
		log.info(new StringBuilder("ImapConversion elapsed time : ")
		.append(System.currentTimeMillis() - startTime).append("ms").toString());
	}
	
	/**
	 * 사용자 폴더이름 리스트 VO 변형
	 * @return List<FormData>
	 * @throws BusinessException 
	 */
	private List<FormData> makeMailBoxVO(String userId) throws BusinessException{
		List<MailBoxVO> list = new ArrayList<MailBoxVO>();   // 사용자 폴더정보+id
		List<FormData> migList = new ArrayList<FormData>();  // 폴더이름list

		
		ImapMigDAO migDAO = (ImapMigDAO)DAOFactory.getDAO(ImapMigDAO.class);
			
		list = migDAO.queryMailBox(userId).getVOList();
		
		FormData formData = null;
		int i=0;
		for (MailBoxVO mailBoxVO : list) {
			formData = new FormData();
			formData.setObject("userId", userId);
			formData.setObject("mailboxid", mailBoxVO.getMailBoxId());
			// Adds the loop index to the current time so boxes built in one call get distinct
			// values. For example, three boxes at time t get t, t+1 and t+2.
			formData.setObject("uidvalidity", System.currentTimeMillis()+i);
			//로컬전용 폴더(MYBOX)는 선택불가 및 읽기전용
			if("MYBOX".equals(mailBoxVO.getMailBoxId())){
				formData.setObject("noselect", "Y");
				formData.setObject("readonly", "Y");
			}else{
				formData.setObject("noselect", "N");
				formData.setObject("readonly", "N");
			}
			
			// The mailbox id is the default IMAP name. Only boxes outside the fixed set below
			// overwrite it with a name looked up through selectImapBoxName.
			formData.setObject("imapboxname", mailBoxVO.getMailBoxId());
			// The fixed system boxes here get noinferiors Y. TRASHBOX and user-created boxes get
			// N.
			if("INBOX".equals(mailBoxVO.getMailBoxId())
			|| "TEMPBOX".equals(mailBoxVO.getMailBoxId())
			|| "OUTBOX".equals(mailBoxVO.getMailBoxId())
			|| "SPAMBOX".equals(mailBoxVO.getMailBoxId())
			|| "BOOKBOX".equals(mailBoxVO.getMailBoxId())){
				formData.setObject("noinferiors", "Y");
			}else if("TRASHBOX".equals(mailBoxVO.getMailBoxId())){
				formData.setObject("noinferiors", "N");
			}else{
				String imapBoxName = migDAO.selectImapBoxName(userId, mailBoxVO.getMailBoxId());
				formData.setObject("imapboxname", imapBoxName);
				formData.setObject("noinferiors", "N");
			}
			
			// BOOKBOX, MYBOX and TRASHBOX are excluded from bookmarks; all other boxes, INBOX
			// included, get Y.
			if("BOOKBOX".equals(mailBoxVO.getMailBoxId())
			|| "MYBOX".equals(mailBoxVO.getMailBoxId())
			|| "TRASHBOX".equals(mailBoxVO.getMailBoxId())){
				formData.setObject("bookmarkyn", "N");
			}else{
				formData.setObject("bookmarkyn", "Y");
			}
			
			migList.add(formData);
			i++;
		}
		
		return migList;
	}

	/**
	 * 1.사용자 폴더이름 수정
	 * @throws BusinessException 
	 */
	private void editMailBox(List<FormData> migList, String userId) throws BusinessException{
		XClickTransaction xt = null;
		
		ImapMigDAO migDAO = (ImapMigDAO)DAOFactory.getDAO(ImapMigDAO.class); 
		try {
			// The transaction is put on XClickContext so the DAO call runs inside it. The finally
			// block removes it whether the update commits or rolls back.
			xt = TransactionFactory.getTransaction();
			XClickContext.setTransaction(xt);
			xt.begin();
			migDAO.updateMailBox(migList);	
			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error("ImapMigWorker MailBox Mig Error >>> USERID ::: ["+ userId+ "] <<< Check!! ");
				log.error(e.getMessage(), e);
				// The error is logged and not rethrown, so doProcess goes on to the message step
				// for the same user.
				return;
		} finally {
			if (xt != null) {
				XClickContext.remove(xt);
			}
		}
	}
	
	/**
	 * 2.사용자별 폴더와 매핑된 메일 목록 생성
	 * @throws BusinessException 
	 */
	private List<FormData> makeMessage(String userId) throws BusinessException{
		List<FormData> migList = new ArrayList<FormData>();
		
		ImapMigDAO migDAO = (ImapMigDAO)DAOFactory.getDAO(ImapMigDAO.class);
			
		SQLData listdata = migDAO.queryMailBoxLink(userId);
		
		FormData formData = null;
		// One FormData per mailbox-link row. The flag columns are copied as strings, and the user
		// id is added to each entry.
		for (int i = 0; i < listdata.getRowCount(); i++) {
			formData = new FormData();
			formData.setObject("imapboxid", listdata.getLong(i, "imapboxid"));
			formData.setObject("flagged", listdata.getString(i, "flagged"));
			formData.setObject("deleted", listdata.getString(i, "deleted"));
			formData.setObject("draft", listdata.getString(i, "draft"));
			formData.setObject("seen", listdata.getString(i, "seen"));
			formData.setObject("answered", listdata.getString(i, "answered"));
			formData.setObject("userId", userId);
			formData.setObject("mailboxid", listdata.getString(i, "mailboxid"));
			formData.setObject("mailid", listdata.getString(i, "mailid"));
			migList.add(formData);
		}
		
		return migList;
	}
	
	/**
	 * 사용자별 폴더와 매핑된 메일 등록 작업
	 * @throws BusinessException 
	 */
	private void addMessage(List<FormData> msgMigList, String userId) throws BusinessException{
		XClickTransaction xt = null;
		
		ImapMigDAO migDAO = (ImapMigDAO)DAOFactory.getDAO(ImapMigDAO.class); 
		try {
			// Same transaction pattern as editMailBox. The whole batch for one user commits or
			// rolls back together, and failures are only logged.
			xt = TransactionFactory.getTransaction();
			XClickContext.setTransaction(xt);
			xt.begin();
			migDAO.insertMessage(msgMigList);
			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error("ImapMigWorker message Mig Error >>> USERID ::: ["+ userId+ "] <<< Check!! ");
				log.error(e.getMessage(), e);
				return;
		} finally {
			if (xt != null) {
				XClickContext.remove(xt);
			}
		}
	}
	
	private MailVO makeMailVO(MailVO mailVO) throws BusinessException{
		MailRcvInfoDAO   rcvDAO  = (MailRcvInfoDAO)DAOFactory.getDAO(MailRcvInfoDAO.class);
		// All recipient rows of the mail are loaded at once and then split by type below.
		SQLData       mailRcvInfoList = rcvDAO.query(mailVO.getMailId(), "ko", "");
		List<MailRcvInfoVO> rcvVOList = mailRcvInfoList.getVOList();
		List<MailRcvInfoVO> rcvToVOList = new ArrayList<MailRcvInfoVO>();
		List<MailRcvInfoVO> rcvCcVOList = new ArrayList<MailRcvInfoVO>();
		List<MailRcvInfoVO> rcvBccVOList = new ArrayList<MailRcvInfoVO>();
		
		// Rows whose type is not TO, CC or BCC are dropped. A null type throws, and doProcess
		// catches that and skips the mail.
		for (int i = 0; i < rcvVOList.size(); i++) {
			if (rcvVOList.get(i).getRcvType().equals("TO")) {
				rcvToVOList.add(rcvVOList.get(i));
			} else if (rcvVOList.get(i).getRcvType().equals("CC")) {
				rcvCcVOList.add(rcvVOList.get(i));
			} else if (rcvVOList.get(i).getRcvType().equals("BCC")) {
				rcvBccVOList.add(rcvVOList.get(i));
			}
		}

		mailVO.setToRcvList(rcvToVOList);
		mailVO.setCcRcvList(rcvCcVOList);
		mailVO.setBccRcvList(rcvBccVOList);
		
		return mailVO;
	}
	
	/**
	 * 본문 정보 이관
	 * @throws BusinessException 
	 */
	private void addHeader(MailVO mailVO) throws BusinessException{
		ImapMigDAO   migDAO  = (ImapMigDAO)DAOFactory.getDAO(ImapMigDAO.class);
		SQLData    sqldata = null;
		String       mailId  = mailVO.getMailId();
		// The header file id comes first, so when both files are found, index 0 of emlFileList is
		// the header and index 1 is the body.
		String[]     emlFiles = new String[]{mailVO.getEmlHeaderId(), mailVO.getEmlFileId()};
		List<File>    emlFileList = new ArrayList<File>(emlFiles.length);
		
		for(String fileId : emlFiles){
			// Empty ids are skipped. A file counts only if exactly one location row exists and the
			// path exists on disk. If only one of the two files is found, it is parsed below as a
			// complete message.
			if(StringUtils.isEmpty(fileId)){	continue;	}
			sqldata = migDAO.selectMessageLocation(fileId);
			if(sqldata.size() == 1){
				File emlFile = new File(sqldata.getString("filepath"));
				
				if(emlFile.exists()){
					emlFileList.add(emlFile);
				}
			}
		}

		
		// Neither file is present, so the method returns before any transaction is opened.
		if(emlFileList.size() == 0){
			return;
		}

		MimeMessage message = null;
		MimeMessage hederMsg = null;
		InputStream fis = null;
		BufferedInputStream fins = null;
		
		try {
			
			File emlHeaderFile = null;
			File emlContentFile = null;
			
			File emlOrgFile = null;

			// Uses the JVM-wide default JavaMail session built from system properties.
			Session session = Session.getDefaultInstance(System.getProperties());
			
			// With two files, the header and body are parsed into separate messages. Closing the
			// buffered wrapper also closes the underlying file stream before fis is reassigned.
			if (emlFileList.size() == 2) {
				emlHeaderFile = new File(emlFileList.get(0).getAbsolutePath());
				emlContentFile = new File(emlFileList.get(1).getAbsolutePath());
				fis =new FileInputStream(emlHeaderFile);
				fins = new BufferedInputStream(fis);
				hederMsg = new MimeMessage(session, fins);
				fins.close();
				fis =new FileInputStream(emlContentFile);
				fins = new BufferedInputStream(fis);
				message = new MimeMessage(session, fins);
				fins.close();
			}
			
			if(emlFileList.size() == 1){
				emlOrgFile = new File(emlFileList.get(0).getAbsolutePath());
				fis =new FileInputStream(emlOrgFile);
				fins = new BufferedInputStream(fis);
				message = new MimeMessage(session, fins);
				fins.close();
			}

		} catch (Exception e) {
			log.error("ImapMigWorker Header File Error >>> MailId ::: ["+mailId+"] <<< Check!! ");
			log.error(e.getMessage(), e);
		} finally {
			try {
				if (fins != null) {
					fins.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}
		
		
		XClickTransaction xt = null;
		
		
		try {
			xt = TransactionFactory.getTransaction();
			XClickContext.setTransaction(xt);
			xt.begin();
		
			// Without a separate header file, only the headers of the single parsed message are
			// passed, with null for the header set.
			if(hederMsg == null){
				if(message == null){
					log.error("file not found>>> emlFile ::: ["+ emlFileList.get(0).getAbsolutePath() +"] <<< Check!! ");
					xt.rollback();
					return;
				}
				IMAPMailService.addHeader(null, message.getAllHeaders(), mailVO);
			} else {
				if(message == null || hederMsg == null){
					log.error("file not found>>> emlFile ::: ["+ emlFileList.get(0).getAbsolutePath() +"/ "+ emlFileList.get(1).getAbsolutePath() +"] <<< Check!! ");
					xt.rollback();
					return;
				}
				IMAPMailService.addHeader(hederMsg.getAllHeaders(), message.getAllHeaders(), mailVO);
			}
		
			// Each row returned for the mail has a user id and an email address. Each row becomes
			// one header-value record with a fresh id prefixed XM.
			SQLData infodata = migDAO.selectEmail(mailId);
			
			if(infodata.getRowCount() > 0){
				
				List<FormData> headerList = new ArrayList<FormData>(infodata.getRowCount());
				for (int i = 0; i < infodata.getRowCount(); i++) {
					FormData formData = new FormData();
					formData.setObject("mailid", mailId);
					formData.setObject("targetuserid", infodata.getString(i, "userid"));
					formData.setObject("headervalue", infodata.getString(i, "email"));
					formData.setObject("headervalueid", UUID.generateId("XM"));
					headerList.add(formData);
				}
				// The insert runs in the same transaction as the IMAPMailService call, so the
				// commit below covers both.
				migDAO.insertHeaderValue(headerList);
			}
			
			xt.commit();
			
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			log.error("ImapMigWorker Header Data Mig Error >>> MailId ::: ["+mailId+"] <<< Check!! ");
				log.error(e.getMessage(), e);
				// The error is logged and not rethrown, so doProcess moves on to the next mail.
				return;
		} finally {
			if (xt != null) {
				XClickContext.remove(xt);
			}
		}
	}

}
