package mirito.xclick.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * uuencode 로 인코딩된 내용을 디코딩해 파일로 저장한다.
 * <pre>
 * begin 644 name
 * M...   (첫 글자가 줄의 바이트 수, 4 글자가 3 바이트)
 * `
 * end
 * </pre>
 */
public class UUDecoder {

	private final InputStream in;

	private String fileName;

	/**
	 * @param in uuencode 된 내용
	 */
	public UUDecoder(InputStream in) {
		this.in = in;
	}

	/**
	 * 저장할 파일 경로를 정한다 (정하지 않으면 begin 줄의 이름을 쓴다)
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 디코딩해 파일로 저장한다
	 * @throws IOException begin 줄이 없거나 읽기/쓰기 오류일 때
	 */
	public void decode() throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		String line;
		// begin 줄 찾기
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("begin ")) {
				break;
			}
		}
		if (line == null) {
			throw new IOException("uuencode begin line not found");
		}
		if (StringUtils.isEmpty(fileName)) {
			String[] parts = line.trim().split("\\s+", 3);
			if (parts.length < 3) {
				throw new IOException("uuencode file name not found");
			}
			fileName = parts[2];
		}
		File file = new File(fileName);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			while ((line = reader.readLine()) != null) {
				if (line.equals("end") || line.startsWith("end ")) {
					break;
				}
				if (line.length() == 0) {
					continue;
				}
				int len = (line.charAt(0) - ' ') & 0x3F;
				if (len == 0) {
					continue;
				}
				int pos = 1;
				int written = 0;
				while (written < len) {
					int c0 = dec(line, pos);
					int c1 = dec(line, pos + 1);
					int c2 = dec(line, pos + 2);
					int c3 = dec(line, pos + 3);
					int[] bytes = { (c0 << 2) | (c1 >> 4), ((c1 << 4) | (c2 >> 2)) & 0xFF, ((c2 << 6) | c3) & 0xFF };
					for (int i = 0; i < 3 && written < len; i++) {
						out.write(bytes[i] & 0xFF);
						written++;
					}
					pos += 4;
				}
			}
		} finally {
			out.close();
		}
	}

	/** 글자 하나를 6 비트 값으로 (줄 끝의 잘린 공백은 0) */
	private static int dec(String line, int idx) {
		if (idx >= line.length()) {
			return 0;
		}
		return (line.charAt(idx) - ' ') & 0x3F;
	}
}
