/*
 * Reads the document view-permission list under the "GW-ACL-AppDtAuthQueryDAO" key, opening a
 * DataSource for the call and closing it in finally.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

public class AppDtAuthQueryDAO extends BaseDAO {

	private final static String AppDtAuthQueryDAO_XML = "GW-ACL-AppDtAuthQueryDAO";
		
	
	public SQLData queryDtAuthList(FormData formData) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AppDtAuthQueryDAO_XML);
			// The tgtexctdiv condition is appended only when that form value is non-empty;
			// otherwise the list is not narrowed by it.
			buf.appendXml("//query-dtauthlist/select")
			.appendXml("//query-dtauthlist/condition-tgtexctdiv",!StringUtils.isEmpty(formData.getString("tgtexctdiv")));						
			return datasource.query(buf.toString(), formData.getMap());
		} finally{
			if(datasource != null) datasource.close();
		}		
	}
	
}
