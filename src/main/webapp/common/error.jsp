<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.exception.ScriptException,mirito.xclick.utils.StringUtils" %><%
	// the controllers forward here with the command's exception (request attribute "exception");
	// a ScriptException carries the script the command wants run (an alert)
	Object error = request.getAttribute("exception");
%><!DOCTYPE html>
<html>
<head>
<title>XClick</title>
<% if (error instanceof ScriptException) { %><script><%= ((ScriptException) error).getMessage() %></script>
<% } %></head>
<body>
<% if (error != null) { %><p><%= StringUtils.toHtml(error.toString()) %></p>
<% } %></body>
</html>
