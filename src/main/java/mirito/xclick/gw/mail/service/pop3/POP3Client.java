package mirito.xclick.gw.mail.service.pop3;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 평문 POP3(RFC 1939) 클라이언트. USER/PASS 인증, UIDL, RETR, DELE, QUIT 를 지원한다.
 * 메일 위치(index)는 listUniqueIdentifiers()가 돌려준 목록의 0부터 시작하는 순번이다.
 */
public class POP3Client {

	private static final Logger log = Logger.getLogger(POP3Client.class);

	private static final int DEFAULT_PORT = 110;

	private String host;
	private String user;
	private String password;
	private int port = DEFAULT_PORT;
	private int timeout = 0;				// 읽기 타임아웃(ms), 0 이면 무제한
	private int connectionTimeout = 0;		// 접속 타임아웃(ms), 0 이면 무제한

	private Socket socket;
	private InputStream in;
	private OutputStream out;
	private MessageInputStream openMessage;	// 아직 다 읽지 않은 RETR 응답

	private List<Integer> msgNumbers = null;	// index -> 메시지 번호
	private List<String> uids = null;			// index -> UID

	public void setHost(String host) {
		this.host = host;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * 서버에 접속하고 USER/PASS 로 로그인한다.
	 * @throws POP3AuthenticationFailedException 로그인이 거부된 경우
	 * @throws POP3NegativeResponseException 접속 인사가 -ERR 인 경우
	 * @throws IOException 통신 오류
	 */
	public void connect() throws IOException {
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port > 0 ? port : DEFAULT_PORT), connectionTimeout);
			socket.setSoTimeout(timeout);
			in = new BufferedInputStream(socket.getInputStream());
			out = new BufferedOutputStream(socket.getOutputStream());

			readResponse();	// 서버 인사(+OK ...)

			try {
				sendCommand("USER " + user, "USER");
				sendCommand("PASS " + password, "PASS ****");
			} catch (POP3NegativeResponseException e) {
				throw new POP3AuthenticationFailedException("POP3 login failed [" + host + "] : " + e.getMessage());
			}
		} catch (IOException e) {
			closeSocket();
			throw e;
		}
	}

	/**
	 * UIDL 로 메일함의 메일 UID 목록을 읽는다.
	 * @return 메일 건수
	 */
	public int listUniqueIdentifiers() throws IOException {
		sendCommand("UIDL", "UIDL");

		List<Integer> numbers = new ArrayList<Integer>();
		List<String> ids = new ArrayList<String>();
		String line;
		while ((line = readMultiLine()) != null) {
			String[] tokens = line.trim().split("\\s+", 2);
			if (tokens.length < 2) {
				continue;
			}
			try {
				numbers.add(Integer.valueOf(tokens[0]));
				ids.add(tokens[1].trim());
			} catch (NumberFormatException e) {
				log.warn("POP3 UIDL : invalid line [" + line + "]");
			}
		}
		msgNumbers = numbers;
		uids = ids;
		return ids.size();
	}

	/**
	 * index 번째 메일의 UID.
	 */
	public String getUID(int index) throws POP3Exception {
		checkIndex(index);
		return uids.get(index);
	}

	/**
	 * index 번째 메일 원문(RETR)을 읽는 스트림. 다음 명령 전에 끝까지 읽거나 닫아야 한다.
	 */
	public InputStream retrieve(int index) throws IOException {
		checkIndex(index);
		sendCommand("RETR " + msgNumbers.get(index), null);
		openMessage = new MessageInputStream(in);
		return openMessage;
	}

	/**
	 * index 번째 메일에 삭제 표시(DELE)를 한다. 실제 삭제는 disconnect(QUIT) 때 이루어진다.
	 * @return 서버가 +OK 로 답하면 true, -ERR 이면 false
	 */
	public boolean delete(int index) throws IOException {
		checkIndex(index);
		try {
			sendCommand("DELE " + msgNumbers.get(index), null);
			return true;
		} catch (POP3NegativeResponseException e) {
			log.warn("POP3 DELE " + msgNumbers.get(index) + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * QUIT 을 보내고(삭제 표시 확정) 접속을 닫는다.
	 */
	public void disconnect() throws IOException {
		if (socket == null) {
			return;
		}
		try {
			if (!socket.isClosed()) {
				sendCommand("QUIT", "QUIT");
			}
		} finally {
			closeSocket();
		}
	}

	private void checkIndex(int index) throws POP3Exception {
		if (uids == null) {
			throw new POP3Exception("UIDL has not been read");
		}
		if (index < 0 || index >= uids.size()) {
			throw new POP3Exception("No such message index : " + index);
		}
	}

	/**
	 * 명령을 보내고 한 줄 응답을 읽는다.
	 * @param logText 로그에 남길 명령(null 이면 명령 그대로)
	 * @return +OK 뒤의 응답 문자열
	 */
	private String sendCommand(String command, String logText) throws IOException {
		if (out == null) {
			throw new POP3Exception("Not connected");
		}
		// 이전 RETR 응답이 남아 있으면 먼저 비운다.
		if (openMessage != null) {
			openMessage.close();
			openMessage = null;
		}
		if (log.isDebugEnabled()) {
			log.debug("POP3 [" + host + "] > " + (logText == null ? command : logText));
		}
		out.write(command.getBytes(StandardCharsets.UTF_8));
		out.write('\r');
		out.write('\n');
		out.flush();
		return readResponse();
	}

	private String readResponse() throws IOException {
		String line = readLine(in);
		if (line == null) {
			throw new POP3Exception("Connection closed by POP3 server");
		}
		if (log.isDebugEnabled()) {
			log.debug("POP3 [" + host + "] < " + line);
		}
		if (line.startsWith("+OK")) {
			return line.substring(3).trim();
		}
		if (line.startsWith("-ERR")) {
			throw new POP3NegativeResponseException(line.substring(4).trim());
		}
		throw new POP3Exception("Invalid POP3 response : " + line);
	}

	/**
	 * 여러 줄 응답의 한 줄(점 제거). 끝(".")이면 null.
	 */
	private String readMultiLine() throws IOException {
		String line = readLine(in);
		if (line == null) {
			throw new POP3Exception("Connection closed by POP3 server");
		}
		if (line.equals(".")) {
			return null;
		}
		return line.startsWith(".") ? line.substring(1) : line;
	}

	/**
	 * CRLF(또는 LF)를 뺀 한 줄. 스트림 끝이면 null.
	 */
	private static String readLine(InputStream is) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream(128);
		int b;
		while ((b = is.read()) != -1) {
			if (b == '\n') {
				break;
			}
			buf.write(b);
		}
		if (b == -1 && buf.size() == 0) {
			return null;
		}
		byte[] bytes = buf.toByteArray();
		int len = bytes.length;
		if (len > 0 && bytes[len - 1] == '\r') {
			len--;
		}
		return new String(bytes, 0, len, StandardCharsets.ISO_8859_1);
	}

	private void closeSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException ignore) {
		} finally {
			socket = null;
			in = null;
			out = null;
			openMessage = null;
		}
	}

	/**
	 * RETR 응답 본문을 한 줄씩 읽어 점 스터핑을 풀고, 종료 줄(".")에서 끝나는 스트림.
	 * close() 하면 남은 본문을 끝까지 읽어 버린다(소켓은 닫지 않는다).
	 */
	private static class MessageInputStream extends InputStream {
		private final InputStream source;
		private byte[] line = null;
		private int pos = 0;
		private boolean eof = false;

		MessageInputStream(InputStream source) {
			this.source = source;
		}

		/**
		 * 다음 줄을 채운다. 줄 끝(LF)을 포함한다.
		 */
		private boolean fill() throws IOException {
			if (eof) {
				return false;
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream(256);
			int b;
			while ((b = source.read()) != -1) {
				buf.write(b);
				if (b == '\n') {
					break;
				}
			}
			if (b == -1) {
				throw new POP3Exception("Connection closed during RETR");
			}
			byte[] bytes = buf.toByteArray();
			int start = 0;
			if (bytes.length > 0 && bytes[0] == '.') {
				int rest = bytes.length - 1;
				// 종료 줄 "." CRLF
				if ((rest == 2 && bytes[1] == '\r') || rest == 1) {
					eof = true;
					return false;
				}
				start = 1;
			}
			line = bytes;
			pos = start;
			return true;
		}

		@Override
		public int read() throws IOException {
			while (line == null || pos >= line.length) {
				if (!fill()) {
					return -1;
				}
			}
			return line[pos++] & 0xff;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			while (line == null || pos >= line.length) {
				if (!fill()) {
					return -1;
				}
			}
			int n = Math.min(len, line.length - pos);
			System.arraycopy(line, pos, b, off, n);
			pos += n;
			return n;
		}

		@Override
		public void close() throws IOException {
			while (fill()) {
				// 남은 본문을 버린다.
			}
			line = null;
		}
	}
}
