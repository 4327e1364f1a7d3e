/*
 * Lists the server instances that daemons run on, read from the xclick-config instance elements.
 * Elements without an instanceid are skipped, and if none qualify a single entry for the current
 * instance is returned.
 */
package mirito.xclick.daemon.broker;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.xclick.daemon.vo.DaemonInstVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 서버 Instance 목록은 xclick-config 의 //instance/* (@instanceid, @name) 에서 읽는다.
 * 설정된 Instance 가 없으면 현재 Instance (시스템 속성 instanceId, 기본 1) 하나를 돌려준다.
 */
public class DaemonBrokerLocal implements DaemonBroker {

	public DaemonBrokerLocal() {
	}

	public List<DaemonInstVO> getInstList(String locale) throws BusinessException {
		List<DaemonInstVO> instList = new ArrayList<DaemonInstVO>();
		List<Element> instances = ConfigServiceManager.getInstance().getNodeList("xclick-config", "//instance/*");
		if (instances != null) {
			for (Element el : instances) {
				String instId = el.attributeValue("instanceid");
				// An element with an empty instanceid is ignored rather than listed.
				if (StringUtils.isEmpty(instId)) continue;
				instList.add(makeInstVO(instId, el.attributeValue("name")));
			}
		}
		// The fallback also applies when elements exist but all lack an instanceid. Its id comes
		// from the system property instanceId, or "1" when that is unset.
		if (instList.isEmpty()) {
			instList.add(makeInstVO(System.getProperty("instanceId", "1"), null));
		}
		return instList;
	}

	private DaemonInstVO makeInstVO(String instId, String instName) {
		DaemonInstVO instVO = new DaemonInstVO();
		instVO.setInstId(instId);
		// A missing name falls back to the id, so the display name is never empty for a non-empty
		// id.
		instVO.setInstName(StringUtils.isEmpty(instName) ? instId : instName);
		return instVO;
	}
}
