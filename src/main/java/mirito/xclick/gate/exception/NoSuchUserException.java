package mirito.xclick.gate.exception;

import mirito.xclick.gate.SessionUser;

/**
 * 사용자 정보가 없는 경우 예외를 발생한다.
 */
public class NoSuchUserException extends IdentityException{
	private static final long serialVersionUID = 2075538940145777753L;
	
	public NoSuchUserException(SessionUser user){
		// Uses user.toString() as the message, so the user argument must not be null.
		super(user.toString());
	}
	
    /**
     * Constructs a <code>NoSuchUserException</code> with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * @param msg the String that contains a detailed message
     */
	public NoSuchUserException(String msg){
		super(msg);
	}
}
