/*
 * Manages document-management folders. It builds folder trees restricted by what the user may
 * read: a full tree, a department tree, a path from a folder up to its root, and a single expanded
 * level. It also moves and merges folder subtrees, deletes folders with every dependent record,
 * exports folder history to Excel and saves a user's favourites. The tree methods share one
 * pattern. They get readable folder ids from EDMSAuthService, turn them into an IN-clause fragment
 * with SQLUtils, merge its bind values into the caller's FormData, and store the SQL under
 * "_authSql" and "_maxAuthSql" for the EDMSFolderDAO queries to read. Because that one FormData is
 * mutated between DAO calls, the order of setObject calls decides what each query sees.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseDAO;
import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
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
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocLinkDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderDocClassDAO;
import mirito.xclick.edms.dao.EDMSFolderHistoryDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSResourceDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSFolderHistoryVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.common.service.TreeService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.dao.SyncEdmsDAO;
import mirito.xclick.sync.dao.SyncOrgDAO;
import mirito.xclick.sync.process.edms.SyncEDMSDOCProcess;
import mirito.xclick.sync.process.edms.SyncEDMSFOLDERProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.sync.vo.SyncVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton with no state besides the instance field; every method looks up its DAOs through
 * DAOFactory on each call rather than keeping them in fields.
 */
public class EDMSFolderMgr
{
	/**
	 * volatile is what makes the double-checked locking in getInstance work: without it another
	 * thread could see a non-null reference to an instance whose construction it cannot yet
	 * observe as complete.
	 */
	private static volatile EDMSFolderMgr instance = null;

	public static EDMSFolderMgr getInstance()
	{
		// The unlocked check keeps the common path, once the instance exists, free of
		// synchronization.
		if (instance == null)
		{
			synchronized (EDMSFolderMgr.class)
			{
				// Re-checked inside the lock because two threads can both pass the outer check
				// before either enters the block; only the first of them creates the instance.
				if (instance == null)
				{
					instance = new EDMSFolderMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * Hands the VO straight to the DAO insert; nothing here validates it or assigns a tree id or
	 * sort number.
	 */
	public void addFolder(EDMSFolderVO folderVO) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		folderDAO.insert(folderVO);
	}

	/**
	 * 문서관리 - 폴더 트리를 삭제하기 위하여 하위 폴더 존재 여부를 파악하는 메서드입니다.
	 * 
	 * @param treeId - 현재 폴더의 TreeId
	 * @return boolean - 하위폴더 존재여부
	 * @throws BusinessException - 일반 에러발생시
	 */
	public boolean isExistSubFolder(String treeId) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		return folderDAO.isExistSubFolder(treeId);
	}

	/**
	 * Packs the folder type and tree id into a fresh FormData under the lower-case keys
	 * "foldertype" and "treeid", which deleteRoot reads.
	 */
	public void delRootFolder(String folderType, String treeId) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		FormData queryData = new FormData();
		queryData.setObject("foldertype", folderType).setObject("treeid", treeId);
		folderDAO.deleteRoot(queryData);
	}

	@SuppressWarnings({ "deprecation" })
	public void delAllInfoFolder(List<String> folderIdList) throws BusinessException
	{
		// Removes every record tied to the given folder ids: the folder rows, history,
		// document-class links, folder security, security targets, resources stored under the
		// "t_edms_folder" reference type, favourites and document links. Documents themselves are
		// kept; updateRegFolders re-registers the ones in these folders under "@NONE". The list is
		// passed unchanged to each DAO, so the caller must supply the full set of ids, including
		// subfolders (delFolder collects them first).
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSFolderHistoryDAO folderHistoryDAO = (EDMSFolderHistoryDAO) DAOFactory.getDAO(EDMSFolderHistoryDAO.class);
		EDMSFolderDocClassDAO folderDocClassDAO = (EDMSFolderDocClassDAO) DAOFactory.getDAO(EDMSFolderDocClassDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSFolderSecurityDAO folderSecurityDAO = (EDMSFolderSecurityDAO) DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
		EDMSResourceDAO resourceDAO = (EDMSResourceDAO) DAOFactory.getDAO(EDMSResourceDAO.class);
		EDMSFavoriteDAO favoriteDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);
		EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);

		// 폴더삭제
		folderDAO.deleteMulti(folderIdList);
		// 폴더히스토리 삭제
		folderHistoryDAO.deleteFolderHistoryByFolderId(folderIdList);
		// 폴더문서종류삭제
		folderDocClassDAO.deleteFolderDocClassByFolderId(folderIdList);
		// 폴더보안삭제
		folderSecurityDAO.deleteFolderSecurityByFolderId(folderIdList);
		// 보안,대상
		securityDAO.deleteSecurityByFolderId(folderIdList, "");
		// 리소스
		resourceDAO.deleteMultiByRefId(folderIdList, "t_edms_folder");
		// 즐겨찾기 삭제
		favoriteDAO.deleteFavoriteByFolderId(folderIdList);
		// 문서연결
		docLinkDAO.deleteDocLinkByFolderId(folderIdList);
		// 삭제된 폴더에 속한 Doc
		docDAO.updateRegFolders(folderIdList, "@NONE");
	}

	/**
	 * 문서관리 - 생성속성 / 수신부서 트리를 가져오기 위한 메서드 입니다.
	 * 
	 * @param formData - 기본정보
	 * @param user - 사용자정보
	 * @param themeMode - THEME부분경로
	 * @return List - Tree migration 적용된 list
	 * @throws BusinessException - 일반 에러 발생시
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> getGenFolderTree(FormData formData, SessionUser user, String themeMode) throws BusinessException
	{
		// Returns one flat list of tree nodes from a single queryFolderTree call. Before the call
		// it stores the readable-folder restriction in formData and maps the search target to a
		// database column.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		SQLData sqldata;

		String folderType = formData.getString("foldertype");
		// Personal ("USER") folders get no readable-id restriction. Every other type is limited to
		// ids from EDMSAuthService: the share list for SHARE, the favourite list for FAVORITE,
		// otherwise the general list.
		if (!"USER".equals(folderType)) {
			List<String> authHierarchyIds = new ArrayList<String>();
			SqlINVO sqlINVO = new SqlINVO();
			// EDMSAuthService를 통해서 읽기권한이 있는 폴더 아이디 목록을 가져옴
			if("SHARE".equals(folderType)) {
				authHierarchyIds = EDMSAuthService.getAuthShareFolderIds(user, formData,"Y","F1");
			} else if("FAVORITE".equals(folderType)){
				authHierarchyIds = EDMSAuthService.getAuthFavoriteFolderIds(user, formData,"Y","F1");
			} else {
				// getAuthFolderIds returns a map; the id list sits under "idlist", and "themeType"
				// defaults to "USER" when the request omits it.
				authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,formData.getString("themeType","USER")).get("idlist");
			}

			// Builds an IN condition on fld.folderid together with its bind values. The values are
			// merged into formData so that the DAO query that uses "_authSql" can bind them.
			sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierarchyIds, "");
			String authConditionSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			// Stores the readable ids as one encrypted comma-joined string, keyed by folder type.
			// List.toString gives "[F1, F2]", and stripping the brackets and spaces leaves "F1,F2"
			// before encryption.
			formData.setObject("_cachedReadableHierachyIds_" + folderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
			formData.setObject("_authSql", authConditionSql);
		}

		String srchTarget = "";

		// Only when a keyword is present is "srchTarget" swapped for the database column name that
		// SrchTargetService maps it to, because the DAO query expects a column there.
		if (!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}

		sqldata = folderDAO.queryFolderTree(formData);
		
		// Puts back the request's own search target after the query. When there was no keyword,
		// srchTarget is still "" here, so any incoming "srchTarget" value is replaced by "".
		formData.setObject("srchTarget", srchTarget);
		return sqldata.getVOList();
	}

	/**
	 * 문서관리 - 생성속성 / 수신부서 트리를 가져오기 위한 메서드 입니다.
	 * 
	 * @param formData - 기본정보
	 * @param user - 사용자정보
	 * @param themeMode - THEME부분경로
	 * @return List - Tree migration 적용된 list
	 * @throws BusinessException - 일반 에러 발생시
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> getGenDeptFolderTree(FormData formData, SessionUser user, String themeMode) throws BusinessException
	{
		// Department-folder variant. It always applies the readable-id restriction, with no
		// exemption for the USER type. A search uses two queries and then sorts the combined rows;
		// without a search it returns one query's rows as they come.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		String folderType = formData.getString("foldertype");
		SqlINVO sqlINVO = new SqlINVO();
		List<String> authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,formData.getString("themeType","USER")).get("idlist");
		sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierarchyIds, "");
		String authConditionSql = sqlINVO.getSql();
		formData.getMap().putAll(sqlINVO.getMapdata());
		formData.setObject("_cachedReadableHierachyIds_" + folderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
		formData.setObject("_authSql", authConditionSql);
		SQLData deptList;
		List<TreeVO> treeList = null;
		// Reads the lower-case keys "srchkeyword" and "srchdeptuseyn"; the latter defaults to "Y".
		String srchKeyword = formData.getString("srchkeyword");
		String srchDeptUseYn = formData.getString("srchdeptuseyn","Y");
		
		// The first query, with srchdeptyn "Y", finds the matching department rows. Their ids then
		// restrict the second query, with srchdeptyn "N", through "deptCondSql" on fld.deptid. The
		// second result is prepended, and the combined list is sorted.
		if(!StringUtils.isEmpty(srchKeyword) || "N".equals(srchDeptUseYn)){  // 검색이면서 사용유무도 포함이면 부서폐지도 찾아준다.
			formData.setObject("srchdeptyn", "Y");
			deptList = folderDAO.queryDeptFolderTree(formData);

			treeList = deptList.getVOList();
			// getVOList may return null when no rows match, and the addAll below needs a list to
			// insert into.
			if(treeList == null){
				treeList = new ArrayList<TreeVO>();
			}
			// The IN list is built from the "id" column of the department rows just fetched.
			SqlINVO delDocSqlINVO = SQLUtils.getINConditionLargeSQL("fld.deptid", deptList, "id");
			String deptCondSql = delDocSqlINVO.getSql();
			formData.getMap().putAll(delDocSqlINVO.getMapdata());
			formData.setObject("deptCondSql", deptCondSql);
			
			formData.setObject("srchdeptyn", "N");
			treeList.addAll(0, folderDAO.queryDeptFolderTree(formData).getVOList());
			
			// Department rows (deptyn "Y") sort before folder rows ("N"). Rows whose deptyn is
			// neither value, or that have the same deptyn, fall through to the tree comparison.
			Collections.sort(treeList, new Comparator<TreeVO>() {
				public int compare(TreeVO o1, TreeVO o2) {
					// 1. 부서 여부로 강제 정렬순서 부여
					if ("Y".equals(o1.getJsonValue("deptyn", "")) && "N".equals(o2.getJsonValue("deptyn", "")) ) 
					{
						return -1;
					} 
					else if ("N".equals(o1.getJsonValue("deptyn", "")) && "Y".equals(o2.getJsonValue("deptyn", "")) ) 
					{
						return 1;
					} 
					// 즉 부서 우선이며 부서와 부서간의 treeid 순으로 회사와 회사간도 treeid 순으로 정렬한다.
					else
					{
						// Rows with different parents sort by treeId string. Rows under the same
						// parent sort by sortNo descending, so siblings with sortNo 3, 1 and 2
						// come out as 3, 2, 1. getUpTreeId must be non-null for every row.
						if(!o1.getUpTreeId().equals(o2.getUpTreeId())){
							return o1.getTreeId().compareTo(o2.getTreeId());
						}else{
							return (o1.getSortNo() < o2.getSortNo())?1:((o1.getSortNo() > o2.getSortNo())?-1:0); // 같은 상위폴더 안에서는 sortno가 큰 것이 앞에 온다.
						}
					}
				}
			});
		}else{
			// Without a search, "srchdeptyn" is not set by this method, and neither "deptCondSql"
			// nor the sort is applied.
			deptList = folderDAO.queryDeptFolderTree(formData);
			treeList = deptList.getVOList();
			
		}
		return treeList;
	}

	/**
	 * 문서관리 - 현재 폴더에서 부모폴더를 뽑아서 트리를 동적으로 생성하는 메서드입니다.
	 * 
	 * @param formData - 기본정보
	 * @param user - 사용자정보
	 * @param themeType - THEME부분경로
	 * @return List - Tree migration 적용된 list
	 * @throws BusinessException - 일반 에러 발생시
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> getDynamicFolderTree(FormData formData, SessionUser user, String themeType) throws BusinessException {
		// Rebuilds the tree path from a folder up to the top, one sibling level per loop pass.
		// Each level is prepended, so the topmost level ends up first. Child counts, and
		// optionally a CLOSEBOX node, are added afterwards. An empty "folderId" returns an empty
		// list.
		SQLData sqldata = null;
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		List<TreeVO> list = new ArrayList<TreeVO>();

		// 부모폴더를 만들때 필요한 재귀구조 변수들
		String treeId = "";
		// Clears "treeId" so the first level query starts with no tree-id condition; the loop sets
		// it again on later passes.
		formData.setObject("treeId", "");
		String upTreeId = formData.getString("srcUpTreeId");
		String folderId = formData.getString("folderId");
		String folderType = formData.getString("foldertype");

		SqlINVO sqlINVO = new SqlINVO();
		// Unlike getGenFolderTree, this uses the plain (non-"Large") IN builder with the
		// "folderid" column alias, and always uses the general readable-id list whatever the
		// folder type.
		if (!"USER".equals(folderType)) {

			List<String> authHierarchyIds = new ArrayList<String>();
			authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,formData.getString("themeType","USER")).get("idlist");

			sqlINVO = SQLUtils.getINConditionSQL("fld.folderid", authHierarchyIds, "folderid");
			String authConditionSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("_cachedReadableHierachyIds_" + folderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
			formData.setObject("_authSql", authConditionSql);
		}
		// 폴더아이디가 있어야 동적 조회가 가능
		if (!folderId.equals("")) {
			// 등급관리 쿼리 처리 _maxAuthSql
			SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "folderid", user.getUserAuthVO(), true, user.getCompanyId());
			// Builds the SQL expression for the user's maximum authority per folder; its bind
			// values are merged below only when the expression is kept.
			String _maxAuthSql = maxAuthSqlINVO.getSql();
			// 사용자 * 관리자모드(로긴상태에 따라) = F9 , 일반모드 등급관리적용, 로긴한 사용자가 시스템 관리자 = F9
			if ("USER".equals(folderType) || "ADMIN".equals(themeType) || user.isEDMSAdmin()) {
				_maxAuthSql = "'F9'";
			} else {
				formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
			}
			formData.setObject("_maxAuthSql", _maxAuthSql);

			// Stays true unless the first parent lookup returns no row. It only affects whether
			// "treeid" is copied after the loop.
			boolean upFolderExist = true; // 상위폴더 아이디를 가져오지 못한 케이스일 경우는 해당 아이디를 When
			// 절에서 사용하여 폴더가 서브트리의 root가 될 수 있게 함
			if ("".equals(upTreeId)) {
				// 상위폴더 아이디(uptreeid)를 가져옴
				SQLData upTreeData = folderDAO.selectUpFolderId(formData);
				// A missing row gives the default "*", and "*" ends the climb at once.
				upTreeId = upTreeData.getString("uptreeid", "*");

				if (upTreeData.getRowCount() == 0) {
					upFolderExist = false;
				}
			}

			// Each pass fetches the level under upTreeId, then looks up upTreeId's own row to find
			// the next level up. For folder C under B under A, the passes fetch the level under B,
			// then the level under A, and so on until a lookup yields uptreeid "*" or no row.
			while (!upTreeId.equals("*")) {
				// 필수 조건 WHERE 조건
				formData.setObject("treeId", treeId);
				formData.setObject("upTreeId", upTreeId);

				sqldata = folderDAO.queryDynamicTree(formData);
				List<TreeVO> treeList = sqldata.getVOList();
				// Prepending rather than appending is what puts higher levels before the levels
				// beneath them.
				list.addAll(0, treeList);

				// Reuses the "folderid" key for the next parent lookup, so after the loop it holds
				// the last id visited, not the starting folder.
				formData.setObject("folderid", upTreeId);
				SQLData tmpUpTreeData = folderDAO.selectUpFolderId(formData);
				// 상위폴더만 걸리면 결과가 없을 수 있다. 정상임.
				treeId = tmpUpTreeData.getString("treeid", "");
				upTreeId = tmpUpTreeData.getString("uptreeid", "*");
			}
			// Copies the current "folderid" entry into "treeid", and only when the first parent
			// lookup found a row.
			if (upFolderExist) {
				// 상위폴더가 있다면 해당폴더의 하위폴더도 조회
				formData.setObject("treeid", formData.getString("folderid"));
			}
			// 노드의 child값을 설정한다.
			setChildCount(list, sqlINVO, formData.getString("srchuseyn"), "id");

			// Called for every path built here; the method body is empty.
			setSecurityLevelByAdmin(list, user);
			// addEtcTree adds a node only when "allFolderType" is "Y"; with "favoriteYn" alone it
			// adds nothing.
			if("Y".equals(formData.getString("allFolderType")) || "Y".equals(formData.getString("favoriteYn")))
			{
				addEtcTree(formData, list, user, folderType);// 전체폴더유형 또는 즐겨찾기일 때만 호출.
			}
		}
		return list;
	}

	/**
	 * 관리자모드용 보안등급 설정 (현재 처리 내용 없음)
	 * 
	 * @param list
	 * @param user
	 * @throws BusinessException
	 */
	public void setSecurityLevelByAdmin(List<TreeVO> list, SessionUser user) throws BusinessException
	{
	}

	/**
	 * Department-tree path builder, keyed on the "id" column instead of "folderid". In the ADMIN
	 * theme it applies neither the maximum-authority bind values nor the readable restriction.
	 * Root rows are always prepended at the end, even when "folderId" is empty.
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> getDynamicDeptFolderTree(FormData formData, SessionUser user, String themeMode) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		List<TreeVO> list = new ArrayList<TreeVO>();
		// 부모폴더를 만들때 필요한 재귀구조 변수들
		String deptUpTreeId = "";
		String treeId = "";
		formData.setObject("treeId", "");
		String upTreeId = formData.getString("srcUpTreeId");
		String folderId = formData.getString("folderId");

		SqlINVO maxAutSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "id", user.getUserAuthVO(), true, user.getCompanyId());
		String _maxAuthSql = maxAutSqlINVO.getSql();
		if ("ADMIN".equals(themeMode)) {
			_maxAuthSql = "'F9'";
		} else {
			formData.getMap().putAll(maxAutSqlINVO.getMapdata());
		}
		formData.setObject("_maxAuthSql", _maxAuthSql);

		// Role관리자 모드일경우에는 읽기권한없이 모두 가져온다.
		if (!"ADMIN".equals(themeMode)) {
			String folderType = formData.getString("foldertype");
			List<String> authHierarchyIds = new ArrayList<String>();
			authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType", "USER")).get("idlist");
			// The readable restriction here is on fld.id, with no column alias.
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL("fld.id", authHierarchyIds, "");
			String authConditionSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("_cachedReadableHierachyIds_" + folderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
			formData.setObject("_authSql", authConditionSql);
		}

		if (!folderId.equals("")) {
			// With no upper tree id supplied, it makes two lookups: the folder's parent, then that
			// parent's parent. If the second row is a department (deptyn "Y"), that row's treeid
			// becomes the department filter for the first level.
			if ("".equals(upTreeId)) {
				// 상위폴더 아이디를 가져옴
				SQLData upTreeData = folderDAO.selectDeptUpFolderId(formData);
				upTreeId = upTreeData.getString("uptreeid", "*");
				formData.setObject("folderid", upTreeData.getString("uptreeid", ""));

				upTreeData = folderDAO.selectDeptUpFolderId(formData);

				if (upTreeData.getRowCount() > 0) {
					if (upTreeData.getString("deptyn", "").equals("Y")) {
						deptUpTreeId = upTreeData.getString("treeid", "");
					}
				}
			}

			// Each pass queries one level, filtered by treeId, upTreeId and deptId, fills in child
			// counts and prepends the level. It then looks up upTreeId and that row's parent. When
			// the parent is a department, the next pass filters by the department's folderid, and
			// upTreeId jumps to the department's treeid.
			while (!upTreeId.equals("*")) {
				// 필수 조건 WHERE 조건
				formData.setObject("treeId", treeId);
				formData.setObject("upTreeId", upTreeId);
				formData.setObject("deptId", deptUpTreeId);
				SQLData sqldata = folderDAO.queryDynamicDeptTree(formData);
				// isSub true asks countSubFoldersByView for the sub-query form of the count.
				setTreeChildCount(sqldata, formData, "id", true);
				List<TreeVO> treeList = sqldata.getVOList();
				list.addAll(0, treeList);
				formData.setObject("folderid", upTreeId);
				SQLData tmpUpTreeData = folderDAO.selectDeptUpFolderId(formData);
				treeId = tmpUpTreeData.getString("treeid", "");
				upTreeId = tmpUpTreeData.getString("uptreeid", "*");
				// The second lookup of each pass uses the parent id just read; an empty string
				// when none was found.
				formData.setObject("folderid", tmpUpTreeData.getString("uptreeid", ""));
				tmpUpTreeData = folderDAO.selectDeptUpFolderId(formData);

				if (tmpUpTreeData.getRowCount() > 0) {
					if (tmpUpTreeData.getString("deptyn", "").equals("Y")) {
						deptUpTreeId = tmpUpTreeData.getString("folderid", "");
						upTreeId = tmpUpTreeData.getString("treeid", "");
					} else {
						deptUpTreeId = "";
					}
				} else {
					deptUpTreeId = "";
				}
			}
		}

		// When a path was built, the first root row is flagged with childQuery "Y". get(0)
		// requires the root query to return at least one row.
		if (list.size() > 0) {// 동적이 걸렸다면 루트를 무조건 선택되게 한다.
			// 루트 폴더를 생성한다.
			SQLData rootTree = folderDAO.queryDeptFolderRootTree(formData);
			setTreeChildCount(rootTree, formData, "id", false);

			((TreeVO) rootTree.getVOList().get(0)).setChildQuery("Y");
			list.addAll(0, rootTree.getVOList());
		} else {

			// 루트 폴더를 생성한다.
			SQLData rootTree = folderDAO.queryDeptFolderRootTree(formData);
			setTreeChildCount(rootTree, formData, "id", false);
			list.addAll(0, rootTree.getVOList());

		}

		return list;
	}

	/**
	 * Fetches a single level of folders for expanding one node. It applies the same authority and
	 * readable-id rules as getDynamicFolderTree and adds child counts, an optional CLOSEBOX node
	 * and move-target disabling.
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> getDynamicSubTree(FormData formData, SessionUser user, String themeType) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		List<TreeVO> list = new ArrayList<TreeVO>();
		String folderType = formData.getString("foldertype");
		// 등급관리 쿼리 처리 _maxAuthSql

		SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "folderid", user.getUserAuthVO(), true, formData.getString("companyid", user.getCompanyId()));
		// The company for the authority SQL comes from the request's "companyid" when given,
		// otherwise from the user.
		String _maxAuthSql = maxAuthSqlINVO.getSql();
		// 사용자 * 관리자모드(로긴상태에 따라) = F9 , 일반모드 등급관리적용, 로긴한 사용자가 시스템 관리자 = F9
		if ("USER".equals(folderType) || "ADMIN".equals(themeType) || user.isEDMSAdmin()) {
			_maxAuthSql = "'F9'";
		} else {
			formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
		}
		formData.setObject("_maxAuthSql", _maxAuthSql);

		SQLData sqlData = null;
		SqlINVO sqlINVO = new SqlINVO();
		if (!"USER".equals(folderType)) {
			
			List<String> authHierarchyIds = new ArrayList<String>();
			// EDMSAuthService를 통해서 읽기권한이 있는 폴더 아이디 목록을 가져옴
			if("SHARE".equals(folderType)) {
				authHierarchyIds = EDMSAuthService.getAuthShareFolderIds(user, formData,"Y","F1");
			} else {
				authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,formData.getString("themeType","USER")).get("idlist");
			}
			

			sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierarchyIds, "folderid");
			String authConditionSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("_cachedReadableHierachyIds_" + folderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
			formData.setObject("_authSql", authConditionSql);
		}
		
		sqlData = folderDAO.queryDynamicTree(formData);
		// Called with the SQLData itself, so setChildCount reads ids from its "id" column and
		// updates the VOs that getVOList returns.
		getInstance().setChildCount(sqlData, sqlINVO, formData.getString("srchuseyn"), "id");

		List<TreeVO> treeList = sqlData.getVOList();
		if("Y".equals(formData.getString("allFolderType")) || "Y".equals(formData.getString("favoriteYn"))){
			addEtcTree(formData, treeList, user, folderType);// 전체폴더유형 또는 즐겨찾기일 때만 호출.
		}
		
		
		// Disables the moved folder, its matching subtree and its current parent, so a move dialog
		// cannot target them.
		setTreeMoveDisabled(treeList, formData.getString("srcTreeId"), formData.getString("srcUpFolderId"));
		// Prepending into the fresh empty list just copies treeList, including any CLOSEBOX node.
		list.addAll(0, treeList);
		return list;
	}
	
	/**
	 * Appends at most one synthetic "CLOSEBOX" node, at depth 2 under "uptreeId", and only when
	 * "allFolderType" is "Y". For USER the parent id must equal the user's id. For DEPT the user
	 * must belong to that department and hold AUTH_EDMS_DEPTMGR with ADMIN on it. For COMPANY the
	 * parent id must be "COMPANY" and the user an EDMS administrator.
	 */
	protected void addEtcTree(FormData formData, List<TreeVO> treeList, SessionUser user, String folderType) throws BusinessException{
		String uptreeId = formData.getString("uptreeId");
		
		TreeVO addVO = new TreeVO();
		addVO.setUpTreeId(uptreeId);
		addVO.setChildQuery("Y");
		addVO.setChildCnt(0);
		addVO.setDepth(2);//강제로 낮게 처리
		addVO.setCheckValues("");
		addVO.setUseYn("Y");
		addVO.setDisabled("N");
		// checkValues carries the context the client sends back for this node as comma-separated
		// key:value pairs, here "foldertype:USER".
		if ("Y".equals(formData.getString("allFolderType")) && "USER".equals(folderType) && user.getUserId().equals(uptreeId)) 
		{
			addVO.setId("CLOSEBOX");
			addVO.setTreeId("CLOSEBOX");
			addVO.setIconType(14);
			addVO.setCheckValues("foldertype:USER");
			addVO.setName(MessageServiceManager.getInstance().getValue("EDMS-000318", user.getLocale()));
			treeList.add(addVO);
		}
		else if ("Y".equals(formData.getString("allFolderType")) && "DEPT".equals(folderType) && user.getUserAuthVO().getDeptList().contains(uptreeId)) 
		{
			boolean isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(), "AUTH_EDMS_DEPTMGR", uptreeId, "ADMIN");
			
			if(isDeptDocMgr){
				addVO.setId("CLOSEBOX");
				addVO.setTreeId("CLOSEBOX");
				addVO.setIconType(14);
				// For a department 10 this yields "deptId:10,foldertype:DEPT".
				addVO.setCheckValues("deptId:" + uptreeId + ",foldertype:" + "DEPT");
				addVO.setName(MessageServiceManager.getInstance().getValue("EDMS-000210", user.getLocale()));
				treeList.add(addVO);
			}
		}
		else if ("Y".equals(formData.getString("allFolderType")) && "COMPANY".equals(folderType) && "COMPANY".equals(uptreeId) && user.isEDMSAdmin()) 
		{
			addVO.setId("CLOSEBOX");
			addVO.setTreeId("CLOSEBOX");
			addVO.setIconType(14);
			addVO.setCheckValues("companyId:" + uptreeId + ",foldertype:" + "COMPANY");
			addVO.setName(MessageServiceManager.getInstance().getValue("EDMS-000210", user.getLocale()));
			treeList.add(addVO);
		}
		
	}

	/**
	 * Single-level department expansion. It follows getDynamicDeptFolderTree's authority rules,
	 * then fills in child counts with isSub true and disables invalid move targets.
	 */
	@SuppressWarnings("unchecked")
	public List<TreeVO> getDynamicSubDeptFolderTree(FormData formData, SessionUser user, String themeMode) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		List<TreeVO> list = new ArrayList<TreeVO>();
		SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "id", user.getUserAuthVO(), true, user.getCompanyId());
		String _maxAuthSql = maxAuthSqlINVO.getSql();
		if ("ADMIN".equals(themeMode)) {
			_maxAuthSql = "'F9'";
		} else {
			formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
		}
		formData.setObject("_maxAuthSql", _maxAuthSql);

		SqlINVO sqlINVO = new SqlINVO();
		// Role관리자 모드일경우에는 읽기권한없이 모두 가져온다.
		if (!"ADMIN".equals(themeMode)) {
			String folderType = formData.getString("foldertype");
			List<String> authHierarchyIds = new ArrayList<String>();
			authHierarchyIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType", "USER")).get("idlist");
			
			sqlINVO = SQLUtils.getINConditionSQL("fld.id", authHierarchyIds, "");
			String authConditionSql = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("_cachedReadableHierachyIds_" + folderType, URLSecure.encrypt(authHierarchyIds.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
			formData.setObject("_authSql", authConditionSql);
		}

		SQLData sqlData = null;
		sqlData = folderDAO.queryDynamicDeptTree(formData);
		setTreeChildCount(sqlData, formData, "id", true);

		List<TreeVO> treeList = sqlData.getVOList();
		setTreeMoveDisabled(treeList, formData.getString("srcTreeId"), formData.getString("srcUpFolderId"));
		list.addAll(0, treeList);
		return list;
	}
	
	/**
	 * Turns the "searchColumnAlias" column of sqldata into an IN list on column "id", stored as
	 * "upfolderids". It then counts visible children per id through countSubFoldersByView and
	 * writes the counts into the matching tree nodes. Nodes with no count row keep their current
	 * childCnt.
	 */
	public void setTreeChildCount(SQLData sqldata, FormData formData, String searchColumnAlias, boolean isSub) throws BusinessException
	{
		EDMSFolderDAO edmsFolderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		String whereAndColumnName = "id";
		SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL(whereAndColumnName, sqldata, searchColumnAlias);
		formData.setObject("upfolderids", sqlINVO.getSql());
		formData.getMap().putAll(sqlINVO.getMapdata());
		// 하위조회 쿼리이므로 MaxAuth을 고려여부 결정

		SQLData cntData = edmsFolderDAO.countSubFoldersByView(formData, isSub);
		int cntDataSize = cntData.size();
		// Maps each parent id to its child count, so each node needs one lookup instead of a scan
		// of the count rows.
		Map<String, Integer> childCntMap = new HashMap<String, Integer>(cntDataSize);
		if (cntData != null)
		{
			for (int i = 0; i < cntDataSize; i++)
			{
				childCntMap.put(cntData.getString(i, "id"), cntData.getInt(i, "childcnt"));
			}
		}
		List<TreeVO> treeList = sqldata.getVOList();
		if(treeList != null)
		{
			int treeListSize = treeList.size();
			for (int i = 0; i < treeListSize; i++)
			{
				String treeId = treeList.get(i).getId();
				if (childCntMap.get(treeId) != null)
				{
					// Matches on node id; only ids present in the count result are updated.
					treeList.get(i).setChildCnt(childCntMap.get(treeId).intValue());
				}
			}
		}
		
	}

	/**
	 * Nothing is disabled when srcTreeId is empty. Otherwise a node is disabled when srcTreeId
	 * occurs anywhere in its treeId (a substring test, so the source folder and tree ids that
	 * extend it) or when its id equals srcUpTreeId.
	 */
	public void setTreeMoveDisabled(List<TreeVO> treeList, String srcTreeId, String srcUpTreeId) throws BusinessException
	{
		if (!srcTreeId.equals(""))
		{
			for (int i = 0; treeList != null && i < treeList.size(); i++)
			{
				if (treeList.get(i).getTreeId().indexOf(srcTreeId) >= 0 || treeList.get(i).getId().equals(srcUpTreeId))
				{
					treeList.get(i).setDisabled("Y");
				}
			}
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	public void procMoveFolder(FormData formData, SessionUser user) throws BusinessException
	{
		// The history suffix and folder-type names use the default locale, not the user's, so the
		// history text is written in one language.
		String historyTextSuffix = MessageServiceManager.getInstance().getValue("EDMS-000372", ConstantsManager.getDefaultLocale());
		List<CodeVO> folderTypeList = SysBrokerFactory.getBroker().getCdList("EDMS_FOLDERTYPE", ConstantsManager.getDefaultLocale());
		Map<String, String> folderTypeNames = new HashMap<String, String>();
		for (CodeVO cd : folderTypeList)
		{
			folderTypeNames.put(cd.getCd(), cd.getCdName());
		}

		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSFolderSecurityDAO folderSecDAO = (EDMSFolderSecurityDAO) DAOFactory.getDAO(EDMSFolderSecurityDAO.class);

		String toFolderId = formData.getString("toFolderId");
		String toDeptYn = formData.getString("toDeptYn");
		String srcFolderId = formData.getString("folderId");

		// 원본폴더의 하위구조를 모두 가져러준다. 트리와 관련해서 대상 폴더의 하위로 이동하려면 서브트리 때문에 이렇게 따로 가져와서 처리함.
		SQLData subFolderList = folderDAO.querySubFolders(formData);

		// 대상폴더 가져오기
		formData.setObject("folderid", toFolderId);
		EDMSFolderVO toFolderInfo = null;
		// selectTreeInfo supplies the target's treeId, depth and sortNo for renumbering the moved
		// subtree.
		toFolderInfo = (EDMSFolderVO) folderDAO.selectTreeInfo(formData).getVO();

		if (toFolderInfo == null)
		{
			// 대상폴더가 없는 경우는 사용자 폴더나 최상위폴더 임.
			toFolderInfo = new EDMSFolderVO();
			toFolderInfo.setFolderId(toFolderId);
			toFolderInfo.setSortNo(0);
			toFolderInfo.setDepth(1);
			toFolderInfo.setTreeId(toFolderId);
		}

		// 원본 폴더 가져오기.
		formData.setObject("folderid", srcFolderId);

		// Stores the next free child sequence under the target as "newTreeSeq" on toFolderInfo,
		// which reStructTreeId reads below.
		setTreeSeqForNew(folderDAO, toFolderInfo);

		List subTree = subFolderList.getVOList();

		// Runs before the tree ids change. For each moved folder that inherits its parent's
		// authority, the existing security rows are deleted and then re-created with insertMove.
		// Deleting first means the re-insert replaces the rows instead of adding to them.
		for (int i = 0; subFolderList != null && i < subFolderList.getRowCount(); i++)
		{
			// 상위권한을 적용해야 된다면
			if ("Y".equals(subFolderList.getString(i, "upauthuseyn")))
			{
				formData.setObject("folderid", subFolderList.getString(i, "folderid"));
				formData.setObject("upauthyn", "Y");

				// 해당 폴더하위의 폴더들의 권한을 삽입/업데이트 시킴.
				folderSecDAO.delete(formData);
				folderSecDAO.insertMove(formData);
			}
		}

		// 대상폴더가 있는지 없는지 체크
		formData.setObject("folderid", toFolderId);
		// A null result means the target is not a folder row, such as a category, company,
		// department or user root. In that case a destination VO is assembled from the type and
		// looked-up names.
		EDMSFolderVO destFolderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
		String toFolderType;
		if (destFolderVO == null)
		{
			// toDeptYn "Y" forces the DEPT type; otherwise the request's "tofoldertype" is used.
			toFolderType = "Y".equals(toDeptYn) ? "DEPT" : formData.getString("tofoldertype");
			String toFolderName = "";
			String toFolderTypeName = "";
			if ("CLASS".equals(toFolderType))
			{
				EDMSCategoryDAO dao = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
				FormData qData = new FormData();
				qData.setObject("categoryid", toFolderId);
				SQLData categoryInfo = dao.selectCategory(qData);
				toFolderName = categoryInfo.getString("categoryname", "");
			}
			else if ("COMPANY".equals(toFolderType))
			{
				toFolderName = folderTypeNames.get(toFolderType);
				toFolderTypeName = folderTypeNames.get(toFolderType);
			}
			else if ("DEPT".equals(toFolderType))
			{
				DeptVO deptVO = ACLBrokerFactory.getBroker().getDeptInfo(toFolderId);
				toFolderName = deptVO.getDeptName();
				toFolderTypeName = folderTypeNames.get(toFolderType);
			}
			else if ("USER".equals(toFolderType))
			{
				toFolderName = user.getUserName();
			}

			destFolderVO = new EDMSFolderVO();
			destFolderVO.setFolderId(toFolderId);
			destFolderVO.setFolderName(toFolderName);
			destFolderVO.setFolderType(toFolderType);
			destFolderVO.setFolderTypeName(toFolderTypeName);
			// The owner of a non-folder target is the target id itself, such as the department or
			// user id.
			destFolderVO.setOwnerId(toFolderId);
		}

		// 원본폴더 VO
		formData.setObject("folderid", srcFolderId);
		// The source folder must exist, because its upFolderId is read on the next line.
		EDMSFolderVO srcFolderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
		// 원본폴더 상위폴더
		formData.setObject("folderid", srcFolderVO.getUpFolderId());
		EDMSFolderVO srcUpFolderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
		// A source parent with no folder row is described using the source's own folder type, so
		// the history line can name it.
		if (srcUpFolderVO == null)
		{
			String srcFolderType = srcFolderVO.getFolderType();
			String srcUpFolderName = "";
			String srcUpFolderTypeName = "";
			if ("CLASS".equals(srcFolderType))
			{
				EDMSCategoryDAO dao = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
				FormData qData = new FormData();
				qData.setObject("categoryid", srcFolderVO.getUpFolderId());
				SQLData categoryInfo = dao.selectCategory(qData);
				srcUpFolderName = categoryInfo.getString("categoryname", "");
			}
			else if ("COMPANY".equals(srcFolderType))
			{
				srcUpFolderName = folderTypeNames.get(srcFolderType);
				srcUpFolderTypeName = folderTypeNames.get(srcFolderType);
			}
			else if ("DEPT".equals(srcFolderType))
			{
				DeptVO deptVO = ACLBrokerFactory.getBroker().getDeptInfo(srcFolderVO.getUpFolderId());
				srcUpFolderName = deptVO.getDeptName();
				srcUpFolderTypeName = folderTypeNames.get(srcFolderType);
			}
			else if ("USER".equals(srcFolderType))
			{
				srcUpFolderName = user.getUserName();
			}
			srcUpFolderVO = new EDMSFolderVO();
			srcUpFolderVO.setFolderName(srcUpFolderName);
			srcUpFolderVO.setFolderTypeName(srcUpFolderTypeName);
			srcUpFolderVO.setFolderType(srcFolderType);
		}

		// 이동 대상 문서 목록을 가져옴.
		SyncEdmsDAO syncEdmsDAO = (SyncEdmsDAO) (Object) DAOFactory.getDAO(SyncEdmsDAO.class);
		// queryMoveDoc receives the whole form map as it stands at this point, where "folderid"
		// holds the source's parent id and "folderId" the source id.
		SQLData moveDocList = syncEdmsDAO.queryMoveDoc(formData.getMap());

		// Gives every folder in the source subtree a new treeid, depth and sortno under the
		// target, starting from the sequence stored in newTreeSeq.
		List<Object> treeDataList = TreeService.reStructTreeId(subTree, TreeVO.class, toFolderInfo.getTreeId(), toFolderInfo.getDepth(), toFolderInfo.getSortNo(), toFolderInfo.getString("newTreeSeq"));

		// One map per node carries treeid, depth, folderid and sortno for the batch update. The
		// constructor argument is only an initial capacity.
		Map[] updateList = new HashMap[treeDataList.size()];
		TreeVO vo = null;
		for (int i = 0; treeDataList != null && i < treeDataList.size(); i++)
		{
			vo = (TreeVO) treeDataList.get(i);
			Map map = new HashMap(2);
			map.put("treeid", vo.getTreeId()); // 트리키 변경
			map.put("depth", vo.getDepth());
			map.put("folderid", vo.getId()); // 자기자신기준
			map.put("sortno", vo.getSortNo());
			updateList[i] = map;
		}

		folderDAO.updateBatchTreeId(updateList);

		// 상위 폴더아이디를 업데이트한다.
		folderDAO.updateUpFolderId(srcFolderId, toFolderId);

		// 하위폴더가 모두 같은 폴더타입과 오너 아이디를 가지고 있어야 한다.
		if (!destFolderVO.getFolderType().equals(srcFolderVO.getFolderType()) || "DEPT".equals(destFolderVO.getFolderType()))
		{
			// 설정한 TreeId를 기반으로 폴더의 폴더타입, 오너아이디를 변경한다.
			for (Map<String, Object> m : updateList)
			{
				// These keys are added to the same maps used for the tree-id update, so the second
				// batch updates the same folder ids.
				m.put("foldertype", destFolderVO.getFolderType());
				m.put("ownerid", destFolderVO.getOwnerId());
			}

			folderDAO.updateBatchTypeOwner(updateList);
		}

		// 히스토리를 남겨준다.
		EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
		// For a department or company parent, the text reads like "Sales[Dept] ▶ HR[Dept]"
		// followed by the suffix; other parents omit the bracketed type names.
		if ("DEPT".equals(srcUpFolderVO.getFolderType()) || "COMPANY".equals(srcUpFolderVO.getFolderType()))
		{
			historyVO.setEtc(srcUpFolderVO.getFolderName() + "[" + srcUpFolderVO.getFolderTypeName() + "]" + " ▶ " + destFolderVO.getFolderName() + "[" + destFolderVO.getFolderTypeName() + "]" + historyTextSuffix);
		}
		else
		{
			historyVO.setEtc(srcUpFolderVO.getFolderName() + " ▶ " + destFolderVO.getFolderName() + historyTextSuffix);
		}
		historyVO.setWorkId("MOVE");
		historyVO.setFolderId(srcFolderId);

		EDMSHistoryService.addFolderHistory(historyVO, user);

		//addSyncModule에서 사용하기 위한 parameter
	
		if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER") && !formData.getBoolean("callBySync"))
		{
			
			SyncHashMap addParam = new SyncHashMap();
			addParam.put("toFolderId", toFolderId);
			addParam.put("toDeptYn", toDeptYn);
			addParam.put("folderId", srcFolderId);
			addParam.put("userLocale", user.getLocale());
			addParam.put("srcupfolderid", formData.getString("srcupfolderid"));
			addParam.put("movetype", formData.getString("movetype"));
			addParam.put("tofoldertype", formData.getString("tofoldertype"));
			addParam.put("srctreeid", formData.getString("srctreeid"));
			
			// The target type for the sync decision comes from toFolderInfo, not from
			// destFolderVO.
			toFolderType = toFolderInfo.getFolderType(); //대상폴더타입
			String srcFolderType = srcFolderVO.getFolderType(); //원본폴더 타입
			
			// Only moves out of a department folder register documents one by one: either the
			// target is COMPANY, or it is a department on a different instId. With a source on
			// instId 1 and a target department on instId 2, each moved document gets an
			// "ADDBYFOLDER" sync entry.
			if ("DEPT".equals(srcFolderType))
			{
				SyncOrgDAO syncOrgDAO = (SyncOrgDAO) (Object) DAOFactory.getDAO(SyncOrgDAO.class);
				SyncVO queryVO = new SyncVO();
				queryVO.setSyncKey(srcFolderVO.getOwnerId());
				SQLData srcDeptData = syncOrgDAO.deptData(queryVO);
				
				int fromSvrId = srcDeptData.getInt("instId");//원본폴더가 속한 원본부서의 instid
				int toSvrId = fromSvrId; //같은 부서로 가정한다.
				if("DEPT".equals(toFolderType)){
					queryVO.setSyncKey(toFolderInfo.getOwnerId());
					srcDeptData = syncOrgDAO.deptData(queryVO);
					toSvrId = srcDeptData.getInt("instId");
				}
				
				//COMPANY 로 이동할때, DEPT로 이동인데 다른 서버의 부서로 이동할때만 문서별로 동기화 등록
				if("COMPANY".equals(toFolderType) || ("DEPT".equals(toFolderType) && toSvrId != fromSvrId)){
					for(int i=0; i<moveDocList.size(); i++)
					{
						SyncEDMSDOCProcess.addSyncModule(moveDocList.getString(i, "docid"), "ADDBYFOLDER", addParam, user);
					}
				}
			}

			// 폴더 이동 동기화 등록
			SyncEDMSFOLDERProcess.addSyncModule(srcFolderId, "MOVE", addParam, user);
		}
	}

	/**
	 * Finds the highest child tree id under the folder, takes the digits after its last "_" (or
	 * the whole id when there is no "_"), and stores that number plus one as "newTreeSeq". For
	 * example, "0001_0007" gives 7 and then "8", and no children gives "1". A non-numeric tail
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	protected void setTreeSeqForNew(EDMSFolderDAO folderDAO, EDMSFolderVO folderVO) throws BusinessException
	{
		FormData formData = new FormData();
		formData.setObject("upFolderId", folderVO.getFolderId());
		SQLData sqldata = folderDAO.selectSubTreeInfo(formData);
		String maxTreeId = sqldata.getString("maxTreeId", "");
		int treeSeq = 0;
		if (!maxTreeId.equals(""))
		{
			int lastIndex = maxTreeId.lastIndexOf("_") == -1 ? 0 : maxTreeId.lastIndexOf("_") + 1;
			treeSeq = Integer.parseInt(maxTreeId.substring(lastIndex));
		}
		folderVO.setObject("newTreeSeq", String.valueOf(treeSeq + 1));
	}

	@SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
	public void procMergeFolder(FormData formData, SessionUser user) throws BusinessException, MessageException
	{
		String historyTextSuffix = MessageServiceManager.getInstance().getValue("EDMS-000373", ConstantsManager.getDefaultLocale());
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSFolderSecurityDAO folderSecDAO = (EDMSFolderSecurityDAO) DAOFactory.getDAO(EDMSFolderSecurityDAO.class);

		String toFolderId = formData.getString("toFolderId");
		String srcFolderId = formData.getString("folderId");

		// 원본폴더의 하위구조를 모두 가져러준다. 트리와 관련해서 대상 폴더의 하위로 이동하려면 서브트리 때문에 이렇게 따로 가져와서 처리함.
		formData.setObject("exceptfolderid", srcFolderId);
		// "exceptfolderid" keeps the source folder out of the subtree list, because it is deleted
		// rather than re-rooted.
		SQLData subFolderList = folderDAO.querySubFolders(formData);

		// 대상폴더 가져오기
		formData.setObject("folderid", toFolderId);
		EDMSFolderVO toFolderInfo = null;
		toFolderInfo = (EDMSFolderVO) folderDAO.select(formData).getVO();

		// 원본 폴더 가져오기
		formData.setObject("folderid", srcFolderId);
		EDMSFolderVO srcFolderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();

		// 이동할 문서 목록을 가져옴.
		SyncEdmsDAO syncEdmsDAO = (SyncEdmsDAO) (Object) DAOFactory.getDAO(SyncEdmsDAO.class);
		// Read before the documents are re-registered and the source deleted below, so the list
		// still reflects the source's contents.
		SQLData moveDocList = syncEdmsDAO.queryMoveDoc(formData.getMap());

		formData.setObject("folderid", srcFolderId);

		setTreeSeqForNew(folderDAO, toFolderInfo);

		List subTree = subFolderList.getVOList();

		List<Object> treeDataList = TreeService.reStructTreeId(subTree, TreeVO.class, toFolderInfo.getTreeId(), toFolderInfo.getDepth(), toFolderInfo.getSortNo(), toFolderInfo.getString("newTreeSeq"));

		// Each map already carries the target's foldertype and ownerid, and has no sortno key,
		// unlike the maps in procMoveFolder.
		Map[] updateList = new HashMap[treeDataList.size()];
		TreeVO vo = null;
		for (int i = 0; treeDataList != null && i < treeDataList.size(); i++)
		{
			vo = (TreeVO) treeDataList.get(i);
			Map map = new HashMap(2);
			map.put("treeid", vo.getTreeId()); // 트리키 변경
			map.put("depth", vo.getDepth());
			map.put("folderid", vo.getId()); // 자기자신기준
			map.put("foldertype", toFolderInfo.getFolderType());
			map.put("ownerid", toFolderInfo.getOwnerId());
			updateList[i] = map;
		}

		folderDAO.updateBatchTreeId(updateList);

		// 상위 폴더아이디를 업데이트한다.
		folderDAO.updateUpFolderIdByMerge(srcFolderId, toFolderId);

		// 하위폴더가 모두 같은 폴더타입과 오너 아이디를 가지고 있어야 한다.
		if (!toFolderInfo.getFolderType().equals(srcFolderVO.getFolderType()) || "DEPT".equals(toFolderInfo.getFolderType()))
		{
			// 설정한 TreeId를 기반으로 폴더의 폴더타입, 오너아이디를 변경한다.
			folderDAO.updateBatchTypeOwner(updateList);
		}

		// 하위폴더 권한을 업데이트한다.
		for (int i = 0; subFolderList != null && i < subFolderList.getRowCount(); i++)
		{
			// 상위권한을 적용해야 된다면
			if ("Y".equals(subFolderList.getString(i, "upauthuseyn")))
			{
				formData.setObject("folderid", subFolderList.getString(i, "folderid"));
				formData.setObject("upauthyn", "Y");

				// 해당 폴더하위의 폴더들의 권한을 삽입/업데이트 시킴.
				folderSecDAO.delete(formData);
				folderSecDAO.insertMove(formData);
			}
		}

		// 원본폴더의 문서와 링크를 통합대상폴더로 옮긴다.
		EDMSDocDAO docDAO = (EDMSDocDAO) BaseDAO.getInstance(EDMSDocDAO.class);
		EDMSDocLinkDAO docLinkDAO = (EDMSDocLinkDAO) BaseDAO.getInstance(EDMSDocLinkDAO.class);
		formData.setObject("folderId", srcFolderId);

		docLinkDAO.updateLinkByFolderId(formData);
		
		// Documents registered to the source are moved to the target before delAllInfoFolder runs
		// its "@NONE" reset on the source id.
		docDAO.updateRegFolders(Arrays.asList(srcFolderId), toFolderId);

		// 원본폴더 삭제
		delAllInfoFolder(Arrays.asList(srcFolderId));

		// 히스토리를 남겨준다.
		EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
		// The history entry is written against the target folder, because the source no longer
		// exists.
		historyVO.setEtc(srcFolderVO.getFolderName() + "[" + srcFolderVO.getFolderTypeName() + "]" + " ▶ " + toFolderInfo.getFolderName() + "[" + toFolderInfo.getFolderTypeName() + "]" + historyTextSuffix);
		historyVO.setWorkId("MERGE");
		historyVO.setFolderId(toFolderId);

		EDMSHistoryService.addFolderHistory(historyVO, user);

		// From here on "folderid" refers to the target.
		formData.setObject("folderid", toFolderId);
		//addSyncModule에서 사용하기 위한 parameter
		if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER") && !formData.getBoolean("callBySync"))
		{
			
			SyncHashMap addParam = new SyncHashMap();
			addParam.put("userLocale", user.getLocale());
			addParam.put("toFolderId", toFolderId);
			addParam.put("folderId", srcFolderId);
			addParam.put("srcupfolderid", formData.getString("srcupfolderid"));
			addParam.put("movetype", formData.getString("movetype"));
			addParam.put("srctreeid", formData.getString("srctreeid"));
			
			String toFolderType = toFolderInfo.getFolderType(); //대상폴더타입
			String srcFolderType = srcFolderVO.getFolderType(); //원본폴더 타입
			
			if ("DEPT".equals(srcFolderType))
			{
				SyncOrgDAO syncOrgDAO = (SyncOrgDAO) (Object) DAOFactory.getDAO(SyncOrgDAO.class);
				SyncVO queryVO = new SyncVO();
				queryVO.setSyncKey(srcFolderVO.getOwnerId());
				SQLData srcDeptData = syncOrgDAO.deptData(queryVO);
				
				int fromSvrId = srcDeptData.getInt("instId");//원본폴더가 속한 원본부서의 instid
				int toSvrId = fromSvrId; //같은 부서로 가정한다.
				if("DEPT".equals(toFolderType)){
					queryVO.setSyncKey(toFolderInfo.getOwnerId());
					srcDeptData = syncOrgDAO.deptData(queryVO);
					toSvrId = srcDeptData.getInt("instId");
				}
				
				//COMPANY 로 이동할때, DEPT로 이동인데 다른 서버의 부서로 이동할때만 문서별로 동기화 등록
				if("COMPANY".equals(toFolderType) || ("DEPT".equals(toFolderType) && toSvrId != fromSvrId)){
					for(int i=0; i<moveDocList.size(); i++)
					{
						SyncEDMSDOCProcess.addSyncModule(moveDocList.getString(i, "docid"), "ADDBYFOLDER", addParam, user); //동기화 테이블로...
					}
				}
			}
			
			// 폴더 통합 동기화 등록
			SyncEDMSFOLDERProcess.addSyncModule(srcFolderId, "MERGE", addParam, user);
		}
	}

	/**
	 * Loads one folder's details into svrData: the folder row, its document-class links and the
	 * active document classes. For company and class folders it adds the parent row and the
	 * company list. maxauth is raised to F9 for a department folder when the user manages that
	 * department, and for a company folder when the user is an EDMS administrator.
	 */
	public void getBasicInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException
	{
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSFolderDocClassDAO folderDocClassDAO = (EDMSFolderDocClassDAO) DAOFactory.getDAO(EDMSFolderDocClassDAO.class);

		SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "folderid", user.getUserAuthVO(), true, user.getCompanyId());
		String _maxAuthSql = maxAuthSqlINVO.getSql();
		formData.getMap().putAll(maxAuthSqlINVO.getMapdata());

		String companyId = formData.getString("companyId", user.getCompanyId());
		formData.setObject("_maxAuthSql", _maxAuthSql).setObject("userId", user.getUserId());
		// The folder is selected by whatever "folderid" the caller put in formData, together with
		// the authority SQL and "userId" set just above.
		SQLData folderinfo = folderDAO.select(formData);

		if ("DEPT".equals(folderinfo.getString("foldertype")))
		{
			boolean isDeptDocMgr = ACLAuthBrokerFactory.getBroker().isExistsDtAuth(user.getUserAuthVO(), "AUTH_EDMS_DEPTMGR", folderinfo.getString("ownerid"), "ADMIN");
			if (isDeptDocMgr)
			{
				// setColumnData changes row 0 of the result only, which assumes the select
				// returned a row.
				folderinfo.setColumnData(0, "maxauth", "F9");
			}
		}
		else if ("COMPANY".equals(folderinfo.getString("foldertype")))
		{
			if (user.isEDMSAdmin())
			{
				folderinfo.setColumnData(0, "maxauth", "F9");
			}
		}

		// 폴더유형이 회사폴더이거나 분류폴더일경우에
		if ("COMPANY".equals(folderinfo.getString("foldertype")) || "CLASS".equals(folderinfo.getString("foldertype")))
		{
			// A separate FormData keeps the parent lookup free of the authority keys set on the
			// request.
			FormData data1 = new FormData();
			data1.setObject("folderid", folderinfo.getString("upfolderid", ""));
			SQLData upfolderinfo = folderDAO.select(data1);
			svrData.setObject("upfolderinfo", upfolderinfo);
		}
		List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("Y", companyId);

		SQLData sqldata = folderDocClassDAO.query(formData);

		// When the folder row has no type, the request's "foldertype" decides whether the company
		// list is added.
		if ("COMPANY".equals(folderinfo.getString("foldertype", formData.getString("foldertype"))) || "CLASS".equals(folderinfo.getString("foldertype", formData.getString("foldertype"))))
		{
			List<CompanyVO> companyList = aclBroker.getCompanyList("Y");
			svrData.setObject("companyList", companyList);
		}

		svrData.setObject("folderInfo", folderinfo).setObject("folderDocClassList", sqldata).setObject("docClassList", docClassList);

	}

	/**
	 * Deletes a folder and all of its subfolders with their dependent records. A MessageException
	 * is thrown, and nothing is deleted, if the folder still holds any document.
	 */
	public void delFolder(String folderId) throws BusinessException, MessageException
	{
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);

		FormData formdata = new FormData();
		formdata.setObject("folderid", folderId);

		// 문서가 있으면 삭제 안됨.
		if (docDAO.isExistDoc(formdata))
		{
			String locale = ConstantsManager.getDefaultLocale();

			// The error text uses the current thread's user locale when a user is bound, otherwise
			// the default locale.
			if (XClickContext.getUser() != null)
			{
				locale = XClickContext.getUser().getLocale();
			}
			String msg = MessageServiceManager.getInstance().getValue("EDMS-000132", locale);
			throw new MessageException(msg);// 폴더에 문서가 존재하여 삭제를 처리할 수 없습니다.
		}

		List<String> folderIdList = new ArrayList<String>();
		folderIdList.add(folderId);

		// The folder must exist, because its treeId defines the subtree to collect.
		EDMSFolderVO folderVO = (EDMSFolderVO) folderDAO.select(formdata).getVO();
		// 해당폴더의 하위폴더를 처리해야됨.
		formdata.setObject("srctreeid", folderVO.getTreeId());
		SQLData subFolderList = folderDAO.querySubFolders(formdata);
		// Loops up to getTotalCount, and skips ids already collected so each folder appears once.
		int totCnt = subFolderList.getTotalCount();
		for (int i = 0; i < totCnt; i++)
		{
			// 이전에 보관된 해당 아이디가 없다면 새로 추가함.
			if (!folderIdList.contains(subFolderList.getString(i, "folderid")))
			{
				folderIdList.add(subFolderList.getString(i, "folderid"));
			}
		}

		// 해당폴더 및 해당폴더의 하위폴더가 걸린 자원의 정보를 모두 삭제한다.
		delAllInfoFolder(folderIdList);
	}

	/**
	 * Writes a one-sheet .xls of folder history rows and returns its path and file name, in that
	 * order. The file name is the localized title plus a "yyyy-MM-dd_HHmm" timestamp and ".xls".
	 */
	public String[] processHistoryExcelDownload(SQLData sqldata, SessionUser user, String repTitleTypeName, String folderName) throws BusinessException, JSONException
	{
		String strLocale = user.getLocale();

		ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("EDMS", user.getUserId(), strLocale);
		// The title message is filled with the folder name as its parameter.
		String strTitle = MessageServiceManager.getInstance().getValue("EDMS-000139", fileConfigManager.getLocale(), folderName);
		List<String[]> excelHeaderList = new ArrayList<String[]>();
		List<String> excelJsonList = new ArrayList<String>();

		// 1. 엑셀 파일명 설정
		fileConfigManager.setExcelFileName(strTitle + DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd_HHmm") + ".xls");

		// 2. Sheet 설정 구성
		ExcelDownSheetConfigManager sheet1Config = new ExcelDownSheetConfigManager(strTitle, 0);

		// Title Column
		excelHeaderList.add(new String[] { "workdate", MessageServiceManager.getInstance().getValue("EDMS-000135", user.getLocale()), "20", "STRING" });
		// Each header entry is {data key, column title, width, cell type}. The data key must match
		// a key in the row JSON below, or that column stays empty.
		excelHeaderList.add(new String[] { "username", MessageServiceManager.getInstance().getValue("EDMS-000136", user.getLocale()), "25", "STRING" });
		excelHeaderList.add(new String[] { "reptitlename", repTitleTypeName, "20", "STRING" });
		excelHeaderList.add(new String[] { "deptname", MessageServiceManager.getInstance().getValue("COMMON-000301", user.getLocale()), "15", "STRING" }); // 부서명
		excelHeaderList.add(new String[] { "companyname", MessageServiceManager.getInstance().getValue("COMMON-000247", user.getLocale()), "15", "STRING" }); // 회사명
		excelHeaderList.add(new String[] { "workidname", MessageServiceManager.getInstance().getValue("EDMS-000137", user.getLocale()), "15", "STRING" });
		excelHeaderList.add(new String[] { "etc", MessageServiceManager.getInstance().getValue("EDMS-000138", user.getLocale()), "30", "STRING" });
		sheet1Config.setHeaderTitleList(excelHeaderList);
		sheet1Config.setTitleAlign("CENTER");
		sheet1Config.setDataAlign("LEFT");

		// Data Column
		List<JSONObject> dataList = new ArrayList<JSONObject>();
		JSONObject jo = null;
		// A null sqldata gives a sheet with headers and no rows.
		for (int i = 0; sqldata != null && i < sqldata.getRowCount(); i++)
		{
			jo = new JSONObject();
			// workdate is rendered as "yyyy-MM-dd HH:mm"; the other columns default to "" when
			// missing.
			jo.put("workdate", DateUtils.getTimeStampStr(sqldata.getTimestamp(i, "workdate"), "yyyy-MM-dd HH:mm"));
			jo.put("username", sqldata.getString(i, "username", ""));
			jo.put("reptitlename", sqldata.getString(i, "reptitlename", ""));
			jo.put("deptname", sqldata.getString(i, "deptname", ""));
			jo.put("companyname", sqldata.getString(i, "companyname", ""));
			jo.put("workidname", sqldata.getString(i, "workidname", ""));
			jo.put("etc", sqldata.getString(i, "etc", ""));

			dataList.add(jo);
		}
		Iterator<JSONObject> it = dataList.iterator();
		while (it.hasNext())
		{
			// The sheet config takes each row as a JSON string, not as a JSONObject.
			excelJsonList.add(it.next().toString());
		}
		sheet1Config.setDataJsonList(excelJsonList);

		// 3. File Config에 Sheet 설정정보를 담는다.
		fileConfigManager.addSheetConfig(sheet1Config);

		// 4. FileDownHandler를 초기화하고 실행한다.
		ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
		// The handler must be given the file config before exec writes the file.
		downHandler.init(fileConfigManager, "", "");
		downHandler.exec();

		return new String[] { fileConfigManager.getExcelFilePath(), fileConfigManager.getExcelFileName() };
	}

	/**
	 * Loads the folder rows a document is linked to. The link query filters by docId, folderType
	 * and exceptUpFolder, and its folder ids are then passed as a list to queryFolderList.
	 */
	public List<EDMSFolderVO> makeFolderVOs(String docId, String folderType, boolean exceptUpFolder) throws BusinessException
	{
		EDMSDocLinkDAO linkDAO = (EDMSDocLinkDAO) DAOFactory.getDAO(EDMSDocLinkDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		FormData _formData = new FormData();
		_formData.setObject("docId", docId);
		_formData.setObject("folderType", folderType);
		_formData.setObject("exceptUpFolder", exceptUpFolder);
		SQLData linkData = linkDAO.queryByDocId(_formData);
		List<String> folderList = new ArrayList<String>();
		for (int i = 0; i < linkData.getRowCount(); i++)
		{
			folderList.add(linkData.getString(i, "folderid", ""));
		}
		_formData.setObject("folderids", folderList);
		SQLData folderData = folderDAO.queryFolderList(_formData);
		return folderData.getVOList();
	}

	/**
	 * Replaces the user's favourite folders and documents with the submitted ordered lists; each
	 * entry's sortno is its 1-based position. Folders already saved are updated, new ones inserted
	 * and unsubmitted ones deleted: with saved {A, B} and submitted [B, C], B is updated with
	 * sortno 1, C inserted with sortno 2 and A deleted. Documents are only updated or deleted; a
	 * submitted document id not already saved is not inserted.
	 */
	public void procFavoriteConfig(FormData formData, SessionUser user) throws BusinessException
	{
		EDMSFavoriteDAO favoriteDAO = (EDMSFavoriteDAO) DAOFactory.getDAO(EDMSFavoriteDAO.class);

		List<String> folderIds = formData.getList("folderIds");
		List<String> docIds = formData.getList("docIds");
		List<String> folderAlarmType = formData.getList("folderAlarmType");
		formData.getList("docAlarmType");
		List<String> alarmYnList = formData.getList("alarmYn");

		formData.setObject("userid", user.getUserId());

		// The same formData is reused, and each queryIds call runs right after its own refidtype
		// is set, so the first sees FOLDER and the second DOC.
		SQLData existFolderData = favoriteDAO.queryIds(formData.setObject("refidtype", "FOLDER"));
		SQLData existDocData = favoriteDAO.queryIds(formData.setObject("refidtype", "DOC"));

		List<String> existFolderIds = new ArrayList<String>();
		List<String> existDocIds = new ArrayList<String>();

		for (int i = 0; i < existFolderData.getTotalCount(); i++)
		{
			existFolderIds.add(existFolderData.getString(i, "refid", ""));
		}

		for (int i = 0; i < existDocData.getTotalCount(); i++)
		{
			existDocIds.add(existDocData.getString(i, "refid", ""));
		}

		List<FormData> insertFolders = new ArrayList<FormData>();
		List<FormData> updateFolders = new ArrayList<FormData>();

		for (int i = 0; folderIds != null && i < folderIds.size(); i++)
		{
			FormData data = new FormData();
			data.setObject("sortno", i + 1);
			data.setObject("refid", folderIds.get(i));
			data.setObject("refidtype", "FOLDER");
			data.setObject("userid", user.getUserId());
			// folderAlarmType is read by the same index as folderIds, so it must be at least as
			// long.
			data.setObject("alarmtype", folderAlarmType.get(i));
			data.setObject("alarmyn", "N");
			// alarmYn lists the folder ids whose alarm is on; every other folder gets "N".
			if (alarmYnList.contains(folderIds.get(i)))
			{
				data.setObject("alarmyn", "Y");
			}
			
			if (existFolderIds.contains(folderIds.get(i)))
			{
				updateFolders.add(data);
				// Removing matched ids leaves existFolderIds holding only the favourites that were
				// not resubmitted, which deleteByIds then removes.
				existFolderIds.remove(folderIds.get(i));
			}
			else
			{
				insertFolders.add(data);
			}
		}
		favoriteDAO.insertBatchData(insertFolders);
		favoriteDAO.updateBatch(updateFolders);
		favoriteDAO.deleteByIds(existFolderIds, user.getUserId(), "FOLDER");

		List<FormData> updateDocs = new ArrayList<FormData>();

		for (int i = 0; docIds != null && i < docIds.size(); i++)
		{
			FormData data = new FormData();
			data.setObject("sortno", i + 1);
			data.setObject("refid", docIds.get(i));
			data.setObject("refidtype", "DOC");
			data.setObject("userid", user.getUserId());

			if (existDocIds.contains(docIds.get(i)))
			{
				updateDocs.add(data);
				existDocIds.remove(docIds.get(i));
			}
		}
		favoriteDAO.updateBatch(updateDocs);
		favoriteDAO.deleteByIds(existDocIds, user.getUserId(), "DOC");
	}

	/**
	 * Sets childCnt on each node from a count of its readable children. It accepts either an
	 * SQLData, whose ids come from the columnId column, or a java.util.ArrayList of TreeVO, whose
	 * ids come from getId. Any other type, including other List implementations, leaves every node
	 * unchanged.
	 */
	@SuppressWarnings("unchecked")
	public void setChildCount(Object sqldata, SqlINVO sqlINVO, String srchUseYn, String columnId) throws BusinessException
	{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);

		Object tgtFolderid = null;
		if (sqldata instanceof SQLData)
		{
			tgtFolderid = (SQLData) sqldata;
		}
		else if (sqldata instanceof ArrayList)
		{
			List<TreeVO> treeList = (List<TreeVO>) sqldata;
			List<String> ids = new ArrayList<String>();
			for (int i = 0; treeList != null && i < treeList.size(); i++)
			{
				ids.add(treeList.get(i).getId());
			}
			tgtFolderid = ids;
		}

		FormData formData = new FormData();
		SqlINVO condFolderSqlINVO = new SqlINVO();
		if (sqldata instanceof SQLData)
		{
			// The node ids become an IN condition on fld.upfolderid, so the count groups children
			// by parent.
			condFolderSqlINVO = SQLUtils.getINConditionLargeSQL("fld.upfolderid", (SQLData) tgtFolderid, columnId);
		}
		else if (sqldata instanceof ArrayList)
		{
			condFolderSqlINVO = SQLUtils.getINConditionLargeSQL("fld.upfolderid", (List<String>) tgtFolderid, columnId);
		}
		String condFolderId = condFolderSqlINVO.getSql();
		formData.getMap().putAll(condFolderSqlINVO.getMapdata());
		// The caller's readable restriction is added as "_authSql", so only readable children are
		// counted; an empty SqlINVO adds no restriction.
		formData.setObject("_authSql", sqlINVO.getSql());
		formData.getMap().putAll(sqlINVO.getMapdata());
		formData.setObject("folderids", condFolderId);
		formData.setObject("srchUseYn", srchUseYn);

		SQLData cntData = folderDAO.countSubFolders(formData);
		Map<String, Object> childCntMap = new HashMap<String, Object>();
		for (int i = 0; cntData != null && i < cntData.size(); i++)
		{
			// The count rows are keyed by "folderid" here, whereas setTreeChildCount reads "id".
			childCntMap.put(cntData.getString(i, "folderid"), cntData.getInt(i, "childcnt"));
		}

		List<TreeVO> treeList = null;
		if (sqldata instanceof SQLData)
		{
			treeList = ((SQLData) sqldata).getVOList();
		}
		else if (sqldata instanceof ArrayList)
		{
			treeList = (List<TreeVO>) sqldata;
		}

		for (int i = 0; treeList != null && i < treeList.size(); i++)
		{
			if (childCntMap.get(treeList.get(i).getId()) != null)
			{
				treeList.get(i).setChildCnt((Integer) childCntMap.get(treeList.get(i).getId()));
			}
		}
	}

	/**
	 * Wraps the id under the "folderid" key and returns chkFolder's answer unchanged.
	 */
	public boolean chkFolder(String folderId) throws BusinessException
	{
		FormData formData = new FormData();
		formData.setObject("folderid", folderId);
		EDMSFolderDAO edmsFolderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		return edmsFolderDAO.chkFolder(formData);
		
	}


}
