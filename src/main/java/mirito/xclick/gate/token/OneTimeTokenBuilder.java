/*
 * Builds and checks one-time tokens of type O, which bind a login to the requesting server's
 * address for ten minutes. The shared instance is created lazily. validation first checks the
 * stored address against the allowed hosts, then checks the current time against the expiry.
 */
package mirito.xclick.gate.token;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.xclick.utils.DateUtils;

import java.util.Date;

/**
 * 跨服务访问口令创建
 *
 */
public class OneTimeTokenBuilder extends TokenBuilder {

	/**
	 * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
	 * every thread.
	 */
	private static volatile OneTimeTokenBuilder instance = null;

	/** 口令等待时间 */ 
	private static final int REQ_WAIT_MIN = 10;

	public static OneTimeTokenBuilder getInstance() {
		if (instance == null) {
			synchronized (OneTimeTokenBuilder.class) {
				if (instance == null) {
					instance = new OneTimeTokenBuilder();
				}
			}
		}
		return instance;
	}

	@Override
	public BaseToken builder(final String loginId, final String reqSvrIp) {
		final String createTime = createTime();
		BaseToken token = new XClickToken();
		token.setCreateTime(createTime);
		token.setTokenType("O");
		token.setLoginId(loginId);
		token.setReqSvrIp(reqSvrIp);
		token.setValidMiniute(REQ_WAIT_MIN);
		return token;
	}

	@Override
	public BaseToken builder(final String loginId) {
		return null;
	}

	public boolean validation(final BaseToken token) {
		final String reqServerIps = ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/token/req-server-ips");
		final String hostDomain = ConfigServiceManager.getInstance().getValue("xclick-config", "//host/domain");
		final boolean isHostDomain = token.getReqSvrIp() != null && token.getReqSvrIp().equals(hostDomain);
		if (!isHostDomain && !token.getReqSvrIp().equals(ConstantsManager.getDomain()) && !containsServerIp(reqServerIps, token.getReqSvrIp())) {
			return false;
		}
		final String validTime = validTime(token.getCreateTime(), token.getValidMiniute());
		// Both stamps are fixed-width yyMMddHHmmss numbers, so numeric order matches time order: a
		// token created at 12:00:00 expires at 12:10:00, is accepted up to that second and is
		// rejected from 12:10:01.
		if (Long.parseLong(DateUtils.getStrDate(new Date(), "yyMMddHHmmss")) > Long.parseLong(validTime)) {
			return false;
		}
		return true;
	}

}
