/*
 * Creates the IdentityService implementation whose class name is configured at
 * //factory/login-identity/class in the xclick-service settings, instantiating it through
 * XClickClassLoader.
 */
package mirito.xclick.gate.identity;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.ObjectCreateException;
import mirito.framework.listener.XClickClassLoader;
import mirito.xclick.gate.exception.IdentityException;

/**
 * @Type IdentityServiceFactory.java
 */
public class IdentityServiceFactory {
	
	public static IdentityService lookupIdentityService() 
		throws IdentityException {
		
		try {
			
			String className = ConfigServiceManager.getInstance()
					.getValue("xclick-service",
							"//factory/login-identity/class");
			
			// The configured name must be a class that implements IdentityService, or this cast
			// fails at runtime.
			return (IdentityService)XClickClassLoader.getInstance().newObject(className);
		} catch(ObjectCreateException e) {
			// Creation failures reach callers as IdentityException, keeping the cause.
			throw new IdentityException(e.getLocalizedMessage(), e);
		}
	}
}
