/*
 * Queries and changes per-user document status rows through SQL statements kept in one named SQL
 * resource. Each method opens its own data source, appends the statement fragment for its task,
 * binds parameters from a map and closes the source in a finally block, so the methods share no
 * state and can be called in any order.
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

/**************************************************
* @Package mirito.xclick.edms.dao
* @FileName : EDMSDocFileUserStatusDAO.java
* @Desc     : 문서 사용자별 상태 관련 처리 SQL
**************************************************/
public class EDMSDocFileUserStatusDAO extends BaseDAO {
	private static final String EDMSDocFileUserStatusDAO_XML = "EDMS-EDMSDocFileUserStatusDAO";

	/**
	 * 문서 상태가 존재하는지 유무
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistUserStatus(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileUserStatusDAO_XML);
			buf.appendXml("//isExistUserStatus");

			// The count query's result is read at row index 0 under column cnt; for example, cnt 0
			// gives false and cnt 2 gives true.
			SQLData rst = datasource.query(buf.toString(), formData.getMap());

			boolean isValid = false;

			//1건 이상이면 존재
			if (rst.getInt(0, "cnt") > 0) {isValid = true;}

			return isValid;
		} finally {
			// Closing in finally releases the data source even when the query throws; the null
			// check covers getDataSource itself failing.
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 상태 추가
	 * @param formData
	 * @throws BusinessException
	 */
	public void insert(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileUserStatusDAO_XML);
			buf.appendXml("//insert");

			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 사용자 상태 삭제
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public int deleteByUserId(String userId) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileUserStatusDAO_XML);
			// The key userId must match the parameter name used by the condition fragment appended
			// below.
			Map<String, Object> queryMap = new HashMap<String, Object>();
			queryMap.put("userId", userId);

			// The delete fragment must come before the user-id condition so the two concatenate
			// into one filtered delete; the value returned is the number of rows removed.
			buf.appendXml("//deleteStatus/delete");
			buf.appendXml("//deleteStatus/condition-userid");
			return ds.update(buf.toString(), queryMap);
		} finally {
			if (ds != null) ds.close();
		}
	}
}
