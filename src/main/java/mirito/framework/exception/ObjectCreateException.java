/*
 * Checked exception that extends Exception directly, not XClickException; each constructor
 * forwards a message, a root exception, or both unchanged to Exception.
 */
package mirito.framework.exception;

public class ObjectCreateException extends Exception {
    private static final long serialVersionUID = 8504822086938627417L;

    public ObjectCreateException(String msg, Exception root) {
        super(msg, root);
    }

    public ObjectCreateException(String msg) {
        super(msg);
    }

    public ObjectCreateException(Exception root) {
        super(root);
    }
}
