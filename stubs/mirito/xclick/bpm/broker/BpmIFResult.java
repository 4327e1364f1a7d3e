// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.broker;

import java.io.Serializable;

public class BpmIFResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private int returnCode = 0;
	private String returnMessage = "";
	private long instanceId = 0;

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public long getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(long instanceId) {
		this.instanceId = instanceId;
	}
}
