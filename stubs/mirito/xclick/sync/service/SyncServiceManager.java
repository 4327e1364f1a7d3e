// Stand-in: the sync module of the larger product is not in this commit; only the members called here.
package mirito.xclick.sync.service;

public class SyncServiceManager {

	private static final SyncServiceManager instance = new SyncServiceManager();

	private SyncServiceManager() {
	}

	public static SyncServiceManager getInstance() {
		return instance;
	}

	/** 연동 모듈이 등록되어 있는지: 이 커밋에는 연동 모듈이 없으므로 항상 false. */
	public boolean isSyncModule(String moduleId) {
		return false;
	}
}
