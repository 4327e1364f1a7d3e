/*
 * Abstract servlet base for gate login handlers: GET and POST both set UTF-8 request decoding and
 * pass through doMain to doExecute, which subclasses override. The other methods are helpers a
 * subclass chains during login: loginAuthCheck matches the encrypted password and counts failures
 * against the configured limit, isPasswdExpire and isPasswdLimitWord apply password policy, and
 * the external-user, authority, theme and logo setters fill in the XClickUser. setAuthorityInfo,
 * setUserTheme and setCompanyLogoImg put the user on XClickContext around their broker calls and
 * clear it in finally. dispatchOutput sends the result page with a script attached.
 */
package mirito.xclick.gate.logon;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.dao.LoginDAO;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.exception.PasswdOverException;
import mirito.xclick.gate.service.SessionManager;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gate.vo.LoginVO;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.portal.broker.PortalBrokerFactory;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * <p>
 * BaseGateHandler.java
 * <p>
 */
abstract public class BaseGateHandler extends HttpServlet {

	private static final long serialVersionUID = 8286027655581461053L;
	/**
	 * Protected so subclasses log under this class's logger name.
	 */
	protected static final Logger log = Logger.getLogger(BaseGateHandler.class.getName());

	/**
	 * 초기화
	 */
	public void init(ServletConfig config) throws ServletException {

		super.init(config);
	}

	/**
	 * 자원해제
	 */
	public void destroy() {

		super.destroy();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Must run before any parameter is read, or the container decodes form values with its
		// default encoding.
		request.setCharacterEncoding("UTF-8");
		doMain(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// Same setup as doPost, so both methods share one processing path.
		request.setCharacterEncoding("UTF-8");
		doMain(request, response);
	}

	/**
	 * 로그인 처리 메인
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	protected void doMain(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// Subclasses can override doMain to wrap doExecute with extra steps.
		doExecute(request, response);

	}

	/**
	 * Empty by default; a subclass that does not override it sends an empty response.
	 */
	protected void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

	}

	protected void dispatchOutput(String nextPage, String script, HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		// The script is attached to the request before the forward so the target page can read it.
		HttpUtil.setScript(req, script);

		// ServletContext resolves nextPage from the context root, so it must begin with "/".
		RequestDispatcher rd = req.getServletContext().getRequestDispatcher(nextPage);

		if (rd == null) {
			// sendError commits the response, so the isCommitted check below skips the forward and
			// the null dispatcher is never used.
			res.sendError(HttpServletResponse.SC_NO_CONTENT);
		}

		if (!res.isCommitted()) {
			rd.forward(req, res);
			// Pushes the forwarded page's output to the client right away.
			res.flushBuffer();
		}

	}

	/**
	 * 환경 설정값중 암호 실패 횟수가 설정되어 있는지 조사한다.<br>
	 * 
	 * @return int
	 */
	protected int getConfigLoginFailCount() {
		// A missing setting falls back to "-1".
		String failLimitCnt = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/login-password/login.passwd.fail.cnt"), "-1");
		// Non-numeric values (as judged by NumberUtils.isNaN) and -1 both yield -1; for example
		// "5" gives 5 and "abc" gives -1. Callers treat anything not above zero, including "0", as
		// no limit.
		if (NumberUtils.isNaN(failLimitCnt) || Integer.parseInt(failLimitCnt) == -1) return -1;
		return Integer.parseInt(failLimitCnt);
	}

	/**
	 * 로그인 인증 체크 <br>
	 * 
	 * @param user
	 * @param identityVO
	 * @throws PasswdOverException
	 * @throws AuthenticationException
	 * @throws IdentityException
	 */
	protected void loginAuthCheck(SessionUser user, IdentityVO identityVO) throws PasswdOverException, AuthenticationException, IdentityException {

		/** 환경설정 파일에서 비밀번호 실패 회수 얻기 **/
		int loginConfigFailCount = getConfigLoginFailCount();
		// This count was filled in by the identity service's login call.
		int loginFailCnt = identityVO.getLoginFailCnt();
		// The typed password is encrypted with the same fixed key and compared with the stored
		// value, so both sides must use that key.
		boolean isAuthOK = user.getPasswd().equals(URLSecure.encrypt(identityVO.getPasswd(), "xclick6_passwd"));

		// The failure limit is only enforced when a positive limit is configured.
		if (loginConfigFailCount > 0) {

			if (!isAuthOK) {
				// Example: with a limit of 5 and a stored count of 4, a wrong password makes the
				// count 5, which triggers PasswdOverException below.
				loginFailCnt++;
			} else {
				/** 실패 횟수를 초과하지 않은 경우 비밀번호 실패 횟수 초기화 **/
				if (loginConfigFailCount > loginFailCnt) {
					// A correct password clears the count only while it is still under the limit;
					// with limit 5 and count 5 the count stays and the user stays locked out even
					// with the right password.
					loginFailCnt = 0;
				}
			}

			((XClickUser) user).setLoginFailCnt(loginFailCnt);
			// The new count is saved before the limit check, so it is kept even when the exception
			// below is thrown.
			updatePasswdFailCnt(user);

			/** 로그인 패스워드 실패 회수 초과한 경우 **/
			if (loginConfigFailCount <= loginFailCnt) {
				// Thrown before the plain authentication failure, so an exceeded limit takes
				// precedence over a wrong password.
				throw new PasswdOverException("");
			}
		}

		// Reached when no limit applies or the count is still under it.
		if (!isAuthOK) throw new AuthenticationException(identityVO.getId() + " auth authentication fail! ");

	}

	/**
	 * 환경 설정값중 패스워드 변경 주기 이 있는지 조사한다.<br>
	 * 
	 * @return int
	 */
	private int getConfigPasswdChangeTerm() {
		String passwdChangeTerm = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/login-password/login.passwd.change.term"), "-1");
		// Same rules as the fail limit: non-numeric or -1 means no change term.
		if (NumberUtils.isNaN(passwdChangeTerm) || Integer.parseInt(passwdChangeTerm) == -1) return -1;

		return Integer.parseInt(passwdChangeTerm);
	}

	/**
	 * 패스워드 변경 주기를 초과했는지 조사한다.<br>
	 * 
	 * @param identityVO
	 * @return boolean
	 */
	protected boolean isPasswdExpire(IdentityVO identityVO) {
		// The configured term only switches the check on; the expiry date itself comes from the
		// user's record.
		int passwdChangeTerm = getConfigPasswdChangeTerm();
		// yyyyMMdd puts the year first, so comparing these strings as integers follows date order.
		String curDay = DateUtils.getStrDate(new Date(), "yyyyMMdd");
		/**
		 * 환경설정의 암호변경주기 값이 있고 사용자의 DB설정된 암호 만기일자가 지나면 true를 넘긴다 <br>
		 * 만기일자와 현재일자가 동일할시에도 true를 넘김.
		 */
		if (passwdChangeTerm > 0 && !NumberUtils.isNaN(identityVO.getPasswdExpireDate()) && Integer.parseInt(identityVO.getPasswdExpireDate()) <= Integer.parseInt(curDay)) return true;
		// A disabled term, or a stored expiry that is not numeric, counts as not expired.
		return false;
	}

	/**
	 * 환경 설정값중 패스워드 허용안되는 스트롱을 얻는다.<br>
	 * 
	 * @return List<String>
	 */
	private List<String> getConfigPasswdLimitWord() {

		// Entries are separated by ";" in the configured value.
		return ConfigServiceManager.getInstance().getList("xclick-system", "//gate/login-password/login.passwd.limit.word", ";");
	}

	/**
	 * 해당 패스워드 스트롱이 허용안되는 스트롱인지 조사한다.<br>
	 * 
	 * @param identityVO
	 * @return boolean
	 */
	protected boolean isPasswdLimitWord(IdentityVO identityVO) {
		List<String> list = getConfigPasswdLimitWord();
		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			String passwdLimitWord = (String) iterator.next();
			// Each entry is trimmed, but the password is compared as typed: the match is exact and
			// case-sensitive, and the first hit returns true.
			if (passwdLimitWord.trim().equals(identityVO.getPasswd())) {
				return true;
			}
		}
		return false;
	}

	/** 쿠키저장 **/
	protected void saveLoginInfo(HttpServletRequest request, HttpServletResponse response, IdentityVO identityVO, boolean isSaveId, boolean isMobile, boolean isAutoLogin,
			boolean isSavePopMode, boolean isSaveFullMode) {
		// 60 × 60 × 24 × 30 = 2,592,000 seconds, about thirty days.
		int maxAge = 60 * 60 * 24 * 30;
		// The locale and login mode cookies are written on every call, whatever the flags.
		response.addCookie(HttpUtil.setCookie(request, "login_locale", URLSecure.encrypt(identityVO.getLocale()), "/", maxAge));
		response.addCookie(HttpUtil.setCookie(request, "login_mode", URLSecure.encrypt(identityVO.getLoginMode()), "/", maxAge));

		if (isSaveId) {
			// The id is stored encrypted; the mobile case also stores the encrypted password.
			response.addCookie(HttpUtil.setCookie(request, "id", URLSecure.encrypt(identityVO.getId()), "/", maxAge));
			/** 모바일 추가 **/
			if (isMobile) response.addCookie(HttpUtil.setCookie(request, "passwd", URLSecure.encrypt(identityVO.getPasswd()), "/", maxAge));
		} else {
			// Turning off save-id removes the stored id, and on mobile also the stored password.
			response.addCookie(HttpUtil.delCookie(request, "id", "/"));
			/** 모바일 추가 **/
			if (isMobile) response.addCookie(HttpUtil.delCookie(request, "passwd", "/"));
		}

		if (isAutoLogin) {
			// Auto-login writes the password cookie even when save-id is off.
			response.addCookie(HttpUtil.setCookie(request, "passwd", URLSecure.encrypt(identityVO.getPasswd()), "/", maxAge));
			response.addCookie(HttpUtil.setCookie(request, "login_auto", URLSecure.encrypt("true"), "/", maxAge));
		} else {
			/** 모바일 아이디 저장의 비밀번호는 남긴다 **/
			if (!isMobile || !isSaveId) response.addCookie(HttpUtil.delCookie(request, "passwd", "/"));
			// The auto-login marker is always cleared when auto-login is off.
			response.addCookie(HttpUtil.delCookie(request, "login_auto", "/"));
		}

		// Popup and full-screen choices each become a cookie holding an encrypted "true", or are
		// deleted.
		if (isSavePopMode) {
			response.addCookie(HttpUtil.setCookie(request, "popup_mode", URLSecure.encrypt("true"), "/", maxAge));
		} else {
			response.addCookie(HttpUtil.delCookie(request, "popup_mode", "/"));
		}

		if (isSaveFullMode) {
			response.addCookie(HttpUtil.setCookie(request, "full_mode", URLSecure.encrypt("true"), "/", maxAge));
		} else {
			response.addCookie(HttpUtil.delCookie(request, "full_mode", "/"));
		}
	}

	/**
	 * 중복 로그인 체크 <br>
	 * 
	 * @param user
	 * @param userIp
	 */
	protected void notifyDupLogin(SessionUser user, String userIp) {
		try {
			// Users whose dup-login flag is "Y" are skipped, and no other session is marked.
			if(user.getDupLoginYn().equals("Y")){
				return;
			}

			// Rows come from LoginDAO.querySession for this user id, session id and IP.
			SQLData sessionData = getSessionList(user.getUserId(), user.getSessionId(), userIp);

			// The login time is shown in the user's time zone; java.util.TimeZone falls back to
			// GMT for an unknown zone id.
			String loginDate = DateUtils.getStrDate(DateUtils.getTimeZoneDate(TimeZone.getTimeZone(user.getTimeZone()), new Date()), "yyyy-MM-dd HH:mm:ss");

			for (int i = 0; i < sessionData.size(); i++) {
				String oldSessionID = sessionData.getString(i, "sessionId");
				if (oldSessionID != null) {
					// Only sessions that SessionManager still holds are marked; each gets the new
					// login's IP and time as attributes.
					HttpSession userSession = SessionManager.getSession(oldSessionID);
					if (userSession != null) {
						userSession.setAttribute("dupIp", userIp);
						userSession.setAttribute("dupTime", loginDate);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and swallowed, so a notice problem never stops the login.
			log.error(e.toString());
		}

	}

	/**
	 * 내부 사용자 체크 <br>
	 * 
	 * @param user
	 * @param userIp
	 */
	protected void externalUserCheck(SessionUser user, String userIp) {
		// Internal addresses are configured as a comma-separated list of IP prefixes.
		List<String> inIPS = ConfigServiceManager.getInstance().getList("xclick-system", "//gate/internal-ip", ",");

		((XClickUser) user).setExternalUser(true);

		for (int i = 0; i < inIPS.size(); i++) {
			if (userIp.startsWith(inIPS.get(i).trim())) {
				((XClickUser) user).setExternalUser(false);
				break;
			}
		}
		// Compared as an exact string, so only this expanded form of the loopback address is
		// matched.
		if (userIp.equals("0:0:0:0:0:0:0:1")) // IPv6 루프백 주소는 내부 사용자로 처리함
		{
			((XClickUser) user).setExternalUser(false);
		}
	}

	/**
	 * 사용자 Default Role 권한 설정
	 * 
	 * @param user
	 */
	protected void setRoleAuthority(SessionUser user) {

	}

	/**
	 * setAuthorityInfo <br>
	 * 
	 * @param user
	 */
	protected void setAuthorityInfo(SessionUser user) {
		try {
			// The broker call below runs with this user on XClickContext, and finally removes it
			// again.
			XClickContext.setUser(user);
			ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
			// A null filter list is passed to the auth lookup.
			List<String> filterDeptList = null;
			UserAuthVO userAuth = authBroker.getUserAuthInfo(user.getUserId(), user.getCompanyId(), filterDeptList);

			int authCnt = userAuth.getAuthList().size();
			int noAuthCnt = userAuth.getNoAuthList().size();
			int authAllCnt = userAuth.getAuthAllList().size();
			int noAuthAllCnt = userAuth.getNoAuthAllList().size();

			// Missing config falls back to 20; a non-numeric value makes parseInt throw
			// NumberFormatException, which this catch block does not handle.
			String defaultAuthStr = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/auth-defaultcnt"), "20");

			int defaultAuthCnt = Integer.parseInt(defaultAuthStr);

			// Each list is padded in place to at least the default size; for example 3 auth
			// entries with a default of 20 get 17 "*" added, and lists already at 20 or more are
			// unchanged.
			if (authCnt < defaultAuthCnt) {
				for (int i = authCnt; i < defaultAuthCnt; i++) {
					userAuth.getAuthList().add("*");
				}
			}

			if (noAuthCnt < defaultAuthCnt) {
				for (int i = noAuthCnt; i < defaultAuthCnt; i++) {
					// The no-auth lists are padded with "#", the auth lists with "*".
					userAuth.getNoAuthList().add("#");
				}
			}

			if (authAllCnt < defaultAuthCnt) {
				for (int i = authAllCnt; i < defaultAuthCnt; i++) {
					userAuth.getAuthAllList().add("*");
				}
			}

			if (noAuthAllCnt < defaultAuthCnt) {
				for (int i = noAuthAllCnt; i < defaultAuthCnt; i++) {
					userAuth.getNoAuthAllList().add("#");
				}
			}

			XClickUser xUser = (XClickUser) user;
			// The padded auth object and its four admin flags are copied onto the user.
			xUser.setUserAuthVO(userAuth);
			xUser.setSysAdmin(userAuth.isSysAdmin());
			xUser.setGwAdmin(userAuth.isGwAdmin());
			xUser.setCompanyAdmin(userAuth.isCompanyAdmin());
			xUser.setEDMSAdmin(userAuth.isEDMSAdmin());
		} catch (BusinessException e) {
			// On failure the user keeps no auth info or admin flags from this call.
			log.error(e.getLocalizedMessage(), e);
		} finally {
			XClickContext.remove();
		}
	}

	private SQLData getSessionList(String userId, String sessionId, String userIp) throws BusinessException {
		LoginDAO loginDAO = (LoginDAO) DAOFactory.getDAO(LoginDAO.class);

		LoginVO loginVO = new LoginVO();
		loginVO.setUserId(userId);
		loginVO.setSessionId(sessionId);
		loginVO.setLoginIp(userIp);

		return loginDAO.querySession(loginVO);
	}

	/**
	 * 
	 * <p>
	 * 응답의 header 설정
	 * <p>
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public void setResponse(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// reset clears the buffer and any headers already set, so call this before writing output;
		// it throws IllegalStateException once the response is committed.
		response.reset();
		response.setContentType("text/html;charset=UTF-8");
		// Sends a P3P compact privacy policy header.
		response.setHeader("P3P", "CP='CAO PSA CONi OTR OUR DEM ONL'");
		response.setHeader("Pragma", "no-cache");
		// An Expires date of 0 is the epoch, so the page is already stale and not reused from
		// cache.
		response.setDateHeader("Expires", 0);
	}

	/**
	 * 
	 * <p>
	 * 비밀번호 실패 횟수 갱신
	 * <p>
	 * 
	 * @param user
	 */
	protected void updatePasswdFailCnt(SessionUser user) {
		// Only token types "X" and "L" save the count; for other types it stays on the user object
		// only.
		if ("X".equals(((XClickUser) user).getTokenType()) || "L".equals(((XClickUser) user).getTokenType())) {
			try {
				ACLBrokerFactory.getBroker().editPasswdFailCnt(user.getUserId(), ((XClickUser) user).getLoginFailCnt(), DateUtils.getCurTimestamp());
			} catch (BusinessException e) {
				// A failed save is printed and ignored, so login goes on.
				e.printStackTrace();
			}
		}
	}

	protected void setUserTheme(SessionUser user) {
		try {
			XClickContext.setUser(user);
			SQLData sqldata = PortalBrokerFactory.getBroker().getUserTheme(user.getUserId());
			// A saved theme row for the user takes priority over the portal defaults.
			if (sqldata != null && sqldata.getRowCount() > 0) {
				((XClickUser) user).setThemeBgType(sqldata.getString("bgType"));
				((XClickUser) user).setThemeContentType(sqldata.getString("contentType"));
				((XClickUser) user).setThemeTabType(sqldata.getString("tabType"));

				if ("APPLYNEW".equals(user.getThemeBgType())) {
					// APPLYNEW expects at least eight colon-separated parts; for example
					// "a:b:c:d:e:f:g:h" sets the background to "a" and the content to "h". Fewer
					// parts make the array indexing throw ArrayIndexOutOfBoundsException, which
					// this catch block does not handle.
					String[] themeTypeInfo = StringUtils.split(sqldata.getString("contentType", ""), ":");
					((XClickUser) user).setThemeBg_new("" + themeTypeInfo[0]);
					((XClickUser) user).setThemeTab_new("" + themeTypeInfo[1]);
					((XClickUser) user).setThemeUnit_new("" + themeTypeInfo[2]);
					((XClickUser) user).setThemeTop_new("" + themeTypeInfo[3]);
					((XClickUser) user).setThemeLeft_new("" + themeTypeInfo[4]);
					((XClickUser) user).setThemeFrame_new("" + themeTypeInfo[5]);
					((XClickUser) user).setThemeHeader_new("" + themeTypeInfo[6]);
					((XClickUser) user).setThemeContent_new("" + themeTypeInfo[7]);
				} else if ("METRO".equals(user.getThemeBgType())) {
					// METRO uses only the first part, with "_" before it, for every slot; for
					// example "blue:x" gives "_blue" everywhere, a content type of "blue" and a
					// tab type of "dummy".
					String[] themeTypeInfo = StringUtils.split(sqldata.getString("contentType", ""), ":");
					((XClickUser) user).setThemeBg_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeTab_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeUnit_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeTop_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeLeft_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeFrame_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeHeader_new("" + "_" + themeTypeInfo[0]);
					((XClickUser) user).setThemeContent_new("" + "_" + themeTypeInfo[0]);

					((XClickUser) user).setThemeContentType(themeTypeInfo[0]);
					((XClickUser) user).setThemeTabType("dummy");
				}
			} else {
				// Without a saved row, the theme comes from the portal defaults.
				String defaultBGType = ConfigServiceManager.getInstance().getValue("xclick-portal", "//theme/default[@bgtype]");
				// For APPLYNEW the default content type is split on ":" as above; for METRO the
				// whole value gets the "_" prefix, so "blue" becomes "_blue". Any other background
				// type copies only the three type fields.
				String defaultContentType = ConfigServiceManager.getInstance().getValue("xclick-portal", "//theme/default[@contenttype]");
				if ("APPLYNEW".equals(defaultBGType)) {
					String[] themeTypeInfo = StringUtils.split(defaultContentType, ":");
					((XClickUser) user).setThemeBg_new("" + themeTypeInfo[0]);
					((XClickUser) user).setThemeTab_new("" + themeTypeInfo[1]);
					((XClickUser) user).setThemeUnit_new("" + themeTypeInfo[2]);
					((XClickUser) user).setThemeTop_new("" + themeTypeInfo[3]);
					((XClickUser) user).setThemeLeft_new("" + themeTypeInfo[4]);
					((XClickUser) user).setThemeFrame_new("" + themeTypeInfo[5]);
					((XClickUser) user).setThemeHeader_new("" + themeTypeInfo[6]);
					((XClickUser) user).setThemeContent_new("" + themeTypeInfo[7]);

					((XClickUser) user).setThemeBgType(defaultBGType);
					((XClickUser) user).setThemeContentType(defaultContentType);
					((XClickUser) user).setThemeTabType(ConfigServiceManager.getInstance().getValue("xclick-portal", "//theme/default[@tabtype]"));
				} else if ("METRO".equals(defaultBGType)) {
					((XClickUser) user).setThemeBg_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeTab_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeUnit_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeTop_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeLeft_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeFrame_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeHeader_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeContent_new("" + "_" + defaultContentType);
					((XClickUser) user).setThemeBgType(defaultBGType);
					((XClickUser) user).setThemeContentType(defaultContentType);
					((XClickUser) user).setThemeTabType(ConfigServiceManager.getInstance().getValue("xclick-portal", "//theme/default[@tabtype]"));
				} else {
					((XClickUser) user).setThemeBgType(defaultBGType);
					((XClickUser) user).setThemeContentType(defaultContentType);
					((XClickUser) user).setThemeTabType(ConfigServiceManager.getInstance().getValue("xclick-portal", "//theme/default[@tabtype]"));
				}
			}
		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);
			// On failure the user keeps whatever theme fields were set before the error.
			return;
		} finally {
			// Clears the user from XClickContext whether the lookup succeeded or failed.
			mirito.framework.Thread.XClickContext.remove();
		}
	}


	protected void setCompanyLogoImg(SessionUser user) {
		try {
			// The logo lookup runs with this user on XClickContext, and finally clears it.
			mirito.framework.Thread.XClickContext.setUser(user);
			((XClickUser) user).setCompanyLogoFileId(mirito.xclick.gw.acl.broker.ACLBrokerFactory.getBroker().getCompanyLogoFileId(user.getCompanyId()));

		} catch (BusinessException e) {
			// On failure no logo file id is set.
			log.error(e.getLocalizedMessage(), e);
			return;
		} finally {
			mirito.framework.Thread.XClickContext.remove();
		}
	}
}
