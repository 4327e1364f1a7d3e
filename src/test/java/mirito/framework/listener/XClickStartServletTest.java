package mirito.framework.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start job: behind the licence check, XClickStartServlet runs every start step and service
 * broker, and the controllers answer facade commands.
 */
public class XClickStartServletTest {

	@Test
	public void startsBehindTheLicenceCheckAndAnswersAFacadeCommand() throws Exception {
		XClickTestServer server = XClickTestServer.shared();
		assertTrue("XClickStartServlet finished its start", XClickStartServlet.isRunning());

		// the message comes from t_sys_msg, loaded by MessageServiceManager at start
		String answer = server.request("/AjaxController.do",
				"facade=CommonFacade&command=viewMsg&directYn=N&msgId=COMMON-000053");
		assertEquals("{\"result\":\"로그인 정보가 없습니다. 다시 로그인 하십시오.\"}", answer);
	}
}
