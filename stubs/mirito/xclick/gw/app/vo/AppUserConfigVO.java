// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.vo;

import mirito.framework.BaseVO;

public class AppUserConfigVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String userId = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
