/*
 * Checked exception that extends Exception directly and carries a message, a root cause, or both;
 * it is a separate type from javax.script.ScriptException.
 */
package mirito.framework.exception;

public class ScriptException extends Exception {
    private static final long serialVersionUID = -5043118427279807510L;

    public ScriptException(String msg, Exception root) {
        super(msg, root);
    }

    public ScriptException(String msg) {
        super(msg);
    }

    public ScriptException(Exception root) {
        super(root);
    }
}
