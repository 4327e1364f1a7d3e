/*
 * Implements ACLAuthBroker by forwarding a subset of role and detail-auth catalog operations to
 * static methods on RoleService, DtAuthCatalogService and DtAuthService. Their results come back
 * unchanged, and any BusinessException or ScriptException they throw passes straight through. The
 * class has no fields, so calls share no state and need no particular order. The remaining
 * interface methods do not read their arguments. They return null, false or 0, or do nothing, so
 * list and array results from them are null rather than empty.
 */
package mirito.xclick.gw.acl.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.service.DtAuthCatalogService;
import mirito.xclick.gw.acl.service.DtAuthService;
import mirito.xclick.gw.acl.service.RoleService;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.List;

/**
 * Each delegating method is a one-line pass-through with no caching or argument checks. Changing
 * behaviour therefore means changing the service it calls, and that change also affects every
 * other caller of that service.
 */
public class ACLAuthBrokerRemote implements ACLAuthBroker {

    public boolean isHasRole(String roleId, String userId) throws BusinessException {
        return false;
    }

    public List<String> getAuthIdComIdListByRole(String roleId, String userId) throws BusinessException {
        return null;
    }

    public int delDtAuthByUserId(String userId) throws BusinessException {
        return 0;
    }

    public int delDtAuthByAuthId(String authIdType, String authId) throws BusinessException {
        return 0;
    }

    public int delDtAuth(DtAuthVO dtAuthVO, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
        return 0;
    }

    public int[] delMultiDtAuth(List<DtAuthVO> dtAuthVOList, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
        return null;
    }

    public int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList, boolean isUseAuthKind) throws BusinessException {
        return null;
    }

    /**
     * Hands the search target, keyword and company id to RoleService.getRoleTree unchanged and
     * returns its TreeVO list as is.
     */
    public List<TreeVO> getRoleTree(String srchTarget, String srchKeyword, String companyId) throws BusinessException {
        return RoleService.getRoleTree(srchTarget, srchKeyword, companyId);
    }

    /**
     * Passes orderField and sortCond through untouched, so how they are interpreted or ordered is
     * decided entirely inside RoleService.getRoleUser.
     */
    public SQLData getRoleUser(String roleId, String orderField, String sortCond) throws BusinessException {
        return RoleService.getRoleUser(roleId, orderField, sortCond);
    }

    /**
     * The broker name and the service name differ: this forwards to RoleService.getDupRole with
     * the same name and locale. Whatever SQLData that method builds for a duplicate check is
     * returned directly.
     */
    public SQLData getDupRoleList(String name, String locale) throws BusinessException {
        return RoleService.getDupRole(name, locale);
    }

    public String getDtAuthUserListSQL(UserAuthVO userAuth, String catId, List<String> authKindList, String targetId, String companyId) throws BusinessException {
        return null;
    }

    public String getDtAuthAllTargetListSQL(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthBBSArticleSQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthBBSArticleSQL(String themeMode, String userMode, UserAuthVO userAuth, List<String> catIdList, String curAuthMgrComId) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthPDSFileSQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthAppUserSQL(UserAuthVO userAuth, String authIdComId, String srchDeptYn, String srchId, String listType) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthSRShareSQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthSRSupplySQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
        return null;
    }

    public SQLData getDtAuthListByUser(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList, String targetTableName, String targetColumnTreeId, String targetColumnNm, String subIncludeYn) throws BusinessException {
        return null;
    }

    public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String authKind) throws BusinessException {
        return false;
    }

    public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, String authKind) throws BusinessException {
        return false;
    }

    public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, List<String> authKind) throws BusinessException {
        return false;
    }

    public SQLData getUserRole(String userId, List<String> filterDeptList) throws BusinessException {
        return null;
    }

    public SQLData getUserAuthList(String companyId, String userId) throws BusinessException {
        return null;
    }

    public OrgInfoVO parseCheckRole(OrgInfoVO orgInfoVO) throws BusinessException {
        return null;
    }

    public List<OrgUserListVO> parseRole(String roleId, String orgBoundary, String companyId) throws BusinessException {
        return null;
    }

    public void saveDtAuthInfo(String catId, String targetId, String _dtAuthListDataArr, SessionUser user) throws BusinessException, MessageException {
    }

    public void saveDtAuthInfo(String catId, String targetId, String authAssgnMeth, String authKind, List<String> authTrgtList, List<String> authExctList) throws BusinessException, MessageException {
    }

    public void saveDtAuthMgrCompany(String catId, String targetId, String authMgrComId) throws BusinessException {
    }

    public int getRoleUserCount(String roleId) throws BusinessException {
        return 0;
    }

    public boolean isDtAuthExistsByCatId(String catId) throws BusinessException {
        return false;
    }

    public boolean isDtAuthExistsByCatId(String catId, String targetId) throws BusinessException {
        return false;
    }

    public boolean isDtAuthExistsByCatId(String catId, String targetId, List<String> authKindList) throws BusinessException {
        return false;
    }

    public int delMultiDtAuthInfo(String catId) throws BusinessException {
        return 0;
    }

    public int delMultiDtAuthInfo(String catId, String targetId) throws BusinessException {
        return 0;
    }

    public int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList) throws BusinessException {
        return null;
    }

    public int[] copyMultiDtAuthInfo(List<FormData> dtauthList) throws BusinessException {
        return null;
    }

    /**
     * Short overload: forwards the four catalog arguments to the matching
     * DtAuthCatalogService.saveDtAuthCatalog overload. That overload, not this class, supplies
     * whatever values the longer form takes for authTypeFlag and copYn.
     */
    public int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authKindlist) throws BusinessException, ScriptException {
        return DtAuthCatalogService.saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authKindlist);
    }

    /**
     * Long overload: also passes authTypeFlag and copYn, and returns the service's int result
     * unchanged. It declares ScriptException as well as BusinessException because the service call
     * can raise either.
     */
    public int saveDtAuthCatalog(String catId, String catName, String mgrComAssgnYn, List<String> authKindlist, String authTypeFlag, String copYn) throws BusinessException, ScriptException {
        return DtAuthCatalogService.saveDtAuthCatalog(catId, catName, mgrComAssgnYn, authKindlist, authTypeFlag, copYn);
    }

    /**
     * Deletes the catalog entry by id through DtAuthCatalogService and returns its int result. The
     * detail-auth rows under that catalog are not touched here; delMultiDtAuthInfo(String) in this
     * class does nothing with the id and returns 0.
     */
    public int delDtAuthCatalog(String catId) throws BusinessException, ScriptException {
        return DtAuthCatalogService.delDtAuthCatalog(catId);
    }

    /**
     * Two-argument form: calls the three-argument overload with an empty string as targetId.
     * Whatever that overload decides for an empty target is the answer here, and as shown it
     * returns false for any catalog and user.
     */
    public boolean isDtAuthMapAdminYn(String catId, SessionUser user) throws BusinessException {
        return isDtAuthMapAdminYn(catId, "", user);
    }

    public boolean isDtAuthMapAdminYn(String catId, String targetId, SessionUser user) throws BusinessException {
        return false;
    }

    public boolean isDtAuthMapAdminYn(List<String> catIdList, SessionUser user) throws BusinessException {
        return false;
    }

    public boolean isDtAuthYn(String catId, String targetId, String authKind, SessionUser user) throws BusinessException {
        return false;
    }

    public boolean isDtAuthYn(String catId, String targetId, List<String> authKindList, SessionUser user) throws BusinessException {
        return false;
    }

    /**
     * Sends the whole FormData list to DtAuthService.editDtAuthAppDept in one call. The int array
     * it returns is handed back unchanged, so its length and per-entry meaning are set by that
     * service.
     */
    public int[] editDtAuthAppDept(List<FormData> authList) throws BusinessException {
        return DtAuthService.editDtAuthAppDept(authList);
    }

    /**
     * Same shape as editDtAuthAppDept, but routed to DtAuthService.editDtAuthAppUser. The caller
     * gets back the service's int array unchanged.
     */
    public int[] editDtAuthAppUser(List<FormData> authList) throws BusinessException {
        return DtAuthService.editDtAuthAppUser(authList);
    }

    public UserAuthVO getUserAuthInfo(String userId, String userLoginCompanyId, List<String> filterDeptList) throws BusinessException {
        return null;
    }

    public SQLData getDtAuthList(String catId, String targetId, String authKind, String tgtExctDiv, String locale) throws BusinessException {
        return null;
    }

    public List<String> getDtAuthPureTargetUserList(String catId, String targetId, String authKind) throws BusinessException {
        return null;
    }

    public List<String> getDtAuthPureTargetUserList(String catId, String targetId, List<String> authKindList) throws BusinessException {
        return null;
    }

    public SQLData getDtAuthPureTargetUsers(String catId, String targetId, List<String> authKindList) throws BusinessException {
        return null;
    }

    public int getDtAuthKindCount(String catId, String targetId, String authKind) throws BusinessException {
        return 0;
    }

    public DtAuthSQLVO getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId, boolean isAllCompany) throws BusinessException {
        return null;
    }

    public void updateMoveDeptAuth(String oldDeptId, String newDeptId, String userId) throws BusinessException {
    }

    /**
     * Void pass-through to RoleService.delRoleAuthByAuthId. The caller learns of a failure only
     * through a BusinessException from the service, and gets no count of affected rows.
     */
    public void delRoleAuthByAuthId(String authIdType, String authId) throws BusinessException {
        RoleService.delRoleAuthByAuthId(authIdType, authId);
    }

    public DtAuthSQLVO getDtAuthAppShareSQL(String catId, String authKind, UserAuthVO userAuth, boolean isAllCompany) throws BusinessException {
        return null;
    }

    public DtAuthSQLVO getDtAuthAppRcvSQL(String catId, UserAuthVO userAuth, boolean isAllCompany) throws BusinessException {
        return null;
    }

    public SQLData getDtAuthTargetList(List<String> catIdList, List<String> authKindList, UserAuthVO userAuth, String companyId) throws BusinessException {
        return null;
    }

    public int[] insertBatchAuthMoveDocReg(List<FormData> authList) throws BusinessException {
        return null;
    }

    public int[] updateBatchAuthMoveDocReg(List<FormData> authList) throws BusinessException {
        return null;
    }

    public boolean isExistsAppDtAuth(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList) throws BusinessException {
        return false;
    }

    public OrgInfoVO parseCheckCompany(OrgInfoVO orgInfoVO) throws BusinessException {
        return null;
    }

    public List<OrgUserListVO> parseCompany(String companyId, String orgBoundary) throws BusinessException {
        return null;
    }
}
