<%@ page contentType="text/html;charset=UTF-8" import="java.net.URLEncoder,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils,mirito.xclick.utils.URLSecure" %><%
	// the login again of a page whose session ended: as /gate/login.jsp, for XClickLoginMaintenanceHandler,
	// which answers the opener's script (parent.afterLoginMaintenance) or comes back here with its alert
	if ("POST".equals(request.getMethod()) && request.getParameter("passwd") != null
			&& request.getAttribute("javax.servlet.forward.request_uri") == null) {
		String xcs = URLSecure.encrypt("id=" + URLEncoder.encode(StringUtils.getString(request.getParameter("id"), ""), "UTF-8")
				+ "&passwd=" + URLEncoder.encode(request.getParameter("passwd"), "UTF-8"), "xclick6");
		request.getRequestDispatcher("/gate/XClickLoginMaintenanceHandler?_xcsparam=" + URLEncoder.encode(xcs, "UTF-8")).forward(request, response);
		return;
	}
	String script = HttpUtil.getScript(request);
	String id = (String) request.getAttribute("id");
%><!DOCTYPE html>
<html>
<head>
<title>XClick</title>
<% if (script.length() > 0) { %><script><%= script %></script>
<% } %></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/gate/loginMaintenance.jsp">
<input type="hidden" name="login_locale" value="<%= StringUtils.toHtml(StringUtils.getString(request.getParameter("login_locale"), "")) %>">
<p><label>ID <input type="text" name="id" value="<%= StringUtils.toHtml(StringUtils.getString(id, "")) %>"></label></p>
<p><label>Password <input type="password" name="passwd"></label></p>
<p><input type="submit" value="Login"></p>
</form>
</body>
</html>
