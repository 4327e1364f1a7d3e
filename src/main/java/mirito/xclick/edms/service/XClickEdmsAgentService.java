/*
 * Servlet controller that acknowledges a bulk-upload call. It reads the fileId parameter, logs it
 * and answers "->OK<-", or answers "->FAIL<-" if anything throws.
 */
package mirito.xclick.edms.service;

import mirito.framework.controller.BaseController;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * <pre>
 * Public Edms 업무 처리를 처리하는 클래스.
 *
 */
public class XClickEdmsAgentService extends BaseController {

	/** serialVersionUID */
	private static final long serialVersionUID = -7344856888590678699L;
	private static final Logger log = Logger.getLogger(XClickEdmsAgentService.class.getName());
		
	public XClickEdmsAgentService() {
		super();
	}	
	
	/**
	 * doMain.
	 * 일괄등록(업로드용)
	 * 
	 */
    public void doMain(final HttpServletRequest request, final HttpServletResponse response, 
					   final int requestType) throws ServletException, IOException {
		
		PrintWriter pw = null;
		try {
			pw = response.getWriter();
			
			final String fileId = request.getParameter("fileId");

			log.info(">>>>>>>>> EDMS Upload fileId:"+fileId);
			
			// The reply is only this marker; the file itself is not read or stored here.
			pw.print("->OK<-");

		} catch (final Exception ex) {
			log.error(ex.getMessage(), ex);
			// If getWriter itself failed, pw is still null and no failure marker can be written.
			if(pw != null) {
				pw.print("->FAIL<-");
			}
		}
		finally {
			// Closing in finally ends the response on both the success and the failure path.
			if(pw != null) {
				pw.close();
			}
		}
	}
}
