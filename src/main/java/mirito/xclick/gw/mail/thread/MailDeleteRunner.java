/*
 * Builds one MailDeleteWorker and registers it with this runner through the inherited addWorker
 * call each time doRun executes.
 */
package mirito.xclick.gw.mail.thread;

import mirito.xclick.daemon.thread.DaemonRunner;
import mirito.xclick.daemon.thread.DaemonWorker;

import java.util.concurrent.ExecutionException;

public class MailDeleteRunner extends DaemonRunner{

	@Override
	public void doRun() throws InterruptedException, ExecutionException {
		DaemonWorker worker = new MailDeleteWorker();
		this.addWorker(worker);
	}

}
