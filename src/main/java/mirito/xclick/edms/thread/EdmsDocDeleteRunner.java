/*
 * On each doRun call, creates a new EdmsDocDeleteWorker and registers it through the inherited
 * addWorker; no other state is kept.
 */
package mirito.xclick.edms.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

public class EdmsDocDeleteRunner extends DaemonRunner {

	/**
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	@Override
	protected void doRun() throws InterruptedException, ExecutionException {
		EdmsDocDeleteWorker worker = new EdmsDocDeleteWorker();
		addWorker(worker);
	}
}
