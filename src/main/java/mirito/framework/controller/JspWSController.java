/*
 * Variant of JspController whose doExecute forwards to doWSExecute, so doMain dispatches commands
 * through that path.
 */
package mirito.framework.controller;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JspWSController extends JspController {

	private static final long serialVersionUID = 6271959291001849780L;

	/**
	 * JspController.doMain calls this only when the command is not blank.
	 */
	public void doExecute(FormData formdata, SvrData svrdata, HttpServletRequest request,HttpServletResponse response) throws BusinessException, ScriptException, MessageException, Exception {
		super.doWSExecute(formdata, svrdata, request, response);
	}

	
}
