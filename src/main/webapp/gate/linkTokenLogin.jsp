<%@ page contentType="text/html;charset=UTF-8" import="mirito.xclick.utils.HttpUtil" %><%
	// LinkTokenLoginHandler comes back here with the alert of a failed link login
	String script = HttpUtil.getScript(request);
%><!DOCTYPE html>
<html>
<head>
<title>XClick</title>
<% if (script.length() > 0) { %><script><%= script %></script>
<% } %></head>
<body>
<p><a href="<%= request.getContextPath() %>/gate/login.jsp">Login</a></p>
</body>
</html>
