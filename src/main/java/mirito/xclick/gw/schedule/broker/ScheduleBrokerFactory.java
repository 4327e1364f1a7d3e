/*
 * Hands out the broker that BrokerFactory yields for ScheduleBrokerLocal.class, cast to that
 * class.
 */
package mirito.xclick.gw.schedule.broker;

import mirito.framework.BrokerFactory;

public class ScheduleBrokerFactory {

    public static ScheduleBroker getBroker() {
        return (ScheduleBrokerLocal) BrokerFactory.getBroker(ScheduleBrokerLocal.class);
    }

}
