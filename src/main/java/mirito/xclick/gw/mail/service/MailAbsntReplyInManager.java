package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.mail.dao.MailAbsntReplyDAO;
import mirito.xclick.gw.mail.dao.MailAbsntReplyToDAO;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.vo.MailAbsntReplyToVO;
import mirito.xclick.gw.mail.vo.MailAbsntReplyVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 수신함 로컬 부재중 회신 처리
 * </pre>
 *
 * @title   : MailAbsntReplyInManager
 */
public class MailAbsntReplyInManager extends Thread {
    private static final Logger	log	= Logger.getLogger(MailAbsntReplyInManager.class.getName());
    /**
     * This list is not synchronized, so fill it through addRcvUser before start() so that the run
     * thread sees the whole list.
     */
    private List<MailRcvListVO>	rcvList	= new ArrayList<MailRcvListVO>();
    private String				replyTo	= "";

    /**
     * <pre>
     * XClick IN 로컬 부재중 회신 처리하는 MailAbsntReplyInManager생성자
     * </pre>
     *
     * @param replyTo
     */
    public MailAbsntReplyInManager(String replyTo) {
        // replyTo is the id of the user who receives the replies. It must be non-null, since
        // equals is called on it for every recipient.
        this.replyTo = replyTo;
    }

    /**
     * <pre>
     * 회신 수신자 리스트 세팅
     * </pre>
     *
     * @param mailRcvListVO
     */
    public void addRcvUser(MailRcvListVO mailRcvListVO) {
        this.rcvList.add(mailRcvListVO);
    }

    /**
     * <pre>
     * 회신 수신자 리스트 카운트
     * </pre>
     *
     * @return
     */
    public int getRcvCount() {
        return this.rcvList.size();
    }

    /**
     * <pre>
     * XClick IN 부재중 메일처리 run (스레드용)
     * </pre>
     */
    @Override
	public void run() {
        this.doAbsntReply();
    }

    /**
     * <pre>
     * 부재중 회신 메일처리 처리
     * </pre>
     */
    public void doAbsntReply() {
        try {
        	// 처리할 수신자가 없으면 종료
        	if(this.getRcvCount() == 0) {
                return;
        	}

        	// 부재중 회신 메일 수신자가 부재중 회신인지 체크 !
            MailAbsntReplyVO toUserReplyVO = this.isAbsntReply(this.replyTo);
            // If the sender is inside an active absence window of their own, no recipient replies
            // at all. Replies go only to senders who are not absent themselves.
            if (toUserReplyVO != null) {
                return;
            }

            // Truncates now to midnight through a string round trip, so 14:30 becomes 00:00 of the
            // same day. History is looked up and stored per day, which allows at most one reply
            // per recipient and sender each day.
            Date toDay = DateUtils.getDate(DateUtils.getDateStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
            MailAbsntReplyToVO replyToVO = null;
            MailRcvListVO rcvListVO = null;
            for (int i = 0; i < this.rcvList.size(); i++) {
            	rcvListVO = this.rcvList.get(i);
                String userId = rcvListVO.getRcvUserId();

                // 발신자와 수신자가 같으면 부재회신 안한다 (발신자가 로컬부재이던 아니던, 상관없이 무조건 처리안함)
                if (replyTo.equals(userId))
                    continue;

                // 부재중 회신 수신자가 부재중인지 체크!
                MailAbsntReplyVO replyVO = this.isAbsntReply(userId);
                if (replyVO == null)
                    continue;

                replyToVO = new MailAbsntReplyToVO();
                replyToVO.setUserId(userId);
                replyToVO.setReplyTo(replyTo);
                replyToVO.setAbsntDate(toDay);

                if (!isTodayReplyTo(replyToVO)) {
                    this.sendAbsntReplyMail(replyVO, replyToVO);
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Returns the user's absence settings only when the flag is "Y", both dates are set, and now
     * lies within the window, inclusive at both ends. Otherwise it returns null, including when no
     * row exists.
     */
    public MailAbsntReplyVO isAbsntReply(String userId) throws BusinessException {
        MailAbsntReplyDAO replyDAO = (MailAbsntReplyDAO) DAOFactory.getDAO(MailAbsntReplyDAO.class);
        TimeZone serverTimeZone = TimeZone.getDefault();
        // Both zones start as the server default. When no zone is stored, the conversion leaves
        // the start and end times unchanged.
        TimeZone userTimeZone = TimeZone.getDefault();
        SQLData sqldata = null;

        FormData formData = new FormData();
        formData.setObject("userId", userId);
        sqldata = replyDAO.select(formData);

        if (sqldata.getRowCount() == 0) {
            return null;
        }

        MailAbsntReplyVO replyVO = (MailAbsntReplyVO) sqldata.getVO();
        if (!"Y".equals(replyVO.getAbsntReplyYn()))
            return null;

        Date frDt = replyVO.getAbsntStartDate();
        Date toDt = replyVO.getAbsntEndDate();

        if (frDt == null || toDt == null) {
            return null;
        }

        // 시간비교를 위해 설정된 시간존으로 시간변환
        String timeZone = replyVO.getTimeZone();
        if (!StringUtils.isEmpty(timeZone)) {
            userTimeZone = TimeZone.getTimeZone(timeZone);
        }

        // 로컬 부재 시작 시간을 서버 타임존으로 변환
        long startTime = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, frDt).getTime();
        // 로컬 부재 종료 시간을 서버 타임존으로 변환
        long endTime = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, toDt).getTime();

        long curTime = System.currentTimeMillis();

        if (startTime <= curTime && curTime <= endTime) {
            return replyVO;
        } else {
            return null;
        }
    }

    public void sendAbsntReplyMail(MailAbsntReplyVO replyVO, MailAbsntReplyToVO replyToVO) throws BusinessException {
        MailSignatureDAO signatureDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
        MailAbsntReplyToDAO replyToDAO = (MailAbsntReplyToDAO) DAOFactory.getDAO(MailAbsntReplyToDAO.class);
        ACLBroker aclBroker = ACLBrokerFactory.getBroker();

        StringBuilder sb = new StringBuilder();
        String title = replyVO.getTitle();
        String replyContent = XFileAgent.getFileContent(replyVO.getAbsntFileId());
        sb.append(replyContent);

        // 서명이 있으면 서명 추가
        String signatureId = replyVO.getSignatureId();
        if (!StringUtils.isEmpty(signatureId)) {
            SQLData sqldata = signatureDAO.select(signatureId);
            String signatureFileId = sqldata.getString("signaturefileid");
            String signatureContent = XFileAgent.getFileContent(signatureFileId);
            // Two line breaks separate the reply text from the signature.
            sb.append("<br/>");
            sb.append("<br/>");
            sb.append(signatureContent);
        }
        String content = sb.toString();
        // The locale comes from the absent user, who is the sender of the reply.
        String locale = aclBroker.getUserSummaryInfo(replyVO.getUserId(), ConstantsManager.getDefaultLocale()).getLocale();

        /***
         * XClickContext에 FormData가 없는 경우(메일 스케줄러 등) 새로 세팅한 후
         * 부재중회신 플래그를 설정한다.
         */
        FormData _formData = XClickContext.getFormData();
        if(_formData == null){
        	XClickContext.setFormData(new FormData());
        }
        // The flag is set before sending so that code running under this context sees the mail as
        // an absence reply.
        XClickContext.getFormData().setObject("isAbsnt", true);

        XClickTransaction	xt	= null;

        try {
            xt = TransactionFactory.getTransaction();
            XClickContext.setTransaction(xt);
            xt.begin();

            // The history row and the mail share one transaction. If sending throws, the insert is
            // rolled back, so the sender can still get a reply on a later run.
            // The row's key decides: when another delivery has stored today's row for this sender,
            // the insert adds nothing and no second reply is sent.
            if (replyToDAO.insert(replyToVO) > 0) {
                MailService.sendSystemMail(replyVO.getUserId(), this.replyTo, title, content, locale);
            }

            xt.commit();
        } catch (Exception e) {
            if (xt != null) {
                xt.rollback();
            }
            // Errors are logged, not rethrown, so the loop in doAbsntReply goes on with the next
            // recipient.
            log.error(e.getMessage(), e);
        }
    }

    public boolean isTodayReplyTo(MailAbsntReplyToVO replyToVO) throws BusinessException, SQLException {
        MailAbsntReplyToDAO replyToDAO = (MailAbsntReplyToDAO) DAOFactory.getDAO(MailAbsntReplyToDAO.class);
        return replyToDAO.isTodayReplyTo(replyToVO);
    }

}
