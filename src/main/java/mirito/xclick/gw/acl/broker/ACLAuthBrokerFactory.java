/*
 * Hands callers an ACLAuthBroker by asking the framework BrokerFactory for ACLAuthBrokerLocal and
 * casting the result.
 */
package mirito.xclick.gw.acl.broker;

import mirito.framework.BrokerFactory;

public class ACLAuthBrokerFactory {
    public static ACLAuthBroker getBroker()	{
        ACLAuthBroker broker = (ACLAuthBrokerLocal)BrokerFactory.getBroker(ACLAuthBrokerLocal.class); 	// Local Java 용
        return broker;
    }
}
