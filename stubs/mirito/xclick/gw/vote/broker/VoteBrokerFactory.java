// Stand-in: the vote module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.vote.broker;

public class VoteBrokerFactory {

	private static final VoteBroker broker = new VoteBroker();

	public static VoteBroker getBroker() {
		return broker;
	}
}
