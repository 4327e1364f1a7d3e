/*
 * Stores and reads the roles attached to documents. Each method opens a DataSource, builds SQL
 * from the EDMS-EDMSDocProcessRoleDAO XML config, and closes the DataSource in finally. Roles can
 * be deleted by document, inserted as a list of EDMSDocClassRoleVO, and listed in order. Both
 * insert and queryRoleList work with EDMSDocClassRoleVO, so the insert fragment's parameters and
 * the select's columns are tied to that type's fields.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocClassRoleVO;

import java.util.List;

public class EDMSDocProcessRoleDAO extends BaseDAO {

	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocProcessRoleDAO_XML =
		"EDMS-EDMSDocProcessRoleDAO";

	/**
	 * Delete方法
	 * 
	 * @param FormData
	 *            formData
	 * @return int
	 * @exception BusinessException
	 */
	public int deleteDocProcessRoleByDocId(FormData formData) throws
			BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocProcessRoleDAO_XML);

			// Deletes every role row matched by the form map and returns the update result.
			buf.appendXml("//deleteDocProcessRoleByDocId");

			return datasource.update(buf.toString(), formData.getMap());

		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * insert方法
	 * 
	 * @param roleVOLIst
	 * @return void
	 * @exception BusinessException
	 */
	public void insert(List < EDMSDocClassRoleVO > roleVOLIst) throws
			BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocProcessRoleDAO_XML);
			buf.appendXml("//insert");

			// The whole VO list goes through the list overload of update in one call; its result
			// is discarded.
			datasource.update(buf.toString(), roleVOLIst);
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * queryRoleList : 查询文件角色列表
	 * 
	 * @param formData
	 * @return SQLData
	 * @exception BusinessException
	 */
	public SQLData queryRoleList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// 动态SQL文创建
			SQLBuffer buf = new SQLBuffer(EDMSDocProcessRoleDAO_XML);
			// appendXml returns the buffer, so the select and orderby fragments are chained in
			// this required order.
			buf.appendXml("//queryRoleList/select").appendXml(
					"//queryRoleList/orderby");
			// Must be set before query so the returned rows are mapped to EDMSDocClassRoleVO.
			datasource
					.setReturnVO(EDMSDocClassRoleVO.class);
			// 执行查询
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
