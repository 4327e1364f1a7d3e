<%@ page contentType="text/html;charset=UTF-8" %><%-- ErrorFacade.listError: the search period, the errors logged --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
