<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// ScheduleTodoAlarmWorker posts a due to-do here; what this page answers is the alarm mail's body
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
%><h3><%= StringUtils.toHtml(formData.getString("title")) %></h3>
<table>
<tr><th><xclick:message msgId="SCHEDULE-000009" /></th><td><%= StringUtils.toHtml(formData.getString("content")) %></td></tr>
<tr><th><xclick:message msgId="SCHEDULE-000010" /></th><td><%= StringUtils.toHtml(formData.getString("imptYn")) %></td></tr>
<tr><th><xclick:message msgId="SCHEDULE-000011" /></th><td><%= StringUtils.toHtml(formData.getString("endYn")) %></td></tr>
<tr><th><xclick:message msgId="SCHEDULE-000022" /></th><td><%= StringUtils.toHtml(formData.getString("alarmDate")) %></td></tr>
</table>
