/*
 * Records and lists document reads. queryDocReadList builds a paged, sorted query from the
 * EDMS-EDMSDocReadListDAO XML config, and insert adds one read record from a form map. Both
 * methods open a DataSource per call and close it in finally.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

public class EDMSDocReadListDAO extends BaseDAO {

	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocReadListDAO_XML =
		"EDMS-EDMSDocReadListDAO";

	/**
	 * Query方法
	 * 
	 * @param FormData
	 *            formData
	 * @return SQLData
	 * @exception BusinessException
	 */
	public SQLData queryDocReadList(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			// 准备好DataSource对象
			datasource = DBFactory.getDataSource();

			// 准备Sql
			SQLBuffer buf = new SQLBuffer(
					EDMSDocReadListDAO_XML);

			String orderField = formData.getOrderField(); //获取排序字段
			boolean isAscDesc = formData.isOrderAsc(); //获取排序方式
			int currPage = formData.getCurrPage(); //获取当前页
			int listSize = formData.getUserListCnt(); //获取列表数量

			// The base query fragment comes first, and the sort clause is appended after it.
			buf.appendXml("//queryDocReadList/query");
			//设置排序（排序字段直接拼入SQL，只接受列名形式）
			if (!StringUtils.isEmpty(orderField)
					&& orderField.matches("[A-Za-z0-9_.]+")) {
				// The leading space keeps "ORDER BY" apart from the end of the query fragment; for
				// example, "readDate" with ascending order adds " ORDER BY readDate asc".
				buf.append(" ORDER BY ");
				buf.append(isAscDesc ? orderField.concat(" asc")
						: orderField.concat(" desc "));
			}
			else {
				// Used when the sort field is empty or has characters outside letters, digits, "_"
				// and "."; the config's default order applies.
				buf.appendXml("//queryDocReadList/orderby");
			}

			// The query is paged by currPage and listSize; no return VO is set, so rows come back
			// in SQLData's own form.
			return datasource.query(buf.toString(), formData.getMap(),
					currPage, listSize);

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
	 * @param FormData
	 * @return int
	 * @exception BusinessException
	 */
	public int insert(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(
					EDMSDocReadListDAO_XML);
			buf.appendXml("//insert");

			// Inserts one read record from the form map and returns the update result.
			return datasource.update(buf.toString(), formData.getMap());
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
