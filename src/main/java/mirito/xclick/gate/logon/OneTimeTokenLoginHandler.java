/*
 * Completes a login for the user named by a token that earlier code placed in the _tokenid request
 * attribute, with no password. It looks the token up to find the login id, and has the identity
 * service log that id in with an empty password. It then copies token, session, IP and the
 * _EDMSEXPLORER flag (true only for the exact value "true") onto the user and runs the role,
 * authority and theme setup before storing the user in the session. Unlike the other logon
 * handlers here, it keeps the existing session and writes no response on success; failures
 * dispatch an alert back to the link-token login URL.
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
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.token.BaseToken;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * 요청 속성의 _tokenid 토큰에 담긴 사용자로 로그인을 수행한다.
 * 선택 전달 파라메터 : login_locale, _EDMSEXPLORER
 * 
 */
public class OneTimeTokenLoginHandler extends BaseGateHandler {
	private static final long serialVersionUID = -5485857944067698041L;
	private static final Logger log = Logger.getLogger(OneTimeTokenLoginHandler.class);
	
	@Override
	public void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String locale = "";
		try {
			// 세션 변수가 필요할 경우 획득한다.
			HttpSession session = request.getSession();		

			// 기본 로그인을 수행한다.
			String tokenId = (String)request.getAttribute("_tokenid");

			// The login id comes from the stored token, not from any request parameter, so the
			// token alone decides who is logged in.
			BaseToken token = TokenService.getToken(tokenId);
			String id = token.getLoginId();
			String loginMode = "byId";
			// locale is set right after the token lookup, so failures raised by the identity
			// service get a localized alert.
			locale = StringUtils.getString(request.getParameter("login_locale"), request.getLocale().getLanguage());
						
			IdentityVO identityVO = new IdentityVO();
			identityVO.setId(id);
			// An empty password is passed, and the shown code makes no password comparison on this
			// path.
			identityVO.setPasswd("");
			identityVO.setLocale(locale);
			identityVO.setLoginMode(loginMode);
			identityVO.setAddJobType("BASIC");
			identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);
			identityVO.setTokenId(tokenId);
			
			IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
			SessionUser ui = identityService.login(identityVO);

			// Set TokenId
			((XClickUser)ui).setTokenId(tokenId);
			// Get Token Type
			String tokenType = TokenService.getToken(tokenId).getTokenType();
			// Set token type
			((XClickUser)ui).setTokenType(tokenType);
			((XClickUser)ui).setSessionId(session.getId());
			((XClickUser)ui).setEDMSExplorer( "true".equals(request.getParameter("_EDMSEXPLORER")));
			
			// 사용자의 IP를 갱신한다.
			String userIp = request.getRemoteAddr();
			String optRemoteAdd = request.getHeader("x-forwarded-for");
			((XClickUser)ui).setLoginIp(userIp);

			// 권한 정보 획득
			setRoleAuthority(ui);
			
			// 사용자 권한 정보 획득
			setAuthorityInfo(ui);
			
			// 사용자 Theme설정 및 서브 Theme 설정
			setUserTheme(ui);
			
			// 로그인 성공
			HttpUtil.setUserInfo(session, ui);
			// Success stores the user in the session and echoes the token as a request attribute,
			// then returns without dispatching.
			HttpUtil.setAttribute(request, "_tokenid", tokenId);
		} catch (NoSuchUserException nue) {
			log.error("login is failed by ACLNoSuchUserException - "+nue.toString());
			// Failures use the same message codes and login URL as the link-token handler, but
			// there is no PasswdOverException branch here.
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
		}
	}

}
