/*
 * Finds the user record for the id in the given IdentityVO through IdentityDAO and returns the
 * first row as the session user. An empty result raises NoSuchUserException; more than one row
 * raises DupUserException, but only when no company id was supplied. The stored login fail count
 * and password expiry date are written back onto the caller's IdentityVO, so callers read them
 * from that object after login returns. Framework BusinessExceptions are logged and rethrown as
 * IdentityException.
 */
package mirito.xclick.gate.identity;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.dao.IdentityDAO;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.DupUserException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.exception.NoSuchUserException;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.utils.StringUtils;

import org.apache.log4j.Logger;

/**
 * @Type DBIdentityService.java
 */
public class DBIdentityService implements IdentityService {

	private static final Logger log = Logger.getLogger(DBIdentityService.class.getName());

	@Override
	public SessionUser login(IdentityVO identityVO) throws IdentityException, NoSuchUserException, AuthenticationException {
		try {
			IdentityDAO identityDAO = (IdentityDAO) DAOFactory.getDAO(IdentityDAO.class);
			SQLData sqldata = identityDAO.findUser(identityVO);
			int loginFailCnt = sqldata.getInt(0, "loginfailcnt", 0);
			String passwdExpiredDate = sqldata.getDateStr(0, "passwdexpiredate", "yyyyMMdd");

			// An empty result means the id is unknown; when a company id is given, several
			// matching rows are allowed and the first one is used.
			if (sqldata.size() == 0) {
				throw new NoSuchUserException(identityVO.getId() + " user is not found!");
			} else if (StringUtils.isEmpty(identityVO.getCompanyId()) && sqldata.getRowCount() > 1) {
				throw new DupUserException(identityVO.getId() + " user is dup ");
			}

			// The first row is taken as the user, so with a company id and several rows the DAO's
			// row order decides who logs in.
			XClickUser user = (XClickUser) sqldata.getVOList().get(0);

			identityVO.setLoginFailCnt(loginFailCnt);
			identityVO.setPasswdExpireDate(passwdExpiredDate);

			return user;
		} catch (BusinessException e) {
			log.error(e.getLocalizedMessage(), e);
			// Callers see only IdentityException, with the original exception kept as its cause.
			throw new IdentityException(e.getLocalizedMessage(), e);
		}
	}

}
