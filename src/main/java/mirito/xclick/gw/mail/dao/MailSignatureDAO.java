/*
 * Handles per-user mail signatures against the GW-MAIL-MailSignatureDAO statement set: listing,
 * single lookup, insert, update, delete, and setting or clearing the default flag. Each method
 * obtains a data source, assembles SQL from one or more named XML fragments, runs it with a
 * parameter map and closes the data source in finally. Queries map rows to MailSignatureVO.
 * Several methods accept a FormData built by the caller, so the keys bound there depend entirely
 * on that caller.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailSignatureVO;

public class MailSignatureDAO extends BaseDAO {
	private static final String MailSignatureDAO_XML = "GW-MAIL-MailSignatureDAO";

	public SQLData querySignature(String userId) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			buf.appendXml("//querySignature");
			// Binds both manager-type values and the Y flags in one map; how the querySignature
			// statement combines USER rows with ADMIN rows is decided in the XML.
			formData.setObject("userId", userId).setObject("mgrtypeuser", "USER").setObject("mgrtypeadmin", "ADMIN")
					.setObject("defaultYn", "Y").setObject("comfixsignyn", "Y").setObject("useyn", "Y");
			datasource.setReturnVO(MailSignatureVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int insert(MailSignatureVO signVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			buf.appendXml("//insert");
			// Parameters come from the VO's map, and the returned int is the update count from the
			// data source.
			return datasource.update(buf.toString(), signVO.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int update(MailSignatureVO signVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// Reads the fragment through the longer path //MailSignatureDAO/update, unlike the
			// short paths that the other methods use.
			buf.appendXml("//MailSignatureDAO/update");
			return datasource.update(buf.toString(), signVO.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int updateDefaultYnByUser(String userId) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// Binds defaultyn as N for the given user; which of that user's rows change is set by
			// the condition-user fragment.
			formData.setObject("userid", userId).setObject("defaultyn", "N");
			// The two fragments are joined in append order into one statement, so the update
			// clause must come before the user condition.
			buf.appendXml("//updateDefaultYn/update").appendXml("//updateDefaultYn/condition-user");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// The caller's FormData map is bound as is, so it must carry whatever keys the delete
			// statement expects.
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public SQLData select(String signatureId) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// Looks up a single signature by id; the SQLData holds MailSignatureVO rows, empty if
			// nothing matches.
			formData.setObject("signatureid", signatureId);
			buf.appendXml("//select");
			datasource.setReturnVO(MailSignatureVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	public int updateDefaultSignature(String signatureId, String userId) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// Both the signature id and the user id are bound, so the statement can tie the chosen
			// signature to its owner.
			formData.setObject("signatureid", signatureId).setObject("userid", userId);
			buf.appendXml("//updateDefaultSignature");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int updateDefaultSignatureRemove(String signatureId, String userId) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			formData.setObject("signatureid", signatureId).setObject("userid", userId);
			// Takes the same two keys as updateDefaultSignature but runs the separate removal
			// statement.
			buf.appendXml("//updateDefaultSignatureRemove");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	public SQLData queryUserSignature(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// Query parameters come only from the caller's FormData, and the rows are mapped to
			// MailSignatureVO.
			buf.appendXml("//queryUserSignature");
			datasource.setReturnVO(MailSignatureVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	public int deleteUserSignature(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSignatureDAO_XML);
			// Like delete, this binds the caller's FormData unchanged and returns the count from
			// the data source.
			buf.appendXml("//deleteUserSignature");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
