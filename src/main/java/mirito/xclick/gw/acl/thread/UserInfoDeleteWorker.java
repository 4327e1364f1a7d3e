/*
 * Deletes the stored data of queued users as a daemon job, one transaction per user, and then
 * removes their linked mail accounts. doProcess reads the delete flag and error limit from
 * configuration and picks the target rows. It marks them in a separate committed transaction, then
 * runs every module's delete call for each user and commits. Mail-link lists for users are queued,
 * and an after-commit listener drains the queue through deleteUserMailLink. Link deletions that
 * fail are gathered into an HTML report, which sendMailLinkErrorMail can mail to each company's
 * GWADMIN users on separate threads.
 */
package mirito.xclick.gw.acl.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.edms.broker.EDMSBrokerFactory;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.dao.UserAddJobDAO;
import mirito.xclick.gw.acl.dao.UserDAO;
import mirito.xclick.gw.acl.dao.UserQueueDAO;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.addr.broker.AddrBrokerFactory;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.bbs.broker.BBSBrokerFactory;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.link.mail.broker.MailLink;
import mirito.xclick.gw.link.mail.broker.MailLinkFactory;
import mirito.xclick.gw.link.mail.thread.MailLinkErrorSystemMailWorker;
import mirito.xclick.gw.link.mail.vo.MailLinkErrorVO;
import mirito.xclick.gw.link.mail.vo.MailLinkResultVO;
import mirito.xclick.gw.link.mail.vo.MailLinkVO;
import mirito.xclick.gw.mail.broker.MailBroker;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.outlook.service.OutlookService;
import mirito.xclick.gw.pds.broker.PDSBrokerFactory;
import mirito.xclick.gw.schedule.broker.ScheduleBrokerFactory;
import mirito.xclick.gw.sr.broker.SRBrokerFactory;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.gw.sys.vo.LicenseVO;
import mirito.xclick.gw.vote.broker.VoteBrokerFactory;
import mirito.xclick.portal.broker.PortalBrokerFactory;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * Runs as a DaemonWorker; the scheduler calls doWork, which wraps doProcess and turns its outcome
 * into a status code.
 */
public class UserInfoDeleteWorker extends DaemonWorker {
    
    private static final Logger log = Logger.getLogger(UserInfoDeleteWorker.class);
    
    /**
     * Read once when the class loads, so a change to this setting takes effect only after a
     * reload; sendMailLinkErrorMail sends nothing unless it equals Y, ignoring case.
     */
    private static final String mailLnkErrSendMailYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-link-error-system-mailsend");
    
    /**
     * Returns 200 when doProcess finishes and -500 when it throws; the exception is only printed,
     * so callers see just the code.
     */
    public Integer doWork() {
        
        try {
            
            log.info(new StringBuilder(" >>> UserInfoDeleteWorker doWork() called at  ").append(DateUtils.getStrDate(new Date(), "HH:mm:ss")).toString());
            
            doProcess();    
            
            return 200;            
        
        }
        catch (Exception e) {
            
            e.printStackTrace();
            
            return -500;
            
        }
                
    }
    
    /**
     * The outer try rolls back and wraps any failure in BusinessException, while the inner
     * per-user try swallows failures so one bad user does not stop the batch.
     */
    @SuppressWarnings("unchecked")
    public void doProcess() throws BusinessException {
        
        XClickTransaction xt = null;
        // Shared with the after-commit listener; each entry is one user's list of mail-link
        // records waiting to be deleted from the mail system.
        Queue<List<MailLinkVO>> queueMailLinkVOs = new LinkedList<List<MailLinkVO>>();
        
        try {            	 
	        long startTime = System.currentTimeMillis();
            // One transaction object is reused for the marking step and for every user, with begin
            // and commit called on it each time.
            xt = TransactionFactory.getTransaction();
	        // Broker  
	    	UserQueueDAO queueDAO = (UserQueueDAO)DAOFactory.getDAO(UserQueueDAO.class);
	    	UserAddJobDAO addJobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);
            MailBroker mailBroker = MailBrokerFactory.getBroker();
            ACLBroker aclBroker = ACLBrokerFactory.getBroker();
            ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
            MailLink linkBroker = MailLinkFactory.getLinkMail();
            
            UserVO userVO = null;
            String userId = "";
            String delType = "";
            String companyId = "";
            ComConfigVO comCnfgVO = null;
            String locale = ConstantsManager.getDefaultLocale();
            String errCnt = "";
            String photoFileId = "";
            
            // Mail links are queued only when this value is exactly N, so a missing value also
            // turns link deletion off.
            String isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
            
            // The whole deletion is skipped unless this flag is Y, which is also the fallback.
            String isDataDelYn = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/user-data[@deleteYn]"), "Y");
            // The error limit is passed to the target query as a string, with "2" as the fallback.
            errCnt = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//acl/user-data[@errCnt]"), "2");
            
            if("Y".equals(isDataDelYn)){
                // 삭제 대상 조회
                FormData formData = new FormData();            
                // The current timestamp, the error limit and ingYn N are the parameters for both
                // the target query and the ingYn update below.
                formData.setRegDate(DateUtils.getCurTimestamp());
                formData.setObject("errCnt",errCnt);
                formData.setObject("ingYn", "N");
                
                // Selecting the targets and updating ingYn share one transaction that commits
                // before any user is processed, so the marking is kept even if later deletes fail.
                xt.begin();
                XClickContext.setTransaction(xt);
                SQLData delUserData = queueDAO.queryDeleteTarget(formData);
                
                // 큐테이블의 ingYn업데이트
                queueDAO.updateIngYnMulti(formData);
                xt.commit();
                
                // Each user gets a fresh begin and context binding, so a rollback undoes only that
                // user's deletions.
                for(int i = 0; i < delUserData.size(); i ++ ){
                    xt.begin();
                    XClickContext.setTransaction(xt);
                    
                    userId = delUserData.getString(i,"userId","");
                    delType = delUserData.getString(i,"type","");
                    photoFileId = delUserData.getString(i,"photoFileId","");
                    
                    FormData delData = new FormData();
                    delData.setObject("userId",userId);
                    
                    // userVO may be null, for example when summary info is missing; then no
                    // mail-link list is built, but module data is still deleted.
                    userVO = aclBroker.getUserSummaryInfo(userId, locale);
                    List<MailLinkVO> userLinkVOs = null;
                    if(userVO != null) {
                        companyId = userVO.getCompanyId();
                        comCnfgVO = aclBroker.getCompanyConfig(companyId);
                        
	                    // The list is queued before the deletes run; if the user's transaction
	                    // fails it is taken out again in the catch block.
	                    if("Y".equalsIgnoreCase(comCnfgVO.getMailLnkYn()) && "N".equals(isMailOEM)) {
	                        List<MailLinkVO> linkVOs = linkBroker.makeMailLinkVO(userId);                    
	                        queueMailLinkVOs.offer(linkVOs);
	                        userLinkVOs = linkVOs;
	                    }
	                    
                    }
                    
                    
                    // Everything up to xt.commit is one unit for this user; any exception goes to
                    // the catch below and rolls it all back.
                    try{
                        // Mail
	                    mailBroker.delUserMailData(userId);
	                    
	                    // DocTree AUTH
	                    authBroker.delDtAuthByUserId(userId);
	                    
	                    /* Photo file */
	                    if(!"".equals(photoFileId)) {
	                        // When userVO is null a bare UserVO is built, so updatePhoto still
	                        // gets the user id and an empty photo id to clear the reference.
	                        XFileAgent.removeFile(photoFileId);
	                        
	                        if(userVO == null) {
	                            userVO = new UserVO();
	                        }
	                        userVO.setUserId(userId);
	                        userVO.setPhotoFileId("");
	                        UserDAO userDAO = (UserDAO) DAOFactory.getDAO(UserDAO.class);
	                        userDAO.updatePhoto(userVO);
	                    } 
                        
	                    
	                    // Only rows whose type is "4" also delete the add-job records for the
	                    // user.
	                    if("4".equals(delType)) {
	                        addJobDAO.deleteAddJob(delData);
	                    }
                        
                        // BBS 
	                    BBSBrokerFactory.getBroker().delUserBBSData(userId);
                        
                        // PDS
	                    PDSBrokerFactory.getBroker().delUserPDSData(userId);
                        
                        // Schedule
                        ScheduleBrokerFactory.getBroker().delUserScheduleData(userId);
                        
                        // 공유자원
                        SRBrokerFactory.getBroker().delUserShareSupplyData(userId);
                        
                        // 사용자 정의 주소록
                        AddrBrokerFactory.getBroker().delUserAddrData(userId);
                        
                        // APP
                        AppBrokerFactory.getBroker().delUserAppData(userId);
                        
                        // Portal
                        PortalBrokerFactory.getBroker().delUserPortalData(userId);
                        
                        // Outlook
                        OutlookService.deleteUserData(userId);
                        
                        // Delete Vote 모듈 데이터
                        VoteBrokerFactory.getBroker().delUserVoteData(userId);
                        
                        // Check Edms Use YN
                        LicenseVO license = LicenseService.getLicenseInfo();
                        
                        // EDMS data is deleted only when the license reports EDMS in use.
                        boolean isEdmsUseYn = license.isEdmsUseYn();
                        if(isEdmsUseYn){
                            // Delete EDMS 모듈 데이터
                            EDMSBrokerFactory.getBroker().delUserEDMSData(userId);
                        }
                        
                        // The queue row is deleted last in the same transaction, so it goes only
                        // when every module delete before it has succeeded.
                        queueDAO.delete(userId);
	                    
	                    // The listener captures the shared queue, so on commit it drains every
	                    // list queued so far, not just this user's.
	                    xt.addListener(new TransactionListener() {
	                        public void afterCommit() throws SystemException {
	                            deleteUserMailLink(queueMailLinkVOs);
	                        }
	                        public void beforeRollback() throws SystemException {
	                        }
	                        public void beforeCommit() throws SystemException {
	                        }
	                        public void afterRollback() throws SystemException {
	                        }
	                    });
	                    // Committing fires afterCommit, so the mail-system deletions run only once
	                    // the database deletions are durable.
	                    xt.commit();
	                    
	                    
                    } catch (Exception e) {
                        // After rollback, the user's queued link list is dropped so a later commit
                        // does not delete mail accounts for a user whose data remains.
                        xt.rollback();
                        
                        // remove uses List.equals, so it drops the first queued list whose
                        // elements equal this user's.
                        if(userLinkVOs != null) queueMailLinkVOs.remove(userLinkVOs);
                        
                        // 오류건수 증가
                        queueDAO.updateErrCntMulti(delData);
                    }
                    
                }
                // Logs the number of target rows, not the number that succeeded, along with the
                // time since doProcess started.
                log.info(new StringBuilder("User Data Delete Worker[").append(delUserData.size()).append("] elapsed time : ").append(System.currentTimeMillis() - startTime).append("ms").toString());
            }
            
    	} catch (Exception e) {
		
    	    // Reached only for failures outside the per-user catch, such as config, DAO lookup or
    	    // the target query.
    	    if(xt != null) xt.rollback();
    	    
			log.error(new StringBuilder("doProcess Error : ").append(e.getMessage()).toString());
            throw new BusinessException(e);
            
		} finally {
		    // Always unbinds the transaction from the context, even when an exception is being
		    // rethrown.
		    if(xt != null) XClickContext.remove(xt);
		}
	    
    }  
    
    /**
     * Any exception is caught and printed here, so afterCommit never throws from this method;
     * lists not yet polled when it stops stay in the queue.
     */
    private void deleteUserMailLink(Queue<List<MailLinkVO>> queueMailLinkVOs) {
    
        try {            
            long startTime = System.currentTimeMillis();
            // Collects one HTML block per failed link record and is sent only if it ends up
            // non-empty.
            StringBuffer errorMailBuf = new StringBuffer();
            String resultCode = "";
            String resultMsg = "";
            int linkCnt = 0;
            
            MailLink linkBroker = MailLinkFactory.getLinkMail();
                
            // The loop polls until the queue is empty, and linkCnt counts lists (users), not
            // single link records.
            if(queueMailLinkVOs != null && queueMailLinkVOs.size() > 0) {
                while(queueMailLinkVOs.peek() != null) {
                    List<MailLinkVO> linkVOs = queueMailLinkVOs.poll();
                    linkCnt++;
                    for (MailLinkVO linkVO : linkVOs) {                            
                        MailLinkResultVO resultVO = linkBroker.delUser(linkVO);
                        resultCode = resultVO.getResultCode();
                        resultMsg = resultVO.getResultMsg();
                        // Any result code other than SUCCESS, ignoring case, adds a six-line
                        // block; e.g. two users with one failed link between them give linkCnt 2
                        // and one block.
                        if(!"SUCCESS".equalsIgnoreCase(resultCode)){
                            errorMailBuf.append("* LoginId : ").append(linkVO.getLoginId()).append("<BR>");
                            errorMailBuf.append("* Name : ").append(linkVO.getUserName()).append("<BR>");
                            errorMailBuf.append("* Dept. : ").append(linkVO.getDeptName()).append("<BR>");
                            errorMailBuf.append("&nbsp; - MailId : ").append(linkVO.getId()).append("@").append(linkVO.getDomain()).append("<BR>");
                            errorMailBuf.append("&nbsp; - Error Code : ").append(resultCode).append("<BR>");
                            errorMailBuf.append("&nbsp; - Message : ").append(resultMsg).append("<BR><BR>");
                        }
                    }
                }
            }
            
            // The report is mailed, when enabled, before it is written to the error log.
            if(!StringUtils.isEmpty(errorMailBuf.toString())){
                sendMailLinkErrorMail(errorMailBuf);
                log.error(errorMailBuf.toString());
            }
            
            log.info(new StringBuilder("User Mail Link Delete Worker[").append(linkCnt).append("] elapsed time : ").append(System.currentTimeMillis() - startTime).append("ms").toString());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Throws BusinessException from the broker calls, which deleteUserMailLink catches.
     */
    private void sendMailLinkErrorMail(CharSequence errMsg) throws BusinessException {
        if("Y".equalsIgnoreCase(mailLnkErrSendMailYn)) {
            
            String locale = ConstantsManager.getDefaultLocale();
            StringBuffer mailLinkErrorMsg = new StringBuffer(errMsg);
            
            // 회사별 GWADMIN 관리자 정보 조회
            List<String> rcvIdList = new ArrayList<String>();
            // Passes "Y" to getCompanyList and gathers the GWADMIN users at COMPANY scope for each
            // company returned.
            List<CompanyVO> companyVOs = ACLBrokerFactory.getBroker().getCompanyList("Y");
            for (CompanyVO comVO : companyVOs) {
                List<OrgUserListVO> userListVOs = ACLAuthBrokerFactory.getBroker().parseRole("GWADMIN", "COMPANY", comVO.getCompanyId());
                for (OrgUserListVO vo : userListVOs) {
                    // The contains check keeps each admin once, so a user holding GWADMIN in two
                    // companies gets one mail.
                    if(!rcvIdList.contains(vo.getUserId())) rcvIdList.add(vo.getUserId());
                }
            }
            
            // With no admins found, nothing is sent and the report is only logged.
            if(rcvIdList.size() > 0) {
                // 메일 본문에 Mode 표시
                String modeMsg = MessageServiceManager.getInstance().getValue("COMMON-000075", locale);
                for (String rcvUserId : rcvIdList) {
                    MailLinkErrorVO errorVO = new MailLinkErrorVO();
                    errorVO.setRcvUserId(rcvUserId);
                    errorVO.setTitle(MessageServiceManager.getInstance().getValue("SYS-000162", locale));                    
                    // String.valueOf turns a null message into the text "null" instead of
                    // throwing; &lt; and &gt; show the mode label in angle brackets in the HTML
                    // body.
                    errorVO.setContent(new StringBuilder(String.valueOf(MessageServiceManager.getInstance().getValue("SYS-000163", locale))).append("<BR>").append("<B>&lt;").append(modeMsg).append(" Mode&gt;</B><BR>&nbsp;").append(mailLinkErrorMsg.toString()).toString());
                    errorVO.setLocale(locale);
                    
                    // Each recipient gets its own non-daemon thread at minimum priority, so the
                    // sends run in the background while the worker returns.
                    MailLinkErrorSystemMailWorker mailWorker = new MailLinkErrorSystemMailWorker(errorVO);
                    mailWorker.setDaemon(false);
                    mailWorker.setPriority(Thread.MIN_PRIORITY);
                    mailWorker.start();
                }
            }
            
        }
    }
}
