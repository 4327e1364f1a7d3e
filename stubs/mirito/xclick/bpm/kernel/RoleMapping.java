// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.kernel;

import java.io.Serializable;

/** 역할에 배정된 대상(endpoint = 사용자 id 등). */
public class RoleMapping implements Serializable {

	private static final long serialVersionUID = 1L;

	private String endpoint = "";

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}
}
