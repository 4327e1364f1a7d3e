/*
 * Lists base-type rows as DtAuthBaseTypeVO objects, adding a use-flag filter fragment to the base
 * query only when the form supplies a non-empty useYn.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.DtAuthBaseTypeVO;

public class DtAuthBaseTypeQueryDAO extends BaseDAO {
	
	private static final String DtAuthBaseTypeQueryDAO_XML = "GW-ACL-DtAuthBaseTypeQueryDAO";

	public SQLData queryDtAuthBaseTypeList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(DtAuthBaseTypeQueryDAO_XML);
			// With useYn "Y", the condition-useyn fragment is appended after the query fragment;
			// with "" it is skipped and no use-flag filter applies.
			buf.appendXml("//queryDtAuthBaseTypeList/query")
			   .appendXml("//queryDtAuthBaseTypeList/condition-useyn", !formData.getString("useYn").isEmpty());
						
			datasource.setReturnVO(DtAuthBaseTypeVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if( datasource != null ) datasource.close();
		}		
	}
}
