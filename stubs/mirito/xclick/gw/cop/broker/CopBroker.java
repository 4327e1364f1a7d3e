// Stand-in: the community (cop) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.cop.broker;

import java.util.ArrayList;
import java.util.List;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.cop.vo.CopVO;

/** 커뮤니티 모듈이 없으므로 조회 결과가 비어 있다. */
public class CopBroker {

	public List<String> getCopGradeGroupList(String userId) throws BusinessException {
		return new ArrayList<String>();
	}

	public List<TreeVO> getCopGradeTree(String copId) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public List<TreeVO> getCopGrpTree(String copId, String userId) throws BusinessException {
		return new ArrayList<TreeVO>();
	}

	public SQLData getCopGradeUserList(String copId, String gradeId) throws BusinessException {
		return new SQLData();
	}

	public SQLData getCopGroupUserList(String groupId) throws BusinessException {
		return new SQLData();
	}

	/** 커뮤니티 정보: 없으므로 null. */
	public CopVO getCopInfo(String copId, String locale) throws BusinessException {
		return null;
	}
}
