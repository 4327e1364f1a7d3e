/*
 * Updates per-user mail status flags (important, read, delivery, reply and share) and inserts or
 * deletes status rows, using the GW-MAIL-MailStatusDAO statement set. Each call opens a data
 * source, builds SQL from named XML fragments, binds a FormData map, a MailStatusVO or an array of
 * them, and closes the data source in finally. The three-argument updImptYn packs its arguments
 * into a FormData and delegates, while the batch methods run their statements through the array
 * overload of update. Only updReadYnByBoxId builds different SQL depending on the database vendor.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailStatusVO;

public class MailStatusDAO extends BaseDAO {
	private static final String MailStatusDAO_XML = "GW-MAIL-MailStatusDAO";

	public MailStatusDAO() {
	}

	public int updImptYn(String mailId, String userId, String imptYn) throws BusinessException {
		FormData formData = new FormData();
		formData.setObject("mailId", mailId);
		formData.setObject("userId", userId);
		formData.setObject("imptYn", imptYn);
		// Delegates so both forms run the same //updateImptYn statement, here with the keys
		// mailId, userId and imptYn.
		return updImptYn(formData);
	}

	public int updImptYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			buf.appendXml("//updateImptYn");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int[] updateBatchImptYn(MailStatusVO[] statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			// Reuses the statement of the single-row updImptYn but binds the MailStatusVO array
			// through the overload that returns an int array.
			buf.appendXml("//updateImptYn");
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int updReadYnByBoxId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			formData.getString("allYn");
			datasource = DBFactory.getDataSource();
			// The data source is obtained before the SQL is assembled because its vendor picks the
			// fragment: the lowercased vendor is appended to update-clause-, so a vendor string
			// Abc selects //updateReadYnByBoxId/update-clause-abc after the base fragment, and
			// every vendor in use needs a matching fragment.
			buf = new SQLBuffer(MailStatusDAO_XML);
			// the update clause is chosen per database vendor
			buf.appendXml("//updateReadYnByBoxId").appendXml(
					"//updateReadYnByBoxId/update-clause-"
							+ datasource.getVendor().toLowerCase());
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int[] updateBatchReadYn(MailStatusVO[] statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			// Binds the array through the batch overload; unlike updReadYnByBoxId, this path uses
			// a single fragment that does not depend on the vendor.
			buf.appendXml("//updateReadYn");
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int deleteMultiTrash(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			buf.appendXml("//deleteMultiTrash");
			// Takes its parameters from the caller's FormData, as the same-named method in
			// MailSimpleContentDAO does for its own statement set.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int insertSelect(MailStatusVO statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			// Runs the //insertNotExists statement with the VO bound directly and returns the
			// count from the data source.
			buf.appendXml("//insertNotExists");
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int updateShareYn(MailStatusVO statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			// Binds one VO to the statement named updateBatchShareYn through the single-object
			// overload, so it returns a single int.
			buf.appendXml("//updateBatchShareYn");
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int delete(MailStatusVO statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			buf.appendXml("//delete");
			// The VO's properties supply the delete statement's parameters.
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int updateDeliveryYn(MailStatusVO statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			buf.appendXml("//updateDeliveryYn");
			// Like the other single-VO methods, this binds the MailStatusVO directly and returns
			// one update count.
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int updateReplyYn(MailStatusVO statusVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailStatusDAO_XML);
			buf.appendXml("//updateReplyYn");
			// Runs //updateReplyYn with the VO bound directly and returns the count reported by
			// the data source.
			return datasource.update(buf.toString(), statusVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
