/*
 * Static entry points that ask one builder singleton per token kind to create a token from a login
 * id, a server ip or both. Each creation method returns either the raw token id or an encrypted
 * query string with that id appended as _tokenid. isValidToken dispatches on the token type letter
 * to the matching builder's validation. getToken only wraps an id in an XClickToken without
 * looking it up. main prints two sample encrypted URLs and their lengths.
 */
package mirito.xclick.gate.service;

import mirito.xclick.gate.token.BaseToken;
import mirito.xclick.gate.token.LinkTokenBuilder;
import mirito.xclick.gate.token.OneTimeTokenBuilder;
import mirito.xclick.gate.token.TempTokenBuilder;
import mirito.xclick.gate.token.XClickToken;
import mirito.xclick.gate.token.XClickTokenBuilder;
import mirito.xclick.utils.URLSecure;

public class TokenService {

	public static String getXClickToken(String reqLoginId) {
		BaseToken token = XClickTokenBuilder.getInstance().builder(reqLoginId);
		return token.getTokenId();
	}
	public static String getLinkToken(String reqLoginId) {
		BaseToken token = LinkTokenBuilder.getInstance().builder(reqLoginId);
		return token.getTokenId();
	}	
	public static String getLinkTokenUrl(String reqLoginId, String urlParam) {
		BaseToken token = LinkTokenBuilder.getInstance().builder(reqLoginId);
		// String.valueOf turns a null urlParam into the text null; for example, urlParam a=1 and
		// token id T1 give a=1&_tokenid=T1 before URLSecure.encrypt.
		return URLSecure.encrypt(new StringBuilder(String.valueOf(urlParam)).append("&").append("_tokenid").append("=").append(token.getTokenId()).toString());
	}
	
	public static String getOneTimeToken(String reqLoginId, String reqSvrIp) {
		BaseToken token = OneTimeTokenBuilder.getInstance().builder(reqLoginId, reqSvrIp);
		return token.getTokenId();
	}
	public static String getOneTimeTokenUrl(String reqLoginId, String reqSvrIp, String urlParam) {
		BaseToken token = OneTimeTokenBuilder.getInstance().builder(reqLoginId, reqSvrIp);
		return URLSecure.encrypt(new StringBuilder(String.valueOf(urlParam)).append("&").append("_tokenid").append("=").append(token.getTokenId()).toString());
	}
	public static String getTempToken(String reqSvrIp) {
		BaseToken token = TempTokenBuilder.getInstance().builder(reqSvrIp);
		return token.getTokenId();
	}
	public static String getTempTokenUrl(String reqSvrIp, String urlParam) {
		BaseToken token = TempTokenBuilder.getInstance().builder(reqSvrIp);
		return URLSecure.encrypt(new StringBuilder(String.valueOf(urlParam)).append("&").append("_tokenid").append("=").append(token.getTokenId()).toString());
	}
	
	public static boolean isValidToken(BaseToken token, String loginId) {
		// Type X is accepted with no further check, and only the L branch passes the login id to
		// its validation; any other or null type falls through to false.
		if("X".equals(token.getTokenType())) {
			return true;
		}else if("L".equals(token.getTokenType())) {
			return LinkTokenBuilder.getInstance().validation(token, loginId);
		}else if("O".equals(token.getTokenType())) {
			return OneTimeTokenBuilder.getInstance().validation(token);
		}else if("T".equals(token.getTokenType())) {
			return TempTokenBuilder.getInstance().validation(token);
		}
		return false;
	}

	public static BaseToken getToken(String tokenId) {
		// Nothing is looked up here; the returned token holds only the id set on the next line.
		BaseToken token = new XClickToken();
		token.setTokenId(tokenId);
		return token;
	}

	public static void main(String[] args) {
		String urlParam = "facade=CodeFacade&command=listGrpCd&nextpage=/sys/config/grpcdList.jsp&formdata_bean=SysSrchFormData";
		String tokenId = TokenService.getLinkTokenUrl("iris", urlParam);
		System.out.println(tokenId+": 길이:"+tokenId.length());

		tokenId = TokenService.getOneTimeTokenUrl("iris", "127.0.0.1", urlParam);
		System.out.println(tokenId+" 길이:"+tokenId.length());
	}
}
