<%@ page contentType="text/plain;charset=UTF-8" import="mirito.framework.config.ConfigServiceManager,mirito.framework.io.FormData,mirito.xclick.gw.sys.service.CodeService,mirito.xclick.gw.sys.service.SrchPeriodService,mirito.xclick.gw.sys.service.SrchTargetService,mirito.xclick.utils.HttpUtil" %><%
	// InstanceNotifyMgr of another instance posts here after it changed codes, search periods or
	// targets, or a config or SQL file: this instance drops its copy (action, xmlfilename, updir)
	FormData formData = HttpUtil.getFormData(request);
	if (formData == null)
		formData = new FormData();
	String action = formData.getString("action");
	try {
		if ("reloadCode".equals(action)) {
			CodeService.clearCodeMap();
		} else if ("reloadSrchperiod".equals(action)) {
			SrchPeriodService.setSrchPeriodMapClear();
		} else if ("reloadSrchtarget".equals(action)) {
			SrchTargetService.clearSrchTgtMap();
		} else if ("configReload".equals(action) || "sqlReload".equals(action)) {
			ConfigServiceManager.getInstance().reload(formData.getString("xmlfilename"), formData.getString("updir"));
		}
	} catch (Exception e) {
		throw new ServletException(e);
	}
%><%= action %>
