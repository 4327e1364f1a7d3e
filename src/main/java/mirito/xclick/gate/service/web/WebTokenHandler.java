/*
 * Answers HTTP requests for tokens or token links: the command parameter picks a bare token or a
 * token URL, tokenType picks which TokenService call builds it, and the result is printed as the
 * whole response body. For one-time tokens, the caller's remote host is passed in as the
 * requesting server address.
 */
package mirito.xclick.gate.service.web;

import mirito.xclick.gate.logon.BaseGateHandler;
import mirito.xclick.gate.service.TokenService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 口令及口令链接获取服务
 *
 */
public class WebTokenHandler extends BaseGateHandler {

	private static final long serialVersionUID = -5485857944067698041L;

	private final static Logger log = Logger.getLogger(WebTokenHandler.class);

	@Override
	public void doExecute(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		PrintWriter out = null;
		try {
			out = response.getWriter();
			final String reqSvrIp = request.getRemoteHost();
			final String reqLoginId = request.getParameter("loginId");
			final String reqTokenType = request.getParameter("tokenType");
			final String reqCommand = request.getParameter("command");
			final String reqUrlParam = request.getParameter("urlParam");
			// Any other command, or none, leaves the body empty.
			if("TOKEN_ID".equals(reqCommand)) {
				// An unrecognised tokenType prints this empty string.
				String tokenId = "" ;
				if("X".equals(reqTokenType)) {
					tokenId = TokenService.getXClickToken(reqLoginId);
				} else if ("L".equals(reqTokenType)) {
					tokenId = TokenService.getLinkToken(reqLoginId);
				} else if ("O".equals(reqTokenType)) {
					tokenId = TokenService.getOneTimeToken(reqLoginId, reqSvrIp);
				}
				out.print(tokenId);
			} else if("TOKEN_URL".equals(reqCommand)) {
				String tokenUrl = "" ;
				if ("L".equals(reqTokenType)) {
					tokenUrl = TokenService.getLinkTokenUrl(reqLoginId, reqUrlParam);
				} else if ("O".equals(reqTokenType)) {
					tokenUrl = TokenService.getOneTimeTokenUrl(reqLoginId, reqSvrIp, reqUrlParam);
				}
				out.print(tokenUrl);
			}
		} catch (final Exception e) {
			log.error(e.getMessage(), e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

}
