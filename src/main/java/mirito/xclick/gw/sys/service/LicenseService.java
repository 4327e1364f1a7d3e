package mirito.xclick.gw.sys.service;

import mirito.framework.config.ConfigServiceManager;
import mirito.xclick.gw.sys.vo.LicenseVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import org.apache.log4j.Logger;

/**
 * <h3>라이선스 Service Class</h3>
 * 설정 경로의 license.dat (LicenseFacade.uploadLicenseFile 이 저장하는 파일, 직렬화된 LicenseVO)를 읽는다.
 */
public class LicenseService {

	private static final Logger log = Logger.getLogger(LicenseService.class);

	private static final String LICENSE_FILE_NAME = "license.dat";

	/**
	 * 라이선스 정보 조회
	 * @return LicenseVO, 라이선스 파일이 없거나 읽을 수 없으면 null
	 */
	public static LicenseVO getLicenseInfo() {
		String configPath = ConfigServiceManager.getInstance().getConfigPath();
		if (configPath == null) return null;

		File licenseFile = new File(configPath, LICENSE_FILE_NAME);
		if (!licenseFile.isFile()) {
			log.error("license file not found : " + licenseFile.getAbsolutePath());
			return null;
		}

		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(licenseFile));
			// LicenseVO 와 그 필드 타입 외의 클래스는 역직렬화하지 않는다.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("mirito.xclick.gw.sys.vo.LicenseVO;java.util.Date;!*"));
			Object obj = in.readObject();
			// licenseCheck 가 읽는 만료일과 호스트명이 없는 라이선스는 없는 것과 같다.
			if (obj instanceof LicenseVO && ((LicenseVO) obj).getEndDate() != null && ((LicenseVO) obj).getHostName() != null)
				return (LicenseVO) obj;

			log.error("license file is invalid : " + licenseFile.getAbsolutePath());
			return null;
		} catch (Exception e) {
			log.error("license file read error : " + e.toString());
			return null;
		} finally {
			if (in != null) {
				try { in.close(); } catch (Exception ignore) {}
			}
		}
	}
}
