<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<p><xclick:message msgId="COMMON-000053" /></p>
<p><a href="<%= request.getContextPath() %>/gate/login.jsp">Login</a></p>
</body>
</html>
