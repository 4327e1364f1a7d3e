// Stand-in: the messenger link module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.messenger.broker;

import java.util.List;
import java.util.Map;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.vo.MailVO;
import org.apache.log4j.Logger;

/** 메신저 알림: 메신저 서버가 없으므로 보내지 않는다. */
public class Messenger {

	private static final Logger log = Logger.getLogger(Messenger.class);

	public void messengerEtcAlarmPush(List<String> rcvLoginIds, UserVO sender, String senderName, String title, String content, String moduleType) {
		log.debug("messenger not available: " + moduleType + " alarm not sent");
	}

	public void messengerMailAlarmPush(MailVO mailVO, String locale) {
		log.debug("messenger not available: mail alarm not sent");
	}

	public void messengerPop3MailAlarmPush(MailVO mailVO, Map<String, String> param) {
		log.debug("messenger not available: pop3 mail alarm not sent");
	}
}
