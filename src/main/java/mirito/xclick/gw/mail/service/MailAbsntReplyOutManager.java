/*
 * Sends one automatic absence reply from a POP3 user's own SMTP account to a list of addresses,
 * then records the addresses that were answered. A caller builds the manager with the account and
 * an address list, may add addresses, and then starts it as a thread or calls doAbsntReply
 * directly. doAbsntReply checks that the account owner has an active absence window and filters
 * the addresses through isValidPop3Mail and isTodayReplyTo. It then builds one MimeMessage for
 * every remaining address, sends it, and only after that stores the history rows. Errors are
 * logged, not rethrown.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gw.mail.dao.MailAbsntReplyDAO;
import mirito.xclick.gw.mail.dao.MailAbsntReplyToDAO;
import mirito.xclick.gw.mail.dao.MailPop3DAO;
import mirito.xclick.gw.mail.dao.MailSignatureDAO;
import mirito.xclick.gw.mail.vo.MailAbsntReplyToVO;
import mirito.xclick.gw.mail.vo.MailAbsntReplyVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailSendInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 부재중 회신
 * </pre>
 *
 * @title   : MailAbsntReplyOutManager
 */
public class MailAbsntReplyOutManager extends Thread {
    private static final Logger	log	= Logger.getLogger(MailAbsntReplyOutManager.class.getName());
    /**
     * The constructor replaces this empty list with the caller's list, so addRcvUser appends to
     * the caller's own list object.
     */
    private List<String> rcvEmailList = new ArrayList<String>();
    private MailPop3VO pop3VO = null;
    /**
     * Set by makeMimeMessage and read by send, so makeMimeMessage must run first; until then it is
     * null.
     */
    private MimeMessage message = null;
    
    /**
     * <pre>
     * XClick OUT 부재중회신 처리하는 생성자
     * </pre>
     *
     * @param pop3VO
     * @param rcvEmailList
     */
    public MailAbsntReplyOutManager(MailPop3VO pop3VO, List<String> rcvEmailList) {
        this.pop3VO = pop3VO;
        this.rcvEmailList = rcvEmailList;
    }

    /**
     * <pre>
     * 부재중회신 수신자 세팅
     * </pre>
     *
     * @param rcvEmail
     */
    public void addRcvUser(String rcvEmail) {
        if(!this.rcvEmailList.contains(rcvEmail)) {
            this.rcvEmailList.add(rcvEmail);    
        }
    }

    /**
     * <pre>
     * 부재중회신 수신자 리스트 카운트
     * </pre>
     *
     * @return
     */
    public int getRcvCount() {
        return this.rcvEmailList.size();
    }
    
    /**
     * <pre>
     * XClick OUT 부재중 회신처리 run(스레드용)
     * </pre>
     */
    @Override
	public void run() {
        this.doAbsntReply();
    }

    
    /**
     * <pre>
     * 부재중회신 처리
     * </pre>
     */
    public void doAbsntReply() {
        try {
            // An empty address list returns before any database query is made.
            if (this.getRcvCount() == 0) {
                return;
            }
            String popUserId = pop3VO.getUserId();
            
            // 부재중회신 사용자여부
            MailAbsntReplyVO toUserReplyVO = this.isAbsntReply(popUserId);
            // Nothing is sent unless the account owner has an absence setting that is switched on
            // and covers the current moment.
            if (toUserReplyVO == null) {
                return;
            }

            // Formatting to "yyyy-MM-dd" and parsing back keeps only the calendar date, so a run
            // at 14:35 and one at 09:10 on the same day store the same absntDate.
            Date toDay = DateUtils.getDate(DateUtils.getDateStr(new Date(), "yyyy-MM-dd"), "yyyy-MM-dd");
            MailAbsntReplyToVO replyToVO = null;
            List<MailAbsntReplyToVO> replyList = new ArrayList<MailAbsntReplyToVO>();
            String rcvEmail = "";
            for (int i = 0; i < rcvEmailList.size(); i++) {
            	rcvEmail = this.rcvEmailList.get(i);

                // 수신자가 POP3메일계정이 없으면 부재중회신처리 안함 !
                if (!this.isValidPop3Mail(popUserId, rcvEmail)) {
                    continue;
                }

                replyToVO = new MailAbsntReplyToVO();
                replyToVO.setUserId(popUserId);
                replyToVO.setReplyTo(rcvEmail);
                replyToVO.setAbsntDate(toDay);
                
                // Addresses that already have a reply recorded for today are left out of this
                // batch.
                if (!this.isTodayReplyTo(replyToVO)) {
                	replyList.add(replyToVO);
                }
            }
            // The reply is sent before anything is recorded. If makeMimeMessage or send throws,
            // the catch below logs it and no rows are inserted, so those addresses are tried again
            // on a later run.
            if(replyList.size() > 0) {
            	// 부재중회신 메일 발송
            	this.makeMimeMessage(toUserReplyVO, replyList);
            	this.send();
            	
            	// 부재중회신 처리 정보 등록
            	this.insertReplyTo(replyList);
            }
            // This line is also reached with an empty batch, and then it logs a count of 0.
            log.debug("------부재중 메일 정상발송 처리! ["+replyList.size()+"]건");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * <pre>
     * 부재중회신 수신/발신자가 부재중회신인지 여부
     * </pre>
     *
     * @param userId
     * @return
     * @throws BusinessException
     */
    public MailAbsntReplyVO isAbsntReply(String userId) throws BusinessException {
        // The setting is returned only when a row exists, its flag equals "Y", both dates are set,
        // and the current time falls inside the converted window. Every other case returns null.
        MailAbsntReplyDAO replyDAO = (MailAbsntReplyDAO) DAOFactory.getDAO(MailAbsntReplyDAO.class);
        TimeZone serverTimeZone = TimeZone.getDefault();
        // The server's default zone is used unless the row names a time zone.
        TimeZone userTimeZone = TimeZone.getDefault();
        SQLData sqldata = null;
        
        FormData formData = new FormData();
        formData.setObject("userId", userId);
        sqldata = replyDAO.select(formData);
        
        if(sqldata.getRowCount() == 0) {
        	return null;
        }
        
        MailAbsntReplyVO replyVO = (MailAbsntReplyVO)sqldata.getVO();
        if(!"Y".equals(replyVO.getAbsntReplyYn())) {
        	return null;
        }
        
        Date frDt = replyVO.getAbsntStartDate();
    	Date toDt = replyVO.getAbsntEndDate();
    	        
    	if(frDt == null || toDt == null) {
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
        
        // Both ends are inclusive, so a check that runs exactly at the end time still counts as
        // absent.
        if(startTime <= curTime && curTime <= endTime) {
            return replyVO;
        } else {
        	return null;        	
        }
    }


    
    /**
     * <pre>
     * 부재중회신 메일을 만들낟.
     * </pre>
     *
     * @param replyVO
     * @throws BusinessException
     * @throws MessagingException
     */
    public void makeMimeMessage(MailAbsntReplyVO replyVO, List<MailAbsntReplyToVO> replyList) throws BusinessException, MessagingException {
    	MailSignatureDAO signatureDAO = (MailSignatureDAO) DAOFactory.getDAO(MailSignatureDAO.class);
    	
    	StringBuilder sb = new StringBuilder();
    	
    	// 부재중 회신 제목
        String title = replyVO.getTitle();
    	
    	// 부재중 회신 내용 추가
        String replyContent = XFileAgent.getFileContent(replyVO.getAbsntFileId());
        // The body starts with a line break. A signature, when present, follows after two more
        // breaks.
        sb.append("<br/>"+replyContent);

        // 서명이 있으면 서명 추가
        String signatureId = replyVO.getSignatureId();
        if(!StringUtils.isEmpty(signatureId)) {
            SQLData sqldata = signatureDAO.select(signatureId);
            // The signature row's file id is read under the lower-case column name
            // "signaturefileid". The file's content is then loaded through XFileAgent.
            String signatureFileId = sqldata.getString("signaturefileid");
            String signatureContent = XFileAgent.getFileContent(signatureFileId);
            sb.append("<br/>");
            sb.append("<br/>");
            sb.append(signatureContent);
        }
        String content = sb.toString();
        
        MailVO mailVO = new MailVO();
        // Replies to the automatic mail go back to the POP3 account's own address.
        mailVO.setReplyTo(pop3VO.getEmail());
        mailVO.setTitle(title);
        mailVO.setContent(content);
        
        List<MailRcvInfoVO> toRcvList = new ArrayList<MailRcvInfoVO>(replyList.size());
        MailRcvInfoVO rcvInfoVO = null;
        List<MailRcvListVO> toRcvListVos = new ArrayList<MailRcvListVO>(replyList.size());
        MailRcvListVO cefRcvListVO = null;
        String rcvEmail = "";
        // For each address two parallel entries are built, a MailRcvInfoVO and a MailRcvListVO,
        // both with type "TO" and id type "EMAIL". All addresses therefore share one message as
        // direct recipients.
        for(int i=0; i<replyList.size(); i++) {
        	rcvEmail = replyList.get(i).getReplyTo();
        	
        	rcvInfoVO = new MailRcvInfoVO("");
        	rcvInfoVO.setRcvType("TO");
        	rcvInfoVO.setRcvIdType("EMAIL");
        	rcvInfoVO.setRcvId(rcvEmail);
        	toRcvList.add(rcvInfoVO);
        	
        	cefRcvListVO = new MailRcvListVO("");
        	cefRcvListVO.setRcvType("TO");
        	cefRcvListVO.setRcvIdType("EMAIL");
        	cefRcvListVO.setRcvEmail(rcvEmail);
        	toRcvListVos.add(cefRcvListVO);
        }
        mailVO.setEncoding("UTF-8");
        mailVO.setSendDate(DateUtils.getCurTimestamp());
        // Both attachment lists are set to empty lists rather than left unset.
        mailVO.setFileAttachList(new ArrayList<>());
        mailVO.setImgAttachList(new ArrayList<>());
        mailVO.setToRcvList(toRcvList);
        mailVO.setRcvEmailList(toRcvListVos);
        
        MailSendInfoVO sendInfo = new MailSendInfoVO();
        sendInfo.setOutBoxSaveYn("N");
        
        mailVO.setSendInfo(sendInfo);
        
        // MailSmtpService.makeMimeMessage returns an array with the MimeMessage at index 0 and its
        // Multipart at index 1. The multipart is attached here as the message content.
        Object[] empObj = MailSmtpService.makeMimeMessage(mailVO);
        message = (MimeMessage)empObj[0];
        Multipart mp = (Multipart)empObj[1];
        message.setContent(mp);
        // 부재중 처리 헤더값 추가
		message.setHeader("XClick-ABSNT", pop3VO.getEmail());
    }

    /**
     * <pre>
     * 부재중회신으로 금일 회신처리 내역 있는지 체크
     * </pre>
     *
     * @param replyToVO
     * @return
     * @throws BusinessException
     * @throws SQLException
     */
    public boolean isTodayReplyTo(MailAbsntReplyToVO replyToVO) throws BusinessException, SQLException {
        MailAbsntReplyToDAO replyToDAO = (MailAbsntReplyToDAO) DAOFactory.getDAO(MailAbsntReplyToDAO.class);
        // The same-day lookup is delegated to the DAO, using the userId, replyTo and absntDate set
        // on the VO.
        return replyToDAO.isTodayReplyTo(replyToVO);
    }

    /**
     * <pre>
     * 해당 수신자가 POP차 등록된 메일 계정인지 체크
     * </pre>
     *
     * @param userId
     * @param replyTo
     * @return
     * @throws BusinessException
     * @throws SQLException
     */
    public boolean isValidPop3Mail(String userId, String replyTo) throws BusinessException, SQLException {
        MailPop3DAO pop3DAO = (MailPop3DAO) DAOFactory.getDAO(MailPop3DAO.class);
        FormData formData = new FormData();
        formData.setObject("email", replyTo);
        formData.setObject("userId", userId);
        // The lookup uses both the address and the user id. An address for which isExistPop3
        // returns false is skipped by doAbsntReply.
        return pop3DAO.isExistPop3(formData);
    }

    /**
     * <pre>
     * 부재중 회신 처리 발송 (SMTP 연결은 최대 5회 시도)
     * </pre>
     *
     * @throws SendFailedException
     * @throws MessagingException
     */
	public void send() throws SendFailedException, MessagingException {
		// Each failed connect is followed by a 5-second sleep, including the fifth. Five failures
		// therefore wait about 25 seconds before the exception below is thrown.
		Transport t = null;
		try {
			// The current thread yields once before the first connection attempt.
			Thread.yield();
			for(int tryCnt=0; tryCnt<5; tryCnt++) {
				try	{
					t = MailSmtpService.connect(pop3VO);
					break;
				} catch(MessagingException e) {
					try	{
						// An interrupt during the wait is swallowed, and the loop moves on to the
						// next attempt.
						Thread.sleep(5000);
					} catch(InterruptedException e1) {
						// ignore exception
					}
				}
			}
			
			if (t == null) throw new MessagingException("SMTP Server Connect Fail - " + pop3VO.getSmtpServer());
			// The recipients are taken from the built message itself, so they are the TO addresses
			// set in makeMimeMessage.
			t.sendMessage(message, message.getAllRecipients());
		} finally {
			if(t != null) {
	        	// Errors while closing are ignored, so a close failure cannot hide the result of
	        	// sendMessage.
	        	try {t.close();} catch(MessagingException e) {}
	        }
		}
	}

	/**
	 * <pre>
	 * 부재중회신 처리 후 처리한 수신자의 정보를 저장한다.
	 * </pre>
	 *
	 * @throws BusinessException
	 */
	public void insertReplyTo(List<MailAbsntReplyToVO> replyList) throws BusinessException {
        // A new DAO instance is fetched on each call to build the history insert.
        MailAbsntReplyToDAO replyToDAO = (MailAbsntReplyToDAO) DAOFactory.getDAO(MailAbsntReplyToDAO.class);
        
        XClickTransaction xt = null;
        
        try {
            // The new transaction is put into XClickContext before insertMulti runs. All rows are
            // written in one insertMulti call, and any failure rolls the transaction back.
            xt = TransactionFactory.getTransaction();
            XClickContext.setTransaction(xt);
            xt.begin();
            
            replyToDAO.insertMulti(replyList);
            
            xt.commit();
        } catch (Exception e) {
            if (xt != null) {
                xt.rollback();
            }
            // The failure is only logged and not rethrown, so doAbsntReply still logs its success
            // line with the batch size.
            log.error(e.getMessage(), e);
        } 
	}
}
