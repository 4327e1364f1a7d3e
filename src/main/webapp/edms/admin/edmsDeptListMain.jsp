<%@ page contentType="text/html;charset=UTF-8" %><%-- EDMSAdminFacade.listDeptListSrchTarget: the search targets and period of the department documents' list --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
