package mirito.xclick.gsa.forms;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.ui.GSAJOptionPane;
import mirito.xclick.gsa.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * GSA의 정보를 JOptionPane으로 보여준다.
 * 
 */
public class GSAInfoViewer {
	
	private LanguageManager langManager = LanguageManager.getInstance();
	/**
	 * The logo path is built on the appdir system property, read when the viewer is created.
	 */
	private String workingDirectory = System.getProperty("appdir");
	
	/**
	 * Standalone entry point that only shows the message.
	 */
	public static void main(String[] args) {
		GSAInfoViewer viewer = new GSAInfoViewer();
		viewer.init();
	}

	public void init() {
		String msg = XClickGSA.getProps().getProperty("APP_NAME") + " Ver " + XClickGSA.getProps().getProperty("APPLICATION_VERSION") + "\n\n" + langManager.translateLang("Copyright1") + "\n" + langManager.translateLang("Copyright2");
		GSAJOptionPane.showMessageDialog(null, msg, "About", GSAJOptionPane.INFORMATION_MESSAGE, new ImageIcon(workingDirectory + "/resources/images/logo/gsa_main-64x64.png")); 
	}

}
