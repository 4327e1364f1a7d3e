// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.com;

public class ComponentObjectModelException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ComponentObjectModelException(String message) {
		super(message);
	}
}
