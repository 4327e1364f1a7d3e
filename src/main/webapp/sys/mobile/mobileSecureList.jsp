<%@ page contentType="text/html;charset=UTF-8" %><%-- MobileSecureFacade.queryMobileSecure: the search period, the mobile device requests --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
