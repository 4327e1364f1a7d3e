/*
 * Launches a Swing desktop window. It reads seven or eight command-line arguments and loads a
 * native COM bridge library chosen by CPU architecture. Then, on the event thread, it builds one
 * frame holding mail, address and schedule tabs. Each constructor stores itself in a static field,
 * and the tab panels reach shared state through getInstance(). init() must run before initGUI():
 * it loads the message bundle, connects the client and validates the user, and it ends the process
 * on any failure. The Outlook COM object is created only when the window first opens and is
 * disposed when it closes.
 */
package mirito.xclick.gw.outlook;

import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gw.outlook.addr.AddrApp;
import mirito.xclick.gw.outlook.mail.MailApp;
import mirito.xclick.gw.outlook.rmi.OutlookClient;
import mirito.xclick.gw.outlook.schedule.ScheduleApp;
import mirito.xclick.gw.outlook.util.ComErrorDialog;
import mirito.xclick.gw.outlook.util.Icons;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.exception.LibraryNotFoundException;
import com.moyosoft.connector.ms.outlook.Outlook;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class OutlookMainApp extends javax.swing.JFrame {

	private static final long serialVersionUID = 7640109931673885969L;
	/**
	 * Overwritten by every constructor, so the last frame built is the one panels see through
	 * getInstance().
	 */
	private static OutlookMainApp instance = null;
	private String serverAddress = "localhost";
	private String serverPort = "1099";
	private String instanceId = "1";
	private String locale = "ko";
	private String userId = "";
	private String contextPath = "";
	/**
	 * Parsed with Integer.parseInt in initGUI; 0 selects mail, 1 address, 2 schedule, in the order
	 * the tabs are added.
	 */
	private String tabIndex = "0";

	private String appDir = "";

	private OutlookClient outlookClient;
	private ResourceBundle resource;

	/**
	 * Public so panels read it directly; it is null until windowOpened succeeds and again after
	 * windowClosing.
	 */
	public Outlook outlookApplication = null;

	private JTabbedPane jTabbedPaneApps;
	
	/**
	 * At least seven arguments are required, or arg[6] throws before anything runs. An eighth is
	 * taken as the install directory only when the length is exactly 8; with nine arguments appDir
	 * stays empty.
	 */
	public static void main(String arg[]) {
		
		final String instanceId = arg[0];
		final String serverAddress = arg[1];
		final String serverPort = arg[2];
		final String userId = arg[3];
		final String locale = arg[4];
		final String contextPath = arg[5];
		final String initTabIndex = arg[6];
		final String appDir;

		if(arg.length == 8) {
			appDir = arg[7];
		} else {
			appDir = "";
		}

		 JFrame.setDefaultLookAndFeelDecorated(true);
		 JDialog.setDefaultLookAndFeelDecorated(true);
		 
		 System.setProperty("instanceId",instanceId);
		 System.setProperty("siteId","OL");

			// for OS type
		String osArch = System.getProperty("os.arch");

		 // os.arch "x86" loads moyocore, a 64-bit arch ("amd64", "x86_64") loads moyocore_x64. Any other
		 // value loads nothing at this point.
		 if("x86".equals(osArch)) {
			 // With appDir "C:\app" the absolute path becomes C:\app\lib\outlook\moyocore.dll;
			 // without it the name is searched on java.library.path.
			 if(!StringUtils.isEmpty(appDir)) {
				System.load(appDir+"\\lib\\outlook\\moyocore.dll");
			 }else {
				System.loadLibrary("moyocore");
			 }
		 }else if (osArch != null && osArch.endsWith("64")) {
			 if(!StringUtils.isEmpty(appDir)) {
				System.load(appDir+"\\lib\\outlook\\moyocore_x64.dll");
			 }else {
				System.loadLibrary("moyocore_x64");
			}
		 }

		// Fields are assigned after the no-argument constructor, and init must precede initGUI
		// because the tabs use the bundle and client it sets up. An empty seventh argument keeps
		// tabIndex at "0".
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				OutlookMainApp inst = new OutlookMainApp();
				inst.serverAddress = serverAddress;
				inst.serverPort = serverPort;
				inst.instanceId = instanceId;
				inst.userId = userId;
				inst.contextPath = contextPath;
				inst.locale = locale;
				if(!initTabIndex.isEmpty()) {
					inst.tabIndex = initTabIndex;
				}
				inst.setLocale(new Locale(locale,""));
				inst.init();
				inst.initGUI();
				inst.setLocationRelativeTo(null);
				inst.setVisible(true);
			}
		});
	}
	
	public static OutlookMainApp getInstance() {
		return instance;
	}
	
	private void setInstance(OutlookMainApp app) {
		instance = app;
	}
	
	/**
	 * A look-and-feel failure is only printed, and the default look stays.
	 */
	public OutlookMainApp() {
		super();
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}

		setInstance(this);
	}

	/**
	 * Unlike main, this path builds nothing; the caller must then call start().
	 */
	public OutlookMainApp(String instanceId, String serverAddress, String serverPort, String userId, String locale, String contextPath, String initTabIndex) {
		super();
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.instanceId = instanceId;
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.userId = userId;
		this.locale = locale;
		this.contextPath = contextPath;
		this.tabIndex = initTabIndex;
		setInstance(this);
	}

	private void init() {
		try {
			// The locale comes from the language code alone, e.g. "ko" gives Locale("ko",""). A
			// missing bundle falls into the generic catch and is reported as a server connect
			// failure.
			resource = ResourceBundle.getBundle("mirito/xclick/gw/outlook/resource/message/i18n", new Locale(locale,""));
			outlookClient = new OutlookClient(serverAddress,serverPort,instanceId);
			if(!outlookClient.isValidUser(userId,locale)) {
				throw new IdentityException("Invalid User!");
			}

			// Disposing instead of exiting lets windowClosing release the COM object first.
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			setTitle(resource.getString("application.title"));

			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// 종료할때
					exitApplication();
				}

				@Override
				public void windowOpened(WindowEvent e) {
					initApplication();
				}
			});
		} catch(IdentityException e) {
			// The identity error is wrapped only to reuse the COM error dialog; the process exits
			// with status 0 even on failure.
			ComErrorDialog.open(this, new ComponentObjectModelException(e.getMessage()));
			System.exit(0);
		} catch(Exception e) {
			e.printStackTrace();
			String serverInfo = serverAddress + ":" + serverPort;
			ComErrorDialog.open(this, new ComponentObjectModelException("groupware server["+serverInfo+"] Connect failed!"));
			System.exit(0);
		}
	}

	protected void initApplication() {
		try {
			// 처음 실행 (Create a new instance of Outlook and start/connect to it)
			outlookApplication = new Outlook("Outlook","");
		} catch (LibraryNotFoundException e) {
			// A missing native library is fatal, but a COM error is only shown and leaves
			// outlookApplication null.
			MessageDialog.openOk(this, "Unable to find the library.");
			e.printStackTrace();
			System.exit(0);
		} catch (ComponentObjectModelException e) {
			ComErrorDialog.open(this, e);
		}
	}
	
	protected void exitApplication() {
		// 종료시
		if(outlookApplication != null) {
			// Nulling after dispose makes a second call a no-op.
			outlookApplication.dispose();
			outlookApplication = null;
		}
		
	}

	private void initGUI() {
		try {
			jTabbedPaneApps = new JTabbedPane();
			getContentPane().add(jTabbedPaneApps, BorderLayout.CENTER);
			{
				JPanel jPanelMail = new MailApp(this);
				jTabbedPaneApps.addTab(OutlookUtils.getMessage("mail.title"), Icons.MAIL_ICON, jPanelMail, null);
			}
			{
				JPanel jPanelAddr = new AddrApp(this);
				jTabbedPaneApps.addTab(OutlookUtils.getMessage("addr.title"), Icons.ADDR_ICON, jPanelAddr, null);
			}
			{
				JPanel jPanelSchedule = new ScheduleApp(this);
				jTabbedPaneApps.addTab(OutlookUtils.getMessage("schedule.title"), Icons.SCHEDULE_ICON, jPanelSchedule, null);
			}
			// A non-numeric or out-of-range index throws here, is caught below and skips setSize.
			jTabbedPaneApps.setSelectedIndex(Integer.parseInt(tabIndex));
			
			this.setSize(560, 383);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * @return the resource
	 */
	public ResourceBundle getResource() {
		return resource;
	}

	public String getUserId()
	{
		return userId;
	}

	public OutlookClient getOutlookClient() {
		return outlookClient;
	}

	public Outlook getOutlookApplication() {
		return outlookApplication;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getUserLocale() {
		return locale;
	}
	
	/**
	 * Runs init and initGUI for the seven-argument constructor but does not show the frame.
	 */
	public void start() {
		init();
		initGUI();
	}
}
