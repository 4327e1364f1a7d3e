<%@ page contentType="text/html;charset=UTF-8" import="mirito.framework.config.ConstantsManager,mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.StringUtils" %><%@ taglib prefix="xclick" uri="/WEB-INF/tld/xclick.tld" %><%
	// EDMSFavoriteAlarmWorker posts a document of a favourite folder here (in _xcsparam), once per
	// locale; what this page answers is the body of the alert mail to the folder's subscribers
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
	String docUrl = ConstantsManager.getProtocol() + "://" + ConstantsManager.getDomain() + ":" + ConstantsManager.getPort() + ConstantsManager.getContextPath()
			+ "/XClickController?facade=EDMSDocFacade&command=viewDocMain&nextpage=/edms/edmsView.jsp&docId=" + java.net.URLEncoder.encode(formData.getString("docId"), "UTF-8")
			+ "&docLinkId=" + java.net.URLEncoder.encode(formData.getString("docLinkId"), "UTF-8");
%><h3><%= StringUtils.toHtml(formData.getString("title")) %></h3>
<table>
<tr><th><xclick:message msgId="COMMON-000108" /></th><td><%= StringUtils.toHtml(formData.getString("title")) %></td></tr>
<tr><th><xclick:message msgId="SYS-000127" /></th><td><%= StringUtils.toHtml(formData.getString("description")) %></td></tr>
<tr><th><xclick:message msgId="EDMS-000601" /></th><td><%= StringUtils.toHtml(formData.getString("username")) %> <%= StringUtils.toHtml(formData.getString("reptitlename")) %> / <%= StringUtils.toHtml(formData.getString("deptname")) %></td></tr>
<tr><th><xclick:message msgId="EDMS-000602" /></th><td><%= StringUtils.toHtml(formData.getString("notifydate")) %></td></tr>
</table>
<p><a href="<%= StringUtils.toHtml(docUrl) %>"><xclick:message msgId="EDMS-000603" /></a></p>
