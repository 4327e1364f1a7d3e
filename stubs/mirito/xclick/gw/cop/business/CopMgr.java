// Stand-in: the community (cop) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.cop.business;

import mirito.framework.exception.BusinessException;

public class CopMgr {

	private static final CopMgr instance = new CopMgr();

	public static CopMgr getInstance() {
		return instance;
	}

	/** 커뮤니티 관리자인지: 커뮤니티 모듈이 없으므로 false. */
	public boolean isManager(String copId, String userId) throws BusinessException {
		return false;
	}

	/** 커뮤니티 일정에서 개인 일정을 빼는지: 모듈이 없으므로 false. */
	public boolean isExceptPersonalSchedule(String copId) throws BusinessException {
		return false;
	}
}
