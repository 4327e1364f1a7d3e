package mirito.framework.Thread;

import mirito.framework.service.ServiceBroker;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Iterator;
import java.util.Map;

public class ThreadServiceManager implements ServiceBroker {

	private static volatile ThreadServiceManager instance = null;
	private static Map<String,ThreadPoolService> threadPoolList = new ConcurrentHashMap<String,ThreadPoolService>();
	
	private ThreadServiceManager() {

	}

	public static ThreadServiceManager getInstance() {
		if (instance == null) {
			synchronized (ThreadServiceManager.class) {
				if (instance == null) {
					instance = new ThreadServiceManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Queue Thread Pool
	 * @param poolName
	 * @param minPoolSize
	 * @param maxPoolSize
	 * @param keepAliveTime
	 * @return
	 */
	public ThreadPoolService getQueueThreadPool(String poolName, int minPoolSize, int maxPoolSize, long keepAliveTime) {
		ThreadPoolService pool = new QueueThreadPool(minPoolSize, maxPoolSize, keepAliveTime);
		threadPoolList.put(poolName, pool);
		return pool;
	}

	public ThreadPoolService getSingleThreadPool(String poolName) {
		ThreadPoolService pool = new  SingleThreadPool();
		threadPoolList.put(poolName, pool);
		return pool;
	}

	public ThreadPoolService getFixedThreadPool(String poolName, int threadCnt) {
		if(threadCnt <= 0) threadCnt = 1;
		
		ThreadPoolService pool = new FixedThreadPool(threadCnt);
		threadPoolList.put(poolName, pool);
		return pool;
	}

	public ThreadPoolService getCachedThreadPool(String poolName) {
		ThreadPoolService pool = new CachedThreadPool();
		threadPoolList.put(poolName, pool);
		return pool;
	}

	public void shutdown(String poolName, int waitTimeSeconds) {
		threadPoolList.get(poolName).shutdown(waitTimeSeconds);
	}
	
	public void shutdownNow(String poolName) {
		threadPoolList.get(poolName).shutdownNow();
	}

	public void shutdown(String poolName) {
		threadPoolList.get(poolName).shutdown();
	}	

	@Override
	public void init(Map<String, String> param) {
	}

	@Override
	public void close() {
		Iterator<String> itr = threadPoolList.keySet().iterator();
		while(itr.hasNext()) {
			String poolName = itr.next();
			
			threadPoolList.get(poolName).shutdownNow();
		}

	}

	public static void main(String[] args) {
	}
}
