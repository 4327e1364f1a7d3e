<%@ page contentType="text/html;charset=UTF-8" %><%-- OemMailHistoryFacade.queryMailIdStats: the search period, the counts per mail ID --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
