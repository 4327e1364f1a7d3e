// Stand-in: the file archive (pds) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.pds.broker;

import mirito.framework.exception.BusinessException;

/** 자료실 모듈이 없으므로 지울 데이터가 없다. */
public class PDSBroker {

	public void delUserPDSData(String userId) throws BusinessException {
	}
}
