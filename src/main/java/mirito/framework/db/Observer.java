/*
 * Defines a single-method callback that receives status text.
 */
package mirito.framework.db;

public interface Observer {
	
	/**
	 * Receives one status message; returns nothing.
	 */
	public void update(String statusMessage);

}
