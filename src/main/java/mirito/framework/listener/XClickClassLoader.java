/*
 * Scans configured jar files or packages at startup and records each class whose simple name ends
 * in a recognized suffix (facade, DAO, VO, form data, local or remote broker) in a static map from
 * short key to fully qualified name. newFacade, newDAO, newFormData and newBroker resolve a key
 * first through the "xclick-class" configuration under a per-kind path, fall back to that map,
 * then instantiate the class through its no-argument constructor. Facade, DAO and broker instances
 * are cached in LRU maps, so repeated requests return the same object, while form data and plain
 * objects are created fresh on every call. init must run before lookups that rely on the scanned
 * map, and close empties that map.
 */
package mirito.framework.listener;

import mirito.framework.BaseDAO;
import mirito.framework.BaseFacade;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.ObjectCreateException;
import mirito.framework.io.FormData;
import mirito.framework.service.ServiceBroker;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.commons.collections4.map.LRUMap;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.log4j.Logger;

public class XClickClassLoader implements ServiceBroker 
{
	protected static final Logger log = Logger.getLogger(XClickClassLoader.class.getName());

	/**
	 * volatile is required for the double-checked locking in getInstance, so no thread sees a
	 * reference to a partially constructed instance.
	 */
	private static volatile XClickClassLoader instance = null;

	// Facade,DAO,VO class Map
	private static final Map<String,String> classLoaderMap = new HashMap<String,String>();
	
	/**
	 * Caches are keyed by simple class name; each LRUMap has a fixed default capacity and evicts
	 * the least recently used entry once full, so a later request for an evicted key builds a new
	 * instance.
	 */
	private static Map facadeMap = Collections.synchronizedMap(new LRUMap());
	private static Map daoMap = Collections.synchronizedMap(new LRUMap());
	private static Map brokerMap = Collections.synchronizedMap(new LRUMap());

	/**
	 * These counters only feed the summary log at the end of init and are incremented in
	 * setClassLoaderMap.
	 */
	int facadeCnt = 0;
	int daoCnt = 0;
	
	private XClickClassLoader()
	{
	}
	
	public static XClickClassLoader getInstance()
	{
		if ( instance == null )
			synchronized (XClickClassLoader.class ) 
			{
				// The second check inside the lock stops two threads that both passed the first
				// check from each creating an instance.
				if ( instance == null )
					instance = new XClickClassLoader();
			}

		return instance;
	}
	
    @Override
	public void init(Map<String, String> param) 
	{
		// A non-empty jar list takes precedence: only the named jars are scanned and the package
		// list is ignored.
		List<String> jarList = ConstantsManager.getJarList();
		
		if ( jarList != null && jarList.size() > 0 )
		{
			String systemSettingValue = param.get("realpath");
			// The default lib directory is the web application's real path, which
			// XClickStartServlet passes as "realpath", plus /WEB-INF/lib; a non-empty "libpath"
			// parameter replaces it entirely.
			String libPath = systemSettingValue +"/WEB-INF/lib";
			String udfSettingValue = param.get("libpath");
			if ( !StringUtils.isEmpty(udfSettingValue) )
				libPath = udfSettingValue;
			
			for ( int i=0; i < jarList.size(); i++ )
			{
				String jarName = jarList.get(i);
				log.info("**jarname:"+jarName);
				setClassForJar(libPath,jarName);
			}
		}
		else
		{
			// Without jars, each non-empty package name is scanned through the context class
			// loader, and a failure in one package is printed before the loop moves on to the
			// next.
			List<String> list = ConstantsManager.getPkgList();

			for ( int i=0; i < list.size(); i++ )
			{
				String pkgname = list.get(i);
				
				if ( !StringUtils.isEmpty(pkgname) )
				{
					log.info("**pkgname:"+pkgname);
					try {
						setClassForPackage(pkgname);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// The total counts every key in the map, including VO, form data and broker entries, while
		// only facade and DAO keys are broken out.
		log.info("**XClickClassLoader "+classLoaderMap.size() + " loaded.[Facade:"+facadeCnt+",DAO:"+daoCnt+"]");
	}
	
    /**
     * 
     * @param className
     * @return BaseFacade
     * @throws ObjectCreateException
     */
	public BaseFacade newFacade(String className) throws ObjectCreateException 
	{
		// A cache hit returns the shared instance without reading configuration, so configuration
		// changes have no effect on this key while it stays cached.
		BaseFacade facade = (BaseFacade)facadeMap.get(className);
		if ( facade != null )
			return facade;
		
		String xpath = "//facade/"+className;
		// An entry under //facade/<name> overrides the scanned class; a missing or empty value
		// falls back to the map filled by init.
		String clazz = ConfigServiceManager.getInstance().getValue("xclick-class",xpath);
		
		if(clazz == null || "".equals(clazz)) {
			clazz = classLoaderMap.get(className);	
		}
		
		
		// If neither source knows the name, clazz is still null when passed to classForName; every
		// reflection failure is logged and wrapped in ObjectCreateException, and nothing is
		// cached.
		try {
			@SuppressWarnings("rawtypes")
			Class newClass = FrameworkUtils.classForName(clazz);

			facade = (BaseFacade) newClass.newInstance();
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		}
		facadeMap.put(className, facade);
		
		return facade;
	}

    /**
     * DAO 객체를 Key(Class)를 이용하여 객체를 생성한다.
     * 
     * @param baseDAO
     * @return BaseDAO
     * @throws ObjectCreateException
     */
	public BaseDAO newDAO(Class<?> baseDAO) throws ObjectCreateException 
	{
		// The key is the simple name after the last dot, e.g. "a.b.UserDAO" becomes "UserDAO";
		// because setClassLoaderMap may strip a vendor segment from DAO keys, "UserDAO" can map to
		// a vendor-specific class.
		String className = baseDAO.getName();
		className = className.substring(className.lastIndexOf(".")+1);

		BaseDAO dao = (BaseDAO)daoMap.get(className);
		if ( dao != null )
			return dao;
		
		String xpath = "//dao/"+className;
		String clazz = ConfigServiceManager.getInstance().getValue("xclick-class",
				xpath);

		if(clazz == null || "".equals(clazz)) {
			clazz = classLoaderMap.get(className);
		}
		
		try {
			@SuppressWarnings("rawtypes")
			Class newClass = FrameworkUtils.classForName(clazz);
				
			dao = (BaseDAO) newClass.newInstance();
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		}
		daoMap.put(className, dao);
		
		return dao;
	}

    /**
     * 
     * @param className
     * @return FormData
     * @throws ObjectCreateException
     */
	public FormData newFormData(String className) throws ObjectCreateException 
	{
		// Form data is never cached: each call resolves //formdata/<name> or the scanned map and
		// returns a new instance.
		String xpath = "//formdata/"+className;
		String clazz = ConfigServiceManager.getInstance().getValue("xclick-class", xpath);
		if(clazz == null || "".equals(clazz)) {
			clazz = classLoaderMap.get(className);
		}
		
		try {
			@SuppressWarnings("rawtypes")
			Class newClass = FrameworkUtils.classForName(clazz);

			return (FormData) newClass.newInstance();
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		}
	}

    /**
     * 
     * @param baseVO
     * @return BaseVO
     * @throws ObjectCreateException
     */
	public Class<?> newVO(Class<?> baseVO) throws ObjectCreateException 
	{
		// The result is a class, not an instance: a //beandata/<simple name> entry names a
		// replacement class, and without one the argument itself is returned and the scanned map
		// is not consulted.
		String className = baseVO.getName();
		className = className.substring(className.lastIndexOf(".")+1);

		String xpath = "//beandata/"+className;
		String clazz = ConfigServiceManager.getInstance().getValue("xclick-class",xpath);
		if(clazz == null || "".equals(clazz)) {
			return baseVO;
		}
		
		try {
			return FrameworkUtils.classForName(clazz);
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		}
	}
	
    /**
     * 
     * @param broker
     * @return Object
     * @throws ObjectCreateException
     */
	public Object newBroker(Class<?> broker) throws ObjectCreateException 
	{
		String className = broker.getName();
		className = className.substring(className.lastIndexOf(".")+1);

		// Brokers follow the same cache-then-configuration-then-map order as facades and DAOs,
		// using //broker/<simple name>.
		Object cacheObj = brokerMap.get(className);
		if ( cacheObj != null )
			return cacheObj;
		
		String xpath = "//broker/"+className;
		String clazz = ConfigServiceManager.getInstance().getValue("xclick-class",xpath);
		if(clazz == null || "".equals(clazz)) {
			clazz = classLoaderMap.get(className);
		}
		
		try {
			@SuppressWarnings("rawtypes")
			Class newClass = FrameworkUtils.classForName(clazz);
			cacheObj = newClass.newInstance();
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		}
		
		brokerMap.put(className,cacheObj);
		return cacheObj;
	}

    /**
     * 
     * @param className
     * @return Object
     * @throws ObjectCreateException
     */
	public Object newObject(String className) throws ObjectCreateException 
	{
		// Configuration, the scanned map and every cache are bypassed, so className must be fully
		// qualified and a new instance is made each call.
		Object object = null;
		try {
			@SuppressWarnings("rawtypes")
			Class newClass = FrameworkUtils.classForName(className);

			object = newClass.newInstance();
		} catch (ClassNotFoundException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (InstantiationException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		} catch (IllegalAccessException e) {
			log.error(e.getMessage(), e);
			throw new ObjectCreateException(e);
		}
		
		return object;
	}
	
    @Override
	public void close() {
		// Only the name map is cleared; cached facade, DAO and broker instances remain, so cache
		// hits keep working while misses can resolve only through configuration.
		classLoaderMap.clear();
	}
	
	/**
	 * package에 포함된 Class를 가져온다.
	 * 
	 * @param pkgname
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void setClassForPackage(String pkgname) 
	throws ClassNotFoundException,IOException 
	{
		ArrayList<File> directories = new ArrayList<File>();
		
		ClassLoader cld = Thread.currentThread().getContextClassLoader();
		if (cld == null) {
			throw new ClassNotFoundException("can't get class loader.");
		}

		// getResources returns one URL for each jar or directory containing the package, so every
		// location is scanned and merged into the same map.
		Enumeration<URL> resources = cld.getResources(pkgname.replace('.', '/'));
		while (resources.hasMoreElements()) 
		{
			URL res = resources.nextElement();
			
			String url = res.toExternalForm();
			log.info("res protocol:"+res.getProtocol()+", "+res.getFile());
			
			// Archive URLs are rewritten into a standard "jar:...!/" form that JarURLConnection
			// can open as a whole archive; any other protocol is treated as a file-system
			// directory.
			if (   res.getProtocol().equalsIgnoreCase("jar")
				|| res.getProtocol().equalsIgnoreCase("zip")
				|| res.getProtocol().equalsIgnoreCase("vfszip") 
				|| res.getProtocol().equalsIgnoreCase("wsjar")	
			) 
			{
				// Keeping pos+2 characters keeps the "!/" separator, e.g.
				// "jar:file:/x/a.jar!/com/foo" becomes "jar:file:/x/a.jar!/".
				int pos = url.indexOf('!');
				if ( pos > 0 )
					url = url.substring(0,pos+2);

				if ("zip".equals(res.getProtocol())) 
				{
					url = url.replace("zip:", "jar:file:");
				}
				else if ( "vfszip".equals(res.getProtocol()) )
				{
					// The URL is cut just before the package path, with pos-1 dropping the
					// preceding slash, and "!/" is appended, e.g. "jar:file:/x/a.jar/com/foo/" for
					// package com.foo becomes "jar:file:/x/a.jar!/".
					url = url.replace("vfszip:", "jar:file:");
					pos = url.lastIndexOf(pkgname.replace('.', '/'));

					if ( pos > 0 ) 
					{
						url = url.substring(0,pos-1)+"!/";
					}
				}
				else if ( "wsjar".equals(res.getProtocol()) )
				{
					url = url.replace("wsjar:", "jar:");
					pos = url.lastIndexOf(pkgname.replace('.', '/'));

					if ( pos > 0 ) 
					{
						url = url.substring(0,pos-1)+"!/";
					}
				}
				URL jarUrl = new URL(url);
				JarURLConnection conn = (JarURLConnection) jarUrl.openConnection();
				
				JarFile jar = conn.getJarFile();
				Enumeration<JarEntry> jars = jar.entries();
				while (jars.hasMoreElements()) 
				{
					JarEntry e = jars.nextElement();
					// The whole jar is walked but only top-level classes under the package path
					// are kept; names containing '$' (inner and anonymous classes) are skipped,
					// and the six characters of ".class" are dropped to form the class name.
					if (e.getName().startsWith(pkgname.replace('.', '/'))
					&& e.getName().endsWith(".class")
					&& e.getName().indexOf('$') < 0 
					) 
					{
						String className = e.getName().replace('/', '.').substring(0,e.getName().length() - 6);
						setClassLoaderMap(className);
					}
				}
			} 
			else 
			{
				// Handle the case where we have a pure directory
				directories.add(new File(URLDecoder.decode(res.getPath(), "UTF-8")));
			}
		}

		// Directories are handled after every URL has been examined, so archive and directory
		// locations of one package both end up in the map.
		for (int i = 0; i < directories.size(); i++) 
		{
			File directory = directories.get(i);
			loadClassDir(directory, pkgname);
		}
	}
	
	/**
	 * Walks a class directory recursively, extending the package name with each subdirectory name
	 * so nested packages are included; a directory that does not exist is ignored.
	 */
	private void loadClassDir(File directory,String pkgname)
	{
		if (!directory.exists())
		    return;

		String[] files = directory.list();
		for (int j = 0; j < files.length; j++) 
		{
			String file = files[j];
			File f = new File(directory.getAbsolutePath() + File.separator + file);

			// we are only interested in .class files
			if (file.endsWith(".class")) 
			{
				try {
					// For example, "UserDAO.class" found in package "a.b" yields "a.b.UserDAO".
					String className = pkgname + '.' + file.substring(0, file.length() - 6);
					setClassLoaderMap(className);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			else if ( f.isDirectory() )
				loadClassDir(f,pkgname+"."+file);
		}
	}
	
	/**
	 * 패키지안에 Class를 지정된 Map에 저장한다.
	 * 
	 * @param libPath
	 *            lib 디렉토리
	 * @param jarFileName
	 *            jar file name 
	 * 
	 */
	private void setClassForJar(String libPath,String jarFileName) 
	{
		// The jar is read as a plain zip stream, so no class is loaded, and every top-level class
		// in it is recorded regardless of package; a missing file returns quietly, while any other
		// error is printed and the rest of that jar's entries are skipped.
		try 
		{
		    File f = new File(libPath, jarFileName);
		    if ( !f.exists() )
		    	return;
		    
			FileInputStream fis = null;
			ZipArchiveInputStream zis = null;
			ZipArchiveEntry zentry = null;
			try
			{
				fis=  new FileInputStream(f);
				zis = new ZipArchiveInputStream(fis);
				
				while ((zentry = zis.getNextZipEntry()) != null) 
				{
					String entryName = zentry.getName();
	
					if (entryName.endsWith(".class")
					&& entryName.indexOf('$') < 0 
					) 
					{
						String className = entryName.replace('/', '.').substring(0, entryName.length() - 6);
						setClassLoaderMap(className);	
					}
				}
			}
			finally
			{
				// Closing in finally releases the file handle even when reading fails, with the
				// zip stream closed before the file stream beneath it.
				if ( zis != null )
					zis.close();
				
				if ( fis !=null )
					fis.close();
			}
		} catch(Throwable ioe) {
			ioe.printStackTrace();
		}
	}
	
	private void setClassLoaderMap(String className)
	{
		// The database vendor value is read on every call and drives the DAO key rewrite below.
		String xclickDB = ConfigServiceManager.getInstance().getValue("xclick-config","//db/xclick/vendor");
		
		// The suffix test is case-insensitive, so "UserVo" also qualifies; a class with any other
		// suffix is never recorded.
		if (  className.toUpperCase().endsWith("FACADE")
		   || className.toUpperCase().endsWith("DAO") 
		   || className.toUpperCase().endsWith("VO")
		   || className.toUpperCase().endsWith("FORMDATA")
		   || className.toUpperCase().endsWith("BROKERLOCAL")
		   || className.toUpperCase().endsWith("BROKERREMOTE")
		)
		{
			String keyName = className.substring(className.lastIndexOf(".")+1);
			
			// Strips the vendor segment from a DAO key: with vendor "mydb", "a.mydb.UserMydbDAO"
			// gives keyName "UserMydbDAO", "mydb" is found at index 4 of "usermydbdao", and the
			// key becomes "User"+"DAO" = "UserDAO".
			if ( keyName.endsWith("DAO") 
			&& className.indexOf("."+xclickDB) > 0
			&& className.toLowerCase().indexOf(xclickDB) > 0
			&& keyName.toLowerCase().indexOf(xclickDB) >= 0
			)
			{
				keyName = keyName.substring(0,keyName.toLowerCase().indexOf(xclickDB))+"DAO";
			}

			log.info(keyName+":"+className);
			if ( keyName.toUpperCase().endsWith("DAO") )
				daoCnt ++;
			
			if ( keyName.toUpperCase().endsWith("FACADE"))
				facadeCnt ++;
			// Keys are simple names, so two scanned classes with the same key replace one another
			// and the one scanned last wins.
			classLoaderMap.put(keyName, className);
		}
	}
}
