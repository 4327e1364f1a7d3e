/*
 * Reuses AjaxController's whole request flow, reply format and error prefixes, and changes only
 * the execution step. That step is routed to the base controller's web-service execution instead
 * of the normal command execution.
 */
package mirito.framework.controller;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JSON형태로 처리되는 webservice용. html에서 호출할때 AjaxController와 차이는 data를 json형태로 return한다는 점
 */

public class AjaxWSController extends AjaxController {

	private static final long serialVersionUID = 6271959291001849780L;


	/**
	 * 웹서비스용 doWSExecute로 처리한다.
	 */
	@Override
	public void doExecute(FormData formdata, SvrData svrdata,
			HttpServletRequest request, HttpServletResponse response)			
			throws BusinessException, ScriptException, MessageException,
			Exception {
		
		// Authentication, token handling, timing logs and reply writing still come from
		// AjaxController.doMain.
		super.doWSExecute(formdata, svrdata, request, response);
	}  
	
	@Override
	public String toString(){
		return "[AjaxWSController]";
	}
}
