// Stand-in: the shared resource reservation (sr) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.sr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.exception.BusinessException;

/** 자원예약 잠금: 모듈의 테이블이 없으므로 지울 잠금이 없다. */
public class SRShareReqLockDAO extends BaseDAO {

	public int deleteAll() throws BusinessException {
		return 0;
	}
}
