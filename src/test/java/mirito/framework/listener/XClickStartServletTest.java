package mirito.framework.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.XMLConfigService;
import mirito.xclick.gw.sys.vo.LicenseVO;

import org.dom4j.DocumentHelper;
import org.junit.Test;

/**
 * The start job: behind the licence check, XClickStartServlet runs every start step and service
 * broker, and the controllers answer facade commands.
 */
public class XClickStartServletTest {

	@Test
	public void startsBehindTheLicenceCheckAndAnswersAFacadeCommand() throws Exception {
		XClickTestServer server = XClickTestServer.shared();
		assertTrue("XClickStartServlet finished its start", XClickStartServlet.isRunning());

		// the message comes from t_sys_msg, loaded by MessageServiceManager at start
		String answer = server.request("/AjaxController.do",
				"facade=CommonFacade&command=viewMsg&directYn=N&msgId=COMMON-000053");
		assertEquals("{\"result\":\"로그인 정보가 없습니다. 다시 로그인 하십시오.\"}", answer);
	}

	/** A licence file without the end date the check reads ends the start at the check (System.exit). */
	@Test
	@SuppressWarnings("removal")
	public void licenceWithoutEndDateEndsTheStart() throws Exception {
		File dir = Files.createTempDirectory("xclick-licence").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "license.dat")))) {
			out.writeObject(new LicenseVO());
		}
		ConfigServiceManager config = ConfigServiceManager.getInstance();
		String configPath = config.getConfigPath();
		boolean[] exited = { false };
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			config.setConfigPath(dir.getPath());
			Method check = XClickStartServlet.class.getDeclaredMethod("licenseCheck");
			check.setAccessible(true);
			check.invoke(new XClickStartServlet());
		} finally {
			System.setSecurityManager(before);
			config.setConfigPath(configPath);
			new File(dir, "license.dat").delete();
			dir.delete();
		}
		assertTrue("the start ended at the licence check", exited[0]);
	}

	/** A node saved to a config file of a sub folder is written to that file, where the start loaded it from. */
	@Test
	public void savedNodeIsWrittenToTheFileItWasLoadedFrom() throws Exception {
		File dir = Files.createTempDirectory("xclick-config").toFile();
		File xml = new File(new File(dir, "gw"), "xclick-fwcore.xml");
		xml.getParentFile().mkdir();
		Files.write(xml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><mode>old</mode></root>".getBytes(StandardCharsets.UTF_8));
		File stray = new File(ConfigServiceManager.getInstance().getConfigPath(), xml.getName());
		try {
			XMLConfigService config = new XMLConfigService();
			config.init(dir.getPath());
			config.updateNode("xclick-fwcore", "//mode", DocumentHelper.createElement("mode").addText("new"), true);
			assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("<mode>new</mode>"));
		} finally {
			stray.delete();
			xml.delete();
			xml.getParentFile().delete();
			dir.delete();
		}
	}
}
