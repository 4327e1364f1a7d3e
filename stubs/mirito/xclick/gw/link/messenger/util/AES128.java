// Stand-in: the messenger link module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.messenger.util;

import java.security.GeneralSecurityException;

/** 메신저가 보내는 암호문의 복호화: 메신저와 나눈 키가 이 커밋에 없으므로 복호화하지 않는다. */
public class AES128 {

	public static String decrypt(String encrypted) throws GeneralSecurityException {
		throw new GeneralSecurityException("messenger AES128 key is not available: the messenger link module is not in this commit");
	}
}
