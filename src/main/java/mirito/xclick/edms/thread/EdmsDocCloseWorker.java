/*
 * Daemon job that runs two batch passes on each `doWork` call. First it queries documents using
 * status END and the current timestamp, sets them all to CLOSE in one transaction, and after
 * commit logs one localized line per document. Then it queries security-user requests by the
 * current timestamp, deletes their security rows in a second transaction, and logs one line each.
 * A failure inside either transaction rolls back only that pass and is swallowed, so the second
 * pass still runs.
 */
package mirito.xclick.edms.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class EdmsDocCloseWorker extends DaemonWorker {
	
	/**
	 * The logger is looked up by name rather than by class.
	 */
	private static final Logger log = Logger.getLogger("EDMSCloseWorkerFile");
	
	protected Integer doWork() {
		try{
			log.info(" > EdmsDocCloseWorker doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			
			//process 작업.
			doProcess();
			
			log.info(" > EdmsDocCloseWorker doWork() completed at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			// Returns 200 on success and -500 when `doProcess` throws, for example from the list
			// queries that sit outside its transaction blocks.
			return 200;
		}catch(Exception e){
			e.printStackTrace();
		    return -500;
		}
		
	}
	
	/**
	 * 작업수행 
	 * @throws BusinessException
	 */
	public void doProcess() throws BusinessException {
		long startTime = System.currentTimeMillis();
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		FormData formData = new FormData();
		SQLData endList;
		formData.setObject("status", "END");
		formData.setObject("enddate", DateUtils.getCurTimestamp());
		endList = docQueryDAO.queryEndList(formData);
		int sqlSize = endList.size();
		log.info("EDMS DOC CLOSE Total Count[" + sqlSize + "] Start!! ");
		XClickTransaction xt = null;
		List<FormData> edmDatas = null;
		// No transaction is opened when the query returns no rows.
		if(sqlSize > 0) {
			edmDatas = new ArrayList<FormData>();
			List<String> docidlist = new ArrayList<String>();
			FormData edmData = null;
			//데이터 처리부분
			for (int i=0; i<sqlSize; i++) {
				edmData = new FormData();
				edmData.setObject("docId", endList.getString(i,"docId", ""));
				// `closeDate` is the time this loop runs, not a value read from the row.
				edmData.setObject("closeDate", DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),"yyyy-MM-dd HH:mm:ss"));
				edmData.setObject("title", endList.getString(i,"title",""));
				edmData.setObject("foldername", endList.getString(i,"foldername",""));
				edmData.setObject("username", endList.getString(i,"username",""));
				edmData.setObject("notifydate", endList.getTimestamp(i,"notifydate"));
				edmData.setObject("docsave", endList.getString(i,"docsave",""));
				edmData.setObject("enddate", endList.getTimestamp(i,"enddate"));
				// `docidlist` stays in the same order as `edmDatas`, one entry per row.
				docidlist.add(endList.getString(i,"docId",""));
				edmDatas.add(edmData);
			}
			
			try {
				xt = TransactionFactory.getTransaction();
	            xt.begin();
	            XClickContext.setTransaction(xt);
				// Log lines are written only after commit, so a rolled-back batch logs nothing per
				// document.
				doClose(docidlist);
				xt.commit();
				writeLogMsg(edmDatas);
			} catch(Exception e) {
				if(xt != null) {
					xt.rollback();
				}
			}finally {
				XClickContext.remove(xt);
			}
		}
		
		log.info("EDMS DOC Total Count[" + sqlSize + "] DELETE elapsed time : " + (System.currentTimeMillis() - startTime) + "ms");
		startTime = System.currentTimeMillis();
		FormData reqFormData = new FormData();
		SQLData reqEndList;
		reqFormData.setObject("reqenddate", DateUtils.getCurTimestamp());
		reqEndList = docQueryDAO.queryReqEndList(reqFormData);
		sqlSize = reqEndList.size();
		log.info("EDMS DOC REQ END WORK Total Count[" + sqlSize + "] Start!! ");
		// Reset so the rollback check below refers only to the second transaction.
		xt = null;
		if(sqlSize > 0) {
			edmDatas = new ArrayList<FormData>();
			List<String> securitylist = new ArrayList<String>();
			FormData edmData = null;
			//삭제 처리부분
			for (int i=0; i<sqlSize; i++) {
				edmData = new FormData();
				edmData.setObject("securityId", reqEndList.getString(i,"securityid", ""));
				edmData.setObject("reqendDate", reqEndList.getTimestamp(i,"reqenddate"));
				edmData.setObject("title", reqEndList.getString(i,"title",""));
				edmData.setObject("reqdate", reqEndList.getTimestamp(i,"reqdate"));
				edmData.setObject("requserid", reqEndList.getString(i,"requserid",""));
				edmData.setObject("requsername", reqEndList.getString(i,"requsername",""));
				securitylist.add(reqEndList.getString(i,"securityid",""));
				edmDatas.add(edmData);
			}
			
			try {
				xt = TransactionFactory.getTransaction();
	            xt.begin();
	            XClickContext.setTransaction(xt);
				doReqEnd(securitylist);
				xt.commit();
				// Written after commit, one line per deleted security id.
				writeLogMsgReqEnd(edmDatas);
			} catch(Exception e) {
				if(xt != null) {
					xt.rollback();
				}
			}finally {
				XClickContext.remove(xt);
			}
		}
		log.info("EDMS DOC Total Count[" + sqlSize + "] DELETE elapsed time : " + (System.currentTimeMillis() - startTime) + "ms");
	}
	
	/**
	 * 마감처리 작업 
	 * @param docidlist
	 * @throws Exception 
	 */
	private void doClose(List<String> docidlist) throws Exception {
		EDMSDocDAO docDAO = (EDMSDocDAO)DAOFactory.getDAO(EDMSDocDAO.class);
		
		FormData _closeData = new FormData();
		_closeData.setObject("docidlist", docidlist);
		_closeData.setObject("status", "CLOSE");
		_closeData.setObject("chguserid", "DEMON");
		
		SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("docid", docidlist, "");
		String delDocIdSql = sqlINVO.getSql();
		// The generated SQL's bind values are merged into the same map that carries `delDocIdSql`,
		// so the update gets both the fragment and its values.
		_closeData.getMap().putAll(sqlINVO.getMapdata());
		_closeData.setObject("delDocIdSql", delDocIdSql);
		docDAO.updateMultiStatusByDaemon(_closeData);
	}
	
	/**
	 * 보안사용자 기한처리 작업 
	 * @param securitylist
	 * @throws Exception 
	 */
	private void doReqEnd(List<String> securitylist) throws Exception {
		EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
		EDMSSecurityDAO secDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
		
		FormData _closeData = new FormData();
		_closeData.setObject("securityIds", securitylist);

		docSecDAO.deleteBySecurityId(_closeData);
		secDAO.delete(_closeData);
	}
	
	/**
	 * For each closed document, fetches template EDMS-000301 in the default locale and fills $1 to
	 * $7 with close date, title, folder, user, notify date, docsave and end date.
	 */
	private void writeLogMsg(List<FormData> edmDatas){
		FormData formData = null;
		for (int i=0; i<edmDatas.size(); i++) {
			formData = edmDatas.get(i);
			String logContent = MessageServiceManager.getInstance().getValue("EDMS-000301", ConstantsManager.getDefaultLocale());
			logContent = StringUtils.replace(logContent, "$1", formData.getString("closeDate"));
			logContent = StringUtils.replace(logContent, "$2", formData.getString("title"));
			logContent = StringUtils.replace(logContent, "$3", formData.getString("foldername"));
			logContent = StringUtils.replace(logContent, "$4", formData.getString("username"));
			logContent = StringUtils.replace(logContent, "$5", formData.getTimestampStr("notifydate","yyyy-MM-dd HH:mm:ss"));
			logContent = StringUtils.replace(logContent, "$6", formData.getString("docsave"));
			logContent = StringUtils.replace(logContent, "$7", formData.getTimestampStr("enddate","yyyy-MM-dd HH:mm:ss"));
			log.info(logContent);
		}
	}
	
	/**
	 * Fills template EDMS-000367 with $1 request end date, $2 title, $3 requester name and $4
	 * request date, writing one line per entry.
	 */
	private void writeLogMsgReqEnd(List<FormData> edmDatas){
		FormData formData = null;
		for (int i=0; i<edmDatas.size(); i++) {
			formData = edmDatas.get(i);
			String logContent = MessageServiceManager.getInstance().getValue("EDMS-000367", ConstantsManager.getDefaultLocale());
			logContent = StringUtils.replace(logContent, "$1", formData.getTimestampStr("reqendDate","yyyy-MM-dd HH:mm:ss"));
			logContent = StringUtils.replace(logContent, "$2", formData.getString("title"));
			logContent = StringUtils.replace(logContent, "$3", formData.getString("requsername"));
			logContent = StringUtils.replace(logContent, "$4", formData.getTimestampStr("reqdate","yyyy-MM-dd HH:mm:ss"));
			log.info(logContent);
		}
	}

}
