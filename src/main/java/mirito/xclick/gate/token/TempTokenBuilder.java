/*
 * Builds and checks login tokens of type T, which carry no login id, only the requesting server's
 * address, and expire two minutes after creation. validation accepts a token only if that address
 * is the configured host domain, is listed in req-server-ips, or is the IPv6 loopback, and only if
 * the current time has not passed the expiry.
 */
package mirito.xclick.gate.token;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.utils.DateUtils;

import java.util.Date;

/**
 * 用于登陆的临时口令创建
 *
 */
public class TempTokenBuilder extends TokenBuilder {

	private static volatile TempTokenBuilder instance = null;

	/** 口令等待时间 */
	private static final int REQ_WAIT_MIN = 2;

	public static TempTokenBuilder getInstance() {
		if (instance == null) {
			synchronized (TempTokenBuilder.class) {
				if (instance == null) {
					instance = new TempTokenBuilder();
				}
			}
		}
		return instance;
	}

	@Override
	public BaseToken builder(final String reqSvrIp) {
		final String createTime = createTime();
		BaseToken token = new XClickToken();
		token.setCreateTime(createTime);
		token.setTokenType("T");
		token.setLoginId("");
		token.setReqSvrIp(reqSvrIp);
		token.setValidMiniute(REQ_WAIT_MIN);
		return token;
	}

	public boolean validation(BaseToken token) {
		final String reqServerIps = ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/token/req-server-ips");
		final String hostDomain = ConfigServiceManager.getInstance().getValue("xclick-config", "//host/domain");
		final boolean isHostDomain = token.getReqSvrIp() != null && token.getReqSvrIp().equals(hostDomain);
		if (!isHostDomain && !containsServerIp(reqServerIps, token.getReqSvrIp()) && !"0:0:0:0:0:0:0:1".equals(token.getReqSvrIp())) {
			return false;
		}
		final String createTime = token.getCreateTime();
		final String validTime = validTime(createTime, token.getValidMiniute());
		// Holds the current time in the same twelve-digit form, so a token made at 12:00:00 is
		// rejected from 12:02:01.
		final long validTimeLong = Long.parseLong(DateUtils.getStrDate(new Date(), "yyMMddHHmmss"));
		if (validTimeLong > Long.parseLong(validTime)) {
			return false;
		}
		return true;
	}

	@Override
	public BaseToken builder(String loginId, String reqSvrIp) {
		return null;
	}

}
