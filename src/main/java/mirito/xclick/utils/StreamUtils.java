package mirito.xclick.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream Utility 클래스
 */
public class StreamUtils {

	/**
	 * 생성자
	 */
	private StreamUtils() {
	}

	/**
	 * InputStream 을 끝까지 읽어 UTF-8 문자열로 만든다. 스트림은 닫는다.
	 * @param is
	 * @return 문자열
	 * @throws IOException
	 */
	public static String getString(InputStream is) throws IOException {
		return getString(is, "UTF-8");
	}

	/**
	 * InputStream 을 끝까지 읽어 주어진 문자셋의 문자열로 만든다. 스트림은 닫는다.
	 * @param is
	 * @param charset
	 * @return 문자열 (is 가 null 이면 "")
	 * @throws IOException
	 */
	public static String getString(InputStream is, String charset) throws IOException {
		if (is == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString(StringUtils.isEmpty(charset) ? "UTF-8" : charset);
		} finally {
			is.close();
		}
	}
}
