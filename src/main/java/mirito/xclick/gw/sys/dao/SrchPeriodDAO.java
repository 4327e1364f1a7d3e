/*
 * Manages search period settings: a per-company list with optional sort, reading, inserting,
 * updating and batch deleting periods, and a check for duplicate periods. Each method gets its own
 * data source, runs one fragment from the XML resource and closes the source in finally.
 * isDupSrchPrd turns a count query into a boolean that a caller can test before writing.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * SrchPeriod DAO
 *
 */
public class SrchPeriodDAO extends BaseDAO {
	private static final String SrchPeriodDAO_XML = "GW-SYS-SrchPeriodDAO";
	
	/**
	 * 사용자의 검색 기간을 조회한다.
	 * @param queryVO
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryUserSrchPeriod(SrchPeriodVO queryVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);
			
			buf.appendXml("//queryUserSrchPeriod/select");
			
			// Binds the VO's fields and returns raw rows, because no return VO is set.
			return datasource.query(buf.toString(), queryVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색기간관리 조회한다.
	 * @param formData
	 * @param isIncludeCommon
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData query(FormData formData, boolean isIncludeCommon) throws BusinessException {

		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);

			String orderField = formData.getOrderField(); 			// sort
			String srchSysType = formData.getString("srchSysType");	// 시스템구분

			// Exactly one of the two company fragments is added: condition-company when
			// isIncludeCommon is false, and condition-company-common when it is true.
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-company", !isIncludeCommon)
			   .appendXml("//query/condition-company-common", isIncludeCommon)
		       .appendXml("//query/condition-sysType", !StringUtils.isEmpty(srchSysType) && !"ALL".equals(srchSysType))
		       .appendXml("//query/condition-srchTarget", !StringUtils.isEmpty(formData.getString("srchKeyword")));

			// only plain column names are concatenated into ORDER BY
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				// Applies the same sort rule as the other list queries: a name that fails the
				// pattern, such as "prd nm", falls back to the XML order.
				buf.appendXml("//query/orderby");
			} else {
				buf.append("ORDER BY ")
				   .append(formData.isOrderAsc() ? orderField.concat(" asc") : orderField.concat(" desc "));
			}

			// This query is not paged, so the whole sorted list is returned.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색기간을 조회한다.
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {

		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);

			buf.appendXml("//select");

			// Registered before query so the rows come back as SrchPeriodVO.
			datasource.setReturnVO(SrchPeriodVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색기간관리 등록한다.
	 * @param srchPeriodVO
	 * @throws BusinessException
	 */
	public void insert(SrchPeriodVO srchPeriodVO) throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);

			buf.appendXml("//insert");

			datasource.update(buf.toString(), srchPeriodVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색기간관리 수정한다.
	 * @param srchPeriodVO
	 * @throws BusinessException
	 */
	public void update(SrchPeriodVO srchPeriodVO) throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);

			buf.appendXml("//update");
			
			datasource.update(buf.toString(), srchPeriodVO);
			
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색기간관리 삭제한다.
	 * @param srchPeriodVOs
	 * @throws BusinessException
	 */
	public void deleteMulti(List<SrchPeriodVO> srchPeriodVOs) throws BusinessException {

		DataSource datasource = null;

		try {

			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);

			buf.appendXml("//delete");

			// The whole list goes to one batch update with the //delete fragment, and its results
			// are not returned.
			datasource.update(buf.toString(), srchPeriodVOs);

		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 기간 중복 등록 여부 검사
	 * @param formData
	 * @return 중복이 없으면 true
	 * @throws BusinessException
	 */
	public boolean isDupSrchPrd(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchPeriodDAO_XML);
			
			buf.appendXml("//isDupSrchPrd");
			
			SQLData rst = datasource.query(buf.toString(), formData.getMap());
			
			boolean isValid = true;
			// Reads column cnt of the first row, and any count above zero makes the result false.
			// For example, cnt 1 gives false and cnt 0 gives true, so true means no duplicate
			// period was counted.
			if(rst.getInt(0, "cnt") > 0) {
				isValid = false;
			}
			
			return isValid;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
}
