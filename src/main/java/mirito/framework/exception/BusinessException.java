/*
 * Checked exception that extends XClickException, so a catch of XClickException also receives it;
 * built from a message, a cause, or both.
 */
package mirito.framework.exception;

public class BusinessException extends XClickException {
	private static final long serialVersionUID = 8504822086938627417L;

	public BusinessException(String msg, Exception root) {
		super(msg, root);
	}
	public BusinessException(String msg) {
		super(msg);
	}
	public BusinessException(Exception root) {
		super(root);
	}

}
