// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile.vo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/** 푸시 발송 큐: 푸시 서버가 없으므로 보내지 않고 끝난다. */
public class PushQueueVO extends Thread {

	private static final Logger log = Logger.getLogger(PushQueueVO.class);

	private List<String> userList = new ArrayList<String>();
	private String pushType = "";

	public void setUserList(List<String> userList, Map<String, String> data, String pushType) {
		this.userList = userList;
		this.pushType = pushType;
	}

	public void setUserList(List<String> userList, List<String> deviceIdList, Map<String, String> data, String pushType) {
		this.userList = userList;
		this.pushType = pushType;
	}

	@Override
	public void run() {
		log.debug("push service not available: " + pushType + " push to " + userList.size() + " users not sent");
	}
}
