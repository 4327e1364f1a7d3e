/*
 * Sends a command to other server instances, and optionally to a mobile server, by posting
 * URL-encoded parameters to a fixed controller page. The constructor stores the webapp path and
 * this instance's id from the "instanceId" system property, with a fixed default. The
 * four-argument instanceCall posts only to instances whose location is "local", then to the mobile
 * host when mobile is enabled. The five-argument form adds userId and posts to every other
 * instance without the location filter or the mobile step. A failure on one target is printed and
 * the remaining targets are still tried.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class InstanceNotifyMgr {
	
	/**
	 * Passed to getOtherInstanceList so this instance is left out of its own broadcast.
	 */
	private String _instId;
	private String _webapp = "";
	private String _url = "";
	
	public InstanceNotifyMgr(String webapp) {
		_webapp = webapp;
		_instId = System.getProperty("instanceId", "@!#@&*%$");
		_url = "/XClickController.do?nextpage=/sys/config/instanceNotify.jsp"; 
	}
	
	/**
	 * Instance Notify Call. 
	 *   다른 Instance에 command 실행.
	 *   
	 * @param threadId
	 * @param command
	 * @param xmlfilename
	 * @param upDir
	 * @exception BusinessException the business exception
	 */
	public void instanceCall(String threadId, String command, String xmlfilename, String upDir) throws BusinessException {
		
		List instList = ConstantsManager.getOtherInstanceList(_instId);
		
		for (int ii=0; ii<instList.size(); ii++) {
			Map<String, String> instData = (Map<String,String>)instList.get(ii);
			
			String ip = instData.get("ip");
			// Parsed outside the try. A non-numeric port throws NumberFormatException out of the
			// method, which skips the remaining instances and the mobile step.
			int port = Integer.parseInt(instData.get("port"));
			String location = instData.get("location");
			
			// local 인스턴스에만 전송
			if ("local".equals(location)) {
				try {
					// Builds a body that starts with "&". For example, command "reload" with empty
					// other values gives "&threadId=&action=reload&xmlfilename=&updir=".
					StringBuffer sb = new StringBuffer("&threadId=");
					sb.append(URLEncoder.encode(threadId, "utf-8"));
					sb.append("&action=");
					sb.append(URLEncoder.encode(command, "utf-8"));
					sb.append("&xmlfilename=");
					sb.append(URLEncoder.encode(xmlfilename, "utf-8"));
					sb.append("&updir=");
					sb.append(URLEncoder.encode(upDir, "utf-8"));
					sendCommand(ip, port, sb.toString(), _webapp);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// mobile 처리
		String mUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile[@useYn]");
		// The mobile host, port and context path are read only when useYn is "Y"; a non-numeric
		// port escapes the method here too.
		if ("Y".equals(mUseYn)) {
			String mHost = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-host");
			int mPort = Integer.parseInt(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-port"));
			String mContext = ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/mobile-contextpath");
			
			try {
				StringBuffer sb = new StringBuffer("&threadId=");
				sb.append(URLEncoder.encode(threadId, "utf-8"));
				sb.append("&action=");
				sb.append(URLEncoder.encode(command, "utf-8"));
				sb.append("&xmlfilename=");
				sb.append(URLEncoder.encode(xmlfilename, "utf-8"));
				sb.append("&updir=");
				// Mobile receives upDir with "sql/" removed, so "sql/x" becomes "x".
				sb.append(URLEncoder.encode(StringUtils.replace(upDir, "sql/", ""), "utf-8"));
				sendCommand(mHost, mPort, sb.toString(), mContext);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		
	}
	
	/**
	 * Instance Notify Call. 
	 *   다른 Instance에 command 실행.. userId 추가 버전
	 *   
	 * @param threadId
	 * @param command
	 * @param xmlfilename
	 * @param upDir
	 * @param userId
	 * @exception BusinessException the business exception
	 */
	public void instanceCall(String threadId, String command, String xmlfilename, String upDir, String userId) throws BusinessException {
		
		List instList = ConstantsManager.getOtherInstanceList(_instId);
		
		// Unlike the four-argument form, this loop ignores location and sends to every listed
		// instance.
		for (int ii=0; ii<instList.size(); ii++) {
			Map<String, String> instData = (Map<String,String>)instList.get(ii);
			
			String ip = instData.get("ip");
			int port = Integer.parseInt(instData.get("port"));
			
			try {
				StringBuffer sb = new StringBuffer("&threadId=");
				sb.append(URLEncoder.encode(threadId, "utf-8"));
				sb.append("&action=");
				sb.append(URLEncoder.encode(command, "utf-8"));
				sb.append("&xmlfilename=");
				sb.append(URLEncoder.encode(xmlfilename, "utf-8"));
				sb.append("&updir=");
				sb.append(URLEncoder.encode(upDir, "utf-8"));
				sb.append("&userId=");
				sb.append(URLEncoder.encode(userId, "utf-8"));
				sendCommand(ip, port, sb.toString(), _webapp);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}	
	
	/**
	 * Builds the URL from the configured protocol, the host, the port and webapp + _url. It writes
	 * param as the request body, so HTTP sends it as a POST, then echoes the response to stdout.
	 * Errors are printed and never thrown.
	 */
	private void sendCommand(String ip, int port, String param, String webapp) {
		
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader in = null;
	
		try {
			URL url = new URL(ConstantsManager.getProtocol(), ip, port, webapp + _url);
			URLConnection con = url.openConnection();

			con.setDoOutput(true);

			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print(param);
			// The body must be closed before getInputStream, which sends the request and waits for
			// the response.
			out.close();
			
			is = con.getInputStream();
			isr = new InputStreamReader(is,"UTF-8");
			in = new BufferedReader(isr);
			
			
			String nextLine;
		  // Reading to the end consumes the whole response and prints each line.
		  while ((nextLine = in.readLine()) != null) {
					System.out.println (nextLine);
			}
			
		} catch (Exception e) {
			System.err.println("error in sendCommand.. ip[" + ip + "], port[" + port + "], [" + webapp + "]");
			
			e.printStackTrace();
		} finally {
			
			// Each close is wrapped on its own so that one failure does not stop the rest.
			if (is != null) try {is.close();} catch (Exception t){};
			if (isr != null) try {isr.close();} catch (Exception t){};
			if (in != null) try {in.close();} catch (Exception t){};
		
		}
	}
	
  /**
	 * Instance Notify Call. 
	 *   xmlReload command 실행.
	 *   
	 * @param command
	 * @throws BusinessException
	 */
	public void xmlReload(String command) throws BusinessException {

		// Sends empty threadId, file name and directory. Only instances marked "local" and the
		// mobile host receive it.
		instanceCall("", command, "", "");
		
	}

	
  /**
	 * Instance Notify Call. 
	 *   xmlReload command 실행.
	 *   
	 * @param command
	 * @param xmlFileName
	 * @param upDir
	 * @throws BusinessException
	 */
	public void xmlReload(String command, String xmlFileName, String upDir) throws BusinessException {

		instanceCall("", command, xmlFileName, upDir);
		
	}

}
