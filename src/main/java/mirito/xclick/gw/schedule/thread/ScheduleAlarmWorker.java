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
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.xclick.daemon.thread.DaemonWorker;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.broker.CommonBrokerFactory;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.link.messenger.broker.Messenger;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.schedule.dao.ScheduleAlarmDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDAO;
import mirito.xclick.gw.schedule.service.ScheduleSendMailManager;
import mirito.xclick.gw.schedule.vo.ScheduleAlarmVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ScheduleAlarmWorker extends DaemonWorker {
	private static final Logger log = Logger.getLogger(ScheduleAlarmWorker.class);
	
	 public Integer doWork() {
	        try {
	        	log.info(new StringBuilder()
						.append(" > ScheduleAlarmWorker doWork() called at  ")
						.append(DateUtils.getStrDate(new Date(), "HH:mm:ss"))
						.toString());
	        	
	            doProcess();
	            
	            log.info(new StringBuilder()
						.append(" > ScheduleAlarmWorker doWork() completed at  ")
						.append(DateUtils.getStrDate(new Date(), "HH:mm:ss"))
						.toString());

	            return 200;
	        } catch ( Exception e){
	        	e.printStackTrace();
	            return -500;
	        }
	}
	
	/**
	 * 일정 알림 타임 
	 * @throws BusinessException
	 */
	 public void doProcess() throws BusinessException{
		try{
			long startTime = System.currentTimeMillis();
			
			ScheduleDAO scheduleDao = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
			ScheduleAlarmDAO alarmDao = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);

			List<ScheduleAlarmVO> alarmVOs = new ArrayList<ScheduleAlarmVO>();
			
			FormData formData = new FormData();

			String regDate = "";
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			regDate = dateformat.format(new Date());
			
			String[] dateTimeParts = StringUtils.split(regDate, " ");
			String[] timeParts = StringUtils.split(dateTimeParts[1], ":");
			
			Timestamp nowDate =  DateUtils.getDetailTimestamp(dateTimeParts[0], timeParts[0], timeParts[1]);
			formData.setObject("nowDate", nowDate);
			
			alarmVOs = alarmDao.queryAlarm(formData).getVOList();//일별로 일정에 알람이 적용되어있는 사용자 목록
			
			if (alarmVOs.size() > 0) {
				ScheduleVO scheduleVO = new ScheduleVO();
				String scheduleId = "";
				XClickTransaction xt = null;

				for (ScheduleAlarmVO alarmVO : alarmVOs) {
					scheduleId = alarmVO.getScheduleId();
					
					formData.setObject("scheduleId", scheduleId);
					scheduleVO = (ScheduleVO) scheduleDao.select(formData).getVO();
					scheduleVO.setObject("alarmTgtDate", alarmVO.getScheduleDate()); //알림대상 날짜 
					
					if("Y".equals(scheduleVO.getAlarmYn())) {
						List<OrgInfoVO> alarmUserVOs = new ArrayList<>();

						// [STEP 1] ACL 업무 수신자 추출 
						alarmUserVOs = makeAlaramUserIds(scheduleVO.getScheduleId(), scheduleVO.getOwnerType(), scheduleVO.getOwnerId(), scheduleVO.getShareAlarmYn());
						
						if (alarmUserVOs.size() > 0) {
							xt = null;
							try {
								xt = TransactionFactory.getTransaction();
								xt.begin();
								XClickContext.setTransaction(xt);
								
								sendAlarm(alarmUserVOs, scheduleVO);
								log.info(new StringBuilder()
										.append(" Alarm Type : ")
										.append(scheduleVO.getAlarmType())
										.append(" ,  Alarm User Count[")
										.append(alarmUserVOs.size())
										.append("] Send Alarm elapsed time : ")
										.append(System.currentTimeMillis()-startTime)
										.append("ms")
										.toString());
								
								xt.commit();
							} catch(Exception e) {
								if (xt != null) {
									xt.rollback();
								}
								e.printStackTrace();
							} finally {
								XClickContext.remove(xt);
							}
						}
					}
				}
			}
			
			log.info(new StringBuilder()
					.append("Schedule Send Alarm Count[")
					.append(alarmVOs.size())
					.append("] Send Alarm elapsed time : ")
					.append(System.currentTimeMillis()-startTime)
					.append("ms")
					.toString());
		} catch (XClickException e) {
			log.error(new StringBuilder().append("doProcess Error : ").append(e.getMessage()).toString());
			throw new BusinessException(e);
		} 
	}

	 private void sendAlarm(List<OrgInfoVO> alarmUserVOList, ScheduleVO scheduleVO) throws BusinessException{
		 
		 if("EMAIL".equals(scheduleVO.getAlarmType())){
			 ScheduleSendMailManager sendMailMgr = new ScheduleSendMailManager(alarmUserVOList, scheduleVO.getString("alarmTgtDate"));
			 
			 sendMailMgr.getScheduleMailHtml(scheduleVO.getScheduleId());
			  
			 sendMailMgr.sendScheduleMail("ADD",scheduleVO, true);
			 
		 } else if("MESSENGER".equals(scheduleVO.getAlarmType())){
			 String messengerUseYn  = ConfigServiceManager.getInstance().getValue("xclick-system", "//messenger[@useYn]");
			 
			 if("Y".equals(messengerUseYn)) {
				 //휴대폰 메신저 푸시 
				Messenger messenger = MessengerFactory.getMessenger();
				ScheduleSendMailManager  sendMailMgr = new ScheduleSendMailManager(alarmUserVOList);
				  
				String locale = ConstantsManager.getDefaultLocale();
				  
				UserVO ownerUserVO = ACLBrokerFactory.getBroker().getUserInfo(scheduleVO.getOwnerId(), locale);
				
				String senderName = MessageServiceManager.getInstance().getValue("CEF-060006",locale);
				String msgTitle = MessageServiceManager.getInstance().getValue("CEF-060007",locale, new StringBuilder(String.valueOf(ownerUserVO.getUserName())).append("\u000b").append(scheduleVO.getTitle()).toString());
				String msgContent = sendMailMgr.getMessengerContentDemon(scheduleVO, ownerUserVO, locale);
				
				/* 사용자 메신저사용여부 */
				List<String> rcvMesList = new ArrayList<String>();		
				for(int i = 0; i < alarmUserVOList.size(); i++){
					 SQLData userData = ACLBrokerFactory.getBroker().selectBasicInfo(alarmUserVOList.get(i).getOrgId());
					 UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(alarmUserVOList.get(i).getOrgId(), userData.getString("companyId"));	
					 
					 if("Y".equals(alarmVO.isSchMsgAlarm())){
						 rcvMesList.add(alarmUserVOList.get(i).getLoginId());
					} //End - if 
				} //End - For  
				messenger.messengerEtcAlarmPush(rcvMesList,  ownerUserVO, senderName, msgTitle, msgContent, "SCHEDULE");
			 }
		 }
	}
	
	/**
	* @methodName : makeAlaramUserIds
	* @description : 일정 > ACL 알림 수신자 배열 추출
	* @param scheduleId
	* @param ownerType
	* @param ownerId
	* @param shareAlarmYn
	* @return
	* @throws BusinessException
	*/
	private List<OrgInfoVO> makeAlaramUserIds(String scheduleId, String ownerType, String ownerId, String shareAlarmYn) throws BusinessException{
		ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
		String catId = "AUTH_SCHEDULE_SHARE";
		String authKind = "READER";
		
		List<OrgInfoVO> userInfoVOList = null;
		List<OrgInfoVO> userVOList = new ArrayList<>();
		
		//[1] 알림 대상 사용자
		OrgInfoVO userVO = new OrgInfoVO();
		userVO.setOrgIdType(ownerType);
		userVO.setOrgId(ownerId);
		userVO.setUserOrgIdKind("USER_ID");
		userVOList.add(userVO);
		
		//[2] 공동작업자에게 알림전송시
		if("Y".equals(shareAlarmYn)) {
			List<String> alarmUserIdList = aclAuthBroker.getDtAuthPureTargetUserList(catId, scheduleId, authKind);
			
			for(int i=0;i<alarmUserIdList.size();i++){
				OrgInfoVO userShareVO  = new OrgInfoVO();
				userShareVO.setOrgIdType("USER");
				userShareVO.setOrgId(alarmUserIdList.get(i));
				userShareVO.setUserOrgIdKind("USER_ID");
				userVOList.add(userShareVO);
			}
		}
		//[3] 대상목록에 대한 오가니맵 변환
		userInfoVOList = CommonBrokerFactory.getBroker().parseOrgData(userVOList, true, "", "", "");
		
		return userInfoVOList;		
	}

}
