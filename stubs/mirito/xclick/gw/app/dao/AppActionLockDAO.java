// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.dao;

import mirito.framework.BaseDAO;
import mirito.framework.exception.BusinessException;

/** 결재 작업 잠금: 모듈의 테이블이 없으므로 지울 잠금이 없다. */
public class AppActionLockDAO extends BaseDAO {

	public int deleteAll() throws BusinessException {
		return 0;
	}
}
