// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.business;

import java.util.List;

/** 협업 메뉴 갱신: 모듈이 없으므로 아무것도 하지 않는다. */
public class CWGwMgr {

	private static final CWGwMgr instance = new CWGwMgr();

	public static CWGwMgr getInstance() {
		return instance;
	}

	public void procRefreshMenu(String mode, String userId, List<String> menuIds) {
	}
}
