package mirito.xclick.gate.exception;

/**
 * 사용자 인증(Identity) 처리 중 발생하는 예외의 상위 클래스
 */
public class IdentityException extends Exception {
	private static final long serialVersionUID = -3046622418950238177L;

	public IdentityException(String msg) {
		super(msg);
	}

	public IdentityException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
