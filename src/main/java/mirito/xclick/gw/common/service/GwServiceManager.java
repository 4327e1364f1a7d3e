/*
 * Provides one lazily created broker whose init empties the SR share request, app action and POP3
 * mail lock stores through DAOs taken from DAOFactory, so none of their rows remain once init
 * returns; close does nothing.
 */
package mirito.xclick.gw.common.service;

import mirito.framework.DAOFactory;
import mirito.framework.service.ServiceBroker;
import mirito.xclick.gw.app.dao.AppActionLockDAO;
import mirito.xclick.gw.mail.dao.MailPop3LockDAO;
import mirito.xclick.gw.sr.dao.SRShareReqLockDAO;

import java.util.Map;

public class GwServiceManager implements ServiceBroker {
	
	private static GwServiceManager instance;
	 
	/**
	 * Synchronized so that two threads calling this first cannot each create an instance; every
	 * later call returns the same object.
	 */
	public static synchronized GwServiceManager getInstance() {
	  
	  if ( instance == null) {
	    instance = new GwServiceManager();
	  }
	  return instance;
	}
	
	public void close() {

	}

	
	public void init(Map<String, String> param) {

		// A failure while fetching a DAO or deleting stops the remaining deletes and is rethrown
		// unchecked, so init fails rather than going on half done.
		try {
		    //dao생성
		    AppActionLockDAO appLockDAO  = (AppActionLockDAO)DAOFactory.getDAO(AppActionLockDAO.class);
		    SRShareReqLockDAO srLockDAO = (SRShareReqLockDAO)DAOFactory.getDAO(SRShareReqLockDAO.class);
		    MailPop3LockDAO pop3LockDAO = (MailPop3LockDAO)DAOFactory.getDAO(MailPop3LockDAO.class);

			// SR Share Req Lock 제거
			srLockDAO.deleteAll();
			
			// App Action Lock 제거
			appLockDAO.deleteAll();
			
			// Pop3 Mail Exec 제거
			pop3LockDAO.deleteAll();

		} catch (Exception e) {
			throw new RuntimeException("Failed to clear lock tables during initialization", e);
		}
	}

	
}
