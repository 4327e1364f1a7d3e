package mirito.xclick.gate.agent;

import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Gate Agent
 */
public class XGateAgent {

	/**
	 * One Time Token Id를 반환한다.
	 *
	 * @param xclickWebUrl 웹 서버
	 * @param reqLoginId 접속자 id
	 * @return String token
	 * @throws Exception
	 */
	public static String getOneTimeTokenId(String xclickWebUrl, String reqLoginId) throws Exception {
		InputStream is = null;
		try {
			String url = new StringBuilder(String.valueOf(xclickWebUrl)).append("/WebTokenHandler").toString();
			HttpRequestor httpClient = new HttpRequestor(new URL(url), "utf-8");
			httpClient.addParameter("command", "TOKEN_ID");
			httpClient.addParameter("loginId", reqLoginId);
			httpClient.addParameter("tokenType", "O");
			boolean isCache = false;
			is = httpClient.sendPost(isCache);

			String tokenId = StreamUtils.getString(is);
			httpClient.clearParameters();
			httpClient = null;

			return tokenId;

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {}
			}
		}
	}

	/**
	 * One Time Token Url을 반환한다.
	 *
	 * @param xclickWebUrl 웹 서버
	 * @param urlParam 요청 리소스 URL
	 * @param reqLoginId 접속자 id
	 * @return String token url
	 * @throws Exception
	 */
	public static String getOneTimeTokenUrl(String xclickWebUrl, String urlParam, String reqLoginId) throws Exception {
		InputStream is = null;
		try {
			String url = new StringBuilder(String.valueOf(xclickWebUrl)).append("/WebTokenHandler").toString();
			HttpRequestor httpClient = new HttpRequestor(new URL(url), "utf-8");
			httpClient.addParameter("command", "TOKEN_URL");
			httpClient.addParameter("loginId", reqLoginId);
			httpClient.addParameter("tokenType", "O");
			httpClient.addParameter("urlParam", urlParam);
			boolean isCache = false;
			is = httpClient.sendPost(isCache);

			String tokenUrl = StreamUtils.getString(is);
			httpClient.clearParameters();
			httpClient = null;

			return tokenUrl;

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {}
			}
		}
	}

	/**
	 * 현재 세션이 있으면 무효화한다.
	 *
	 * @param request
	 */
	public static void close(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
	}
}
