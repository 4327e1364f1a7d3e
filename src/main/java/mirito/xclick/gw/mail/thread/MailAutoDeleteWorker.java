/*
 * Purges old mail for users whose auto-delete setting matches a retention code. doProcess reads
 * the MAIL_AUTO_DEL_DELAY code list and turns each numeric code into a cutoff time. It then
 * queries the matching users, and for each user it runs flagging, deletion, capacity handling and
 * trash size recalculation in one transaction. A failing user is rolled back and skipped. An
 * XClickException from the outer steps is rethrown as BusinessException, which doWork turns into
 * -500.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.business.MailMgr;
import mirito.xclick.gw.mail.dao.MailBoxLinkDAO;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailUserConfigDAO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.NumberUtils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class MailAutoDeleteWorker extends DaemonWorker {
	
	private static final Logger log = Logger.getLogger(MailAutoDeleteWorker.class);
	
	@Override
	public Integer doWork(){
		try{
			
			log.info(new StringBuilder(" > MailAutoDeleteWorker doWork() called at  ")
					.append(DateUtils.getStrDate(new Date() , "HH:mm:ss")).toString());
			
			doProcess();
			
			log.info(new StringBuilder(" > MailAutoDeleteWorker doWork() completed at  ")
					.append(DateUtils.getStrDate(new Date() , "HH:mm:ss")).toString());
			
			return 200;
			
		}catch(Exception e){
			e.printStackTrace();
			return 500 * -1; //Error
		}
	}

	public void doProcess() throws BusinessException{
		try {
			long startTime = System.currentTimeMillis();
			
			MailDAO       mailDAO       = (MailDAO)         DAOFactory.getDAO(MailDAO.class);
			MailBoxLinkDAO   mailBoxLinkDAO   = (MailBoxLinkDAO)DAOFactory.getDAO(MailBoxLinkDAO.class);
			MailUserConfigDAO mailUsrCfgDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);

			List<CodeVO> cdList = SysBrokerFactory.getBroker().getCdList("MAIL_AUTO_DEL_DELAY", ConstantsManager.getDefaultLocale());
			
			XClickTransaction xt = null;
			
			Timestamp toTime = null;
			// One FormData is reused throughout. totime, autodeldelay and chgdate are overwritten
			// per code, and userId is overwritten per user, so each query sees the values set for
			// its own iteration.
			FormData  formData = new FormData();
			// The calendar is set once to today at 00:00:00 (milliseconds are left as read), so
			// every code measures back from the same day.
			Calendar  cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);

			for (CodeVO cdVO : cdList) {
				// Codes that are not numeric are skipped, and so is -1. Code 0 uses a fixed cutoff
				// parsed from a constant date string. Any other term n gives the last second of
				// the day n days before today; for example, n = 30 on the 31st gives the 1st at
				// 23:59:59.
				if(NumberUtils.isNaN(cdVO.getCd())){	continue;	}
				int term = Integer.parseInt(cdVO.getCd());
				if (-1 == term){	continue;	}
				if(term == 0) {
					toTime = new Timestamp(DateUtils.getDate("29991231", "yyyyMMdd").getTime());
				} else {
					Date calDate = DateUtils.getAddDate(cal.getTime(), -1 * term, 0, 0, 0);
					toTime = new Timestamp(DateUtils.getAddDate(calDate, 0, 23, 59, 59).getTime());
				}

				formData.setObject("totime", toTime).setObject("autodeldelay", String.valueOf(term)).setObject("chgdate", DateUtils.getCurTimestamp());

				SQLData userList = mailUsrCfgDAO.queryMailAutoDeleteList(formData);

				for (int j = 0; j < userList.getRowCount(); j++) {
					try {
						// Each user gets a fresh transaction. The flag update and the four manager
						// calls commit together, and an exception rolls back only this user before
						// the loop continues.
						xt = TransactionFactory.getPop3Transaction();
						xt.begin();
						XClickContext.setTransaction(xt);
						String userId = userList.getString(j, "userid");
						formData.setObject("userId", userId);

						mailBoxLinkDAO.updateAutoDelFlag(formData);
						MailMgr.getInstance().delMultiMail(userId, "AUTODEL_TRASHBOX", null);
						MailMgr.getInstance().procMultiMailOverCapYn(userId, "AUTODEL_TRASHBOX", null);
						MailBoxLinkMgr.getInstance().deleteMultiMail(userId, "AUTODEL_TRASHBOX");
						MailBoxLinkMgr.getInstance().procMailUseSizeRecalc(userId, "TRASHBOX", true);

						xt.commit();
					} catch (Exception e2) {
						if (xt != null) {
							xt.rollback();
						}

						e2.printStackTrace();
					} finally {
						if (xt != null)
							XClickContext.remove(xt);
					}
				}
			}

			log.info(new StringBuilder("MailAuto DELETE elapsed time : ").append(System.currentTimeMillis() - startTime).append("ms").toString());
			
		} catch (XClickException e) {
			// Only XClickException is caught here. It is logged and wrapped, so doWork reports
			// -500 for it.
			log.error(new StringBuilder("MailAutoDeleteWorker.doProcess() Error : ").append(e.getMessage()).toString());
			throw new BusinessException(e);
		}
		
	}
}
