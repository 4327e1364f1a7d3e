/*
 * Adapts EDMS explorer client calls to the document-management facades and managers, and handles
 * the explorer's login and company switch. Each method builds a fresh FormData, registers it with
 * XClickContext before any downstream call, fills it with the keys the target facade or manager
 * reads, and passes it with the session user and often a SvrData result holder. Every write method
 * tags the form with the EDMSExplorer device, the user's id as registering and changing user, and
 * one shared timestamp. All writes except moving and merging folders also call
 * setValidTransaction(true). Results come back as the filled SvrData, a tree or file list, a small
 * array, or a plain success flag, while failures surface as the declared exceptions.
 */
package mirito.xclick.edms.business;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ObjectCreateException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.listener.XClickClassLoader;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.file.exception.VolumeException;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <h2>EDMSExplorer 관련기능 처리 manager</h2>
 */
public class EDMSExplorerMgr {
	/**
	 * Lazily created shared instance; volatile makes the double-checked locking in getInstance
	 * publish a fully constructed object to other threads.
	 */
	private static volatile EDMSExplorerMgr instance = null;

	/**
	 * The class has no instance state besides this holder, so one shared instance is enough: each
	 * method keeps its request data in its own local FormData.
	 */
	public static EDMSExplorerMgr getInstance() {
		if (instance == null) {
			synchronized (EDMSExplorerMgr.class) {
				// The second null check inside the lock stops two threads that both passed the
				// outer check from each creating an instance.
				if (instance == null) {
					instance = new EDMSExplorerMgr();
				}
			}
		}
		return instance;
	}

	/**
	 * login.
	 *
	 * @param loginId
	 *            the login id
	 * @param password
	 *            the password
	 * @param locale
	 *            the locale
	 * @return SessionUser
	 * @throws RemoteException *
	 * @throws IdentityException *
	 * @throws AuthenticationException *
	 * @throws BusinessException *
	 */
	public SessionUser login(String loginId, String password, String locale)
			throws RemoteException, IdentityException,
			AuthenticationException, BusinessException {
		// Credentials and locale travel in an IdentityVO, and the three fixed settings below
		// choose id-based login, basic department data and the active-status filter.
		IdentityVO identityVO = new IdentityVO();
		identityVO.setId(loginId);
		identityVO.setPasswd(password);
		identityVO.setLocale(locale);

		// 사용자 인증을 위한 loginMode 설정
		identityVO.setLoginMode("byId");
		// 사용자 부서정보를 읽어오기 위한 설정
		identityVO.setAddJobType("BASIC");
		// 사용자 사용 설정
		identityVO.setStatus("1");

		IdentityService identityService = IdentityServiceFactory
				.lookupIdentityService();
		// The cast requires the identity service to return an XClickUser; any other SessionUser
		// type would fail here with a ClassCastException.
		XClickUser user = (XClickUser) identityService.login(identityVO);

		// Authorisation data for the user's login company is loaded once and its four admin flags
		// are copied onto the user, so later checks such as isEDMSAdmin in listRootTree read these
		// cached flags, not the broker.
		user.setUserAuthVO(ACLAuthBrokerFactory.getBroker().getUserAuthInfo(
				user.getUserId(), user.getCompanyId(), null));
		// 관리자 권한 설정
		user.setSysAdmin(user.getUserAuthVO().isSysAdmin());
		user.setGwAdmin(user.getUserAuthVO().isGwAdmin());
		user.setCompanyAdmin(user.getUserAuthVO().isCompanyAdmin());
		user.setEDMSAdmin(user.getUserAuthVO().isEDMSAdmin());

		return user;
	}

	/**
	 * Thin pass-through; changeUserCompany is the method that switches the session to one of the
	 * companies listed here.
	 */
	public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws BusinessException {

	    return ACLBrokerFactory.getBroker().getUserCompanyList(userId, locale);
	}
	
	/**
	 * 내문서함(listMyDoc) 리스트 가져오기.
	 *
	 * @param user
	 *            the user
	 * @param pageNo
	 *            the page no
	 * @param listCount
	 *            the list count
	 * @param sortColumn
	 *            the sort column
	 * @param isAscSort
	 *            the is asc sort
	 * @param srchKeyword
	 *            the srch keyword
	 * @param srchCondition
	 *            the srch condition
	 * @return SvrData
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public SvrData listMyDoc(SessionUser user, int pageNo, int listCount,
			String sortColumn, boolean isAscSort, String srchKeyword, String srchCondition)
			throws RemoteException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		// The form is registered with the context before the facade call, so the same object is
		// visible to anything downstream that reads the context during this request.
		XClickContext.setFormData(formData);

		// The page number is stored as a string while the list count is stored as an int, so both
		// the "currpage_no" and "paging_listcnt" keys are set with the types the facade is given
		// here.
		formData.setObject("currpage_no", pageNo+"");
		formData.setObject("paging_listcnt", listCount);
		formData.setObject("sort_column", sortColumn);
		formData.setObject("sort_cond", isAscSort ? "ASC" : "DESC");
		
        formData.setObject("srchwholeyn", "Y");
        // Date searching is switched off with "N", so start and end dates are both simply today
        // (for example 20240101 to 20240101) and only fill the keys.
        formData.setObject("searchdateyn", "N");
        formData.setObject("srchStartDate", DateUtils.getDateStr(new Date(), "yyyyMMdd"));
        formData.setObject("srchEndDate", DateUtils.getDateStr(new Date(), "yyyyMMdd"));
        
        // Keyword search keys are added only for a non-empty keyword; with a null or empty keyword
        // the call lists the whole box unfiltered.
        if(!StringUtils.isEmpty(srchKeyword)){
            formData.setObject("srchKeyword", srchKeyword);
            formData.setObject("srchChkConditionList", srchCondition);
            formData.setObject("srchdetailsearchyn", "Y");
            
            // Unlike the other list and tree methods, this one marks the request as coming from
            // the explorer only when a keyword search is made.
            formData.setObject("_EDMSEXPLORER", true);
        }
		EDMSDocFacade docFacade = new EDMSDocFacade();
		docFacade.listMyDoc(formData, svrData, user);
		return svrData;
	}

	/**
	 * 공유문서함, 즐겨찾기 문서 리스트 가져오기.
	 *
	 * @param user
	 *            the user
	 * @param folderId
	 *            the folder id
	 * @param pageNo
	 *            the page no
	 * @param listCount
	 *            the list count
	 * @param sortColumn
	 *            the sort column
	 * @param isAscSort
	 *            the is asc sort
	 * @return SvrData
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public SvrData listGenDoc(SessionUser user, String folderId, int pageNo, int listCount,
			String sortColumn, boolean isAscSort) throws RemoteException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		
		// "listGbn" is set only for the SHARE and FAVORITE box ids, both to the id itself; any
		// other folder id leaves it unset and is passed only as curFolderId.
		if("SHARE".equals(folderId)){
			formData.setObject("listGbn", folderId);
		}else if("FAVORITE".equals(folderId)){
			formData.setObject("listGbn", folderId);
		}

		formData.setObject("currpage_no", pageNo+"");
		formData.setObject("paging_listcnt", listCount);
		formData.setObject("curFolderId", folderId);
		formData.setObject("sort_column", sortColumn);
		formData.setObject("sort_cond", isAscSort ? "ASC" : "DESC");
		
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("srchwholeyn", "Y");
		formData.setObject("searchdateyn", "N");
		formData.setObject("srchStartDate", DateUtils.getStrDate(new Date(), "yyyyMMdd"));
		formData.setObject("srchEndDate", DateUtils.getStrDate(new Date(), "yyyyMMdd"));

		EDMSDocFacade docFacade = new EDMSDocFacade();
		docFacade.listGen(formData, svrData, user);
		return svrData;
	}

	/**
	 * 시스템 ROOT 폴더원 하위폴더 트리 내용 반환.
	 *
	 * @param user
	 *            the user
	 * @param folderType
	 *            the folder type
	 * @param folderId
	 *            the folder id
	 * @param cachedAuthSql
	 *            the cached auth sql
	 * @param targetLevel
	 *            the target level
	 * @return Object[]
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public Object[] listSubTree(SessionUser user, String folderType,
			String folderId, String cachedAuthSql, String targetLevel) throws RemoteException,
			BusinessException {
		// Slot 0 holds the List<TreeVO> of child nodes and slot 1 the readable-hierarchy id string
		// read back from the form after the tree call.
		Object rtnObj[] = new Object[2];
		SvrData svrData = new SvrData();
		FormData formData = new FormData();
		XClickContext.setFormData(formData);
		
		formData.setObject("folderType", folderType);
		formData.setObject("uptreeId", folderId);
		formData.setObject("categoryId", folderId);
		formData.setObject("srchUseYn", "Y");
		formData.setObject("targetLevel", targetLevel);
		formData.setObject("_EDMSEXPLORER", true);

		// Opening the user's own root (type USER with folderId equal to the user id) adds
		// allFolderType=Y; folderId must be non-null when folderType is USER, since equals is
		// called on it.
		if("USER".equals(folderType) && folderId.equals(user.getUserId())) {
			formData.setObject("allFolderType", "Y");
		}

		List<TreeVO> treeList = null;
		
		// Three paths: the share root and the favorites root are built by their dedicated facade
		// calls, which leave the list in svrData under "treedataList"; every other id goes through
		// the dynamic subtree of the folder manager.
		if ("SHARE".equals(folderType) && "SHARE".equals(folderId)) {
			EDMSFolderFacade facade = new EDMSFolderFacade();
			facade.treeShareFolderRoot(formData, svrData, user);
			treeList = (List<TreeVO>) svrData.getObject("treedataList");
		} else if (!"FAVORITE".equals(folderId)) {
			treeList = EDMSFolderMgr.getInstance().getDynamicSubTree(formData, user, "USER");
			// Only the first node whose id is CLOSEBOX is removed; the break ends the loop right
			// after remove, so the shifted indexes are never used again.
			for (int i=0; i<treeList.size(); i++) {
				TreeVO treeVO = treeList.get(i);
				if ("CLOSEBOX".equals(treeVO.getId())) {
					treeList.remove(i);
					break;
				}
			}
		} else {
			EDMSFolderFacade facade = new EDMSFolderFacade();
			facade.treeFavoriteFolderRoot(formData, svrData, user);
			treeList = (List<TreeVO>) svrData.getObject("treedataList");
		}
		rtnObj[0] = treeList;
		// Nothing in this method puts this key into the form, so the value is whatever the tree
		// call stored under "_cachedReadableHierachyIds_" plus the folder type, for example
		// "_cachedReadableHierachyIds_USER".
		rtnObj[1] = formData.getString("_cachedReadableHierachyIds_" + folderType);
		return rtnObj;
	}

	/**
	 * 시스템 ROOT 폴더원 하위폴더 트리 내용 처리.(검색)
	 *
	 * @param user
	 *            the user
	 * @param categoryId
	 *            the category id
	 * @param folderType
	 *            the folder type
	 * @param folderId
	 *            the folder id
	 * @param cachedAuthSql
	 *            the cached auth sql
	 * @param srchKeyword
	 *            the srch keyword
	 * @param targetLevel
	 *            the target level
	 * @return Object[]
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public Object[] listGenTree(SessionUser user, String categoryId, String folderType, String folderId,
			String cachedAuthSql, String srchKeyword, String targetLevel) throws RemoteException, BusinessException {
		Object rtnObj[] = new Object[2];
		FormData formData = new FormData();
		XClickContext.setFormData(formData);
		
		formData.setObject("folderType", folderType);
		formData.setObject("uptreeId", folderId);
		// The search target names the upper-cased folder name expression for the downstream
		// search, with themeType fixed to USER.
		formData.setObject("srchTarget", "upper(name)");
		formData.setObject("srchkeyword", srchKeyword);
		formData.setObject("srchuseyn", "Y");
		formData.setObject("themeType", "USER");
		formData.setObject("targetLevel", targetLevel);
		formData.setObject("_EDMSEXPLORER", true);

		// The category filter keys are added only for a non-empty category id; otherwise the
		// search covers all categories the user may read.
		if(!StringUtils.isEmpty(categoryId)){
			formData.setObject("categoryId", categoryId);
			formData.setObject("srchcategoryid", categoryId);
		}

		List<TreeVO> treeList = EDMSFolderMgr.getInstance().getGenFolderTree(formData, user, "USER");
		// As in listSubTree, only the first CLOSEBOX node is dropped from the search result.
		for (int i=0; i<treeList.size(); i++) {
			TreeVO treeVO = treeList.get(i);
			if ("CLOSEBOX".equals(treeVO.getId())) {
				treeList.remove(i);
				break;
			}
		}
		rtnObj[0] = treeList;
		rtnObj[1] = formData.getString("_cachedReadableHierachyIds_"+folderType);
		return rtnObj;
	}

	/**
	 * root tree list 반환.
	 *
	 * @param user
	 *            the user
	 * @return List<TreeVO>
	 * @throws BusinessException *
	 */
	public List<TreeVO> listRootTree(SessionUser user) throws BusinessException {
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
		ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
		List<TreeVO> treeList = new ArrayList<>();

		FormData formData = new FormData();
		XClickContext.setFormData(formData);

		formData.setObject("username", user.getUserName());
		formData.setObject("userid", user.getUserId());
		formData.setObject("companyid", user.getCompanyId());

		// The user's root folders come back as TreeVOs whose checkValues hold a JSON string with
		// foldercreate, foldertype and ownerid.
		SQLData rootTree = folderDAO.queryUserFolderRoot(formData);
		treeList = rootTree.getVOList();

		// 권한설정 처리
		JSONObject json = null;
		String folderCreate = "";
		String folderType = "";
		String ownerId = "";
		String folderMaxAuth = "";

		for (TreeVO tree : treeList) {
			try {
				json = new JSONObject(tree.getCheckValues());
				folderCreate = json.getString("foldercreate");
				folderType = json.getString("foldertype");
				ownerId = json.getString("ownerid");
				// Max authority is set only on nodes marked FOLDER_CREATE. Trace: a COMPANY folder
				// for a non-EDMS-admin gives "F2", a USER folder always "F9", a DEPT folder "F9"
				// only if the user holds AUTH_EDMS_DEPTMGR with ADMIN on that owner id, and any
				// other type an empty string.
				if (("FOLDER_CREATE").equals(folderCreate)) {
					folderMaxAuth = "";
					if ("USER".equals(folderType)) {
						folderMaxAuth = "F9";
					} else if ("COMPANY".equals(folderType)) {
						folderMaxAuth = user.isEDMSAdmin() ? "F9" : "F2";
					} else if ("DEPT".equals(folderType)) {
						boolean isDeptDocMgr = authBroker.isExistsDtAuth(user.getUserAuthVO(),
								"AUTH_EDMS_DEPTMGR", ownerId, "ADMIN");
						folderMaxAuth = isDeptDocMgr ? "F9" : "F2";
					}
					json.put("maxauth", folderMaxAuth);
					tree.setCheckValues(json);
				}
			} catch (JSONException e) {
				// A JSON parse failure or a missing key is printed and skipped, leaving that node
				// as queried, without a maxauth entry.
				e.printStackTrace();
			}
		}

		// 기타 권한설정 처리
		List<String> authKindList = new ArrayList<>();
		// Only READER rights are asked for, so the generated SQL limits the category query to
		// categories the user may at least read.
		authKindList.add("READER");

		// The broker builds an authorisation SQL fragment against alias "cat" and column
		// "categoryid"; its bind values are merged into the form map before the fragment itself is
		// stored under "_dtAuthSql" for the category query.
		DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser(
				"USER",
				user.getUserAuthVO(),
				Arrays.asList("AUTH_EDMS_CATEGORY"),
				authKindList,
				"cat",
				"categoryid",
				"*",
				false
		);
		String dtAuthSql = dtAuthSQLVO.getSql();

		formData.getMap().putAll(dtAuthSQLVO.getMapdata());
		formData.setObject("_dtAuthSql", dtAuthSql);

		SQLData categoryList = categoryDAO.queryCategory(formData);

		TreeVO treeVO = null;
		String folderTypeName = MessageServiceManager.getInstance().getValue("EDMS-000161", user.getLocale());
		// Category nodes all share one max authority, computed once here: "F9" for an EDMS admin,
		// otherwise "F2".
		folderMaxAuth = user.isEDMSAdmin() ? "F9" : "F2";
		for (int i = 0; i < categoryList.getRowCount(); i++) {
			String categoryid = categoryList.getString(i, "categoryid");
			String categoryName = categoryList.getString(i, "categoryName");
			String useYn = categoryList.getString(i, "useyn");

			// Only categories with useyn "Y" become tree nodes; each gets folderType CLASS, an
			// empty tree id and childQuery "N".
			if ("Y".equals(useYn)) {
				treeVO = new TreeVO();
				treeVO.setId(categoryid);
				treeVO.setTreeId("");
				treeVO.setName(categoryName);

				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("foldercreate", "FOLDER_CREATE");
					jsonObject.put("folderType", "CLASS");
					jsonObject.put("folderTypeName", folderTypeName);
					jsonObject.put("maxauth", folderMaxAuth);
				} catch (JSONException jsonex) {
					jsonex.printStackTrace();
				}

				treeVO.setCheckValues(jsonObject);
				treeVO.setChildQuery("N");
				treeList.add(treeVO);
			}
		}

		// 즐겨찾기문서함 처리
		treeVO = new TreeVO();
		treeVO.setId("FAVORITE");
		treeVO.setTreeId("");
		treeVO.setName(MessageServiceManager.getInstance().getValue("EDMS-000049",
				user.getLocale()));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("folderType", "FAVORITE");
			jsonObject.put(
					"folderTypeName",
					MessageServiceManager.getInstance().getValue("EDMS-000049",
							user.getLocale()));
			jsonObject.put("maxauth", "");
		} catch (JSONException jsonex) {
			jsonex.printStackTrace();
		}

		treeVO.setCheckValues(jsonObject);
		treeVO.setChildQuery("N");

		treeList.add(treeVO);

		return treeList;
	}

	/**
	 * Save folder.
	 *
	 * @param user
	 *            the user
	 * @param folderJson
	 *            the folder json
	 * @return String
	 * @throws RemoteException *
	 * @throws JSONException *
	 * @throws ObjectCreateException *
	 * @throws BusinessException *
	 */
	public String saveFolder(SessionUser user, JSONObject folderJson) throws RemoteException, JSONException,
			ObjectCreateException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		// One timestamp serves as both registration and change date, so a new folder's two dates
		// are equal.
		Timestamp regDate = new Timestamp(new Date().getTime());

		formData.setValidTransaction(true);
		formData.setDevice("EDMSExplorer");
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);

		// Localised name and description entries with empty values are dropped before being merged
		// straight into the form map under their own keys.
		JSONObject localeJson = folderJson.getJSONObject("localeData");
		if (localeJson != null) {
			String val = "";
			Map<String, String> localeData = new HashMap<>(localeJson.length());
			for(Iterator<String> itr = localeJson.keys();itr.hasNext();){
				String key = itr.next();
				val = localeJson.getString(key);
				if(!StringUtils.isEmpty(val)){
					localeData.put(key, val);
				}
			}
			formData.getMap().putAll(localeData);
		}

		// These keys point the resource handling at the t_edms_resource table rows for this folder
		// id, which getFolderBasicInfo reads back in EDIT mode.
		formData.setObject("_resTableName", "t_edms_resource");
		formData.setObject("_tableId", "t_edms_folder");
		formData.setObject("_refId", folderJson.getString("folderId"));
		formData.setObject("_defaultLocale", ConstantsManager.getDefaultLocale());
		formData.setObject("folderId", folderJson.getString("folderId"));
		formData.setObject("folderType",folderJson.getString("folderType"));
		formData.setObject("ownerId", folderJson.getString("ownerId"));
		formData.setObject("ownerComId", folderJson.getString("ownerComId"));
		formData.setObject("docClassId", folderJson.getString("docClassId"));
		formData.setObject("useyn", folderJson.getString("useyn"));

		// Each allowed document class id from the JSON array is copied into a plain List<String>
		// under "folderDocClass".
		JSONArray jsonArr = folderJson.getJSONArray("folderDocClass");
		if (jsonArr != null) {
			List<String> folderDocClassList = new ArrayList<>(jsonArr.length());

			for (int i = 0; i < jsonArr.length(); i++) {
					folderDocClassList.add(jsonArr.getString(i));
			}
			formData.setObject("folderDocClass", folderDocClassList);
		}

		String mode = folderJson.getString("mode");
		EDMSFolderFacade fldFacade = (EDMSFolderFacade) XClickClassLoader
				.getInstance().newFacade("EDMSFolderFacade");
		// Mode "NEW" adds a folder; any other value, including a missing mode that still returns a
		// string, edits the existing one.
		if ("NEW".equals(mode)) {
			fldFacade.addFolder(formData, svrData, user);
		} else {
			fldFacade.editFolder(formData, svrData, user);
		}

		String rtnFolderId = "";
		// The facade reports through "ajax_result_data"; a folder id is returned only when that
		// text is a JSON object, otherwise the result is an empty string.
		String rtnFolderInfo = svrData.getString("ajax_result_data");

		if (rtnFolderInfo.startsWith("{")) {
			JSONObject json = new JSONObject(rtnFolderInfo);
			rtnFolderId = json.getString("folderId");
		}
		return rtnFolderId;
	}

	/**
	 * 폴더 DATA.
	 *
	 * @param user
	 *            the user
	 * @param folderId
	 *            the folder id
	 * @param mode
	 *            the mode
	 * @return SvrData
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public SvrData getFolderBasicInfo(SessionUser user, String folderId, String mode)
			throws RemoteException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);

		formData.setObject("folderId", folderId);

		EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
		// getBasicInfo fills svrData with "folderInfo" as SQLData, whose first row is read as the
		// folder VO.
		SQLData folderData = (SQLData) svrData.getObject("folderInfo");
		EDMSFolderVO folderVO = (EDMSFolderVO) folderData.getVO();

		// A missing "docClassList" falls back to a new empty list, so the all-class entry below
		// can still be inserted.
		List<EDMSDocClassVO> docClassList = (List<EDMSDocClassVO>) svrData
				.getObject("docClassList", new ArrayList<EDMSDocClassVO>());

		// Editing a folder whose owner id is "*" clears the class list, so the choice is reduced
		// to the all-class entry alone.
		if("EDIT".equals(mode) && "*".equals(folderVO.getOwnerId())){
			docClassList.clear();
		}
		// 전체문서분류 항목을 맨 앞에 추가
		EDMSDocClassVO allClass = new EDMSDocClassVO();
		allClass.setAddProfUseYn("N");
		allClass.setCompanyId(user.getCompanyId());
		allClass.setDocClassId("*");
		allClass.setDocClassName(MessageServiceManager.getInstance().getValue("COMMON-000008",
				user.getLocale()));
		// The all-class entry with id "*" is inserted at index 0, so it always leads the list the
		// client shows.
		docClassList.add(0, allClass);
		
		if ("EDIT".equals(mode)) {
			List<ResourceVO> resList = SysBrokerFactory.getBroker()
					.getResourceList("t_edms_resource", "t_edms_folder", folderId);

			Map<String, String> localeData = new HashMap<>();
			for (ResourceVO resource : resList) {
				// Each resource row yields two keys by locale, for example locale "en" gives
				// "_name_en" and "_description_en"; a later row with the same locale overwrites
				// the earlier one.
				localeData.put("_name_" + resource.getLocale(), resource.getName());
				localeData.put("_description_" + resource.getLocale(),
						resource.getDescription());
			}
			svrData.setObject("localeData", localeData);
		}
		return svrData;
	}

	/**
	 * 폴더 및 문서 이동 처리.
	 *
	 * @param user
	 *            the user
	 * @param curFolderId
	 *            the cur folder id
	 * @param folderList 이동할 폴더 목록 (folderId\fsrcTreeId)
	 * @param docList 이동할 문서 목록
	 * @param targetTreeVO the target tree vo
	 * @return boolean
	 * @throws BusinessException *
	 */
	public boolean moveFolderDoc(SessionUser user, String curFolderId, List<String> folderList,
			List<String> docList, TreeVO targetTreeVO) throws BusinessException {
		FormData formData = new FormData();
		XClickContext.setFormData(formData);

		Timestamp regDate = new Timestamp(new Date().getTime());
		// The target folder type is read from the lowercase "foldertype" JSON key, with "" when
		// absent, so a target node lacking it is treated as non-department.
		String folderType = targetTreeVO.getJsonValue("foldertype", "");

		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);
		formData.setObject("tofoldertype", folderType);

		// 대상 폴더의 부서폴더 여부 정의
		String deptYn = "DEPT".equals(folderType) ?  "Y" : "N";
		String targetFolderId = targetTreeVO.getId();

		// Folders are moved one at a time through the same form; each pass overwrites folderId and
		// srcTreeId while toFolderId and toDeptYn stay fixed.
		if (folderList != null && folderList.size() > 0) {
			formData.setObject("toFolderId", targetFolderId);
			formData.setObject("toDeptYn", deptYn);
			
			for (int i = 0; i < folderList.size(); i++) {
				// folderId\fsrcTreeId
				String[] fldInfo = StringUtils.split(folderList.get(i),"\f");
				formData.setObject("folderId", fldInfo[0]);
				formData.setObject("srcTreeId", fldInfo[1]);
				
				EDMSFolderMgr.getInstance().procMoveFolder(formData, user);
			}
		}

		// Documents are moved after the folders, all in one procMoveDoc call with the whole id
		// list and the current folder as source.
		if (docList != null && docList.size() > 0) {
			formData.setObject("moveList", docList);
			formData.setObject("toFolderId", targetFolderId);
			formData.setObject("folderId", curFolderId);

			EDMSDocMgr.getInstance().procMoveDoc(formData, user);
		}
		
		// The result is always true; a failed move surfaces only as a BusinessException from the
		// managers.
		return true;
	}

	/**
	 * 폴더 병합 처리.
	 *
	 * @param user
	 *            the user
	 * @param srcTreeVO the src tree vo
	 * @param targetTreeVO the target tree vo
	 * @return boolean
	 * @throws BusinessException *
	 * @throws MessageException *
	 */
	public boolean mergeFolder(SessionUser user, TreeVO srcTreeVO, TreeVO targetTreeVO) throws BusinessException, MessageException {
		FormData formData = new FormData();
		XClickContext.setFormData(formData);
		Timestamp regDate = new Timestamp(new Date().getTime());
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);

		// 대상 폴더의 부서폴더 여부 정의
		String deptYn = "DEPT".equals(targetTreeVO.getJsonValue("foldertype",
				targetTreeVO.getJsonValue("folderType", ""))) ? "Y" : "N";
		String targetFolderId = targetTreeVO.getId();

    	// The source folder's own id, its parent tree id and its tree id are all passed so the
    	// manager can fold it into the target folder.
    	formData.setObject("folderId", srcTreeVO.getId());
		formData.setObject("srcupfolderid", srcTreeVO.getUpTreeId());
		formData.setObject("srctreeid", srcTreeVO.getTreeId());
		formData.setObject("toFolderId", targetFolderId);
		formData.setObject("toDeptYn", deptYn);

		EDMSFolderMgr.getInstance().procMergeFolder(formData, user);
		return true;
	}

	/**
	 * 해당 folder의 ProcessUseYn 여부 반환.
	 *
	 * @param folderId the folderId
	 * @return String
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public String getFolderProcessUseYn(String folderId) throws RemoteException, BusinessException{
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		FormData formData = new FormData();
		formData.setObject("folderid", folderId);
		XClickContext.setFormData(formData);
		
		SQLData sqldata = folderDAO.selectProcessUseYn(formData);
		// A folder with no processuseyn value reads as "N".
		return sqldata.getString("processuseyn", "N");
	}
	
	/**
	 * Save doc.
	 *
	 * @param user
	 *            the user
	 * @param folderId
	 *            the folder id
	 * @param title
	 *            the title
	 * @param fileList
	 *            the file list
	 * @return boolean
	 * @throws RemoteException *
	 * @throws BusinessException *
	 * @throws MessageException *
	 * @throws ObjectCreateException *
	 */
	public boolean addDoc(SessionUser user, String folderId, String title,
			List<String> fileList) throws RemoteException, BusinessException,
			MessageException, ObjectCreateException {
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		SvrData svrData = new SvrData();
		// 문서 정보
		FormData formData = new EDMSDocVO();
		Timestamp regDate = new Timestamp(new Date().getTime());
		XClickContext.setFormData(formData);
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setValidTransaction(true);
		formData.setObject("folderId", folderId);
		formData.setObject("openyn", "Y");
		formData.setObject("title", title);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgdate", regDate);

		SQLData sqldata = folderDAO.select(formData);
		// The folder's default document class and save setting are copied onto the document, with
		// "GENERAL" and "ZZ" as fallbacks when the folder row lacks them.
		formData.setObject("docclassid", sqldata.getString("docclassid", "GENERAL"));
		formData.setObject("docsave", sqldata.getString("docsave", "ZZ"));

		
		// A folder whose class is "*" or missing gets the first active document class of the
		// user's company; if that list is null or empty the value set above stays. Trace: a
		// missing docclassid is first "GENERAL", then replaced by the first active class if there
		// is one.
		if ("*".equals(sqldata.getString("docclassid", "*"))) {
			List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("Y", user.getCompanyId());
			if (docClassList != null && docClassList.size() > 0) {
				formData.setObject("docclassid", docClassList.get(0).getDocClassId());
			}
		}
		
		// File entries are joined with form-feed separators, for example ["a","b"] becomes "a\fb";
		// an empty list yields an empty string.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < fileList.size(); i++) {
			if(i > 0) buf.append("\f");
			buf.append(fileList.get(i));
		}
		formData.setObject("newfilelists", buf.toString());

		EDMSDocFacade docFacade = (EDMSDocFacade) XClickClassLoader
				.getInstance().newFacade("EDMSDocFacade");
		docFacade.addDoc(formData, svrData, user);
		return true;
	}
	
	/**
	 * Save file.
	 *
	 * @param user
	 *            the user
	 * @param docId
	 *            the doc id
	 * @param fileList
	 *            the file list
	 * @return boolean
	 * @throws RemoteException *
	 * @throws BusinessException *
	 * @throws MessageException *
	 * @throws ObjectCreateException *
	 * @throws VolumeException *
	 */
	public boolean addFile(SessionUser user, String docId,
			List<String> fileList) throws RemoteException, BusinessException, MessageException, ObjectCreateException, VolumeException {
		SvrData svrData = new SvrData();
		FormData formData = new FormData();
		Timestamp regDate = new Timestamp(new Date().getTime());
		XClickContext.setFormData(formData);

		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setValidTransaction(true);
		formData.setObject("docId", docId);
		// Files attached this way are stored with status END.
		formData.setObject("status", "END");
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgdate", regDate);
		
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < fileList.size(); i++) {
			if(i > 0) buf.append("\f");
			buf.append(fileList.get(i));
		}
		formData.setObject("newfilelists", buf.toString());

		EDMSFileFacade fileFacade = (EDMSFileFacade) XClickClassLoader
				.getInstance().newFacade("EDMSFileFacade");
		fileFacade.addFile(formData, svrData, user);
		return true;
	}

	/**
	 * SEARCH 파일 리스트 가져오기.
	 *
	 * @param user
	 *            the user
	 * @param categoryId
	 *            the category id
	 * @param folderType
	 *            the folder type
	 * @param folderId
	 *            the folder id
	 * @param srchKeyword
	 *            the srch keyword
	 * @param srchCondition
	 *            the srch condition
	 * @param pageNo
	 *            the page no
	 * @param listCount
	 *            the list count
	 * @param sortColumn
	 *            the sort column
	 * @param isAscSort
	 *            the is asc sort
	 * @param cachedAuthSql the cached auth sql
	 * @return SvrData
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public SvrData listSearchFile(SessionUser user, String categoryId,
			String folderType, String folderId, String srchKeyword, String srchCondition,
			int pageNo, int listCount, String sortColumn, boolean isAscSort, String cachedAuthSql)
			throws RemoteException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		formData.setObject("foldertype", folderType);
		formData.setObject("srchfoldertype", folderType);
		formData.setObject("srchKeyword", srchKeyword);
		formData.setObject("srchChkConditionList", srchCondition);
		formData.setObject("srchdetailsearchyn", "Y");
		formData.setObject("srchwholeyn", "Y");
		formData.setObject("_EDMSEXPLORER", true);
		
		// Category filter keys are added only for a non-empty category id.
		if(!StringUtils.isEmpty(categoryId)){
			formData.setObject("categoryId", categoryId);
			formData.setObject("srchcategoryid", categoryId);
		}
		
		// The seven box ids (CLASS, COMPANY, DEPT, FAVORITE, REGBOX, SHARE, USER) are roots, not
		// real folders, so only a concrete folder id narrows the search through "srchfolderid".
		if(!("CLASS".equals(folderId)
				|| "COMPANY".equals(folderId)
				|| "DEPT".equals(folderId)
				|| "FAVORITE".equals(folderId)
				|| "REGBOX".equals(folderId)
				|| "SHARE".equals(folderId)
				|| "USER".equals(folderId))){
			formData.setObject("srchfolderid", folderId);
		}
		
		formData.setObject("currpage_no", pageNo+"");
		formData.setObject("paging_listcnt", listCount);
		formData.setObject("sort_column", sortColumn);
		formData.setObject("sort_cond", (isAscSort ? "ASC" : "DESC"));

		EDMSDocFacade docFacade = new EDMSDocFacade();
		// A BusinessException from the search is printed, not propagated, so the caller still
		// receives svrData in whatever state the facade left it.
		try {
			docFacade.listSearchFile(formData, svrData, user);
		} catch (BusinessException ex) {
			ex.printStackTrace();
		}
		return svrData;
	}

	/**
	 * 폴더 삭제처리.
	 *
	 * @param user
	 *            the user
	 * @param folderId
	 *            the folder id
	 * @throws RemoteException *
	 * @throws MessageException *
	 * @throws BusinessException *
	 */
	public void delFolder(SessionUser user, String folderId) throws RemoteException,
			MessageException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		Timestamp regDate = new Timestamp(new Date().getTime());

		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("folderId", folderId);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);
		formData.setValidTransaction(true);

		EDMSFolderFacade facade = new EDMSFolderFacade();
		facade.delFolder(formData, svrData, user);
	}
	
	/**
	 * 문서 삭제처리.
	 *
	 * @param user
	 *            the user
	 * @param docId
	 *            the doc id
	 * @param delStatus
	 *            the del status
	 * @throws RemoteException *
	 * @throws MessageException *
	 * @throws BusinessException *
	 * @throws JSONException *
	 */
	public void delDoc(SessionUser user, String docId, String delStatus)
			throws RemoteException, MessageException, BusinessException, JSONException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		Timestamp regDate = new Timestamp(new Date().getTime());
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);
		formData.setValidTransaction(true);
		// The single document id is passed under the list key "docList", with the requested delete
		// status alongside.
		formData.setObject("docList", docId);
		formData.setObject("status", delStatus);

		EDMSDocFacade facade = new EDMSDocFacade();
		facade.delDoc(formData, svrData, user);
	}	

	/**
	 * 파일 삭제처리.
	 *
	 * @param user
	 *            the user
	 * @param docId
	 *            the doc id
	 * @param docFileId
	 *            the doc file id
	 * @throws RemoteException *
	 * @throws MessageException *
	 * @throws JSONException *
	 * @throws BusinessException *
	 */
	public void delDocFile(SessionUser user, String docId, String docFileId)
			throws RemoteException, MessageException, JSONException, BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		Timestamp regDate = new Timestamp(new Date().getTime());

		formData.setValidTransaction(true);
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);

		// The file to delete is sent as one JSON object string under "chkFileList", the key the
		// multi-file delete reads.
		JSONObject json = new JSONObject();
		json.put("docfileid", docFileId);
		json.put("docId", docId);
		formData.setObject("chkFileList", json.toString());

		EDMSFileFacade facade = new EDMSFileFacade();
		facade.deleteFileMulti(formData, svrData, user);
	}

	/**
	 * 파일 리스트 가져오기.
	 *
	 * @param user
	 *            the user
	 * @param docId
	 *            the doc id
	 * @return List<EDMSDocFileVO>
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public List<EDMSDocFileVO> listDocFile(SessionUser user, String docId)
			throws RemoteException, BusinessException {

		// A one-row, one-column SQLData holding only the doc id is built by hand, with "docid"
		// mapped to column "0", so the doc manager's file-map builder can be reused for a single
		// document.
		Map<String, String> colInfo = new HashMap<>(1);
		SQLData sqldata = new SQLData(colInfo);
		LinkedList<Object> lst = new LinkedList<>();
		lst.add(docId);

		sqldata.add(lst);
		colInfo.put("docid", "0");

		sqldata.setTotalCount(1);

		FormData formData = new FormData();
		XClickContext.setFormData(formData);

		Map<String, List<EDMSDocFileVO>> docFileMap = EDMSDocMgr.getInstance().makeDocFileMap(
				sqldata, user, "N", "");
		// The map is keyed by document id, so this returns that document's file list, or null when
		// the map has no entry for it.
		return docFileMap.get(docId);
	}

	/**
	 * 사용자 용량 정보 반환.
	 *
	 * @param userId
	 *            the user id
	 * @return the user cap
	 * @throws RemoteException *
	 * @throws BusinessException *
	 */
	public String[] getUserCap(String userId) throws RemoteException, BusinessException {
		EDMSUserCapDAO capDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
		FormData formData = new FormData();
		formData.setObject("userid", userId);
		XClickContext.setFormData(formData);
		
		SQLData sqldata = capDAO.select(formData);
		// Slot 0 holds the total capacity and slot 1 the used capacity, both as the strings read
		// from the user capacity row.
		String[] result = new String[2];
		result[0] = sqldata.getString("totcap");
		result[1] = sqldata.getString("usecap");
		
		return result;
	}

	public void uploadRevision(SessionUser user, String docId, String docFileId, String version,
			String opinion, String uploadFilePath, String checkInFlag) throws RemoteException,
			BusinessException, VolumeException, MessageException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		Timestamp regDate = new Timestamp(new Date().getTime());
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);
		formData.setValidTransaction(true);
		formData.setObject("docId", docId);
		formData.setObject("docFileId", docFileId);
		formData.setObject("version", version);
		formData.setObject("opinion", opinion);
		formData.setObject("uploadFile", uploadFilePath);
		// The check-in flag is handed to the facade under "gbn", next to the version, opinion and
		// uploaded file path.
		formData.setObject("gbn", checkInFlag);

		EDMSFileFacade facade = new EDMSFileFacade();
		facade.uploadRevision(formData, svrData, user);
	}

	public void checkOut(SessionUser user, String docId, String docFileId,
			String docLinkId, String revOpinion, String status) throws RemoteException, BusinessException, MessageException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		Timestamp regDate = new Timestamp(new Date().getTime());
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);
		formData.setValidTransaction(true);
		formData.setObject("docId", docId);
		formData.setObject("docFileId", docFileId);
		formData.setObject("docLinkId", docLinkId);
		formData.setObject("revOpinion", revOpinion);
		// The requested status is passed through unchanged to the facade's check-in/out handling,
		// together with the link id and revision opinion.
		formData.setObject("status", status);
		
		EDMSFileFacade facade = new EDMSFileFacade();
		facade.checkInOutEdmsAjax(formData, svrData, user);
	}

	public void addDocFileReadHistory(SessionUser user, String docId,
			String docFileId, String docLinkId, String readGubn) throws RemoteException,
			BusinessException {
		FormData formData = new FormData();
		SvrData svrData = new SvrData();
		XClickContext.setFormData(formData);
		
		formData.setDevice("EDMSExplorer");
		formData.setObject("_EDMSEXPLORER", true);
		Timestamp regDate = new Timestamp(new Date().getTime());
		formData.setObject("regUserId", user.getUserId());
		formData.setObject("chgUserId", user.getUserId());
		formData.setObject("regDate", regDate);
		formData.setObject("chgDate", regDate);
		formData.setValidTransaction(true);
		formData.setObject("docFileId", docFileId);
		formData.setObject("docLinkId", docLinkId);
		formData.setObject("docId", docId);
		// The read is recorded in user mode, with readGubn passed through as the kind of access.
		formData.setObject("usermode", "USER");
		formData.setObject("readGubn", readGubn);

		EDMSFileFacade facade = new EDMSFileFacade();
		facade.readDocFileAjax(formData, svrData, user);
	}
	
	public void changeUserCompany(SessionUser user, String companyId)
			throws RemoteException, BusinessException {
		// The session user is changed in place, so the cast requires an XClickUser and every later
		// call with this session sees the new company.
		XClickUser xUser = (XClickUser) user;
		CompanyVO comInfo = CompanyService.getCompanyInfo(companyId);
		List<UserAddJobVO> addjobList = UserService.getUserAddJobList(
				companyId, user.getUserId(), user.getLocale(), "*");
		
		// 사용자 권한정보 설정
		List<String> filterDeptList = null;
		// Authorisation is reloaded for the target company with no department filter, and the four
		// admin flags are replaced before the organisation fields.
		UserAuthVO userAuth = ACLAuthBrokerFactory.getBroker().getUserAuthInfo(
				user.getUserId(), companyId, filterDeptList);
		
		// The add-job list must hold at least one entry for this company, since its first entry
		// supplies every department, position, function, level, role and title field below.
		UserAddJobVO firstJob = addjobList.get(0);
		xUser.setUserAuthVO(userAuth);
		xUser.setSysAdmin(userAuth.isSysAdmin());
		xUser.setGwAdmin(userAuth.isGwAdmin());
		xUser.setCompanyAdmin(userAuth.isCompanyAdmin());
		xUser.setEDMSAdmin(userAuth.isEDMSAdmin());
		
		// Company id and name come from the requested company, while all other organisation fields
		// come from the first add-job entry.
		xUser.setCompanyId(companyId);
		xUser.setCompanyName(comInfo.getCompanyName());
		xUser.setDeptId(addjobList.get(0).getDeptId());
		xUser.setDeptName(addjobList.get(0).getDeptName());
		xUser.setDeptType(addjobList.get(0).getDeptType());
		xUser.setPositionId(addjobList.get(0).getPositionId());
		xUser.setPositionName(addjobList.get(0).getPositionName());
		xUser.setFunctionId(addjobList.get(0).getFunctionId());
		xUser.setFunctionName(addjobList.get(0).getFunctionName());
		xUser.setOfcLevelId(addjobList.get(0).getOfcLevelId());
		xUser.setOfcLevelName(addjobList.get(0).getOfcLevelName());
		xUser.setRollId(addjobList.get(0).getRollId());
		xUser.setRollName(addjobList.get(0).getRollName());
		xUser.setAppTitleName(addjobList.get(0).getAppTitleName());
		xUser.setRepTitleName(addjobList.get(0).getRepTitleName());
	}
}
