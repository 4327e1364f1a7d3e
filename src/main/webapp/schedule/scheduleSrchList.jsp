<%@ page contentType="text/html;charset=UTF-8" %><%-- ScheduleFacade.listSearchCondition / listSearchSchedule: the search targets, types, kinds and period, the schedules found --%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
