/*
 * Builds DAO objects through the XClickClassLoader singleton and turns any creation failure into
 * an IllegalStateException.
 */
package mirito.framework;

import mirito.framework.listener.XClickClassLoader;

public abstract class BaseDAO {

	/**
	 * Static synchronized, so concurrent callers create DAOs one at a time.
	 */
	public static synchronized Object getInstance(Class<?> daoClass) {
		try {
			return XClickClassLoader.getInstance().newDAO(daoClass);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Could not create DAO: " + daoClass, e);
		}
	}
}
