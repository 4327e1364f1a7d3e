/*
 * An IOException subtype, with an optional message, which POP3AuthenticationFailedException
 * extends.
 */
package mirito.xclick.gw.mail.service.pop3;

import java.io.IOException;

public class POP3Exception extends IOException {
    public POP3Exception() {}
    public POP3Exception(String s) {
		super(s);
    }
}
