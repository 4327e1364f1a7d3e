<%@ page contentType="text/html;charset=UTF-8" import="mirito.xclick.utils.StringUtils" %><%
	// XClickMobileLogoutHandler's answer to the mobile app: the device and push ids of the ended session
%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<dl>
<dt>deviceId</dt><dd><%= StringUtils.toHtml(StringUtils.getString(request.getParameter("deviceId"), "")) %></dd>
<dt>gcmId</dt><dd><%= StringUtils.toHtml(StringUtils.getString(request.getParameter("gcmId"), "")) %></dd>
</dl>
</body>
</html>
