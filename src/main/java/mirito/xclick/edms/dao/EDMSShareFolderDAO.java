/*
 * Bulk-deletes folder share records. The single method binds a list of folder ids under
 * "folderIds", runs the "//delShareFolderMultiByFolderId" fragment from "EDMS-EDMSShareFolderDAO",
 * and closes the DataSource in finally.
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
 * 文件共享
 *
 */
public class EDMSShareFolderDAO extends BaseDAO {

    /**
     * SQL resource name that the delete path is resolved against.
     */
    private static final String EDMSShareFolderDAO_XML = "EDMS-EDMSShareFolderDAO";
    public EDMSShareFolderDAO() {}
    
    /**
     * 批量删除文件夹共享记录
     * @param folderIds
     * @throws BusinessException
     */
    public void deleteShareFolderByFolderId(List<String> folderIds) throws BusinessException {
        DataSource ds = null;
        try {

            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSShareFolderDAO_XML);
            Map<String, Object> queryMap = new HashMap<String, Object>();
            // The fragment is run with only the folderIds key; the row count returned by ds.update
            // is discarded.
            queryMap.put("folderIds",folderIds);
            buf.appendXml("//delShareFolderMultiByFolderId");
            ds.update(buf.toString(), queryMap);
        } finally {
            if (null != ds) {
                ds.close();
            }
        }

    }
}
