// Stand-in: the community (cop) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.cop.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

/** 커뮤니티 메뉴 옵션: 테이블이 없으므로 빈 결과. */
public class CopMenuOptionDAO extends BaseDAO {

	public SQLData select(FormData formData) throws BusinessException {
		return new SQLData();
	}
}
