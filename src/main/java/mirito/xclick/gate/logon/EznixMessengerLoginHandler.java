/*
 * Checks a messenger login whose id and password arrive AES128-encrypted, and reports the outcome
 * as a request attribute instead of writing a page. It replaces the session, decrypts the
 * credentials, asks the identity service for the user and attaches a token to it. It then runs a
 * password-failure counter and a chain of password checks, each of which stops at its first
 * failure. Every path, including the early returns and both caught exceptions, passes through the
 * finally block, which stores "flag:msg" under "result"; Y with an empty message means success.
 */
package mirito.xclick.gate.logon;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.xclick.gate.GateConstants;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gw.link.messenger.util.AES128;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class EznixMessengerLoginHandler extends BaseGateHandler {
	
	private static final long serialVersionUID = -5485857944067698041L;
	private static final Logger log = Logger.getLogger(EznixMessengerLoginHandler.class);
	
	@Override
	public void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		String locale = "";
		String id = "";
		String passwd = "";
		// flag starts as Y and is replaced by N, P, O or L when a check fails, so a wrong password
		// yields a result such as "N:" followed by the looked-up text.
		String flag = "Y";
		String msg = "";
		
		try {
			// XCS 로그인이 되면서 기존 세션을 무효화 한다.
			if (request.getSession() != null) request.getSession().invalidate();
			
			// 세션 변수가 필요할 경우 획득한다.
			HttpSession session = request.getSession();	
			// If decryption throws, id or passwd keep whatever was assigned before the failure (an
			// empty string otherwise) and the flow continues; the N set here survives into the
			// result unless a later check overwrites it.
			try {
				// id 파라미터에 해당하는 암호화된 id, passwd를 복호화한다.
				id = AES128.decrypt(request.getParameter("id"));
				passwd = AES128.decrypt(request.getParameter("passwd"));
			} catch (Exception e) {
				// 복호화 실패 시에도 로그인 처리는 계속 진행된다.
				flag = "N";
				// locale is still empty here, because it is read from the request only after this
				// block.
				msg = MessageServiceManager.getInstance().getValue("CEF-060094", locale);
				log.error("(ID: "+id+") login is failed by AES128.decrypt Exception - "+e.toString());
			}
			
			String loginMode = StringUtils.getString(request.getParameter("login_mode"), "byId");
			locale = StringUtils.getString(request.getParameter("login_locale"), request.getLocale().getLanguage());
			
			// ID 로그인
			IdentityVO identityVO = new IdentityVO();
			identityVO.setId(id);
			identityVO.setPasswd(passwd);
			identityVO.setLocale(locale);
			identityVO.setLoginMode(loginMode);
			identityVO.setAddJobType("BASIC");
			identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);
			IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
			// The returned user carries the stored password value that is compared below with the
			// encrypted input; an AuthenticationException or IdentityException from this call
			// jumps to the matching catch.
			SessionUser ui = identityService.login(identityVO);
			
			// TokenID를 획득한다.
			String tokenId = TokenService.getXClickToken(ui.getLoginId());
			// Get Token Type
			String tokenType = TokenService.getToken(tokenId).getTokenType();
			// Set TokenId and token type
			((XClickUser)ui).setTokenId(tokenId);
			((XClickUser)ui).setTokenType(tokenType);
			((XClickUser)ui).setSessionId(session.getId());

			// 인증 오류 횟수
			int loginConfigFailCount = -1;
			
			// The limit comes from the xclick-system config and defaults to "-1"; a value
			// NumberUtils.isNaN rejects, or -1, leaves loginConfigFailCount at -1, which switches
			// the counter off because the block below runs only for a limit above zero.
			String failLimitCnt = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/login-password/login.passwd.fail.cnt"), "-1");
			if (!NumberUtils.isNaN(failLimitCnt) && Integer.parseInt(failLimitCnt) != -1) {
				loginConfigFailCount = Integer.parseInt(failLimitCnt);
			}

			// 현재 로그인 실패 횟수
			int loginFailCnt = identityVO.getLoginFailCnt();
			
			// 패스워드 일치 여부
			boolean isAuthOK = ui.getPasswd().equals(URLSecure.encrypt(identityVO.getPasswd(), "xclick6_passwd"));
			
			// 인증횟수 제한 O
			if (loginConfigFailCount > 0) {
				
				// 패스워드 일치하지 않음
				if (!isAuthOK) {
					// Example with a limit of 5: a stored count of 4 plus this wrong password
					// gives 5, which meets the limit and returns flag P.
					loginFailCnt += 1;
				}
				// 패스워드 일치
				else {
					// 허용 횟수에 도달하지 않았으면 초기화
					if (loginConfigFailCount > loginFailCnt) {
						// A correct password clears the count only while it is still under the
						// limit; with limit 5 and count 5 it stays 5, so even the right password
						// ends in P.
						loginFailCnt = 0;
					}
				}
				
				// 로그인 실패 횟수 갱신
				((XClickUser)ui).setLoginFailCnt(loginFailCnt);
				
				// DB 변경
				updatePasswdFailCnt(ui);

				// 인증 오류 허용 횟수가 넘었다면
				if (loginConfigFailCount <= loginFailCnt) {
					flag = "P";
					msg = MessageServiceManager.getInstance().getValue("CEF-060090", locale);
					return;
				}
				
			}
			
			// 패스워드 불일치
			if (!isAuthOK) {
				// Reached with a wrong password either when no limit is configured or when the
				// count is still under the limit, after the count was already saved.
				flag = "N";
				msg = MessageServiceManager.getInstance().getValue("CEF-060091", locale);
				return;
			}

			// 패스워드 기간 만료
			if (isPasswdExpire(identityVO)) {
				// Expiry and forbidden-word checks run only after the password matched, and their
				// messages use the user's stored locale rather than the request locale.
				flag = "O";
				msg = MessageServiceManager.getInstance().getValue("CEF-060092", ui.getLocale());
				return;
			}
			
			// 패스워드 사용 금지
			if (isPasswdLimitWord(identityVO)) {
				flag = "L";
				msg = MessageServiceManager.getInstance().getValue("CEF-060093", ui.getLocale());
				return;
			}
			
			// The Base64-decoded value is compared with the plain decrypted password, so a
			// password equal to it is refused with flag N even though it authenticated.
			String ssn2 = new String(Base64Utils.decode(ui.getCef_ssn2()));
			
			// 주민번호 뒷자리 패스워드 일치
			if (ssn2.equals(passwd)) {
				flag = "N";
				msg = MessageServiceManager.getInstance().getValue("CEF-000192", locale);
				return;
			}
			
		} catch (AuthenticationException ae) {
			flag = "N";
			msg = MessageServiceManager.getInstance().getValue("CEF-060091", locale);
			log.error("(ID: "+id+") login is failed by ACLAuthenticationException - "+ae.toString());
			return;
		} catch (IdentityException ie) {
			flag = "N";
			msg = MessageServiceManager.getInstance().getValue("CEF-060094", locale);
			log.error("(ID: "+id+") login is failed by ACLIdentityException - "+ie.toString());
			return;
		} finally {
			// Runs for every return above and for both catches; any other exception still sets
			// result here before it propagates.
			request.setAttribute("result", flag+":"+msg);
		}
	}

}
