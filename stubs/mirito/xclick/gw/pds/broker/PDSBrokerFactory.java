// Stand-in: the file archive (pds) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.pds.broker;

public class PDSBrokerFactory {

	private static final PDSBroker broker = new PDSBroker();

	public static PDSBroker getBroker() {
		return broker;
	}
}
