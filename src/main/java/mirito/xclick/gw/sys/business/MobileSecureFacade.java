package mirito.xclick.gw.sys.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.UserFacade;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.dao.MobileSecureDAO;
import mirito.xclick.gw.sys.thread.MobileSecureSendMailWorker;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.MobileSecureVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.mobile.service.MobileService;
import mirito.xclick.mobile.vo.PushQueueVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.SystemException;

/**
 * 모바일 단말기 정보에 대한 비지니스 퍼사드 클래스
 **/


public class MobileSecureFacade extends UserFacade{
	/**
	 * 단말기 등록시 보안 등록 요청을 하는 화면
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void reqMobileSecure(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		MobileSecureDAO	secureDAO = (MobileSecureDAO)DAOFactory.getDAO(MobileSecureDAO.class);

		String delDeviceList = formData.getString("delDeviceList");
		String[] delList = StringUtils.split(delDeviceList, "\u000b");

		if (delList != null && delList.length > 0) {
			List<MobileSecureVO> delArrays = new ArrayList<MobileSecureVO>();
			String ownerId = formData.getString("regUserId");
			List<String> ownIds = new ArrayList<String>();

			if (!StringUtils.isEmpty(ownerId)) {
				for (MobileSecureVO ownInfo : selectUserDeviceList(ownerId)) {
					ownIds.add(ownInfo.getSecureListId());
				}
			}

			for(int i=0; delList != null && i<delList.length; i++){
				if (!ownIds.contains(delList[i])) {
					continue;
				}
				MobileSecureVO delInfo = new MobileSecureVO();
				delInfo.setSecureListId(delList[i]);
				delArrays.add(delInfo);
			}
			
			if (delArrays.size() > 0) {
				secureDAO.delete(delArrays);
			}
		}

		String deviceId	  = formData.getString("uuid");
		String deviceName = formData.getString("deviceName");
		String device 	  = formData.getString("device");
		String gcmId 	  = formData.getString("gcmId");
		String regUserId  = formData.getString("regUserId");
		
		MobileSecureVO deviceInfo = new MobileSecureVO();

		deviceInfo.setSecureListId(UUID.generateId("GE"));
		deviceInfo.setUserId(regUserId);
		deviceInfo.setDeviceId(deviceId);
		deviceInfo.setDeviceName(deviceName);
		deviceInfo.setReqDate(DateUtils.getCurTimestamp());
		deviceInfo.setStatus("REQ");
		deviceInfo.setDevice(device);
		deviceInfo.setRegUserId(regUserId);
		deviceInfo.setRegDate(DateUtils.getCurTimestamp());
		deviceInfo.setChgUserId(regUserId);
		deviceInfo.setChgDate(DateUtils.getCurTimestamp());
		
		secureDAO.insert(deviceInfo);

		XClickUser regUser = new XClickUser();
		UserVO userVO = ACLBrokerFactory.getBroker().getUserSummaryInfo(regUserId, formData.getLocale());

		regUser.setUserId(regUserId);
		regUser.setCompanyId(userVO.getCompanyId());
		regUser.setUserName(userVO.getUserName());
		regUser.setDeptName(userVO.getDeptName());
		regUser.setPositionName(userVO.getPositionName());

		MobileService.setUserPushInfo(regUser, deviceId, gcmId, device);

		addTransactionLisntener(deviceInfo, regUser);

		svrData.setObject("ajax_result_data", "{\"result\":\"OK\"}");
	}

	/**
	 * 선택된 단말 요청을 승인(CONFIRM)하거나 삭제한 후 해당 사용자에게 푸시를 발송한다.
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void processMobileSecure(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			MobileSecureDAO secureDAO = (MobileSecureDAO) DAOFactory.getDAO(MobileSecureDAO.class);
			List<String> secureIdList = formData.getList("chkSecureList", "\f");
			List<JSONObject> secureJsonList = JSONObject.makeJSONObject(secureIdList);
			String status = formData.getString("status");
			List<String> pushList = new ArrayList<String>();
			List<String> deviceIdList = new ArrayList<String>();
			List<MobileSecureVO> secureList = new ArrayList<MobileSecureVO>();
			
			for(JSONObject secureJson : secureJsonList){
				MobileSecureVO secureVO = new MobileSecureVO();

				secureVO.setSecureListId(secureJson.getString("secureListId"));
				secureVO.setUserId(secureJson.getString("userId"));
				secureVO.setDevice(secureJson.getString("device"));
				secureVO.setDeviceId(secureJson.getString("deviceId"));
				secureVO.setDeviceName(secureJson.getString("deviceName"));
				secureVO.setStatus(status);
				secureVO.setChgDate(DateUtils.getCurTimestamp());
				secureVO.setChgUserId(user.getUserId());

				secureList.add(secureVO);
				pushList.add(secureVO.getUserId());
				deviceIdList.add(secureVO.getDeviceId());
			}

			if(secureList.size() > 0){
				if(status.equals("CONFIRM")){
					secureDAO.updateStatus(secureList);
				}else{
					secureDAO.delete(secureList);
				}
				
				if(pushList.size() > 0){
					String title = "";

					if(status.equals("CONFIRM")){
						title = MessageServiceManager.getInstance().getValue("SYS-010018", formData.getLocale());
					}else{
						title = MessageServiceManager.getInstance().getValue("SYS-010019", formData.getLocale());
					}

					Map<String, String> jsonMap = new HashMap<String, String>(2);

					jsonMap.put("pushtype", "MSECURE");
					jsonMap.put("title", title);
					jsonMap.put("refid", "");
					jsonMap.put("etcParam", "");

					PushQueueVO q = new PushQueueVO();

					q.setUserList(pushList, deviceIdList, jsonMap, "MSECURE");
					q.start();
				}
			}
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
	}
	
	public void delMobileSecure(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			MobileSecureDAO secureDAO = (MobileSecureDAO) DAOFactory.getDAO(MobileSecureDAO.class);
			List<String> secureIdList = formData.getList("chkSecureList", "\f");
			List<JSONObject> secureJsonList = JSONObject.makeJSONObject(secureIdList);
			List<MobileSecureVO> secureList = new ArrayList<MobileSecureVO>();
			
			for(JSONObject secureJson : secureJsonList){
				MobileSecureVO secureVO = new MobileSecureVO();

				secureVO.setSecureListId(secureJson.getString("secureListId"));

				secureList.add(secureVO);
			}

			if(secureList.size() > 0){
				secureDAO.delete(secureList);
			}
		} catch (JSONException e) {
			throw new BusinessException(e);
		}
	}

	public void queryMobileSecure(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		MobileSecureDAO	secureDAO = (MobileSecureDAO)DAOFactory.getDAO(MobileSecureDAO.class);
		SysBroker	sysBroker = SysBrokerFactory.getBroker();
		formData.setObject("userId", user.getUserId());

		String srchStatus = formData.getString("srchStatus", "");

		if(StringUtils.isEmpty(srchStatus)){
			formData.setObject("srchStatus", "REQ");
		}
		
		String	searchDateYn		= "N";

		String	srchStartDate	= formData.getString("srchStartDate");
		String	srchEndDate		= formData.getString("srchEndDate");
		String	srchWholeYn		= formData.getString("srchWholeYn", "N");

		// 검색 기간이 없으면 화면별 기본 검색 기간을 사용
		if ((StringUtils.isEmpty(srchStartDate)) || (StringUtils.isEmpty(srchEndDate))) {
			String jspUrl = "/sys/mobile/mobileSecureList.jsp";
			SrchPeriodVO srchPrdVO = sysBroker.getSrchPeriod(jspUrl, "*", user.getCompanyId(), formData.getString("timeZone"));

			srchStartDate	= srchPrdVO.getFromDate();
			srchEndDate		= srchPrdVO.getToDate();
			srchWholeYn = srchPrdVO.getWholeYn();
			
			if("N".equals(srchPrdVO.getWholeYn())){
				searchDateYn = "Y";
			}
		} else if( "N".equals( srchWholeYn ) ) {
			searchDateYn = "Y";
		}
		
		srchStartDate = StringUtils.replace(srchStartDate,"-","");
		srchEndDate	  = StringUtils.replace(srchEndDate,"-","");
		
		srchStartDate = (srchStartDate.length() > 7 && srchStartDate.length() < 14) ? srchStartDate.substring(0,8)+"000000" : srchStartDate;
		srchEndDate	  = (srchEndDate.length() > 7 && srchEndDate.length() < 14) ? srchEndDate.substring(0,8)+"235959" : srchEndDate;
		
		formData.setObject("srchWholeYn", srchWholeYn);
		formData.setObject("searchDateYn", searchDateYn);
		formData.setObject("srchStartDate", DateUtils.getDetailTimestamp(srchStartDate));
		formData.setObject("srchEndDate", DateUtils.getDetailTimestamp(srchEndDate));

		String	srchKeyword	= formData.getString("srchKeyword");
		List<String>	srchTarget		= formData.getList("srchCondition");

		String	srchTargetSQL	= "";

		if ((!StringUtils.isEmpty(srchKeyword)) && (srchTarget != null) && (srchTarget.size()>0)) {
			String xmlfileName = "GW-SYS-MobileSecureDAO";
			String upPath = "//queryAdmin";

			srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, srchTarget, srchKeyword);
		}
		formData.setObject("srchTargetSQL", srchTargetSQL);
		
		List<CodeVO>	statusCd	= sysBroker.getCdList("MOBILE_REQ_STATUS", user.getLocale());

		// 검색대상 코드 목록 조회
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("MOBILESECURELIST", user.getLocale());

		SQLData listData 		= secureDAO.queryAdmin(formData);

		svrData.setObject("statusCd", statusCd)
				.setObject("listData", listData)
				.setObject("srchTargetList", srchTargetList);
	}
	
	/**
	 * 사용자의 단말 정보가 있는지 확인 후 전달한다.
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public static List<MobileSecureVO> selectUserDeviceList(String userId) throws BusinessException {
		MobileSecureDAO	secureDAO = (MobileSecureDAO)DAOFactory.getDAO(MobileSecureDAO.class);
		MobileSecureVO secureVO = new MobileSecureVO();

		secureVO.setUserId(userId);

		return secureDAO.query(secureVO).getVOList();
	}

	/**
	 * 사용자 정보 수정 후 사용자의 변경된 내역을 반영 해준다.
	 * @param formData
	 * @param userVO
	 * @throws BusinessException
	 */
	public static void editMobileSecureList(FormData formData, UserVO userVO) throws BusinessException {
		MobileSecureDAO	secureDAO = (MobileSecureDAO)DAOFactory.getDAO(MobileSecureDAO.class);

		List<String> deviceStatus = formData.getList("deviceStatus");

		if(deviceStatus != null){
			List<MobileSecureVO> secureList = new ArrayList<MobileSecureVO>();

			for ( String deviceInfo : deviceStatus){
				String[] deviceInfos = StringUtils.split(deviceInfo, "\u000b");

				MobileSecureVO secureVO = new MobileSecureVO();

				secureVO.setSecureListId(deviceInfos[0]);			// 관리번호
				secureVO.setStatus(deviceInfos[1]);					// 설정할 상태 값

				secureVO.setChgDate(DateUtils.getCurTimestamp());
				secureVO.setChgUserId(userVO.getUserId());

				secureList.add(secureVO);
			}
			
			if(secureList.size() > 0){
				secureDAO.updateStatus(secureList);
			}
		}

		String delDeviceList = formData.getString("delDeviceList", "");

		if (!StringUtils.isEmpty(delDeviceList)) {
			List<MobileSecureVO> delList = new ArrayList<MobileSecureVO>();
			String[] delDevice = StringUtils.split(delDeviceList, "\u000b");

			for(int i=0;i<delDevice.length;i++){
				MobileSecureVO secureVO = new MobileSecureVO();

				secureVO.setSecureListId(delDevice[i]);

				delList.add(secureVO);
			}

			if(delList.size() > 0){
				secureDAO.delete(delList);
			}
		}
	}

	public static void delMobileSecureList(String userId) throws BusinessException {
		MobileSecureDAO secureDAO = (MobileSecureDAO)DAOFactory.getDAO(MobileSecureDAO.class);
		FormData formData = new FormData();

		formData.setObject("userid", userId);

		secureDAO.deleteByUser(formData);
	}

	/**
	 * 메일을 발송할 리스너를 등록한다.
	 * @param secureVO
	 * @param user
	 */
	void addTransactionLisntener(final MobileSecureVO secureVO, final SessionUser user) {
		XClickTransaction xt = XClickContext.getTransaction();
	
		xt.addListener(new TransactionListener(){
	
			public void beforeCommit() throws SystemException { }
			public void beforeRollback() throws SystemException { }
			public void afterCommit() throws SystemException {												
				MobileSecureSendMailWorker thread = new MobileSecureSendMailWorker(secureVO, user);
				
				thread.setDaemon(false);
				thread.setPriority(Thread.NORM_PRIORITY);
				thread.start();
			}
			public void afterRollback() throws SystemException { }
	    });
	}
}
