/*
 * Lifecycle contract: set up from string key-value parameters, later closed.
 */
package mirito.framework.service;

import java.util.Map;

public interface ServiceBroker {
	public void init(Map<String, String> initParams) ;
	
 	public void close();
}
