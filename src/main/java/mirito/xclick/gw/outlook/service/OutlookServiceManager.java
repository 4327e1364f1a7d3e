/*
 * Starts one RMI registry and binds an OutlookServer in it for the JVM instance whose instanceId
 * matches the configuration, then tears both down on close. The lazily created singleton holds the
 * port, binding name, registry and exported object that init sets and close reads. Call init
 * before close, because close returns immediately while no registry is held.
 */
package mirito.xclick.gw.outlook.service;

import mirito.framework.config.ConstantsManager;
import mirito.framework.service.ServiceBroker;
import mirito.xclick.gw.outlook.rmi.OutlookServer;
import mirito.xclick.utils.StringUtils;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Outlook 연동용 RMI Server 를 레지스트리에 등록하고 해제한다.
 */
public class OutlookServiceManager implements ServiceBroker {

	private static final Logger log = Logger.getLogger( OutlookServiceManager.class.getName());
	/**
	 * Volatile makes the double-checked locking in getInstance see a fully built instance.
	 */
	private static volatile OutlookServiceManager instance;
	
	int RMI_SERVER_PORT			= 1099;
	/**
	 * The suffix comes from the instanceId system property, defaulting to 1, so instanceId 2 binds
	 * as XclickRMIServer_2.
	 */
	String RMI_SERVER_NAME		= "XclickRMIServer_"+System.getProperty("instanceId", "1");
	String RMI_SERVER			= "";
	Registry registry;
	RemoteObject rmiObject 		= null;
	
    /**
     * @return ServiceManager의 default 인스턴스를 생성하여 반환한다.
     */
	public static OutlookServiceManager getInstance() {

		if(instance == null){
			synchronized(OutlookServiceManager.class) {
				if(instance == null){
					instance = new OutlookServiceManager();
				}
			}
		}
		
		return instance;
	}

	/*****************************************************************************************
	SERVER 관련
	*****************************************************************************************/
	@Override
	public void close() {
		// Calling close before init, after a skipped init or a second time does nothing.
		if (registry == null) {
			return;
		}
		try {
			registry.unbind(RMI_SERVER_NAME);
			UnicastRemoteObject.unexportObject(rmiObject, true);
			
		} catch (AccessException ae) {
			log.error("RMI Server ["+RMI_SERVER_NAME+"] "+RMI_SERVER+" close error", ae);
		} catch (RemoteException re) {
			log.error("RMI Server ["+RMI_SERVER_NAME+"] "+RMI_SERVER+" close error", re);
		} catch (NotBoundException nbe) {
			log.error("RMI Server ["+RMI_SERVER_NAME+"] "+RMI_SERVER+" close error", nbe);
		} finally {
			// Runs even when unbinding fails, so the registry is still unexported and cleared.
			try {
				UnicastRemoteObject.unexportObject(registry, true);
			} catch (RemoteException re) {
				log.error("RMI Server ["+RMI_SERVER_NAME+"] "+RMI_SERVER+" close error", re);
			}
			registry = null;
		}
	}

	@Override
	public void init(Map<String, String> param) {
		
		String port;
		String instanceId;
		
		try{
			
			port		= param.get("port");
			instanceId 	= param.get("instanceId");
			
			// 현재 인스턴스에 해당하는 설정만 처리한다
			if(!System.getProperty("instanceId", "1").equals(instanceId)) {
				return;
			}
			
			// An empty port keeps 1099, and a non-numeric one throws into the catch below.
			if(!StringUtils.isEmpty(port)){
				RMI_SERVER_PORT	= Integer.parseInt(port);
			}
			
			RMI_SERVER 	= ConstantsManager.getDomain()+":"+RMI_SERVER_PORT;
			registry 	= LocateRegistry.createRegistry(RMI_SERVER_PORT);
			rmiObject 	= new OutlookServer(RMI_SERVER_PORT);
			
			registry.rebind(RMI_SERVER_NAME, rmiObject);
			
			log.info("Outlook RMI Server start : ["+RMI_SERVER_NAME+"] "+RMI_SERVER+" start!");
			
		} catch(Exception e){
			// Failures are only logged, so registry can stay set after a later step fails and
			// close still releases it.
			log.error("RMI Server Error", e);
		} 
	}

	public int getRMI_SERVER_PORT() {
		return RMI_SERVER_PORT;
	}
}
