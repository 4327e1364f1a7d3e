/*
 * Fetches new POP3 mail for one mailbox on its own thread, but only after taking a per-mailbox
 * lock, so two holders of that lock never fetch the same mailbox at once. The lock is a database
 * lock when the mode is DB, and otherwise membership in MailPop3RcvRunner.synchronizedList. isFail
 * stays true unless the lock was taken, and the finally block releases the lock only in that case.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.pop3.POP3MailService;
import mirito.xclick.gw.mail.vo.MailPop3VO;

import org.apache.log4j.Logger;

public class MailPop3EventWorker extends Thread {

	private static final Logger	log			= Logger.getLogger(MailPop3EventWorker.class);

	private MailPop3VO			pop3VO;
	
	/**
	 * Read once when the class loads; only the exact value DB selects the database lock, and
	 * anything else, null included, uses the in-memory list.
	 */
	private static String		pop3LockMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/pop3/lock-check-mode");

	public MailPop3EventWorker(MailPop3VO pop3VO) {
		this.pop3VO = pop3VO;
	}

	@SuppressWarnings("unchecked")
	public void run() {

		if (pop3VO == null) {
			log.info("** MailPop3EventWorker POP3MailService stop by pop3VO is null!!");
			return;
		}
		
		boolean	isFail = true; // pop3Lock acquire fail??
		
		try {
			if ("DB".equals(pop3LockMode)) {
				try {
					MailService.addPop3Lock(pop3VO);
					log.info("** MailPop3EventWorker acquire DB pop3Lock :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
					isFail = false;
				} catch(Exception e) {
					log.error("** MailPop3EventWorker acquire DB pop3Lock error :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail(), e);
				}
			} else {
				// Locking the synchronized wrapper itself makes contains and add one atomic step,
				// because the wrapper uses itself as its mutex; membership follows
				// MailPop3VO.equals.
				synchronized (MailPop3RcvRunner.synchronizedList) {
					if (!MailPop3RcvRunner.synchronizedList.contains(pop3VO)) {
						MailPop3RcvRunner.synchronizedList.add(pop3VO); // pop3Lock acquire
						isFail = false;
					}
				}
				if (!isFail) {
					log.info("** MailPop3EventWorker acquire MEM pop3Lock :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
				} else {
					log.error("** MailPop3EventWorker acquire MEM pop3Lock error(isRunning) :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
				}
			}
			
			if (!isFail) {
				log.info("** MailPop3EventWorker POP3MailService call :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
				// Renames the running thread to this class name; the old name is not restored
				// afterwards.
				Thread.currentThread().setName(this.getClass().getName());
				POP3MailService.getNewMail(pop3VO);
				log.info("** MailPop3EventWorker POP3MailService completed :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
			}
		} catch (Exception e) {
			log.error("** MailPop3EventWorker error :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail(), e);
		} finally {
			if (!isFail) { // pop3Lock release!!
				if ("DB".equals(pop3LockMode)) {
					MailService.delPop3Lock(pop3VO);
				} else {
					MailPop3RcvRunner.synchronizedList.remove(pop3VO);
				}
			}
		}
	}
}
