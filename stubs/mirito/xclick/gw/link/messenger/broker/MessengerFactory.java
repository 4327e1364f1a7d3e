// Stand-in: the messenger link module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.messenger.broker;

public class MessengerFactory {

	private static final Messenger messenger = new Messenger();

	public static Messenger getMessenger() {
		return messenger;
	}
}
