/*
 * Runs one list query: opens a data source, builds the statement from the //queryDtAuthType/select
 * node of the GW-ACL-DtAuthTypeQueryDAO XML, sets DtAuthTypeVO as the return type, queries with
 * the form data map and closes the data source in finally.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthTypeVO;

/**
 * <pre>
 * 설명 : 카테고리데이터권한 설정 리스트
 * </pre>
 */
public class DtAuthTypeQueryDAO extends BaseDAO {

    private static final String DtAuthTypeQueryDAO_XML = "GW-ACL-DtAuthTypeQueryDAO";

    /**
     * 카테고리데이터권한 설정 리스트
     *
     * @param formData
     * @return
     * @throws BusinessException
     */
    public SQLData queryDtAuthType(FormData formData) throws BusinessException {
        // Declared outside try so finally can reach it; it stays null if getDataSource throws,
        // hence the null check before close.
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeQueryDAO_XML);
            buf.appendXml("//queryDtAuthType/select");

            // 3. Data Access & Return
            datasource.setReturnVO(DtAuthTypeVO.class);
            // The return type is set on the line above, so it is in place before this query runs.
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
