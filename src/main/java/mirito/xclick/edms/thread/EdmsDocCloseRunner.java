/*
 * On each doRun call, creates a new EdmsDocCloseWorker and registers it through the inherited
 * addWorker.
 */
package mirito.xclick.edms.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

public class EdmsDocCloseRunner extends DaemonRunner {

	/**
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	@Override
	protected void doRun() throws InterruptedException, ExecutionException {
		EdmsDocCloseWorker worker = new EdmsDocCloseWorker();
		addWorker(worker);
	}
}
