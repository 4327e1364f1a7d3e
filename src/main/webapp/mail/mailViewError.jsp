<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%-- MailFacade.viewMail comes here when the mail is not one of the user's --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<p><xclick:message msgId="MAIL-001006" /></p>
</body>
</html>
