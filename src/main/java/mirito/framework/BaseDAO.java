package mirito.framework;

import mirito.framework.listener.XClickClassLoader;

public abstract class BaseDAO {

	public static synchronized Object getInstance(Class<?> daoClass) {
		try {
			Object newobj = XClickClassLoader.getInstance().newDAO(daoClass);
			return newobj;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Could not create DAO: " + daoClass, e);
		}
	}
}
