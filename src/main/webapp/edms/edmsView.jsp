<%@ page contentType="text/html;charset=UTF-8" %><%-- EDMSDocFacade.viewDocMain: the document (docVO), its folder and the user's rights on it --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
