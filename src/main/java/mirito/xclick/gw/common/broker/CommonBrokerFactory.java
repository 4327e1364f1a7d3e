/*
 * Obtains a CommonBroker by asking the framework BrokerFactory for the CommonBrokerLocal class.
 */
package mirito.xclick.gw.common.broker;

import mirito.framework.BrokerFactory;

public class CommonBrokerFactory {

	  public static CommonBroker getBroker() { return (CommonBrokerLocal)BrokerFactory.getBroker(CommonBrokerLocal.class);
	   }

}
