package mirito.xclick.gate.token;

/**
 * 口令信息
 *
 */
public interface BaseToken {

	/**
	 * 口令类别(X:XClick应用,L:快捷标签,O:OneTime方式,T:临时口令)
	 * @param tokenType
	 */
	public void setTokenType(String tokenType);

	public String getTokenType();

	/**
	 * 口令创建时间(格式：yyMMddHHmmss)
	 * @param createTime
	 */
	public void setCreateTime(String createTime);

	public String getCreateTime();

	/**
	 * 口令对应的登录ID
	 * @param loginId
	 */
	public void setLoginId(String loginId);

	public String getLoginId();

	/**
	 * 口令请求来源地址
	 * @param reqSvrIp
	 */
	public void setReqSvrIp(String reqSvrIp);

	public String getReqSvrIp();

	/**
	 * 口令有效时间单位为分
	 * @param minite
	 */
	public void setValidMiniute(int minite);

	public int getValidMiniute();

	/**
	 * 获得加密后的口令标识
	 * @return
	 */
	public String getTokenId();

	/**
	 * 由加密的口令标识设置口令信息
	 * @param tokenId
	 */
	public void setTokenId(String tokenId);
}
