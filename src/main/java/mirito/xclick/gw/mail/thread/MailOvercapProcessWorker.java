/*
 * Runs once on its own thread to release over-capacity mail for a set of users and then recompute
 * each user's mailbox usage. run() only logs timing around doUpdate(). doUpdate() picks the user
 * rows, and for each row it loads that user's over-capacity mail list. Then, inside a transaction
 * of its own, it releases mail against the row's free capacity and recalculates the used size. The
 * user list and the target mode are fixed at construction and are only read after that.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.business.MailMgr;
import mirito.xclick.gw.mail.dao.MailBoxLinkDAO;
import mirito.xclick.gw.mail.dao.MailQueryDAO;
import mirito.xclick.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MailOvercapProcessWorker extends Thread {

	private static final Logger	log	= Logger.getLogger(MailOvercapProcessWorker.class);
	/**
	 * Only its size is read and it is passed to the DAO; USER_TGT expects a non-empty list and
	 * USER_ALL an empty one.
	 */
	final List<String> userList;
	final String chgUserTgt;

	public MailOvercapProcessWorker(List<String> userList, String chgUserTgt) {
		this.userList = userList;
		this.chgUserTgt = chgUserTgt;
	}

	public void run() {
		try {
			log.info(" > MailOvercapProcessWorker run() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));

			doUpdate();

			log.info(" > MailOvercapProcessWorker run() completed at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doUpdate(){
		XClickTransaction 		xt = null;
		try {
			
			MailMgr mailMgr = MailMgr.getInstance();
			MailBoxLinkMgr boxlinkMgr = MailBoxLinkMgr.getInstance();
			
			MailQueryDAO mailDAO = (MailQueryDAO) DAOFactory.getDAO(MailQueryDAO.class);
			MailBoxLinkDAO boxlinkDAO = (MailBoxLinkDAO) DAOFactory.getDAO(MailBoxLinkDAO.class);
			
			SQLData updateUserList = null;
			
			// Any other pairing of list size and mode leaves updateUserList null, so the loop
			// below does nothing and the run ends quietly.
			if (userList.size() > 0 && "USER_TGT".equals(chgUserTgt))
			{	
				updateUserList = boxlinkDAO.queryOvercapUserId(userList);
			}
			else if (userList.size() <= 0 && "USER_ALL".equals(chgUserTgt))
			{
				updateUserList = boxlinkDAO.queryOvercapUserId(userList);
			}
			
			String userId = "";
			float freeCap = 0;
			
			FormData formData = new FormData();
			
			for (int i=0 ;updateUserList!=null && i<updateUserList.getRowCount(); i++)
			{
				userId = updateUserList.getString(i, "userid", "");
				freeCap = updateUserList.getFloat(i, "freecap");
				// Scales freecap by 1024*1024 before handing it on; e.g. 2.5 becomes 2621440.
				freeCap = freeCap * 1024 * 1024;
				
				formData = new FormData();
				formData.setObject("overcapyn", "Y");
				formData.setObject("userId", userId);
				
				// This query runs before the transaction begins, so it is not part of the per-user
				// commit or rollback.
				SQLData overCapListData = mailDAO.queryOverCapYn(formData);
				
				// One transaction per user. A failure rolls back that user only, is logged,
				// and the loop continues with the next user.
				try {
	
					xt = TransactionFactory.getTransaction();
					xt.begin();
					// The transaction is registered on XClickContext while the two manager calls
					// run, and the finally block removes it even after a rollback.
					XClickContext.setTransaction(xt);
	
					mailMgr.releaseOverCapMailList(overCapListData, freeCap);
					boxlinkMgr.procMailUseSizeRecalc(userId, null, true);
	
					xt.commit();
				} catch (Exception e) {
					log.error("doUpdate overcap process Error for userId " + userId + " : " + e.getMessage(), e);
					if( xt != null) xt.rollback();
				} finally {
					if( xt != null) XClickContext.remove(xt);
				}
			}

		}catch (Exception e){
			// Reached when a DAO lookup or the user query fails; it ends the whole run, and only
			// the message is logged.
			log.error("doUpdate Error : " + e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return MailOvercapProcessWorker.class.getName();
	}
}
