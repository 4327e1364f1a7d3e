package mirito.xclick.edms.business;

import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocHistoryDAO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.file.agent.XFileAgent;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class EDMSDocFileMgr {

	private static volatile EDMSDocFileMgr instance = null;

	public static EDMSDocFileMgr getInstance() {
		if (instance == null) {
			synchronized (EDMSDocFileMgr.class) {
				if (instance == null) {
					instance = new EDMSDocFileMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * 문서에 대한 처리후 파일에 대한 VO를 셋팅해준다.
	 * @param docVO
	 * @param formData
	 * @throws BusinessException
	 */
	public void makeDocFileVO(EDMSDocVO docVO, FormData formData) throws BusinessException {
		makeDocFileVO(docVO, formData, null);
	}

	/**
	 * 문서에 대한 처리후 파일에 대한 VO를 셋팅해준다.
	 * @param docVO
	 * @param formData
	 * @param orgDocVO
	 * @throws BusinessException
	 */
	public void makeDocFileVO(EDMSDocVO docVO, FormData formData, EDMSDocVO orgDocVO) throws BusinessException {
		EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
		String newFileLists = formData.getString("newFileLists");
		String delFileIdLists = formData.getString("delFileIdLists");
		String copyFileLists = formData.getString("copyFileIdLists");

		String sortFileLists = formData.getString("sortFileLists");
		String webId = formData.getString("webId");

		String[] newFileArray = StringUtils.tokenizeString2Array(newFileLists, "\f");
		String[] delFileArray = StringUtils.tokenizeString2Array(delFileIdLists, "\f");
		String[] copyFileArray = StringUtils.tokenizeString2Array(copyFileLists, "\f");
		String[] sortFileArray = StringUtils.tokenizeString2Array(sortFileLists, "\f");
		List <String> roles = formData.getList("roleList", "\u000b");
		List <EDMSDocFileVO> fileList = new ArrayList<EDMSDocFileVO>();
		List <EDMSDocFileVO> delFileList = new ArrayList<EDMSDocFileVO>(); // for DB Process
		// 초기 버전 번호
		float initVerNo = 1.0f;
		if (roles != null && roles.size() > 0) {
			initVerNo = 0.1f;
		} else if (!StringUtils.isEmpty(webId)) {
			initVerNo = 0.1f;
		}

		EDMSDocFileVO fileVO = null;

		// 게시물의 업데이트 및 최종수정일자 변경을 위한 파일의 사이즈와 개수
		long totSize = 0;
		long addSize = 0;
		long delSize = 0;
		int totCnt = 0;
		int addCnt = 0;
		int delCnt = 0;
		if (docVO.getBoolean("isEdit") && orgDocVO != null) {
			totSize = orgDocVO.getTotFileSize();
			totCnt = orgDocVO.getFileCnt();
		}

		// 정렬순서
		int maxSortNo = docFileDAO.selectMaxSortno(docVO);
		int sortNo = -1;
		String fileName = "";
		String idType = "";
		String sortFileId = "";
		Path tempRoot = Paths.get(ConstantsManager.getTempDir()).toAbsolutePath().normalize();

		/*****************************************************************************
		 * 신규 파일
		 ****************************************************************************/
		for (int i = 0; i < newFileArray.length; i++) {

			String filePath = newFileArray[i];
			boolean isSealDoc = false;
			if (filePath.indexOf(".MHTSEALDOC") > -1) {
				isSealDoc = true;
				filePath = filePath.replace(".MHTSEALDOC", ".mht");
			}

			boolean isExists = false;
			File file = null;

			if ((new File(filePath)).exists()) {
				file = new File(filePath);
				isExists = true;
			} else {
				file = new File(ConstantsManager.getTempDir() + "/" + filePath);
			}

			if (!file.toPath().toAbsolutePath().normalize().startsWith(tempRoot)) {
				continue;
			}

			if (sortFileArray != null && sortFileArray.length > 0) {
				sortNo = -1;
				for (int j = 0; j < sortFileArray.length; j++) {
					fileName = sortFileArray[j].split("\u000b")[2];

					fileName = StringUtils.replace(fileName, "\\", "/");
					fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
					if (filePath.indexOf(fileName) > -1) {
						sortNo = maxSortNo + Integer.parseInt(sortFileArray[j].split("\u000b")[0]);
						break;
					}
				}
			} else {
				sortNo = maxSortNo + i + 1;
			}

			fileVO = new EDMSDocFileVO();
			fileVO.setVolumeGrpId("EDMS");
			fileVO.setRefId(docVO.getDocId());
			fileVO.setVolumeType("FILE");


			//볼륨 등록 시 파일명 변경
			if(isSealDoc) {
				String replaceFileName = file.getName();
				String fileExt = FileUtils.getExtension(replaceFileName);
				String msg = ConfigServiceManager.getInstance().getValue("xclick-system", "//app/edmTransfer[@msg]");

				replaceFileName = replaceFileName.substring(0, replaceFileName.lastIndexOf(fileExt) - 1) + msg + "." + fileExt;
				fileVO.setFileName(replaceFileName);
			} else {
				fileVO.setFileName(file.getName());
			}

			fileVO.setVolumePath(!isExists ? ConstantsManager.getTempDir() + "/" : "");
			fileVO.setFilePath(filePath);
			fileVO.setFileSize(file.length());
			fileVO.setDownYn("Y");
			fileVO.setDocFileId(UUID.generateId("ES"));
			fileVO.setDocId(docVO.getDocId());
			fileVO.setVerNo(initVerNo);
			fileVO.setStatus("END");
			fileVO.setRevDate(DateUtils.getCurTimestamp());
			fileVO.setRevUserId(docVO.getUserId());
			fileVO.setRevOpinion("");
			fileVO.setSortNo(sortNo);
			fileList.add(fileVO);

			addSize += fileVO.getFileSize();
			addCnt++;
		}

		/*****************************************************************************
		 * 복사 파일 추가
		 ****************************************************************************/
		sortNo = -1;
		List<FormData> updateSortList = new ArrayList<FormData>(); // for DB Process

		for (int i = 0; i < copyFileArray.length; i++) {

			if (docVO.getBoolean("isEdit")) {
				for (int k = 0; k < sortFileArray.length; k++) {
					idType = sortFileArray[k].split("\u000b")[1];

					if ("ID".equals(idType)) {
						sortFileId = sortFileArray[k].split("\u000b")[2];
						sortNo = Integer.parseInt(sortFileArray[k].split("\u000b")[0]);
						FormData data = new FormData();
						data.setObject("fileId", sortFileId);
						data.setObject("sortNo", sortNo);
						data.setObject("docId", docVO.getDocId());
						updateSortList.add(data);
					}
				}

			} else {

				File file = XFileAgent.getCopyFile(copyFileArray[i]);
				fileName = "";
				sortNo = -1;
				for (int j = 0; sortFileArray != null && j < sortFileArray.length; j++) {
					fileName = sortFileArray[j].split("\u000b")[2];
					if (file.getName().indexOf(fileName) > -1) {
						sortNo = Integer.parseInt(sortFileArray[j].split("\u000b")[0]);
						break;
					}
				}

				fileVO = new EDMSDocFileVO();
				fileVO.setVolumeGrpId("EDMS");
				fileVO.setRefId(docVO.getDocId());
				fileVO.setVolumeType("FILE");
				fileVO.setFileName(file.getName());
				fileVO.setVolumePath(ConstantsManager.getTempDir());
				fileVO.setFilePath(StringUtils.replace(StringUtils.replace(file.getAbsolutePath(), "\\", "/"), ConstantsManager.getTempDir(), ""));
				fileVO.setFileSize(file.length());
				fileVO.setDownYn("Y");
				fileVO.setDocFileId(UUID.generateId("ES"));
				fileVO.setDocId(docVO.getDocId());
				fileVO.setVerNo(initVerNo);
				fileVO.setStatus("END");
				fileVO.setRevDate(DateUtils.getCurTimestamp());
				fileVO.setRevUserId(docVO.getUserId());
				fileVO.setRevOpinion("");
				fileVO.setSortNo(sortNo);
				fileList.add(fileVO);
				addSize += fileVO.getFileSize();
				addCnt++;
			}
		}

		/*****************************************************************************
		 * 삭제
		 ****************************************************************************/
		SQLData orgFileList = null;
		if (delFileArray.length > 0) {
			orgFileList = docFileDAO.selectFile(formData);
		}

		String fileId = "";

		for (int i = 0; i < delFileArray.length; i++) {
			fileId = delFileArray[i];

			EDMSDocFileVO docFileVO = new EDMSDocFileVO();
			docFileVO.setFileId(fileId);
			delFileList.add(docFileVO);

			for (int j = 0; j < orgFileList.getTotalCount(); j++) {
				if (orgFileList.getString(j, "fileid", "").equals(fileId)) {
					delSize += orgFileList.getLong(j, "filesize", 0);
					docFileVO.setDocFileId(orgFileList.getString(j, "docfileid", ""));
					break;
				}
			}
			delCnt++;
		}

		docVO.setFileList(fileList);
		docVO.setDelFileList(delFileList);
		docVO.setSortUpdateList(updateSortList);
		docVO.setTotFileSize(totSize + addSize - delSize);
		docVO.setFileCnt(totCnt + addCnt - delCnt);
	}

	/**
	 * 문서의 추가 파일을 볼륨에 등록하고, 삭제 대상 파일을 제거한다.
	 * @param docVO
	 * @throws BusinessException
	 * @throws VolumeException
	 */
	public void procWriteFile(EDMSDocVO docVO) throws BusinessException, VolumeException {
		XFileAgent fileAgent = new XFileAgent(docVO.getDocId(), docVO.getUserId(), "EDMS");

		List fileList = docVO.getFileList();
		for (int i = 0; fileList != null && i < fileList.size(); i++) {
			FileMetaVO fileVO = (FileMetaVO) fileList.get(i);
			String fileId = fileAgent.addFile(fileVO.getAbsolutePath(), fileVO.getDownYn(), fileVO.getFileName(), "ATTACH");
			fileVO.setFileId(fileId);
		}

		List delFileList = docVO.getDelFileList();
		for (int i = 0; delFileList != null && i < delFileList.size(); i++) {
			FileMetaVO delFileVO = (FileMetaVO) delFileList.get(i);
			XFileAgent.removeFile(delFileVO.getFileId());
		}
	}

	/**
	 * 대장에 삽입된 1명의 사용자 정보를 로그인 구성을 한다.
	 * @param userId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 * @throws IdentityException
	 * @throws AuthenticationException
	 */
	public SessionUser login(String userId, String locale) throws BusinessException, IdentityException, AuthenticationException {
		/** Login processing ***********/
		UserVO userVO = ACLBrokerFactory.getBroker().getUserBaseInfo(userId, locale);
		IdentityVO identityVO = new IdentityVO();
		identityVO.setId(userVO.getLoginId());
		identityVO.setLocale(locale);
		identityVO.setPasswd(userVO.getPassWd());
		identityVO.setLoginMode("byId");
		identityVO.setAddJobType("BASIC");
		identityVO.setStatus("1");

		IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
		XClickUser user = (XClickUser) identityService.login(identityVO);

		/* 권한 셋팅 */
		user.setUserAuthVO(ACLAuthBrokerFactory.getBroker().getUserAuthInfo(user.getUserId(), user.getCompanyId(), null));
		user.setSysAdmin(user.getUserAuthVO().isSysAdmin());
		user.setGwAdmin(user.getUserAuthVO().isGwAdmin());
		user.setCompanyAdmin(user.getUserAuthVO().isCompanyAdmin());
		user.setEDMSAdmin(user.getUserAuthVO().isEDMSAdmin());

		return user;
	}

	/**
	 * 대장 Revision upload
	 * @param userId
	 * @param locale
	 * @param docId
	 * @param docFileId
	 * @param version
	 * @param opinion
	 * @param uploadFilePath
	 * @throws RemoteException
	 * @throws BusinessException 
	 * @throws VolumeException 
	 * @throws MessageException 
	 * @throws AuthenticationException 
	 * @throws IdentityException 
	 */
	public void uploadRevision(String userId, String locale, String docId, String docFileId, String version, String opinion, String uploadFilePath) throws RemoteException, BusinessException, VolumeException, MessageException, IdentityException, AuthenticationException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setValidTransaction(true);
		formData.setObject("docId", docId);
		formData.setObject("docFileId", docFileId);
		formData.setObject("version", version);
		formData.setObject("opinion", StringUtils.replace(opinion, "\n", "\r\n"));
		formData.setObject("uploadFile", uploadFilePath);
		formData.setObject("gbn", "CHECKIN");      
		
		SessionUser user = login(userId, locale);
		EDMSFileFacade facade = new EDMSFileFacade();
		facade.uploadRevision(formData, svrData, user);
	}
	
	/**
	 * 대장 CheckOut
	 * @param userId
	 * @param locale
	 * @param docId
	 * @param docFileId
	 * @param docLinkId
	 * @param revOpinion
	 * @param status
	 * @throws RemoteException
	 * @throws BusinessException 
	 * @throws AuthenticationException 
	 * @throws IdentityException 
	 * @throws MessageException 
	 */
	public void checkOut(String userId, String locale, String docId, String docFileId, String docLinkId, String revOpinion, String status) throws RemoteException, BusinessException, IdentityException, AuthenticationException, MessageException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		
		XClickContext.setFormData(formData);
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setValidTransaction(true);
		formData.setObject("docFileId", docFileId);
		formData.setObject("docLinkId", docLinkId);
		formData.setObject("docId", docId);
		formData.setObject("status", status);
		formData.setObject("revOpinion", StringUtils.replace(revOpinion, "\n", "\r\n"));
		
		SessionUser user = login(userId, locale);
		EDMSFileFacade facade = new EDMSFileFacade();
		facade.checkInOutEdmsAjax(formData, svrData, user);
	}
	
	/**
	 * 대장 파일로 읽기
	 * @param userId
	 * @param locale
	 * @param docId
	 * @param docFileId
	 * @param docLinkId
	 * @throws RemoteException
	 * @throws BusinessException 
	 * @throws AuthenticationException 
	 * @throws IdentityException 
	 * @throws MessageException 
	 */
	public void readDocFile(String userId, String locale, String docId, String docFileId, String docLinkId) throws RemoteException, BusinessException, IdentityException, AuthenticationException, MessageException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		
		XClickContext.setFormData(formData);
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setValidTransaction(true);
		formData.setObject("docFileId", docFileId);
		formData.setObject("docLinkId", docLinkId);
		formData.setObject("docId", docId);
		formData.setObject("readGubn", "READ");
		
		SessionUser user = login(userId, locale);
		EDMSFileFacade facade = new EDMSFileFacade();
		facade.readDocFileAjax(formData, svrData, user);
	}
	
	/**
	 * 대장 파일의 사유를 조회한다.
	 * @param user
	 * @param docFileId
	 * @param verNo
	 * @return
	 * @throws RemoteException 
	 * @throws BusinessException 
	 */
	public String viewRevOpinion(SessionUser user, String docFileId, String verNo) throws RemoteException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		
		XClickContext.setFormData(formData);
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("docFileId", docFileId);
		formData.setObject("verNo", verNo);
		
		EDMSFileFacade facade = new EDMSFileFacade();
		facade.viewRevOpinion(formData, svrData, user);
		
		return svrData.getString("revOpinion");
	}
	
	@SuppressWarnings("unchecked")
	public void setDownLoadConfig(ExcelDownSheetConfigManager sheetConfig, FormData formData, String strLocale) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		EDMSDocHistoryDAO docHistoryDAO = (EDMSDocHistoryDAO) DAOFactory.getDAO(EDMSDocHistoryDAO.class);
		List<String[]> excelHeaderList = new ArrayList<String[]>();
		List<String> excelJsonList = new ArrayList<String>();
		List<EDMSDocHistoryVO> historyVOs = (List<EDMSDocHistoryVO>) docHistoryDAO.queryHistory(formData).getVOList();
		
		excelHeaderList.add(new String[] { "workDate", MessageServiceManager.getInstance().getValue("EDMS-000135", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "userName", MessageServiceManager.getInstance().getValue("EDMS-000136", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "userTitleName", MessageServiceManager.getInstance().getValue("COMMON-000080", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "userDeptName", MessageServiceManager.getInstance().getValue("ACL-000241", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "workName", MessageServiceManager.getInstance().getValue("EDMS-000137", strLocale), "20", "STRING" });
		excelHeaderList.add(new String[] { "etc", MessageServiceManager.getInstance().getValue("EDMS-000138", strLocale), "25", "STRING" });
		
		sheetConfig.setHeaderTitleList(excelHeaderList);
		sheetConfig.setTitleAlign("CENTER");
		sheetConfig.setDataAlign("LEFT");

		for (EDMSDocHistoryVO historyVO : historyVOs) {
			historyVO.setEtc(FrameworkUtils.XSSNoFilter(historyVO.getEtc()));
			excelJsonList.add(JSONObject.toJSONStringFromObject(historyVO, BaseVO.class));
		}
		
		sheetConfig.setDataJsonList(excelJsonList);
	}
}
