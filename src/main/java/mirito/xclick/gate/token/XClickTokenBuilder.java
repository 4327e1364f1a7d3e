/*
 * Builds type X tokens holding a login ID and a creation time but no address or lifetime, through
 * one lazily created shared instance.
 */
package mirito.xclick.gate.token;

/**
 * 应用方式口令创建
 *
 */
public class XClickTokenBuilder extends TokenBuilder {

	private static volatile XClickTokenBuilder instance = null;

	public static XClickTokenBuilder getInstance() {
		if (instance == null) {
			synchronized (XClickTokenBuilder.class) {
				if (instance == null) {
					instance = new XClickTokenBuilder();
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
		// No lifetime is set, so the minute field keeps its default of 0 when encoded.
		token.setTokenType("X");
		token.setLoginId(loginId);
		return token;
	}

	@Override
	public BaseToken builder(final String loginId, final String server) {
		// The two-argument form returns null, so callers use the one-argument form.
		return null;
	}

}
