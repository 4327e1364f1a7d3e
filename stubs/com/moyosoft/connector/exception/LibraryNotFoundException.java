// Stand-in for the Moyosoft Java Outlook Connector (commercial, Windows-only COM bridge), which no Maven registry serves: only the members called here. Outlook is never available through it.
package com.moyosoft.connector.exception;

public class LibraryNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LibraryNotFoundException(String message) {
		super(message);
	}
}
