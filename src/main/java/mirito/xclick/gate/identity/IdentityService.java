package mirito.xclick.gate.identity;

import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.exception.NoSuchUserException;
import mirito.xclick.gate.vo.IdentityVO;

/**
 * @Type IdentityService.java
 */
public interface IdentityService {

	/**
	 * login user
	 * 
	 * @param identityVO
	 * @return SessionUser
	 * @throws IdentityException
	 * @throws NoSuchUserException
	 * @throws AuthenticationException
	 */
	public SessionUser login(IdentityVO identityVO) throws IdentityException, NoSuchUserException, AuthenticationException;

}
