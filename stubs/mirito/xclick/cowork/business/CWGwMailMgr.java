// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.business;

import java.util.List;
import mirito.xclick.gw.mail.vo.MailVO;

/** 협업 공유함과 메일함 연결: 모듈이 없으므로 아무것도 하지 않는다. */
public class CWGwMailMgr {

	private static final CWGwMailMgr instance = new CWGwMailMgr();

	public static CWGwMailMgr getInstance() {
		return instance;
	}

	public void procAddMailBox(MailVO mailVO, String mailBoxId, String userId) {
	}

	/** mailBoxIds: "원본^|^대상" */
	public void procRefreshMailBox(String mailBoxIds, String userId) {
	}

	public void procRefreshMailBox(List<?> mailJsonList, String boxKey, String userId) {
	}
}
