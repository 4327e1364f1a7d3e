/*
 * Each doRun call builds a new FileExpireDeleteWorker and hands it to the DaemonRunner superclass
 * through addWorker.
 */
package mirito.xclick.file.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

public class FileExpireDeleteRunner extends DaemonRunner{
	
	public FileExpireDeleteRunner(){
	}
		
	@Override
	public void doRun() throws InterruptedException, ExecutionException{
		
		FileExpireDeleteWorker worker = new FileExpireDeleteWorker();
		addWorker(worker);
	}
}
