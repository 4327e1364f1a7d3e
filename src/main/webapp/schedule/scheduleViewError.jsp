<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%-- ScheduleFacade.viewSchedule comes here when the schedule is not found --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<p><xclick:message msgId="SCHEDULE-000301" /></p>
</body>
</html>
