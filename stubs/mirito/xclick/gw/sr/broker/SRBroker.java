// Stand-in: the shared resource reservation (sr) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.sr.broker;

import mirito.framework.exception.BusinessException;

/** 자원예약 모듈이 없으므로 지울 데이터가 없다. */
public class SRBroker {

	public void delUserShareSupplyData(String userId) throws BusinessException {
	}
}
