/*
 * Wraps HttpURLConnection for two kinds of POST to one target URL: an empty-body POST that returns
 * a Response wrapper, and a multipart upload of the files registered with addFile. Both go through
 * open, which applies chunked streaming when asked. When chunked is false, the multipart path
 * computes the exact body length up front for fixed-length mode. An optional XProgressBar receives
 * per-file progress during upload and can stop it.
 */
package mirito.xclick.gsa.util;

import mirito.xclick.gsa.forms.XProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP POST 요청 (일반 POST, 파일 multipart POST).
 * chunked 가 true 이면 본문을 chunked 로 보내고, false 이면 길이를 정해 보낸다.
 * EDMS 탐색기(XFileUploadWorker)도 이 클래스를 쓴다.
 */
public class HttpRequestor {

	private static final String CRLF = "\r\n";

	private URL targetURL;
	private String charset = "UTF-8";
	/**
	 * Files are sent in the order added. Adding the same name again replaces the earlier file.
	 */
	private Map<String, File> files = new LinkedHashMap<String, File>();
	private XProgressBar pbForm = null;

	public HttpRequestor(URL targetURL) {
		this.targetURL = targetURL;
	}

	public HttpRequestor(URL targetURL, String charset) {
		this.targetURL = targetURL;
		this.charset = charset;
	}

	/** multipart 전송 중 파일 진행률을 받을 창. 중단 표시가 되면 전송을 멈춘다. */
	public void setPbForm(XProgressBar pbForm) {
		this.pbForm = pbForm;
	}

	public void addFile(String name, File file) {
		files.put(name, file);
	}

	/** 본문 없는 POST. 응답을 Response 로 돌려준다. */
	public Response sendPost(boolean chunked) throws IOException {
		HttpURLConnection conn = open(chunked);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		// With no body, fixed-length mode is set to zero bytes.
		if (!chunked) conn.setFixedLengthStreamingMode(0);
		// Opening and closing the output stream sends the request with the empty body.
		conn.getOutputStream().close();
		// The response is read only when the caller asks for its length or stream.
		return new Response(conn);
	}

	/** 등록한 파일을 multipart/form-data 로 보내고 응답 본문 스트림을 돌려준다. */
	public InputStream sendMultipartPost(boolean chunked) throws IOException {
		// The boundary is made unique per call from the current time in milliseconds.
		String boundary = "----XClickBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = open(chunked);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

		// 파일 앞뒤 머리/꼬리를 먼저 만들어 전체 길이를 구한다
		Map<File, byte[]> heads = new LinkedHashMap<File, byte[]>();
		long total = 0;
		for (Map.Entry<String, File> e : files.entrySet()) {
			String head = "--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + e.getValue().getName() + "\"" + CRLF
					+ "Content-Type: application/octet-stream" + CRLF + CRLF;
			byte[] b = head.getBytes(charset);
			heads.put(e.getValue(), b);
			// Each part adds head bytes, file bytes and a trailing CRLF. For example, a 120-byte
			// head and a 1000-byte file add 1122. In fixed-length mode this total must equal the
			// bytes written.
			total += b.length + e.getValue().length() + CRLF.length();
		}
		byte[] tail = ("--" + boundary + "--" + CRLF).getBytes(charset);
		total += tail.length;
		// The length is fixed only after all heads and the tail have been measured.
		if (!chunked) conn.setFixedLengthStreamingMode(total);

		OutputStream out = conn.getOutputStream();
		try {
			for (Map.Entry<File, byte[]> e : heads.entrySet()) {
				out.write(e.getValue());
				// The file is streamed between its head and CRLF, with progress updates.
				writeFile(out, e.getKey());
				out.write(CRLF.getBytes(charset));
			}
			out.write(tail);
			out.flush();
		} finally {
			out.close();
		}
		// Returns the response body stream, which the caller must close.
		return conn.getInputStream();
	}

	private void writeFile(OutputStream out, File file) throws IOException {
		long size = file.length();
		long sum = 0;
		byte[] buf = new byte[1024 * 100];
		InputStream in = new FileInputStream(file);
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				// Checked before each chunk is written, so an interrupt stops the upload at the
				// next chunk boundary.
				if (pbForm != null && pbForm.isInterrupt()) {
					throw new IOException("upload interrupted");
				}
				out.write(buf, 0, n);
				sum += n;
				if (pbForm != null && size > 0) {
					// For example, 51200 of 204800 bytes gives 25. The size > 0 guard avoids
					// dividing by zero on empty files, and min caps the value at 100.
					pbForm.setFileProgress((int) Math.min(sum * 100 / size, 100));
				}
			}
		} finally {
			in.close();
		}
	}

	private HttpURLConnection open(boolean chunked) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) targetURL.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		// The body goes in chunks of 8192 bytes.
		if (chunked) conn.setChunkedStreamingMode(8192);
		return conn;
	}

	/**
	 * 응답: 길이와 본문 스트림.
	 */
	public static class Response {
		/**
		 * Holds the connection so the length and body are read lazily from it.
		 */
		private HttpURLConnection conn;

		Response(HttpURLConnection conn) {
			this.conn = conn;
		}

		public int getContentLength() {
			return conn.getContentLength();
		}

		public InputStream getInputStream() throws IOException {
			return conn.getInputStream();
		}
	}
}
