// Stand-in: the portal (workplace) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.portal.broker;

import java.util.ArrayList;
import java.util.List;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.portal.vo.WorkplaceVO;

public class PortalBroker {

	/** 사용자 테마: 포탈 모듈이 없으므로 저장된 테마가 없다. */
	public SQLData getUserTheme(String userId) throws BusinessException {
		return new SQLData();
	}

	public void editUserTheme(String userId, String bgType, String contentType, String tabType) throws BusinessException {
		throw new BusinessException("portal module is not available");
	}

	/** 포탈 모듈이 없으므로 지울 데이터가 없다. */
	public void delUserPortalData(String userId) throws BusinessException {
	}

	public List<WorkplaceVO> getWorkplaceList(SessionUser user) throws BusinessException {
		return new ArrayList<WorkplaceVO>();
	}

	public WorkplaceVO getWorkplaceInfo(String workplaceId, String locale) throws BusinessException {
		throw new BusinessException("portal module is not available: no workplace " + workplaceId);
	}
}
