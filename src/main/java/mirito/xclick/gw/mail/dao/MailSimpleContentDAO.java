/*
 * Runs two write statements from the GW-MAIL-MailSimpleContentDAO XML set, each on a data source
 * opened and closed within the call.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailVO;

public class MailSimpleContentDAO extends BaseDAO
{
	private static final String MailSimpleContentDAO_XML = "GW-MAIL-MailSimpleContentDAO";

	public MailSimpleContentDAO() {
	}

	public int deleteMultiTrash(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSimpleContentDAO_XML);
			buf.appendXml("//deleteMultiTrash");
			// The caller's FormData alone decides what is deleted; the method returns the count
			// reported by the data source.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int insert(MailVO mailVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSimpleContentDAO_XML);
			buf.appendXml("//insert");
			// Passes the MailVO object itself rather than a map, which uses the update overload
			// that binds an object directly.
			return datasource.update(buf.toString(), mailVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
