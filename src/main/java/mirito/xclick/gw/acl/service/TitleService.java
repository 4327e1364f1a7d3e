package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.dao.TitleDAO;
import mirito.xclick.gw.acl.dao.TitleOptDAO;
import mirito.xclick.gw.acl.dao.TitleQueryDAO;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.gw.acl.vo.TitleVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;

import java.sql.Timestamp;
import java.util.List;

/**
 * Static lookups and copies for titles and title types. The DAO comes from DAOFactory on each
 * call.
 */
public class TitleService {

    /**
     * 직위 유형 조회
     *
     * @param titleOptUseYn
     * @return List<TitleOptVO>
     * @throws BusinessException
     */
    public static List<TitleOptVO> getTitleTypeAllList(String titleOptUseYn) throws BusinessException {
        TitleOptDAO titleOptDAO = (TitleOptDAO) DAOFactory.getDAO(TitleOptDAO.class);
        FormData srchFormData = new FormData();
        srchFormData.setObject("titleOptUseYn", titleOptUseYn);

        SQLData sqlData = titleOptDAO.queryAll(srchFormData);
        return sqlData.getVOList();
    }

    /**
     * 직위 유형 조회
     *
     * @param companyId
     * @param titleUseYn
     * @return List<TitleOptVO>
     * @throws BusinessException
     */
    public static List<TitleOptVO> getTitleTypeList(String companyId, String titleUseYn) throws BusinessException {
        // "ALL" is the appUseYn value meaning no filter on that field.
        return getTitleTypeList(companyId, titleUseYn, "ALL");
    }

    /**
     * 직위 유형 조회
     *
     * @param companyId
     * @param titleUseYn
     * @param appUseYn   (ALL:전체)
     * @return List<TitleOptVO>
     * @throws BusinessException
     */
    public static List<TitleOptVO> getTitleTypeList(String companyId, String titleUseYn, String appUseYn) throws BusinessException {
        FormData srchFormData = new FormData();
        srchFormData.setObject("companyId", companyId);
        srchFormData.setObject("titleUseYn", titleUseYn);
        srchFormData.setObject("appUseYn", appUseYn);
        return getTitleTypeList(srchFormData);
    }

    /**
     * 직위 유형 조회
     *
     * @param formData (검색필드 companyId, titleUseYn)
     * @return List<TitleOptVO>
     * @throws BusinessException
     */
    public static List<TitleOptVO> getTitleTypeList(FormData formData) throws BusinessException {
        TitleOptDAO titleOptDAO = (TitleOptDAO) DAOFactory.getDAO(TitleOptDAO.class);
        SQLData sqlData = titleOptDAO.query(formData);
        return sqlData.getVOList();
    }

    /**
     * 직위 항목이 존재 유무 판별
     *
     * @param companyId
     * @return boolean : 존재유무
     * @throws BusinessException
     */
    public static boolean isTitleExists(String companyId) throws BusinessException {
        TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        TitleVO titleVO = new TitleVO();
        titleVO.setCompanyId(companyId);

        return titleDAO.isTitleExists(titleVO);
    }

    /**
     * 직위 목록 조회
     *
     * @param companyId
     * @param srchKeyword
     * @return List<TreeVO>
     * @throws BusinessException
     */
    public static List<TreeVO> getTitleTree(String companyId, String srchKeyword) throws BusinessException {
        FormData formData = new FormData();
        // setObject returns the form, which lets the calls chain.
        formData.setObject("companyId", companyId)
                .setObject("srchKeyword", srchKeyword);

        TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        SQLData sqldata = titleDAO.treeTitle(formData);
        return sqldata.getVOList();
    }

    /**
     * 직위 팝업 목록 조회
     *
     * @param titleType
     * @param useYn     : 사용 여부
     * @return SQLData
     * @throws BusinessException
     */
    public static SQLData getTitleAll(String titleType, String useYn) throws BusinessException {
        TitleVO titleVO = new TitleVO();
        titleVO.setTitleType(titleType);
        titleVO.setUseYn(useYn);
        TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        return titleDAO.queryTitleAll(titleVO);
    }

    /**
     * 기존 회사의 직위 유형을 새 회사로 복사
     *
     * @param newCompanyId
     * @param orgCompanyId
     * @param userId
     * @return int
     * @throws BusinessException
     */
    public static int addTitleOpt(String newCompanyId, String orgCompanyId, String userId) throws BusinessException {
        TitleOptDAO optDAO = (TitleOptDAO) DAOFactory.getDAO(TitleOptDAO.class);
        // One timestamp is taken for both the registration and change dates, so the copied rows
        // record equal values.
        Timestamp ts = DateUtils.getCurTimestamp();

        FormData formData = new FormData();
        formData.setObject("newCompanyId", newCompanyId);
        formData.setObject("orgCompanyId", orgCompanyId);
        formData.setObject("userId", userId);
        formData.setObject("regUserId", userId);
        formData.setObject("regDate", ts);
        formData.setObject("chgUserId", userId);
        formData.setObject("chgDate", ts);
        formData.setObject("userYn", "Y");

        // Returns the count reported by insertTitleOpt for the rows copied from orgCompanyId to
        // newCompanyId.
        return optDAO.insertTitleOpt(formData);
    }

    /**
     * 직위(Title) 존재 유무 판별
     *
     * @param orgInfoVO : 직위 정보
     * @return OrgInfoVO : orgID-직위 id 값, has: 직위가 존재하는 지 유무(true:1개존재, false:유니크 하지 않은 값2개 이상)
     * @throws BusinessException
     */
    public static OrgInfoVO parseCheckTitle(OrgInfoVO orgInfoVO) throws BusinessException {
        TitleQueryDAO queryDAO = (TitleQueryDAO) DAOFactory.getDAO(TitleQueryDAO.class);
        FormData formData = new FormData();
        // Set before the ID/name branch so that both lookups filter on useYn "Y".
        formData.setObject("useYn", "Y");

        //값이 존재하는 것은 id 로 검색 기준으로
        if (!StringUtils.isEmpty(orgInfoVO.getOrgId())) {
            formData.setObject("titleId", orgInfoVO.getOrgId());
        } else {
            formData.setObject("titleName", orgInfoVO.getOrgName());
        }
        SQLData titleInfo = queryDAO.selectParseCheck(formData);

        //id로 검색했는데 0일때
        if (titleInfo.getRowCount() == 0) {
            formData.setObject("titleId", "");
            formData.setObject("titleName", orgInfoVO.getOrgId());
            titleInfo = queryDAO.selectParseCheck(formData);
        }

        //조회 결과 1건일 때
        if (titleInfo.getRowCount() == 1) {
            orgInfoVO.setOrgId(titleInfo.getString("titleId"));
            orgInfoVO.setOrgName(titleInfo.getString("titleName"));
        } else if (titleInfo.getRowCount() < 1) {
            orgInfoVO.setExist(false);
        } else if (titleInfo.getRowCount() > 1) {
            orgInfoVO.setSingleExist(false);
        }

        return orgInfoVO;
    }

    /**
     * 직위(Title) 에 속해있는 사용자 조회(파싱역활)
     *
     * @param titleId     직위 ID
     * @param orgBoundary 타회사 허용 값 있을시
     * @param companyId
     * @return List<OrgUserListVO> 직위(Title) 에 속해있는 사용자 정보
     * @throws BusinessException
     */
    public static List<OrgUserListVO> parseTitle(String titleId, String orgBoundary, String companyId) throws BusinessException {
        TitleQueryDAO queryDAO = (TitleQueryDAO) DAOFactory.getDAO(TitleQueryDAO.class);
        FormData formData = new FormData();
        formData.setObject("titleId", titleId);
        // Fixed status "1" and useYn "Y" are always sent with the caller's filters.
        formData.setObject("status", "1");
        formData.setObject("useYn", "Y");
        formData.setObject("orgBoundary", orgBoundary);
        formData.setObject("companyId", companyId);

        SQLData titleUser = queryDAO.queryParseTitle(formData);
        return titleUser.getVOList();
    }

    /**
     * 직위 이름으로 중복 직위 조회
     *
     * @param strTitleName
     * @return 중복 직위 조회 데이터
     * @throws BusinessException
     */
    public static SQLData getDupTitleList(String strTitleName) throws BusinessException {
        TitleDAO titleDAO = (TitleDAO) DAOFactory.getDAO(TitleDAO.class);
        FormData formData = new FormData();
        formData.setObject("titleName", strTitleName);
        return titleDAO.queryDupTitle(formData);
    }

    /**
     * 결재에서 사용하는 직위 유형 반환
     *
     * @param companyId
     * @return TitleOptVO
     * @throws BusinessException
     */
    public static TitleOptVO getAppTitleType(String companyId) throws BusinessException {
        TitleOptDAO tOptDAO = (TitleOptDAO) DAOFactory.getDAO(TitleOptDAO.class);
        FormData formData = new FormData();
        formData.setObject("companyId", companyId);
        formData.setObject("appUseYn", "Y");
        formData.setObject("useYn", "Y");

        SQLData sqldata = tOptDAO.selectAppTitle(formData);
        // Only the single VO from getVO is returned, cast to TitleOptVO.
        return (TitleOptVO) sqldata.getVO();
    }
}
