/*
 * Base class for facades that dispatch requests by reflection. doWork reads the command form
 * value, finds a public method of that name on the runtime subclass that takes (FormData, SvrData,
 * SessionUser), and invokes it. Business, script and message exceptions thrown by the target are
 * rethrown unchanged, and every other failure becomes a BusinessException. The request and
 * response accessors read the values XClickContext holds for the current thread.
 */
package mirito.framework;

import mirito.framework.Thread.XClickContext;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public abstract class BaseFacade {
	
	// Logger 생성
	private static final Logger logger = Logger.getLogger(BaseFacade.class.getName());
	
	public void init() {
		
	}
	
	/**
	 * Invokes the method named by the "command" form value with (formData, svrData, user).
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 * @throws MessageException
	 */
	public void doWork(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException, MessageException  {
		
		long stTime = System.currentTimeMillis();
		
		String command = formData.getString("command");
		
		logger.debug(getClass().getName() + ":::command:" + command);
		
		try {
			// An absent or empty command fails before any reflection is attempted.
			if(command == null || command.equals("")) {
				throw new BusinessException(getClass().getName()+" command is not found!");
			}
			
			Class[] clsType = {FormData.class,SvrData.class,SessionUser.class};
			// getMethod only finds public methods, inherited ones included, whose parameter types
			// match exactly; when none exists it throws NoSuchMethodException.
			Method internalMethod =  this.getClass().getMethod(command, clsType);

			if (internalMethod == null) {
				throw new BusinessException(command+" method not found!");
			}

			Object[] args = {formData, svrData, user};
			internalMethod.invoke(this, args);
			
			
		} catch( NoSuchMethodException e ) {
			throw new BusinessException(command+" NoSuchMethodException :",e);
		} catch( IllegalAccessException e ) {
			throw new BusinessException(command+" IllegalAccessException :",e);
		} catch( InvocationTargetException e ) {
			
			// 호출된 메소드에서 발생한 예외를 다시 던진다.
			if(e.getTargetException() instanceof BusinessException) {
				throw (BusinessException)e.getTargetException();
				
			} else if(e.getTargetException() instanceof ScriptException) {
				throw (ScriptException)e.getTargetException();
				
			} else if(e.getTargetException() instanceof MessageException) {
				throw (MessageException)e.getTargetException();
			
			} else {
				
				// Uses the cause's message, or the cause's toString when that message is empty.
				String msgTitle = (e.getTargetException() == null || StringUtils.isEmpty(e.getTargetException().getMessage())) ? e.getTargetException().toString() : e.getTargetException().getMessage();

				throw new BusinessException(msgTitle, e);				
			}
		}
		
		// Runs only when the invoked method returns normally, so a failed command logs no elapsed
		// time.
		logger.debug(">>> elapsed time to " + command + " : " + (System.currentTimeMillis() - stTime) + " ms..");
	}
	
	/**
	 * Both accessors return what the current thread last bound in XClickContext, or null if
	 * nothing was bound.
	 */
	public HttpServletRequest getRequest() {
		return XClickContext.getRequest();
	}
	
	public HttpServletResponse getResponse() {
		return XClickContext.getResponse();
	}

}
