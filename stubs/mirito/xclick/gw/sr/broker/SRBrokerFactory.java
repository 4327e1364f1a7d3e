// Stand-in: the shared resource reservation (sr) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.sr.broker;

public class SRBrokerFactory {

	private static final SRBroker broker = new SRBroker();

	public static SRBroker getBroker() {
		return broker;
	}
}
