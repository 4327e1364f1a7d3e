/*
 * Sets delete flags on expired files in one database transaction. The cutoff starts at midnight of
 * the current day, is adjusted by DateUtils.getAddDate, and goes on a FileMetaVO as the
 * down-closing date for updateMultiDownExpireDelFlag. doWork logs the run and returns 200, or -500
 * if an exception leaves doProcess.
 */
package mirito.xclick.file.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.file.dao.FileMetaDAO;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.utils.DateUtils;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

public class FileExpireDeleteWorker extends DaemonWorker{

	private static final Logger log = Logger.getLogger(FileExpireDeleteWorker.class);
	
	@Override
	public Integer doWork() {
		try{
			log.error(" > FileExpireDeleteWorker doWork() called at  "
					+ DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			
			doProcess();
			
			log.error(" > FileExpireDeleteWorker doWork() completed at  "
					+ DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			return 200;
		} catch(Exception e){
			e.printStackTrace();
			return -500;
		}
	}
	
	public void doProcess() throws BusinessException {
		long		startTime	=	System.currentTimeMillis(); 
		FileMetaDAO  metaDAO	=	(FileMetaDAO)DAOFactory.getDAO(FileMetaDAO.class);
		XClickTransaction xt	=	null;
		
		try{
			 log.error("File expire delflag update Start!");
			 xt	=	TransactionFactory.getTransaction();
			 xt.begin();
			 XClickContext.setTransaction(xt);
			 //하루단위로
			 Calendar cal	= Calendar.getInstance();
			 // Hour, minute and second are set to 0 so the cutoff follows the day and not the time
			 // the run started.
			 cal.set(Calendar.HOUR_OF_DAY, 0);
			 cal.set(Calendar.MINUTE, 0);
			 cal.set(Calendar.SECOND, 0);
			 Timestamp downClosingDate = new Timestamp(DateUtils.getAddDate(cal.getTime(), 0,0,0,1).getTime());
			 FileMetaVO metaVO = new FileMetaVO();
			 metaVO.setDownClosingDate(downClosingDate);
			 
			 metaDAO.updateMultiDownExpireDelFlag(metaVO);
			 xt.commit();
			 
			 log.error("File expire delflag update elapsed time : "
					 +(System.currentTimeMillis()-startTime)+"ms");
			
		}catch(Exception e){
			log.error("doProcess Error : "+e.getMessage());
			// The failed update is rolled back and logged but not rethrown, so doWork still
			// returns 200.
			if(null != xt) xt.rollback();
			log.error(e.getLocalizedMessage(),e);
		}finally{
			 // Clears the context entry whether the update committed or was rolled back.
			 XClickContext.remove(xt);
		}
	}
	
}
