package mirito.framework.listener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.stream.Stream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mirito.framework.io.SvrData;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.json.JSONObject;

import org.eclipse.jetty.plus.jndi.Resource;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;
import com.atomikos.icatch.jta.UserTransactionImp;
import com.atomikos.icatch.jta.UserTransactionManager;
import com.atomikos.jdbc.AtomikosDataSourceBean;

/**
 * Starts the whole web app (src/main/webapp/WEB-INF/web.xml: XClickStartServlet with every
 * service broker of xclick-service.xml, the token filter, the controllers) in embedded Jetty on a
 * localhost port, with the JNDI datasources (dsXclick, dsCommon, dsPop3) pointing at MariaDB.
 *
 * With a licence (tests, "try it"), the config folder is copied to a temporary folder and a
 * LicenseVO for this host is written there as license.dat, so that the start goes on behind the
 * licence check; the temporary folder is removed at stop. Without one (the plain start), the
 * config folder of the project is used and the start ends at the licence check, as the code says.
 *
 * Command line: XClickTestServer [--try] [port]: the plain start on port 8080 (or the given one);
 * with --try, the start with a temporary licence on a free port (or the given one).
 */
public class XClickTestServer {

	public static final String DB_URL = System.getProperty("xclick.db.url",
			"jdbc:mariadb://localhost:3306/xclick?user=xclick&password=xclick");

	/** the database's name: procedures and functions are called as owner.name */
	public static final String DB_NAME = DB_URL.replaceAll("^.*/([^/?]+).*$", "$1");

	public static final String SVRDATA_PAGE = "/test/svrdata";

	/** as SVRDATA_PAGE, for the request's formData (the parsed parameters) */
	public static final String FORMDATA_PAGE = "/test/formdata";

	private static final File WEBAPP = new File("src/main/webapp").getAbsoluteFile();

	private static XClickTestServer shared;

	private final Server server;
	private final WebAppContext webapp;
	private final int port;
	private final File tempConfig;
	private UserTransactionManager transactionManager;

	private XClickTestServer(boolean licence, int port) throws Exception {
		this.port = port == 0 ? freePort() : port;
		if (System.getProperty("instanceId") == null)
			System.setProperty("instanceId", "1");
		// the server runs on the users' clock (Korea), as the database does (db/setup.sh)
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Seoul"));

		File configDir = new File(WEBAPP, "WEB-INF/config");
		if (licence) {
			tempConfig = Files.createTempDirectory("xclick-config").toFile();
			copyConfig(configDir.toPath(), tempConfig.toPath(), this.port);
			writeLicence(new File(tempConfig, "license.dat"));
			configDir = tempConfig;
		} else {
			tempConfig = null;
		}

		server = new Server(this.port);
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/xclick");
		ctx.setResourceBase(WEBAPP.getPath());
		ctx.setDescriptor(new File(WEBAPP, "WEB-INF/web.xml").getPath());
		ctx.setParentLoaderPriority(true);
		ctx.setConfigurationClasses(new String[] {
				"org.eclipse.jetty.webapp.WebInfConfiguration",
				"org.eclipse.jetty.webapp.WebXmlConfiguration",
				"org.eclipse.jetty.webapp.MetaInfConfiguration",
				"org.eclipse.jetty.webapp.FragmentConfiguration",
				"org.eclipse.jetty.plus.webapp.EnvConfiguration",
				"org.eclipse.jetty.plus.webapp.PlusConfiguration",
				"org.eclipse.jetty.webapp.JettyWebXmlConfiguration" });
		ctx.setInitParameter("config.path", configDir.getAbsolutePath());
		ctx.setInitParameter("sql.path", new File(WEBAPP, "WEB-INF/sql").getAbsolutePath());
		ctx.setThrowUnavailableOnStartupException(true);

		// the container's JTA transaction manager (java:comp/UserTransaction) and XA-aware pools
		// that also serve plain local transactions
		System.setProperty("com.atomikos.icatch.log_base_dir", Files.createTempDirectory("xclick-tm").toString());
		System.setProperty("com.atomikos.icatch.registered", "true");
		transactionManager = new UserTransactionManager();
		transactionManager.setForceShutdown(true);
		transactionManager.init();
		new org.eclipse.jetty.plus.jndi.Transaction(new UserTransactionImp());
		java.util.Properties xa = new java.util.Properties();
		xa.setProperty("url", DB_URL);
		AtomikosDataSourceBean ds = new AtomikosDataSourceBean();
		ds.setUniqueResourceName("xclick-" + this.port);
		ds.setXaDataSourceClassName("org.mariadb.jdbc.MariaDbDataSource");
		ds.setXaProperties(xa);
		ds.setMaxPoolSize(30);
		ds.setLocalTransactionMode(true);
		for (String name : new String[] { "dsXclick", "dsCommon", "dsPop3", "dsBpm" })
			new Resource(ctx, "jdbc/" + name, ds);

		// tests name it as nextpage: the controllers forward there and it prints the svrData the
		// command filled (one "key=json" line each) in place of the JSP that would show it
		ctx.addServlet(new ServletHolder(new SvrDataPage()), SVRDATA_PAGE);
		ctx.addServlet(new ServletHolder(new FormDataPage()), FORMDATA_PAGE);
		// the JSPs: the default descriptor maps *.jsp to this servlet (Jasper), which compiles them
		// with the JDK's javac at the JDK's own language level, against the class path of this
		// launcher (Jetty can't read it from the JDK 17 class loader); without the debug map (SMAP),
		// whose writer can't read the class files of today's javac
		ServletHolder jsp = new ServletHolder("jsp", org.apache.jasper.servlet.JspServlet.class);
		jsp.setInitParameter("classpath", classPath());
		jsp.setInitParameter("compilerSourceVM", "17");
		jsp.setInitParameter("compilerTargetVM", "17");
		jsp.setInitParameter("suppressSmap", "true");
		ctx.getServletHandler().addServlet(jsp);

		server.setHandler(ctx);
		server.start();
		webapp = ctx;
	}

	/**
	 * One server for the whole test run, behind the licence check. The calling thread is put in
	 * the web app's class loader (see inWebApp), so that a test can also call code that has no URL
	 * (a DAO, a daemon's worker) and its datasources are found.
	 */
	public static synchronized XClickTestServer shared() throws Exception {
		if (shared == null) {
			shared = new XClickTestServer(true, 0);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> shared.stop()));
		}
		Thread.currentThread().setContextClassLoader(shared.webapp.getClassLoader());
		return shared;
	}

	/**
	 * Runs body on this thread as if inside the web app (its class loader, so that java:comp/env
	 * finds the datasources): for jobs that have no URL, such as the file store's API or a daemon's
	 * worker. Threads the body starts inherit it.
	 */
	public <T> T inWebApp(java.util.concurrent.Callable<T> body) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(webapp.getClassLoader());
		try {
			return body.call();
		} finally {
			t.setContextClassLoader(old);
		}
	}

	public String url(String path) {
		return "http://localhost:" + port + "/xclick" + path;
	}

	/** GET (body null) or POST (form-encoded body) and return the answer's text. */
	public String request(String path, String body) throws IOException {
		return new Client().request(path, body);
	}

	/**
	 * A browser session: logs in through the gate's login handler, as the login page does
	 * (id and password in _xcsparam, encrypted with the URL key), and keeps its cookie.
	 */
	public Client login(String id, String passwd) throws IOException {
		Client c = new Client();
		String xcs = URLSecure.encrypt("id=" + URLEncoder.encode(id, "UTF-8") + "&passwd=" + URLEncoder.encode(passwd, "UTF-8"), "xclick6");
		c.referer = url("/");
		c.request("/gate/XClickLoginHandler", "login_locale=ko&_xcsparam=" + URLEncoder.encode(xcs, "UTF-8"));
		return c;
	}

	public class Client {
		private final java.util.Map<String, String> cookies = new java.util.LinkedHashMap<String, String>();
		private String referer;

		public String request(String path, String body) throws IOException {
			return new String(requestBytes(path, body), StandardCharsets.UTF_8);
		}

		/** As request, the answer's bytes (downloads). */
		public byte[] requestBytes(String path, String body) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
			conn.setInstanceFollowRedirects(false);
			if (!cookies.isEmpty())
				conn.setRequestProperty("Cookie", String.join("; ", cookies.values()));
			if (referer != null)
				conn.setRequestProperty("Referer", referer);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			java.util.List<String> set = conn.getHeaderFields().get("Set-Cookie");
			if (set != null)
				for (String c : set)
					cookies.put(c.substring(0, c.indexOf('=')), c.split(";")[0]);
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? new byte[0] : in.readAllBytes();
		}

		/** The page the next requests come from (the login handler wants one). */
		public void setReferer(String referer) {
			this.referer = referer;
		}

		/**
		 * POSTs a multipart form (as a browser's file upload does): the fields, then one file
		 * under fileField with the given name and bytes.
		 */
		public String multipart(String path, java.util.Map<String, String> fields, String fileField, String fileName, byte[] content) throws IOException {
			String boundary = "----xclicktest" + System.nanoTime();
			java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
			for (java.util.Map.Entry<String, String> f : fields.entrySet())
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n"
						+ f.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(content);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			HttpURLConnection conn = (HttpURLConnection) new URL(url(path)).openConnection();
			conn.setInstanceFollowRedirects(false);
			if (!cookies.isEmpty())
				conn.setRequestProperty("Cookie", String.join("; ", cookies.values()));
			if (referer != null)
				conn.setRequestProperty("Referer", referer);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.getOutputStream().write(body.toByteArray());
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}

		/** Runs facade.command through XClickController and returns what it put in svrData. */
		public String page(String facade, String command, String params) throws IOException {
			return request("/XClickController", "facade=" + facade + "&command=" + command
					+ "&nextpage=" + SVRDATA_PAGE + (params == null ? "" : "&" + params));
		}

		/** Runs facade.command through AjaxController and returns its answer. */
		public String ajax(String facade, String command, String params) throws IOException {
			return request("/AjaxController", "facade=" + facade + "&command=" + command
					+ (params == null ? "" : "&" + params));
		}
	}

	/** JSON text of a svrData value; VOs (also in lists) by their properties. */
	static String render(Object value) {
		try {
			if (value instanceof mirito.framework.BaseVO)
				return JSONObject.toJSONStringFromObject(value);
			if (value instanceof java.util.List) {
				java.util.List<String> items = new java.util.ArrayList<String>();
				for (Object o : (java.util.List<?>) value)
					items.add(render(o));
				return "[" + String.join(",", items) + "]";
			}
			return JSONObject.valueToString(value);
		} catch (Exception ex) {
			return String.valueOf(value);
		}
	}

	/** Stands in for the JSP a command names as nextpage. */
	@SuppressWarnings("serial")
	static class SvrDataPage extends HttpServlet {
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			res.setContentType("text/plain;charset=UTF-8");
			SvrData svr = HttpUtil.getSvrData(req);
			StringBuilder out = new StringBuilder();
			if (req.getAttribute("exception") != null)
				out.append("exception=").append(req.getAttribute("exception")).append('\n');
			if (svr != null) {
				for (java.util.Map.Entry<String, Object> e : svr.getMap().entrySet())
					out.append(e.getKey()).append('=').append(render(e.getValue())).append('\n');
			}
			res.getWriter().print(out);
		}
	}

	/** Prints the request's formData (the parameters as the controller parsed them), one "key=json" line each. */
	@SuppressWarnings("serial")
	static class FormDataPage extends HttpServlet {
		@Override
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			res.setContentType("text/plain;charset=UTF-8");
			mirito.framework.io.FormData form = HttpUtil.getFormData(req);
			StringBuilder out = new StringBuilder();
			if (form != null) {
				for (java.util.Map.Entry<String, Object> e : new java.util.TreeMap<String, Object>(form.getMap()).entrySet())
					out.append(e.getKey()).append('=').append(render(e.getValue())).append('\n');
			}
			res.getWriter().print(out);
		}
	}

	public void stop() {
		try {
			server.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (transactionManager != null)
			transactionManager.close();
		if (tempConfig != null)
			deleteTree(tempConfig.toPath());
	}

	private static void writeLicence(File file) throws IOException {
		LicenseVO licence = new LicenseVO();
		licence.setProdName("XClick test run");
		licence.setUsers(-1);
		licence.setTestUsers(-1);
		licence.setStartDate(new Date());
		licence.setEndDate(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
		licence.setHostName(InetAddress.getLocalHost().getHostName());
		licence.setEdmsUseYn(true);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(licence);
		}
	}

	/** Copies the config files, pointing this server's own address (host/port, instance) at the chosen port. */
	private static void copyConfig(Path from, Path to, int port) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else if (p.getFileName().toString().equals("xclick-config.xml")) {
					String xml = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
					xml = xml.replace("<port>8080</port>", "<port>" + port + "</port>")
							.replace("port=\"8080\"", "port=\"" + port + "\"")
							.replace("<owner>xclick</owner>", "<owner>" + DB_NAME + "</owner>");
					Files.write(target, xml.getBytes(StandardCharsets.UTF_8));
				} else if (!p.getFileName().toString().equals("license.dat")) {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void deleteTree(Path root) {
		try (Stream<Path> files = Files.walk(root)) {
			files.sorted((a, b) -> b.getNameCount() - a.getNameCount()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The JVM's class path and that of the class loaders above this class (exec:java's). */
	private static String classPath() throws Exception {
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		for (ClassLoader l = XClickTestServer.class.getClassLoader(); l != null; l = l.getParent())
			if (l instanceof java.net.URLClassLoader)
				for (URL u : ((java.net.URLClassLoader) l).getURLs())
					cp.append(File.pathSeparator).append(new File(u.toURI()).getPath());
		return cp.toString();
	}

	/** a localhost port that nothing listens on now */
	public static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	public static void main(String[] args) throws Exception {
		boolean licence = false;
		int port = 0;
		for (String a : args) {
			if ("--try".equals(a))
				licence = true;
			else
				port = Integer.parseInt(a);
		}
		XClickTestServer s = new XClickTestServer(licence, licence ? port : (port == 0 ? 8080 : port));
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("XClick is up: " + s.url("/AjaxController.do") + "  (Ctrl+C stops it)");
		s.server.join();
	}
}
