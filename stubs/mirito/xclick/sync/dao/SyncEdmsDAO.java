// Stand-in: the sync module of the larger product is not in this commit; only the members called here.
package mirito.xclick.sync.dao;

import java.util.Map;
import mirito.framework.BaseDAO;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;

/** 연동 테이블이 없으므로 조회는 빈 결과를 돌려준다. */
public class SyncEdmsDAO extends BaseDAO {

	public SQLData userCapDataAll() throws BusinessException {
		return new SQLData();
	}

	public SQLData selectEndpoint(long taskId) throws BusinessException {
		return new SQLData();
	}

	public SQLData queryMoveDoc(Map<String, Object> param) throws BusinessException {
		return new SQLData();
	}
}
