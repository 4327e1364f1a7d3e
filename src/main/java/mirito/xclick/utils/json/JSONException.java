package mirito.xclick.utils.json;

/**
 * JSON 처리 중 오류가 나면 던지는 예외.
 */
public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message 오류 내용
	 */
	public JSONException(String message) {
		super(message);
	}

	/**
	 * @param cause 원인 예외
	 */
	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
