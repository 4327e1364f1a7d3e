/*
 * Keeps agent-wide state in one lazily created instance: the groupware and push-server addresses,
 * the current user, and the helpers that answer web pages. login checks credentials against the
 * groupware when a host is set and replaces the user object with the result. vertxLogin starts the
 * push connection, and addUserInfo then sends the stored credentials, but only if login marked the
 * user as valid. The callBack methods build JSON results and queue them with
 * GSAProcess.returnProcess, so the page that owns the gsaKey gets the result followed by a close
 * message.
 */
package mirito.xclick.gsa;

import mirito.xclick.edms.hessian.XClickEdmsClient;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gsa.service.CoworkClient;
import mirito.xclick.gsa.util.BasePacket;
import mirito.xclick.gsa.vo.GSAUserVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * GSA 의 중심: 그룹웨어 접속 정보(host, 푸시 서버 vertxHost), 로그인 사용자, 알림 창,
 * 웹 페이지로 돌려줄 결과(callBack*).
 */
public class GSAManager {

	protected static final Logger log = Logger.getLogger("gsa");

	/**
	 * Created on first getInstance call and kept for the life of the process.
	 */
	private static GSAManager instance = null;

	/** 그룹웨어 웹 주소 (예: http://gw.example/xclick) */
	private String host = "";
	/** 푸시(WebSocket) 서버 주소 (예: ws://gw.example:8090/gsa) */
	private String vertxHost = "";

	/**
	 * Starts as an empty object so getUserVO never returns null. login replaces it as a whole,
	 * while vertxLogin changes it in place.
	 */
	private GSAUserVO userVO = new GSAUserVO();

	/** 알림 창이 떠 있는 시간 (ms) */
	private static final int TOASTER_TIME = 5000;

	/**
	 * synchronized so two threads that call this first at the same time still share one instance.
	 */
	public static synchronized GSAManager getInstance() {
		if (instance == null) {
			instance = new GSAManager();
		}
		return instance;
	}

	private GSAManager() {
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		// A null host becomes "", which login treats as "no groupware to check against".
		this.host = host == null ? "" : host;
	}

	public String getVertxHost() {
		return vertxHost;
	}

	public void setVertxHost(String vertxHost) {
		this.vertxHost = vertxHost == null ? "" : vertxHost;
	}

	public GSAUserVO getUserVO() {
		return userVO;
	}

	/**
	 * 그룹웨어 로그인. host 가 있으면 EDMS 서비스로 아이디/비밀번호를 확인한다.
	 * host 가 없으면 확인은 푸시 서버 접속(vertxLogin, addUserInfo)에 맡긴다.
	 */
	public void login(String loginId, String password) {
		// A new object is built, so fields of the previous userVO are not copied over.
		GSAUserVO vo = new GSAUserVO();
		vo.setLoginId(loginId);
		vo.setPassword(password);
		if (StringUtils.isEmpty(host)) {
			// With no host there is nothing to verify against, so the login counts as successful
			// and addUserInfo will later send the credentials.
			vo.setResult(true);
		} else {
			try {
				XClickEdmsClient client = new XClickEdmsClient(host + "/XClickEdmsService");
				// A null SessionUser counts as rejected. Any exception also yields false, and only
				// its message is logged.
				SessionUser user = client.login(loginId, password, Locale.getDefault().getLanguage());
				vo.setResult(user != null);
			} catch (Exception e) {
				log.error("GW login failed : " + e.getMessage());
				vo.setResult(false);
			}
		}
		// Assigned last, so readers see the old user until the check has finished.
		userVO = vo;
	}

	/** 푸시 서버 접속. 서버가 CONNECTION 패킷을 주면 addUserInfo 로 사용자를 등록한다. */
	public void vertxLogin(String loginId, String password) throws Exception {
		// Without a push server this returns quietly and leaves userVO untouched.
		if (StringUtils.isEmpty(vertxHost)) {
			return;
		}
		// The result flag set by login stays as it was, so addUserInfo only sends if login
		// succeeded or had no host to check.
		userVO.setLoginId(loginId);
		userVO.setPassword(password);
		CoworkClient.getInstance().createClient();
	}

	/** 접속 ID 를 받은 뒤 사용자 정보를 푸시 서버에 보낸다. 보낼 수 없으면 false. */
	public boolean addUserInfo() {
		// Sends nothing while there is no push session or while the last login failed.
		if (CoworkClient.getInstance().getSession() == null || !userVO.isResult()) {
			return false;
		}
		// The sync id is the current time in milliseconds, and the reference id is empty.
		BasePacket packet = new BasePacket(String.valueOf(System.currentTimeMillis()), "USERINFO", "");
		packet.setClientId(userVO.getClientId());
		packet.setProperty("loginid", userVO.getLoginId());
		packet.setProperty("password", userVO.getPassword());
		packet.setProperty("locale", Locale.getDefault().getLanguage());
		CoworkClient.getInstance().sendMessage(packet.toXMLString());
		return true;
	}

	/**
	 * 화면 오른쪽 아래에 알림 창을 잠시 띄운다. 누르면 action 을 실행한다.
	 */
	public void notifyToaster(final Icon icon, final String label, final String title, final String sender,
			final String sendTime, final String senderLoginId, final Action action) {
		// In a headless JVM only a log line is written, and the action is never run.
		if (GraphicsEnvironment.isHeadless()) {
			log.info("notify : " + title + " / " + sender + " / " + sendTime);
			return;
		}
		// The window is built on the Swing event thread, so this method may be called from any
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final JWindow win = new JWindow();
				JPanel panel = new JPanel(new BorderLayout(5, 5));
				panel.setBackground(Color.WHITE);
				panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)));
				panel.add(new JLabel(label, icon, JLabel.LEFT), BorderLayout.NORTH);
				JPanel text = new JPanel(new GridLayout(2, 1));
				text.setOpaque(false);
				text.add(new JLabel(title));
				// For example, sender "Sales", login id "u01" and time "10:00" give "Sales(u01)
				// 10:00". An empty login id drops the parentheses.
				text.add(new JLabel(sender + (StringUtils.isEmpty(senderLoginId) ? "" : "(" + senderLoginId + ")") + "  " + sendTime));
				panel.add(text, BorderLayout.CENTER);
				panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				panel.addMouseListener(new MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						// The window is disposed before the action runs, so it closes even if the
						// action throws.
						win.dispose();
						if (action != null) {
							action.actionPerformed(new ActionEvent(win, ActionEvent.ACTION_PERFORMED, "notify"));
						}
					}
				});
				win.getContentPane().add(panel);
				win.setSize(new Dimension(300, 80));
				Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				// The 300x80 window sits 10 px in from the right and bottom edges of the usable
				// screen area, which excludes taskbars.
				win.setLocation(screen.x + screen.width - 310, screen.y + screen.height - 90);
				win.setAlwaysOnTop(true);
				win.setVisible(true);
				// A one-shot timer closes the window after TOASTER_TIME if it was not clicked
				// first.
				Timer timer = new Timer(TOASTER_TIME, e -> win.dispose());
				timer.setRepeats(false);
				timer.start();
			}
		});
	}

	/** Word 편집 결과(HTML, 올린 이미지 파일 ID/경로)를 웹 편집기로 돌려준다. */
	public void callBackWord(String gsaKey, String html, String fileIds, String filePaths, String editorName) {
		JSONObject json = new JSONObject();
		json.put("method", "setWordContent");
		json.put("content", html);
		json.put("fileids", fileIds);
		json.put("filepaths", filePaths);
		json.put("editor", editorName);
		// returnProcess queues this JSON and then the close message, so the page's next two
		// receive calls get the result and then close, and the key is removed.
		GSAProcess.returnProcess(json.toString(), gsaKey);
	}

	/** EDMS 문서 체크인이 끝났음을 웹 창(winName)에 알린다. */
	public void callBackEdms(String gsaKey, String mode, String docFileId, String docId, String winName) {
		JSONObject json = new JSONObject();
		json.put("method", "callBackEdms");
		json.put("mode", mode);
		json.put("docfileid", docFileId);
		json.put("docid", docId);
		json.put("winname", winName);
		GSAProcess.returnProcess(json.toString(), gsaKey);
	}

	/** 앱 첨부파일 편집 업로드가 끝났음을 웹 창(winName)에 알린다. */
	public void callBackAppFileEdit(String gsaKey, int taskId, String winName) {
		JSONObject json = new JSONObject();
		json.put("method", "callBackAppFileEdit");
		json.put("taskid", taskId);
		json.put("winname", winName);
		// taskId is stored as a JSON number, not a string.
		GSAProcess.returnProcess(json.toString(), gsaKey);
	}
}
