/*
 * Serves the EDMS administration pages: it sets user box capacity, builds company and department
 * folder trees, and lists documents under search and date conditions. It also marks documents
 * CLOSE with one history entry each, and passes document moves, folder moves and merges to the
 * managers. Every public method takes formData, svrData and the session user. formData holds the
 * request values and is also the parameter map given to the DAOs, and svrData receives the results
 * under fixed keys. Writing methods act only when formData.isValidTransaction() holds. When sync
 * is on and the module is registered, they queue sync entries after the database work.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.dao.EDMSDocDAO;
import mirito.xclick.edms.dao.EDMSDocQueryDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.edms.vo.EDMSUserConfigVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.sync.dao.SyncEdmsDAO;
import mirito.xclick.sync.process.edms.SyncEDMSADMINProcess;
import mirito.xclick.sync.process.edms.SyncEDMSUSERCAPProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EDMSAdminFacade extends BaseFacade{

	/**
	 * Whitelist for sort column IDs taken from the stored sort settings. An ID must start with a
	 * letter or underscore, then use only letters, digits, underscores, dots or dollar signs. So
	 * "a.USERNM" passes, while anything with a space, comma or quote fails. Only matching IDs are
	 * concatenated into the ORDER BY text.
	 */
	private static final Pattern SORT_COLUMN_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9_.$]*");

	private static boolean isSortColumn(String columnId) {
		// Trims before matching, so " USERNM " is accepted and the caller appends the trimmed
		// form; null is rejected.
		return columnId != null && SORT_COLUMN_PATTERN.matcher(columnId.trim()).matches();
	}

	private static boolean isSortDirection(String orderBy) {
		// A null direction is rejected and the entry is skipped; an empty one is accepted, leaving
		// the column with no explicit direction.
		if (orderBy == null) {
			return false;
		}
		String dir = orderBy.trim();
		// The comparison ignores case, so "desc" passes and is appended as written after trimming.
		return dir.isEmpty() || "ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir);
	}

	/** EDMS사용자함용량관리페이지 공통메소드 START **/
	/**
	 * EDMS사용자함용량관리페이지 - 조직도트리 펼침(목록)
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeDept( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		// The nodes come straight from the ACL broker, built from the request values, and the page
		// reads them under treedataList.
		List<TreeVO> treeList = ACLBrokerFactory.getBroker().getDeptTree(formData);
		svrData.setObject("treedataList", treeList);
	}

	/**
	 * EDMS사용자함용량관리페이지 - 조직도트리 펼침(목록) [조회조건에 따라 조직도 조회]
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeDeptSub( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		// Uses the same result key as the full tree, so the page handles either result the same
		// way.
		List<TreeVO> treeList = ACLBrokerFactory.getBroker().getDeptSubTree(formData);
		svrData.setObject("treedataList", treeList);
	}

	/**
	 * EDMS사용자함용량관리페이지 - 검색대상 Combobox 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listUserBoxCapSrchTarget( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		// The code EDMS_USERBOXCAP picks the set of search targets, returned in the user's locale.
		List<SrchTargetVO> srchTargetList = SysBrokerFactory.getBroker().getSrchTargetList("EDMS_USERBOXCAP", user.getLocale());
		svrData.setObject("srchTargetList", srchTargetList);
	}

	/**
	 * EDMS사용자함용량관리페이지 - 사용자함용량 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listUserBoxCap( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		// The item list loaded for the company under EDMS_CAP supplies the display columns
		// returned at the end, whatever sort source is used.
		EDMSUserCapDAO userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();

		// 회사를 선택한 경우와 선택하지 않은 경우
		String companyId = formData.getString("companyId", user.getCompanyId());
		// 행정항목 로드												
		UserItemListVO userItemListVO = aclBroker.getUserItemList( companyId, "EDMS_CAP");
		// 정렬조건 설정
		// - 컬럼명 jqGrid columnModel에 문자열 지정
		String orderField = formData.getOrderField();
		// A sortInfoList sent in the request wins. When it is empty, the stored item settings
		// supply both the sort and display lists, and both are written back into formData.
		String sortInfoList = formData.getString("sortInfoList");

		// Built only when no explicit orderField was sent; otherwise orderSQL is not set by this
		// method.
		StringBuilder orderSQL = new StringBuilder();

		if ( StringUtils.isEmpty(orderField) ) {
			// 행정항목이 정렬조건을 포함하고 있는지 확인						
			if ( StringUtils.isEmpty(sortInfoList) ) {
				UserItemListVO listItemVO = aclBroker.getUserItemList( companyId, "EDMS_CAP");
				formData.setObject("dispInfoList", listItemVO.getDispInfoList());
				formData.setObject("sortInfoList", listItemVO.getSortInfoList());
				sortInfoList = listItemVO.getSortInfoList();
			}

			if( !StringUtils.isEmpty(sortInfoList) ) {
				try {
					JSONArray oArr = new JSONArray(sortInfoList);
					// Each entry must carry columnId and orderby, and entries failing either
					// whitelist are skipped. A comma separates the entries kept. Example:
					// [{"columnId":"USERNM","orderby":"desc"},{"columnId":"x;y","orderby":"ASC"}]
					// yields "USERNM desc".
					for( int i = 0; i < oArr.length(); i++ ) {						
						JSONObject oJson = oArr.getJSONObject(i);
						String columnId = oJson.getString("columnId");
						String orderBy = oJson.getString("orderby");
						if ( !isSortColumn(columnId) || !isSortDirection(orderBy) ) {
							continue;
						}
						if ( orderSQL.length() > 0 ) {
							orderSQL.append(",");
						}
						orderSQL.append(columnId.trim()).append(" ").append(orderBy.trim());
					}
				} catch (JSONException e) {
					// A JSONException ends parsing; entries appended before it stay in orderSQL,
					// and an unparsable array leaves it empty.
					orderSQL.append("");
				}

			}
			// Stored whenever orderField is empty, so an empty string reaches the DAO when no
			// valid entry was found.
			formData.setObject("orderSQL", orderSQL.toString());
		}

		// 검색어 존재시 검색대상 조건 추가SQL 생성							
		String srchTargetSql = "";
		if(!StringUtils.isEmpty(formData.getString("srchKeyword"))){			
			// The search clause comes from the queryUserCap definition, with the chosen target as
			// a one-element list. Without a keyword, srchTargetSql is not put into formData.
			String xmlfileName = "EDMS-EDMSUserCapDAO";
			srchTargetSql = SysBrokerFactory.getBroker().getSrchTargetSQL( xmlfileName, "//queryUserCap",
		    		   Arrays.asList(formData.getString("srchTarget")), formData.getString("srchKeyword") );

			formData.setObject("srchTargetSql", srchTargetSql );
		}
		
		SQLData userList = userCapDAO.queryUserCap(formData);

		// dispInfoList comes from the item list loaded at the start, not from formData.
		svrData.setObject("userList", userList )
			.setObject("dispInfoList", userItemListVO.getDispInfoList() );
	}

	
	/**
	 * EDMS사용자함용량관리페이지 - 선택한 사용자목록 사용자함용량 업데이트({jqGrid 저장버튼 Click Event})
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editUserBoxCap( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		// Nothing is written unless the transaction check passes.
		if (formData.isValidTransaction()){	
			EDMSUserCapDAO userCapDAO = (EDMSUserCapDAO) DAOFactory.getDAO(EDMSUserCapDAO.class);
			List<String> userMailCapList = formData.getList("chkId");
			// A non-numeric or missing userBoxCapacity makes Integer.parseInt throw before the
			// update runs. The selected IDs go in as chguserids and the new size as totcap.
			int userCap = Integer.parseInt(formData.getString("userBoxCapacity"));			
			formData.setObject("chguserids", userMailCapList);
			formData.setObject("totcap", userCap);			
			userCapDAO.updateUserBoxCap(formData);
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSUSERCAP")) { 
				SyncHashMap addParam = new SyncHashMap();
				String chgUserTgt = formData.getString("chgusertgt");
			
				// For USER_ALL, every user ID returned by the sync DAO is appended to the selected
				// list. This happens after the database update has run, so the extra IDs affect
				// only the sync entries.
				if("USER_ALL".equals(chgUserTgt)){
					SyncEdmsDAO edmsDAO = (SyncEdmsDAO) DAOFactory.getDAO(SyncEdmsDAO.class);
					SQLData sqldata = edmsDAO.userCapDataAll();
				
					for(int i =0; i < sqldata.getRowCount(); i++) {
						userMailCapList.add(sqldata.getString(i, "userid"));
					}
				}
			
				// One EDIT entry is queued per user ID, and all of them share the single
				// SyncHashMap holding the same userCap value.
				for (int i = 0; userMailCapList != null && i < userMailCapList.size(); i++) {
					addParam.put("userCap", userCap);
				
					SyncEDMSUSERCAPProcess.addSyncModule(userMailCapList.get(i), "EDIT", addParam,user);
				}
			}
		}	
	}
	/** EDMS사용자함용량관리페이지 공통메소드 END **/					
	/** EDMS전체문서관리페이지 공통메소드 START **/

	/**
	 * EDMS전체문서관리페이지 - 검색대상 Combobox 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listComListSrchTarget( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		String srchStartDate = "";
		String srchEndDate = "";
		String srchWholeYn = "";
		String targetCode = "EDMS_COMLIST";
		String targetJSP = "/edms/admin/edmsComListMain.jsp";
		
		// The list comes from code EDMS_COMLIST. The last saved search period is looked up by the
		// page path and the user's company, with "*" as the second argument. Its from date, to
		// date and whole-period flag are returned under separate keys.
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList(targetCode, user.getLocale());
		// 최종검색기간 조회
		SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod(targetJSP, "*", user.getCompanyId());
		srchStartDate = srchPeriodVO.getFromDate();
		srchEndDate = srchPeriodVO.getToDate();
		srchWholeYn = srchPeriodVO.getWholeYn();

		svrData.setObject("srchTargetList", srchTargetList)
				.setObject("srchStartDate", srchStartDate)
				.setObject("srchEndDate", srchEndDate)
				.setObject("srchWholeYn", srchWholeYn);
	}

	/**
	 * EDMS전체문서관리페이지 - 전사폴더트리 펼침(목록)
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeComFolder( FormData formData, SvrData svrData, SessionUser user )throws BusinessException{
		// themeType defaults to ADMIN and is passed on to the folder manager.
		String themeType = formData.getString("themeType", "ADMIN");

		// foldertype is forced to COMPANY, whatever the request sent.
		formData.setObject("foldertype", "COMPANY");
		List<TreeVO> folderTree = EDMSFolderMgr.getInstance().getGenFolderTree( formData, user, themeType );

		// Builds a synthetic root node with ID COMPANY, parent "*", childQuery Y and a localized
		// name from EDMS-000040. Inserting it at index 0 places it ahead of the real folders.
		TreeVO rootTree = new TreeVO();
			rootTree.setId("COMPANY");
			rootTree.setTreeId("COMPANY");
			rootTree.setUpTreeId("*");
			rootTree.setChildQuery("Y");
			rootTree.setChildCnt(0);
			rootTree.setDepth(0);
			rootTree.setName(MessageServiceManager.getInstance().getValue("EDMS-000040", user.getLocale()));
			rootTree.setCheckValues("");
			rootTree.setUseYn("Y");
			rootTree.setDisabled("N");

	    folderTree.add(0, rootTree);

	    svrData.setObject("treedataList", folderTree);
	}

	/**
	 * EDMS전체문서관리페이지 - 전사폴더트리 펼침(목록) [조회조건에 따라 전사폴더트리 조회]
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException 
	 */
	public void treeComFolderDynamic( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException, JSONException {


		// moveType maps to a target level: F and M give F4, and D gives F3. Any other value leaves
		// targetLevel as the request sent it.
		if("F".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}else if("D".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F3");
		}else if("M".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}

		// foldertype 이 없을 시  company 로 조회
		formData.setObject("foldertype",formData.getString("foldertype","COMPANY"));
		
		String srchTarget = "";
		
		/* 해당 로직은 검색영역 GoOption 설정시에만 사용. */
		if( !StringUtils.isEmpty(formData.getString("srchKeyword")) ) {   
			// srchTarget is swapped for its DB column name only while the folder search runs, then
			// put back afterwards.
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName( srchTarget );
			formData.setObject("srchTarget",dbColumnNm);	//입력된 srchTarget 을 DB컬럼명으로 변환 [ex. FOLDERNAME => FOLDERNM (EDMS_FOLDER)]
		}
		
		// 폴더검색 로직
	   	   EDMSFolderFacade edmsFolderFacade = new EDMSFolderFacade();
		   // The delegate writes its result into svrData under treedataList, which is read back
		   // here so the move restrictions can be applied.
		   edmsFolderFacade.treeFolderDynamic(formData, svrData, user);
		   
		   List<TreeVO> folderTree = (List<TreeVO>) svrData.getObject("treedataList");
		   		   		   		   
		   // Sets disabled flags on the returned list in place, using the source tree ID and the
		   // source parent folder ID.
		   EDMSFolderMgr.getInstance().setTreeMoveDisabled(folderTree, formData.getString("srcTreeId"), formData.getString("srcUpFolderId") );
		   
		   // Restores the value the request sent; without a keyword, srchTarget ends up as the
		   // empty string.
		   formData.setObject("srchTarget", srchTarget); //초기화
		   svrData.setObject("treedataList", folderTree);
	}

	/**
	 * EDMS전체문서관리페이지 - 전사폴더트리 펼침(목록) [하위폴더 조회]
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeComFolderSub( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		String themeType = formData.getString("themeType", "ADMIN");

	    
		// Uses the same moveType mapping as the dynamic tree, before only the children of the
		// requested node are loaded.
		if("F".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}else if("D".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F3");
		}else if("M".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}
		
		// foldertype 이 없을 시  company 로 조회
		formData.setObject("foldertype",formData.getString("foldertype","COMPANY"));
	    
		// foldertype defaults to COMPANY here but keeps any value the request sent.
		List<TreeVO> folderTree = EDMSFolderMgr.getInstance().getDynamicSubTree(formData, user, themeType);

		svrData.setObject("treedataList", folderTree);
	}

	/** EDMS전체문서관리페이지 공통메소드 END **/
	/** EDMS부서문서관리페이지 공통메소드 START **/
	/**
	 * EDMS부서문서관리페이지 - 검색대상 Combobox 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listDeptListSrchTarget( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		String srchStartDate = "";
		String srchEndDate = "";
		String srchWholeYn = "";
		String targetCode = "EDMS_DEPTLIST";
		String targetJSP = "/edms/admin/edmsDeptListMain.jsp";

		// Same steps as the company page, but with code EDMS_DEPTLIST and the department page
		// path.
		List<SrchTargetVO> srchTargetList = sysBroker.getSrchTargetList(targetCode, user.getLocale());
		// 최종검색기간 조회
		SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod(targetJSP, "*", user.getCompanyId());
		srchStartDate = srchPeriodVO.getFromDate();
		srchEndDate = srchPeriodVO.getToDate();
		srchWholeYn = srchPeriodVO.getWholeYn();

		svrData.setObject("srchTargetList", srchTargetList)
				.setObject("srchStartDate", srchStartDate)
				.setObject("srchEndDate", srchEndDate)
				.setObject("srchWholeYn", srchWholeYn);
	}

	/**
	 * EDMS부서문서관리페이지 - 부서폴더트리 펼침(목록)
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeDeptFolder( FormData formData, SvrData svrData, SessionUser user )throws BusinessException{

		String themeType = formData.getString("themeType", "ADMIN");

		// foldertype is forced to DEPT for the full department tree.
		formData.setObject("foldertype", "DEPT");
		List<TreeVO> folderTree = EDMSFolderMgr.getInstance().getGenFolderTree(formData, user, themeType );

		// The root's ID is DEPT but its tree ID is _DEPT, unlike the company root where both are
		// COMPANY. Its name uses the same message key.
		TreeVO rootTree = new TreeVO();
			rootTree.setId("DEPT");
			rootTree.setTreeId("_DEPT");
			rootTree.setUpTreeId("*");
			rootTree.setChildQuery("Y");
			rootTree.setChildCnt(0);
			rootTree.setDepth(0);
			rootTree.setName(MessageServiceManager.getInstance().getValue( "EDMS-000040",user.getLocale()));
			rootTree.setCheckValues("");
			rootTree.setUseYn("Y");
			rootTree.setDisabled("N");

	    folderTree.add(0, rootTree);

	    svrData.setObject("treedataList", folderTree);
	}

	/**
	 * EDMS부서폴더트리 펼침(목록) [조회조건에 따라 부서폴더트리 조회]
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException 
	 */
	public void treeDeptFolderDynamic( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException, JSONException{

		List<TreeVO> folderTree = new ArrayList<>();

		String srchKeyword = formData.getString("srchKeyword");
		String themeType = formData.getString("themeType", "ADMIN");

		// Uses the same moveType-to-targetLevel mapping as the company trees.
		if("F".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}else if("D".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F3");
		}else if("M".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}
		
		// foldertype 이 없을 시 EDMSDeptMain.jsp [부서문서관리페이지] 는 DEPT로 조회
		formData.setObject("foldertype",formData.getString("foldertype","DEPT"));
		String srchTarget = "";

		/* 해당 로직은 검색영역 GoOption 설정시에만 사용. */
		if( !StringUtils.isEmpty(formData.getString("srchKeyword")) ) {   
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName( srchTarget );
 			formData.setObject("srchTarget",dbColumnNm);	//입력된 srchTarget 을 DB컬럼명으로 변환 [ex. FOLDERNAME => FOLDERNM (EDMS_FOLDER)]
		}
		
		// USER 일 경우
		if("USER".equals(themeType)){ 		
		   // For the USER theme, the general folder facade builds the tree and its svrData result
		   // is read back.
		   EDMSFolderFacade edmsFolderFacade = new EDMSFolderFacade();
		   edmsFolderFacade.treeFolderDynamic(formData, svrData, user);		   		   
		   folderTree = (List<TreeVO>) svrData.getObject("treedataList");
		}else {

			// Both display flags default to Y when absent.
			String srchDeptUseYn = formData.getString("srchdeptuseyn", "Y");
			String srchUseYn = formData.getString("srchuseyn", "Y");
	
			// Only an empty keyword with neither flag set to N builds the plain initial tree. A
			// keyword, or either flag at N, switches to the filtered department tree. Example: an
			// empty keyword with srchuseyn=N goes to getGenDeptFolderTree.
			if("".equals(srchKeyword.trim()) && !"N".equals(srchDeptUseYn) && !"N".equals(srchUseYn)) {
				// 처음 트리를 펼칠 때(목록)
				folderTree = EDMSFolderMgr.getInstance().getDynamicDeptFolderTree(formData, user, themeType);
			} else {
	
				// 키워드를 이용한 트리검색 및 [표시여부] 에 따라 트리 조회 설정
				folderTree = EDMSFolderMgr.getInstance().getGenDeptFolderTree(formData, user, themeType);
			}	
		}
		
	   // Disabled flags are applied for every theme, including the delegated USER result.
	   EDMSFolderMgr.getInstance().setTreeMoveDisabled(folderTree, formData.getString("srcTreeId"), formData.getString("srcUpFolderId") );

       // Restores the request's srchTarget, or the empty string when no keyword was given.
       formData.setObject("srchTarget", srchTarget); //초기화
	    svrData.setObject("treedataList", folderTree);
	}

	/**
	 * EDMS부서폴더트리 펼침(목록) [하위폴더 조회]
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeDeptFolderSub( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException{
		String themeType = formData.getString("themeType", "ADMIN");
		
		// Uses the same moveType mapping, applied before the theme decides who loads the
		// subfolders.
		if("F".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}else if("D".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F3");
		}else if("M".equals(formData.getString("moveType"))) {
			formData.setObject("targetLevel", "F4");
		}
		
		// foldertype 이 없을 시 EDMSDeptMain.jsp [부서문서관리페이지] 는 DEPT로 조회
		formData.setObject("foldertype",formData.getString("foldertype","DEPT"));
		
		// USER 일 경우 
		if("USER".equals(themeType)){ 
			// For the USER theme, the general facade sets treedataList itself, so the method
			// returns without touching svrData.
			new EDMSFolderFacade().treeFolderSub(formData, svrData, user);
			return;
		}
		
		// For other themes, the manager loads only the department subfolders of the requested
		// node.
		List<TreeVO> folderTree = EDMSFolderMgr.getInstance().getDynamicSubDeptFolderTree(formData, user, themeType);
		
		svrData.setObject("treedataList", folderTree);
	}

	/** EDMS부서문서관리페이지 공통메소드 END 								**/

	/** EDMS문서관리페이지 공통메소드 START 						**/
	/**
	 * 문서목록 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listDoc(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		EDMSDocQueryDAO queryDAO = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
		String folderId = formData.getString("folderid");

		// Search conditions go into formData before the query because queryDocList reads them from
		// there.
		setSrchCondition(formData, user);

		// 전사폴더의 경우
		if ( StringUtils.isEmpty(folderId)
			  && "COMPANY".equals(formData.getString("foldertype"))
				) {
			// With no folder chosen on the company page, the query is limited to owner IDs "*" and
			// the company (companyid from the request, else the user's). The IN clause's bind
			// values are merged into formData's map so the SQL text in _authSql can resolve them.
			List<String> comIds = new ArrayList<String>();
			comIds.add("*");
			comIds.add(formData.getString("companyid", user.getCompanyId()));

			SqlINVO sqlINVO = SQLUtils.getINConditionDynamicSQL( "ownerid", comIds, "");
			String conditionMapId = sqlINVO.getSql();
			// SQL에서 사용자 파라미터 (MAP) 파라미터 병합 [수동]									
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("_authSql", conditionMapId);
		}

		// Runs the DAO's "query" variant; delDocListAll uses "queryAll" with the same conditions.
		SQLData listData = queryDAO.queryDocList(formData, "query");
			
		// 사용자의 구성정보 조회									
		EDMSUserConfigVO configVO = EDMSDocMgr.getInstance().getUserConfig(user.getUserId());

		// The user's document configuration is returned alongside the list.
		svrData.setObject("userConfigVO", configVO);
		svrData.setObject("listData", listData);
	}

	/**
	 * 검색조건 설정
	 * @param formData
	 * @param user
	 * @throws BusinessException
	 */
	private void setSrchCondition(FormData formData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();

		// Reads the lower-case keys srchkeyword and srchtarget, unlike the tree methods, which use
		// srchKeyword.
		String srchKeyword = formData.getString("srchkeyword");
		String srchTarget = formData.getString("srchtarget");
		String xmlFileName = "EDMS-EDMSDocQueryDAO";
		String upPath = "//queryDocList";

		List<String> conditionList = new ArrayList<String>(1);
		conditionList.add(srchTarget);

		// The clause is always built from the queryDocList definition but stored only when a
		// keyword is present.
		String srchTargetSql = sysBroker.getSrchTargetSQL( xmlFileName, upPath, conditionList, srchKeyword );
		if( !StringUtils.isEmpty(srchKeyword) ) {
			// 검색대상 조건 추가SQL 생성
			formData.setObject("srchTargetSql", srchTargetSql);
		}

		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		// srchWholeYn defaults to N when the request supplies both dates.
		String srchWholeYn = formData.getString("srchWholeYn", "N");

		// If either date is missing, both dates and the whole-period flag come from the saved
		// period for the page named in nextpage. That lookup uses the request's time zone, or the
		// user's.
		if ( StringUtils.isEmpty(srchStartDate) || StringUtils.isEmpty(srchEndDate)) {
			String jspUrl = formData.getString("nextpage");

			SrchPeriodVO srchPrdVO = sysBroker.getSrchPeriod(jspUrl, "*", user.getCompanyId(), formData.getString("timeZone", user.getTimeZone()));
			srchStartDate = srchPrdVO.getFromDate();
			srchEndDate = srchPrdVO.getToDate();
			srchWholeYn = srchPrdVO.getWholeYn();
			formData.setObject("srchWholeYn", srchWholeYn);
		}

		// Hyphens are removed first. A value of 8 to 13 characters then keeps its first 8 and gets
		// 000000 for the start or 235959 for the end; shorter values and values of 14 or more pass
		// unchanged. Example: yyyy-MM-dd becomes yyyyMMdd000000 and yyyyMMdd235959, covering the
		// whole last day.
		srchStartDate = StringUtils.replace(srchStartDate, "-", "");
		srchEndDate = StringUtils.replace(srchEndDate, "-", "");
		// 시작일
		srchStartDate = ( (srchStartDate.length()>7)&&(srchStartDate.length()<14) ) ? srchStartDate.substring(0, 8)+"000000" : srchStartDate;
		// 종료일
		srchEndDate = ( (srchEndDate.length()>7)&&(srchEndDate.length()<14) ) ? srchEndDate.substring(0, 8)+"235959" : srchEndDate;

		// Both strings are replaced in formData by timestamps from DateUtils.getDetailTimestamp.
		formData.setObject("srchStartDate", DateUtils.getDetailTimestamp(srchStartDate));
		formData.setObject("srchEndDate", DateUtils.getDetailTimestamp(srchEndDate));
	}


	/**
	 * 문서 삭제 [선택한 대상만 지움]
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delDocList(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if (formData.isValidTransaction()) {
			EDMSDocDAO docDAO = (EDMSDocDAO)DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);			
			// Maps folder type codes to the labels used in the history text.
			Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();
			
			
			// 선택한 문서ID 목록
			List<String> docList = formData.getList("delList", "\f");
			// Document IDs are split on form-feed characters from delList.
			formData.setObject("docidlist", docList);
			
			// The CLOSE status is read by the bulk status update.
			formData.setObject("status", "CLOSE");
			// The IN clause and its bind parameters are built from the same IDs and merged into
			// formData so that delDocIdSql resolves.
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL( "docid", docList, "");
			String delDocIdSql = sqlINVO.getSql();
			// SQL에서 사용자 파라미터 (MAP) 파라미터 병합 [수동]
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("delDocIdSql", delDocIdSql) ;

			// 문서 상태 업데이트		  
		    docDAO.updateMultiStatus(formData);
		    // 폐기문서의 경우 폴더타입 CLOSE로 변경		    
		    docDAO.updateCloseFolderType(formData);		    
		    

			// After the bulk update, each document gets its own history entry. Its registered
			// folder ID goes into folderid so that folderDAO.select loads that folder. The entry
			// text is "[label]folder name" followed by the localized EDMS-000352 message.
			for ( String docId : docList ) {
				formData.setObject("docId", docId);

				// 문서의 등록된 폴더ID 확인
				formData.setObject("folderid",  docDAO.selectRegFolderId(formData).getString("regfolderid"));
				
			    // 폐기 이력 업데이트
			    EDMSDocHistoryVO historyVO = new EDMSDocHistoryVO();
			    EDMSFolderVO folderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
			   

				historyVO.setEtc("["+codeMap.get(folderVO.getFolderType())+"]"+folderVO.getFolderName() +" "+
						MessageServiceManager.getInstance().getValue("EDMS-000352", user.getLocale()));
				historyVO.setWorkId("CLOSE");
				historyVO.setDocId(formData.getString("docId"));
				
				EDMSHistoryService.addDocHistory(historyVO, user);				

				// 연동서버에 문서을 추가 (폐기)
				if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
					// The sync entry carries the history ID read from historyVO after
					// addDocHistory has run.
					SyncHashMap addParam = new SyncHashMap();
					addParam.put("historyid", historyVO.getHistoryId());

					SyncEDMSADMINProcess.addSyncModule(docId, "CLOSE", addParam, user);
				}
			
			}
		}
	}

	/**
	 * 문서 삭제 [전체 문서를 지운다.]
	 *
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delDocListAll(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		if (formData.isValidTransaction()) {
			EDMSDocQueryDAO docQueryDAO = (EDMSDocQueryDAO)DAOFactory.getDAO(EDMSDocQueryDAO.class);
			EDMSDocDAO docDAO = (EDMSDocDAO)DAOFactory.getDAO(EDMSDocDAO.class);
			EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
			Map<String, String> codeMap = EDMSDocMgr.getInstance().makeEdmsFolderCodeMap();

			// companyId is forced to the user's company before the search conditions and queryAll
			// run.
			formData.setObject("companyId", user.getCompanyId());

			// 검색조건 설정
			setSrchCondition(formData, user);
			// The matching documents are read before any status change, using the same search
			// conditions as the list page.
			SQLData docList = docQueryDAO.queryDocList(formData, "queryAll");

			List<String> docIdList = new ArrayList<String>();
			String docId = "";
			EDMSFolderVO folderVO;
			EDMSDocHistoryVO historyVO;
			// historyIds stays index-aligned with docIdList, so each sync entry can carry its own
			// document's history ID.
			List<String> historyIds = new ArrayList<>(docList.getRowCount());
			
			// Each row first gets its CLOSE history entry, built the same way as in delDocList.
			for(int i = 0; i < docList.getRowCount(); i++){
				docId = docList.getString(i,"docid");
				docIdList.add(docId);
				
				formData.setObject("docId",docId);
				// 문서의 등록된 폴더ID 확인				
				formData.setObject("folderid",  docDAO.selectRegFolderId(formData).getString("regfolderid"));

				// 폐기 이력 업데이트				
				historyVO = new EDMSDocHistoryVO();
				folderVO = (EDMSFolderVO) folderDAO.select(formData).getVO();
				
				historyVO.setEtc("["+codeMap.get(folderVO.getFolderType())+"]"+folderVO.getFolderName() +" "+
						MessageServiceManager.getInstance().getValue("EDMS-000352", user.getLocale()));
				historyVO.setWorkId("CLOSE");
				historyVO.setDocId(formData.getString("docId"));
				
				EDMSHistoryService.addDocHistory(historyVO, user);				
				historyIds.add(historyVO.getHistoryId());
			}

			
			// Once all IDs are collected, the IN clause is built and the bulk status and
			// folder-type updates run once. curDate and the ID list go into formData alongside it.
			SqlINVO sqlINVO = SQLUtils.getINConditionSQL( "docid", docIdList, "");
			String delDocIdSql = sqlINVO.getSql();
		
			// SQL에서 사용자 파라미터 (MAP) 파라미터 병합 [수동]									
			formData.getMap().putAll(sqlINVO.getMapdata());

			formData.setObject("curDate", DateUtils.getCurTimestamp());
			formData.setObject("docidlist", docIdList);
			formData.setObject("delDocIdSql", delDocIdSql) ;
			formData.setObject("status", "CLOSE");
			
			// 문서 상태 업데이트		    
		    docDAO.updateMultiStatus(formData);
		    // 폐기문서의 경우 폴더타입 CLOSE로 변경		  
		    docDAO.updateCloseFolderType(formData);		   
		    
			// 연동서버에 문서을 추가 (폐기)
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				// Queues one CLOSE entry per document, pairing docIdList[i] with historyIds[i].
				for(int i = 0; i < docIdList.size(); i++){				
					SyncHashMap addParam = new SyncHashMap();
					addParam.put("historyid", historyIds.get(i));
					
					SyncEDMSADMINProcess.addSyncModule(docIdList.get(i), "CLOSE", addParam, user);
				}
			}
		}
	}

	/**
	 * 트리검색 대상목록 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listTreeSrchTarget(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		List<SrchTargetVO> srchTargetList = SysBrokerFactory.getBroker().getSrchTargetList("EDMS_FOLDERLIST", user.getLocale());
		svrData.setObject("srchTargetList", srchTargetList);
	}

	/**
	 * 문서이동
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void moveDoc(FormData formData, SvrData svrData, SessionUser user ) throws BusinessException {
		if (formData.isValidTransaction()) {
			// The manager performs the move and leaves moveDocList and historyVOs in formData.
			// Both lists are read by the same index, so entry i of each must describe the same
			// document.
			EDMSDocMgr.getInstance().procMoveDoc(formData, user);
			// 연동서버에 문서를 추가 (이동)
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSADMIN")) {
				List<String> moveDocList = (List) formData.getObject("moveDocList");
				List<EDMSDocHistoryVO> historyVOs = (List<EDMSDocHistoryVO>) formData.getObject("historyVOs");
				
				// A missing moveDocList skips sync; otherwise each document queues a MOVE entry
				// with its history ID.
				for (int i = 0; (moveDocList != null) && (i < moveDocList.size()); i++) {
					String docId = moveDocList.get(i);

					SyncHashMap addParam = new SyncHashMap();
					addParam.put("historyid", historyVOs.get(i).getHistoryId());
					
					SyncEDMSADMINProcess.addSyncModule(docId, "MOVE", addParam, user);
				}

			}
		}
	}
	/** EDMS문서관리페이지 공통메소드 E N D 						**/					

	/** EDMS전체문서관리페이지 [폴더이동] 공통메소드 START 						**/
	/**
	 * 폴더이동({폴더이동메소드 재사용})
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void moveFolder( FormData formData, SvrData svrData, SessionUser user ) throws BusinessException {
		// Folder moves run only for a valid transaction, and the manager does all of the work.
		if (formData.isValidTransaction()) {
			EDMSFolderMgr.getInstance().procMoveFolder(formData, user);
		}
	}
	/** EDMS전체문서관리페이지 [폴더이동] 공통메소드 END 						**/

	/** EDMS폴더관리페이지 [폴더합치기] 공통메소드 START 						**/
	/**
	 * 폴더합치기
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws MessageException
	 */
	public void mergeFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
		// Merging also runs only under a valid transaction, and the manager's MessageException
		// passes straight to the caller.
		if (formData.isValidTransaction()) {
			EDMSFolderMgr.getInstance().procMergeFolder(formData, user);
		}
	}
	/** EDMS폴더관리페이지 [폴더합치기] 공통메소드 END 						**/
}
