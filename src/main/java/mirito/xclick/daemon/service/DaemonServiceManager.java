/*
 * Starts and stops the scheduled daemons listed in the xclick-service configuration. For each
 * daemon element, init creates a runner and a fixed-size worker pool keyed by daemon id, then
 * schedules the runner every interval seconds. Runners later find their pool through getPool when
 * they submit workers. close stops the scheduler and every pool and empties the map, after which
 * getPool returns null. A single lazily created instance is shared through getInstance.
 */
package mirito.xclick.daemon.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.service.ServiceBroker;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.daemon.thread.DaemonRunner;
import mirito.xclick.daemon.vo.DaemonVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.dom4j.Element;

/**
 * 데몬 서비스 (xclick-service //init-service/service-broker 로 기동).
 * xclick-service 의 //daemon-service/daemon 마다 runner 를 interval(초) 간격으로 실행하고,
 * runner 가 넣는 worker 는 데몬별 작업 Pool (pool-size 스레드) 에서 실행한다.
 * <pre>
 * &lt;daemon-service&gt;
 *   &lt;daemon id="FileFailQueue"&gt;
 *     &lt;runner&gt;mirito.xclick.file.thread.FileFailQueueRunner&lt;/runner&gt;
 *     &lt;interval&gt;600&lt;/interval&gt;
 *     &lt;pool-size&gt;1&lt;/pool-size&gt;
 *   &lt;/daemon&gt;
 * &lt;/daemon-service&gt;
 * </pre>
 */
public class DaemonServiceManager implements ServiceBroker {

	private static final Logger log = Logger.getLogger(DaemonServiceManager.class.getName());

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private volatile static DaemonServiceManager instance = null;

	/** 데몬 ID 별 작업 Pool */
	private final Map<String, ThreadPoolExecutor> poolMap = new ConcurrentHashMap<String, ThreadPoolExecutor>();

	/** runner 실행 스케줄러 */
	private ScheduledExecutorService scheduler = null;

	private DaemonServiceManager() {
	}

	public static DaemonServiceManager getInstance() {
		if (instance == null) {
			synchronized (DaemonServiceManager.class) {
				if (instance == null)
					instance = new DaemonServiceManager();
			}
		}
		return instance;
	}

	public synchronized void init(Map<String, String> param) {
		List<Element> daemons = ConfigServiceManager.getInstance().getNodeList("xclick-service", "//daemon-service/daemon");
		// With no daemons configured, no scheduler is created; close handles the null.
		if (daemons == null || daemons.isEmpty()) return;

		// One scheduler thread per daemon, so a slow runner does not delay the others.
		scheduler = Executors.newScheduledThreadPool(daemons.size());
		for (Element el : daemons) {
			DaemonVO dmVO = new DaemonVO();
			dmVO.setDmId(el.attributeValue("id"));
			dmVO.setRunnerClass(el.elementTextTrim("runner"));
			try {
				// A missing interval defaults to 60 seconds and a missing pool-size to 1. A
				// non-numeric value throws here; the catch below skips only that daemon.
				dmVO.setInterval(Long.parseLong(StringUtils.getString(el.elementTextTrim("interval"), "60")));
				dmVO.setPoolSize(Integer.parseInt(StringUtils.getString(el.elementTextTrim("pool-size"), "1")));
				// scheduleWithFixedDelay rejects a delay of zero or less, so such an interval is
				// refused before anything is registered.
				if (dmVO.getInterval() <= 0) throw new IllegalArgumentException("interval must be positive");
				Class<?> runnerClass = FrameworkUtils.classForName(dmVO.getRunnerClass());
				if (runnerClass == null) throw new ClassNotFoundException(dmVO.getRunnerClass());
				// Needs a no-argument constructor reachable here. A class that is not a
				// DaemonRunner fails the cast and is logged below.
				DaemonRunner runner = (DaemonRunner) runnerClass.getDeclaredConstructor().newInstance();
				runner.setDmVO(dmVO);

				// A pool-size of zero or less becomes 1. The unbounded queue makes surplus workers
				// wait instead of being rejected.
				int poolSize = Math.max(1, dmVO.getPoolSize());
				// The pool is registered before scheduling, so the runner's first addWorker finds
				// it. A later daemon with the same id replaces the map entry.
				poolMap.put(dmVO.getDmId(), new ThreadPoolExecutor(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()));
				// The first run comes one interval after start, and each delay counts from the end
				// of the previous run, e.g. with interval 600 a 30-second run means starts about
				// 630 seconds apart.
				scheduler.scheduleWithFixedDelay(runner, dmVO.getInterval(), dmVO.getInterval(), TimeUnit.SECONDS);
				log.info("◎ daemon " + dmVO.getDmId() + " (" + dmVO.getRunnerClass() + ", " + dmVO.getInterval() + "s) start.");
			} catch (Exception e) {
				// A failing daemon is only logged; the loop continues with the next one.
				log.error("daemon " + dmVO.getDmId() + " (" + dmVO.getRunnerClass() + ") init error : " + e.toString(), e);
			}
		}
	}

	/**
	 * 데몬의 작업 Pool
	 * @param dmId 데몬 ID
	 * @return ThreadPoolExecutor, 없는 데몬이면 null
	 */
	public ThreadPoolExecutor getPool(String dmId) {
		return poolMap.get(dmId);
	}

	/**
	 * shutdownNow interrupts running runners and workers and drops queued workers.
	 */
	public synchronized void close() {
		if (scheduler != null) scheduler.shutdownNow();
		scheduler = null;
		for (ThreadPoolExecutor pool : poolMap.values()) {
			pool.shutdownNow();
		}
		poolMap.clear();
	}
}
