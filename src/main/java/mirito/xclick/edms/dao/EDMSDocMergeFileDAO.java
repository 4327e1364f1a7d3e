/*
 * Reads and writes merged-file records. Each method opens a DataSource and builds SQL from
 * fragments of the EDMS-EDMSDocMergeFileDAO XML config. It runs either a query by document or a
 * list insert, then closes the DataSource in finally.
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

public class EDMSDocMergeFileDAO extends BaseDAO {
	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocMergeFileDAO_XML = "EDMS-EDMSDocMergeFileDAO";

	/**
	 * queryMergeFile方法：根据docId查找合并文件
	 * 
	 * @param FormData formData
	 * @return SQLData
	 * @exception BusinessException
	 */
	public SQLData queryMergeFile(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(EDMSDocMergeFileDAO_XML);
			// 创建查询
			buf.appendXml("//queryMergeFile/query");
			// The docId condition is always appended after the query fragment, so results are
			// always filtered by the form's docId.
			buf.appendXml("//queryMergeFile/condition-docId");
			// 执行查询
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * insert方法：插入合并之后的文件信息
	 * 
	 * @param List<FormData> formdatas
	 * @return void
	 * @exception BusinessException
	 */
	public void insert(List<FormData> formdatas) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(EDMSDocMergeFileDAO_XML);
			// 创建插入
			buf.appendXml("//insert");
			// 执行插入
			datasource.update(buf.toString(), formdatas);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

}
