package mirito.xclick.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * URL 로 POST 요청을 보내고 응답 InputStream 을 돌려주는 클래스.
 * <p>
 * 파라미터만 있으면 application/x-www-form-urlencoded 로, addFile 로 파일을 더하면 multipart/form-data 로 보낸다.
 * <pre>
 * HttpRequestor req = new HttpRequestor(new URL(url));
 * req.addParameter("locale", "ko");
 * InputStream is = req.sendPost(false, "");
 * </pre>
 */
public class HttpRequestor {

	private static final String CRLF = "\r\n";

	private final URL targetURL;

	private final String charset;

	private final List<String[]> parameters = new ArrayList<String[]>();

	private final List<Object[]> files = new ArrayList<Object[]>();

	/**
	 * @param target 요청할 URL (파라미터는 UTF-8 로 보낸다)
	 */
	public HttpRequestor(URL target) {
		this(target, "UTF-8");
	}

	/**
	 * @param target 요청할 URL
	 * @param charset 파라미터 문자셋
	 */
	public HttpRequestor(URL target, String charset) {
		this.targetURL = target;
		this.charset = StringUtils.isEmpty(charset) ? "UTF-8" : charset;
	}

	/**
	 * 파라미터를 더한다 (같은 이름을 여러 번 더할 수 있다; null 값은 "")
	 * @param name
	 * @param value
	 */
	public void addParameter(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException("parameter name is null");
		}
		parameters.add(new String[] { name, value == null ? "" : value });
	}

	/**
	 * 보낼 파일을 더한다 (multipart/form-data 로 보낸다)
	 * @param name 파라미터 이름
	 * @param file 파일
	 */
	public void addFile(String name, File file) {
		if (name == null) {
			throw new IllegalArgumentException("parameter name is null");
		}
		files.add(new Object[] { name, file });
	}

	/**
	 * 더한 파라미터와 파일을 모두 지운다
	 */
	public void clearParameters() {
		parameters.clear();
		files.clear();
	}

	/**
	 * POST 요청을 보낸다
	 * @param isCache 캐시 사용 여부
	 * @return 응답 InputStream
	 * @throws IOException
	 */
	public InputStream sendPost(boolean isCache) throws IOException {
		return sendPost(isCache, null);
	}

	/**
	 * POST 요청을 보낸다
	 * @param isCache 캐시 사용 여부
	 * @param cookie 함께 보낼 Cookie 헤더 값 (비어있으면 보내지 않는다)
	 * @return 응답 InputStream
	 * @throws IOException
	 */
	public InputStream sendPost(boolean isCache, String cookie) throws IOException {
		URLConnection conn = targetURL.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(isCache);
		if (conn instanceof HttpURLConnection) {
			((HttpURLConnection) conn).setRequestMethod("POST");
		}
		if (!StringUtils.isEmpty(cookie)) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (files.isEmpty()) {
			byte[] body = encodeParameters().getBytes("ISO-8859-1");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setRequestProperty("Content-Length", String.valueOf(body.length));
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
				out.flush();
			} finally {
				out.close();
			}
		} else {
			String boundary = "----HttpRequestor" + Long.toHexString(System.currentTimeMillis())
					+ Long.toHexString(System.nanoTime());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).setChunkedStreamingMode(64 * 1024);
			}
			OutputStream out = conn.getOutputStream();
			try {
				writeMultipart(out, boundary);
				out.flush();
			} finally {
				out.close();
			}
		}
		return conn.getInputStream();
	}

	private String encodeParameters() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : parameters) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1], charset));
		}
		return sb.toString();
	}

	private void writeMultipart(OutputStream out, String boundary) throws IOException {
		for (String[] p : parameters) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(CRLF);
			sb.append("Content-Disposition: form-data; name=\"").append(p[0]).append('"').append(CRLF);
			sb.append("Content-Type: text/plain; charset=").append(charset).append(CRLF).append(CRLF);
			sb.append(p[1]).append(CRLF);
			out.write(sb.toString().getBytes(charset));
		}
		byte[] buf = new byte[32 * 1024];
		for (Object[] f : files) {
			File file = (File) f[1];
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(boundary).append(CRLF);
			sb.append("Content-Disposition: form-data; name=\"").append(f[0]).append("\"; filename=\"")
					.append(file.getName()).append('"').append(CRLF);
			sb.append("Content-Type: application/octet-stream").append(CRLF).append(CRLF);
			out.write(sb.toString().getBytes(charset));
			InputStream in = new FileInputStream(file);
			try {
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(CRLF.getBytes("ISO-8859-1"));
		}
		out.write(("--" + boundary + "--" + CRLF).getBytes("ISO-8859-1"));
	}
}
