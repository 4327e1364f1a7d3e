/*
 * Routes POP3 mail-fetch requests through a delay queue to a shared worker pool, so that one
 * mailbox is not fetched twice at once. enQueue loads the accounts for an email from the database
 * and queues each one with no delay. The Pop3EventRoute thread, started by init, takes ready
 * entries. It checks whether that mailbox is already being fetched, either through a database
 * count or an in-memory list, and then either re-queues the entry with a delay or hands it to a
 * MailPop3EventWorker on the pool. close stops and interrupts that thread.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.service.ServiceBroker;
import mirito.xclick.gw.mail.dao.MailPop3DAO;
import mirito.xclick.gw.mail.thread.MailPop3EventWorker;
import mirito.xclick.gw.mail.thread.MailPop3RcvRunner;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;

import org.apache.log4j.Logger;

public class MailPop3EventService2 implements ServiceBroker {
    private static final Logger log = Logger.getLogger(MailPop3EventService2.class.getName());
    /**
     * DelayQueue.take only releases entries whose delay has run out, which is what lets a busy
     * mailbox wait before its retry while other entries keep flowing.
     */
    private BlockingQueue<MailPop3VO> pop3Queue = new DelayQueue<MailPop3VO>();
    private static volatile MailPop3EventService2 instance = null;
    private Pop3EventRoute eventRoute = null;
    private static ThreadPoolService threadPoolService;
    static {
        // Builds the pool once at class load from config, with defaults of 20, 100 and 20 for min
        // size, max size and keep-alive; every worker from every routing pass shares this pool.
        int minPoolSize = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3event-thread-pool/min-cnt"), "20"));
        int maxPoolSize = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3event-thread-pool/max-cnt"), "100"));
        long keepAliveTime = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3event-thread-pool/keep-alive-time"), "20"));
        threadPoolService = ThreadServiceManager.getInstance().getQueueThreadPool("MailPop3EventService", minPoolSize, maxPoolSize, keepAliveTime);
    }

    private MailPop3EventService2() {
    }

    /**
     * The null check is repeated inside the class lock, so two threads making the first call at
     * the same moment still get one object; the field is volatile so the built object is seen by
     * the other threads.
     */
    public static MailPop3EventService2 getInstance() {
        if (instance == null) {
            synchronized (MailPop3EventService2.class) {
                if (instance == null) {
                    instance = new MailPop3EventService2();
                }
            }
        }

        return instance;
    }

    /**
     * Each call starts a new routing thread and keeps only the latest in eventRoute, so close can
     * stop only that one.
     */
    public void init(Map<String, String> param) {
        eventRoute = new Pop3EventRoute();
        eventRoute.start();
    }

    /**
     * Setting the flag alone would not end a thread blocked in take; the interrupt wakes it so the
     * loop can see the flag and exit.
     */
    public void close() {
        try {
            eventRoute.setStop(true);
            eventRoute.interrupt();
            log.info(">> MailPop3EventService stop!");
        } catch (Exception e) {
        }
    }

    /**
     * The contains check uses the VO's equals, so calling this again for a mailbox that is still
     * waiting adds no second entry.
     */
    public void enQueue(String email) throws BusinessException {
        log.info("** MailPop3EventService enQueue call : " + email);
        MailPop3DAO dao = (MailPop3DAO)DAOFactory.getDAO(MailPop3DAO.class);
        // The fail-count limit from config is passed straight to the query, with -1 when the
        // setting is absent.
        int failCnt = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3/pop3.except.failcnt"), "-1"));
        SQLData sqldata = dao.queryPop3Info(email, failCnt);
        List<MailPop3VO> pop3List = sqldata.getVOList();
        for (MailPop3VO pop3VO : pop3List) {
            if (!pop3Queue.contains(pop3VO)) {
                pop3VO.setDelay(0);
                pop3Queue.add(pop3VO);
                log.info("** MailPop3EventService enQueue add :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
            }
        }
    }

    /**
     * <pre>--------------------------------------------------------------------------------
     * 메일 수신 요청
     * --------------------------------------------------------------------------------</pre>
     */
    class Pop3EventRoute extends Thread {
        private boolean isStop = false;
        /**
         * Read once when the thread is built: "DB" checks a running count in the database, and any
         * other value, including none, checks MailPop3RcvRunner's in-memory list.
         */
        private String pop3LockMode = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/pop3/lock-check-mode");
        public Pop3EventRoute() {
            this.setDaemon(false);
        }
        public void run() {
            while (!isStop) {
            	try {
                    // Blocks until an entry's delay has expired; the interrupt sent by close makes
                    // this throw.
                    MailPop3VO pop3VO = pop3Queue.take();
                    log.info("** MailPop3EventService Queue Size : " + pop3Queue.size());
                    if (pop3VO == null) continue;
                    log.info("** MailPop3EventService deQueue :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                    if ("DB".equals(pop3LockMode)) {
                    	// A mailbox already running is re-added with a 5000 delay unless an equal
                    	// entry is already queued, and skipped either way, so no second worker
                    	// starts on it.
                    	if (MailService.getPop3RunningCnt(pop3VO, false) > 0) {
                    		if (!pop3Queue.contains(pop3VO)) {
                                pop3VO.setDelay(5000);
                                pop3Queue.add(pop3VO);
                                log.info("** MailPop3EventService DB Locking retry enqueue:" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                            }
                    		continue;
                    	}
                    } else {
                    	if (isContainEmail(pop3VO)) {
                    		if (!pop3Queue.contains(pop3VO)) {
                                pop3VO.setDelay(5000);
                                pop3Queue.add(pop3VO);
                                log.info("** MailPop3EventService MEM Locking retry enqueue:" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                            }
                    		continue;
                		}
                    }

                    // Reached only when no fetch for this mailbox is running; the pool thread does
                    // the actual receive.
                    MailPop3EventWorker eventWorker = new MailPop3EventWorker(pop3VO);
                    threadPoolService.execute(eventWorker);
                    log.info("** MailPop3EventService Worker Thread add :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                    log.info(">> Route Info: Email[" + pop3VO.getEmail() + "] start..");
                } catch (Throwable te) {
                    log.error(te.getMessage(), te);
                }
            }
        }

        public boolean isStop() {
            return isStop;
        }

        public void setStop(boolean isStop) {
            this.isStop = isStop;
        }

        /**
         * 해당하는 mailbox가 Running중인지 체크한다.
         */
        private boolean isContainEmail(MailPop3VO pop3VO) {
        	boolean isContain = false;
        	// Matches on email alone, stopping at the first hit; userId plays no part.
        	for (MailPop3VO chkPop3VO : (java.util.Collection<MailPop3VO>) MailPop3RcvRunner.synchronizedList) {
        		if (chkPop3VO.getEmail().equals(pop3VO.getEmail())) {
        			isContain = true;
        			break;
        		}
        	}
        	return isContain;
        }
    }
}
