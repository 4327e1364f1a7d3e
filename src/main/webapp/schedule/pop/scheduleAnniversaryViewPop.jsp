<%@ page contentType="text/html;charset=UTF-8" %><%-- ScheduleFacade.viewSchedule of an anniversary: scheduleVO, canEdit, the edit options, the user's schedule settings --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
