/*
 * Gates servlet requests behind token checks and answers failures with inline login scripts.
 * doFilter may first send mobile DownController requests to a configured mobile context path. It
 * then asks isFilterCheck whether the URI needs checking. For checked URIs, tokenValidation works
 * out the user and token from the session, request parameters, an encrypted _xcsparam map or
 * another session named by jsessionId, then hands off to isValidToken, which can log a
 * one-time-token user in or install a temporary user. Request attributes such as "javascript",
 * "nextpage", "login_session_valid_key" and "DEVICEINVALID" carry results from these steps to the
 * response writers.
 */
package mirito.xclick.gate.filter;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.logon.OneTimeTokenLoginHandler;
import mirito.xclick.gate.service.SessionManager;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.token.BaseToken;
import mirito.xclick.gw.sys.dao.MobileSecureDAO;
import mirito.xclick.gw.sys.vo.MobileSecureVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 
 * @Class Name : XGateTokenFilter
 * @Description : TokenFilter Class
 *
 */
public class XGateTokenFilter implements Filter {
	private final static Logger log = Logger.getLogger(XGateTokenFilter.class.getName());
	

	/**
	 * Lowercased substrings filled by init from the comma-separated "exclude-pattern" parameter; a
	 * URI containing any of them skips token validation.
	 */
	private List<String> excludePattern = new ArrayList<>();

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws ServletException, IOException {
		// Must run before any getParameter call, or parameters would already be decoded with the
		// default encoding.
		request.setCharacterEncoding("UTF-8");

		String reqUri = ((HttpServletRequest)request).getRequestURI();
		String qryUri = ((HttpServletRequest)request).getQueryString();
		
		// Set only on included requests; when present it replaces the request URI, so exclusion
		// checks see the included path.
		String servletPath = (String)request.getAttribute("javax.servlet.include.servlet_path");
		String reqURL = ((HttpServletRequest)request).getRequestURL().toString();
		String referer = ((HttpServletRequest)request).getHeader("referer");
		String device = HttpUtil.getDevice((HttpServletRequest)request);
		// A non-PC device fetching DownController with a referer from outside this context's path
		// is sent to the configured mobile context with the same query string; if no mobile path
		// is configured, filtering continues normally.
		if ((!"PC".equals(device)) && (reqURL.indexOf("DownController") != -1) && (referer != null) && 
				(referer.indexOf(((HttpServletRequest)request).getContextPath().concat("/")) == -1)){
			String mobileCtxPath = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-contextpath");
			if (!StringUtils.isEmpty(mobileCtxPath)){
				((HttpServletResponse)response).sendRedirect(mobileCtxPath + "/DownController?" + qryUri); 
				return;
			}
		}

		if (!StringUtils.isEmpty(servletPath)) {
			reqUri = servletPath;
		}

		if (reqUri == null) {
			reqUri = "";
		}
	
		
		boolean isGzipFilterSupport = isGZIPSupported((HttpServletRequest)request);
		
		boolean doTokenValid = isFilterCheck(reqUri, (HttpServletRequest)request);
		if (doTokenValid) {
			boolean isValid = tokenValidation((HttpServletRequest)request, (HttpServletResponse)response);
			if (isValid) {
				// PC devices skip the device check; clearing "javascript" drops the alert script
				// tokenValidation may have prepared.
				if ("PC".equals(device) || (mobileCheck(request, response))) {
					HttpUtil.setAttribute((HttpServletRequest)request, "javascript", "");
					
						filterChain.doFilter(request, response);
				} else {
					redirectLoginDiv(request, response);
				}
			} else {
				// On failure, AjaxController requests asking for an HTML result (any case) get the
				// prepared script behind a "<SC>" prefix instead of the login page script.
				String script = HttpUtil.getAttribute((HttpServletRequest)request, "javascript");
				String resultType = StringUtils.getString(request.getParameter("ajax_result_type"), "");
				if(reqUri.indexOf("AjaxController") >= 0 && resultType.equalsIgnoreCase("HTML") ) {
					response.setContentType("text/html;charset=UTF-8");
					PrintWriter out = response.getWriter();	
					out.print("<SC>"+script+";");	
					out.close();
				} else {
					redirectLoginDiv(request, response);
				}
			}
		} else if (isGzipFilterSupport && (qryUri != null) && (qryUri.indexOf("_xclickstatic") != -1)) {
			((HttpServletResponse)response).setHeader("Expires", System.currentTimeMillis()+604800000L+"");
			((HttpServletResponse)response).setDateHeader("Expires", System.currentTimeMillis()+604800000L);
			GZIPResponseWrapper wrappedResponse = new GZIPResponseWrapper((HttpServletResponse)response);
			filterChain.doFilter(request, wrappedResponse);
			wrappedResponse.finishResponse();
		} else if (isGzipFilterSupport && (reqUri != null) && ((reqUri.endsWith(".js")) || (reqUri.endsWith(".css")) || (reqUri.endsWith(".gif")) || (reqUri.endsWith(".png"))|| (reqUri.endsWith(".jpg")) )) {
			GZIPResponseWrapper wrappedResponse = new GZIPResponseWrapper((HttpServletResponse)response);
			filterChain.doFilter(request, wrappedResponse);
			wrappedResponse.finishResponse();
		} else {
			filterChain.doFilter(request, response);
		}
	}


	/**
	 * Returns true for an accepted token; on false it leaves "nextpage", "javascript" and possibly
	 * "login_session_valid_key" on the request for doFilter's error output.
	 */
	private boolean tokenValidation(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Map secureMap = null;
		try
		{
			HttpSession session = request.getSession();
			SessionUser user = HttpUtil.getUserInfo(session);

			String reqUri = request.getRequestURI();
			String reqQueryString = request.getQueryString();
			String loginId = "";
			String tokenType = "";

			// The request parameter wins over a request attribute of the same name; values
			// decrypted from _xcsparam below override both.
			String tokenId = StringUtils.getString(request.getParameter("_tokenid"), (String)request.getAttribute("_tokenid"));
			String jSessionId = request.getParameter("jsessionId");
			String xcsParam = request.getParameter("_xcsparam");

			if (!StringUtils.isEmpty(xcsParam)) {
				secureMap = URLSecure.decryptToMap(xcsParam);
				if (secureMap.get("_tokenid") != null) {
					tokenId = (String)secureMap.get("_tokenid");
				}
				if (secureMap.get("id") != null) {
					loginId = (String)secureMap.get("id");
				}
				if (secureMap.get("jsessionid") != null) {
					jSessionId = (String)secureMap.get("jsessionid");
				}
			}

			// A live session found through jsessionId lends its user: it replaces the current user
			// when there is none or when the user ids differ.
			if ((jSessionId != null) && (SessionManager.getSession(jSessionId) != null)) {
				HttpSession jsession = SessionManager.getSession(jSessionId);
				SessionUser juser = HttpUtil.getUserInfo(jsession);

				if ((juser != null) && (user != null)) {
					// Any exception while comparing ids is swallowed, leaving the current user in
					// place.
					try {
						if (!user.getUserId().equals(juser.getUserId())) {
							HttpUtil.setUserInfo(request, juser);
							user = juser;						
						}
					}
					catch (Exception e)
					{
					}
				} else if ((juser != null) && (user == null)) {
					HttpUtil.setUserInfo(request, juser);
					user = juser;
				}
			}


			// Query decoding turns '+' into spaces, so spaces are turned back into '+' to restore
			// the token id before it is stored on the request.
			tokenId = StringUtils.replace(StringUtils.getString(tokenId, HttpUtil.getAttribute(request, "_tokenid")), " ", "+");
			HttpUtil.setAttribute(request, "_tokenid", tokenId);

			// When the session user holds a token, that token decides the type and id. A differing
			// request token is only used to compare login ids.
			if ((user != null) && (!StringUtils.isEmpty(user.getTokenId()))) {
				String orgTokenId = new String(tokenId);

				String referer = request.getHeader("referer");
				loginId = user.getLoginId();
				BaseToken userToken = TokenService.getToken(user.getTokenId());
				tokenType = userToken.getTokenType();
				tokenId = userToken.getTokenId();
				if ((!StringUtils.isEmpty(orgTokenId)) && (!"undefined".equals(orgTokenId)) && (!"null".equals(orgTokenId))) {
					try {
						BaseToken orgToken = TokenService.getToken(orgTokenId);
						if ((!StringUtils.isEmpty(orgToken.getLoginId())) && (!StringUtils.isEmpty(userToken.getLoginId())) && 
								(!orgToken.getLoginId().equals(userToken.getLoginId()))) {
							// Read later by redirectLoginDiv to add the ACL-000437 alert.
							HttpUtil.setAttribute(request, "login_session_valid_key", "Token_Invalid");
							return false;
						}
					}
					catch (Exception e) {
						// Lookup or comparison errors on the request token are printed and
						// ignored, so checking goes on with the session token.
						e.printStackTrace();
					}
				}
				// Type X passes at once; type O passes only when a referer header is present.
				if (tokenType.equals("X")) {
					return true;
				}

				if ((tokenType.equals("O")) && (referer != null)) {
					return true;
				}
			}
			// Failure output is prepared before the remaining checks, so every later false return
			// sends the user to the login URL with the COMMON-000053 alert.
			String locale = request.getLocale().getLanguage();

			HttpUtil.setAttribute(request, "nextpage", ConstantsManager.getLoginUrl());
			HttpUtil.setAttribute(request, "javascript", " alert('" + MessageServiceManager.getInstance().getValue("COMMON-000053", locale) + "');");

			if (StringUtils.isEmpty(tokenId) && (user != null) && (!StringUtils.isEmpty(user.getUserId()))) {
				return false;
			}
			// Rejects a session user whose token differs from tokenId unless the type is O, or the
			// user is "_dummyuser" with a T token, the temporary user isValidToken creates.
			if ((user != null) && (!StringUtils.isEmpty(user.getTokenId())) && (
					(!user.getUserId().equals("_dummyuser")) || (!"T".equals(tokenType))) && (!tokenId.equals(user.getTokenId())) && (!"O".equals(tokenType))) {
				return false;
			}
			// Defaults to the current URI plus query string, used as the return page for L tokens.
			String forwardPageUrl = StringUtils.getString(request.getParameter("forwardPageUrl"), reqUri + "?" + reqQueryString);
			return isValidToken(tokenId, loginId, forwardPageUrl, secureMap, request, response);
			
		} finally {
			secureMap = null;
		}
	}

	/**
	 * Looks the token up, remembers link-token state, validates against the login id and, for O
	 * and T tokens, makes sure the session has a user.
	 */
	private boolean isValidToken(String tokenId, String loginId, String forwardPageUrl, Map secureMap, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    	HttpSession session = request.getSession();

	    	BaseToken token = TokenService.getToken(tokenId);
	    	String tokenType = token.getTokenType();

		// Set before validity is known, so even a failing L token sends the user to the link-token
		// login page with the token and return URL kept in the session.
		if ((tokenType != null) && (tokenType.equals("L"))) {
			HttpUtil.setSessionAttribute(request, "_tokenid", tokenId);
			HttpUtil.setSessionAttribute(request, "forwardPageUrl", forwardPageUrl);
			HttpUtil.setAttribute(request, "nextpage", ConstantsManager.getLinkTokenLoginUrl());
		}

		boolean isValid = TokenService.isValidToken(token, loginId);
		if (!isValid) {
			return false;
		}
		// O tokens run the one-time login handler only when the session has no user yet.
		if (tokenType.equals("O")) {
			if (HttpUtil.getUserInfo(session) == null) {
				OneTimeTokenLoginHandler loginHandler = new OneTimeTokenLoginHandler();
				loginHandler.doExecute(request, response);
			}
		} else if ((tokenType.equals("T")) && ((HttpUtil.getUserInfo(session) == null) || (StringUtils.isEmpty(HttpUtil.getUserInfo(session).getUserId()))))
		{
			// T tokens with no session user, or a user without an id, get a temporary user built
			// from the decrypted _xcsparam values; a missing "userid" becomes "_dummyuser", which
			// tokenValidation later exempts from the token-id match.
			XClickUser tempUser = new XClickUser();
	
			tempUser.setTokenType(tokenType);
			tempUser.setTokenId(tokenId);
			tempUser.setLoginId((String)secureMap.get("id"));
			tempUser.setUserId(StringUtils.getString((String)secureMap.get("userid"), "_dummyuser"));
			tempUser.setPasswd((String)secureMap.get("passwd"));
			tempUser.setLocale(StringUtils.getString(request.getParameter("login_locale"), request.getLocale().getLanguage()));
	
			HttpUtil.setUserInfo(session, tempUser);
	
			session.setAttribute("EXCEPT_SESSION", "true");
		}

		return true;
	}

	/**
	 * Patterns are lowercased to match the lowercased URI; for example "/API/,Health" makes
	 * "/ctx/health/ping" skip validation.
	 */
	public void init(FilterConfig config) throws ServletException {
		String excludePatternParam = config.getInitParameter("exclude-pattern");
		if (!StringUtils.isEmpty(excludePatternParam)) {
			String[] patternArray = StringUtils.tokenizeString2Array(excludePatternParam, ",");
			for (int i = 0; i < patternArray.length; i++)
				this.excludePattern.add(patternArray[i].toLowerCase());
		}
	}

	public void destroy() {}

	/**
	 * Stores the script, forwards to nextPage only while the response is uncommitted and then
	 * flushes; a 204 error is sent when no dispatcher is found.
	 */
	protected void dispatchOutput(String nextPage, String script, HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		HttpUtil.setScript(req, script);

		RequestDispatcher rd = req.getRequestDispatcher(nextPage);

		if (rd == null) {
			res.sendError(204);
		}

		if (!res.isCommitted()) {
			rd.forward(req, res);

			res.flushBuffer();
		}
	}

	/**
	 * Returns false, meaning no token check, for static file endings, fixed page or path
	 * substrings, the bare context root and configured exclude patterns.
	 */
	private boolean isFilterCheck(String uri, HttpServletRequest req) {
		String uriLowerCase = uri.toLowerCase();


			if ((uriLowerCase.endsWith(".js")) || (uriLowerCase.endsWith(".js.jsp")) || (uriLowerCase.endsWith(".png")) || (uriLowerCase.endsWith(".gif")) || (uriLowerCase.endsWith(".jpg")) || (uriLowerCase.endsWith(".swf")) || (uriLowerCase.endsWith(".js.jsp")) || (uriLowerCase.endsWith(".css"))) {
				return false;
			}

			// Matches are substrings of the lowercased URI, so "/ctx/myindex.jsp" is also skipped
			// because it contains "index.jsp".
			if ((uriLowerCase.indexOf("/gate/") >= 0) || (uriLowerCase.indexOf("windowmodalmain.jsp") >= 0) || (uriLowerCase.indexOf("exception.jsp") >= 0) || (uriLowerCase.indexOf("downcontroller.do") >= 0) || (uriLowerCase.indexOf("index.jsp") >= 0) || (uriLowerCase.indexOf("error.jsp") >= 0) || (uriLowerCase.indexOf("index.html") >= 0) || (uriLowerCase.indexOf("mmain.jsp") >= 0) || (uriLowerCase.indexOf("daemonservicehandler") >= 0))
			{
				return false;
			}

			// Exact, case-sensitive match on the unlowered URI, for example "/ctx/" when the
			// context path is "/ctx".
			if (uri.equals(req.getContextPath() + "/")) {
				return false;
			}

		for (Iterator iterator = this.excludePattern.iterator(); iterator.hasNext(); ) {
			String pattern = (String)iterator.next();
			if (uriLowerCase.indexOf(pattern) >= 0) {
				return false;
			}
		}
		return true;
	}

	
	private boolean isGZIPSupported(HttpServletRequest req)
	{
		return false;
	}
	
	/**
	 * Writes an HTML page whose script opens the mini login popup, or falls back to the full login
	 * URL when the popup call throws.
	 */
	private void redirectLoginDiv(ServletRequest request, ServletResponse response) throws IOException {
		String tokenInvalid = HttpUtil.getAttribute((HttpServletRequest)request, "login_session_valid_key");
		Boolean isTokenValid = Boolean.valueOf(StringUtils.isEmpty(tokenInvalid));
		
		// The "_invalid_" marker keeps the page from being written twice for the same request.
		if (request.getAttribute("_invalid_") != null) {
			return;
		}
		
		request.setAttribute("_invalid_", "Y");
		
		response.setContentType("text/html;charset=UTF-8");
		String webApp = ((HttpServletRequest)request).getContextPath();
		String webUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + webApp;
		String device = HttpUtil.getDevice((HttpServletRequest)request);
		String mobileCtxPath = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-contextpath");
		
		StringBuffer script = new StringBuffer();
		// Without a mobile context path, non-PC devices get a short script on top that passes
		// 'DEVICEINVALID' to the popup when mobileCheck rejected the device; all other cases load
		// the common scripts and target xClickTop when defined, otherwise top.
		if (StringUtils.isEmpty(mobileCtxPath) && !"PC".equals(device)){
			String deviceInvalid = HttpUtil.getAttribute((HttpServletRequest)request, "DEVICEINVALID");
			boolean isDeviceValid = StringUtils.isEmpty(deviceInvalid);
	
			script.append("<script type=\"text/javascript\">\n");
			if (!isTokenValid) {
				script.append("\t\talert('" + MessageServiceManager.getInstance().getValue("ACL-000437", request.getLocale().getLanguage()) + "');\n");
			}
			script.append("\t\ttry{\n");
			if (!isDeviceValid){
				script.append("\t\t\ttop.openMiniLoginPop('DEVICEINVALID');\n");
			}else{
				script.append("\t\t\ttop.openMiniLoginPop();\n");
			}
			script.append("\t\t}catch(ex){\n");
			script.append("\t\t\ttop.location.href = \"" + ConstantsManager.getContextPath() + ConstantsManager.getLoginUrl() + "\";\n");
			script.append("\t\t}\n");	
			script.append("\t</script>\n");
		} else {
			script.append("<script type=\"text/javascript\">var _weburl=\""+ webUrl +"\";</script>\n");
			script.append("<script type=\"text/javascript\" src=\""+ webApp +"/common/js/jquery-1.6.4.min.js\"></script>\n");
			script.append("<script type=\"text/javascript\" src=\""+ webApp +"/common/js/common.js\"></script>\n");
			script.append("<script type=\"text/javascript\" src=\""+ webApp +"/common/js/xclick.js\"></script>\n");
			script.append("<script type=\"text/javascript\">\n");
			script.append("\t\tvar _xclickTopTemp;\n");
			script.append("\t\tif(window.xClickTop)_xclickTopTemp = xClickTop;\n");
			script.append("\t\tif(!window.xClickTop)_xclickTopTemp = top;\n");
			if (!isTokenValid) {
				script.append("\t\talert('" + MessageServiceManager.getInstance().getValue("ACL-000437", request.getLocale().getLanguage()) + "');\n");
			}
			script.append("\t\ttry{\n");
			script.append("\t\t\t_xclickTopTemp.openMiniLoginPop();\n");
			script.append("\t\t}catch(ex){\n");
			script.append("\t\t\t_xclickTopTemp.location.href = \"" + ConstantsManager.getContextPath() + ConstantsManager.getLoginUrl() + "\";\n");
			script.append("\t\t}\n");	
			script.append("</script>\n");
		}

		PrintWriter out = response.getWriter();	
		out.print(script);	
		out.close();
	}


	private boolean mobileCheck(ServletRequest request, ServletResponse response){
		boolean isMobileCheck = true;
		try{
			HttpSession session = ((HttpServletRequest)request).getSession();
			boolean isSecurity = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@useYn]"), "false").equals("true");
			String deviceId = (session.getAttribute("deviceId") == null) ? "":(String)session.getAttribute("deviceId");
	
			if (isSecurity && !deviceId.equals("")){
				MobileSecureDAO secureDAO = (MobileSecureDAO)DAOFactory.getDAO(MobileSecureDAO.class);
				MobileSecureVO secureVO = new MobileSecureVO();
				secureVO.setDeviceId(deviceId);
		
				MobileSecureVO deviceInfo = (MobileSecureVO)secureDAO.sessionCheck(secureVO).getVO();
	
				// Only a stored device record whose status is "CONFIRM" passes.
				if ((deviceInfo != null) && (deviceInfo.getStatus().equals("CONFIRM"))) {
					isMobileCheck = true;
				}else{
					// The flag goes on the request, so redirectLoginDiv can still read it after
					// the session is invalidated.
					HttpUtil.setAttribute((HttpServletRequest)request, "DEVICEINVALID", "Y");
					session.invalidate();
					session = null;			
					isMobileCheck = false;
				}
			}else{
				isMobileCheck = true;
			}
		}catch(BusinessException bs){
			bs.printStackTrace();
			isMobileCheck = false;
		}
		
		return isMobileCheck;
	}
}
