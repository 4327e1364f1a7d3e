package mirito.xclick.edms.ifapi;

import java.net.MalformedURLException;

/**
 * EDMS 문서 호출 클라이언트 팩토리
 */
public class EdmsClientFactory {
	/**
	 * 문서 클라이언트 반환
	 * @param serviceUrl EDMS 서비스 IA URL
	 * @return 클라이언트, URL이 잘못된 경우 null
	 */
	public static EdmsClient getEdmsClient(String serviceUrl) throws Exception {
		// A malformed URL gives null after a printed trace; callers must check for null.
		try {
			return new EdmsClient(serviceUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		return null;
	}
}
