// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.broker;

import java.util.List;
import java.util.Map;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.bpm.kernel.Role;
import mirito.xclick.gate.SessionUser;

/** 결재(bpm) 모듈이 없으므로 프로세스 작업은 "사용할 수 없음"으로 끝나고, 조회는 빈 결과를 준다. */
public class BpmBroker {

	/** 프로세스 별칭의 역할 목록: 모듈이 없으므로 비어 있다. */
	public Role[] getRoles(String processAlias) throws BusinessException {
		return new Role[0];
	}

	/** 사용자가 받은(처리할) 결재 문서: 모듈이 없으므로 없다. */
	public SQLData isExistsAcceptDoc(String userId) throws BusinessException {
		return new SQLData();
	}

	public BpmIFResult processStart(String processAlias, String title, String pgmId, SessionUser user, BpmOpinionIF opinion,
			List<BpmRoleIF> roles, Map<String, Object> processParam, List<BpmFileIF> files) throws BusinessException {
		throw new BusinessException("approval (bpm) module is not available");
	}

	public BpmIFResult saveWorkitem(long taskId, String title, SessionUser user, BpmOpinionIF opinion,
			List<BpmRoleIF> roles, Map<String, Object> processParam) throws BusinessException {
		throw new BusinessException("approval (bpm) module is not available");
	}

	public BpmIFResult completeWorkitem(long taskId, String title, SessionUser user, BpmOpinionIF opinion,
			List<BpmRoleIF> roles, Map<String, Object> processParam, List<BpmFileIF> files) throws BusinessException {
		throw new BusinessException("approval (bpm) module is not available");
	}

	public BpmIFResult processStop(long instanceId, SessionUser user, BpmOpinionIF opinion) throws BusinessException {
		throw new BusinessException("approval (bpm) module is not available");
	}
}
