// Stand-in: the search engine link module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.search.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

/** 검색엔진 색인 변경 알림: 검색엔진이 없으므로 아무것도 하지 않는다. */
public class SearchBroker {

	public void editChageDate(FormData formData, String catId, String targetId) throws BusinessException {
	}
}
