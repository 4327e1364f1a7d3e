package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.service.EDMSUserService;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.edms.SyncEDMSADMINProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.collection.tree.TreeDataMap;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Facade for the document screens: close-pending lists, discard and restore, and the
 * per-department, per-folder and per-retention-term statistics, including the term chart and its
 * Excel download.
 */
public class EDMSDocFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(EDMSDocFacade.class.getName());

	/**
	 * Lists close-pending documents. srchTarget holds the DB column name only while the query
	 * runs, then goes back to the screen key.
	 */
	public void listCloseEdms(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		// 드롭다운 박스
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_CLOSELIST", user.getLocale());
		String srchTarget = "";
		formData.setObject("status", "CLOSE");
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			// The raw key is kept in srchTarget so it can be restored once the queries have run.
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget); // db조회 쿼리에서 키워드 조회를 위한 DB COLUMN 명칭
																					// 세팅
			formData.setObject("srchTarget", dbColumnNm); // 검색분류 Key값 return. => 분류별 검색 시 화면의 표시 checked처리에 필요
		}
		SQLData closeList = docQueryDAO.queryCloseList(formData, "query"); // 폐기문서 LIST
		SQLData docClasslist = docClassDAO.queryDocClass(formData); // 보존 연한 LIST

		// Restores the screen key so the chosen category stays checked. When no keyword was given
		// this writes "", replacing whatever the form sent.
		formData.setObject("srchTarget", srchTarget);
		svrData.setObject("closeList", closeList).setObject("srchTargetList", srchTargetList) // 키워드
				.setObject("docClasslist", docClasslist); // 보존연한
	}

	/**
	 * 문서 폐기
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws MessageException
	 */
	public void delDoc(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException, MessageException {

		// Nothing is changed unless the transaction token is valid. docList is split on form feed,
		// and status defaults to DEL.
		if (formData.isValidTransaction()) { // processing
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			List<String> docList = formData.getList("docList", "\f");
			String status = formData.getString("status", "DEL");

			formData.setObject("docidlist", docList);
			formData.setObject("status", status);
			
			// Filled only on the CLOSE path, in docList order. The sync loop below reads it by the
			// same index.
			List<String> historyIds = new ArrayList<String>(docList.size());
			// 폐기대기 문서의 폐기시 history등록
			if ("CLOSE".equalsIgnoreCase(status)) {
				EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
				Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
				
				// Runs once for the whole docidlist, before any per-document history is written.
				docDAO.updateCloseFolderType(formData);
				
				for (String docId : docList) {
					// The DAOs read docId and folderid from formData, so both are overwritten on
					// every pass, before each lookup.
					formData.setObject("docId", docId);
					formData.setObject("folderid", docDAO.selectRegFolderId(formData).getString("regfolderid"));
					EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
					EDMSFolderVO folderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
					historyVO.setEtc(
							new StringBuilder("[")
									.append(codeMap.get(folderVO.getFolderType()))
									.append("]")
									.append(folderVO.getFolderName())
									.append(" ")
									.append(MessageServiceManager.getInstance().getValue("EDMS-000352",
											user.getLocale()))
									.toString());
					historyVO.setWorkId("CLOSE");
					historyVO.setDocId(formData.getString("docId"));
					EDMSHistoryService.addDocHistory(historyVO, user);
					// The id is kept so the CLOSE sync entry can carry the history row it belongs
					// to.
					historyIds.add(historyVO.getHistoryId());
				}
			}
			// 사용자 수용량 업데이트
			if(!"CLOSE".equalsIgnoreCase(status)){
				for (String docId : docList) {
					// The size is negated so the owner's usage drops. A document totalling 500
					// lowers it by 500. CLOSE documents are skipped here.
					EDMSUserService.procUserBoxSizeUpdate(docId, user.getUserId(), 0 - (docDAO.selectDocSize(docId).getLong("totfilesize")));
				}
			}
			
			// Builds the docid IN clause. Its bind values are merged into formData so
			// updateMultiStatus can read them alongside delDocIdSql.
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL("docid", docList, "");
			String delDocIdSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("delDocIdSql", delDocIdSql);

			docDAO.updateMultiStatus(formData); // 문서 상태 변경

			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				for (int i = 0; i < docList.size(); i++) {
					SyncHashMap addParam = new SyncHashMap();
					String syncType = "";
					if("CLOSE".equalsIgnoreCase(status)){
						syncType = "CLOSE";
						// historyIds.get(i) matches docList.get(i) only because both lists were
						// filled in the same order under the same CLOSE test.
						addParam.put("historyid", historyIds.get(i));
					}
					else{
						syncType = "DEL";
					}
					SyncEDMSADMINProcess.addSyncModule(docList.get(i), syncType, addParam, user);
				}
			}
		}
	}

	/**
	 * 문서 복원
	 * 
	 * @throws MessageException
	 */
	public void restoreDoc(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException, MessageException {
		// Each chkid entry is a JSON object with docid and delfolderyn. Documents whose folder was
		// deleted are restored into tofolderid, and the rest go back to their original folder.
		if (formData.isValidTransaction()) {
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);

			List<String> docList = new ArrayList<String>();
			List<String> noFolderDocList = new ArrayList<String>();
			List<String> chkIdList = formData.getList("chkid");
			List<JSONObject> chkIdJsonList = JSONObject.makeJSONObject(chkIdList);

			for (int i = 0; i < chkIdJsonList.size(); i++) {
				JSONObject jo = (JSONObject) chkIdJsonList.get(i);
				if ("Y".equalsIgnoreCase(jo.getString("delfolderyn"))) { // 삭제된 폴더에 있던 문서만 따로 ArrayList 담기
					noFolderDocList.add(jo.getString("docid"));
				} else {
					docList.add(jo.getString("docid"));
				}
				// Adds each checked document's total size back to the user's usage.
				EDMSUserService.procUserBoxSizeUpdate(jo.getString("docid"), user.getUserId(), docDAO.selectDocSize(jo.getString("docid")).getLong("totfilesize"));
			}

			String endDate = formData.getString("enddate");
			endDate = StringUtils.replace(endDate, "-", "");
			// With the dashes removed, an 8 to 13 character value keeps its first 8 characters and
			// gets "235959" appended, so "yyyyMMdd" becomes "yyyyMMdd235959" and the term lasts to
			// the end of that day. Shorter values, and values of 14 or more characters, pass
			// through unchanged.
			endDate = endDate.length() > 7 && endDate.length() < 14 ? endDate.substring(0, 8) + "235959" : endDate;
			formData.setObject("enddate", DateUtils.getDetailTimestamp(endDate)); // 보존기간 세팅

			// docidlist first holds the documents with a surviving folder. It is replaced with
			// noFolderDocList before updateMultiRestoreNoFolder, so the two updates must stay in
			// this order.
			formData.setObject("docidlist", docList);
			formData.setObject("status", "END");

			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
			Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
			Map<String, String> historyIds = new HashMap<String, String>(docList.size());
			Map<String, String> docLinkIds = new HashMap<String, String>(noFolderDocList.size());

			// Skips the restore update and history when every checked document came from a deleted
			// folder.
			if (docList.size() > 0) {
				docDAO.updateMultiRestore(formData);
				for (int i = 0; i < docList.size(); i++) {
					formData.setObject("docId", docList.get(i));
					formData.setObject("folderid", docDAO.selectRegFolderId(formData).getString("regfolderid"));
					EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
					EDMSFolderVO folderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
					historyVO.setEtc(
							new StringBuilder("[")
									.append(codeMap.get(folderVO.getFolderType()))
									.append("]")
									.append(folderVO.getFolderName())
									.append(" ")
									.append(MessageServiceManager.getInstance().getValue("EDMS-000353",
											user.getLocale())) // 복원
									.toString());
					historyVO.setWorkId("RESTORE");
					historyVO.setDocId(docList.get(i));
					EDMSHistoryService.addDocHistory(historyVO, user);
					historyIds.put(docList.get(i), historyVO.getHistoryId());
				}
			}

			/** 복원 시 기존 폴더가 없던 경우 지정한 폴더로 문서 이동 **/
			if (noFolderDocList.size() > 0) {
				String tofolderid = formData.getString("tofolderid");
				formData.setObject("docidlist", noFolderDocList);
				/** 문서 복원 히스토리 남기기 **/
				List<FormData> linkDatas = new ArrayList<FormData>();
				FormData linkData = null;
				for (int i = 0; i < noFolderDocList.size(); i++) {
					linkData = new FormData();
					linkData.setObject("docId", noFolderDocList.get(i));
					linkData.setObject("folderId", tofolderid);
					// A fresh link id per document. It is kept in docLinkIds so sync can send it
					// as newDocLinkId.
					linkData.setObject("docLinkId", UUID.generateId("ES"));
					linkDatas.add(linkData);

					EDMSUserService.procUserBoxSizeUpdate(noFolderDocList.get(i), user.getUserId(), docDAO.selectDocSize(noFolderDocList.get(i)).getLong("totfilesize")); 
					
					// folderid is set to the target folder, so the history names the folder the
					// document is moved into.
					formData.setObject("folderid", tofolderid);
					EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
					EDMSFolderVO folderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
					historyVO.setEtc(
							new StringBuilder("[")
									.append(codeMap.get(folderVO.getFolderType()))
									.append("]")
									.append(folderVO.getFolderName())
									.append(" ")
									.append(MessageServiceManager.getInstance().getValue("EDMS-000353",
											user.getLocale())) // 복원
									.toString());
					historyVO.setWorkId("RESTORE");
					historyVO.setDocId(noFolderDocList.get(i));
					EDMSHistoryService.addDocHistory(historyVO, user);
					historyIds.put(noFolderDocList.get(i), historyVO.getHistoryId());

					docLinkIds.put(noFolderDocList.get(i), linkData.getString("docLinkId"));
				}
				// Links are inserted in one batch before the status update for these documents.
				docLinkDAO.insert(linkDatas);
				docDAO.updateMultiRestoreNoFolder(formData);
			}

			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				for (int i = 0; i < chkIdJsonList.size(); i++) {
					JSONObject jo = (JSONObject) chkIdJsonList.get(i);
					SyncHashMap addParam = new SyncHashMap();
					// Both maps are keyed by docid. newDocLinkId is null for documents restored to
					// their original folder, because only moved documents have a link id.
					addParam.put("historyid", historyIds.get(jo.optString("docid")));
					addParam.put("newDocLinkId", docLinkIds.get(jo.optString("docid")));
					SyncEDMSADMINProcess.addSyncModule(jo.optString("docid"), "RESTORE", addParam, user);
				}
			}
		}
	}

	/**
	 * 문서 폐기
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException
	 */
	public void delAllDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
		// Discards every close-pending document that matches the current search. The "queryAll"
		// query supplies the ids, then all of them are set to DEL with the current timestamp.
		if (formData.isValidTransaction()) { // processing
			EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			
			EDMSDocMgr.getInstance().setSearchCondition(formData, user);
			formData.setObject("status", "CLOSE"); // 폐기대기문서
			String srchTarget = "";
			if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
				srchTarget = formData.getString("srchTarget");
				String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget); // db조회 쿼리에서 키워드 조회를 위한 DB COLUMN 명칭 세팅
				formData.setObject("srchTarget", dbColumnNm); // 검색분류 Key값 return. => 분류별 검색 시 화면의 표시 checked처리에 필요
			}
			SQLData closeList = docQueryDAO.queryCloseList(formData, "queryAll"); // 폐기 문서 LIST

			List<String> docList = new ArrayList<String>();
			String docId = "";
			for (int i = 0; i < closeList.getRowCount(); i++) {
				docId = closeList.getString(i, "docid");
				docList.add(docId);
			}
			
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL("docid", docList, "");
			String delDocIdSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("delDocIdSql", delDocIdSql);
			formData.setObject("curDate", DateUtils.getCurTimestamp());
			formData.setObject("status", "DEL");
			docDAO.updateMultiStatus(formData);
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				for (int i = 0; i < docList.size(); i++) {
					SyncHashMap addParam = new SyncHashMap();
					String syncType = "DEL";
					SyncEDMSADMINProcess.addSyncModule(docList.get(i), syncType, addParam, user);
				}
			}
		}
	}

	/**
	 * 부서별 문서 현황
	 * 
	 * @throws BusinessException
	 */
	public void listDeptStat(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		// Defaults: srchuseyn is Y and status is END, unless the form supplies them.
		formData.setObject("srchuseyn", formData.getString("srchuseyn", "Y"));
		formData.setObject("status", formData.getString("status", "END"));

		// LIST
		SQLData deptStatList = docQueryDAO.queryDeptStat(formData);

		// Make TreeData
		TreeDataMap treeDataMap = new TreeDataMap();
		// The tree is built from a second run of queryDeptStat. The total below is summed from the
		// first.
		treeDataMap.makeTreeData(docQueryDAO.queryDeptStat(formData).getVOList());

		int totalCount = 0;
		// Sums childcnt across all rows, counting a missing value as 0. This feeds the TOTAL row
		// of the Excel sheet.
		for (int i = 0; i < deptStatList.getTotalCount(); i++) {
			// 문서 보존건수 COUNT 합계 계산
			totalCount += deptStatList.getInt(i, "childcnt", 0);
		}
		svrData.setObject("treeVOs", treeDataMap.getTreeData()) // 트리 데이터
				.setObject("totalCount", totalCount); // 문서 보존건수 합계 (엑셀의 TOTAL 행에 사용)
	}

	/**
	 * 분류별 문서 현황
	 * 
	 * @throws BusinessException
	 */
	public void listFolderStat(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		formData.setObject("status", formData.getString("status", "END"));
		// folderType defaults to COMPANY. The query varies with whether the user is a company
		// admin.
		formData.setObject("folderType", formData.getString("folderType", "COMPANY"));

		// LIST
		SQLData folderStatList = docQueryDAO.queryFolderStat(formData, user.isCompanyAdmin());

		// Make TreeData
		TreeDataMap treeDataMap = new TreeDataMap();
		treeDataMap.makeTreeData(folderStatList.getVOList());

		int totalCount = 0;
		for (int i = 0; i < folderStatList.getTotalCount(); i++) {
			// 문서 보존건수 COUNT 합계 계산
			totalCount += folderStatList.getInt(i, "childcnt", 0);
		}
		svrData.setObject("treeVOs", treeDataMap.getTreeData()) // 트리 데이터
				.setObject("totalCount", totalCount);
	}

	/**
	 * 보존기간별 문서 현황
	 * 
	 * @throws BusinessException
	 */
	public void listTermStat(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
	}

	/**
	 * chart 생성
	 * 
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws ParseException
	 */
	public void viewChartAjax(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException, ParseException {

		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		formData.setObject("status", formData.getString("status", "END"));

		// LIST
		SQLData termStatList = docQueryDAO.queryTermStat(formData, user.isCompanyAdmin());

		// Make Chart Image
		JSONObject filePaths = EDMSDocMgr.getInstance().makePieChartForTermStat(termStatList, user.getLocale());

		// The client receives the chart file paths as a JSON string.
		svrData.setObject("ajax_result_data", filePaths.toString());
	}

	/**
	 * 보존기간별 문서 현황 다운로드
	 * 
	 * @throws BusinessException
	 * @throws JSONException
	 * @throws InvocationTargetException
	 * @throws IntrospectionException
	 * @throws IllegalAccessException
	 */
	public void downloadTermStat(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException, IntrospectionException, InvocationTargetException,
			IllegalAccessException {

		// 조회 데이터
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		formData.setObject("status", formData.getString("status", "END"));

		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		SQLData termStatList = docQueryDAO.queryTermStat(formData, user.isCompanyAdmin());
		// The chart is generated again for the download rather than reusing the one shown on
		// screen.
		JSONObject filePaths = EDMSDocMgr.getInstance().makePieChartForTermStat(termStatList, user.getLocale());
		String strUserId = user.getUserId();
		String strLocale = user.getLocale();
		ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("EDMS", strUserId, strLocale);
		fileConfigManager.setExcelFileName(new StringBuilder()
				.append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd")) // 파일명에는 날짜만 들어가야 함.
				.append("_").append(MessageServiceManager.getInstance().getValue("EDMS-000064", user.getLocale()))
				.append(".xls").toString()); // 문서 보존기간별 현황.xls
		ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager("termStat", 0);
		fileConfigManager.addSheetConfig(sheet1Config);

		ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
		downHandler.init(fileConfigManager, "", "");
		// The stored chart path is appended straight onto the temp directory with no separator
		// added, so the path must already begin with one.
		downHandler.execImage(new StringBuilder().append(ConstantsManager.getTempDir())
				.append(filePaths.get("termStat").toString()).toString()); // 생성된 차트 이미지의 절대 경로

		// The download step reads the file location and name from these two keys.
		formData.setObject("down_path", fileConfigManager.getExcelFilePath()); // 파일 다운로드에 필요한 다운로드 경로
		formData.setObject("down_filename", fileConfigManager.getExcelFileName()); // 파일 다운로드에 필요한 다운로드 파일명

	}
 }
