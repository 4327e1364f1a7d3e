/*
 * Wraps a servlet response so that all output, whether written through the stream or the writer,
 * goes through a single gzip stream. That stream is created on first use and adds the
 * Content-Encoding: gzip header at that moment. As the servlet API requires, a response may use
 * only one of the two ways of writing, and each getter enforces this against the other.
 * flushBuffer and finishResponse act on whichever one exists, preferring the writer.
 */
package mirito.xclick.gate.filter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * 응답 본문을 gzip 으로 압축해 내보내는 Response Wrapper.
 * 필터는 chain 처리 후 finishResponse() 를 호출해 압축 스트림을 닫는다.
 */
public class GZIPResponseWrapper extends HttpServletResponseWrapper {

	/**
	 * Both getters set stream, but only getWriter sets writer, so a non-null writer always means a
	 * non-null stream beneath it.
	 */
	private GZIPResponseStream stream = null;
	private PrintWriter writer = null;

	public GZIPResponseWrapper(HttpServletResponse response) {
		super(response);
	}

	/**
	 * 압축 스트림(또는 writer)을 닫아 남은 데이터와 gzip trailer 를 내보낸다.
	 */
	public void finishResponse() {
		// An IOException while closing is caught here, so finishResponse never throws.
		try {
			// Closing the writer first pushes its buffered characters into the gzip stream and
			// closes that stream too, so the stream never needs a separate close call.
			if (writer != null) {
				writer.close();
			} else if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

	@Override
	public void flushBuffer() throws IOException {
		// The writer is flushed rather than the stream, so characters it still buffers reach the
		// gzip stream.
		if (writer != null) {
			writer.flush();
		} else if (stream != null) {
			stream.flush();
		}
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		if (writer != null) {
			throw new IllegalStateException("getWriter() has already been called!");
		}
		// The stream is created only on the first call, so repeated calls return the same stream
		// and the header is added once.
		if (stream == null) {
			stream = new GZIPResponseStream((HttpServletResponse) getResponse());
		}
		return stream;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer != null) {
			return writer;
		}
		if (stream != null) {
			throw new IllegalStateException("getOutputStream() has already been called!");
		}
		stream = new GZIPResponseStream((HttpServletResponse) getResponse());
		// Uses the response's character encoding as it is at this call; changing the encoding
		// afterwards does not affect this writer.
		writer = new PrintWriter(new OutputStreamWriter(stream, getCharacterEncoding()));
		return writer;
	}

	/** 압축 후 길이는 알 수 없으므로 원래 길이는 내보내지 않는다. */
	@Override
	public void setContentLength(int length) {
	}

	private static class GZIPResponseStream extends ServletOutputStream {
		private final GZIPOutputStream gzipStream;
		private boolean closed = false;

		GZIPResponseStream(HttpServletResponse response) throws IOException {
			// The header is added before any compressed bytes are written, so it goes out while
			// the response can still take headers.
			response.addHeader("Content-Encoding", "gzip");
			gzipStream = new GZIPOutputStream(response.getOutputStream());
		}

		@Override
		public void close() throws IOException {
			// The closed flag makes close idempotent, so a second finishResponse does nothing.
			if (closed) return;
			// finish writes the remaining compressed data and the gzip trailer, and close then
			// closes the servlet output stream beneath it.
			gzipStream.finish();
			gzipStream.close();
			closed = true;
		}

		@Override
		public void flush() throws IOException {
			// After close, every flush or write throws IOException instead of reaching the
			// finished gzip stream.
			if (closed) throw new IOException("Cannot flush a closed output stream");
			gzipStream.flush();
		}

		@Override
		public void write(int b) throws IOException {
			if (closed) throw new IOException("Cannot write to a closed output stream");
			gzipStream.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			if (closed) throw new IOException("Cannot write to a closed output stream");
			gzipStream.write(b, off, len);
		}
	}
}
