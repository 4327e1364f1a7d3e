/*
 * Data access for mail recipient rows: each method opens its own DataSource from DBFactory, builds
 * SQL from fragments of the "GW-MAIL-MailRcvListDAO" statement set through SQLBuffer, runs one
 * query or update, and closes the source in a finally block. No connection or state is shared
 * between calls, so every call stands alone. Writes bind either a FormData map or a VO directly.
 * Reads can set a time zone, map rows onto MailRcvListVO, or page results by current page and list
 * size.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailRcvListVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailRcvListDAO extends BaseDAO {
	/**
	 * Statement-set key behind every SQLBuffer in this class, so renaming it re-points all
	 * statements at once.
	 */
	private final static String MailRcvListDAO_XML = "GW-MAIL-MailRcvListDAO";
	
	/**
	 * Turns each recipient VO into its own parameter map and hands the whole array to one update
	 * call, which yields an int per map; for example, three recipients give three maps and a
	 * three-element result.
	 */
	public int[] insertBatch(MailVO mailVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);
			List<MailRcvListVO> rcvList = mailVO.getRcvList();
			// A null recipient list returns null, not an empty array, so callers must check for
			// it; the source opened above is still closed by the finally block.
			if (rcvList == null) return null;
			// Sized to the list so slot i always holds the parameters of recipient i.
			Map[] updateList = new HashMap[rcvList.size()];
			MailRcvListVO rcvListVO = null;
			for (int i = 0; i < rcvList.size(); i++){
				rcvListVO = rcvList.get(i);
				FormData data = new FormData();
				// These key names must match the parameter names used by the insert statement.
				data.setObject("rcvListId", rcvListVO.getRcvListId())
					.setObject("mailId", rcvListVO.getMailId())
					.setObject("rcvType", rcvListVO.getRcvType())
					.setObject("rcvIdType", rcvListVO.getRcvIdType())		
					.setObject("rcvUserId", rcvListVO.getRcvUserId())		
					.setObject("rcvInfo", rcvListVO.getRcvInfo());		
				updateList[i] = data.getMap();
			}

			buf.appendXml("//insert");
			return datasource.update(buf.toString(), updateList);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	public int deleteMultiTrash(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);
			
			buf.appendXml("//deleteMultiTrash");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * Binds the VO's own fields to the read-date statement, while the FormData overload below uses
	 * a different statement keyed by receive-list id.
	 */
	public int updateReadDate(MailRcvListVO rcvVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);
			
			buf.appendXml("//updateReadMail");
			return datasource.update(buf.toString(), rcvVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	public int updateReadDate(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);
			
			buf.appendXml("//updateReadMailByRcvListId");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}		
	}
	/**
	 * Fragments are appended in a fixed order of select, optional user filter, then ordering, so
	 * the filter always lands before ORDER BY.
	 */
	public SQLData queryByUserId(String mailId, String userId, String timeZone, String curUserOnlyYn) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);
			FormData formData = new FormData();
			formData.setObject("mailId", mailId);
			formData.setObject("userId", userId);
			// The user filter is added only when curUserOnlyYn is exactly "Y"; "y", "N", empty or
			// null all leave it out and return every recipient row of the mail, though userId is
			// bound either way.
			buf.appendXml("//queryUserId/select")
			.appendXml("//queryUserId/condition-userid", (!StringUtils.isEmpty(curUserOnlyYn) && curUserOnlyYn.equals("Y")))
			.appendXml("//queryUserId/condition-orderby");
			// An empty time zone leaves the source's default untouched.
			if(!StringUtils.isEmpty(timeZone)){
				datasource.setTimeZone(timeZone);
			}						
			datasource.setReturnVO(MailRcvListVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	/**
	 * Paging and sort settings all come from the request form, and the page number and page size
	 * are passed to the query below.
	 */
	public SQLData queryRcvConfirm(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
		String orderField = formData.getOrderField();
		boolean isAscDesc = formData.isOrderAsc();
		int currPage = formData.getCurrPage();
		int listSize = formData.getUserListCnt();
		datasource = DBFactory.getDataSource();
		SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);

		buf.appendXml("//queryRcvConfirm/select");
		// only plain column names may be put into the ORDER BY clause
		if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")){
			buf.appendXml("//queryRcvConfirm/orderby-default");
		}
		else{
			buf.append("ORDER BY ");
			buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
		}

		return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) datasource.close();
		}
	}	
	
	/**
	 * 대량회수
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateMultiRecallMail(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);

			buf.appendXml("//updateRecallMail");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}		
	}
	/**
	 * 대량회수. 메일수신함 회수 처리 필드값 수정 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */	
	public int updateRcvSendFailYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);

			buf.appendXml("//updateRcvSendFailYn");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}		
	}	
	
	/**
	 * 회수받은 메일인지 여부 조회
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */	
	public SQLData isRecallMailYn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailRcvListDAO_XML);
			buf.appendXml("//isRecallMailYn");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}		
	}		
}
