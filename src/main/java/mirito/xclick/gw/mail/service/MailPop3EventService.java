/*
 * Runs a single dispatcher thread that takes POP3 accounts from a delay queue and hands each one
 * to a MailPop3EventWorker on a shared thread pool. enQueue loads the accounts for an email
 * address and adds them with no delay. The dispatcher re-adds an account with a delay when that
 * account is already being received, judged either from the database or from MailPop3RcvRunner's
 * in-memory list. The instance is a lazily created singleton; init starts the dispatcher and close
 * stops it.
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

public class MailPop3EventService implements ServiceBroker {
    private static final Logger log = Logger.getLogger(MailPop3EventService.class.getName());
    /**
     * A DelayQueue only releases an entry once its delay has expired. This is how the retry delay
     * set on re-queued accounts takes effect.
     */
    private BlockingQueue<MailPop3VO> pop3Queue = new DelayQueue();
    private static volatile MailPop3EventService instance = null;
    private Pop3EventRoute eventRoute = null;
    
    private static ThreadPoolService threadPoolService;
    
    static {
        // Pop3EventService용 스레드 풀
        int minPoolSize = Integer.parseInt(
                StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3event-thread-pool/min-cnt"), "20"));
        int maxPoolSize = Integer.parseInt(
                StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3event-thread-pool/max-cnt"), "25"));
        long keepAliveTime = Integer.parseInt(
                StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//pop3event-thread-pool/keep-alive-time"), "20"));
        
        // The pool is a fixed pool sized by max-cnt (25 when unset), named after this class, and
        // shared by every worker the dispatcher starts.
        threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool(MailPop3EventService.class.getSimpleName(), maxPoolSize);
    }

    private MailPop3EventService() {
    }

    /**
     * Double-checked locking. The volatile field makes a fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static MailPop3EventService getInstance() {
        if (instance == null) {
            synchronized (MailPop3EventService.class) {
                if (instance == null) {
                    instance = new MailPop3EventService();
                }
            }
        }
        return instance;
    }

    public void init(Map<String, String> param) {
        eventRoute = new Pop3EventRoute();
        eventRoute.start();
    }

    /**
     * Sets the stop flag and interrupts the thread so a blocked take() wakes. The resulting
     * InterruptedException is logged by run's catch, and the loop then sees the flag and exits.
     * Exceptions here, including when init never ran, are ignored.
     */
    public void close() {
        try {
            eventRoute.setStop(true);
            eventRoute.interrupt();
            log.info(">> MailPop3EventService stop!");
        } catch (Exception exception) {
        }
    }

    class Pop3EventRoute extends Thread {

        private boolean isStop = false;
        private String pop3LockMode = "";

        public Pop3EventRoute() {
            setDaemon(false);
            // The lock mode is read once when the thread is built. Any value other than "DB",
            // including a missing one, selects the in-memory check.
            pop3LockMode = ConfigServiceManager.getInstance().getValue("xclick-system","//mail/pop3/lock-check-mode");
        }

        @Override
        public void run() {
            while (!isStop) {
                try {
                    // Blocks until an entry's delay has expired, so the dispatcher idles while the
                    // queue is empty.
                    MailPop3VO pop3VO = pop3Queue.take();
                    log.info("** MailPop3EventService Queue Size : " + pop3Queue.size());

                    if (pop3VO == null) {continue;}
                    
                    log.info("** MailPop3EventService deQueue :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                    
                    // In DB mode a positive running count from MailService means the account is
                    // already being received. The entry is then put back with a 5000 retry delay
                    // instead of starting a second worker.
                    if ("DB".equals(pop3LockMode)) {
                        //DB Locking 체크
                        if (MailService.getPop3RunningCnt(pop3VO, false) > 0) {
                            // The contains check, which relies on MailPop3VO's equals, keeps one
                            // queued entry per account. If enQueue already re-added the account,
                            // this copy is dropped.
                            if (!pop3Queue.contains(pop3VO)) {
                                pop3VO.setDelay(5000);//retry delay
                                pop3Queue.add(pop3VO);
                                log.info("** MailPop3EventService DB Locking retry enqueue:" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                            }
                            continue;
                        }
                    } else {
                        //MEM Locking 체크
                        if (isContainEmail(pop3VO)) {
                            if (!pop3Queue.contains(pop3VO)) {
                                pop3VO.setDelay(5000);//retry delay
                                pop3Queue.add(pop3VO);
                                log.info("** MailPop3EventService MEM Locking retry enqueue:" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                            }
                            continue;
                        }
                    }

                    // POP3 Worker Thread 생성
                    MailPop3EventWorker eventWorker = new MailPop3EventWorker(pop3VO);
                    // The worker runs on the pool, so the dispatcher returns at once to take the
                    // next account.
                    threadPoolService.execute(eventWorker);
                    log.info("** MailPop3EventService Worker Thread add :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
                    log.info(">> Route Info: Email[" + pop3VO.getEmail() + "] start..");
                } catch (Throwable e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        public boolean isStop() {return isStop;}

        public void setStop(boolean isStop) {this.isStop = isStop;}

        /**
         * 같은 계정의 MailPop3RcvRunner가 수신 중인지 여부
         */
        private boolean isContainEmail(MailPop3VO pop3VO) {
            boolean isContain = false;
            java.util.Collection<MailPop3VO> synchronizedList = (java.util.Collection<MailPop3VO>) MailPop3RcvRunner.synchronizedList;

            for (MailPop3VO chkPop3VO : synchronizedList) {
                if (chkPop3VO.getEmail().equals(pop3VO.getEmail())) {
                    isContain = true;
                    break;
                }
            }
            return isContain;
        }
    }

    /**
     * 해당 이메일의 POP3 계정 정보를 수신 큐에 등록
     */
    public void enQueue(String email) throws BusinessException {
        log.info("** MailPop3EventService enQueue call : " + email);
        MailPop3DAO dao = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);

        // The fail count threshold comes from configuration and is -1 when unset. It is passed to
        // queryPop3Info together with the email.
        int failCnt = Integer.parseInt(StringUtils.getString(
                ConfigServiceManager.getInstance().getValue("xclick-system","//pop3/pop3.except.failcnt"), "-1"));

        SQLData sqldata = dao.queryPop3Info(email, failCnt);
        List<MailPop3VO> pop3List = sqldata.getVOList();

        for (MailPop3VO pop3VO : pop3List) {
            // Accounts already waiting in the queue are skipped. New ones get delay 0 so the
            // dispatcher can take them right away.
            if (!pop3Queue.contains(pop3VO)) {
                pop3VO.setDelay(0);
                pop3Queue.add(pop3VO);
                log.info("** MailPop3EventService enQueue add :" + pop3VO.getUserId() + ", email:" + pop3VO.getEmail());
            }
        }
    }

}
