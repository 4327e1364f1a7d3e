// Stand-in: the organisation link (acl sync options) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.acl.service;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.link.acl.vo.ACLLinkComOptVO;

public class ACLLinkService {

	/** 회사의 조직 연동 옵션: 연동 모듈이 없으므로 없다(null). */
	public static ACLLinkComOptVO getSyncCompanyOpt(String companyId) throws BusinessException {
		return null;
	}
}
