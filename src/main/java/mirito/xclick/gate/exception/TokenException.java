package mirito.xclick.gate.exception;

/**
 * 토큰 체크 시 오류가 있는 경우 발생한다.
 */
public class TokenException extends Exception {
	
}
