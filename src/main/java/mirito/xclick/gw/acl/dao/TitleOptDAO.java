/*
 * Reads and writes title option records by building statements from the GW-ACL-TitleOptDAO SQL set
 * with SQLBuffer and running them on a DataSource from DBFactory. Each method gets its own data
 * source and closes it in finally, so calls are independent and share no state. Reads return
 * SQLData, with TitleOptVO registered as the return type in query, queryAll and selectAppTitle.
 * Batch writes take a TitleOptVO array and return the data source's int array, while
 * insertTitleOpt takes the form map and returns one int.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.TitleOptVO;
import mirito.xclick.utils.StringUtils;

public class TitleOptDAO extends BaseDAO {

	/**
	 * SQL Statement XML ID
	 */
	private static final String TitleOptDAO_XML = "GW-ACL-TitleOptDAO";
	
	/**
	 * 직위 옵션 조회
	 * @param srchFormData
	 *            Null
	 * @return SQLData
	 */
	public SQLData query(FormData srchFormData) throws BusinessException {
		// Null until getDataSource returns, so a failure there leaves nothing for the finally
		// block to close.
		DataSource datasource = null;
		try {
			String orderField = srchFormData.getOrderField();
			boolean isAscDesc = srchFormData.isOrderAsc();
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			// The titleUseYn and appUseYn conditions are requested with flags that are true for
			// any value except "ALL".
			buf.appendXml("//query/query")
					.appendXml("//query/condition-titleUseYn",
							!srchFormData.getString("titleUseYn").equals("ALL"))
					.appendXml("//query/condition-appUseYn",
							!srchFormData.getString("appUseYn").equals("ALL"));

			// The order field is inserted into the SQL text, so it is used only when non-empty and
			// made only of letters, digits, underscores and dots; otherwise the fixed ordering
			// fragment is added.
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")){
				buf.appendXml("//query/condition-orderby");
			} else {
				// Here the ORDER BY keyword is written directly instead of coming from a fragment:
				// orderField "sort_no" with isOrderAsc false appends "ORDER BY sort_no desc ".
				buf.append("ORDER BY ").append(isAscDesc? orderField.concat(" asc"): orderField.concat(" desc "));
			}
			
			datasource.setReturnVO(TitleOptVO.class);

			return datasource.query(buf.toString(), srchFormData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 직위 옵션 배치 수정
	 * @param titleOptVOList
	 *            Null
	 * @return int[]
	 */
	public int[] updateBatch(TitleOptVO[] titleOptVOList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			buf.appendXml("//updateBatch");
			
			// The whole array goes to the data source in one update call.
			return datasource.update(buf.toString(), titleOptVOList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	

	/**
	 * 직위 옵션 배치 추가
	 * @param titleOptVOList
	 *            Null
	 * @return int[]
	 */
	public int[] insertBatch(TitleOptVO[] titleOptVOList) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			buf.appendXml("//insertBatch");

			return datasource.update(buf.toString(), titleOptVOList);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 직위 옵션 사용중인 구간 겹침 체크  
	 * @param formData
	 *            Null
	 * @return boolean
	 */
	public boolean isUseTitle(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			buf.appendXml("//isUseTitle");
			SQLData rtn = datasource.query(buf.toString(), formData.getMap());
			// Returns false when cnt in the first row is positive and true when it is zero.
			boolean isValid = true;

			if(rtn.getInt(0, "cnt") > 0) {
				isValid = false;
			}

			return isValid;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	
	/**
	 * 직위 옵션 전체 조회
	 * @param srchFormData
	 *            Null
	 * @return SQLData
	 */
	public SQLData queryAll(FormData srchFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			// The titleOptUseYn condition is added unless the form value is "ALL", and the
			// ordering fragment is always appended last.
			buf.appendXml("//queryAll")
					.appendXml("//queryAll/condition-titleOptUseYn",
							!srchFormData.getString("titleOptUseYn").equals("ALL"))
					.appendXml("//queryAll/condition-orderby");

			datasource.setReturnVO(TitleOptVO.class);

			return datasource.query(buf.toString(), srchFormData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 직위 옵션 추가
	 * @param formData
	 *            Null
	 * @return int
	 */
	public int insertTitleOpt(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			buf.appendXml("//insertTitleOpt");
			
			// Unlike the batch methods, the parameters come from the form map and a single count
			// is returned.
			return datasource.update(buf.toString(), formData.getMap());

		}finally {
			if (datasource != null ) datasource.close();
		}
	}
	
	
	/**
	 * 직위 옵션 사용하는 직위(appUseYn = Y ) 조회 
	 * @param formdata
	 *            Null
	 * @return SQLData
	 */
	public SQLData selectAppTitle(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleOptDAO_XML);
			buf.appendXml("//selectAppTitle");
			
			datasource.setReturnVO(TitleOptVO.class);
			
			// TitleOptVO was registered as the return type just above, before this query runs.
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
}
