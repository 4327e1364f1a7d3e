/*
 * Background thread that mails a schedule notice to its recipients inside one transaction. run
 * begins a transaction and binds it to the thread context. It then builds the recipient list with
 * makeMailTargetUserVOList and has ScheduleSendMailManager build the mail content and send it in
 * the given mode. Any failure is rolled back and logged rather than thrown, and the finally block
 * unbinds the transaction on both paths.
 */
package mirito.xclick.gw.schedule.thread;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.broker.CommonBrokerFactory;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.schedule.dao.ScheduleMailTargetListDAO;
import mirito.xclick.gw.schedule.service.ScheduleSendMailManager;
import mirito.xclick.gw.schedule.vo.ScheduleApprepVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ScheduleSendMailWorker extends Thread{
	private static final Logger log = Logger.getLogger(ScheduleSendMailWorker.class);
	/**
	 * All four values are set once by the constructor; mode is passed to sendScheduleMail as the
	 * send type.
	 */
	String locale;
	String sessionId;
	ScheduleVO scheduleVO;
	String mode;
	
	public ScheduleSendMailWorker(String locale, String sessionId, String mode, ScheduleVO scheduleVO){
		this.locale = locale;
		this.sessionId = sessionId;
		this.mode = mode;
		this.scheduleVO = scheduleVO;
	}
	@Override
	public void run(){
		XClickTransaction xt = null;
		try{
			long startTime = System.currentTimeMillis();
			log.info("★ ScheduleSendMailWorker start..");
			// The transaction is begun and bound to XClickContext before any query, so it becomes
			// the thread's current transaction for the work below.
			xt = TransactionFactory.getTransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
             
			List<OrgInfoVO> mailTargetUserVOList = new ArrayList<OrgInfoVO>();
			mailTargetUserVOList = makeMailTargetUserVOList(scheduleVO);
			 
			ScheduleSendMailManager sendMailMgr = new ScheduleSendMailManager(mailTargetUserVOList);
			//메일 데이터 만들기 
			sendMailMgr.makeScheduleMailContent(scheduleVO);
			 
			//메일 전송
			sendMailMgr.sendScheduleMail(mode, scheduleVO, false);
			// Commit runs only after the send returns; an exception at any earlier step skips it
			// and goes to the rollback.
			xt.commit();
			 
			log.info(new StringBuilder()
					.append("★ ScheduleSendMailWorker - [")
					.append(mailTargetUserVOList.size())
					.append("]users  Elapsed Time : ")
					.append(System.currentTimeMillis() - startTime)
					.append("ms")
					.toString());
			 
		} catch (Exception e) {
			// xt stays null if getTransaction itself failed, so the rollback is guarded.
			if(xt != null) xt.rollback();
			log.error(new StringBuilder().append("doProcess Error : ").append(e.getMessage()).toString());
			e.printStackTrace();
		 }finally{
			 // Unbinding in finally keeps a finished transaction from staying attached to the
			 // thread.
			 if(xt != null)  XClickContext.remove(xt);
		 }
	} //End - run()
	
	/**
	 * Builds the recipients as USER entries: one per row of the schedule's mail target list, plus
	 * one per substitute approver for ABSENCE schedules. For example, two target rows and one
	 * substitute give three entries, and parseOrgData turns them into the returned list.
	 */
	private static List<OrgInfoVO> makeMailTargetUserVOList(ScheduleVO scheduleVO) throws BusinessException {
		ScheduleMailTargetListDAO  targetDAO = (ScheduleMailTargetListDAO) DAOFactory.getDAO(ScheduleMailTargetListDAO.class);
		
		List<OrgInfoVO> userInfoVOList = null;
		List<OrgInfoVO> userVOList = new ArrayList<OrgInfoVO>();
		
		//[1] 알림 대상 사용자
		FormData formData = new FormData();
		formData.setObject("scheduleId", scheduleVO.getScheduleId());
		SQLData  targetData = targetDAO.queryMailTargetList(formData);
		
		for(int i=0;i<targetData.size();i++){
			OrgInfoVO userVO = new OrgInfoVO();
			userVO.setOrgIdType("USER");
			userVO.setOrgId(targetData.getString(i, "userId"));
			userVO.setUserOrgIdKind("USER_ID");
			userVOList.add(userVO);
		}
		
		//[2] 결재대장 대결자 정보
		if("ABSENCE".equals(scheduleVO.getScheduleType()) &&  !(scheduleVO.getSchApprepVO() == null)  && scheduleVO.getSchApprepVO().size() > 0){
			List<ScheduleApprepVO> apprepList = scheduleVO.getSchApprepVO();
	
			for(int i=0;i<apprepList.size();i++){
				OrgInfoVO userVO = new OrgInfoVO();
				userVO.setOrgIdType("USER");
				userVO.setOrgId(apprepList.get(i).getRepUserId());
				userVO.setUserOrgIdKind("USER_ID");
				userVOList.add(userVO);
			}
		}
		//[3] 대상목록에 대한 오가니맵 변환
		userInfoVOList = CommonBrokerFactory.getBroker().parseOrgData(userVOList, true, "", "", "");

		return userInfoVOList;		
	}
}
