// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.vo;

import mirito.framework.BaseVO;

public class AppSealListVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String sealId = "";
	private long taskId = 0;

	public String getSealId() {
		return sealId;
	}

	public void setSealId(String sealId) {
		this.sealId = sealId;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
}
