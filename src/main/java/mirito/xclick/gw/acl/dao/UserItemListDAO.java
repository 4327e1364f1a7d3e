/*
 * Reads, inserts, updates and deletes user item list rows with SQL taken from the
 * GW-ACL-UserItemListDAO XML resource, and maps returned rows to UserItemListVO. Each method opens
 * a DataSource from DBFactory, assembles an SQLBuffer, runs one query or update, and closes the
 * DataSource in finally. query builds its statement from conditional fragments and an optional
 * caller sort field, while isUnUse turns a count into a boolean.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.utils.StringUtils;

public class UserItemListDAO extends BaseDAO {
	/**
	 * Resource name against which each SQLBuffer in this class resolves its appendXml paths.
	 */
	private static final String UserItemListDAO_XML = "GW-ACL-UserItemListDAO";

	/**
	 * <pre>
	 * 항목정보를 조회한다.
	 * </pre>
	 * 
	 * @param formData
	 * @param isIncludeCommon 공통항목 포함여부
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData, boolean isIncludeCommon) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserItemListDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			formData.getString("companyId").equals("");
			// listtypeYn is true when listtype is empty, so the listtype condition is added only
			// for a non-empty value.
			boolean listtypeYn = formData.getString("listtype").equals("");
			
			// isIncludeCommon picks exactly one of condition-company and condition-company-common:
			// false uses the company-only fragment, true the one for including common items.
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-company", !isIncludeCommon)
			   .appendXml("//query/condition-company-common", isIncludeCommon)
			   .appendXml("//query/condition-listtype", !listtypeYn)
			   ;

			// Same identifier check as the user lists: a valid field such as itemName gives order2
			// followed by "itemName asc" or "itemName desc ", while an empty or non-matching field
			// uses order1 alone.
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
				buf.appendXml("//query/order1");
			} else {
				buf.appendXml("//query/order2");
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			}
			datasource.setReturnVO(UserItemListVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * <pre>
	 * 1건 단위로 조회한다.
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserItemListDAO_XML);
			buf.appendXml("//UserItemListDAO/select");
			datasource.setReturnVO(UserItemListVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * @param userItemListVO
	 * @return
	 * @throws BusinessException
	 */
	public int insert(UserItemListVO userItemListVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserItemListDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), userItemListVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * @param userItemListVO
	 * @throws BusinessException
	 */
	public int update(UserItemListVO userItemListVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserItemListDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), userItemListVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * 삭제
	 * </pre>
	 * 
	 * @param userItemListVOs
	 * @return
	 * @throws BusinessException
	 */
	public int[] delete(UserItemListVO[] userItemListVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserItemListDAO_XML);
			buf.appendXml("//delete");
			// Passes the whole VO array to the array form of update and returns its int[] result
			// unchanged.
			return datasource.update(buf.toString(), userItemListVOs);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * <pre>
	 * 사용여부를 체크한다.
	 * </pre>
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public boolean isUnUse(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserItemListDAO_XML);
			boolean rtnVal = false;
			buf.appendXml("//isUnUse/select");
			SQLData result = datasource.query(buf.toString(), formData.getMap());
			// True only when cnt is 0, meaning nothing was counted by //isUnUse/select; any
			// positive count returns false.
			if(result.getInt("cnt")==0) rtnVal = true;
			return rtnVal;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

}
