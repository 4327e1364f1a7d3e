// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.broker;

public class AppBrokerFactory {

	private static final AppBroker broker = new AppBroker();

	public static AppBroker getBroker() {
		return broker;
	}
}
