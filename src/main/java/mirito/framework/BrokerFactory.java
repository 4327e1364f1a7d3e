/*
 * Obtains broker objects from the XClickClassLoader singleton and logs any creation failure.
 */
package mirito.framework;

import mirito.framework.exception.ObjectCreateException;
import mirito.framework.listener.XClickClassLoader;

import org.apache.log4j.Logger;

public class BrokerFactory {
	
	private static final Logger log = Logger.getLogger(BrokerFactory.class.getName());
	
	public static Object getBroker(Class<?> clazz) {
		
		try {
			return XClickClassLoader.getInstance().newBroker(clazz);
			
		} catch (ObjectCreateException e) {
			log.error(e.getLocalizedMessage(), e);
			// A failure is logged and reported as null, so callers must check the result.
			return null;
		} 
	}
}
