/*
 * Manages the links that place a document in folders. Each method builds SQL from fragments of the
 * EDMS-EDMSDocLinkDAO XML config, runs it on a DataSource opened for that call, and closes the
 * DataSource in finally. Links can be inserted and updated singly or in batches, deleted by link
 * id, document or folder, queried by document or by document and folder, and checked for
 * existence. Several methods wrap list arguments in a fresh map under a fixed key so the fragment
 * can bind them.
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
import java.util.List;
import java.util.Map;

public class EDMSDocLinkDAO extends BaseDAO{
	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocLinkDAO_XML =
		"EDMS-EDMSDocLinkDAO";
	
	/**
	 * Inserts all link forms with one update call through the list overload and returns its int
	 * array.
	 */
	public int[] insert(List<FormData> linkVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//insert");
			return datasource.update(buf.toString(),linkVOs);

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * Deletes the links whose ids are given; the result of update is not returned.
	 */
	public void delete(List<String> docLinkIds) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//delete");
			Map<String, Object> map = new HashMap<String, Object>();
			// The ids go in under the key "docLinkIds", which is the name the "//delete" fragment
			// must bind the list by.
			map.put("docLinkIds", docLinkIds);
			datasource.update(buf.toString(), map);

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * Deletes links by the document values in the form map and returns the update result.
	 */
	public int deleteDocLinkByDocId(FormData formData) throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//deleteDocLinkByDocId");

			return datasource.update(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * Deletes the links in the given folders; the update result is discarded.
	 */
	public void deleteDocLinkByFolderId(List<String> folderIds) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);			
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// Folder ids are bound under the key "folderIds" for the "//deleteDocLinkByFolderId"
			// fragment.
			queryMap.put("folderIds", folderIds);
			buf.appendXml("//deleteDocLinkByFolderId");
			ds.update(buf.toString(), queryMap);
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
	}
	/**
	 * Updates links selected by folder, using the values in the form map.
	 */
	public int updateLinkByFolderId(FormData formdata) throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//updateLinkByFolderId");

			return datasource.update(buf.toString(), formdata.getMap());

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	/**
	 * Batch update: the same "//update" fragment is run through the array overload with every map,
	 * and the int array result is returned.
	 */
	public int[] updateBatch(Map<String, Object>[] map)throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//update");

			return datasource.update(buf.toString(), map);

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
		
	}
	
	/**
	 * Update方法 批量更新同一份文件的多个link
	 * 
	 * @param FormData
	 * @exception BusinessException
	 */
	public void updateMulti(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);
			// CALL SQL BUFFER
			buf.appendXml("//updateMulti");
			// Runs the "//updateMulti" fragment once with the form map; the update result is
			// discarded.
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	
	/**
	 * Query方法--queryByDocId,根据docId查找一份文件多个link的信息
	 * 
	 * @param FormData
	 *            formData
	 * @return SQLData
	 * @exception BusinessException
	 */
	public SQLData queryByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);
			// 创建查询
			buf.appendXml("//queryByDocId/select");
			// The docId condition must follow the select fragment because both are joined into one
			// statement in this order.
			buf.appendXml("//queryByDocId/condition-docId");

			// 执行查询
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * isExistDocLink方法：校验是否已存在doclink
	 * 
	 * @param FormData
	 *            formData
	 * @return boolean [ true:存在文件，false:不存在文件 ]
	 * @exception BusinessException
	 */
	public boolean isExistDocLink(FormData formData) throws BusinessException {
		// Reports true when the "//isExistDocLink" query returns at least one row and false when
		// it returns none.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(EDMSDocLinkDAO_XML);
			// 创建查询
			buf.appendXml("//isExistDocLink");
			// 执行查询
			return datasource.query(buf.toString(), formData.getMap())
					.getRowCount() > 0;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	
	/**
	 * Runs the "//updateMultiRestoreNoFolder" fragment with the form map and returns the update
	 * result.
	 */
	public int updateMultiRestoreNoFolder(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);			
			buf.appendXml("//updateMultiRestoreNoFolder");
			return  datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	
	/**
	 * Runs the "//findFolderIdByDocLink" query with the form map and returns its rows as SQLData.
	 */
	public SQLData findFolderIdByDocLink(FormData formData)
			throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);
			// 创建查询
			buf.appendXml("//findFolderIdByDocLink");
			// 执行查询
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	
	/**
	 * Updates the share flag from the form map; the update result is discarded.
	 */
	public void updateShareYn(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);
			// CALL SQL BUFFER & SETTING
			buf.appendXml("//updateShareYn");
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	
	/**
	 * Updates the upper-authority use flag from the form map and returns the update result.
	 */
	public int updateUpAuthUseYn(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocLinkDAO_XML);
			// CALL SQL BUFFER & SETTING
			buf.appendXml("//updateUpAuthUseYn");
			return  datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
		/**
		 * Looks up link rows for one document in one folder; both ids are passed as plain
		 * arguments.
		 */
		public SQLData selectDocLinkId(final String docId, final String folderId) throws BusinessException {
			DataSource datasource = null;

			try {
				datasource = DBFactory.getDataSource();

				// CALL SQL BUFFER & SETTING
				SQLBuffer buf = new SQLBuffer(
						EDMSDocLinkDAO_XML);

				// A new FormData is built only to get a parameter map with the keys "docId" and
				// "folderId".
				FormData formData = new FormData();
				formData.setObject("docId", docId);
				formData.setObject("folderId", folderId);

				// CALL SQL BUFFER & SETTING
				buf.appendXml("//selectDocLinkId");

				return datasource.query(buf.toString(), formData.getMap());

			} finally {
				if (datasource != null) {
					datasource.close();
				}
			}
		}
}
