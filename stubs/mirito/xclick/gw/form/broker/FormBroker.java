// Stand-in: the user-defined form (form) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.form.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.form.vo.FormManagerVO;

public class FormBroker {

	/** 사용자 정의 양식 정보: 양식 모듈이 없으므로 "사용할 수 없음". */
	public FormManagerVO getFormManagerInfo(String formId, String formVerId, boolean isDetail) throws BusinessException {
		throw new BusinessException("form module is not available: no form " + formId);
	}

	/** 양식 모듈이 없으므로 지울 양식이 없다. */
	public void delForm(String formId) throws BusinessException {
	}
}
