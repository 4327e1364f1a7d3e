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
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * @description  : XClick6(企개－ 사용자 인증 체크
 */   
public class XClickLoginMaintenanceHandler extends BaseGateHandler {

	private static final long serialVersionUID = -1175638627149618961L;
	
	private static final Logger log = Logger.getLogger(XClickLoginMaintenanceHandler.class); 
	
	/**
	 * _xcsparam 암호화 파라미터로 전달된 계정으로 로그인 처리
	 * 
	 * @param  : request, response
	 */
	@Override
    public void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		/*
		 *  유효성 체크 
		 */
		String locale = "";
		// id and locale live outside the try so the catch blocks can use locale to pick the
		// message language. If a failure comes before locale is read from the request, it is still
		// the empty string.
		String id = "";
        try {
        	//유효성 체크 위해서 Session인증값이 있을경우, 먼저 세션 종료시켜서 새로운 세션을 생성함.
        	//로그인 전 접속시도하여 세션이 생성된 상태로 로그인 하였을 경우 
        	//로그인 이후 좌측 메뉴가 잘 조회 되지 않게 됨
        	if(request.getSession() != null){
        		request.getSession().invalidate();
        	}
    		
        	// This session is created after the invalidation above, so the session id stored on
        	// the user later belongs to the new login session, not to a pre-login one.
        	HttpSession httpSession = request.getSession();
        	
        	id			   = request.getParameter("id"); //사용자Id
            String passwd       = request.getParameter("passwd");
			// If no login_mode parameter is given, it defaults to "byId".
			String loginMode    = StringUtils.getString(request.getParameter("login_mode"), "byId");
			// 언어 세팅 
			locale    = StringUtils.getString(request.getParameter("login_locale"), request.getLocale().getLanguage());
			// 쿠키에 아이디 저장 세팅 
			boolean isSaveId    = Boolean.parseBoolean(StringUtils.getString(request.getParameter("login_id_save"), "false")); 
            IdentityVO identityVO = null;
			
            String loginIp = null;
            
            // 로그인 하면서 쿠키 저장 
			boolean isSavePopMode = false;
			boolean isSaveFullMode = false;
            
            // 다른 시스템에서 넘어 왔다면 (파라미터의 id, passwd를 이용해서 로그인)
			String referer = request.getHeader("referer");
			
			//외부 네트웍을 통하여 접근하는 경우 referer 값을 기준으로 체크
			//referer가 있고 ,_xcsparam에 인증 값이 있는 경우
           	String xcsParam  = request.getParameter("_xcsparam");
           	
           	// Only requests with both a non-empty _xcsparam and a referer header get past this
           	// point. Anything else throws IdentityException, which the matching catch below
           	// reports with COMMON-000004.
           	if(StringUtils.isEmpty(xcsParam) == false && referer != null) {
           		String dectxt = URLSecure.decrypt(xcsParam, "xclick6", true);
           		URLParamParser urlParam = new URLParamParser();
           		urlParam.setNeedDecoding(true);
           		urlParam.parser(dectxt);
           		
           		// The decrypted id and passwd replace whatever came in the plain id and passwd
           		// parameters.
           		id = urlParam.get("id");
          		passwd 		= urlParam.get("passwd");
          		
          		// These are set as request attributes so the page dispatched to on failure can
          		// read them.
          		HttpUtil.setAttribute(request, "id", id);
         		HttpUtil.setAttribute(request, "login_locale", locale);
           	}
           	else{
   				throw new IdentityException("user's authentication fail! ");
            }
    
         	// IdentityVO 세팅            	
             identityVO = new IdentityVO();            
             identityVO.setId(id);
    		 identityVO.setPasswd(passwd);
             identityVO.setLocale(locale);
             identityVO.setLoginMode(loginMode);
             identityVO.setAddJobType("BASIC");
             identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);
             
             IdentityService identityService =  IdentityServiceFactory.lookupIdentityService();        
        	
            // 사용자정보 조회 (계정및 관련 정보 조회) 
            SessionUser user = identityService.login(identityVO);
            // 컬럼 중 환경설정 쿠키 저장 컬럼에 값세팅 
            saveLoginInfo(request, response, identityVO, isSaveId, false, false, isSavePopMode, isSaveFullMode);
            
            //Token생성및 저장
			String tokenId = TokenService.getXClickToken(user.getLoginId());
			// The token type is read back from the stored token rather than set here.
			String tokenType = TokenService.getToken(tokenId).getTokenType();
			
			// sessionId set
			((XClickUser)user).setTokenId(tokenId);
			((XClickUser)user).setTokenType(tokenType);
			((XClickUser)user).setSessionId(httpSession.getId());
            
            // 사용자정보 인증- 로그인 이력은 로그인 성공 실패유무에 따라 SessionInfoTrigger에서 처리
            // (ID체크/비밀번호체크(만료)/단말/로그인제한시간/계정잠김유무/로그인SESSION생성 및 이벤트전달) 
    		loginAuthCheck(user, identityVO);
			
			// 비밀번호 만료 체크 (로그인 화면으로 Redirect)
			if(isPasswdExpire(identityVO)) {
			    // forward jsp값 셋팅  (Request)
				HttpUtil.setAttribute(request,"exception", "PasswdExpireException");
				// The login page gets the password in encrypted form, not as it was typed.
				HttpUtil.setAttribute(request,"passwd", URLSecure.encrypt(passwd,"xclick6_passwd"));
				HttpUtil.setAttribute(request,"userid", user.getUserId());
				
				String script = new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("GATE-000003", user.getLocale())).append("');").toString();
				dispatchOutput(ConstantsManager.getLoginUrl(), script, request, response);
				// Returning here skips setUserInfo below, so the session holds no user. Unlike the
				// failure paths, this goes to the normal login URL, not the maintenance one.
				return;
			}
			
			// 비밀번호 사용금지단어 체크 (로그인 화면으로 Redirect)
			if(isPasswdLimitWord(identityVO)) {
			    // forward jsp값 셋팅  (Request)
				HttpUtil.setAttribute(request,"exception", "PasswdLimitException");
				HttpUtil.setAttribute(request,"passwd", URLSecure.encrypt(passwd,"xclick6_passwd"));
				HttpUtil.setAttribute(request,"userid", user.getUserId());
				
				String script = new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("GATE-000002", user.getLocale())).append("');").toString();
				dispatchOutput(ConstantsManager.getLoginUrl(), script, request, response);
				return;
			}
			
            // 사용자정보 셋팅 - 세션별 사용자 URL이력 저장하기위해 필요한 정보  userId , locale)
            loginIp = request.getRemoteAddr();
            String proxyServer =  request.getHeader("x-forwarded-for");
        	 ((XClickUser)user).setLoginIp(loginIp);  //외부접근 IP, 내부접근 PROXYSERVER IP
            //사용자정보 인증 - 중복로그인 유무 체크
			notifyDupLogin(user, loginIp); 
			
            // 외부 사용자인경우 인증 - 중복로그인 유무, 접속 (IP) 유무, 참조유무 체크 , 외부사용자 
            externalUserCheck(user,loginIp);
            
            // 현재 사용자의 역할 정보  및 메뉴,Authority 정보, 사용자 Title 테마정보  조회
			setRoleAuthority(user);
			
			setAuthorityInfo(user);
			
			setUserTheme(user);
			
			// 로그인 사용자 정보 세션 저장
            HttpUtil.setUserInfo(httpSession, user);
            // The token id is also given to the request, next to the one written into the script
            // below.
            HttpUtil.setAttribute(request, "_tokenid", user.getTokenId());

			// 로그인 ID->  post작업 필요 없음.
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter pw = response.getWriter();
			// Both values go inside single-quoted JavaScript strings within a script element, so
			// they must be escaped. The parent frame must define afterLoginMaintenance.
			pw.print(new StringBuilder().append("<script type='text/javascript'>").append("parent.afterLoginMaintenance('").append(escapeScriptString(user.getUserId())).append("','"+escapeScriptString(tokenId)+"');").append("</script>").toString());
        	
        } catch (NoSuchUserException e) {        
            // Each failure type has its own message key, and all of them return to the maintenance
            // login URL.
            log.error(new StringBuilder().append("login is failed by ACLNoSuchUserException - ").append(e.toString()).toString());
            dispatchOutput(ConstantsManager.getLoginMaintenanceUrl(), new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("COMMON-000001", locale)).append("');").toString(), request, response);
        } catch(DupUserException e) { 
        	// Only this failure also sets the "exception" attribute for the page.
        	HttpUtil.setAttribute(request,"exception", "DupUserException");
            log.error(new StringBuilder().append("login is failed by ACLDupUserException - ").append(e.toString()).toString());
            dispatchOutput(ConstantsManager.getLoginMaintenanceUrl(), new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("COMMON-000002", locale)).append("');").toString(), request, response);
        } catch(AuthenticationException e) {
            log.error(new StringBuilder().append("login is failed by ACLAuthenticationException - ").append(e.toString()).toString());
            dispatchOutput(ConstantsManager.getLoginMaintenanceUrl(), new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("COMMON-000003", locale)).append("');").toString(), request, response);
        } catch(IdentityException e) {
            log.error(new StringBuilder().append("login is failed by ACLIdentityException - ").append(e.toString()).toString());
            dispatchOutput(ConstantsManager.getLoginMaintenanceUrl(), new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("COMMON-000004", locale)).append("');").toString(), request, response);
		} catch (PasswdOverException e) {
			log.error(new StringBuilder().append("login is failed by ACLPasswdOverException - ").append(e.toString()).toString());
            dispatchOutput(ConstantsManager.getLoginMaintenanceUrl(), new StringBuilder().append("alert('").append(MessageServiceManager.getInstance().getValue("COMMON-000054", locale)).append("');").toString(), request, response);
		}
    }

	private static String escapeScriptString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				// Every Java char fits in four hex digits, so this output is always exactly six
				// characters.
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
