/*
 * Manages document read records from the "EDMS-EDMSDocFileReadListDAO" XML SQL set. It inserts one
 * read record, deletes a document's records to reset its count, and lists records page by page
 * with an optional read-type filter and sort. Each method opens its own data source and closes it
 * in finally.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

/**************************************************
* @Package mirito.xclick.edms.dao
* @FileName : EDMSDocFileReadListDAO.java
* @Desc     : 문서 읽음수 관련 처리 SQL
**************************************************/
public class EDMSDocFileReadListDAO extends BaseDAO {

	private static final String EDMSDocFileReadListDAO_XML = "EDMS-EDMSDocFileReadListDAO";

	/**
	 * 읽음수 Reset
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteDocFileReadListByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileReadListDAO_XML);
			buf.appendXml("//deleteDocFileReadListByDocId");

			// Returns the number of read rows removed for the document in the form.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 읽음수 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDocFileReadList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileReadListDAO_XML);
			//정렬 타입
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();

			//페이징
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			// A missing readType defaults to ALL, and ALL adds no read-type condition.
			String readType = formData.getString("readType", "ALL");

			buf.appendXml("//queryDocFileReadList/query");
			buf.appendXml("//queryDocFileReadList/condition-readType",!"ALL".equals(readType));
			//컬럼명 형태의 정렬값만 SQL에 붙이고 그 외에는 기본 정렬 사용
			if (!StringUtils.isEmpty(orderField) && orderField.matches("[A-Za-z0-9_.]+")) {
				// The leading space keeps ORDER BY apart from the last token of the preceding
				// fragment.
				buf.append(" ORDER BY ");

				if (isAscDesc) {
					buf.append(orderField.concat(" asc"));
				} else {
					buf.append(orderField.concat(" desc "));
				}
			} else {
				buf.appendXml("//queryDocFileReadList/orderby");
			}

			// Paged by the form's current page and user list size.
			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 읽음수 기록
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int insert(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileReadListDAO_XML);
			buf.appendXml("//insert");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
