/*
 * Registers the user-data deletion job: each doRun call builds one UserInfoDeleteWorker and hands
 * it to the inherited addWorker, printing the stack trace of any exception raised on the way.
 */
package mirito.xclick.gw.acl.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import org.apache.log4j.Logger;

public class UserInfoDeleteRunner extends DaemonRunner {
    private static final Logger log = Logger.getLogger(UserInfoDeleteRunner.class);
    
    public void doRun() {
        try {
            log.info(" >>> UserInfoDeleteWorkder Create :: ======== <<< ");
            UserInfoDeleteWorker userDelWorker = new UserInfoDeleteWorker();
            this.addWorker(userDelWorker);
        }catch (Exception e) {
            e.printStackTrace();
        }        
    }    
    
}
