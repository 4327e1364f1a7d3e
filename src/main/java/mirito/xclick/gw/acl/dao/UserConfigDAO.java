/*
 * Persists per-user configuration rows: select returns UserConfigVO rows, and single-statement
 * updates cover password expiry, login and logout times and the failed-password count. Batch
 * mail-capacity add and change run either company-wide from one VO or per user from an array of
 * VOs. Each method gets its own data source and closes it in finally, and only updatePasswdFailCnt
 * wraps its statement in an explicit begin and commit. The two company-wide mail-capacity methods
 * take companyid from the current thread's request form data through XClickContext. They therefore
 * depend on running inside a request that carried that field.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserConfigVO;

import java.sql.SQLException;

public class UserConfigDAO extends BaseDAO {

	private static final String UserConfigDAO_XML = "GW-ACL-UserConfigDAO";
    
	public SQLData select(FormData formdata) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//select");
			// The row type is set before query so this call's result comes back as UserConfigVO
			// objects.
			datasource.setReturnVO(UserConfigVO.class);
			return datasource.query(buf.toString(), formdata.getMap());
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

    
	public int insert(UserConfigVO cnfgVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), cnfgVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
    
	public int update(UserConfigVO cnfgVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), cnfgVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public int updatePasswdExpireDate(UserConfigVO cnfgVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//updatePasswdExpireDate");
			return datasource.update(buf.toString(), cnfgVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public int updateLastLoginDate(UserConfigVO cnfgVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//updateLastLoginDate");
			return datasource.update(buf.toString(), cnfgVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public int updateLastLogoutDate(UserConfigVO cnfgVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//updateLastLogoutDate");
			return datasource.update(buf.toString(), cnfgVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public int updatePasswdFailCnt(UserConfigVO cnfgVO) throws BusinessException {
		DataSource datasource = null;
		// Declared outside the try so the count read inside the transaction can be returned after
		// commit.
		int cnt = 0;

		try {
			datasource = DBFactory.getDataSource();
			// The transaction starts before the update so the commit or rollback below covers it.
			datasource.begin();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//updatePasswdFailCnt/update");
			cnt = datasource.update(buf.toString(), cnfgVO);
			// Commit comes before the return; the finally block then closes the data source after
			// either commit or rollback.
			datasource.commit();
			return cnt;
		} catch(SQLException e) {
			// Undoes the update when the SQL step fails, then rethrows as BusinessException so
			// callers see the same exception type as the other methods.
			datasource.rollback();
			throw new BusinessException(e);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 현재 요청의 회사 기준으로 메일 용량을 일괄 추가한다.
	 * @param configVO
	 * @return update된 행의 개수
	 * @throws BusinessException
	 */
	public int updateBatchMailCapAdd(UserConfigVO configVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			
			// The lowercase "companyid" field of the current request's form data overwrites any
			// company id already set on the VO, so the caller's value for that property is
			// ignored.
			FormData formData = XClickContext.getFormData();
			String companyId = formData.getString("companyid");
			configVO.setCompanyId(companyId);
			
			buf.appendXml("//updateBatchMailCapAdd");
			return datasource.update(buf.toString(), configVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Per-user form: the whole array goes to one update call, which returns an int array rather
	 * than a single count. No company id is read from the request context, so each element's own
	 * properties supply the keys.
	 */
	public int[] updateBatchMailCapAddUser(UserConfigVO[] configVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//updateBatchMailCapAddUser");
			return datasource.update(buf.toString(), configVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	 
	/**
	 * Same steps as updateBatchMailCapAdd with the change fragment, including overwriting the VO's
	 * company id from the request's "companyid" field.
	 */
	public int updateBatchMailCapChg(UserConfigVO configVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			
			FormData formData = XClickContext.getFormData();
			String companyId = formData.getString("companyid");
			configVO.setCompanyId(companyId);
			
			buf.appendXml("//updateBatchMailCapChg");
			return datasource.update(buf.toString(), configVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	
	/**
	 * Per-user counterpart of updateBatchMailCapChg: the array is bound as passed, with no company
	 * id taken from the request context.
	 */
	public int[] updateBatchMailCapChgUser(UserConfigVO[] configVO) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserConfigDAO_XML);
			buf.appendXml("//updateBatchMailCapChgUser");
			return datasource.update(buf.toString(), configVO);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
