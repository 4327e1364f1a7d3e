<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%-- EDMSDocFacade.viewDocMain / viewDocForProcess come here when the document is not found --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<p><xclick:message msgId="EDMS-000600" /></p>
</body>
</html>
