// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.app.vo.AppVO;

/** 관인 날인 목록: 모듈의 테이블이 없으므로 빈 결과. */
public class AppSealListDAO extends BaseDAO {

	public SQLData selectByAppId(AppVO appVO) throws BusinessException {
		return new SQLData();
	}
}
