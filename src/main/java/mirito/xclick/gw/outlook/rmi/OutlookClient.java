/*
 * Connects to an RMI registry, looks up the remote OutlookHandler bound for one server instance,
 * and forwards each mail, file, schedule and address call to that stub unchanged. The stub is set
 * only in the constructor, so every other method depends on construction having succeeded; a
 * failed lookup throws instead of leaving a half-built client. Only uploadFile does work locally,
 * reading the file before the remote call, and the four-argument insertOutlookInfo fills in an
 * empty schedule date.
 */
package mirito.xclick.gw.outlook.rmi;

import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.List;

public class OutlookClient {

    Registry registry;
    String serverAddress;
    String serverPort;
    
    /**
     * Remote stub that every public method calls; it is assigned once in the constructor and never
     * reassigned.
     */
    OutlookHandler msgHandler;
	
	
	public OutlookClient(String serverAddress, String serverPort, String instanceId)  throws RemoteException {

		try {
			
			// serverPort is parsed here, so a non-numeric port fails with NumberFormatException,
			// which the catch below turns into a RemoteException.
			registry = LocateRegistry.getRegistry(serverAddress, new Integer(serverPort).intValue());
			// The binding name is the fixed prefix plus instanceId, so instanceId "2" gives
			// "XclickRMIServer_2"; if nothing is bound under that name, lookup throws
			// NotBoundException.
			String rmiServerName = "XclickRMIServer_"+instanceId;
			msgHandler = (OutlookHandler) registry.lookup(rmiServerName);
			
		} catch (Exception e) {
			// Any failure reaches the caller as one RemoteException carrying the original as its
			// cause, whether it was the port parse, an unreachable registry, a missing binding or
			// a stub that is not an OutlookHandler.
			throw new RemoteException(e.getLocalizedMessage(), e);
		}
	}

    public boolean isValidUser(String userId, String locale) throws RemoteException {
    	return msgHandler.isValidUser(userId, locale);
    }
    
    public List<TreeVO> getMailBoxList(String userId, String locale) throws RemoteException {
    	return msgHandler.getMailBoxList(userId, locale);
    }
	
	public boolean isExists(String outlookItemId) throws RemoteException  {
		return msgHandler.isExists(outlookItemId);
	}
	
	public void insertOutlookMail(MailVO mailVO, String userId, FileDataHandler[] fdList) throws RemoteException {
		msgHandler.insertOutlookMail(mailVO, userId, fdList);
	}
	
	public String uploadFile(String fileName, String filePath) throws RemoteException {
		// The whole file is loaded into memory on the client and sent as a single byte array in
		// one remote call, so the server receives only the bytes and the name.
		byte[] bufferFile = OutlookUtils.getFileBuffer(filePath);
		return msgHandler.uploadFile(fileName, bufferFile);
	}
	
	public GWMailVO[] getGWMailList(String userId, String locale, String treeId, String subIncludeYn, String srchAllYn, String startDate, String endDate) throws RemoteException {
    	return msgHandler.getGWMailList(userId, locale, treeId, subIncludeYn, srchAllYn, startDate, endDate);
	}
    
	public MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId) throws RemoteException {
		return msgHandler.getGWMail(userId, locale, mailId, mailBoxId);
	}

    public byte[] downloadFile(String fileId) throws RemoteException {
        return msgHandler.downloadFile(fileId);
    }
	
	public void insertOutlookInfo(String itemId, String userId, String refId, String itemType) throws RemoteException {
		// Passes "" as the schedule date to the five-argument overload.
		insertOutlookInfo(itemId, userId, refId, itemType, "");
	}

    public void insertOutlookInfo(String itemId, String userId, String refId, String itemType, String scheduleDate) throws RemoteException {
        msgHandler.insertOutlookInfo(itemId, userId, refId, itemType, scheduleDate);
    }
	
	public ScheduleOutlookVO[] getGWScheduleList(String strStartDate, String strEndDate, String userId) throws RemoteException {
		return msgHandler.getGWScheduleList(strStartDate, strEndDate, userId);
	}
	
	public ScheduleOutlookVO getGWScheduleByItemId(String itemId) throws RemoteException {
	    return msgHandler.getGWScheduleByItemId(itemId);
	}
	
	public void exportSchedule(ScheduleOutlookVO outlookSchedule, FileDataHandler[] fdList, String userId) throws RemoteException {
	    msgHandler.exportSchedule(outlookSchedule, fdList, userId);
	}
	
	public void insertOutlookContact(AddrOutlookVO outlookAddr, FileDataHandler[] fdhList) throws RemoteException {
	    // Forwarded to the remote insertAddr; the contact and its file handlers are marshalled to
	    // the server as they are.
	    msgHandler.insertAddr(outlookAddr, fdhList);
	}
	
	public AddrOutlookVO[] getGWAddrList(String userId, String treeId, String subIncludeYn) throws RemoteException {
	    return msgHandler.getGWAddrList(userId, treeId, subIncludeYn);
	}
	
    public AddrOutlookVO getGWAddrByItemId(String itemId, String userId, String folderId) throws RemoteException {
        return msgHandler.getGWAddrByItemId(itemId, userId, folderId);
    }
	
    public List<TreeVO> getGWAddrFolderList(String userId) throws RemoteException {
        return msgHandler.getGWAddrFolderList(userId);
    }
}
