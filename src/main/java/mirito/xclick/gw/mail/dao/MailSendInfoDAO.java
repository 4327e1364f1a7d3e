/*
 * Handles the send-information rows of mails through the "GW-MAIL-MailSendInfoDAO" statement set.
 * Single-mail and multi-mail reads both bind the id and locale, apply an optional time zone, and
 * map rows onto MailSendInfoVO. Reserved-send reads and status updates support delayed sending.
 * Each method opens its own DataSource and closes it in finally.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailSendInfoVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class MailSendInfoDAO extends BaseDAO {
	private final static String MailSendInfoDAO_XML = "GW-MAIL-MailSendInfoDAO";
	
	public int insert(MailSendInfoVO sendVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendInfoDAO_XML);
			buf.appendXml("//insert");
			// Binds the VO's fields directly as statement parameters.
			return datasource.update(buf.toString(), sendVO);
		} finally {
			if (datasource != null) datasource.close();
		}		
	}
	public SQLData select(String srchMailId, String locale, String timeZone, boolean selectBookInfo) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendInfoDAO_XML);
			FormData formData = new FormData();
			formData.setObject("srchMailId", srchMailId);
			formData.setObject("locale", locale);
			// The booking-info fragment is appended only when selectBookInfo is true; otherwise
			// only the base select runs.
			buf.appendXml("//select/select")
			.appendXml("//select/select-bookinfo", selectBookInfo);
			// The time zone is set only when non-empty, before the query runs.
			if(!StringUtils.isEmpty(timeZone)){
				datasource.setTimeZone(timeZone);
			}		
			datasource.setReturnVO(MailSendInfoVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}	
	public SQLData selectUseIn(List<String> srchMailId, String locale, String timeZone) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendInfoDAO_XML);
			FormData formData = new FormData();
			// Binds the whole id list under the same "srchMailId" key that select uses for a
			// single id.
			formData.setObject("srchMailId", srchMailId);
			formData.setObject("locale", locale);
			buf.appendXml("//selectUseIn");
			if(!StringUtils.isEmpty(timeZone)){
				datasource.setTimeZone(timeZone);
			}		
			datasource.setReturnVO(MailSendInfoVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}	
	}	
	public int deleteMultiTrash(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendInfoDAO_XML);
			
			buf.appendXml("//deleteMultiTrash");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * 예약발송 메일 목록을 조회한다.
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryReserveMail(FormData formdata)
		throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendInfoDAO_XML);

			buf.appendXml("//selectReserveMail");
			// Rows are mapped onto MailSendInfoVO, but unlike the reads above no time zone is set
			// here, so the source's default applies.
			datasource.setReturnVO(MailSendInfoVO.class);

			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
	/**
	 * 예약발송 상태를 수정한다.
	 * 
	 * @param sendInfoVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateBookStatus(MailSendInfoVO sendInfoVO)
		throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailSendInfoDAO_XML);

			buf.appendXml("//updateBookStatus");

			// The status and key are taken from the VO's fields.
			return datasource.update(buf.toString(), sendInfoVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}	

}
