package mirito.xclick.daemon.vo;

import mirito.framework.BaseVO;

/**
 * 데몬이 실행되는 서버 Instance (xclick-config //instance/*, 볼륨의 instId)
 */
public class DaemonInstVO extends BaseVO {
	private static final long serialVersionUID = 6893212790851440263L;

	/** Instance ID (@instanceid) */
	private String instId;
	/** Instance 이름 (@name, 없으면 instId) */
	private String instName;

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getInstName() {
		return instName;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}

}
