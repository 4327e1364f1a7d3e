/*
 * Checked exception that extends Exception directly and sits outside XClickException; each
 * constructor passes a message, a root exception, or both to Exception.
 */
package mirito.framework.exception;

public class MessageException extends Exception {
    private static final long serialVersionUID = -5043118427279807510L;

    public MessageException(String msg, Exception root) {
        super(msg, root);
    }

    public MessageException(String msg) {
        super(msg);
    }

    public MessageException(Exception root) {
        super(root);
    }
}
