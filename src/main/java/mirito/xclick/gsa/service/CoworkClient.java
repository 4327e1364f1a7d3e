/*
 * Keeps a WebSocket connection to the host given by `GSAManager.getVertxHost` and turns server
 * packets into desktop notifications. Heartbeat text resets a miss counter. A CONNECTION packet
 * stores the client id and registers the user, and the session is closed if registration fails.
 * GSAGENERAL, GSAURL and GSANONE packets show a toaster whose click opens the linked page in a
 * browser window. Every other packet is answered with an ACK. Connection state is static because
 * `connectToServer` is given the class, so the container creates its own endpoint instance. When
 * the socket closes while an alive-check thread exists, `retryConnection` reconnects with a
 * growing delay.
 */
package mirito.xclick.gsa.service;

import mirito.xclick.gsa.GSAManager;
import mirito.xclick.gsa.thread.ClientAliveCheckThread;
import mirito.xclick.gsa.util.BasePacket;
import mirito.xclick.gsa.util.GSAPacketUtils;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.SWTBrowserLauncher;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.gsa.util.imageUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.websocket.ClientEndpoint;
import javax.websocket.OnClose;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.WebSocketContainer;

import org.apache.log4j.Logger;
import org.glassfish.tyrus.client.ClientManager;
import org.glassfish.tyrus.container.grizzly.client.GrizzlyClientContainer;

@ClientEndpoint
public class CoworkClient {

	protected static final Logger log = Logger.getLogger("gsa");
	/**
	 * Lazily created with double-checked locking; `volatile` makes the fully built instance
	 * visible to other threads.
	 */
	private static volatile CoworkClient instance;
	/**
	 * Replaced by each `createClient` and set to null on close, so `sendMessage` needs a live
	 * connection.
	 */
	private static Session session;

	private String heartbeat_msg = "--heartbeat--";
	/**
	 * Set back to zero whenever the heartbeat text arrives.
	 */
	public static int missed_heartbeats = 0;
	
	/**
	 * Set in `onOpen` and cleared in `onClose`; `retryConnection` loops until a new connection's
	 * `onOpen` sets it again.
	 */
	private static volatile boolean isConn = false;
	
    /**
     * The reconnect delay doubles before each attempt and drops back to 1000 once it reaches
     * 30000: 2000, 4000, 8000, 16000, then 32000 resets to 1000.
     */
    private long connectionInterval    = 1000L;
    private long _reConnectIntervalMax = 30000L;
    
    /**
     * Its presence decides whether `onClose` reconnects. `createClient` and a failed registration
     * clear it first, so the session closes they cause do not start a retry loop.
     */
    private static ClientAliveCheckThread aliveCheck;
    
	public static CoworkClient getInstance() {
		if (instance == null) {
			synchronized (CoworkClient.class) {
				if (instance == null) {
					instance = new CoworkClient();
				}
			}
		}
			
		return instance;
	}
	
	@OnOpen
	public void onOpen() throws IOException {
		log.info(">> Socket opened !!!");
		isConn = true;
		aliveCheck = new ClientAliveCheckThread();
		aliveCheck.start();
	}

	@OnMessage
	public void onMessage(String message) {		
		// Heart Beat
		if (message.equals(heartbeat_msg)) {
			missed_heartbeats = 0;
			return;
		}	
		
		// General Packet
		BasePacket receivePacket = GSAPacketUtils.toPacket(message);
		// If `addUserInfo` fails, the alive check is stopped before closing, so no reconnect
		// follows, and no ACK is sent.
		if (receivePacket.getEventType().equals("CONNECTION")) {
			GSAManager.getInstance().getUserVO().setClientId(receivePacket.getClientId());
			
			boolean result = GSAManager.getInstance().addUserInfo();
			if (!result) {
				if (aliveCheck != null) {
					aliveCheck.shutdown();
					aliveCheck = null;
				}
				sessionClose();
				return;
			}
		}
		else if (receivePacket.getEventType().equals("GSAGENERAL")) {
            String sender        = (String) receivePacket.getProperty("sender");            
            String title         = (String) receivePacket.getProperty("title");
            String sendTime      = (String) receivePacket.getProperty("sendtime");
            String senderLoginId = (String) receivePacket.getProperty("senderloginid");
            String module        = (String) receivePacket.getProperty("module");
            String msgUrlStr     = (String) receivePacket.getProperty("msgUrlStr");
            
            ToasterAction toasterAction = new ToasterAction(module, msgUrlStr);
            
            GSAManager.getInstance().notifyToaster(imageUtils.getImageIcon(imageUtils.ALARM_ICON_FILE), LanguageManager.getInstance().translateLang("label.notify"), 
            		title, sender, sendTime, senderLoginId, toasterAction);
		}
		else if (receivePacket.getEventType().equals("GSAURL")) {
            String sender        = (String) receivePacket.getProperty("sender");            
            String title         = (String) receivePacket.getProperty("title");
            String sendTime      = (String) receivePacket.getProperty("sendtime");
            String senderLoginId = (String) receivePacket.getProperty("senderloginid");
            String module        = (String) receivePacket.getProperty("module");
            String msgUrlStr     = (String) receivePacket.getProperty("msgUrlStr");
            
            ToasterAction toasterAction = new ToasterAction(module, msgUrlStr);
            
            GSAManager.getInstance().notifyToaster(imageUtils.getImageIcon(imageUtils.ALARM_ICON_FILE), LanguageManager.getInstance().translateLang("label.notify"), 
            		title, sender, sendTime, senderLoginId, toasterAction);
		}
		else if (receivePacket.getEventType().equals("GSANONE")) {
            String sender        = (String) receivePacket.getProperty("sender");            
            String title         = (String) receivePacket.getProperty("title");
            String sendTime      = (String) receivePacket.getProperty("sendtime");
            String senderLoginId = (String) receivePacket.getProperty("senderloginid");
            String module        = (String) receivePacket.getProperty("module");
            String msgUrlStr     = (String) receivePacket.getProperty("msgUrlStr");
            
            ToasterAction toasterAction = new ToasterAction(module, msgUrlStr);
            
            GSAManager.getInstance().notifyToaster(imageUtils.getImageIcon(imageUtils.ALARM_ICON_FILE), LanguageManager.getInstance().translateLang("label.notify"), 
            		title, sender, sendTime, senderLoginId, toasterAction);
		}
		
		// The ACK reuses the received sync id, ref id and client id, and is sent for every packet
		// type that reaches this point, including unknown ones.
		BasePacket packet = new BasePacket(receivePacket.getSyncId(), "ACK", receivePacket.getRefId());
		packet.setClientId(receivePacket.getClientId());
		
		sendMessage(packet.toXMLString());
	}

	@OnClose
	public void onClose() {
		log.info(">> Socket closed !!!");
		session = null;

		isConn = false;
		if (aliveCheck != null) {
			retryConnection();
		}
	}
	
    /**
     * Blocks the thread that delivered `onClose` until reconnected. Failed attempts are logged and
     * retried, while an interrupt restores the flag and ends the loop.
     */
    public void retryConnection() {
		while(!isConn) {
			// 재접속 시간 Double 처리
			connectionInterval = connectionInterval * 2;
			if(connectionInterval >= _reConnectIntervalMax) {
				connectionInterval = 1000;
			}
	        
			log.debug(new StringBuilder(">> connectionInterval : ").append(connectionInterval).append(" ms").toString());
			
			try {
	            Thread.sleep(connectionInterval);
	            if(!isConn) {
	            	createClient();
	            }
            } catch (InterruptedException e) {
            	Thread.currentThread().interrupt();
            	return;
            } catch (Exception e) {
            	log.error(e);
            }
		}
	}
    
    /**
     * Nulls the session even when `close` throws, so a later `createClient` always starts fresh.
     */
    public void sessionClose() {
        if (session != null) {
			try {
				session.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			session = null;
        }        
    }
	
	public Session getSession() {
		return session;
	}

	/**
	 * Stops any running alive check and closes the old session before connecting. Connection
	 * errors are passed on to the caller, which `retryConnection` logs before retrying.
	 */
	public Session createClient() throws Exception {
		GSAManager gsaManager = GSAManager.getInstance();
		
		WebSocketContainer container = null;
		try {
			if (aliveCheck != null) {
				aliveCheck.shutdown();
				aliveCheck = null;	
			}
			sessionClose();
			
			container = ClientManager.createClient(GrizzlyClientContainer.class.getName());
			String wsURL = gsaManager.getVertxHost();
			
			session = container.connectToServer(CoworkClient.class, URI.create(wsURL));
		} catch (Exception e) {
			throw e;
		}
		return session;
	}
	
	/**
	 * Sending is asynchronous and the result is not awaited.
	 */
	public void sendMessage(final String message) {
		session.getAsyncRemote().sendText(message);
	}
	
	public interface MessageHandler {
		void handleMessage(String message);
	}
	
	/**
	 * Captures the login id, password and locale when the toaster is built. A click substitutes
	 * them into the URL and opens it in a browser window sized by module.
	 */
	private class ToasterAction extends AbstractAction {
		private static final long serialVersionUID = 4752515615833181939L;
		
		private String module;
		private String url;
		private String loginId = GSAManager.getInstance().getUserVO().getLoginId();
		private String encPasswd = GSAManager.getInstance().getUserVO().getPassword();
		private String locale  = StringUtils.getString(Locale.getDefault().getLanguage(), System.getProperty("user.language"));
		
		public ToasterAction(String module, String url) {		
			this.module = module;
			this.url = url;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Any locale other than "ko" or "en" falls back to "en".
			if(!"ko".equals(locale) && !"en".equals(locale)) { locale = "en"; }
						
			if(url != null && !"".equals(url)) {
				try {
		            int width   = 950;
		            int height  = 700;
		            String title = LanguageManager.getInstance().translateLang("swt.browser.title");
					
		            url = StringUtils.replace(url, "{userid}", loginId);
		            url = StringUtils.replace(url, "{password}", encPasswd);            
		            
		            if(url != null && !"".equals(url)) {
		            	if(url.indexOf("?") > -1){
		            		url = new StringBuilder().append(url).append("&locale=").append(locale).toString(); 
		            	}else{
		            		url = new StringBuilder().append(url).append("?locale=").append(locale).toString();
		            	}
		            }
		            
					// SCHEDULE opens at 600x550, BBS 950x600, APP 1024x800 and CARD 800x900; MAIL
					// and unknown modules keep the default 950x700.
					if("MAIL".equals(module)) {
						width = 950;	
						height = 700;	 
					}else if("SCHEDULE".equals(module)) {
						width = 600;
						height = 550;						
					}else if("BBS".equals(module)) {
						width = 950;
						height = 600;	
					}else if("APP".equals(module)) {
						width = 1024;
						height =800;
					}else if("CARD".equals(module)) {
						width = 800;
						height =900;
					}
								
		            SWTBrowserLauncher.getInstance().openURL(url, title, width, height, "", "", "");
				} catch (Exception e1) {
					log.error(e1);
				}
			}
		} 
   	}
}
