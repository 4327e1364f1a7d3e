<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// ScheduleSendMailManager.getMailContentHtml posts the fields of a schedule notice (or alarm) here,
	// once per locale; what this page answers is the mail's body
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
%><h3><%= StringUtils.toHtml(formData.getString("mailTitle")) %></h3>
<table>
<tr><th><xclick:message msgId="COMMON-000108" /></th><td><%= StringUtils.toHtml(formData.getString("title")) %></td></tr>
<tr><th><xclick:message msgId="SCHEDULE-000300" /></th><td><%= StringUtils.toHtml(formData.getString("schedulePeriod")) %></td></tr>
<tr><th><xclick:message msgId="SCHEDULE-000034" /></th><td><%= StringUtils.toHtml(formData.getString("location")) %></td></tr>
<tr><th><xclick:message msgId="SCHEDULE-000159" /></th><td><%= StringUtils.toHtml(formData.getString("username")) %></td></tr>
<tr><th><%= StringUtils.toHtml(formData.getString("ownertypename")) %></th><td><%= StringUtils.toHtml(formData.getString("ownername")) %></td></tr>
<tr><td colspan="2"><%= formData.getString("sharelist") %></td></tr>
<tr><th><xclick:message msgId="COMMON-000183" /></th><td><%= StringUtils.toHtml(formData.getString("content")) %></td></tr>
</table>
