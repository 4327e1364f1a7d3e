// Stand-in: the community (cop) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.cop.vo;

import mirito.framework.BaseVO;

public class CopMenuOptionVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String scheduleOption = "";

	public String getScheduleOption() {
		return scheduleOption;
	}

	public void setScheduleOption(String scheduleOption) {
		this.scheduleOption = scheduleOption;
	}
}
