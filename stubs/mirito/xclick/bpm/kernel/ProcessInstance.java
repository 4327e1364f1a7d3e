// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.kernel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 진행 중인 프로세스: 모듈이 없으므로 만들어지지 않는다. */
public class ProcessInstance implements Serializable {

	private static final long serialVersionUID = 1L;

	private long rootProcessInstanceId = 0;
	private Map<String, RoleMapping> roleMappings = new HashMap<String, RoleMapping>();

	public long getRootProcessInstanceId() {
		return rootProcessInstanceId;
	}

	/** 역할 이름의 배정; 없으면 null. */
	public RoleMapping getRoleMapping(String roleName) {
		return roleMappings.get(roleName);
	}
}
