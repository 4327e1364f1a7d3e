/*
 * Declares the remote contract shared by OutlookClient, which calls it through a registry stub,
 * and OutlookServer, which implements it. It covers user checks, mail boxes and mail, file
 * transfer, schedules, address folders and contacts, and item-link records. Because it extends
 * Remote, each method declares RemoteException, and every argument and return value crosses the
 * network by RMI serialization.
 */
package mirito.xclick.gw.outlook.rmi;

import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;
import mirito.xclick.gw.schedule.vo.ScheduleOutlookVO;

import com.moyosoft.connector.ms.outlook.item.OutlookItemID;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.BitSet;
import java.util.List;

public interface OutlookHandler extends Remote {
	
	public boolean isValidUser(String userId, String locale) throws RemoteException;
	
    public List<TreeVO> getMailBoxList(String userId, String locale) throws RemoteException;
    
    /**
     * Takes item IDs from the Outlook connector library; OutlookServer answers null for any input.
     */
    public List<BitSet> getNewMailExportList(List<OutlookItemID> itemIdList, String srchOption) throws RemoteException;
    
    public boolean isExists(String outlookItemId) throws RemoteException;
    
    public void insertOutlookMail(MailVO mailVO, String userId, FileDataHandler[] fdList) throws RemoteException;
    
    /**
     * Receives file content as one complete byte array, so the size of a single upload is bounded
     * by what both sides can hold in memory.
     */
    public String uploadFile(String fileName, byte[] bytes) throws RemoteException;
    
    public GWMailVO[] getGWMailList(String userId, String locale, String treeId, String subIncludeYn, String srchAllYn, String startDate, String endDate) throws RemoteException;
    
    public MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId) throws RemoteException;
    
    public byte[] downloadFile(String fileId) throws RemoteException;
    
    /**
     * OutlookServer deletes any matching record and then inserts a new one in a single
     * transaction, so a repeated call replaces the record rather than duplicating it.
     */
    public void insertOutlookInfo(String itemId, String userId, String refId, String itemType, String scheduleDate) throws RemoteException;
    
    public ScheduleOutlookVO[] getGWScheduleList(String strStartDate, String strEndDate, String userId) throws RemoteException;
    
    public ScheduleOutlookVO getGWScheduleByItemId(String itemId) throws RemoteException;
    
    public void exportSchedule(ScheduleOutlookVO outlookSchedule, FileDataHandler[] fdList, String userId) throws RemoteException;
    
    public List<TreeVO> getGWAddrFolderList(String userId) throws RemoteException;
    
    public AddrOutlookVO[] getGWAddrList(String userId, String folderId, String subIncludeYn) throws RemoteException;
    
    public void insertAddr(AddrOutlookVO outlookAddr, FileDataHandler[] fdhList) throws RemoteException;
    
    public AddrOutlookVO getGWAddrByItemId(String itemId, String userId, String folderId) throws RemoteException;
}
