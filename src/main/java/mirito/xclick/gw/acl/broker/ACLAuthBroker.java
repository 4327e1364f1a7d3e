/*
 * Declares the access-control operations that callers reach through ACLAuthBrokerFactory. They
 * cover role lookups, adding and removing DtAuth records, builders that return SQL text or
 * DtAuthSQLVO for a UserAuthVO, catalog upkeep, admin and membership checks, and organisation
 * parsing. Every method declares BusinessException; saveDtAuthInfo adds MessageException, and the
 * catalog save and delete add ScriptException. ACLAuthBrokerLocal implements each call by
 * forwarding it by position to a static service method, so the parameter names declared here are
 * not always the ones the services see. The UserAuthVO that getUserAuthInfo builds is the value
 * taken by the SQL-building and existence methods.
 */
package mirito.xclick.gw.acl.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.List;

public interface ACLAuthBroker {
    /**
     * Returns List<TreeVO>, while most other lookups here return SQLData; srchTarget, srchKeyword
     * and companyId are handed on in this order.
     */
    public List<TreeVO> getRoleTree (String srchTarget, String srchKeyword, String companyId) throws BusinessException;
    public SQLData getRoleUser(String roleId, String orderField, String sortCond) throws BusinessException;
    /**
     * Yes or no for one role and one user; the implementation adds no logic of its own.
     */
    public boolean isHasRole(String roleId, String userId) throws BusinessException;
    /**
     * The implementation names the second parameter userId, so whatever callers put in this slot
     * reaches RoleService in that position.
     */
    public List<String> getAuthIdComIdListByRole(String roleId, String comId) throws BusinessException;

    // DtAuth : 사용자 삭제에 따른 전체 권한 삭제, 일반 권한 삭제
    public int delDtAuthByUserId(String userId) throws BusinessException;
    /**
     * The implementation calls these two authIdType and authId and keeps their order when it calls
     * DtAuthService.
     */
    public int delDtAuthByAuthId(String authIdComId, String type) throws BusinessException;

    /**
     * Returns an int from a single delete; the three flags reach DtAuthService unchanged, so their
     * effect is decided there.
     */
    public int delDtAuth(DtAuthVO dtAuthVO, boolean isUseAuthkind, boolean isUseTgtExctDiv, boolean isUseAllAuth) throws BusinessException;
    /**
     * List form of delDtAuth with the same three flags, returning the service's int array.
     */
    public int[] delMultiDtAuth(List<DtAuthVO> delList, boolean isUseAuthkind, boolean isUseTgtExctDiv, boolean isUseAllAuth) throws BusinessException;

    /**
     * By position, the implementation receives button as userMode, authKindList as catIdList,
     * authKindList2 as authKindList, dtAlsNm as columnAlias, srchColumn as targetColumnNm,
     * authIdColumnNames as curAuthMgrComId and isDeptCheck as isAllCompany.
     */
    public DtAuthSQLVO getDtAuthSQLByUser(String button, UserAuthVO userAuths, List<String> authKindList, List<String> authKindList2, String dtAlsNm, String srchColumn, String authIdColumnNames, boolean isDeptCheck) throws BusinessException;
    public String getDtAuthUserListSQL(UserAuthVO userAuths, String catId, List<String> authKindList, String targetId, String companyId) throws BusinessException;
    /**
     * Served by DtAuthService.getDtAuthTargetListSQL, a method with a different name.
     */
    public String getDtAuthAllTargetListSQL(String searchmodetemp, UserAuthVO userAuths, String catId, List<String> authKindList) throws BusinessException;
    /**
     * The two overloads differ only in the fourth parameter, String or List<String>; the String
     * form wraps its value in a one-element list and calls the List form.
     */
    public DtAuthSQLVO getDtAuthBBSArticleSQL (String boardId, String direction, UserAuthVO userAuths, String isListQuery, String accountId) throws BusinessException;
    public DtAuthSQLVO getDtAuthBBSArticleSQL (String boardId, String direction, UserAuthVO userAuths, List<String> boardIdList, String accountId) throws BusinessException;
    /**
     * Takes a single String in the fourth slot and has no list overload, unlike the board method.
     */
    public DtAuthSQLVO getDtAuthPDSFileSQL (String catMgrId, String direction, UserAuthVO userAuth, String isListQuery, String accountId) throws BusinessException;
    public DtAuthSQLVO getDtAuthAppUserSQL (UserAuthVO userAuth, String comAuthChk, String depts, String isListQuery, String accountId) throws BusinessException;
    public DtAuthSQLVO getDtAuthSRShareSQL(String catMgrId, String direction, UserAuthVO userAuths, String isListQuery, String accountId) throws BusinessException;
    public DtAuthSQLVO getDtAuthSRSupplySQL(String catMgrId, String direction, UserAuthVO userAuths, String isListQuery, String accountId) throws BusinessException;
    /**
     * Returns rows as SQLData rather than SQL text, unlike the get...SQL methods above.
     */
    public SQLData getDtAuthListByUser(UserAuthVO userAuths, String catMgrId, String companyId, List<String> authKindList, String tableNameColumn, String idColumn, String thDepts, String tableAls) throws BusinessException;
    /**
     * Three overloads; a bare null as the fourth argument matches both of the last two, so the
     * call does not compile without a cast.
     */
    public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String authKind) throws BusinessException;
    public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, String authKind) throws BusinessException;
    public boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList) throws BusinessException;
    public SQLData getUserRole(String userLoginId, List<String> filterBelong) throws BusinessException;
    public SQLData getUserAuthList(String accountId, String selId) throws BusinessException;
    /**
     * Returns an OrgInfoVO; parseCheckCompany below has the same shape but is served by
     * CompanyService.
     */
    public OrgInfoVO parseCheckRole(OrgInfoVO orginfo) throws BusinessException;
    public List<OrgUserListVO> parseRole(String roleId, String orgBoundary, String companyId) throws BusinessException;
    public SQLData getDupRoleList(String strRoleNm, String accountId) throws BusinessException;
    /**
     * Two shapes: one string payload plus the SessionUser, or separate lists; both declare
     * MessageException.
     */
    public void saveDtAuthInfo(String catMgrId, String dtDivType, String tempDtAuth, SessionUser userInfo) throws BusinessException, MessageException;
    public void saveDtAuthInfo(String catType, String memberId, String multiType, String groupKey, List<String> strDocPrivilegeList, List<String> strAddTypeList) throws BusinessException, MessageException;
    public void saveDtAuthMgrCompany(String catMgrId, String dtDivType, String accountId) throws BusinessException;
    public int getRoleUserCount(String roleId) throws BusinessException;
    /**
     * The three overloads add a division type and then a list, and each maps to the DtAuthService
     * overload with the same number of arguments.
     */
    public boolean isDtAuthExistsByCatId(String catMgrId) throws BusinessException;
    public boolean isDtAuthExistsByCatId(String catMgrId, String dtDivType) throws BusinessException;
    public boolean isDtAuthExistsByCatId(String catMgrId, String dtDivType, List<String> authList) throws BusinessException;
    /**
     * The String forms return one int and the List forms an int array; the one-list form is the
     * two-argument form with false.
     */
    public int delMultiDtAuthInfo(String catMgrId) throws BusinessException;
    public int delMultiDtAuthInfo(String businessType, String groupKey) throws BusinessException;
    public int[] delMultiDtAuthInfo(List<DtAuthVO> dtDelDtAuthListAll) throws BusinessException;
    public int[] delMultiDtAuthInfo(List<DtAuthVO> dtDelDtAuthListAll, boolean includeAuthType) throws BusinessException;
    /**
     * Takes FormData rows rather than DtAuthVO and returns the service's int array.
     */
    public int[] copyMultiDtAuthInfo(List<FormData> dtAuthInfoListAll) throws BusinessException;
    /**
     * Both overloads and delDtAuthCatalog declare ScriptException, so callers must handle it as
     * well.
     */
    public int saveDtAuthCatalog(String categoryType, String dtDivType, String accountId, List<String> adminGroups) throws BusinessException, ScriptException;
    public int saveDtAuthCatalog(String categoryType, String dtDivType, String accountId, List<String> adminGroups, String typedown, String divType) throws BusinessException, ScriptException ;
    public int delDtAuthCatalog(String categoryType) throws BusinessException, ScriptException;
    /**
     * The categoryType-only form delegates with an empty string as dtDivType.
     */
    public boolean isDtAuthMapAdminYn(String categoryType, SessionUser user) throws BusinessException;
    public boolean isDtAuthMapAdminYn(String categoryType, String dtDivType, SessionUser user) throws BusinessException;
    public boolean isDtAuthMapAdminYn(List<String> docCategoryTypeList, SessionUser user) throws BusinessException;
    /**
     * A bare null as the third argument matches both overloads and does not compile.
     */
    public boolean isDtAuthYn(String categoryType, String dtDivType, String dtDivValue, SessionUser user) throws BusinessException;
    public boolean isDtAuthYn(String categoryType, String dtDivType, List<String> docCategoryTypeList, SessionUser user) throws BusinessException;
    /**
     * The department and user edits both take FormData lists and return int arrays.
     */
    public int[] editDtAuthAppDept(List<FormData> dtAuthInfoAdminYn) throws BusinessException;
    public int[] editDtAuthAppUser(List<FormData> dtAuthInfoAdminYn) throws BusinessException;
    /**
     * Served by UserAuthService rather than DtAuthService.
     */
    public UserAuthVO getUserAuthInfo(String userLoginId, String userLoginCompanyId, List<String> filterBelong) throws BusinessException;
    public SQLData getDtAuthList(String catMgrId, String dtDivType, String dtDivVal, String adminAuthFlag, String langaugeType) throws BusinessException;
    /**
     * Returns List<String> for a String or a List filter; getDtAuthPureTargetUsers returns SQLData
     * for the List filter.
     */
    public List<String> getDtAuthPureTargetUserList(String categoryId, String isApp, String dtDivValue) throws BusinessException;
    public List<String> getDtAuthPureTargetUserList(String categoryId, String isApp, List<String> positionList) throws BusinessException;
    public SQLData getDtAuthPureTargetUsers(String categoryId, String isApp, List<String> positionList) throws BusinessException;
    public int getDtAuthKindCount(String catMgrId, String dtDivType, String dtDivValue) throws BusinessException;
    /**
     * Returns nothing, so callers get no count of changed rows.
     */
    public void updateMoveDeptAuth(String oldBelong, String newBelong, String companyId) throws BusinessException;
    /**
     * Served by RoleService, not DtAuthService.
     */
    public void delRoleAuthByAuthId(String sourceId, String targetId) throws BusinessException;

    // 전결권 : 결재함
    public DtAuthSQLVO getDtAuthAppShareSQL(String catId, String authKind, UserAuthVO userAuths, boolean isDeptCheck) throws BusinessException;
    // 전결권 : 수발신함
    public DtAuthSQLVO getDtAuthAppRcvSQL(String button, UserAuthVO userAuths, boolean isDeptCheck) throws BusinessException;
    // 전결권 항목 조회
    public SQLData getDtAuthTargetList(List<String> authKindList, List<String> dtAppDept, UserAuthVO userAuths, String searchmode) throws BusinessException;

    /**
     * The insert and update batches take the same FormData list type and return int arrays.
     */
    public int[] insertBatchAuthMoveDocReg(List<FormData> authInfoListAll) throws BusinessException;
    public int[] updateBatchAuthMoveDocReg(List<FormData> authInfoListAll) throws BusinessException;

    /**
     * Separate from the isExistsDtAuth overloads, with accountId and taskDefId ahead of the list.
     */
    public boolean isExistsAppDtAuth(UserAuthVO userAuths, String accountId, String taskDefId, List<String> positionList) throws BusinessException;
    /**
     * This company pair is served by CompanyService and has the same shapes as parseCheckRole and
     * parseRole.
     */
    public OrgInfoVO parseCheckCompany(OrgInfoVO orgInfoVO) throws BusinessException;
    public List<OrgUserListVO> parseCompany(String companyId, String orgBoundary) throws BusinessException;
}
