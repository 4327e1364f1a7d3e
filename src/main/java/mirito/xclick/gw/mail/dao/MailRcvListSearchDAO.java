/*
 * Keeps one search row per mail: insert joins every recipient's info into a single upper-cased,
 * semicolon-separated text bound under "searchcontent", and the delete methods pass form maps
 * straight to their statements. Each method opens and closes its own DataSource.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailVO;

import java.util.List;

/**
 * 메일조회용 테이블 
 */
public class MailRcvListSearchDAO extends BaseDAO {
	private final static String MailRcvListSearchDAO_XML = "GW-MAIL-MailRcvListSearchDAO";
	public int insert(MailVO mailVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListSearchDAO_XML);
			List<MailRcvListVO> rcvList 	= mailVO.getRcvList();
			// A null list returns -1, which callers can tell apart from an update count of zero;
			// an empty list still inserts a row with empty text.
			if (rcvList == null) return -1;
			FormData data = new FormData();
			// Lower-case key names here must match the insert statement's parameters.
			data.setObject("mailid", mailVO.getMailId());
			MailRcvListVO rcvListVO  		= null;
			StringBuilder sb 				= new StringBuilder();
			for (int i = 0; i < rcvList.size(); i++){
				rcvListVO = rcvList.get(i);
				// The separator goes only between entries, so ["a@x","b@y"] becomes "a@x;b@y" and
				// then "A@X;B@Y".
				if (sb.length() > 0) {
					sb.append(";");
				}
				sb.append(rcvListVO.getRcvInfo());
			}
			// Stored upper-cased, so a lookup must upper-case its term to match.
			data.setObject("searchcontent", sb.toString().toUpperCase());
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), data.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	public int deleteMultiTrash(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListSearchDAO_XML);
			
			buf.appendXml("//deleteMultiTrash");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * 검색용테이블 삭제
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteMultiTrashOne(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListSearchDAO_XML);
			
			buf.appendXml("//deleteMultiTrashOne");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}	
}
