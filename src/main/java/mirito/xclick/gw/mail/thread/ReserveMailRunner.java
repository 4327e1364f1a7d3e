/*
 * Scheduler runner: each doRun call creates a new ReserveMailWorker and registers it with
 * addWorker. An exception from creating or registering it is printed, not rethrown.
 */
package mirito.xclick.gw.mail.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import org.apache.log4j.Logger;

/**
 * <p/>
 * Runner Class for Scheduler Worker
 */
public class ReserveMailRunner extends DaemonRunner {
    private static final Logger log = Logger.getLogger(ReserveMailRunner.class);

    public void doRun() {
        try {
            log.info(" >>> ReserveMailWorker Create :: ======== <<< ");
            ReserveMailWorker reserveMailSender = new ReserveMailWorker();
            addWorker(reserveMailSender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
