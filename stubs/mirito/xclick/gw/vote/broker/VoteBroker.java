// Stand-in: the vote module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.vote.broker;

import java.util.ArrayList;
import java.util.List;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.vo.NotifyVO;

/** 투표 모듈이 없으므로 알림도, 지울 데이터도 없다. */
public class VoteBroker {

	public List<NotifyVO> getNotifyList(SessionUser user) throws BusinessException {
		return new ArrayList<NotifyVO>();
	}

	public void delUserVoteData(String userId) throws BusinessException {
	}
}
