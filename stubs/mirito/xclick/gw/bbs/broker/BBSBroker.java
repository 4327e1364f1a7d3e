// Stand-in: the bulletin board (bbs) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.bbs.broker;

import java.util.ArrayList;
import java.util.List;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.vo.NotifyVO;

/** 게시판 모듈이 없으므로 설정·삭제할 게시판 데이터가 없고 알림도 없다. */
public class BBSBroker {

	public void addBBSUserConfig(String userId) throws BusinessException {
	}

	public List<NotifyVO> getNotifyList(SessionUser user) throws BusinessException {
		return new ArrayList<NotifyVO>();
	}

	public void delUserBBSData(String userId) throws BusinessException {
	}
}
