/*
 * Lazily creates one shared broker whose init clears the stored login records through
 * LoginDAO.deleteMulti inside one transaction; close does nothing.
 */
package mirito.xclick.gate.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.service.ServiceBroker;
import mirito.xclick.gate.dao.LoginDAO;

import java.util.Map;

public class GateServiceManager implements ServiceBroker {

	/**
	 * Volatile so that a thread seeing a non-null value in the unlocked first check also sees a
	 * fully built object.
	 */
	private static volatile GateServiceManager instance = null;
	
	private GateServiceManager() {}
	
	public static GateServiceManager getInstance() {
		if(instance == null) {
			synchronized(GateServiceManager.class) {
				// Checked again under the lock because another thread may have created the
				// instance while this one waited.
				if(instance == null) {
					instance = new GateServiceManager();
				}
			}
		}
		return instance;
	}

	public void init(Map<String, String> param) {
		deleteLoginInfo();
		System.out.println("◎ GATE LoginInfo init.. OK!");
	}

	public void close() {}
	
	/*
	 * 기동 시 남아 있는 로그인 정보를 모두 삭제
	 */
	private void deleteLoginInfo() {
		XClickTransaction ut = null;
		try {
			ut = TransactionFactory.getTransaction();
			ut.begin();
			LoginDAO loginDAO = (LoginDAO)DAOFactory.getDAO(LoginDAO.class);
			loginDAO.deleteMulti();
			ut.commit();
		}catch(Exception e) {
			e.printStackTrace();
			try {
				if(ut!=null) {
					ut.rollback();
				}
			}catch(Exception innerE) {}
			// Rethrowing after the rollback makes init stop before its success message; rollback
			// errors are swallowed so the original cause is kept.
			throw new RuntimeException("GATE LoginInfo init failed", e);
		}
	}
}
