/*
 * A POP3Exception subtype that can be built with or without a detail message.
 */
package mirito.xclick.gw.mail.service.pop3;

public class POP3AuthenticationFailedException extends POP3Exception {
    public POP3AuthenticationFailedException() {}
    public POP3AuthenticationFailedException(String s) {
		super(s);
    }
}
