/*
 * Implements MailBroker with bodies that do no work: each void method returns at once, and each
 * value-returning method returns null or 0 without reading its arguments. No state is kept and no
 * call order matters, so any caller going through this broker gets empty results and must tolerate
 * null lists, null VOs and zero counts.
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

/**
 * Holds no fields; every interface method is answered locally, though several signatures still
 * declare RemoteException.
 */
public class MailBrokerRemote implements MailBroker
{
	/**
	 * Ignores both arguments, including the capacity; no configuration is created for the user.
	 */
	public void initUserMailConfig(String userId, float mailTotCap)
			throws BusinessException 
	{
	}

	public void delUserMailData(String userId)
			throws BusinessException 
	{
		
	}

	public void addMailPop3(MailPop3VO pop3vo) 
		throws BusinessException
	{

	}

	public void addMailPop3(List<MailPop3VO> pop3vo)
			throws BusinessException 
	{
		
	}

	public void editMailPop3(MailPop3VO pop3vo) 
		throws BusinessException 
	{

	}

	public int delMailPop3(String email, String userId)
			throws BusinessException 
	{
		
		// Returns 0 for any email and userId, including null.
		return 0;
	}

	public void delMailPop3(List<MailPop3VO> pop3vo)
			throws BusinessException
	{

	}

	public void setDefaultPop3(String userId) 
		throws BusinessException
	{
	}
	
	public void setDefaultPop3(Map<String, String> defaultPop3)
			throws BusinessException 
	{
		
	}

	public void editMailPop3PasswdcompanyMail(String pop3Passwd, String userId)
			throws BusinessException 
	{
		
	}

	public List<TreeVO> getMyAddrTree(String userId, String srchTarget, String srchKeyword)
			throws BusinessException
	{
		// Returns null rather than an empty list, so callers walking the tree must check for null
		// first.
		return null;
	}

	public SQLData getMyAddrMember(String myAddrId, String orderField, String sortCond)
			throws BusinessException 
	{
		return null;
	}

	public List<MailPop3VO> getPop3List(String userId)
			throws BusinessException
	{
		// Returns null for every userId; the two-argument overload below behaves the same whatever
		// companyMailYn holds.
		return null;
	}
	
	public List<MailPop3VO> getPop3List(String userId, String companyMailYn)
		throws BusinessException
	{
		return null;
	}
	
	public void updateMailTotCap(List<String> userMailCapList, int emailCap,
			String chgMethod, String chgUserTgt) 
		throws BusinessException 
	{
		
	}

	public OrgInfoVO parseCheckMyAddr(OrgInfoVO orgInfoVO, String strUserId)
			throws BusinessException
	{
		return null;
	}

	public void parseMyAddr(OrgInfoVO orgVO, String strUserId, String orgBoundary, String companyId) 
		throws BusinessException
	{
	}

	/**
	 * None of the sendSystemMail overloads sends anything or checks recipients, title or locale; a
	 * null rcvId passes without error.
	 */
	public void sendSystemMail(String senderUserId, String rcvId, String title, String content, String locale) 
		throws BusinessException 
	{
	}
	
	public void sendSystemMail(String senderUserId, String rcvId, String title, String content, String locale, String refId) 
		throws BusinessException
	{
		
	}
	
	public void sendSystemMail(String senderUserId, String rcvId, String title, String content, String locale, String refId, Map<String, Object> addParam) 
		throws BusinessException 
	{
		
	}
	
	public SQLData getPortletMail(String userId, String mailBoxId,
			String unReadMailYn, String locale, int listCnt,
			int pageNo, String recentRcvDate, String lastRcvDate)
			throws BusinessException
	{
		return null;
	}

	public int getPortletUnReadMailCnt(String userId, String mailBoxId) 
		throws BusinessException
	{
		// The unread count is always 0, so callers always see no unread mail.
		return 0;
	}

	public List<TreeVO> getMailBoxList(String userId, String locale) 
		throws RemoteException
	{
		return null;
	}

	/**
	 * Discards the mail VO and every FileDataHandler; nothing is stored and no exception is
	 * raised.
	 */
	public void insertOutlookMail(MailVO mailVO, String userId,
								  FileDataHandler[] fdList) throws RemoteException {
	}

	public String uploadFile(String fileName, byte[] bytes)
			throws RemoteException 
	{
		// Returns null instead of a file identifier; the byte array is not read.
		return null;
	}
	public GWMailVO[] getGWMailList(String userId, String locale, String treeId,
                                    String subIncludeYn, String srchAllYn,
                                    String startDate, String endDate) throws RemoteException
	{
		// Returns a null array, not an empty one, for any date range or tree id.
		return null;
	}

	public MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId)
			throws RemoteException
	{
		return null;
	}

	public void updateOtherMailPop3NotDefault(MailPop3VO pop3vo)
		throws BusinessException
	{
		
	}
	
	public MailPop3VO selectDefaultEmail(String userId) 
		throws BusinessException
	{
		// No default account is ever found: the result is null for every userId.
		return null;
	}

	public MailVO getMailInfo(String mailId)
		throws BusinessException 
	{
		return null;
	}

	public void sendSystemMail(String senderUserId, String[] rcvIds,
			String title, String content, String locale, String refId)
			throws BusinessException
	{

	}
	
	public void sendSystemMail(String senderUserId, String[] rcvIds,
							   String title, String content, String locale, String refId, Map<String, Object> addParam)
		throws BusinessException 
	{
		
	}

	@Override
	public int addMailBox(UserVO userVO) throws BusinessException {
		// The three add methods taking a UserVO each return 0 and create no mailbox, address box
		// or folder.
		return 0;
	}

	@Override
	public int addMailAddrBox(UserVO userVO) throws BusinessException {
		return 0;
	}

	@Override
	public int addAddrUserFoler(UserVO userVO) throws BusinessException {
		return 0;
	}
}
