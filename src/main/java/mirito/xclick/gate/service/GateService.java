/*
 * Records logins, logouts and password changes for the gate module. addUserPasswdHistory encrypts
 * the new password and throws a script alert if it matches one of the last N stored entries, where
 * N is a configured count. Otherwise it inserts or overwrites a history row. setSessionBoundInfo
 * and setSessionUnBoundInfo each run one transaction over the login table, the login history table
 * and the ACL broker. The bound path runs on the caller's thread, while the unbound path is queued
 * on a shared fixed pool and asks SessionManager whether the user still has another session before
 * it stamps the logout date.
 */
package mirito.xclick.gate.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.xclick.gate.dao.LoginDAO;
import mirito.xclick.gate.dao.LoginHistoryDAO;
import mirito.xclick.gate.dao.UserPasswdHisDAO;
import mirito.xclick.gate.vo.LoginVO;
import mirito.xclick.gate.vo.UserPasswdHisVO;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;

public class GateService {

	/**
	 * Fixed pool of 5 threads shared by every logout task, created once when the class loads.
	 */
	private static ThreadPoolService threadPoolService;
	static {
		int minPoolSize = 1;
		int maxPoolSize = 5;
		long keepAliveTime = 20;
	
		threadPoolService = 
		ThreadServiceManager.getInstance()
		.getFixedThreadPool("SessionLogoutService", maxPoolSize);
	}
	
	public static void addUserPasswdHistory(String userId, String passwd, String userLocale) throws BusinessException, ScriptException{
		UserPasswdHisDAO userPasswdHisDAO = (UserPasswdHisDAO)DAOFactory.getDAO(UserPasswdHisDAO.class);
		// Stored history holds the encrypted form, so the plain password is replaced before it is
		// set on the VO and compared.
		passwd = URLSecure.encrypt(passwd, "xclick6_passwd");
		UserPasswdHisVO userPasswdHisVO = new UserPasswdHisVO();
		userPasswdHisVO.setUserId(userId);
		userPasswdHisVO.setPasswd(passwd);

		// A missing setting falls back to -1, and a non-numeric or -1 value turns history checking
		// off, so nothing is read or written.
		String hisCnt = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/login-password/login.passwd.history.cnt"), "-1");
		if( NumberUtils.isNaN(hisCnt) || Integer.parseInt(hisCnt) == -1 ){
			// 패스워드 이력관리 체크를 하지 않을 경우임
		}else{
			SQLData passwdHisList = userPasswdHisDAO.queryPasswdHis(userPasswdHisVO);
			int count =0;
			// Only the first min(rows, hisCnt) rows are compared: with hisCnt 3 and 5 rows
			// returned, rows 0 to 2 are checked.
			if(passwdHisList.getRowCount() < Integer.parseInt(hisCnt)) count = passwdHisList.getRowCount();
			else count = Integer.parseInt(hisCnt);
			
				for(int i=0;i<count;i++){
					if( passwdHisList.getString(i, "passwd").equals(passwd) ){
						String scriptAlert = new StringBuilder("alert('").append(MessageServiceManager.getInstance().getValue("GATE-000010", userLocale)).append("');").toString();
						// The alert is a JavaScript statement built from the localized GATE-000010
						// message and thrown for the caller to render.
						throw new ScriptException( scriptAlert );
					}
				}
	
				int maxSeq = userPasswdHisDAO.selectMaxSeq(userPasswdHisVO);
				String passwdhisid = passwdHisList.getString(0, "passwdhisid");
				// Below the limit a new row gets seq maxSeq+1, so 2 existing rows with a limit of
				// 3 give seq 3. At the limit, the row at index 0 of the query result is
				// overwritten instead, so the stored count does not grow past hisCnt.
				if(maxSeq < Integer.parseInt(hisCnt)){
					userPasswdHisVO.setSeq( maxSeq+1 );
					userPasswdHisDAO.insert(userPasswdHisVO);
				}else{
					userPasswdHisVO.setPasswdHisId(passwdhisid);
					userPasswdHisDAO.update(userPasswdHisVO);
				}
			}
	}
	
	public static void setSessionBoundInfo(LoginVO loginVO) {
		final LoginVO finalLoginVO = loginVO;
		// Deletes the user's current login row and appends history. For X and L tokens it also
		// updates the ACL last-login date and re-inserts the login row. All of this happens in one
		// transaction.
		Runnable th = new Runnable() {
			public void run() {
				XClickTransaction ut = null;
				try {
					LoginDAO loginDAO = (LoginDAO)DAOFactory.getDAO(LoginDAO.class);
					LoginHistoryDAO loginHistoryDAO = (LoginHistoryDAO)DAOFactory.getDAO(LoginHistoryDAO.class);
					
					ut = TransactionFactory.getTransaction();
					ut.begin();
					
					loginDAO.delete(finalLoginVO);
					loginHistoryDAO.insert(finalLoginVO);
					
					// X, L 토큰인 경우에만 마지막 로그인 일시 갱신 및 로그인 정보 등록
					if("X".equals(finalLoginVO.getTokenType()) || "L".equals(finalLoginVO.getTokenType())){
						ACLBrokerFactory.getBroker().editLastLoginDate(finalLoginVO.getUserId(), finalLoginVO.getLoginDate());
						loginDAO.insert(finalLoginVO);
					}
					
					ut.commit();
				}catch(Exception e) {
					try {
						ut.rollback();
					}catch(Exception innerE) {}
					e.printStackTrace();
				}
			}
		};
		// run() is called directly, so the work happens synchronously on the calling thread, not
		// on the pool.
		th.run();
	}
	
	/**
	 * Closes a login asynchronously: removes the login row and updates the history row. It then
	 * stamps the ACL last-logout date only if SessionManager lists another session id for this
	 * user.
	 */
	public static void setSessionUnBoundInfo(LoginVO loginVO ) {
		final LoginVO finalLoginVO = loginVO;
		Runnable command = new Runnable() {
			public void run() {
				XClickTransaction ut = null;
				try {
					ut = TransactionFactory.getTransaction();
					ut.begin();
					
					LoginDAO loginDAO = (LoginDAO)DAOFactory.getDAO(LoginDAO.class);
					LoginHistoryDAO loginHistoryDAO = (LoginHistoryDAO)DAOFactory.getDAO(LoginHistoryDAO.class);
					loginDAO.delete(finalLoginVO);
					loginHistoryDAO.update(finalLoginVO);
						// 다른 session이 남아 있지 않을 때만 마지막 로그아웃 일시 갱신
						if (!SessionManager.isOtherUserSession(finalLoginVO.getUserId(), finalLoginVO.getSessionId())) {
							ACLBrokerFactory.getBroker().editLastLogoutDate(finalLoginVO.getUserId(), finalLoginVO.getLogoutDate());						
						}
					ut.commit();
				}catch(Exception e) {
					try {
						ut.rollback();
					}catch(Exception innerE) {}
					e.printStackTrace();
				}
			}
		};
		// Returns at once; the transaction runs later on a pool thread, so the caller cannot
		// observe whether it committed.
		threadPoolService.execute(command);
	}
}
