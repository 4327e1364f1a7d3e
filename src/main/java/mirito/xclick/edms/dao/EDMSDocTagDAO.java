/*
 * Data access for document tags, following the per-call pattern: get a DataSource, load a named
 * fragment of EDMS-EDMSDocTagDAO into an SQLBuffer, run it, and close the source in finally. Tags
 * are deleted by a document id from the form, read back with EDMSDocTagVO set as the return type,
 * and inserted as a batch of FormData rows.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocTagVO;

import java.util.List;

public class EDMSDocTagDAO extends BaseDAO {

	/**
	 * 功能描述默认构造方法
	 * @see
	 */
	public EDMSDocTagDAO() {
		
	}
	
	//dao xml文件名称
	private static final String EDMSDocTagDAO_XML = "EDMS-EDMSDocTagDAO";
	
	/**
	 * 功能描述 根据文件id删除文件标签
	 * @param param docId
	 * @return 删除记录条数 
	 * @throws BusinessException
	 * @see
	 */
	public int deleteDocTagByDocId(FormData formData) throws BusinessException {
		// The source is declared outside try so that finally can close it. It stays null if
		// getDataSource throws.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocTagDAO_XML);
			buf.appendXml("//deleteDocTagByDocId");
			return datasource.update(buf.toString(), formData.getMap() );
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}
	
	/**
	 * 功能描述:根据文件id查询文件标签表
	 * @param formData
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public SQLData queryDocTag(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocTagDAO_XML);
			buf.appendXml("//queryDocTag/select");
			// The return type is set on this data source only, just before the query. The source
			// is closed in finally.
			datasource.setReturnVO(EDMSDocTagVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 批量插入文档标签
	 */
	public int[] insertBatch(List<FormData> formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocTagDAO_XML);
			buf.appendXml("//insert");
			// The FormData list goes to update as a list, not through getMap as in the other
			// methods, and the int array from update is returned unchanged.
			return datasource.update(buf.toString(), formData);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
