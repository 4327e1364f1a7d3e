/*
 * Reads and writes per-user send-history rows through the "GW-MAIL-MailSendHistDAO" statement set,
 * with each method opening and closing its own DataSource. The batch insert and update methods
 * pass a list of rows straight to one update call and return one count per row. Purging old
 * history picks a statement per database vendor. The existence check reduces a count query to a
 * boolean.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailSendHistVO;

import java.util.List;

public class MailSendHistDAO extends BaseDAO {
	private final static String MailSendHistDAO_XML = "GW-MAIL-MailSendHistDAO";
	
	public int[] insertBatch(List sendHistory) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendHistDAO_XML);
			buf.appendXml("//insert");
			// The whole list is bound in one batch call, and the array returned holds an int for
			// each element.
			return ds.update(buf.toString(), sendHistory);
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	public int[] updateBatch(List sendHistory) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendHistDAO_XML);
			buf.appendXml("//update");
			return ds.update(buf.toString(), sendHistory);
		} finally {
			if (ds != null)	ds.close();
		}
	}
	
	public int deletePastHistory(FormData formdata) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendHistDAO_XML);

			// The statement key is built from the vendor name, e.g. vendor "Oracle" selects
			// "//deletePastHistory-oracle", so each supported vendor needs its own entry in the
			// statement set.
			buf.appendXml("//deletePastHistory-".concat( ds.getVendor().toLowerCase() ));
			return ds.update(buf.toString(), formdata.getMap());
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	public SQLData querySendHistory(String userId) throws BusinessException {
		DataSource ds = null;
		FormData formData = new FormData();
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendHistDAO_XML);
			formData.setObject("userid", userId);
			buf.appendXml("//querySendHistory");
			return ds.query(buf.toString(), formData.getMap());
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	public boolean isSendHistExist(MailSendHistVO sendHistVO)
		throws BusinessException {
			DataSource ds = null;
			boolean isExists = false;
			try {
				ds = DBFactory.getDataSource();
				SQLBuffer buf = new SQLBuffer(MailSendHistDAO_XML);
				buf.appendXml("//existSendHistory");
				// Binds the VO's fields and reads the "cnt" column of the first row; any count
				// above zero means a matching row exists.
				SQLData sqldata = ds.query(buf.toString(), sendHistVO);
				if (sqldata.getInt(0, "cnt") > 0)
					isExists = true;
				return isExists;
			} finally {
				if (ds != null)
					ds.close();
			}
		}	
	
	//mailsendhist delete
	public int delete(FormData formdata)
	throws BusinessException {
	DataSource ds = null;
	try {
		ds = DBFactory.getDataSource();
		SQLBuffer buf = new SQLBuffer(MailSendHistDAO_XML);

		buf.appendXml("//delete");

		return ds.update(buf.toString(), formdata.getMap());
	} finally {
		if (ds != null)
			ds.close();
	}
}	
}
