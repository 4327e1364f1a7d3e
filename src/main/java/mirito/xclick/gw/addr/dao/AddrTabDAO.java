package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.addr.vo.AddrTabVO;

/**
 * 주소록 탭 Data 처리
 * <pre>
 * 주소록 탭 관리에 대한 쿼리를 수행하고 결과를 Return한다
 * </pre>
 *
 */
public class AddrTabDAO extends BaseDAO {
    /**
     * Key of the SQL resource that the /AddrTabDAO paths below are resolved against.
     */
    private static final String AddrTabDAO_XML = "GW-ADDR-AddrTabDAO";

    /**
     * query
     * <pre>
     *  선택된 주소록 탭정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 폼데이터 정보를 담고 있는 객체
     * @return AddrTabVO 를 담은 SQLData 객체
     * @throws BusinessException error
     */
    public SQLData query(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);

            // A missing srchUseYn defaults to "Y", so only tabs in use are listed. It is written
            // back so the SQL can bind it even when the request omitted it.
            String srchUseYn = formData.getString("srchUseYn", "Y");
            formData.setObject("srchUseYn", srchUseYn);

            buf
                .appendXml("/AddrTabDAO/query/select")
                .appendXml("/AddrTabDAO/query/condition-useyn", !"ALL".equals(srchUseYn))
                .appendXml("/AddrTabDAO/query/orderby")
                ;

            // Rows are mapped to AddrTabVO.
            datasource.setReturnVO(AddrTabVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * select
     * <pre>
     *    선택된 주소록탭정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @return 주소록탭정보 SQLData 객체
     * @throws BusinessException error
     */
    public SQLData select(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            buf.appendXml("/AddrTabDAO/select");
            datasource.setReturnVO(AddrTabVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * selectMaxSortNo
     * <pre>
     *    주소록탭의 최대 정렬번호를 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 폼데이터 객체
     * @return SQLData SQLData 객체
     * @throws BusinessException error
     */
    public SQLData selectMaxSortNo(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            // Returns the raw row. The caller reads the maximum sort number from it by column
            // name.
            buf.appendXml("/AddrTabDAO/selectMaxSortNo");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * insert
     * <pre>
     *    주소록탭을 등록한다.
     * </pre>
     *
     * @param tabVO 등록할 주소록 탭 정보를 담은 AddrTabVO 객체
     * @throws BusinessException error
     */
    public void insert(AddrTabVO tabVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            // The XSS filter is switched off for this write, so tab values are stored as given.
            datasource.setXssFilterApply(false);
            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            buf.appendXml("/AddrTabDAO/insert");
            datasource.update(buf.toString(), tabVO);
        } finally {
            if (datasource != null) {
                datasource.close();
                // The filter is switched back on in finally, so the flag is restored even when the
                // update throws.
                datasource.setXssFilterApply(true);
            }
        }
    }

    /**
     * update
     * <pre>
     *    주소록탭을 수정한다.
     * </pre>
     *
     * @param tabVO 수정할 주소록 탭 정보를 담은 AddrTabVO객체
     * @throws BusinessException error
     */
    public void update(AddrTabVO tabVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            // The XSS filter is switched off for the update, the same as for insert. It is
            // restored in finally.
            datasource.setXssFilterApply(false);
            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            buf.appendXml("/AddrTabDAO/update");
            datasource.update(buf.toString(), tabVO);
        } finally {
            if (datasource != null) {
                datasource.close();
                datasource.setXssFilterApply(true);
            }
        }
    }

    /**
     * delete
     * <pre>
     *    주소록탭을 삭제한다.
     * </pre>
     *
     * @param formData 삭제할 주소록 탭정보
     * @throws BusinessException error
     */
    public void delete(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            buf.appendXml("/AddrTabDAO/delete");
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * updateSortNo
     * <pre>
     *    주소록탭의 정렬변경.
     * </pre>
     *
     * @param formData 정렬 변경할 주소록 탭정보
     * @throws BusinessException error
     */
    public void updateSortNo(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            buf.appendXml("/AddrTabDAO/updateSortNo");
            // Parameters come from the form map. The keys must match the names in the updateSortNo
            // statement.
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
    
    /**
     * insertAddrTab
     * <pre>
     *    회사 정보를 기준으로 주소록탭을 여러 건 등록한다.
     * </pre>
     *
     * @param companyVO 회사 정보를 담은 CompanyVO 객체
     * @throws BusinessException error
     */
    public void insertAddrTab(CompanyVO companyVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            // The XSS filter is switched off for this multi-row insert and restored in finally.
            datasource.setXssFilterApply(false);
            SQLBuffer buf = new SQLBuffer(AddrTabDAO_XML);
            
            // Inserts several tab rows in one statement, binding from the properties of the given
            // CompanyVO.
            buf.appendXml("/AddrTabDAO/insert-multirow");
            datasource.update(buf.toString(), companyVO);
        } finally {
            if (datasource != null) {
                datasource.close();
                datasource.setXssFilterApply(true);
            }
        }
    }
    
}
