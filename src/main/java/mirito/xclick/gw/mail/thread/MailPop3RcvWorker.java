/*
 * Pool task that fetches new POP3 mail for one mailbox queued by MailPop3RcvRunner, guarded by the
 * same database or in-memory lock that the event worker uses. It returns 200 whether the fetch ran
 * or was skipped because the lock was held, and -500 when an exception escapes.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.pop3.POP3MailService;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.DateUtils;

import java.util.Date;

import org.apache.log4j.Logger;

public class MailPop3RcvWorker extends DaemonWorker {

	private static final Logger log = Logger.getLogger(MailPop3RcvWorker.class);

	private MailPop3VO	pop3VO;
	private static String		pop3LockMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/pop3/lock-check-mode");
	
	public MailPop3RcvWorker(MailPop3VO popVO) {
		this.pop3VO = popVO;
	}

	@SuppressWarnings("unchecked")
	public Integer doWork() {
		// Becomes true only when the DB lock call throws or the mailbox is already in the
		// in-memory list.
		boolean	isFail = false; // pop3Lock acquire fail??
		try {
			if ("DB".equals(pop3LockMode)) {
				try {
					MailService.addPop3Lock(pop3VO);
				} catch(Exception e) {
					isFail = true;
				}
			} else {
				synchronized (MailPop3RcvRunner.synchronizedList) {
					if (!MailPop3RcvRunner.synchronizedList.contains(pop3VO)) {
						MailPop3RcvRunner.synchronizedList.add(pop3VO);
					} else {
						isFail = true;
					}
				}
			}
			
			// The queue key is removed whatever the lock outcome, so the runner may submit this
			// mailbox again on a later pass.
			MailPop3RcvRunner.synchronizedQueueList.remove(pop3VO.getUserId() + "^" + pop3VO.getEmail());
			
			if (!isFail) {
				log.info(" > MailPop3RcvWorker doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
				
				if (pop3VO != null) {
					POP3MailService.getNewMail(pop3VO);
				}
				
				log.info(" > MailPop3RcvWorker doWork() completed at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			}
			
			return 200;
		} catch (Exception e) {
			e.printStackTrace();
			return -500;
		} finally {
			if (pop3VO != null) {
				if ("DB".equals(pop3LockMode)) {
					if (!isFail)
						MailService.delPop3Lock(pop3VO);
				} else {
					// release only a lock this worker acquired
					if (!isFail)
						MailPop3RcvRunner.synchronizedList.remove(pop3VO);
				}
			}
		}
	}
}
