<%@ page contentType="text/html;charset=UTF-8" import="java.net.URLEncoder,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils,mirito.xclick.utils.URLSecure" %><%
	// XClickLoginHandler reads id and passwd from _xcsparam (URLSecure, key "xclick6") and wants a
	// referer: the form posts here, and the page hands the post on to the handler with that parameter.
	// The handler comes back here (a forward) with the alert it leaves, or goes on to the main page.
	if ("POST".equals(request.getMethod()) && request.getParameter("passwd") != null
			&& request.getAttribute("javax.servlet.forward.request_uri") == null) {
		String xcs = URLSecure.encrypt("id=" + URLEncoder.encode(StringUtils.getString(request.getParameter("id"), ""), "UTF-8")
				+ "&passwd=" + URLEncoder.encode(request.getParameter("passwd"), "UTF-8"), "xclick6");
		request.getRequestDispatcher("/gate/XClickLoginHandler?_xcsparam=" + URLEncoder.encode(xcs, "UTF-8")).forward(request, response);
		return;
	}
	String script = HttpUtil.getScript(request);
	String id = (String) request.getAttribute("id");
	String locale = request.getParameter("login_locale");
%><!DOCTYPE html>
<html>
<head>
<title>XClick</title>
<% if (script.length() > 0) { %><script><%= script %></script>
<% } %></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/gate/login.jsp">
<p><label>ID <input type="text" name="id" value="<%= StringUtils.toHtml(StringUtils.getString(id, "")) %>"></label></p>
<p><label>Password <input type="password" name="passwd"></label></p>
<p><label>Language <select name="login_locale">
<option value="ko"<%= "en".equals(locale) ? "" : " selected" %>>한국어</option>
<option value="en"<%= "en".equals(locale) ? " selected" : "" %>>English</option>
</select></label></p>
<p><input type="submit" value="Login"></p>
</form>
</body>
</html>
