/*
 * Stores and removes mail share records through the "GW-MAIL-MailShareInfoDAO" statement set.
 * Insert binds a MailShareInfoVO. Deletes and the share-info read bind a FormData map straight
 * through. Each method opens a DataSource, runs one statement and closes it in finally, so no
 * state is kept between calls.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailShareInfoVO;

public class MailShareInfoDAO extends BaseDAO {
	private final static String MailShareInfoDAO_XML = "GW-MAIL-MailShareInfoDAO";
	
	public int insert(MailShareInfoVO shareInfo) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareInfoDAO_XML);
			buf.appendXml("//insert");
			// Returns the update count from binding the VO's fields.
			return datasource.update(buf.toString(), shareInfo);
		} finally {
			if (datasource != null) datasource.close();
		}		
	}
	
	public int deleteByShareBoxlinkId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareInfoDAO_XML);
			
			// Removes share records keyed by the box link id carried in the form map.
			buf.appendXml("//deleteByShareBoxlinkId");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	public int deleteMultiTrash(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareInfoDAO_XML);
			
			// Bulk trash delete, taking its parameters wholly from the form map.
			buf.appendXml("//deleteMultiTrash");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}	
	/**
	 * 공유 정보를 조회한다.
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectShareInfo(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareInfoDAO_XML);
			// Returns raw SQLData with no VO mapping or time zone set.
			buf.appendXml("//selectShareInfo");
			return datasource.query(buf.toString(),formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}		
	}	
}
