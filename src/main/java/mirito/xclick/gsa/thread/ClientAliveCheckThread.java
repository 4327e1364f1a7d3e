package mirito.xclick.gsa.thread;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.service.CoworkClient;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * GSA 서버와의 연결 상태 계속 점검.
 * 4번 이상 heartbeat 송신 응답이 없는 경우 연결을 닫고 재접속함.
 */
public class ClientAliveCheckThread extends Thread {
	protected static final Logger log = Logger.getLogger("gsa");

	volatile boolean boolStop = false;

	private String heartbeat_msg = "--heartbeat--";

	public ClientAliveCheckThread() {
		// 부모가 죽으면 같이 죽음.
		setDaemon(true);
	}

	public void run() {
		log.info("ClientAliveCheckThread Start.");
		String orginaleThreadName = Thread.currentThread().getName();

		try {
			Thread.currentThread().setName(this.getClass().getName());
			CoworkClient.missed_heartbeats = 0; // reset alive check count.

			long sleepTime = getSleepTime();

			// The stop flag is read once per interval, so a stop takes effect after the current
			// sleep unless the thread is interrupted.
			while (!this.boolStop) {
				Thread.sleep(sleepTime); // default 5 seconds
				doRun();
				Thread.yield();
			}
		} catch (InterruptedException ie) {
			log.info("ClientAliveCheckThread Interrupted... " + ie.toString());
			ie.printStackTrace();
		} catch (Exception e) {
			log.info(e.toString());
			e.printStackTrace();
		} finally {
			// Restores the thread name that was replaced above, even when the loop ends by
			// exception.
			Thread.currentThread().setName(orginaleThreadName);
		}
		log.info("ClientAliveCheckThread Stopped.");
	}

	/**
	 * 연결 유지 기간.
	 */
	private long getSleepTime() {
		// sleepTime is in milliseconds and defaults to 5000. A non-numeric value throws
		// NumberFormatException, which run() catches, so the thread ends without checking.
		return Long.parseLong(XClickGSA.getProps().getProperty("sleepTime", "5000"));
	}

	// GSA 서버와의 연결 상태 계속 점검.
	// 4번 이상 heartbeat 송신 응답이 없는 경우 스레드를 멈추고 재접속함.
	public void doRun() throws Exception {
		if (CoworkClient.getInstance() != null && CoworkClient.getInstance().getSession() != null) {
			// Each tick counts one more heartbeat as unanswered before sending the next one. When
			// the count reaches 4, the session is closed and a new client is created instead.
			CoworkClient.missed_heartbeats++;
			if (CoworkClient.missed_heartbeats >= 4) {
				try {
					this.shutdown();
					CoworkClient.getInstance().getSession().close(); // 무언가 이상이 생긴거니 일단 다 닫고 재접속을 함.
					CoworkClient.getInstance().createClient();
				} catch (IOException e) {
					log.error(e.getMessage());
					e.printStackTrace();
				}
			} else {
				CoworkClient.getInstance().sendMessage(heartbeat_msg); // 메시지 전송.
			}
		} else { // disconnect.
			this.shutdown();
			CoworkClient.getInstance().createClient();
		}
	}

	public synchronized void shutdown() {
		this.boolStop = true;
		this.interrupt();
		try {
			this.join();
		} catch (InterruptedException e) {
		}
	}
}
