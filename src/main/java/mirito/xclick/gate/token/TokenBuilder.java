package mirito.xclick.gate.token;

import mirito.xclick.utils.DateUtils;

import java.util.Date;

/**
 * 口令管理
 *
 */
public abstract class TokenBuilder {

	/**
	 * 获得口令创建时间
	 * @return
	 */
	protected String createTime(){
		return DateUtils.getStrDate(new Date(), "yyMMddHHmmss");
	}

	/**
	 * 获得口令失效时间
	 * @param createTime
	 * @param minute
	 * @return
	 */
	protected String validTime(String createTime, int minute) {
		final Date createDate = DateUtils.getDate(createTime, "yyMMddHHmmss");
		return DateUtils.getStrDate(DateUtils.getAddDate(createDate, 0, 0, minute, 0), "yyMMddHHmmss");
	}

	/**
	 * 创建口令
	 * @param loginId
	 * @param reqSvrIp
	 * @return
	 */
	public abstract BaseToken builder(String loginId, String reqSvrIp);

	/**
	 * 创建口令
	 * @param loginId
	 * @return BaseToken
	 */
	public abstract BaseToken builder(String loginId);

	/**
	 * Whether reqSvrIp is one of the addresses of the req-server-ips setting, a list separated by
	 * spaces, commas or semicolons. An empty address is never in the list.
	 */
	protected static boolean containsServerIp(String reqServerIps, String reqSvrIp) {
		if (reqSvrIp == null || reqSvrIp.isEmpty()) {
			return false;
		}
		for (String ip : reqServerIps.trim().split("[\\s,;]+")) {
			if (ip.equals(reqSvrIp)) {
				return true;
			}
		}
		return false;
	}

}
