/*
 * Implements ACLAuthBroker by calling static methods of RoleService, DtAuthService,
 * DtAuthCatalogService, UserService, UserAuthService or CompanyService, or by calling another
 * overload in this class. Results come back unchanged, and exceptions propagate without being
 * caught. Arguments pass by position, and many parameter names here differ from those in the
 * interface, so the names in this class match the order the services receive. Two calls fill in
 * fixed values: an empty targetId for the admin check and false for some delete flags. The
 * one-catId board method builds a list before delegating.
 */
package mirito.xclick.gw.acl.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.DtAuthCatalogService;
import mirito.xclick.gw.acl.service.DtAuthService;
import mirito.xclick.gw.acl.service.RoleService;
import mirito.xclick.gw.acl.service.UserAuthService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so an instance carries nothing between calls, and each result depends only on the
 * arguments and the service reached.
 */
public class ACLAuthBrokerLocal implements ACLAuthBroker {
    
    // ROLE(역할) 서비스
    public List<TreeVO> getRoleTree(String srchTarget, String srchKeyword, String companyId) throws BusinessException {
        // A null keyword or company id is passed on as is; nothing is checked here.
        return RoleService.getRoleTree(srchTarget, srchKeyword, companyId);
    }

    public SQLData getRoleUser(String roleId, String orderField, String sortCond) throws BusinessException {
        // orderField and sortCond are forwarded untouched, with no checking in this class.
        return RoleService.getRoleUser(roleId, orderField, sortCond);
    }
    
	public boolean isHasRole (String roleId, String userId) throws BusinessException {
		return RoleService.isHasRole(roleId, userId);
	}
    
	public List<String> getAuthIdComIdListByRole(String roleId, String userId) throws BusinessException {
		// The interface calls this parameter comId; whatever fills that slot reaches RoleService
		// as its second argument.
		return RoleService.getAuthIdComIdListByRole(roleId, userId);
	}
    
	// DtAuth : 사용자 삭제에 따른 전체 권한 삭제, 일반 권한 삭제	
	public int delDtAuthByUserId(String userId) throws BusinessException {
		return DtAuthService.delDtAuthByUserId(userId);
	}
	public int delDtAuthByAuthId(String authIdType, String authId) throws BusinessException {
		// The interface's authIdComId arrives as authIdType and its type arrives as authId, and
		// both go to DtAuthService in that order.
		return DtAuthService.delDtAuthByAuthId(authIdType, authId);
	}

	public int delDtAuth(DtAuthVO dtAuthVo, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
		// The interface names the last flag isUseAllAuth; it is forwarded unchanged.
		return DtAuthService.delDtAuth(dtAuthVo, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}

	public int[] delMultiDtAuth(List<DtAuthVO> dtauthVo, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
		// An empty or null list is handed to the service without any check here.
		return DtAuthService.delMultiDtAuth(dtauthVo, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}
	
	// ACL : 권한을 고려한 사용자별 권한 SQL을 생성한다.
	public DtAuthSQLVO getDtAuthSQLByUser (String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId, boolean isAllCompany) throws BusinessException {
		// By position, the interface's button becomes userMode, authKindList becomes catIdList,
		// authKindList2 becomes authKindList, dtAlsNm becomes columnAlias, srchColumn becomes
		// targetColumnNm, authIdColumnNames becomes curAuthMgrComId and isDeptCheck becomes
		// isAllCompany.
		return DtAuthService.getDtAuthSQLByUser(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isAllCompany);
    }
	
	// ACL : 권한을 고려하여 조회가능한 사용자를 가져오는 쿼리문을 생성한다.
    public String getDtAuthUserListSQL (UserAuthVO userAuth, String catId, List<String> authKindList, String targetId, String companyId) throws BusinessException {
    	return DtAuthService.getDtAuthUserListSQL(userAuth, catId, authKindList, targetId, companyId);
	}

	// ACL : 권한을 고려한 권한 대상 리스트 SQL
    public String getDtAuthAllTargetListSQL (String userMode,  UserAuthVO userAuth, String catId, List<String> authKindList) throws BusinessException {
    	// The interface method getDtAuthAllTargetListSQL is served by a differently named service
    	// method, getDtAuthTargetListSQL.
    	return DtAuthService.getDtAuthTargetListSQL(userMode, userAuth, catId, authKindList);
	}
    
	// ACL : 게시판 사용자 권한 sql을 생성한다.
	public DtAuthSQLVO getDtAuthBBSArticleSQL (String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
		// Wraps the single catId in a new one-element list so that both overloads share one path;
		// a null catId gives a list holding one null, not an empty list.
		List<String> catIdList = new ArrayList<String>();
		catIdList.add(catId);
		// Calls this class's list overload rather than DtAuthService directly, so a subclass that
		// overrides the list form changes this form too.
		return getDtAuthBBSArticleSQL(themeMode, userMode, userAuth, catIdList, curAuthMgrComId);
	}
	public DtAuthSQLVO getDtAuthBBSArticleSQL (String themeMode, String userMode, UserAuthVO userAuth, List<String> catIdList, String curAuthMgrComId) throws BusinessException {
		return  DtAuthService.getDtAuthBBSArticleSQL (themeMode, userMode, userAuth, catIdList, curAuthMgrComId);
	}
	
	// ACL : 자료실 사용자 권한sql을 생성한다.
	public DtAuthSQLVO getDtAuthPDSFileSQL (String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
		// Unlike the board method, the single catId goes to the service as a String, with no list
		// wrapping.
		return DtAuthService.getDtAuthPDSFileSQL(themeMode, userMode, userAuth, catId, curAuthMgrComId);
	}
	
	// ACL : 전자결재 사용자 권한 sql을 생성한다.
	public DtAuthSQLVO getDtAuthAppUserSQL (UserAuthVO userAuth, String authIdComId, String srchDeptYn, String srchId, String listType) throws BusinessException {
		// The interface's comAuthChk, depts, isListQuery and accountId arrive here as authIdComId,
		// srchDeptYn, srchId and listType.
		return DtAuthService.getDtAuthAppUserSQL(userAuth, authIdComId, srchDeptYn, srchId, listType);
	}
	
	// ACL : 지식나눔 권한sql을 생성한다.
	public DtAuthSQLVO getDtAuthSRShareSQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
		// Has the same five-argument shape as the PDS and SRSupply methods, and each is routed to
		// its own DtAuthService method.
		return DtAuthService.getDtAuthSRShareSQL(themeMode, userMode, userAuth, catId, curAuthMgrComId);
	}
	
	// ACL : 지식컨설팅 권한sql을 생성한다.
	public DtAuthSQLVO getDtAuthSRSupplySQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
		return DtAuthService.getDtAuthSRSupplySQL(themeMode, userMode, userAuth, catId, curAuthMgrComId);
	}
	
	// ACL : 권한을 고려하여 해당 테이블의 데이터를 가져온다.
	public SQLData getDtAuthListByUser (UserAuthVO userAuth, String catId, String targetId, List<String> authKindList, String targetTableName, String targetColumnTreeId, String targetColumnNm, String subIncludeYn) throws BusinessException {
		// The interface's companyId arrives as targetId, thDepts as targetColumnNm and tableAls as
		// subIncludeYn.
		return DtAuthService.getDtAuthListByUser(userAuth, catId, targetId, authKindList, targetTableName, targetColumnTreeId, targetColumnNm, subIncludeYn);
	}	

	public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String authKind) throws BusinessException {
		return DtAuthService.isExistsDtAuth(userAuth, catId, authKind);
	}
	/**
	 * A bare null as the fourth argument matches both this String form and the List form below, so
	 * such a call does not compile.
	 */
	public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, String authKind) throws BusinessException {
		return DtAuthService.isExistsDtAuth(userAuth, catId, targetId, authKind);
	}
	public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList) throws BusinessException {
		return DtAuthService.isExistsDtAuth(userAuth, catId, targetId, authKindList);
	}
	
    public SQLData getUserRole(String userId, List<String> filterDeptList) throws BusinessException {
    	// Goes to RoleService, while getUserAuthList below goes to UserService; the interface's
    	// userLoginId and filterBelong arrive as userId and filterDeptList.
    	return RoleService.getUserRole(userId, filterDeptList);
    }
    public SQLData getUserAuthList(String companyId, String userId) throws BusinessException {
        // The interface's accountId and selId arrive here as companyId and userId.
        return UserService.getUserAuthList(companyId, userId);
    }

    public OrgInfoVO parseCheckRole(OrgInfoVO orgInfoVo) throws BusinessException {
		return RoleService.parseCheckRole(orgInfoVo);
	}
	
	public List<OrgUserListVO> parseRole(String roleId, String orgBoundary, String companyId) throws BusinessException {
		return RoleService.parseRole(roleId, orgBoundary, companyId);
	}	
	
	public SQLData getDupRoleList(String name, String locale) throws BusinessException {
    	// Served by RoleService.getDupRole; the interface's strRoleNm and accountId arrive as name
    	// and locale.
    	return RoleService.getDupRole(name, locale);
    }

	public void saveDtAuthInfo(String catId, String targetId, String dtAuthListDataArr, SessionUser user) throws BusinessException, MessageException {
		// This form takes every entry in one string plus the session user, while the overload
		// below takes separate lists; both may raise MessageException from DtAuthService.
		DtAuthService.saveDtAuthInfo(catId, targetId, dtAuthListDataArr, user);
	}
	public void saveDtAuthInfo(String catId, String targetId, String authAssgnMeth, String authKind, List<String> authTrgtList, List<String> authExctList) throws BusinessException, MessageException {
		// The interface's multiType, groupKey, strDocPrivilegeList and strAddTypeList arrive as
		// authAssgnMeth, authKind, authTrgtList and authExctList.
		DtAuthService.saveDtAuthInfo(catId, targetId, authAssgnMeth, authKind, authTrgtList, authExctList);
	}
    
    public void saveDtAuthMgrCompany(String catId, String targetId, String authMgrComId) throws BusinessException {
    	// The interface's accountId arrives as authMgrComId.
    	DtAuthService.saveDtAuthMgrCompany (catId, targetId, authMgrComId);
    }
    
    public int getRoleUserCount(String roleId) throws BusinessException {
    	return RoleService.getRoleUserCount(roleId);
    }

	public boolean isDtAuthExistsByCatId(String catId) throws BusinessException {
		// Each overload adds one more argument, first targetId and then the kind list, and maps to
		// the DtAuthService overload with the same number of arguments.
		return DtAuthService.isDtAuthExistsByCatId(catId);
	}
	public boolean isDtAuthExistsByCatId(String catId, String targetId) throws BusinessException {
		return DtAuthService.isDtAuthExistsByCatId(catId, targetId);
	}
	public boolean isDtAuthExistsByCatId(String catId, String targetId, List<String> authKindList) throws BusinessException {
		return DtAuthService.isDtAuthExistsByCatId(catId, targetId, authKindList);
	}
	
	public int delMultiDtAuthInfo(String catId) throws BusinessException {
		// The String forms return a single int from the service, while the List forms below return
		// an int array.
		return DtAuthService.delMultiDtAuthInfo(catId);
	}
	public int delMultiDtAuthInfo(String catId, String targetId) throws BusinessException {
		return DtAuthService.delMultiDtAuthInfo(catId, targetId);
	}

	public int[] delMultiDtAuthInfo(List<DtAuthVO> delList) throws BusinessException {
		// Fixes isUseAuthKind to false; callers who need true must use the two-argument form.
		return DtAuthService.delMultiDtAuthInfo(delList, false);
	}
	public int[] delMultiDtAuthInfo(List<DtAuthVO> delList, boolean isUseAuthKind) throws BusinessException {
		return DtAuthService.delMultiDtAuthInfo(delList, isUseAuthKind);
	}
	// ACL : 권한을 복사함.
    public int[] copyMultiDtAuthInfo(List<FormData> dtauthList) throws BusinessException {
		// Forwards the FormData list as is and returns the service's int array.
		return DtAuthService.copyMultiDtAuthInfo(dtauthList);
	}

    public int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authKindlist) throws BusinessException, ScriptException {
		// The interface's categoryType, dtDivType, accountId and adminGroups arrive as catId,
		// catName, mgrComAssgnYn and authKindlist.
		return DtAuthCatalogService.saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authKindlist);
	}
    public int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authKindlist, String authTypeFlag, String copYn) throws BusinessException, ScriptException {
    	// The extra interface arguments typedown and divType arrive as authTypeFlag and copYn.
    	return DtAuthCatalogService.saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authKindlist, authTypeFlag, copYn);
    }
    
    public int delDtAuthCatalog(String catId) throws BusinessException, ScriptException {
    	// Always passes false as the service's second argument; no interface method lets a caller
    	// set it.
    	return DtAuthCatalogService.delDtAuthCatalog(catId, false);
    }
    
    // 관리자 여부 판단
	public boolean isDtAuthMapAdminYn(String catId, SessionUser user) throws BusinessException {
		// Passes an empty string as targetId and goes through this class's three-argument
		// overload, so both forms end in one DtAuthService call.
		return isDtAuthMapAdminYn(catId, "", user);
	}

	public boolean isDtAuthMapAdminYn(String catId, String targetId, SessionUser user) throws BusinessException {
		return DtAuthService.isDtAuthMapAdminYn(catId, targetId, user);
	}

	public boolean isDtAuthMapAdminYn(List<String> catIdList, SessionUser user) throws BusinessException {
		// Hands the whole id list to the service's list overload; no loop over the ids is done
		// here.
		return DtAuthService.isDtAuthMapAdminYn(catIdList, user);
	}
	// ACL : 사용자에 들어간 항목인지를 판단.
	public boolean isDtAuthYn(String catId, String targetId, String authKind, SessionUser user) throws BusinessException {
		// The interface calls this argument dtDivValue; a bare null for it does not compile,
		// because it matches both this form and the List form below.
		return DtAuthService.isDtAuthYn(catId, targetId, authKind, user);
	}
	public boolean isDtAuthYn(String catId, String targetId, List<String> authKindList, SessionUser user) throws BusinessException {
		return DtAuthService.isDtAuthYn(catId, targetId, authKindList, user);
	}

	// ACL : 전결권 저장 add,delete
	public int[] editDtAuthAppDept(List<FormData> authList) throws BusinessException {
		// The department and user variants take the same FormData list shape and return the
		// service's int arrays unchanged.
		return DtAuthService.editDtAuthAppDept(authList);
	}
	public int[] editDtAuthAppUser(List<FormData> authList) throws BusinessException {
		return DtAuthService.editDtAuthAppUser(authList);
	}

	// ACL : UserAuthVO 생성
	public UserAuthVO getUserAuthInfo(String userId, String userLoginCompanyId, List<String> filterDeptList) throws BusinessException {
		// The UserAuthVO built here is the value the SQL and existence methods above take as
		// userAuth.
		return UserAuthService.getUserAuthInfo(userId, userLoginCompanyId, filterDeptList);
	}
		
	// ACL : 공통 권한 리스트 SQL
	public SQLData getDtAuthList(String catId, String targetId, String authKind, String tgtExctDiv, String locale) throws BusinessException {
		// The interface's dtDivVal, adminAuthFlag and langaugeType arrive as authKind, tgtExctDiv
		// and locale.
		return DtAuthService.getDtAuthList(catId, targetId, authKind, tgtExctDiv, locale);
	} 
	
	public List<String> getDtAuthPureTargetUserList(String catId,  String targetId, String authKind) throws BusinessException {
		// The String and List overloads return List<String>; getDtAuthPureTargetUsers takes the
		// same arguments as the List form but returns SQLData.
		return DtAuthService.getDtAuthPureTargetUserList(catId, targetId, authKind);
	}
	public List<String> getDtAuthPureTargetUserList(String catId,  String targetId, List<String> authKindList) throws BusinessException {
		return DtAuthService.getDtAuthPureTargetUserList(catId, targetId, authKindList);
	} 
	public SQLData getDtAuthPureTargetUsers(String catId,  String targetId, List<String> authKindList) throws BusinessException { 
		return DtAuthService.getDtAuthPureTargetUsers(catId, targetId, authKindList);
	} 
	public int getDtAuthKindCount(String catId,  String targetId, String authKind) throws BusinessException { 
		return DtAuthService.getDtAuthKindCount(catId, targetId, authKind);
	} 
		
	public void updateMoveDeptAuth(String oldDeptId, String newDeptId, String userId) throws BusinessException {
		// The interface's third argument is companyId; here it is userId, and it reaches
		// DtAuthService in that position.
		DtAuthService.updateMoveDeptAuth(oldDeptId, newDeptId, userId);
	}
 
	public void delRoleAuthByAuthId(String authIdType,  String authId) throws BusinessException {
		// Goes to RoleService; the interface's sourceId and targetId arrive as authIdType and
		// authId.
		RoleService.delRoleAuthByAuthId(authIdType, authId);
	}
	
    // 전결권 : 결재함
    public DtAuthSQLVO getDtAuthAppShareSQL(String catId, String authKind, UserAuthVO userAuth, boolean isAllCompany) throws BusinessException {
    	// The interface's isDeptCheck arrives here as isAllCompany.
    	return DtAuthService.getDtAuthAppShareSQL(catId, authKind, userAuth, isAllCompany);
    }
    // 전결권 : 수발신함
    public DtAuthSQLVO getDtAuthAppRcvSQL(String catId, UserAuthVO userAuth, boolean isAllCompany) throws BusinessException {
		// The interface's button arrives here as catId.
		return DtAuthService.getDtAuthAppRcvSQL(catId, userAuth, isAllCompany);
	}
    // 전결권 항목 조회
	public SQLData getDtAuthTargetList(List<String> catIdList, List<String> authKindList, UserAuthVO userAuth, String companyId) throws BusinessException {
		// The interface's authKindList, dtAppDept and searchmode arrive as catIdList, authKindList
		// and companyId.
		return DtAuthService.getDtAuthTargetList(catIdList, authKindList, userAuth, companyId);
	}
	
	
	public int[] insertBatchAuthMoveDocReg(List<FormData> dtauthList) throws BusinessException {
		// The insert and the update batch below take the same FormData list type and return the
		// service's int arrays.
		return DtAuthService.insertBatchAuthMoveDocReg(dtauthList);
	}
	 
	public int[] updateBatchAuthMoveDocReg(List<FormData> dtauthList) throws BusinessException {
		return DtAuthService.updateBatchAuthMoveDocReg(dtauthList);
	}

	public boolean isExistsAppDtAuth(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList) throws BusinessException { 
		// The interface's accountId, taskDefId and positionList arrive as catId, targetId and
		// authKindList; this uses isExistsAppDtAuth, a method separate from the isExistsDtAuth
		// overloads.
		return DtAuthService.isExistsAppDtAuth (userAuth, catId, targetId, authKindList);
	}  

    public OrgInfoVO parseCheckCompany(OrgInfoVO orgInfoVo) throws BusinessException {
    	// This method and parseCompany are the only ones that use CompanyService.
    	return CompanyService.parseCheckCompany(orgInfoVo);
    }

    public List<OrgUserListVO> parseCompany(String companyId, String orgBoundary) throws BusinessException {
    	// companyId and orgBoundary are passed through unchanged.
    	return CompanyService.parseCompany(companyId, orgBoundary);
    }
}
