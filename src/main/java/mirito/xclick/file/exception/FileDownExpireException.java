/*
 * Checked exception that carries a message, a causing exception, or both, passing each straight to
 * Exception.
 */
package mirito.xclick.file.exception;

public class FileDownExpireException extends Exception {
	private static final long serialVersionUID = -5043118427279807510L;

	public FileDownExpireException(String msg, Exception e) {
		super(msg, e);
	}

	public FileDownExpireException(String msg) {
		super(msg);
	}

	public FileDownExpireException(Exception e) {
		super(e);
	}

}
