<%@ page contentType="text/html;charset=UTF-8" %><%-- MailFacade.listMailSearchForm / listSearchMail: the search targets and period, the mails found --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
