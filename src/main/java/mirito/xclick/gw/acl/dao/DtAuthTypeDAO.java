package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthTypeVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * <pre>
 * 설명 : 카테고리데이터권한 설정
 * </pre>
 */
public class DtAuthTypeDAO extends BaseDAO {

    /**
     * Name of the SQL definition set for the insert, delete and batch statements below.
     */
    private static final String DtAuthTypeDAO_XML = "GW-ACL-DtAuthTypeDAO";

    /**
     * 카테고리데이터권한 추가
     *
     * @param dtAuthTypeVO
     * @return
     * @throws BusinessException
     */
    public int insert(DtAuthTypeVO dtAuthTypeVO) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeDAO_XML);
            // Parameters are bound from the VO's properties, not from a map.
            buf.appendXml("//insert");

            // 3. Data Access & Return
            return datasource.update(buf.toString(), dtAuthTypeVO);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 권한 삭제
     *
     * @param authFormData
     * @return
     * @throws BusinessException
     */
    public int delete(FormData authFormData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeDAO_XML);
            // With an empty authkind the delete is not narrowed by kind and removes every row the
            // other parameters match.
            buf.appendXml("//delete/delete-from").appendXml(
                    "//delete/condition-authkind", !StringUtils.isEmpty(authFormData.getString("authkind")));

            // 3. Data Access & Return
            return datasource.update(buf.toString(), authFormData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 권한에 따른 사용자 삭제
     *
     * @param dtAuthVOList
     * @return
     * @throws BusinessException
     */
    public int[] deleteBatch(List<DtAuthVO> dtAuthVOList, boolean isUseAuthKind) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeDAO_XML);
            // The statement is built once for the whole list, so isUseAuthKind applies to every
            // element, and each VO must carry an authkind when it is true. One update count comes
            // back per element.
            buf.appendXml("//delete/delete-from").appendXml("//delete/condition-authkind", isUseAuthKind);

            // 3. Data Access & Return
            return datasource.update(buf.toString(), dtAuthVOList);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 기존의 권한으로 설정
     *
     * @param authFormData
     * @return
     * @throws BusinessException
     */
    public int insertSelectTrans(FormData authFormData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeDAO_XML);
            // The statement copies existing authority rows using the parameters in authFormData.
            buf.appendXml("//insertSelectTrans");

            // 3. Data Access & Return
            return datasource.update(buf.toString(), authFormData.getMap());
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 기존의 권한으로 설정
     *
     * @param authFormData
     * @return
     * @throws BusinessException
     */
    public int[] insertSelectBatch(List<FormData> authFormData) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeDAO_XML);
            // The same statement runs once for each FormData in the list, and the result holds one
            // count per element.
            buf.appendXml("//insertSelect-allauthkind");

            // 3. Data Access & Return
            return datasource.update(buf.toString(), authFormData);
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }

    /**
     * 카테고리데이터권한 등록가능한 카테고리인지 확인
     *  - 기능보유한 카테고리수가 0이면 등록불가
     *
     * @param catId
     * @return
     * @throws BusinessException
     */
    public boolean isDtAuthType(String catId) throws BusinessException {
        DataSource datasource = null;
        try {
            // 1. DataSource Open
            datasource = DBFactory.getDataSource();

            // 2. 데이터 셋팅
            FormData formData = new FormData();
            // catId is the only value this query binds.
            formData.setObject("catId", catId);

            // 3. SQL Buffer 작성
            SQLBuffer buf = new SQLBuffer(DtAuthTypeDAO_XML);
            buf.appendXml("//isDtAuthType");
            SQLData rst = datasource.query(buf.toString(), formData.getMap());

            // 4. Return
            boolean isValid = false;
            // cnt is read from the first row. Per the rule above, a count of 0 means the category
            // cannot be registered.
            if (rst.getInt(0, "cnt") > 0) {
                isValid = true;
            }
            return isValid;
        } finally {
            if (datasource != null)
                datasource.close();
        }
    }
}
