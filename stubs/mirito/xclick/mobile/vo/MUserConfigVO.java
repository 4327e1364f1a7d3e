// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile.vo;

import mirito.framework.BaseVO;

public class MUserConfigVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String userId = "";
	private String device = "";
	private String portalStyle = "";
	private String bioAuthUseYn = "N";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getPortalStyle() {
		return portalStyle;
	}

	public void setPortalStyle(String portalStyle) {
		this.portalStyle = portalStyle;
	}

	public String getBioAuthUseYn() {
		return bioAuthUseYn;
	}

	public void setBioAuthUseYn(String bioAuthUseYn) {
		this.bioAuthUseYn = bioAuthUseYn;
	}
}
