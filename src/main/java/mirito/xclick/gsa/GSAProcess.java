package mirito.xclick.gsa;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * 웹 페이지(gsakey)마다 돌려줄 결과 메시지를 모아 둔다. 페이지는 GSAServlet 의 receive 로 받아 간다.
 * returnProcess 는 마지막 결과(전달 뒤 키를 지움), returnProcessNotRemove 는 이어지는 결과.
 */
public class GSAProcess {

	protected static final Logger log = Logger.getLogger("gsa");

	/** 끝난 키에 receive 가 받는 메시지 */
	public static final String CLOSE_MESSAGE = "{\"method\":\"close\"}";

	private static final Map<String, BlockingQueue<String>> sockets = new ConcurrentHashMap<String, BlockingQueue<String>>();

	/** 요청을 받은 키를 등록한다. */
	public static void addSocket(String gsaKey) {
		if (gsaKey == null || gsaKey.length() == 0) return;
		sockets.putIfAbsent(gsaKey, new LinkedBlockingQueue<String>());
	}

	public static void returnProcess(String message, String gsaKey) {
		if (gsaKey == null || gsaKey.length() == 0) return;
		BlockingQueue<String> queue = queue(gsaKey);
		queue.offer(message);
		queue.offer(CLOSE_MESSAGE);
	}

	public static void returnProcessNotRemove(String message, String gsaKey) {
		if (gsaKey == null || gsaKey.length() == 0) return;
		queue(gsaKey).offer(message);
	}

	public static void removeSocket(String gsaKey) {
		if (gsaKey == null || gsaKey.length() == 0) return;
		queue(gsaKey).offer(CLOSE_MESSAGE);
	}

	/**
	 * 다음 메시지를 기다린다 (최대 timeoutMs). 없으면 null. close 메시지를 주면 키를 지운다.
	 */
	public static String receive(String gsaKey, long timeoutMs) throws InterruptedException {
		BlockingQueue<String> queue = sockets.get(gsaKey);
		if (queue == null) return CLOSE_MESSAGE;
		String msg = queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
		if (CLOSE_MESSAGE.equals(msg)) {
			sockets.remove(gsaKey);
		}
		return msg;
	}

	private static BlockingQueue<String> queue(String gsaKey) {
		addSocket(gsaKey);
		return sockets.get(gsaKey);
	}
}
