<%@ page contentType="text/html;charset=UTF-8" %><%-- CodeFacade.listGrpCd: the code groups --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
