/*
 * Daemon pass that finds POP3 mailboxes due for fetching and submits one MailPop3RcvWorker per
 * mailbox to the daemon's thread pool. Each doRun logs pool statistics and calls makeRcvList.
 * makeRcvList clears stale state, force-releases locks with an old last access, skips mailboxes
 * whose lock is held, and queues the rest. Two shared sets coordinate with the workers.
 * synchronizedList holds in-memory mailbox locks. synchronizedQueueList holds userId^email keys
 * for mailboxes that were submitted but not yet started, so a mailbox is not submitted twice until
 * its worker removes the key.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.xclick.daemon.service.DaemonServiceManager;
import mirito.xclick.daemon.thread.DaemonRunner;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.mail.dao.MailPop3DAO;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

public class MailPop3RcvRunner extends DaemonRunner {

	private static final Logger	log				= Logger.getLogger(MailPop3RcvRunner.class);

	static List<MailPop3VO>	pop3RcvList		= new ArrayList<MailPop3VO>();
	
	/**
	 * Wraps pop3RcvList; both worker classes synchronize on this object to test and add a lock
	 * atomically.
	 */
	public static Collection 	synchronizedList	= Collections.synchronizedCollection(pop3RcvList);
	
	public static Set		synchronizedQueueList	= Collections.synchronizedSet(new HashSet());
	private static String		pop3LockMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/pop3/lock-check-mode");

	public void doRun() {

		ThreadPoolExecutor	threadPoolExecutor	= DaemonServiceManager.getInstance().getPool(this.getDmVO().getDmId());
		
		StringBuffer	sb	= new StringBuffer();

		sb.append(" > MailPop3RcvRunner doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss") + "\n");
		sb.append(" >>> ThreadPoolSize : " + threadPoolExecutor.getPoolSize() + "\n");
		sb.append(" >>> ThreadQueueSize : " + threadPoolExecutor.getQueue().size() + "\n");
		sb.append(" >>> ThreadTaskCount : " + threadPoolExecutor.getTaskCount() + "\n");
		
		makeRcvList();

		sb.append(" > MailPop3RcvRunner doWork() completed at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss") + "\n");
		
		log.debug(sb.toString());
	}

	@SuppressWarnings("unchecked")
	private void makeRcvList() {

		try {
			
			MailPop3DAO	dao	= (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
			
			ThreadPoolExecutor	threadPoolExecutor	= DaemonServiceManager.getInstance().getPool(getDmVO().getDmId());
			
			// 전체 queue 수 (가동 건수 포함)
			long	taskCnt	= threadPoolExecutor.getQueue().size() + threadPoolExecutor.getActiveCount();
			
			// With nothing queued or running, any key left in the queue set is stale, so clearing
			// it lets those mailboxes be submitted again.
			if (taskCnt < 1) // 비어 있는 경우 명시적으로 초기화한다.
				synchronizedQueueList.clear();
			
			String	isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
			int	failCnt = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3/pop3.except.failcnt"), "-1"));
			
			// POP3 수신 대기 목록을 조회한다.
			SQLData	sqldata	= dao.queryPop3List(failCnt, isMailOEM);
	
			//Select Result Change
			List<MailPop3VO> pop3List = sqldata.getVOList();
			
			for(MailPop3VO pop3VO : pop3List){
				
				// 마지막 접근 시간이 기준 시간(분)보다 오래된 pop3 User Lock 정보를 제거한다.
				int checkTime = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/pop3/pop3lastaccessmin"), "30"));
				
				if(pop3VO.getLastAccessTime() != null){
					long lastAccessTime = pop3VO.getLastAccessTime().getTime();
					long cutoffTime = DateUtils.getAddDate(new Date(), 0, 0, -checkTime, 0).getTime();
					
					// A lock whose last access is older than the cutoff is released by force,
					// together with its queue key, so the mailbox can still be submitted later in
					// this same pass.
					if(cutoffTime > lastAccessTime){
						if ("DB".equals(pop3LockMode)) {
							MailService.delPop3Lock(pop3VO);
						} else {
							synchronizedList.remove(pop3VO);
						}
						
						synchronizedQueueList.remove(pop3VO.getUserId() + "^" + pop3VO.getEmail());
					}
				}
				
				if ("DB".equals(pop3LockMode)) {
					// A mailbox whose lock is still held is skipped for this pass.
					if (MailService.getPop3RunningCnt(pop3VO, Boolean.TRUE) > 0) continue;
				} else {
					if (synchronizedList.contains(pop3VO)) continue;
				}
				
				DaemonWorker	worker	= new MailPop3RcvWorker(pop3VO);
				String queueInfoStr = pop3VO.getUserId() + "^" + pop3VO.getEmail();
				if (!synchronizedQueueList.contains(queueInfoStr)) {
					synchronizedQueueList.add(queueInfoStr);
					try {
						// On rejection the key is removed so the mailbox does not stay marked as
						// queued. The rethrown exception reaches the outer catch, which ends this
						// pass for the remaining mailboxes.
						addWorker(worker);
					} catch (RejectedExecutionException e) {
						synchronizedQueueList.remove(queueInfoStr);
						throw new RejectedExecutionException(e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static List<MailPop3VO>	getPop3WorkingList() {
		// Returns the list behind synchronizedList itself, that is, the in-memory locks currently
		// held.
		return pop3RcvList;
	}
}
