// Stand-in: the bulletin board (bbs) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.bbs.vo;

import mirito.framework.BaseVO;

public class BBSVO extends BaseVO {

	private static final long serialVersionUID = 1L;
}
