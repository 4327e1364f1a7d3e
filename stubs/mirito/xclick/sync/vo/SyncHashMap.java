// Stand-in: the sync module of the larger product is not in this commit; only the members called here.
package mirito.xclick.sync.vo;

import java.util.HashMap;

/** 연동 큐에 함께 넘기는 추가 값. */
public class SyncHashMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
