/*
 * Hosts an SWT Browser inside an undecorated Swing JFrame by creating an SWT shell in an AWT
 * Canvas through SWT_AWT. The constructor reads seven arguments, builds the frame and its title
 * bar with a Refresh button, and on Mac starts polling for a kill file. It then queues work on the
 * SWT display: first showing the frame, then creating the browser, which loads the URL and gets
 * two page-callable functions. One function forwards JSON to GSAProcess and the other closes the
 * window. main or open must run the display's event loop afterwards, because none of the queued
 * work runs until that loop dispatches it.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.GSAProcess;
import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.ui.GSATitleBar;
import mirito.xclick.gsa.util.json.JSONException;
import mirito.xclick.gsa.util.json.JSONObject;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.CloseWindowListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.VisibilityWindowListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SWTBrowser_bak {
	protected static final Logger log = Logger.getLogger("gsa");
	static {
		// Set in the static initializer so the property is in place before any instance builds its
		// frame and embeds an SWT shell in the canvas.
		System.setProperty("sun.awt.xembedserver", "true");
	}

	private JFrame frame;
	/**
	 * AWT host for the SWT shell; it fills the centre of the frame and the browser fills it.
	 */
	private Canvas canvas = new Canvas();
	/**
	 * Stays null until the runnable queued by createAndShowBrowser runs on the SWT thread.
	 */
	private Browser browser = null;
	/**
	 * Static flag that ends the event loop in main; only the kill-file task sets it.
	 */
	static boolean exit;

	private final String url;
	private final String appDir;
	private final String title;
	/**
	 * When width and height are both zero or less, the first completed load sizes the frame to the
	 * whole usable screen area.
	 */
	private final int width;
	private final int height;
	private final String winName;
	private final String gsakey;
	/**
	 * Makes the frame resize only on the first completed load, so later navigations or a Refresh
	 * leave the window where it is.
	 */
	private boolean isLoaded = false;

	/**
	 * args must hold at least seven entries in this order: url, appDir, title, width, height,
	 * winName, gsakey; a non-numeric width or height throws NumberFormatException.
	 */
	public SWTBrowser_bak(String[] args, JFrame callFrame) {
		url = args[0];
		appDir = args[1];
		title = args[2];
		width = Integer.parseInt(args[3]);
		height = Integer.parseInt(args[4]);
		winName = args[5];
		gsakey  = args[6];

		/** Set Appdir **/
		System.setProperty("appdir", appDir);

		// buildFrame must run before buildTitleBar because the title panel is added to the frame
		// it creates, and the appdir property set just above is read by buildTitleBar on Mac.
		buildFrame(callFrame);
		buildTitleBar(title);

		if (XClickGSA.isMac()) {
			makeCloseListener();
		}
		// Only queues work on the SWT display, so the constructor returns before anything is
		// visible.
		showBrowser();
	}

	/**
	 * Exposed to the page as browserClose; it disposes the SWT shell on the SWT thread and posts
	 * the Swing frame disposal to the AWT event queue, where Swing components are handled.
	 */
	class CloseBrowserFunction extends BrowserFunction {
		CloseBrowserFunction (Browser browser, String name) {
			super (browser, name);
		}
		@Override
		public Object function (Object[] arguments) {
			browser.getShell().dispose();
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					frame.dispose();
				}
			});
			return null;
		}
	}

	/**
	 * Exposed to the page as scriptCallBack: the first argument names a callback and an optional
	 * second is its parameter, and both must be strings because they are cast. A call with no
	 * arguments sends nothing.
	 */
	class CallBackScriptFunction extends BrowserFunction {
		CallBackScriptFunction (Browser browser, String name) {
			super (browser, name);
		}
		@Override
		public Object function (Object[] arguments) {
			if(arguments != null && arguments.length > 0){
				Map<String,String> rtnMap = new HashMap<String,String>();
				rtnMap.put("method", "setBrowserReturn");
				rtnMap.put("winname",winName);
				rtnMap.put("callbackfn",(String)arguments[0]);
				if(arguments.length > 1)
					rtnMap.put("param",(String)arguments[1]);

				try {
					// The map is sent as a JSON object with keys method, winname, callbackfn and
					// optionally param, together with gsakey.
					GSAProcess.returnProcess(JSONObject.toJSONStringFromHashMap(rtnMap), gsakey);
				} catch (JSONException e) {
					e.printStackTrace();
					log.error(e.getMessage());
				}
			}
			return null;
		}
	}

	private void createAndShowBrowser(final String url) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Runs on the SWT thread; the shell is parented to the canvas, so it is drawn
				// inside the Swing frame.
				final Shell shell = SWT_AWT.new_Shell(Display.getDefault(), canvas);
				shell.setLayout(new FillLayout());
				browser = new Browser(shell, SWT.NONE);
				browser.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

				// Creating a BrowserFunction registers it with the browser, so these locals are
				// needed only for the constructor calls.
				@SuppressWarnings("unused")
				CallBackScriptFunction scriptCallback    = new CallBackScriptFunction(browser, "scriptCallBack");
				@SuppressWarnings("unused")
				CloseBrowserFunction closeBrowserFunction = new CloseBrowserFunction(browser, "browserClose");

				browser.setUrl(url);
				initialize(Display.getDefault(), browser);

				shell.open();

				GraphicsConfiguration config = frame.getGraphicsConfiguration();
				// Computed once, before any load completes, from the screen the frame is on.
				final Rectangle  usableBounds = getUsableBounds(config.getDevice());

				browser.addProgressListener(new ProgressListener() {
					@Override
					public void changed(ProgressEvent e) {
						//empty block
					}

					@Override
					public void completed(ProgressEvent e) {
						if (!isLoaded) {
							if (width <= 0 && height <= 0) {
								frame.setBounds(usableBounds);
							} else {
								// Example: width 800, height 600 on a usable area of 1920x1040 at
								// (0,0) gives bounds (0,0,800,600); a width of 2500 would be cut
								// to 1920. If only one of width or height is zero or less,
								// Math.min keeps that value.
								frame.setBounds(usableBounds.x, usableBounds.y,
										Math.min(width, usableBounds.width), Math.min(height, usableBounds.height));
							}
						}
						isLoaded = true;
					}
				});

				if (XClickGSA.isWindows()) {
					// On Windows, disposing the main shell also disposes the Display, which ends
					// the isDisposed loop in open.
					shell.addListener(SWT.Dispose, new Listener() {
						@Override
						public void handleEvent(Event arg0) {
							log.debug("Main Shell handling Dispose event, about to dipose the main Display");
							shell.getDisplay().dispose();
						}
					});
				}
			}
		});
	}

	/**
	 * Reuses the caller's frame when one is given. The frame is undecorated because GSATitleBar
	 * supplies the title bar, and the size set here holds only until the first load resets the
	 * bounds.
	 */
	private void buildFrame(JFrame callFrame) {

		if (callFrame == null) {
			frame = new JFrame();
		} else {
			frame = callFrame;
		}

		frame.setUndecorated(true);
		frame.setTitle(title);
		frame.setLayout(new BorderLayout());

		if (XClickGSA.isMac()) {
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		}
		frame.getContentPane().add(canvas, BorderLayout.CENTER);
		frame.getRootPane().setBorder(new MatteBorder(0, 3, 3, 3, new Color(61, 55, 51)));
		frame.setSize(width - 1, height - 1);

		File imgFile = new File(appDir, "/resources/images/logo/buzz_main-64x64.png");
		if (imgFile.exists()) {
			// On Mac the icon is set on an SWT Shell rather than on the AWT frame; the stream is
			// closed in finally even if decoding fails.
			if (XClickGSA.isMac()) {
				try {
					URL imageUrl = imgFile.toURI().toURL();
					Shell shell = new Shell(Display.getDefault());
					InputStream in = imageUrl.openStream();
					try {
						final org.eclipse.swt.graphics.Image image = new org.eclipse.swt.graphics.Image(Display.getDefault(), in);
						shell.setImage(image);
						// The shell is disposed along with the Display; the image goes with it.
						shell.addListener(SWT.Dispose, new Listener() {
							@Override
							public void handleEvent(Event event) {
								// Frees the native image when the shell that holds it is disposed.
								image.dispose();
							}
						});
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				frame.setIconImage(new ImageIcon(imgFile.getAbsolutePath()).getImage());
			}
		}
	}

	/**
	 * Polls appDir/ipcfile/buzzswt.kill every 500 ms after a 100 ms delay; when the file appears,
	 * it stops the timer, deletes the file and ends the process.
	 */
	private void makeCloseListener() {
		final File mainCloseFile = new File(appDir, "/ipcfile/buzzswt.kill");

		final Timer timer = new Timer("File Change Check Timer");
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				try {
					if (mainCloseFile.exists()) {
						timer.cancel();
						cancel();
						mainCloseFile.delete();
						System.exit(0);
						System.out.println(">>>>swt browser close event recieved - " + title);
						exit = true;
					}
				} catch (Exception e) {
					log.error(e);
				}
			}
		};
		try {
			// Removes a file left from an earlier run so the new window is not closed on the first
			// poll.
			mainCloseFile.delete();
		} catch (Exception e1) {}
		timer.schedule(task, 100, 500);
	}

	private void showBrowser() {
		// SWT runs asyncExec runnables in the order they were queued, so the frame is shown before
		// the browser is created.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				frame.setVisible(true);
				frame.setState(JFrame.NORMAL);
				frame.toFront();  // always comes in front
				frame.requestFocus();
				// Turning always-on-top on and then off raises the window once without keeping it
				// above other windows.
				frame.setAlwaysOnTop(true);
				frame.setAlwaysOnTop(false);
			}
		});

		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// createAndShowBrowser queues one more runnable, so the browser is built on a
				// later dispatch than the frame being shown.
				createAndShowBrowser(url);
			}
		});
	}

	/**
	 * Standalone entry point: it needs exactly seven arguments, otherwise it prints them and
	 * exits. The Display is created before the constructor so that the work queued there runs in
	 * this loop.
	 */
	public static void main(String[] args) {
		Display.setAppName("BuzzBrowser");
		final Display display = new Display();
		if (args == null || args.length != 7) {
			for (int i = 0; i < args.length; i++) {
				System.out.println("arg[" + i + "]" + args[i]);
			}
			System.err.println(">> Argument is null ex: java SWTBrowserLauncher http://www.host.example title width height");
			System.exit(0);
		}

		new SWTBrowser_bak(args, null);

		try {
			while (!exit) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// Reached when the exit flag ends the loop; the process exits in finally in every
			// case.
			if (!display.isDisposed()) {
				display.dispose();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			System.exit(0);
		}
	}

	/**
	 * Entry point for a caller that supplies its own frame. A wrong argument count only prints a
	 * warning, and the loop runs until the Display is disposed.
	 */
	public static void open(String[] args, JFrame callFrame) {
		Display.setAppName("BuzzBrowser");
		final Display display = new Display();
		if (args == null || args.length != 7) {
			for (int i = 0; i < args.length; i++) {
				System.out.println("arg[" + i + "]" + args[i]);
			}
			System.err.println(">> Argument is null ex: java SWTBrowserLauncher http://www.host.example title width height");
		}

		new SWTBrowser_bak(args, callFrame);

		try {
			while (!display.isDisposed()) {
				try {
					// An exception from one dispatch is swallowed so a single failing event does
					// not stop the loop.
					if (!display.readAndDispatch()) {
						display.sleep();
					}
				} catch (final Exception e) {
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// Add more listeners so that more windows can be opened.
	//
	private static void initialize(final Display display, final Browser browser) {
		// When the page needs a new window, a new shell and browser are created and handed back
		// through event.browser. Calling initialize on it again lets pop-ups open pop-ups of their
		// own, and the visibility listener shows the shell later.
		browser.addOpenWindowListener(new OpenWindowListener() {
			public void open(WindowEvent event) {
				// required to avoid window creation.
				if (!event.required) {
					return;
				}
				Shell shell = new Shell(display);
				shell.setLayout(new FillLayout());
				Browser browser = new Browser(shell, SWT.NONE);
				event.browser = browser;
				initialize(display, browser);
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
					// computeSize turns the requested content size into a shell size that includes
					// the window trim.
					shell.setSize(shell.computeSize(size.x, size.y));
				}
				shell.open();
			}
		});
		browser.addCloseWindowListener (new CloseWindowListener () {
			public void close (WindowEvent event) {
				Browser browser = (Browser) event.widget;
				Shell shell = browser.getShell();
				shell.close();
			}
		});

	}

	/**
	 * On Mac the conf and resources folders are added to the class loader before GSATitleBar is
	 * built. Any exception is printed and the frame is left without a title panel.
	 */
	private void buildTitleBar(String title) {

		try {
			if (XClickGSA.isMac()) {
				String workingDirectory = System.getProperty("appdir");
				XIMClassloaderUtil.addClassLoader(new File(workingDirectory, "conf"));
				XIMClassloaderUtil.addClassLoader(new File(workingDirectory, "resources"));
			}

			GSATitleBar tilteBar = new GSATitleBar();
			Properties prop = new Properties();
			prop.setProperty("CLOSE", "SWT_DISPOSE");
			prop.setProperty("TITLE", title);
			prop.put("ADD_BUTTONS", getAddTopButtons());
			JPanel titlePanel = tilteBar.createTitlePanel(frame, prop);

			frame.getContentPane().add(titlePanel, BorderLayout.NORTH);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns a listener that sends the frame behind other windows on Mac, and null on other
	 * platforms.
	 */
	private ActionListener getMacMinimizedListener() {
		if (XClickGSA.isMac()) {
			return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					frame.toBack();
				}
			};
		} else {
			return null;
		}
	}

	private List<JButton> getAddTopButtons() {

		JButton button = new JButton(" Refresh ");

		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The click arrives on the AWT event thread, so the refresh is posted to the SWT
				// display, which runs it on the thread that owns the browser.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						browser.refresh();
					}
				});
			}
		});
		button.setFocusPainted(false);
		button.setFocusable(false);
		button.setRolloverEnabled(false);
		button.setBorderPainted(true);
		button.setForeground(Color.WHITE);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setOpaque(false);
		// The same color as the frame's border.
		button.setBackground(new Color(61, 55, 51));
		button.setBorder(new javax.swing.border.LineBorder(Color.GRAY));

		List<JButton> list = new ArrayList<JButton>();
		list.add(button);
		return list;
	}

	/**
	 * Example: a 1920x1080 screen with a 40-pixel bottom inset gives (0,0,1920,1040).
	 */
	private Rectangle getUsableBounds(GraphicsDevice gd) {
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		Rectangle usableBounds = gc.getBounds();

		usableBounds.x += insets.left;
		usableBounds.y += insets.top;
		usableBounds.width -= (insets.left + insets.right);
		usableBounds.height -= (insets.top + insets.bottom);

		return usableBounds;
	}
}
