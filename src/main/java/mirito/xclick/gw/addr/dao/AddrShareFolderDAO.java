package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrShareFolderVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * 공유주소록 폴더 Data 처리 
 * <pre>
 * 폴더에 대한 list,등록 수정,삭제 등의 쿼리를 수행하고 결과를 Return한다
 * </pre>
 *
 */
public class AddrShareFolderDAO extends BaseDAO {
    /**
     * Key of the SQL resource that the /AddrShareFolderDAO paths below are resolved against.
     */
    private static final String AddrShareFolderDAO_XML = "GW-ADDR-AddrShareFolderDAO";


    /**
     * queryGenTree
     * <pre>
     *  선택된 주소록 폴더정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 폼데이터 정보를 담고 있는 객체
     * @return TreeVO 를 담은 SQLData 객체
     * @throws BusinessException error
     */
    public SQLData queryGenTree(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            // A missing srchUseYn becomes "ALL", which leaves out the use-yn condition entirely.
            String srchUseYn = formData.getString("srchUseYn", "ALL");
            String srchKeyword = formData.getString("srchKeyword");
            String srchTarget = formData.getString("srchTarget");

            // Filtering is on when both keyword and target are given, or when only unused folders
            // ("N") are asked for. For example, keyword "abc" with an empty target and srchUseYn
            // "Y" gives false.
            boolean isFiltering = (!StringUtils.isEmpty(srchKeyword) && !StringUtils.isEmpty(srchTarget)) || "N".equals(srchUseYn);

            // For a move ("Y"), folders whose TREEID starts with treeId (that folder and
            // everything under it), or equals upTreeId, come back with disabled = 'Y'. Both
            // ?treeId and ?upTreeId must then be in the form map.
            String strDisabled = "Y".equals(formData.getString("forMoveYn"))
                ? "CASE WHEN folder.TREEID LIKE ?treeId || '%' OR folder.TREEID = ?upTreeId THEN 'Y' ELSE 'N' END AS disabled"
                : "'N' AS disabled";

            // Append order is the order of the SQL. The same disabled expression fills the
            // placeholder in both the root and the main fragment, so both yield the same column.
            // The root fragment and the root-exclusion condition are added only while filtering.
            buf
                .appendXml("/AddrShareFolderDAO/queryGenTree/select-root", isFiltering, "*{field-disabled}", strDisabled)
                .appendXml("/AddrShareFolderDAO/queryGenTree/select", true, "*{field-disabled}", strDisabled)
                .appendXml("/AddrShareFolderDAO/queryGenTree/condition-useyn", !"ALL".equals(srchUseYn))
                .appendXml("/AddrShareFolderDAO/queryGenTree/condition-srchTargetSql", (!StringUtils.isEmpty(srchKeyword) && !StringUtils.isEmpty(srchTarget)))
                .appendXml("/AddrShareFolderDAO/queryGenTree/condition-exctroot", isFiltering)
                .appendXml("/AddrShareFolderDAO/queryGenTree/orderby", (!datasource.getVendor().toLowerCase().equals("mssql") || !isFiltering))
                .appendXml("/AddrShareFolderDAO/queryGenTree/subquery-wrapper", isFiltering)
            ;


            // Rows are mapped to TreeVO for tree rendering.
            datasource.setReturnVO(TreeVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * select
     * <pre>
     *  선택된 주소록 폴더정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 폼데이터 정보를 담고 있는 객체
     * @return AddrShareFolderVO 를 담은 SQLData 객체
     * @throws BusinessException error
     */
    public SQLData select(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/select");
            datasource.setReturnVO(AddrShareFolderVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * selectMaxTreeId
     * <pre>
     *     새로등록할 폴더의 갖부모 트리 ID 상위 TreeID 중 제일 큰 값을 select한다.
     * </pre>
     *
     * @param shareFolderVO 부모폴더 정보
     * @return 상위 TreeID를 참고하여 새로운 자식노드 treeId를 생성하기 위함.
     * @throws BusinessException error
     */
    public SQLData selectMaxTreeId(AddrShareFolderVO shareFolderVO) throws BusinessException {
        // The parent folder's VO properties are bound. The caller derives the new child treeId
        // from the returned maximum.
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);
            buf.appendXml("/AddrShareFolderDAO/selectMaxTreeId");

            return datasource.query(buf.toString(), shareFolderVO);
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * insert
     * <pre>
     *     공유한 폴더 정보를 등록한다.
     * </pre>
     *
     * @param shareFolderVO	   폴더 등록을 위한 정보가 담긴 VO
     * @throws BusinessException SQL Exception 발생시 BusinessException exception
     */
    public void insert(AddrShareFolderVO shareFolderVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/insert");
            // The statement reads its parameters from the properties of the given VO.
            datasource.update(buf.toString(), shareFolderVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * updateUseYn
     * <pre>
     *     선택된 공유주소록폴더의 사용여부를 수정한다.
     * </pre>
     *
     * @param shareFolderVO 정보가 담긴 VO
     * @throws BusinessException SQL Exception 발생시 BusinessException exception
     */
    public void updateUseYn(AddrShareFolderVO shareFolderVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/updateUseYn");
            // Changes only the use flag; tree ids are rewritten through updateTreeDataBatch.
            datasource.update(buf.toString(), shareFolderVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 폴더에 속해있는 공유주소록의 count
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @return 공유주소록 건수
     * @throws BusinessException error
     */
    public int selectCntSubAddr(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/selectCntSubAddr");
            SQLData sqlData = datasource.query(buf.toString(), formData.getMap());
            // The statement must alias its count column as CNT.
            return sqlData.getInt("CNT");
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
     * querySubAll
     * <pre>
     *    하위 폴더 전체를 조회한다. bExctSelf 가 true 이면 자기 자신은 제외한다.
     * </pre>
     *
     * @param formData 폼데이터 정보를 담고 있는 객체
     * @param bExctSelf 자기 자신 제외 여부
     * @return AddrShareFolderVO 를 담은 SQLData 객체
     * @throws BusinessException error
     */
    public SQLData querySubAll(FormData formData, boolean bExctSelf) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            // Self-exclusion is applied only when bExctSelf is true. ORDER BY is always appended
            // last, after any condition.
            buf
                .appendXml("/AddrShareFolderDAO/querySubAll/select")
                .appendXml("/AddrShareFolderDAO/querySubAll/condition-exctself", bExctSelf)
                .appendXml("/AddrShareFolderDAO/querySubAll/orderby")
                ;
            datasource.setReturnVO(AddrShareFolderVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * deleteBatch
     * <pre>
     *    선택된 공유주소록 폴더의 VO리스트에 대해 일괄 삭제처리한다.
     * </pre>
     *
     * @param shareFolderVOs 삭제할 폴더 정보를 담은 VO LIST
     * @throws BusinessException sqlException발생시 처리해주는 BusinessException exception
     */
    public void deleteBatch(List<AddrShareFolderVO> shareFolderVOs) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/delete");
            // The delete statement is run once per VO in the list.
            datasource.update(buf.toString(), shareFolderVOs);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * querySortList
     * <pre>
     *    정렬에 필요한 정보를 Return한다
     * </pre>
     *
     * @param formData 폼데이터 정보를 담고있는 객체
     * @return SQLData 폴더정렬정보
     * @throws BusinessException sqlException발생시 처리해주는 BusinessException exception
     */
    public SQLData querySortList(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/querySortList");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * updateTreeDataBatch
     * <pre>
     * 폴더 이동, 이름변경, 폴더 사용여부에 따른 TreeID 변경등의 데이터를 update한다.
     * </pre>
     *
     * @param shareFolderVOs 수정할 이전폴더명과 새폴더명을 가진 VO리스트
     * @throws BusinessException sqlException발생시 처리해주는 BusinessException exception
     */
    public void updateTreeDataBatch(List<AddrShareFolderVO> shareFolderVOs) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/updateTreeData");
            // The updateTreeData statement is run once per VO, each binding that VO's own
            // properties.
            datasource.update(buf.toString(), shareFolderVOs);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * selectByTreeId
     * <pre>
     *  공유주소록폴더트리ID로 폴더정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 폼데이터 정보를 담고 있는 객체
     * @return AddrShareFolderVO 를 담은 SQLData 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData selectByTreeId(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/selectByTreeId");
            // Rows are mapped to AddrShareFolderVO.
            datasource.setReturnVO(AddrShareFolderVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 메일에서 사용할 공유주소록 폴더 목록을 조회한다.
     * folderId, folderName 이 있으면 조건으로 사용한다.
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @return 공유주소록 폴더 목록을 담은 SQLData 객체
     * @throws BusinessException error
     */
    public SQLData queryForMail(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareFolderDAO_XML);

            buf.appendXml("/AddrShareFolderDAO/queryForMail/select");
            // Each condition is appended only when its value is non-empty, so an empty folderId or
            // folderName does not filter.
            buf.appendXml("/AddrShareFolderDAO/queryForMail/condition-folderId", !StringUtils.isEmpty(formData.getString("folderId")));
            buf.appendXml("/AddrShareFolderDAO/queryForMail/condition-folderName", !StringUtils.isEmpty(formData.getString("folderName")));

            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
