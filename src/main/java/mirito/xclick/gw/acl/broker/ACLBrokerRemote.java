/*
 * Implements ACLBroker by passing a small set of organization lookups straight to static methods
 * of DeptService, TitleService, UserService, CompanyService and UnitedAddrService, and returning
 * their results unchanged. The class has no fields, so each call stands alone and calls can come
 * in any order. Every other method returns a fixed value (null, 0 or an empty string) or does
 * nothing, and does not read its arguments. None of the forwarding methods catch anything, so a
 * BusinessException thrown by a service reaches the caller unwrapped.
 */
package mirito.xclick.gw.acl.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.DeptService;
import mirito.xclick.gw.acl.service.TitleService;
import mirito.xclick.gw.acl.service.UnitedAddrService;
import mirito.xclick.gw.acl.service.UserService;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.acl.vo.DeptVO;
import mirito.xclick.gw.acl.vo.MenuVO;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.acl.vo.TitleVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.collection.tree.TreeDataMap;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

public class ACLBrokerRemote implements ACLBroker {
    @Override
    public List<CompanyVO> getCompanyList(String useYn) throws BusinessException {
        return null;
    }

    @Override
    public List<CompanyVO> getCompanyList(List<String> companyIdList) throws BusinessException {
        return null;
    }

    @Override
    public CompanyVO getCompanyInfo(String companyId) throws BusinessException {
        return null;
    }

    @Override
    public CompanyVO getCompanyInfo(String companyId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public List<TitleVO> getTitleList(String companyId, String titleType, String useYn) {
        return null;
    }

    @Override
    public List<MenuVO> getExtMenuList() {
        return null;
    }

    @Override
    public List<MenuVO> getLeftMenuList() {
        return null;
    }

    @Override
    public void editUserPassword(FormData formData, String userId, String passwd) throws BusinessException {

    }

    @Override
    public SQLData getDupUserList(String name, String userLocale) throws BusinessException {
        return null;
    }

    @Override
    public void editLastLoginDate(String userId, Timestamp lastLoginDate) throws BusinessException {

    }

    @Override
    public void editLastLogoutDate(String userId, Timestamp lastLogoutDate) throws BusinessException {

    }

    @Override
    public void editPasswdFailCnt(String userId, int loginFailCnt, Timestamp lastLoginDate) throws BusinessException {

    }

    @Override
    public List<TreeVO> getDeptTree(String companyId, String curId, String status, String srchKeyword, int expandCheckMode) throws BusinessException {
        // Passes all five arguments on in the same order, with no range check on expandCheckMode
        // here. The seven-argument overload further down does not route through this call and
        // returns null instead.
        return DeptService.getDeptTree(companyId, curId, status, srchKeyword, expandCheckMode);
    }

    @Override
    public List<TreeVO> getDeptSubTree(String companyId, String upTreeId, String status, String srchKeyword) throws BusinessException {
        // Loads only the branch under upTreeId rather than the whole tree. The six-argument
        // overload taking docProcDeptYn and docprocdeptid does not reach this service call.
        return DeptService.getDeptSubTree(companyId, upTreeId, status, srchKeyword);
    }

    @Override
    public List<TreeVO> getDeptDirectTree(String companyId, String curId) throws BusinessException {
        return null;
    }

    @Override
    public List<UserVO> getUserList(String sortInfoList, String companyId, String deptId, String status, String srchTarget, String srchKeyword, String orderField, String sortCond) throws BusinessException {
        return null;
    }

    @Override
    public List<TreeVO> getTitleTree(String companyId, String srchKeyword) throws BusinessException {
        // Only companyId and the search keyword are passed on. This signature has no title type
        // argument, unlike getTitleList and getTitleUser.
        return TitleService.getTitleTree(companyId, srchKeyword);
    }

    @Override
    public SQLData getTitleUser(String sortInfoList, String companyId, String titleType, String titleId, String orderField, String sortCond, int currPageNo) throws BusinessException {
        // Returns the service's SQLData as it is, so paging by currPageNo and ordering by
        // orderField and sortCond are whatever UserService applies. Nothing is validated here
        // before the call.
        return UserService.getTitleUser(sortInfoList, companyId, titleType, titleId, orderField, sortCond, currPageNo);
    }

    @Override
    public List<TreeVO> getDeptTree(FormData formData) throws BusinessException {
        // This overload hands the whole request form to the service and leaves it to take the tree
        // parameters out of it. In the five-argument version the caller supplies each value
        // separately.
        return DeptService.getDeptTree(formData);
    }

    @Override
    public List<TreeVO> getDeptSubTree(FormData formData) throws BusinessException {
        // Form-based counterpart of the four-argument getDeptSubTree. The form goes to the service
        // untouched.
        return DeptService.getDeptSubTree(formData);
    }

    @Override
    public UserItemListVO getUserItemList(String companyId, String listUserType) throws BusinessException {
        return null;
    }

    @Override
    public List<MenuVO> getMenuList(String menuKind, String menuType, String menuTreeId, SessionUser user) throws BusinessException {
        return null;
    }

    @Override
    public String getDefaultMenu(String menuKind) throws BusinessException {
        return null;
    }

    @Override
    public Map<String, Object> getTopMenuList(String menuKind, SessionUser user) throws BusinessException {
        return null;
    }

    @Override
    public TreeDataMap getLeftMenuList(String menuKind, String menuTreeId, SessionUser user) throws BusinessException {
        return null;
    }

    @Override
    public UserVO getUserInfo(String userId, String locale) throws BusinessException {
        // Calls the same service method as getUserSummaryInfo. The only difference is the third
        // argument, which is true here and false there.
        return UserService.getUserInfo(userId, locale, true);
    }

    @Override
    public UserVO getUserSummaryInfo(String userId, String locale) throws BusinessException {
        // Passing false as the third argument is the single point where this differs from
        // getUserInfo. Both methods take the same userId and locale.
        return UserService.getUserInfo(userId, locale, false);
    }

    @Override
    public UserConfigVO getUserConfig(String userId) throws BusinessException {
        return null;
    }

    @Override
    public OrgInfoVO parseUser(OrgInfoVO orgInfoVO, String orgBoundary, String companyId) throws BusinessException {
        return null;
    }

    @Override
    public OrgInfoVO parseCheckDept(OrgInfoVO orgInfoVO) throws BusinessException {
        return null;
    }

    @Override
    public List<OrgUserListVO> parseDept(String deptId, String subIncludeYn, String orgBoundary, String companyId) throws BusinessException {
        return null;
    }

    @Override
    public OrgInfoVO parseCheckTitle(OrgInfoVO orgInfoVO) throws BusinessException {
        return null;
    }

    @Override
    public List<OrgUserListVO> parseTitle(String titleId, String orgBoundary, String companyId) throws BusinessException {
        return null;
    }

    @Override
    public List<ComConfigVO> getCompanyConfigList() throws BusinessException {
        // Takes no company filter and returns whatever list CompanyService builds.
        // getCompanyConfig, which asks for a single company, does not use this list and returns
        // null.
        return CompanyService.getCompanyConfigList();
    }

    @Override
    public List<ComDomainVO> getComDistinctDomainList() throws BusinessException {
        // Returns the service's domain list as it is, without filtering or copying it here.
        return CompanyService.getComDistinctDomainList();
    }

    @Override
    public int getDeptUserCount(String deptId, boolean isSubInclude) throws BusinessException {
        return 0;
    }

    @Override
    public int getTitleUserCount(String titleType, String titleId) throws BusinessException {
        return 0;
    }

    @Override
    public List<DeptVO> getDeptList(String companyId, String useYn, boolean exceptRoot) throws BusinessException {
        return null;
    }

    @Override
    public List<DeptVO> getSubDeptVOList(String companyId, String deptId, String useYn, String cef_docmanagerdeptyn) throws BusinessException {
        return null;
    }

    @Override
    public List<String> getSubDeptList(String companyId, String deptId, String useYn) throws BusinessException {
        return null;
    }

    @Override
    public List<TitleOptVO> getTitleTypeList(String companyId, String titleUseYn) throws BusinessException {
        return null;
    }

    @Override
    public List<TitleOptVO> getTitleTypeList(String companyId, String titleUseYn, String appUseYn) throws BusinessException {
        return null;
    }

    @Override
    public List<UserAddJobVO> getUserAddJobList(String companyId, String userId, String locale, String addJobType) throws BusinessException {
        return null;
    }

    @Override
    public List<UserAddJobVO> getUserAddJobList(String userId, String locale, String addJobType) throws BusinessException {
        return null;
    }

    @Override
    public List<UserAddJobVO> getUserAddJobList(String userId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public List<String> getUserIdListByCompanyId(String companyId) throws BusinessException { return null; }

    @Override
    public MenuVO getMenuInfo(String menuId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public DeptVO getDeptInfo(String deptId) throws BusinessException {
        return null;
    }

    @Override
    public DeptVO getDeptInfo(String deptId, String locale) throws BusinessException { return null; }

    @Override
    public UserVO getUserInfoByDeptId(String userId, String deptId, String locale) throws BusinessException { return null; }

    @Override
    public void setUserDefaultEmail(String userId) throws BusinessException {

    }

    @Override
    public ComConfigVO getCompanyConfig(String companyId) throws BusinessException {
        return null;
    }

    @Override
    public SQLData getDupDeptList(String strDeptName) throws BusinessException {
        return null;
    }

    @Override
    public SQLData getDupTitleList(String strTitleName) throws BusinessException {
        return null;
    }

    @Override
    public SQLData getSearchData(FormData formData) throws BusinessException {
        // Passes the whole form to UnitedAddrService and returns its SQLData unchanged. Reading
        // the search criteria from the form is left entirely to that service.
        return UnitedAddrService.getSearchData(formData);
    }

    @Override
    public int getNormalUserCount() throws BusinessException {
        return 0;
    }

    @Override
    public int getTestUserCount() throws BusinessException {
        return 0;
    }

    @Override
    public SQLData getSessionUserList(FormData formdata) throws BusinessException { return null; }

    @Override
    public SQLData getSessionUserCnt(String companyId) throws BusinessException { return null; }

    @Override
    public SQLData getDeptIdByDeptCode(String deptCode) throws BusinessException { return null; }

    @Override
    public UserVO getUserByTitle(String deptId, String idType, String id) throws BusinessException { return null; }

	@Override
	public UserVO getUserInfoByLoginId(String loginId, String locale) throws BusinessException {
		return null;
	}

	@Override
	public int chkSsn(String loginId, String ssn1, String ssn2) throws BusinessException {
		return 0;
	}

	@Override
	public String findIdByName(String userName, String ssn1, String ssn2) throws BusinessException {
		// Most lookups in this class return null, but this one returns an empty string. A caller
		// that checks only for null therefore gets a non-null result.
		return "";
	}

	@Override
	public List<TreeVO> getDeptTree(String companyId, String curId, String status, String srchKeyword,
			int expandCheckMode, String docProcDeptYn, String docprocdeptid) throws BusinessException {
		// Does not delegate to DeptService, even though the five-argument overload with the same
		// leading parameters does. docProcDeptYn and docprocdeptid are not read, and the result is
		// null for any input.
		return null;
	}

	@Override
	public List<TreeVO> getDeptSubTree(String companyId, String upTreeId, String status, String srchKeyword,
			String docProcDeptYn, String docprocdeptid) throws BusinessException {
		// Like the seven-argument getDeptTree, this overload neither reads its two extra filter
		// arguments nor falls back to the four-argument getDeptSubTree.
		return null;
	}

    @Override
    public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public DeptVO getUpDeptInfo(String deptId) throws BusinessException {
        return null;
    }

    @Override
    public SQLData getUserIdByLoginId(String loginId) throws BusinessException {
        return null;
    }

    @Override
    public SQLData getUserIdBySabun(String sabun) throws BusinessException {
        return null;
    }

    @Override
    public List<UserVO> getCopMasterListByCopId(String copId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public SQLData selectBasicInfo(String userId) throws BusinessException {
        return null;
    }

    @Override
    public UserVO getUserBaseInfo(String userId, String locale) throws BusinessException {
        return null;
    }

    @Override
    public SQLData getDeptName(String deptId) throws BusinessException {
        return null;
    }

    @Override
    public TitleOptVO getAppTitleOpt(String companyId) throws BusinessException {
        return null;
    }

    @Override
    public List<UserVO> getUserInfoListByDeptId(String userId, String deptId) throws BusinessException {
        return null;
    }

	@Override
	public String getCompanyLogoFileId(String companyId) throws BusinessException {
		// One of the few company lookups that reaches CompanyService. The logo file id comes back
		// exactly as the service returns it.
		return CompanyService.getCompanyLogoFileId(companyId);
	}

}
