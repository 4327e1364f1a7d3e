/*
 * Lists, adds and removes a user's spam entries using statements from the GW-MAIL-MailSpamDAO XML
 * set. Query results are mapped to MailSpamVO. Both list methods start from the shared
 * //querySpamList/select fragment, and the two-argument form appends a type condition to it.
 * insert and delete take a List and go through the update overload that returns an int array;
 * deleteUserSpam binds a FormData built by the caller.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailSpamVO;

import java.util.List;

public class MailSpamDAO extends BaseDAO
{
	private static final String MailSpamDAO_XML = "GW-MAIL-MailSpamDAO";

	public SQLData querySpamList(String userId) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSpamDAO_XML);
			// Only userid is bound and no condition-type fragment is appended, so the spam type
			// does not restrict this query.
			formData.setObject("userid", userId);
			buf.appendXml("//querySpamList/select");
			datasource.setReturnVO(MailSpamVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 이 함수는 수신차단에 대한  Query 문입니다.
	 */
	public SQLData querySpamList(String userId, String spamType) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		FormData formData = new FormData();
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSpamDAO_XML);
			formData.setObject("userid", userId).setObject("spamtype", spamType);
			// The type condition is concatenated after the select fragment into one statement, so
			// it must be appended second; spamtype is bound alongside userid.
			buf.appendXml("//querySpamList/select").appendXml("//querySpamList/condition-type");
			datasource.setReturnVO(MailSpamVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int[] insert(List mailSpamVOs) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSpamDAO_XML);
			buf.appendXml("//insert");
			// The whole list is handed to the List overload of update for the //insert statement,
			// which returns an int array rather than a single count.
			return datasource.update(buf.toString(), mailSpamVOs);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int[] delete(List mailSpamVOs) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSpamDAO_XML);
			buf.appendXml("//delete");
			// Uses the same List overload as insert, this time with the //delete statement.
			return datasource.update(buf.toString(), mailSpamVOs);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	public int deleteUserSpam(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf;
		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MailSpamDAO_XML);
			buf.appendXml("//deleteUserSpam");
			// The caller's FormData map supplies every parameter for //deleteUserSpam.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
