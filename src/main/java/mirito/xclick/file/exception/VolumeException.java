/*
 * Checked exception whose three constructors pass a message, a cause, or both directly to
 * Exception.
 */
package mirito.xclick.file.exception;

public class VolumeException extends Exception {
	private static final long serialVersionUID = -5043118427279807510L;

	public VolumeException(String msg, Exception e) {
		super(msg, e);
	}

	public VolumeException(String msg) {
		super(msg);
	}

	public VolumeException(Exception e) {
		super(e);
	}

}
