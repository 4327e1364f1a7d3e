/*
 * Maintains mobile device security records through statements in the GW-SYS-MobileSecureDAO XML
 * resource. It offers single lookups and session checks bound to a MobileSecureVO, a paged admin
 * list built from FormData, and inserts, updates, status changes and deletes. Writers that take a
 * list pass the whole list to one update call on one DataSource. Every method opens its DataSource
 * inside try and closes it in finally, so a failure in getDataSource leaves nothing to close.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.MobileSecureVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class MobileSecureDAO extends BaseDAO {

	private final String MobileSecureDAO_XML = "GW-SYS-MobileSecureDAO";

	/**
	 * Returns the sort column only when it is non-null and consists solely of letters, digits,
	 * underscores and dots, otherwise null, which makes queryAdmin use its default ordering
	 * fragment.
	 */
	private static String orderColumn(String orderField) {
		return (orderField != null && orderField.matches("[A-Za-z0-9_.]+")) ? orderField : null;
	}

	public SQLData select(MobileSecureVO secureVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);
			buf.appendXml("//select");

			datasource.setReturnVO(MobileSecureVO.class);
			return datasource.query(buf.toString(), secureVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public SQLData sessionCheck(MobileSecureVO secureVO)
			throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);
			buf.appendXml("//sessionCheck");

			datasource.setReturnVO(MobileSecureVO.class);
			// sessionCheck and select differ only in the statement they append; both bind the same
			// VO and request MobileSecureVO rows.
			return datasource.query(buf.toString(), secureVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public SQLData query(MobileSecureVO secureVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			// Filters by device id only when the VO carries a non-empty one; with none, the base
			// select runs unfiltered.
			buf.appendXml("//query/select").appendXml(
					"//query/condition-deviceid",
					!StringUtils.isEmpty(secureVO.getDeviceId()));

			datasource.setReturnVO(MobileSecureVO.class);
			return datasource.query(buf.toString(), secureVO);
		} finally {
			if(datasource != null)datasource.close();
		}
	}

	public SQLData queryAdmin(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			String orderField = orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSQL = formData.getString("srchTargetSQL");

			// The status condition is always appended, the request-date condition only when
			// searchDateYn is "Y", and the search-target fragment only when srchTargetSQL is
			// non-empty, with that text passed along with the placeholder name
			// condition-srchTarget-SQL.
			buf.appendXml("//queryAdmin/select")
			   .appendXml("//queryAdmin/condition-status")
			   .appendXml("//queryAdmin/condition-reqdate", "Y".equals(searchDateYn))
			   .appendXml("//queryAdmin/condition-srchTarget", !StringUtils.isEmpty(srchTargetSQL), "*{condition-srchTarget-SQL}", srchTargetSQL);


			if(StringUtils.isEmpty(orderField)){
				buf.appendXml("//queryApp/orderby-default");
			}else{
				// A caller-chosen column produces "ORDER BY col asc" or "ORDER BY col desc ",
				// written directly into the buffer.
				buf.append("ORDER BY ").append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			datasource.setReturnVO(MobileSecureVO.class);
			// currPage and listSize limit the result to one page of the admin list.
			return datasource.query(buf.toString(), formData.getMap(),
					currPage, listSize);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public void insert(MobileSecureVO secureVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			buf.appendXml("//insert");

			datasource.update(buf.toString(), secureVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public void update(List<MobileSecureVO> secureList)
			throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			buf.appendXml("//update");
			// update, updateStatus and delete each send the full list through a single update call
			// rather than one call per element.
			datasource.update(buf.toString(), secureList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public void updateStatus(List<MobileSecureVO> secureList)
			throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			buf.appendXml("//updateStatus");

			datasource.update(buf.toString(), secureList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public void delete(List<MobileSecureVO> secureList)
			throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			buf.appendXml("//delete");

			datasource.update(buf.toString(), secureList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	public void deleteByUser(FormData formData) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			buf.appendXml("//deleteByUser");

			// Rows to delete are matched by values in the request map rather than by a VO.
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * push 정보갱신
	 */
	public void updateUserPushInfo(MobileSecureVO secureVO) throws BusinessException {
		DataSource datasource = null;
		SQLBuffer buf = null;

		try {
			datasource = DBFactory.getDataSource();
			buf = new SQLBuffer(MobileSecureDAO_XML);

			buf.appendXml("//updateUserPushInfo");

			// Writes the push fields carried on the given VO with a single update call.
			datasource.update(buf.toString(),secureVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
