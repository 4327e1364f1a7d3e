/*
 * Obtains DAOs, typed as BaseDAO, from the XClickClassLoader singleton, and logs then rethrows
 * creation failures.
 */
package mirito.framework;

import mirito.framework.exception.ObjectCreateException;
import mirito.framework.listener.XClickClassLoader;

import org.apache.log4j.Logger;

public class DAOFactory {
	
	private static final Logger log = Logger.getLogger(DAOFactory.class.getName());
	
	public static BaseDAO getDAO(Class<?> clazz) {
		try {
			return XClickClassLoader.getInstance().newDAO(clazz);
		} catch (ObjectCreateException e) {
			log.error(e.getLocalizedMessage(), e);
			// Failure never yields null here, and the original cause stays attached to the thrown
			// exception.
			throw new IllegalStateException("Could not create DAO: " + clazz, e);
		} 
	}
}
