package mirito.xclick.gw.addr.broker;

import mirito.framework.BrokerFactory;

/**
 * ADDR 테이블 - Broker 관련
 */
public class AddrBrokerFactory {

    /** AddrBroker 의 인스턴스를 생성해서 반환한다. */
    public static AddrBroker getBroker() {
    	// The cast throws ClassCastException unless BrokerFactory returns an AddrBrokerLocal.
    	return (AddrBrokerLocal) BrokerFactory.getBroker(AddrBrokerLocal.class);
    }

}
