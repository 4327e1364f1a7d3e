/*
 * Turns each GET or POST into one facade call followed by a forward to a view page. doPost and
 * doGet fix UTF-8 decoding and hand over to doMain, which adopts a user from another session when
 * asked, builds FormData through doInit, checks the duplicate-submit token, runs doExecute and
 * forwards to the page chosen by getNextPage. doExecute loads the facade by name, opens or reuses
 * a transaction, and binds request, data, user and transaction to the per-thread XClickContext so
 * that code deep inside the facade can reach them. It then commits or rolls back and clears only
 * the context entries it created. Any failure is routed through dispatchError to the configured
 * error page, and the finally block of doMain logs the elapsed time together with the DB timings
 * that doExecute leaves in formdata under "dbProcessTimeLog".
 */
package mirito.framework.controller;

import mirito.framework.BaseFacade;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.LoggingData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.listener.XClickClassLoader;
import mirito.framework.mobile.ContentMime;
import mirito.framework.namo.MimeDecodeException;
import mirito.framework.util.FrameworkUtils;
import mirito.framework.util.ReflectUtil;
import mirito.framework.util.RequestParser;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.service.SessionManager;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.mobile.XClickMobileAPI;
import mirito.xclick.mobile.utils.MobileUtils;
import mirito.xclick.utils.Base64Utils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.NamoUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.XStreamUtils;

import com.caucho.hessian.client.HessianProxyFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.mail.internet.MimeUtility;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Servlet 기본 기반 클래스
 * 
 */
public abstract class BaseController extends HttpServlet{
	private static final long serialVersionUID = 1L;
	
	/**
	 * One logger is shared by every subclass, and doExecute hides it inside its finally block with
	 * a local LoggingData of the same name.
	 */
	protected static final Logger log = Logger.getLogger(BaseController.class.getName());
	protected static final int REQUEST_POST = 1;
	protected static final int REQUEST_GET = 2;
	
	/**
	 * Matches an HTML base tag case-insensitively, from "<base" up to the first ">".
	 */
	protected static Pattern BASE  = Pattern.compile("(?i)\\<base[^>]*>");
	
	
	
	public void init(ServletConfig config) throws ServletException{
		super.init(config);
	}

	public void destroy(){
		super.destroy();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
	    // The encoding has to be set before anything reads a parameter, which happens first in
	    // sessionCheck and then in doInit; set later, it would be ignored and non-ASCII values
	    // would be decoded with the container default.
	    request.setCharacterEncoding("UTF-8");
		doMain(request, response, REQUEST_POST);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
	    request.setCharacterEncoding("UTF-8");
		doMain(request, response, REQUEST_GET);
	}
	
	/**
	 * 세션 체크 하여 세션을 설정한다.
	 */
	public void sessionCheck(HttpServletRequest request){
		// Acts only when the request carries a jsessionId parameter, the current session has no
		// user, and SessionManager knows a session under that id. The other session is then marked
		// EXCEPT_SESSION and its user is copied onto this request, so a user already in the
		// current session is never replaced.
		String jSessionId = request.getParameter("jsessionId");
		SessionUser user = HttpUtil.getUserInfo(request.getSession());
		if(jSessionId !=null && user==null && SessionManager.getSession(jSessionId)!=null){
			HttpSession session = SessionManager.getSession(jSessionId);
			session.setAttribute("EXCEPT_SESSION", "Y");
			HttpUtil.setUserInfo(request, HttpUtil.getUserInfo(session));
		}
	}
	

	
	/**
	 * Builds the FormData for the request: it parses the parameters, creates either a named bean
	 * class or a plain FormData, rewrites editor content, makes sure a session user exists, stamps
	 * audit fields, and sets response headers according to the URL. The response headers are set
	 * here, before any facade output.
	 */
	public FormData doInit(HttpServletRequest request, HttpServletResponse response) throws Exception{
		FormData formdata = null;		
		Map reqMap = RequestParser.getParameterMap(request, response);
		String userFormBean = StringUtils.getString(reqMap.get("formdata_bean"), request.getParameter("formdata_bean"));
		if(!StringUtils.isEmpty(userFormBean)){
			formdata = XClickClassLoader.getInstance().newFormData(userFormBean);
		}else{
			formdata = new FormData();
		}
		// The map has to be in place before the two editor steps below, because both of them read
		// editorContent fields from formdata.
		formdata.setMap(reqMap);
		
		// Namo Editor Decorder setting...
		setNamoEditorContent(formdata, request);

		// Base64이미지처리..
		setBase64ImageProc(formdata, request);
		
		// Only a custom bean class has its properties filled from the request map by reflection; a
		// plain FormData is served by the map alone.
		if(!StringUtils.isEmpty(userFormBean)){
			ReflectUtil.setBean(reqMap, formdata);
		}
		
		//Session user가 없는 경우 기본 유저 default 셋팅.
		SessionUser user = HttpUtil.getUserInfo(request.getSession());
		// With no user in the session, a temporary user is created with the default locale, a
		// token issued for the "xclick_temporaryuser" id and the current session id. The session
		// is flagged EXCEPT_SESSION, and the user is stored so that later calls in this request
		// find it.
		if (user ==null ){
			user = new XClickUser();
			((XClickUser)user).setLocale(ConstantsManager.getDefaultLocale());
			String tokenId = TokenService.getXClickToken("xclick_temporaryuser");
			String tokenType = TokenService.getToken(tokenId).getTokenType();
			((XClickUser)user).setUserId("xclick_temporaryuser");
			((XClickUser)user).setTokenId(tokenId);
			((XClickUser)user).setTokenType(tokenType);
			((XClickUser)user).setSessionId(request.getSession().getId());
			request.getSession().setAttribute("EXCEPT_SESSION", "Y");
			HttpUtil.setUserInfo(request, user);
		}

		String device = "PC";
		// A device value cached in the session under "__device" takes precedence; otherwise it is
		// detected from the request each time.
		if (request.getSession().getAttribute("__device")!=null) {
			device = (String) request.getSession().getAttribute("__device");
		} else {
			device = HttpUtil.getDevice(request);
		}
		
		formdata.setRegUserId( user.getUserId() );
		formdata.setChgUserId( user.getUserId() );
		
		// A single timestamp is used for both registration and change dates, so on a new record
		// the two are exactly equal.
		Timestamp ts = new Timestamp(new Date().getTime());
		formdata.setRegDate(ts);
		formdata.setChgDate(ts);
		
		// By this point the block above has guaranteed a user, so the locale comes from the user.
		formdata.setLocale( (user == null ? request.getLocale().getLanguage() : user.getLocale()) );
		formdata.setDevice(device);
		
		//엑셀파일 다운로드시
		String reqURL = request.getRequestURL().toString();
		// Three cases. URLs containing "XClickController.excel" get Excel download headers, with
		// the file name taken from down_filename (default "download.xls"). URLs containing
		// "DownController" get no headers here. All other URLs get the HTML headers from the
		// two-argument setResponse.
		if(reqURL.indexOf("XClickController.excel") > 0){
			ExcelFileDownHandler downHandler =  new ExcelFileDownHandler();
			ExcelDownConfigManager excelCfgMgr = new ExcelDownConfigManager("", "", "");
			excelCfgMgr.setExcelFileName(formdata.getString("down_filename", "download.xls"));
			downHandler.init(excelCfgMgr, "", "application/vnd.ms-excel");
			setResponse(downHandler, request, response);
		}else{
			if(reqURL.indexOf("DownController") == -1){
				setResponse(request, response);
			}
		}
		return formdata;
	}	


	/**
	 * 요청을 받아서 처리하는 메소드
	 *
	 * @param request
	 * @param response
	 * @param requestType
	 * @throws ServletException
	 * @throws IOException
	 */
	public void doMain(HttpServletRequest request, HttpServletResponse response, int requestType) throws ServletException, IOException{
		// Drives one request from start to end; its start time feeds the elapsed-time log in the
		// finally block.
		long stTime = System.currentTimeMillis();
		String command = null;
		FormData formdata = null;
		
		try{
			if(log.isDebugEnabled()){
				log.debug(" doMain call............");
			}

			// This has to run before doInit; otherwise doInit would find no session user and
			// create a temporary one instead of using the adopted user.
			sessionCheck(request);
			
			// Starts empty and is filled by the facade; after execution it is exposed to the view
			// as a request attribute.
			SvrData svrdata = new SvrData();	
			formdata = doInit(request, response);

			if (formdata != null){
				String reqToken = formdata.getString("transaction_token_key");
				String transactionYn = formdata.getString("transaction_yn");
				command = formdata.getString("command");
				// The token check is done before execution and stored on formdata, so the facade
				// can read the result through formdata.
				formdata.setValidTransaction( isValidToken(request, reqToken, transactionYn) );
				
				// A blank command skips the facade and the token bookkeeping, but the page data is
				// still published and the next page is still forwarded.
				if(command != null && !command.trim().equals("")){					
					doExecute(formdata, svrdata, request, response);
					
					// Read again after doExecute, so a transaction_yn value that the facade wrote
					// back into formdata decides whether the token is saved.
					String transaction_yn =  formdata.getString("transaction_yn");
					saveToken(request, reqToken, transaction_yn);					
				}
				
				HttpUtil.setFormData(request, formdata);					
				HttpUtil.setSvrData(request, svrdata);	
				
				// Every response carries a fresh token as a request attribute, for the view to
				// embed in its next submit.
				String newToken = UUID.generateId("SS");			
				
				HttpUtil.setAttribute(request, "transaction_token_key", newToken);
														
				String nextPage = getNextPage(formdata);

				// An empty next page means no forward, and the response is left as the facade
				// wrote it.
				if(nextPage!=null && !nextPage.equals("")){				    
					dispatchOutput(nextPage, request, response);					
				}				
			}
			
		}catch(OutOfMemoryError e){
			log.error(e.getLocalizedMessage(), e);
			// Wrapped in a ServletException because dispatchError accepts only an Exception.
			dispatchError(new ServletException(e.toString()), request, response, formdata);
		}catch (ScriptException e){
			// ScriptException and MessageException go to the error page without being logged;
			// BusinessException and all other exceptions are logged first.
			dispatchError(e, request, response, formdata);
		}catch(MessageException e){
			dispatchError(e, request, response, formdata);
		}catch(BusinessException be){
			log.error(be.getLocalizedMessage(), be);
			dispatchError(be, request, response, formdata);
		}catch (Exception e){
			// RuntimeException의 경우 그냥 기록한다.
			log.error(e.getLocalizedMessage(), e);
			dispatchError(e, request, response, formdata);
		} finally {
			// Timing is logged only when doInit returned formdata; if doInit threw, nothing is
			// logged here.
			if (formdata != null){

				String facade = null;
				if (formdata != null) {
					facade = formdata.getString("facade","");
				}

				long elapsed = System.currentTimeMillis() - stTime;
				// The threshold in milliseconds comes from config, with a default of 10000. For
				// example, a 12000 ms request is logged at error level and a 500 ms request at
				// info level. A non-numeric config value makes Long.parseLong throw from this
				// finally block.
				String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@controller]"), "10000");
				String logtext = getLoggingText(stTime, System.currentTimeMillis(), facade, command, formdata);

				if( elapsed  > Long.parseLong(offset)) {
					log.error(logtext);
				} else {
					//기준 시간 이내인 경우 info 로 로깅정보 제공
					if (log.isInfoEnabled()){
						log.info(logtext);
					}
				}
			}
			
			// Runs whether or not formdata exists, so the per-thread trace buffer is always
			// printed and cleared.
			tracePrint();
		}
		
		if(log.isDebugEnabled()){
			log.debug("doMain(): end.....");
		}
	}

	/**
	 * String elapsedLog 를 반환한다.
	 * @param stTime
	 * @param edTime
	 * @param facade
	 * @param command
	 * @param formdata
	 */
    protected String getLoggingText(long stTime, long edTime, String facade, String command, FormData formdata) {

        // Builds a line such as "SampleFacade.search - elapsed time : [T]120ms, [DBConn]5ms,
        // [DBExec]40ms", where the T figure is edTime minus stTime.
        StringBuffer elapsedLog = new StringBuffer();

        elapsedLog.append(facade + "." + command);
        elapsedLog.append(" - elapsed time : ");

        long totTime = edTime - stTime;
        elapsedLog.append("[T]" + totTime + "ms");

        // ProcessTimeLog Logging
        LoggingData dbTimeData = (LoggingData) formdata.getObject("dbProcessTimeLog");

        // The DB part is present only when doExecute has stored "dbProcessTimeLog", so a request
        // with a blank command shows just the total time.
        if (dbTimeData != null) {
            long dbConnTime = dbTimeData.getDbConnTime();
            long dbExecTime = dbTimeData.getDbExecTime();

            elapsedLog.append(", [DBConn]" + dbConnTime + "ms");
            elapsedLog.append(", [DBExec]" + dbExecTime + "ms");

        }

        return elapsedLog.toString();

    }
	
	
	/**
	 * Forwards to nextPage under the servlet context. The current user is bound to XClickContext
	 * for the duration of the forward so that the page can reach it, and the binding is removed
	 * afterwards.
	 */
	protected void dispatchOutput(String nextPage, HttpServletRequest req, HttpServletResponse res)
											throws ServletException, IOException{
		RequestDispatcher rd = null;
		
		// An empty page writes a script that sends the top frame to the login URL. doMain never
		// passes an empty page, but dispatchError passes the configured error URL as it is.
		if (StringUtils.isEmpty(nextPage)) {
				PrintWriter out = res.getWriter();
				out.print("<script>");
				out.print("top.location.href='"+ConstantsManager.getContextPath()+ConstantsManager.getLoginUrl()+"'");
				out.print("</script>");
				out.close();
			return;
		} else {
			// Any path containing "/web-inf", in any letter case, is refused with 404 instead of
			// being forwarded; the page name can come from the request's nextpage value.
			if (nextPage != null && nextPage.toLowerCase().contains("/web-inf")) {
				log.error("Invalid request !! request nextpage is " + nextPage);
				res.sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
		}
		rd = getServletContext().getRequestDispatcher(nextPage);				
		SessionUser user = null;
		try{ 
			user = HttpUtil.getUserInfo(req.getSession());			
			XClickContext.setUser(user);
			
			
			// sendError commits the response, so the isCommitted check below then skips the
			// forward.
			if (rd == null) {
            		log.error("rd is null::-nextpage:"+nextPage);            		
					res.sendError(HttpServletResponse.SC_NOT_FOUND); 	
			}
						
			// The forward runs only when nothing has been committed yet, for instance when a
			// facade has already streamed a file.
			if (!res.isCommitted()) {
				rd.forward(req, res);
				res.flushBuffer();
			}		
		}catch(IOException ie){
			// An IOException thrown during the forward is turned into a 404.
			res.sendError( 404 );
		}finally{
			if (rd != null){
				 rd = null;		
			}
			if (user != null ){
				 XClickContext.remove(user); 				
			}
		}
	}
	
	protected void dispatchError(Exception e, HttpServletRequest req, HttpServletResponse res, FormData formdata)
											throws ServletException, IOException{
		// The exception and formdata are placed in the request for the error page; formdata is
		// null when doInit failed.
		HttpUtil.setAttribute(req, "exception", e);
		HttpUtil.setFormData(req, formdata);
		String errorHandler = ConstantsManager.getErrorUrl();
		dispatchOutput(errorHandler, req, res);
	}	
	
	
		
	/**
	 * 기본 Facade 형태로 동작(일반 Facade)
	 *
	 * @param formdata
	 * @param svrdata
	 * @param request
	 * @param response
	 * @throws BusinessException
	 * @throws ScriptException
	 * @throws MessageException
	 * @throws Exception 
	 */
	public void doExecute(FormData formdata, SvrData svrdata, HttpServletRequest request, HttpServletResponse response)
								throws BusinessException, ScriptException, MessageException, Exception{
		
		// Runs the facade named by formdata "facade". facadeClass and command are read up front so
		// that the session entry after the try block can use them.
		String facadeClass = formdata.getString("facade");
		String command = formdata.getString("command");
		
		
		BaseFacade facade = null;
		XClickTransaction ut = XClickContext.getTransaction();
		
		boolean isTransaction = false;
		SessionUser user = HttpUtil.getUserInfo(request.getSession());
		// These flags record whether this call created the thread's transaction and user binding.
		// Only an owner clears them in the finally block, so a nested call leaves the outer
		// request's context alone.
		boolean isTransactionOwner = (ut == null);
		boolean isThreadLocalOwner = (XClickContext.getUser() == null);
		
				
		try {						
			isTransaction = formdata.getString("transaction_yn").equals("Y") ? true:false ;						
			// A new transaction is created only when the thread has none. It is begun only when
			// transaction_yn is "Y"; otherwise it is still bound to the context without being
			// begun.
			if (XClickContext.getTransaction() == null ){
				ut = TransactionFactory.getTransaction();
				if (isTransaction) {
					int transactionTimeout = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//user-transaction[@transaction-timeout-seconds]"), "60"));
					ut.begin();
				}
			}	
				
			
			// The facade is instantiated by class name through XClickClassLoader.
			Object newobj = XClickClassLoader.getInstance().newFacade(facadeClass);
			
			String sysType = "SYS";
			String pkg = newobj.getClass().getName();
			String[] packageToken = StringUtils.split(pkg, ".");
					
			// sysType is one package segment of the facade class. For example,
			// "mirito.xclick.gw.sys.X" splits into mirito, xclick, gw, sys, X and gives index 3,
			// "sys". "a.b.hr.X" gives index 2, "hr". The value is stored upper-cased for
			// addSysError.
			if(pkg.startsWith("mirito.xclick.")){
				sysType = packageToken[3];				
			}else{
				sysType = packageToken[2];
			}
			HttpUtil.setAttribute(request,"_errorSysType",sysType.toUpperCase());
			
			// The cast comes after sysType is recorded, so a class that is not a BaseFacade still
			// leaves its sysType in the request for error reporting.
			facade = (BaseFacade)newobj;
			

			// The context is filled before doWork so that code reached from the facade can take
			// the form data, user, request and transaction from the thread instead of from
			// parameters. A fresh LoggingData collects the DB timings of this call.
			XClickContext.setFormData(formdata);
			XClickContext.setSvrData(svrdata);
			XClickContext.setUser(user);	
			XClickContext.setRequest(request);
			XClickContext.setResponse(response);
			XClickContext.setTransaction(ut);	// 글로벌 트렌젝션 사용
			XClickContext.setLoggingData(new LoggingData());
			
			// The trace buffer is created only if missing, so nested calls append to one buffer,
			// which tracePrint prints and clears at the end of doMain.
			if (XClickContext.getTraceData() == null){
				XClickContext.setTraceData(new StringBuilder());				
			}
			
			// A hook that subclasses may override; the base version does nothing. It runs after
			// the context is set and before doWork.
			changeUserInfo(formdata, user, request);
			
			// A "#user" request attribute, when present, replaces the session user both in the
			// context and as the argument to doWork.
			if(request.getAttribute("#user")!=null){	
				XClickContext.setUser((SessionUser)request.getAttribute("#user"));
				facade.doWork(formdata, svrdata, (SessionUser)request.getAttribute("#user"));
			}else{
				facade.doWork(formdata, svrdata, user);

			}	
			// The commit happens only when this request asked for a transaction, and it comes
			// after doWork returns normally.
			if (isTransaction && ut != null) {
				ut.commit();
			}
			
			// Session errors are swallowed so that bookkeeping cannot fail a request that has
			// already committed.
			try{
				HttpSession session = request.getSession();
				session.setAttribute("lastFacadeCall", newobj.getClass().getSimpleName() + "-" + command);
			}catch(Exception e){}
		}catch (ScriptException e){			

			// Each branch rolls back and then rethrows the same exception, so doMain's matching
			// catch decides the logging and shows the error page.
			rollback(ut,isTransaction);
			throw e;
		}catch (MessageException e){			
			rollback(ut,isTransaction);
			throw e;
		}catch (BusinessException e){			
			rollback(ut,isTransaction);
			throw e;
		}catch (Exception e){
			rollback(ut,isTransaction);
			throw e;
		}finally{

			// The timings are copied into formdata because the context is cleared just below,
			// while getLoggingText reads them later in doMain's finally block.
			LoggingData log = new LoggingData();
			if (XClickContext.getLoggingData() != null){
				log.setDbConnTime( XClickContext.getLoggingData().getDbConnTime() );
				log.setDbExecTime( XClickContext.getLoggingData().getDbExecTime() );				
			}

			// ProcessTimeLog Logging(facade 실행 후 보관)
			formdata.setObject("dbProcessTimeLog", log);
			
			// Removes only the entries this call owns, following the flags computed before the try
			// block.
			XClickContext.remove(isTransactionOwner, isThreadLocalOwner);
		}
		// Reached only when nothing was thrown; it overwrites the "SimpleName-command" value
		// stored above with the facade name as it was given.
		try{
			HttpSession session = request.getSession();
			session.setAttribute("lastFacadeCall", facadeClass);
		}catch(Exception e){}
	}
	
	/**
	 * Failures during rollback are printed and swallowed, so the exception that caused the
	 * rollback is the one that propagates.
	 */
	private void rollback(XClickTransaction ut, boolean isTransaction){
		try{			
			if (isTransaction && ut != null) {
				ut.rollback();
			}	
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	
	/**
	 * A token already saved in the session under "transaction_token_key-" plus the token marks a
	 * repeated submit and returns false. Pop mode always returns true, and otherwise the result is
	 * true only when transactionYn is "Y". For example, a first submit of token T with "Y" returns
	 * true and saveToken stores T; the same T sent again returns false.
	 */
	protected boolean isValidToken(HttpServletRequest request, String reqToken, String transactionYn){
		String savedToken =	(String)HttpUtil.getSessionAttribute(request, "transaction_token_key-" + reqToken, "");
		String _isPopMode_ 	= request.getParameter("_isPopMode_");
		if("Y".equals(_isPopMode_)){
			return true;
		}		
		if (savedToken == null || reqToken == null || savedToken.equals("") || reqToken.equals("") || ! savedToken.equals(reqToken)){
		}else{
			return false;
		}
		if ( ! "Y".equals(transactionYn) ){
			return false;
		}		
		return true;
	}
	
	/**
	 * A transactional request stores its token so that a resubmit is detected. Any other request
	 * drops every session attribute whose name starts with "transaction_token_key", and pop mode
	 * changes nothing.
	 */
	protected void saveToken(HttpServletRequest request, String reqToken, String transaction_yn){
		String _isPopMode_ 	= request.getParameter("_isPopMode_");
		if("Y".equals(_isPopMode_)){
			return;
		}
		if (transaction_yn != null && transaction_yn.equals("Y")){
			HttpUtil.setSessionAttribute(request, "transaction_token_key-" + reqToken, reqToken);
		}else{
			// transaction_token_key 값을 제거..				
			HttpSession session = request.getSession();
			
			Enumeration<String> e = session.getAttributeNames();	
			try{
				// The names are collected first and removed afterwards, because removing
				// attributes while the enumeration is still being walked can invalidate it. A
				// concurrent change is only logged.
				List list = new ArrayList();
				while(e.hasMoreElements()){
					String key = e.nextElement();				
					if (key.startsWith("transaction_token_key")){						
						list.add(key);
					}
				}	
				for (int i=0; i < list.size(); i++){
					HttpUtil.removeSessionAttribute(request, (String)list.get(i));
				}
			}catch (ConcurrentModificationException cme){
				log.error(cme.toString());
			}
			
		}
	}

	/**
	 * response 에 contetType 정의.
	 * @param request
	 * @param response
	 * @throws IOException 
	 */
	public void setResponse(HttpServletRequest request, HttpServletResponse response) throws IOException{
		// Used for ordinary page responses: HTML in UTF-8, with caching disabled.
		response.setContentType("text/html;charset=UTF-8");

		//no cache 설정
		response.setHeader("Pragma", "no-cache");
		// An Expires value of 0 is the epoch, so the page counts as already expired.
		response.setDateHeader("Expires", 0);
	}

	/**
	 * response 에 file contetType 정의.
	 * @param fileHandler
	 * @param request
	 * @param response
	 * @throws IOException 
	 */
	public void setResponse(BaseFileDownHandler fileHandler, HttpServletRequest request, HttpServletResponse response) throws IOException{
		
		// Sets the headers for a file response from the handler's name, type, length and mode. The
		// encoding of the file name is chosen from the user-agent so that the browser shows
		// non-ASCII names correctly.
		String contentType = fileHandler.getContentType();
		String downFileName = StringUtils.getString(fileHandler.getName(), "");
		String downMode = fileHandler.getDownMode();
		String strClient = request.getHeader("user-agent");	
		
		String reqURL  = request.getRequestURI();
		String qryUri = request.getQueryString();
		
		// Content-Length is sent only when the handler knows a positive length.
		if(fileHandler.getContentLength() > 0){
			response.setHeader("Content-Length", Long.toString(fileHandler.getContentLength()));
		}
		
	    if (!StringUtils.isEmpty(downFileName)) {
	    	String fileExt = FileUtils.getExtension(downFileName);
		    // When the handler gives no type, it is derived from the file extension.
		    if (StringUtils.isEmpty(contentType)) {
		    	contentType = ContentMime.getMime(fileExt);
		    }
	    }
	    
	    // Android, iPhone and iPad clients take the branch below instead of the per-browser
	    // encodings.
	    boolean _isMobile = ( (strClient.toLowerCase().contains("android")) || (strClient.toLowerCase().contains("iphone")) || (strClient.toLowerCase().contains("ipad")));
	    
	    if(_isMobile){
	    	String defaultLocale = ConfigServiceManager.getInstance().getValue("xclick-config", "//lang/default-locale");
	    	
	    	String clientFileName = new String( downFileName.getBytes("UTF-8"));
	    	
			//파일이름 체크..
			clientFileName = FrameworkUtils.fileNameCheck(clientFileName);
			
	    	String downfileCharset = ConfigServiceManager.getInstance().getValue("xclick-config", "//file/file-download-charset");  
			// The charset comes from config and defaults to ISO-8859-1. The UTF-8 bytes are
			// re-read in that charset, so with the default each byte becomes one header character.
			if(StringUtils.isEmpty( downfileCharset)) {
				downfileCharset = "ISO-8859-1";
			}
			downFileName = new String(clientFileName.getBytes("UTF-8"),downfileCharset); 
	    }else{
		    if(downFileName != null && !downFileName.isEmpty()) {
		    	// 다운로드 파일 문자셋 체크
		    	// 파일이름 체크..
				downFileName = FrameworkUtils.fileNameCheck(downFileName);
				
		    	// IE and Edge get percent-encoding. URLEncoder writes spaces as "+", so they are
		    	// changed to "%20"; for example, "a b.txt" becomes "a%20b.txt".
		    	if (strClient.indexOf("MSIE") != -1 || strClient.indexOf("Trident") != -1 || strClient.indexOf("Edge") != -1){
		    		// IE, Edge Support.
					// InternetExplorer 11, Edge 브라우저에서 파일이름 한글 깨진문제 처리
		    		downFileName = URLEncoder.encode(downFileName, "UTF-8").replace("+", "%20");
				} else if ( strClient.indexOf("Firefox") != -1 || strClient.indexOf("Chrome") != -1 ){
					// Firefox and Chrome get an RFC 2047 B-encoded word, with the UTF-8 text
					// Base64-encoded between "=?" and "?=" markers.
					downFileName = MimeUtility.encodeText(downFileName, "UTF8", "B");
				} else{
					// Any other browser gets the UTF-8 bytes read as Latin-1 characters.
					downFileName = new String(downFileName.getBytes("utf-8"), "8859_1");
				}
			}
	    }

	    if (StringUtils.isEmpty(contentType)) {
	    	// Used when neither the handler nor the extension produced a type.
	    	contentType = "application/smnet";
	    }	    

	
	    response.setContentType(contentType);
	    // Inline mode lets the browser display the file. Otherwise it is sent as an attachment,
	    // except that MSIE 5.5 gets a bare filename without "attachment".
	    if(downMode.equalsIgnoreCase("inline")){
		    response.setHeader("Content-Disposition", "inline;filename=" + downFileName + ";");
	    } else {
		    if(strClient.indexOf("MSIE 5.5") != -1){
		    	response.setHeader("Content-Disposition", "filename=" + downFileName + ";");
		    }else {
		    	response.setHeader("Content-Disposition", "attachment;filename=\"" + downFileName + "\";");
		    }
	    }	 
	    
		// 이미지파일에 대해서는 1주일간 캐쉬첨부.		
		if(downFileName != null && !downFileName.isEmpty() && (downFileName.toLowerCase().endsWith(".png") || downFileName.toLowerCase().endsWith(".gif") || downFileName.toLowerCase().endsWith(".jpg"))){
			// 7*24*60*60*1000 is 604,800,000 ms, which still fits in an int. The setDateHeader
			// call on the next line replaces the raw value written here.
			response.setHeader("Expires", String.valueOf(System.currentTimeMillis()+7*24*60*60*1000));  	
			response.setDateHeader("Expires", System.currentTimeMillis()+7*24*60*60*1000);
		}else if (qryUri != null 
				&& qryUri.indexOf("_xclickstatic") != -1){
			// 정적컨텐츠일 경우 1주일간 캐쉬첨부.
			response.setHeader("Expires", String.valueOf(System.currentTimeMillis()+7*24*60*60*1000));  	
			response.setDateHeader("Expires", System.currentTimeMillis()+7*24*60*60*1000);
		}
	}	
	
    /**
     * <pre>
     * Editor(namo) 내용에 대해 디코딩 작업.
     * </pre>
     *
     */
    public void setNamoEditorContent(FormData formData, HttpServletRequest request) {

        // 변수 셋팅
		int contentCount = Math.max(formData.getInt("editorContentCnt"), 1);
        // Fields are named editorContent, editorContent2, editorContent3 and so on, with the count
        // taken from editorContentCnt and never below 1. Only values that begin with
        // "MIME-Version: 1.0" are decoded by NamoUtils, and each decoded value replaces its field
        // with the parsed HTML.
        String idx = "";
        String content = "";
        String parseContent = "";
        String contentFileLists = "";
        String contentFileIdLists = "";
        String jspContentFileLists = "";
        String jspContentFileIdLists = "";

        for (int i = 1; i <= contentCount; i++) {
            idx = (i == 1 ? "" : String.valueOf(i));
            content = formData.getString("editorContent" + idx);

            if (!content.equals("") && content.indexOf("MIME-Version: 1.0") == 0) {
	            try {
					FormData contentData = NamoUtils.getNamoContent(content, request);
					parseContent = contentData.getString("parseContent");
					contentFileLists = contentData.getString("contentFileLists");
					contentFileIdLists = contentData.getString("contentFileIdLists");
	
					formData.setObject("editorContent" + idx, parseContent);
	
					// File lists are touched only when decoding produced file ids.
					if (contentFileIdLists.length() > 0) {
						// jsp에서 set한 ArrayList값을 다시 formData에 셋팅하기 위한 처리.(customSetter에서 처리되는 형식이 아니기에 별도 처리함)
						jspContentFileLists = formData.getString("contentFileLists");
						jspContentFileIdLists = formData.getString("contentFileIdLists");
						
						// 파일이 업로드 되면서 부여되는 파일관리번호(fileId)를 contentFileIdLists 에 임시보관.
						if (jspContentFileLists.indexOf("\f") != 0 && jspContentFileLists.length() > 2 || (jspContentFileIdLists.indexOf("\f") != 0 && jspContentFileIdLists.length() > 2)) {
							formData.setObject("contentFileLists" + idx, formData.getString("contentFileLists") + contentFileLists);
							formData.setObject("contentFileIdLists" + idx, formData.getString("contentFileIdLists") + contentFileIdLists);
						} else {
							formData.setObject("contentFileLists" + idx, contentFileLists);
							formData.setObject("contentFileIdLists" + idx, contentFileIdLists);
						}
						
					}
	            } catch (MimeDecodeException e) {
	            	// A decoding failure is printed and the loop goes on, leaving that field with
	            	// its raw MIME text.
	            	e.printStackTrace();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
            }
        }

    }
    
	
    /**
     * nextpage can be a String or a String[], and for an array the first element is used. A
     * replace entry in the xclick-class config whose id equals that value swaps in the configured
     * path; without an entry, the value is returned unchanged.
     */
    public String getNextPage(FormData formData) throws Exception{
    	
    	Object obj = formData.getObject("nextpage");
    	String jsp = "";
    	if (obj instanceof String){
    		jsp = formData.getString("nextpage");
    	}else if (obj instanceof String[]){
    		List<String> jsps = formData.getList("nextpage");
    		if(jsps.size() > 0){
    			jsp = jsps.get(0);
    		}
    	}

   		String xpath = "//jsp/replace[@id='" + jsp + "']";

		String nextPage = ConfigServiceManager.getInstance().getValue("xclick-class", xpath);
		if (nextPage != null && ! nextPage.equals("")){
			return nextPage;
		}
		return jsp;

    }

    public String toString(){
        return "[BaseController]";
    }
    
    /**
     * controller level exception
     * @param request
     * @param t
     * @return
     */
    protected ErrorVO addSysError(HttpServletRequest request,Throwable t){
    	
		// Records a controller-level error through the system broker. sysType comes from the
		// attribute set in doExecute and defaults to "SYS"; the title defaults to "Error". A
		// BusinessException from the broker is only logged, and the VO is returned either way.
		String sysType = HttpUtil.getAttribute(request,"_errorSysType");
		String title =  t.getLocalizedMessage();
		
		if (StringUtils.isEmpty(sysType)){
			sysType = "SYS";
		}

		if(StringUtils.isEmpty(title)){
			title = "Error";
		}
 
    		
    	ErrorVO errVO =new ErrorVO  ();
    	errVO.setErrorId(UUID.generateId("SS"));
    	errVO.setSysType(sysType);
    	errVO.setUserId(HttpUtil.getUserInfo(request).getUserId());
    	errVO.setTitle(title);
    	errVO.setContent(FrameworkUtils.getErrorContent(t));	    	
		try{
			SysBrokerFactory.getBroker().addSysError(errVO);
		}catch(BusinessException e){
			log.error(e.toString());
		}
		
		return errVO;
    }    
    
    /**
     * Main 을 바로 타지 않고, Master Controller 에서 상속 받아 오버라이딩시 사용자가 변경 가능한 것을 정의 한다.
     * 
     * @param formdata
     * @param user
     * @param request
     * @throws IdentityException
     * @throws AuthenticationException
     * @throws BusinessException
     */
    protected void changeUserInfo(FormData formdata, SessionUser user, HttpServletRequest request) throws IdentityException,
    																						AuthenticationException,
    																						BusinessException{
    	
    }
    
    
	/**
	 * Runs the facade remotely instead of in-process. Form data, server data and user are
	 * serialized to XML and sent over Hessian to the URL from MobileUtils. No transaction or
	 * context handling happens here.
	 */
	protected void doWSExecute(FormData formdata, SvrData svrdata, HttpServletRequest request, HttpServletResponse response)
			throws BusinessException, ScriptException, MessageException, Exception{
		
		SessionUser user = HttpUtil.getUserInfo(request.getSession());
		
		HessianProxyFactory factory = new HessianProxyFactory();				
		String serviceURL = MobileUtils.getHessainServiceURL();		
				
		// Create proxy for interface
		XClickMobileAPI service = (XClickMobileAPI)factory.create(XClickMobileAPI.class,serviceURL);
		
					
		String formDataXML = XStreamUtils.toXML(formdata);
		String svrDataXML = XStreamUtils.toXML(svrdata);
		String userXML = XStreamUtils.toXML(user);
		
		List<String> result = service.execFacade(formDataXML,svrDataXML,userXML);	

		// Only a reply of exactly two XML strings, the form map and then the server map, replaces
		// the local data; any other reply leaves formdata and svrdata unchanged.
		if (result != null && result.size() == 2){
			Map<String,Object> formMap = (Map<String,Object>)XStreamUtils.toObject(result.get(0));
			Map<String,Object> svrMap = (Map<String,Object>)XStreamUtils.toObject(result.get(1));
			formdata.setMap(formMap);
			svrdata.setMap(svrMap);
		}		

		return;
	}
	
	/**
	 * Moves inline Base64 images in non-MIME editor fields into temp files and points each img src
	 * at DownController with the new file id. The fields are the same editorContent ones used by
	 * setNamoEditorContent.
	 */
	public void setBase64ImageProc(FormData formData, HttpServletRequest request) {
        try {
	        // 변수 셋팅
			int contentCount = Math.max(formData.getInt("editorContentCnt"), 1);
	        String idx = "";
	        String content = "";
	        
	        for (int i = 1; i <= contentCount; i++) {
	            idx = (i == 1 ? "" : String.valueOf(i));
	            content = formData.getString("editorContent" + idx);
	            
	            if(!StringUtils.isEmpty(content) && content.indexOf("MIME-Version: 1.0")!=0){
	            	String base64FileLists = "";
					String base64FileIds = "";
	            	boolean isDecoding = false;
	            	// Content with no "<html" is taken to be wholly Base64. It is decoded as UTF-8
	            	// before parsing and encoded again after rewriting, so the field keeps its
	            	// original form.
	            	if(content!=null && content.toLowerCase().indexOf("<html")<0){
	            		isDecoding = true;
	            		content = new String(Base64Utils.decode(content),"utf-8");
	            	}
		            
	        		Document doc = Jsoup.parse(content);
					// Selects img tags whose src starts with "data" and contains "base64". The
					// temp folder is created only when at least one such tag is found.
					Elements list = doc.select("img[src^=data][src*=base64]");
					if(list.size()>0){
						String savePath = FileUtils.makeTempFolderPath("SS");
						File dir = new File(ConstantsManager.getTempDir() + "/" + savePath);
						dir.mkdirs();
					
	        			for(Element elm : list){
	        				Attributes attrs = elm.attributes();
							for(Attribute attr : attrs){
	        					if("src".equalsIgnoreCase(attr.getKey())){
	        						String[] data = StringUtils.split(attr.getValue(),",");
	        						// A data URI splits on its comma into the header and the
	        						// payload, for example "data:image/png;base64" and the Base64
	        						// data; any other count is skipped.
	        						if(data.length!=2) continue;
	        						try {
	        							String tempFilePath = savePath + "/" + UUID.generateId("FE");
		        						String tempFileFullPath = ConstantsManager.getTempDir() + "/" + tempFilePath;
		        						String tempFileId = XFileAgent.getTempFileId(tempFileFullPath);	        						
		        						Base64Utils.decodeStringtoFile(data[1], tempFileFullPath);
		        						attr.setValue(request.getContextPath()+"/DownController?" + "fileId" + "=" + tempFileId);
										
										base64FileLists += tempFilePath + "\f";
										base64FileIds += tempFileId + "\f";
									} catch (Throwable e) {
										e.printStackTrace();
									}
	        					}
	        				}
	        			}
	        			
	        			// Jsoup's document output includes the html, head and body wrapper that
	        			// parsing adds.
	        			if(isDecoding){
	        				content = new String(Base64Utils.encode(doc.toString().getBytes("utf-8")));
	        			}else {
							content = doc.toString();
	        			}
						formData.setObject("editorContent" + idx, content);
				
						String jspContentFileLists = formData.getString("contentFileLists");
						String jspContentFileIdLists = formData.getString("contentFileIdLists");
						// This uses the same append-or-replace rule as setNamoEditorContent, with
						// the form-feed-separated temp paths and file ids.
						if (jspContentFileLists.indexOf("\f") != 0 && jspContentFileLists.length() > 2 || (jspContentFileIdLists.indexOf("\f") != 0 && jspContentFileIdLists.length() > 2)) {
							formData.setObject("contentFileLists" + idx, formData.getString("contentFileLists") + base64FileLists);
							formData.setObject("contentFileIdLists" + idx, formData.getString("contentFileIdLists") + base64FileIds);
						} else {
							formData.setObject("contentFileLists" + idx, base64FileLists);
							formData.setObject("contentFileIdLists" + idx, base64FileIds);
						}
	        		}
	            }
	        }
        }catch(UnsupportedEncodingException e){
        	e.printStackTrace();
        }

    }
	
	/**
	 * Prints the thread's trace buffer to stderr between banners that carry the thread id, but
	 * only when the buffer is non-empty. Printing errors are ignored, and the buffer is always
	 * removed from the context.
	 */
	private void tracePrint(){		
		try{
			if (XClickContext.getTraceData() != null && XClickContext.getTraceData().length() > 0 ){
				System.err.println("\r\n-------------------------[TRACE INFO - " + Thread.currentThread().getId() + "]-----------------------------");
				System.err.println(XClickContext.getTraceData());			
				System.err.println("--------------------------[END] - " + Thread.currentThread().getId() + "]-----------------------------------");			
			}
		}catch(Exception e ){
		}finally{
			XClickContext.remove(XClickContext.getTraceData());
		}
	}
}
