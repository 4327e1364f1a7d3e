<%@ page contentType="text/html;charset=UTF-8" %><%-- the organisation picker's pane of chosen items (parameter spj of CommonFacade.treeOrg / treeSubOrg / listUser ...) --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
