/*
 * Starts the embedded SWT browser window for a URL without blocking the caller, through a lazily
 * created singleton. On Mac it spawns a separate 32-bit JVM that runs SWTBrowser's main with the
 * eight arguments. It then creates a kill file, so a browser process already polling for that file
 * exits. On Windows, SWTBrowser.open runs the event loop on a fresh thread in this JVM, and other
 * platforms do nothing.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.XClickGSA;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class SWTBrowserLauncher {

	private static Logger log = Logger.getLogger("gsa");
	private static SWTBrowserLauncher singleton;

	private static final Object LOCK = new Object();
	private static JFrame dummyFrame = null;

	/**
	 * LOCK makes concurrent first calls build a single instance.
	 */
	public static SWTBrowserLauncher getInstance() {
		synchronized (LOCK) {
			if (singleton == null)
				singleton = new SWTBrowserLauncher();
		}
		return (singleton);
	}

	private SWTBrowserLauncher() {
	}

	public void openURL(final String url, final String title, final int width, final int height, final String params,
			final String winName, final String gsakey) {

		(new Thread(new Runnable() {
			public void run() {
				String javaHome = System.getProperty("java.home");
				if (XClickGSA.isMac()) {
					// -XstartOnFirstThread is required because SWT on Mac must run its Display on
					// the process's first thread, so the window runs in a child JVM. Arguments
					// after the class name must follow SWTBrowser's constructor order.
					String[] command = new String[] {
							javaHome + File.separator + "bin" + File.separator + "java",
							"-Dfile.encoding=utf-8",
							"-cp",
							".:" + XClickGSA.getGSAHome() + "/lib/*:" + XClickGSA.getGSAHome()
									+ "/lib/mac/swt-3.8M5-osx-x86.jar",
							"-d32",
							"-XstartOnFirstThread",
							"mirito.xclick.gsa.util.SWTBrowser",
							url,
							XClickGSA.getGSAHome(),
							title,
							width + "",
							height + "",
							params,
							winName,
							gsakey };
					processCmd(command);
				} else if (XClickGSA.isWindows()) {
					// Same order as SWTBrowser's constructor; open() blocks this new thread until
					// the window closes.
					String[] args = new String[] { url, XClickGSA.getGSAHome(), title, width + "", height + "", params,
							winName, gsakey };
					SWTBrowser.open(args);
				}
			}
		})).start();

		// buzzswt.kill 파일 생성
		if (XClickGSA.isMac()) {
			try {
				File closeFile = new File(XClickGSA.getGSAHome(), "/ipcfile/buzzswt.kill");
				closeFile.createNewFile();
			} catch (Exception ex) {
				log.error(ex);
			}
		}
	}

	/**
	 * Merging stderr into stdout lets one drain thread keep the child from blocking on a full
	 * pipe, and closing stdin tells the child no input will come.
	 */
	private static void processCmd(String[] cmdArray) {
		try {
			// The child process is not waited on; its output is drained. A launch failure is only logged.
			Process p = new ProcessBuilder(cmdArray).redirectErrorStream(true).start();
			p.getOutputStream().close();
			final InputStream in = p.getInputStream();
			Thread drain = new Thread(new Runnable() {
				public void run() {
					byte[] buf = new byte[1024];
					try {
						while (in.read(buf) != -1) {
						}
					} catch (IOException ignored) {
					} finally {
						try {
							in.close();
						} catch (IOException ignored) {
						}
					}
				}
			});
			drain.setDaemon(true);
			drain.start();
		} catch (Exception e) {
			log.error("Failed to launch browser process", e);
		}
	}

	private static void processCmd(String command) {
		boolean IS_DEBUG = false;
		try {

			Runtime.getRuntime().exec(command);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
