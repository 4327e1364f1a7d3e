// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.broker;

public class BpmBrokerFactory {

	private static final BpmBroker broker = new BpmBroker();

	public static BpmBroker getBroker() {
		return broker;
	}
}
