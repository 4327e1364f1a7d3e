<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// the download controllers come here when the file's download period (a large mail attachment's) has ended
%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<p><xclick:message msgId="MAIL-000271" /></p>
</body>
</html>
