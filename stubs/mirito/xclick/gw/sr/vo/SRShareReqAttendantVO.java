// Stand-in: the shared resource reservation (sr) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.sr.vo;

import mirito.framework.BaseVO;

public class SRShareReqAttendantVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String authIdType = "";
	private String companyId = "";
	private String authId = "";

	public String getAuthIdType() {
		return authIdType;
	}

	public void setAuthIdType(String authIdType) {
		this.authIdType = authIdType;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}
}
