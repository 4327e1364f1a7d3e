/*
 * Logs in an external user from a mobile client, with the id and password carried inside the
 * encrypted _xcsparam request parameter. It drops any current session and decrypts and parses that
 * payload. It then builds an IdentityVO and passes it to the identity service's login, which
 * returns the SessionUser. A token and the new session id are attached to the user before the
 * password and failure count are checked, and only after every check passes is the user stored in
 * the session. Each caught login failure is logged, and a failure alert is dispatched back to the
 * login URL only when the request carries authcheck=true. The success path dispatches nothing from
 * this method.
 */
package mirito.xclick.gate.logon;

import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gate.GateConstants;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.DupUserException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.exception.NoSuchUserException;
import mirito.xclick.gate.exception.PasswdOverException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLParamParser;
import mirito.xclick.utils.URLSecure;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * xclick mobile 외부사용자 체계 사용할때 사용
 * 
 */
public class XClickLoginDispatcher extends BaseGateHandler {
	private static final long serialVersionUID = -5485857944067698041L;

	private final static Logger log = Logger.getLogger(XClickLoginDispatcher.class);

	@Override
	public void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		// Declared outside the try so the catch blocks can use locale to look up messages; if a
		// failure happens before the locale parameter is read, the lookup gets "".
		String locale = "";
		String id = "";
		try {
			if (request.getSession() != null) {
				request.getSession().invalidate();
			}

			HttpSession session = request.getSession();

			// Provisional only: both id and passwd are replaced by the values decrypted from
			// _xcsparam.
			id = request.getParameter("id");
			locale = StringUtils.getString(request.getParameter("locale"), ConstantsManager.getDefaultLocale());
			String passwd = request.getParameter("passwd");
			String loginMode = StringUtils.getString(request.getParameter("login_mode"), "byId");
			// Boolean.parseBoolean is true only for "true" in any letter case, so a value such as
			// "yes" or "1" yields false.
			boolean isSaveId = Boolean.parseBoolean(StringUtils.getString(request.getParameter("login_id_save"), "false"));
			boolean isSavePopMode = Boolean.parseBoolean(StringUtils.getString(request.getParameter("popup_mode"), "false"));
			boolean isSaveFullMode = Boolean.parseBoolean(StringUtils.getString(request.getParameter("full_mode"), "false"));

			/** 암호화텍스트쪽 decrypt */
			String xcsParam = request.getParameter("_xcsparam");
			// A missing or empty payload becomes an IdentityException, which maps to message
			// COMMON-000004 when authcheck is set.
			if (StringUtils.isEmpty(xcsParam)) {
				throw new IdentityException("user's authentication fail! ");
			}

			String dectxt = URLSecure.decrypt(xcsParam, "xclick6", true);
			URLParamParser urlParam = new URLParamParser();
			urlParam.setNeedDecoding(true);
			// The decrypted text is parsed as URL-style parameters with decoding turned on; only
			// its id and passwd keys are read.
			urlParam.parser(dectxt);
			id = urlParam.get("id");
			passwd = urlParam.get("passwd"); // 암호화된 사외 비밀번호
			// A null id is only logged, and the login attempt continues with it.
			if (id == null) {
				log.error("XClickLoginDispatcher id=null");
			}
			HttpUtil.setAttribute(request, "id", id);
			HttpUtil.setAttribute(request, "login_locale", locale);
			/** 암호화텍스트의 id, passwd는 사외사용자용 */

			String companyId = StringUtils.getString(request.getParameter("companyId"), "");

			IdentityVO identityVO = new IdentityVO();
			identityVO.setId(id);
			identityVO.setPasswd(passwd);
			identityVO.setLocale(locale);
			identityVO.setLoginMode(loginMode);
			// A supplied companyId and the BASIC job type are exclusive here: a request sets one
			// or the other, never both.
			if (!StringUtils.isEmpty(companyId)) {
				identityVO.setCompanyId(companyId);
			} else {
				identityVO.setAddJobType("BASIC");
			}
			identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);


			IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
			SessionUser user = identityService.login(identityVO);
			saveLoginInfo(request, response, identityVO, isSaveId, false, false, isSavePopMode, isSaveFullMode);

			// 발급받은 토큰을 받아서 세션유저에 탑재
			String tokenId = TokenService.getXClickToken(user.getLoginId());
			// The token is fetched again by its id to read its type, and the casts below expect
			// the login result to be an XClickUser.
			String tokenType = TokenService.getToken(tokenId).getTokenType();
			((XClickUser) user).setTokenId(tokenId);
			((XClickUser) user).setTokenType(tokenType);
			((XClickUser) user).setSessionId(session.getId());

			loginAuthCheck(user, identityVO);

			// Password expiry is checked only for authcheck requests; the password is re-encrypted
			// under a separate key and sent with the userid to the login URL with alert
			// GATE-000003.
			if (Boolean.parseBoolean(request.getParameter("authcheck")) && isPasswdExpire(identityVO)) {
				HttpUtil.setAttribute(request, "exception", "PasswdExpireException");
				HttpUtil.setAttribute(request, "passwd", URLSecure.encrypt(passwd, "xclick6_passwd"));
				HttpUtil.setAttribute(request, "userid", user.getUserId());
				String script = "alert('" + MessageServiceManager.getInstance().getValue("GATE-000003", user.getLocale()) + "');";
				this.dispatchOutput(ConstantsManager.getLoginUrl(), script, request, response);
				return;
			}

			// getRemoteAddr is the address of the direct peer connection.
			String userIp = request.getRemoteAddr();
			((XClickUser) user).setLoginIp(userIp);
			this.notifyDupLogin(user, userIp);
			this.externalUserCheck(user, userIp);
			this.setRoleAuthority(user);
			this.setAuthorityInfo(user);
			this.setUserTheme(user);

			// The user enters the session only after every check above has passed; the token id is
			// also exposed as a request attribute.
			HttpUtil.setUserInfo(session, user);
			HttpUtil.setAttribute(request, "_tokenid", user.getTokenId());

		} catch (NoSuchUserException e) {
			log.error("login is failed by ACLNoSuchUserException - " + e.toString());

			if (Boolean.parseBoolean(request.getParameter("authcheck"))) {
				this.dispatchOutput(ConstantsManager.getLoginUrl(), "alert('" + MessageServiceManager.getInstance().getValue("COMMON-000001", locale) + "');", request, response);
			}
		} catch (DupUserException e) {
			// Only this failure also sets the "exception" request attribute, in this case before
			// checking authcheck.
			log.error("login is failed by ACLDupUserException - " + e.toString());

			if (Boolean.parseBoolean(request.getParameter("authcheck"))) {
				HttpUtil.setAttribute(request, "exception", "DupUserException");
				this.dispatchOutput(ConstantsManager.getLoginUrl(), "alert('" + MessageServiceManager.getInstance().getValue("COMMON-000002", locale) + "');", request, response);
			}
		} catch (AuthenticationException e) {
			log.error("login is failed by ACLAuthenticationException - " + e.toString());

			if (Boolean.parseBoolean(request.getParameter("authcheck"))) {
				this.dispatchOutput(ConstantsManager.getLoginUrl(), "alert('" + MessageServiceManager.getInstance().getValue("COMMON-000003", locale) + "');", request, response);
			}
		} catch (IdentityException e) {
			log.error("login is failed by ACLIdentityException - " + e.toString());

			if (Boolean.parseBoolean(request.getParameter("authcheck"))) {
				this.dispatchOutput(ConstantsManager.getLoginUrl(), "alert('" + MessageServiceManager.getInstance().getValue("COMMON-000004", locale) + "');", request, response);
			}
		} catch (PasswdOverException e) {
			log.error("login is failed by ACLPasswdOverException - " + e.toString());

			if (Boolean.parseBoolean(request.getParameter("authcheck"))) {
				this.dispatchOutput(ConstantsManager.getLoginUrl(), "alert('" + MessageServiceManager.getInstance().getValue("COMMON-000054", locale) + "');", request, response);
			}
		}
	}

	/**
	 * Compares the user's stored password with the submitted one and keeps a failure count when
	 * the configured limit is above zero. With a limit of 5 and a count of 3, a wrong password
	 * makes the count 4, saves it, and throws AuthenticationException. At a count of 4 a wrong
	 * password makes it 5 and throws PasswdOverException. A correct password at a count of 3
	 * resets it to 0, but at a count of 5 the count stays at 5 and PasswdOverException is still
	 * thrown.
	 */
	@Override
	protected void loginAuthCheck(SessionUser user, IdentityVO identityVO) throws PasswdOverException, AuthenticationException, IdentityException {
		int loginConfigFailCount = getConfigLoginFailCount();
		int loginFailCnt = identityVO.getLoginFailCnt();

		boolean isAuthOK = user.getPasswd().equals(identityVO.getPasswd());

		if (loginConfigFailCount > 0) {
			if (!isAuthOK) {
				loginFailCnt++;
			} else {
				if (loginConfigFailCount > loginFailCnt) {
					loginFailCnt = 0;
				}
			}

			((XClickUser) user).setLoginFailCnt(loginFailCnt);
			// The updated count is persisted before either exception can be thrown, so each
			// attempt is recorded.
			this.updatePasswdFailCnt(user);

			if (loginConfigFailCount <= loginFailCnt) {
				throw new PasswdOverException("");
			}
		}

		// With a limit of zero or less no counting happens and only the password match decides.
		if (!isAuthOK) {
			throw new AuthenticationException(identityVO.getId() + " auth authentication fail! ");
		}
	}

}
