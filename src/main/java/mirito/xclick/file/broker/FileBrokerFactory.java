/*
 * Returns the broker that the framework's BrokerFactory supplies for FileBrokerLocal.
 */
package mirito.xclick.file.broker;

import mirito.framework.BrokerFactory;

public class FileBrokerFactory {
	public static FileBroker getBroker() {
		return (FileBrokerLocal) BrokerFactory.getBroker(FileBrokerLocal.class);
	}
}
