package mirito.xclick.gw.schedule.vo;

import mirito.framework.BaseVO;

/**
 * A company's schedule options, built with their default values for the given company.
 */
public class ScheduleComConfigVO extends BaseVO {
	private String companyId = "";      // 회사 ID

	public ScheduleComConfigVO(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
}
