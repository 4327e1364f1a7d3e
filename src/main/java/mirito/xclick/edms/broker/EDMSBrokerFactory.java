/*
 * Returns the broker that BrokerFactory holds for EDMSBrokerLocal.
 */
package mirito.xclick.edms.broker;

import mirito.framework.BrokerFactory;

public class EDMSBrokerFactory {
	public static EDMSBroker getBroker(){
		return (EDMSBrokerLocal)BrokerFactory.getBroker(EDMSBrokerLocal.class);
	}
}
