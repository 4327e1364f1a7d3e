// Stand-in: the approval workflow (bpm) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.bpm.activitytypes;

import java.util.List;
import java.util.Map;
import mirito.xclick.bpm.kernel.ProcessInstance;
import mirito.xclick.bpm.vo.RoleVO;
import org.apache.log4j.Logger;

/** 결재 모듈의 문서 안내 메일: 모듈이 없으므로 메일을 보내지 않는다. */
public class EdmsMailHandler {

	private static final Logger log = Logger.getLogger(EdmsMailHandler.class);

	public static final String MAILTYPE_DOCREQ_MAIL = "DOCREQ";
	public static final String MAILTYPE_DISTRIBUTE_MAIL = "DISTRIBUTE";
	public static final String MAILTYPE_RECEIVE_MAIL = "RECEIVE";

	private String mailType;
	private String docId;

	public EdmsMailHandler(String msgId, String mailPage, String mailType, String docId, String docLinkId, String status,
			Map<String, String> targetUsers, String senderId) {
		this.mailType = mailType;
		this.docId = docId;
	}

	public EdmsMailHandler(ProcessInstance instance, String msgId, String mailPage, String mailType, String docId,
			List<RoleVO> targetRoles, String senderId) {
		this.mailType = mailType;
		this.docId = docId;
	}

	public void send(boolean html) {
		log.info("bpm mail handler not available: " + mailType + " mail for " + docId + " not sent");
	}

	public void sendProcess(boolean html) {
		log.info("bpm mail handler not available: " + mailType + " mail for " + docId + " not sent");
	}
}
