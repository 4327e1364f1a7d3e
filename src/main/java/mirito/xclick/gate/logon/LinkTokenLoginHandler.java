/*
 * Logs a user in from an external link whose credentials travel inside one encrypted _xcsparam
 * value, then forwards to a requested page. The session is replaced, the parameter is decrypted
 * and parsed, and the id, password and token found inside replace any plain request parameters of
 * the same names. After the identity service logs the user in and loginAuthCheck passes, the
 * handler attaches token, session and IP data to the user. It then runs the external-user, role,
 * authority and theme steps in order, stores the user in the session and dispatches to
 * forwardPageUrl. Each failure type becomes its own alert message, dispatched back to the
 * link-token login URL.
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
 * 기본 로그인을 수행한다.
 * 외부 호출 시 _xcsparam 정보를 복호화해서 처리
 * 필수 전달 파라메터 : _xcsparam (id, passwd, _tokenid 포함), referer 헤더
 * 선택 전달 파라메터 : forwardPageUrl, login_mode, login_locale
 * 전달 사항.
 * forwardPageUrl 전달 가능
 * 
 */
public class LinkTokenLoginHandler extends BaseGateHandler {
	private static final long serialVersionUID = -5485857944067698041L;
	private static final Logger log = Logger.getLogger(LinkTokenLoginHandler.class);
	
	@Override
	public void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Declared outside the try so the catch blocks can localize their alerts; a failure before
		// it is filled looks messages up with an empty locale.
		String locale = "";
		try {
			// XCS 로그인이 되면서 기존 세션을 무효화 한다.
			if (request.getSession() != null) request.getSession().invalidate();
			
			// 세션 변수가 필요할 경우 획득한다.
			HttpSession session = request.getSession();	
			// 기본 로그인을 수행한다.
			String id = request.getParameter("id");
			// These plain values are overwritten by the decrypted ones below, so only _xcsparam
			// actually supplies id, passwd and _tokenid.
			String passwd = request.getParameter("passwd");
			String loginMode = StringUtils.getString(request.getParameter("login_mode"), "byId");
			locale = StringUtils.getString(request.getParameter("login_locale"), request.getLocale().getLanguage());
			String tokenId = request.getParameter("_tokenid");
			// Only the presence of a referer is checked; its value is not compared with anything.
			String referer = request.getHeader("referer");
			
			String xcsParam = request.getParameter("_xcsparam");
			
			// XCS 파라메터가 존재하지 않거나 referer가 없을 경우
			if (StringUtils.isEmpty(xcsParam) || referer == null) {
				throw new IdentityException("user's authentication fail! ");
			}

			// Decode the XCS parameter
			String dectxt = URLSecure.decrypt(xcsParam, "xclick6", true);
			URLParamParser urlParam = new URLParamParser();
			urlParam.setNeedDecoding(true);
			urlParam.parser(dectxt);

			// Get params
			id = urlParam.get("id");
			passwd = urlParam.get("passwd");
			tokenId = urlParam.get("_tokenid");
			// A missing token is refused before the identity service is called, since the token is
			// later looked up to obtain its type.
			if (StringUtils.isEmpty(tokenId))
				throw new IdentityException("Invalid Link tokenkey!");

			IdentityVO identityVO = new IdentityVO();
			identityVO.setId(id);
			identityVO.setPasswd(passwd);
			identityVO.setLocale(locale);
			identityVO.setLoginMode(loginMode);
			identityVO.setAddJobType("BASIC");
			identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);
			identityVO.setTokenId(tokenId);
			
			IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
			// The identity service receives the parsed token as is; only the copy stored on the
			// user and the request gets its spaces turned back into '+', which URL decoding
			// produces from a literal plus, as in "ab+c" decoded to "ab c".
			SessionUser ui = identityService.login(identityVO);
			
			// 로그인 유효성 체크 
			loginAuthCheck(ui, identityVO);
			
			// TokenID를 획득한다.
			tokenId = StringUtils.replace(tokenId, " ", "+");
			// Set TokenId
			((XClickUser)ui).setTokenId(tokenId);
			// Get Token Type
			String tokenType = TokenService.getToken(tokenId).getTokenType();
			// Set token type
			((XClickUser)ui).setTokenType(tokenType);
			((XClickUser)ui).setSessionId(session.getId());
			// 사용자의 IP를 갱신한다.
			String userIp = request.getRemoteAddr();
			String optRemoteAdd = request.getHeader("x-forwarded-for");
			((XClickUser)ui).setLoginIp(userIp);
			
			// 외부 사용자 유효성 체크
			externalUserCheck(ui, userIp);
			
			// 권한 정보 획득
			setRoleAuthority(ui);
			
			// 사용자 권한 정보 획득
			setAuthorityInfo(ui);
			
			// 사용자 Theme설정 및 서브 Theme 설정
			setUserTheme(ui);
			
			// forward처리
			String forwardPageUrl = StringUtils.replace(request.getParameter("forwardPageUrl"),request.getContextPath(),"");
			
			// 로그인 성공
			HttpUtil.setUserInfo(session, ui);
			// The user and token are stored before dispatchOutput, so both are already in place
			// when the forward happens.
			HttpUtil.setAttribute(request, "_tokenid", tokenId);
			// 페이지 강제 이동
			dispatchOutput(forwardPageUrl, "", request, response);
		} catch (NoSuchUserException nue) {
			log.error("login is failed by ACLNoSuchUserException - "+nue.toString());
			// Each catch logs the failure and dispatches the link-token login URL with a
			// JavaScript alert built from the message code for that failure type.
			dispatchOutput(ConstantsManager.getLinkTokenLoginUrl(), "alert('"+MessageServiceManager.getInstance().getValue("COMMON-000001", locale)+"');", request, response);
		} catch (DupUserException de) {
			log.error("login is failed by ACLDupUserException - "+de.toString());
			dispatchOutput(ConstantsManager.getLinkTokenLoginUrl(), "alert('"+MessageServiceManager.getInstance().getValue("COMMON-000002", locale)+"');", request, response);
		} catch (AuthenticationException ae) {
			log.error("login is failed by ACLAuthenticationException - "+ae.toString());
			dispatchOutput(ConstantsManager.getLinkTokenLoginUrl(), "alert('"+MessageServiceManager.getInstance().getValue("COMMON-000003", locale)+"');", request, response);
		} catch (IdentityException ie) {
			log.error("login is failed by ACLIdentityException - "+ie.toString());
			dispatchOutput(ConstantsManager.getLinkTokenLoginUrl(), "alert('"+MessageServiceManager.getInstance().getValue("COMMON-000004", locale)+"');", request, response);
		} catch (PasswdOverException pove) {
			log.error("login is failed by ACLPasswdOverException - "+pove.toString());
			dispatchOutput(ConstantsManager.getLinkTokenLoginUrl(), "alert('"+MessageServiceManager.getInstance().getValue("COMMON-000054", locale)+"');", request, response);
			return;
		}

	}

}
