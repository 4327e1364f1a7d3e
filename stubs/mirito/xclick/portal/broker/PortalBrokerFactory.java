// Stand-in: the portal (workplace) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.portal.broker;

public class PortalBrokerFactory {

	private static final PortalBroker broker = new PortalBroker();

	public static PortalBroker getBroker() {
		return broker;
	}
}
