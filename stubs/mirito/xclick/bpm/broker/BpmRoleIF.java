// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.broker;

import java.io.Serializable;

public class BpmRoleIF implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id = "";
	private String idType = "";
	private String roleName = "";
	private String assignParam = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAssignParam() {
		return assignParam;
	}

	public void setAssignParam(String assignParam) {
		this.assignParam = assignParam;
	}
}
