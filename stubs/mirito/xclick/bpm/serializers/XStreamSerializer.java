// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.serializers;

import java.io.InputStream;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XmlFriendlyNameCoder;

/** XFileAgent.addObject2Xml 이 XStream 으로 쓴 XML 을 같은 이름 규칙으로 읽는다. */
public class XStreamSerializer {

	public Object deserialize(InputStream in, Object root) {
		NameCoder replacer = new XmlFriendlyNameCoder("__", "_");
		XStream xstream = new XStream(new DomDriver("UTF-8", replacer));
		return root == null ? xstream.fromXML(in) : xstream.fromXML(in, root);
	}
}
