/*
 * Serves asynchronous servlet requests. It checks the session, sets the content type from
 * `ajax_result_type`, runs the `command` through `doExecute`, and writes the result: for HTML, the
 * dispatched `nextpage` prefixed with `<OK>`; for other types, `svrdata`'s `ajax_result_data`.
 * Failures are written as prefixed markers: `<SC>` with the script text, `<MS>` with the error
 * title, or `<FL>` with the error id, which generic exceptions write only for HTML. The `finally`
 * block logs timing against a configured threshold and closes the writer. `changeUserInfo` lets
 * admin users run the request as another login id.
 */
package mirito.framework.controller;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.GateConstants;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * JSON 또는 XML 형태로 데이타 처리
 * 데이타형태확인 : 
 * 1.ajax_result_type=XML
 * 2.ajax_result_type=JSON
 * 3.ajax_result_type=HTML
 * 파라매터의 형태로 
 */

public class AjaxController extends BaseController {

	private static final long serialVersionUID = 6271959291001849780L;
	private static final Logger log = Logger.getLogger(AjaxController.class);	

	/* 
	 * Ajax Request Action
	 * XML:XML형태로 return처리  
	 * JSON:JSON형태로 return처리
	 * 
	 * 
	 * 오류발생시 <FL>오류유형ID를 화면에 넘겨줌(html일경우만)
	 * 
	 */
	@Override
	public void doMain(HttpServletRequest request, HttpServletResponse response, int requestType) throws ServletException, IOException {
		// This start time feeds the elapsed-time check and log text in the `finally` block.
		long stTime = System.currentTimeMillis();
		
		String command = null;	
		FormData formdata = null;
		PrintWriter out = null;
		
		try {			
			sessionCheck(request);

			HttpSession session = request.getSession();
			setResponse(request, response);
			out = response.getWriter();
			String reqURL = request.getRequestURL().toString();
			String resultType = StringUtils.getString(request.getParameter("ajax_result_type"),""); 
			// A request without a session user is turned away only when its URL lacks
			// `AjaxController.do`. HTML clients get `<IS>` plus a localized message; others get an
			// empty body. The `finally` block still runs, but `formdata` is null, so nothing is
			// logged.
			if(HttpUtil.getUserInfo(session) == null && reqURL.indexOf("AjaxController.do") == -1){
			  if(resultType.equalsIgnoreCase("HTML")){
			    out.print("<IS>"+MessageServiceManager.getInstance().getValue("COMMON-000053", request.getLocale().getLanguage()));
			  }else{
			    out.print("");
			  }
			  out.close();
			  return;
			}
			
			SvrData svrdata = new SvrData();
			// When this returns null, nothing is written and the response body stays empty.
			formdata = doInit(request, response);		
			
			if (formdata != null) {
				formdata.getString("transaction_token_key");
				String transactionYn = formdata.getString("transaction_yn");
				command = formdata.getString("command");
				
				// Only the exact value "Y" marks the transaction valid; a missing or other value
				// gives false.
				formdata.setValidTransaction("Y".equals(transactionYn));
				
				// A blank or missing command skips execution, but the request attributes are still
				// set and a response is still written.
				if (command != null && !command.trim().equals("")) {
					doExecute(formdata, svrdata, request, response);
					formdata.getString("transaction_yn");
				}
				
				//응답값 셋팅				
				HttpUtil.setFormData(request, formdata);
				HttpUtil.setSvrData(request, svrdata);
				// 새로운 Token생성
				String newToken = UUID.generateId("SS");
				// A fresh token is stored on each handled request for the next page to send back.
				HttpUtil.setAttribute(request, "transaction_token_key", newToken);				
				
				//return data
				String resultData = "";
				String nextPage = formdata.getString("nextpage"); //jsp Page				
				if(resultType.equalsIgnoreCase("HTML")){	
				  //html인경우 반드시 <OK>표시 해줌
					resultData = "<OK>"+ HttpUtil.getDispatchedHTML(request, response, nextPage);						
					// When rendering left an `errVO` attribute, this exception reaches the generic
					// catch, which reuses that `errVO` and writes `<FL>` with its id.
					if(HttpUtil.getAttribute(request, "errVO", null) != null) throw new IOException("Ajax dispatchedHTML call error!");
							
				}else{
					resultData = svrdata.getString("ajax_result_data");
				}									
				out.write(resultData);
				out.flush();
			}
		
		} catch (ScriptException e) {
			addSysError(request, e);
			String script = e.getMessage();
			out.write("<SC>"+script);
			
		} catch( MessageException e){
			ErrorVO errVO = addSysError(request, e);
			out.write("<MS>"+errVO.getTitle());
			
		} catch( BusinessException e){
			log.error(e.getMessage(),e);
			ErrorVO errVO = addSysError(request, e);
			out.write("<FL>"+errVO.getErrorId());
			
		}catch (Exception e) {	

			// Reusing an `errVO` stored during dispatch keeps the same failure from being recorded
			// a second time.
			ErrorVO errVO = (ErrorVO)HttpUtil.getAttribute(request, "errVO", null);
			if(errVO == null) errVO = addSysError(request, e);

			log.error(errVO.getContent());
			
			// The parameter is read again because the try block's variable is out of scope here.
			String resultType = StringUtils.getString(request.getParameter("ajax_result_type"),""); 
			// 클라이언트 Out
			if(out != null){

				if (resultType.equalsIgnoreCase("HTML") && errVO != null) {	
					out.write("<FL>" + errVO.getErrorId());
				} else {
					out.write("");
				}
			}

		}finally{	
			if(formdata != null){
				String facade = formdata != null ? formdata.getString("facade","") : "";
				long elapsed = System.currentTimeMillis()-stTime;
				// The threshold is in milliseconds and comes from a config attribute, defaulting
				// to "10000". For example, an elapsed time of 12000 ms is above 10000, so the line
				// is logged at error level instead of info.
				String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@controller]"),"10000");
				String logtext = this.getLoggingText(stTime, System.currentTimeMillis(), facade, command, formdata);
				
				if(elapsed>Long.parseLong(offset)){
					log.error(logtext);
				}else{
					if(log.isInfoEnabled()) log.info(logtext);
				}	
			}
			if(out != null) out.close();	
		}
		if(log.isDebugEnabled()) log.debug("Ajax Controller doMain(): end.....");
	}		
	
	/**
	 *
	 * response 설정
	 * @see mirito.framework.controller.BaseController#setResponse(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public void setResponse(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Any value other than XML or HTML, compared case-insensitively, falls to JSON, and so
		// does a missing parameter.
		String resultType = request.getParameter("ajax_result_type");
		
		super.setResponse(request, response);
		
		if(resultType != null && resultType.equalsIgnoreCase("XML")){
			
			response.setContentType("application/xml;charset=UTF-8");
		}else if(resultType != null && resultType.equalsIgnoreCase("HTML")){
			response.setContentType("text/html;charset=UTF-8");			
		}else{
			response.setContentType("application/json;charset=UTF-8");	
		}
		
	}
	
	/**
	 * 화면에서 지정한 코드로 사용자 정보 변경
	 *
	 * @see mirito.framework.controller.BaseController#changeUserInfo(mirito.framework.io.FormData, mirito.xclick.gate.SessionUser, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected void changeUserInfo(FormData formdata, SessionUser user,
			HttpServletRequest request) throws IdentityException,
			AuthenticationException, BusinessException {
		// This applies only when `portalLoginId` is non-empty and the current user is a company,
		// GW or system admin. It logs in by id with an empty password and the current locale.
		if(!StringUtils.isEmpty(formdata.getString("portalLoginId")) && (user.isCompanyAdmin() || user.isGwAdmin() || user.isSysAdmin())){
			
			String loginId = formdata.getString("portalLoginId");
			IdentityVO identityVO = new IdentityVO();
			identityVO.setId(loginId);
			identityVO.setPasswd("");
			identityVO.setLocale(user.getLocale());
			identityVO.setLoginMode("byId");  
			identityVO.setAddJobType("BASIC");
			identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);
			
			IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
			XClickUser secUser = (XClickUser) identityService.login(identityVO);

			// Auth info is loaded for the new user's own id and company, while the external-user
			// flag is copied from the current user.
			secUser.setUserAuthVO(ACLAuthBrokerFactory.getBroker().getUserAuthInfo(secUser.getUserId(), secUser.getCompanyId(), null));
			secUser.setExternalUser(user.isExternalUser());
			// Storing the new user under `#user` affects this request only; the session is not
			// touched.
			request.setAttribute("#user", secUser);
		}
		
	}

	@Override
	public String toString(){
		return "[AjaxController]";
	}
}
