// Stand-in: the shared resource reservation (sr) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.sr.vo;

import java.sql.Timestamp;
import mirito.framework.BaseVO;

public class SRShareReqDayVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String reqDay = "";
	private Timestamp startDate = null;
	private Timestamp endDate = null;
	private String allYn = "N";

	public String getReqDay() {
		return reqDay;
	}

	public void setReqDay(String reqDay) {
		this.reqDay = reqDay;
	}

	public Timestamp getStartDate() {
		return startDate;
	}

	public void setStartDate(Timestamp startDate) {
		this.startDate = startDate;
	}

	public Timestamp getEndDate() {
		return endDate;
	}

	public void setEndDate(Timestamp endDate) {
		this.endDate = endDate;
	}

	public String getAllYn() {
		return allYn;
	}

	public void setAllYn(String allYn) {
		this.allYn = allYn;
	}
}
