<%@ page contentType="text/html;charset=UTF-8" %><%-- OemMailHistoryFacade.queryMailHisList: the search period, the OEM mail engine's history --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
