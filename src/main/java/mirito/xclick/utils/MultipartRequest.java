package mirito.xclick.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import mirito.xclick.utils.multipart.FileRenamePolicy;

/**
 * multipart/form-data 요청을 읽어 파라미터를 담고 파일은 saveDirectory 에 저장한다.
 * <pre>
 * MultipartRequest multi = new MultipartRequest(request, dir, maxSize, "UTF-8", new DefaultFileRenamePolicy());
 * multi.getParameter("name");
 * multi.getFilesystemName("file1");  // 저장된 파일 이름
 * </pre>
 */
public class MultipartRequest {

	private final Map<String, List<String>> parameters = new LinkedHashMap<String, List<String>>();

	/** 파라미터 이름 -&gt; {저장된 파일 이름, 원래 파일 이름, Content-Type} */
	private final Map<String, String[]> files = new LinkedHashMap<String, String[]>();

	/**
	 * 요청을 읽는다
	 * @param request multipart/form-data 요청
	 * @param saveDirectory 파일을 저장할 폴더
	 * @param maxPostSize 요청 본문의 최대 크기 (byte)
	 * @param encoding 파라미터/파일 이름 문자셋 (null 이면 요청의 문자셋, 그것도 없으면 ISO-8859-1)
	 * @param policy 같은 이름의 파일이 있을 때 이름을 바꾸는 정책 (null 이면 덮어쓴다)
	 * @throws IOException 형식 오류, 크기 초과, 저장 오류
	 */
	public MultipartRequest(HttpServletRequest request, String saveDirectory, int maxPostSize, String encoding,
			FileRenamePolicy policy) throws IOException {
		if (request == null) {
			throw new IllegalArgumentException("request cannot be null");
		}
		if (saveDirectory == null) {
			throw new IllegalArgumentException("saveDirectory cannot be null");
		}
		if (maxPostSize <= 0) {
			throw new IllegalArgumentException("maxPostSize must be positive");
		}
		File dir = new File(saveDirectory);
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException("Not a directory: " + saveDirectory);
		}
		if (!dir.canWrite()) {
			throw new IllegalArgumentException("Not writable: " + saveDirectory);
		}
		if (encoding == null) {
			encoding = request.getCharacterEncoding() == null ? "ISO-8859-1" : request.getCharacterEncoding();
		}
		String type = request.getContentType();
		if (type == null || !type.toLowerCase().startsWith("multipart/form-data")) {
			throw new IOException("Posted content type isn't multipart/form-data");
		}
		int length = request.getContentLength();
		if (length > maxPostSize) {
			throw new IOException("Posted content length of " + length + " exceeds limit of " + maxPostSize);
		}
		String boundary = extractBoundary(type);
		if (boundary == null) {
			throw new IOException("Separation boundary was not specified");
		}
		parse(new LimitedInputStream(new BufferedInputStream(request.getInputStream(), 64 * 1024), maxPostSize),
				boundary, dir, encoding, policy);
	}

	/**
	 * @return 파라미터 이름들 (파일 파라미터 제외)
	 */
	public Enumeration<String> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	/**
	 * @param name
	 * @return 파라미터의 마지막 값 (없으면 null)
	 */
	public String getParameter(String name) {
		List<String> values = parameters.get(name);
		return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
	}

	/**
	 * @param name
	 * @return 파라미터의 모든 값 (없으면 null)
	 */
	public String[] getParameterValues(String name) {
		List<String> values = parameters.get(name);
		return values == null ? null : values.toArray(new String[values.size()]);
	}

	/**
	 * @return 파일이 올라온 파라미터 이름들
	 */
	public Enumeration<String> getFileNames() {
		return Collections.enumeration(files.keySet());
	}

	/**
	 * @param name 파일 파라미터 이름
	 * @return 저장된 파일 이름 (없으면 null)
	 */
	public String getFilesystemName(String name) {
		String[] f = files.get(name);
		return f == null ? null : f[0];
	}

	private static String extractBoundary(String contentType) {
		int idx = contentType.toLowerCase().lastIndexOf("boundary=");
		if (idx < 0) {
			return null;
		}
		String b = contentType.substring(idx + 9).trim();
		int semi = b.indexOf(';');
		if (semi >= 0) {
			b = b.substring(0, semi).trim();
		}
		if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
			b = b.substring(1, b.length() - 1);
		}
		return b;
	}

	private void parse(InputStream in, String boundary, File dir, String encoding, FileRenamePolicy policy)
			throws IOException {
		byte[] dashBoundary = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");

		// 첫 경계까지 건너뛴다
		String line;
		do {
			line = readLine(in);
			if (line == null) {
				throw new IOException("Corrupt form data: premature ending");
			}
		} while (!line.startsWith(new String(dashBoundary, "ISO-8859-1")));
		if (line.startsWith(new String(dashBoundary, "ISO-8859-1") + "--")) {
			return;
		}

		while (true) {
			// 헤더
			String disposition = null;
			String contentType = null;
			while ((line = readLine(in)) != null && line.length() > 0) {
				String header = new String(line.getBytes("ISO-8859-1"), encoding);
				String lower = header.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					disposition = header;
				} else if (lower.startsWith("content-type:")) {
					contentType = header.substring(13).trim();
				}
			}
			if (line == null) {
				throw new IOException("Corrupt form data: premature ending");
			}
			String name = dispositionValue(disposition, "name");
			String fileName = dispositionValue(disposition, "filename");

			boolean last;
			if (fileName == null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				last = readPart(in, delimiter, bos);
				if (name != null) {
					List<String> values = parameters.get(name);
					if (values == null) {
						values = new ArrayList<String>();
						parameters.put(name, values);
					}
					values.add(new String(bos.toByteArray(), encoding));
				}
			} else {
				// 경로를 뺀 이름 (IE 는 전체 경로를 보낸다)
				int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
				String origName = fileName.substring(slash + 1);
				if (origName.length() == 0 || name == null) {
					last = readPart(in, delimiter, null);
				} else {
					File file = new File(dir, origName);
					if (policy != null) {
						file = policy.rename(file);
					}
					OutputStream out = new BufferedOutputStream(new FileOutputStream(file), 64 * 1024);
					try {
						last = readPart(in, delimiter, out);
					} catch (IOException e) {
						out.close();
						file.delete();
						throw e;
					}
					out.close();
					files.put(name, new String[] { file.getName(), origName, contentType });
				}
			}
			if (last) {
				return;
			}
		}
	}

	/** Content-Disposition 헤더에서 name="..." 값 */
	private static String dispositionValue(String disposition, String key) {
		if (disposition == null) {
			return null;
		}
		String lower = disposition.toLowerCase();
		int idx = -1;
		int from = 0;
		while ((idx = lower.indexOf(key + "=", from)) >= 0) {
			char prev = idx == 0 ? ' ' : lower.charAt(idx - 1);
			if (prev == ' ' || prev == ';' || prev == '\t') {
				break;
			}
			from = idx + 1;
		}
		if (idx < 0) {
			return null;
		}
		String v = disposition.substring(idx + key.length() + 1).trim();
		if (v.startsWith("\"")) {
			int end = v.indexOf('"', 1);
			return end < 0 ? v.substring(1) : v.substring(1, end);
		}
		int semi = v.indexOf(';');
		return (semi < 0 ? v : v.substring(0, semi)).trim();
	}

	/**
	 * 다음 경계(CRLF--boundary)까지의 내용을 out 에 쓰고 경계 뒤 줄을 읽는다.
	 * @return 마지막 경계(--boundary--)이면 true
	 */
	private static boolean readPart(InputStream in, byte[] delimiter, OutputStream out) throws IOException {
		// KMP 실패 함수
		int[] fail = new int[delimiter.length];
		for (int i = 1, k = 0; i < delimiter.length; i++) {
			while (k > 0 && delimiter[i] != delimiter[k]) {
				k = fail[k - 1];
			}
			if (delimiter[i] == delimiter[k]) {
				k++;
			}
			fail[i] = k;
		}
		int matched = 0;
		int c;
		while ((c = in.read()) != -1) {
			byte b = (byte) c;
			while (matched > 0 && b != delimiter[matched]) {
				// 맞던 부분 중 다시 쓸 수 없는 앞부분은 내용이다
				int keep = fail[matched - 1];
				if (out != null) {
					out.write(delimiter, 0, matched - keep);
				}
				matched = keep;
			}
			if (b == delimiter[matched]) {
				matched++;
				if (matched == delimiter.length) {
					String rest = readLine(in);
					return rest == null || rest.startsWith("--");
				}
			} else if (out != null) {
				out.write(c);
			}
		}
		throw new IOException("Corrupt form data: premature ending");
	}

	/** CRLF 또는 LF 로 끝나는 한 줄 (ISO-8859-1). 끝이면 null */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		boolean any = false;
		while ((c = in.read()) != -1) {
			any = true;
			if (c == '\n') {
				break;
			}
			bos.write(c);
		}
		if (!any) {
			return null;
		}
		String s = bos.toString("ISO-8859-1");
		if (s.endsWith("\r")) {
			s = s.substring(0, s.length() - 1);
		}
		return s;
	}

	/** 최대 크기를 넘게 읽으면 IOException */
	private static class LimitedInputStream extends InputStream {
		private final InputStream in;
		private final long limit;
		private long count;

		LimitedInputStream(InputStream in, long limit) {
			this.in = in;
			this.limit = limit;
		}

		@Override
		public int read() throws IOException {
			int c = in.read();
			if (c != -1 && ++count > limit) {
				throw new IOException("Posted content length exceeds limit of " + limit);
			}
			return c;
		}
	}
}
