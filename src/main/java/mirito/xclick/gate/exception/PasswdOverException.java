/*
 * Checked exception whose four constructors hand message and cause straight to Exception, so
 * callers must catch or declare it.
 */
package mirito.xclick.gate.exception;

/**
 * 비밀 번 호 사용 기한을 초과한 경우 발생한다.
 */
public class PasswdOverException extends Exception {
	private static final long serialVersionUID = 7896793266039627433L;

	/**
	 * Leaves both message and cause null.
	 */
	public PasswdOverException(){
	}
	
	public PasswdOverException(String message){
		super(message);
	}
	
	public PasswdOverException(Throwable cause){
		super(cause);
	}
	
	public PasswdOverException(String message, Throwable cause){
		super(message, cause);
	}
}
