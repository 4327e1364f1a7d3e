/*
 * Runs the stored statements for IMAP header names and values, flags, messages and aliases. Each
 * method gets a DataSource from DBFactory and builds its SQL in an SQLBuffer from a named fragment
 * under the class's XML key. It then runs either query or update and closes the DataSource in
 * finally, so no connection outlives a call. Nothing is shared between calls except that key.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

import java.util.List;

/**
 * <pre>
 * IMAP 메일 헤더/플래그/메시지 관련 DAO Class
 * </pre>
 */
public class MailImapQueryDAO extends BaseDAO {

	/**
	 * Every SQLBuffer in this class reads its fragments from this key, so changing it redirects
	 * all methods at once.
	 */
	private static final String MAILIMAPQUERYDAO_XML = "GW-MAIL-MailImapQueryDAO";

	public MailImapQueryDAO() {
		super();
	}

	/**
	 * 헤더명 목록을 insert하는 함수
	 * 
	 * @param list
	 * @return
	 * @throws BusinessException
	 */
	public int[] insertHeaderName(List<FormData> list) throws BusinessException {

		// Starts as null so the finally block closes only a DataSource that getDataSource actually
		// returned; if that call throws, nothing is closed.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//insertHeaderName");

			// Passes the whole list to the update overload that returns an int array, running the
			// one insertHeaderName statement for the batch on this single DataSource.
			return datasource.update(buf.toString(), list);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 헤더명 목록을 조회하는 함수
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryHeaderName() throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//queryHeaderName");

			// Uses the query overload without a parameter map, so the fragment must not need any
			// bind values.
			return datasource.query(buf.toString());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 헤더명(대문자 변환)으로 조회하는 함수
	 * 
	 * @param headerName
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectByHeaderName(String headerName) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//selectByHeaderName");

			FormData formData = new FormData();
			// The name is uppercased before binding, so "Subject" and "subject" both bind
			// "SUBJECT". A null headerName throws NullPointerException here, before any query, and
			// finally still closes the DataSource.
			formData.setObject("headerName", headerName.toUpperCase());

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 헤더값 목록을 insert하는 함수
	 * 
	 * @param list
	 * @return
	 * @throws BusinessException
	 */
	public int[] insertHeaderValue(List<FormData> list) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//insertHeaderValue");

			return datasource.update(buf.toString(), list);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * sqldata를 이용하여 delete하는 함수
	 * 
	 * @param mailId
	 * @return
	 * @throws BusinessException
	 */
	public int deleteHeaderValue(String mailId) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//deleteHeaderValue");

			FormData formData = new FormData();
			// The key "mailId" must match the parameter name used in the deleteHeaderValue
			// fragment, or the value will not bind.
			formData.setObject("mailId", mailId);

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * sqldata를 이용하여 delete하는 함수
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteMultiHeaderValue(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//deleteMultiHeaderValue");

			// The caller's FormData map is bound as is, so its keys must already match the
			// fragment's parameters; nothing is added or checked here.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * sqldata를 이용하여 delete하는 함수(DB 벤더별 구문 사용)
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteMultiFlagValue(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//deleteMultiFlagValue");
			// The vendor-specific part is appended after the shared part, and its path is built
			// from getVendor(). For a vendor of "oracle", the path is
			// "//deleteMultiFlagValue/delete-oracle", so a matching fragment is needed for each
			// vendor in use.
			buf.appendXml("//deleteMultiFlagValue/delete-" + datasource.getVendor());

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * sqldata를 이용하여 delete하는 함수
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteMultiMessage(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//deleteMultiMessage");

			// As with the other multi-row deletes, all bind values come from the caller's
			// FormData.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * sqldata를 이용하여 delete하는 함수
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteAlias(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MAILIMAPQUERYDAO_XML);

			buf.appendXml("//deleteAlias");

			// Returns the count reported by update for the deleteAlias statement, using the
			// caller's FormData as the bind values.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
