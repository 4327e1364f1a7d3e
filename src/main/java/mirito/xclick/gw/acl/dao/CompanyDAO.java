/*
 * Maintains company rows and their logo file link under the "GW-ACL-CompanyDAO" key. Add, edit and
 * view bind a single CompanyVO. The list query builds its statement from a base select plus
 * conditions switched on by FormData values, then a sort clause. The legacy-code check and the
 * logo methods bind the form map, and both use-flag methods share one fragment, one taking a VO
 * and one an array. Every method takes its own DataSource and closes it in finally, including when
 * the statement throws.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class CompanyDAO extends BaseDAO {
	private final static String CompanyDAO_XML = "GW-ACL-CompanyDAO";
	
	public int insert(CompanyVO companyVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//addCompany");
			return datasource.update(buf.toString(), companyVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	} 
	
	public int update(CompanyVO companyVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//editCompany");
			return datasource.update(buf.toString(), companyVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	} 
	
	public SQLData select(CompanyVO companyVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//viewCompany");
			datasource.setReturnVO(CompanyVO.class);
			return datasource.query(buf.toString(), companyVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * Builds the company list in three steps: the base select, the optional filters, and then the
	 * ORDER BY. Rows are typed as CompanyVO and bound from the form map.
	 */
	public SQLData query(FormData companyFormData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			String orderField = companyFormData.getOrderField();
			@SuppressWarnings("unchecked")
			List<String> companyIds = (List<String>) companyFormData.getObject("companyIds");
			boolean isAscDesc = companyFormData.isOrderAsc();
			// A srchUseYn of "ALL" drops the use filter and any other value keeps it; an empty
			// srchKeyword drops the keyword condition.
			buf.appendXml("//listCompany/select")
					.appendXml("//listCompany/condition-useyn", !companyFormData.getString("srchUseYn").equals("ALL"))
					.appendXml("//listCompany/condition-companyIds", (companyIds != null && companyIds.size() > 0))
					.appendXml("//listCompany/condition-srchTarget", !companyFormData.getString("srchKeyword").isEmpty())
					;
		
			// 정렬 컬럼은 SQL에 직접 붙으므로 식별자 문자만 허용
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")){
				// Example: an empty orderField, or one such as "name;x", fails the pattern and
				// gets the fixed orderby1 sort.
				buf.appendXml("//listCompany/condition-orderby1");
			}else{
				// Example: orderField "companyName" with isOrderAsc true appends "companyName asc"
				// after orderby2; with false it appends "companyName desc ".
				buf.appendXml("//listCompany/condition-orderby2");
				buf.append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}
			// Names CompanyVO as the row class before the query runs.
			datasource.setReturnVO(CompanyVO.class);
			return datasource.query(buf.toString(), companyFormData.getMap());
		} finally{
			if(datasource != null) datasource.close();
		}
	} 
	
	public int[] updateMultiCompanyUseYn(CompanyVO[] companyVOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//disableCompany");
			// Uses the same disableCompany fragment as updateCompanyUseYn; the array form returns
			// one count per VO.
			return datasource.update(buf.toString(), companyVOs);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
	public int updateCompanyUseYn(CompanyVO companyVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//disableCompany");
			return datasource.update(buf.toString(), companyVO);
		} finally{
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 레거시코드 중복 확인
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistLegacyCode(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			// Binds the form map; the fragment yields a count column named cnt.
			buf.appendXml("//isExistLegacyCode");
			SQLData rst = ds.query(buf.toString(), formData.getMap());
			// Returns true when no row has the code, so true means the code is free; for example
			// cnt 2 gives false and cnt 0 gives true.
			boolean isValid = true;
			// Reads cnt from row 0 only.
			if (rst.getInt(0, "cnt") > 0) {
				isValid = false;
			}
			return isValid;
		} finally {
			if (ds != null)
				ds.close();
		}
	}
	
	/**
	 * 회사/그룹사 이미지파일 fileid 변경 	 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateCompanyLogoFileId(FormData formData)throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//updateCompanyLogoFileId");
			// Returns the number of company rows whose logo file id changed.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * 회사/그룹사 이미지파일정보 조회	 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectCompanyLogoFileId(FormData formData)throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(CompanyDAO_XML);
			buf.appendXml("//selectCompanyLogoFileId");
			// No row class is set, so the rows come back in the raw SQLData form.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	
}
