package mirito.xclick.gate.exception;

/**
 * 비밀번호가 일치하지 않아 인증에 실패한 경우 발생한다.
 */
public class AuthenticationException extends IdentityException {
	private static final long serialVersionUID = 5467023168339862031L;

	public AuthenticationException(String msg) {
		super(msg);
	}
}
