<%@ page contentType="text/html;charset=UTF-8" import="mirito.xclick.utils.HttpUtil" %><%
	// XClickMobileLoginHandler's answer to the mobile app: the alert it leaves (for the app's page)
	// and what it set for the app (device checks, the token)
	String script = HttpUtil.getScript(request);
%><!DOCTYPE html>
<html>
<head>
<title>XClick</title>
<% if (script.length() > 0) { %><script><%= script %></script>
<% } %></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
