// Stand-in: the mail link (external mail system provisioning) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.mail.thread;

import mirito.xclick.gw.link.mail.vo.MailLinkErrorVO;
import org.apache.log4j.Logger;

/** 메일 연동 오류 안내 시스템 메일: 연동 모듈이 없으므로 보내지 않는다. */
public class MailLinkErrorSystemMailWorker extends Thread {

	private static final Logger log = Logger.getLogger(MailLinkErrorSystemMailWorker.class);

	private final MailLinkErrorVO errorVO;

	public MailLinkErrorSystemMailWorker(MailLinkErrorVO errorVO) {
		this.errorVO = errorVO;
	}

	@Override
	public void run() {
		log.info("mail link module not available: error mail to " + errorVO.getRcvUserId() + " not sent");
	}
}
