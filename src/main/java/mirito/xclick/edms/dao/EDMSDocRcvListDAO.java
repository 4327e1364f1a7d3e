/*
 * Writes and reads document receive lists. Each method opens a DataSource, builds SQL from the
 * EDMS-EDMSDocRcvListDAO XML config, and closes the DataSource in finally. insert stores a list of
 * receive records in one update call. listRcvListByAuthId finds receive rows for one authority id
 * and a list of departments.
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

public class EDMSDocRcvListDAO extends BaseDAO {

	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocRcvListDAO_XML =
		"EDMS-EDMSDocRcvListDAO";


	/**
	 * insert方法:插入文件接收列表
	 * 
	 * @param rcvDatas
	 * @throws BusinessException
	 */
	public void insert(List<FormData> rcvDatas) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(
					EDMSDocRcvListDAO_XML);
			buf.appendXml("//insert");
			// Inserts every receive form through the list overload of update; the result is
			// discarded.
			ds.update(buf.toString(), rcvDatas);
		} finally {
			if (ds != null) {
				ds.close();
			}
		}
	}
	
	/**
	 * listRcvListByAuthId方法 - 查询文件接收权限
	 * 
	 * @param authId
	 * @param deptLists
	 * @return SQLData
	 * @exception BusinessException
	 */
	public SQLData listRcvListByAuthId(final String authId, List<String> deptLists) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocRcvListDAO_XML);

			// A new FormData is built only to carry the parameters: "authId" and "deptLists",
			// which holds the whole department list.
			FormData formData = new FormData();
			formData.setObject("authId", authId);
			formData.setObject("deptLists", deptLists);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//listRcvListByAuthId/select");

			// Runs the select with that map; no paging or ordering is added here.
			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
}
