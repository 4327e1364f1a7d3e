// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.vo;

import mirito.framework.BaseVO;

public class AppRcvListVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String rcvName = "";

	public String getRcvName() {
		return rcvName;
	}

	public void setRcvName(String rcvName) {
		this.rcvName = rcvName;
	}
}
