package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrConfigVO;

/**
 * Reads and writes per-user address book settings through statements under the key below.
 */
public class AddrUserConfigDAO extends BaseDAO {
    private static final String AddrUserConfigDAO_XML = "GW-ADDR-AddrUserConfigDAO";

    /**
     * select
     * <pre>
     *     선택된 주소록사용자의 환경설정 정보를 가지고 있는 SQLData 객체를 Return한다.
     * </pre>
     *
     * @param formData 폼데이터 객체
     * @return SQLData 선택된 주소록사용자의 AddrConfigVO를 가지고 있는 SQLData 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData select(FormData formData) throws BusinessException {
        // Starts as null so the finally block closes only a data source that was actually
        // obtained.
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrUserConfigDAO_XML);
            buf.appendXml("/AddrUserConfigDAO/select");
            // Rows are mapped to AddrConfigVO.
            datasource.setReturnVO(AddrConfigVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * insert
     * <pre>
     *     주소록사용자 환경정보를 등록한다.
     * </pre>
     *
     * @param configVO 등록할 환경정보를 담고있는 AddrConfigVO 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void insert(AddrConfigVO configVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrUserConfigDAO_XML);
            buf.appendXml("/AddrUserConfigDAO/insert");
            // The statement reads its parameters from the properties of configVO.
            datasource.update(buf.toString(), configVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * update
     * <pre>
     *    주소록사용자 환경정보를 수정한다.
     * </pre>
     *
     * @param configVO 수정할 환경정보를 담고있는 AddrConfigVO 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void update(AddrConfigVO configVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrUserConfigDAO_XML);
            buf.appendXml("/AddrUserConfigDAO/update");
            // Uses the update statement with the same VO binding. It does not insert when no row
            // exists yet.
            datasource.update(buf.toString(), configVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
