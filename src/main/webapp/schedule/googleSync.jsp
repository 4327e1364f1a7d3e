<%@ page contentType="text/html;charset=UTF-8" import="mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// Google sends the user back here (xclick-system //schedule/google-calendar/redirectURL) with the
	// authorisation code: the form runs ScheduleFacade.syncGoogle with it and comes back here with
	// its result (svrData result, syncData)
	String code = StringUtils.getString(request.getParameter("code"), request.getParameter("googleAuthCode"));
%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/XClickController">
<%-- syncGoogle writes only in a transaction: this transaction_yn comes before the bean's (N), and the controller reads the first --%>
<input type="hidden" name="transaction_yn" value="Y">
<xclick:bean facade="ScheduleFacade" command="syncGoogle" nextpage="/schedule/googleSync.jsp" isMakeSearchVal="false" />
<input type="hidden" name="googleAuthCode" value="<%= StringUtils.toHtml(StringUtils.getString(code, "")) %>">
<p><select name="syncMethod"><option value="IMPORT">IMPORT</option><option value="EXPORT">EXPORT</option></select>
 <input type="text" name="startDate" value="<%= StringUtils.toHtml(StringUtils.getString(request.getParameter("startDate"), "")) %>">
 ~ <input type="text" name="endDate" value="<%= StringUtils.toHtml(StringUtils.getString(request.getParameter("endDate"), "")) %>">
 <select name="showListYn"><option value="Y">Y</option><option value="N">N</option></select>
 <input type="submit" value="Sync"></p>
</form>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
