/*
 * Keeps a process-wide registry of named thread pools. Each factory method builds a new pool,
 * stores it under the given name and returns it. The shutdown methods later look pools up by that
 * name, and close stops every registered pool. The map is static and concurrent, so all callers
 * share it.
 */
package mirito.framework.Thread;

import mirito.framework.service.ServiceBroker;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Iterator;
import java.util.Map;

public class ThreadServiceManager implements ServiceBroker {

	/**
	 * The volatile field makes the double-checked locking in getInstance publish a fully built
	 * instance.
	 */
	private static volatile ThreadServiceManager instance = null;
	private static Map<String,ThreadPoolService> threadPoolMap = new ConcurrentHashMap<String,ThreadPoolService>();
	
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
		// Replaces any pool already stored under poolName, and the replaced pool is not shut down
		// here. A null name makes ConcurrentHashMap throw NullPointerException.
		threadPoolMap.put(poolName, pool);
		return pool;
	}

	public ThreadPoolService getSingleThreadPool(String poolName) {
		ThreadPoolService pool = new  SingleThreadPool();
		threadPoolMap.put(poolName, pool);
		return pool;
	}

	public ThreadPoolService getFixedThreadPool(String poolName, int threadCnt) {
		// Counts below 1 become 1, so 0 or -3 both give one thread.
		if(threadCnt <= 0) threadCnt = 1;
		
		ThreadPoolService pool = new FixedThreadPool(threadCnt);
		threadPoolMap.put(poolName, pool);
		return pool;
	}

	public ThreadPoolService getCachedThreadPool(String poolName) {
		ThreadPoolService pool = new CachedThreadPool();
		threadPoolMap.put(poolName, pool);
		return pool;
	}

	public void shutdown(String poolName, int waitTimeSeconds) {
		// An unregistered poolName makes get return null, so this throws NullPointerException, as
		// do the two methods below.
		threadPoolMap.get(poolName).shutdown(waitTimeSeconds);
	}
	
	public void shutdownNow(String poolName) {
		threadPoolMap.get(poolName).shutdownNow();
	}

	public void shutdown(String poolName) {
		threadPoolMap.get(poolName).shutdown();
	}	

	@Override
	public void init(Map<String, String> param) {
	}

	@Override
	public void close() {
		Iterator<String> itr = threadPoolMap.keySet().iterator();
		while(itr.hasNext()) {
			String poolName = itr.next();
			
			// Stopped pools stay in the map, so shutting them down by name later still finds them.
			threadPoolMap.get(poolName).shutdownNow();
		}

	}

	public static void main(String[] args) {
	}
}
