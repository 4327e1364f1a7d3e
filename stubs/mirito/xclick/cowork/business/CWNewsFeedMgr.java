// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.business;

import java.util.Map;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.cowork.vo.CWNewsFeedVO;

/** 뉴스피드: 모듈이 없으므로 만들지 않는다(null). */
public class CWNewsFeedMgr {

	private static final CWNewsFeedMgr instance = new CWNewsFeedMgr();

	public static CWNewsFeedMgr getInstance() {
		return instance;
	}

	public CWNewsFeedVO procNewsFeed(String moduleType, String feedType, String refId, FormData newsData) throws BusinessException {
		return null;
	}

	public void procRealTimeData(CWNewsFeedVO nfVO, FormData newsData, Map<String, Object> param) {
	}
}
