<%@ page pageEncoding="UTF-8" import="java.util.*,mirito.framework.BaseVO,mirito.framework.io.SvrData,mirito.xclick.utils.HttpUtil,mirito.xclick.utils.json.JSONObject" %><%!
	/** a value as text: a VO (also in a list) by its properties, as JSON */
	static String text(Object value) {
		try {
			if (value instanceof BaseVO)
				return JSONObject.toJSONStringFromObject(value);
			if (value instanceof List) {
				List<String> items = new ArrayList<String>();
				for (Object o : (List<?>) value)
					items.add(text(o));
				return "[" + String.join(",", items) + "]";
			}
			return JSONObject.valueToString(value);
		} catch (Exception e) {
			return String.valueOf(value);
		}
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
%><%-- What the command put in svrData, then the request attributes the code set (one <dt>name</dt><dd>value</dd> each). Included by the pages: <jsp:include page="/common/svrData.jsp" /> --%>
<dl>
<%
	SvrData svrData = HttpUtil.getSvrData(request);
	if (svrData != null) {
		for (Map.Entry<String, Object> e : svrData.getMap().entrySet()) {
%><dt><%= html(e.getKey()) %></dt><dd><%= html(text(e.getValue())) %></dd>
<%
		}
	}
	for (String name : Collections.list(request.getAttributeNames())) {
		if (name.startsWith("#") || name.indexOf('.') >= 0 || "javascript".equals(name))
			continue;
%><dt><%= html(name) %></dt><dd><%= html(text(request.getAttribute(name))) %></dd>
<%
	}
%></dl>
