/*
 * Boots the framework when the container initializes this servlet: it configures log4j, loads SQL
 * and general configuration, checks the license, then creates and initializes each service broker
 * listed under //init-service/service-broker in document order. In DEBUG run mode it also watches
 * the SQL folders for changes. destroy undoes this by stopping the watcher and closing
 * configuration, every started broker and the file agent, plus the JOTM timer and data source on
 * Tomcat. Static fields expose running state, server info and the servlet context to other code.
 */
package mirito.framework.listener;

import mirito.framework.Thread.FilesWatch;
import mirito.framework.Thread.SQLFileWatcher;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.service.ServiceBroker;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.dom4j.Element;
import org.dom4j.Node;
import org.objectweb.jotm.TimerManager;
import org.objectweb.jotm.datasource.DataSourceFactory;

public class XClickStartServlet extends HttpServlet 
{
    protected static final Logger log = Logger.getLogger(XClickStartServlet.class.getName());

	private static final long serialVersionUID = 2047532179271685323L;
	
	/**
	 * Brokers that started successfully, kept in start order so destroy and the failure path in
	 * serviceBrokerInvoke can close them.
	 */
	private final static List<ServiceBroker> services = new ArrayList<ServiceBroker>();
	private FilesWatch  fileWatch;

	private static String serverInfo = "";
	private static boolean isRunning = false;
	private static ServletContext context;
	
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		
		context = config.getServletContext();
		serverInfo = config.getServletContext().getServerInfo();
		
		// init log4j
	    String logPath = config.getServletContext().getRealPath("/WEB-INF/log/"+System.getProperty("instanceId", "1"));
	    String logConfPath = config.getServletContext().getRealPath("/WEB-INF/log4j.xml");
	    
	    // The log root property must be set before DOMConfigurator.configure, so a log4j
	    // configuration that refers to it sees the value; backslashes become forward slashes.
	    System.setProperty("xclick.log.root", StringUtils.replace(logPath,"\\","/") );
	    DOMConfigurator.configure(logConfPath);
	    
		String appDir = config.getServletContext().getRealPath("/");
		String configInvoker = config.getServletContext().getInitParameter("config.invoker");								
		
		// gw에서 sql경로 지정
		String sqlPath = config.getServletContext().getInitParameter("sql.path");
		if ( !StringUtils.isEmpty(sqlPath) )
		{
			log.info("sqlPath:"+sqlPath);
			// SQL configuration is loaded only when the sql.path parameter is set, and before the
			// general configuration.
			ConfigServiceManager.getInstance().sqlInit(sqlPath,configInvoker);
		}
		String configPath = config.getServletContext().getInitParameter("config.path");
		
		// A config.path ending in "{instanceId}" has its last segment replaced by the instanceId
		// system property, e.g. "/conf/{instanceId}" becomes "/conf/1" when the property is unset.
		if(configPath.endsWith("{instanceId}")) {
			configPath    = configPath.substring(0,configPath.lastIndexOf("/")+1).concat(System.getProperty("instanceId","1"));
		}
		log.info("configPath:"+configPath);
		ConfigServiceManager.getInstance().init(configPath,configInvoker);
		
		// The license check runs before any broker starts, so a rejected license ends the JVM
		// before services are created.
		licenseCheck();

		// This local list shadows the static services field and holds the configuration elements,
		// not broker objects.
		List<Element> services = ConfigServiceManager.getInstance().getNodeList("xclick-service","//init-service/service-broker");
		serviceBrokerInvoke(services,appDir);
		
		log.error("------*** System runMode is:"+System.getProperty("runMode"));
		if ( "DEBUG".equals(System.getProperty("runMode")) )
		{

		SQLFileWatcher listener = new SQLFileWatcher();
		// The watcher polls every 3000 ms and is given each entry directly inside the SQL
		// directory, using sql.path when set and configPath/sql otherwise.
		fileWatch = new FilesWatch("SQLWatch", 1000*3);
		String watchSqlPath = configPath+"/sql";
		if ( !StringUtils.isEmpty(sqlPath) )
			watchSqlPath = sqlPath;
		File sqlFile = new File(watchSqlPath);
		
		File[] files = sqlFile.listFiles();
		
		for ( int i=0; files != null && i< files.length; i++ )
		{
			log.info(files[i].getName()+" file watch listener start!");
			fileWatch.addFolder(files[i]);
		}
		
		fileWatch.addListener(listener);
		}
		
		// isRunning becomes true only after every step above succeeds; an exception earlier leaves
		// it false.
		isRunning= true;	
	}
	
	
	/**
	 * Each listed class must have a public static no-argument getInstance, so the target passed to
	 * invoke is ignored; an instance that is not a ServiceBroker is skipped without error.
	 * Parameters come from the param elements' key attribute and trimmed text, and "realpath" is
	 * added last, replacing any param with that key.
	 */
	private void serviceBrokerInvoke(List<Element> services, String appDir) throws ServletException {
		for(Element el : services) 
		{
			Node node = el.selectSingleNode("class");
			if ( node != null && !StringUtils.isEmpty(node.getText())) 
			{
				String clazz = node.getText().trim();
				try
				{
					log.info("◎ clazz:"+node.getText()+" service init start.");
					Class cls = FrameworkUtils.classForName(clazz);
					
					Method internalMethod = cls.getMethod("getInstance",null);
					
					Object instance = internalMethod.invoke(this, null);
					if ( instance instanceof ServiceBroker )
					{
						List<Element> paramList = (List) el.selectNodes("param");
						Map<String, String> param = new HashMap<String, String>(paramList.size());
						for (Element paramEl : paramList) 
						{
							String key = paramEl.attributeValue("key");
							String val = paramEl.getTextTrim();
							log.info(">>> Param key:"+key+", value:"+val);
							param.put(key, val);
						}
	
						param.put("realpath",appDir);		
						ServiceBroker svc = (ServiceBroker)instance;
						svc.init(param);
						XClickStartServlet.services.add(svc);
						log.info("◎ clazz:"+node.getText()+" service init OK.");
					}
				}
				catch ( Exception e )
				{
					// On any failure, each broker already started is closed with errors ignored,
					// the list is emptied, and init fails with a ServletException naming the
					// class.
					for (ServiceBroker started : XClickStartServlet.services)
					{
						try
						{
							started.close();
						}
						catch(Throwable t)
						{ }
					}
					XClickStartServlet.services.clear();
					throw new ServletException (clazz + " serviceBroker init error! " + e.toString());
				}
			}
		}
	}
	
    public void destroy() {
    	isRunning= false;	

    	if (fileWatch != null)
			fileWatch.stop();

		ConfigServiceManager.getInstance().close();
		
		for (ServiceBroker svc : services ) 
		{
			try
			{
				svc.close();
			} 
			catch(Throwable t)
			{ }
		}
		XFileAgent.close();

		// The transaction timer and JOTM data source are stopped only when the server info
		// mentions Tomcat.
		if(serverInfo.indexOf("Tomcat") != -1) {
		TimerManager.stop(true);
		DataSourceFactory.jotm.stop();
		}
		
    	super.destroy();
    }

    public static boolean isRunning() {
    	return isRunning;
    }

    /**
     * Calls System.exit(0) when the license is missing, expired, or bound to another host outside
     * DEBUG mode; exceptions raised while checking are caught and ignored, so startup continues.
     */
    private void licenseCheck() 
	{
    	try 
    	{
			LicenseVO license = LicenseService.getLicenseInfo();
			
			if ( license == null )
			{
				log.error("[Error] XClick6 License is invalid!!");
				System.exit(0);
			}
			
			if ( license.getEndDate().getTime() < System.currentTimeMillis() )
			{
				log.error("[Error] XClick6 License is expired! -"+license.getEndDate());
				System.exit(0);
			}
			
			String hostName = InetAddress.getLocalHost().getHostName();
			
			// The host name comparison is exact and case-sensitive, and DEBUG run mode skips it.
			if ( !hostName.equals(license.getHostName()) 
			&& !"DEBUG".equals(System.getProperty("runMode")) 
			)
			{
				log.error("[Error] XClick6 License hostname is invalid! - "+license.getHostName()+":"+hostName);
				System.exit(0);
			}
			
			log.info("[XClick6 License] - "+license.getProdName());
		} catch (Exception e) 
		{ }
		
	}
    
    public static String getServerInfo() {
    	return serverInfo;
    }

	public static ServletContext getContext() {
		return context;
	}
}
