<%@ page contentType="text/html;charset=UTF-8" %><%-- EDMSDocFacade.listSearchCondition / listSearchFile: the search targets and period, the documents found --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
