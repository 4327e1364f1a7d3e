/*
 * Serves the document-management screens and actions through one facade. Each public method takes
 * the request FormData, the response SvrData and the session user. A typical method adds session
 * values and generated SQL fragments with their bind maps to formData, runs DAO queries that read
 * those keys, and publishes results into svrData under fixed keys. Write actions run only when
 * formData.isValidTransaction() holds; most also add a history row and, when sync is on for
 * EDMSDOC or EDMSADMIN, queue a sync entry. Readable folder ids pass between calls encrypted under
 * keys prefixed _cachedReadableHierachyIds_, and access levels such as D0, D1, D3 and D9 are
 * compared as strings.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.db.TransactionFactory;
import mirito.framework.db.TransactionListener;
import mirito.framework.db.XClickXATransaction;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.bpm.activitytypes.EdmsMailHandler;
import mirito.xclick.bpm.broker.BpmBroker;
import mirito.xclick.bpm.broker.BpmBrokerFactory;
import mirito.xclick.bpm.broker.BpmIFResult;
import mirito.xclick.bpm.kernel.Role;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocClassDAO;
import mirito.xclick.edms.dao.EDMSDocClassRoleDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocFileDAO;
import mirito.xclick.edms.dao.EDMSDocFileReadListDAO;
import mirito.xclick.edms.dao.EDMSDocHistoryDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSDocOwnerHistoryDAO;
import mirito.xclick.edms.dao.EDMSDocProcessRoleDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocRcvListDAO;
import mirito.xclick.edms.dao.EDMSDocReadListDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSDocTagDAO;
import mirito.xclick.edms.dao.EDMSDocUserStatusDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSRelDocDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSTagDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSDocService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.service.EDMSUserService;
import mirito.xclick.edms.thread.EDMSFavoriteAlarmWorker;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSDocReqReadVO;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSDocTagVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFavoriteVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSRelDocVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.process.edms.SyncEDMSADMINProcess;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.collection.tree.TreeDataMap;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.SystemException;

import org.apache.log4j.Logger;

/**
 * Holds no request state beyond the logger. Every method obtains its DAOs and brokers per call
 * from DAOFactory and the broker factories, so concurrent requests never share data through fields
 * of this class.
 */
public class EDMSDocFacade extends BaseFacade {
	/**
	 * Used only by addDoc and editDoc, to record the return code, message and instance id that
	 * processStart reports.
	 */
	private static final Logger log = Logger.getLogger(EDMSDocFacade.class.getName());

	/**
	 * Prepares the disposal-waiting list. Status CLOSE goes to the list query, the dropdown
	 * targets come from the EDMS_CLOSELIST set, and the retention classes come from queryDocClass
	 * with the same formData. setSearchCondition fills the shared search keys before either query
	 * reads them.
	 */
	public void listCloseEdms(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		// 드롭다운 박스
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_CLOSELIST", user.getLocale());
		// srchTarget stays empty unless a keyword is present, and it is written back into the form
		// after the queries. A target chosen without a keyword therefore comes back as an empty
		// string.
		String srchTarget = "";
		formData.setObject("status", "CLOSE");
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget); // db조회 쿼리에서 키워드 조회를 위한 DB COLUMN 명칭
																					// 세팅
			formData.setObject("srchTarget", dbColumnNm); // 검색분류 Key값 return. => 분류별 검색 시 화면의 표시 checked처리에 필요
		}
		// The mode string picks the query variant. delAllDoc reuses this query with queryAll and
		// the view screens use queryBefNext, so a change to its conditions affects all three.
		SQLData closeList = docQueryDAO.queryCloseList(formData, "query"); // 폐기문서 LIST
		SQLData docClasslist = docClassDAO.queryDocClass(formData); // 보존 연한 LIST

		// Puts back the original target key, or empty, after both queries have read the column
		// name set above.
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

		// Runs only when the request passes isValidTransaction. docList holds form-feed separated
		// document ids, and status defaults to DEL. With CLOSE the documents move to the
		// disposal-waiting state and each gets a history row. With any other status, each
		// document's size is taken off usage through procUserBoxSizeUpdate with the acting user's
		// id. Both paths then share the status update and the sync step.
		if (formData.isValidTransaction()) { // processing
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			List<String> docList = formData.getList("docList", "\f");
			String status = formData.getString("status", "DEL");

			// docidlist and status reach the DAO calls below through the shared formData. status
			// is written back so a missing value arrives at the update as DEL.
			formData.setObject("docidlist", docList);
			formData.setObject("status", status);
			
			// Filled only in the CLOSE branch and in docList order, so in the sync loop index i
			// pairs each document with its own history id. For other statuses it stays empty and
			// is never read.
			List<String> historyIds = new ArrayList<String>(docList.size());
			// 폐기대기 문서의 폐기시 history등록
			if ("CLOSE".equalsIgnoreCase(status)) {
				EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
				Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
				
				// Runs once for the whole docidlist, before the per-document loop reads each
				// document's registration folder.
				docDAO.updateCloseFolderType(formData);
				
				// Each pass overwrites docId and folderid on the shared formData, because
				// selectRegFolderId and folderDAO.select read those keys rather than taking
				// arguments.
				for (String docId : docList) {
					formData.setObject("docId", docId);
					formData.setObject("folderid", docDAO.selectRegFolderId(formData).getString("regfolderid"));
					EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
					EDMSFolderVO folderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
					// The history note has the form [type label]folder name followed by a
					// localized message. The label is looked up in codeMap by folder type, so an
					// unmapped type prints as null inside the brackets.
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
					// The id is read after addDocHistory has run and kept for the CLOSE sync entry
					// at the same index.
					historyIds.add(historyVO.getHistoryId());
				}
			}
			// 사용자 수용량 업데이트
			if(!"CLOSE".equalsIgnoreCase(status)){
				for (String docId : docList) {
					EDMSUserService.procUserBoxSizeUpdate(docId, user.getUserId(), 0 - (docDAO.selectDocSize(docId).getLong("totfilesize")));
				}
			}
			
			// getINConditionSQL returns both SQL text and a bind map. The map must be merged into
			// formData because the text refers to those parameters; the text itself travels as
			// delDocIdSql.
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL("docid", docList, "");
			String delDocIdSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("delDocIdSql", delDocIdSql);

			// One update gives every listed document the same status, after all history rows and
			// usage changes are written.
			docDAO.updateMultiStatus(formData); // 문서 상태 변경

			// Queues one entry per document, only when sync is on and EDMSADMIN is a sync module.
			// The entry type follows the status: CLOSE, or DEL for anything else.
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				for (int i = 0; i < docList.size(); i++) {
					SyncHashMap addParam = new SyncHashMap();
					String syncType = "";
					if("CLOSE".equalsIgnoreCase(status)){
						syncType = "CLOSE";
						// historyIds was filled in the same order as docList, so get(i) is this
						// document's history row.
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
		// Restores checked documents from the disposal list to status END with a recomputed end
		// date. Each chkid entry is JSON carrying docid and delfolderyn. Documents whose folder
		// was deleted get a new link in tofolderid; the rest are restored in place. Both groups
		// get their size added back to usage and a RESTORE history row.
		if (formData.isValidTransaction()) {
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);

			List<String> docList = new ArrayList<String>();
			List<String> noFolderDocList = new ArrayList<String>();
			List<String> chkIdList = formData.getList("chkid");
			// Parsed once and reused by the sync loop at the end, which walks this same list so
			// both groups produce entries.
			List<JSONObject> chkIdJsonList = JSONObject.makeJSONObject(chkIdList);

			for (int i = 0; i < chkIdJsonList.size(); i++) {
				JSONObject jo = chkIdJsonList.get(i);
				// Only a value of Y, in any letter case, sends the document to the relocation
				// group. Anything else, including a missing value, restores it in place.
				if ("Y".equalsIgnoreCase(jo.getString("delfolderyn"))) { // 삭제된 폴더에 있던 문서만 따로 ArrayList 담기
					noFolderDocList.add(jo.getString("docid"));
				} else {
					// In-place documents are collected for updateMultiRestore below.
					docList.add(jo.getString("docid"));
					// Adds the total size back to the user's usage. Documents from a deleted folder
					// are added back below.
					EDMSUserService.procUserBoxSizeUpdate(jo.getString("docid"), user.getUserId(), docDAO.selectDocSize(jo.getString("docid")).getLong("totfilesize"));
				}
			}

			String endDate = formData.getString("enddate");
			endDate = StringUtils.replace(endDate, "-", "");
			// Normalizes the end date. After dashes are removed, a value of 8 to 13 characters
			// keeps its first 8 digits and gets 235959 appended, so a yyyy-MM-dd input becomes the
			// last second of that day. Values shorter than 8, or 14 or longer, pass through
			// unchanged.
			endDate = endDate.length() > 7 && endDate.length() < 14 ? endDate.substring(0, 8) + "235959" : endDate;
			formData.setObject("enddate", DateUtils.getDetailTimestamp(endDate)); // 보존기간 세팅

			// These two keys are what updateMultiRestore reads. docidlist is replaced later for
			// the relocated group, so the in-place update must run first.
			formData.setObject("docidlist", docList);
			formData.setObject("status", "END");

			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
			Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
			// Both maps are keyed by docid for the sync loop. docLinkIds only receives relocated
			// documents, so in-place documents are synced with a null newDocLinkId because
			// HashMap.get returns null for an absent key.
			Map<String, String> historyIds = new HashMap<String, String>(docList.size());
			Map<String, String> docLinkIds = new HashMap<String, String>(noFolderDocList.size());

			if (docList.size() > 0) {
				// Guarded by size, so an empty in-place group issues no update and writes no
				// history.
				docDAO.updateMultiRestore(formData);
				for (int i = 0; i < docList.size(); i++) {
					// Same shared-formData pattern as delDoc: docId and folderid are set on each
					// pass for the DAO lookups.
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
				// Reuses the docidlist key for updateMultiRestoreNoFolder. That is why this
				// overwrite has to follow updateMultiRestore, since both read the key.
				formData.setObject("docidlist", noFolderDocList);
				/** 문서 복원 히스토리 남기기 **/
				List<FormData> linkDatas = new ArrayList<FormData>();
				FormData linkData = null;
				for (int i = 0; i < noFolderDocList.size(); i++) {
					linkData = new FormData();
					linkData.setObject("docId", noFolderDocList.get(i));
					linkData.setObject("folderId", tofolderid);
					// Each relocated document gets a freshly generated link id into tofolderid.
					// The same id is kept for its sync entry.
					linkData.setObject("docLinkId", UUID.generateId("ES"));
					linkDatas.add(linkData);

					// Usage is added back here for the relocated group, because the first loop
					// skipped those documents.
					EDMSUserService.procUserBoxSizeUpdate(noFolderDocList.get(i), user.getUserId(), docDAO.selectDocSize(noFolderDocList.get(i)).getLong("totfilesize")); 
					
					// The history row names the destination folder, so folderid is set to
					// tofolderid rather than the document's former folder.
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
				// New links go in as one batch, before the status update for the relocated
				// documents.
				docLinkDAO.insert(linkDatas);
				docDAO.updateMultiRestoreNoFolder(formData);
			}

			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				for (int i = 0; i < chkIdJsonList.size(); i++) {
					JSONObject jo = chkIdJsonList.get(i);
					SyncHashMap addParam = new SyncHashMap();
					// historyIds has an entry for every restored document; docLinkIds has entries
					// only for relocated ones.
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
		// Disposes every disposal-waiting document matching the current search, not a checked
		// subset. The close list is re-queried in queryAll mode, its docids are collected, and all
		// of them get status DEL with the current timestamp as curDate. Only the status update and
		// DEL sync entries are written here; no history rows or usage changes are made.
		if (formData.isValidTransaction()) { // processing
			EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
			EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
			
			EDMSDocMgr.getInstance().setSearchCondition(formData, user);
			formData.setObject("status", "CLOSE"); // 폐기대기문서
			String srchTarget = "";
			// Same key swap as listCloseEdms, so the re-query filters on the column the user
			// searched by. The key is not restored here.
			if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
				srchTarget = formData.getString("srchTarget");
				String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget); // db조회 쿼리에서 키워드 조회를 위한 DB COLUMN 명칭 세팅
				formData.setObject("srchTarget", dbColumnNm); // 검색분류 Key값 return. => 분류별 검색 시 화면의 표시 checked처리에 필요
			}
			SQLData closeList = docQueryDAO.queryCloseList(formData, "queryAll"); // 폐기 문서 LIST

			List<String> docList = new ArrayList<String>();
			String docId = "";
			// Each row contributes its docid, in query order. The resulting list feeds both the IN
			// condition and the sync loop.
			for (int i = 0; i < closeList.getRowCount(); i++) {
				docId = closeList.getString(i, "docid");
				docList.add(docId);
			}
			
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL("docid", docList, "");
			String delDocIdSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("delDocIdSql", delDocIdSql);
			formData.setObject("curDate", DateUtils.getCurTimestamp());
			// status switches from CLOSE, which the query used, to DEL for the update. Both calls
			// read the same key, so the order of these assignments matters.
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

		// Builds per-department document counts as a tree, plus a grand total of childcnt.
		// srchuseyn defaults to Y and status to END, but only when the form leaves them empty.
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		formData.setObject("srchuseyn", formData.getString("srchuseyn", "Y"));
		formData.setObject("status", formData.getString("status", "END"));

		// LIST
		SQLData deptStatList = docQueryDAO.queryDeptStat(formData);

		// Make TreeData
		TreeDataMap treeDataMap = new TreeDataMap();
		// The tree is built from a second run of queryDeptStat with the same formData. The first
		// result is used only for the total.
		treeDataMap.makeTreeData(docQueryDAO.queryDeptStat(formData).getVOList());

		int totalCount = 0;
		// Sums childcnt over all rows and counts a missing value as 0. Rows of 3, 5 and empty give
		// 8.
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

		// Same shape as listDeptStat but for folder classification. status defaults to END and
		// folderType to COMPANY, the query also receives whether the user is a company admin, and
		// the one result feeds both the tree and the childcnt total.
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

		// 조회 조건 설정
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		formData.setObject("status", formData.getString("status", "END"));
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

		// Runs the retention-period statistics query and has makePieChartForTermStat render chart
		// images from it. The resulting JSON of chart file paths is returned as the ajax string.
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
		formData.setObject("status", formData.getString("status", "END"));

		// LIST
		SQLData termStatList = docQueryDAO.queryTermStat(formData, user.isCompanyAdmin());

		// Make Chart Image
		JSONObject filePaths = EDMSDocMgr.getInstance().makePieChartForTermStat(termStatList, user.getLocale());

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
		// Builds a one-sheet spreadsheet download for the retention-period statistics. The
		// statistics are queried and charted as in viewChartAjax, and the chart stored under the
		// termStat key is placed into the sheet as an image.
		formData.setObject("status", formData.getString("status", "END"));

		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		SQLData termStatList = docQueryDAO.queryTermStat(formData, user.isCompanyAdmin());
		JSONObject filePaths = EDMSDocMgr.getInstance().makePieChartForTermStat(termStatList, user.getLocale());
		String strUserId = user.getUserId();
		String strLocale = user.getLocale();
		// The config is scoped to module EDMS and the user's id and locale. The file name is built
		// from today's date, an underscore, a localized title and the .xls suffix.
		ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("EDMS", strUserId, strLocale);
		fileConfigManager.setExcelFileName(new StringBuilder()
				.append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd")) // 파일명에는 날짜만 들어가야 함.
				.append("_").append(MessageServiceManager.getInstance().getValue("EDMS-000064", user.getLocale()))
				.append(".xls").toString()); // 문서 보존기간별 현황.xls
		// A single sheet named termStat at index 0 holds the chart image.
		ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager("termStat", 0);
		fileConfigManager.addSheetConfig(sheet1Config);

		ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
		downHandler.init(fileConfigManager, "", "");
		// The chart path in the JSON is prefixed with the configured temp directory to reach the
		// image file on disk.
		downHandler.execImage(new StringBuilder().append(ConstantsManager.getTempDir())
				.append(filePaths.get("termStat").toString()).toString()); // 생성된 차트 이미지의 절대 경로

		formData.setObject("down_path", fileConfigManager.getExcelFilePath()); // 파일 다운로드에 필요한 다운로드 경로
		formData.setObject("down_filename", fileConfigManager.getExcelFileName()); // 파일 다운로드에 필요한 다운로드 파일명

	}


    /**
     * 내보관문서함을 리턴한다.
     */
    public void listMyDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Lists the user's own registered documents in states END and ING, with search targets
        // from the EDMS_MYGENLIST set. Attached files are loaded per document only when
        // fileSearchYn is N, or with the explorer flag, where they are loaded without a keyword.
        // Otherwise docFileMap is sent as null.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        String[] statuslist = {"END", "ING"};
        _fdata.setObject("statuslist", Arrays.asList(statuslist));
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYGENLIST", _userData.getLocale());
        
        //subObject
        String fileSearchYn = _fdata.getString("fileSearchYn");
        
        //SearchList
        SQLData myRegList = _dao.queryMyRegList(_fdata, "query");

        // The same folder-type lookup that the history notes in this class use for their bracketed
        // labels.
        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        if("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myRegList, _userData, fileSearchYn, _fdata.getString("srchKeyword"));
            
        } else if (_fdata.getBoolean("_EDMSEXPLORER")) { //파일 미사용시 EXPLORER처리
            // In the explorer the file map is built with N and an empty keyword, so it does not
            // depend on the search text.
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myRegList, _userData, "N", "");
        }
 
        //DIC:CDList(문서상태, 파일상태 통합)
        List<CodeVO> docStatusList = _sysBroker.getCdList("EDMS_DOC_STATUS");
        List<CodeVO> docFileStatusList = _sysBroker.getCdList("EDMS_DOCFILE_STATUS");
        // Document and file status codes are merged into a single list; the view receives only the
        // merged form.
        List<CodeVO> statusList = _sysBroker.getMergeCdList(docStatusList, docFileStatusList);
        
        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());

        _sdata.setObject("myRegList", myRegList)
              .setObject("docFileMap", docFileMap)
              .setObject("codeMap", codeMap)
              .setObject("statusList", statusList)
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 나의 임시저장문서를  리턴한다.
     */
    public void listMyTempDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Lists the user's documents in status READY through queryImsiSaveList. File lists are
        // loaded only when fileSearchYn is N; otherwise docFileMap is null.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYTEMPLIST", _userData.getLocale());

        //문서확인용
        String[] statuslist = {"READY"};
        // READY is the only status passed here; listMyDoc passes END and ING instead.
        _fdata.setObject("statuslist", Arrays.asList(statuslist));

        //List SubObject
        String fileSearchYn = _fdata.getString("fileSearchYn");

        //SearchList
        SQLData tempList = _dao.queryImsiSaveList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;

        if("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(tempList, _userData, fileSearchYn, _fdata.getString("srchKeyword"));
        }

        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("tempList", tempList)
              .setObject("docFileMap", docFileMap) //파일리스트
              .setObject("codeMap", codeMap) //폴더
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 미리보기 AJAX
     */
    public void previewDocDataAjax(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Returns a document's description and file list for preview, only when the effective
        // level is D3 or above. Otherwise previewContent stays empty and fileList stays null.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocFileDAO _fileDAO = (EDMSDocFileDAO)DAOFactory.getDAO(EDMSDocFileDAO.class);

        String previewContent = "";
        List<EDMSDocFileVO> fileList = null;
        // The requested level is capped by the highest level the server computes for this user
        // over the document's links, so the level used is never above the computed one.
        String authLvl = previewAuthLvl(_fdata.getString("authLvl"), _fdata.getString("docId"), _userData);
        
        SQLData previewData = _dao.selectPreviewDoc(_fdata);
        // Levels are compared as strings. "D3".compareTo(lvl) is below 1 for D3 and above: for
        // example, -2 for D5 and 2 for D1.
        if(previewData != null && previewData.getRowCount() > 0  && "D3".compareTo(authLvl) < 1){ //열람이하는 미리보기가 안보임
            previewContent = previewData.getString("description");
            
            //파일리스트
            fileList = _fileDAO.queryMyRegFileList(Arrays.asList(_fdata.getString("docId")), _userData.getLocale(), _userData.getUserId(), "N", "", false).getVOList();
        }
        _sdata.setObject("fileList", fileList)
        .setObject("previewContent", previewContent)
        ;
    }
    
    /**
     * 미리보기 권한: 요청의 권한값은 서버에서 계산한 사용자의 문서권한(문서링크 중 최대)을 넘지 못함
     */
    private static String previewAuthLvl(String authLvl, String docId, SessionUser user) throws BusinessException {
        // Starts at D0 and keeps the greatest level among the map values, then returns the smaller
        // of that and the requested level. With map values D1 and D4 and a request of D9, D4 is
        // returned; with a request of D2, D2 is returned. With no map values the cap stays D0.
        String docAuthLvl = "D0";
        for(String lvl : EDMSAuthService.makeDocSecurityMap(docId, user, "").values()) {
            if(lvl.compareTo(docAuthLvl) > 0) docAuthLvl = lvl;
        }
        return docAuthLvl.compareTo(authLvl) < 0 ? docAuthLvl : authLvl;
    }

    /**
     * 미리보기 문서파일 AJAX
     */
    public void previewDocFileDataAjax(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Like previewDocDataAjax, but for the one file selected by the form's keys. On denial
        // fileList is sent as an empty list rather than null, and a missing file also leaves it
        // empty.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocFileDAO _fileDAO = (EDMSDocFileDAO)DAOFactory.getDAO(EDMSDocFileDAO.class);

        String previewContent = "";
        List<EDMSDocFileVO> fileList = new ArrayList<EDMSDocFileVO>();
        String authLvl = previewAuthLvl(_fdata.getString("authLvl"), _fdata.getString("docId"), _userData);
        SQLData previewData = _dao.selectPreviewDoc(_fdata);
        if(previewData != null && previewData.getRowCount() > 0  && "D3".compareTo(authLvl) < 1){
            previewContent = previewData.getString("description");
            EDMSDocFileVO fileVO = (EDMSDocFileVO)_fileDAO.selectFile(_fdata).getVO();
            
            if(fileVO != null){
                fileList.add(fileVO);
            }
        }
        _sdata.setObject("fileList", fileList)
              .setObject("previewContent", previewContent)
        ;
    }
    
    /**
     * 문서열람리스트 함수
     */
    public void listReadUser(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // listType DOC reads the document read log. Any other value, including empty, reads the
        // file read log and also loads the file read-kind codes, which otherwise go out as an
        // empty list.
        EDMSDocReadListDAO _read_dao = (EDMSDocReadListDAO)DAOFactory.getDAO(EDMSDocReadListDAO.class);
        EDMSDocFileReadListDAO _fileread_dao = (EDMSDocFileReadListDAO)DAOFactory.getDAO(EDMSDocFileReadListDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        List<CodeVO> readGubnList = new ArrayList<CodeVO>();

        String listType = _fdata.getString("listType");
        
        SQLData readList = new SQLData();
        if("DOC".equals(listType)){
        	readList = _read_dao.queryDocReadList(_fdata);
        }else{
        	readList = _fileread_dao.queryDocFileReadList(_fdata);
            readGubnList = _sysBroker.getCdList("EDMS_FILE_READGUBN");
        }
        _sdata.setObject("readList", readList)
        	  .setObject("readGubnList", readGubnList);
    }
    
    /**
     * 나의 체크아웃문서 리턴 
     */
    public void listMyCheckOutDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Lists the user's checked-out documents with search targets from EDMS_MYCHECKOUTLIST. No
        // file map or level map is built for this list.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYCHECKOUTLIST", _userData.getLocale());
        
        //SearchList
        SQLData myCheckOutList = _dao.queryMyCheckOutList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("myCheckOutList", myCheckOutList)
              .setObject("codeMap", codeMap) //폴더
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 열람 반출/반입신청 내역(처리중/결재상신하는 문서리스트)
     */
    public void listMyReqList(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Lists the rows of queryMyReqList for the session user. Unlike the other personal lists,
        // the file map is built every time with fileSearchYn passed through, and a per-document
        // level map from makeDocSecurityMap goes out with the list.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();

        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYREQLIST", _userData.getLocale());
        
        //subObject
        String fileSearchYn = _fdata.getString("fileSearchYn");
        
        //SearchList
        SQLData myReqList = _dao.queryMyReqList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        
        docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myReqList, _userData, fileSearchYn, _fdata.getString("srchKeyword"));

        //문서 권한SET
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(myReqList, _userData, "");
        
        //DIC:CDList
        List<CodeVO> docReqStatusList = _sysBroker.getCdList("EDMS_DOC_REQSTATUS");
        
        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("myReqList", myReqList)
              .setObject("codeMap", codeMap) //폴더
              .setObject("docFileMap", docFileMap) //파일리스트
              .setObject("docSecurityMap", docSecurityMap) //문서권한
              .setObject("srchTargetList", srchTargetList)
              .setObject("docReqStatusList", docReqStatusList)
              .setObject("configVO", configVO)
        ;
    }
    
    /**
     * 문서열람신청 의견조회 POPUP
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void viewReqOpinion(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Loads the request row and its approval row for the opinion popup, both selected by the
        // form's keys.
        EDMSDocReqReadDAO _dao = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        
        //신청정보
        SQLData reqData = _dao.selectReqInfo(_fdata);
        
        //결재정보
        SQLData acceptData = _dao.selectAcceptInfo(_fdata);
        
        _sdata.setObject("reqData", reqData)
        	  .setObject("acceptData", acceptData)
        ;
    }

    /**
     * 나의신청결재 리턴 
     */
    public void listMyReqSignList(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Lists the rows of queryMyReqSignList, limited to folders returned by
        // getAuthReqSignFolderIds for the USER theme. getINConditionLargeSQL turns that id list
        // into SQL on d.folderid plus binds, and the binds are merged into formData.
        EDMSDocQueryDAO _dao = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        SQLData myReqSignList = null;
        
        //SessionUser
        _fdata.setObject("userId", _userData.getUserId());
        _fdata.setObject("companyId", _userData.getCompanyId());
        
        //GetList SearchCondition
        EDMSDocMgr.getInstance().setSearchConditionUser(_fdata, _userData);
        
        //DIC: SearchTarget
        List<SrchTargetVO> srchTargetList = _sysBroker.getSrchTargetList("EDMS_MYREQSIGNLIST", _userData.getLocale());

        List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(_userData, _fdata, "USER");
        
        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", authFolderIds, "");
        String authFolderIdSql = sqlINVO.getSql();
        _fdata.getMap().putAll(sqlINVO.getMapdata());
        _fdata.setObject("authFolderIdSql", authFolderIdSql);
        
        //SearchList
        myReqSignList = _dao.queryMyReqSignList(_fdata, "query");

        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        Map<String, List<EDMSDocFileVO>> docFileMap = null;

        docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myReqSignList, _userData, _fdata.getString("fileSearchYn"), _fdata.getString("srchKeyword"));
        List<CodeVO> docReqStatusList = _sysBroker.getCdList("EDMS_DOC_REQSTATUS");

        //문서 권한SET
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(myReqSignList, _userData, "");
        
        //EDMS UserConfig
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(_userData.getUserId());
        
        //setAttribute
        _sdata.setObject("myReqSignList", myReqSignList)
              .setObject("codeMap", codeMap) //폴더
              .setObject("docFileMap", docFileMap) //파일리스트
              .setObject("docSecurityMap", docSecurityMap) //문서권한
              .setObject("docReqStatusList", docReqStatusList) //DIC
              .setObject("srchTargetList", srchTargetList)
              .setObject("configVO", configVO)
        ;
    }


    /**
     * 문서열람신청 결재설정
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void signConfig(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException{
        // Supplies only the security grade codes for the approval settings view.
        SysBroker _sysBroker = SysBrokerFactory.getBroker();
        
        //DIC:보안등급
        List<CodeVO> edmsSecGrade = _sysBroker.getCdList("EDMS_DOC_SECGRADE");
       
        _sdata.setObject("edmsSecGrade", edmsSecGrade)
        ;
    }
    
    /**
     * 문서열람신청 처리중인 건인지 체크 처리 확인 AJAX
     * (이미 타결재자가 처리를 하였다면 결재 방지)
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void chkReqSignAjax(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException, JSONException{
        // chkReqSign reports whether the request was already handled, so the result is its
        // negation as text. An unhandled request yields "true"; a handled one yields "false".
        boolean isExists = EDMSDocMgr.getInstance().chkReqSign(_fdata);
        
        String rtnStr = JSONObject.makeJSONString("result", String.valueOf(!isExists));
        
        _sdata.setObject("ajax_result_data", rtnStr);
    }
    
    /**
     * 문서열람신청 결재처리
     * @param _fdata
     * @param _sdata
     * @param _userData
     * @throws BusinessException
     */
    public void editReqDoc(FormData _fdata, SvrData _sdata, SessionUser _userData) throws BusinessException, JSONException, ScriptException{
        // Records an approval decision on one or more read requests. The already-handled check is
        // repeated here because another approver may have acted after chkReqSignAjax answered.
        // When nextStepGbn is SIGN, each request gets a fresh security id and matching security
        // and document-security rows are created. A result mail then goes to each requester, and
        // company documents are queued for sync.
        EDMSDocReqReadDAO _reqdao = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
        EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        
        boolean isExists = EDMSDocMgr.getInstance().chkReqSign(_fdata);
        if(isExists){
            String msg = MessageServiceManager.getInstance().getValue("EDMS-000113", _userData.getLocale()); //이미처리된열람신청입니다
        	// The localized message is embedded in a script alert, and the action stops before any
        	// VO is built.
        	throw new ScriptException("alert('"+msg+"');");
        }
        
        List<EDMSDocReqReadVO> readVOs = EDMSDocMgr.getInstance().makeDocReqReadVO(_fdata);
        List<EDMSDocReqReadVO> newReadVOs = new ArrayList<EDMSDocReqReadVO>();
        List<EDMSSecurityVO> securityVOs = null;
        List<EDMSDocSecurityVO> docSecurityVOs = null;
        
        EDMSDocReqReadVO readVO = null;
        
        //의견
        String content = _fdata.getString("content", "");
        
        //결재상태
        String status = _fdata.getString("nextStepGbn");
 
        //보안등급
        String edmsSecGrade = _fdata.getString("edmssecgrade");
        
        String securityId = "";

        // makeDocReqReadVO can return null or empty; then newReadVOs stays empty and the update
        // receives an empty list.
        if(readVOs != null && readVOs.size() > 0) {
        	for(int i=0;i<readVOs.size();i++) {
	        	// A new id is generated on every pass but stored only for SIGN; other decisions
	        	// clear the security id.
	        	securityId = UUID.generateId("ES");
                //문서권한설정 UUID를 생성함
	            readVO = readVOs.get(i);
	            // Signer and sign date come from the form's change user and change date, not from
	            // the session object.
	            readVO.setSignUserId(_fdata.getChgUserId());
	            readVO.setSignDate(_fdata.getChgDate());
	            
	            readVO.setSignOpinion(content);
	            readVO.setStatus(status);
	
	            if("SIGN".equals(status)) {
	              readVO.setSecurityId(securityId);
	            } else {
	              readVO.setSecurityId(null);
	            }
	
	            // newReadVOs holds the same objects as readVOs, so the security ids set here are
	            // visible to makeSecurityVOs below.
	            newReadVOs.add(readVO);
        	}
        }
        
        // The VOs above are prepared regardless, but nothing is written unless the request passes
        // isValidTransaction.
        if(_fdata.isValidTransaction()){
	        //결재정보 변경
	        _reqdao.updateReqDocSign(newReadVOs);

	        if("SIGN".equals(status)){ //결재완료이면
	            //EDMS권한 등록 
	            if(readVOs != null && readVOs.size() > 0 ){
	                // Built from readVOs with the chosen security grade. Each VO already carries
	                // the security id assigned in the loop above.
	                securityVOs = EDMSSecurityMgr.getInstance().makeSecurityVOs(readVOs, edmsSecGrade);
	            }
	            
	            //권한대상생성
	            if(securityVOs != null && securityVOs.size() > 0){
	                // Document-security rows are derived from the security VOs, so they are made
	                // only when at least one security VO was built.
	                docSecurityVOs = EDMSSecurityMgr.getInstance().makeDocSecurityVOs(securityVOs);
	            }
	    
	            //권한 INSERT
	            securityDAO.insert(securityVOs);
	            docSecurityDAO.insert(docSecurityVOs);
	        }
	        
	        //신청자에게 결재결과 메일 송신
	        for(EDMSDocReqReadVO mailVO : newReadVOs) {
	            try {
	            	Map<String, String> mailTgtUser = null;
	            	EdmsMailHandler mailHandler = null;
	            	mailTgtUser = new HashMap<String, String>();
	
	            	mailTgtUser.put(mailVO.getReqUserId(), mailVO.getReqUserId());
	            	mailHandler = new EdmsMailHandler("EDMS-000375", "/edms/pop/edmsMailPop.jsp", EdmsMailHandler.MAILTYPE_DOCREQ_MAIL, mailVO.getDocId(), mailVO.getDocLinkId(), status, mailTgtUser, _userData.getUserId());
	            	mailHandler.send(true);
	            } catch(Exception e) {
	            	// Any mail failure is wrapped in BusinessException, which stops the remaining
	            	// mails and skips the sync step.
	            	throw new BusinessException(e);
	            }
	        }
	        
	        //문서동기화상태정보를 추가 한다.
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) { 
				if (readVOs != null) {
			        for (int i = 0; i < readVOs.size(); i++) {
			        	// Only company documents are queued, each with its link id and request id.
			        	if (SyncEDMSDOCProcess.isCompanyDoc(readVOs.get(i).getDocId())) {
				        	SyncHashMap addParam = new SyncHashMap();
				        	addParam.put("doclinkid", readVOs.get(i).getDocLinkId());
				        	addParam.put("docreqid", readVOs.get(i).getDocReqId());
				        	SyncEDMSDOCProcess.addSyncModule(readVOs.get(i).getDocId(), "EDIT_REQ", addParam, _userData);
			        	}
			        }
				}
			}
        }
    }

	// ---- document lists, the access-level check, and read requests: each method fills formData
	// with session-derived conditions, calls DAOs, and puts results into svrData under fixed keys ----

    /**
     * 내 휴지통 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listMyTrash(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Lists the user's own documents in status CLOSE, with ownerId set to the session user.
        // File lists are loaded only when fileSearchYn is N.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        formData.setObject("userId", user.getUserId());
        formData.setObject("status", "CLOSE");
        formData.setObject("ownerId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_MYTRASHLIST", user.getLocale());

        String fileSearchYn = formData.getString("fileSearchYn");
        // 내 휴지통 목록 조회
        SQLData myTrashList = docQueryDAO.queryTrashList(formData, "query");

        // 폴더 코드 목록 조회
        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

        // 선택한 검색타겟중 파일 내용검색이 있을 경우 - 첨부파일정보 조회
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        if ("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myTrashList, user, formData.getString("fileSearchYn"),
                    formData.getString("srchKeyword"));
        }

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("myTrashList", myTrashList).setObject("docFileMap", docFileMap)
                .setObject("srchTargetList", srchTargetList).setObject("codeMap", codeMap).setObject("configVO", configVO);
    }

    /**
     * 결재할 (To-Do) 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listTodoDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Lists process work items in states NEW, CONFIRMED and DRAFT. getDtAuthSQLByUser builds
        // the department-manager ADMIN condition for this user as SQL plus binds. The binds are
        // merged into formData, while the SQL text is passed directly to queryProcessList.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        // 부서문서관리자(AUTH_EDMS_DEPTMGR) 권한 조건 조회
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList("AUTH_EDMS_DEPTMGR"), authKindList, "rm", "endpoint", "*", false);

        // 권한 체크 쿼리 생성
        String authChkSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        // 사용자 아이디 (권한 체크)
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        // 결재할 문서 (To-Do) 조회 조건 - NEW:신규, CONFIRMED:확인문서, DRAFT:임시저장문서
        formData.setObject("workListStatus", Arrays.asList("NEW", "CONFIRMED", "DRAFT"));

        // Search keys are added after the status list, so the user's search conditions combine
        // with the fixed work states.
        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_TODOLIST", user.getLocale());

        // 결재할 (To-Do) 목록 조회
        SQLData todoList = docQueryDAO.queryProcessList(formData, authChkSql, "query", user.getUserAuthVO());

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("todoList", todoList).setObject("srchTargetList", srchTargetList).setObject("configVO", configVO);
    }

    /**
     * 진행중 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listIngDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Same access setup as listTodoDoc. Here workListStatus is the single value COMPLETED
        // rather than a list, and procIncStatus Running is added.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        // 부서문서관리자(AUTH_EDMS_DEPTMGR) 권한 조건 조회
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList("AUTH_EDMS_DEPTMGR"), authKindList, "rm", "endpoint", "*", false);

        // 권한 체크 쿼리 생성
        String authChkSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        // 사용자 아이디 (권한 체크)
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        // 진행중 목록 조회 조건 - 업무종료상태:COMPLETED, 진행중인 프로세스:Running
        formData.setObject("workListStatus", "COMPLETED");
        formData.setObject("procIncStatus", "Running");

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_INGLIST", user.getLocale());

        // 진행중 목록 조회
        SQLData ingList = docQueryDAO.queryProcessList(formData, authChkSql, "query", user.getUserAuthVO());

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("ingList", ingList).setObject("srchTargetList", srchTargetList).setObject("configVO", configVO);
    }

    /**
     * 완료(Finish) 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listEndDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Same access setup as listTodoDoc but with no status filter, read through
        // queryProcessEndList.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        // 부서문서관리자(AUTH_EDMS_DEPTMGR) 권한 조건 조회
        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList("AUTH_EDMS_DEPTMGR"), authKindList, "rm", "endpoint", "*", false);

        // 권한 체크 쿼리 생성
        String authChkSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        // 사용자 아이디 (권한 체크)
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_ENDLIST", user.getLocale());

        // 완료 목록 조회
        SQLData endList = docQueryDAO.queryProcessEndList(formData, authChkSql, "query", user.getUserAuthVO());

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("endList", endList).setObject("srchTargetList", srchTargetList).setObject("configVO", configVO);
    }

    /**
     * 일반 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listGen(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Lists documents of the current folder named by curFolderId, or a shared listing. Users
        // who are neither EDMS admins nor department managers of a DEPT folder get a document
        // access condition: D3 in the explorer, D1 otherwise. Admins and such managers get none.
        // codeMap is filled only for the SHARE listing or a SHARE folder and is empty otherwise.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());
        formData.setObject("authidlist", user.getUserAuthVO().getAuthList());

        // 현재 폴더 정보 조회
        EDMSFolderVO folderInfo = null;
        // folderDAO.select reads folderId, so curFolderId is copied into it first.
        formData.setObject("folderId", formData.getString("curFolderId"));
        folderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();

        // 부서문서관리자 권한 체크
        boolean isDeptDocMgr = false;
        if (folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
            // Manager status is checked against the folder's owner id with ADMIN kind, and only
            // for folders of type DEPT.
            isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(),
                    "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
        }

        // 전사문서관리자, 부서문서관리자가 아닐 경우 - 문서 권한 체크 쿼리 생성
        if (!user.isEDMSAdmin() && !isDeptDocMgr) {
            // The explorer asks for D3, a higher bar than the D1 used by the plain list.
            if (formData.getBoolean("_EDMSEXPLORER")) {
                // 문서 권한 체크 sql 쿼리 생성 - 문서탐색기: D3 이상
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
                String docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
                formData.setObject("authSql", docAuthSql);
            } else {
                // 문서 권한 체크 sql 쿼리 생성 - D1 이상
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
                String docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
                formData.setObject("authSql", docAuthSql);
            }
        }

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_GENLIST", user.getLocale());

        String fileSearchYn = formData.getString("fileSearchYn");
        // 일반 문서 목록 조회
        SQLData genList = docQueryDAO.queryGenList(formData, "query");

        // 선택한 검색타겟중 파일 내용검색이 있을 경우 - 첨부파일정보 조회
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        // The size check avoids building a file map for an empty list.
        if ("N".equalsIgnoreCase(fileSearchYn) && genList.size() > 0) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(genList, user, fileSearchYn, formData.getString("srchKeyword"));
        }

        // 로그인 사용자의 문서보안등급을 조회
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(genList, user, "");

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        // listGbn defaults to GEN; only SHARE changes which code map is sent.
        String listGbn = formData.getString("listGbn", "GEN");

        Map<String, String> codeMap = new HashMap<String, String>();
        if ("SHARE".equals(listGbn)) {
            // 폴더 코드 목록 조회
            codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        } else if (folderInfo != null && "SHARE".equals(folderInfo.getFolderType())) {
            // 폴더 코드 목록 조회
            codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
        }

        svrData.setObject("genList", genList).setObject("docFileMap", docFileMap).setObject("srchTargetList", srchTargetList)
                .setObject("docSecurityMap", docSecurityMap).setObject("isDeptDocMgr", isDeptDocMgr).setObject("folderInfo", folderInfo)
                .setObject("codeMap", codeMap).setObject("configVO", configVO);
    }

    /**
     * 수신된 목록 조회
     *
     * @param formData 폼데이터
     * @param svrData  출력 데이터 객체
     * @param user     세션사용자
     */
    public void listMyRcv(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Lists documents sent to the user or to any of the user's departments. When there are
        // none, myRcvList stays null, and null is what reaches makeDocFileMap, makeDocSecurityMap
        // and the view.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_MYRCVLIST", user.getLocale());

        String fileSearchYn = formData.getString("fileSearchYn");

        // 문서 관리 수신 리스트 조회
        SQLData docData = rcvListDAO.listRcvListByAuthId(user.getUserId(), user.getUserAuthVO().getAllDeptList());

        List<String> docLists = new ArrayList<String>();
        SQLData myRcvList = null;

        if (docData != null && docData.getRowCount() > 0) {
            // Collects the docid of every row, using an empty string for a missing value.
            for (int i = 0; i < docData.getTotalCount(); i++) {
                docLists.add(docData.getString(i, "docid", ""));
            }

            formData.setObject("docLists", docLists);

            // 나에게 수신된 문서 목록 조회
            myRcvList = docQueryDAO.queryMyRcvList(formData, "query");
        }

        // 폴더 코드 목록 조회
        Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

        Map<String, List<EDMSDocFileVO>> docFileMap = null;

        // 선택한 검색타겟중 파일 내용검색이 있을 경우 - 첨부파일정보 조회
        if ("N".equalsIgnoreCase(fileSearchYn)) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(myRcvList, user, fileSearchYn, formData.getString("srchKeyword"));
        }

        // 로그인 사용자의 문서보안등급을 조회
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(myRcvList, user, "");

        // 유저 컨피그 설정정보
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

        svrData.setObject("myRcvList", myRcvList).setObject("docFileMap", docFileMap).setObject("codeMap", codeMap)
                .setObject("srchTargetList", srchTargetList).setObject("docSecurityMap", docSecurityMap).setObject("configVO", configVO);
    }

    /**
     * 접근제어리스트 권한체크
     */
    public void chkEdmsAuthAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, ScriptException {
        // Answers an access check for one document link as JSON with a result field. Admins, and
        // department managers of the link's DEPT folder, get D9; others get their computed level
        // for the link, or D0. A level of D3 or above is returned as is. Below that, the answer is
        // DUP when isDupReq finds an existing request, otherwise the level from the map.
        EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);

        String docLinkId = formData.getString("docLinkId", "");
        boolean isDeptDocMgr = false;

        // 문서 링크의 폴더로 부서문서관리자 권한 체크
        {
            String folderId = "";
            EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
            EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);

            // The link id in the form selects the folder; a missing folderid becomes an empty
            // folder id for the lookup.
            SQLData folderinfo = linkDAO.findFolderIdByDocLink(formData);
            folderId = folderinfo.getString("folderid", "");

            // 폴더 정보 조회
            formData.setObject("folderId", folderId);
            EDMSFolderVO folderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();
            // 부서문서관리자 권한 체크
            if (folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
                isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(),
                        "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
            }
        }

        // 로그인 사용자의 문서보안등급을 조회
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(docLinkId, user, "");

        // 권한등급 결정 - 관리자는 D9, D3 이상이면 등급 반환, 미만이면 열람요청 중복 여부 확인
        String authLvl = "D0";
        String rtnStr = "";

        // The map level is used only for ordinary users; a missing entry leaves D0.
        if (!user.isEDMSAdmin() && !isDeptDocMgr) {
            if (docSecurityMap.get(docLinkId) != null) {
                authLvl = docSecurityMap.get(docLinkId);
            }
        } else {
            authLvl = "D9";
        }

        // With D5 the result is D5 immediately. With D1 the duplicate check runs, and the result
        // is DUP or D1.
        if ("D3".compareTo(authLvl) < 1) {
            rtnStr = JSONObject.makeJSONString("result", authLvl);
        } else {
            // isDupReq matches on the session user set here together with the form's document
            // keys.
            formData.setObject("userId", user.getUserId());
            boolean isDupReq = reqReadDAO.isDupReq(formData);

            rtnStr = JSONObject.makeJSONString("result", "DUP");
            if (!isDupReq) {
                rtnStr = JSONObject.makeJSONString("result", docSecurityMap.get(docLinkId));
            }
        }

        svrData.setObject("ajax_result_data", rtnStr);
    }

    /**
     * 열람요청 등록
     */
    public void addReqDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        if (formData.isValidTransaction()) {
            EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);

            EDMSDocReqReadVO reqVO = new EDMSDocReqReadVO();

            // Dashes are removed so the date can be extended to the last second of that day.
            String reqEndDateStr = StringUtils.replace(formData.getString("reqEndDate"), "-", "");

            // Each request gets a new generated id, status REQ, and the form's registration date
            // as its request date.
            reqVO.setDocReqId(UUID.generateId("ES"));
            reqVO.setDocId(formData.getString("docId"));
            reqVO.setReqUserId(user.getUserId());
            reqVO.setReqOpinion(formData.getString("content"));
            reqVO.setReqDate(formData.getRegDate());
            // A yyyy-MM-dd end date becomes yyyyMMdd235959 before conversion to a timestamp.
            reqVO.setReqEndDate(DateUtils.getDetailTimestamp(reqEndDateStr + "235959"));
            reqVO.setStatus("REQ"); // 신청
            reqVO.setDocLinkId(formData.getString("doclinkid"));    // 문서 링크 id

            // DB로우 등록
            reqReadDAO.insert(reqVO);

            // 연동 사용 시 - 연동 대상 문서일 경우
            if (ConstantsManager.isSync()
                    && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
                    && SyncEDMSDOCProcess.isCompanyDoc(reqVO.getDocId())) {

                SyncHashMap addParam = new SyncHashMap();
                addParam.put("docreqid", reqVO.getDocReqId());

                // 연동 데이터 등록
                SyncEDMSDOCProcess.addSyncModule(reqVO.getDocId(), "ADD_REQ", addParam, user);
            }
        }
    }

	//문서쓰기
	public void writeDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Prepares the write form. With a folderId or a docId, getBasicInfo loads folder basics
		// into svrData, and folderId is cleared when that folder has no id or the user lacks F3 on
		// it. For an existing document, the screen is rebuilt around its registration folder, with
		// its tags, related documents, security and class folders. When the class uses a process,
		// BPM roles and role assignments are added.
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		String folderId = formData.getString("folderId");
		String docId = formData.getString("docId");
		formData.getString("writeGbn");
		//일반문서 폴더 구분 코드
		List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());
		//문서저장 구분 코드
		List<CodeVO> docSaveList = sysBroker.getCdList("EDMS_DOCSAVE", user.getLocale());
		//문서보안등급 코드
		List<CodeVO> docSecurityList = sysBroker.getCdList("EDMS_DOC_SECGRADE", user.getLocale());
		
		if (!folderId.isEmpty() || !docId.isEmpty()) {
			// getBasicInfo reads formData and publishes folderInfo and related lists into svrData;
			// the next lines depend on the folderInfo key.
			EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
			
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			SQLData folderInfo = (SQLData)svrData.getObject("folderInfo");
			
			// A missing folder, or no F3 right on it, clears folderId for the form; the docclassid
			// below still comes from folderInfo.
			if(StringUtils.isEmpty(folderInfo.getString("folderid"))
					|| !EDMSAuthService.isFolderAuth(user.getUserAuthVO(), folderId, "F3", user.getCompanyId())){
				formData.setObject("folderId", "");
			}

			formData.setObject("docclassid", folderInfo.getString("docclassid"));
			
			// The class VO from the request's folder is used unless an existing document replaces
			// it below.
			EDMSDocClassVO docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();
			
			if (!docId.isEmpty()) {
				EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
				EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
				EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);
				
				formData.setObject("userid", user.getUserId());
				EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
				// For an existing document the folder comes from the document itself. getBasicInfo
				// then runs again, and its svrData entries replace those from the request's
				// folder.
				formData.setObject("folderId", docVO.getRegFolderId() );
				EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
				
				formData.setObject("docclassid", docVO.getDocClassId() );
				docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();
				
				// Class folders of the document are loaded with the CLASS kind for the category
				// selector.
				List<EDMSFolderVO> categoryFolderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"),"CLASS", true);
				List<EDMSDocTagVO> tagVOs = tagDAO.queryDocTag(formData).getVOList();
				List<EDMSRelDocVO> relDocVOs = relDocDAO.queryRelDocByDocId(formData).getVOList();
				
				Map<String, String> mappingResult = null;
				// Form values are mapped only when the document has both a user-defined form
				// version and a profile file.
				if (!StringUtils.isEmpty(docVO.getUdfFormVerId()) &&
				    !StringUtils.isEmpty(docVO.getDocProfFileId())) {
					mappingResult = (Map<String, String>) EDMSDocMgr.getInstance().getValueMap(docVO.getDocProfFileId());
				}
				// docCatid DOC selects document-level rows from querySecurity.
				formData.setObject("docCatid", "DOC");
				SQLData authData = docSecDAO.querySecurity(formData);
				svrData.setObject("docVO", docVO)
						.setObject("authData", authData)
						.setObject("categoryFolderList", categoryFolderVOs)
						.setObject("tagVOs", tagVOs)
						.setObject("relDocVOs", relDocVOs)
						.setObject("mappingResult", mappingResult);
			}
			
			// Roles are loaded only for classes marked with process use Y. Any BPM failure is
			// wrapped in BusinessException.
			if (docClassVO != null && "Y".equals(docClassVO.getProcessUseYn())) {
				Role[] roles = null;
				try {
					BpmBroker bpmBroker = BpmBrokerFactory.getBroker();
					roles = bpmBroker.getRoles(docClassVO.getProcessAlias());
				} catch (Exception e) {
					throw new BusinessException(e);
				}
				SQLData roleData = null;
				// An existing document uses its own role assignments; a new one uses the class
				// defaults.
				if(!docId.isEmpty()){
					EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO)DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
					roleData = processRoleDAO.queryRoleList(formData);
				}else{
					EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO)DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
					roleData = docClassRoleDAO.queryRoleList(formData);
				}
				svrData.setObject("roleList", roleData)
					   .setObject("roles", roles);
			}
			
			svrData.setObject("docClassVO", docClassVO);
		}
		
		// Code lists are always published, even when neither id was given.
		svrData.setObject("folderTypeList",folderTypeList)
				.setObject("docSaveList",docSaveList)
				.setObject("docSecurityList", docSecurityList);
		
	}
	//문서수정화면
	public void editDocDisp(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Prepares the edit screen for an existing document: the doc VO, class folders, tags,
		// class, files and, when applicable, profile mapping and process roles. Without a docId
		// only the two code lists are published.
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		String docId = formData.getString("docId");
		//일반문서 폴더 구분 코드
		List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_FOLDERTYPE", user.getLocale());
		//문서저장 구분 코드
		List<CodeVO> docSaveList = sysBroker.getCdList("EDMS_DOCSAVE", user.getLocale());

		if (!docId.isEmpty()) {			
			EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
			EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
			EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);
			
			formData.setObject("userid", user.getUserId());
			
			EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());			
			formData.setObject("folderId", docVO.getRegFolderId() );
						
			List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"),"CLASS", true);
			List<EDMSDocTagVO> tagVOs = tagDAO.queryDocTag(formData).getVOList();
			formData.setObject("docclassid", docVO.getDocClassId());
			EDMSDocClassVO docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();
			
			List<String> docList = new ArrayList<String>();
			docList.add(formData.getString("docId"));
			// The file list uses the same query and flags as the preview, for this one document.
			List<EDMSDocFileVO> fileVOs = docFileDAO.queryMyRegFileList(docList,user.getLocale(),user.getUserId(),"N","",false).getVOList();
			
			Map<String, String> mappingResult = null;
			// Unlike writeDoc, mapping runs when the document has a user-defined form version or
			// its class enables additional profile use.
			if (!StringUtils.isEmpty(docVO.getUdfFormVerId()) ||
					(docClassVO != null && "Y".equals(docClassVO.getAddProfUseYn()))) {
				mappingResult = (Map<String, String>) EDMSDocMgr.getInstance().getValueMap(docVO.getDocProfFileId());
			}
			
			if (docClassVO != null && "Y".equals(docClassVO.getProcessUseYn())) {
				Role[] roles = null;
				try {
					BpmBroker bpmBroker = BpmBrokerFactory.getBroker();
					roles = bpmBroker.getRoles(docClassVO.getProcessAlias());
				} catch (Exception e) {
					throw new BusinessException(e);
				}
				SQLData roleData = null;
				if(!docId.isEmpty()){
					EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO)DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);
					roleData = processRoleDAO.queryRoleList(formData);
				}else{
					EDMSDocClassRoleDAO docClassRoleDAO = (EDMSDocClassRoleDAO)DAOFactory.getDAO(EDMSDocClassRoleDAO.class);
					roleData = docClassRoleDAO.queryRoleList(formData);
				}
				svrData.setObject("roleList", roleData)
					   .setObject("roles", roles);
			}
			svrData.setObject("docVO", docVO)
					.setObject("categoryFolderList", folderVOs)
					.setObject("tagVOs", tagVOs)
					.setObject("docClassVO", docClassVO)
					.setObject("fileVOs", fileVOs)
					.setObject("mappingResult", mappingResult);
		}		
		svrData.setObject("folderTypeList",folderTypeList)
				.setObject("docSaveList",docSaveList);
		 
	}
	
	//문서분류체계 내의 모든 문서분류체계를 트리로 전송
	public void listDocClassAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		// Returns the folder's document classes as JSON. When the folder's class list is a single
		// row with docclassid *, all classes loaded by getBasicInfo are sent instead. The reply is
		// built by hand as {"defaultdocclassid":"<folder class>","listdata":[...]}.
		EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
		SQLData folderInfo = (SQLData)svrData.getObject("folderInfo");
		SQLData sqldata = (SQLData)svrData.getObject("folderDocClassList");
		boolean isCheckedAll = sqldata.getTotalCount() == 1 && "*".equals(sqldata.getString("docclassid"));

		String jsonString = "{}";
		if (isCheckedAll) {
			// docClassList is placed in svrData by getBasicInfo; this branch depends on that key.
			List<EDMSDocClassVO> docClassList = (List<EDMSDocClassVO>) svrData.getObject("docClassList");
			jsonString = JSONObject.toJSONStringFromList(docClassList, BaseVO.class);
		} else {
			jsonString = JSONObject.toJSONStringFromList(sqldata.getVOList(), BaseVO.class);
		}
		svrData.setObject("ajax_result_data", new StringBuilder().append("{").append("\"defaultdocclassid\":\"").append(folderInfo.getString("docclassid")).append("\",").append("\"listdata\":").append(jsonString).append("}").toString());
	}
	
	//문서 추가
	public void addDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
		// Creates a document inside an XA transaction, which is placed in XClickContext along with
		// the user and request. Documents saved in END or ING start their process. END ones also
		// get an ADD history row and an alarm thread after commit, and company documents are
		// queued for sync. Any failure rolls back, and the context is removed on every exit.
		XClickXATransaction xt = null;
        try {
        	xt = TransactionFactory.getXATransaction();
        	xt.begin();
        	XClickContext.setTransaction(xt);
        	XClickContext.setUser(user);
        	XClickContext.setRequest(getRequest());
        	
        	// The request object itself must be an EDMSDocVO. Otherwise the cast fails, and the
        	// general catch below turns that into a BusinessException after rollback.
        	EDMSDocVO docVO = (EDMSDocVO)formData;
        	// The VO is completed from the form before its file VOs are built from it, and both
        	// happen before the save.
        	EDMSDocMgr.getInstance().makeNewDocVO(docVO, formData, user);
        	EDMSDocFileMgr.getInstance().makeDocFileVO(docVO, formData);
        	EDMSDocMgr.getInstance().addDoc(docVO);

			// Only saved states END and ING continue; other states are saved with no history,
			// process start or sync.
			if ("END".equals(docVO.getStatus()) || "ING".equals(docVO.getStatus())) {
				EDMSDocHistoryVO historyVO = null;
				// historyVO stays null for ING, which keeps a history id out of the sync payload.
				if ("END".equals(docVO.getStatus())) {
					//히스토리
					historyVO = new EDMSDocHistoryVO();
					historyVO.setWorkId("ADD");			//EWorkType
					historyVO.setDocId(docVO.getDocId());
					EDMSHistoryService.addDocHistory(historyVO, user);

				// The worker gets a clone taken at this point and is started only from
				// afterCommit; the other three callbacks do nothing.
				EDMSDocVO cloneVO = (EDMSDocVO)docVO.clone();
				xt.addListener(new TransactionListener(){
					public void beforeRollback() throws SystemException {
					}
					public void beforeCommit() throws SystemException {
					}
					public void afterRollback() throws SystemException {
					}
					public void afterCommit() throws SystemException {
						//즐겨찾기 폴더 설정된 조직원에게 알림을 발송하는 쓰레드를 호출
						(new EDMSFavoriteAlarmWorker(cloneVO)).start();
					};
				});
				}
				
				//결재시작.				
				BpmIFResult result = EDMSDocMgr.getInstance().processStart(formData, user, docVO);
				if(result != null){
					log.info(new StringBuilder().append("processStart result code:").append(result.getReturnCode()).append(", message:").append(result.getReturnMessage()).append(", instId:").append(result.getInstanceId()).toString());
					long instId = result.getInstanceId();
					// The instance id from the process start is stored as the document's root
					// instance id.
					EDMSDocMgr.getInstance().editRootInstId(instId, docVO.getDocId() );
				}
	        	//통합그룹웨어 연동
	    		if(ConstantsManager.isSync()){
					if (SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
							&& SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
						//연동데이타 추가
						SyncHashMap addParam = new SyncHashMap();
						// The sync payload carries the VO, its tag list, the registration link id
						// and, for END documents, the history id, plus the acting user's name,
						// locale and time zone.
						addParam.put("docVO", docVO);
						addParam.put("tagList", docVO.getObject("tagList"));
						addParam.put("regdoclinkid", docVO.getObject("regdoclinkid") );
						if (historyVO != null) {
							addParam.put("historyId", historyVO.getHistoryId());
						}
						addParam.put("logUserName", user.getUserName());
						addParam.put("logUserLocale", user.getLocale());
						addParam.put("logUserTimezone", user.getTimeZone());
						SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "ADD", addParam, user);
					}
	    		}        	
        	}
        	// Commit happens only after every step above, including the sync queue entry.
        	xt.commit();
        } catch (MessageException e) {
			// After rollback, a MessageException is rethrown as a new one that carries only its
			// message.
			if (xt != null) xt.rollback();
        	throw new MessageException(e.getMessage());
        } catch (Exception e) {
			if (xt != null) xt.rollback();
        	throw new BusinessException(e);
        } finally {
        	// Removes the context set at the start on every exit path.
        	XClickContext.remove();
        }
	}
	//문서수정
	public void editDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
		// Updates a document with the same transaction pattern as addDoc. The stored version is
		// loaded as orgDocVO before anything changes, and both the new and old VOs go to the file
		// step and the edit step. The END history row also uses work id ADD here, and sync is
		// queued as EDIT.
		XClickXATransaction xt = null;
        try {
        	xt = TransactionFactory.getXATransaction();
        	xt.begin();
        	XClickContext.setTransaction(xt);
        	XClickContext.setUser(user);
        	XClickContext.setRequest(getRequest());
        	
        	EDMSDocVO docVO = (EDMSDocVO)formData;
        	EDMSDocMgr.getInstance().makeNewDocVO(docVO, formData, user);
        	// isEdit marks the VO as an edit for the manager steps that follow.
        	docVO.setObject("isEdit",true);
        	// Loaded before editDoc writes, so it still reflects the stored document.
        	EDMSDocVO orgDocVO = EDMSDocMgr.getInstance().makeEDMSVO(docVO.getDocId(), user.getUserId());
        	EDMSDocFileMgr.getInstance().makeDocFileVO(docVO, formData,orgDocVO);
        	EDMSDocMgr.getInstance().editDoc(docVO, orgDocVO);

			// historyVO stays null for ING, so no history id is sent then.
			if ("END".equals(docVO.getStatus()) || "ING".equals(docVO.getStatus())) {
				EDMSDocHistoryVO historyVO = null;
				if ("END".equals(docVO.getStatus())) {
					//히스토리
					historyVO = new EDMSDocHistoryVO();
					historyVO.setWorkId("ADD");			//EWorkType
					historyVO.setDocId(docVO.getDocId());
					EDMSHistoryService.addDocHistory(historyVO, user);

					// As in addDoc, the alarm thread gets a clone and starts only after commit.
					EDMSDocVO cloneVO = (EDMSDocVO)docVO.clone();
					xt.addListener(new TransactionListener(){
						public void beforeRollback() throws SystemException {
						}
						public void beforeCommit() throws SystemException {
						}
						public void afterRollback() throws SystemException {
						}
						public void afterCommit() throws SystemException {
							//즐겨찾기 폴더 설정된 조직원에게 알림을 발송하는 쓰레드를 호출
							(new EDMSFavoriteAlarmWorker(cloneVO)).start();
						};
					});
				}
				
				//결재시작.				
				BpmIFResult result = EDMSDocMgr.getInstance().processStart(formData, user, docVO);
				if(result != null){
					log.info(new StringBuilder().append("processStart result code:").append(result.getReturnCode()).append(", message:").append(result.getReturnMessage()).append(", instId:").append(result.getInstanceId()).toString());
					long instId = result.getInstanceId();
					EDMSDocMgr.getInstance().editRootInstId(instId, docVO.getDocId() );
				}
	        	//통합그룹웨어 연동
	    		if(ConstantsManager.isSync()){
					if (SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
							&& SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
						//연동데이타 추가
						SyncHashMap addParam = new SyncHashMap();
						addParam.put("docVO", docVO);
						addParam.put("tagList", docVO.getObject("tagList"));
						// The link id for sync comes from doclinkid here, whereas addDoc reads
						// regdoclinkid.
						addParam.put("regdoclinkid", docVO.getObject("doclinkid") );
						if (historyVO != null) {
							addParam.put("historyId", historyVO.getHistoryId());
						}
						addParam.put("logUserName", user.getUserName());
						addParam.put("logUserLocale", user.getLocale());
						addParam.put("logUserTimezone", user.getTimeZone());
						SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT", addParam, user);
					}
	    		}        	
        	}
        	xt.commit();
        } catch (MessageException e) {
			if (xt != null) xt.rollback();
        	throw new MessageException(e.getMessage());
        } catch (Exception e) {
			if (xt != null) xt.rollback();
        	throw new BusinessException(e);
        } finally {
        	XClickContext.remove();
        }
	}

	// ---- document tag lists and the document view: each method reads its request from formData,
	// adds query parameters to it, and puts the results on svrData ----

	@SuppressWarnings("rawtypes")
	public void listTag(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Loads the company's tag list. As a side effect it stores the user's readable folder ids
		// in formData, encrypted, under _cachedReadableHierachyIds_ plus the folder type (TAG by
		// default). Readable categories are found first, because getAuthFolderIds reads the
		// categoryId list.
		EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO)DAOFactory.getDAO(EDMSCategoryDAO.class);
		formData.setObject("companyId",user.getCompanyId());
		SQLData tagList = tagDAO.select(formData);
		
		String folderType = formData.getString("foldertype", "TAG");
		
		formData.setObject("folderType",folderType);
		
		ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
		List<String> authKindList = new ArrayList<String>();
		authKindList.add("READER");
		// READER rights on AUTH_EDMS_CATEGORY become SQL on cat.categoryid plus binds. A companyid
		// in the form overrides the session company.
		DtAuthSQLVO dtAuthSQLVO 
			= authBroker.getDtAuthSQLByUser(
					"USER"
					, user.getUserAuthVO()
					, Arrays.asList(new String[]{"AUTH_EDMS_CATEGORY"})
					, authKindList
					, "cat", "categoryid", formData.getString("companyid", user.getCompanyId())
					, false);
		String dtAuthSql = dtAuthSQLVO.getSql();
		formData.getMap().putAll( dtAuthSQLVO.getMapdata() );
		formData.setObject("_dtAuthSql", dtAuthSql);
		// 조회가능한 카테고리 id리스트 목록 구하기 
		List<String> categoryIds = new ArrayList<String>();
		SQLData categoryList = categoryDAO.queryCategory(formData);
		// The loop also tolerates a null category result, which leaves the id list empty.
		for (int i = 0; categoryList != null && i < categoryList.getTotalCount(); i++) {
			categoryIds.add(categoryList.getString(i, "categoryid"));
		}
		// categoryId is set as a list here, and getAuthFolderIds reads it from the form.
		formData.setObject("categoryId", categoryIds);
		List<String> idlist = new ArrayList<>();
	    
	    // 조회가능한 폴더 id 목록
		idlist = (List)EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType","USER")).get("idlist");
		// The id list is flattened before encryption: [a, b, c] loses its brackets and spaces and
		// becomes a,b,c, the form that getSearchAuthSql splits on commas.
		formData.setObject("_cachedReadableHierachyIds_"+folderType, URLSecure.encrypt(idlist.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
		
		svrData.setObject("tagList", tagList);
	}
	
	
	/**
	 * <pre>
	 * <li>태그 검색 관련 리스트</li>
	 * </pre>
	 */
	@SuppressWarnings("rawtypes")
	public void listTagSearch(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Lists tagged documents. It builds the same category and folder conditions as listTag,
		// adds the folder condition as _folderAuthSql, caches the encrypted folder ids, and adds a
		// D1 document condition for non-admins. In a valid transaction tagDAO.update also runs
		// with the form.
		EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		formData.setObject("userId", user.getUserId());
		formData.setObject("companyId",user.getCompanyId());
		// foldertype has no default here, so an empty value caches under the bare prefix.
		String folderType = formData.getString("foldertype");
	
		String authConditionSql = null;
		
		List<String> idlist = new ArrayList<>();
	    
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO)DAOFactory.getDAO(EDMSCategoryDAO.class);
		ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
		List<String> authKindList = new ArrayList<String>();
		authKindList.add("READER");
		DtAuthSQLVO dtAuthSQLVO 
			= authBroker.getDtAuthSQLByUser(
					"USER"
					, user.getUserAuthVO()
					, Arrays.asList(new String[]{"AUTH_EDMS_CATEGORY"})
					, authKindList
					, "cat", "categoryid", formData.getString("companyid", user.getCompanyId())
					, false);
		
		String dtAuthSql = dtAuthSQLVO.getSql();
		formData.getMap().putAll( dtAuthSQLVO.getMapdata() );
		formData.setObject("_dtAuthSql", dtAuthSql);
		
		// 조회가능한 카테고리 id리스트 목록 구하기 
		List<String> categoryIds = new ArrayList<String>();
		SQLData categoryList = categoryDAO.queryCategory(formData);
		for (int i = 0; categoryList != null && i < categoryList.getTotalCount(); i++) {
			categoryIds.add(categoryList.getString(i, "categoryid"));
		}
		formData.setObject("categoryId", categoryIds);
		idlist = (List)EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType","USER")).get("idlist");

		// Readable folder ids become SQL on d.folderid plus binds, merged into the form.
		SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", idlist, "");
		authConditionSql = sqlINVO.getSql();
		formData.getMap().putAll(sqlINVO.getMapdata());
		
		formData.setObject("_cachedReadableHierachyIds_"+folderType, URLSecure.encrypt(idlist.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
		
		formData.setObject("_folderAuthSql", authConditionSql);
	
		
		// This write happens only when the request passes isValidTransaction; the list is read
		// either way.
		if (formData.isValidTransaction())
			tagDAO.update(formData);
		
		Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
		
		// 관리자가 아닌 경우 문서권한 조건 --------------------------------------
		if (!user.isEDMSAdmin()) {
			// ACL AUTH -----------------------------------------------------
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL(
					"D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
		}
		
		// 검색조건을 입력한다.
		EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);   


		// 검색구분코드 목록조회
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_TAGLIST", user.getLocale());

		// 검색KeyWord에 대한 파일첨부문서 여부
		String fileSearchYn = formData.getString("fileSearchYn");
		
		// 태그 문서 목록조회
		SQLData tagList = docQueryDAO.queryTagList(formData, "query");

		// 문서에 대한 첨부파일리스트
		Map<String, List<EDMSDocFileVO>> docFileMap = null;
		// File lists are loaded only when fileSearchYn is N; otherwise docFileMap is null.
		if ("N".equalsIgnoreCase(fileSearchYn))
			docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(tagList, user
					, fileSearchYn, formData.getString("srchKeyword"));
		
		// 문서권한(문서팝업 권한)
		Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(
				tagList, user, "");
		EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());
		
		svrData.setObject("codeMap", codeMap)
			.setObject("srchTargetList", srchTargetList).setObject("docFileMap", docFileMap)
			.setObject("docSecurityMap", docSecurityMap).setObject("tagList", tagList)
			.setObject("configVO", configVO);
		
	}

	
	/**
	 * [문서열람-본문] 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void viewDocMain_bak(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Opens a document for viewing from any list. A missing document redirects to the error
		// page. The list it came from (_menuGbn) decides which query finds the previous and next
		// rows and how access conditions are built. The user's level is then set by menu, and
		// outside admin mode the read count, a read-log row and a first-read status row are
		// written.
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSDocReadListDAO readListDAO = (EDMSDocReadListDAO) DAOFactory.getDAO(EDMSDocReadListDAO.class);
		EDMSDocUserStatusDAO userStatusDAO = (EDMSDocUserStatusDAO) DAOFactory.getDAO(EDMSDocUserStatusDAO.class);
		EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
		EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		
		String _menuGbn = formData.getString("_menuGbn");
		String userMode = formData.getString("userMode", "USER");
		formData.setObject("userId", user.getUserId());
		formData.setObject("companyId",user.getCompanyId());
		
		String docId = formData.getString("docId");
		
		EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
		
		// A missing docVO, or one with an empty id, sends the view to the error page and ends the
		// call.
		if (docVO == null || docVO.getDocId().equalsIgnoreCase("")) {
			formData.setObject("nextpage", "/edms/edmsViewError.jsp");
			return;
		}

		// 검색조건을 입력한다.
		String authConditionSql = null;
	    
	    // SEARCH sets its own conditions below; other menus first get the user or admin search
	    // keys, chosen by userMode.
	    if (!"SEARCH".equals(_menuGbn)) {
	    	if("USER".equals(userMode))
	    		EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);   
	    	else	
	    		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
	    }
	    
		SQLData prevNextData = null;
		
		EDMSFolderVO folderInfo = null;
		if ("MYGEN".equals(_menuGbn)) { // 나의결재문서( 진행+완료 )
		    formData.setObject("statuslist", Arrays.asList(new String[] {"END", "ING"}));
		    prevNextData = docQueryDAO.queryMyRegList(formData, "queryBefNext");
		}
		else if ("MYRCV".equals(_menuGbn)) {   // 수신참조문서(수신)
			// Received documents are collected into docLists; with none, prevNextData stays null.
			SQLData docData = rcvListDAO.listRcvListByAuthId(user.getUserId(), user.getUserAuthVO().getAllDeptList());
			List<String> docLists = new ArrayList<String>();
			if(docData != null && docData.getRowCount() > 0 ){
				for(int i=0 ;  i< docData.getTotalCount(); i++) {
					docLists.add(docData.getString(i, "docid", ""));	
				}
				formData.setObject("docLists", docLists);
				prevNextData = docQueryDAO.queryMyRcvList(formData, "query");
			}
			
		}
		else if ("MYCHECKOUT".equals(_menuGbn)) {   // 반출문서
			prevNextData = docQueryDAO.queryMyCheckOutList(formData, "queryBefNext");
		}
		else if ("MYREQVIEW".equals(_menuGbn)) {   // (수신)열람문서
			prevNextData = docQueryDAO.queryMyReqList(formData, "queryBefNext");
		}
		else if ("MYREQSIGN".equals(_menuGbn)) {   // (수신)사인문서
			List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(user, formData, "USER");
			// This branch uses getINConditionString, which returns a single string, so no bind map
			// is merged.
			String authFolderIdSql = SQLUtils.getINConditionString("d.folderid", authFolderIds, "");
			formData.setObject("authFolderIdSql", authFolderIdSql);
			// docFileId carries the request id for this menu and is copied to both reqIds and
			// docreqid.
			formData.setObject("reqIds", Arrays.asList(new String[] {formData.getString("docFileId")}));
			formData.setObject("docreqid",formData.getString("docFileId"));
			boolean isReqAccept = reqReadDAO.isReqSignExist(formData);
			// 접수처리 여부
			formData.setObject("isReqBtnMode", isReqAccept ? "REQ" : "SIGN");   
			prevNextData = docQueryDAO.queryMyReqSignList(formData, "queryBefNext");
		}
		else if ("MYTRASH".equals(_menuGbn)) {     // 사용자 휴지통
			formData.setObject("status", "CLOSE");			// 폐기
		    formData.setObject("ownerId", user.getUserId());	// 본인 것만
			prevNextData = docQueryDAO.queryTrashList(formData, "queryBefNext");
		}
		else if ("TAG".equals(_menuGbn)) {     // 태그목록
			
			Object authHierarchyIds = EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType","USER")).get("sqldata");
		    // The folder condition here comes from the sqldata entry of getAuthFolderIds, read by
		    // its folderid column.
		    authConditionSql = SQLUtils.getINConditionString("d.folderid", authHierarchyIds, "folderid");
			formData.setObject("_folderAuthSql",authConditionSql);
			
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL(
					"D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
			prevNextData = docQueryDAO.queryTagList(formData, "queryBefNext");
		     
		}
		else if ("SEARCH".equals(_menuGbn)) {  // 고급검색
			String srchFolderType = formData.getString("foldertype");
			formData.setObject("srchUseYn", "Y"); // 검색여부변경
			// 폴더검색권한 ---------------------------------------------------
			List<String> authHierarchyIds = getSearchAuthSql(formData, user);
			SqlINVO authHierarchySqlINVO = SQLUtils.getINConditionLargeSQL(
					"fld.folderid", authHierarchyIds, "");
			authConditionSql = authHierarchySqlINVO.getSql();
			formData.getMap().putAll(authHierarchySqlINVO.getMapdata());
			
			// For the USER folder type the folder condition is dropped unless srchFolderId is
			// FAVORITE.
			if("USER".equals(srchFolderType)) {
				if(!"FAVORITE".equals(formData.getString("srchFolderId")))
					authConditionSql = "";
			}
			formData.setObject("fldAuthSql", authConditionSql);
			// ACL AUTH -------------------------------------------------------
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL(
					"D1", "fld", "doc", "lnk", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("docAuthSql", docAuthSql);
			// setSrchCondition turns keywords and targets into the search SQL fragments before the
			// query runs.
			setSrchCondition(formData);
			
			formData.setObject("userid", user.getUserId());
			formData.setObject("userauthlist", user.getUserAuthVO().getAuthAllList());
			prevNextData = docQueryDAO.querySearchList(formData, "queryBefNext");	
			

		}
		else if ("XCLICKMAIL".equals(_menuGbn)) { // XCLICKMAIL
			
			// Mail-opened views only mark the request read and set the button mode; no previous or
			// next rows are looked up.
			String reqRead = formData.getString("reqRead","N");
			
			if("Y".equals(reqRead)) {
				readDocReqSignAjax(formData,svrData,user);
				formData.setObject("reqIds", Arrays.asList(new String[] {formData.getString("docreqid")}));
				boolean isReqAccept = reqReadDAO.isReqSignExist(formData);
				// 접수처리 여부
				formData.setObject("isReqBtnMode", isReqAccept ? "REQ" : "SIGN");   
				
			}
				
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL(
					"D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
			

			
		}
		else if (!"COMPANYCLOSE".equals(_menuGbn) && !"DEPTCLOSE".equals(_menuGbn)){  // 일반문서
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL(
					"D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
			
			prevNextData = docQueryDAO.queryGenList(formData, "queryBefNext");
		}
		else	{ // 폐기문서(회사,부서용)
			formData.setObject("status", "CLOSE");			// 폐기
			prevNextData = docQueryDAO.queryCloseList(formData, "queryBefNext");				
		}
		
		// The registration folder decides whether department-manager status applies.
		formData.setObject("folderId", docVO.getRegFolderId());
		folderInfo = (EDMSFolderVO)folderDAO.select(formData).getVO();
		
		boolean isDeptDocMgr = false;
		if (folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
			isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(
					user.getUserAuthVO(), "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
		}
		
		// 문서권한(문서팝업 권한)
		String userAuthLvl = "D9";
		if ("MYGEN".equals(_menuGbn)) {
			userAuthLvl = "D9";
		}
		else if ("MYRCV".equals(_menuGbn)) {
			List<String> docList = new ArrayList<String>();
			docList.add(formData.getString("docId"));
			userAuthLvl = securityDAO.queryDocAuthList(
					docList, user, ""
					, EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId())
			).getString(0, "authlvl", "D3");
		}
		else if (!"MYGEN".equals(_menuGbn)) {
			List<String> docList = new ArrayList<String>();
			docList.add(formData.getString("docId"));
			userAuthLvl = securityDAO.queryDocAuthList(
					docList, user, ""
					, EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId())
			).getString(0, "authlvl", "D0");
		}
		
		// 문서열람수정 및 열람구분을 변경한다.
		// 관리자모드일 때 미열람-열람을 처리하지 않음.
		if (!"ADMIN".equals(userMode) && formData.isValidTransaction()){
			docDAO.updateReadCnt(formData);
			FormData _formData = new FormData();
			_formData.setObject("readListId", UUID.generateId("ES"));
			_formData.setObject("docId", docId);
			_formData.setObject("userId", user.getUserId());
			_formData.setObject("companyId", user.getCompanyId());
			_formData.setObject("deptId", user.getDeptId());
			_formData.setObject("positionId", user.getPositionId());
			_formData.setObject("functionId", user.getFunctionId());
			_formData.setObject("ofcLevelId", user.getOfcLevelId());
			_formData.setObject("rollId", user.getRollId());
			_formData.setObject("readDate", DateUtils.getCurTimestamp());
			readListDAO.insert(_formData);
		    // The per-user status row is inserted once with readYn Y; later views find it and add
		    // nothing.
		    boolean isExistUserStatus = userStatusDAO.isExistUserStatus(_formData);
			if (!isExistUserStatus) {
				_formData.setObject("readYn", "Y");
				userStatusDAO.insert(_formData);
			}
		}
		
		svrData.setObject("docVO", docVO).setObject("userAuthLvl", userAuthLvl)
			.setObject("prevNextData", prevNextData).setObject("isDeptDocMgr", isDeptDocMgr)
			.setObject("folderInfo", folderInfo);
	}

	// ---- the document view screens: each method reads request fields from formData and publishes
	// its results into svrData under fixed keys that the view reads ----

    /**
     * 문서 조회(문서 상세보기 페이지 이동)
     * 결재 정보 조회
     * 이전 다음글 설정 처리
     *
     * @param formData
     * @param svrData
     * @param user
     */
    public void viewDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Prepares the document view page. It loads the doc VO, optional profile mapping, and the
        // previous and next rows for the list named by _menuGbn, or by menuKind for process lists.
        // For process classes it adds BPM roles, this document's role rows and the class VO.
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
        EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
        EDMSDocClassDAO docClassDAO = (EDMSDocClassDAO) DAOFactory.getDAO(EDMSDocClassDAO.class);
        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        String docId = formData.getString("docId");
        String _menuGbn = formData.getString("_menuGbn");
        String menuKind = formData.getString("menuKind");
        String userMode = formData.getString("userMode", "USER");

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());

        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
        Map<String, String> mappingResult = null;

        // Profile values are mapped only when both the user-defined form version and the profile
        // file are set.
        if (!StringUtils.isEmpty(docVO.getUdfFormVerId()) && !StringUtils.isEmpty(docVO.getDocProfFileId())) {
            // 사용자 정의 양식 컨트롤 매핑용
            mappingResult = (Map<String, String>) EDMSDocMgr.getInstance().getValueMap(docVO.getDocProfFileId());
        }

        // SEARCH builds its own conditions; every other menu first gets the user or admin search
        // keys according to userMode.
        if (!"SEARCH".equals(_menuGbn)) {
            if ("USER".equals(userMode)) {
                EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
            } else {
                EDMSDocMgr.getInstance().setSearchCondition(formData, user);
            }
        }

        SQLData prevNextData = null;

        // 이전글 다음글 설정
        if ("MYGEN".equals(_menuGbn)) {
            // MYGEN neighbors are found among the user's END and ING documents, matching
            // listMyDoc.
            formData.setObject("statuslist", Arrays.asList("END", "ING"));

            prevNextData = docQueryDAO.queryMyRegList(formData, "queryBefNext");
        } else if ("MYRCV".equals(_menuGbn)) {
            SQLData docData = rcvListDAO.listRcvListByAuthId(user.getUserId(), user.getUserAuthVO().getAllDeptList());
            List<String> docLists = new ArrayList<String>();
            // With no received documents prevNextData stays null.
            if (docData != null && docData.getRowCount() > 0) {
                for (int i = 0; i < docData.getTotalCount(); i++) {
                    docLists.add(docData.getString(i, "docid", ""));
                }
                formData.setObject("docLists", docLists);

                prevNextData = docQueryDAO.queryMyRcvList(formData, "queryBefNext");
            }
        } else if ("MYCHECKOUT".equals(_menuGbn)) {
            prevNextData = docQueryDAO.queryMyCheckOutList(formData, "queryBefNext");
        } else if ("MYREQVIEW".equals(_menuGbn)) {
            prevNextData = docQueryDAO.queryMyReqList(formData, "queryBefNext");
        } else if ("MYREQSIGN".equals(_menuGbn)) {
            List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(user, formData, "USER");

            SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", authFolderIds, "");
            String authFolderIdSql = sqlINVO.getSql();
            formData.getMap().putAll(sqlINVO.getMapdata());

            formData.setObject("authFolderIdSql", authFolderIdSql);
            // For MYREQSIGN the request id travels in docFileId.
            formData.setObject("reqIds", Arrays.asList(formData.getString("docFileId")));

            boolean isReqAccept = reqReadDAO.isReqSignExist(formData);

            formData.setObject("isReqBtnMode", isReqAccept ? "REQ" : "SIGN");

            prevNextData = docQueryDAO.queryMyReqSignList(formData, "queryBefNext");
        } else if ("MYTRASH".equals(_menuGbn)) {
            formData.setObject("status", "CLOSE");
            formData.setObject("ownerId", user.getUserId());

            prevNextData = docQueryDAO.queryTrashList(formData, "queryBefNext");
        } else if ("TAG".equals(_menuGbn)) {
            EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
            ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();

            List<String> authKindList = new ArrayList<String>();
            authKindList.add("READER");

            // CATEGORY 권한 처리
            DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                    Arrays.asList(new String[] {"AUTH_EDMS_CATEGORY"}), authKindList, "cat", "categoryid",
                    formData.getString("companyid", user.getCompanyId()), false);

            // Category conditions are built first, because getAuthFolderIds reads the categoryId
            // list they produce.
            String dtAuthSql = dtAuthSQLVO.getSql();
            formData.getMap().putAll(dtAuthSQLVO.getMapdata());
            formData.setObject("_dtAuthSql", dtAuthSql);

            List<String> categoryIds = new ArrayList<String>();
            SQLData categoryList = categoryDAO.queryCategory(formData);

            for (int i = 0; categoryList != null && i < categoryList.getTotalCount(); i++) {
                categoryIds.add(categoryList.getString(i, "categoryid"));
            }

            formData.setObject("categoryId", categoryIds);

            // FOLDER AUTH 처리
            List<String> idlist = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,
                    formData.getString("themeType", "USER")).get("idlist");

            // Readable folder ids become SQL on d.folderid plus binds for the tag list query.
            SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", idlist, "");
            String authConditionSql = sqlINVO.getSql();
            formData.getMap().putAll(sqlINVO.getMapdata());

            formData.setObject("_folderAuthSql", authConditionSql);

            // DOC AUTH 처리
            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("authSql", docAuthSql);

            prevNextData = docQueryDAO.queryTagList(formData, "queryBefNext");
        } else if ("SEARCH".equals(_menuGbn)) {
            String srchFolderType = formData.getString("foldertype");

            formData.setObject("srchUseYn", "Y");

            //폴더 검색 조건 처리
            List<String> authHierarchyIds = EDMSDocFacade.this.getSearchAuthSql(formData, user);

            SqlINVO authHierarchySqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierarchyIds, "");
            String authConditionSql = authHierarchySqlINVO.getSql();
            formData.getMap().putAll(authHierarchySqlINVO.getMapdata());

            if ("USER".equals(srchFolderType)) {
                // 사용자 폴더 검색은 즐겨찾기가 아니면 폴더 권한 조건을 쓰지 않음
                if (!"FAVORITE".equals(formData.getString("srchFolderId"))) {
                    authConditionSql = "";
                }
            }

            formData.setObject("fldAuthSql", authConditionSql);

            // 각 테이블별 권한 설정
            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("docAuthSql", docAuthSql);

            //검색 조건 세팅
            EDMSDocFacade.this.setSrchCondition(formData);
            formData.setObject("userid",user.getUserId());
            formData.setObject("userauthlist",user.getUserAuthVO().getAuthAllList());

            prevNextData = docQueryDAO.querySearchList(formData, "queryBefNext");
        } else if ("XCLICKMAIL".equals(_menuGbn)) {
            String reqRead = formData.getString("reqRead", "N");

            // Mail-opened views mark the request read and set the button mode; prevNextData stays
            // null.
            if ("Y".equals(reqRead)) {
                readDocReqSignAjax( formData,svrData,user);

                formData.setObject("reqIds", Arrays.asList(formData.getString("docreqid")));

                boolean isReqAccept = reqReadDAO.isReqSignExist(formData);

                formData.setObject("isReqBtnMode", isReqAccept ? "REQ" : "SIGN");
            }
        } else if ("COMPANYCLOSE".equals(_menuGbn) || "DEPTCLOSE".equals(_menuGbn)) {
            formData.setObject("status", "CLOSE");

            prevNextData = docQueryDAO.queryCloseList(formData, "queryBefNext");
        } else if ("FAVORITE".equals(_menuGbn)) {
            // listGbn is set to FAVORITE only when no current folder is given.
            if (StringUtils.isEmpty(formData.getString("curfolderid")) ) {
                formData.setObject("listGbn", _menuGbn);
            }

            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("authSql", docAuthSql);

            prevNextData = docQueryDAO.queryGenList(formData, "queryBefNext");
        } else if (!StringUtils.isEmpty(menuKind)) {
            List<String> authKindList = new ArrayList<String>(1);
            authKindList.add("ADMIN");

            DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                    Arrays.asList(new String[] {"AUTH_EDMS_DEPTMGR"}), authKindList, "rm", "endpoint", "*", false);

            String authChkSql = dtAuthSQLVO.getSql();
            formData.getMap().putAll(dtAuthSQLVO.getMapdata());

            if ("TODOLIST".equals(menuKind)) { // 신규결재
                formData.setObject("workListStatus", Arrays.asList(new String[] {"NEW", "CONFIRMED", "DRAFT"}));

                if (StringUtils.isEmpty(formData.getString("formName"))) {
                    prevNextData = docQueryDAO.queryProcessList(formData, authChkSql, "queryBefNext", user.getUserAuthVO());
                }
            } else if ("INGLIST".equals(menuKind)) { // 진행중결재
                formData.setObject("workListStatus", "COMPLETED");
                formData.setObject("procIncStatus", "Running");

                prevNextData = docQueryDAO.queryProcessList(formData, authChkSql, "queryBefNext", user.getUserAuthVO());
            } else if ("ENDLIST".equals(menuKind)) { // 결재문서함
                prevNextData = docQueryDAO.queryProcessEndList(formData, authChkSql, "queryBefNext", user.getUserAuthVO());
            }
        } else {
            // Fallback for plain folder lists: a D1 document condition plus the user's auth ids.
            SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
            String docAuthSql = docAuthSqlINVO.getSql();
            formData.getMap().putAll(docAuthSqlINVO.getMapdata());

            formData.setObject("authSql", docAuthSql);
            formData.setObject("authidlist", user.getUserAuthVO().getAuthList());

            prevNextData = docQueryDAO.queryGenList(formData, "queryBefNext");
        }

        // docClassVO 조회
        formData.setObject("docclassid", docVO.getDocClassId());

        EDMSDocClassVO docClassVO = (EDMSDocClassVO) docClassDAO.select(formData).getVO();

        // The class VO reaches svrData only inside this branch, so views of non-process classes
        // receive no docClassVO.
        if (docClassVO != null && "Y".equals(docClassVO.getProcessUseYn())) {
            Role[] roles = null;

            try {
                BpmBroker bpmBroker = BpmBrokerFactory.getBroker();

                roles = bpmBroker.getRoles(docClassVO.getProcessAlias());
            } catch (Exception e) {
                throw new BusinessException(e);
            }

            SQLData roleData = null;
            EDMSDocProcessRoleDAO processRoleDAO = (EDMSDocProcessRoleDAO) DAOFactory.getDAO(EDMSDocProcessRoleDAO.class);

            // Role rows come from this document's own assignments rather than the class defaults.
            roleData = processRoleDAO.queryRoleList(formData);

            svrData.setObject("roleList", roleData).setObject("roles", roles).setObject("docClassVO", docClassVO);
        }

        svrData.setObject("docVO", docVO).setObject("prevNextData", prevNextData)
        .setObject("mappingResult", mappingResult);
    }

    /**
     * 문서 즐겨찾기 등록/삭제
     *
     * @param formData
     * @param svrData
     * @param user
     */
    public void editDocFavoriteAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // 정합성 체크
        if (formData.isValidTransaction()) {
            // Mode ADD appends favorites and DEL removes them; any other mode does nothing.
            // docList holds form-feed separated document ids.
            String mode = formData.getString("mode");
            List<String> docList = formData.getList("docList", "\f");
            String userId = user.getUserId();

            formData.setObject("userId", userId);
            formData.setObject("refidtype", "DOC");

            EDMSFavoriteDAO favDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);

            if ("ADD".equals(mode)) { // 즐겨찾기 등록
                // Sort numbers continue after the current maximum: with a maximum of 4 and two
                // documents, they get 5 and 6.
                int maxSortNo = favDAO.selectMaxSortNo(formData);
                List<EDMSFavoriteVO> VOs = new ArrayList<EDMSFavoriteVO>();

                EDMSFavoriteVO vo = null;
                for (String docId : docList) {
                    maxSortNo = maxSortNo + 1;

                    vo = new EDMSFavoriteVO();
                    vo.setUserId(userId);
                    vo.setRefId(docId);
                    vo.setRefIdType("DOC");
                    vo.setSortNo(maxSortNo);
                    // Every document in the batch gets the same doclinkid from the form.
                    vo.setDocLinkId(formData.getString("doclinkid"));

                    VOs.add(vo);
                }

                favDAO.insertBatch(VOs);
            } else if ("DEL".equals(mode)) { // 즐겨찾기 삭제
                // Each delete row matches on user, document id and type DOC, so all of that user's
                // favorites for the document are removed.
                List<FormData> _formDatas = new ArrayList<FormData>();

                FormData _formData = null;
                for (String docId : docList) {
                    _formData = new FormData();

                    _formData.setObject("userId", userId).setObject("refId", docId).setObject("refIdType", "DOC");

                    _formDatas.add(_formData);
                }

                favDAO.deleteBatch(_formDatas);
            }
        }
    }

    /**
     * 문서 상세정보 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Loads the doc VO, its tags and its class folders for the info tab.
        EDMSDocTagDAO tagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);

        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
        List<EDMSDocTagVO> tagVOs = tagDAO.queryDocTag(formData).getVOList();
        List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"), "CLASS", true);

        svrData.setObject("docVO", docVO).setObject("tagVOs", tagVOs).setObject("folderVOs", folderVOs);
    }

    /**
     * 문서 첨부파일 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocFileInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Loads the document's files. For files in status CHECKOUT it copies the checkout user's
        // department, name and title from the checkout list onto the file VO.
        EDMSDocFileDAO docFileDAO = (EDMSDocFileDAO) DAOFactory.getDAO(EDMSDocFileDAO.class);

        List<String> docList = new ArrayList<String>();
        docList.add(formData.getString("docId"));

        SQLData myRegFileList = docFileDAO.queryMyRegFileList(docList, user.getLocale(), user.getUserId(), "N", "", true);
        SQLData checkOutFileList = docFileDAO.queryCheckOutFileList(docList, user.getLocale(), user.getUserId(), "N", "");
        Map<String, EDMSDocFileVO> checkOutFileMap = new HashMap<String, EDMSDocFileVO>();

        List<EDMSDocFileVO> fileVOs = myRegFileList.getVOList();
        List<EDMSDocFileVO> checkOutFileVOs = checkOutFileList.getVOList();

        // Merging is skipped unless both lists have rows.
        if (fileVOs != null && fileVOs.size() > 0 && checkOutFileVOs != null && checkOutFileVOs.size() > 0) {
            for (EDMSDocFileVO fileVO : checkOutFileVOs) {
                // Checkout rows are keyed by document id, so a later row with the same document id
                // replaces an earlier one.
                checkOutFileMap.put(fileVO.getDocId(), fileVO);
            }

            for (EDMSDocFileVO fileVO : fileVOs) {
                if ("CHECKOUT".equals(fileVO.getStatus())) {
                    EDMSDocFileVO checkOutFileVO = checkOutFileMap.get(fileVO.getDocId());

                    if (checkOutFileVO != null) {
                        fileVO.setCheckOutUserDeptName(checkOutFileVO.getCheckOutUserDeptName());
                        fileVO.setCheckOutUserName(checkOutFileVO.getCheckOutUserName());
                        fileVO.setCheckOutUserTitleName(checkOutFileVO.getCheckOutUserTitleName());
                    }
                }
            }
        }

        svrData.setObject("fileVOs", fileVOs);
    }

    /**
     * 문서 부가속성 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocDetailInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Loads only the doc VO and its class folders for the detail tab.
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
        List<EDMSFolderVO> folderVOs = EDMSFolderMgr.getInstance().makeFolderVOs(formData.getString("docId"), "CLASS", true);

        svrData.setObject("docVO", docVO).setObject("folderVOs", folderVOs);
    }

    /**
     * 문서 관련 문서 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocRelDocInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO) DAOFactory.getDAO(EDMSRelDocDAO.class);

        // Related documents for docId are read with the session user id set as userid.
        formData.setObject("userid", user.getUserId());
        List<EDMSRelDocVO> relDocVOs = relDocDAO.queryRelDocByDocId(formData).getVOList();

        svrData.setObject("relDocVOs", relDocVOs);
    }

    /**
     * 문서 속성 조회
     *
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewDocProp(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Publishes only the doc VO for the property view.
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());

        svrData.setObject("docVO", docVO);
    }


    /**
     * 문서 담당자 변경
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editOwner(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Changes the responsible owner of a document. It updates the owner, appends an
        // owner-history row with the next sequence number, writes a CHGOWNER activity row
        // describing the old and new owner, and queues sync for company documents.
        if(formData.isValidTransaction()) {
            EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
            EDMSDocOwnerHistoryDAO historyDAO = (EDMSDocOwnerHistoryDAO) DAOFactory.getDAO(EDMSDocOwnerHistoryDAO.class);
            
            // 문서 정보
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
            
            // docVO was loaded before this update, so its name, title and department still
            // describe the previous owner in the history note.
            docDAO.updateOwner(formData);
            
            // 문서 담당자 변경이력 등록
            int seq = historyDAO.selectMaxSeq(formData);
            // The next sequence follows the current maximum: 3 becomes 4.
            formData.setObject("seq", seq + 1);
            historyDAO.insert(formData);
            
            // 문서 활동 이력 등록
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            
            // The new owner's details are read in the form's locale.
            UserVO userVO = ACLBrokerFactory.getBroker().getUserInfo(formData.getString("ownerId"), formData.getLocale());
            
            // The note reads "old name title / department --> new name title / department".
            // String.valueOf turns a null old name into the text null instead of failing.
            historyVO.setEtc(new StringBuilder(String.valueOf(docVO.getUserName())).append(" ").append(docVO.getTitleName()).append(" / ").append(docVO.getDeptName())
                    .append(" --> ").append(userVO.getUserName()).append(" ").append(userVO.getAppTitleName()).append(" / ").append(userVO.getDeptName()).toString());
            historyVO.setWorkId("CHGOWNER");
            historyVO.setDocId(formData.getString("docId"));
            
            EDMSHistoryService.addDocHistory(historyVO, user);
            
            // 동기화 모듈 처리.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
            	if(SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
            		SyncHashMap addParam = new SyncHashMap();
            		addParam.put("historyId", historyVO.getHistoryId());
            		SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT_OWNER", addParam, user);
            	}
            }
        }
    }

    /**
     * 문서 이력 조회.
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void listHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Loads the document's history together with the work code list. companyId defaults to the
        // session company.
        EDMSDocHistoryDAO docHistoryDAO = (EDMSDocHistoryDAO) DAOFactory.getDAO(EDMSDocHistoryDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        formData.setObject("companyId", formData.getString("companyId", user.getCompanyId()));
        
        SQLData historyList = docHistoryDAO.queryHistory(formData);
        
        List<CodeVO> workCdList = sysBroker.getCdList("EDMS_DOC_WORK");
        
        svrData.setObject("historyList", historyList).
                setObject("workCdList", workCdList);
    }
    
    /**
     * 문서 이력 다운로드.
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     * @throws JSONException 
     * @throws InvocationTargetException 
     * @throws IntrospectionException 
     * @throws IllegalAccessException 
     */
    public void downloadHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
        // Builds a one-sheet spreadsheet of the document's history. The file name is the document
        // title, a localized label and today's date, and the sheet carries the same label.
        // setDownLoadConfig fills the sheet from the form, and the resulting path and name go into
        // formData.
        String strUserId = user.getUserId();
        String strLocale = user.getLocale();
        String docTitle = formData.getString("docTitle");
        ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("EDMS", strUserId, strLocale);
        String strFileName = new StringBuilder().append(docTitle).append(" ").append(MessageServiceManager.getInstance().getValue("EDMS-000129", strLocale)).toString();
        
        fileConfigManager.setExcelFileName(new StringBuilder().append(strFileName).append(" ").append(DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd")).append(".xls").toString());
        
        ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager(MessageServiceManager.getInstance().getValue("EDMS-000129", strLocale), 0);
        EDMSDocFileMgr.getInstance().setDownLoadConfig(sheet1Config, formData, strLocale);
        
        fileConfigManager.addSheetConfig(sheet1Config);
        ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
        downHandler.init(fileConfigManager, "", "");
        // exec writes the configured sheet data; the statistics download uses execImage instead.
        downHandler.exec();
        formData.setObject("down_path", fileConfigManager.getExcelFilePath());
        formData.setObject("down_filename", fileConfigManager.getExcelFileName());
    }

    /**
     * 문서 링크 편집
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editDocLink(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Makes the document's folder links match the requested set. Targets are the form's
        // categoryFolderIds plus the registration folder, so the registration link is always kept.
        // A target without a link gets one, with copies of the source link's security rows. An
        // existing link outside the targets is deleted along with its security rows, read requests
        // and favorites.
        EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
        EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        
        String docId = formData.getString("docId");
        String docLinkId = formData.getString("docLinkId");     // 원래 문서 링크.
        
        SQLData sqldata = null;
        List<FormData> linkDatas = new ArrayList<FormData>();
        List<String> delList = new ArrayList<String>();         // 링크로 삭제해야 할 문서 링크 Id
        
        FormData linkData = null;
        
        sqldata = docLinkDAO.queryByDocId(formData);
        
        List<String> categoryFolderIds = formData.getList("categoryFolderIds", "\f");
        List<EDMSSecurityVO> securityVOs = new ArrayList<EDMSSecurityVO>();  // 새 링크별 보안 사본
        List<EDMSDocSecurityVO> insertDatas = new ArrayList<EDMSDocSecurityVO>();
        
        // Adding the registration folder to the targets means its link is never scheduled for
        // deletion.
        categoryFolderIds.add(formData.getString("regFolderId"));
                        
        for(int i = 0; categoryFolderIds != null && i < categoryFolderIds.size(); i++) {
            boolean isExist =false;
            // Linear scan of the existing links for each target; a match means that link is kept
            // untouched.
            for(int k = 0; k < sqldata.getRowCount(); k++) {
                if(sqldata.getString(k, "folderid", "").equals(categoryFolderIds.get(i))) {
                    isExist = true;
                    break;
                }
            }
            if(!isExist) {
                linkData = new FormData();
                String newDocLinkId = UUID.generateId("ES");
                linkData.setObject("doclinkid", newDocLinkId);
                linkData.setObject("docId", formData.getString("docId"));
                linkData.setObject("folderId", categoryFolderIds.get(i));
                linkData.setObject("upauthuseyn", "Y");
                linkDatas.add(linkData);
                // queryDocSec runs again for each new link, so each copy is a separate set of VOs,
                // rekeyed to the new link with new security ids that the document-security rows
                // point to.
                for(EDMSSecurityVO secVO : (List<EDMSSecurityVO>) securityDAO.queryDocSec(docId, docLinkId).getVOList()) {
                    // 보안 정보 복사
                    EDMSDocSecurityVO docSecData = new EDMSDocSecurityVO();
                    String securityId = UUID.generateId("ES");
                    secVO.setDocLinkId(newDocLinkId);
                    secVO.setSecurityId(securityId);
                    docSecData.setDocLinkId(secVO.getDocLinkId());
                    docSecData.setDocId(secVO.getDocId());
                    docSecData.setSecurityId(secVO.getSecurityId());
                    insertDatas.add(docSecData);
                    securityVOs.add(secVO);
                }
            }
        }
        
        // Existing links whose folder is not among the targets are scheduled for deletion.
        for(int i = 0; i < sqldata.getRowCount(); i++) {
            if(!categoryFolderIds.contains(sqldata.getString(i, "folderid", ""))) {
                delList.add(sqldata.getString(i, "doclinkid", ""));
            }
        }
        
        if(formData.isValidTransaction()) {
            // Writes happen only in a valid transaction: deletes first, then inserts. Security
            // copies are written only when links were added, and dependent rows are removed only
            // when links were deleted.
            docLinkDAO.delete(delList);
            docLinkDAO.insert(linkDatas);
            if(linkDatas.size() > 0) {
                securityDAO.insert(securityVOs);
                docSecDAO.insert(insertDatas);
            }
            if(delList.size() > 0) {
                // 문서보안, 문서 열람요청, 즐겨찾기 삭제
                EDMSDocReqReadDAO reqDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
                EDMSFavoriteDAO favDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);
                
                docSecDAO.deleteByDocLinkId(delList);
                securityDAO.delDocSec(delList);
                reqDAO.deleteByDocLinkId(delList);
                favDAO.deleteByDocLinkId(delList);
            }
            
            // 동기화를 위해서 Sync Table에 Sync 항목을 처리한다.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
                // Sync carries both the deleted link ids and the new link data, so the other side
                // can apply the same change.
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("delList", delList);       // 삭제 목록.
                addParam.put("linkDatas", linkDatas);   // 추가 목록.
                SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "EDIT_LINK", addParam, user);
            }
        }        
    }

    /**
     * 문서 기본속성 변경
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editDocBasic(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Updates the title, retention, end date, description and document number. It then writes
        // BASICEDIT history and queues sync for company documents.
        if(formData.isValidTransaction()) {
            String docId = formData.getString("docId");
            String docSave = formData.getString("docSave");

            // The three-argument form loads the VO for the link given in doclinkid.
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId(), formData.getString("doclinkid")); 
            docVO.setTitle(formData.getString("title"));
            docVO.setDocSave(docSave);
            
            /* 종료일이 설정된 문서 저장기간에 따라 종료일 설정 */
            Timestamp endDate = null;
            
            // ZZ stores a fixed far-future end date. A value containing Y adds that many years to
            // the notify date, so 5Y adds 5 and 10Y adds 10. Any other value stores a null end
            // date.
            if("ZZ".equals(docSave)) {
                endDate = new Timestamp(DateUtils.getDate("29991231", "yyyyMMdd").getTime());
            } else if(docSave.indexOf("Y") > -1) {
                // Every Y is removed before parsing, so what remains must be digits or parseInt
                // throws NumberFormatException.
                int addY = Integer.parseInt(docSave.replace("Y", ""));
                endDate = new Timestamp(DateUtils.getAddYear(new Date(docVO.getNotifyDate().getTime()), addY).getTime());
            }
            
            docVO.setEndDate(endDate);
            docVO.setDescription(formData.getString("description"));
            docVO.setDocNo(formData.getString("docno"));
            
            // 문서 기본속성 업데이트 태그 포함
            EDMSDocMgr.getInstance().editDocBasic(docVO, formData, user);
            
            // 문서 활동 이력
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            historyVO.setWorkId("BASICEDIT");
            historyVO.setDocId(docVO.getDocId());
            EDMSHistoryService.addDocHistory(historyVO, user);
            
            // 동기화 모듈 처리.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
            	if(SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId())) {
            		SyncHashMap addParam = new SyncHashMap();
            		addParam.put("docVO", docVO);
            		addParam.put("tagList", docVO.getObject("tagList"));
            		addParam.put("historyId", historyVO.getHistoryId());
            		SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT_BASIC", addParam, user);
            	}
            }
        }
    }
    
    /**
     * 문서 태그 수정.
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editDocTag(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Replaces the document's tags with the comma list in tag. Existing links are deleted
        // first. Each name is trimmed and upper-cased, empty names are skipped and repeats
        // dropped. Names already known for the company reuse their tag id; new names get a
        // generated id and a tag row.
        if(formData.isValidTransaction()) {
            EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
            EDMSDocTagDAO docTagDAO = (EDMSDocTagDAO) DAOFactory.getDAO(EDMSDocTagDAO.class);
            String docId = formData.getString("docId");
            
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
                        
            docTagDAO.deleteDocTagByDocId(docVO);
            
            // An empty tag value leaves the document with no tags, since the links were already
            // deleted.
            String[] formTagList = StringUtils.split(formData.getString("tag", ""), ",", false);
            List<FormData> tagList = new ArrayList<FormData>();
            List<FormData> docTagList = new ArrayList<FormData>();
            SQLData existData = null;
            FormData tagData = null;
            
            String targetTagName = null;
            
            Map<String, String> dupCheckMap = new HashMap<String, String>();
            for(int i = 0; formTagList != null && i < formTagList.length; i++) {
                // For example, the input " alpha,ALPHA , beta" yields ALPHA once and BETA.
                targetTagName = formTagList[i].trim().toUpperCase();
                if(!StringUtils.isEmpty(targetTagName)) {
                    // 태그 등록.
                	docVO.setObject("tagname", targetTagName);
                	docVO.setObject("companyid", user.getCompanyId());
                    existData = tagDAO.selectExist(docVO);
                    tagData = new FormData();
                    
                    // dupCheckMap records names already handled in this call, so a repeat adds no
                    // second row.
                    if(dupCheckMap.get(targetTagName) == null) {
	                    if(existData.getTotalCount() > 0) {
	                        // 해당 태그가 이미 존재
	                        tagData.setObject("tagid", existData.getString("tagid"));
	                        tagData.setObject("docId", docVO.getDocId());
	                        docTagList.add(tagData);
	                    } else {
	                        // 해당 태그가 존재하지 않음.
	                        tagData.setObject("tagid", UUID.generateId("ES"));
	                        tagData.setObject("tagName", targetTagName);
	                        tagData.setObject("companyId", user.getCompanyId());
	                        tagData.setObject("docId", docVO.getDocId());
	                        tagList.add(tagData);
	                        docTagList.add(tagData);
	                    }
	                    dupCheckMap.put(targetTagName, docVO.getDocId());
                    }
                }
            }
            
            // Tags are inserted before the document-tag rows that refer to them.
            tagDAO.insertBatch(tagList);
            docTagDAO.insertBatch(docTagList);
        }
    }
    
    /**
     * 공유 설정 화면 조회
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void viewShare(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Prepares the share settings view: the doc VO for the link, the user's level on that
        // link, the security grade codes and the DOC_SHARE entries.
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        String docId = formData.getString("docId");
        
        formData.setObject("folderId", "");
        
        // 문서 정보
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId(), formData.getString("doclinkid"));
        
        // 사용자 최대 권한 정보 조회.
        List<String> docList = new ArrayList<String>();
        docList.add(formData.getString("doclinkid"));
        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));

        // The last row of the level query is used, or index 0 when there are no rows.
        int sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0; 
        
        List<CodeVO> docSecCdList = sysBroker.getCdList("EDMS_DOC_SECGRADE");
        
        // catid DOC_SHARE limits the entries to share rows.
        formData.setObject("catid", "DOC_SHARE");
        SQLData authList = securityDAO.queryShareAuth(formData);
        
        // The first character of authlvl is dropped; the default TD0 gives D0.
        svrData.setObject("docVO", docVO).
                setObject("userAuthLvl", securityList.getString(sqlIdx, "authlvl", "TD0").substring(1)).
                setObject("docSecCdList", docSecCdList).
                setObject("authList", authList);
    }

    
    /**
     * 공유 설정 변경
     * @param formData
     * @param svrData
     * @param user
     * @throws BusinessException
     */
    public void editShare(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Turns sharing of a link on or off. Y runs procDocShare; N deletes the DOC_SHARE
        // document-security and security rows. shareYn is then written to the link, a history row
        // is added only when the value changed, and company documents are queued as SHARE or
        // UNSHARE.
        if(formData.isValidTransaction()) {
            EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
            EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            
            String docId = formData.getString("docId");
            
            String orgShareYn = formData.getString("orgShareYn");
            String shareYn = formData.getString("shareYn");
            
            if("Y".equals(shareYn)) {
                EDMSShareMgr.getInstance().procDocShare(formData, user);
                
                historyVO.setWorkId("SHARE");
            } else if("N".equals(shareYn)) {
                EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
                // 공유 자료 삭제
                // 보안 삭제.
                formData.setObject("catId", "DOC_SHARE"); 
                docSecurityDAO.deleteBySecExists(formData);
                // 보안 삭제 시 보안 정보에서도 삭제
                securityDAO.deleteSecurityByDocId(formData);
                
                historyVO.setWorkId("RESSHARE");
            }
            
            // The link's flag is written for every request, whether or not the value changed.
            linkDAO.updateShareYn(formData);
            
            // orgShareYn N with shareYn Y adds a SHARE row. Y to Y adds none, although
            // procDocShare still ran.
            if(!orgShareYn.equals(shareYn)) {
                historyVO.setDocId(docId);
                EDMSHistoryService.addDocHistory(historyVO, user);
            }
            
            // 동기화 모듈 처리.
            if(ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
            	if(SyncEDMSDOCProcess.isCompanyDoc(docId)) {
            		SyncHashMap addParam = new SyncHashMap();
            		addParam.put("historyId", historyVO.getHistoryId());
            		addParam.put("doclinkid", formData.getString("docLinkId"));
            		addParam.put("catid", "DOC_SHARE");
            		String syncType = "SHARE";
            		if("N".equals(shareYn)) syncType = "UNSHARE";
            		
            		SyncEDMSDOCProcess.addSyncModule(docId, syncType, addParam, user);
            	}
            }
        }
    }


    /**
     * Fills the search screen's options: search targets, root folder types, readable categories
     * and all document classes. The configured default search period is written into formData as
     * start date, end date and whole flag.
     */
    public void listSearchCondition(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
        EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);

        // 1. Retrieve common search options (targets, folder types)
        List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_SEARCHLIST", user.getLocale());
        List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());

        // 2. Build the authorization SQL condition for filtering categories
        //    (Only categories authorized as "READER" are selected.)
        List<String> authKindList = new ArrayList<String>();
        authKindList.add("READER");

        DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
                Arrays.asList(new String[]{"AUTH_EDMS_CATEGORY"}), authKindList, "cat", "categoryid", "*", false);

        String dtAuthSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        formData.setObject("_dtAuthSql", dtAuthSql);
        SQLData categoryList = categoryDAO.queryCategory(formData);

        // 3. Get the DocClass list to be used for the filter dropdown
        List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("ALL",
                user.getCompanyId());

        // 4. Retrieve the search period info for the EDMS search screen
        //    (Call getSrchPeriod with URL ID "/edms/edmsSearchList.jsp" and Type "*")
        SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod("/edms/edmsSearchList.jsp", "*", user.getCompanyId());

        // FormData에 기간 정보 설정
        formData.setObject("srchStartDate", srchPeriodVO.getFromDate())
                .setObject("srchEndDate", srchPeriodVO.getToDate())
                .setObject("srchWholeYn", srchPeriodVO.getWholeYn());

        // 결과 설정
        svrData.setObject("srchTargetList", srchTargetList)
                .setObject("folderTypeList", folderTypeList)
                .setObject("categoryList", categoryList)
                .setObject("docClassList", docClassList);
    }

    // 검색기능
    public void listSearchFile(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Runs the document search. Folder ids come from getSearchAuthSql and become an IN
        // condition on fld.folderid, which is dropped for the USER type. Document access is D3 in
        // the explorer and D1 otherwise, or own documents only for USER. After setSrchCondition
        // binds the keywords, the list is queried. File lists are attached when no file-content
        // search was made or in the explorer, and folder paths and per-document levels are
        // collected when rows exist.
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String srchFolderType = formData.getString("foldertype");
        formData.setObject("srchUseYn", "Y");

        // 1. 폴더 권한에 대한 처리
        // 1-1. 기본 조건 생성
        List<String> authHierarchyIds = getSearchAuthSql(formData, user);
        SqlINVO authHierarchySqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierarchyIds, "");
        String authConditionSql = authHierarchySqlINVO.getSql();
        formData.getMap().putAll(authHierarchySqlINVO.getMapdata());
        // 1-2. 개인인 경우, 본인 것만 보이도록 조건 생성, 폴더권한은 필요 없음.
        if ("USER".equals(srchFolderType)) {
            authConditionSql = "";
        }
        // 권한 폴더 아이디 목록을 암호화하여 담아둠
        formData.setObject("_cachedReadableHierachyIds_" + srchFolderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
        formData.setObject("fldAuthSql", authConditionSql);

        // 2. 문서 권한에 대한 처리 조건 생성
        // 2-1. 기본
        String docAuthSql = "";
        if (!"USER".equals(srchFolderType)) {
            // 2-1-1. [검색창] 일때 문서 권한 만들기
            if (formData.getBoolean("_EDMSEXPLORER")) {
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
                docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
            } else {
                // 2-1-1-1. [좌측메뉴] 클릭일때
                SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "doclink", user.getUserAuthVO(), false, user.getCompanyId());
                docAuthSql = docAuthSqlINVO.getSql();
                formData.getMap().putAll(docAuthSqlINVO.getMapdata());
            }
        } else {
            // 2-1-2. 개인 테마인 경우 본인 문서만 조회
            docAuthSql = "AND fld.ownerid = ?userid AND doc.userid = ?userid\n";
        }

        formData.setObject("docAuthSql", docAuthSql);

        // 3. 조건 담기
        setSrchCondition(formData);
        formData.setObject("userid", user.getUserId());
        formData.setObject("userauthlist", user.getUserAuthVO().getAuthAllList());

        SQLData listData = docQueryDAO.querySearchList(formData, "query");
        Map<String, List<EDMSDocFileVO>> docFileMap = null;
        // A file-content search is one for which setSrchCondition produced a srchFileTargetSQL.
        boolean isFileSearch = !StringUtils.isEmpty(formData.getString("srchFileTargetSQL"));
        // 파일 검색일 때는 문서 파일 목록을 불러오지 않음 (탐색기 화면은 제외)
        if (!isFileSearch && listData.getRowCount() > 0) {
            // Inside this branch isFileSearch is false, so N is always passed.
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(listData, user, isFileSearch ? "Y" : "N", formData.getString("srchKeyword"));
        } else if (formData.getBoolean("_EDMSEXPLORER")) {
            docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(listData, user, "N", "");
        }
        HashMap<String, String> pathMap = new HashMap<String, String>();
        Map<String, String> docSecurityMap = null;

        if (listData != null && listData.getRowCount() > 0) {
            // 조회한 리스트에서 폴더 아이디 IN 쿼리 생성 후 하나로 경로를 가져오는 [queryPathName] 쿼리 실행
            SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("folderid", listData, "folderid");
            String targetFolderIds = sqlINVO.getSql();
            formData.getMap().putAll(sqlINVO.getMapdata());
            formData.setObject("usetypename", "");
            List<String> upFolderIds = new ArrayList<String>();

            // upfolderids chooses the roots from which paths are resolved, by folder type. DEPT
            // uses the department ids, COMPANY uses COMPANY, USER uses the user id, CLASS uses the
            // form's categoryId string or list, and SHARE or FAVORITE use readable share or
            // favorite folders. Any other type uses the departments plus COMPANY plus the user.
            if ("DEPT".equals(srchFolderType)) {
                upFolderIds = user.getUserAuthVO().clone().getDeptList();
            } else if ("COMPANY".equals(srchFolderType)) {
                upFolderIds.add("COMPANY");
            } else if ("USER".equals(srchFolderType)) {
                upFolderIds.add(user.getUserId());
            } else if ("CLASS".equals(srchFolderType)) {
                Object categoryId = formData.getObject("categoryId");
                if (categoryId instanceof String) {
                    upFolderIds.add((String) categoryId);
                } else if (categoryId instanceof ArrayList) {
                    upFolderIds.addAll((ArrayList<String>) categoryId);
                }
            } else if ("SHARE".equals(srchFolderType)) {
                upFolderIds = EDMSAuthService.getAuthShareFolderIds(user, formData, "N", "F1");
                // SHARE and FAVORITE preset pathMap under S and F with the localized root label,
                // and set startFolderId.
                formData.setObject("usetypename", MessageServiceManager.getInstance().getValue("EDMS-000230", user.getLocale()));
                pathMap.put("S", MessageServiceManager.getInstance().getValue("EDMS-000230", user.getLocale()));
                formData.setObject("startFolderId", true);
            } else if ("FAVORITE".equals(srchFolderType)) {
                upFolderIds = EDMSAuthService.getAuthFavoriteFolderIds(user, formData, "N", "F1");
                formData.setObject("usetypename", MessageServiceManager.getInstance().getValue("EDMS-000049", user.getLocale()));
                pathMap.put("F", MessageServiceManager.getInstance().getValue("EDMS-000049", user.getLocale()));
                formData.setObject("startFolderId", true);
            } else {
                upFolderIds = user.getUserAuthVO().clone().getDeptList();
                upFolderIds.add("COMPANY");
                upFolderIds.add(user.getUserId());
            }

            formData.setObject("targetFolderIds", targetFolderIds)
                    .setObject("upfolderids", upFolderIds);
            SQLData folderPathData = folderDAO.queryPathName(formData);
            // The first path for a folder wins, and the preset S and F entries are never replaced.
            for (int i = 0; i < folderPathData.getTotalCount(); i++) {
                if (pathMap.get(folderPathData.getString(i, "folderid")) == null) {
                    pathMap.put(folderPathData.getString(i, "folderid"), folderPathData.getString(i, "path"));
                }
            }
            // docSecurityMap stays null when the search returned no rows.
            docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        }
        EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());
        svrData.setObject("userConfigVO", configVO);
        svrData.setObject("listData", listData).
                setObject("pathMap", pathMap).
                setObject("docFileMap", docFileMap).
                setObject("docSecurityMap", docSecurityMap);
    }

    // 문서검색에 사용할 권한 폴더 아이디 목록 조회 (담아둔 값이 있으면 복호화하여 사용)
    private List<String> getSearchAuthSql(FormData formData, SessionUser user) throws BusinessException {
        // Returns readable folder ids for the form's foldertype. Without a cached value it
        // computes share folders for SHARE, favorite folders for FAVORITE, and general readable
        // folders for every other type. With a cached value it decrypts it and splits on commas.
        // An empty decrypted value yields an empty list.
        String srchFolderType = formData.getString("foldertype");
        List<String> authHierarchyIds = new ArrayList<String>();
        if (StringUtils.isEmpty(formData.getString("_cachedReadableHierachyIds_" + srchFolderType))) {
            Object shareAuthHierarchyIds = null;
            Object favoriteAuthHierarchyIds = null;

            Object genAuthHierarchyIds = null;
            if ("SHARE".equals(srchFolderType)) {
                shareAuthHierarchyIds = EDMSAuthService.getAuthShareFolderIds(user, formData, "Y", "F1");
            }
            if ("FAVORITE".equals(srchFolderType)) {
                favoriteAuthHierarchyIds = EDMSAuthService.getAuthFavoriteFolderIds(user, formData, "Y", "F1");
            }
            if (!"SHARE".equals(srchFolderType) && !"FAVORITE".equals(srchFolderType)) {
                // themeType defaults to USER, as in listTag.
                genAuthHierarchyIds = EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType", "USER")).get("idlist");
            }
            if (shareAuthHierarchyIds != null) {
                authHierarchyIds.addAll((List<String>) shareAuthHierarchyIds);
            }
            if (favoriteAuthHierarchyIds != null) {
                authHierarchyIds.addAll((List<String>) favoriteAuthHierarchyIds);
            }
            if (genAuthHierarchyIds != null) {
                authHierarchyIds.addAll((List<String>) genAuthHierarchyIds);
            }
        } else {
            String authCondition = URLSecure.decrypt(formData.getString("_cachedReadableHierachyIds_" + srchFolderType), "xclick6_etc", true);
            if (!StringUtils.isEmpty(authCondition)) {
                // Arrays.asList gives a fixed-size list backed by the split array, so callers
                // cannot add to it.
                authHierarchyIds = Arrays.asList(StringUtils.split(authCondition, ","));
            }
        }
        return authHierarchyIds;
    }

    /**
     * Turns the keyword and checked targets into SQL fragments for querySearchList, after
     * makeSearchDate converts the period. A condition containing srch-condition-filename is pulled
     * out into srchFileTargetSQL and removed; the rest become srchTargetSQL. With an exclusion
     * word, copies of both fragments are made with the bind name srchkeyword_upper swapped for
     * srchkeyword_upper_except. Both words are then bound trimmed and upper-cased.
     */
    private void setSrchCondition(FormData formData) throws BusinessException {
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        String srchKeyword = formData.getString("srchKeyword", "");
        String srchExceptWord = formData.getString("srchExceptWord", "");
        List<String> chkConditionList = formData.getList("srchChkConditionList", "\f");

        makeSearchDate(formData);

        String srchTargetSQL = "";
        String srchFileTargetSQL = "";
        String srchTargetExceptionSQL = "";
        String srchFileTargetExceptionSQL = "";

        // Without a keyword or any checked target, neither fragment is built and both stay unset
        // in the form.
        if ((!StringUtils.isEmpty(srchKeyword)) && chkConditionList != null && chkConditionList.size() > 0) {
            String xmlfileName = "EDMS-EDMSDocQueryDAO";
            String upPath = "//querySearchList";
            for (int i = 0; i < chkConditionList.size(); i++) {
                // Only the first filename condition is extracted; the break also stops the loop
                // right after the list shrinks.
                if (chkConditionList.get(i).contains("srch-condition-filename")) {
                    srchFileTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, Arrays.asList(new String[]{chkConditionList.get(i)}), srchKeyword);
                    formData.setObject("srchFileTargetSQL", srchFileTargetSQL);
                    chkConditionList.remove(i);
                    break;
                }
            }

            srchTargetSQL = sysBroker.getSrchTargetSQL(xmlfileName, upPath, chkConditionList, srchKeyword);
            formData.setObject("srchTargetSQL", srchTargetSQL);
        }
        // 검색어 제외 처리
        if (!StringUtils.isEmpty(srchExceptWord)) {
            if (!StringUtils.isEmpty(srchTargetSQL) || !StringUtils.isEmpty(srchFileTargetSQL)) {

                // A fragment comparing a column to srchkeyword_upper is copied with
                // srchkeyword_upper_except, so the same test is applied to the exclusion word.
                srchTargetExceptionSQL = StringUtils.replace(srchTargetSQL, "srchkeyword_upper", "srchkeyword_upper_except");
                srchFileTargetExceptionSQL = StringUtils.replace(srchFileTargetSQL, "srchkeyword_upper", "srchkeyword_upper_except");
                formData.setObject("srchTargetExceptionSQL", srchTargetExceptionSQL);
                formData.setObject("srchFileTargetExceptionSQL", srchFileTargetExceptionSQL);

            }
        }

        // A keyword of " alpha " is bound as ALPHA.
        formData.setObject("srchkeyword_upper", srchKeyword.trim().toUpperCase()).
                setObject("srchkeyword_upper_except", srchExceptWord.trim().toUpperCase());
    }


    // 검색기간 Set 하기
    public void makeSearchDate(FormData formData) {
        // 검색시작일과 검색종료일 형식 변경 처리
        // yyyy-MM-dd 형식의 일자를 yyyyMMdd 형식으로 변환
        String srchStartDate = formData.getString("srchStartDate");
        // Dashes are removed and times appended: a yyyy-MM-dd start becomes that day at 00:00:00
        // and an end becomes that day at 23:59:59. The string values in formData are replaced with
        // the timestamps.
        String srchEndDate = formData.getString("srchEndDate");

        srchStartDate = StringUtils.replace(srchStartDate, "-", "");
        srchEndDate = StringUtils.replace(srchEndDate, "-", "");

        // 시작일은 00:00:00, 종료일은 23:59:59 로 설정
        Timestamp startDate = DateUtils.getDetailTimestamp(srchStartDate, "00:00:00");
        Timestamp endDate = DateUtils.getDetailTimestamp(srchEndDate, "23:59:59");
        formData.setObject("srchStartDate", startDate);
        formData.setObject("srchEndDate", endDate);
    }

    // 보안설정 View
    public void viewSecurity(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
        // Prepares the security settings view: the doc VO for the link, the user's level on it,
        // the grade codes and the configured entries. When the link inherits from its folder
        // (upAuthUseYn Y), the union query includes the FOLDER entries; otherwise only the
        // document's own entries are listed.
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
        EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        String docId = formData.getString("docId");
        List<String> docList = new ArrayList<String>();
        docList.add(formData.getString("doclinkid"));

        // 문서 기본정보 : 대외비문서 속성 정보를 가져옴.
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId(), formData.getString("doclinkid"));
        // 로그인한 유저의 문서 권한을 가져옴.
        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));

        // The last row of the level query is used, with index 0 when it is empty; the TD0 default
        // below then gives D0.
        int sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0;
        List<CodeVO> docSecCdList = sysBroker.getCdList("EDMS_DOC_SECGRADE");

        // 문서 보안설정 목록 : 사용자가 문서에 대해 설정한 문서보안 레벨과 대상자가 리스트에 출력.
        SQLData authList = null;
        formData.setObject("docCatid", "DOC");
        formData.setObject("catid", "FOLDER");
        if ("Y".equals(docVO.getUpAuthUseYn())) {
            authList = docSecurityDAO.querySecurityUnion(formData);
        } else {
            authList = docSecurityDAO.querySecurity(formData);
        }
        svrData.setObject("docVO", docVO).
                setObject("userAuthLvl", securityList.getString(sqlIdx, "authlvl", "TD0").substring(1)).
                setObject("docSecCdList", docSecCdList).
                setObject("authList", authList);
    }

    // 상위폴더 권한 사용여부 설정
    public void editSecurityExtend(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
        // Switches a link between inheriting folder security and having its own. Leaving extend
        // mode turns inheritance off and copies the inherited rows from queryCopySec as the link's
        // own, each with a new id and an empty folder level. Extend mode turns inheritance back on
        // and deletes the document's own rows. Both paths write SECEDIT history and queue sync
        // with the new flag.
        if (formData.isValidTransaction()) {
            String mode = formData.getString("extendmode");
            EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO) DAOFactory.getDAO(EDMSDocSecurityDAO.class);
            EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
            formData.setObject("catId", "DOC");
            if (!"extend".equals(mode)) {
                EDMSSecurityMgr.getInstance().editDocUpAuthUseYn("N", formData.getString("doclinkid"));
                List<EDMSSecurityVO> secList = securityDAO.queryCopySec(formData).getVOList();

                List<EDMSSecurityVO> copySecList = new ArrayList<EDMSSecurityVO>();
                List<EDMSDocSecurityVO> docSecList = new ArrayList<EDMSDocSecurityVO>();

                EDMSSecurityVO tempSecVO = null;

                for (int i = 0; i < secList.size(); i++) {
                    tempSecVO = secList.get(i);
                    // Each copied row is rekeyed to a new id and this link, with the folder level
                    // blanked so it stands as a document-level entry.
                    tempSecVO.setSecurityId(UUID.generateId("ES"));
                    tempSecVO.setFolderAuthLvl("");
                    tempSecVO.setDocLinkId(formData.getString("doclinkid"));

                    copySecList.add(tempSecVO);

                    EDMSDocSecurityVO tempDocSecVO = new EDMSDocSecurityVO();

                    tempDocSecVO.setDocId(tempSecVO.getDocId());
                    tempDocSecVO.setSecurityId(tempSecVO.getSecurityId());
                    tempDocSecVO.setDocLinkId(formData.getString("doclinkid"));

                    docSecList.add(tempDocSecVO);
                }

                // Security rows are inserted before the document-security rows that point at their
                // ids.
                securityDAO.insert(copySecList);
                docSecurityDAO.insert(docSecList);
            } else {
                EDMSSecurityMgr.getInstance().editDocUpAuthUseYn("Y", formData.getString("doclinkid"));

                docSecurityDAO.deleteDocSecurityByDocId(formData);
                securityDAO.deleteSecurityByDocId(formData);
            }
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            historyVO.setDocId(formData.getString("docId"));
            historyVO.setWorkId("SECEDIT");
            EDMSHistoryService.addDocHistory(historyVO, user);
            if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC") && SyncEDMSDOCProcess.isCompanyDoc(formData.getString("docId"))) {
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("historyId", historyVO.getHistoryId());
                addParam.put("doclinkid", formData.getString("docLinkId"));
                if ("extend".equals(mode)) {
                    addParam.put("upauthuseyn", "Y");
                } else {
                    addParam.put("upauthuseyn", "N");
                }
                SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "EDIT_SECEX", addParam, user);
            }
        }
    }





   /*
    * editSecurity Method.
    * 문서보안 정보 초기화/저장
    */  
    public void editSecurity(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException, MessageException
    {
        // procDocSecurity applies the form's security settings to the document. A SECEDIT history
        // row and, for company documents, an EDIT_SEC sync entry follow.
        if (formData.isValidTransaction())
        {

            /*
             * 유저 정보 및 DocVO 정보 구성
             */
            EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(formData.getString("docId"), user.getUserId());
            
            EDMSSecurityMgr.getInstance().procDocSecurity(formData, docVO);

            /*
             * 이력 저장
             */
            EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
            historyVO.setDocId(formData.getString("docId"));
            historyVO.setWorkId("SECEDIT");           
            EDMSHistoryService.addDocHistory(historyVO, user);

            /*
             * 연동 등록
             */
            if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")
                && SyncEDMSDOCProcess.isCompanyDoc(docVO.getDocId()))
            {
                SyncHashMap addParam = new SyncHashMap();
                addParam.put("historyId", historyVO.getHistoryId());
                addParam.put("doclinkid", formData.getString("docLinkId"));
                SyncEDMSDOCProcess.addSyncModule(docVO.getDocId(), "EDIT_SEC", addParam, user);
            }
        }
    }

    /*
     * viewIntro Method.
     * <p>
     * 기본조회
     */
    public void viewIntro(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {
        // Fills the intro counts and caches readable folder ids for COMPANY, DEPT and all types in
        // encrypted form; listIntroRecentReg and listIntroPopular read them back by folder type.
        // The today and checkout counts use a D1 document condition and today's date at midnight.
        List<String> comfldAuthList = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, "USER", "F1", "Y",
            "COMPANY").get("idlist");
        List<String> deptFldAuthList = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, "USER", "F1", "Y",
            "DEPT").get("idlist");
        List<String> allFldAuthList = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, "USER", "F1", "Y", "").get(
            "idlist");

        formData.setObject("_cachedReadableHierachyIds_COMPANY",
            URLSecure.encrypt(comfldAuthList.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
        formData.setObject("_cachedReadableHierachyIds_DEPT",
            URLSecure.encrypt(deptFldAuthList.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
        formData.setObject("_cachedReadableHierachyIds_ALL",
            URLSecure.encrypt(allFldAuthList.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));

        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        Date curDate = new Date();
        // Formatting to yyyyMMdd and parsing back drops the time of day, so curdate is today at
        // midnight.
        Timestamp curTimestamp = new Timestamp(DateUtils.getDate(DateUtils.getStrDate(curDate, "yyyyMMdd"), "yyyyMMdd").getTime());

        SqlINVO authSqlINVO = EDMSAuthService.getDocAuthSqlWithFolder("D1", "doc", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = authSqlINVO.getSql();
        formData.getMap().putAll(authSqlINVO.getMapdata());

        formData.setObject("curdate", curTimestamp).setObject("_docAuthSql", docAuthSql)
            .setObject("userid", user.getUserId());

        int todayCnt = queryDAO.queryTodayCount(formData);

        int checkOutCnt = queryDAO.queryCheckoutCount(formData);

        svrData.setObject("todayRegCnt", todayCnt).setObject("todayCheckoutCnt", checkOutCnt);

    }

    /*
     * listIntroRecentReg Method.
     * <p> 최근등록 (N개의 게시물)
     */
    public void listIntroRecentReg(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        // Lists the latest N registered documents (pageListCnt, default 5) within the configured
        // number of months. The list is limited to the readable folders cached for folderType and
        // to D1 documents. An empty or missing cache gives an empty id list for the folder
        // condition.
        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String pageListCnt = formData.getString("pageListCnt", "5");

        //문서조회권한
        String folderType = formData.getString("folderType");
        String folderAuthSQL = formData.getString("_cachedReadableHierachyIds_" + folderType);

        SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = docAuthSqlINVO.getSql();
        formData.getMap().putAll(docAuthSqlINVO.getMapdata());

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-recent-reg-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        // The cached value is the encrypted comma list that viewIntro stored under the same key.
        String folderAuthId = URLSecure.decrypt(folderAuthSQL, "xclick6_etc", true);
        List<String> folderAuthIds = new ArrayList<String>();
        if (!StringUtils.isEmpty(folderAuthId))
        {
            folderAuthIds = Arrays.asList(StringUtils.split(folderAuthId, ","));
        }
        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", folderAuthIds, "");
        String folderAuthSql = sqlINVO.getSql();
        formData.getMap().putAll(sqlINVO.getMapdata());

        formData.setObject("_folderAuthSql", folderAuthSql).setObject("_docAuthSql", docAuthSql)
            .setObject("userid", user.getUserId()).setObject("curdate", DateUtils.getCurTimestamp())
            .setObject("fromDate", srchFromDate).setObject("paging_listcnt", pageListCnt);

        SQLData listData = queryDAO.queryIntroRecentReg(formData);

        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        svrData.setObject("listData", listData).setObject("docSecurityMap", docSecurityMap);
    }

    /*
     * listIntroPopular Method.
     * <p> 인기 문서 (N개의 게시물)
     */
    public void listIntroPopular(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        // Same shape as listIntroRecentReg but for popular documents, with its own config key for
        // the period.
        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String pageListCnt = formData.getString("pageListCnt", "5");

        String folderType = formData.getString("folderType");
        String folderAuthSQL = formData.getString("_cachedReadableHierachyIds_" + folderType);

        SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = docAuthSqlINVO.getSql();
        formData.getMap().putAll(docAuthSqlINVO.getMapdata());

        String folderAuthId = URLSecure.decrypt(folderAuthSQL, "xclick6_etc", true);
        List<String> folderAuthIds = new ArrayList<String>();
        if (!StringUtils.isEmpty(folderAuthId))
        {
            folderAuthIds = Arrays.asList(StringUtils.split(folderAuthId, ","));
        }
        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", folderAuthIds, "");
        String folderAuthSql = sqlINVO.getSql();
        formData.getMap().putAll(sqlINVO.getMapdata());

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-max-view-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        formData.setObject("_folderAuthSql", folderAuthSql).setObject("_docAuthSql", docAuthSql)
            .setObject("userid", user.getUserId()).setObject("curdate", DateUtils.getCurTimestamp())
            .setObject("fromDate", srchFromDate).setObject("paging_listcnt", pageListCnt);

        SQLData listData = queryDAO.queryIntroPopular(formData);

        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        svrData.setObject("listData", listData).setObject("docSecurityMap", docSecurityMap);
    }

    /*
     * listIntroRecentRead Method.
     * <p> 사용자가 최근 열람한 문서
     */
    public void listIntroRecentRead(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        // Lists documents the user read recently. Only the D1 condition and the user id restrict
        // it; there is no folder list.
        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
        formData.setObject("userid", user.getUserId());

        String pageListCnt = formData.getString("pageListCnt", "5");

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-recent-view-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "fld", "doc", "lnk", user.getUserAuthVO(), false,
            user.getCompanyId());
        String docAuthSql = docAuthSqlINVO.getSql();
        formData.getMap().putAll(docAuthSqlINVO.getMapdata());

        formData.setObject("curdate", DateUtils.getCurTimestamp()).setObject("fromDate", srchFromDate)
            .setObject("_docAuthSql", docAuthSql).setObject("paging_listcnt", pageListCnt);

        SQLData listData = queryDAO.queryIntroRecentRead(formData);

        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");

        svrData.setObject("listData", listData).setObject("docSecurityMap", docSecurityMap);
    }

    /*
     * listIntroTodo Method.
     * <p> 해야할 일
     */
    public void listIntroTodo(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        // Lists up to N process work items in NEW, CONFIRMED or DRAFT, using the
        // department-manager condition and the user's role and department ids.
        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();

        String pageListCnt = formData.getString("pageListCnt", "5");

        // 부서관리자(ADMIN) 권한 조건
        List<String> authKindList = new ArrayList<String>(1);
        authKindList.add("ADMIN");

        DtAuthSQLVO dtAuthSQLVO = aclAuthBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(),
            Arrays.asList(new String[] { "AUTH_EDMS_DEPTMGR" }), authKindList, "rm", "endpoint", "*", false);

        String authChkSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());

        formData.setObject("_authSql", authChkSql).setObject("userId", user.getUserId())
            .setObject("workListStatus", Arrays.asList(new String[] { "NEW", "CONFIRMED", "DRAFT" }))
            .setObject("roleIdList", user.getUserAuthVO().getAllRoleList())
            .setObject("deptIdList", user.getUserAuthVO().getAllDeptList()).setObject("paging_listcnt", pageListCnt);

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-todo-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        formData.setObject("curdate", DateUtils.getCurTimestamp()).setObject("fromDate", srchFromDate);

        SQLData listData = queryDAO.queryIntroTodo(formData);

        svrData.setObject("listData", listData);
    }

    /*
     * listIntroReq Method.
     * <p> 대장 업무 요청 List
     */
    public void listIntroReq(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {

        // Lists requests in folders where the user can decide on requests, within the configured
        // number of months.
        EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);

        String pageListCnt = formData.getString("pageListCnt", "5");

        // 문서대장업무 권한 체크
        List<String> authFolderIds = EDMSAuthService.getAuthReqSignFolderIds(user, formData, "USER");

        SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authFolderIds, "");
        String folderAuthSql = sqlINVO.getSql();
        formData.getMap().putAll(sqlINVO.getMapdata());

        formData.setObject("_folderAuthSql", folderAuthSql).setObject("paging_listcnt", pageListCnt);

        //Config에서 조회기본값 읽어오기
        String srchPeriodMonth = formData.getString("srchPeriod",
            ConfigServiceManager.getInstance().getValue("xclick-system", "//edms/intro-todo-months"));
        formData.setObject("srchPeriod", srchPeriodMonth);
        Timestamp srchFromDate = EDMSDocService.getFromDate(srchPeriodMonth);

        formData.setObject("curdate", DateUtils.getCurTimestamp()).setObject("fromDate", srchFromDate);
        SQLData listData = queryDAO.queryIntroReq(formData);

        svrData.setObject("listData", listData);
    }

    /*
     * viewDocForProcess Method.
     * <p> 처리용 문서 조회 (조회수 및 열람 이력 기록)
     */
    public void viewDocForProcess(FormData formData, SvrData svrData, SessionUser user)
        throws BusinessException
    {
        // Opens a document for process work, taking its id from pgmId. A missing document selects
        // the error page. Otherwise the registration folder is loaded, the read count and a
        // read-log row are written in a valid transaction, and the level is fixed at D9.
        EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
        EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
        EDMSDocReadListDAO readListDAO = (EDMSDocReadListDAO) DAOFactory.getDAO(EDMSDocReadListDAO.class);
        SysBroker sysBroker = SysBrokerFactory.getBroker();

        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", user.getCompanyId());
        String docId = formData.getString("pgmId");
        formData.setObject("docId", docId);

        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());

        // No return follows; the else branch keeps the rest of the work from running for a missing
        // document.
        if (docVO == null || docVO.getDocId().equalsIgnoreCase("")) {
            formData.setObject("nextpage","/edms/edmsViewError.jsp");
        } else {
            /*
             * 등록 폴더 정보 조회
             */
            EDMSFolderVO folderInfo = null;
            formData.setObject("folderId", docVO.getRegFolderId());
            folderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();

            // Unlike viewDocMain_bak, no per-user read status row is written here.
            if (formData.isValidTransaction()) {
                /*
                 * 조회수 합산
                 */
                docDAO.updateReadCnt(formData);

                FormData _formData = new FormData();
                _formData.setObject("readListId", UUID.generateId("ES"));
                _formData.setObject("docId", docId);
                _formData.setObject("userId", user.getUserId());
                _formData.setObject("companyId", user.getCompanyId());
                _formData.setObject("deptId", user.getDeptId());
                _formData.setObject("positionId", user.getPositionId());
                _formData.setObject("functionId", user.getFunctionId());
                _formData.setObject("ofcLevelId", user.getOfcLevelId());
                _formData.setObject("rollId", user.getRollId());
                _formData.setObject("readDate", DateUtils.getCurTimestamp());
                readListDAO.insert(_formData);

            }

            /*
             * Document 보여질 권한 설정
             */
            String userAuthLvl = "D9";

            List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());

            /*
             * 화면 처리
             */
            svrData.setObject("userAuthLvl", userAuthLvl)
                   .setObject("folderTypeList", folderTypeList)
                   .setObject("folderInfo", folderInfo);
        }
    }


	/** <b>NAME:</b> 기존문서목록등록<br/> */
	public void addDocListLink(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// Links existing documents into extra folders. Each docList entry is
		// <docId>\13<docLinkId>. For each folder in categoryFolderIds a new link is built unless
		// one already exists, and the source link's security rows are copied to it with new ids.
		// Writes and ADD_LINK sync entries require a valid transaction.
		EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO)DAOFactory.getDAO(EDMSDocLinkDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSDocSecurityDAO docSecurityDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
		@SuppressWarnings("unchecked")
		List<String> docList = formData.getList("docList", "\f");
		@SuppressWarnings("unchecked")
		List<String> categoryFolderIds = formData.getList("categoryFolderIds", "\f"); 
		List<FormData> linkDatas = new ArrayList<FormData>();
		List<EDMSSecurityVO> securityVOs = new ArrayList<EDMSSecurityVO>(); // 새 링크별 보안 사본
		List<EDMSDocSecurityVO> insertDatas = new ArrayList<EDMSDocSecurityVO>();
		for(int i = 0; i < docList.size(); i++) { // 선택된 문서별 작업
			
			// \13 is an octal escape, so the separator is the single character with code 11.
			String[] docInfoArr = StringUtils.split(docList.get(i), "\13");
			String docId = docInfoArr[0];
			String docLinkId = docInfoArr[1];
			
			for (String categoryFolderId : categoryFolderIds) {
				
				FormData linkData0 = new FormData();
				String newDocLinkId = UUID.generateId("ES");
				linkData0.setObject("doclinkid", newDocLinkId);
				linkData0.setObject("docId", docId);
				linkData0.setObject("folderId", categoryFolderId);
				linkData0.setObject("upauthuseyn", "Y"); // 하위권한상속 여부
				
				// A document already linked to the folder skips that pair, so it adds nothing.
				if(docLinkDAO.isExistDocLink(linkData0))
					continue; // 이미 연결된 폴더
				linkDatas.add(linkData0);
				
				// The source link's rows are re-queried for each new link, so every link receives
				// its own rekeyed copies.
				for (EDMSSecurityVO secVO : (List<EDMSSecurityVO>)securityDAO.queryDocSec(docId, docLinkId).getVOList()) {
					
					EDMSDocSecurityVO docSecData = new EDMSDocSecurityVO();
					String securityId = UUID.generateId("ES");
					secVO.setDocLinkId(newDocLinkId);
					secVO.setSecurityId(securityId);
					docSecData.setDocLinkId(secVO.getDocLinkId());
					docSecData.setDocId(secVO.getDocId());
					docSecData.setSecurityId(secVO.getSecurityId());
					insertDatas.add(docSecData);
					securityVOs.add(secVO);
					
				}
				
			}
				
			
		}
		
		if(formData.isValidTransaction()) {
		
			docLinkDAO.insert(linkDatas);
			securityDAO.insert(securityVOs);
			docSecurityDAO.insert(insertDatas);
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
				
				// 문서간 1:N 매핑되도록 키 생성
				Map<String, List<FormData>> listData = new HashMap<String, List<FormData>>(docList.size());
				for (int i = 0; i < linkDatas.size(); i++) {
	
					if(!listData.containsKey(linkDatas.get(i).getString("docid"))) {
						List<FormData> tmp = new ArrayList<FormData>();
						listData.put(linkDatas.get(i).getString("docid"), tmp);
					}
					listData.get(linkDatas.get(i).getString("docid")).add(linkDatas.get(i));
				}
				
				for (int i = 0; i < docList.size(); i++) {
					// 목록 항목은 "문서ID\13링크ID" 형식
					String syncDocId = StringUtils.split(docList.get(i), "\13")[0];
					SyncHashMap addParam = new SyncHashMap();
					addParam.put("linkDatas", listData.get(syncDocId));
					SyncEDMSDOCProcess.addSyncModule(syncDocId, "ADD_LINK", addParam, user);
				}
			}
		}
		
	}
	
	/** <b>NAME:</b> 문서합치기<br/> */
	public void mergeDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
	}
	
	/** <b>NAME:</b> 관련문서 등록<br/> */
	public void addRelDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {
		
		// Replaces the related-document list. All rows for docId are deleted, then one row is
		// inserted per JSON entry in relDocFileList with its docfileid and relDocId. An ADD_REL
		// sync entry with no parameters follows when EDMSDOC sync is on.
		if(formData.isValidTransaction()) {
			
			EDMSRelDocDAO relDocDAO = (EDMSRelDocDAO)DAOFactory.getDAO(EDMSRelDocDAO.class);
			relDocDAO.deleteRelDocByDocId(formData);
			
			List<String> formRelDocList = formData.getList("relDocFileList");
			JSONObject jo = null;
			FormData insertData = null;
			List<FormData> relDocInsertList = new ArrayList<FormData>();
			for (int i = 0; formRelDocList != null && i < formRelDocList.size(); i++) {
				
				jo = new JSONObject(formRelDocList.get(i));
				insertData = new FormData();
				insertData.setObject("docid", formData.getString("docId"))
					.setObject("reldocfileid", jo.optString("docfileid"))
					.setObject("reldocid", jo.optString("relDocId"))
					;
				relDocInsertList.add(insertData);
				
			}
			
			// An empty or missing list leaves the document with no related documents, since the
			// delete has already run.
			relDocDAO.insertBatch(relDocInsertList);
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
				SyncEDMSDOCProcess.addSyncModule(formData.getString("docId"), "ADD_REL", null, user);
			}
		}
		
	}
	
	/** <b>NAME:</b> 전자결재 검색창 - 공람요청서 - 수신처 문서 수신확인<br/>
	 * */
	public void readDocReqSignAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		// Stamps the read date on the user's request only when a matching row exists, the mode is
		// not ADMIN and the request passes isValidTransaction.
		EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO)DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		
		formData.setObject("userid", user.getUserId());
        SQLData sqlData = reqReadDAO.selectReadExist(formData);
        String userMode = formData.getString("userMode", "USER");
		if(!"ADMIN".equals(userMode) && formData.isValidTransaction() && sqlData.getTotalCount() > 0) {
			reqReadDAO.updateReadDate(formData);
		}

	}
	
	/** <b>NAME:</b> 문서 메인팝업 조회<br/> */
	public void viewDocMain(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		
        //DAO
        EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
        // Opens the main popup for a document. The folder comes from the link when doclinkid is
        // given, otherwise from curFolderId or the registration folder. The level is D9 for EDMS
        // admins and department managers of a non-USER folder; otherwise it depends on _menuGbn. A
        // level below D3 ends with a script alert, except in admin mode for those managers.
        // Otherwise a user-mode view records the read and queues READDOC sync.
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
        
        //BROKER
        SysBroker sysBroker = SysBrokerFactory.getBroker();
        
        String userMode = formData.getString("userMode", "USER");
        String docId = formData.getString("docId");
        String _menuGbn =formData.getString("_menuGbn");
        
        formData.setObject("userId", user.getUserId());
        formData.setObject("companyId", formData.getString("companyId" , user.getCompanyId()));
        
        EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());

		if(docVO == null || docVO.getDocId().equalsIgnoreCase("")) {
			formData.setObject("nextpage", "/edms/edmsViewError.jsp");
			return;
		}

        String folderId = formData.getString("curFolderId", docVO.getRegFolderId());
        if( !StringUtils.isEmpty(formData.getString("doclinkid"))) {
        	EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO)DAOFactory.getDAO(EDMSDocLinkDAO.class);
        	SQLData folderinfo = linkDAO.findFolderIdByDocLink(formData);
        	folderId = folderinfo.getString("folderid", "");
        	// When the link belongs to another document, doclinkid is cleared so the level queries
        	// below get an empty link id; the folder id from that link is still used.
        	if(!docId.equals(folderinfo.getString("docid", ""))) formData.setObject("doclinkid", ""); // 다른 문서의 링크로는 권한을 받지 않는다
        }
        formData.setObject("folderId", folderId);
        EDMSFolderVO folderInfo = (EDMSFolderVO)folderDAO.select(formData).getVO();
        // curfolderid is set only when the folder exists.
        if(folderInfo != null)
            formData.setObject("curfolderid", folderInfo.getFolderId()); 
        
        // For MYREQSIGN the request id is carried in docFileId.
        if("MYREQSIGN".equals(_menuGbn))
        	formData.setObject("docreqid", formData.getString("docFileId")); 
        
        boolean isDeptDocMgr = false;
        if(folderInfo != null && "DEPT".equals(folderInfo.getFolderType())) {
            isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(), "AUTH_EDMS_DEPTMGR", folderInfo.getOwnerId(), "ADMIN");
        }
		
		String userAuthLvl = "D0";
		int sqlIdx = 0;
		// Admin or manager status gives D9 only for folders whose type is not USER.
		if((user.isEDMSAdmin() || isDeptDocMgr) && folderInfo != null && !"USER".equals(folderInfo.getFolderType())
			){
			userAuthLvl = "D9";
		} else {
		    // 휴지통/내문서함 메뉴는 본인(문서 등록자) 문서일 때만 전체권한
		    if("MYTRASH".equals(_menuGbn) && user.getUserId().equals(docVO.getUserId())) {
		        userAuthLvl = "D9";
		    } else if("MYGEN".equals(_menuGbn) && user.getUserId().equals(docVO.getUserId())) {
			    userAuthLvl = "D9";				
		    } else if("RELDOC".equals(_menuGbn)) {
		        // Related-document popups get D3, which is just enough to pass the check below.
		        userAuthLvl = "D3";
		    } else if("MYRCV".equals(_menuGbn)) {
		        List<String> docList = new ArrayList<String>();
		        docList.add(formData.getString("doclinkid"));
		        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));
		        sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0;
		        // Uses the last row's level with its first character dropped; no row gives D3,
		        // from TD3.
		        userAuthLvl = securityList.getString(sqlIdx, "authlvl", "TD3").substring(1);
		    } else if("MYGEN".equals(_menuGbn)){
				
			} else {
		        List<String> docList = new ArrayList<String>();
		        docList.add(formData.getString("doclinkid"));
		        SQLData securityList = securityDAO.queryDocAuthList(docList, user, "", EDMSAuthService.getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));
		        sqlIdx = securityList.getTotalCount() > 0 ? securityList.getTotalCount() - 1 : 0;
		        // Same lookup, with D0 as the default when there is no row.
		        userAuthLvl = securityList.getString(sqlIdx, "authlvl", "TD0").substring(1);
			}
		}
		
		// 권한을 체크해서 처리해야 되는 부분. 조회권한 이상이 아니면 창을 닫거나 이전 화면으로. (관리자 모드는 문서관리자/부서문서관리자만)
	    if("D3".compareTo(userAuthLvl) >= 1 && !("ADMIN".equals(userMode) && (user.isEDMSAdmin() || isDeptDocMgr))) {
	    	String msg = MessageServiceManager.getInstance().getValue("EDMS-000260", user.getLocale());
	    	throw new ScriptException("alert('"+msg+"');if(xClickTop.opener){xClickTop.window.close()}else{history.back();}");

	    } else {		    
		    List<CodeVO> folderTypeList = sysBroker.getCdList("EDMS_ROOT_TREE", user.getLocale());
    		if(!"ADMIN".equals(userMode) && formData.isValidTransaction()) {
    			// procRead records the read for the user; the sync entry then sends the form's
    			// readlistid.
    			EDMSDocMgr.getInstance().procRead(user, docId);
    			
    			//동기화 모듈에 조회 데이터 적재
    			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSDOC")) {
    				if(SyncEDMSDOCProcess.isCompanyDoc(docId)) {
    					
	    				SyncHashMap addParam = new SyncHashMap();
	    				addParam.put("readlistid", formData.getString("readlistid"));
	    				
	    				String syncType = "READDOC";
	    				SyncEDMSDOCProcess.addSyncModule(docId, syncType, addParam, user);
    				}
    			}
            }
	        svrData
	        .setObject("docVO", docVO)
	        .setObject("userAuthLvl", userAuthLvl)
	        .setObject("folderTypeList", folderTypeList)
	        .setObject("isDeptDocMgr", isDeptDocMgr)
	        .setObject("folderInfo", folderInfo);
	    }
		
	}
	
	/**
	 * Lists documents for the favorites view. With listGbn FAVORITE, or no curFolderId, the
	 * favorite root tree is loaded; otherwise the subtree of curFolderId is loaded.
	 * EDMSFolderFacade writes the tree into svrData before queryGenList runs with the same form.
	 * Document access is D3 in the explorer and D1 otherwise.
	 */
	public void listFavorite(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);

		SysBroker sysBroker = SysBrokerFactory.getBroker();
		
		formData.setObject("userId", user.getUserId());
		formData.setObject("companyId", user.getCompanyId());
		
		if(formData.getBoolean("_EDMSEXPLORER")){
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D3", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
		
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
		} else {
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL("D1", "d", "a", "c", user.getUserAuthVO(), false, user.getCompanyId());
			
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("authSql", docAuthSql);
		}
		
		EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);
		
		// 검색대상
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_GENLIST", user.getLocale());
		String fileSearchYn = formData.getString("fileSearchYn");
		
		SQLData listData = null;
		
		
		if("FAVORITE".equals(formData.getString("listGbn")) || StringUtils.isEmpty(formData.getString("curFolderId"))) {
			// Both keys are reset for the favorite root, so the list query sees listGbn FAVORITE
			// and no folder.
			formData.setObject("listGbn", "FAVORITE");
			formData.setObject("curFolderId", "");
			new EDMSFolderFacade().treeFavoriteFolderRoot(formData, svrData, user);
			
		} else {
			formData.setObject("listGbn", "GEN");
			// The subtree call reads upTreeId and allFolderType, so both are set just before it.
			formData.setObject("upTreeId", formData.getString("curFolderId")).setObject("allFolderType", "Y");
			new EDMSFolderFacade().treeFolderSub(formData , svrData , user);
        }
		listData = docQueryDAO.queryGenList(formData, "query");
		
		Map<String, List<EDMSDocFileVO>> docFileMap = null;
        // The size check avoids building a file map for an empty list.
        if("N".equalsIgnoreCase(fileSearchYn) && listData.size() > 0) {
        	docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(listData, user, fileSearchYn, formData.getString("srchKeyword"));
		}
		Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(listData, user, "");
		
		EDMSFolderVO folderInfo = null;
		// folderInfo is read after the tree calls from curFolderId as it stands then, which is
		// empty for the favorite root.
		formData.setObject("folderId", formData.getString("curFolderId"));
		folderInfo = (EDMSFolderVO)folderDAO.select(formData).getVO();
		
		EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());
		
		svrData
		.setObject("listData", listData)
		.setObject("docFileMap", docFileMap)
		.setObject("srchTargetList", srchTargetList)
		.setObject("docSecurityMap", docSecurityMap)
		.setObject("folderInfo", folderInfo)
		.setObject("configVO", configVO)
		;
		
	}
	
	/** <b>NAME:</b> 관련문서조회 팝업리스트 APP전용<br/> */
	public void listRelDocSrchTargetForApp(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// Prepares the app's related-document search popup: the default period for its JSP path,
		// search targets, root folder types, and categories readable under READER rights, with
		// themeType forced to USER.
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO)DAOFactory.getDAO(EDMSCategoryDAO.class);
		
        String srchStartDate = "";
        String srchEndDate = "";
        String srchWholeYn = "";
        String targetJSP = "/app/pop/appRelDocListEDMSMain.jsp";
        SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod(targetJSP, "*", user.getCompanyId());
        srchStartDate = srchPeriodVO.getFromDate();
        srchEndDate = srchPeriodVO.getToDate();
        srchWholeYn = srchPeriodVO.getWholeYn();
		
		// 검색대상 보여주기
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList("EDMS_RELDOCLIST", user.getLocale());
		List<CodeVO> folderTypeList = SysBrokerFactory.getBroker().getCdList("EDMS_ROOT_TREE", user.getLocale());
		
		ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
		List<String> authKindList = new ArrayList<String>();
		authKindList.add("READER");
		// A companyid in the form overrides the session company for the category condition.
		DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser("USER", user.getUserAuthVO(), Arrays.asList("AUTH_EDMS_CATEGORY"), authKindList, "cat", "categoryid", formData.getString("companyid", user.getCompanyId()), false);
        String dtAuthSql = dtAuthSQLVO.getSql();
        formData.getMap().putAll(dtAuthSQLVO.getMapdata());
        formData.setObject("_dtAuthSql", dtAuthSql);
        formData.setObject("themeType", "USER");
        SQLData categoryList = categoryDAO.queryCategory(formData);
        
		svrData
		.setObject("srchTargetList", srchTargetList)
		.setObject("srchStartDate", srchStartDate)
		.setObject("srchEndDate", srchEndDate)
		.setObject("srchWholeYn", srchWholeYn)
		.setObject("folderTypeList", folderTypeList)
		.setObject("categoryList", categoryList)
		;
		
	}
 }
