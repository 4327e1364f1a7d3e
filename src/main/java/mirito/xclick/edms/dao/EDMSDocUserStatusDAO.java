/*
 * Data access for each user's document study status. Each method opens its own DataSource, takes
 * SQL from fragments of EDMS-EDMSDocUserStatusDAO, and closes the source in finally.
 * isExistUserStatus reports whether a status row matches the form, and insert adds a row. Nothing
 * here links the two, so a caller that wants no duplicates must check first. deleteByUserId
 * removes a user's status history, keyed by userId alone.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * EDMSDocUserStatusDao Class 
 */
public class EDMSDocUserStatusDAO extends BaseDAO {

	/**
	 * 默认构造方法
	 * @see
	 */
	public EDMSDocUserStatusDAO() {
	}
	
	/**
	 * This is the XML resource name that every SQLBuffer in this class reads its fragments from.
	 */
	private static final String EDMSDocUserStatusDAO_XML = "EDMS-EDMSDocUserStatusDAO";
	
	/**
	 * 描述：检测学习状态是否初始化
	 */
	public boolean isExistUserStatus(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocUserStatusDAO_XML);
			buf.appendXml("//isExistUserStatus");
			SQLData rst = datasource.query(buf.toString(), formData.getMap());
			boolean isValid = false;
			// This reads cnt from the first row, so the fragment must return one count row. A cnt
			// of 0 leaves isValid false, and 1 or more sets it true.
			if (rst.getInt(0, "cnt") > 0) {
				isValid = true;
			}
			return isValid;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}
	
	/**
	 * 描述：添加用户文档学习记录
	 */
	public void insert(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocUserStatusDAO_XML);
			buf.appendXml("//insert");
			// The update count is discarded, and an existing row is not checked for here.
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}

    /**
     * 功能描述根据用户id删除学习状态历史
     * @param userId
     * @return 删除记录数
     * @throws BusinessException
     */
    public int deleteByUserId(String userId) throws BusinessException {
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSDocUserStatusDAO_XML);
            Map<String, Object> queryMap = new HashMap<String, Object>();            
            queryMap.put("userId", userId);
            // The delete fragment comes first and the userid condition second. userId is the only
            // parameter placed in the map.
            buf.appendXml("//deleteStatus/delete");
            buf.appendXml("//deleteStatus/condition-userid");
            return ds.update(buf.toString(), queryMap);
        } finally {
            if (ds != null) 
                ds.close();
        }     
    }
}
