// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.vo;

import mirito.framework.BaseVO;

public class CWNewsFeedVO extends BaseVO {

	private static final long serialVersionUID = 1L;
}
