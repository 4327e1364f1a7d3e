/*
 * Ends the caller's HTTP session if one exists, then sends the request to the configured logout
 * page through the base handler's dispatchOutput; a failure while ending the session is logged and
 * does not stop that dispatch.
 */
package mirito.xclick.gate.logon;

import mirito.framework.config.ConstantsManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * @description  : XClick6(임시－ 로그아웃 
 */   
public class XClickLogoutHandler  extends BaseGateHandler {

	private static final long serialVersionUID = -5485857944067698041L;
	private static final Logger log = Logger.getLogger(XClickLogoutHandler.class); 
	
	/**
	 * 세션을 종료하고 로그아웃 화면으로 이동
	 * 
	 * @param  : request, response
	 */
	@Override
    public void doExecute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        setResponse(request, response);
    	 try {
			// Passing false returns null instead of creating a session, so a request without one
			// does not get a new session only to discard it.
			HttpSession session = request.getSession(false);
	        if(session != null) {
	            session.invalidate();
	            session = null;
	        }

	    } catch (Exception e) {
	        // The error is only logged; control continues so the user still reaches the logout
	        // page.
	        log.error(new StringBuilder().append("logout is failed by Exception - ").append(e.toString()).toString());
	    }
	    
	    log.info(" logout is success..");
	    dispatchOutput(ConstantsManager.getLogoutUrl(), "", request, response);        
    }

}
