// Stand-in: the search engine link module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.search.broker;

public class SearchBrokerFactory {

	private static final SearchBroker broker = new SearchBroker();

	/** (이름은 호출하는 쪽의 철자 그대로) */
	public static SearchBroker getBorkerl() {
		return broker;
	}
}
