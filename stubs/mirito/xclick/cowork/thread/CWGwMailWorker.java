// Stand-in: the cowork (collaboration, newsfeed) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.cowork.thread;

import mirito.xclick.gw.mail.vo.MailVO;

/** 협업 공유함에 메일 반영: 모듈이 없으므로 아무것도 하지 않고 끝난다. */
public class CWGwMailWorker extends Thread {

	public CWGwMailWorker(String mode, MailVO mailVO, String mailBoxId, String userId) {
	}

	@Override
	public void run() {
	}
}
