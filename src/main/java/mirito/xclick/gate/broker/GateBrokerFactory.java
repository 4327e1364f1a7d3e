package mirito.xclick.gate.broker;

import mirito.framework.BrokerFactory;

/**
 * @info GateBroker Factory
 */
public class GateBrokerFactory {

	/**
	 * Broker 객체를 반환한다.
	 *
	 * @return Broker
	 */
	public static GateBroker getBroker() {
		return (GateBrokerLocal) BrokerFactory.getBroker(GateBrokerLocal.class);
	}
}
