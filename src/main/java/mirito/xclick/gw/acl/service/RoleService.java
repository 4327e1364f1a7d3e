package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.dao.RoleDAO;
import mirito.xclick.gw.acl.dao.RoleQueryDAO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static lookups over role data. Each method gets its DAO from DAOFactory on every call and keeps
 * no state.
 */
public class RoleService {

    public RoleService() {
    }

    /**
     * <pre>
     * 보직 항목이 존재 여부 판별
     * @param roleId : 보직 ID
     * @param userId : 사용자 ID
     * @return boolean : 존재 유무(true:존재함, false:존재하지 않음)
     * @throws BusinessException : DataBase 예외 처리
     * <pre>
     */
    public static boolean isHasRole(String roleId, String userId) throws BusinessException {
        RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
        SQLData sqldata = roleDAO.queryRole(roleId, userId);
        // Any row count above zero means the user holds the role.
        if (sqldata.getRowCount() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static List<String> getAuthIdComIdListByRole(String roleId, String userId) throws BusinessException {
        RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
        SQLData sqldata = roleDAO.queryRole(roleId, userId);
        List<String> authIdComIdList = new ArrayList<String>();
        // A null result gives an empty list instead of an exception.
        for (int i = 0; (sqldata != null) && (i < sqldata.getRowCount()); i++) {
            authIdComIdList.add(sqldata.getString(i, "authIdComId"));
        }
        return authIdComIdList;
    }

    /**
     * <pre>
     * 사용자가 보유한 보직 목록 조회
     *
     * @param userId         사용자 ID
     * @param filterDeptList 부서 목록
     * @return SQLData : 사용자가 보유한 보직 목록
     * @throws BusinessException : DataBase 예외 처리
     * <pre>
     */
    public static SQLData getUserRole(String userId, List<String> filterDeptList) throws BusinessException {
        RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
        FormData formData = new FormData();
        formData.setObject("userid", userId);
        formData.setObject("useyn", "Y");
        formData.setObject("deptLists", filterDeptList);
        return roleDAO.queryUserRole(formData);
    }

    /**
     * <pre>
     * 입력 된 보직의 항목이 존재하는 여부를 확인
     * @param name   :보직 이름
     * @param locale :언어 버전
     * @return SQLData : 보직 조회 결과 (roleId, roleName)
     *
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static SQLData getDupRole(String name, String locale) throws BusinessException {
        RoleQueryDAO queryDAO = (RoleQueryDAO) DAOFactory.getDAO(RoleQueryDAO.class);
        FormData formData = new FormData();
        formData.setObject("roleName", name);
        // Only the name goes into the query, using the same parse-check query as parseCheckRole.
        return queryDAO.selectParseCheck(formData);
    }

    /**
     * <pre>
     * 보직 트리 목록 + 검색기능
     * @param srchTarget  : 검색 타겟
     * @param srchKeyword : 검색 키워드
     * @param companyId   : 회사 ID
     *
     * @return List<TreeVO> : 선정 된 보직 기록 목록
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static List<TreeVO> getRoleTree(String srchTarget, String srchKeyword, String companyId) throws BusinessException {
        FormData formData = new FormData();
        formData.setObject("srchTarget", srchTarget);
        formData.setObject("srchKeyword", srchKeyword);
        formData.setObject("companyId", companyId);

        //검색일 경우, 전용 필드 + 쿼리 작성
        if (!StringUtils.isEmpty(srchKeyword)) {
            String srchTargetSQL = SysBrokerFactory.getBroker().getSrchTargetSQL("GW-ACL-RoleDAO", srchTarget, srchKeyword);
            formData.setObject("srchTargetSQL", srchTargetSQL);
        }

        RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
        SQLData sqldata = roleDAO.treeRole(formData);
        return sqldata.getVOList();
    }

    /**
     * <pre>
     * 보직에 속한 사용자 조회
     * @param roleId     : 보직 ID
     * @param orderField : 정렬 필드
     * @param sortCond   : 정렬 조건
     * @return SQLData : 선정 된 보직자 목록
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static SQLData getRoleUser(String roleId, String orderField, String sortCond) throws BusinessException {
        RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
        FormData formData = new FormData();
        formData.setObject("roleId", roleId);
        formData.setObject("sort_column", orderField);
        formData.setObject("sort_cond", sortCond);
        return roleDAO.queryRoleUser(formData);
    }

    /**
     * <pre>
     * 보직 존재 여부 확인
     * @param orgInfoVO : 보직 정보
     * @return OrgInfoVO :
     *    _orgID : ID 보직 값
     *	  _has : 해당 보직이 존재합니다 : { true: 존재하는 값1개 , false : 고유하지 않은 값 2개 이상}
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static OrgInfoVO parseCheckRole(OrgInfoVO orgInfoVO) throws BusinessException {
        RoleQueryDAO queryDAO = (RoleQueryDAO) DAOFactory.getDAO(RoleQueryDAO.class);
        FormData formData = new FormData();
        // 有值是 给ID 为检索标准
        if (!StringUtils.isEmpty(orgInfoVO.getOrgId())) {
            formData.setObject("roleId", orgInfoVO.getOrgId());
        } else {
            formData.setObject("roleName", orgInfoVO.getOrgName());
        }
        // The first lookup uses the ID when one is given and the name otherwise. The result
        // decides whether a second lookup runs below.
        SQLData roleInfo = queryDAO.selectParseCheck(formData);

        // 做ID 搜索但为零
        if (roleInfo.getRowCount() == 0) {
            formData.setObject("roleId", "");
            formData.setObject("roleName", orgInfoVO.getOrgId());
            roleInfo = queryDAO.selectParseCheck(formData);
        }

        // 执行1个搜索 状态
        if (roleInfo.getRowCount() == 1) {
            orgInfoVO.setOrgId(roleInfo.getString("roleId"));
            orgInfoVO.setOrgName(roleInfo.getString("roleName"));
        } else if (roleInfo.getRowCount() < 1) {
            orgInfoVO.setExist(false);
        } else if (roleInfo.getRowCount() > 1) {
            orgInfoVO.setSingleExist(false);
        }

        return orgInfoVO;
    }

    /**
     * <pre>
     * 보직에 속해있는 사용자 조회(parsing역할)
     *
     * @param roleId        보직 ID
     * @param orgBoundary   다른 회사 허용
     * @param companyId     회사 ID
     * @return List<OrgUserListVO> : 보직에 속해있는 사용자 정보
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static List<OrgUserListVO> parseRole(String roleId, String orgBoundary, String companyId) throws BusinessException {
        RoleQueryDAO queryDAO = (RoleQueryDAO) DAOFactory.getDAO(RoleQueryDAO.class);
        FormData formData = new FormData();
        formData.setObject("roleId", roleId);
        // Fixed status "1" and useYn "Y" are always sent with the caller's filters.
        formData.setObject("status", "1");
        formData.setObject("useYn", "Y");
        formData.setObject("orgBoundary", orgBoundary);
        formData.setObject("companyId", companyId);

        SQLData roleMember = queryDAO.queryParseRole(formData);
        return roleMember.getVOList();
    }

    /**
     * <pre>
     * 보직에 속한 사용자 수 조회
     *
     * @param roleId : 보직 ID
     * @return int : 사용자 수
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static int getRoleUserCount(String roleId) throws BusinessException {
        RoleQueryDAO queryDAO = (RoleQueryDAO) DAOFactory.getDAO(RoleQueryDAO.class);
        FormData formData = new FormData();
        formData.setObject("roleId", roleId);
        return queryDAO.selectRoleUserCount(formData);
    }

    /**
     * <pre>
     * 권한 ID로 보직 권한 삭제
     *
     * @param authIdType ID 유형
     * @param authId     권한 ID
     * @throws BusinessException DataBase 예외 처리
     * <pre>
     */
    public static void delRoleAuthByAuthId(String authIdType, String authId) throws BusinessException {
        RoleDAO roleDAO = (RoleDAO) DAOFactory.getDAO(RoleDAO.class);
        // Removes every role authority row matching both the ID type and the ID.
        roleDAO.deleteUserRoleAuthAll(authIdType, authId);
    }
}
