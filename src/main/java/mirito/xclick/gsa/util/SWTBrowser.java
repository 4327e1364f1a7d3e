/*
 * Opens one SWT shell that holds an embedded browser, posts form parameters to a URL, and lets
 * page script call back into the host process. The constructor takes eight positional arguments:
 * url, app directory, title, width, height, params, window name and key. It lays out and opens the
 * shell, and then open() or main() runs the SWT event loop until the shell is disposed. Two script
 * functions let the page send a callback tagged with the window name and key, or close the window.
 * Pop-up windows get their own shells recursively, and on Mac a timer watches a kill file to end
 * the process.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.GSAProcess;
import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class SWTBrowser {

	protected static final Logger log = Logger.getLogger("gsa");
	private Browser browser = null;
	static boolean exit;

	private final String url;
	private final String appDir;
	private final String title;
	private final int width;
	private final int height;
	private final String winName;
	private final String gsakey;
	private final String params;

	static {
		System.setProperty("sun.awt.xembedserver", "true");
	}

	/**
	 * args needs at least eight entries in the order listed above. Width and height go through
	 * Integer.parseInt, so non-numeric text throws NumberFormatException before any widget is
	 * built. On Mac the kill-file watcher starts before the browser exists, so its first checks
	 * can see browser still null.
	 */
	public SWTBrowser(String[] args, Shell shell) {
		url = args[0];
		appDir = args[1];
		title = args[2];
		width = Integer.parseInt(args[3]);
		height = Integer.parseInt(args[4]);
		params = args[5];
		winName = args[6];
		gsakey = args[7];

		// Publishes the app directory as a JVM-wide system property.
		System.setProperty("appdir", appDir);

		if (XClickGSA.isMac())
			makeCloseListener();
		createAndShowBrowser(url, shell, params);
	}

	private void createAndShowBrowser(String url, Shell shell, String params) {
		Rectangle rect;

		// The primary monitor's client area leaves out taskbars; when no primary monitor is
		// reported, the whole display bounds are used instead.
		Monitor monitor = shell.getDisplay().getPrimaryMonitor();
		if (monitor != null) {
			rect = monitor.getClientArea();
		} else {
			rect = shell.getDisplay().getBounds();
		}

		// Centers the shell horizontally and pins it to the top edge with integer division: a
		// 1920-pixel area and width 800 give x = 960 - 400 = 560.
		int xPosition = rect.width / 2 - width / 2;
		shell.setLayout(new FillLayout());
		shell.setLocation(xPosition, 0);
		shell.setSize(width, height);
		shell.setText(title);

		// The icon is optional, and a missing file leaves the default icon. The Image holds a
		// native handle, so it is disposed together with the shell.
		File imgFile = new File(appDir, "/resources/images/logo/gsa_main-64x64.png");
		if (imgFile.exists()) {
			URL imageUrl;
			try {
				imageUrl = imgFile.toURI().toURL();
				final Image image = new Image(shell.getDisplay(), imgFile.getPath());
				shell.setImage(image);
				shell.addDisposeListener(new DisposeListener() {
					public void widgetDisposed(DisposeEvent e) {
						image.dispose();
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		browser = new Browser(shell, SWT.NONE);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		browser.setLayoutData(gridData);

		// Each BrowserFunction registers itself as a global script function under the given name
		// and stays registered until disposed, so the objects need not be kept in fields.
		new CallBackScriptFunction(browser, "scriptCallBack");
		new CloseBrowserFunction(browser, "browserClose");
		// A non-null params string is sent as the request body with a form-encoded Content-Type,
		// which makes this a POST; the caller must pass params already URL-encoded.
		browser.setUrl(url, params, new String[] { "Content-Type: application/x-www-form-urlencoded" });
		// Listeners are attached before the shell opens, so pop-ups requested during the first
		// page load are handled.
		initialize(shell.getDisplay(), browser, appDir);
		shell.open();
		if ("win32".equals(SWT.getPlatform()))
			forceActive(shell);
	}

	/**
	 * Page script calls scriptCallBack(callbackName[, param]). Both arguments are cast to String,
	 * so a non-string argument throws ClassCastException. The map goes out as JSON through
	 * GSAProcess under gsakey, and the socket stays registered; with no arguments nothing is sent.
	 * The page always receives null.
	 */
	class CallBackScriptFunction extends BrowserFunction {
		CallBackScriptFunction(Browser parent, String name) {
			super(parent, name);
		}

		public Object function(Object[] arguments) {
			if (arguments != null && arguments.length > 0) {
				Map<String, String> rtnMap = new HashMap<String, String>();
				rtnMap.put("method", "setBrowserReturn");
				rtnMap.put("winname", winName);
				rtnMap.put("callbackfn", (String) arguments[0]);

				if (arguments.length > 1)
					rtnMap.put("param", (String) arguments[1]);

				try {
					GSAProcess.returnProcessNotRemove(JSONObject.toJSONStringFromHashMap(rtnMap), gsakey);
				} catch (JSONException e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}
			}
			return null;
		}
	}

	/**
	 * browserClose() ignores its arguments. It removes the socket for gsakey first and then
	 * disposes the shell, which ends the event loop in open() or main().
	 */
	class CloseBrowserFunction extends BrowserFunction {
		CloseBrowserFunction(Browser parent, String name) {
			super(parent, name);
		}

		public Object function(Object[] arguments) {
			GSAProcess.removeSocket(gsakey);
			browser.getShell().dispose();
			return null;
		}
	}

	/**
	 * Polls every 500 ms after a 100 ms delay on a non-daemon timer thread. A leftover kill file
	 * is deleted before scheduling so it cannot end this process at once. Once the file appears,
	 * it is deleted and the JVM exits; the timer also stops itself after the browser is disposed.
	 */
	private void makeCloseListener() {
		final File mainCloseFile = new File(appDir, "/ipcfile/buzzswt.kill");
		final Timer timer;
		TimerTask closeTask;

		timer = new Timer("File Change Check Timer");
		closeTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// browser is null until createAndShowBrowser assigns it, so early ticks skip
					// this check.
					if (browser != null && browser.isDisposed()) {
						timer.cancel();
						return;
					}
					if (mainCloseFile.exists()) {

						// cancel timer
						timer.cancel();

						// cancel task
						this.cancel();
						mainCloseFile.delete();
						System.exit(0);
						System.out.println(">>>>swt browser close event recieved - " + title);
						exit = true;
					}
				} catch (Exception ex) {
					log.error(ex);
				}
			}
		};

		try {
			mainCloseFile.delete();
		} catch (Exception ex) {

		}
		timer.schedule(closeTask, 100, 500);
	}

	/**
	 * for test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Runs the same launch as open(), but exits the JVM in finally once the shell closes or
		// the loop throws.
		Display display = new Display();
		Shell shell = new Shell(display);

		if (args == null || args.length != 8) {
			for (int i = 0; i < args.length; i++) {
				System.out.println("arg[" + i + "]" + args[i]);
			}
			System.err.println(">> Argument is null ex: java SWTBrowserLauncher http://portal.example title width height");
		}

		new SWTBrowser(args, shell);

		try {
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			if (!display.isDisposed())
				display.dispose();

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * The calling thread becomes the UI thread of the new Display and blocks until the shell is
	 * disposed. Exceptions from single dispatches are swallowed so the loop keeps running. Unlike
	 * main(), it returns after disposing the display instead of exiting the JVM.
	 */
	public static void open(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);

		if (args == null || args.length != 8) {
			for (int i = 0; i < args.length; i++) {
				System.out.println("arg[" + i + "]" + args[i]);
			}
			System.err.println(">> Argument is null ex: java SWTBrowserLauncher http://portal.example title width height");
		}

		new SWTBrowser(args, shell);

		try {
			while (!shell.isDisposed()) {
				try {
					if (!display.readAndDispatch())
						display.sleep();
				} catch (Exception ex) {

				}
			}
			if (!display.isDisposed())
				display.dispose();

			System.err.println(">> SWTBrowser Closed!!");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * A pop-up request gets a new shell and browser, handed back through event.browser, and
	 * initialize recurses on that browser so nested pop-ups behave the same way. The new shell
	 * stays hidden until show() applies the requested location and size and opens it. A script
	 * close request closes the owning shell.
	 */
	private static void initialize(final Display display, Browser browser, final String imgDir) {
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent event) {
				Shell shell = new Shell(display);
				shell.setLayout(new FillLayout());
				File imgFile = new File(imgDir, "/resources/images/logo/gsa_main-64x64.png");
				if (imgFile.exists()) {

					URL imageUrl;
					try {
						imageUrl = imgFile.toURI().toURL();
						final Image image = new Image(shell.getDisplay(), imgFile.getPath());
						shell.setImage(image);
						shell.addDisposeListener(new DisposeListener() {
							public void widgetDisposed(DisposeEvent e) {
								image.dispose();
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Browser browser = new Browser(shell, SWT.NONE);
				event.browser = browser;
				initialize(display, browser, imgDir);

			}
		});
		browser.addVisibilityWindowListener(new VisibilityWindowListener() {
			public void hide(WindowEvent event) {
				Browser browser = (Browser) event.widget;
				Shell shell = browser.getShell();
				shell.setVisible(false);
			}

			public void show(WindowEvent event) {
				Browser browser = (Browser) event.widget;
				Shell shell = browser.getShell();
				if (event.location != null) {
					shell.setLocation(event.location);
				}
				if (event.size != null) {
					Point size = event.size;
					// computeSize turns the requested client size into the outer shell size,
					// including trim.
					shell.setSize(shell.computeSize(size.x, size.y));
				}
				shell.open();
			}
		});
		browser.addCloseWindowListener(new CloseWindowListener() {
			public void close(WindowEvent event) {
				Browser browser = (Browser) event.widget;
				Shell shell = browser.getShell();
				shell.close();
			}
		});
	}

	/**
	 * Windows refuses SetForegroundWindow from a thread that doesn't own the foreground window, so
	 * the shell's thread input is attached to the foreground thread around the call. Returns early
	 * when there is no foreground window or the shell already has it. If attaching fails, it
	 * returns without raising the window.
	 */
	public void forceActive(Shell shell) {
		int hFrom = (int) OS.GetForegroundWindow();

		if (hFrom <= 0) {
			OS.SetForegroundWindow(shell.handle);
			return;
		}

		if (shell.handle == hFrom) {
			return;
		}

		// GetWindowThreadProcessId returns the ID of the window's creating thread, so both values
		// here are thread IDs.
		int pid = OS.GetWindowThreadProcessId(hFrom, null);
		int _threadid = OS.GetWindowThreadProcessId(shell.handle, null);

		if (_threadid == pid) {
			OS.SetForegroundWindow(shell.handle);
			return;
		}

		if (pid > 0) {
			if (attachThreadInput(_threadid, pid, true)) {

			} else {
				return;
			}
			OS.SetForegroundWindow(shell.handle);
			// Detaches afterwards so the two threads stop sharing input state.
			attachThreadInput(_threadid, pid, false);
		}
		OS.BringWindowToTop(shell.handle);
		OS.UpdateWindow(shell.handle);
		OS.SetActiveWindow(shell.handle);
	}

	/**
	 * OS.AttachThreadInput is gone from newer SWT builds; it is called when the SWT build has it,
	 * otherwise SetForegroundWindow is tried without attaching.
	 */
	private static boolean attachThreadInput(int idAttach, int idAttachTo, boolean attach) {
		try {
			return (Boolean) OS.class.getMethod("AttachThreadInput", int.class, int.class, boolean.class)
					.invoke(null, idAttach, idAttachTo, attach);
		} catch (Exception e) {
			return true;
		}
	}
}
