/*
 * Logs a PC push client in by id and compares its password. On success it stores the device's push
 * settings. It then starts a background thread that posts the same settings to every other server
 * instance and, when mobile push is on, to the mobile server. It always returns an XStream XML map
 * holding a status of OK or FAIL and the user id. Any exception gives FAIL.
 */
package mirito.xclick.gw.sys.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.mobile.push.PushServiceManager;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PcPushService {

	/**
	 * PC Push 사용을 위한 init
	 */
	public static String loginInit(String loginId, String passwd,
			 String deviceId, String device, boolean isInMailPush, boolean isOutMailPush)
			throws BusinessException {
		Map result = new HashMap();
		// These defaults mean a failure before login returns an empty userId with FAIL.
		String userId = "";
		boolean isAuthOK = false;
		
		try {
			IdentityVO identityVO = new IdentityVO();			
			identityVO.setLoginMode("byId");
			identityVO.setId(loginId);
			identityVO.setLocale(ConstantsManager.getDefaultLocale());
			identityVO.setStatus("1");
			identityVO.setAddJobType("BASIC");
			final SessionUser user = IdentityServiceFactory
					.lookupIdentityService().login(identityVO);
			
			// The login call is given only the id. The password is checked here by encrypting the
			// given text with URLSecure and a fixed key, then comparing it with the stored value.
			isAuthOK = user.getPasswd().equals(URLSecure.encrypt(passwd, "xclick6_passwd"));
			// This is set even when the password does not match, so a FAIL reply still carries the
			// user id.
			userId = user.getUserId();
			
			if (isAuthOK) {
				PushServiceManager.getInstance().update(user.getUserId(),
						deviceId, "", device, isInMailPush, isOutMailPush);
			}

			// Remote notification needs both a non-empty device id and a passed check. It runs on
			// its own thread, so the reply does not wait for the remote calls.
			if (!StringUtils.isEmpty(deviceId) && isAuthOK) {
				Thread th = new Thread() {
					@Override
					public void run() {
						// The instance id comes from a system property, with a fixed fallback when
						// it is unset, and chooses which instances are listed.
						String _instId = System.getProperty("instanceId",
								"@!#@&*%$");
						List instList = ConstantsManager
								.getOtherInstanceList(_instId);
						Map<String, String> instData;
						String pcUrl = "";
						
						for (int i = 0; i < instList.size(); i++) {
							instData = (Map<String, String>) instList.get(i);
							String ip = instData.get("ip");
							// A missing or non-numeric port throws out of run, so the remaining
							// instances are skipped.
							int port = Integer.parseInt(instData.get("port"));

							pcUrl = new StringBuilder().append(
									ConstantsManager.getProtocol()).append("://").append(ip).append(":")
									.append(port)
									.append(
											ConstantsManager.getContextPath())
									.append(
											"/XClickController.do?nextpage=/sys/config/mobileUserPushConfigNotify.jsp?")
									.toString();

							this.sendCommand(pcUrl);
						}

						// The mobile target is built from the configured base href and context
						// path instead of the instance list.
						if (ConstantsManager.isMobilePush()) {
							String mobileUrl = "";

							mobileUrl = new StringBuilder().append(
									ConfigServiceManager.getInstance()
											.getValue("xclick-system",
													"//mobile/mobile-basehref"))
									.append(
											ConfigServiceManager.getInstance()
													.getValue("xclick-system",
															"//mobile/mobile-contextpath"))
									.append(
											"/XClickController.do?nextpage=/sys/config/mobileUserPushConfigSetup.jsp?")
									.toString();

							this.sendCommand(mobileUrl);
						}

					}

					// Each failure is printed and swallowed here, so one unreachable server does
					// not stop the calls that follow.
					public void sendCommand(String _url) {
						InputStream is = null;
						InputStreamReader isr = null;
						BufferedReader in = null;
						String nextLine = "";

						try {
							StringBuffer sb = new StringBuffer()
									.append("userId=").append(user.getUserId());
							// Only deviceId and device are URL-encoded as UTF-8. A null device is
							// appended as the text null.
							sb.append("&deviceId=").append(URLEncoder.encode(deviceId, "UTF-8"));
							sb.append("&device=").append(device == null ? null : URLEncoder.encode(device, "UTF-8"));
							sb.append("&isInMailPush=").append(isInMailPush);
							sb.append("&isOutMailPush=").append(isOutMailPush);

							URL url = new URL(_url);
							URLConnection con = url.openConnection();
							// Turning on output makes an HTTP connection send the body as a POST.
							con.setDoOutput(true);

							PrintWriter out = new PrintWriter(con
									.getOutputStream());
							out.print(sb.toString());
							// Closing the writer finishes the request body before the response is
							// read.
							out.close();

							is = con.getInputStream();
							isr = new InputStreamReader(is, "UTF-8");
							in = new BufferedReader(isr);

							// The response is only echoed to standard output.
							while ((nextLine = in.readLine()) != null) {
								System.out.println(nextLine);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (Exception e) {
								}
							}

							if (isr != null) {
								try {
									isr.close();
								} catch (Exception e) {
								}
							}

							if (in != null) {
								try {
									in.close();
								} catch (Exception e) {
								}
							}
						}
					}
				};

				// The thread is not joined, so loginInit returns at once.
				th.start();

			}

		} catch (Exception e) {
			e.printStackTrace();
			// If the exception comes after userId is set, for example from the push update, the
			// FAIL reply still carries that id.
			isAuthOK = false;
		}
		
		result.put("status",isAuthOK?"OK":"FAIL");
		result.put("userId",userId);
        
		// The two-entry HashMap is serialized to XML through a DOM-based driver.
		XStream xstream = new XStream(new DomDriver());
		return xstream.toXML(result);
	}
	
}
