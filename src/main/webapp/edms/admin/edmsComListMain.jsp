<%@ page contentType="text/html;charset=UTF-8" %><%-- EDMSAdminFacade.listComListSrchTarget: the search targets and period of the company documents' list --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
