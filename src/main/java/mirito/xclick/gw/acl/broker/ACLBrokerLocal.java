package mirito.xclick.gw.acl.broker;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.business.DeptMgr;
import mirito.xclick.gw.acl.dao.DeptQueryDAO;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.service.DeptService;
import mirito.xclick.gw.acl.service.MenuService;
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

/**
 * DESC : ACL서비스 호출을 위한 Broker Class Location : mirito.xclick.gw.acl.broker
 */
public class ACLBrokerLocal implements ACLBroker {

	/**
     * 회사 정보 전체 목록을 반환한다.
     *
     * @param useYn String
     * @return List CompanyVO
     */
    public List<CompanyVO> getCompanyList(String useYn) throws BusinessException {
        // Every method in this class hands its arguments straight to a static service method and
        // returns the result. The class keeps no fields, so one instance can serve concurrent
        // callers, and a BusinessException from a service reaches the caller unchanged. This
        // overload takes a String and the next takes a List<String>, so a bare null argument will
        // not compile until it is cast to one type.
        return CompanyService.getCompanyList(useYn);
    }

    /**
     * 회사 목록을 리스트를 출력한다.
     *
     * @param companyIdList 회사고유번호 List
     * @return 회사 정보 목록
     * @throws BusinessException
     */
    public List<CompanyVO> getCompanyList(List<String> companyIdList) throws BusinessException{
        // Each element of companyIdList is a company id. The whole list is passed on as given.
        return CompanyService.getCompanyList(companyIdList);
    }
    /**
     * 회사 정보를 반환한다.
     * @param companyId String
     * @return CompanyVO;
     */
    public CompanyVO getCompanyInfo(String companyId) throws BusinessException {
        return CompanyService.getCompanyInfo(companyId);
    }


    /**
     * 회사 정보를 반환한다.
     * @param companyId String
     * @param locale String
     * @return CompanyVO;
     */
    public CompanyVO getCompanyInfo(String companyId, String locale) throws BusinessException {
        return CompanyService.getCompanyInfo(companyId, locale);
    }

	/**
     * 직무 목록을 표시한다.
     *
     * @return List<TitleVO>
     */
    public List<TitleVO> getTitleList(String companyId, String titleType, String useYn) {
    	return null;
    }

    /**
     * 업무포털 메뉴 항목 표시
     *
     * @return List<MenuVO>
     */
    public List<MenuVO> getExtMenuList(){
    	return null;
    }


    /**
     * 좌측 메뉴 항목 표시
     *
     * @return List<MenuVO>
     */
    public List<MenuVO> getLeftMenuList(){
    	return null;
    }


    /**
     * 사용자 비밀번호를 변경한다.
     *
     * @param formData FormData
     * @param userId String
     * @param passwd String
     */
    public void editUserPassword(FormData formData, String userId, String passwd) throws BusinessException {
        // formData, userId and passwd are passed together to UserService without being changed.
        UserService.editUserPassword(formData, userId, passwd);
    }

    /**
     * 사용자 이름 중복여부를 체크한다.
     *
     * @param name 이름
     * @param userLocale 사용자 로케일
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getDupUserList(String name, String userLocale) throws BusinessException {
        return UserService.getDupUserList(name, userLocale);
    }


	/**
	 * 사용자 최종접속 일자를 갱신한다.
	 *
	 * @param userId   String
	 * @param lastLoginDate Timestamp
	 */
	public void editLastLoginDate(String userId, Timestamp lastLoginDate) throws BusinessException {
	    // The timestamp is supplied by the caller, and this method does not read the clock.
	    UserService.editLastLoginDate(userId, lastLoginDate);
	}


	/**
	 * 사용자 최종 로그아웃 일자
	 *
	 * @param userId
	 * @param lastLogoutDate
	 * @throws BusinessException
	 */
	public void editLastLogoutDate(String userId, Timestamp lastLogoutDate) throws BusinessException {
	    // As with the login date, the caller supplies the logout timestamp.
	    UserService.editLastLogoutDate(userId, lastLogoutDate);
	}

	/**
	 * 사용자 비밀번호 틀린 횟수 갱신
	 * 경우에 따라 서비스를 중지한다.
	 * @param userId String
	 * @param loginFailCnt int
	 * @param lastLoginDate Timestamp
	 */
	public void editPasswdFailCnt(String userId, int loginFailCnt, Timestamp lastLoginDate) throws BusinessException {
	    // The failure count and timestamp are forwarded as given. Any counting or suspension
	    // happens in UserService, not here.
	    UserService.editPasswdFailCnt(userId, loginFailCnt, lastLoginDate);
	}

	/**
     * 조직도 부서정보 쿼리
     * @param companyId String
     * @param curId String
     * @param status String
     * @param srchKeyword String
     * @param expandCheckMode int
     * @return List TreeVo
     */
    public List<TreeVO> getDeptTree(String companyId, String curId, String status, String srchKeyword, int expandCheckMode) throws BusinessException {
        // The five-argument and seven-argument getDeptTree overloads share their leading
        // parameters. The seven-argument form adds docProcDeptYn and docprocdeptid, where the last
        // may hold either a department id or a department code.
        return DeptService.getDeptTree(companyId, curId, status, srchKeyword, expandCheckMode);
    }

    /**
     * 조직도 부서정보 쿼리
     * @param companyId String
     * @param curId String
     * @param status String
     * @param srchKeyword String
     * @param expandCheckMode int
     * @param docProcDeptYn String
     * @param docprocdeptid String 부서id 또는 부서code
     * @return List TreeVo
     */
    public List<TreeVO> getDeptTree(String companyId, String curId, String status, String srchKeyword, int expandCheckMode, String docProcDeptYn, String docprocdeptid) throws BusinessException {
        // docprocdeptid may hold either a department id or a department code, as the doc comment
        // states.
        return DeptService.getDeptTree(companyId, curId, status, srchKeyword, expandCheckMode, docProcDeptYn, docprocdeptid);
    }

    /**
     * 조직도 부서정보 쿼리
     * @param companyId String
     * @param upTreeId String
     * @param status String
     * @param srchKeyword String
     * @return List TreeVo
     */
    public List<TreeVO> getDeptSubTree(String companyId, String upTreeId, String status, String srchKeyword) throws BusinessException {
        return DeptService.getDeptSubTree(companyId, upTreeId, status, srchKeyword);
    }

    /**
     * 조직도 부서정보 쿼리
     * @param companyId String
     * @param upTreeId String
     * @param status String
     * @param srchKeyword String
     * @param docProcDeptYn String
     * @param docprocdeptid String 부서id 또는 부서code
     * @return List TreeVo
     */
    public List<TreeVO> getDeptSubTree(String companyId, String upTreeId, String status, String srchKeyword, String docProcDeptYn, String docprocdeptid) throws BusinessException {
        // Takes the same extra pair as the seven-argument getDeptTree, here for a subtree under
        // upTreeId.
        return DeptService.getDeptSubTree(companyId, upTreeId, status, srchKeyword, docProcDeptYn, docprocdeptid);
    }

    /**
     * 사용자가 속한 바로 위에 부서정보 쿼리
     * @param companyId
     * @param curId
     * @return
     */
    public List<TreeVO> getDeptDirectTree(String companyId, String curId) throws BusinessException {
        return DeptService.getDeptDirectTree(companyId, curId);
    }

    /**
     * 부서 사용자 정보를 쿼리
     * @param sortInfoList String
     * @param companyId String
     * @param deptId String
     * @param status String
     * @param srchTarget String
     * @param srchKeyword String
     * @return List UserVO
     */
    public List<UserVO> getUserList(String sortInfoList, String companyId, String deptId, String status, String srchTarget, String srchKeyword, String orderField, String sortCond) throws BusinessException {
        // Eight String parameters are passed by position. A reordering still compiles, so the
        // order here must match UserService.getUserList exactly.
        return UserService.getUserList(sortInfoList, companyId, deptId, status, srchTarget, srchKeyword, orderField, sortCond);
    }

    /**
     * 직무별 사용자 정보를 쿼리
     * @param sortInfoList String
     * @param companyId String
     * @param titleType String
     * @param titleId String
     * @param orderField String
     * @param sortCond String
     * @return SQLData UserVO
     */
    public SQLData getTitleUser(String sortInfoList, String companyId, String titleType, String titleId, String orderField, String sortCond, int currPageNo) throws BusinessException {
        // currPageNo is the only int argument. It is passed through for paging of the returned
        // SQLData.
        return UserService.getTitleUser(sortInfoList, companyId, titleType, titleId, orderField, sortCond, currPageNo);
    }

	/**
	 * 직무 트리 정보를 쿼리
	 * @param companyId String
	 * @param srchKeyword String
	 * @return List TreeVO
	 */
	public List<TreeVO> getTitleTree(String companyId, String srchKeyword) throws BusinessException  {
		return TitleService.getTitleTree(companyId, srchKeyword);
	}

    /**
     * 조직도 부서 정보 쿼리
     * @param formData
     * @return
     * @throws BusinessException
     */
    public List<TreeVO> getDeptTree(FormData formData) throws BusinessException {
        // The FormData overload takes its filters from the form rather than from positional
        // arguments. That form must carry the keys DeptService reads.
        return DeptService.getDeptTree(formData);
    }

    /**
     * 조직도 부서정보 쿼리 (하위부서조회)
     * @param formData
     * @return List TreeVo
     */
    public List<TreeVO> getDeptSubTree(FormData formData) throws BusinessException {
        return DeptService.getDeptSubTree(formData);
    }

	/**
	 * 결재 사용자 정보를 쿼리한다.
	 * @param companyId String
	 * @param listUserType String
	 * @return UserItemListVO
	 */
	public UserItemListVO getUserItemList(String companyId, String listUserType) throws BusinessException {
		return UserService.getUserItemList(companyId, listUserType);
	}

    /**
     * 메뉴목록 리스트를 반환한다.
     *
     * @param menuKind
     * @param menuType
     * @param menuTreeId
     * @param user
     * @return List MenuVO
     */
    public List<MenuVO> getMenuList(String menuKind, String menuType, String menuTreeId, SessionUser user) throws BusinessException {
        return MenuService.getMenuList(menuKind, menuType, menuTreeId, user);
    }

    /**
     * 초기 메뉴 클릭 GWID를 리턴한다.
     *
     * @param menuKind
     */
    public String getDefaultMenu(String menuKind) throws BusinessException {
    	return MenuService.getDefaultMenu(menuKind);
    }

    /**
     * 상단메뉴 목록 리스트를 반환한다.
     *
     * @param menuKind
     * @param user
     * @return Map
     */
    public Map<String, Object> getTopMenuList(String menuKind, SessionUser user) throws BusinessException {
    	return MenuService.getTopMenuList(menuKind, user);
    }

    /**
     * 좌측메뉴 목록 리스트를 반환한다.
     *
     * @param menuKind
     * @param menuTreeId
     * @param user
     * @return TreeDataMap
     */
    public TreeDataMap getLeftMenuList(String menuKind, String menuTreeId, SessionUser user) throws BusinessException {
    	return MenuService.getLeftMenuList(menuKind, menuTreeId, user);
    }

    /**
     * 세션 사용자 정보를 쿼리한다.
     *
     * @param userId   String
     * @param locale   String
     * @return UserVO
     */
    public UserVO getUserInfo(String userId, String locale) throws BusinessException {
    	// getUserInfo and getUserSummaryInfo call the same service method and differ only in this
    	// flag, true here and false there. Changing it changes which of the two results callers
    	// get.
    	return UserService.getUserInfo(userId, locale, true);
    }
    /**
     * 사용자 기본 정보를 쿼리한다.
     *
     * @param userId   String
     * @return UserVO
     */
    public UserVO getUserBaseInfo(String userId, String locale) throws BusinessException {
        return UserService.getUserBaseInfo(userId, locale);
    }
    /**
     * 사용자 요약 정보를 쿼리한다.
     *
     * @param userId   String
     * @param locale   String
     * @return UserVO
     */
    public UserVO getUserSummaryInfo(String userId, String locale) throws BusinessException {
    	// Same call as getUserInfo, but with the flag set to false.
    	return UserService.getUserInfo(userId, locale, false);
    }


    /**
	 * 개인설정 정보를 조회한다.
	 * @param userId String
	 * @return UserConfigVO
	 * @exception BusinessException
	 */
    public UserConfigVO getUserConfig(String userId) throws BusinessException {
        return UserService.getUserConfig(userId);
    }

	/**
     * 결재선에 대한 부서정보를 체크하여 파싱하는 기능
     * @param orgInfoVO
     * @return OrgInfoVO
     */
    public OrgInfoVO parseCheckDept(OrgInfoVO orgInfoVO) throws BusinessException {
        return DeptService.parseCheckDept(orgInfoVO);
    }

    /**
     * 결재선에 대한 부서 파싱하는 기능
     * @param deptId
     * @param subIncludeYn
     * @param orgBoundary
     * @param companyId
     * @return
     * @throws BusinessException
     */
    public List<OrgUserListVO> parseDept(String deptId, String subIncludeYn, String orgBoundary, String companyId) throws BusinessException {
        return DeptService.parseDept(deptId, subIncludeYn, orgBoundary, companyId);
    }

    /**
     * 사용자 정보를 체크하여 파싱하는 기능
     * @param orgInfoVO
     * @param orgBoundary
     * @param companyId
     * @return OrgInfoVO
     */
    public OrgInfoVO parseUser(OrgInfoVO orgInfoVO, String orgBoundary, String companyId) throws BusinessException {
        return UserService.parseUser(orgInfoVO, orgBoundary, companyId);
    }

    /**
     * 결재선에 대한 직무정보를 체크하여 파싱하는 기능
     * @param orgInfoVO
     * @return
     * @throws BusinessException
     */
    public OrgInfoVO parseCheckTitle(OrgInfoVO orgInfoVO) throws BusinessException {
        return TitleService.parseCheckTitle(orgInfoVO);
    }

    public List<OrgUserListVO> parseTitle(String titleId, String orgBoundary, String companyId) throws BusinessException {
        return TitleService.parseTitle(titleId, orgBoundary, companyId);
    }

    /**
     * 계열사 설정정보를 쿼리한다.
     *
     * @return List
     */
    public List<ComConfigVO> getCompanyConfigList() throws BusinessException {
        return CompanyService.getCompanyConfigList();
    }

    /**
     * 계열사 도메인 목록을 쿼리한다.
     *
     * @return List
     */
    public List<ComDomainVO> getComDistinctDomainList() throws BusinessException {
    	return CompanyService.getComDistinctDomainList();
    }


    /**
     * 부서 사용자 수를 쿼리한다.
     *
     * @param deptId String
     * @param isSubInclude boolean
     * @return int
     */
    public int getDeptUserCount(String deptId, boolean isSubInclude) throws BusinessException {
        // isSubInclude is forwarded as given, and the count comes from UserService.
        return UserService.getDeptUserCount(deptId, isSubInclude);
    }

    /**
     * 직무별 사용자 수를 쿼리한다.
     *
     * @param titleType String
     * @param titleId String
     * @return int
     */
    public int getTitleUserCount(String titleType, String titleId) throws BusinessException {
        return UserService.getTitleUserCount(titleType, titleId);
    }

    /**
     * 부서정보 전체 리스트를 반환한다.
     *
     * @param companyId
     * @param useYn
     * @param exceptRoot
     * @return List
     */
    public List<DeptVO> getDeptList(String companyId, String useYn, boolean exceptRoot) throws BusinessException {
        // exceptRoot is passed straight through to DeptService.
        return DeptService.getDeptList(companyId, useYn, exceptRoot);
    }

    /**
     * 하위부서 정보 리스트를 반환한다.
     *
     * @param companyId
     * @param deptId
     * @param useYn
     * @return List
     */
    public List<DeptVO> getSubDeptVOList(String companyId, String deptId, String useYn, String cef_docmanagerdeptyn) throws BusinessException {
        // The service takes deptId before companyId, the reverse of this method's own parameter
        // order. Both are Strings, so swapping them compiles silently; keep this order when
        // editing either side.
        return DeptService.getSubDeptIdVOList(deptId, companyId, useYn, cef_docmanagerdeptyn);

    }

    /**
     * 하위부서 ID 리스트를 반환한다.
     *
     * @param companyId
     * @param deptId
     * @param useYn
     * @return List
     */
    public List<String> getSubDeptList(String companyId, String deptId, String useYn) throws BusinessException {
        // As in getSubDeptVOList, deptId goes first and companyId second. This is the reverse of
        // this method's signature, and both are Strings, so a mistake would not be caught at
        // compile time.
        return DeptService.getSubDeptIdList(deptId, companyId, useYn);
    }
	/**
     * 직무 유형 리스트를 반환한다.
     *
     * @param titleUseYn
     * @return List<TitleOptVO>
     */
    public List<TitleOptVO> getTitleTypeList(String companyId, String titleUseYn) throws BusinessException {
        return TitleService.getTitleTypeList(companyId, titleUseYn);
    }
    /**
     * 직무 유형 리스트를 반환한다.
     *
     * @param titleUseYn
     * @param appUseYn
     * @return List<TitleOptVO>
     */
    public List<TitleOptVO> getTitleTypeList(String companyId, String titleUseYn, String appUseYn) throws BusinessException {
    	return TitleService.getTitleTypeList(companyId, titleUseYn, appUseYn);
    }

    /**
     * 사용자 부가정보를 반환한다.
     *
     * @param companyId
     * @param userId
     * @return List
     * @throws BusinessException
     */
    public List<UserAddJobVO> getUserAddJobList(String companyId, String userId, String locale, String addJobType) throws BusinessException {
        // The three getUserAddJobList overloads are told apart only by how many String arguments
        // they take. This four-argument form has companyId first, ahead of userId.
        return UserService.getUserAddJobList(companyId, userId, locale, addJobType);
    }

    /**
     * 사용자 부가정보를 반환한다.
     *
     * @param userId
     * @param locale
     * @param addJobType
     * @return List
     * @throws BusinessException
     */
    public List<UserAddJobVO> getUserAddJobList(String userId, String locale, String addJobType) throws BusinessException {
    	// Three Strings: userId, locale and addJobType, with no company filter.
    	return UserService.getUserAddJobList(userId, locale, addJobType);
    }

    /**
     * 사용자 부가정보를 반환한다.
     * 사용자가 속한 모든 법인의 정보
     * @param userId
     * @param locale
     * @return List
     * @throws BusinessException
     */
    public List<UserAddJobVO> getUserAddJobList(String userId, String locale) throws BusinessException {
        // Two Strings: userId and locale. Going by its doc comment, it covers every company the
        // user belongs to.
        return UserService.getUserAddJobList(userId, locale);
    }

    public List<String> getUserIdListByCompanyId(String companyId) throws BusinessException {
        return UserService.getUserIdListByCompanyId(companyId);
    }

	/**
	 * menuId 기반 Object를 반환한다.
	 *
	 * @param menuId
	 * @param locale
	 * @return menuVO
	 */
	public MenuVO getMenuInfo(String menuId, String locale) throws BusinessException {
	    return MenuService.getMenuInfo(menuId, locale);
	}
    /**
     * dept_id 기반 Object를 반환한다.
     *
     * @param deptId
     * @return DeptVO
     */
    public DeptVO getDeptInfo(String deptId) throws BusinessException {
    	// Department lookup by id goes through the DeptMgr singleton, not DeptService, unlike the
    	// other department methods in this class.
    	return DeptMgr.getInstance().getDeptInfo(deptId);
    }

    /***
     * dept_id 기반 Object를 반환한다.
     * @param deptId
     * @param locale
     * @return DeptVO
     */
    public DeptVO getDeptInfo(String deptId, String locale) throws BusinessException {
        // Uses the same DeptMgr path as the one-argument overload, with a locale added.
        return DeptMgr.getInstance().getDeptInfo(deptId, locale);
    }

    /**
     * user_id 기반 회사 리스트를 쿼리한다
     *
     * @param userId   String
     * @return List UserAddJobVO
     */
    public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws BusinessException {
    	return UserService.getUserCompanyList(userId, locale);
    }

    /**
     * user_id와 부서ID로 사용자 정보를 쿼리한다
     *
     * @param userId   String
     * @return UserVO
     */

    public UserVO getUserInfoByDeptId(String userId, String deptId, String locale) throws BusinessException {
    	return UserService.getUserInfoByDeptId(userId, deptId, locale);
    }

    /**
     * 사용자 기본 이메일 정보를 설정한다
     *
     * @param userId   String
     */
    public void setUserDefaultEmail(String userId) throws BusinessException {
        UserService.setUserDefaultEmail(userId);
    }

    public ComConfigVO getCompanyConfig(String companyId) throws BusinessException {
        return CompanyService.getCompanyConfig(companyId);
    }

    /**
     * 부서 항목 중복여부를 체크한다.
     *
     * @param strDeptName String
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getDupDeptList(String strDeptName) throws BusinessException {
        return DeptService.getDupDeptList(strDeptName);
    }

    /**
     * 직무 항목 중복여부를 체크한다.
     *
     * @param strTitleName String
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getDupTitleList(String strTitleName) throws BusinessException {
        return TitleService.getDupTitleList(strTitleName);
    }

    /**
     * 통합주소록 검색.
     *
     * @param formData FormData
     * @return SQLData
     */
	public SQLData getSearchData(FormData formData) throws BusinessException {
		return UnitedAddrService.getSearchData(formData);
	}

	/**
	 * 사용자 수를 쿼리한다.
	 *
	 * @return
	 * @throws BusinessException
	 */
    public int getNormalUserCount()  throws BusinessException {
        return UserService.getNormalUserCount();
    }

    public int getTestUserCount() throws BusinessException {
        return UserService.getTestUserCount();
    }

    /**
     * 로그인한 사용자 정보
     *
     * @param formdata FormData
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getSessionUserList(FormData formdata)  throws BusinessException {
        return UserService.getSessionUserList(formdata);
    }

    /**
     * 현재 로그인한 사용자 수
     *
     * @param companyId String
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getSessionUserCnt(String companyId)  throws BusinessException {
        return UserService.getSessionUserCnt(companyId);
    }

    /**
     * 부서코드로 부서ID를 반환
     * @param deptCode
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getDeptIdByDeptCode(String deptCode) throws BusinessException {
        return DeptService.getDeptIdByDeptCode(deptCode);
    }

    /**
     * 부서 직무에 속한 사용자 정보를 쿼리한다.
     * @param deptId    String
     * @param idType    String
     * @param id        String
     * @return UserVO
     */
    public UserVO getUserByTitle(String deptId, String idType, String id) throws BusinessException {
    	return UserService.getUserByTitle(deptId, idType, id);
    }

    /**
     * 상위부서 정보 쿼리한다
     *
     * @param deptId   String
     */
    public DeptVO getUpDeptInfo(String deptId) throws BusinessException {
        return DeptService.getUpDeptInfo(deptId);
    }

    /**
     * loginid 기반 사용자 정보를 쿼리한다.
     *
     * @param loginId   String
     */
    public UserVO getUserInfoByLoginId(String loginId, String locale) throws BusinessException {
    	return UserService.getUserInfoByLoginId(loginId, locale);
    }


    public SQLData getUserIdByLoginId(String loginId) throws BusinessException {
        return UserService.getUserIdByLoginId(loginId);
    }

    public SQLData getUserIdBySabun(String sabun) throws BusinessException {
        return UserService.getUserIdBySabun(sabun);
    }

	/**
	 * 주민번호 오입력 횟수 체크
	 *
	 * @param loginId
	 *            String
	 * @param ssn1
	 *            String
	 * @param ssn2
	 *            String
	 */
	public int chkSsn(String loginId, String ssn1, String ssn2) throws BusinessException {
		// The two ssn parts are forwarded as separate Strings. The int result comes back unchanged
		// from UserService.
		return UserService.chkSsn(loginId, ssn1, ssn2);
	}

	/**
	 * 이름을 기반으로 사용자 아이디를 쿼리한다.
	 *
	 * @param userName
	 *            이름
	 * @param ssn1
	 *            String
	 * @param ssn2
	 *            String
	 * @return String
	 */
	public String findIdByName(String userName, String ssn1, String ssn2) throws BusinessException {
	    // Looks the user up by name and the two ssn parts, returning the service's String result
	    // as is.
	    return UserService.findIdByName(userName, ssn1, ssn2);
	}

    /**
     * 그룹코드(COP_CODE)에 대한 회장사 관련 계열사 마스터 정보를 반환한다.
     *
     * @param copId String
     * @param locale String
     * @return List UserVO
     */
    public List<UserVO> getCopMasterListByCopId(String copId, String locale) throws BusinessException {
        return UserService.getCopMasterListByCopId(copId, locale);
    }

    public SQLData selectBasicInfo(String userId) throws BusinessException {
        return UserService.selectBasicInfo(userId);
    }

    public SQLData getDeptName(String deptId) throws BusinessException {
    	// Unlike the other methods, this one skips the service classes and uses the DAO directly.
    	// A DAO is fetched from DAOFactory on every call, and no instance is kept.
    	DeptQueryDAO deptQueryDAO = (DeptQueryDAO)DAOFactory.getDAO(DeptQueryDAO.class);

    	// A new FormData is built per call, so nothing from the caller's request reaches the query
    	// except deptId.
    	FormData formData = new FormData();
    	formData.setObject("deptId", deptId);
    	// The use flag is fixed to "Y" here, so callers of getDeptName cannot ask for any other
    	// use state.
    	formData.setObject("useYn", "Y");

    	// The result of the parse-check query is returned unchanged as the department name lookup.
    	return deptQueryDAO.selectParseCheck(formData);
    }

    /**
     * 전자결재 직무 설정 정보
     *
     * @param companyId String
     * @return TitleOptVO
     * @throws BusinessException
     */
    public TitleOptVO getAppTitleOpt(String companyId)throws BusinessException {
        // Delegates to TitleService.getAppTitleType, although this method's own name says
        // TitleOpt.
        return TitleService.getAppTitleType(companyId);
    }

    /**
     * userId로 겸직 부서 정보 가져오기
     *
     * @param userId
     * @param deptId
     * @return
     */
    public List<UserVO> getUserInfoListByDeptId(String userId, String deptId) throws BusinessException {
    	return UserService.getUserInfoListByDeptId(userId, deptId);
    }

    public String getCompanyLogoFileId(String companyId) throws BusinessException {
    	return CompanyService.getCompanyLogoFileId(companyId);
    }
}
