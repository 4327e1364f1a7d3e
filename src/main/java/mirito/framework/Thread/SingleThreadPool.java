/*
 * Wraps a single-worker executor behind ThreadPoolService, so submitted tasks run one at a time in
 * submission order. The class is package-private and is obtained from ThreadServiceManager.
 */
package mirito.framework.Thread;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

class SingleThreadPool implements ThreadPoolService{
	private ExecutorService executorService = null;
	
	public SingleThreadPool() {
		executorService = Executors.newSingleThreadExecutor();
	}
	
	@Override
	public void shutdown(int waitTimeSeconds) {
		// Stops accepting tasks, waits up to waitTimeSeconds, then forces termination and
		// interrupts whatever is still running.
		executorService.shutdown();
		try {
			executorService.awaitTermination(waitTimeSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		executorService.shutdownNow();
	}

	@Override
	public void shutdownNow() {
		executorService.shutdownNow();
	}

	@Override
	public void execute(Runnable command) {
		executorService.execute(command);
		
	}

	@Override
	public Future submit(Callable task) {
		// The returned Future yields the Callable's result or the exception it threw.
		return executorService.submit(task);
	}

	@Override
	public void shutdown() {
		executorService.shutdown();
	}
}
