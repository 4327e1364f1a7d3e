// Stand-in: the community (cop) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.cop.vo;

import mirito.framework.BaseVO;

public class CopVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String copName = "";

	public String getCopName() {
		return copName;
	}

	public void setCopName(String copName) {
		this.copName = copName;
	}
}
