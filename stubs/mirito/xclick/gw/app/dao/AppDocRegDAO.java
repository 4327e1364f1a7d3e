// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.dao;

import mirito.framework.BaseDAO;
import mirito.framework.exception.BusinessException;

/** 문서 등록대장: 모듈의 테이블이 없으므로 옮길 행이 없다. */
public class AppDocRegDAO extends BaseDAO {

	public int updateDeptId(String orgDeptId, String trgtDeptId) throws BusinessException {
		return 0;
	}
}
