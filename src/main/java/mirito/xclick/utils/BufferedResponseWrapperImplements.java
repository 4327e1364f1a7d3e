/*
 * Buffers a response in memory while implementing HttpServletResponse directly. Body writes go to
 * a StringWriter through one shared PrintWriter, while headers, cookies, status, content type,
 * locale, redirects and errors are forwarded to the wrapped response. Buffer calls stay local:
 * isCommitted always reports false, reset only clears the buffer, and setBufferSize and
 * setContentLength do nothing. getContent flushes the writer and returns the text.
 */
package mirito.xclick.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/**
 * HttpServletResponseWrapper 를 상속하지 않고 HttpServletResponse 를 직접 구현한 응답 버퍼
 * (Wrapper 상속 객체를 include 에 쓸 수 없는 WAS(weblogic)용). getContent() 가 담긴 내용을 돌려준다.
 * 헤더, 상태 등은 원래 응답에 그대로 넘긴다.
 */
public class BufferedResponseWrapperImplements implements HttpServletResponse {

	/**
	 * The wrapped response. Header, status and encoding calls are delegated to it, so they take
	 * effect on the real response even though the body never reaches it.
	 */
	private final HttpServletResponse response;

	private final StringWriter buffer = new StringWriter();

	private final PrintWriter writer = new PrintWriter(buffer);

	private ServletOutputStream outputStream;

	/**
	 * @param response 원래 응답
	 */
	public BufferedResponseWrapperImplements(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * @return 담긴 응답 내용
	 */
	public String getContent() {
		writer.flush();
		return buffer.toString();
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			String enc = getCharacterEncoding();
			// Bytes are turned into characters with the wrapped response's encoding, or UTF-8 when
			// it has none. The stream is created once, so a later encoding change does not affect
			// it.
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
		buffer.getBuffer().setLength(0);
	}

	@Override
	public void reset() {
		// Only the body buffer is cleared; headers and status already set on the wrapped response
		// stay as they are.
		resetBuffer();
	}

	@Override
	public boolean isCommitted() {
		// Nothing written here reaches the client, so this answer never changes.
		return false;
	}

	@Override
	public int getBufferSize() {
		// Reports the current capacity of the StringWriter's builder, which grows with the
		// content; it is not a size fixed by setBufferSize.
		return buffer.getBuffer().capacity();
	}

	@Override
	public void setBufferSize(int size) {
	}

	@Override
	public String getCharacterEncoding() {
		return response.getCharacterEncoding();
	}

	@Override
	public String getContentType() {
		return response.getContentType();
	}

	@Override
	public void setCharacterEncoding(String charset) {
		response.setCharacterEncoding(charset);
	}

	/**
	 * Ignored: no length is passed on, so a length meant for the buffered content never reaches
	 * the wrapped response.
	 */
	@Override
	public void setContentLength(int len) {
	}

	@Override
	public void setContentType(String type) {
		response.setContentType(type);
	}

	@Override
	public void setLocale(Locale loc) {
		response.setLocale(loc);
	}

	@Override
	public Locale getLocale() {
		return response.getLocale();
	}

	@Override
	public void addCookie(Cookie cookie) {
		response.addCookie(cookie);
	}

	@Override
	public boolean containsHeader(String name) {
		return response.containsHeader(name);
	}

	@Override
	public String encodeURL(String url) {
		return response.encodeURL(url);
	}

	@Override
	public String encodeRedirectURL(String url) {
		return response.encodeRedirectURL(url);
	}

	@Override
	@Deprecated
	public String encodeUrl(String url) {
		return response.encodeURL(url);
	}

	@Override
	@Deprecated
	public String encodeRedirectUrl(String url) {
		return response.encodeRedirectURL(url);
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		response.sendError(sc, msg);
	}

	@Override
	public void sendError(int sc) throws IOException {
		response.sendError(sc);
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		response.sendRedirect(location);
	}

	@Override
	public void setDateHeader(String name, long date) {
		response.setDateHeader(name, date);
	}

	@Override
	public void addDateHeader(String name, long date) {
		response.addDateHeader(name, date);
	}

	@Override
	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	@Override
	public void addHeader(String name, String value) {
		response.addHeader(name, value);
	}

	@Override
	public void setIntHeader(String name, int value) {
		response.setIntHeader(name, value);
	}

	@Override
	public void addIntHeader(String name, int value) {
		response.addIntHeader(name, value);
	}

	@Override
	public void setStatus(int sc) {
		response.setStatus(sc);
	}

	@Override
	@Deprecated
	public void setStatus(int sc, String sm) {
		// The status message is dropped; only the code is passed on.
		response.setStatus(sc);
	}

	@Override
	public int getStatus() {
		return response.getStatus();
	}

	@Override
	public String getHeader(String name) {
		return response.getHeader(name);
	}

	@Override
	public Collection<String> getHeaders(String name) {
		return response.getHeaders(name);
	}

	@Override
	public Collection<String> getHeaderNames() {
		return response.getHeaderNames();
	}
}
