/*
 * Manages the per-user list rows of shared mail through the "GW-MAIL-MailShareListDAO" statement
 * set. Rows are inserted in one batch, removed by user ids, box link or trash, and marked read.
 * Listing is paged with a sort column taken from the request but kept to plain column names. A
 * count query answers whether a user already has a share row. Every method opens and closes its
 * own DataSource.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailShareListVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class MailShareListDAO extends BaseDAO {
	private final static String MailShareListDAO_XML = "GW-MAIL-MailShareListDAO";
	
	public int[] insertBatch(List<MailShareListVO> rcvList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);
			buf.appendXml("//insert");
			// The VO list is bound in one batch call, giving an int per element.
			return datasource.update(buf.toString(), rcvList);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	public int deleteByUserIds(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);
			
			buf.appendXml("//deleteByUserIds");
			// Deletes rows by the user ids carried in the form map.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}	
	public int deleteByShareBoxlinkId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);
			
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
			SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);
			
			buf.appendXml("//deleteMultiTrash");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * 공유 메일 목록조회
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryShareList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);		
		
			// Sort and paging settings all come from the request form; page number and page size
			// go to the paged query below.
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();		
			
			buf.appendXml("//queryShareList/select");	
			// only plain column names may be put into the ORDER BY clause
			if (!StringUtils.isEmpty(orderField) && orderField.matches("[A-Za-z0-9_.]+")) {
				buf.append(" ORDER BY ");
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			} else {
				buf.appendXml("//queryShareList/orderby-default");
			}	
			// The page number and page size restrict the result to one page.
			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) datasource.close();
		}		
	}	
	/**
	 * 공유메일과 수신자가 같은지 여부
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistsShareUser(FormData formData)
		throws BusinessException {
			DataSource datasource = null;
			try {
				datasource = DBFactory.getDataSource();
				SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);
				buf.appendXml("//isExistsShareUser");
				// True when the "cnt" value read from the count query is above zero.
				return datasource.query(buf.toString(), formData.getMap()).getInt("cnt", 0) > 0;
			} finally {
				if (datasource != null) datasource.close();
			}
	}
	public int updateReadDate(MailShareListVO shareListVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailShareListDAO_XML);
			
			buf.appendXml("//updateReadMail");
			// Binds the VO's fields to the statement that records the read date.
			return datasource.update(buf.toString(), shareListVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}	
}
