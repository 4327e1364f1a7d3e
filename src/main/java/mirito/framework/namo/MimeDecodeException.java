package mirito.framework.namo;

/**
 * Namo 에디터 MIME 값을 분석할 수 없을 때 던지는 예외
 */
public class MimeDecodeException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg 오류 내용
	 */
	public MimeDecodeException(String msg) {
		super(msg);
	}

	/**
	 * @param msg 오류 내용
	 * @param root 원인 예외
	 */
	public MimeDecodeException(String msg, Exception root) {
		super(msg, root);
	}
}
