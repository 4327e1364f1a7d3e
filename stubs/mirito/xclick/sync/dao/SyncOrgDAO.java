// Stand-in: the sync module of the larger product is not in this commit; only the members called here.
package mirito.xclick.sync.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.sync.vo.SyncVO;

/** 연동 테이블이 없으므로 갱신은 하지 않고 조회는 빈 결과를 돌려준다. */
public class SyncOrgDAO extends BaseDAO {

	public int updateInstId(String userId) throws BusinessException {
		return 0;
	}

	public int updateInstIdByDept(String deptId) throws BusinessException {
		return 0;
	}

	public SQLData deptData(SyncVO syncVO) throws BusinessException {
		return new SQLData();
	}
}
