<%@ page contentType="text/html;charset=UTF-8" %><%-- OemMailHistoryFacade.queryMailIpStats: the search period, the counts per IP --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
