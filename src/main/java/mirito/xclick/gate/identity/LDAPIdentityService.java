/*
 * Implements IdentityService, so it can be named as the configured login-identity class.
 */
package mirito.xclick.gate.identity;

import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.vo.IdentityVO;

/**
 * @Type LDAPIdentityService.java
 */
public class LDAPIdentityService implements IdentityService {

	@Override
	public SessionUser login(IdentityVO vo) throws IdentityException {
		// 구현 필요
		return null;
	}
}
