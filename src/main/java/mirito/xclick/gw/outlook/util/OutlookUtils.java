/*
 * Shared helpers for the Outlook tool: localized text from the running app's resource bundle,
 * cursor changes done on the Swing event thread, date formatting and parsing, and moving files
 * between Outlook, a local temp folder and the groupware server through the app's Outlook client.
 * Attachments flow from Outlook to a temp file, then to an upload, and come back as server paths;
 * downloads flow from server bytes to a temp file and come back as a local path.
 */
package mirito.xclick.gw.outlook.util;

import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.mail.FileDataHandler;

import com.moyosoft.connector.ms.outlook.attachment.AttachmentsCollection;
import com.moyosoft.connector.ms.outlook.attachment.OutlookAttachment;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Outlook 연동 공통 기능: 메시지, 커서, 날짜, 첨부파일 주고받기.
 */
public class OutlookUtils {

	/** Outlook 필터와 화면에 쓰는 날짜 형식 */
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

	/** i18n 메시지. 번들이 없거나 키가 없으면 키를 그대로 돌려준다. */
	public static String getMessage(String key) {
		OutlookMainApp app = OutlookMainApp.getInstance();
		ResourceBundle resource = app == null ? null : app.getResource();
		// With no running app or no bundle, the key itself is returned so screens still show some
		// text.
		if (resource == null) return key;
		try {
			return resource.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static void setWaitCursorSafe(Component c) {
		setCursorSafe(c, Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void setDefaultCursorSafe(Component c) {
		setCursorSafe(c, Cursor.getDefaultCursor());
	}

	private static void setCursorSafe(final Component c, final Cursor cursor) {
		if (c == null) return;
		// Off the event thread the change is queued there and happens later, not before this
		// method returns.
		if (SwingUtilities.isEventDispatchThread()) {
			c.setCursor(cursor);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					c.setCursor(cursor);
				}
			});
		}
	}

	public static String getStrDate(Date date, String format) {
		if (date == null) return "";
		// A new SimpleDateFormat is made on each call because instances are not thread-safe to
		// share.
		return new SimpleDateFormat(format).format(date);
	}

	public static Date getDate(String date, String format) {
		try {
			// Text that does not match the pattern gives null instead of an exception.
			return new SimpleDateFormat(format).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String formatDateToString(Date date) {
		return getStrDate(date, DATE_FORMAT);
	}

	/**
	 * Outlook 첨부파일을 로컬 임시폴더에 저장한 뒤 서버로 올리고, 서버 경로를 담은 목록을 돌려준다.
	 */
	public static FileDataHandler[] makeFileDataHandler(AttachmentsCollection atts) throws IOException {
		List<FileDataHandler> list = new ArrayList<FileDataHandler>();
		// A null collection yields an empty array, not null.
		if (atts == null) return new FileDataHandler[0];

		OutlookMainApp app = OutlookMainApp.getInstance();
		File dir = makeTempDir();
		for (OutlookAttachment att : atts) {
			String fileName = att.getFileName();
			// The attachment's own file name is used inside a fresh temp folder; each file is
			// uploaded and removed before the next attachment is saved.
			File localFile = new File(dir, fileName);
			att.saveAsFile(localFile);
			try {
				String serverPath = app.getOutlookClient().uploadFile(fileName, localFile.getAbsolutePath());
				// contentId is null, so these go to the server as plain attachments and not as
				// inline images.
				list.add(new FileDataHandler(fileName, serverPath, null));
			} finally {
				localFile.delete();
			}
		}
		// Deleting a folder only works once it is empty, which the per-file deletes in the loop
		// ensure.
		dir.delete();
		return list.toArray(new FileDataHandler[list.size()]);
	}

	/**
	 * 그룹웨어 파일을 내려받아 로컬 임시폴더에 저장하고 그 경로를 돌려준다.
	 */
	public static String downloadFile(FileMetaVO metaVO) throws IOException {
		byte[] data = OutlookMainApp.getInstance().getOutlookClient().downloadFile(metaVO.getFileId());
		File file = new File(makeTempDir(), metaVO.getFileName());
		// When the server returns null, no file is written but the path is still returned.
		if (data != null) {
			Files.write(file.toPath(), data);
		}
		return file.getAbsolutePath();
	}

	public static byte[] getFileBuffer(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			// Wrapped in an unchecked exception so callers need not declare IOException.
			throw new UncheckedIOException(e);
		}
	}

	private static File makeTempDir() throws IOException {
		// Each call gets its own uniquely named folder under the system temp directory, so file
		// names from separate calls cannot collide.
		return Files.createTempDirectory("xclick_outlook").toFile();
	}
}
