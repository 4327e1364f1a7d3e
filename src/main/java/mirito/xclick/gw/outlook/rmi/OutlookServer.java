/*
 * Implements the RMI contract on the server side, handing each call to the mail, schedule,
 * address, ACL or file layers through their factories or static services. Most methods pass
 * results and exceptions straight through. isExists, downloadFile and insertOutlookInfo log
 * failures and rethrow them as RemoteException, and isValidUser turns a lookup failure into false.
 * Only insertOutlookInfo manages a transaction itself. The object is exported for remote calls as
 * soon as it is constructed, because it extends UnicastRemoteObject.
 */
package mirito.xclick.gw.outlook.rmi;

import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.gw.outlook.vo.OutlookItemVO;
import mirito.xclick.gw.schedule.broker.ScheduleBrokerFactory;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

import com.moyosoft.connector.ms.outlook.item.OutlookItemID;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.BitSet;
import java.util.List;

import org.apache.log4j.Logger;

public class OutlookServer extends UnicastRemoteObject implements OutlookHandler {
	
	private static final long serialVersionUID = 7155356370398264618L;
    
	private static final Logger log = Logger.getLogger(OutlookServer.class.getName());
	
	/**
	 * Exports on the given port; port 0 lets the system choose one.
	 */
	public OutlookServer(int port) throws RemoteException {
        super(port);
    }
	
	/**
	 * Exports on an anonymous port chosen by the runtime.
	 */
	public OutlookServer() throws RemoteException {
		super();
	}
	
	@Override
    public List<TreeVO> getMailBoxList(String userId, String locale) throws RemoteException {
    	return MailBrokerFactory.getBroker().getMailBoxList(userId, locale);
    }
	
	@Override
    public List<BitSet> getNewMailExportList(List<OutlookItemID> itemIdList, String srchOption) throws RemoteException {
        // No export list is provided by this server
        return null;
    }
	
	@Override
    public boolean isExists(String outlookItemId) throws RemoteException {
	    try {
	        // A BusinessException is logged and rethrown with its message and the original cause,
	        // so the client sees it as a RemoteException.
	        return OutlookService.isExists(outlookItemId);
        }
        catch (BusinessException e) {
            log.error(e.getMessage(), e);
            throw new RemoteException(e.getMessage(), e);
        }
	}
	
	@Override
    public void insertOutlookMail(MailVO mailVO, String userId, FileDataHandler[] fdList) throws RemoteException {
	    MailBrokerFactory.getBroker().insertOutlookMail(mailVO, userId, fdList);
    }
	
	@Override
    public String uploadFile(String fileName, byte[] bytes) throws RemoteException {
	    return MailBrokerFactory.getBroker().uploadFile(fileName, bytes);
    }
	
	@Override
    public GWMailVO[] getGWMailList(String userId, String locale, String treeId, String subIncludeYn, String srchAllYn, String startDate, String endDate) throws RemoteException {
        return MailBrokerFactory.getBroker().getGWMailList(userId, locale, treeId, subIncludeYn, srchAllYn, startDate, endDate);
    }
	
	@Override
    public MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId) throws RemoteException {
        return MailBrokerFactory.getBroker().getGWMail(userId, locale, mailId, mailBoxId);
    }
    
	@Override
    public byte[] downloadFile(String fileId) throws RemoteException {
        try {
        	FileMetaVO fileMetaVO = XFileAgent.getFile(fileId);
            // An unknown file ID gives null rather than an error, so the client must check for it.
            if(fileMetaVO == null) return null;
            
            byte[] bufferFile = OutlookUtils.getFileBuffer(fileMetaVO.getAbsolutePath());
            return bufferFile;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The rethrown exception carries only the text of e.toString() and no cause, so the
            // client sees the type and message but not the stack trace.
            throw new RemoteException(e.toString());
        }
    }
	
	@Override
    public void insertOutlookInfo(String itemId, String userId, String refId, String itemType, String scheduleDate) throws RemoteException {
	    XClickTransaction xt = null;
		try {
		    // The transaction is opened first so that the delete and insert below succeed or fail
		    // together.
		    xt = TransactionFactory.getTransaction();
		    xt.begin();
		    
		    OutlookItemVO itemVO = new OutlookItemVO();
		    itemVO.setItemId(itemId);
		    itemVO.setUserId(userId);
		    itemVO.setRefId(refId);
		    itemVO.setItemType(itemType);
		    itemVO.setScheduleDate(scheduleDate);
	        // Deleting before inserting lets repeated calls for the same item replace the stored
	        // record instead of adding a second one; which records match is decided by
	        // OutlookService.delete.
	        OutlookService.delete(itemVO);
	        OutlookService.insert(itemVO);
		    
	        xt.commit();
        } catch (Exception e) {
            // xt is null only when getTransaction itself failed, in which case there is nothing to
            // roll back.
            if(xt != null) xt.rollback();
            log.error(e.getMessage(), e);
            throw new RemoteException(e.toString());
        }
    }
	
	@Override
    public boolean isValidUser(String userId, String locale) throws RemoteException {
	    try {
	        // A user counts as valid when the ACL layer returns any user info for the ID and
	        // locale; null means there is no such user.
	        if(ACLBrokerFactory.getBroker().getUserInfo(userId, locale) != null) {
	            return true;
	        }
	        return false;
        }
        catch (BusinessException e) {
            log.error(e.getMessage(), e);
            // A lookup failure is logged and answered as an invalid user instead of being sent to
            // the client as an error.
            return false;
        }
    }
	
	@Override
    public ScheduleOutlookVO[] getGWScheduleList(String strStartDate, String strEndDate, String userId) throws RemoteException {
        return ScheduleBrokerFactory.getBroker().getScheduleOulookList(strStartDate, strEndDate, userId);
    }
	
	@Override
    public ScheduleOutlookVO getGWScheduleByItemId(String itemId) throws RemoteException {
        return ScheduleBrokerFactory.getBroker().getScheduleOutlookByItemId(itemId);
    }
	
	@Override
    public void exportSchedule(ScheduleOutlookVO outlookSchedule, FileDataHandler[] fdList, String userId) throws RemoteException {
        // The remote name is exportSchedule, seen from the Outlook side, while the schedule layer
        // names the same step an import.
        ScheduleBrokerFactory.getBroker().importOutlookSchedule(outlookSchedule, fdList, userId);
    }
	
	@Override
    public List<TreeVO> getGWAddrFolderList(String userId) throws RemoteException {
        return AddrBrokerFactory.getBroker().getUserFolderOutlook(userId);
    }
	
	@Override
    public AddrOutlookVO[] getGWAddrList(String userId, String folderId, String subIncludeYn) throws RemoteException {
        return AddrBrokerFactory.getBroker().getAddrList(userId, folderId, subIncludeYn);
    }
	
	@Override
    public void insertAddr(AddrOutlookVO outlookAddr, FileDataHandler[] fdhList) throws RemoteException {
        AddrBrokerFactory.getBroker().importAddr(outlookAddr, fdhList);
    }
	
	@Override
    public AddrOutlookVO getGWAddrByItemId(String itemId, String userId, String folderId) throws RemoteException {
        // Answers the by-ID lookup with the address layer's getAddrExist result for the item, user
        // and folder.
        return AddrBrokerFactory.getBroker().getAddrExist(itemId, userId, folderId);
    }
}
