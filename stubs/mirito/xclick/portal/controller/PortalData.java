// Stand-in: the portal (workplace) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.portal.controller;

import mirito.framework.io.BaseData;

/** 포탈 화면 요청에 실리는 데이터(request 속성 "#portaldata"). */
public class PortalData extends BaseData {

	private static final long serialVersionUID = 1L;
}
