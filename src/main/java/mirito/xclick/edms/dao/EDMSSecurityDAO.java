/*
 * Reads and writes permission rows through SQL fragments from the "EDMS-EDMSSecurityDAO" resource.
 * Each method opens its own DataSource, composes fragments in an SQLBuffer, executes them and
 * closes the DataSource in finally. Deletes share the "//deleteSecurity/delete" base plus
 * condition fragments, some of which are appended only when their parameter is non-empty. The
 * dept-merge and share-auth statements choose a vendor-specific fragment by adding the lowercased
 * vendor name of the open DataSource, so the DataSource must be obtained before the path is built.
 * Queries that call setReturnVO map rows to EDMSSecurityVO, while queryDocByDeptMerge,
 * queryDocAuthList and queryShareAuth do not.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSSecurityDAO extends BaseDAO {

    /**
     * SQL resource name used by every SQLBuffer in this class.
     */
    private static final String EDMSSecurityDAO_XML = "EDMS-EDMSSecurityDAO";
    public EDMSSecurityDAO() {}

    /**
     * 批量删除目录记录
     * @param folderIds
     * @throws BusinessException
     */
    public void deleteSecurityByFolderId(List<String> folderIds,String catId) throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // The catId key is put in the map even when it is null or empty, but the catId
            // condition below is appended only when catId is non-empty; otherwise the rows of the
            // listed folders are not filtered by catId.
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("folderIds",folderIds);
            queryMap.put("catId",catId);
            buf.appendXml("//deleteSecurity/delete")
               .appendXml("//deleteSecurity/condition-folderids")
               .appendXml("//deleteSecurity/condition-catId",!StringUtils.isEmpty(catId));
            ds.update(buf.toString(), queryMap);
        } finally {
            if (null != ds) {
                ds.close();
            }
        }

    }

    /**
     * 批量删除表、目录权限记录
     * @param authId
     * @param authIdType
     * @throws BusinessException
     */
    public void deleteSecurityByAuthId(String authId,String authIdType) throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Both conditions are always appended, so authId and authIdType are both bound even
            // when one of them is null.
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("authId",authId);
            queryMap.put("authIdType",authIdType);
            buf.appendXml("//deleteSecurity/delete")
               .appendXml("//deleteSecurity/condition-authid")
               .appendXml("//deleteSecurity/condition-authidtype");
            ds.update(buf.toString(), queryMap);
        } finally {
            if (null != ds) {
                ds.close();
            }
        }

    }

    /**
     * 批量删除选择doc的doclinkid的权限
     * @param formData 查询参数
     * @throws BusinessException 抛出异常
     * @return int
     */
    public int deleteSecurityByDocId(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // catId is read only to decide whether its fragment is added; the docId, doclinkid and
            // catId values are all bound from formData.getMap().
            String catId = formData.getString("catId","");
            buf.appendXml("//deleteSecurity/delete")
               .appendXml("//deleteSecurity/condition-docId")
               .appendXml("//deleteSecurity/condition-doclinkid")
               .appendXml("//deleteSecurity/condition-catId",!StringUtils.isEmpty(catId));
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * AD帐号清记 文件夹权限带出
     * @param formData
     * @throws BusinessException
     */
    public void updateFolderByDeptMerge(FormData formData) throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // The fragment path depends on the database vendor; for example, a vendor string "ABC"
            // resolves to "//updateFolderByDeptMerge/update-abc".
            buf.appendXml("//updateFolderByDeptMerge/update-"+ds.getVendor().toLowerCase());
            ds.update(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * AD帐号清记 附件权限带出
     * @param formData
     * @throws BusinessException
     */
    public void updateDocByDeptMerge(FormData formData) throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Same vendor-suffixed lookup as updateFolderByDeptMerge, applied to the document-side
            // update.
            buf.appendXml("//updateDocByDeptMerge/update-"+ds.getVendor().toLowerCase());
            ds.update(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * AD帐号清记 文件夹权限删除
     * @param formData
     * @throws BusinessException
     */
    public void deleteFolderByDeptMerge(FormData formData)  throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Vendor-suffixed delete fragment, chosen only after the DataSource is open.
            buf.appendXml("//deleteFolderByDeptMerge/delete-"+ds.getVendor().toLowerCase());
            ds.update(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * AD帐号清记 附件权限删除
     * @param formData
     * @throws BusinessException
     */
    public void deleteDocByDeptMerge(FormData formData)  throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Vendor-suffixed delete for document-side rows; the affected count is discarded.
            buf.appendXml("//deleteDocByDeptMerge/delete-"+ds.getVendor().toLowerCase());
            ds.update(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * 查询文件夹权限
     * @param formData
     * @throws BusinessException
     */
    public SQLData queryFolderByDeptMerge(FormData formData) throws BusinessException{
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            buf.appendXml("//queryFolderByDeptMerge");
            // Rows come back as EDMSSecurityVO instances.
            ds.setReturnVO(EDMSSecurityVO.class);
            return ds.query(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * 查询附件权限
     * @param formData
     * @throws BusinessException
     */
    public SQLData queryDocByDeptMerge(FormData formData) throws BusinessException{
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            buf.appendXml("//queryDocByDeptMerge");
            // setReturnVO is not called here, so the rows are not mapped to EDMSSecurityVO the way
            // queryFolderByDeptMerge's rows are.
            return ds.query(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * 查询Doc相关权限
     * @param docIds docId集合
     * @param user 用户对象
     * @param folderId 文件夹Id
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData queryDocAuthList(List<String> docIds,SessionUser user,String folderId,SqlINVO authSqlINVO) throws BusinessException{
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // The map combines the session user's department list, locale, user id and auth list
            // with docIds and folderId.
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("deptIds", user.getUserAuthVO().getDeptList());
            queryMap.put("docIds",docIds);
            queryMap.put("locale",user.getLocale());
            queryMap.put("userId",user.getUserId());
            queryMap.put("authUnions",user.getUserAuthVO().getAuthList());
            queryMap.put("folderId",folderId);
            // This putAll runs last, so any key in authSqlINVO's map replaces a same-named entry
            // set above.
            queryMap.putAll(authSqlINVO.getMapdata());
            String authSql = authSqlINVO.getSql();
            buf.appendXml("//queryDocAuthList/select");
            buf.appendXml("//queryDocAuthList/condition-docId");
            // The max-auth condition is appended only when authSql is non-empty, and authSql is
            // passed in to fill the "*{condition-docMaxAuth}" marker in that fragment.
            buf.appendXml("//queryDocAuthList/condition-docMaxAuth",!StringUtils.isEmpty(authSql),"*{condition-docMaxAuth}",authSql);
            // The folderId filter is optional, so an empty folderId queries the listed documents
            // in every folder.
            buf.appendXml("//queryDocAuthList/condition-folderId",!StringUtils.isEmpty(folderId));
            // Ordering is appended last so that it follows every condition fragment.
            buf.appendXml("//queryDocAuthList/orderby");
            return datasource.query(buf.toString(), queryMap);
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * 新增权限
     * @param securityVOs
     * @throws BusinessException
     */
    public int[] insert(List<?> securityVOs) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Batch insert: each element of securityVOs supplies the parameters for one execution
            // of "//insert".
            buf.appendXml("//insert");
            return datasource.update(buf.toString(), securityVOs);
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * 更新权限
     * @param securityVOs
     * @throws BusinessException
     */
    public void update(List<EDMSSecurityVO> securityVOs) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Batch update with one execution per EDMSSecurityVO; the per-row counts are
            // discarded.
            buf.appendXml("/EDMSSecurityDAO/update");
            datasource.update(buf.toString(),  securityVOs);
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * 删除权限
     * @param formData 删除参数
     * @throws BusinessException
     */
    public void delete(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Parameters come entirely from formData.getMap().
            buf.appendXml("//EDMSSecurityDAO/delete");
            datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * 计算用户的共享权限
     */
    public SQLData queryShareAuth(FormData formData) throws BusinessException {
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Each of folderId and docId adds its own condition only when non-empty; if both are
            // empty, only the vendor-specific select runs.
            String folderId = formData.getString("folderId");
            String docId = formData.getString("docId");
            buf.appendXml("//queryShareAuth/select-"+ds.getVendor().toLowerCase());
            buf.appendXml("//queryShareAuth/condition-folderId",!StringUtils.isEmpty(folderId))
               .appendXml("//queryShareAuth/condition-docId",!StringUtils.isEmpty(docId));

            return ds.query(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * 删除下级文件夹的共享权限
     * @param formData
     * @throws BusinessException
     */
    public int deleteSubShareAuth(FormData formData) throws BusinessException{
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            // Vendor-suffixed delete; unlike the other dept-merge deletes, this one returns the
            // affected row count.
            buf.appendXml("//deleteSubShareAuth/delete-"+ds.getVendor().toLowerCase());

            return ds.update(buf.toString(), formData.getMap());
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }

    /**
     * 按文件夹Id查询权限
     * @param folderId
     * @throws BusinessException
     */
    public SQLData querySecByFolderId(String folderId) throws BusinessException {
        DataSource ds = null;

        try {
            // The only bind value is folderId, placed in a fresh FormData before the DataSource is
            // opened.
            FormData formData = new FormData();
            formData.setObject("folderId",folderId);
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            buf.appendXml("//querySecByFolderId/query");
            ds.setReturnVO(EDMSSecurityVO.class);
            return ds.query(buf.toString(), formData.getMap());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * 查询需复制的权限
     * @param formData
     * @throws BusinessException
     */
    public SQLData queryCopySec(FormData formData) throws BusinessException {
        DataSource ds = null;

        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            buf.appendXml("//queryCopySec/query");
            ds.setReturnVO(EDMSSecurityVO.class);
            return ds.query(buf.toString(), formData.getMap());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * Loads the permission rows for one document and link pair, binding docId and docLinkId and
     * mapping the rows to EDMSSecurityVO.
     */
    public SQLData queryDocSec(String docId,String docLinkId) throws BusinessException {
        DataSource ds = null;

        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);

            FormData _formData = new FormData();
            _formData.setObject("docId",docId);
            _formData.setObject("docLinkId",docLinkId);

            buf.appendXml("//queryDocSec/query");
            ds.setReturnVO(EDMSSecurityVO.class);
            return ds.query(buf.toString(), _formData.getMap());
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }

    /**
     * 删除权限表需要的记录
     * @param docLinkIds
     * @throws BusinessException
     */
    public int delDocSec(List<String> docLinkIds) throws BusinessException {
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSSecurityDAO_XML);
            buf.appendXml("//delDocSec");
            Map<String, Object> map = new HashMap<>();
            map.put("docLinkIds",docLinkIds);
            return ds.update(buf.toString(), map);
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
    }
}
