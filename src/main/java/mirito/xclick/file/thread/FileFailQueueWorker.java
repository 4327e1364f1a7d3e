/*
 * Retries file copies from the file queue that failed before, and mails a report on entries that
 * keep failing. doProcess takes the queue rows matching a configured retry count and looks up each
 * file's meta record. It copies the queued file to the meta's volume path, then writes SUCCESS or
 * FAIL to both the queue and meta records in a per-entry transaction. A successful entry releases
 * its file lock through a commit listener. Failed entries that carry an error message go into
 * mailTargetFileList, which getContent turns into an HTML table; the mail goes to configured login
 * ids and to a pooled SMTP worker.
 */
package mirito.xclick.file.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.file.broker.FileBroker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.file.dao.FileQueueDAO;
import mirito.xclick.file.service.FileServiceManager;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.thread.MailSystemSmtpSendWorker;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * 
 * Retries failed file copies from the file queue and mails a summary of the failures.
 * 
 */
public class FileFailQueueWorker extends DaemonWorker {

	private static final Logger log = Logger.getLogger(FileFailQueueWorker.class.getName());
	
	/**
	 * Static, so every instance shares it; it is requested with one thread under the name
	 * FileFailService, and the SMTP worker queued at the end of each doProcess run goes here.
	 */
	private static ThreadPoolService threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("FileFailService", 1);

	/**
	 * Set only when there are mail targets, and read again in the finally block of doProcess to
	 * build the SMTP worker.
	 */
	private String mailTitle;
	private String mailContent;
	
	/**
	 * Rebuilt as an empty list at each doProcess call; getContent reads it, so it must be filled
	 * before the mail body is built.
	 */
	private List<FileQueueVO> mailTargetFileList = null;
	
	/**
	 * Returns 200 when doProcess finishes and -500 when any exception escapes it; that exception
	 * goes to stderr, not to the logger.
	 */
	@Override
	public Integer doWork() {
		try 
		{
			
			log.error(new StringBuilder(" > FileFailQueueWorker doWork() called at  ")
			.append(DateUtils.getStrDate(new Date(), "HH:mm:ss")).toString());
			
			doProcess();
			
			log.error(new StringBuilder(" > FileFailQueueWorker doWork() completed at  ")
			.append(DateUtils.getStrDate(new Date(), "HH:mm:ss")).toString());
			
			return 200;
		} catch (Exception e) {
			e.printStackTrace();
			return -500;
		}
	}
	
	public void doProcess() throws BusinessException {
		
		FileQueueDAO queueDAO = (FileQueueDAO) DAOFactory
				.getDAO(FileQueueDAO.class);

		XClickTransaction xt = null;

		// fail count at which a failure is reported by mail
		int failCount = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-count-condition"), "10"));
		
		FileBroker broker = FileBrokerFactory.getBroker();
		
		// Passed to the queue query as failCnt, with a default of "15" when the setting is absent;
		// the DAO query decides which rows match it.
		String retryCnt = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-retrycnt-condition"), "15");
		FormData formData = new FormData();
		formData.setObject("failCnt", retryCnt);
		List<FileQueueVO> failList = queueDAO.queryForUpdate(formData).getVOList();
		
		this.mailTargetFileList = new ArrayList<FileQueueVO>();
		
		for (FileQueueVO queueVO : failList) 
		{
			try {
				
				// Each entry gets its own transaction; the same variable is reused for the mail
				// transaction after the loop.
				xt = TransactionFactory.getTransaction();
			
				FileMetaVO metaVO = broker.getMeta(queueVO.getFileId());
	
				if (metaVO != null) 
				{
					
					String status = "SUCCESS";
					try {
						// The copy is skipped when the destination already exists with the source's
						// size, so an entry whose file is already in place counts as SUCCESS.
						sendFile(queueVO.getFilePath(), metaVO.getVolumePath()
								+ metaVO.getFilePath());
						queueVO.setStatus(status);
						
					} catch (Exception e) 
					{
						log.error(e.getLocalizedMessage(), e);
						status = "FAIL";
						
						// Example with failCount 10: an entry at failCnt 9 gives 9 + 1 >= 10, so
						// its status and errorMsg are set and it can be mailed. At failCnt 3 the
						// records are still written as FAIL, but with no errorMsg the entry is not
						// mailed.
						if( (queueVO.getFailCnt() + 1) >= failCount) 
						{
							queueVO.setStatus(status);
							if(metaVO == null) 
							{
								queueVO.setObject("errorMsg", "FileMetaVO is " + e.getLocalizedMessage());
							} 
							else
							{
								queueVO.setObject("errorMsg", e.getLocalizedMessage());
							}
						}
					}
	                  
	                
					// The transaction starts after the copy, so the file I/O runs outside it and
					// only the two status updates are rolled back on error.
					xt.begin();
	
					// Queue and meta records always receive the same status string.
					broker.editFileQueueStatus(queueVO.getFileId(), status);
					broker.editMetaStatus(queueVO.getFileId(), status);
	
					// on success, release the file lock after commit
					if ("SUCCESS".equals(status)) 
					{
						// The anonymous listener needs a final reference, and the clone taken here
						// is what releaseLock later receives.
						final FileQueueVO cloneQueueVO = (FileQueueVO) queueVO.clone();	
						xt.addListener(new TransactionListener() 
						{
							public void beforeCommit() throws SystemException {
							}
	
							public void beforeRollback() throws SystemException {
							}
	
							public void afterCommit() throws SystemException 
							{
								FileServiceManager.getInstance().releaseLock(cloneQueueVO);	
							}
	
							public void afterRollback() throws SystemException 
							{
							}
						});
	
					} else if("FAIL".equals(status) && !StringUtils.isEmpty(queueVO.getString("errorMsg")))
					{
						// collected and sent together in one mail below
						mailTargetFileList.add(queueVO);
					}
					// Commit fires afterCommit on the listener above, which is when the lock is
					// released.
					xt.commit();
				} else {
					// A missing meta record skips this entry. Later entries in failList are
					// still processed.
					continue;
				}
			} catch (BusinessException e) {
				log.error(e.getLocalizedMessage(), e);
				try {
					// If rollback throws, for example when xt is still null, the inner catch
					// swallows it and the entry is neither given an errorMsg nor added to the mail
					// list.
					xt.rollback();
					queueVO.setObject("errorMsg", e.getLocalizedMessage());
					mailTargetFileList.add(queueVO);
				
				} catch (Exception e1) 
				{
				}
			} catch (Exception e) 
			{
				log.error(e.getLocalizedMessage(), e);
				try {
					xt.rollback();
					queueVO.setObject("errorMsg", e.getLocalizedMessage());
					mailTargetFileList.add(queueVO);
				} catch (Exception e1) 
				{
				}
			}
		}
		
		try {
			
			// A separate transaction covers the recipient lookups and system mail. It is begun and
			// committed even when the list is empty.
			xt = TransactionFactory.getTransaction();
			xt.begin();
		    if(mailTargetFileList.size() > 0)
		    {
		    	String locale = ConstantsManager.getDefaultLocale();
		    	
		    	mailTitle = "File copy failure notification.";
		    	mailContent = getContent(locale);
		    	
		    	String inMailTarget = ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-mail-target-loginid");
				// The config value holds comma-separated login ids; each is resolved to a user id
				// in the loop below.
				List<String> rcvList = new ArrayList<String>(Arrays.asList(StringUtils.split(inMailTarget, ",")));		
				
				if(rcvList != null && rcvList.size() > 0)
				{		    	
			    	ACLBroker aclBroker = ACLBrokerFactory.getBroker();
					
					for(String loginId : rcvList)
					{
						try {
						UserVO userVO =  aclBroker.getUserInfoByLoginId(loginId, locale);
																						
						// An exception for one recipient is logged and the remaining ones are still
						// sent to. The finally block below still queues the SMTP send.
						MailBrokerFactory.getBroker().sendSystemMail("", userVO.getUserId(), mailTitle, mailContent, locale);
						} catch (Exception e)
						{
							log.error(e.getLocalizedMessage(), e);
						}
					}
				}
		    }
		    
		    xt.commit();
		    
		} catch(Exception e)
		{
			log.error(e.getLocalizedMessage(), e);
			try {

						xt.rollback();

					} catch (Exception e1) 
					{
					}
		} finally
		{
			// Runs after either commit or rollback, so the SMTP worker is queued whenever there
			// were mail targets, using whatever mailTitle and mailContent hold at that point.
			if(mailTargetFileList.size() > 0)
			{
				MailSystemSmtpSendWorker smtpThread = new MailSystemSmtpSendWorker(mailTitle, mailContent);
		        threadPoolService.execute(smtpThread);
			}
		}
	}

	public void sendFile(String tempFilePath, String destPath)
			throws IOException {
		// An existing destination file of the source's size is left untouched and is treated as
		// already copied.
		File destFile = new File(destPath);
		File srcFile = new File(tempFilePath);
		// Examples: destination 1024 bytes and source 2048 bytes means a copy. Destination present
		// and source missing means no copy and no exception, so the entry is SUCCESS. Both missing
		// means copyFile throws from FileInputStream, and the entry is FAIL.
		if (!destFile.exists() || (srcFile.exists() && srcFile.length() != destFile.length())) {
			copyFile(tempFilePath, destPath);
		}
	}
	
	// builds the HTML table of failed files for the notification mail
	private String getContent(String locale)
	{
		StringBuffer contentBuffer = new StringBuffer();
		
		contentBuffer.append("File copy failure notification. A total of " + mailTargetFileList.size() + " cases.");
		
		contentBuffer.append("<br/><br/>");
		
		contentBuffer.append("<table style=\"width:1320px;\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">");
		
		contentBuffer.append("	<tr height=\"24\">");
		contentBuffer.append("		<td style=\"width:40px;\" bgcolor=\"#f2f2f2\" align=\"center\">No.</td>");
		contentBuffer.append("		<td style=\"width:300px;\" bgcolor=\"#f2f2f2\" align=\"center\">FileId</td>");
		contentBuffer.append("		<td style=\"width:400px;\" bgcolor=\"#f2f2f2\" align=\"center\">FilePath</td>");
		contentBuffer.append("		<td style=\"width:80px;\" bgcolor=\"#f2f2f2\" align=\"center\">Fail Count</td>");
		contentBuffer.append("		<td style=\"width:500px;\" bgcolor=\"#f2f2f2\" align=\"center\">Error Message</td>");
		
		contentBuffer.append("	</tr>");
		
		// The default of -1 never equals i, which starts at 1, so every entry is listed; 0 behaves
		// the same way.
		int displayCnt =  Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//file/fail-list-count-condition"), "-1"));
		
		int i = 1;
		for(FileQueueVO queueVO : mailTargetFileList)
		{
			contentBuffer.append("<tr height=\"24\">");
			contentBuffer.append("	<td align=\"center\">").append(i).append("</td>");
			contentBuffer.append("	<td style=\"word-break:break-all;\">").append(queueVO.getFileId()).append("</td>");
			contentBuffer.append("	<td style=\"word-break:break-all;\">").append(queueVO.getFilePath()).append("</td>");
			contentBuffer.append("	<td align=\"center\">").append(queueVO.getFailCnt()).append("</td>");
			contentBuffer.append("	<td style=\"word-break:break-all;\">").append(queueVO.getString("errorMsg")).append("</td>");
			contentBuffer.append("</tr>");
			
			// Example: displayCnt 3 with 10 entries writes rows 1 to 3, then a row reading "7
			// others..." and stops.
			if(displayCnt == i)
			{
				contentBuffer.append("<tr height=\"24\">");
				contentBuffer.append("	<td align=\"center\" colspan=\"5\" >").append((mailTargetFileList.size() - displayCnt)).append(" others...</td>");
				contentBuffer.append("</tr>");
				break;
			}
			i++;
		}
		
		contentBuffer.append("</table>");
		
		return contentBuffer.toString();
	}
	
	/**
	 * File copy
	 * 
	 * @param srcPath
	 *            The path of the file to be duplicated.
	 * @param destPath
	 *            The path where the file is copied.
	 * @return Successful copies return true.
	 * @throws IOException
	 */
	public static boolean copyFile(String srcPath, String destPath) throws IOException 
	{

			FileInputStream input = null;
			FileOutputStream output = null;

			try 
			{		
				File destFile = new File(destPath);
				// Missing parent directories are created first so that FileOutputStream can open
				// the destination.
				if(!destFile.getParentFile().exists()) {
					destFile.getParentFile().mkdirs();
				}
	
				input = new FileInputStream(srcPath);
				
				// false opens in overwrite mode, so a shorter earlier copy is truncated rather
				// than appended to.
				output = new FileOutputStream(destPath, false);
	
				// 8 * 4 * 1024 gives a 32768-byte buffer.
				byte[] buffer = new byte[8 * 4 * 1024];
	
				int bytesRead;
	
				// read returns -1 at end of stream, so the loop stops there; only the bytes
				// actually read are written each pass.
				while ((bytesRead = input.read(buffer, 0, buffer.length)) > 0) 
				{
					output.write(buffer, 0, bytesRead);
				}
				
				// The method only ever returns true; any failure reaches the caller as an
				// IOException.
				return true;

			} finally {
				// Each stream is closed in its own try, so a failed input close does not skip the
				// output close; close errors are printed, not rethrown.
				if (input != null)
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (output != null)
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
	}

}
