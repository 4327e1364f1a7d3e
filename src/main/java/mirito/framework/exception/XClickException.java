/*
 * Checked base type that BusinessException extends; each constructor forwards a message, a root
 * exception, or both to Exception.
 */
package mirito.framework.exception;

public class XClickException extends Exception {
    private static final long serialVersionUID = 8504822086938627417L;

    public XClickException(String msg, Exception root) {
        super(msg, root);
    }

    public XClickException(String msg) {
        super(msg);
    }

    public XClickException(Exception root) {
        super(root);
    }
}
