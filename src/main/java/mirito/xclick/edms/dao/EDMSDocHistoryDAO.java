/*
 * Handles document history records. Each method opens its own DataSource from DBFactory and builds
 * SQL with SQLBuffer from named fragments in the XML config named by EDMSDocHistoryDAO_XML. It
 * then runs the SQL as an update or a query and closes the DataSource in a finally block, so no
 * connection outlives a call or is shared between calls. History rows can be deleted by document,
 * inserted one at a time or as a batch through the same insert fragment, and read back as sorted,
 * paged EDMSDocHistoryVO rows.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocHistoryVO;
import mirito.xclick.utils.StringUtils;

import java.util.Map;

public class EDMSDocHistoryDAO extends BaseDAO {

	/**
	 * 文件的xml配置文件名
	 */
	private static final String EDMSDocHistoryDAO_XML =
		"EDMS-EDMSDocHistoryDAO";

	/**
	 * Delete方法
	 * 
	 * @param FormData
	 * @return int
	 * @exception BusinessException
	 */
	public int deleteDocHistoryByDocId(FormData formData) throws
			BusinessException {

		// Starts as null so the finally block can tell whether getDataSource succeeded; if it
		// threw, close is skipped.
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocHistoryDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//deleteDocHistoryByDocId");

			// The form's whole parameter map is passed to the delete fragment as its bind values.
			return datasource.update(buf.toString(), formData.getMap());

		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	/**
	 * Insert方法
	 * 
	 * @param EDMSDocHistoryVO
	 * @return int
	 * @exception BusinessException
	 */
	public int insert(EDMSDocHistoryVO EDMSDocHistoryVO) throws
			BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocHistoryDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//insert");

			// The VO itself is passed as the parameter source, while insertBatch runs the same
			// "//insert" fragment with maps, so the fragment's parameter names must resolve from
			// both.
			return datasource.update(buf.toString(), EDMSDocHistoryVO);
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Insert Batch
	 * 
	 * @param Map[]
	 * @return int[]
	 * @exception BusinessException
	 */
	public int[] insertBatch(Map < String, Object > map[]) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			// CALL SQL BUFFER & SETTING
			SQLBuffer buf = new SQLBuffer(EDMSDocHistoryDAO_XML);

			// CALL SQL BUFFER & SETTING
			buf.appendXml("//insert");

			// The array overload of update is used here, so the result is an int array rather than
			// a single int.
			return datasource.update(buf.toString(), map);
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * Query方法:查询文件历史列表
	 * 
	 * @param FormData
	 *            formData
	 * @return SQLData
	 * @exception BusinessException
	 */
	public SQLData queryHistory(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {

			// 准备好DataSource对象
			datasource = DBFactory.getDataSource();

			// 准备Sql
			SQLBuffer buf = new SQLBuffer(EDMSDocHistoryDAO_XML);

			// Paging and sort settings are read before any SQL is built; currPage and listSize are
			// only used in the final paged query.
			String orderField = formData.getOrderField(); // 获取排序字段
			boolean isAscDesc = formData.isOrderAsc(); // 获取排序方式
			int currPage = formData.getCurrPage(); // 获取当前页
			int listSize = formData.getUserListCnt(); // 获取列表数量
			
			String workId = formData.getString("workId");

			buf.appendXml("//queryHistory/select");
			// The workId filter is added only for a real value: an empty workId or the value "ALL"
			// leaves it out, so the history is not limited to one workId.
			buf.appendXml("//queryHistory/condition-workId", !StringUtils.isEmpty(workId)
					&& !"ALL".equals(workId));
			// The company condition is always appended, so every history query is limited by
			// company.
			buf.appendXml("//queryHistory/condition-companyId");

			// 设置排序（排序字段直接拼入SQL，只接受列名形式）
			if (StringUtils.isEmpty(orderField)
					|| !orderField.matches("[A-Za-z0-9_.]+")) {
				// Used when no sort field is given or when it fails the pattern; for example
				// "regDate desc" contains a space, fails the match and falls back to the default
				// order, while "h.regDate" passes.
				buf.appendXml("//queryHistory/orderby");
			}
			else {
				buf.append("ORDER BY ");
				// When isOrderAsc is true, "regDate" becomes "ORDER BY regDate asc"; otherwise it
				// becomes "ORDER BY regDate desc ".
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField
								.concat(" desc "));
			}
			String timeZone = formData.getString("timeZone");
			if (!StringUtils.isEmpty(timeZone)) {
				// The time zone is applied to the DataSource only when the form supplies one, and
				// it must be set before query runs.
				datasource.setTimeZone(timeZone);
			}
			// Makes the query return its rows as EDMSDocHistoryVO objects; it is set on this
			// call's DataSource only.
			datasource.setReturnVO(EDMSDocHistoryVO.class);
			return datasource
					.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
