/*
 * Wraps a ThreadPoolExecutor with a bounded queue behind ThreadPoolService. Tasks first fill
 * minPoolSize threads, then wait in the queue, and extra threads up to maxPoolSize start only when
 * the queue is full.
 */
package mirito.framework.Thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class QueueThreadPool implements ThreadPoolService{
	private ThreadPoolExecutor threadPoolExecutor = null;
	private ArrayBlockingQueue<Runnable> queue = null;
	
	public QueueThreadPool(int minPoolSize, int maxPoolSize, long keepAliveTime ) {
		// Capacity is twice the maximum. For example, maxPoolSize 4 gives 8 slots, so 4 running
		// and 8 waiting tasks fit before execute throws RejectedExecutionException.
		queue = new ArrayBlockingQueue<>(maxPoolSize == 0 ? 1 : maxPoolSize*2);
		// ThreadPoolExecutor requires maxPoolSize above 0 and not below minPoolSize, or it throws
		// IllegalArgumentException. Threads above minPoolSize that stay idle for keepAliveTime
		// seconds end.
		threadPoolExecutor = new ThreadPoolExecutor(minPoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, queue);
	}
	
	@Override
	public void shutdown(int waitTimeSeconds) {
		threadPoolExecutor.shutdown();
		try {
			threadPoolExecutor.awaitTermination(waitTimeSeconds, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		threadPoolExecutor.shutdownNow();
	}

	@Override
	public void shutdownNow() {
		threadPoolExecutor.shutdownNow();
	}

	@Override
	public void execute(Runnable command) {
		threadPoolExecutor.execute(command);
	}

	@Override
	public Future submit(Callable task) {
		return threadPoolExecutor.submit(task);
	}

	@Override
	public void shutdown() {
		threadPoolExecutor.shutdown();;
		
	}
}
