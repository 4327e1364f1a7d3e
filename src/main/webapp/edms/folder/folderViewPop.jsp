<%@ page contentType="text/html;charset=UTF-8" %><%-- EDMSFolderFacade.viewFolder: the folder's rights (authData) and history --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
