/*
 * Models one push-server packet: four header attributes and an ordered map of named properties.
 * toXMLString turns it into the packet's XML form, and GSAPacketUtils.toPacket parses that form
 * back.
 */
package mirito.xclick.gsa.util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 푸시(WebSocket) 서버와 주고받는 XML 패킷.
 * &lt;packet syncId="" eventType="" refId="" clientId=""&gt;&lt;property name=""&gt;값&lt;/property&gt;...&lt;/packet&gt;
 */
public class BasePacket {

	private String syncId = "";
	private String eventType = "";
	private String refId = "";
	private String clientId = "";
	/**
	 * Insertion order is kept, so properties serialize in the order they were set. Setting an
	 * existing name replaces its value but keeps its first position.
	 */
	private Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public BasePacket(String syncId, String eventType, String refId) {
		this.syncId = syncId;
		this.eventType = eventType;
		this.refId = refId;
	}

	public String getSyncId() {
		return syncId;
	}

	public String getEventType() {
		return eventType;
	}

	public String getRefId() {
		return refId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public String toXMLString() {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("packet");
		// nvl turns a null header, which the constructor or setClientId may pass in, into an empty
		// attribute.
		root.addAttribute("syncId", nvl(syncId));
		root.addAttribute("eventType", nvl(eventType));
		root.addAttribute("refId", nvl(refId));
		root.addAttribute("clientId", nvl(clientId));
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			// Values go in as CDATA and are written via toString, and a null value becomes empty
			// text.
			root.addElement("property").addAttribute("name", e.getKey()).addCDATA(e.getValue() == null ? "" : e.getValue().toString());
		}
		// Serializes the root element alone, without an XML declaration.
		return root.asXML();
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}
}
