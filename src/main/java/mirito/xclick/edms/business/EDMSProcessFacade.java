package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickTransaction;
import mirito.framework.db.XClickXATransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.bpm.activitytypes.EdmsMailHandler;
import mirito.xclick.bpm.broker.BpmBroker;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.bpm.broker.BpmFileIF;
import mirito.xclick.bpm.broker.BpmIFResult;
import mirito.xclick.bpm.broker.BpmOpinionIF;
import mirito.xclick.bpm.broker.BpmRoleIF;
import mirito.xclick.bpm.kernel.ProcessInstance;
import mirito.xclick.bpm.vo.RoleVO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocMergeFileDAO;
import mirito.xclick.edms.dao.EDMSDocProcessRoleDAO;
import mirito.xclick.edms.dao.EDMSDocRcvListDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.thread.EDMSFavoriteAlarmWorker;
import mirito.xclick.edms.vo.EDMSDocClassRoleVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.sync.dao.SyncEdmsDAO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.SystemException;

import org.jfree.util.Log;

/**
 * 전자공문 프로세스 처리
 * @Program Name : EDMSProcessFacade
 * @Description : 전자공문 프로세스 처리 
 */

public class EDMSProcessFacade extends BaseFacade {

	/**
	 * 전자공문 결재 프로세스 시작
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void processStart(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		XClickXATransaction xt = null;

		try {
			xt = TransactionFactory.getXATransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			XClickContext.setUser(user);
			XClickContext.setRequest(getRequest());

			BpmBroker bpmBroker = BpmBrokerFactory.getBroker();

			//프로세스 정보 설정
			String processAlias = "PRC_EDMS_SIGN";

			String curDateTime = DateUtils.getStrDate(new Date(), "yyyy-MM-dd HH:mm:ss");
			String title = "EDMS 테스트-" + curDateTime;

			//TODO : 문서시안에서 연결된 문서id
			String pgmId = "35_3";

			List<BpmRoleIF> roleIfList = new ArrayList<BpmRoleIF>();
			BpmRoleIF roleIF = new BpmRoleIF();
			//Initiator role
			roleIF.setId(user.getUserId());
			roleIF.setIdType("USER");
			roleIF.setRoleName("Initiator"); //worklist에 표시기준 역할명
			roleIfList.add(roleIF);

			//합의자 role
			roleIF = new BpmRoleIF();
			roleIF.setId(user.getUserId());
			roleIF.setIdType("USER");
			roleIF.setRoleName("PV_CO_WORKER"); //worklist에 표시기준 역할명
			roleIfList.add(roleIF);

			//합의자 role
			roleIF = new BpmRoleIF();
			roleIF.setId("DEPT19");
			roleIF.setIdType("DEPT");
			roleIF.setRoleName("PV_CO_WORKER"); //worklist에 표시기준 역할명
			roleIF.setAssignParam("EDMSDEPTMGR");
			roleIfList.add(roleIF);

			//검토자
			roleIF = new BpmRoleIF();
			roleIF.setId("BZ1ALef7e81f2001966de003dae1f9f95cd5c");
			roleIF.setIdType("USER");
			roleIF.setRoleName("PV_SIGNER"); //worklist에 표시기준 역할명
			roleIfList.add(roleIF);

			//Confirmer role
			roleIF = new BpmRoleIF();
			roleIF.setId("BZ1ALabb6748d001966de012dbdfe2b8561cc");
			roleIF.setIdType("USER");
			roleIF.setRoleName("PV_CONFIRMER"); //worklist에 표시기준 역할명
			roleIfList.add(roleIF);

			//수신자 role
			roleIF = new BpmRoleIF();
			roleIF.setId("BZ1ALabb6748d001966de012dbdfe2b8561cc");
			roleIF.setIdType("USER");
			roleIF.setRoleName("PV_RECEIVER"); //worklist에 표시기준 역할명
			roleIfList.add(roleIF);

			roleIF = new BpmRoleIF();
			roleIF.setId(user.getUserId());
			roleIF.setIdType("USER");
			roleIF.setRoleName("PV_RECEIVER"); //worklist에 표시기준 역할명
			roleIfList.add(roleIF);

			Map<String, Object> processParam = new HashMap<String, Object>();
			processParam.put("PV_DOC_ID", pgmId);

			List<BpmFileIF> fileIfList = new ArrayList<BpmFileIF>();

			BpmOpinionIF opIf = null;

			BpmIFResult result = bpmBroker.processStart(processAlias, title, pgmId, user, opIf, roleIfList, processParam, fileIfList);
			Log.info("processStart result code:" + result.getReturnCode() + ", message:" + result.getReturnMessage());
			svrData.setObject("result", result);

			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			throw new BusinessException(e);
		} finally {
			XClickContext.remove();
		}
	}

	/**
	 * 작업항목 저장
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void saveWorkitem(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		XClickXATransaction xt = null;

		try {
			long taskId = formData.getLong("taskId"); //workitem_id

			BpmBroker bpmBroker = BpmBrokerFactory.getBroker();

			xt = TransactionFactory.getXATransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			XClickContext.setUser(user);
			XClickContext.setRequest(getRequest());

			String title = "문서제목";
			BpmIFResult result = bpmBroker.saveWorkitem(taskId, title, user, null, null, null);
			Log.info("saveWorkitem result code:" + result.getReturnCode() + ", message:" + result.getReturnMessage());

			/**
			 * 동기화 여부
			 */
			if (ConstantsManager.isSync() 
					&& SyncServiceManager.getInstance().isSyncModule("EDMSDOC") 
					&& user.getSessionId() != null
					&& !StringUtils.isEmpty(user.getSessionId())) {
				SyncHashMap syncVO = new SyncHashMap();
				syncVO.put("formdata", formData);
				syncVO.put("mode", "SAVE");
				syncVO.put("logUserName", user.getUserName());
				syncVO.put("logUserLocale", user.getLocale());
				syncVO.put("logUserTimezone", user.getTimeZone());

				// 동기화 연계할 시스템의 엔드포인트 조회
				SyncEdmsDAO syncEdmsDAO = (SyncEdmsDAO) DAOFactory.getDAO(SyncEdmsDAO.class);
				String endPoint = syncEdmsDAO.selectEndpoint(taskId).getString("endpoint");
				syncVO.put("endpoint", endPoint);

				SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "PROCESS", syncVO, user);
			}

			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			throw new BusinessException(e);
		} finally {
			XClickContext.remove();
		}
	}

	/**
	 * 작업항목 완료
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void completeWorkitem(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		XClickXATransaction xt = null;

		try {
			long taskId = formData.getLong("taskId"); //workitem_id
			String completeGbn = formData.getString("completeGbn");
			String opinion = formData.getString("content");
			String confirmStatus = formData.getString("confirmStatus");
			
			BpmBroker bpmBroker = BpmBrokerFactory.getBroker();

			xt = TransactionFactory.getXATransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			XClickContext.setUser(user);
			XClickContext.setRequest(getRequest());

			BpmOpinionIF opIf = new BpmOpinionIF();
			opIf.setOpinionType("S");
			opIf.setOpinion(opinion);
			
			List<BpmRoleIF> roleIfList = null;
			Map<String, Object> processParam = null;
			
			processParam = new HashMap<String, Object>();
			processParam.put("PV_OPINION", opinion);
			
			if("DOC_COWORK".equals(completeGbn)){
				// 합의는 추가 파라미터 없음
			}else if("DOC_CONFIRM".equals(completeGbn)){
				processParam.put("PV_CONFIRM_TYPE", confirmStatus);
			}else if("DOC_SIGN".equals(completeGbn)){
				processParam.put("PV_SIGN_YN", confirmStatus);
			}else if("REDRAFT".equals(completeGbn)){
				
				roleIfList = new ArrayList<BpmRoleIF>();
				
				List<String> roles = formData.getList("roleList", "\u000b");
				if(roles != null && roles.size() > 0){
					EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO) DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
					List<EDMSDocClassRoleVO> roleVOList = new ArrayList<EDMSDocClassRoleVO>();
					BpmRoleIF roleIF = new BpmRoleIF();
					roleIF.setId(user.getUserId());
					roleIF.setIdType("USER");
					roleIF.setRoleName("Initiator"); //worklist에 표시기준 역할명
					roleIfList.add(roleIF);
					for(String roleName : roles){
						List<String> roleUsersInfo = formData.getList(roleName + "_sel");
						JSONObject jo = null;
						int sortNo = 0;
						for(String roleStr : roleUsersInfo){
							jo = new JSONObject(roleStr);
							EDMSDocClassRoleVO roleVO = new EDMSDocClassRoleVO();
							roleVO.setRoleMappingId(UUID.generateId("ES"));
							roleVO.setDocId(formData.getString("docId"));
							roleVO.setRoleName(roleName);
							roleVO.setAuthIdType(jo.getString("idType"));
							roleVO.setAuthId(jo.getString("authId"));
							roleVO.setSortNo(sortNo);
							sortNo++;
							roleVOList.add(roleVO);
							
							roleIF = new BpmRoleIF();
							roleIF.setId(jo.getString("authId")); 
							roleIF.setIdType(jo.getString("idType"));
							roleIF.setRoleName(roleName);
							roleIfList.add(roleIF);
							
						}
					}
					processRoleDAO.deleteDocProcessRoleByDocId(formData);
					if(roleVOList.size() > 0){
						processRoleDAO.insert(roleVOList);
					}
				}
			}

			BpmIFResult result = bpmBroker.completeWorkitem(taskId, formData.getString("title"), user, opIf, roleIfList, processParam, null);
			Log.info("completeWorkitem result code:" + result.getReturnCode() + ", message:" + result.getReturnMessage());

			/**
			 * 동기화 여부
			 */
			if (ConstantsManager.isSync() 
					&& SyncServiceManager.getInstance().isSyncModule("EDMSDOC") 
					&& user.getSessionId() != null
					&& !StringUtils.isEmpty(user.getSessionId())) {
				SyncHashMap syncVO = new SyncHashMap();
				syncVO.put("formdata", formData);
				syncVO.put("mode", "COMPLETE");
				syncVO.put("logUserName", user.getUserName());
				syncVO.put("logUserLocale", user.getLocale());
				syncVO.put("logUserTimezone", user.getTimeZone());

				// 동기화 연계할 시스템의 엔드포인트 조회
				SyncEdmsDAO syncEdmsDAO = (SyncEdmsDAO) DAOFactory.getDAO(SyncEdmsDAO.class);
				String endPoint = syncEdmsDAO.selectEndpoint(taskId).getString("endpoint");
				syncVO.put("endpoint", endPoint);
				
				SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "PROCESS", syncVO, user);
			}

			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			throw new BusinessException(e);
		} finally {
			XClickContext.remove();
		}
	}

	/**
	 * 프로세스 중지 및 문서 상태 CLOSE 처리
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void processStop(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		XClickXATransaction xt = null;

		try {
			long instanceId = formData.getLong("rootInstanceId");

			BpmBroker bpmBroker = BpmBrokerFactory.getBroker();

			xt = TransactionFactory.getXATransaction();
			xt.begin();
			XClickContext.setTransaction(xt);
			XClickContext.setUser(user);
			XClickContext.setRequest(getRequest());

			BpmOpinionIF opIf = new BpmOpinionIF();

			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			formData.setObject("docidlist", Arrays.asList(formData.getString("docId")));
			formData.setObject("status", "CLOSE");
			SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("docid", Arrays.asList(formData.getString("docId")), "");
			String delDocIdSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("delDocIdSql", delDocIdSql);
			docDAO.updateCloseFolderType(formData);
			docDAO.updateMultiStatus(formData);

			BpmIFResult result = bpmBroker.processStop(instanceId, user, opIf);
			Log.info("completeWorkitem result code:" + result.getReturnCode() + ", message:" + result.getReturnMessage());

			xt.commit();
		} catch (Exception e) {
			if (xt != null) {
				xt.rollback();
			}
			throw new BusinessException(e);
		} finally {
			XClickContext.remove();
		}
	}

	/**
	 * 전자문서 배포처리 이벤트 핸들러
	 * @param instance 프로세스 인스턴스
	 * @param param 파라미터정보
	 * @param role 역할정보
	 * @throws Exception
	 */
	public void distributeDoc(final ProcessInstance instance, Map param, Map role) throws Exception {
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		EDMSDocMergeFileDAO mergeDAO = (EDMSDocMergeFileDAO) DAOFactory.getDAO(EDMSDocMergeFileDAO.class);
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
		EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
		List<String> docList = (List<String>) param.get("PV_DOC_ID");
		String regUserId = instance.getRoleMapping("Initiator").getEndpoint();
		String docId = docList.get(0);
		EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, regUserId);
		final EDMSDocVO cloneVO  = (EDMSDocVO) docVO.clone();
		
		XClickTransaction xt = XClickContext.getTransaction();
		
		xt.addListener(new TransactionListener() {
			
			@Override
			public void beforeRollback() throws SystemException {
				
			}
			
			@Override
			public void beforeCommit() throws SystemException {
				
			}
			
			@Override
			public void afterRollback() throws SystemException {
				
			}
			
			@Override
			public void afterCommit() throws SystemException {
				//즐겨찾기 연결 알림메세지 전송
				EDMSFavoriteAlarmWorker thread = new EDMSFavoriteAlarmWorker(cloneVO);
				thread.start();
			}
		});
		
		/**
		 * 상태
		 * END : 배포완료
		 */
		
		FormData _formData = new FormData();
		_formData.setObject("docidlist", docList);
		_formData.setObject("docId" , docId);
		_formData.setObject("status", "END");
		
		SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("docid", docList, "");
		
		String delDocIdSql = sqlINVO.getSql();
		_formData.getMap().putAll(sqlINVO.getMapdata());
		_formData.setObject("delDocIdSql", delDocIdSql);
		_formData.setObject("delDocIdSql", delDocIdSql);
		
		// 1. 배포시점에 상태변경
		
		docDAO.updateMultiStatus(_formData);
		
		// 2. 병합문서와 병합대상문서 연계이력 관리
		SQLData mergeData = mergeDAO.queryMergeFile(_formData);
		List<String> mergeFileList = new ArrayList<>();
		for(int i = 0 ; i < mergeData.getRowCount() ; i++){
			mergeFileList.add(mergeData.getString(i, "mergedocfileid"));
		}
		
		if(mergeFileList.size() > 0){
			EDMSHistoryService.procFileHistory( mergeFileList , "N", docId, "MERGE");
		}
		
		// 3. 문서 수정여부 변경
		docDAO.updateFileEdit(_formData);
		
		// 4. 문서 파일 버전 갱신
		docFileDAO.updateVerNo(_formData);
		
		// 5. 문서 이력 등록
		EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
		historyVO.setWorkId("ADD");
		historyVO.setDocId(docId);
		
		UserVO userVO = ACLBrokerFactory.getBroker().getUserInfo(regUserId , "");
		
		EDMSHistoryService.addDocHistory(historyVO, userVO);
		
		List<RoleVO> initiatorVOs = (List<RoleVO>) role.get("Initiator"); 
		List<RoleVO> receiverVOs = (List<RoleVO>) role.get("PV_RECEIVER");
		List<RoleVO> confirmerVOs = (List<RoleVO>) role.get("PV_CONFIRMER");
		List<RoleVO> signerVOs = (List<RoleVO>) role.get("PV_SIGNER");
		List<RoleVO> coworkerVOs = (List<RoleVO>) role.get("PV_CO_WORKER");
		
		// 결재자
		String signUserId = instance.getRoleMapping("PV_CONFIRMER") != null ? instance.getRoleMapping("PV_CONFIRMER").getEndpoint() : instance.getRoleMapping("PV_SIGNER").getEndpoint();
		
		//배포시 기안자 안내 메일 전송 핸들러
		
		if(initiatorVOs != null && initiatorVOs.size() > 0){
			EdmsMailHandler mailHandler = new EdmsMailHandler(instance, "EDMS-000244","/edms/pop/edmsMailPop.jsp", EdmsMailHandler.MAILTYPE_DISTRIBUTE_MAIL, docId, initiatorVOs,signUserId);
			mailHandler.sendProcess(true);
		}
		
		// 6. 수신처 등록 및 문서 권한 부여
		List<FormData> rcvDatas = new ArrayList<>();
		FormData rcvData = null;
		String roleType = "";
		
		EDMSSecurityVO secVO = null;
		EDMSDocSecurityVO docSecData = null;
		
		List<EDMSSecurityVO> insertVOs = new ArrayList<EDMSSecurityVO>();
		List<EDMSDocSecurityVO> insertDatas = new ArrayList<EDMSDocSecurityVO>();
		
		for(RoleVO roleVO : receiverVOs){
			rcvData = new FormData();
			
			roleType = roleVO.getRoleType();
			rcvData.setObject("rcvListId", UUID.generateId("ES"));
			rcvData.setObject("authIdType", roleType);
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			if("DEPT".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getDeptId());
			}else if("ROLE".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getRoleId());
			}else if("USER".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getUserId());
			}
			rcvData.setObject("docId", docId);
			rcvData.setObject("rootInstId", instance.getRootProcessInstanceId());
			rcvDatas.add(rcvData);
			
			secVO.setSecurityId(UUID.generateId("ES"));
			secVO.setCatId("DOC");
			secVO.setAuthId(rcvData.getString("authId" , ""));
			secVO.setAuthIdType(roleType);
			
			if("DEPT".equalsIgnoreCase(roleType)){
				DeptVO deptVO = ACLBrokerFactory.getBroker().getDeptInfo(rcvData.getString("authId" , ""));
				secVO.setCompanyId(deptVO.getCompanyId());
			}else if("USER".equalsIgnoreCase(roleType)){
				UserVO rcvUserVO = ACLBrokerFactory.getBroker().getUserSummaryInfo(rcvData.getString("authId" , ""), ConstantsManager.getDefaultLocale());
				secVO.setCompanyId(rcvUserVO.getCompanyId());
			}
			
			secVO.setSubIncludeYn("N");
			secVO.setAuthUnion("T" + secVO.getAuthId() + ("DEPT".equals(secVO.getAuthIdType()) ? secVO.getSubIncludeYn() : ""));
			secVO.setDocId(docId);
			secVO.setShareAuthYn("N");
			String docLinkId = docLinkDAO.selectDocLinkId(docId,docVO.getRegFolderId()).getString(0, "docLinkId", "");
			secVO.setDocLinkId(docLinkId);
			secVO.setTgtExctDiv("X");
			secVO.setFolderAuthLvl(null);
			secVO.setDocAuthLvl("D3");
			
			docSecData.setDocLinkId(docLinkId);
			docSecData.setDocId(secVO.getDocId());
			docSecData.setSecurityId(secVO.getSecurityId());
			
			insertDatas.add(docSecData);
			
			
			insertVOs.add(secVO);
		}
		
		for(RoleVO roleVO : confirmerVOs != null ? confirmerVOs : new ArrayList<RoleVO>()){
			rcvData = new FormData();
			
			roleType = roleVO.getRoleType();
			rcvData.setObject("rcvListId", UUID.generateId("ES"));
			rcvData.setObject("authIdType", roleType);
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			if("DEPT".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getDeptId());
			}else if("ROLE".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getRoleId());
			}else if("USER".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getUserId());
			}
			rcvData.setObject("docId", docId);
			rcvData.setObject("rootInstId", instance.getRootProcessInstanceId());
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			
			secVO.setSecurityId(UUID.generateId("ES"));
			secVO.setCatId("DOC");
			secVO.setAuthId(rcvData.getString("authId" , ""));
			secVO.setAuthIdType(roleType);
			
			if("DEPT".equalsIgnoreCase(roleType)){
				DeptVO deptVO = ACLBrokerFactory.getBroker().getDeptInfo(rcvData.getString("authId" , ""));
				secVO.setCompanyId(deptVO.getCompanyId());
			}else if("USER".equalsIgnoreCase(roleType)){
				UserVO rcvUserVO = ACLBrokerFactory.getBroker().getUserSummaryInfo(rcvData.getString("authId" , ""), ConstantsManager.getDefaultLocale());
				secVO.setCompanyId(rcvUserVO.getCompanyId());
			}
			secVO.setSubIncludeYn("N");
			secVO.setAuthUnion("T" + secVO.getAuthId() + ("DEPT".equals(secVO.getAuthIdType()) ? secVO.getSubIncludeYn() : ""));
			secVO.setDocId(docId);
			secVO.setShareAuthYn("N");
			String docLinkId = docLinkDAO.selectDocLinkId(docId,docVO.getRegFolderId()).getString(0, "docLinkId", "");
			secVO.setDocLinkId(docLinkId);
			secVO.setTgtExctDiv("X");
			secVO.setFolderAuthLvl(null);
			secVO.setDocAuthLvl("D3");
			
			docSecData.setDocLinkId(docLinkId);
			docSecData.setDocId(secVO.getDocId());
			docSecData.setSecurityId(secVO.getSecurityId());
			
			insertDatas.add(docSecData);
			insertVOs.add(secVO);
		}
		
		for(RoleVO roleVO : signerVOs){
			rcvData = new FormData();
			
			roleType = roleVO.getRoleType();
			rcvData.setObject("rcvListId", UUID.generateId("ES"));
			rcvData.setObject("authIdType", roleType);
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			
			if("DEPT".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getDeptId());
			}else if("ROLE".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getRoleId());
			}else if("USER".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getUserId());
			}
			rcvData.setObject("docId", docId);
			rcvData.setObject("rootInstId", instance.getRootProcessInstanceId());
			
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			
			secVO.setSecurityId(UUID.generateId("ES"));
			secVO.setCatId("DOC");
			secVO.setAuthId(rcvData.getString("authId" , ""));
			secVO.setAuthIdType(roleType);
			
			if("DEPT".equalsIgnoreCase(roleType)){
				DeptVO deptVO = ACLBrokerFactory.getBroker().getDeptInfo(rcvData.getString("authId" , ""));
				secVO.setCompanyId(deptVO.getCompanyId());
			}else if("USER".equalsIgnoreCase(roleType)){
				UserVO rcvUserVO = ACLBrokerFactory.getBroker().getUserSummaryInfo(rcvData.getString("authId" , ""), ConstantsManager.getDefaultLocale());
				secVO.setCompanyId(rcvUserVO.getCompanyId());
			}
			secVO.setSubIncludeYn("N");
			secVO.setAuthUnion("T" + secVO.getAuthId() + ("DEPT".equals(secVO.getAuthIdType()) ? secVO.getSubIncludeYn() : ""));
			secVO.setDocId(docId);
			secVO.setShareAuthYn("N");
			String docLinkId = docLinkDAO.selectDocLinkId(docId,docVO.getRegFolderId()).getString(0, "docLinkId", "");
			secVO.setDocLinkId(docLinkId);
			secVO.setTgtExctDiv("X");
			secVO.setFolderAuthLvl(null);
			secVO.setDocAuthLvl("D3");
			
			docSecData.setDocLinkId(docLinkId);
			docSecData.setDocId(secVO.getDocId());
			docSecData.setSecurityId(secVO.getSecurityId());
			
			insertDatas.add(docSecData);
			
			insertVOs.add(secVO);
		}
		
		for(RoleVO roleVO : coworkerVOs){
			rcvData = new FormData();
			
			roleType = roleVO.getRoleType();
			rcvData.setObject("rcvListId", UUID.generateId("ES"));
			rcvData.setObject("authIdType", roleType);
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			
			if("DEPT".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getDeptId());
			}else if("ROLE".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getRoleId());
			}else if("USER".equalsIgnoreCase(roleType)){
				rcvData.setObject("authId", roleVO.getUserId());
			}
			rcvData.setObject("docId", docId);
			rcvData.setObject("rootInstId", instance.getRootProcessInstanceId());
			
			
			secVO = new EDMSSecurityVO();
			docSecData = new EDMSDocSecurityVO();
			
			secVO.setSecurityId(UUID.generateId("ES"));
			secVO.setCatId("DOC");
			secVO.setAuthId(rcvData.getString("authId" , ""));
			secVO.setAuthIdType(roleType);
			
			if("DEPT".equalsIgnoreCase(roleType)){
				DeptVO deptVO = ACLBrokerFactory.getBroker().getDeptInfo(rcvData.getString("authId" , ""));
				secVO.setCompanyId(deptVO.getCompanyId());
			}else if("USER".equalsIgnoreCase(roleType)){
				UserVO rcvUserVO = ACLBrokerFactory.getBroker().getUserSummaryInfo(rcvData.getString("authId" , ""), ConstantsManager.getDefaultLocale());
				secVO.setCompanyId(rcvUserVO.getCompanyId());
			}
			secVO.setSubIncludeYn("N");
			secVO.setAuthUnion("T" + secVO.getAuthId() + ("DEPT".equals(secVO.getAuthIdType()) ? secVO.getSubIncludeYn() : ""));
			secVO.setDocId(docId);
			secVO.setShareAuthYn("N");
			String docLinkId = docLinkDAO.selectDocLinkId(docId,docVO.getRegFolderId()).getString(0, "docLinkId", "");
			secVO.setDocLinkId(docLinkId);
			secVO.setTgtExctDiv("X");
			secVO.setFolderAuthLvl(null);
			secVO.setDocAuthLvl("D3");
			
			docSecData.setDocLinkId(docLinkId);
			docSecData.setDocId(secVO.getDocId());
			docSecData.setSecurityId(secVO.getSecurityId());
			
			insertDatas.add(docSecData);
			
			insertVOs.add(secVO);
		}
		
		if(rcvDatas != null && rcvDatas.size() > 0){
			EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
			rcvListDAO.insert(rcvDatas);
		}
		
		if(insertVOs != null && insertVOs.size() > 0){
			securityDAO.insert(insertVOs);
		}
		
		if(insertDatas != null && insertDatas.size() > 0){
			docSecurityDAO.insert(insertDatas);
		}
		
		//배포시 수신자 안내 메일 전송 핸들러
		if(receiverVOs != null && receiverVOs.size() > 0){
			EdmsMailHandler mailHandler = new EdmsMailHandler(instance, "EDMS-000267","/edms/pop/edmsMailPop.jsp", EdmsMailHandler.MAILTYPE_RECEIVE_MAIL, docId, receiverVOs,regUserId);
			mailHandler.sendProcess(true);
			
		}
		
		
	}

}
