/*
 * Each doRun call builds a new FileFailQueueWorker, typed as a DaemonWorker, and hands it to the
 * DaemonRunner superclass through addWorker.
 */
package mirito.xclick.file.thread;

import mirito.xclick.daemon.thread.DaemonRunner;
import mirito.xclick.daemon.thread.DaemonWorker;

import java.util.concurrent.ExecutionException;

public class FileFailQueueRunner extends DaemonRunner{
	
	public FileFailQueueRunner(){
	}
		
	@Override
	public void doRun() throws InterruptedException, ExecutionException{
		
		DaemonWorker worker = new FileFailQueueWorker();
		addWorker(worker);
	}
}
