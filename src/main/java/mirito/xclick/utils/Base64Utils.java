package mirito.xclick.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Base64 인코딩/디코딩 Utility 클래스
 */
public class Base64Utils {

	/**
	 * 생성자
	 */
	private Base64Utils() {
	}

	/**
	 * 바이트 배열을 Base64 문자열로 (줄바꿈 없음)
	 * @param data
	 * @return Base64 문자열 (data 가 null 이면 null)
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Base64 문자열을 바이트 배열로. 줄바꿈 등 Base64 문자가 아닌 것은 건너뛴다.
	 * @param str
	 * @return 바이트 배열 (str 이 null 이면 빈 배열)
	 */
	public static byte[] decode(String str) {
		if (str == null) {
			return new byte[0];
		}
		return Base64.getMimeDecoder().decode(str);
	}

	/**
	 * Base64 문자열을 디코딩해 파일로 저장한다 (상위 폴더가 없으면 만든다)
	 * @param str Base64 문자열
	 * @param filePath 저장할 파일 경로
	 * @throws IOException
	 */
	public static void decodeStringtoFile(String str, String filePath) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			os.write(decode(str));
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}
}
