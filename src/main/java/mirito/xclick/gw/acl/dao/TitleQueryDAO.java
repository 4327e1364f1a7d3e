/*
 * Looks up title data through fragments of one XML statement ID. selectParseCheck filters on
 * whichever of title ID and title name are given. queryParseTitle reads rows typed as
 * OrgUserListVO and adds a company condition on request. Each call borrows a DataSource and closes
 * it in finally.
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

public class TitleQueryDAO extends BaseDAO {

	/**
	 * SQL Statement XML ID
	 */
	private static final String TitleQueryDAO_XML = "GW-ACL-TitleQueryDAO";


	/**
	 * 해당 Parse의 직위와 표시명 존재 여부 체크
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectParseCheck(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleQueryDAO_XML);
			buf.appendXml("//selectTitleParseCheck");
			// Each filter is requested unless its value is the empty string; since "".equals(null)
			// is false, a null value also sets the flag.
			buf.appendXml("//selectTitleParseCheck/condition-titleid", !"".equals(formData.getString("titleId")));
			buf.appendXml("//selectTitleParseCheck/condition-titlename", !"".equals(formData.getString("titleName")));

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 해당 Parse의 직위 정보 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryParseTitle(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleQueryDAO_XML);
			String orgBoundary = formData.getString("orgBoundary","");
			
			buf.appendXml("//queryParseTitle/select")
			   .appendXml("//queryParseTitle/condition-company", (!orgBoundary.isEmpty() && "COMPANY".equals(orgBoundary)));
			
			datasource.setReturnVO(OrgUserListVO.class);	

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}


}
