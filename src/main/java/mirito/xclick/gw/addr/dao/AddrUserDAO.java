package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrUserVO;

import java.util.List;

/**
 * 주소록 사용자 Data 처리
 * <pre>
 * 주소록사용자에 대한 쿼리를 수행하고 결과를 Return한다
 * </pre>
 *
 * 
 */
public class AddrUserDAO extends BaseDAO {
    /**
     * Key of the SQL resource that the /AddrUserDAO paths below are resolved against.
     */
    private static final String AddrUserDAO_XML = "GW-ADDR-AddrUserDAO";

    /**
     * insertMulti
     * <pre>
     *    여러 건의 사용자를 등록한다.
     * </pre>
     *
     * @param userVOs 등록할 사용자 배열인 AddrUserVO객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void insertMulti(List<AddrUserVO> userVOs) throws BusinessException {
        // Starts as null so the finally block closes only a data source that was actually
        // obtained.
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            // Uses the same statement as insert; here it is run with the whole list, one parameter
            // set per element.
            buf.appendXml("/AddrUserDAO/insert");
            datasource.update(buf.toString(), userVOs);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * deleteUser
     *
     * @param formData 삭제 조건 정보를 담고 있는 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void deleteUser(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/deleteUser");
            // Uses the deleteUser statement, separate from both delete and deleteAdmin. The form
            // map keys must match that statement.
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * query
     * <pre>
     *  선택된 폴더의 사용자정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 검색했던 폼데이터 객체
     * @return SQLData 사용자정보들을 가진 SQLData 객체를 Return 한다.
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData query(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/query");
            // Rows are mapped to AddrUserVO.
            datasource.setReturnVO(AddrUserVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * queryByFolderId
     * <pre>
     *  선택된 폴더의 사용자정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 검색 필터 객체 폼데이터 객체
     * @return SQLData 사용자정보들을 가진 SQLData 객체를 Return 한다.
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData queryByFolderId(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/queryByFolderId");
            // Rows are mapped to AddrUserVO. The folder criterion must be present in the form map.
            datasource.setReturnVO(AddrUserVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * selectOtherUser
     * <pre>
     *  선택된 사용자 정보를 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 검색했던 폼데이터 객체
     * @return SQLData 사용자정보들을 가진 SQLData 객체를 Return 한다.
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData selectOtherUser(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/selectOtherUser");
            // Rows are mapped to AddrUserVO.
            datasource.setReturnVO(AddrUserVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * deleteAdmin
     * <pre>
     *  선택된 폴더의 관리자 정보를 삭제한다.
     * </pre>
     *
     * @param formData 검색 필터 객체 폼데이터 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void deleteAdmin(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/deleteAdmin");
            // Uses the deleteAdmin statement, separate from the user delete statements.
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * insert
     * <pre>
     *    사용자를 등록한다.
     * </pre>
     *
     * @param userVO 등록할 사용자 정보를 담은 AddrUserVO 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void insert(AddrUserVO userVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/insert");
            // The statement reads its parameters from the properties of userVO.
            datasource.update(buf.toString(), userVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * select
     * <pre>
     *    주소록 사용자 정보를 받기 위한 정보를 가진 SQLData 객체 생성하여 반환한다.
     * </pre>
     *
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @return SQLData 검색했던 정보를 가져온 SQLData 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData select(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/select");
            // No return type is set, so callers read columns by name instead of through
            // AddrUserVO.
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * delete
     * <pre>
     *    선택된 사용자를 일괄 삭제한다.
     * </pre>
     *
     * @param formData 정보를 담고 있는 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void delete(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);

            buf.appendXml("/AddrUserDAO/delete");
            // Uses the delete statement, separate from deleteUser and deleteAdmin.
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 사용자가 다른 폴더 정보 존재 여부 조회
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @return 다른 폴더가 하나 이상 있으면 true
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public boolean isExistOtherFolder(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrUserDAO_XML);
            // The statement must alias its count column as otherCount.
            buf.appendXml("/AddrUserDAO/isExistOtherFolder");

            SQLData sqlData = datasource.query(buf.toString(), formData.getMap());

            // Any positive count counts as existing; zero gives false.
            return sqlData.getInt("otherCount") > 0;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
