// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.broker;

import java.io.Serializable;

public class BpmOpinionIF implements Serializable {

	private static final long serialVersionUID = 1L;

	private String opinionType = "";
	private String opinion = "";

	public String getOpinionType() {
		return opinionType;
	}

	public void setOpinionType(String opinionType) {
		this.opinionType = opinionType;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
}
