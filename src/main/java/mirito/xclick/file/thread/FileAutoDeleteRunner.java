/*
 * Each doRun call builds a new FileAutoDeleteWorker and hands it to the DaemonRunner superclass
 * through addWorker.
 */
package mirito.xclick.file.thread;

import mirito.xclick.daemon.thread.DaemonRunner;

import java.util.concurrent.ExecutionException;

public class FileAutoDeleteRunner extends DaemonRunner{

	public FileAutoDeleteRunner(){
	}
		
	@Override
	public void doRun() throws InterruptedException, ExecutionException{
		
		FileAutoDeleteWorker			worker = new FileAutoDeleteWorker();		
				
		addWorker(worker);	
	}
}
