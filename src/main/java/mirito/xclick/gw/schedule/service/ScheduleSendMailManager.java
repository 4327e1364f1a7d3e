package mirito.xclick.gw.schedule.service;

import mirito.framework.BaseVO;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.broker.GateBroker;
import mirito.xclick.gate.broker.GateBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.AlarmMgr;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.acl.vo.UserAlarmVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.cop.broker.CopBrokerFactory;
import mirito.xclick.gw.cop.vo.CopVO;
import mirito.xclick.gw.link.messenger.broker.MessengerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.schedule.business.ScheduleMgr;
import mirito.xclick.gw.schedule.vo.ScheduleDayVO;
import mirito.xclick.gw.schedule.vo.ScheduleMailInfoVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpRequestor;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class ScheduleSendMailManager {
    private static final Logger		log		= org.apache.log4j.Logger.getLogger(ScheduleSendMailManager.class.getName());
    List<OrgInfoVO>					mailTargetUserVOList = new ArrayList<OrgInfoVO>();
    Map<String, String>				mailTitleMap = new HashMap<String, String>();
    Map<String, String>				mailContentMap = new HashMap<String, String>();
    private String					alarmTgtDate	= "";
    
    public ScheduleSendMailManager(List<OrgInfoVO> mailTargetUserVOList) {
    	this.mailTargetUserVOList = mailTargetUserVOList;
    }
    
    public ScheduleSendMailManager(List<OrgInfoVO> mailTargetUserVOList,String alarmTgtDate) {
    	this.mailTargetUserVOList = mailTargetUserVOList;
    	this.alarmTgtDate=alarmTgtDate;
    }
    
    public void makeScheduleMailContent(ScheduleVO scheduleVO) throws BusinessException {
    	SysBroker sysBroker = SysBrokerFactory.getBroker();
    	String defaultLocale = ConstantsManager.getDefaultLocale();
    	boolean multiLocaleSupport = ConstantsManager.isMultiLocaleSupport();
		List<CodeVO> localeList = new ArrayList<CodeVO>();
		if(multiLocaleSupport) {
			localeList = sysBroker.getCdList("LOCALE", defaultLocale);
		}else {
			CodeVO cdVO = new CodeVO();
			cdVO.setCd(defaultLocale);
			localeList.add(cdVO);
		}
		// 다국어 작업을 위해 필요한 정보를 locale 별로 MAP으로 형성한다.
		// 일정 등록 사용자
		Map<String,UserVO> userVOMap = makeUserVO(scheduleVO.getUserId(), localeList); 
    	// 일정 소유자
		Map<String,Object> ownerVOMap = makeOwnerVO(scheduleVO.getOwnerId(), scheduleVO.getOwnerType(), localeList);
		// 공유 대상 
		Map<String,String> shareMap = makeShareUserVO(scheduleVO.getScheduleId(), localeList);
		// 제목
		mailTitleMap = getMailTitle(scheduleVO, localeList, userVOMap);
		// 내용
		Map<String,ScheduleMailInfoVO> scheduleMailInfo = makeScheduleMailInfoVO(scheduleVO, localeList, userVOMap, ownerVOMap, shareMap);

		// 메일 내용 html
		mailContentMap = getMailContentHtml(scheduleMailInfo, localeList);
    }
    
    public void getScheduleMailHtml(String scheduleId) throws BusinessException{
    	ScheduleVO scheduleVO =  new ScheduleVO();
    	String timeZone = TimeZone.getDefault().getID();
    	scheduleVO = ScheduleMgr.getInstance().getScheduleInfo(scheduleId, "Y", timeZone, "VIEW");
    	makeScheduleMailContent(scheduleVO);
    }
    
    public void sendScheduleMail(String mode, ScheduleVO scheduleVO, boolean isAlarm) throws BusinessException {
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		UserVO usrVO = aclBroker.getUserInfo(scheduleVO.getUserId(),ConstantsManager.getDefaultLocale());
		String messengerUseYn = ConfigServiceManager.getInstance().getValue("xclick-system", "//messenger[@useYn]");

		List<String> rcvMesList = new ArrayList<String>();
		// 한 번에 보낼 메일 수신자 수
		int companyMailrcvIdsSize =  StringUtils.parseInt(ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/companyMailrcvIdsSize"), 1000);
		Map<String,List<String>> rcvIdsList = new HashMap<String, List<String>>();
		for(int i=0; i < mailTargetUserVOList.size(); i++) {
		    OrgInfoVO orgInfoVO = mailTargetUserVOList.get(i);
		    List<OrgUserListVO> orgUserList = orgInfoVO.getOrgUserList();
		    for(int j=0; orgUserList != null && j < orgUserList.size(); j++) {
		    	OrgUserListVO orgUserListVO = orgUserList.get(j);
	    		String locale = orgUserListVO.getLocale();
		    	String rcvId = orgUserListVO.getUserId();

		    	SQLData userData = ACLBrokerFactory.getBroker().selectBasicInfo(rcvId);
		    	UserAlarmVO alarmVO = AlarmMgr.getInstance().getUserAlarm(rcvId, userData.getString("companyId"));
		    	if("Y".equals(alarmVO.isSchMsgAlarm())) {
		    		if(!rcvMesList.contains(orgUserListVO.getLoginId()))
		    			rcvMesList.add(orgUserListVO.getLoginId());
		    	}
		    	if("Y".equals(alarmVO.isSchMailAlarm())) {
		    		List<String> rcvIds = null;
		    		if(rcvIdsList.get(locale) == null) {
		    			rcvIds = new ArrayList<String>();
		    		}else {
		    			rcvIds = rcvIdsList.get(locale);
		    		}
		    		rcvIds.add(rcvId);
		    		rcvIdsList.put(locale, rcvIds);
		    	}
		    }
		}
	    Iterator<String> itr = rcvIdsList.keySet().iterator();
	    while(itr.hasNext()) {
	    	String key = itr.next();
	    	List<String> rcvIdList = rcvIdsList.get(key);
	        String mailTitle = mailTitleMap.get(key);
	        if("EDIT".equals(mode)) mailTitle += "["+MessageServiceManager.getInstance().getValue("COMMON-000016", key)+"]";
	        String mailContent = mailContentMap.get(key);
	        if(mailContent == null) continue;
	        int rcvCnt = rcvIdList.size();
	        int rcvLoop = 1 + (rcvCnt - 1)/companyMailrcvIdsSize;
	        for(int k=0; k < rcvLoop; k++) {
	        	int startCnt = k * companyMailrcvIdsSize;
	        	int size = (rcvLoop == k+1) ? (rcvCnt - startCnt) :companyMailrcvIdsSize;
	        	String[] rcvIds = new String[size];
	        	for(int l=0; l < size; l++) {
	        		rcvIds[l] = rcvIdList.get( startCnt + l );
	        	}
	        	MailBrokerFactory.getBroker().sendSystemMail(scheduleVO.getUserId(), rcvIds, mailTitle, mailContent, key, scheduleVO.getScheduleId());
	        }
	    }
	    if("Y".equals(messengerUseYn) && rcvMesList.size() > 0){
			String locale = ConstantsManager.getDefaultLocale();
			String senderName = MessageServiceManager.getInstance().getValue("CEF-060006", locale);
			String msgTitle = "";
			String msgContent = "";
			if("USER".equals(scheduleVO.getOwnerType())) {
				UserVO ownerUserVO = aclBroker.getUserInfo(scheduleVO.getOwnerId(),locale);
				msgTitle = MessageServiceManager.getInstance().getValue("CEF-060007", locale, ownerUserVO.getUserName()+"\u000b"+scheduleVO.getTitle());
				msgContent = getMessengerContent(scheduleVO, ownerUserVO, locale);
			} else if("DEPT".equals(scheduleVO.getOwnerType())) {
				DeptVO deptVO = aclBroker.getDeptInfo(scheduleVO.getOwnerId());
				msgTitle = MessageServiceManager.getInstance().getValue("SCHEDULE-000281", locale, deptVO.getDeptName()+"\u000b"+scheduleVO.getTitle());
				msgContent = getMessengerContent(scheduleVO, deptVO, locale);
			} else if("COMPANY".equals(scheduleVO.getOwnerType())) {
				CompanyVO companyVO = aclBroker.getCompanyInfo(scheduleVO.getOwnerId());
				msgTitle = MessageServiceManager.getInstance().getValue("SCHEDULE-000282", locale, companyVO.getCompanyName()+"\u000b"+scheduleVO.getTitle());
				msgContent = getMessengerContent(scheduleVO, companyVO, locale);
			} else if("COP".equals(scheduleVO.getOwnerType())) {
				CopVO copVO = CopBrokerFactory.getBroker().getCopInfo(scheduleVO.getOwnerId(),locale);
				msgTitle = MessageServiceManager.getInstance().getValue("SCHEDULE-000283", locale, copVO.getCopName()+"\u000b"+scheduleVO.getTitle());
				msgContent = getMessengerContent(scheduleVO, copVO, locale);
			}
			
			if("EDIT".equals(mode)) msgTitle += "["+MessageServiceManager.getInstance().getValue("COMMON-000016", locale)+"]";
			
			MessengerFactory.getMessenger().messengerEtcAlarmPush(rcvMesList, usrVO, senderName, msgTitle, msgContent, "SCHEDULE");
		}
	}    

    public String getMessengerContent(ScheduleVO scheduleVO, BaseVO vo, String locale) {
    	Timestamp repeatStartDate = scheduleVO.getStartDate();
		Timestamp repeatEndDate = scheduleVO.getEndDate();
		
		String ownerInfo = "";
		String schedulePeriod = "";
		if("Y".equals(scheduleVO.getAlldayYn())) {
			// 하루종일
			schedulePeriod += DateUtils.getTimeStampStr(repeatStartDate, "yyyy-MM-dd");
			if(!repeatStartDate.equals(repeatEndDate)) {
				schedulePeriod += "~";
				schedulePeriod += DateUtils.getTimeStampStr(repeatEndDate, "yyyy-MM-dd");
			}
			schedulePeriod += "["+MessageServiceManager.getInstance().getValue("SCHEDULE-000037", locale)+"]";
		}else {
			schedulePeriod += DateUtils.getTimeStampStr(repeatStartDate, "yyyy-MM-dd HH:mm");
			schedulePeriod +=  "~";
			schedulePeriod += DateUtils.getTimeStampStr(repeatEndDate, "yyyy-MM-dd HH:mm");
		}
		
		if(vo instanceof UserVO) {
			UserVO userVO = (UserVO)vo;
			ownerInfo = userVO.getUserName() + " " + userVO.getPositionName() + " / " + userVO.getDeptName() + "\u000b";
		} else if(vo instanceof DeptVO) {
			DeptVO deptVO = (DeptVO)vo;
			ownerInfo = deptVO.getDeptName()+"\u000b";
		} else if(vo instanceof CompanyVO) {
			CompanyVO companyVO = (CompanyVO)vo;
			ownerInfo = companyVO.getCompanyName()+"\u000b";
		} else if(vo instanceof CopVO) {
			CopVO copVO = (CopVO)vo;
			ownerInfo = copVO.getCopName() + "\u000b";
		}
		
		String msgContent = MessageServiceManager.getInstance().getValue("CEF-060008", locale,
				ownerInfo+
				schedulePeriod+"\u000b"+
				scheduleVO.getOwnerTypeName() +  MessageServiceManager.getInstance().getValue("SCHEDULE-000032", locale) + "\u000b" +
				StringUtils.getString(scheduleVO.getScheduleKindName(), "") + "\u000b" +
				scheduleVO.getTitle() + "\u000b" + 
				StringUtils.getString(scheduleVO.getMailContent(), ""));
		
		return msgContent;
    }
    
    public String getMessengerContentDemon(ScheduleVO scheduleVO, UserVO ownerUserVO, String locale) {
    	Timestamp repeatStartDate = scheduleVO.getStartDate();
		Timestamp repeatEndDate = scheduleVO.getEndDate();
		
		String schedulePeriod = "";
		if("Y".equals(scheduleVO.getAlldayYn())) {
			// 하루종일
			schedulePeriod += DateUtils.getTimeStampStr(repeatStartDate, "yyyy-MM-dd");
			if(!repeatStartDate.equals(repeatEndDate)) {
				schedulePeriod += "~";
				schedulePeriod += DateUtils.getTimeStampStr(repeatEndDate, "yyyy-MM-dd");
			}
			schedulePeriod += "["+MessageServiceManager.getInstance().getValue("SCHEDULE-000037", locale)+"]";
		}else {
			schedulePeriod += DateUtils.getTimeStampStr(repeatStartDate, "yyyy-MM-dd HH:mm");
			schedulePeriod +=  "~";
			schedulePeriod += DateUtils.getTimeStampStr(repeatEndDate, "yyyy-MM-dd HH:mm");
		}
		
		String msgContent = MessageServiceManager.getInstance().getValue("CEF-060008", locale,
				ownerUserVO.getUserName() + " " + ownerUserVO.getPositionName() + " / " + ownerUserVO.getDeptName() + "\u000b"+
				schedulePeriod+"\u000b"+
				scheduleVO.getOwnerTypeName() +  MessageServiceManager.getInstance().getValue("SCHEDULE-000032", locale) + "\u000b" +
				StringUtils.getString(scheduleVO.getScheduleKindName(), "") + "\u000b" +
				scheduleVO.getTitle() + "\u000b" + 
				StringUtils.getString(scheduleVO.getContent(), ""));
		
		return msgContent;
    }
    
    private Map<String, UserVO> makeUserVO(String userId, List<CodeVO> localeList) throws BusinessException {
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		Map<String, UserVO> userVOMap = new HashMap<String, UserVO> ();
    	for(int i=0; i < localeList.size(); i++) {
    		String locale = localeList.get(i).getCd();

    		UserVO userVO = aclBroker.getUserSummaryInfo(userId , locale);
    		userVOMap.put(locale, userVO);
    	}

    	return userVOMap;
    }

    private Map<String, Object> makeOwnerVO(String ownerId, String ownerType, List<CodeVO> localeList) throws BusinessException {
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		Map<String,Object> ownerVOMap = new HashMap<String, Object> ();
		for(int i=0; i < localeList.size(); i++) {
			String locale = localeList.get(i).getCd();
			if("COMPANY".equals(ownerType)) {
				CompanyVO companyVO = aclBroker.getCompanyInfo(ownerId);
				ownerVOMap.put(locale, companyVO);
			}else if("DEPT".equals(ownerType)) {
				DeptVO deptVO = aclBroker.getDeptInfo(ownerId);
				ownerVOMap.put(locale, deptVO);
			}else if("COP".equals(ownerType)) {
				CopVO copVO = CopBrokerFactory.getBroker().getCopInfo(ownerId, locale);
				ownerVOMap.put(locale, copVO);
			}else {
				UserVO userVO = aclBroker.getUserSummaryInfo(ownerId , locale);
				ownerVOMap.put(locale, userVO);
			}
		}
		return ownerVOMap;
    }
    
    private Map<String,String> makeShareUserVO(String scheduleId, List<CodeVO> localeList) throws BusinessException {
    	Map<String,String> shareMap = new HashMap<String, String>();
    	for(int i=0; i < localeList.size(); i++) {
    		String locale = localeList.get(i).getCd();
    		//읽기 공유 대상
    		SQLData targetList = ACLAuthBrokerFactory.getBroker().getDtAuthList("AUTH_SCHEDULE_SHARE", scheduleId, "READER", "TARGET", locale);

    		//열람 제외
    		SQLData exceptList = ACLAuthBrokerFactory.getBroker().getDtAuthList("AUTH_SCHEDULE_SHARE", scheduleId, "READER", "EXCEPT", locale);
    		
    		String shareLists = "";
    		shareLists += MessageServiceManager.getInstance().getValue("SCHEDULE-000178", locale) + " : ";
    		for(int j=0; j<targetList.size(); j++){
    			String authIdType=targetList.getString(j,"authIdType");
    			String authName=targetList.getString(j,"authName");
    			String companyName=targetList.getString(j,"companyName");
    			String deptName=targetList.getString(j,"deptName");
    			String titleName=targetList.getString(j,"titleName");
    			String subincludeyn=targetList.getString(j,"subincludeyn");

    			if("USER".equals(authIdType)) { shareLists += authName + " " + titleName + "/" + deptName+ "-" + companyName; } 
    			else {
    				shareLists += authName;
    				if("Y".equals(subincludeyn)) shareLists += ("["+MessageServiceManager.getInstance().getValue("ACL-000236", locale)+"]");
    			}
    			if(j<targetList.size()-1) shareLists += ", ";
    		}
    		shareLists += "<br>";
    		shareLists += MessageServiceManager.getInstance().getValue("SCHEDULE-000179", locale) + " : ";
    		for(int j=0; j<exceptList.size(); j++){
    			String authIdType=exceptList.getString(j,"authIdType");
    			String authName=exceptList.getString(j,"authName");
    			String companyName=exceptList.getString(j,"companyName");
    			String deptName=exceptList.getString(j,"deptName");
    			String titleName=exceptList.getString(j,"titleName");
    			String subincludeyn=exceptList.getString(j,"subincludeyn");

    			if("USER".equals(authIdType)) { shareLists += authName + " " + titleName + "/" + deptName+ "-" + companyName; }
    			else {
    				shareLists += authName + "-" + companyName;
    				if("Y".equals(subincludeyn)) shareLists += ("["+MessageServiceManager.getInstance().getValue("ACL-000236", locale)+"]");
    			}
    			if(j<exceptList.size()-1) shareLists += ", ";
    		} 

    		shareMap.put(locale, shareLists);
    	}

    	return shareMap;
    }
    
    private Map<String, String> getMailTitle(ScheduleVO scheduleVO, List<CodeVO> localeList, Map<String,UserVO> userVOMap) throws BusinessException {
    	Map<String,String> mailTitleMap = new HashMap<String, String> ();
    	String msg = "";
		for(int i=0; i < localeList.size(); i++) {	
			CodeVO codeVO = localeList.get(i);
    		String locale = codeVO.getCd();
    		//메일제목
    		UserVO userVO = userVOMap.get(locale);
    		
    		// $1: 등록자 이름, $2: 일정 제목
    		msg = MessageServiceManager.getInstance().getValue("SCHEDULE-000237", locale);
    		msg = StringUtils.replace(msg, "$1", userVO.getUserName());
    		msg = StringUtils.replace(msg, "$2", scheduleVO.getTitle());
			
    		mailTitleMap.put(locale, msg);
		}
		return mailTitleMap;
    }
    
    private Map<String, ScheduleMailInfoVO> makeScheduleMailInfoVO(ScheduleVO scheduleVO, List<CodeVO> localeList, Map<String,UserVO> userVOMap, Map<String,Object> ownerVOMap, Map<String,String> shareMap) throws BusinessException {
		Map<String,ScheduleMailInfoVO> schMailInfoList = new HashMap<String,ScheduleMailInfoVO>();
		ScheduleMailInfoVO scheduleMailInfoVO = null;
		
		for(int i=0; i < localeList.size(); i++) {
			String locale = localeList.get(i).getCd();
			List<CodeVO> ownerTypeCds = SysBrokerFactory.getBroker().getCdList("SCH_OWNERTYPE", locale);
			UserVO userVO = userVOMap.get(locale);
			Object ownerVO = ownerVOMap.get(locale);
			
			scheduleMailInfoVO = new ScheduleMailInfoVO();
			scheduleMailInfoVO.setScheduleId(scheduleVO.getScheduleId());
			scheduleMailInfoVO.setUserId(scheduleVO.getUserId());
			scheduleMailInfoVO.setUserName(userVO.getUserName() + " " + userVO.getRepTitleName() + " / " + userVO.getDeptName());
			
			scheduleMailInfoVO.setOwnerType(scheduleVO.getOwnerType());			// 일정 소유자 일정 타입
			for(CodeVO ownerTypeCd : ownerTypeCds) {
				if(ownerTypeCd.getCd().equals(scheduleVO.getOwnerType()))	scheduleMailInfoVO.setOwnerTypeName(ownerTypeCd.getCdName());
			}
			
			scheduleMailInfoVO.setOwnerId(scheduleVO.getOwnerId());	
			if(ownerVO instanceof CompanyVO) {
				scheduleMailInfoVO.setOwnerName(((CompanyVO)ownerVO).getCompanyName());
			} else if(ownerVO instanceof DeptVO) {
				scheduleMailInfoVO.setOwnerName(((DeptVO)ownerVO).getDeptName());
			} else if(ownerVO instanceof CopVO) { 
				scheduleMailInfoVO.setOwnerName(((CopVO)ownerVO).getCopName());
			} else if(ownerVO instanceof UserVO) {
				scheduleMailInfoVO.setOwnerName(((UserVO)ownerVO).getUserName() + " " + ((UserVO)ownerVO).getRepTitleName() + " / " + ((UserVO)ownerVO).getDeptName());
			}
			scheduleMailInfoVO.setTitle(scheduleVO.getTitle());
			scheduleMailInfoVO.setMapURL(scheduleVO.getMapURL());
			scheduleMailInfoVO.setStartDate(scheduleVO.getStartDate());
			scheduleMailInfoVO.setEndDate(scheduleVO.getEndDate());
			scheduleMailInfoVO.setContent(scheduleVO.getContent());
			scheduleMailInfoVO.setAlldayYn(scheduleVO.getAlldayYn());
			scheduleMailInfoVO.setRepeat(scheduleVO.getRepeat());
			if(StringUtils.isEmpty(alarmTgtDate)) scheduleMailInfoVO.setContent(scheduleVO.getMailContent());	// 알림은 일정 내용, 일정 안내는 메일 내용
			scheduleMailInfoVO.setLocation(scheduleVO.getLocation());
			Timestamp repeatStartDate = scheduleVO.getStartDate();
			Timestamp repeatEndDate = scheduleVO.getEndDate();
			if("Y".equals(scheduleVO.getRepeatYn())) {
				List<ScheduleDayVO> schDayVOs = scheduleVO.getSchDayVO();
				if(!StringUtils.isEmpty(alarmTgtDate) && schDayVOs != null && schDayVOs.size() > 0) {
					for(ScheduleDayVO schDayVO:schDayVOs) {
						if(alarmTgtDate.equals(schDayVO.getScheduleDate())) { repeatStartDate = schDayVO.getStartDate(); repeatEndDate = schDayVO.getEndDate(); break;}
					}
				}
			}
			String schedulePeriod = "";
			if("Y".equals(scheduleVO.getAlldayYn())) {
				// 하루종일
				schedulePeriod += DateUtils.getTimeStampStr(repeatStartDate, "yyyy-MM-dd");
				if(!repeatStartDate.equals(repeatEndDate)) {
					schedulePeriod += "~";
					schedulePeriod += DateUtils.getTimeStampStr(repeatEndDate, "yyyy-MM-dd");
				}
				schedulePeriod += "["+MessageServiceManager.getInstance().getValue("SCHEDULE-000037", locale)+"]";
			}else {
				schedulePeriod += DateUtils.getTimeStampStr(repeatStartDate, "yyyy-MM-dd HH:mm:ss");
				schedulePeriod +=  "~";
				schedulePeriod += DateUtils.getTimeStampStr(repeatEndDate, "yyyy-MM-dd HH:mm:ss");
			}
			scheduleMailInfoVO.setSchedulePeriod(schedulePeriod);
			scheduleMailInfoVO.setShareLists(shareMap.get(locale));
			schMailInfoList.put(locale, scheduleMailInfoVO);
		}
		return schMailInfoList;
    }

	private Map<String,String> getLinkTokenVO(List<OrgInfoVO> userVOList, String urlParam) throws BusinessException {
		GateBroker gateBroker = GateBrokerFactory.getBroker();
		Map<String,String> userTokenMap = new HashMap<String,String> ();
		for(int i=0; i < userVOList.size(); i++) {
			List<OrgUserListVO> orgUserList = userVOList.get(i).getOrgUserList();
			for(int j=0; j<orgUserList.size(); j++) {
				OrgUserListVO orgUserListVO = orgUserList.get(j);
				String loginId = orgUserListVO.getLoginId();
				String token = gateBroker.getLinkTokenUrl(loginId, urlParam);
				if(!userTokenMap.containsKey(orgUserListVO.getUserId())) {
					userTokenMap.put(orgUserListVO.getUserId(), token);				
				}
			}
		}
		return userTokenMap;
	}

    private Map<String,String> getMailContentHtml(Map<String, ScheduleMailInfoVO> scheduleMailInfoMap, List<CodeVO> localeList) throws BusinessException {
    	Map<String,String> mailTemplateMap = new HashMap<String, String> ();

    	for(int i=0; i < localeList.size(); i++) {
    		try {
    			CodeVO cdVO = localeList.get(i);
    			String locale = cdVO.getCd();
    			ScheduleMailInfoVO mailInfoVO = scheduleMailInfoMap.get(locale);
    			String mailContent = "";
    			Map instanceInfo = ConstantsManager.getInstanceInfo(System.getProperty("instanceId"));
    			// 현재 인스턴스의 메일 팝업 페이지를 호출해 메일 본문 html을 받아온다.
    			String webUrl = ConstantsManager.getProtocol() + "://" + instanceInfo.get("ip") + ":" + instanceInfo.get("port")
    					+ ConstantsManager.getContextPath() + "/XClickController.do?nextpage=/schedule/pop/scheduleMailPop.jsp&timestamp="
    					+ UUID.generateId("SE");
    			HttpRequestor req = new HttpRequestor(new URL(webUrl));
    			req.addParameter("locale", locale);
    			req.addParameter("title", mailInfoVO.getTitle());
    			req.addParameter("location", mailInfoVO.getLocation());
    			req.addParameter("userid", mailInfoVO.getUserId());
    			req.addParameter("username", mailInfoVO.getUserName());
    			req.addParameter("ownertype", mailInfoVO.getOwnerType());
    			req.addParameter("ownertypename", mailInfoVO.getOwnerTypeName());
    			req.addParameter("ownerid", mailInfoVO.getOwnerId());
    			req.addParameter("ownername", mailInfoVO.getOwnerName());
    			req.addParameter("content", mailInfoVO.getContent());
    			req.addParameter("sharelist", mailInfoVO.getShareLists());
    			req.addParameter("schedulePeriod", mailInfoVO.getSchedulePeriod());
    			req.addParameter("mailTitle", mailTitleMap.get(locale));

    			InputStream is = req.sendPost(false, "");
    			mailContent = StreamUtils.getString(is);

    			req.clearParameters();
    			req = null;
    			mailTemplateMap.put(cdVO.getCd(), mailContent);
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}    		
    	}
    	return mailTemplateMap;
    }
}
