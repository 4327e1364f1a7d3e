/*
 * Runs as a daemon job that sends the to-do alarms due in the current minute. doWork wraps
 * doProcess and turns its outcome into a status code. doProcess opens one transaction, queries the
 * alarm rows for that minute, and for each row looks up the user's locale and alarm settings. Rows
 * whose method is MAIL get a body rendered by posting to a page on this same web instance, and
 * that body is sent as system mail. Rows whose method is MESSENGER are pushed through the
 * messenger, and the transaction commits only after every row has been handled.
 */
package mirito.xclick.gw.schedule.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.link.messenger.broker.Messenger;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.schedule.dao.ScheduleTodoDAO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;

import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ScheduleTodoAlarmWorker extends DaemonWorker {
    private final static Logger log = Logger.getLogger(ScheduleTodoAlarmWorker.class);

    /**
     * Returns 200 when doProcess finishes and -500 when it throws anything, including the
     * BusinessException it wraps failures in; the stack trace goes to standard error, not to the
     * logger.
     */
    public Integer doWork() {
        try {
            log.info(" >>> ScheduleTodoAlarmWorker doWork() called at  " + DateUtils.getStrDate(new Date(),"HH:mm:ss"));
            doProcess();
            
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return -500;
        }
    }

    public void doProcess() throws BusinessException {
        XClickTransaction xt = null;
        try {
            long startTime = System.currentTimeMillis();
            final ScheduleTodoDAO todoDAO = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);

            FormData formData = new FormData();
            // The current time is cut to the minute by formatting it without seconds and appending
            // "00": a run at 09:05:41 yields ...0905 plus 00, that is 09:05:00. That value is both
            // the query key and the alarm time shown to users.
            String strCurrentTime = DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyyMMddHHmm");
            strCurrentTime += "00";
            Timestamp tsCurrentTime = DateUtils.getDetailTimestamp(strCurrentTime);
            formData.setObject("alarmDate", tsCurrentTime);
            // The transaction is begun and set on the thread's XClickContext before the query; the
            // finally block removes it again whether the run commits or rolls back.
            xt = TransactionFactory.getTransaction();
            xt.begin();
            XClickContext.setTransaction(xt);
            SQLData todoData = todoDAO.queryAlarmMail(formData);
            Map instanceInfo = ConstantsManager.getInstanceInfo(System.getProperty("instanceId"));
            String webUrl = ConstantsManager.getProtocol() + "://" + instanceInfo.get("ip") + ":" + instanceInfo.get("port") + ConstantsManager.getContextPath();
            ACLBroker aclBroker = ACLBrokerFactory.getBroker();
            Messenger messenger = MessengerFactory.getMessenger();
            // Each row is one due alarm; the locale in the user's configuration picks the title
            // text and, for messenger rows, the sender name and message template.
            for (int i = 0; i < todoData.getRowCount(); i++) {
            	String strUserId = todoData.getString(i,"userId");
            	UserConfigVO userCfgVO = ACLBrokerFactory.getBroker().getUserConfig(strUserId);
            	String strLocale = userCfgVO.getLocale();
            	
            	//언어셋으로 메세지 추출
                String strTitle = MessageServiceManager.getInstance().getValue("SCHEDULE-000256",strLocale);
            	
            	SQLData userData = ACLBrokerFactory.getBroker().selectBasicInfo(strUserId);
            	// 메일 확인 및 메신저 사용여부 확인
				UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(strUserId, userData.getString("companyId"));
			
				// Mail goes out only when the row's method is MAIL and the user's schedule mail
				// alarm setting is "Y". MESSENGER rows also need the system-wide messenger switch,
				// and rows with any other method send nothing.
				if("MAIL".equals(todoData.getString(i, "alarmmeth")) && "Y".equals(alarmVO.isSchMailAlarm())){
	                // The mail body is produced by posting the to-do fields to a JSP on this
	                // instance and reading its response back as text; the alarm date is sent
	                // formatted to the minute.
	                HttpRequestor req = new HttpRequestor(new URL(webUrl + "/XClickController.do?nextpage=/schedule/pop/scheduleTodoAlarmMailPop.jsp"));
	                req.addParameter("title", strTitle);
	                req.addParameter("content", todoData.getString(i, "content"));
	                req.addParameter("imptYn", todoData.getString(i, "imptYn"));
	                req.addParameter("endYn", todoData.getString(i, "endYn"));
	                req.addParameter("alarmDate", DateUtils.getTimeStampStr(tsCurrentTime, "yyyy-MM-dd HH:mm"));
	                req.addParameter("locale", strLocale);
	                InputStream is = req.sendPost(false,"");
	                String strContent = StreamUtils.getString(is);
	                if (log.isDebugEnabled()) {
	                    log.debug(strContent);
	                }
	
	                req.clearParameters();
	                req = null;
	                // An empty string is passed as the sender argument, and the page's response
	                // text becomes the mail content.
	                MailBrokerFactory.getBroker().sendSystemMail("", strUserId, strTitle, strContent, strLocale);
				}else if("MESSENGER".equals(todoData.getString(i, "alarmmeth"))){
					// 수신자 상세정보
		    	    aclBroker.getUserInfo(strUserId, ConstantsManager.getDefaultLocale());
		    	    
		    	    // Reads the useYn attribute of the messenger element from the xclick-system
		    	    // configuration.
		    	    String messengerUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//messenger["+"@useYn"+"]");
		    		if ("Y".equals(messengerUseYn) && "Y".equals(alarmVO.isSchMsgAlarm())) {
		    			// 메신저 전송
		    			String senderName = MessageServiceManager.getInstance().getValue("CEF-060013", strLocale);
		    			String msgTitle = "["+ senderName +"]";
		    			
		    			// The message argument joins content, importance flag, done flag and alarm
		    			// time with char 11 (vertical tab) between them, giving content VT Y VT N
		    			// VT yyyy-MM-dd HH:mm. A null content becomes an empty string through the
		    			// default value, and the joined string is passed to message CEF-060012 as
		    			// its argument.
		    			String addMsg = todoData.getString(i, "content", "");
		    			addMsg += String.valueOf((char) 11);
		    			addMsg += todoData.getString(i, "imptYn");
		    			addMsg += String.valueOf((char) 11);
		    			addMsg +=todoData.getString(i, "endYn");
		    			addMsg += String.valueOf((char) 11);
		    			addMsg +=DateUtils.getTimeStampStr(tsCurrentTime, "yyyy-MM-dd HH:mm");
		    			
						String msgContent = MessageServiceManager.getInstance().getValue("CEF-060012", strLocale,addMsg);
						
						List<String> rcvLoginIds = new ArrayList<String>();
						// The row's own login ID is the only receiver; the UserVO of the same
						// user, fetched in their locale, goes with the push under the category
						// SCHEDULETODO.
						rcvLoginIds.add(todoData.getString(i, "loginid"));
						UserVO userVO = aclBroker.getUserInfo(strUserId, strLocale);
		    			// 메신저 전송
		    			messenger.messengerEtcAlarmPush(rcvLoginIds,userVO,senderName, msgTitle, msgContent,"SCHEDULETODO");
		    		}
		    		
					
				}
            }
            // Commit happens once after the loop, so a failure on any row ends the loop and rolls
            // back the database work of the whole run.
            xt.commit();
            log.info("Todo Alarm Count["+todoData.getRowCount()+"] Send elapsed time : " + (System.currentTimeMillis() - startTime) + "ms");
        } catch (Exception e) {
            // Only the exception message is logged here; the cause travels on inside the
            // BusinessException.
            if (xt != null) xt.rollback();
            log.error("doProcess Error : "+e.getMessage());
            throw new BusinessException(e);
        } finally {
            if (xt != null) XClickContext.remove(xt);
        }
    }
}
