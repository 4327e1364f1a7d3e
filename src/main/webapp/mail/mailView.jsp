<%@ page contentType="text/html;charset=UTF-8" %><%-- MailFacade.viewMail: the mail (mailVO, its body mailContent), its sender and recipients, the previous and next mail --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
