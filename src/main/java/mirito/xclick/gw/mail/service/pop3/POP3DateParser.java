/*
 * Turns a raw Date header value into a java.util.Date by setting it on one reusable empty
 * MimeMessage and reading getSentDate. parse is synchronized because every call shares that one
 * message.
 */
package mirito.xclick.gw.mail.service.pop3;

import java.util.Date;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

public class POP3DateParser {
    private final MimeMessage message;

    public POP3DateParser() {
        Session session = Session.getInstance(System.getProperties(), null);
        message = new MimeMessage(session);
    }

    public synchronized Date parse(String rawHeader) throws MessagingException {
        message.setHeader("Date", rawHeader);
        return message.getSentDate();
    }
}
