/*
 * Declares the mail operations that other parts of the program call without touching the mail
 * services directly. MailBrokerFactory obtains the implementation through BrokerFactory using the
 * MailBrokerLocal class. MailBrokerLocal forwards every call unchanged to a static method of
 * MailUserConfigService, MailPop3Service, MailMyAddrService, MailService or MailOutlookService. No
 * state is held between calls, so callers may invoke the methods in any order.
 */
package mirito.xclick.gw.mail.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

public interface MailBroker {
	void initUserMailConfig(String userId, float mailTotCap) throws BusinessException;
	
	void delUserMailData(String userId) throws BusinessException;
	
    void addMailPop3(MailPop3VO pop3VO) throws BusinessException;
    
    void addMailPop3(List<MailPop3VO> pop3VO) throws BusinessException;
   
    void editMailPop3(MailPop3VO pop3VO) throws BusinessException;
  
    /**
     * Returns the count that MailPop3Service.delMailPop3 reports for the given address and user,
     * passed through unchanged.
     */
    int delMailPop3(String email, String userId) throws BusinessException;

    void delMailPop3(List<MailPop3VO> pop3VO) throws BusinessException;
    
    void setDefaultPop3(String userId) throws BusinessException;
   
    /**
     * MailBrokerLocal reads only the "email" and "userId" entries of the map and passes them to
     * MailPop3Service.editMailPop3Default; any other entries are ignored.
     */
    void setDefaultPop3(Map<String, String> params) throws BusinessException;
   
    void editMailPop3PasswdcompanyMail(String pop3Passwd, String userId) throws BusinessException;
    
	List<TreeVO> getMyAddrTree(String userId, String srchTarget, String srchKeyword) throws BusinessException;
    
    SQLData getMyAddrMember(String myAddrId, String orderField, String sortCond) throws BusinessException;
    
    List<MailPop3VO> getPop3List(String userId) throws BusinessException;
    
    /**
     * The second argument is the company-mail flag handed to MailPop3Service.getPop3List; the
     * one-argument overload calls a separate service method rather than this one with a default
     * flag.
     */
    List<MailPop3VO> getPop3List(String userId, String companyMailYn) throws BusinessException;
    
    void updateMailTotCap(List<String> userMailCapList, int emailCap, String chgMethod, String chgUserTgt) throws BusinessException;
    
    OrgInfoVO parseCheckMyAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException;

    void parseMyAddr(OrgInfoVO orgVO, String strUserId, String orgBoundary, String companyId) throws BusinessException;
    
    /**
     * These five overloads differ only in taking one recipient or an array, and optionally a
     * reference id and extra parameters; each maps onto the MailService.sendSystemMail overload
     * with the same arguments.
     */
    void sendSystemMail(String senderUserId, String rcvId, String title, String content, String locale) throws BusinessException;

	void sendSystemMail(String senderUserId, String rcvId, String title, String content, String locale, String refId) throws BusinessException;

	void sendSystemMail(String senderUserId, String rcvId, String title, String content, String locale, String refId,
			Map<String, Object> addParam) throws BusinessException;
	
	void sendSystemMail(String senderUserId, String[] rcvIds, String title, String content, String locale, 
			String refId) throws BusinessException;

    void sendSystemMail(String senderUserId, String[] rcvIds, String title, String content, String locale,
            String refId, Map<String, Object> addParam) throws BusinessException;
    
    /**
     * listCnt and pageNo are passed as page size and page number, together with the two
     * receive-date bounds, straight to MailService.getPortletMail.
     */
    SQLData getPortletMail(String userId, String mailBoxId, String unReadMailYn, String locale, 
    		int listCnt, int pageNo, String recentRcvDate, String lastRcvDate) throws BusinessException;
    
    int getPortletUnReadMailCnt(String userId, String mailBoxId) throws BusinessException;
    
    /**
     * The Outlook-facing methods from here through getGWMail declare RemoteException instead of
     * BusinessException and are served by MailOutlookService.
     */
    List<TreeVO> getMailBoxList(String userId, String locale) throws RemoteException;
    
    void insertOutlookMail(MailVO mailVO, String userId, FileDataHandler[] fdList) throws RemoteException;
    
	String uploadFile(String fileName, byte[] bytes) throws RemoteException;
	
	GWMailVO[] getGWMailList(String userId, String locale, String treeId, String subIncludeYn, String srchAllYn,
			String startDate, String endDate) throws RemoteException;
	
	MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId) throws RemoteException;
	
    void updateOtherMailPop3NotDefault(MailPop3VO pop3VO) throws BusinessException;
    
    MailPop3VO selectDefaultEmail(String userId) throws BusinessException;
    
    MailVO getMailInfo(String mailId) throws BusinessException;
    
    int addMailBox(UserVO userVO) throws BusinessException;
    
    int addMailAddrBox(UserVO userVO) throws BusinessException;
    
    int addAddrUserFoler(UserVO userVO) throws BusinessException;
    
}
