package mirito.xclick.edms.explorer.utils;

import mirito.xclick.gsa.util.SWTBrowser;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 폴더/문서 속성 화면을 SWT 브라우저 창으로 연다 (Windows). 창은 GSA 의 SWTBrowser 를 쓴다.
 * 창이 닫힐 때까지 돌아오지 않는다.
 */
public class XClickWebBrowser {

	public static void open(Display display, String url, String title, int width, int height) {
		Shell shell = new Shell(display);
		String appDir = System.getProperty("appdir", "");
		// url, appDir, title, width, height, params(null 이면 GET), winName, gsakey
		new SWTBrowser(new String[] { url, appDir, title, width + "", height + "", null, "", "" }, shell);
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) display.sleep();
		}
		if (!display.isDisposed()) display.dispose();
	}
}
