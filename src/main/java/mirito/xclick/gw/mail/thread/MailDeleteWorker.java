/*
 * Purges mails that are in the trash. doWork is the daemon entry point and wraps doProcess, which
 * reads the whole trash list once and then processes it in batches of up to 1000 mail ids. Each
 * batch runs in its own POP3 transaction bound to the thread context, so a failing batch is rolled
 * back and logged while later batches still run. doDelete does the cleanup for one batch: it calls
 * each related DAO in a fixed order, flags the mails' files, and removes IMAP copies and
 * collaboration comments when configuration and license enable them.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailPop3UidDAO;
import mirito.xclick.gw.mail.dao.MailRcvInfoDAO;
import mirito.xclick.gw.mail.dao.MailRcvListDAO;
import mirito.xclick.gw.mail.dao.MailRcvListSearchDAO;
import mirito.xclick.gw.mail.dao.MailSendInfoDAO;
import mirito.xclick.gw.mail.dao.MailShareInfoDAO;
import mirito.xclick.gw.mail.dao.MailShareListDAO;
import mirito.xclick.gw.mail.dao.MailSimpleContentDAO;
import mirito.xclick.gw.mail.dao.MailStatusDAO;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.imap.IMAPMailService;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.rtc.service.RTCService;
import mirito.xclick.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MailDeleteWorker extends DaemonWorker {

	private static final Logger	log	= Logger.getLogger(MailDeleteWorker.class);

	/**
	 * Returns 200 whenever doProcess finishes, even if some batches were rolled back, because
	 * doProcess catches per-batch errors itself. Returns -500 on any escaping exception, such as
	 * the BusinessException thrown when the trash list cannot be read.
	 */
	public Integer doWork() {
		try {
			log.info(" > MailDeleteWorker doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			
			doProcess();

			log.info(" > MailDeleteWorker doWork() completed at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
			return -500;
		}

		return 200;
	}
	
	public void doProcess() throws BusinessException {

		try {
			
			long startTime = System.currentTimeMillis();
			
			List<String>	mailList	= null;
			
			List<String>	fileList	= new ArrayList<String>();
			
			// 대기건을 조회한다.
			SQLData			sqldata		= MailService.getTrashList();
			// Gives the number of full 1000-id batches, and the loop runs one extra pass for the
			// remainder. For example, 2500 rows gives 2, so the passes cover 0-999, 1000-1999 and
			// 2000-2499. With exactly 2000 rows the third pass starts at 2000, collects nothing
			// and is skipped by the size check.
			int				loopCnt		= sqldata.size() / 1000;
			
			log.info("Mail DELETE Total Count[" + sqldata.size() + "] Start!! ");
			XClickTransaction xt = null;
			for (int i = 0; i < (loopCnt+1); i++) {

				int	start	= i * 1000;
				int	cnt		= 0;
			
				mailList  = new ArrayList<String>();
				// Copies ids from start onward and stops after 1000, so consecutive batches never
				// overlap.
				for (int j = start; j < sqldata.size(); j++){
					String mailId = sqldata.getString(j, "mailid", "");
					mailList.add(mailId);
					fileList.add(mailId);
					cnt++;
					if (cnt == 1000)
						break;
				}
				
				if (mailList.size() > 0) {
					try {
						
						// Opens a fresh transaction for each batch and binds it to the thread
						// context before doDelete runs. The finally block unbinds it whether the
						// batch commits or fails.
						xt = TransactionFactory.getPop3Transaction();
						xt.begin();
						XClickContext.setTransaction(xt);
						
						// 삭제 로직을 실행한다.
						doDelete(mailList);
						
						xt.commit();
					} catch (Exception e) {
						// Rolls back only the current batch. The error is printed and the loop
						// moves on to the next batch.
						xt.rollback();
						e.printStackTrace();
					} finally {
						XClickContext.remove(xt);
					}
				}
			}
						
			log.info("Mail Count[" + sqldata.size() + "] DELETE elapsed time : " + (System.currentTimeMillis() - startTime) + "ms");
			
		} catch (XClickException e) {
			log.error("doProcess Error : " + e.getMessage());
			throw new BusinessException(e);
		}
	}

	/**
	 * Wraps every id in a single FormData under "mailIds" and passes that same param to each DAO
	 * and to the IMAP deletion. The file broker gets the raw list instead. Any exception
	 * propagates to doProcess, which rolls back the whole batch.
	 */
	private void doDelete(List<String> mailList) throws BusinessException {

		FormData param = new FormData();
		param.setObject("mailIds", mailList);

		// uid 테이블
		MailPop3UidDAO mailUIDDAO = (MailPop3UidDAO) DAOFactory.getDAO(MailPop3UidDAO.class);
		// The POP3 UID rows are only flagged through updateMultiDelFlag, unlike the other tables,
		// which go through deleteMultiTrash.
		mailUIDDAO.updateMultiDelFlag(param);

		// 수신함 제거
		MailRcvInfoDAO mailRcvInfoDAO = (MailRcvInfoDAO) DAOFactory.getDAO(MailRcvInfoDAO.class);
		mailRcvInfoDAO.deleteMultiTrash(param);

		// 발신함 제거
		MailSendInfoDAO mailSendInfoDAO = (MailSendInfoDAO) DAOFactory.getDAO(MailSendInfoDAO.class);
		mailSendInfoDAO.deleteMultiTrash(param);

		// 수신인 테이블 제거
		MailRcvListDAO mailRcvListDAO = (MailRcvListDAO) DAOFactory.getDAO(MailRcvListDAO.class);
		mailRcvListDAO.deleteMultiTrash(param);
		
		// 메일 상태 테이블 제거
		MailStatusDAO mailStatusDAO = (MailStatusDAO) DAOFactory.getDAO(MailStatusDAO.class);
		mailStatusDAO.deleteMultiTrash(param);

		// 메일 간이 컨텐츠 삭제
		MailSimpleContentDAO mailSimpleContentDAO = (MailSimpleContentDAO) DAOFactory.getDAO(MailSimpleContentDAO.class);
		mailSimpleContentDAO.deleteMultiTrash(param);

		// 메일 BIG Content 삭제
		MailDAO mailDAO = (MailDAO) DAOFactory.getDAO(MailDAO.class);
		mailDAO.deleteMultiTrash(param);

		// 메일 공유 컨텐츠 정보 삭제
		MailShareInfoDAO shareInfoDAO = (MailShareInfoDAO)DAOFactory.getDAO(MailShareInfoDAO.class);
		shareInfoDAO.deleteMultiTrash(param);

		// 메일 공유 사용자 삭제
		MailShareListDAO shareListDAO = (MailShareListDAO)DAOFactory.getDAO(MailShareListDAO.class);
		shareListDAO.deleteMultiTrash(param);

		// 메일과 관련된 파일 삭제
		FileBrokerFactory.getBroker().editDelFlagByRefId(mailList);
		
		// 메일과 관련된 IMAP 메일 삭제
		String IMAP_USE_YN 			= ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/imap/imap-use-yn");
		// IMAP messages are removed only when the system setting is exactly "Y". A missing or
		// different value skips this step.
		if ("Y".equals(IMAP_USE_YN)) {
			IMAPMailService.deleteMessage(param);
		}
		
		// 협업 코멘트 삭제
		if (LicenseService.getLicenseInfo().isCoworkUseYn())
			RTCService.delComment(mailList, "MAIL");
		
		// 메일 검색 리스트 삭제
		MailRcvListSearchDAO mailRcvListSearchDAO = (MailRcvListSearchDAO) DAOFactory.getDAO(MailRcvListSearchDAO.class);
		mailRcvListSearchDAO.deleteMultiTrash(param);
	}
}
