package mirito.xclick.daemon.vo;

import mirito.framework.BaseVO;

/**
 * 데몬 설정 (xclick-service //daemon-service/daemon): DaemonServiceManager 가 runner 에 넘긴다.
 */
public class DaemonVO extends BaseVO {
	private static final long serialVersionUID = -1442316385214630771L;

	/** 데몬 ID (@id), 작업 Pool 이름 */
	private String dmId;
	/** DaemonRunner 구현 클래스 (runner) */
	private String runnerClass;
	/** 실행 간격 초 (interval) */
	private long interval;
	/** 작업(worker) 스레드 수 (pool-size) */
	private int poolSize;

	public String getDmId() {
		return dmId;
	}

	public void setDmId(String dmId) {
		this.dmId = dmId;
	}

	public String getRunnerClass() {
		return runnerClass;
	}

	public void setRunnerClass(String runnerClass) {
		this.runnerClass = runnerClass;
	}

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

}
