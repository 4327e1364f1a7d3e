/*
 * Captures a wrapped response's output in memory. getWriter hands out one PrintWriter over a
 * StringWriter, and getOutputStream wraps that same writer, so text and bytes land in one buffer.
 */
package mirito.xclick.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 응답 내용을 클라이언트로 보내지 않고 메모리에 담는 Wrapper. toString() 이 담긴 내용을 돌려준다.
 */
public class BufferedResponseWrapper extends HttpServletResponseWrapper {

	private final StringWriter buffer = new StringWriter();

	private final PrintWriter writer = new PrintWriter(buffer);

	private ServletOutputStream outputStream;

	/**
	 * @param response 원래 응답
	 */
	public BufferedResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			String enc = getCharacterEncoding();
			// The stream is created once, using the encoding in effect at that moment, or UTF-8
			// when none is set.
			outputStream = new PrintWriterServletOutputStream(writer, enc == null ? "UTF-8" : enc);
		}
		return outputStream;
	}

	@Override
	public void flushBuffer() throws IOException {
		writer.flush();
	}

	@Override
	public void resetBuffer() {
		writer.flush();
		// Flushing first pushes pending writer text into the StringWriter, so nothing appears
		// after the clear.
		buffer.getBuffer().setLength(0);
	}

	/**
	 * @return 담긴 응답 내용
	 */
	@Override
	public String toString() {
		writer.flush();
		return buffer.toString();
	}
}
