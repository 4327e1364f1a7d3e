<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// MobileSecureSendMailWorker posts a user's request to use a mobile device here (in _xcsparam);
	// what this page answers is the body of the mail to the administrators
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
%><h3><%= StringUtils.toHtml(formData.getString("mailTitle")) %></h3>
<table>
<tr><th><xclick:message msgId="SYS-010040" /></th><td><%= StringUtils.toHtml(formData.getString("username")) %> <%= StringUtils.toHtml(formData.getString("positionname")) %> / <%= StringUtils.toHtml(formData.getString("deptname")) %></td></tr>
<tr><th><xclick:message msgId="SYS-010041" /></th><td><%= StringUtils.toHtml(formData.getString("device")) %></td></tr>
<tr><th><xclick:message msgId="SYS-010042" /></th><td><%= StringUtils.toHtml(formData.getString("devicename")) %></td></tr>
<tr><th><xclick:message msgId="SYS-010043" /></th><td><%= StringUtils.toHtml(formData.getString("deviceid")) %></td></tr>
<tr><th><xclick:message msgId="SYS-010044" /></th><td><%= StringUtils.toHtml(formData.getString("reqDate")) %></td></tr>
</table>
