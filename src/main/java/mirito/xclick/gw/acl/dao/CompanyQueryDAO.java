/*
 * Looks up companies for matching against company ids held on the main server, under the
 * "GW-ACL-CompanyQueryDAO" key. selectParseCheck narrows by id and/or name from FormData, and
 * queryParseCompany returns rows typed as OrgUserListVO. Each call opens and closes its own
 * DataSource in finally.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.OrgUserListVO;

public class CompanyQueryDAO extends BaseDAO {

	private final static String CompanyQueryDAO_XML = "GW-ACL-CompanyQueryDAO";
	
	public SQLData selectParseCheck(FormData formData) throws BusinessException {
		DataSource dataSource = null;
		try {
			dataSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyQueryDAO_XML);
			buf.appendXml("//selectCompanyParseCheck");
			// Each condition is added unless its value is exactly ""; a null also adds it, since
			// "".equals(null) is false. For example, companyId "C01" with companyName "" adds only
			// the id condition.
			buf.appendXml("//selectCompanyParseCheck/condition-companyid",!"".equals(formData.getString("companyId")));
			buf.appendXml("//selectCompanyParseCheck/condition-companyname",!"".equals(formData.getString("companyName")));
			return dataSource.query(buf.toString(), formData.getMap());
		} finally{
			if(dataSource != null) dataSource.close();
		}
	}
	 
	/**
	 * 메인서버 회사ID 값 맵핑을 위한 쿼리 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryParseCompany(FormData formData) throws BusinessException {
		DataSource dataSource = null;
		try {
			dataSource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyQueryDAO_XML);
			buf.appendXml("//queryParseCompany");
			// Rows are typed as OrgUserListVO, the same class the org-user listing uses, rather
			// than a company VO.
			dataSource.setReturnVO(OrgUserListVO.class);
			return dataSource.query(buf.toString(), formData.getMap());
		} finally{
			if(dataSource != null) dataSource.close();
		}
	}
	
}
