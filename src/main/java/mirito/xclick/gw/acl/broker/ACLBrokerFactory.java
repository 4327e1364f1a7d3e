package mirito.xclick.gw.acl.broker;

import mirito.framework.BrokerFactory;

/**
 * @desc ACL 서비스에 대한 Broker를 생성한다.
 */
public class ACLBrokerFactory {
    
	/**
	 * Always returns the ACLBrokerLocal implementation. The cast throws ClassCastException if
	 * BrokerFactory returns another type.
	 */
	public static ACLBroker getBroker() {
        return (ACLBrokerLocal) BrokerFactory.getBroker( ACLBrokerLocal.class);
	}
}
