<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// VolumeSendMailWorker posts the volume that ran out of room here (in _xcsparam); what this page
	// answers is the body of the mail to the administrators
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
%><h3><xclick:message msgId="SYS-000100" addMsg='<%= formData.getString("volumeGrpId") %>' /></h3>
<table>
<tr><th><xclick:message msgId="SYS-000300" /></th><td><%= StringUtils.toHtml(formData.getString("volumeGrpId")) %></td></tr>
<tr><th><xclick:message msgId="SYS-000301" /></th><td><%= StringUtils.toHtml(formData.getString("volumeType")) %></td></tr>
<tr><th><xclick:message msgId="SYS-000302" /></th><td><%= StringUtils.toHtml(formData.getString("freeSize")) %></td></tr>
<tr><th><xclick:message msgId="SYS-000303" /></th><td><%= StringUtils.toHtml(formData.getString("checkSize")) %></td></tr>
<tr><th><xclick:message msgId="SYS-000304" /></th><td><%= StringUtils.toHtml(formData.getString("volumePath")) %></td></tr>
</table>
