package mirito.xclick.gw.acl.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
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

public interface ACLBroker {

    /**
     * H_COMPANY 에있는 회사 리스트 정보를 모두 가져온다
     *
     * @return Company List
     */
    public List<CompanyVO> getCompanyList(String localeId) throws BusinessException;

    /**
     * H_COMPANY 에있는 회사 리스트 정보를 모두 가져온다
     *
     * @return Company List
     */
    public List<CompanyVO> getCompanyList(List<String> companyIdList) throws BusinessException;

    /**
     * H_COMPANY 에있는 회사 정보를 가져온다.
     *
     * @return Company VO
     */
    public CompanyVO getCompanyInfo(String companyId) throws BusinessException;

    /**
     * 설정된 언어 정보에 따라 해당 언어로 지정된 회사 정보를 가져온다.
     *
     * @param companyId
     * @param locale
     * @return
     * @throws BusinessException
     */
    public CompanyVO getCompanyInfo(String companyId, String locale) throws BusinessException;

    /**
     * H_TITLE_LANG에 있는 직위 및 직책 리스트 정보를 (회사별, 부서별, 직위별로) 가져온다
     *
     * @param companyId 직위및 직책정보를 가져올 회사 아이디
     * @param localeId 언어 (KO , EN , JA ……)
     * @return Position List
     */
    public List<TitleVO> getTitleList(String companyId, String deptId, String localeId);


    /**
     * H_MENU에 있는 확장메뉴 리스트 정보를 가져온다
     *
     * @return Menu List
     */
    public List<MenuVO> getExtMenuList();

    /**
     * H_MENU에 있는 왼쪽 메뉴 리스트 정보를 가져온다
     *
     * @return Menu List
     */
    public List<MenuVO> getLeftMenuList();

    /**
     * H_USER 에 있는 유저정보중 비밀번호를 업데이트 한다
     *
     * @param formData 파라미터 데이타
     * @param password 비밀번호
     * @param userId 유저아이디
     */
    public void editUserPassword(FormData formData, String password, String userId) throws BusinessException;

    /**
     * H_USER 에 회사별 아이디 중복을 체크한다
     *
     * @param companyId 회사아이디 (쿼리 조건절로 사용)
     * @param userId 유저아이디
     * @return 중복 아이디 카운트
     */
    public SQLData getDupUserList(String companyId, String userId) throws BusinessException;

    /**
     * H_USER 에 있는 유저정보중 최근 접속일을 업데이트 한다
     *
     * @param userId 유저아이디
     * @param date 날짜
     */
    public void editLastLoginDate(String userId, Timestamp date) throws BusinessException;

    /**
     * H_USER 에 있는 유저정보중 최근 로그아웃일을 업데이트 한다
     *
     * @param loginId 유저아이디
     * @param date 날짜
     */
    public void editLastLogoutDate(String loginId, Timestamp date) throws BusinessException;

    /**
     * H_USER 에 있는 유저정보중 접속 실패 횟수를 업데이트 한다
     *
     * @param loginId 유저아이디
     * @param failCnt 실패 횟수
     * @param date 날짜
     */
    public void editPasswdFailCnt(String loginId, int failCnt, Timestamp date) throws BusinessException;

    /**
     * H_DEPT 부서별 리스트 메소드를 모두 뽑아온다
     *
     * @param companyId 소속한 회사
     * @param deptId 부서
     * @param srchTarget 검색 대상
     * @param srchKeyword 검색 키워드
     * @param level 조회 레벨
     * @return 부서 트리 목록
     * @exception BusinessException
     */
    public List<TreeVO> getDeptTree(String companyId, String deptId, String srchTarget, String srchKeyword, int level) throws BusinessException;

    /**
     * H_DEPT 부서별 리스트 메소드를 모두 뽑아온다
     *
     * @param companyId 소속한 회사
     * @param deptId 부서
     * @param srchTarget 검색 대상
     * @param srchKeyword 검색 키워드
     * @param level 조회 레벨
     * @param sortField 정렬 필드
     * @param sortCond 정렬 조건
     * @return 부서 트리 목록
     * @exception BusinessException
     */
    public List<TreeVO> getDeptTree(String companyId, String deptId, String srchTarget, String srchKeyword, int level, String sortField, String sortCond) throws
        BusinessException;

    /**
     * H_DEPT 부서별 리스트 메소드를 모두 뽑아온다
     *
     * @param companyId 소속한 회사
     * @param deptId 부서
     * @param srchTarget 검색 대상
     * @param srchKeyword 검색 키워드
     * @return 부서 트리 목록
     * @exception BusinessException
     */
    public List<TreeVO> getDeptSubTree(String companyId, String deptId, String srchTarget, String srchKeyword) throws BusinessException;

    /**
     * H_DEPT 부서별 리스트 메소드를 모두 뽑아온다
     *
     * @param companyId 소속한 회사
     * @param deptId 부서
     * @param srchTarget 검색 대상
     * @param srchKeyword 검색 키워드
     * @param sortField 정렬 필드
     * @param sortCond 정렬 조건
     * @return 부서 트리 목록
     * @exception BusinessException
     */
    public List<TreeVO> getDeptSubTree(String companyId, String deptId, String srchTarget, String srchKeyword, String sortField, String sortCond) throws BusinessException;

    /**
     * H_DEPT 부서별 리스트 메소드를 모두 뽑아온다
     *
     * @param formData 파라미터 데이타
     * @return 부서 트리 목록
     * @exception BusinessException
     */
    public List<TreeVO> getDeptTree(FormData formData) throws BusinessException;

    /**
     * H_DEPT 부서별 리스트 메소드를 모두 뽑아온다
     *
     * @param formData 파라미터 데이타
     * @return 부서 트리 목록
     * @exception BusinessException
     */
    public List<TreeVO> getDeptSubTree(FormData formData) throws BusinessException;

    /**
     * H_DEPT 에 있는 부서 정보중에 필요한 정보를 가져온다 (DEPT_ID이용)
     *
     * @param companyId 회사코드
     * @param deptId 부서아이디
     * @return DeptVO
     * @exception BusinessException
     */
    public DeptVO getDeptInfo(String companyId, String deptId) throws BusinessException;

    /**
     * 부서의 직속 트리 정보를 가져온다.
     */
    public List<TreeVO> getDeptDirectTree(String companyId, String deptId) throws BusinessException;

    /**
     * H_USER 에 유저 등록일때 - 유저리스트
     *
     * @param companyId 회사아이디
     * @param deptId 부서아이디
     * @return 유저리스트
     * @throws BusinessException
     */
    public List<UserVO> getUserList(String deptId, String companyId, String userStatus, String srchTarget, String srchKeyword, String localeId, String defaultCompanyId, String userType)
        throws BusinessException;

    /**
     * H_USER 에 있는 유저 정보를 가져온다
     *
     * @param companyId 회사아이디
     * @param userId 유저아이디
     * @return UserVO
     * @exception BusinessException
     */
    public UserVO getUserInfo(String companyId, String userId) throws BusinessException;

    /**
     * H_DEPT 에 있는 부서 정보중에 필요한 정보를 가져온다 (DEPT_ID이용)
     *
     * @param deptId 부서코드
     * @return DeptVO
     * @exception BusinessException
     */
    public DeptVO getDeptInfo(String deptId) throws BusinessException;

    /**
     * 사용자의 최소한의 필수 정보만을 가져온다.
     *
     * @param userId 사용자 아이디
     * @param companyId 회사코드
     * @return UserVO
     * @throws BusinessException
     */
    public UserVO getUserSummaryInfo(String userId, String companyId) throws BusinessException;

    /**
     * 사용자 아이디로 사용자의 설정 정보를 반환 한다.
     */
    public UserConfigVO getUserConfig(String userId) throws BusinessException;

    /**
     * UserItemVO 를 사용자 아이디, 회사아이디로 가져온다.
     *
     * @param userId
     * @param addItemCompanyId
     * @return UserItemListVO List
     * @throws BusinessException
     */
    public UserItemListVO getUserItemList(String userId, String addItemCompanyId) throws BusinessException;

    /**
     * H_TITLE_LANG에 있는 직위 및 직책 정보를 트리형태로 가져온다
     *
     * @param companyId 직위및 직책정보를 가져올 회사 아이디
     * @param localeId 언어
     * @return List
     * @throws BusinessException
     */
    public List<TreeVO> getTitleTree(String companyId, String localeId) throws BusinessException;

    /**
     * 해당 직책에 속해있는 사용자 목록을 구한다 (페이징 처리)
     */
    public SQLData getTitleUser(String companyId, String deptId, String titleId, String srchTarget, String srchKeyword, String localeId, int pageSize) throws BusinessException;

    /**
     * H_MENU_GRANT 에서 사용자 MENU상위 BUTTON 권한이 있는 TOP 메뉴 리스트를 모두 가져온다
     *
     * @param locale 언어 (KO,EN,JA ……)
     * @param sessionUser 세션 사용자
     * @return Map
     */
    public Map<String, Object> getTopMenuList(String locale, SessionUser sessionUser) throws BusinessException;

    /**
     * H_MENU_GRANT 에서 사용자 조회권한이 있는 lefe메뉴 리스트를 트리형태로 가져온다
     *
     * @param menuId 부모 메뉴 아이디
     * @param locale 화면에 뿌려질 언어 (ko , en ,jp ……)
     * @param sessionUser 세션 사용자
     * @return TreeDataMap
     */
    public TreeDataMap getLeftMenuList(String menuId, String locale, SessionUser sessionUser) throws BusinessException;

    /**
     * H_MENU_GRANT 에서 사용자 조회권한이 있는 lefe메뉴 리스트를 가져온다
     *
     * @param menuId 부모 메뉴 아이디
     * @param userId 유저 아이디
     * @param locale 화면에 뿌려질 언어 (ko , en ,jp ……)
     * @param sessionUser 세션 사용자
     * @return List
     */
    public List<MenuVO> getMenuList(String menuId, String userId, String locale, SessionUser sessionUser) throws BusinessException;

    /**
     * H_MENU_GRANT 에서 사용자 조회권한이 있는 default 메뉴 id를 가져온다
     *
     * @param userId 유저 아이디
     * @return String
     */
    public String getDefaultMenu(String userId) throws BusinessException;

    /**
     * H_MENU 에 있는 메뉴 정보를 가져온다 (MENU_ID로)
     *
     * @param menuId MENU_ID
     * @param locale 언어
     * @return MenuVO
     */
    public MenuVO getMenuInfo(String menuId, String locale) throws BusinessException;

    /**
     * Instance 받음. parsing.
     */
    public OrgInfoVO parseCheckDept(OrgInfoVO orginfovo) throws BusinessException;

    /**
     * 하위부서의 정보를 추출함.
     */
    public List<OrgUserListVO> parseDept(String locale, String id, String companyId, String userType) throws BusinessException;

    /**
     * Instance 받음. parsing.
     */
    public OrgInfoVO parseUser(OrgInfoVO orginfovo, String entityComId, String locale) throws BusinessException;

    /**
     * Instance 받음. parsing.
     */
    public OrgInfoVO parseCheckTitle(OrgInfoVO orginfovo) throws BusinessException;

    /**
     * 하위직책의 정보를 추출함.
     */
    public List<OrgUserListVO> parseTitle(String locale, String parentTitleId, String entityComId) throws BusinessException;

    /**
     * H_COMPANY_CONFIG 회사 환경설정 전부 가져오기.
     *
     * @return List
     * @throws BusinessException
     */
    public List<ComConfigVO> getCompanyConfigList() throws BusinessException;

    /**
     * Takes no company id, unlike getCompanyConfig, so the result is not narrowed to a company
     * chosen by the caller.
     */
    public List<ComDomainVO> getComDistinctDomainList() throws BusinessException;

    /**
     * H_USER_ADDJOB 부서별 전체 사용자 수를뽑아온다.
     *
     * @param deptId 부서 코드,조회대상 구성원수 조건인 부서
     * @param withSubDeptYn 하위 부서 포함 여부
     * @return int
     * @throws BusinessException
     */
    public int getDeptUserCount(String deptId, boolean withSubDeptYn) throws BusinessException;

    /**
     * H_USER_ADDJOB 직책별 전체 사용자 수를 뽑아온다.
     *
     * @param companyId 회사코드.DB의 Column COM_ID
     * @param titleId 직책코드.DB의 Column TITLE_ID
     * @return int
     * @throws BusinessException
     */
    public int getTitleUserCount(String companyId, String titleId) throws BusinessException;

    /**
     * H_DEPT 에 있는 부서 정보중에 필요한 정보를 모두 가져온다 (DEPT_ID이용, PARENT_DEPT_ID)
     *
     * @param companyId 회사 아이디
     * @param parentDeptId 조회하고자 하는 상위 부서 아이디
     * @param isRecursive 하위호환을 유지하고자 추가한 변수
     * @return List
     * @throws BusinessException
     */
    public List<DeptVO> getDeptList(String companyId, String parentDeptId, boolean isRecursive) throws BusinessException;

    /**
     * H_DEPT 에 있는 부서 정보중에 필요한 정보를 모두 가져온다 (DEPT_ID이용, PARENT_DEPT_ID)
     *
     * @param companyId 회사 아이디
     * @param parentDeptId 조회하고자 하는 상위 부서 아이디
     * @return List
     * @throws BusinessException
     */
    public List<DeptVO> getSubDeptVOList(String companyId, String parentDeptId, String filterType, String filterValue) throws BusinessException;

    /**
     * dept_id, parent_dept_id 만 가져온다
     *
     * @param companyId 회사코드 DB의 Column COM_ID
     * @param deptId 부서코드
     * @return List DB의 Column DEPT_ID
     * @throws BusinessException
     */
    public List<String> getSubDeptList(String companyId, String deptId, String isDelDept) throws BusinessException;

    /**
     * H_TITLE_LANG에 있는 직위 및 직책 리스트 정보를 (회사별, 부서별, 직위별로) 가져온다
     *
     * @param companyId 직위및 직책정보를 가져올 회사 아이디
     * @param deptId 직위및 직책정보를 가져올 부서 아이디
     * @param localeId 언어 (KO , EN , JA ……)
     * @return List
     * @throws BusinessException
     */
    public List<TitleOptVO> getTitleTypeList(String companyId, String deptId, String localeId) throws BusinessException;

    /**
     * Overload without deptId. Both parameters are Strings, so passing a department id as the
     * second argument compiles and is taken as the locale. Use the three-argument form for
     * department scope.
     */
    public List<TitleOptVO> getTitleTypeList(String companyId, String localeId) throws BusinessException;

    /**
     * H_USER_ADDJOB 에 있는 부가직 정보중에 필요한 정보를 가져온다 (COM_ID , USER_ID )
     *
     * @param companyId 부가겸직을 가져올 회사
     * @param userId 사용자 아이디
     * @param deptId 회사 아래 부서
     * @param titleId 부서 아래 직책
     * @return UserAddJobVO List
     * @throws BusinessException
     */
    public List<UserAddJobVO> getUserAddJobList(String companyId, String userId, String deptId, String titleId) throws BusinessException;

    /**
     * H_USER_ADDJOB 에 있는 부가직 정보중에 필요한 정보를 가져온다 (COM_ID , USER_ID )
     *
     * @param companyId 부가겸직을 가져올 회사
     * @param userId 사용자 아이디
     * @param deptId 회사 아래 부서
     * @return UserAddJobVO List
     * @throws BusinessException
     */
    public List<UserAddJobVO> getUserAddJobList(String companyId, String userId, String deptId) throws BusinessException;

    /**
     * H_USER_ADDJOB 에 있는 부가직 정보중에 필요한 정보를 가져온다 (COM_ID , USER_ID )
     *
     * @param companyId 부가겸직을 가져올 회사
     * @param userId 사용자 아이디
     * @return UserAddJobVO List
     * @throws BusinessException
     */
    public List<UserAddJobVO> getUserAddJobList(String companyId, String userId) throws BusinessException;

    /**
     * 사용자 아이디를 기준으로 소속회사정보를 가져온다 .
     *
     * @param userId 유저ID
     * @param locale 언어
     * @return List
     */
    public List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws BusinessException;

    /**
     * 회사 아이디로 그 회사에 소속한 사용자의 유저 아이디 목록을 가져온다
     *
     * @param companyId 회사 아이디
     * @return List
     */
    public List<String> getUserIdListByCompanyId(String companyId) throws BusinessException;

    /**
     * 사용자 정보를 부서 코드 와 사용자 아이디로 가져온다.
     *
     * @param companyId 회사코드
     * @param deptId 부서코드
     * @param userId 사용자 아이디
     * @return UserVO
     * @throws BusinessException
     */
    public UserVO getUserInfoByDeptId(String companyId, String deptId, String userId) throws BusinessException;

    /**
     * H_COMPANY_CONFIG에 있는 메일 환경설정을 가지고 와 기본 메일 도메인을 세팅한다.
     *
     * @param userId 사용자 아이디
     * @throws BusinessException
     */
    public void setUserDefaultEmail(String userId) throws BusinessException;

    /**
     * H_COMPANY_CONFIG 회사 환경설정을 가져온다.
     *
     * @param companyId 회사아이디
     * @return ComConfigVO
     * @throws BusinessException
     */
    public ComConfigVO getCompanyConfig(String companyId) throws BusinessException;

    /**
     * H_DEPT 부서 명칭의 중복 여부를 확인한다.
     *
     * @param deptName 확인할 부서 명칭
     * @return COUNT
     * @throws BusinessException
     */
    public SQLData getDupDeptList(String deptName) throws BusinessException;

    /**
     * H_TITLE 직책명칭의 중복 여부를 확인한다.
     *
     * @param titleName 확인할 직책 명칭
     * @return COUNT
     * @throws BusinessException
     */
    public SQLData getDupTitleList(String titleName) throws BusinessException;

    /**
     * 검색 대상 및 키워드를 받아서 검색결과를 반환한다.
     *
     * @param formData 검색옵션 및 검색키워드
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getSearchData(FormData formData) throws BusinessException;

    /**
     * H_USER 에 있는 사용자의 수를 구한다
     *
     * @return int
     * @throws BusinessException
     */
    public int getNormalUserCount() throws BusinessException;

    /**
     * H_USER 에 있는 테스트용 계정의 수를 구한다 (testYn: Y)
     *
     * @return int
     * @throws BusinessException
     */
    public int getTestUserCount() throws BusinessException;

    /**
     * DT_USERSESSION 에 있는 사용자 세션정보를 가져온다.
     *
     * @param formData 파라미터 데이타
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getSessionUserList(FormData formData) throws BusinessException;

    /**
     * DT_USERSESSION 에 있는 사용자 세션정보를 가져온다.
     *
     * @param companyId 회사아이디
     * @return COUNT
     * @throws BusinessException
     */
    public SQLData getSessionUserCnt(String companyId) throws BusinessException;

    /**
     * H_DEPT 부서 코드를 이용하여 부서를 조회한다.
     *
     * @param deptCode 조회하고자 하는 부서 코드
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getDeptIdByDeptCode(String deptCode) throws BusinessException;

    /**
     * H_USER 에 부서아이디, 직책아이디로 유저정보를 가져온다.
     *
     * @param deptId 부서아이디 사용자의 부서 번호
     * @param companyId 회사아이디
     * @param titleId 직책아이디
     * @throws BusinessException
     */
    public UserVO getUserByTitle(String deptId, String companyId, String titleId) throws BusinessException;

    /**
     * H_DEPT 조회하고자 하는 부서의 상위 부서 정보를 가져온다.
     *
     * @param deptId 부서아이디
     * @return DeptVO
     * @throws BusinessException
     */
    public DeptVO getUpDeptInfo(String deptId) throws BusinessException;

    /**
     * Login ID(사번)를 이용하여 USER정보를 조회한다.
     *
     * @param companyId 회사아이디
     * @param loginId 유저아이디
     * @return UserVO
     * @throws BusinessException
     */
    public UserVO getUserInfoByLoginId(String companyId, String loginId) throws BusinessException;

    /**
     * Login ID(사번)를 이용하여 USER 아이디을 조회한다.
     *
     * @param loginId 유저아이디
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData getUserIdByLoginId(String loginId) throws BusinessException;

    /**
     * 사번을 이용하여 USER 아이디을 조회한다.
     * 
     * @param employeeNo 사번
     * @return SQLData
     * @throws BusinessException
     */
	public SQLData getUserIdBySabun(String employeeNo) throws BusinessException;

    /**
     * 주민등록번호를 이용하여 사용자를 확인한다
     *
     * @param userId 사용자 아이디
     * @param userName 성명
     * @param ssn 주민등록번호
     * @return int
     * @throws BusinessException
     */
    public int chkSsn(String userId, String userName, String ssn) throws BusinessException;

    /**
     * 이메일을 이용하여 아이디 찾기
     *
     * @param userName 성명
     * @param email 이메일
     * @return 사용자 아이디
     * @throws BusinessException
     */
    public String findIdByName(String userName, String email, String avs) throws BusinessException;

    /**
     * 그룹사 COP 의 경우 동일 회사의 모든 리더리스트를 가져온다.
     *
     * @return List
     * @throws BusinessException
     */
    public List<UserVO> getCopMasterListByCopId(String companyId, String companyId2) throws BusinessException;

    /**
     * 인사정보 , BASE_INFO... 재직 , 퇴사 정보에 관한 정보를 가저온다..
     */
    public SQLData selectBasicInfo(String requestComId) throws BusinessException;

    /**
     * 임원여부를 추가 가져온다..
     */
    public UserVO getUserBaseInfo(String userId, String companyId) throws BusinessException;

    /**
     * 부서아이디로 부서명을 가져온다.
     */
    public SQLData getDeptName(String requestDeptId) throws BusinessException;

    /**
     * titleType 을 가져온다
     *
     * @param titleId 직책아이디
     * @return TitleOptVO
     * @throws BusinessException
     */
    public TitleOptVO getAppTitleOpt(String titleId) throws BusinessException;

    /**
     * 부서아이디로 부서원 정보 가져옴
     *
     * @param companyId 회사아이디
     * @param deptId 부서아이디
     * @return List
     * @throws BusinessException
     */
    public List<UserVO> getUserInfoListByDeptId(String companyId, String deptId) throws BusinessException;

	/**
	 * Returns a file id String, not the logo content. Callers resolve the id through the file
	 * layer themselves.
	 */
	public String getCompanyLogoFileId(String companyId) throws BusinessException;

}
