package mirito.xclick.gw.mail.service.pop3;

/**
 * This class represents an exception which occurs if the POP3-Host returns a negative response.
 * @see java.lang.Exception
 * 
 */
@SuppressWarnings("serial")
public class POP3NegativeResponseException extends POP3Exception {

    /**
     * Raised when the POP3 host answers with a negative response.
     */
    public POP3NegativeResponseException() {
        super();
    }

    public POP3NegativeResponseException(String msg) {
        super(msg);
    }

}
