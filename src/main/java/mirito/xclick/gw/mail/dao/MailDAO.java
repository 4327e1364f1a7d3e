/*
 * Operations on mail rows: insert, select, trash queries and deletes, delete-flag, read-count and
 * auto-delete updates, send and receive date updates, and a receive-date lookup. Each method opens
 * a DataSource from DBFactory, takes statement fragments from the MailDAO XML resource through
 * SQLBuffer, and runs an update or query with a MailVO or a FormData map. The connection is closed
 * in finally. Two methods pick their fragment by the database vendor name, and select maps rows to
 * MailVO.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailVO;

import java.sql.Timestamp;

public class MailDAO extends BaseDAO {

	/**
	 * XML resource key all SQLBuffers in this class read fragments from.
	 */
	private static final String MailDAO_XML = "GW-MAIL-MailDAO";
	
	

	public int insert(MailVO mailVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			buf.appendXml("//insert");
			
			return datasource.update(buf.toString(), mailVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	public SQLData select(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			buf.appendXml("//select");
			
			// Setting the return VO before query makes the rows come back as MailVO objects.
			datasource.setReturnVO(MailVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	

	public SQLData queryTrashMail() throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// The vendor string is appended as-is, without lowercasing, so vendor MSSQL selects
			// query-MSSQL and the fragment name must match the vendor's exact case.
			buf.appendXml(new StringBuilder("//queryTrashMail/query-").append(datasource.getVendor()).toString());

			// Query without parameters: the fragment itself must contain every condition.
			return datasource.query(buf.toString());
		} finally {
			if (datasource != null) datasource.close();
		}	
			
		
	}
	
	public int deleteMultiTrash(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// Parameters come entirely from formData's map.
			buf.appendXml("//deleteMultiTrash");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}
	
	/**
	 * 삭제플래그(DELYN_DET) 갱신
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateMail(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// The method name differs from the fragment it loads, updateDelYnDet.
			buf.appendXml("//updateDelYnDet");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}
	
	/**
	 * 읽음 수 갱신
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateReadCnt(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// Single statement; the return value is the count update reports.
			buf.appendXml("//updateReadCnt");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}

	/**
	 * 자동삭제설정
	 * @param formData
	 * @return
	 * @throws BusinessException
	*/
	public int updateMultiAutoDelFlag(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// Binds formData's map to the updateMultiAutoDelFlag fragment.
			buf.appendXml("//updateMultiAutoDelFlag");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}

	/**
	 * 원본메일 발신,수신 날짜 업데이트
	 * @param mailVO
	 * @return
	 * @throws BusinessException
	*/
	public int updateSendRcvDate(MailVO mailVO) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			buf.appendXml("//updateSendRcvDate");
			// Parameters are read from mailVO's fields.
			return datasource.update(buf.toString(), mailVO);
		} finally {
			if (datasource != null) datasource.close();
		}	
	}
	
	/**
	 * multi 삭제여부 갱신
	 * @param formData
	 * @return
	 * @throws BusinessException
	*/
	public int updateMultiDelYn(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			buf.appendXml("//updateMultiDelYn/update");
			// The mailIds condition is appended only when the list from formData has at least one
			// entry.
			buf.appendXml("//updateMultiDelYn/condition-mailIds",
					formData.getList("mailIds").size() > 0);
			
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}

	/**
	 * 사용자 삭제여부 갱신
	 * @param formData
	 * @return
	 * @throws BusinessException
	*/
	public int updateUserDelYn(FormData formData) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// No conditional fragments here; scope depends on the keys in formData.
			buf.appendXml("//updateUserDelYn");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}
	
	/**
	 * RCV_DATE만 조회
	 * @param mailId
	 * @return
	 * @throws BusinessException
	*/
	public Timestamp selectRcvDate(String mailId) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			FormData fd = new FormData();
			// Builds its own FormData holding only mailId, so the fragment may reference no other
			// parameter.
			fd.setObject("mailId", mailId);
			buf.appendXml("//selectRcvDate");
			SQLData sd = datasource.query(buf.toString(), fd.getMap());
			// Reads rcvDate from the first row of the result.
			return sd.getTimestamp(0, "rcvDate");
		} finally {
			if (datasource != null) datasource.close();
		}	
	}
	
	/**
	 * BOXLINK가 존재하지 않는 메일의 상태 처리
	 * @param formData
	 * @return
	 * @throws BusinessException
	*/
	public int deleteStatusByNotExistsBoxlink(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailDAO_XML);
			// Rooted /MailDAO path with the vendor appended unchanged, e.g. vendor MSSQL selects
			// /MailDAO/deleteStatusByNotExistsBoxlink/delete-MSSQL; each vendor needs its own
			// fragment.
			buf.appendXml(new StringBuilder("/MailDAO/deleteStatusByNotExistsBoxlink/delete-")
					.append(datasource.getVendor()).toString());
			
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}
	
	
}
