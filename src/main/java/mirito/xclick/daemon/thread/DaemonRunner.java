package mirito.xclick.daemon.thread;

import mirito.xclick.daemon.service.DaemonServiceManager;
import mirito.xclick.daemon.vo.DaemonVO;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * 데몬 실행기. DaemonServiceManager 가 설정된 간격(interval)마다 doRun 을 호출하며,
 * doRun 은 할 일을 DaemonWorker 로 만들어 addWorker 로 데몬의 작업 Pool 에 넣는다.
 */
public abstract class DaemonRunner implements Runnable {

	private static final Logger log = Logger.getLogger(DaemonRunner.class);

	private DaemonVO dmVO;

	protected abstract void doRun() throws InterruptedException, ExecutionException;

	/**
	 * 작업을 이 데몬의 작업 Pool 에 넣는다. Pool 이 종료된 경우 RejectedExecutionException.
	 */
	protected void addWorker(DaemonWorker worker) {
		DaemonServiceManager.getInstance().getPool(dmVO.getDmId()).submit(worker);
	}

	public void run() {
		try {
			doRun();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Throwable t) {
			// 예외로 스케줄이 멈추지 않도록 기록만 한다.
			log.error(getClass().getName() + " doRun error : " + t.getLocalizedMessage(), t);
		}
	}

	public DaemonVO getDmVO() {
		return dmVO;
	}

	public void setDmVO(DaemonVO dmVO) {
		this.dmVO = dmVO;
	}
}
