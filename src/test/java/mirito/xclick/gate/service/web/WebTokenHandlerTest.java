package mirito.xclick.gate.service.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import mirito.framework.listener.XClickTestServer;
import mirito.xclick.gate.GateTestUsers;
import mirito.xclick.gate.service.TokenService;

import org.junit.Test;

/**
 * Tokens: another server asks WebTokenHandler for a user's token or token URL, and the
 * one-time token URL logs that user in through the token filter.
 */
public class WebTokenHandlerTest {

	@Test
	public void tokenIdNamesTheUserAndItsType() throws Exception {
		String token = XClickTestServer.shared().request("/WebTokenHandler", "command=TOKEN_ID&tokenType=X&loginId=xclick");
		assertFalse(token.isEmpty());
		assertEquals("xclick", TokenService.getToken(token).getLoginId());
		assertEquals("X", TokenService.getToken(token).getTokenType());
	}

	@Test
	public void oneTimeTokenUrlLogsTheUserInAndRunsTheCommand() throws Exception {
		String userId = GateTestUsers.add("token1", "토큰일", "t");
		String urlParam = "facade=VolumeGroupFacade&command=viewVolumeGroup&volumeGrpId=SYS&nextpage=" + XClickTestServer.SVRDATA_PAGE;
		// as another server asks for it, through XGateAgent
		String tokenUrl = mirito.xclick.gate.agent.XGateAgent.getOneTimeTokenUrl(XClickTestServer.shared().url(""), urlParam, "token1");
		assertFalse(tokenUrl.isEmpty());

		XClickTestServer.Client browser = XClickTestServer.shared().new Client();
		String svr = browser.request("/XClickController?_xcsparam=" + URLEncoder.encode(tokenUrl, "UTF-8"), null);
		assertTrue(svr, svr.startsWith("volumegroupvo={"));
		assertTrue(svr, svr.contains("\"volumeGrpId\":\"SYS\""));
		// the session is the user's now
		org.junit.Assert.assertNotNull(GateTestUsers.await("SELECT SESSIONID FROM T_GATE_LOGINHISTORY WHERE USERID = ?", userId));
	}

	@Test
	public void oneTimeTokenIsRefusedAfterTenMinutes() throws Exception {
		GateTestUsers.add("token2", "토큰이", "t");
		String page = "&facade=VolumeGroupFacade&command=viewVolumeGroup&volumeGrpId=SYS&nextpage=" + XClickTestServer.SVRDATA_PAGE;

		String fresh = mirito.xclick.gate.agent.XGateAgent.getOneTimeTokenId(XClickTestServer.shared().url(""), "token2");
		assertTrue(XClickTestServer.shared().new Client().request("/XClickController?_tokenid=" + URLEncoder.encode(fresh, "UTF-8") + page, null)
				.startsWith("volumegroupvo={"));

		mirito.xclick.gate.token.XClickToken old = new mirito.xclick.gate.token.XClickToken();
		old.setTokenType("O");
		old.setLoginId("token2");
		old.setReqSvrIp(TokenService.getToken(fresh).getReqSvrIp());
		old.setValidMiniute(10);
		old.setCreateTime(new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date(System.currentTimeMillis() - 11 * 60 * 1000L)));
		String answer = XClickTestServer.shared().new Client().request("/XClickController?_tokenid=" + URLEncoder.encode(old.getTokenId(), "UTF-8") + page, null);
		assertFalse(answer, answer.contains("volumegroupvo"));
		assertTrue(answer, answer.contains("/xclick/gate/login.jsp"));
	}
}
