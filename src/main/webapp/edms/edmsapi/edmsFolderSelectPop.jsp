<%@ page contentType="text/html;charset=UTF-8" %><%-- EDMSAdminFacade.listTreeSrchTarget: the folder tree to choose a folder from (approval's EDMS link) --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
