// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;

/** 협업 토픽 사용자 설정: 테이블이 없으므로 빈 결과. */
public class CWGwTopicDAO extends BaseDAO {

	public SQLData selectUserConf(String folderId, String mailBoxId, String userId) throws BusinessException {
		return new SQLData();
	}
}
