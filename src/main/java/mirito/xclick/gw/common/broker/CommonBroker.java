package mirito.xclick.gw.common.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.common.vo.OrgInfoVO;

import java.util.List;

public interface CommonBroker {
	
	
	/**
	 * 조직도 파싱
	 * @param orgInfoList
	 * @param isSelectUserList
	 * @param strUserId
	 * @param orgBoundary
	 * @param companyId
	 * @return
	 * @throws BusinessException 
	 */
	List<OrgInfoVO> parseOrgData(List<OrgInfoVO> orgInfoList, boolean isSelectUserList,  String strUserId, String orgBoundary, String companyId) throws BusinessException;
}
