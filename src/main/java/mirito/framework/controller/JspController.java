/*
 * Runs a framework command from page code without going through the HTTP form parsing. The caller
 * first collects parameters with addParam, setParams, setFacade or setCommand, and can name a
 * FormData class with setUserFormData. doMain then builds the form data and stamps the user,
 * timestamps and locale. It runs doExecute only when a command is present, and logs the elapsed
 * time. formData and svrData stay on the instance so the getters can return results after doMain.
 */
package mirito.framework.controller;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.listener.XClickClassLoader;
import mirito.framework.util.FrameworkUtils;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class JspController extends BaseController {
	
    private static final long serialVersionUID = 6271959291001849780L;
    private static final Logger log = Logger.getLogger(JspController.class);
    

	protected String userFormData;
    protected Map<String, Object> reqMap = new HashMap<String, Object>();
    protected FormData formData = null;
    protected SvrData svrData = null;
    
    public JspController() {
    	
    }
	
    /**
     * Keys are lower-cased, so "Command" and "command" share one entry. A null key throws
     * NullPointerException. setParams adds keys unchanged.
     */
    public Map addParam(String key, Object value) {
    	reqMap.put(key.toLowerCase(), value);
    	return reqMap;
    }
    
    public void setParams(Map params) {
    	reqMap.putAll(params);
    }

    
    public void setFacade(String facade) {
    	addParam("facade", facade);
    }

    public void setCommand(String command) {
    	addParam("command", command);
    }
    
    public void setUserFormData(String userFormData) {
    	this.userFormData = userFormData;
    }
    
	public void doMain(	HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		long stTime = System.currentTimeMillis();		
		String command = null;	
		PrintWriter out = null;
		
		try {
			svrData = new SvrData();
			
			if (!StringUtils.isEmpty(userFormData)) {
				// The class loader builds a FormData of the named class. Its bean properties are
				// then filled from reqMap by reflection, after the map itself is attached.
				formData = XClickClassLoader.getInstance().newFormData(userFormData);
			}
			else {
				formData = new FormData();
			}
			formData.setMap(reqMap);			
			if (!StringUtils.isEmpty(userFormData)) {
				ReflectUtil.setBean(reqMap, formData);
			}
			
			SessionUser user = HttpUtil.getUserInfo(request.getSession());
			if (user != null) {
				formData.setRegUserId(user.getUserId());
				formData.setChgUserId(user.getUserId());				
			}			
			
			// Registration and change dates share one timestamp taken at this moment.
			Timestamp ts = new Timestamp(new Date().getTime());
			formData.setRegDate(ts);
			formData.setChgDate(ts);
			// The session user's locale wins. Without a user, the request's language code is used.
			formData.setLocale((user == null) ? request.getLocale().getLanguage() : user.getLocale());
			
			command = formData.getString("command");
			
			if (command != null && !command.trim().equals("")) {
				doExecute(formData, svrData, request, response);
			}
		}  
		catch (OutOfMemoryError e ) {
			log.error(FrameworkUtils.getErrorContent(e));
			throw e;
		} 
		catch (ScriptException e) {
			log.error(FrameworkUtils.getErrorContent(e));
			throw e;
		} 
		catch (MessageException e ) {
			log.error(FrameworkUtils.getErrorContent(e));
			throw e;
		} 
		catch (BusinessException e) {
			log.error(FrameworkUtils.getErrorContent(e));
			throw e;
		}  
		catch (Exception e) {
			log.error(FrameworkUtils.getErrorContent(e));
			throw e;
		}
		finally {
			// Requests slower than the configured offset are logged as errors
			if(formData != null){
				String facade = formData != null ? formData.getString("facade", "") : "";
				long elapsetime = System.currentTimeMillis() - stTime;
				// Elapsed time is in milliseconds, and the threshold defaults to 10000 when the
				// config has no value. A 12000 ms request is then logged at error level.
				String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config",
						"//log/elapsetime-offset[@controller]"), "10000");
				String logtext = this.getLoggingText(stTime,
						System.currentTimeMillis(), facade, command, formData);
		
				if (elapsetime > Long.parseLong(offset))
					log.error(logtext);
				else if (log.isInfoEnabled())
					log.info(logtext);
			}
			
		}		
		
		// This is reached only when no exception was thrown.
		if (log.isDebugEnabled()) { log.debug("Jsp Controller doMain(): end....."); }		
	}
	
	public String toString() {
		return "[JspController]";
	}	

	public FormData getFormData() {
		return formData;
	}

	public SvrData getSvrData() {
		return svrData;
	}
	
}
