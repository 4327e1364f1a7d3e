// Stand-in: the sync module of the larger product is not in this commit; only the members called here.
package mirito.xclick.sync.vo;

import mirito.framework.BaseVO;

public class SyncVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String syncKey = "";

	public String getSyncKey() {
		return syncKey;
	}

	public void setSyncKey(String syncKey) {
		this.syncKey = syncKey;
	}
}
