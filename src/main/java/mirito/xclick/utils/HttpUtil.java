package mirito.xclick.utils;

import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.listener.XClickStartServlet;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.common.data.TreeFormData;
import mirito.xclick.portal.controller.PortalData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HttpUtil {

	/**
	 * <p>
	 * Title : setAttribute
	 * </p>
	 * <p>
	 * Description : request에 attribute만든다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param key
	 *            String
	 * @param value
	 *            Object
	 */
	public static void setAttribute(HttpServletRequest request, String key, Object value) {
		if (request == null || key == null || value == null) {
			return;
		}
		request.setAttribute(key, value);
	}


	/**
	 * <p>
	 * 
	 * 
	 * <p>
	 * Description : 요청된 attribute 값을 리턴한다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param key
	 *            String
	 * @return String attribute 의 값이 String이면
	 */
	public static String getAttribute(HttpServletRequest request, String key) {
		String retStr = (String) request.getAttribute(key);
		if (retStr == null) {
			retStr = "";
		}
		return retStr;
	}


	/**
	 * <p>
	 * Title : getAttribute
	 * </p>
	 * <p>
	 * Description : 요청된 attribute 값을 리턴한다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param name
	 *            String
	 * @param retObj
	 *            Object
	 * @return Object
	 */
	public static Object getAttribute(HttpServletRequest request, String name, Object retObj) {
		if (request == null || name == null || name.equals("")) {
			return retObj;
		}

		Object obj = request.getAttribute(name);
		if (obj == null) {
			return retObj;
		}
		return obj;
	}

	/**
	 * <p>
	 * Title : getSessionAttributeNames
	 * </p>
	 * <p>
	 * Description : Session Attribute Name를 리턴,Null이면 요청된 값이 없다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return String[] String 일경우
	 */
	public static String[] getSessionAttributeNames(HttpServletRequest request) {
		if (request == null) {
			return null;
		}
		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}
		ArrayList alist = new ArrayList();
		String[] retArray = null;
		for (Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {
			alist.add(e.nextElement());
		}

		if (alist.size() == 0) {
			return null;
		}

		retArray = new String[alist.size()];
		for (int i = 0; i < alist.size(); i++) {
			retArray[i] = (String) alist.get(i);
		}
		Arrays.sort(retArray);
		return retArray;
	}

	/**
	 * <p>
	 * Title :getSessionAttributeNames
	 * </p>
	 * <p>
	 * Description : session을 이용해 Attribute Name을 리턴한다.
	 * </p>
	 * 
	 * @param session
	 *            HttpSession
	 * @return String[]
	 */
	public static String[] getSessionAttributeNames(HttpSession session) {
		if (session == null) {
			return null;
		}
		ArrayList alist = new ArrayList();
		String[] retArray = null;
		for (Enumeration e = session.getAttributeNames(); e.hasMoreElements();) {
			alist.add(e.nextElement());
		}

		if (alist.size() == 0) {
			return null;
		}

		retArray = new String[alist.size()];
		for (int i = 0; i < alist.size(); i++) {
			retArray[i] = (String) alist.get(i);
		}
		Arrays.sort(retArray);
		return retArray;
	}

	/**
	 * <p>
	 * Title : getSessionAttribute
	 * </p>
	 * <p>
	 * Description : 세션에 요청된 속성의 값을 리턴한다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param name
	 *            String
	 * @param retObj
	 *            Object
	 * @return Object
	 */
	public static Object getSessionAttribute(HttpServletRequest request, String name, Object retObj) {
		if (request == null || name == null || name.equals("")) {
			return retObj;
		}
		HttpSession session = request.getSession(false);
		if (session == null) {
			return retObj;
		}

		Object obj = session.getAttribute(name);
		if (obj == null) {
			return retObj;
		}
		return obj;
	}

	/**
	 * <p>
	 * Title : setSessionAttribute
	 * </p>
	 * <p>
	 * Description :
	 * </p>
	 * 
	 * @param request
	 * @param name
	 * @param value
	 */
	public static void setSessionAttribute(HttpServletRequest request, String name, Object value) {
		if (request == null || name == null || name.equals("")) {
			return;
		}
		HttpSession session = request.getSession(false);
		if (session == null) {
			return;
		}
		session.setAttribute(name, value);
	}

	/**
	 * <p>
	 * Title : removeSessionAttribute
	 * </p>
	 * <p>
	 * Description :
	 * </p>
	 * 
	 * @param request
	 * @param name
	 */
	public static void removeSessionAttribute(HttpServletRequest request, String name) {
		if (request == null || name == null || name.equals("")) {
			return;
		}
		HttpSession session = request.getSession(false);
		if (session == null) {
			return;
		}
		session.removeAttribute(name);
	}

	/**
	 * <p>
	 * Title : getSessionAttribute
	 * </p>
	 * <p>
	 * Description : 세션에 요청된 속성의 값을 리턴한다.
	 * </p>
	 * 
	 * @param session
	 *            HttpSession
	 * @param name
	 *            String
	 * @param retObj
	 *            Object
	 * @return Object
	 */
	public static Object getSessionAttribute(HttpSession session, String name, Object retObj) {
		if (session == null || name == null || name.equals("")) {
			return retObj;
		}

		Object obj = session.getAttribute(name);
		if (obj == null) {
			return retObj;
		}
		return obj;
	}

	/**
	 * <p>
	 * Title : getHeaderNames
	 * </p>
	 * <p>
	 * Description : Header name을 리턴
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return String[]
	 */
	public static String[] getHeaderNames(HttpServletRequest request) {
		if (request == null) {
			return null;
		}

		ArrayList alist = new ArrayList();
		String[] retArray = null;
		for (Enumeration e = request.getHeaderNames(); e.hasMoreElements();) {
			alist.add(e.nextElement());
		}

		if (alist.size() == 0) {
			return null;
		}

		retArray = new String[alist.size()];
		for (int i = 0; i < alist.size(); i++) {
			retArray[i] = (String) alist.get(i);
		}
		Arrays.sort(retArray);
		return retArray;
	}

	/**
	 * <p>
	 * Title : getUserInfo
	 * </p>
	 * <p>
	 * Description : request를 이용해 sesion 으로부터 로그인 정보를 얻어낸다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest request 객체
	 * @return SessionUser session에 담겨있는 login User정보
	 */
	public static SessionUser getUserInfo(HttpServletRequest request) {
		if (request == null) {
			return null;
		}

		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}

		return (SessionUser) session.getAttribute("#user");
	}

	/**
	 * <p>
	 * Title : getUserInfo
	 * </p>
	 * <p>
	 * Description : session을 이용해 sessoin 으로부터 로그인 정보를 얻어낸다.
	 * </p>
	 * 
	 * @param session
	 *            HttpSession session 객체
	 * @return SessionUser session에 담겨있는 login User 정보
	 */
	public static SessionUser getUserInfo(HttpSession session) {
		if (session == null) {
			return null;
		}

		return (SessionUser) session.getAttribute("#user");
	}

	/**
	 * <p>
	 * Title : setUserInfo
	 * </p>
	 * <p>
	 * Description : request에 현재 접속된 로그인 정보를 처리한다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest request 객체
	 * @param info
	 *            SessionUser login 정보
	 */
	public static void setUserInfo(HttpServletRequest request, SessionUser info) {
		if (request == null || info == null) {
			return;
		}
		HttpSession session = request.getSession(false);
		if (session == null) {
			return;
		}
		session.setAttribute("#user", info);
	}

	/**
	 * <p>
	 * Title : setUserInfo
	 * </p>
	 * <p>
	 * Description : session에 현재 접속된 로그인 정보를 처리한다.
	 * </p>
	 * 
	 * @param session
	 *            HttpSession session 객체
	 * @param info
	 *            SessionUser login 정보
	 */
	public static void setUserInfo(HttpSession session, SessionUser info) {
		if (session == null || info == null) {
			return;
		}
		session.setAttribute("#user", info);
	}

	/**
	 * <p>
	 * Title : removeUserInfo
	 * </p>
	 * <p>
	 * Description : user information remove
	 * </p>
	 * 
	 * @param session
	 *            HttpSession
	 */
	public static void removeUserInfo(HttpSession session) {
		if (session == null) {
			return;
		}
		session.removeAttribute("#user");
	}

	/***************************************************************************
	 * <DT><B>getScript</B></DT>
	 * <DD>HTML에 출력할 javascript들을 가져온다.</DD>
	 * <p>
	 * javascript가 없는 경우에는 ""를 리턴한다.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return javascript 값.
	 */
	public static String getScript(HttpServletRequest request) {
		if (request == null) {
			return "";
		}

		String script = (String) request.getAttribute("javascript");
		if (script == null) {
			script = "";
		}
		return script;
	}

	/***************************************************************************
	 * <DT><B>setScript</B></DT>
	 * <DD>HTML에 출력할 javascript를 저장한다.</DD>
	 * <p>
	 * script가 null이면 ""를 저장한다.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param script
	 *            문자열 값.
	 */
	public static void setScript(HttpServletRequest request, String script) {
		if (request == null) {
			return;
		}
		if (script == null) {
			script = "";
		}
		request.setAttribute("javascript", script);
	}

	/**
	 * <p>
	 * Title : getFormData
	 * </p>
	 * <p>
	 * Description :request를 이용해 데이타셋을 가져온다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return FormData
	 */
	public static FormData getFormData(HttpServletRequest request) {
		if (request == null || request.getAttribute("#formdata") == null) {
			return null;
		}
		return (FormData) request.getAttribute("#formdata");
	}

	/***************************************************************************
	 * 사용자 요청 HTML input의 데이타셋을 request에 셋팅한다.
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param ds
	 *            FormData
	 */
	public static void setFormData(HttpServletRequest request, FormData ds) {
		if (request == null) {
			return;
		}
		request.setAttribute("#formdata", ds);
	}

	/**
	 * <p>
	 * Title : SvrData
	 * </p>
	 * <p>
	 * Description : 서버에서 사용된 데이타셋을 가져온다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return SvrData
	 */
	public static SvrData getSvrData(HttpServletRequest request) {
		if (request == null || request.getAttribute("#svrdata") == null) {
			return null;
		}
		return (SvrData) request.getAttribute("#svrdata");
	}

	/**
	 * <p>
	 * Title : setSvrData
	 * </p>
	 * <p>
	 * Description : 서버에서 사용된 데이타셋을 request에 담는다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param ds
	 *            SvrData
	 */
	public static void setSvrData(HttpServletRequest request, SvrData ds) {
		if (request == null) {
			return;
		}
		request.setAttribute("#svrdata", ds);
	}

	/***************************************************************************
	 * <p>
	 * Description : 서버에서 포털정보 가져온다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @return PortalData
	 */
	public static PortalData getPortalData(HttpServletRequest request) {
		if (request == null || request.getAttribute("#portaldata") == null) {
			return null;
		}
		return (PortalData) request.getAttribute("#portaldata");
	}

	/***************************************************************************
	 * <p>
	 * Title : setPortalData
	 * </p>
	 * <p>
	 * Description : 서버에서 포털정보를 request에 담는다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param portalData
	 *            PortalData
	 */
	public static void setPortalData(HttpServletRequest request, PortalData portalData) {
		if (request == null) {
			return;
		}
		request.setAttribute("#portaldata", portalData);
	}

	/**
	 * <p>
	 * Title : setTreeData
	 * </p>
	 * <p>
	 * Description : 서버에서 Tree 정보를 request에 담는다.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 * @param treeFormData
	 *            TreeFormData
	 */
	public static void setTreeData(HttpServletRequest request, TreeFormData treeFormData) {
		if (request == null) {
			return;
		}
		request.setAttribute(treeFormData.getTreeName(), treeFormData);
	}

	public static TreeFormData getTreeData(HttpServletRequest request, String treeName) {
		if (request == null || request.getAttribute(treeName) == null) {
			return null;
		}
		return (TreeFormData) request.getAttribute(treeName);
	}

	/**
	 * <p>
	 * Title : getSessionId
	 * </p>
	 * <p>
	 * Description : request의 Session Id를 리턴한다. 세션이 없으면 null.
	 * </p>
	 * 
	 * @param request
	 *            HttpServletRequest
	 */
	public static String getSessionId(HttpServletRequest request) {
		if (request == null) {
			return null;
		}

		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}

		return session.getId();
	}

	/**
	 * <p>
	 * Title : getSessoinId
	 * </p>
	 * <p>
	 * Description : session의 Session Id를 리턴한다.
	 * </p>
	 * 
	 * @param session
	 *            HttpSession
	 */
	public static String getSessoinId(HttpSession session) {
		if (session == null) {
			return null;
		}

		return session.getId();
	}

	/**
	 * <p>
	 * Title : getParameterMap
	 * </p>
	 * <p>
	 * Description : Parameter Lower Case 로 Map에 담는다.
	 * </p>
	 * 
	 * @param req
	 * @param parameterDecoding
	 * @return
	 */
	public static Map<String, Object> getParameterMap(HttpServletRequest req, boolean parameterDecoding) {
		return getParameterMap(req, parameterDecoding, "LOWERCASE");
	}


	private static List<Pattern> filterTags = new ArrayList<>(3); // 0
	static {
		filterTags.add(Pattern.compile("(?i)\\<(no)?script[^>]*>.*?</(no)?script>", Pattern.DOTALL)); // 0
		filterTags.add(Pattern.compile("(?i)\\</(no)?script[^>]*>.*?<(no)?script>", Pattern.DOTALL)); // 1
		filterTags.add(Pattern.compile("(?i)\\<(no)?iframe[^>]*>.*?</(no)?iframe>", Pattern.DOTALL)); // 2
		filterTags.add(Pattern.compile("(?i)\\<(no)?iframe.*src", Pattern.DOTALL)); // 3
		filterTags.add(Pattern.compile("(?i)\\<img[^>]*>")); // 4
		filterTags.add(Pattern.compile("(?i)\\<(no)?meta.*refresh[^>]*>", Pattern.DOTALL)); // 5
	}

	
	
	/**
	 * <p>
	 * Title : getParameterMap
	 * </p>
	 * <p>
	 * Description : Map에 Parameter를 담는다.
	 * </p>
	 * 
	 * @param req
	 * @param parameterDecoding
	 * @param saveType
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getParameterMap(HttpServletRequest req, boolean parameterDecoding, String saveType) {
		Enumeration<String> enm = req.getParameterNames();
		Map<String, Object> ht = new HashMap<String, Object>();
		String name = null;
		Matcher m = null;
		StringBuffer sb = null;
		String parameterXssFilter = System.getProperty("xssFilter", "true");
		while (enm.hasMoreElements()) {
			name = enm.nextElement();
			String[] values = req.getParameterValues(name);
			if (parameterDecoding) {
				try {
					name = StringUtils.encode(name, "ISO-8859-1", "utf-8");
				} catch (java.io.UnsupportedEncodingException e) {
					System.err.println("REQUEST GET PARAMETER PARSING ERROR:" + e.toString());
				}
			}
			if (saveType != null && saveType.equalsIgnoreCase("LOWERCASE")) {
				name = name.toLowerCase();
			} else if (saveType != null && saveType.equalsIgnoreCase("UPPERCASE")) {
				name = name.toUpperCase();
			}
			if (ht.get(name) != null && !StringUtils.isEmpty(ht.get(name).toString())) {
				// skip.
				continue;
			}
			if (values != null) {
				for (int i = 0; i < values.length; i++) {
					try {
						if (parameterDecoding) {
							values[i] = StringUtils.encode(values[i], "ISO-8859-1", "utf-8");
						}

						if ("true".equalsIgnoreCase(parameterXssFilter)) {
							try {
								sb = null;
								for (Iterator<Pattern> it = filterTags.iterator(); it.hasNext();) {
									m = it.next().matcher(values[i]);
									sb = new StringBuffer();
									while (m.find()) {
										m.appendReplacement(sb,Matcher.quoteReplacement(mirito.framework.util.FrameworkUtils.XSSFilter(m.group())));
									}
									m.appendTail(sb);
									values[i] = sb.toString();
								}
							} catch (Exception e) {
								System.err.println("Error in Filter XSS Text..............");

							}
						}
					} catch (java.io.UnsupportedEncodingException e) {
						System.err.println("REQUEST GET PARAMETER PARSING ERROR:" + e.toString());
					}
				}
				if (values.length > 1) {
					ht.put(name, values);
				} else {
					ht.put(name, values[0]);
				}
			}
		}
		return ht;
	}

	/***************************************************************************
	 * 현재 Request가 multipart 처리가 된 경우인지 판단한다.
	 * 
	 * @param req
	 * @return
	 */
	public static boolean isMultipart(HttpServletRequest req) {
		String type = req.getContentType();
		if (type == null) {
			return false;
		} else {
			if (type.toLowerCase().startsWith("multipart/form-data")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/***************************************************************************
	 * 지정된 이름이 가지는 Cookie를 가져온다.
	 * 
	 * @param request
	 * @param name
	 * @return Cookie, name 에 해당하는 값이 없을 경우 null
	 */
	public static Cookie getCookie(HttpServletRequest request, String name) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		Cookie cookie;
		for (int i = 0; i < cookies.length; i++) {
			cookie = cookies[i];
			if (cookie.getName().equals(name)) {
				return cookie;
			}
		}
		return null;
	}

	/***************************************************************************
	 * 지정된 이름이 가지는 Cookie 값을 가져온다.
	 * 
	 * @param request
	 * @param name
	 * @return Cookie value, name 에 해당하는 값이 없을 경우 null
	 */
	public static String getCookieValue(HttpServletRequest request, String name) {
		Cookie cookie = getCookie(request, name);
		if (cookie != null) {
			try {
				return URLDecoder.decode(cookie.getValue(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	/***************************************************************************
	 * Set Cookie
	 * 
	 * @param request
	 * @param name
	 * @param value
	 * @param path
	 * @param age
	 * @return
	 */
	public static Cookie setCookie(HttpServletRequest request, String name, String value, String path, int age) {
		try {
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Cookie cookie = new Cookie(name, value);
		cookie.setMaxAge(age);
		cookie.setPath(path);
		return cookie;
	}// end of setCookie()

	/***************************************************************************
	 * delete Cookie
	 * 
	 * @param request
	 * @param name
	 * @param path
	 * @return
	 */
	public static Cookie delCookie(HttpServletRequest request, String name, String path) {
		return setCookie(request, name, " ", path, 0); // 쿠키를 삭제하기 위한 쿠키 설정
	}// end of delCookie()
	
	public static String getURLHtml(String fullUrl){
		try {
			URL url = new URL(fullUrl);
			return StreamUtils.getString(url.openStream());
		} 
		catch(Exception ex){
			ex.printStackTrace();
		}
		return "";
	}

	public static String getURLHtml(String fullUrl, String param) {
		return getURLHtml(fullUrl, param, null);
	}

	

	/***************************************************************************
	 * Get URL Html Content 주소의 컨텐츠를 처리한다.
	 * 
	 * @param fullUrl
	 *            전체 address 문자열을 리턴한다.
	 */
	public static String getURLHtml(String fullUrl, String strParams, Map<String, Object> addParams) {
		InputStream is = null;
		String content = "";
		try {
			boolean isCache = false;
			HttpRequestor req = new HttpRequestor(new URL(fullUrl));
			Map<String, Object> param = new HashMap<String, Object>();

			if (strParams != null) {
				URLParamParser parser = new URLParamParser();
				parser.parser(strParams);
				param.putAll(parser.getParams());
			}
			if (addParams != null) {
				param.putAll(addParams);
			}

			String key = "";
			Iterator<String> it = param.keySet().iterator();
			while (it.hasNext()) {
				key = it.next();
				Object obj = param.get(key);
				String[] values = null;
				if (obj instanceof String) {
					values = new String[] { (String) obj };
				} else if (obj instanceof String[]) {
					values = (String[]) obj;
				}
				if (values == null) {
					continue;
				}
				for (int i = 0; i < values.length; i++) {
					req.addParameter(key, values[i]);
				}
			}
			is = req.sendPost(isCache, "");
			content = StreamUtils.getString(is);
			req.clearParameters();
			req = null;
		} catch (java.net.MalformedURLException e1) {
			e1.printStackTrace();
			return "";
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			return "";
		} catch (IOException e3) {
			e3.printStackTrace();
			return "";
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return content;
	}
	
	public static String getDispatchedHTML(HttpServletRequest request,HttpServletResponse response,String jsp)throws Exception{
		String resultHtml = "";
		if(request !=null && response !=null){
			BufferedRequestWrapper bufferedRequest =new BufferedRequestWrapper(request);
			RequestDispatcher dis = request.getRequestDispatcher(jsp);
			if(XClickStartServlet.getServerInfo().toLowerCase().indexOf("weblogic") ==-1) {
				BufferedResponseWrapper bufferedResponse = new BufferedResponseWrapper(response);
				dis.include(bufferedRequest, bufferedResponse);
				resultHtml = bufferedResponse.toString();
			} else {
				BufferedResponseWrapperImplements bufferedResponse = new BufferedResponseWrapperImplements(response);
				dis.include(bufferedRequest, bufferedResponse);
				resultHtml = bufferedResponse.getContent(); 
			}
		}
		return resultHtml;
	}
	
	public static String getDevice(HttpServletRequest request) {
        String __userAgent = "";
        String __device = "PC";
        try {
        	__userAgent = request.getHeader("user-agent");
 
        } catch (Exception e) {
        }

        if (__userAgent != null) {
            if (__userAgent.indexOf("Android") != -1) {
                if (__userAgent.indexOf("Mobile Safari") != -1) {
                    __device = "android";
                } else {
                    __device = "galaxytab";
                }
            } else if (__userAgent.indexOf("iPhone") != -1) {
                __device = "iphone";
            } else if (__userAgent.indexOf("(iPad") != -1) {
                __device = "ipad";
            }
        }
        return __device;
    }
	
	/**
	 * 
	 * <p>
	 * 
	 * Title : isXSSData
	 *         </p>
	 *         <p>
	 *         Description : XSS 가 가능한 텍스트확인
	 *         </p>
	 * 
	 * @param text
	 * @return 발견된 태그 종류 목록, 없으면 null
	 */
	public static java.util.List<String> isXSSData(String text) {

		Matcher m = null;
		java.util.List<String> xssCheck = null;

		String parameterXssFilter = System.getProperty("xssFilter", "true");
		if ("true".equalsIgnoreCase(parameterXssFilter)) {
			text = mirito.framework.util.FrameworkUtils.XSSNoFilter(text);
		}
     
		
		for (int i = 0; i < filterTags.size(); i++) {

			
			Pattern p = filterTags.get(i);

			m = p.matcher(text);
			
			if (m.find()) {
				
				System.out.println(m.group());
				if (xssCheck == null) {
					xssCheck = new java.util.ArrayList<String>();
				}

				if (i == 0 || i == 1) {
					if (!xssCheck.contains("SCRIPT")) {
						xssCheck.add("SCRIPT");
					}  
				} else if(i==2 || i==3) {
					if (!xssCheck.contains("IFRAME")) {
						xssCheck.add("IFRAME");
					}   
				}else if(i==4) {					
					xssCheck.add("IMG");  					
				}else if(i==5) {					
					xssCheck.add("META");  					
				}
			}

		}

		return xssCheck;
	}

	public static void main(String[] args) throws Exception {
		String text = "\"};};</script></head><head><meta content=\"1; url=http://www.naver.com\" http-equiv=\"refresh\" /></head><script>{{\"";
		isXSSData(text);
	}
}
