// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile.push;

/** 푸시 수신 설정: 푸시 서버가 없으므로 아무것도 하지 않는다. */
public class PushServiceManager {

	private static final PushServiceManager instance = new PushServiceManager();

	public static PushServiceManager getInstance() {
		return instance;
	}

	public void update(String userId, String deviceId, String gcmId, String device, boolean isInMailPush, boolean isOutMailPush) {
	}
}
