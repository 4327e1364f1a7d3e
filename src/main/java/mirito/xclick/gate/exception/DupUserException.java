package mirito.xclick.gate.exception;

import mirito.xclick.gate.SessionUser;

/**
 * 중복로그인 경우에 발생하는 예외
 */
public class DupUserException extends IdentityException{
	private static final long serialVersionUID = 2024724948790559711L;
	
	public DupUserException(SessionUser user){
		// The message is user.toString(), so a null user throws NullPointerException here.
		super(user.toString());
	}
	
    /**
     * Constructs a <code>DupUserException</code> with the specified detail message.
     * A detail message is a String that describes this particular exception.
     * @param msg the String that contains a detailed message
     */
	public DupUserException(String msg){
		super(msg);
	}
}
