// Stand-in: the organisation link (acl sync options) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.acl.vo;

import mirito.framework.BaseVO;

public class ACLLinkComOptVO extends BaseVO {

	private static final long serialVersionUID = 1L;
}
