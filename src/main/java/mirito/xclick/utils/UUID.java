package mirito.xclick.utils;

/**
 * 고유 ID 생성 클래스
 */
public class UUID {

	/**
	 * 생성자
	 */
	private UUID() {
	}

	/**
	 * 구분자(prefix) + 32자리 16진수(대문자) 고유 ID 를 만든다.
	 * 예: generateId("ES") = "ES3F2A...". 길이는 prefix 길이 + 32.
	 * @param prefix ID 종류 구분자 (예 ES, ML, SS)
	 * @return 고유 ID
	 */
	public static String generateId(String prefix) {
		String id = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
		return prefix == null ? id : prefix + id;
	}
}
