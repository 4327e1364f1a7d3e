/*
 * Parses a packet XML string back into a BasePacket, reading the header attributes and every
 * property child in document order.
 */
package mirito.xclick.gsa.util;

import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 받은 XML 문자열을 BasePacket 으로 바꾼다.
 */
public class GSAPacketUtils {

	public static BasePacket toPacket(String xml) {
		try {
			Document doc = DocumentHelper.parseText(xml);
			Element root = doc.getRootElement();
			// A missing header attribute becomes "".
			BasePacket packet = new BasePacket(root.attributeValue("syncId", ""), root.attributeValue("eventType", ""),
					root.attributeValue("refId", ""));
			packet.setClientId(root.attributeValue("clientId", ""));
			for (Iterator<Element> it = root.elementIterator("property"); it.hasNext();) {
				Element prop = it.next();
				// getText returns the CDATA content. A property with no name attribute is stored
				// under a null key.
				packet.setProperty(prop.attributeValue("name"), prop.getText());
			}
			return packet;
		} catch (DocumentException e) {
			// The checked parse error is rethrown as an unchecked exception that includes the raw
			// input.
			throw new IllegalArgumentException("invalid packet: " + xml, e);
		}
	}
}
