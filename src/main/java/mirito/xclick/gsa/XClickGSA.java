package mirito.xclick.gsa;

import mirito.xclick.gsa.servlet.GSAServlet;
import mirito.xclick.gsa.systray.SysTrayPlugin;
import mirito.xclick.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

public class XClickGSA {

	public XClickGSA() {
		
	}

	public static String ARGUMENTS;
	public static String workingDirectory = System.getProperty("appdir");
	protected final static Logger log = Logger.getLogger("gsa");

	// WebSocket server
	private Server jsonpServer;
	private int gsaPort = 61234;
	
	public static String logPath = "";

    private static final String laf = "com.jtattoo.plaf.buzz.BuzzLookAndFeel";

	
	private static final String ENCODING = "UTF-8";
	private static final int BUFFER_SIZE = 1024;
	private static final String reg_query = "reg query \"HKEY_CURRENT_USER\\Software\\Classes\\Local Settings\\Software\\Microsoft\\Windows\\CurrentVersion\\AppContainer\\storage\" /f microsoftedge";
	private static final String queryReplaceStr = "HKEY_CURRENT_USER\\Software\\Classes\\Local Settings\\Software\\Microsoft\\Windows\\CurrentVersion\\AppContainer\\storage\\";
	private static final String winEdgeFlag = "microsoftedge";
	private static final String loopBackEnableQuery = "CheckNetIsolation LoopbackExempt -a -n=";

	private ContextHandlerCollection contexts;	
	 

	
	// 실행: java -Dappdir=<GSA 폴더> mirito.xclick.gsa.XClickGSA
	public static void main(String[] args) {
		new XClickGSA().startup();
	}

	public void setArgument(String arguments) {
		ARGUMENTS = arguments;
	}

	// 웹서버 기동
	public void startup() {	
		
		// Order matters. createWebAppContext must run before startWebAppServer, which adds
		// this.contexts to its handlers. The loopback exemption is registered before the server
		// starts listening.
		init();
		loadLog4j();
		loadProperty();		
		createWebAppContext();
		
		execLoopbackEnable();
			
		startWebAppServer(); 
		
		 
        // A look-and-feel failure is only printed, and startup continues with the default.
        try { 
            UIManager.setLookAndFeel( laf ); // set the look and feel 
        }  
        catch( Exception e ) {  
            e.printStackTrace(); 
        }
		
		// Runs only after the server has started, because startWebAppServer exits the JVM when no
		// port opens.
		SysTrayPlugin.getInstance().initialize();
		
	}

	/**
	 * init System Property
	 */
	private void init() {
		System.setProperty("siteId", "GS");
		System.setProperty("instanceId", "1");
	}
	
	
	/**
	 * Log4J Load 
	 */
	
	private void loadLog4j() {
		
		String logPath = workingDirectory+"/log";
		String logConfPath = workingDirectory+"/conf/log4j.xml";
		
		// Backslashes become forward slashes, e.g. C:\app/log becomes C:/app/log. The property
		// must be set before configure() reads log4j.xml.
		System.setProperty("gsa.log.root", StringUtils.replace(logPath, "\\", "/"));
		DOMConfigurator.configure(logConfPath);

		this.logPath=logPath;
		
	}
	
	
	
	private void execLoopbackEnable() {
	  	 
		if(isWindows()){
			
			Process pc = null;
			
			try {
				pc = Runtime.getRuntime().exec(reg_query);
			 
				String msg =  getString(pc.getInputStream(), false);
				
				// The output has already been read to EOF by getString, so the process can be
				// closed and destroyed here.
				try { if(pc.getErrorStream() != null) pc.getErrorStream().close(); } catch(Exception e) {}
				try { if(pc.getInputStream() != null) pc.getInputStream().close(); } catch(Exception e) {}
				try { if(pc.getOutputStream() != null) pc.getOutputStream().close(); } catch(Exception e) {}
				if (pc != null) {
					pc.destroy();
			    }
				
		 
			 	// Takes the first output line that contains "microsoftedge" and strips the
			 	// registry path prefix from it. The remainder is passed as the package name to
			 	// CheckNetIsolation. If no line matches, no exemption is registered.
			 	if (!StringUtils.isEmpty(msg)) {
			 		// 결과 파싱
			 		String[] outArr = StringUtils.split(msg, "\r\n");
			 		
		            boolean isWinEdge = false;
		            String edgeSID = "";
		            
		            for (int i = 0; i < outArr.length; i++) {
		                if (StringUtils.isEmpty(outArr[i]))
		                    continue;
		 
		                if (outArr[i].indexOf(winEdgeFlag) > -1) {
		                    edgeSID = StringUtils.replace(outArr[i], queryReplaceStr, "");
		                    isWinEdge = true;
		                    break;
		                }
		            }
		            
		            // 획득한 SID로 루프백 예외 등록
		            if (isWinEdge) {
		            	pc = Runtime.getRuntime().exec(loopBackEnableQuery + edgeSID);
						 
						msg =  getString(pc.getInputStream(), false);
						
						try { if(pc.getErrorStream() != null) pc.getErrorStream().close(); } catch(Exception e) {}
						try { if(pc.getInputStream() != null) pc.getInputStream().close(); } catch(Exception e) {}
						try { if(pc.getOutputStream() != null) pc.getOutputStream().close(); } catch(Exception e) {}
						if (pc != null) {
							pc.destroy();
					    }
		            }
		            
			 	}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
 
	 }
	
	/**
	 * Returns null for a null stream. With isFirstLine true it reads one buffer of up to 1024
	 * chars, not one text line, and throws IOException if the stream is already at EOF. The stream
	 * is closed in every case.
	 */
	public static String getString(InputStream inputStream, boolean isFirstLine) throws IOException, ArrayIndexOutOfBoundsException {

		BufferedReader in = null;
		try {
			if (inputStream == null)
				return null;
			in = new BufferedReader(new InputStreamReader(inputStream, ENCODING), BUFFER_SIZE);
			int charsRead = 0;
			char[] copyBuffer = new char[BUFFER_SIZE];
			StringBuffer sb = new StringBuffer();

			if (!isFirstLine) {
				while ((charsRead = in.read(copyBuffer, 0, BUFFER_SIZE)) != -1) {
					sb.append(copyBuffer, 0, charsRead);
				}
			} else {
				charsRead = in.read(copyBuffer, 0, BUFFER_SIZE);
				if (charsRead < 0)
					throw new IOException();
				sb.append(copyBuffer, 0, charsRead);
			}
			return sb.toString();

		} finally {
			
			if (inputStream != null) try { inputStream.close(); } catch(Exception e){}
			if (in != null)          try {          in.close(); } catch(Exception e){}
		}
	}
	
	
	/**
	 * HTTP Servlet context create 
	 */
	
	private void createWebAppContext() {
		
		try {

	        contexts = new ContextHandlerCollection();

	        ServletContextHandler context = new ServletContextHandler(contexts, "/", ServletContextHandler.SESSIONS);
	        
	        context.addServlet(new ServletHolder(new GSAServlet()), "/GSAServlet");
	        context.setWelcomeFiles(new String[] { "index.html" });
			
	        
		} catch(Exception e) {
			log.error("Error WebSocket Context Create!!", e);
		}
		
	}

	// 웹서버를 기동한다.
	private void startWebAppServer() {

		jsonpServer = new Server();
		
		// Thread Pool 생성
		QueuedThreadPool tp = new QueuedThreadPool(10);
		tp.setName("GSA-Jsonp");
		jsonpServer.setSendServerVersion(false);

		
		// http connector 생성
	       
        SelectChannelConnector httpConnector =null;
        
        
        boolean isStart = false;
        int retryCnt = 0;
        // Tries at most six ports in a row, from 61234 up to 61239. Each failure removes that
        // attempt's connector and moves to the next port. After a successful start, gsaPort holds
        // the port actually bound.
        while( !isStart && retryCnt != 6) {

        	try {

		        httpConnector = new SelectChannelConnector();
		        
		        // With address reuse off, a port that is still bound makes start() throw, so the
		        // catch below moves on to the next port.
		        httpConnector.setReuseAddress(false);
		        httpConnector.setPort(gsaPort);
		        // Listens on loopback only, so only processes on this machine can connect.
		        httpConnector.setHost("127.0.0.1");
		        
		        httpConnector.setStatsOn(false);
		        // 1024 * 1024 * 5 = 5,242,880 bytes.
		        httpConnector.setRequestHeaderSize(1024 * 1024 * 5); //5Mb

		        jsonpServer.addConnector(httpConnector);
				
				HandlerCollection collection = new HandlerCollection();
		        jsonpServer.setHandler(collection);
		        // Requests not matched by the "/" context fall through to DefaultHandler.
		        collection.setHandlers(new Handler[] { this.contexts, new DefaultHandler() });
		        
		        httpConnector.setPort(gsaPort);
		        jsonpServer.start();
		        isStart = true;
		        
        	} catch (Exception e) {
            	retryCnt++;
            	jsonpServer.removeConnector(httpConnector);
            	gsaPort++;
            }
        	
        }
        
        if(isStart) {
			log.info("start WebSocket server : port [" + gsaPort + "]");
        } else {
        	//포트가 열리지 않을경우 종료하도록함.
			log.error("Could not start WebSocket server : port [" + gsaPort + "]");
        	// Exit code 1 when none of the six ports could be opened.
        	System.exit(1);
        }
	    
	}  
	
	//	프로퍼티 파일 로드 - 기존 설정값을 사용하여 gsaProp에 값 세팅한다.
	private void loadProperty() {
		
		// A fresh Properties is created before loading, so a missing file leaves it empty rather
		// than null.
		gsaProp = new Properties();
		FileInputStream fis = null;		
		
		try {
			fis = new FileInputStream(new File(workingDirectory+"/conf/gsa.properties"));
			gsaProp.load(fis);

			
		} catch (IOException e) {
			if(fis!=null) try {fis.close();} catch(IOException ee){ee.printStackTrace();}
			e.printStackTrace();
		} finally {
			if(fis!=null) try {fis.close();} catch(IOException ee){ee.printStackTrace();}
		}
		
	}
	
	private static Properties gsaProp = null;
	
	public static Properties getProps() {
		return gsaProp;
	}
	
	// properties 파일 저장
	public static void saveProperties() {
		
		Properties tmp = new Properties() {
			
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public synchronized Enumeration<Object> keys() {
				// Keys are returned as a sorted copy, which requires every key to be comparable
				// with the others.
				return Collections.enumeration(new TreeSet<Object>(super.keySet()));
				
			}

		};
		
		// 가나다 순이 아닌 설정값 순으로 나옴..
		// 가나다 순으로 나오게 하기 위해 위 과정 처리
		tmp.putAll(gsaProp);		
		
		FileOutputStream fos = null;
		try {
			// Rewrites the whole file from the current contents of gsaProp.
			fos = new FileOutputStream(new File(workingDirectory+"/conf/gsa.properties"));
			tmp.store(fos, "GSA Settings");
			
		} catch (IOException e) {
			log.error(e);
		} finally {
				
			try {if(fos!=null) fos.close();} catch(IOException e){
				log.error(e);
			}
			
		}
	}	

	public static boolean isWindows()
	{
		boolean isWin = false;
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.startsWith("windows")) {
			isWin = true;
		}
		return isWin;
	}
	
	public static boolean isVista()
	{
		boolean isVista = false;
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.contains("vista")) {
			isVista = true;
		}
		return isVista;
	}
	
	public static boolean isMac()
	{
 
		String lcOSName=System.getProperty("os.name").toLowerCase();
		
		
		// Matches "mac" anywhere in the lowercased name, e.g. "mac os x".
		if(lcOSName.indexOf("mac") != -1)
			{
			return true;
		   }
		 return false;

	}	
	
	public static String getUserHome() {
		return System.getProperties().getProperty("user.home");
	}
	
	public static String getGSAHome() {
		
		return workingDirectory;
	}
	
	private static String download = null;
	
	/**
	 * The stored downloadPath is re-read on every call. If it is empty or missing, user.home is
	 * used and saved.
	 */
	public static String getDownloadDirectory() {

		if(gsaProp!=null) {
			download = gsaProp.getProperty("downloadPath");
		}
		
		if(StringUtils.isEmpty(download)) {
			setDownloadDirectory(getUserHome());
		}

		return download;
	}
	
	public static void setDownloadDirectory(String dir) {
		
		// The file is written only when the directory actually changes.
		if(!dir.equals(download)) {
			gsaProp.setProperty("downloadPath", dir);
			saveProperties();
		}
		download = dir;
	}
	
	private static String closeChkYn = "Y";
	
	/**
	 * The property is re-read on every call. Once gsaProp is loaded, a missing closeChkYn becomes
	 * null and returns false; the "Y" default applies only while gsaProp is null.
	 */
	public static boolean isCloseChk() {
		
		if(gsaProp!=null) {
			closeChkYn = gsaProp.getProperty("closeChkYn");
		}
		
		return ("Y".equals(closeChkYn))?true:false;
	}
	
	private static String openChkYn = "Y";
	
	public static boolean isOpenChk() {
		
		if(gsaProp!=null) {
			openChkYn = gsaProp.getProperty("openChkYn");
		}
		
		return ("Y".equals(openChkYn))?true:false;
	}
	
	/**
	 * Only flags that differ from the cached values are written, and a single save covers both.
	 */
	public static void setDownloadChkYn(boolean isCloseChk, boolean isOpenChk) {
		boolean isChanged = false;
		String tempCloseChk = isCloseChk?"Y":"N";
		String tempOpenChk = isOpenChk?"Y":"N";
		
		if(!tempCloseChk.equals(closeChkYn)) {
			gsaProp.setProperty("closeChkYn", tempCloseChk);
			closeChkYn = tempCloseChk;
			isChanged = true;
		}
		if(!tempOpenChk.equals(openChkYn)) {
			gsaProp.setProperty("openChkYn", tempOpenChk);
			openChkYn = tempOpenChk;
			isChanged = true;
		}

		if(isChanged) {
			saveProperties();
		}
	}
	
	public static ImageIcon getApplicationImage() 
	{
		return new ImageIcon(workingDirectory + "/resources/images/logo/gsa_main-64x64.png");
	}

	public static ImageIcon getTrayImage() 
	{
		return new ImageIcon(workingDirectory + "/resources/images/tray/gsa_tray-16x16.png");
	}
	
}
