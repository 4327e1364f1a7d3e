<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// GateFacade.listLoginHistory: the search form runs it again, the list is its svrData
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
%><!DOCTYPE html>
<html>
<head><title>XClick</title></head>
<body>
<form method="post" action="<%= request.getContextPath() %>/XClickController">
<xclick:bean facade="GateFacade" command="listLoginHistory" nextpage="/gate/loginHistory.jsp" isMakeSearchVal="false" />
<p><input type="text" name="srchStartDate" value="<%= StringUtils.toHtml(formData.getString("srchStartDate")) %>">
 ~ <input type="text" name="srchEndDate" value="<%= StringUtils.toHtml(formData.getString("srchEndDate")) %>">
 <input type="text" name="srchTarget" value="<%= StringUtils.toHtml(formData.getString("srchTarget")) %>">
 <input type="text" name="srchKeyword" value="<%= StringUtils.toHtml(formData.getString("srchKeyword")) %>">
 <input type="submit" value="Search"></p>
</form>
<jsp:include page="/common/svrData.jsp" />
</body>
</html>
