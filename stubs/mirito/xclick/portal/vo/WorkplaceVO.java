// Stand-in: the portal (workplace) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.portal.vo;

import mirito.framework.BaseVO;

public class WorkplaceVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String workplaceId = "";
	private String workplaceName = "";

	public String getWorkplaceId() {
		return workplaceId;
	}

	public void setWorkplaceId(String workplaceId) {
		this.workplaceId = workplaceId;
	}

	public String getWorkplaceName() {
		return workplaceName;
	}

	public void setWorkplaceName(String workplaceName) {
		this.workplaceName = workplaceName;
	}
}
