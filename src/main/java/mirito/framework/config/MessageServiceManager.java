/*
 * Lazily creates a single shared manager that hands every call to one MessageService backend. The
 * backend is chosen when it is first needed: WSMessageService when resourceInvoker is
 * "WSMessageService", otherwise DBMessageService. It is then kept, so init must run before any
 * other call, or the DB backend gets fixed early.
 */
package mirito.framework.config;

import mirito.framework.service.ServiceBroker;
import mirito.xclick.utils.StringUtils;

import java.util.Map;

public class MessageServiceManager implements ServiceBroker {
	
	private static volatile MessageServiceManager instance = null;
	
	private MessageService resourceService = null;
	
	private String resourcePath = null;
	
	private String resourceInvoker = null;
	
	private MessageServiceManager() {
	}
	
	/**
	 * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
	 * built instance, and the second check stops two threads from each creating one.
	 */
	public static MessageServiceManager getInstance() {
		if (instance == null) {
			synchronized (MessageServiceManager.class) {
				if (instance == null) {
					instance = new MessageServiceManager();
				}
			}
		}
		
		return instance;
	}
	
	private MessageService getResourceService() {
		if(resourceService == null) {
			if ("WSMessageService".equals(resourceInvoker)) {
				resourceService = new WSMessageService();
            } else {
            	resourceService = new DBMessageService();
            }
		}
		return resourceService;
	}

	@Override
	public void init(Map<String, String> param) {
		resourcePath = param.get("resourcePath");
		resourceInvoker = param.get("resourceInvoker");
		getResourceService().init(resourcePath);
	}


	@Override
	public void close() {
		getResourceService().close();
	}


	public void reload() {
		getResourceService().reload();
	}

	public String getValue(String msgId, String locale, String addMsg) {
		return getResourceService().getValue(msgId, locale, addMsg);
	}
	
	public String getValue(String msgId, String locale) {
		return getResourceService().getValue(msgId, locale);
	}
	
	/**
	 * 데이타가 없으면 msgID를 리턴함
	 */
	public String getValueDirect(String msgId, String locale) {
		// Falls back to the id itself when the lookup gives empty text, so a missing "E001" entry
		// displays as "E001".
		String rtn = getResourceService().getValue(msgId, locale);
		
		if(StringUtils.isEmpty(rtn)) {
			return msgId;
		}
		
		return rtn;
	}

}
