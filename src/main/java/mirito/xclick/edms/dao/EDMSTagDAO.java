/*
 * Runs the tag-related SQL, building each statement from XPath fragments of the one XML resource
 * named below. Every method takes a fresh DataSource from DBFactory, appends one or more fragments
 * to an SQLBuffer and runs the text with FormData values as parameters. Each method then closes
 * the DataSource in a finally block, so no connection state is shared between calls. select and
 * queryFreqTag return paged results.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

import java.util.List;

public class EDMSTagDAO extends BaseDAO {

	/**
	 * Resource name given to every SQLBuffer, so all XPath fragments in this class resolve against
	 * the same XML file.
	 */
	private static final String EDMSTagDAO_XML = "EDMS-EDMSTagDAO";

    public EDMSTagDAO() {

    }

    /**
     * 按照条件查询标签列表
     * @param formData 查询参数
     * @return list集合
     * @throws BusinessException 抛出异常
     */
    public SQLData select(FormData formData) throws BusinessException {
        // Declared outside the try so the finally block can reach it; it stays null if
        // getDataSource throws, which is why the close is guarded.
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSTagDAO_XML);
            // Only the exact string "NEW" picks the newest ordering; any other value, including a
            // misspelled one, falls through to the popular ordering.
            String orderColumn = formData.getString("orderColumn", "NEW");
            // currPage defaults to 1 and listCnt to the user's list count; both are passed to the
            // paged query.
            int currPage = formData.getInt("currPage", 1);
            int listCnt = formData.getInt("listCnt", formData.getUserListCnt());
            
            // The select fragment must be appended before the order-by fragment, because the
            // buffer joins fragments in the order they are added.
            buf.appendXml("//queryTagList/select");
            if ("NEW".equals(orderColumn)) {
            	buf.appendXml("//queryTagList/orderby-new");
            } else {
            	buf.appendXml("//queryTagList/orderby-popular");
            }
            // For example, currPage 2 with listCnt 20 asks for the second page of 20 rows.
            return datasource.query(buf.toString(), formData.getMap(), currPage, listCnt);
        } finally {
            if (null != datasource) {
                // Closing in finally releases the DataSource whether the query returns or throws.
                datasource.close();
            }
        }
    }

	/**
	 * 更新标签
	 * @param formData
	 * @throws BusinessException
	 */
    public int update(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSTagDAO_XML);
            buf.appendXml("//update");
            return datasource.update(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }
    
    /**
	 * 标签是否已存在
	 * @param formData
	 * @throws BusinessException
	 */
    public SQLData selectExist(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSTagDAO_XML);
            buf.appendXml("//selectExist");
            return datasource.query(buf.toString(), formData.getMap());
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * 查询频繁使用的标签
     * @param formData
     * @throws BusinessException
     */
    public SQLData queryFreqTag(FormData formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSTagDAO_XML);
            buf.appendXml("//queryFreqTag");
            // The page is fixed at 1, so only the first listCnt rows come back; listCnt defaults
            // to 10 when absent.
            return datasource.query(buf.toString(), formData.getMap(), 1, formData.getInt("listCnt", 10));
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }

    /**
     * 标签批量新增
     * @param formData
     * @throws BusinessException
     */
    public int[] insertBatch(final List<FormData> formData) throws BusinessException {
        DataSource datasource = null;
        try {
            datasource =  DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSTagDAO_XML);
            buf.appendXml("//insert");
            // The whole list goes to the list overload of update with the single insert statement,
            // which gives back an int array instead of one count.
            return datasource.update(buf.toString(), formData);
        } finally {
            if (null != datasource) {
                datasource.close();
            }
        }
    }
    
}
