/*
 * Reads, adds, changes and deletes per-user alarm rows with SQL fragments looked up under one XML
 * key. Each method opens its own data source and closes it in finally, so calls share no
 * connection or transaction. The select method returns rows as UserAlarmVO objects. The insert and
 * update methods bind the VO's own properties, and the two deletes wrap a single id in a fresh
 * FormData map so it can be bound by name.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserAlarmVO;

public class UserAlarmDAO extends BaseDAO{
	private static final String UserAlarmDAO_XML = "GW-ACL-UserAlarmDAO";
    
	public SQLData select(UserAlarmVO alarmVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAlarmDAO_XML);
			buf.appendXml("//select");
			// Set before the query runs so the row type applies to this call's result.
			datasource.setReturnVO(UserAlarmVO.class);
			return datasource.query(buf.toString(), alarmVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public int insert(UserAlarmVO alarmVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAlarmDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), alarmVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public int update(UserAlarmVO alarmVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAlarmDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), alarmVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Returns the count the update call reports for the delete fragment.
	 */
	public int delete(String userId) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAlarmDAO_XML);
			// The key is lowercase "userid", while deleteCompany uses "companyId"; each has to
			// match the parameter name its fragment binds.
			FormData formData = new FormData();
			formData.setObject("userid", userId);
			
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), formData.getMap());
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public int deleteCompany(String companyId) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserAlarmDAO_XML);
			FormData formData = new FormData();
			formData.setObject("companyId", companyId);
			
			buf.appendXml("//delete-company");
			return datasource.update(buf.toString(), formData.getMap());
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
