/*
 * Handles the license screen: it replaces the license file in the config directory with an
 * uploaded file, and reports the license details together with normal and test user counts.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.utils.FileUtils;

import org.apache.log4j.Logger;

public class LicenseFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(LicenseFacade.class.getName());
	
	public void uploadLicenseFile(FormData formData,SvrData svrData, SessionUser user) throws BusinessException, ScriptException {

		String filePath = formData.getString("licensefile");
		
		// Copies the file at the path given in the "licensefile" field over license.dat in the
		// config directory; the file is not checked here.
		FileUtils.copyFile(filePath, ConfigServiceManager.getInstance().getConfigPath() + "/license.dat");
		

	}
	
	public void viewLicenseInfo(FormData formData,SvrData svrData,SessionUser user) throws BusinessException {
		// The license data and the user counts from the ACL broker go into svrData as "license",
		// "userCount" and "testCount".
		LicenseVO licenseVO = LicenseService.getLicenseInfo();
		int userCount = ACLBrokerFactory.getBroker().getNormalUserCount();
		int testCount = ACLBrokerFactory.getBroker().getTestUserCount();
		
		svrData.setObject("userCount", userCount);
		
		svrData.setObject("license", licenseVO);
		svrData.setObject("testCount", testCount);
	}
	
}
