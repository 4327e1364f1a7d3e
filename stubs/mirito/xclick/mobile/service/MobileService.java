// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile.service;

import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.mobile.vo.MUserConfigVO;

public class MobileService {

	/** 기기의 푸시 정보 등록: 푸시 서버가 없으므로 아무것도 하지 않는다. */
	public static void setUserPushInfo(SessionUser user, String deviceId, String gcmId, String device) throws BusinessException {
	}

	/** 모바일 로그인 뒤 사용자의 모바일 설정: 모바일 모듈이 없으므로 저장된 설정 없이 기본값. */
	public static MUserConfigVO loginInit(SessionUser user, String deviceId, String gcmId, String device) throws BusinessException {
		MUserConfigVO configVO = new MUserConfigVO();
		configVO.setUserId(user.getUserId());
		configVO.setDevice(device);
		return configVO;
	}
}
