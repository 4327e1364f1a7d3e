/*
 * Maps a file extension to a MIME type string using a fixed table, loaded once into a static map
 * when the class initializes. getMime trims, lowercases and strips one leading dot from the
 * extension before the lookup, and falls back to DEFAULT_MIME for null or unknown extensions. The
 * private constructor means the class is used only through its static method.
 */
package mirito.framework.mobile;

import java.util.HashMap;
import java.util.Map;

/**
 * 파일 확장자로 Content-Type(MIME 타입)을 찾는다.
 */
public class ContentMime {

	/** 모르는 확장자의 MIME 타입 */
	public static final String DEFAULT_MIME = "application/octet-stream";

	/**
	 * Keys are lowercase extensions without a dot. The map is filled only in the static block and
	 * never modified afterwards.
	 */
	private static final Map<String, String> MIMES = new HashMap<String, String>();

	static {
		// Each row is {extension, type}. Several extensions share one type, e.g. jpg, jpeg and jpe
		// all map to image/jpeg.
		String[][] table = {
				{ "txt", "text/plain" }, { "log", "text/plain" }, { "csv", "text/csv" }, { "htm", "text/html" },
				{ "html", "text/html" }, { "css", "text/css" }, { "js", "application/javascript" },
				{ "xml", "application/xml" }, { "json", "application/json" }, { "rtf", "application/rtf" },
				{ "eml", "message/rfc822" }, { "mht", "message/rfc822" }, { "mhtml", "message/rfc822" },
				{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "jpe", "image/jpeg" }, { "gif", "image/gif" },
				{ "png", "image/png" }, { "bmp", "image/bmp" }, { "tif", "image/tiff" }, { "tiff", "image/tiff" },
				{ "ico", "image/x-icon" }, { "svg", "image/svg+xml" }, { "webp", "image/webp" },
				{ "pdf", "application/pdf" }, { "doc", "application/msword" }, { "dot", "application/msword" },
				{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
				{ "xls", "application/vnd.ms-excel" },
				{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
				{ "ppt", "application/vnd.ms-powerpoint" }, { "pps", "application/vnd.ms-powerpoint" },
				{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
				{ "hwp", "application/x-hwp" }, { "hwpx", "application/haansofthwpx" },
				{ "odt", "application/vnd.oasis.opendocument.text" },
				{ "ods", "application/vnd.oasis.opendocument.spreadsheet" },
				{ "odp", "application/vnd.oasis.opendocument.presentation" },
				{ "zip", "application/zip" }, { "gz", "application/gzip" }, { "tar", "application/x-tar" },
				{ "7z", "application/x-7z-compressed" }, { "rar", "application/vnd.rar" },
				{ "alz", "application/x-alz-compressed" }, { "jar", "application/java-archive" },
				{ "mp3", "audio/mpeg" }, { "wav", "audio/wav" }, { "wma", "audio/x-ms-wma" }, { "ogg", "audio/ogg" },
				{ "m4a", "audio/mp4" }, { "mp4", "video/mp4" }, { "m4v", "video/mp4" }, { "avi", "video/x-msvideo" },
				{ "wmv", "video/x-ms-wmv" }, { "mov", "video/quicktime" }, { "mpg", "video/mpeg" },
				{ "mpeg", "video/mpeg" }, { "3gp", "video/3gpp" }, { "flv", "video/x-flv" }, { "swf", "application/x-shockwave-flash" },
				{ "exe", "application/octet-stream" }, { "ics", "text/calendar" }, { "vcf", "text/x-vcard" } };
		// put replaces an existing key, so if an extension appeared twice the later row would win.
		for (String[] row : table) {
			MIMES.put(row[0], row[1]);
		}
	}

	/**
	 * 생성자
	 */
	private ContentMime() {
	}

	/**
	 * 확장자의 MIME 타입
	 * @param ext 확장자 (점 없이, 대소문자 무관)
	 * @return MIME 타입 (모르면 application/octet-stream)
	 */
	public static String getMime(String ext) {
		// Null returns the default type instead of throwing.
		if (ext == null) {
			return DEFAULT_MIME;
		}
		// " PNG " and ".Png" both reduce to "png". Only one leading dot is removed, so "..png"
		// stays ".png", is not found, and gets the default.
		String e = ext.trim().toLowerCase();
		if (e.startsWith(".")) {
			e = e.substring(1);
		}
		String mime = MIMES.get(e);
		return mime == null ? DEFAULT_MIME : mime;
	}
}
