// Stand-in: the community (cop) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.cop.broker;

public class CopBrokerFactory {

	private static final CopBroker broker = new CopBroker();

	public static CopBroker getBroker() {
		return broker;
	}
}
