// Stand-in: the real-time comment (rtc) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.rtc.service;

import java.util.List;
import mirito.framework.exception.BusinessException;

public class RTCService {

	/** 대상 글의 코멘트 삭제: 모듈이 없으므로 지울 코멘트가 없다. */
	public static void delComment(List<String> refIds, String refType) throws BusinessException {
	}
}
