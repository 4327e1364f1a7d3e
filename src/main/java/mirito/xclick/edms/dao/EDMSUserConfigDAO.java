/*
 * Stores and reads each user's display settings, such as title limit, preview use and
 * document-file display, using statements in the EDMS-EDMSUserConfigDAO XML resource. Every method
 * opens its own DataSource from DBFactory, appends one or two XML fragments to an SQLBuffer, runs
 * the statement and closes the DataSource in finally. Insert and select bind a FormData map,
 * delete binds a plain map, and update binds the EDMSUserConfigVO itself.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSUserConfigVO;

import java.util.HashMap;
import java.util.Map;

public class EDMSUserConfigDAO extends BaseDAO {
    /**
     * XML resource name holding the statements this DAO appends.
     */
    private static final String EDMSUserConfigDAO_XML = "EDMS-EDMSUserConfigDAO";

    /**
     * 신규 userConfig 를 생성한다.
     *
     * @param userId
     * @param titleLimitYn
     * @param previewUseYn
     * @param docFileShowYn
     * @throws BusinessException
     */
    public void insert(String userId, String titleLimitYn, String previewUseYn, String docFileShowYn) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserConfigDAO_XML);

            FormData formdata = new FormData();

            // The key casing is mixed (titlelimityn and previewuseyn are all lowercase,
            // docFileShowYn is camel case). Each key must match the //insert fragment exactly.
            formdata.setObject("userid", userId);
            formdata.setObject("titlelimityn", titleLimitYn);
            formdata.setObject("previewuseyn", previewUseYn);
            formdata.setObject("docFileShowYn", docFileShowYn);

            buf.appendXml("//insert");

            // The update count is ignored, so a failed insert surfaces only as an exception.
            dataSource.update(buf.toString(), formdata.getMap());
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }


    /**
     * UserId를 이용하여 유저의 설정값을 삭제한다.
     *
     * @param userId 유저아이디
     * @throws BusinessException
     */
    public void deleteByUserId(String userId) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserConfigDAO_XML);
            Map<String, Object> queryMap = new HashMap<>();
            // This map uses userId, while insert and select use userid; the delete fragments are
            // bound from this spelling.
            queryMap.put("userId", userId);

            buf.appendXml("//deleteConfig/delete");
            buf.appendXml("//deleteConfig/condition-userid");

            // Nothing is returned, so callers cannot tell whether a settings row existed.
            dataSource.update(buf.toString(), queryMap);
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }

    }

    /**
     * 유저 설정의 제목 제한, 미리보기 사용을 설정
     *
     * @param configVO 설정데이터
     * @throws BusinessException
     */
    public void update(EDMSUserConfigVO configVO) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserConfigDAO_XML);

            buf.appendXml("//update");

            // The VO itself is the parameter source, so its properties supply the values that the
            // //update fragment names.
            dataSource.update(buf.toString(), configVO);
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }


    /**
     * 유저의 제목 제한, 미리보기 사용여부를 리턴한다.
     * @param userId
     * @return
     * @throws BusinessException
     */
    public SQLData select(String userId) throws BusinessException {
        DataSource dataSource = null;
        try {
            dataSource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSUserConfigDAO_XML);

            FormData formdata = new FormData();
            formdata.setObject("userid",userId);
            buf.appendXml("//select");

            // Set before the query so rows are mapped to EDMSUserConfigVO.
            dataSource.setReturnVO(EDMSUserConfigVO.class);
            return dataSource.query(buf.toString(), formdata.getMap());
        } finally {
            if (dataSource != null) {
                dataSource.close();
            }
        }
    }
}
