// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.vo;

import mirito.framework.BaseVO;

public class AppIFVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String fileId = "";

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
