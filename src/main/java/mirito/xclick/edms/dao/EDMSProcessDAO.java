/*
 * Deletes process rows tied to a document through the deleteProcessByDocId fragment of the
 * EDMS-EDMSProcessDAO SQL resource.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

public class EDMSProcessDAO extends BaseDAO{
	private static final String EDMSProcessDAO_XML = "EDMS-EDMSProcessDAO";
	
	/**
	 * Process 정보 delete
	 */
	public int deleteProcessByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSProcessDAO_XML);
			buf.appendXml("//deleteProcessByDocId");

			// Keys come from the caller's form map; the count is returned, and the DataSource is
			// closed in finally whether the update succeeds or throws.
			int i = datasource.update(buf.toString(),formData.getMap());
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
}
