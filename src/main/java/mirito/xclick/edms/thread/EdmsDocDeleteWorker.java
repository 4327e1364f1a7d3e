/*
 * Runs as a daemon job that finds every document whose status is DEL and purges it. doWork wraps
 * doProcess, logs start and end times and turns the outcome into a result code. doProcess queries
 * the deletion list, then for each row builds a FormData with the doc id, a deletion time and
 * fields used only for logging. For each row it opens a transaction of its own, registers it in
 * XClickContext and calls doDelete. doDelete removes the document's rows table by table, flags its
 * attached files as deleted and removes its relation rows; writeLogMsg then writes one formatted
 * line per committed document.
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
import mirito.xclick.edms.dao.EDMSDocCommentDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocFileReadListDAO;
import mirito.xclick.edms.dao.EDMSDocFileVerDAO;
import mirito.xclick.edms.dao.EDMSDocHistoryDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocOwnerHistoryDAO;
import mirito.xclick.edms.dao.EDMSDocProcessRoleDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSProcessDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * [목적]</br>
 * EDMS 삭제 상태 문서 조회 및 문서 정보 삭제 데몬 Worker 처리
 * 
 * [기능설명]</br>
 * 1. EDMS 문서 상태가 DEL인 문서 조회</br>
 * 2. 문서 관련 테이블 정보 삭제, 첨부 파일 삭제 플래그 처리</br>
 * 3. 삭제 로그 작성</br>
 * <ul>
 * 	<li>XclickTransaction 사용</li>
 *  <li>DAOFactory 사용 </li>
 * </ul>
 */
public class EdmsDocDeleteWorker extends DaemonWorker {

	/**
	 * 삭제 로그 로거
	 */
	private static final Logger log = Logger.getLogger("EDMSDelWorkerFile");
	
	/* (non-Javadoc)
	 * @see mirito.xclick.daemon.thread.DaemonWorker#doWork()
	 */
	@Override
	protected Integer doWork() {
		
		// Any exception that escapes doProcess, including one from the deletion list query, lands
		// in the catch below; per-document failures are handled inside doProcess and do not reach
		// here.
		try {
			log.info(" > EdmsDocDeleteWorker doWork() called at  " +
					DateUtils.getStrDate( new Date(), "HH:mm:ss"));

			doProcess();
	
			log.info(" > EdmsDocDeleteWorker doWork() completed at  " +
					DateUtils.getStrDate( new Date(), "HH:mm:ss"));
			
			// 200 is returned once the whole list has been walked, even if some documents were
			// rolled back one by one.
			return 200; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached only after the catch above has printed the stack trace; nothing is rethrown, so
		// the daemon sees only -500.
		return -500; 
	}
	
	/**
	 * EDMS 삭제 대상 문서 조회 및 삭제 처리
	 * 
	 * @throws BusinessException
	 */
	public void doProcess() throws BusinessException{
		
	    // Start time for the elapsed-time line at the end, which covers the query and every
	    // document.
	    long startTime = System.currentTimeMillis();
		
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
		
		FormData formData = new FormData();
		// The status value is passed as the query parameter to queryDelList.
		formData.setObject("status", "DEL");
		
		// 삭제할 문서 리스트 조회	
		SQLData delList = docQueryDAO.queryDelList(formData);
			
		// Row count of the query result; it bounds the index i used in every getString and
		// getTimestamp call below.
		int sqlSize = delList.size();
		log.info("EDMS DOC DELETE Total Count["+sqlSize+"] Start!! ");

		// Declared outside the loop and reassigned for each row, so each document is committed or
		// rolled back on its own.
		XClickTransaction xt = null;
		// With an empty result the loop is skipped and only the two count log lines are written.
		if(sqlSize > 0) {
    		FormData edmData = null;
    		List<String> refIds = null;
    		for(int i = 0; i < sqlSize; i++){
    			
    			edmData = new FormData();
    			// A missing docId column is read as an empty string rather than null.
    			edmData.setObject("docId", delList.getString(i, "docId", ""));
    			// Deletion time is taken per document at this point in the loop, formatted as
    			// yyyy-MM-dd HH:mm:ss, and is used only by writeLogMsg.
    			edmData.setObject("delDate", DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd HH:mm:ss"));
    			// 로그용
    			edmData.setObject("chgdate", delList.getTimestamp(i, "chgdate"));
    			edmData.setObject("chgusername", delList.getString(i, "chgusername", ""));
    			edmData.setObject("title", delList.getString(i, "title", ""));
    			edmData.setObject("foldername", delList.getString(i, "foldername", ""));
    			edmData.setObject("username", delList.getString(i, "username", ""));
    			// Timestamp columns are copied as read; writeLogMsg formats them with the same
    			// pattern as delDate.
    			edmData.setObject("notifydate", delList.getTimestamp(i, "notifydate"));
    			edmData.setObject("enddate", delList.getTimestamp(i, "enddate"));

    			// One-element list holding the same docId, the form that the file broker's
    			// editDelFlagByRefId takes.
    			refIds = new ArrayList<String>();
    			refIds.add(delList.getString(i, "docId", ""));
    			
    			try {
    				
	                xt =  TransactionFactory.getTransaction();
	                xt.begin();
					
					// Registered before doDelete and removed in the finally block, so the context
					// holds this document's transaction only for this iteration.
					XClickContext.setTransaction(xt);
					
    				//e-DOCU 문서 삭제 
	               doDelete(edmData, refIds);

 					// Commit comes before writeLogMsg, so a deletion line is logged only for
 					// documents whose changes were committed.
 					xt.commit();
 					
 					writeLogMsg(edmData);
 					
    			} catch (Exception e2) {
    				// On any failure this document's changes are rolled back and the loop moves on
    				// to the next row; the exception is neither logged nor rethrown.
    				xt.rollback();
                } finally {
                	XClickContext.remove(xt);
                }
    			
    		}
		}
		
		// The count here is the number of rows fetched, not the number that committed.
		log.info("EDMS DOC Total Count["+sqlSize+"] DELETE elapsed time : "+ (System.currentTimeMillis() - startTime) + "ms");
	}
	/**
	 * 삭제 처리
	 * 
	 * @param formData
	 * @param refIds
	 * @throws Exception
	 */
	private void doDelete(FormData formData, List<String> refIds) throws Exception {
		
        // EDMS Table DAO
		EDMSDocDAO                docDAO               = (EDMSDocDAO                )DAOFactory.getDAO(EDMSDocDAO.class);
        // Each DAO is looked up from DAOFactory on every call; the method keeps no fields, so
        // nothing carries over between documents.
        EDMSSecurityDAO           securityDAO          = (EDMSSecurityDAO           )DAOFactory.getDAO(EDMSSecurityDAO.class);
        EDMSDocSecurityDAO        docSecurityDAO       = (EDMSDocSecurityDAO        )DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        EDMSDocLinkDAO            docLinkDAO           = (EDMSDocLinkDAO            )DAOFactory.getDAO(EDMSDocLinkDAO.class);
        EDMSDocFileDAO            docFileDAO           = (EDMSDocFileDAO            )DAOFactory.getDAO(EDMSDocFileDAO.class);
        EDMSDocFileVerDAO         docFileVerDAO        = (EDMSDocFileVerDAO         )DAOFactory.getDAO(EDMSDocFileVerDAO.class);
        EDMSDocFileReadListDAO    docFileReadListDAO   = (EDMSDocFileReadListDAO    )DAOFactory.getDAO(EDMSDocFileReadListDAO.class);
        EDMSFavoriteDAO           favoriteDAO          = (EDMSFavoriteDAO           )DAOFactory.getDAO(EDMSFavoriteDAO.class);
        EDMSDocHistoryDAO         docHistoryDAO        = (EDMSDocHistoryDAO         )DAOFactory.getDAO(EDMSDocHistoryDAO.class);
        EDMSDocReqReadDAO         docReqReadDAO        = (EDMSDocReqReadDAO         )DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        EDMSProcessDAO            processDAO           = (EDMSProcessDAO            )DAOFactory.getDAO(EDMSProcessDAO.class);
        EDMSDocProcessRoleDAO     docProcessRoleDAO    = (EDMSDocProcessRoleDAO     )DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
        EDMSDocCommentDAO         docCommentDAO        = (EDMSDocCommentDAO         )DAOFactory.getDAO(EDMSDocCommentDAO.class);
        EDMSDocTagDAO             docTagDAO            = (EDMSDocTagDAO             )DAOFactory.getDAO(EDMSDocTagDAO.class);
        EDMSDocOwnerHistoryDAO    docOwnerHistoryDAO   = (EDMSDocOwnerHistoryDAO    )DAOFactory.getDAO(EDMSDocOwnerHistoryDAO.class);
        EDMSRelDocDAO             relDocDAO            = (EDMSRelDocDAO             )DAOFactory.getDAO(EDMSRelDocDAO.class);

        // Table 메타 정보 삭제
        docDAO              .delete(formData);
        // Every delete takes the same FormData, keyed by its docId, and runs after the caller's
        // begin; the main document row goes first, then the dependent tables. An exception from
        // any step skips the rest and propagates to the caller's rollback.
        securityDAO         .deleteSecurityByDocId(formData);
        docSecurityDAO      .deleteDocSecurityByDocId(formData);
        docLinkDAO          .deleteDocLinkByDocId(formData);
        docFileDAO          .deleteDocFileByDocId(formData);
        docFileVerDAO       .deleteDocFileVerByDocId(formData);
        docFileReadListDAO  .deleteDocFileReadListByDocId(formData);
        favoriteDAO         .deleteFavoriteByDocId(formData);
        docHistoryDAO       .deleteDocHistoryByDocId(formData);
        docReqReadDAO       .deleteDocReqReadByDocId(formData);
        processDAO          .deleteProcessByDocId(formData);
        docProcessRoleDAO   .deleteDocProcessRoleByDocId(formData);
        docCommentDAO       .deleteDocCommentByDocId(formData);
        docTagDAO           .deleteDocTagByDocId(formData);
        docOwnerHistoryDAO  .deleteDocOwnerHistoryByDocId(formData);

    	// 첨부 파일 삭제 플래그 처리
        FileBrokerFactory.getBroker().editDelFlagByRefId(refIds);
        
        // EDMS 관련 문서 삭제
        relDocDAO           .deleteRelDocByDocId(formData);
        // Relation rows are removed in both directions: where this document is the source and
        // where it is the related target.
        relDocDAO           .deleteRelDocByRelDocId(formData);
	}
	
	/**
	 * Fills message EDMS-000052 for the default locale by replacing $1 to $8 in turn with the
	 * deletion time, changer name, change date, title, folder name, user name, notify date and end
	 * date; date columns use yyyy-MM-dd HH:mm:ss.
	 */
	private void writeLogMsg(FormData formData) {
		
		String logContent = MessageServiceManager.getInstance().getValue("EDMS-000052", ConstantsManager.getDefaultLocale() );
        logContent = StringUtils.replace(logContent, "$1", formData.getString("delDate"));
        logContent = StringUtils.replace(logContent, "$2", formData.getString("chgusername"));
        logContent = StringUtils.replace(logContent, "$3", formData.getTimestampStr("chgdate", "yyyy-MM-dd HH:mm:ss"));
        logContent = StringUtils.replace(logContent, "$4", formData.getString("title"));
        logContent = StringUtils.replace(logContent, "$5", formData.getString("foldername"));
        logContent = StringUtils.replace(logContent, "$6", formData.getString("username"));
        logContent = StringUtils.replace(logContent, "$7", formData.getTimestampStr("notifydate", "yyyy-MM-dd HH:mm:ss"));
        logContent = StringUtils.replace(logContent, "$8", formData.getTimestampStr("enddate", "yyyy-MM-dd HH:mm:ss"));

        // Written to the EDMSDelWorkerFile logger, the same one used for the run's start and end
        // lines.
        log.info(logContent);
	}

}
