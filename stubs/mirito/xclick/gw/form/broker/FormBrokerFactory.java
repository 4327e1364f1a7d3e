// Stand-in: the user-defined form (form) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.form.broker;

public class FormBrokerFactory {

	private static final FormBroker broker = new FormBroker();

	public static FormBroker getBroker() {
		return broker;
	}
}
