package mirito.xclick.gw.common.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.common.service.OrgParseService;
import mirito.xclick.gw.common.vo.OrgInfoVO;

import java.util.List;

public class CommonBrokerLocal implements CommonBroker  {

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
	public List<OrgInfoVO> parseOrgData(List<OrgInfoVO> orgInfoList,boolean isSelectUserList,  String strUserId, String orgBoundary,  String companyId) throws BusinessException {
		return OrgParseService.makeOrgInfoParse(orgInfoList, isSelectUserList , strUserId, orgBoundary, companyId);
	}

	
}
