/*
 * Returns a SysBroker obtained from BrokerFactory for the SysBrokerLocal class.
 */
package mirito.xclick.gw.sys.broker;

import mirito.framework.BrokerFactory;

/**
 * 시스템 broker factory 
 *  
 */
public class SysBrokerFactory {
  public static SysBroker getBroker() {
    return (SysBrokerLocal) BrokerFactory.getBroker(SysBrokerLocal.class);
  }
}
