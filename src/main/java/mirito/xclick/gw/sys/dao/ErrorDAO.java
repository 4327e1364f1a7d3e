/*
 * Writes, reads, lists and deletes error log records using SQL fragments stored under one XML key.
 * Each statement is built by appending named fragments, and some fragments are added only when a
 * search field is filled. Each public method gets a data source from the factory, runs one
 * statement and closes the source in a finally block, so no connection is shared between calls.
 * The list query and the search delete apply the same filter rules, but the delete reads the
 * "org"-prefixed copies of the search fields.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.vo.LoginHistoryVO;
import mirito.xclick.gw.sys.vo.ErrorVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * 오류로그 DAO 클래스.
 */
public class ErrorDAO extends BaseDAO {
	/** XML파일명 */
	private static final String ErrorDAO_XML = "GW-SYS-ErrorDAO";

	/**
	 * Returns the field only when it is made entirely of letters, digits, underscores or dots, and
	 * returns null otherwise. For example, "reg_dt" passes, while "reg_dt; drop" gives null, which
	 * makes query fall back to the stored default ordering fragment.
	 */
	private static String orderColumn(String orderField) {
		return (orderField != null && orderField.matches("[A-Za-z0-9_.]+")) ? orderField : null;
	}

	/**
	 * 오류로그 등록
	 * @param errVO
	 * @return 적용건수
	 * @throws BusinessException
	 */
	public int insert(ErrorVO errVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ErrorDAO_XML);
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), errVO);
		} finally {
			// The null check covers a failure inside getDataSource, and the finally block closes
			// the source even when update throws.
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 오류로그 상세조회
	 * @param errVO
	 * @return 오류로그 정보
	 * @throws BusinessException
	 */
	public SQLData select(ErrorVO errVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ErrorDAO_XML);
			buf.appendXml("//select");
			datasource.setReturnVO(ErrorVO.class);
			return datasource.query(buf.toString(), errVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 오류로그 목록 조회
	 * @param FormData
	 * @return 오류로그 리스트
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData, boolean isForExcel) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ErrorDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String orderField = orderColumn(formData.getOrderField());
			String srchSysType = formData.getString("srchSysType");

			// The system type filter is skipped when the value is empty or "*", so "*" lists every
			// type. The period filter applies unless srchWholeYn is exactly "Y".
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-sysType", !StringUtils.isEmpty(srchSysType) && !"*".equals(srchSysType))
			   .appendXml("//query/condition-srchTarget", !StringUtils.isEmpty(formData.getString("srchKeyword")))
			   .appendXml("//query/condition-srchPeriod", !"Y".equals(formData.getString("srchWholeYn")));

			if(StringUtils.isEmpty(orderField)){
				buf.appendXml("//query/orderby");
			}else{
				// The field was already checked by orderColumn before it reaches raw SQL. It sorts
				// ascending only when isOrderAsc is true and descending otherwise.
				buf.append("ORDER BY ").append(formData.isOrderAsc()?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			// The Excel export returns every matching row, while the screen list is limited to
			// currPage and the user's list size.
			if(isForExcel){
				datasource.setReturnVO(ErrorVO.class);
				return datasource.query(buf.toString(), formData.getMap());
			}else{
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}

		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 오류로그 선택 삭제
	 * @param List<ErrVO>
	 * @throws BusinessException
	 */
	public void deleteMulti(List<ErrorVO> errorVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ErrorDAO_XML);
			buf.appendXml("//delete/delete")
			   .appendXml("//delete/condition-errorId");
			// The whole list goes in as the parameter object, and the applied count is discarded.
			datasource.update(buf.toString(), errorVOs);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 오류로그 검색 삭제
	 * @param FormData
	 * @throws BusinessException
	 */
	public void deleteSelect(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ErrorDAO_XML);
			String orgSrchSysType = formData.getString("orgSrchSysType");

			// Uses the same rules as query: "*" or an empty type skips the type filter, and "Y"
			// skips the period filter. The wrapper fragment is appended after the optional
			// conditions.
			buf.appendXml("//delete/delete")
			   .appendXml("//delete/condition-select")
			        .appendXml("//delete/condition-sysType", !StringUtils.isEmpty(orgSrchSysType) && !"*".equals(orgSrchSysType))
			        .appendXml("//delete/condition-srchTarget", !StringUtils.isEmpty(formData.getString("orgSrchKeyword")))
			        .appendXml("//delete/condition-srchPeriod", !"Y".equals(formData.getString("orgSrchWholeYn")))
			        .appendXml("//delete/wrapper-condition-select");
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
}
