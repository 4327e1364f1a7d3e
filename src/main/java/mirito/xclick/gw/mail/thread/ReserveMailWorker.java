/*
 * Sends reserved mails that are waiting in the reservation box. doProcess queries entries with
 * status WAIT and loads each stored MailVO from its file. In one transaction it stamps the dates,
 * may link the mail into the sender's OUTBOX, records send history and marks the entry SEND. After
 * the commit it starts a MailSendWorker thread on a clone for the actual delivery. If a mail
 * fails, its work is rolled back and the entry is marked FAIL in a separate transaction. doWork
 * turns the outcome into a status code.
 */
package mirito.xclick.gw.mail.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.gw.mail.business.MailBoxLinkMgr;
import mirito.xclick.gw.mail.dao.MailDAO;
import mirito.xclick.gw.mail.dao.MailSendInfoDAO;
import mirito.xclick.gw.mail.service.MailFilterManager;
import mirito.xclick.gw.mail.service.MailSendHistManager;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.gw.mail.vo.MailSendInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ReserveMailWorker extends DaemonWorker {
	private static final Logger	log	= Logger.getLogger(ReserveMailWorker.class);
	
	@Override
	public Integer doWork() {
		// Returns 200 when doProcess completes and -500 when it throws an Exception.
		Integer rtnVal = -200;
		try {
			if (log.isInfoEnabled()) {
				log.info(" >>> ReserveMailWorker doWork() called at  " + DateUtils.getStrDate(new Date(), "HH:mm:ss"));
			}			
			doProcess();
			rtnVal = 200;
		}catch (Exception e){
			e.printStackTrace();
			rtnVal = -500;
		}
		return rtnVal;
	}
	
	/**
	 * Do process
	 * 
	 * @throws BusinessException
	 */
	public void doProcess() throws BusinessException {
		XClickTransaction xt = null;
		try {
			long startTime = System.currentTimeMillis();

			MailSendInfoDAO sendInfoDAO = (MailSendInfoDAO)DAOFactory.getDAO(MailSendInfoDAO.class);
			MailDAO mailDAO = (MailDAO)DAOFactory.getDAO(MailDAO.class);
			
			FormData formData = new FormData();
			formData.setObject("boxId", "BOOKBOX");
			formData.setObject("bookStatus", "WAIT");
			// The current timestamp goes to the query together with the box and status filters.
			formData.setObject("nowDate", DateUtils.getCurTimestamp());  //현재 시간
			String locale  = ConstantsManager.getDefaultLocale();

			// The transaction is registered on XClickContext before any DAO call, and the finally
			// block removes it.
			xt = TransactionFactory.getPop3Transaction();

			XClickContext.setTransaction(xt);
			MailSendHistManager sendHistMng = null;
			
			List<MailSendInfoVO> mailList = sendInfoDAO.queryReserveMail(formData).getVOList();
			if (mailList.size() > 0) {
				MailVO mailVO = null;
				MailSendInfoVO sendInfoVO = null;
				
				for (int i=0; i<mailList.size(); i++) {
					sendInfoVO = mailList.get(i);
					try {
						// The MailVO is read from its stored file before the transaction begins.
						mailVO = (MailVO)XFileAgent.getXmlContent(sendInfoVO.getBookFileId());  //mailVO 파일화한 파일에서 추출 
						xt.begin();
						mailVO.setSendDate(DateUtils.getCurTimestamp());	// 실제 발송일
						mailVO.setRcvDate(DateUtils.getCurTimestamp());
						// 보낸 편지함 저장 여부 확인
						if ("Y".equals(mailVO.getSendInfo().getOutBoxSaveYn())) {
							MailBoxLinkVO linkVO = new MailBoxLinkVO(mailVO.getMailId());
							linkVO.setMailBoxId("OUTBOX");		// 보낸 편지함으로 설정
							linkVO.setUserId(mailVO.getSendUserId());		// 메일을 보낸 사용자 ID 정보를 지정
							linkVO.setInOutType("OUT");
							linkVO.setRcvDate(mailVO.getRcvDate());
	
							// 메일 사용한도 초과 여부 확인
							MailFilterManager filterManager = new MailFilterManager();
							filterManager.setMailUseSize(mailVO.getSendUserId());
							// Only the OUTBOX copy depends on this quota check. Over quota, the
							// link is skipped, but the mail is still marked SEND and delivered.
							boolean mailOverCap = filterManager.chkOverCapMail(mailVO.getMailSize());
	
							// 한도 초과가 아닐 경우에만 추가 
							if(!mailOverCap){
								MailBoxLinkMgr.getInstance().procAddDetMailBoxLink(linkVO, mailVO.getMailSize(), false, "N");
							}
						}
	
						mailDAO.updateSendRcvDate(mailVO);
						sendHistMng = new MailSendHistManager();
						sendHistMng.procSendHistory(mailVO);
	
						// SEND is committed before the delivery thread starts. A delivery failure
						// in MailSendWorker therefore does not change the status back.
						sendInfoVO.setBookStatus("SEND");
						sendInfoDAO.updateBookStatus(sendInfoVO);
	
						xt.commit();
	
						// The thread gets a clone, not the mailVO object used in this loop.
						MailVO cloneMailVO = (MailVO)mailVO.clone();
	
						// 실제로 스레드를 통해서 외부 및 사내 SMTP 서버를 통해서 발송하도록 한다
						MailSendWorker smtpThread = new MailSendWorker(cloneMailVO, mailVO.getSendUserId(), locale);
		
						// A non-daemon thread keeps the JVM alive until delivery finishes.
						smtpThread.setDaemon(false);
						smtpThread.setPriority(Thread.NORM_PRIORITY);
						smtpThread.start();
					} catch(Exception e) {
						// One mail's failure does not stop the loop. Its work is rolled back, then
						// FAIL is written in a new transaction. If that also fails, it is rolled
						// back and swallowed, so the entry stays WAIT.
						log.error("Reserve Mail Error : MailId:"+sendInfoVO.getMailId()+", Error:"+e.toString());
						xt.rollback();
						try {
							xt.begin();
							sendInfoVO.setBookStatus("FAIL");
							sendInfoDAO.updateBookStatus(sendInfoVO);
							xt.commit();
						} catch(Exception se) {
							xt.rollback();
						}
					}
				}
			}

			log.info("Reserve Mail Count["+mailList.size()+"] Send elapsed time : " + (System.currentTimeMillis() - startTime) + "ms");
		} catch(BusinessException e) {
			log.error("Reserve Mail Error : " + e.getMessage());
			throw(e);
		} catch(Exception e) {
			log.error("Reserve Mail Error : " + e.getMessage());
			throw new BusinessException(e);
		} finally {
			if (xt != null) XClickContext.remove(xt);
		}
	}
}
