package mirito.xclick.daemon.broker;

import mirito.framework.exception.BusinessException;
import mirito.xclick.daemon.vo.DaemonInstVO;

import java.util.List;

/**
 * 데몬 정보 Broker
 */
public interface DaemonBroker {
	/**
	 * 데몬이 실행되는 서버 Instance 목록
	 * @param locale 사용자 locale
	 * @return List&lt;DaemonInstVO&gt;
	 */
	public abstract List<DaemonInstVO> getInstList(String locale) throws BusinessException;
}
