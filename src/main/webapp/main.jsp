<%@ page contentType="text/html;charset=UTF-8" import="mirito.xclick.gate.SessionUser,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%
	SessionUser user = HttpUtil.getUserInfo(request);
%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<% if (user != null) { %><p><%= StringUtils.toHtml(user.getUserName()) %> (<%= StringUtils.toHtml(user.getLoginId()) %>), <%= StringUtils.toHtml(user.getDeptName()) %>, <%= StringUtils.toHtml(user.getCompanyName()) %></p>
<% } %><p><a href="<%= request.getContextPath() %>/gate/XClickLogoutHandler">Logout</a></p>
</body>
</html>
