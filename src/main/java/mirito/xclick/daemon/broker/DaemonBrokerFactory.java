/*
 * Supplies the DaemonBrokerLocal instance from BrokerFactory as the DaemonBroker.
 */
package mirito.xclick.daemon.broker;

import mirito.framework.BrokerFactory;

public class DaemonBrokerFactory {
	public static DaemonBroker getBroker() {
		return (DaemonBrokerLocal) BrokerFactory.getBroker(DaemonBrokerLocal.class);
	}
}
