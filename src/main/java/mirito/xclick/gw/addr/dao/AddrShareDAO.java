package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrShareVO;

import java.util.List;

/**
 * 공유주소록 저장소
 * <pre>
 *
 * 공유주소록저장소를 담당한다.
 *
 * </pre>
 */
public class AddrShareDAO extends BaseDAO {
    /**
     * Key of the SQL resource that every appendXml path in this class is resolved against.
     */
    private static final String AddrShareDAO_XML = "GW-ADDR-AddrShareDAO";

    /**
     * insertMulti
     * <pre>
     *    여러 건의  공유 주소록를 등록한다.
     * </pre>
     *
     * @param shareVOs 등록할 공유주소록 배열인 AddrShareVO객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void insertMulti(List<AddrShareVO> shareVOs) throws BusinessException {
        // Starts as null so the finally block closes only a data source that was actually
        // obtained; if getDataSource throws, there is nothing to close.
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(AddrShareDAO_XML);

            // Uses the same statement as insert; here it is run with the whole list, one parameter
            // set per element.
            buf.appendXml("/AddrShareDAO/insert");
            // An empty list passes straight through to update with no rows to bind.
            datasource.update(buf.toString(), shareVOs);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * deleteByAddr
     * <pre>
     *    공유주소록 정보를 일괄 삭제한다.
     * </pre>
     *    주소록에 속한 가 참조하는 공유받은 주소록 삭제
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void deleteByAddr(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareDAO_XML);

            buf.appendXml("/AddrShareDAO/deleteByAddr");
            // Parameters are bound from the form map, so its keys must match the names used in the
            // deleteByAddr statement.
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * query
     * <pre>
     *  선택된 공유주소록 정보들을 가진 SQLData 객체를 Return 한다.
     * </pre>
     *
     * @param formData 검색했던 폼데이터 객체
     * @return SQLData 공유주소록정보들을 가진 SQLData 객체를 Return 한다.
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData query(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareDAO_XML);

            buf.appendXml("/AddrShareDAO/query");
            // Rows are mapped to AddrShareVO. Unlike select below, which sets no return type and
            // returns rows in the default form.
            datasource.setReturnVO(AddrShareVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * insert
     * <pre>
     *    공유주소록 정보를 등록한다.
     * </pre>
     *
     * @param shareVO 등록할 공유주소록 정보를 담고있는 AddrShareVO 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void insert(AddrShareVO shareVO) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareDAO_XML);

            buf.appendXml("/AddrShareDAO/insert");
            // The statement reads its parameters from the properties of the given VO.
            datasource.update(buf.toString(), shareVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * select
     * <pre>
     *    공유주소록정보를 받기 위한 정보를 가진 SQLData 객체 생성하여 반환한다.
     * </pre>
     *
     * @param formData 주소록 폼데이터 정보를 담고 있는 객체
     * @return SQLData 검색했던 정보를 가져온 SQLData 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public SQLData select(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareDAO_XML);

            buf.appendXml("/AddrShareDAO/select");
            // No return type is set, so callers read columns by name instead of through
            // AddrShareVO.
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * delete
     * <pre>
     *    공유주소록 정보를 일괄 삭제한다.
     * </pre>
     *    주소록에 속한 주소록 참조하는 공유받은 주소록 삭제
     * @param formData 검색 조건 정보를 담고 있는 객체
     * @throws BusinessException 처리 과정에서 발생한 예외에 대해 시스템에서 정의한 예외객체
     */
    public void delete(FormData formData) throws BusinessException {
        DataSource datasource = null;

        try {
            datasource = DBFactory.getDataSource();

            SQLBuffer buf = new SQLBuffer(AddrShareDAO_XML);

            buf.appendXml("/AddrShareDAO/delete");
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
