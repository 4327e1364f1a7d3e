// Stand-in: the sync module of the larger product is not in this commit; only the members called here.
package mirito.xclick.sync.process.acl;

import mirito.xclick.gate.SessionUser;
import mirito.xclick.sync.vo.SyncHashMap;
import org.apache.log4j.Logger;

public class SyncMENUProcess {

	private static final Logger log = Logger.getLogger(SyncMENUProcess.class);

	/** 연동 모듈이 없으므로 아무것도 큐에 넣지 않는다. */
	public static void addSyncModule(Object data, String action, SyncHashMap addParam, SessionUser user) {
		log.debug("sync module not available: MENU " + action + " skipped");
	}
}
