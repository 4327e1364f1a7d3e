// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile;

import java.rmi.RemoteException;
import java.util.List;

/** 모바일 서버의 Hessian 서비스 인터페이스. */
public interface XClickMobileAPI {

	/** formData, svrData, user 의 XML 을 받아 facade 를 실행하고 [formData XML, svrData XML] 을 돌려준다. */
	public List<String> execFacade(String formDataXML, String svrDataXML, String userXML) throws RemoteException;

	/** 메시지 목록(msgId-locale → 메시지)의 XML. */
	public String getMessageList() throws RemoteException;
}
