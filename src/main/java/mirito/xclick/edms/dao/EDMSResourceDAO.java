/*
 * Bulk-deletes resource rows. The single method opens a DataSource, runs the
 * "//deleteMultiByRefId" fragment from "EDMS-EDMSResourceDAO" with a list of reference ids and a
 * table id, and closes the DataSource in finally.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resource文件表相关操作
 *
 */
public class EDMSResourceDAO extends BaseDAO {

    /**
     * SQL resource name that the "//deleteMultiByRefId" path is resolved against.
     */
    private static final String EDMSResourceDAO_XML = "EDMS-EDMSResourceDAO";
    
    public EDMSResourceDAO() {
    }
    
    /**
     * 批量删除
     * 
     * @param refids 关联Ids
     * @param tableId 表
     * @throws BusinessException
     *             抛出异常
     */
    public void deleteMultiByRefId(List<String> refids, String tableId) throws BusinessException {
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSResourceDAO_XML);
            // The fragment binds the keys "refids" and "tableId"; the row count from ds.update is
            // discarded, so callers get no count of deleted rows.
            Map<String, Object> queryMap = new HashMap<String, Object>();
            queryMap.put("refids", refids);
            queryMap.put("tableId", tableId);
            buf.appendXml("//deleteMultiByRefId");
            ds.update(buf.toString(), queryMap);
        } finally {
            if (null != ds) {
                ds.close();
            }
        }
    }
    
}
