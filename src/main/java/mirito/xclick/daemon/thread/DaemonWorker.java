package mirito.xclick.daemon.thread;

import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

/**
 * 데몬 작업 단위. DaemonRunner.addWorker 로 해당 데몬의 작업 Pool 에서 실행된다.
 * doWork 의 반환값은 작업 결과 코드 (예: 200 성공, -500 오류).
 */
public abstract class DaemonWorker implements Callable<Integer> {

	private static final Logger log = Logger.getLogger(DaemonWorker.class);

	protected abstract Integer doWork();

	public Integer call() {
		try {
			return doWork();
		} catch (RuntimeException e) {
			// Future 에 묻히지 않도록 기록한다.
			log.error(getClass().getName() + " doWork error : " + e.getLocalizedMessage(), e);
			throw e;
		}
	}
}
