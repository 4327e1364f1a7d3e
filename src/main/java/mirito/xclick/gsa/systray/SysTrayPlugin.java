/*
 * Builds the agent's system tray icon and popup menu, each item opening a form or exiting.
 * initialize must run before afterLoginFail has any effect, because it creates the icon that
 * afterLoginFail updates. When the tray is unsupported, or adding the icon fails, trayIcon stays
 * null and both methods leave the tray alone.
 */
package mirito.xclick.gsa.systray;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.forms.GSAInfoViewer;
import mirito.xclick.gsa.forms.GSALogViewer;
import mirito.xclick.gsa.forms.GWLoginForm;
import mirito.xclick.gsa.util.LanguageManager;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 * 작업 표시줄 아이콘과 메뉴 (그룹웨어 로그인, 로그 보기, 정보, 종료).
 * 트레이를 쓸 수 없는 환경에서는 아이콘 없이 에이전트만 동작한다.
 */
public class SysTrayPlugin {

	protected static final Logger log = Logger.getLogger("gsa");

	/**
	 * Created lazily by the synchronized getInstance.
	 */
	private static SysTrayPlugin instance = null;

	/**
	 * Stays null until initialize adds the icon, and is reset to null if adding fails.
	 */
	private TrayIcon trayIcon = null;

	public static synchronized SysTrayPlugin getInstance() {
		if (instance == null) {
			instance = new SysTrayPlugin();
		}
		return instance;
	}

	private SysTrayPlugin() {
	}

	public void initialize() {
		// Returns before building any menu, so afterLoginFail later finds no icon.
		if (!SystemTray.isSupported()) {
			log.info("System tray is not supported; GSA runs without a tray icon.");
			return;
		}
		LanguageManager lang = LanguageManager.getInstance();
		PopupMenu menu = new PopupMenu();

		MenuItem loginItem = new MenuItem(lang.translateLang("label.gw.login"));
		loginItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Each click creates a new form instance, so repeated clicks open separate forms.
				new GWLoginForm().init();
			}
		});
		menu.add(loginItem);

		MenuItem logItem = new MenuItem(lang.translateLang("label.logviewer.title"));
		logItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GSALogViewer().init();
			}
		});
		menu.add(logItem);

		MenuItem infoItem = new MenuItem("About");
		infoItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new GSAInfoViewer().init();
			}
		});
		menu.add(infoItem);
		menu.addSeparator();

		MenuItem exitItem = new MenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The icon is removed before the JVM exits so the tray does not keep a stale
				// entry.
				SystemTray.getSystemTray().remove(trayIcon);
				System.exit(0);
			}
		});
		menu.add(exitItem);

		// The tooltip is the APP_NAME property, with "GSA" as its default.
		trayIcon = new TrayIcon(XClickGSA.getTrayImage().getImage(), XClickGSA.getProps().getProperty("APP_NAME", "GSA"), menu);
		trayIcon.setImageAutoSize(true);
		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			log.error("Could not add tray icon", e);
			// Reset to null so afterLoginFail skips the tooltip update.
			trayIcon = null;
		}
	}

	/** 로그인하지 못한 상태를 아이콘 설명에 보인다. 메뉴로 다시 로그인할 수 있다. */
	public void afterLoginFail() {
		// A no-op when the tray was unsupported or the icon could not be added.
		if (trayIcon != null) {
			trayIcon.setToolTip(XClickGSA.getProps().getProperty("APP_NAME", "GSA") + " - "
					+ LanguageManager.getInstance().translateLang("message.login.invalid"));
		}
	}
}
