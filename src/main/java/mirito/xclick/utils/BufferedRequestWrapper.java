package mirito.xclick.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 요청 본문을 처음 읽을 때 메모리에 담아 두고, getInputStream/getReader 를 몇 번이든 다시 읽을 수 있게 하는 Wrapper.
 * (include 로 JSP 를 실행해도 원래 요청의 본문이 없어지지 않는다)
 */
public class BufferedRequestWrapper extends HttpServletRequestWrapper {

	private byte[] body;

	/**
	 * @param request 원래 요청
	 */
	public BufferedRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	private byte[] getBody() throws IOException {
		if (body == null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream is = super.getInputStream();
			if (is != null) {
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
			}
			body = bos.toByteArray();
		}
		return body;
	}

	@Override
	public ServletInputStream getInputStream() throws IOException {
		final ByteArrayInputStream bis = new ByteArrayInputStream(getBody());
		return new ServletInputStream() {
			@Override
			public int read() throws IOException {
				return bis.read();
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return bis.read(b, off, len);
			}
		};
	}

	@Override
	public BufferedReader getReader() throws IOException {
		String enc = getCharacterEncoding();
		return new BufferedReader(new InputStreamReader(getInputStream(), enc == null ? "UTF-8" : enc));
	}
}
