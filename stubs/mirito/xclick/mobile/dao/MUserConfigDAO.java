// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;

/** 모바일 사용자 설정: 테이블이 없으므로 빈 결과. */
public class MUserConfigDAO extends BaseDAO {

	public SQLData select(String userId, String device) throws BusinessException {
		return new SQLData();
	}
}
