package mirito.framework.config;

import mirito.xclick.mobile.XClickMobileAPI;
import mirito.xclick.mobile.utils.MobileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.XStreamUtils;

import com.caucho.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class WSMessageService implements MessageService {

    private static final Logger log = Logger.getLogger(WSMessageService.class);
    
	
	/** MSG 정보 */
	private Map<String, String> resMap = new HashMap<String, String>();
	
	@Override
	public void init(String resourcePath) {
		Map<String, String> msgMap = getMsgList();
		if (msgMap != null) {
			resMap = msgMap;
		}
	}


	@Override
	public void close() {
		//do nothing
	}
	
	public void reload() {
		Map<String, String> msgMap = getMsgList();
		
		if (msgMap != null) {
			synchronized (this) {
				resMap = msgMap;
			}
		}
	}
	
	private Map<String, String> getMsgList() {
		
		try {
			HessianProxyFactory factory = new HessianProxyFactory();
			String serviceURL = MobileUtils.getHessainServiceURL();
			XClickMobileAPI  service = (XClickMobileAPI) factory.create(XClickMobileAPI.class, serviceURL);	
			
			String msgXML = service.getMessageList();
			return (Map<String, String>)XStreamUtils.toObject(msgXML);
			
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}		
		return null;
		
		
	}
	
	public String getValue(String msgId, String locale) {
		return resMap.get(msgId + "-" + locale);
	}
	
	public String getValue(String msgId, String locale, String addMsg) {
		String msg = resMap.get(msgId + "-" + locale);
		
		try {
			if(addMsg != null && !addMsg.trim().equals("")){
				String[] contents = StringUtils.split(addMsg, "\u000B");
				
				if(contents != null){
					int i=0;
					for(i=0; i<contents.length; i++) {
						msg = StringUtils.replace(msg, "$"+String.valueOf(i+1), contents[i]);
					}
					return msg;
				}
			}
		} catch (Exception e) {
			log.error(e.toString());
		}
		return msg;
	}
}
