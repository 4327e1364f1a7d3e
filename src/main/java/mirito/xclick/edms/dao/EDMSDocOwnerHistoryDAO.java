/*
 * Keeps the history of document owners. Each method opens its own DataSource, builds SQL from the
 * EDMS-EDMSDocOwnerHistoryDAO XML config, and closes the DataSource in finally. History can be
 * deleted by document, a new entry can be inserted from a form map, and selectMaxSeq reads the
 * current highest sequence number for a document. Each call gets its own DataSource, so running
 * selectMaxSeq and then insert does not put both in one shared transaction.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

public class EDMSDocOwnerHistoryDAO extends BaseDAO {

	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocOwnerHistoryDAO_XML =
		"EDMS-EDMSDocOwnerHistoryDAO";

	/**
	 * Delete方法
	 * 
	 * @param FormData
	 * @return int
	 * @exception BusinessException
	 */
	public int deleteDocOwnerHistoryByDocId(FormData formData) throws
			BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocOwnerHistoryDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//deleteDocOwnerHistoryByDocId");

			return datasource.update(buf.toString(), formData.getMap());

		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * selectMaxSeq:查询当前一个文件最大的序列号
	 * 
	 * @param FormData
	 * @exception BusinessException
	 */
	public int selectMaxSeq(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(EDMSDocOwnerHistoryDAO_XML);
			// 拼SQL
			buf.appendXml("//selectMaxSeq");
			// 执行查询
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			// Reads column "seq" from the first row, index 0, with 0 passed as the fallback
			// argument to getInt.
			int seq = sqldata.getInt(0, "seq", 0);
			return seq;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * insert:插入
	 * 
	 * @param formData
	 * @return int
	 * @throws BusinessException
	 */
	public int insert(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocOwnerHistoryDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//insert");

			// Inserts one owner history entry from the form map and returns the update result.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
