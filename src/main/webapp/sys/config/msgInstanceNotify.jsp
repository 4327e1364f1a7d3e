<%@ page contentType="text/plain;charset=UTF-8" import="mirito.framework.config.MessageServiceManager,mirito.framework.io.FormData,mirito.xclick.utils.HttpUtil" %><%
	// MsgInstanceNotifyMgr of another instance calls here after it changed messages: this instance
	// reloads them (action msgReload)
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
	String action = formData.getString("action");
	if ("msgReload".equals(action))
		MessageServiceManager.getInstance().reload();
%><%= action %>
