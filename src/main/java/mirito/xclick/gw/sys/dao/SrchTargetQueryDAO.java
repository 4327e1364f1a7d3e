/*
 * Reads search target definitions: a filtered and sortable list, one target, and the physical
 * column name from the table dictionary. Each of the three reads registers SrchTargetVO before
 * querying, so the rows come back as that type. Each method opens its own data source, builds SQL
 * from the XML resource and closes the source in finally.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.StringUtils;

/**
 * SrchTargetQuery DAO
 *
 */
public class SrchTargetQueryDAO extends BaseDAO {
	
	private static final String SrchTargetQueryDAO_XML = "GW-SYS-SrchTargetQueryDAO";
	
	/**
	 * 검색 항목 리스트를 조회한다.
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData querySrchTargetList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			String orderField = formData.getOrderField(); // sort
			boolean isAscDesc = formData.isOrderAsc();
			
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(SrchTargetQueryDAO_XML);
			
			buf.appendXml("//querySrchTargetList/select")
			   .appendXml("//querySrchTargetList/condition-useYn", !formData.getString("useYn").equals("ALL"))
			   .appendXml("//querySrchTargetList/condition-locale", !formData.getLocale().isEmpty());
			
			// only plain column names are concatenated into ORDER BY
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				// An empty sort field, or one with a character outside the pattern, uses the first
				// XML order fragment.
				buf.appendXml("//querySrchTargetList/condition-orderby1");
			} else {
				// ORDER BY 절은 XML에서, 정렬 컬럼은 뒤에 붙인다.
				buf.appendXml("//querySrchTargetList/condition-orderby2");
				// For example, orderField target_nm with ascending false appends "target_nm desc "
				// after the orderby2 fragment.
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ")); 
			}

			datasource.setReturnVO(SrchTargetVO.class);
			// This query is not paged, so every matching target is returned.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 검색 항목을 조회한다.
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectSrchTarget(FormData formData) throws BusinessException {

		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchTargetQueryDAO_XML);

			buf.appendXml("//selectSrchTarget");

			datasource.setReturnVO(SrchTargetVO.class);
			// The rows are bound from the form map and mapped into SrchTargetVO.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 테이블 사전 물리 컬럼명을 조회한다.
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectColumnNm(FormData formData) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(SrchTargetQueryDAO_XML);

			buf.appendXml("//selectColumnNm");

			datasource.setReturnVO(SrchTargetVO.class);
			// The column name rows also map into SrchTargetVO, so callers read the name from that
			// VO.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}

	}
	
}
