// Stand-in: the bulletin board (bbs) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.bbs.broker;

public class BBSBrokerFactory {

	private static final BBSBroker broker = new BBSBroker();

	public static BBSBroker getBroker() {
		return broker;
	}
}
