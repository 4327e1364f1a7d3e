/*
 * Serves the EDMS folder screens: it builds tree node lists for the user, category, share,
 * favorite and move-target views, reads folder detail tabs and history, and applies folder create,
 * edit, rename, favorite, security, share, delete and sort changes. Every method takes the request
 * as FormData, writes its output into SvrData (mostly under "treedataList" or "ajax_result_data"),
 * and passes state to DAOs and managers by putting keys into formData, including SQL fragments
 * whose bind maps are merged into formData's map. Each method that writes does nothing unless
 * formData.isValidTransaction() holds. Several writers then add a folder history row and, when
 * sync is on and the "EDMSFOLDER" module is registered, queue a sync job; the history VO is built
 * first so its historyId can go into the sync parameters.
 */
package mirito.xclick.edms.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConstantsManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSFavoriteDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderDocClassDAO;
import mirito.xclick.edms.dao.EDMSFolderHistoryDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.edms.dao.EDMSUserCapDAO;
import mirito.xclick.edms.service.EDMSAuthService;
import mirito.xclick.edms.service.EDMSHistoryService;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSFavoriteVO;
import mirito.xclick.edms.vo.EDMSFolderHistoryVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.common.service.SEQService;
import mirito.xclick.gw.common.service.TreeService;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.edms.SyncEDMSFOLDERProcess;
import mirito.xclick.sync.service.SyncServiceManager;
import mirito.xclick.sync.vo.SyncHashMap;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  <ul>
 *  <li>설명 : EDMS 폴더 내부 Facade Class </li>
 *  <li>서브시스템 : edms </li>
 *  </ul>
 */
public class EDMSFolderFacade extends BaseFacade {
	
	
	/**
	* Method 설명 : 사용자 문서함 하위 OJ Tree TAG JSON 데이터 표현
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	* @throws JSONException
	 */
	@SuppressWarnings("unchecked")
	public void treeFolderDynamic(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException {
		
		// Only used near the end, for the root-folder query that runs after the tree manager has
		// built its list.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory
				.getDAO(EDMSFolderDAO.class);
		
		
		// This empty list is replaced by whichever tree call below runs, so the roots added later
		// go into the manager's list.
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		// "WRITE" mode is checked twice: here to narrow the target level, and later to choose the
		// filtered-root branch over the all-folders branch.
		String authMode = formData.getString("authMode");
		
		// TREE 검색 타입.
		formData.setObject("username", user.getUserName());
		// The company id keeps the request value and falls back to the session company, so an
		// admin view can target another company.
		formData.setObject("userid", user.getUserId());
		formData.setObject("companyid",
				formData.getString("companyid", user.getCompanyId()));
		// targetLevel must be in formData before the tree calls below, which receive the same
		// formData.
		if("WRITE".equals(authMode)) formData.setObject("targetLevel", "F3");
		
		//1.1. 문서함 검색조건 있는 경우와 검색조건 없는 경우 분기 처리
		//  - 현재 트리 상태(펼치기/접기)를 유지해야되기 때문에 동적트리 쿼리만 호출될 경우 정확한 하위폴더 포함여부를 알 수 없다.
		//  - 따라서 검색 결과조회로 분기처리한다.
		if( !StringUtils.isEmpty(formData.getString("srchKeyword")) || "N".equals(formData.getString("srchuseyn")) ) {
			
			//검색 Type 경우 (최초 시작(용량포함) 제외)
			treeList = EDMSFolderMgr.getInstance().getGenFolderTree(formData, user, formData.getString("themeType","USER"));
			
		} else {
			
			// The dynamic tree runs only when there is no keyword and srchuseyn is not "N"; both
			// calls default the theme to "USER".
			treeList = EDMSFolderMgr.getInstance().getDynamicFolderTree(formData, user, formData.getString("themeType","USER"));
			
		}
		

		//1.2. 모든문서 선택시 하위 회사/부서/개인 등의 폴더를 만들어준다.
		SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("usr", "deptid",
				user.getUserAuthVO(), false, user.getCompanyId());
		// getFolderMaxAuthSQL returns an SQL fragment plus its bind values; the values are merged
		// into formData's map so the fragment's parameters resolve when a DAO later runs it.
		String _maxAuthSql = maxAuthSqlINVO.getSql();
		formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
		// Same max-authority fragment, built on the "cd" alias for company rows instead of
		// "usr"/"deptid".
		SqlINVO maxAuthCompanySqlINVO = EDMSAuthService.getFolderMaxAuthSQL("cd", "cd",
				user.getUserAuthVO(), false, user.getCompanyId());
		// Its bind values are merged as well, so both fragments can be used in one query without
		// losing parameters.
		String _maxAuthSql_company = maxAuthCompanySqlINVO.getSql();
		formData.getMap().putAll(maxAuthCompanySqlINVO.getMapdata());
		// Both fragments are stored under fixed keys that the root query reads.
		formData.setObject("_maxAuthSql", _maxAuthSql);
		formData.setObject("_maxAuthSql_company", _maxAuthSql_company);

		//1.3. 모든 문서함 선택시 권한있는 폴더 조건 처리
		SqlINVO sqlINVO = new SqlINVO();
		// With "Y" the root query must not be limited to one folder type, so foldertype is blanked
		// and the request value is saved in _foldertype; otherwise sqlINVO stays empty and
		// setChildCount gets no folder-id condition.
		if("Y".equals(formData.getString("allFolderType"))){
			
			String _foldertype = formData.getString("foldertype");
			formData.setObject("foldertype","");
			
			
			// The returned map's "idlist" entry holds the ids of folders the user has authority
			// over for the current theme.
			List<String> authHierarchyIds = (List<String>) EDMSAuthService
						.getAuthFolderIds(user, formData, formData.getString("themeType","USER")).get("idlist");
			// Turns the id list into an IN condition on fld.folderid; only its SQL text goes into
			// formData, while the whole SqlINVO is handed to setChildCount below.
			sqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", authHierarchyIds, "folderid");
			String authConditionSql = sqlINVO.getSql();
			
			formData.setObject("_authSql",authConditionSql);
			formData.setObject("_foldertype",_foldertype);
			
		}

		//2.1. 트리데이터 조회.
		SQLData rootTree = folderDAO.queryUserFolderRoot(formData);
		
		//   [핵심] 하위 자식여부 처리!!
		EDMSFolderMgr.getInstance().setChildCount(rootTree, sqlINVO, formData.getString("srchuseyn"),"id");
		// setChildCount has already run on rootTree, so the TreeVOs read here carry the child
		// flags it set.
		List<TreeVO> rootTreeList = (List<TreeVO>) rootTree.getVOList();
		
		//2.1. 모든문서 선택시 하위 회사,부서,개인 폴더를 만들어준다.
		if(("WRITE".equals(authMode) || !"Y".equals(formData.getString("allFolderType")))){
			
			//검색 처리의 경우 자동폴더 트리는 무시한다.
			if( StringUtils.isEmpty(formData.getString("srchKeyword")) ) {
			
				//등록시-모든 문서함 선택한 경우 대상폴더 트리
				String folderType = formData.getString("foldertype");
				// Reused for each root; each root's check values are parsed fresh as JSON.
				JSONObject jo = null;
				//모든문서함 선택시 최상위에 회사/부서/개인 폴더 생성: (targetfolder 선택 방식의 경우)
				// 특정 문서함(회사/부서/개인) 선택시에는 회사/부서/개인 폴더 생성 안함.
				for(int i=rootTreeList.size()-1; i>=0; i--){
					// The loop runs backwards and inserts at index 0, so matching roots keep their
					// query order at the head; with roots [A,B,C] where A and C match, C goes in
					// first, then A, giving [A,C,...].
					TreeVO tmpTree = rootTreeList.get(i);
					// Only roots whose foldertype equals the request foldertype are kept; when a
					// keyword is present none are added at all.
					jo = new JSONObject(tmpTree.getCheckValues());
					if (folderType.equals(jo.optString("foldertype"))) {
						treeList.add(0, tmpTree);
					}
				}
			}
								
		}else{


			// Department-manager marking happens only on the all-folders branch, where no keyword
			// filter is applied to the roots.
			List<String> catIdList = new ArrayList<String>();
			List<String>authKindList = new ArrayList<String>();
			//부서관리자 권한부여는 '모든 문서함' 선택된 경우에만 이루어진다.
			catIdList.add("AUTH_EDMS_DEPTMGR");
			authKindList.add("ADMIN");
			// The id string starts with a form-feed and gets one after each id, so every id sits
			// between two separators.
			String adminDeptIds = "\f";
			//요청사용자가 부서관리자인 '관리부서' 조회
			SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, user.getUserAuthVO(), user.getCompanyId());
			// With targets D1 and D2 the string becomes "\fD1\fD2\f"; searching for "\fD1\f" then
			// matches only the whole id, never a prefix such as "D".
			for(int i=0; i<adminDeptList.getRowCount(); i++){
				adminDeptIds += (adminDeptList.getString(i, "TARGETID")+"\f");
			}
			
			// DEPT roots owned by a managed department get a flag; USER roots get a capacity
			// label; other folder types pass through unchanged.
			for(TreeVO tree : rootTreeList){
				JSONObject checkValues = tree.getCheckJsonObj();
				if(checkValues.optString("foldertype", "").equals("DEPT")){
					//관리부서 폴더 아이콘 변경
					if(adminDeptIds.indexOf("\f"+checkValues.optString("ownerid","xx")+"\f") > -1 ){
						checkValues.put("isdeptmgr", "Y");
						// The modified JSON object is written back so the new flag reaches the
						// client, and childCnt 1 marks the node as expandable.
						tree.setCheckValues(checkValues);
						tree.setChildCnt(1);
					}
				}else if("USER".equals(checkValues.optString("foldertype",""))){
					//개인 용량 표시.
					EDMSUserCapDAO userCapDAO = (EDMSUserCapDAO)DAOFactory.getDAO(EDMSUserCapDAO.class);
					// The capacity row is selected with the same formData, which carries the
					// userid and companyid set at the start.
					SQLData capInfo = userCapDAO.select(formData);
					// Both totals are multiplied by 1024*1024 before formatting with
					// byteCountToDisplaySize.
					int totCap = capInfo.getInt("totcap");
					float useCap = capInfo.getFloat("usecap");
					// The cast to long comes before the multiplication: with totCap 2048 the
					// product is 2,147,483,648, past Integer.MAX_VALUE, which int arithmetic would
					// wrap.
					String totCapStr = FileUtils.byteCountToDisplaySize((long)totCap*1024*1024);
					// useCap is a float, so the product is formed in float precision and cast to
					// long afterwards.
					String useCapStr = FileUtils.byteCountToDisplaySize((long)(useCap*1024*1024));
					// The label is HTML: the original name followed by a span showing "used /
					// total".
					String setName = tree.getName()+ "<span class=\"_treeextinfo\">(<font style=\"font-weight:bold;\">" + useCapStr + " / " + totCapStr+ "</font>)</span>";
					tree.setName(setName);
				}
				
			}
			// On the all-folders branch every root is prepended, ahead of the tree results.
			treeList.addAll(0,rootTreeList);
		}
		// The client reads the node list from this key.
		svrData.setObject("treedataList",treeList);
    }
	/**
	 * Method 설명 : 하위 트리 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeFolderSub(FormData formData, SvrData svrData,
			SessionUser user)
			throws BusinessException {
		
	
		// Replaced by the manager's sub-tree result.
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		

		
		// Same "WRITE" narrowing as the top-level tree, applied before the sub-tree is fetched.
		String authMode = formData.getString("authMode");
		
		// TREE 검색 타입.
		if("WRITE".equals(authMode)) formData.setObject("targetLevel", "F3");
		
		// The theme key read here is "themeType" with a default of "USER".
		treeList = EDMSFolderMgr.getInstance().getDynamicSubTree(formData, user, formData.getString("themeType","USER"));
			
		// Unlike the other sub-tree methods, this one passes the list and user to
		// setSecurityLevelByAdmin before publishing it.
		EDMSFolderMgr.getInstance().setSecurityLevelByAdmin(treeList, user);
		
		// Published under the same key as the top-level tree so the client handles both alike.
		svrData.setObject("treedataList",treeList);
    }
	
	
	/**
	 * Method 설명 : 분류체계 Tab에서 하위 트리 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeCategoryFolderDynamic(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Category data comes from its own DAO, not the folder DAO.
		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		String srchKeyword =  formData.getString("srchkeyword");
		// Decides later whether one synthetic root is built or one root per readable category.
		boolean isAllCategory = formData.getBoolean("isAllCategory");
		// This view defaults the theme to "ADMIN" and foldertype to "CLASS", unlike the user
		// tree's "USER".
		String themeType = formData.getString("themeType","ADMIN");
		formData.setObject("foldertype", formData.getString("foldertype","CLASS"));

		// With no category selected, the ids of all categories are collected and stored back as a
		// List under the same key.
		if(formData.getString("categoryId").isEmpty())
		{
			List<String> categoryIds = new ArrayList<String>();
			SQLData categoryList = categoryDAO.queryCategory(formData);
			// The null test sits in the loop condition, so a null result simply yields an empty
			// list.
			for(int i=0; categoryList !=null && i< categoryList.getTotalCount(); i++)
			{
				categoryIds.add(categoryList.getString(i,"categoryid"));
			}
			formData.setObject("categoryId", categoryIds);
		}
		

		// TREE 검색 구분자인 대상(srchTarget)필드 값 설정


		String srchTarget = "";
		// With a keyword, the request srchTarget is kept in a local and formData holds the mapped
		// DB column name for the tree query.
		if (StringUtils.isEmpty(srchKeyword) == false) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}
		// Whitespace-only keywords count as no search here and take the dynamic tree.
		if ("".equals(srchKeyword.trim()))
			treeList = EDMSFolderMgr.getInstance().getDynamicFolderTree(formData, user, themeType);
		else
			treeList = EDMSFolderMgr.getInstance().getGenFolderTree(formData, user, themeType);
		
		//위치이동 처리를 하는 넘어온 트리 정보.
		EDMSFolderMgr.getInstance().setTreeMoveDisabled(treeList,formData.getString("srcTreeId"),formData.getString("srcUpFolderId"));

		// Stays an empty SQLData unless a single category id is present.
		SQLData categoryinfo = new SQLData();
		Object categoryId = formData.getObject("categoryId");
		if(categoryId instanceof String && !StringUtils.isEmpty((String)categoryId))
		{
			// Loaded only for a non-empty single id.
			categoryinfo = categoryDAO.selectCategory(formData);
		}
		
		// Not all categories: one synthetic root for the selected category; otherwise one root per
		// category the user may read.
		if(!isAllCategory)
		{
			// The synthetic root is marked as depth 1 with one child so the client shows it as
			// expandable.
			TreeVO rootTree = new TreeVO();
			rootTree.setId(categoryinfo.getString("categoryid",""));  							//노드 아이디 셋팅
			rootTree.setTreeId(categoryinfo.getString("categoryid",""));  						//트리 아이디 셋팅
			rootTree.setUpTreeId("*");  														//상위 노드 트리 아이디 셋팅(없는경우 "*")
			// "N" only when there is no keyword and the tree is empty; for example, a keyword with
			// three results gives "Y".
			rootTree.setChildQuery(StringUtils.isEmpty(srchKeyword) && treeList.size()==0 ? "N" : "Y");				//하위 자식 여부("Y" or "N"). 검색시에는 하위가림
			rootTree.setChildCnt(1);  			//자식 갯수 셋팅
			rootTree.setDepth(1);  	 			//트리 깊이 셋팅
			rootTree.setName(categoryinfo.getString("categoryname")); //트리안 텍스트 셋팅
			// EDMS admins get the same values with maxauth F4 added, replacing the first setting.
			rootTree.setCheckValues("foldertype:CLASS,ownerid:*");
			if(user.getUserAuthVO().isEDMSAdmin())
				rootTree.setCheckValues("maxauth:F4,foldertype:CLASS,ownerid:*");
			// Use flag and disabled flag are fixed, so the root is always selectable.
			rootTree.setUseYn("Y");
			rootTree.setDisabled("N");  //싱크형 선택가능 여부 trigger "Y" or "N"
			rootTree.setIconType(15);  		//트리 아이콘 type (지정된 값)
			
			//트리체계 셋팅(초기화)
			treeList.add(0,rootTree);
		}
		else
		{
			// 대분류 필터에 권한 체크 추가.
			ACLAuthBroker authBroker = ACLAuthBrokerFactory.getBroker();
			// Only READER authority on "AUTH_EDMS_CATEGORY" is asked for, built on the "cat" alias
			// and its categoryid column.
			List<String> authKindList = new ArrayList<String>(); 
			authKindList.add("READER");
			// The company comes from the request with the session company as fallback, as
			// elsewhere in this view.
			DtAuthSQLVO dtAuthSQLVO = authBroker.getDtAuthSQLByUser(themeType, user.getUserAuthVO(), Arrays.asList(new String[]{"AUTH_EDMS_CATEGORY"}), authKindList, "cat", "categoryid", formData.getString("companyid",user.getCompanyId()), false);
			String dtAuthSql = dtAuthSQLVO.getSql();
			// The bind values are merged so the fragment stored next can be run by the category
			// query.
			formData.getMap().putAll(dtAuthSQLVO.getMapdata());
			formData.setObject("_dtAuthSql", dtAuthSql);
			// The defaulted theme is written back so the query sees "ADMIN" even when the request
			// had none.
			formData.setObject("themeType", themeType);
			
			// Unlike the call at 256, this one runs with _dtAuthSql set, so the DAO receives the
			// authority fragment.
			SQLData categoryList = categoryDAO.queryCategory(formData);
			
			// Collects the category roots so they can be prepended in one step, keeping query
			// order.
			List<TreeVO> rootTree = new ArrayList<TreeVO>();
			
			// A null result leaves rootTree empty and adds no roots.
			for(int i=0; categoryList !=null && i < categoryList.getTotalCount() ; i++)
			{
				// Each category gets its own depth-1 root whose id and tree id are both the
				// category id.
				TreeVO tVO = new TreeVO();
				tVO.setId(categoryList.getString(i,"categoryid",""));  		          	//노드 아이디 셋팅
				tVO.setTreeId(categoryList.getString(i,"categoryid",""));  		    	//트리 아이디 셋팅
				tVO.setUpTreeId("*");  													//상위 노드 트리 아이디 셋팅(없는경우 "*")
				// "Y" for the category whose id matches the request treeid, or for all categories
				// while searching; every other category is "N".
				tVO.setChildQuery(StringUtils.isEmpty(srchKeyword) && !tVO.getId().equals(formData.getString("treeid")) ? "N" : "Y");//하위 자식 여부("Y" or "N"). 검색시에는 하위가림
				tVO.setChildCnt(1);  			//자식 갯수 셋팅
				tVO.setDepth(1);  	 			//트리 깊이 셋팅
				tVO.setName(categoryList.getString(i,"categoryname")); 				//트리안 텍스트 셋팅
				tVO.setCheckValues("foldertype:CLASS,ownerid:*");
				if(user.getUserAuthVO().isEDMSAdmin())
					tVO.setCheckValues("maxauth:F4,foldertype:CLASS,ownerid:*");
				tVO.setUseYn("Y");
				tVO.setDisabled("N");  //싱크형 선택가능 여부 trigger "Y" or "N"
				tVO.setIconType(15);  		//트리 아이콘 type (지정된 값)
				
				// Added in query order, so the prepend at 345 keeps that order.
				rootTree.add(tVO);
			}
			
			// Category roots go ahead of the folder nodes.
			treeList.addAll(0, rootTree);
		}

		// Restores the request srchTarget (or "" when there was no keyword), replacing the column
		// name used by the query.
		formData.setObject("srchTarget", srchTarget);
		// Same output key as the other tree methods.
		svrData.setObject("treedataList", treeList);
    }
	
	/**
	 * Method 설명 : 분류체계 Tab에서 하위 트리 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeCategoryFolderSub(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		
		// Same fallback as the top-level category tree: an empty id becomes the list of all
		// category ids before the sub-tree query.
		if(formData.getString("categoryId").isEmpty())
		{
			List<String> categoryIds = new ArrayList<String>();
			// Fetched only on this fallback path.
			EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO) DAOFactory.getDAO(EDMSCategoryDAO.class);
			SQLData categoryList = categoryDAO.queryCategory(formData);
			// A null category result leaves the id list empty.
			for(int i=0; categoryList !=null && i < categoryList.getTotalCount() ; i++)
			{
				categoryIds.add(categoryList.getString(i,"categoryid"));
			}
			formData.setObject("categoryId", categoryIds);
		}
		
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		
		// This reads the lowercase key "themetype" with a "USER" default.
		treeList = EDMSFolderMgr.getInstance().getDynamicSubTree(formData, user,formData.getString("themetype","USER"));
		
		// Published under the shared tree key.
		svrData.setObject("treedataList",treeList);
    }

	
	/**
	 * Method 설명 : 공유 루트 폴더 차일드 트리 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	public void treeShareFolderRoot(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// Only used for the share-folder query below.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		
		// Ids of share folders for this user at level "F1".
		List<String> folderIds = EDMSAuthService.getAuthShareFolderIds(user, formData, "N", "F1");

		// 일반문서 이하 폴더
		List<String> genAuthIds = (List<String>) EDMSAuthService.getAuthFolderIds(user, formData,"USER","F1", "Y", "")
        .get("idlist");
		
		// IN condition over general-document folder ids; its bind map is not merged into formData,
		// but the SqlINVO itself goes to setChildCount for the child lookups.
		SqlINVO genAuthSqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", genAuthIds, "");
		String genAuthSql = genAuthSqlINVO.getSql();
		
		
		
		// The share-folder IN condition has its bind values merged, since its SQL is stored under
		// authFolderIds for the DAO.
		SqlINVO shareAuthSqlINVO = SQLUtils.getINConditionLargeSQL("fld.folderid", folderIds, "");
		String shareAuthSql = shareAuthSqlINVO.getSql();
		formData.getMap().putAll(shareAuthSqlINVO.getMapdata());
		
		String _maxAuthSql = "";
		// EDMS admins get the quoted literal 'F9' as their max authority instead of a per-folder
		// subquery.
		if(user.isEDMSAdmin()) {
			_maxAuthSql = "'F9'";
		}
		else {
			// Built on alias "fld" and column "folderid"; this call passes true as the fourth
			// argument, unlike the other uses here.
			SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "folderid",
					user.getUserAuthVO(), true, user.getCompanyId());
			_maxAuthSql = maxAuthSqlINVO.getSql();
			// Merged only on the non-admin path, since the admin literal needs no bind values.
			formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
		}
		 
		// The three fragments go into formData in one chain before the query reads them.
		formData.setObject("_authSql", genAuthSql)
		        .setObject("_maxAuthSql", _maxAuthSql)
		        .setObject("authFolderIds", shareAuthSql);

		// Uses the share condition and the max-authority value set just above.
		SQLData treeData = folderDAO.queryShareFolder(formData);
		//  [핵심] 하위 자식여부 처리!!  - sqlINVO를 넘겨주는 이유는 아랫단 폴더들 권한조회를 하기위함임
		EDMSFolderMgr.getInstance().setChildCount(treeData, genAuthSqlINVO, formData.getString("srchuseyn"),"id");
		// setChildCount has already run, so child flags are in place.
		treeList = (List<TreeVO>) treeData.getVOList();

		// Published under the shared tree key.
		svrData.setObject("treedataList", treeList);
    }
	
	
	
	
	/**
	* Method 설명 : 폴더 및 권한 등록처리
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addFolder(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		
		
		// Nothing is created unless the transaction token is valid.
		if(formData.isValidTransaction()) {
		
			// 데이터 정합성을 위해 보통 Servive단에서 처리한다.
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			// Separate DAOs write the folder row, its security links and its document-class links.
			EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
			EDMSFolderSecurityDAO folderSecurityDAO = (EDMSFolderSecurityDAO)DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
			EDMSFolderDocClassDAO folderDocClassDAO = (EDMSFolderDocClassDAO)DAOFactory.getDAO(EDMSFolderDocClassDAO.class);
			
			// folderId in the request is the parent of the new folder; it becomes upFolderId
			// below.
			String folderId = formData.getString("folderId");				
			String folderType = formData.getString("folderType"); 
			String ownerId = formData.getString("ownerId");
			
			// Looks up the parent row so its treeid can prefix the new tree id.
			SQLData upFolderInfo = folderDAO.select(formData);
			
			// A throwaway VO carries the parent id into setTreeSeqForNew, which puts the next
			// sequence under "newTreeSeq".
			EDMSFolderVO upFolderVO = new EDMSFolderVO();
			upFolderVO.setFolderId(folderId);
			EDMSFolderMgr.getInstance().setTreeSeqForNew(folderDAO, upFolderVO);
						
			EDMSFolderVO folderVO = new EDMSFolderVO();
			// Starts from the request values, then the identity and tree fields are overwritten
			// below.
			ReflectUtil.setBean(formData.getMap(), folderVO);
			// A fresh id from the "FOLDER"/"EDMS" sequence prefixed with "FD".
			folderVO.setFolderId("FD".concat(SEQService.getSeq("FOLDER", "EDMS")));	
			folderVO.setUpFolderId(folderId);
			// The name comes from the locale-suffixed key, for example "_name_ko" for a Korean
			// session.
			folderVO.setFolderName(formData.getString("_name_"+user.getLocale()));
			// Parent treeid (or the parent id when the parent has none) plus "_" plus the sequence
			// padded to 5 digits: parent "FD10_00002" with sequence 7 gives "FD10_00002_00007".
			folderVO.setTreeId(upFolderInfo.getString("treeid", folderId).concat("_").concat(StringUtils.lpad(upFolderVO.getString("newTreeSeq"), 5, "0")));
			// Sort number and tree suffix share the same sequence value.
			folderVO.setSortNo(upFolderVO.getInt("newTreeSeq"));
			// Adds one to the depth taken from the request map.
			folderVO.setDepth(folderVO.getDepth()+1);
			// New folders start inheriting parent authority and unshared.
			folderVO.setUpAuthUseYn("Y");
			folderVO.setShareYn("N");
			folderVO.setDocClassId(formData.getString("docClassId","*"));				// 분류체계가 없으면 '*'로 저장처리
			
			// Company and category folders are owned by the company given in ownerComId, not the
			// request ownerId.
			if("COMPANY".equals(folderType) || "CLASS".equals(folderType)){
				folderVO.setOwnerId(formData.getString("ownerComId"));
			}
	
			// Inserted before the resource, security, doc-class and history rows, which all refer
			// to the new id.
			folderDAO.insert(folderVO);
			
			// _refId must be set before addBatchResource, which receives the whole formData.
			formData.setObject("_refId", folderVO.getFolderId());
			sysBroker.addBatchResource(formData);
			
			
			// 회사, 부서, 분류 폴더인 경우 상위 폴더의 보안정보를 상속받는다.
			if("COMPANY".equals(folderType)
					|| "DEPT".equals(folderType)
					|| "CLASS".equals(folderType)){
				
				// insertMove copies security from the parent (tofolderid) to the new folder
				// (folderid); this is done only for COMPANY, DEPT and CLASS types.
				formData.setObject("tofolderid", folderId);
				formData.setObject("folderid", folderVO.getFolderId());
				folderSecurityDAO.insertMove(formData);
			}

			//폴더분류체계 연결정보
			List<Map<String, Object>> folderDocClassList = new ArrayList<Map<String, Object>>();
			// Each checked document-class id becomes one link row for the new folder.
			List<String> docClassCheckedList = formData.getList("folderDocClass");
			for(String checkDocClass : docClassCheckedList){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("folderid", folderVO.getFolderId());
				map.put("docclassid", checkDocClass);
				folderDocClassList.add(map);
			}
			
			// The zero-length array only sets the element type; an empty checked list gives an
			// empty Map[].
			Map[] fArray = new HashMap[0];
			folderDocClassDAO.insert(folderDocClassList.toArray(fArray));
			
			// 히스토리 등록
			EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
			// The history records the folder name as its extra text.
			historyVO.setEtc(folderVO.getFolderName());
			historyVO.setWorkId("ADD");
			historyVO.setFolderId(folderVO.getFolderId());
			EDMSHistoryService.addFolderHistory(historyVO, user);
			
			String newFolderId = folderVO.getFolderId();
			// The client gets only the new id, as a small JSON string.
			svrData.setObject("ajax_result_data","{\"folderId\":\""+newFolderId+"\"}");

			// 싱크 모듈 처리
			if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

				// historyId is read after addFolderHistory has been called with the VO.
				SyncHashMap syncAddParam = new SyncHashMap();
				syncAddParam.put("historyId", historyVO.getHistoryId());

				// The sync job is keyed by the new folder id with action "ADD".
				SyncEDMSFOLDERProcess.addSyncModule(folderVO.getFolderId(), "ADD", syncAddParam, user);

			}
			
		}
    }
	
	
	/**
	 * Method 설명 : 폴더 기본정보 조회 및 탭별 정보 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void viewFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// The tab decides which extra data is loaded after the basic info.
		String activeTab = formData.getString("activeTab");
		// Read from the lowercase "themetype" key with a "USER" default.
		String themeType = formData.getString("themetype","USER");
		
		// Runs for every tab; it also supplies the "folderInfo" that the SECURITY tab reads back
		// from svrData.
		EDMSFolderMgr.getInstance().getBasicInfo(formData, svrData, user);
	
		// 탭 항목 분기 처리
		if("".equals(activeTab) || "BASIC".equals(activeTab)) {
			
		}
		else if("SHARE".equals(activeTab)) {
		
			// Share authority is queried with catid "FOLDER_SHARE".
			EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
			formData.setObject("catid", "FOLDER_SHARE");
			SQLData authData = securityDAO.queryShareAuth(formData);
			// Share and security tabs both publish under "authData".
			svrData.setObject("authData", authData);
		}
		else if("SECURITY".equals(activeTab)) {
			
			// Security rows are queried with catid "FOLDER".
			EDMSFolderSecurityDAO fldSecDAO = (EDMSFolderSecurityDAO)DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
			
			formData.setObject("catid", "FOLDER");
			boolean bolUseYN = false;
			if(user.isSysAdmin() && "ADMIN".equals(themeType)){
                bolUseYN = true;
            }
			// Runs before the folder-info check, so authData is set whatever that check decides.
			SQLData authData = fldSecDAO.querySecurity(formData);
			
			//시스템 보안설정 복구시 시스템관리자는 폴더보안설정 수정이 되도록 처리
			SQLData folderInfo = (SQLData)svrData.getObject("folderInfo");
			
			// maxauth is compared as a string, so "F9" and higher strings such as "FA" pass.
			String userMaxAuth = folderInfo.getString("maxauth");
			
			// 수정 버튼 안보이는 경우는 복구(하위포함) 버튼도 안보이도록 처리 함.
			// 상위폴더 권한 변경 여부 조회
			
			// 복구 대상 건수 조회
			// 권한이 없거나 폴더보기를 할 수 없으면 표시하지 않음.
			if(folderInfo.getRowCount() > 0 && userMaxAuth!=null && userMaxAuth.compareTo("F9")>=0 || user.isEDMSAdmin() || user.isSysAdmin()) {
				// && binds tighter than ||, so this runs when the folder row exists with maxauth
				// at or above "F9", or for any EDMS or system admin regardless of the row.
				int overCnt = fldSecDAO.countUpFolderSecurityDiff(formData);
				svrData.setObject("securityOverCnt", overCnt);
			}
			
			// Set after the optional count so both reach the view together.
			svrData.setObject("authData", authData);	
		}
		else if("HISTORY".equals(activeTab)) {
			
			// History rows are joined with the company's representative title type chosen below.
			EDMSFolderHistoryDAO hisDAO = (EDMSFolderHistoryDAO)DAOFactory.getDAO(EDMSFolderHistoryDAO.class);
			// The first title type with repTitleYn "Y" is used; when none has it, repTitleType is
			// left unset.
			List<TitleOptVO> titleTypeList = ACLBrokerFactory.getBroker().getTitleTypeList(formData.getString("companyid",user.getCompanyId()), "ALL");
			for(TitleOptVO vo : titleTypeList) {
				if("Y".equals(vo.getRepTitleYn())) {
					formData.setObject("repTitleType", vo.getTitleType());
					break;
				}
			}
			// Writes the defaulted company id back so the history query always has one.
			formData.setObject("companyid",formData.getString("companyid",user.getCompanyId()));
			
			// Uses the repTitleType and companyid set just above.
			SQLData historyData = hisDAO.query(formData);
			svrData.setObject("historyList", historyData);
			
			// Work-id codes let the view show labels for values such as "ADD" and "BASICEDIT".
			List<CodeVO> workIdList = SysBrokerFactory.getBroker().getCdList("EDMS_FLD_WORK", user.getLocale());
			svrData.setObject("workIdList", workIdList);		
		}
		
    }

	/**
	* Method 설명 : 폴더 기본정보 수정
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void editFolder(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		
	
		// No edit runs without a valid transaction token.
		if(formData.isValidTransaction()) {
			
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
			EDMSFolderDocClassDAO folderDocClassDAO = (EDMSFolderDocClassDAO)DAOFactory.getDAO(EDMSFolderDocClassDAO.class);
			
			// folderId and folderType come from the request, not from the stored row.
			String folderId = formData.getString("folderId");				
			String folderType = formData.getString("folderType"); 
			// org_useyn holds the use flag before the edit; comparing it with the new flag decides
			// whether the hierarchy is updated.
			String orgUseYn = formData.getString("org_useyn");
			
			EDMSFolderVO folderVO = new EDMSFolderVO();
			// The VO is filled from the request only to read the new use flag and folder id.
			ReflectUtil.setBean(formData.getMap(), folderVO);
			// The DAO reads lowercase "docclassid", so the camel-case request value (or "*") is
			// copied to it.
			formData.setObject("docclassid", formData.getString("docClassId","*")); // 문서별 폴더분류를 겸용해서 사용하므로 추가필요
			
			// The basic update takes formData directly, not the VO.
			folderDAO.updateBasic(formData);
	
			// Only a change of the use flag touches other folders.
			if(!orgUseYn.equals(folderVO.getUseYn())){
				// Turning a folder on walks every ancestor so none of them stays off above it.
				if("Y".equals(folderVO.getUseYn())) {
					//사용폴더로 변경시, 비사용으로 설정된 상위폴더들 업데이트
					FormData data1 = new FormData();
					data1.setObject("folderid", folderVO.getFolderId());
					// The first lookup gives the edited folder's own parent.
					SQLData info = folderDAO.selectTreeInfo(data1);
					String upFolderId = info.getString("upfolderid");
					List<String> useynUpdateList = new ArrayList<String>();
					
					// For X under P under G, where G has no parent, the list becomes [P, G]; an id
					// whose row is missing is still added, then the break ends the walk.
					while(!StringUtils.isEmpty(upFolderId)){
						useynUpdateList.add(upFolderId);
						data1.setObject("folderid", upFolderId);
						info = folderDAO.selectTreeInfo(data1);
						upFolderId = info.getString("upfolderid");
						if(info.size()==0)break;
					}
					//상위폴더 걍 업데이트
					folderDAO.updateUseYnMulti(useynUpdateList,"Y");
				}
				else {
					//비사용 폴더로 변경시, 하위폴더들 업데이트
					folderDAO.updateUseYnSub(formData);
				}
			}
			
			// 회사,부서,사용자 폴더인 경우 폴더분류체계 정보를 수정, AppProcessEDMS일 경우는 문서분류체계 정보를 수정하므로 폴더는 무시하도록 처리.
			if(("COMPANY".equals(folderType)
					|| "DEPT".equals(folderType)
					|| "USER".equals(folderType)) && !formData.getBoolean("_EDMSAPI")) {
				// Only COMPANY, DEPT and USER folders that were not edited through the API flag
				// get their document-class links replaced.
				List<Map<String, Object>> folderDocClassList = new ArrayList<Map<String, Object>>();
				List<String> docClassCheckedList = formData.getList("folderDocClass");
				for(String checkDocClass : docClassCheckedList){
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("folderid", folderVO.getFolderId());
					map.put("docclassid", checkDocClass);
					folderDocClassList.add(map);
				}
				
				// Zero-length typed array for toArray, as in addFolder.
				Map[] fArray = new HashMap[0];
				List<String> folderids = new ArrayList<String>(1);
				folderids.add(folderId);
				
				// Delete runs before insert, so the final links are exactly the checked list; an
				// empty list just clears them.
				folderDocClassDAO.deleteFolderDocClassByFolderId( folderids );
				folderDocClassDAO.insert(folderDocClassList.toArray(fArray));
			}
			
			if("COMPANY".equals(folderType)){
				
			}else if("CLASS".equals(folderType)){
				
			}
			
			// Here the resource id is the existing folder id.
			formData.setObject("_refId", folderId);
			sysBroker.addBatchResource(formData);
			
			// The history text is the new localized name.
			EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
			historyVO.setEtc(formData.getString("_name_"+user.getLocale()));
			historyVO.setWorkId("BASICEDIT");
			historyVO.setFolderId(folderVO.getFolderId());
			EDMSHistoryService.addFolderHistory(historyVO, user);
			
			// The name is passed through toJsonFilter before being embedded in the JSON string.
			String result = "{\"folderId\":\""+folderId+"\",\"name\":\""+StringUtils.toJsonFilter(formData.getString("_name_"+user.getLocale()))+"\"}";
			// The same JSON also goes into formData under resultData.
			formData.setObject("resultData",result);
			svrData.setObject("ajax_result_data",result);

			// 싱크 모듈 처리
			if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

				// chgUseYn and UseYn are sent as booleans so the sync side knows whether the
				// hierarchy flag moved and in which direction.
				SyncHashMap syncAddParam = new SyncHashMap();
				syncAddParam.put("chgUseYn", !orgUseYn.equals(folderVO.getUseYn()));
				syncAddParam.put("UseYn", "Y".equals(folderVO.getUseYn()));
				syncAddParam.put("historyId", historyVO.getHistoryId());
				
				// Action "EDIT" keyed by the folder id from the request.
				SyncEDMSFOLDERProcess.addSyncModule(folderVO.getFolderId(), "EDIT", syncAddParam, user);

			}
			
		}
    }

	/**
	 * Method 설명 : 폴더 이름 수정
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editFolderNameAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
	
		// A rename does nothing without a valid transaction token.
		if(formData.isValidTransaction()) {
			
			// The resource update gets formData as received, and the folder id is read from the
			// lowercase "_refid" key.
			SysBrokerFactory.getBroker().addBatchResource(formData);
			
			String folderId = formData.getString("_refid");
			// The new name is taken from the locale-suffixed key, as in addFolder.
			String folderName = formData.getString("_name_"+user.getLocale());
			
			//히스토리 등록
			EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
			// The history text is the new name.
			historyVO.setEtc(folderName);
			historyVO.setWorkId("NAMEEDIT");
			historyVO.setFolderId(folderId);
			EDMSHistoryService.addFolderHistory(historyVO, user);
			
			// The client gets a fixed success JSON.
			svrData.setObject("ajax_result_data","{\"result\":\"true\"}");

			// 싱크 모듈 처리
			if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

				// Only the historyId is sent with the "EDIT_NAME" action.
				SyncHashMap syncAddParam = new SyncHashMap();
				syncAddParam.put("historyId", historyVO.getHistoryId());
				
				SyncEDMSFOLDERProcess.addSyncModule(folderId, "EDIT_NAME", syncAddParam, user);

			}
			
		}
    }
	
	
	/**
	 * Method 설명 : 폴더 즐겨찾기 추가/해제 처리
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editFolderFavoriteAjax(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		
	
		// Favorite changes do nothing without a valid transaction token.
		if(formData.isValidTransaction()) {
			
			// Only "ADD" and "DEL" do anything; any other mode changes nothing.
			String mode = formData.getString("mode");
			String folderId = formData.getString("folderId");
			String userId = user.getUserId();
			// userId and refidtype are set before selectMaxSortNo reads formData.
			formData.setObject("userId",userId);
			formData.setObject("refidtype","FOLDER");
			
			// This method records no history and queues no sync job.
			EDMSFavoriteDAO favDAO = (EDMSFavoriteDAO)DAOFactory.getDAO(EDMSFavoriteDAO.class);
			
			if ("ADD".equals(mode)) {
				// New favorites go after the current last one: with a maximum of 3 the new sortNo
				// is 4.
				int maxSortNo = favDAO.selectMaxSortNo(formData);
				EDMSFavoriteVO vo = new EDMSFavoriteVO();
				vo.setUserId(userId);
				vo.setRefId(folderId);
				vo.setRefIdType("FOLDER");
				vo.setSortNo(maxSortNo+1);
				favDAO.insert(vo);

			} else if("DEL".equals(mode)) {
				// The delete uses camel-case refId and refIdType keys, alongside the lowercase
				// refidtype set above.
				formData
				.setObject("userId", userId)
				.setObject("refId", folderId)
				.setObject("refIdType", "FOLDER");
				favDAO.delete(formData);
			}
		}

   }

	/**
	* Method 설명 : 폴더 보안 저장
	* 1) 해당 폴더에 직접 연결된 보안 삭제 2) 보안 생성 3) 상위폴더 사용여부 변경처리
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void editSecurity(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, MessageException {
		
		
		// Security edits do nothing without a valid transaction token.
		if(formData.isValidTransaction()) {
		
			// Runs first; syncTargetDelFldSecList and syncTargetInsertDatas, read at 833, come
			// from formData after it returns.
			EDMSSecurityMgr.getInstance().procFolderSecurity(formData, user);
			boolean isSync = ConstantsManager.isSync();
			// The parameter map exists only when sync is on, and every put below is guarded by the
			// same flag.
			SyncHashMap syncAddParam = isSync ? new SyncHashMap() : null;
			// A history row is written only when upFolderId is not "*".
			if(!"*".equals(formData.getString("upFolderId"))){
				//히스토리 등록
				EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
				historyVO.setFolderId(formData.getString("folderId"));
				historyVO.setWorkId("SECEDIT");
				EDMSHistoryService.addFolderHistory(historyVO, user);
				
				// 싱크 모듈 처리
				if( isSync ){ 
					// Inside this branch the same test has already passed, so isFolderHistory is
					// always true here.
					syncAddParam.put("isFolderHistory", !"*".equals(formData.getString("upFolderId")));
					syncAddParam.put("historyId", historyVO.getHistoryId());
				}
			}

			// 싱크 모듈 처리
			if( isSync && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){
				
				// These lists are read back from formData, not rebuilt here.
				syncAddParam.put("targetDelFldSecList", formData.getObject("syncTargetDelFldSecList"));
				syncAddParam.put("targetInsertDatas", formData.getObject("syncTargetInsertDatas"));
				
				// The sync key is read from lowercase "folderid", while the history used
				// "folderId".
				SyncEDMSFOLDERProcess.addSyncModule(formData.getString("folderid"), "EDIT_SEC", syncAddParam, user);

			}
		}
    }
		
	/**
	* Method 설명 : 폴더보안 확장 또는 적용해제 처리
	* 1) 적용해제 - 상위폴더보안을 모두 가져와야한다. 2) 적용 - 하위폴더들의 보안을 한번에 적용시켜야한다.
	* 3) 해제-확장 - 상위폴더보안을 적용받고있는 하위폴더의 보안에 대한 권한 확장처리 가능
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void editSecurityExtend(FormData formData, SvrData svrData, SessionUser user) throws BusinessException,
            JSONException {
        
        // Nothing changes without a valid transaction token.
        if(formData.isValidTransaction()) {
            EDMSFolderHistoryVO historyVO = null;
            // "extend" switches back to inheriting the parent's security; any other value,
            // including empty, releases inheritance.
            String mode = formData.getString("extendmode");
            EDMSFolderSecurityDAO fldSecurityDAO = (EDMSFolderSecurityDAO)DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
            EDMSSecurityDAO secDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
            EDMSFolderDAO fldDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
            
            // Becomes the folder whose security the sub-folders point to in step 3.
            String extendTargetFolderId="";
            
            if(!"extend".equals(mode)) {
                //적용해제 - 상위폴더의 보안을 가져와야함.(savesecyaddallyn = Y (대상id를 선택한 체크형 트리에 올라타는 값))
                //1) upauthuseyn = N 변경
                EDMSSecurityMgr.getInstance().editFolderUpAuthUseYn("N", formData.getString("folderId"));
                
                //2-1) 적용해제시 기존보안들을 가져옴
                SQLData extendedSecurities = fldSecurityDAO.queryExtendedSecurity(formData);
                
                // Security copies and their folder links are collected separately for two batch
                // inserts.
                List<FormData> copyDataList = new ArrayList<FormData>();
                List<FormData> copyLnkList = new ArrayList<FormData>();
                FormData data = null;
                FormData data2 = null;
                
                // Each inherited security row is copied onto the selected folder with a new "ES"
                // id and the same authority fields.
                for(int i=0; i<extendedSecurities.getTotalCount();i++) {
                    data = new FormData();
                    data2 = new FormData();
                    data.setObject("securityid", UUID.generateId("ES")); //기존것을 카피하면서 시퀀스는 새로 따고..
                    data.setObject("folderid", formData.getString("folderId")); //선택 폴더id 로...
                    data.setObject("authid", extendedSecurities.getString(i, "authid", ""));
                    data.setObject("catid", extendedSecurities.getString(i, "catid", ""));
                    data.setObject("authidtype", extendedSecurities.getString(i, "authidtype", ""));
                    data.setObject("tgtexctdiv", extendedSecurities.getString(i, "tgtexctdiv", ""));
                    data.setObject("companyid", extendedSecurities.getString(i, "companyid", ""));
                    data.setObject("folderauthlvl", extendedSecurities.getString(i, "folderauthlvl", ""));
                    data.setObject("docauthlvl", extendedSecurities.getString(i, "docauthlvl", ""));
                    data.setObject("subincludeyn", extendedSecurities.getString(i, "subincludeyn", ""));
                    data.setObject("authunion", extendedSecurities.getString(i, "authunion", ""));
                    data.setObject("shareauthyn", extendedSecurities.getString(i, "shareauthyn", ""));
                    
                    // Every copy gets a matching link row below, so the two lists stay the same
                    // length.
                    copyDataList.add(data);
                    
                    data2.setObject("folderid", data.getString("folderid"));
                    data2.setObject("securityid", data.getString("securityid"));
                    // "N" marks the link as the folder's own security rather than one taken from a
                    // parent.
                    data2.setObject("upauthyn","N");//기존과 동일한 폴더에 붙어있는것.
                    
                    copyLnkList.add(data2);
                }   
                
                //기존보안을 카피하여 새로 붙이고
                secDAO.insert(copyDataList);
                //기존보안과의 연결정보를 재연결
                //2-2) 기존 상위보안 연결정보 삭제
                formData.setObject("upauthyn","Y"); //상위보안에 걸린 연결정보삭제.(폴더보안 삭제는 하면안됨. 이건 복구로직 )
                // Only links with upauthyn "Y" are deleted; the copies inserted above keep their
                // new links.
                fldSecurityDAO.delete(formData);
                // New links are inserted after the old parent links are removed.
                fldSecurityDAO.insertBatch(copyLnkList);
                
                // After a release, sub-folders point to the selected folder itself.
                extendTargetFolderId	= formData.getString("folderId");
            }else{
                // 확장으로 변화하는 로직
                //1) upauthuseyn = Y 변경
                EDMSSecurityMgr.getInstance().editFolderUpAuthUseYn("Y", formData.getString("folderId"));
                
                //2-1) 기존폴더 보안 삭제
                //2-2) 상위폴더의 정보를 가져와 집어넣는다.
                //2-3) 상위폴더에 걸려있는 보안과의 연결정보를 삭제한다.
                //2-4) 상위폴더에 현재폴더를 하위 사용대상폴더로서 연결한다.
                fldSecurityDAO.delete(formData);
                // insertMove reads the camel-case toFolderId key here, set to the parent.
                formData.setObject("toFolderId", formData.getString("upFolderId"));
                // The parent's security is linked to this folder after its own links were deleted.
                fldSecurityDAO.insertMove(formData);
                
                // The folder's own "FOLDER" security rows are deleted once it inherits again.
                secDAO.deleteSecurityByFolderId(new ArrayList<String>(Arrays.asList(formData.getString("folderId"))), "FOLDER");
                
                // Links whose parent folder id matches this request are then removed.
                fldSecurityDAO.deleteByUpFolderId(formData);

                // After extending, sub-folders point to the parent.
                extendTargetFolderId	= formData.getString("upFolderId");
            }
            
            //3) 트리상 하위에 있는 폴더 중 상위권한사용여부인 대상들 : 일괄 삭제/재생성 처리
            SQLData subFolders = fldDAO.querySubUpAuthUseFolder(formData);
            
            // Every sub-folder still inheriting is relinked to extendTargetFolderId.
            List<FormData> copyDataList = new ArrayList<FormData>();
            List<String> subExtendFolderIds = new ArrayList<String>();
            FormData copyData = null;
            for(int i=0; i< subFolders.getTotalCount(); i++){
                copyData = new FormData();
                copyData.setObject("folderid",subFolders.getString(i,"folderid") );
                copyData.setObject("tofolderid", extendTargetFolderId);
                copyDataList.add(copyData);
                subExtendFolderIds.add(subFolders.getString(i,"folderid"));
            }
            
            // Old links are deleted before the batch insert so each sub-folder ends with one set
            // of inherited links.
            fldSecurityDAO.deleteFolderSecurityByFolderId(subExtendFolderIds);
            fldSecurityDAO.insertMoveBatch(copyDataList);
            
            //4)히스토리 등록
            historyVO = new EDMSFolderHistoryVO();
            // A single history row is written for the selected folder, not for each sub-folder.
            historyVO.setFolderId(formData.getString("folderId"));
            historyVO.setWorkId("SECEDIT");
            EDMSHistoryService.addFolderHistory(historyVO, user);
            
         // 싱크 모듈 처리
            if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

                SyncHashMap syncAddParam = new SyncHashMap();
                syncAddParam.put("mode",mode);
                syncAddParam.put("extendTargetFolderId",extendTargetFolderId);
                syncAddParam.put("historyId", historyVO.getHistoryId());
                // onlyUpauthuseyn defaults to "Y" when the request did not send it.
                syncAddParam.put("upAuthUseYn", formData.getString("onlyUpauthuseyn", "Y"));
                
                // Action "EDIT_SECEX" keyed by the selected folder.
                SyncEDMSFOLDERProcess.addSyncModule(formData.getString("folderId"), "EDIT_SECEX", syncAddParam, user);

            }
        }
    }	

	/**
	* Method 설명 : 여러폴더 동시에 보안선택으로 보안설정 처리 (복구기능!)
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void editSubSecurityApply(FormData formData, SvrData svrData,
			SessionUser user)
			throws BusinessException {
		
	
		// Nothing changes without a valid transaction token.
		if(formData.isValidTransaction()) {
			EDMSFolderDAO fldDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
			EDMSFolderSecurityDAO fldSecurityDAO = (EDMSFolderSecurityDAO)DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
			EDMSSecurityDAO secDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
			
            //3) 트리상 하위에 있는 폴더 중 상위권한사용여부인 대상들 : 일괄 삭제/재생성 처리
            formData.setObject("onlyUpauthuseyn","N");
            // With onlyUpauthuseyn set to "N" just before, the sub-folder query runs with that
            // value, unlike in editSecurityExtend.
            SQLData subFolders = fldDAO.querySubUpAuthUseFolder(formData);
            
            List<FormData> copyDataList = new ArrayList<FormData>();
            List<String> subExtendFolderIds = new ArrayList<String>();
            FormData copyData = null;
            
            // Each sub-folder is relinked to the selected folder and marked to inherit.
            for(int i=0; i< subFolders.getTotalCount(); i++){
                copyData = new FormData();
                copyData.setObject("folderid",subFolders.getString(i,"folderid") );
                copyData.setObject("tofolderid", formData.getString("folderId"));
                copyData.setObject("upauthuseyn", "Y");
                copyDataList.add(copyData);
                subExtendFolderIds.add(subFolders.getString(i,"folderid"));
            }
            
            // Both the links and the sub-folders' own "FOLDER" security rows are deleted before
            // relinking.
            fldSecurityDAO.deleteFolderSecurityByFolderId(subExtendFolderIds);
            secDAO.deleteSecurityByFolderId(subExtendFolderIds, "FOLDER");
            // Inserts run after both deletes, so each sub-folder ends with only the inherited
            // links.
            fldSecurityDAO.insertMoveBatch(copyDataList);
            //4) upauthuseyn = Y 로의 변경
            fldDAO.updateUpAuthUseYn(copyDataList);
            
            // 싱크 모듈 처리
            if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

                SyncHashMap syncAddParam = new SyncHashMap();
                syncAddParam.put("subExtendFolderIds",subExtendFolderIds);
                // onlyUpauthuseyn was set to "N" at the start, so the sync side receives "N" here.
                syncAddParam.put("upAuthUseYn", formData.getString("onlyUpauthuseyn", "Y"));
                
                SyncEDMSFOLDERProcess.addSyncModule(formData.getString("folderId"), "EDIT_SECAPPLY", syncAddParam, user);

            }
		}
    }		

	/**
	* Method 설명 : 폴더 공유설정 저장<br>
	* 1) 공유설정 저장 2) 상위폴더의 하위폴더 공유설정 유무를 변경하도록 처리
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void editShare(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		
	
		// Nothing changes without a valid transaction token.
		if(formData.isValidTransaction()) {
            
            EDMSFolderDAO fldDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
            
            EDMSFolderHistoryVO historyVO = new EDMSFolderHistoryVO();
            
            // The share flag before the edit; a history row is written only when it differs from
            // the new one.
            String orgShareYn = formData.getString("orgShareYn");
            String shareYn = formData.getString("shareYn");
            
            // "Y" runs the share procedure and "N" the release; any other value runs neither and
            // leaves workId unset.
            if("Y".equals(shareYn)){
                EDMSShareMgr.getInstance().procFolderShare(formData, user);
                
                historyVO.setWorkId("SHARE");
            }else if("N".equals(shareYn)){
                EDMSShareMgr.getInstance().procFolderShareRelease(formData);
                historyVO.setWorkId("RESSHARE");
            }
            
            // The share flag is updated whatever shareYn holds.
            fldDAO.updateShareYn(formData);
            
            //히스토리 등록
            if(!orgShareYn.equals(shareYn)) {
                // A history row is written only on a real change, for example "N" to "Y".
                historyVO.setFolderId(formData.getString("folderId"));
                EDMSHistoryService.addFolderHistory(historyVO, user);
            }
            
            // 싱크 모듈 처리
            if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

                SyncHashMap syncAddParam = new SyncHashMap();

                // Same change test as the history, so historyId is sent only when a history row
                // was written.
                boolean isFolderHistory = !orgShareYn.equals(shareYn);
                syncAddParam.put("isFolderHistory", isFolderHistory);
                
                if(isFolderHistory){
                    syncAddParam.put("historyId", historyVO.getHistoryId());
                }
                             
        		if("Y".equals(shareYn)){
        			
        			// Lists for the share action are read back from formData, as in editSecurity.
        			syncAddParam.put("targetDelFldSecList", formData.getObject("syncTargetDelFldSecList"));
        			syncAddParam.put("targetInsertDatas", formData.getObject("syncTargetInsertDatas"));
        			
                    SyncEDMSFOLDERProcess.addSyncModule(formData.getString("folderid"), "SHARE", syncAddParam, user);
        		}else if("N".equals(shareYn)){
        			
        			// "UNSHARE" sends no security lists.
        			SyncEDMSFOLDERProcess.addSyncModule(formData.getString("folderid"), "UNSHARE", syncAddParam, user);
        		}

            }
        }
    }		

	/**
	 * Method 설명 : 폴더 삭제
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delFolder(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, MessageException {
		
	
		// Nothing is deleted without a valid transaction token.
		if(formData.isValidTransaction()) {
			
			String folderId = formData.getString("folderId");
			// Removal itself is done by the tree manager; this method adds only the sync step.
			EDMSFolderMgr.getInstance().delFolder(folderId);

			// 싱크 모듈 처리
			if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){

				// Deletion sync carries no extra parameters.
				SyncEDMSFOLDERProcess.addSyncModule(folderId, "DEL", null, user);
			}


		}
	}
	
	/**
	 * Method 설명 : 이동하려는 폴더의 하위 TreeData 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	public void treeUserFolderDynamic(FormData formData, SvrData svrData, SessionUser user) throws BusinessException,JSONException {

		// Sets camel-case folderType before delegating; treeFolderDynamic itself reads the
		// lowercase "foldertype" key.
		formData.setObject("folderType","USER");
	 	// Runs the full user-tree build, which puts its result into svrData.
	 	treeFolderDynamic(formData,svrData,user);
		
		// No new setObject follows, so the response keeps this same list object after
		// setTreeMoveDisabled is given it.
		List<TreeVO> treeList = (List<TreeVO> )svrData.getObject("treedataList");
		
		//위치이동 처리를 하는 넘어온 트리 정보.
		EDMSFolderMgr.getInstance().setTreeMoveDisabled(treeList,formData.getString("srcTreeId"),formData.getString("srcUpFolderId"));
		
	}
	
	/**
	 * Method 설명 : 이동하려는 폴더의 하위 TreeData 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeUserFolderSub(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		// Replaced by the manager's result.
		List<TreeVO> treeList = new ArrayList<TreeVO>();
		
		// The theme is fixed to "USER" here, whatever the request holds.
		treeList = EDMSFolderMgr.getInstance().getDynamicSubTree(formData, user, "USER");

		//위치이동 처리를 하는 넘어온 트리 정보.
		EDMSFolderMgr.getInstance().setTreeMoveDisabled(treeList,formData.getString("srcTreeId"),formData.getString("srcUpFolderId"));

		// Set after setTreeMoveDisabled has been given the list.
		svrData.setObject("treedataList",treeList);
		
	}

	
	
	/**
	* Method 설명 : 폴더 문서 이력 엑셀 다운로드<br>
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	* @throws JSONException
	 */
	public void downloadHistoryExcel(FormData formData, SvrData svrData, SessionUser user) throws BusinessException,
			JSONException {
		
	
		// History rows and the folder name come from separate DAOs.
		EDMSFolderHistoryDAO hisDAO = (EDMSFolderHistoryDAO)DAOFactory.getDAO(EDMSFolderHistoryDAO.class);
		EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
		
		// Title types are read for the session company only, unlike viewFolder's request fallback.
		List<TitleOptVO> titleTypeList = ACLBrokerFactory.getBroker().getTitleTypeList(user.getCompanyId(), "ALL");
		// Stays "" when no title type is marked as representative.
		String repTitleTypeName = "";
		for(TitleOptVO vo : titleTypeList) {
			if("Y".equals(vo.getRepTitleYn())) {
				formData.setObject("repTitleType", vo.getTitleType());
				repTitleTypeName = vo.getTypeName();
				break;
			}
		}
		
		// "queryAll" is passed so the history query can return all rows for the export rather than
		// a page.
		formData.setObject("queryType", "queryAll");
		formData.setObject("companyid",formData.getString("companyid",user.getCompanyId()));
		
		// Uses the title type and company id set above.
		SQLData historyData = hisDAO.query(formData);
		SQLData folderinfo = folderDAO.select(formData);
		
		// The manager returns a two-element array: the file path, then the download file name.
		String[] result = EDMSFolderMgr.getInstance().processHistoryExcelDownload(historyData, user, repTitleTypeName, folderinfo.getString("foldername"));
		
		// The download target goes into formData, not svrData, under down_path and down_filename.
		formData.setObject("down_path", result[0]);
		formData.setObject("down_filename", result[1]);
		
	}
	
	
	/**
	 * Method 설명 : 즐겨찾기 문서함 루트폴더 차일드 트리 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void treeFavoriteFolderRoot(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// Only used for the favorite-folder query.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);
		
		
		// Folder authority at level "F1" on alias "fld"; its bind values are merged for the query.
		SqlINVO authSqlINVO = EDMSAuthService.getFolderAuthSQL("F1", "fld", user.getUserAuthVO(), false, user.getCompanyId());
		String _authSql = authSqlINVO.getSql();
		formData.getMap().putAll(authSqlINVO.getMapdata());
		
		
		// Max authority is also computed for the favorite rows, with its bind values merged.
		SqlINVO maxAuthSqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "folderid",
				user.getUserAuthVO(), false, user.getCompanyId());
		String _maxAuthSql = maxAuthSqlINVO.getSql();
		formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
		
		// 차일드로 조회해야하기에 '즐겨찾기' 폴더는 페이크로. - 루트가 아닌경우에는 실제 폴더 아이디값이 넘어옴.
		
		String upfolderId = formData.getString("upfolderid", "FAVORITE");
		
		// A separate SqlINVO carries the authority SQL and its map into setChildCount.
		SqlINVO sqlINVO = new SqlINVO();
		sqlINVO.setSql(_authSql);
		sqlINVO.setMapdata(authSqlINVO.getMapdata());
		
		// upfolderid defaults to "FAVORITE" at the root; deeper levels send a real folder id.
		formData.setObject("refidtype", "FOLDER");
		formData.setObject("userid", user.getUserId());
		formData.setObject("upfolderid", upfolderId);
		formData.setObject("_maxAuthSql", _maxAuthSql);
		formData.setObject("_authSql", _authSql);
		
		// Reads every key set above, so those setObject calls must come first.
		SQLData sqldata = folderDAO.queryFavoriteFolder(formData);
		//  [핵심] 하위 자식여부 처리!!
		EDMSFolderMgr.getInstance().setChildCount(sqldata, sqlINVO, formData.getString("srchuseyn"),"id");
		
		// The list that setChildCount has just processed.
		List<TreeVO> treeList = sqldata.getVOList();
		
		// Only when asked, a synthetic "FAVORITE" root is put in front of the favorites.
		if(formData.getBoolean("needRootTree")){
		
			TreeVO root = new TreeVO();
			root.setUpTreeId("*");
			root.setTreeId("FAVORITE");
			root.setId("FAVORITE");
			root.setIconType(12);
			root.setChildQuery("Y");
			root.setChildCnt(1);
			root.setDepth(1);
			root.setUseYn("Y");
			root.setDisabled("N");
			
			// The root's label comes from the message service for the user's locale.
			root.setName(MessageServiceManager.getInstance().getValue("EDMS-000049",user.getLocale()));
			
			// The root has empty check values.
			root.setCheckValues("");
			
			treeList.add(0,root);
		}
		
		// Published under the shared tree key.
		svrData.setObject("treedataList", treeList);
    }		

	/**
	* Method 설명 : 즐겨찾기 폴더 리스트 및 즐겨찾기 문서, 설정리스트 조회
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void listFavoriteFolder(FormData formData, SvrData svrData,
			SessionUser user)
			throws BusinessException {
		
	
		// Folder and document favorites both come from this DAO.
		EDMSFavoriteDAO favoriteDAO = (EDMSFavoriteDAO)DAOFactory.getDAO(EDMSFavoriteDAO.class);
		
		formData.setObject("userid", user.getUserId());
		
		// Built on alias "fld" and column "folderid", with bind values merged.
		SqlINVO sqlINVO = EDMSAuthService.getFolderMaxAuthSQL("fld", "folderid",
				user.getUserAuthVO(), false, user.getCompanyId());
		String _maxAuthSql = sqlINVO.getSql();
		formData.getMap().putAll(sqlINVO.getMapdata());
		
		// The first query reads folder favorites with the max-authority fragment.
		formData.setObject("reftype","folder");
		formData.setObject("maxauthsql",_maxAuthSql);
		
        SQLData favoriteFolderList = favoriteDAO.query(formData);
        // The same formData is reused, so reftype is switched and maxauthsql cleared to keep the
        // folder fragment out of the document query.
        formData.setObject("reftype","doc");
        formData.setObject("maxauthsql","");
        SQLData favoriteDocList = favoriteDAO.query(formData);
        
        // Per-document security is worked out from the document favorites for this user.
        Map<String, String> docSecurityMap = EDMSAuthService.makeDocSecurityMap(favoriteDocList, user, "");
        
        // All three results go to the view in one chain.
        svrData.setObject("favoriteFolderList", favoriteFolderList)
        	   .setObject("favoriteDocList", favoriteDocList)
        	   .setObject("docSecurityMap", docSecurityMap);
    }		

	
	/**
	* Method 설명 : 즐겨찾기 환경 설정의 문서 즐겨찾기지정 폴더지정, 폴더 즐겨찾기 설정
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void editFavoriteConfig(FormData formData, SvrData svrData,
			SessionUser user)
			throws BusinessException {
		
	
		// Nothing changes without a valid transaction token.
		if(formData.isValidTransaction()) {
		
			// The whole configuration change is left to the tree manager.
			EDMSFolderMgr.getInstance().procFavoriteConfig(formData, user);
			
		}
    }		
	
	/**
	* Method 설명 : 폴더 정렬 리스트 조회
	* @param formData
	* @param svrData
	* @param user
	* @throws BusinessException
	 */
	public void listSortFolder(FormData formData, SvrData svrData,
			SessionUser user)
			throws BusinessException {
		
	
		// Read-only; no transaction check is made.
		EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
		SQLData listData = folderDAO.querySortFolder(formData);
		
		// The view lists the rows for reordering.
		svrData.setObject("listData", listData);
    }		

	
	/**
	 * Method 설명 : 폴더 정렬
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void sortFolder(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {
		
	
		// Nothing changes without a valid transaction token.
		if (formData.isValidTransaction()) {
			EDMSFolderDAO folderDAO = (EDMSFolderDAO) DAOFactory.getDAO(EDMSFolderDAO.class);	
			// The new order arrives as tree ids separated by form-feed characters.
			List<String> sortList = formData.getList("sortInfo","\f"); // 정렬처리할 TreeId 목록
			
			//1. 최상위 트리 값을 설정하기위해 상위폴더 정보를 조회한다.(tre_id만 가지고 처리해야하기때문)
			formData.setObject("folderid", formData.getString("upfolderid"));
			// The parent's treeid becomes the prefix for the renumbered tree ids.
			SQLData upfolderInfo= folderDAO.selectTreeInfo(formData);
			String upTreeId	= upfolderInfo.getString("treeid");
			
			// When the parent has no tree row, the parent folder id itself serves as prefix.
			if(upfolderInfo.getRowCount() ==0) {
				// 최상위 폴더의 트리아이디가 없으면 폴더아이디로 대체!!
				upTreeId = formData.getString("upfolderid");
			}
			
			//2. 리넘버 정렬처리 실행.
			SQLData listData = folderDAO.querySortFolder(formData);
			// reSortTreeId renumbers the folder list from 0 in sortInfo order under upTreeId,
			// returning EDMSFolderVOs.
			List<Object> treeDataList = TreeService.reSortTreeId(listData.getVOList(), EDMSFolderVO.class, upTreeId, 0, sortList, "folderid");
			
			List<FormData> formDataList = new ArrayList<FormData>();
			
			// A null result leaves formDataList empty.
			for (int i=0;treeDataList != null && i<treeDataList.size();i++) {
				EDMSFolderVO vo = (EDMSFolderVO) treeDataList.get(i);
				FormData data = new FormData();
				data.setObject("folderid", vo.getFolderId());
				data.setObject("sortno", vo.getSortNo());
				data.setObject("treeid", vo.getTreeId());
				formDataList.add(data);
			}
			
			// Kept outside the branch so the sync loop below knows how many rows were updated.
			int formDataCnt = 0;
			
			if(formDataList != null)
			{
				formDataCnt = formDataList.size();
				
				// The batch update runs only when there are rows.
				if(formDataCnt > 0 ){
					folderDAO.updateSortBatch(formDataList); 
				}
			}
			
			
			// 싱크 모듈 처리
			if( ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("EDMSFOLDER")){
			
				SyncHashMap syncAddParam = null;
				
				// One sync job is queued per renumbered folder, carrying its new sortno and
				// treeid.
				for(int i = 0; i < formDataCnt; i++){

					syncAddParam = new SyncHashMap();
					syncAddParam.put("sortno", formDataList.get(i).getInt("sortno"));
					syncAddParam.put("treeid", formDataList.get(i).getString("treeid"));
					
					SyncEDMSFOLDERProcess.addSyncModule(formDataList.get(i).getString("folderid"), "SORT", syncAddParam, user);
				}
				

			}


		}
	}	
	
	/**
	 * Method 설명 : 분류체계 select box 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws JSONException 
	 * @throws InvocationTargetException 
	 * @throws IntrospectionException 
	 * @throws IllegalAccessException 
	 */
	public void listDocClassAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {
		
		// Read from the camel-case "companyId" key, with no session fallback.
		String companyId = formData.getString("companyId");
		
		// The "Y" argument is passed to listDocClass with the company.
		List<EDMSDocClassVO> docClassList = EDMSDocClassMgr.getInstance().listDocClass("Y", companyId);		
		
		// The list is serialized to JSON with BaseVO as the class argument and returned as the
		// ajax result.
		svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromList(docClassList, BaseVO.class));
	}
	
}
