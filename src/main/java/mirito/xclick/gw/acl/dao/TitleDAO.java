/*
 * Reads and writes job title records by loading named SQL fragments from the GW-ACL-TitleDAO
 * statement set into an SQLBuffer and running the resulting text on a DataSource taken from
 * DBFactory. Every public method opens its own data source, runs one statement and closes the
 * source in a finally block, so no connection or state is kept between calls and callers need no
 * particular call order. Writes pass a TitleVO, a list or an array as parameters and return counts
 * from the data source. Reads pass the form's parameter map or a TitleVO and return SQLData, some
 * after registering a return type.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.TitleVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class TitleDAO extends BaseDAO {

	/**
	 * SQL Statement XML ID
	 */
	private static final String TitleDAO_XML = "GW-ACL-TitleDAO";
	
	/**
	 * 직위 추가
	 * @param titleVO
	 *            Null
	 * @return int
	 */
	public int insert(TitleVO titleVO) throws BusinessException {
		// Starts as null so the finally block can tell whether getDataSource returned; if that
		// call throws, there is nothing to close.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//insert");

			// This single-VO overload and insertBatch both load the same "//insert" fragment; here
			// one TitleVO supplies the parameters and one int comes back.
			return datasource.update(buf.toString(), titleVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 직위 배치 추가
	 * @param titleVO
	 *            Null
	 * @return int[]
	 */
	public int[] insertBatch(List<TitleVO> titleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//insert");

			// The whole list goes to the data source in one update call, and the int array it
			// returns is passed straight back.
			return datasource.update(buf.toString(), titleVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 직위 수정
	 * @param titleVO
	 *            Null
	 * @return int
	 */
	public int update(TitleVO titleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//update");			
            
			return datasource.update(buf.toString(), titleVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 직위 상속 수정
	 * @param titleVO
	 *            Null
	 * @return int
	 */
	public int updateMulti(TitleVO titleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//updateMulti");			
            
			return datasource.update(buf.toString(), titleVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 직위 조회
	 * @param srchFormData
	 *            Null
	 * @return SQLData
	 */
	public SQLData query(FormData srchFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			// The order field comes from the request and is pasted into the SQL text below, so any
			// value with characters other than letters, digits, underscores and dots is dropped:
			// "title_nm" passes, while "title_nm desc" or "x;y" become null and fall back to a
			// fixed ordering.
			String orderField = srchFormData.getOrderField();
			if (orderField != null && !orderField.matches("[A-Za-z0-9_.]+"))
				orderField = null;
			boolean isAscDesc = srchFormData.isOrderAsc();
			
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			// Each condition fragment is requested with a flag that is true unless the form value
			// is exactly "ALL", so "ALL" means no filter on the use flag or on the title type.
			buf.appendXml("//query/query")
					.appendXml("//query/condition-useyn",
							!srchFormData.getString("srchUseYn").equals("ALL"))
					.appendXml("//query/condition-titleType",
							!srchFormData.getString("titleType").equals("ALL"));
		
			// With no usable order field, appSortKind "Y" picks the approval-sort ordering and any
			// other value picks the default ordering.
			if(StringUtils.isEmpty(orderField)) {
				if(srchFormData.getString("appSortKind").equals("Y")) { //결재라인 선택 팝업 시 사용하는 타이틀 정렬에 따라 정렬
					buf.appendXml("//query/condition-orderbyappSortNo");
				} else {
					buf.appendXml("//query/condition-orderbyDefault");
				}
			} else {
				// Example: orderField "sort_no" with isOrderAsc true appends the orderbyField
				// fragment followed by "sort_no asc"; with false it appends "sort_no desc ".
				buf.appendXml("//query/condition-orderbyField");
				buf.append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			return datasource.query(buf.toString(), srchFormData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 직위 코드 중복 체크
	 * @param srchFormData
	 *            Null
	 * @return boolean
	 */
	public boolean isDupTitleId(FormData srchFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//isDupTitleId");
			SQLData rtn = datasource.query(buf.toString(), srchFormData
					.getMap());
			// True when the first row's cnt column is zero and false when it is positive, so true
			// means no matching title ID was counted.
			boolean isValid = true;

			if (rtn.getInt(0, "cnt") > 0) {
				isValid = false;
			}

			return isValid;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 직위 정보 조회
	 * @param srchFormData
	 *            Null
	 * @return SQLData
	 */
	public SQLData select(FormData srchFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("/TitleDAO/select");
			
			// Registers TitleVO as the return type on this data source before the query is run.
			datasource.setReturnVO(TitleVO.class);
			
			return datasource.query(buf.toString(), srchFormData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	
	/**
	 * 직위 정렬 순서 업데이트 
	 * @param titleVO
	 *            Null
	 * @return int[]
	 */
	
	public int[] updateSort(TitleVO[] titleVO) throws BusinessException{
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//updateSort");
			// The whole array goes to the data source in one update call, and its int array is
			// returned as is.
			return datasource.update(buf.toString(),titleVO);
			}
		 finally {
			 if(datasource != null)
				 datasource.close();
			 }
	}
	
	/**
	 * 직위 조회 라인 순서 업데이트
	 * @param titleVO
	 *            Null
	 * @return int[]
	 */
	
	public int[] updateDispSort(TitleVO[] titleVO) throws BusinessException{
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//updateDispSort");
			return datasource.update(buf.toString(),titleVO);
			}
		 finally {
			 if(datasource != null)
				 datasource.close();
			 }
	}
	
	/**
	 * 직위 트리 정보 조회
	 * @param param
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData treeTitle(FormData param) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			// hasKeyword is true only for a non-null, non-empty srchKeyword, and it decides
			// whether the title-name condition sits between the select and order fragments.
			String srchKeyword = (String) param.getObject("srchKeyword");
			boolean hasKeyword = (srchKeyword != null && srchKeyword.length() > 0) ? true : false;
			buf.appendXml("//treeTitle/select")
			   .appendXml("//treeTitle/condition-titlename", hasKeyword)
			   .appendXml("//treeTitle/order");
			   // TreeVO is registered as the return type before the query runs.
			   datasource.setReturnVO(TreeVO.class);
			return datasource.query(buf.toString(),param.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 전체 직위 정보 조회
	 * @param titleVO
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryTitleAll(TitleVO titleVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//queryTitleAll");			
			// Here the TitleVO itself supplies the query parameters instead of a form map.
			return datasource.query(buf.toString(), titleVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 직위 코드 중복 체크
	 * @param titleVO
	 * @return boolean
	 * @throws BusinessException
	 */
	public boolean isTitleExists(TitleVO titleVO) throws BusinessException{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//isTitleExists");
			SQLData rtn = datasource.query(buf.toString(), titleVO);
			boolean isValid = true;
			
			// Same rule as isDupTitleId: true when cnt in the first row is zero, false when it is
			// positive.
			if (rtn.getInt(0, "cnt") > 0) {
				isValid = false;
			}
			
			return isValid;
			
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 중복 코드 정보 조회
	 * 
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryDupTitle(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(TitleDAO_XML);
			buf.appendXml("//queryDupDept");

			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
