/*
 * Read-only queries over mail box links: send-out user lists, link checks for other users,
 * single-mail and copy info, and the main mail list. Each method opens its own DataSource, builds
 * SQL from fragments in the MailBoxLinkQueryDAO resource, and closes the connection in finally.
 * The list query also sets the session time zone and a VO class on the DataSource before querying.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailBoxLinkVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class MailBoxLinkQueryDAO extends BaseDAO{

	/**
	 * XML resource key for every SQLBuffer in this class.
	 */
	private static final String MailBoxLinkQueryDAO_XML = "GW-MAIL-MailBoxLinkQueryDAO";
	
	public SQLData selectMailSendOutTypeUserId(FormData formData)
	throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkQueryDAO_XML);
			// The isAll condition is appended only when isAll is exactly N; any other value leaves
			// the query unfiltered, and the default order-by always follows.
			buf.appendXml("//selectMailSendOutTypeUserId/query")
				.appendXml("//selectMailSendOutTypeUserId/condition-isAll"
						, formData.getString("isAll").equals("N"))
				.appendXml("//selectMailSendOutTypeUserId/orderby-default");
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	public boolean isBoxLinkInOtherUser(FormData formData) throws BusinessException {

		DataSource datasource = null;
		boolean isBoxLink = true;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkQueryDAO_XML);
			List<String> mailIds = (List) formData.getObject("mailIds");
	
			buf.appendXml("//queryBoxLinkInOtherUser/select")
				.appendXml("//queryBoxLinkInOtherUser/condition-mailIds", mailIds != null && mailIds
							.size() > 0);
	
			SQLData boxLink = datasource.query(buf.toString(), formData.getMap());
	
			// Returns true only when the query finds no rows; for example two matching rows yield
			// false.
			if (boxLink.getRowCount() > 0) {
				isBoxLink = false;
			}
	
			return isBoxLink;
		} finally {
			if (datasource != null) datasource.close();
		}

	}
	
	public SQLData selectMailInfo(MailBoxLinkVO boxLinkVO) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkQueryDAO_XML);
			buf.appendXml("//selectMailInfo");
			
			return datasource.query(buf.toString(), boxLinkVO);
		} finally {
			if (datasource != null) datasource.close();
		}
		
	}
	
	public SQLData queryCopyMailInfo(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkQueryDAO_XML);
			buf.appendXml("//queryCopyMailInfo");
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	
	/**
	 * 메일 목록 조회
	 *		subIncludeYn(Y:하위 박스 포함), srchAllYn(N:기간 조건 적용), timeZone
	 * @param formData
	 * @return sqldata
	 * @throws BusinessException
	*/
	public SQLData queryGWMailList(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailBoxLinkQueryDAO_XML);
			// Both flags default to N when absent. subIncludeYn N appends condition-equal, Y
			// appends condition-subinclude, and any other value appends neither. srchAllYn N
			// appends the date condition.
			String subIncludeYn = formData.getString("subIncludeYn","N");
			String srchAllYn = formData.getString("srchAllYn","N");
			
			// The time zone is set only for a non-empty value, before the query runs, so date
			// handling uses the DataSource's default otherwise.
			if(!StringUtils.isEmpty(formData.getString("timeZone")))
				datasource.setTimeZone(formData.getString("timeZone"));
					
			buf.appendXml("//queryGWMailList/select");
					buf.appendXml("//queryGWMailList/condition-equal",
							("N").equals(subIncludeYn));
					buf.appendXml("//queryGWMailList/condition-subinclude",
							("Y").equals(subIncludeYn));
					buf.appendXml("//queryGWMailList/condition-srchdate",
							("N").equals(srchAllYn));
					
			buf.appendXml("//queryGWMailList/orderby");
				
			// Must be set before query so that rows are returned as GWMailVO instances.
			datasource.setReturnVO(GWMailVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
