package mirito.xclick.gate.token;

import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.io.Serializable;

/**
 * XClick口令实现类
 *
 */
public class XClickToken implements BaseToken, Serializable {

	private static final long serialVersionUID = 5030030089709890862L;
	private String tokenType ;
	private String createTime = "" ;
	private int mininute ;
	private String loginId = "" ;
	private String reqSvrIp = "" ;

	/**
	 * 口令标识
	 */
	public String getTokenId(){
		StringBuffer buf = new StringBuffer();
		buf.append(tokenType).append("\u000B")
		   .append(StringUtils.getString(createTime, "")).append("\u000B")
		   .append(mininute).append("\u000B")
		   .append(StringUtils.getString(reqSvrIp, "")).append("\u000B")
		   .append(StringUtils.getString(loginId, ""));
		return URLSecure.encrypt(buf.toString());
	}

	/**
	 * 设置口令生成相关信息
	 */
	public void setTokenId(final String tokenId) {
		if (!StringUtils.isEmpty(tokenId)) {
			final String enToken = URLSecure.decrypt(tokenId);
			final String[] tokenData = StringUtils.split(enToken, "\u000B");
			if(tokenData == null || tokenData.length !=5) return;
			tokenType = tokenData[0];
			createTime = StringUtils.getString(tokenData[1],"");
			mininute = Integer.parseInt(tokenData[2]) ;
			reqSvrIp = StringUtils.getString(tokenData[3],"");
			loginId = StringUtils.getString(tokenData[4],"");
		}
	}

	public String getTokenType() {
		return tokenType;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	@Override
	public void setReqSvrIp(String reqSvrIp) {
		this.reqSvrIp = reqSvrIp ;

	}
	@Override
	public String getReqSvrIp() {
		return this.reqSvrIp ;
	}

	@Override
	public void setValidMiniute(int minute) {
		this.mininute = minute ;
	}

	@Override
	public int getValidMiniute() {
		return this.mininute ;
	}
}
