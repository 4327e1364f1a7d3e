// Stand-in: the mobile module of the larger product is not in this commit; only the members called here.
package mirito.xclick.mobile.utils;

import java.net.MalformedURLException;
import javax.servlet.http.HttpServletRequest;
import mirito.xclick.utils.HttpUtil;

public class MobileUtils {

	/** 모바일 Hessian 서비스 주소: 모바일 모듈이 없으므로 주소가 없다. */
	public static String getHessainServiceURL() throws MalformedURLException {
		throw new MalformedURLException("mobile service is not available: the mobile module is not in this commit");
	}

	/** 요청한 기기 종류(user-agent 로 판단). */
	public static String getMobileDevice(HttpServletRequest request) {
		return HttpUtil.getDevice(request);
	}
}
