/*
 * Builds type L tokens that carry only a login ID and a creation time, and checks a decoded token
 * against an expected login ID through one lazily created shared instance.
 */
package mirito.xclick.gate.token;

/**
 * 快捷标签方式口令创建
 *
 */
public class LinkTokenBuilder extends TokenBuilder {

	private static volatile LinkTokenBuilder instance = null;

	public static LinkTokenBuilder getInstance() {
		// Double-checked locking: the volatile field lets the first unsynchronized check see a
		// fully built instance.
		if (instance == null) {
			synchronized (LinkTokenBuilder.class) {
				if (instance == null) {
					instance = new LinkTokenBuilder();
				}
			}
		}
		return instance;
	}

	@Override
	public BaseToken builder(final String loginId) {
		final String createTime = createTime();
		BaseToken token = new XClickToken();
		token.setCreateTime(createTime);
		token.setTokenType("L");
		token.setLoginId(loginId);
		return token;
	}

	@Override
	public BaseToken builder(String loginId, String reqSvrIp) {
		// The two-argument form returns null here.
		return null;
	}

	public boolean validation(BaseToken token, String loginId) {
		final String authLoginId = token.getLoginId();
		// No expiry is checked, so a matching login ID alone is enough.
		if(!authLoginId.equals(loginId)) return false;
		return true;
	}

}
