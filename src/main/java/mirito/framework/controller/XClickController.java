/*
 * Guards requests to this controller by login state. After the session check it reads the session
 * user. When there is no user id and the URL does not contain "XClickController.do", a ".sso" URL
 * runs the login dispatcher and then the normal handling. Any other such URL gets a script that
 * opens a login popup or redirects the top window to the login page. All remaining requests go
 * straight to the base controller's doMain.
 */
package mirito.framework.controller;

import mirito.framework.config.ConstantsManager;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class XClickController extends BaseController{

	private static final long serialVersionUID = 6271959291001849780L;

	public XClickController(){
    }
    
    @Override
    public void doMain(HttpServletRequest request, HttpServletResponse response, int requestType) throws IOException, ServletException{

        sessionCheck(request);

        HttpSession session = request.getSession();
        String reqURL = request.getRequestURL().toString();
        SessionUser user = HttpUtil.getUserInfo(session);

        // The ".do" path skips the login test, so a request whose URL contains
        // "XClickController.do" reaches super.doMain even with no user in the session.
        if ((user == null || StringUtils.isEmpty(user.getUserId())) && reqURL.indexOf("XClickController.do") == -1){

            if(reqURL.indexOf("XClickController.sso") != -1){
                // include runs the login dispatcher inside this same request, before the base
                // handling starts.
                request.getRequestDispatcher("/XClickLoginDispatcher").include(request, response);
                super.doMain(request, response, requestType);
            } else {
                response.setContentType("text/html;charset=UTF-8");

                PrintWriter out = response.getWriter();

                // Yields try{top.openMiniLoginPop();}catch(ex){top.location.href = "<context
                // path><login url>";}, so a page without the popup function falls back to a full
                // redirect of the top frame.
                String script = new StringBuilder("try{top.openMiniLoginPop();}catch(ex){top.location.href = \"").append(ConstantsManager.getContextPath()).append(ConstantsManager.getLoginUrl()).append("\";}").toString();

                out.print("<script>");
                out.print(script);
                out.print("</script>");
                out.close();

            }
        } else {
            super.doMain(request, response, requestType);
        }
    }

    @Override
    public String toString() {
        return "[XClickController]";
    }
}
