package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSDocRcvListDAO;
import mirito.xclick.edms.dao.EDMSDocReadListDAO;
import mirito.xclick.edms.dao.EDMSDocReqReadDAO;
import mirito.xclick.edms.dao.EDMSDocUserStatusDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSTagDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Facade for document tag lists and the document view. Each method reads its request from
 * formData, adds query parameters to it, and puts the results on svrData.
 */
public class EDMSDocFacade extends BaseFacade {

	@SuppressWarnings("rawtypes")
	public void listTag(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO)DAOFactory.getDAO(EDMSCategoryDAO.class);
		formData.setObject("companyId",user.getCompanyId());
		SQLData tagList = tagDAO.select(formData);
		
		String folderType = formData.getString("foldertype", "TAG");
		
		formData.setObject("folderType",folderType);
		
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
		// The bind values of the category ACL SQL must be merged into formData before
		// queryCategory runs. That query uses both _dtAuthSql and these values.
		formData.getMap().putAll( dtAuthSQLVO.getMapdata() );
		formData.setObject("_dtAuthSql", dtAuthSql);
		// 조회가능한 카테고리 id리스트 목록 구하기 
		List<String> categoryIds = new ArrayList<String>();
		SQLData categoryList = categoryDAO.queryCategory(formData);
		// A null category list leaves categoryIds empty rather than failing.
		for (int i = 0; categoryList != null && i < categoryList.getTotalCount(); i++) {
			categoryIds.add(categoryList.getString(i, "categoryid"));
		}
		// categoryId is set before the folder-id lookup, which receives the same formData.
		formData.setObject("categoryId", categoryIds);
		List<String> idlist = new ArrayList<>();
	    
	    // 조회가능한 폴더 id 목록
		idlist = (List)EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType","USER")).get("idlist");
		// The id list's toString is flattened to a comma list, e.g. [F1, F2] becomes "F1,F2". Any
		// spaces inside an id are removed as well. folderType defaults to TAG here, so the key is
		// _cachedReadableHierachyIds_TAG unless foldertype is given.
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
		EDMSTagDAO tagDAO = (EDMSTagDAO) DAOFactory.getDAO(EDMSTagDAO.class);
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		formData.setObject("userId", user.getUserId());
		formData.setObject("companyId",user.getCompanyId());
		// Unlike listTag, there is no default, so the cache key suffix depends on what the request
		// sends.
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

		// Builds the folder IN condition on d.folderid. Its bind values go into formData on the
		// next lines, and _folderAuthSql uses them.
		SqlINVO sqlINVO = SQLUtils.getINConditionLargeSQL("d.folderid", idlist, "");
		authConditionSql = sqlINVO.getSql();
		formData.getMap().putAll(sqlINVO.getMapdata());
		
		formData.setObject("_cachedReadableHierachyIds_"+folderType, URLSecure.encrypt(idlist.toString().replace("[", "").replace(" ", "").replace("]", ""), "xclick6_etc"));
		
		formData.setObject("_folderAuthSql", authConditionSql);
	
		
		// The tag update runs only when formData reports a valid transaction. The listing below
		// runs either way.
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
		// The attachment map is built only when fileSearchYn is "N", in any case. Otherwise
		// docFileMap stays null and is still passed to svrData.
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
		EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO) DAOFactory.getDAO(EDMSDocQueryDAO.class);
		EDMSDocDAO docDAO = (EDMSDocDAO) DAOFactory.getDAO(EDMSDocDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		EDMSSecurityDAO securityDAO = (EDMSSecurityDAO) DAOFactory.getDAO(EDMSSecurityDAO.class);
		EDMSDocReadListDAO readListDAO = (EDMSDocReadListDAO) DAOFactory.getDAO(EDMSDocReadListDAO.class);
		EDMSDocUserStatusDAO userStatusDAO = (EDMSDocUserStatusDAO) DAOFactory.getDAO(EDMSDocUserStatusDAO.class);
		EDMSDocRcvListDAO rcvListDAO = (EDMSDocRcvListDAO) DAOFactory.getDAO(EDMSDocRcvListDAO.class);
		EDMSDocReqReadDAO reqReadDAO = (EDMSDocReqReadDAO) DAOFactory.getDAO(EDMSDocReqReadDAO.class);
		
		// _menuGbn selects the list whose previous/next rows are loaded. userMode ADMIN also
		// disables read tracking below.
		String _menuGbn = formData.getString("_menuGbn");
		String userMode = formData.getString("userMode", "USER");
		formData.setObject("userId", user.getUserId());
		formData.setObject("companyId",user.getCompanyId());
		
		String docId = formData.getString("docId");
		
		EDMSDocVO docVO = EDMSDocMgr.getInstance().makeEDMSVO(docId, user.getUserId());
		
		// A missing document sends the request to the error page and returns before any svrData is
		// set.
		if (docVO == null || docVO.getDocId().equalsIgnoreCase("")) {
			formData.setObject("nextpage", "/edms/edmsViewError.jsp");
			return;
		}

		// 검색조건을 입력한다.
		String authConditionSql = null;
	    
	    // SEARCH skips these search conditions because its branch applies setSrchCondition
	    // instead.
	    if (!"SEARCH".equals(_menuGbn)) {
	    	if("USER".equals(userMode))
	    		EDMSDocMgr.getInstance().setSearchConditionUser(formData, user);   
	    	else	
	    		EDMSDocMgr.getInstance().setSearchCondition(formData, user);
	    }
	    
		SQLData prevNextData = null;
		
		EDMSFolderVO folderInfo = null;
		// My registered documents cover both finished (END) and in-progress (ING) statuses.
		if ("MYGEN".equals(_menuGbn)) { // 나의결재문서( 진행+완료 )
		    formData.setObject("statuslist", Arrays.asList(new String[] {"END", "ING"}));
		    prevNextData = docQueryDAO.queryMyRegList(formData, "queryBefNext");
		}
		else if ("MYRCV".equals(_menuGbn)) {   // 수신참조문서(수신)
			SQLData docData = rcvListDAO.listRcvListByAuthId(user.getUserId(), user.getUserAuthVO().getAllDeptList());
			List<String> docLists = new ArrayList<String>();
			// With no received documents, docLists is not set and prevNextData stays null.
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
			String authFolderIdSql = SQLUtils.getINConditionString("d.folderid", authFolderIds, "");
			formData.setObject("authFolderIdSql", authFolderIdSql);
			// In this menu the docFileId parameter carries the request id and is passed both as a
			// list and as docreqid.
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
			
			// Uses the "sqldata" entry with column folderid, not the "idlist" used by
			// listTagSearch.
			Object authHierachyIds = EDMSAuthService.getAuthFolderIds(user, formData, formData.getString("themeType","USER")).get("sqldata");
		    authConditionSql = SQLUtils.getINConditionString("d.folderid", authHierachyIds, "folderid");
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
			List<String> authHierachyIds = getSearchAuthSql(formData, user);
			SqlINVO authHierachySqlINVO = SQLUtils.getINConditionLargeSQL(
					"fld.folderid", authHierachyIds, "");
			authConditionSql = authHierachySqlINVO.getSql();
			formData.getMap().putAll(authHierachySqlINVO.getMapdata());
			
			// For USER folders the folder restriction is dropped unless the search is on FAVORITE.
			if("USER".equals(srchFolderType)) {
				if(!"FAVORITE".equals(formData.getString("srchFolderId")))
					authConditionSql = "";
			}
			// SEARCH uses fld/doc/lnk aliases and the fldAuthSql/docAuthSql keys, unlike the d/a/c
			// aliases and authSql used by the other branches.
			formData.setObject("fldAuthSql", authConditionSql);
			// ACL AUTH -------------------------------------------------------
			SqlINVO docAuthSqlINVO = EDMSAuthService.getDocAuthSQL(
					"D1", "fld", "doc", "lnk", user.getUserAuthVO(), false, user.getCompanyId());
			String docAuthSql = docAuthSqlINVO.getSql();
			formData.getMap().putAll(docAuthSqlINVO.getMapdata());
			formData.setObject("docAuthSql", docAuthSql);
			setSrchCondition(formData);
			
			formData.setObject("userid", user.getUserId());
			formData.setObject("userauthlist", user.getUserAuthVO().getAuthAllList());
			prevNextData = docQueryDAO.querySearchList(formData, "queryBefNext");	
			

		}
		else if ("XCLICKMAIL".equals(_menuGbn)) { // XCLICKMAIL
			
			String reqRead = formData.getString("reqRead","N");
			
			// A mail link with reqRead=Y first runs readDocReqSignAjax, then checks whether the
			// request still exists. This branch loads no prev/next data.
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
		
		// folderId is overwritten with the registering folder only after the prev/next queries
		// have run.
		formData.setObject("folderId", docVO.getRegFolderId());
		folderInfo = (EDMSFolderVO)folderDAO.select(formData).getVO();
		
		boolean isDeptDocMgr = false;
		// Department-manager status is checked only for DEPT folders: ADMIN rights on
		// AUTH_EDMS_DEPTMGR for the folder owner.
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
			// A fresh FormData keeps the request parameters out of the read-list and status
			// inserts.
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
		    boolean isExistUserStatus = userStatusDAO.isExistUserStatus(_formData);
			// The user status row is created with readYn Y only once per document and user; later
			// views leave it as is.
			if (!isExistUserStatus) {
				_formData.setObject("readYn", "Y");
				userStatusDAO.insert(_formData);
			}
		}
		
		svrData.setObject("docVO", docVO).setObject("userAuthLvl", userAuthLvl)
			.setObject("prevNextData", prevNextData).setObject("isDeptDocMgr", isDeptDocMgr)
			.setObject("folderInfo", folderInfo);
	}
}
