/*
 * Ends a mobile session: it reads the deviceId and gcmId that the mobile login handler stored in
 * the session, invalidates the session, and forwards to the logout page with both values as query
 * parameters.
 */
package mirito.xclick.gate.logon;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class XClickMobileLogoutHandler extends BaseGateHandler {

	private static final long serialVersionUID = -5485857944067698041L;
	private static final Logger log = Logger.getLogger(XClickMobileLogoutHandler.class);

	@Override
	public void doExecute(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		setResponse(request, response);
		String deviceId = "";
		String gcmId = "";

		try {
			// Passing false avoids creating a new session only to destroy it; with no session both
			// ids stay empty.
			HttpSession session = request.getSession(false);

			if (session != null) {
				// Missing attributes become empty strings, so the URL never carries "null".
				deviceId = session.getAttribute("deviceId") == null ? "" : (String) session.getAttribute("deviceId");
				gcmId = session.getAttribute("gcmId") == null ? "" : (String) session.getAttribute("gcmId");
				session.invalidate();
				session = null;
			}
		} catch (Exception e) {
			// Failures are only logged; the forward below still runs.
			log.error("logout is failed by Exception - " + e.toString());
		}

		log.info(" logout is success..");
		dispatchOutput("/gate/mlogoutAfter.jsp?deviceId=" + deviceId + "&gcmId=" + gcmId, "", request, response);
	}
}
