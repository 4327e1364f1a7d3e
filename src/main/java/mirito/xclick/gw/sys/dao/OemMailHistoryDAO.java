/*
 * Reads and deletes OEM mail send history and reports send volume per IP or per ID, by month and
 * by day. Every method follows one pattern: it takes a data source from DBFactory and builds SQL
 * in an SQLBuffer from fragments of the XML resource named by the class constant. It then binds
 * the FormData map as parameters and closes the data source in finally, whether the call returns
 * or throws. Optional fragments are added only when their boolean flag is true, so filters the
 * user leaves blank drop out of the SQL. List and statistics queries are paged by the form's
 * current page and list size.
 */
package mirito.xclick.gw.sys.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.utils.StringUtils;

public class OemMailHistoryDAO extends BaseDAO {

	/**
	 * Names the XML resource that holds every SQL fragment this class looks up by path; each
	 * method passes it to SQLBuffer.
	 */
	private static final String OemMailHistoryDAO_XML = "GW-SYS-OemMailHistoryDAO";
	
	/**
	 * OEM 메일 이력 리스트를 조회한다.
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryMailHisList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);
			boolean isAsc = formData.isOrderAsc();
			String orderField = formData.getOrderField(); // sort
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			// Defaults to N when the form has no srchWholeYn, so the date condition is added
			// unless the caller sends exactly Y.
			String srchWholeYn = formData.getString("srchWholeYn", "N");
			
			// The status condition is skipped both for an empty value and for ALL; e.g.
			// srchStatus=ALL lists every status, while any other non-empty value adds the status
			// fragment.
			buf.appendXml("//queryMailHisList/select")
			   .appendXml("//queryMailHisList/condition-srchDate", 		!"Y".equals(srchWholeYn))
			   .appendXml("//queryMailHisList/condition-srchTarget", 	!StringUtils.isEmpty(formData.getString("srchKeyword")))
			   .appendXml("//queryMailHisList/condition-srchStatus", 	!StringUtils.isEmpty(formData.getString("srchStatus")) && !"ALL".equals(formData.getString("srchStatus")));
			
			// only plain column names are concatenated into ORDER BY
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				// An empty sort field, or one with any character other than letters, digits,
				// underscore and dot, falls back to the XML default order. For example, "send_dt"
				// is appended, but "send_dt desc" fails the pattern because of the space.
				buf.appendXml("//queryMailHisList/orderby-default");
			} else {
				buf.append(" ORDER BY ");
				// The direction comes from the form's ascending flag and not from orderField, so
				// "send_dt" with ascending false yields ORDER BY send_dt desc.
				buf.append(isAsc ? orderField.concat(" asc") : orderField.concat(" desc ")); 
			}

			// Passes the form map as bind parameters along with the page number and page size, so
			// only one page of rows is fetched.
			SQLData sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			return sqlData;
			
		} finally {
			// Closing in finally releases the data source even when query throws
			// BusinessException.
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * OEM 메일 이력 리스트를 조회한다.
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData selectMailHisByMid(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);
			boolean isAsc = formData.isOrderAsc();
			String orderField = formData.getOrderField(); // sort
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			// Uses the same builder as queryMailHisList but with no optional fragments, so the
			// rows are narrowed only by what the select fragment binds from the form map.
			buf.appendXml("//queryMailHisByMid/select");
			
			// only plain column names are concatenated into ORDER BY
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				// Applies the same fallback rule for the sort field as queryMailHisList.
				buf.appendXml("//queryMailHisByMid/orderby-default");
			} else {
				buf.append(" ORDER BY ");
				buf.append(isAsc ? orderField.concat(" asc") : orderField.concat(" desc ")); 
			}
			
			SQLData sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			return sqlData;

		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * OEM 메일 이력을 조회한다.
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData selectMailHisByIdx(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);

			buf.appendXml("//selectMailHisByIdx");
			
			// Uses the unpaged two-argument query, so every matching row is returned.
			SQLData sqlData = datasource.query(buf.toString(), formData.getMap());
			return sqlData;

		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * OEM 메일 이력 선택삭제
	 * @param formData
	 * @throws BusinessException
	 */
	public void deleteMulti(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			// Query Buffer
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);

			// The delete is driven by the key condition alone: the rows removed are those matching
			// the keys in the form map, and no search filters are added.
			buf.appendXml("//delete/delete")
			   .appendXml("//delete/condition-key");

			// The affected row count from update is dropped, so the caller is not told how many
			// rows were removed.
			datasource.update(buf.toString(), formData.getMap());

		} finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * OEM 메일 이력 전체삭제
	 * @param formData
	 * @throws BusinessException
	 */
	public void deleteSelect(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			// Query Buffer
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);

			// Deletes the rows matching the search carried as orgSrchKeyword and orgSrchWholeYn.
			// For example, with orgSrchWholeYn=Y and no keyword, only the bare delete fragment
			// runs.
			buf.appendXml("//delete/delete")
			   .appendXml("//delete/condition-srchTarget", 	!StringUtils.isEmpty(formData.getString("orgSrchKeyword")))
			   .appendXml("//delete/condition-srchPeriod", 	!"Y".equals(formData.getString("orgSrchWholeYn")));

			datasource.update(buf.toString(), formData.getMap());

		} finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
     * 월별 IP 별 발송량 현황 조회
     * @param formData
     * @return
	 * @throws BusinessException 
     */
    public SQLData queryMailIpMonthlyStats(FormData formData) throws BusinessException {

    	DataSource datasource = null;

        try {

        	datasource = DBFactory.getDataSource();
            
        	SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			buf.appendXml("//queryMailIpMonthlyStats/select");
			// The IP condition is added only when srchKeyword is non-empty; the "" default keeps a
			// missing parameter from counting as a keyword.
			buf.appendXml("//queryMailIpMonthlyStats/condition-srchIp", !StringUtils.isEmpty(formData.getString("srchKeyword", "")));

			SQLData sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);

            return sqlData;
            
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
	}
    
	/**
     * 일별 IP 별 발송량 현황 조회
     * @param formData
     * @return
	 * @throws BusinessException 
     */
    public SQLData queryMailIpDailyStats(FormData formData) throws BusinessException {

    	DataSource datasource = null;

        try {
        	datasource = DBFactory.getDataSource();
            
        	SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			buf.appendXml("//queryMailIpDailyStats/select");
			// This is the daily counterpart of the monthly IP query, with the same keyword rule
			// and the same paging.
			buf.appendXml("//queryMailIpDailyStats/condition-srchIp", !StringUtils.isEmpty(formData.getString("srchKeyword", "")));

			SQLData sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
            
            return sqlData;
            
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
	}
    
    /**
     * 월별 ID 별 발송량 현황 조회
     * @param formData
     * @return
	 * @throws BusinessException 
     */
    public SQLData queryMailIdMonthlyStats(FormData formData) throws BusinessException {

    	DataSource datasource = null;

        try {
        	datasource = DBFactory.getDataSource();
            
        	SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			buf.appendXml("//queryMailIdMonthlyStats/select");
			// A non-empty keyword adds the fragment named condition-srchIp under the monthly ID
			// query.
			buf.appendXml("//queryMailIdMonthlyStats/condition-srchIp", !StringUtils.isEmpty(formData.getString("srchKeyword", "")));

			SQLData sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);

            return sqlData;
            
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
	}
    
	/**
     * 일별 ID 별 발송량 현황 조회
     * @param formData
     * @return
	 * @throws BusinessException 
     */
    public SQLData queryMailIdDailyStats(FormData formData) throws BusinessException {

    	DataSource datasource = null;

        try {
        	datasource = DBFactory.getDataSource();
            
        	SQLBuffer buf = new SQLBuffer(OemMailHistoryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			buf.appendXml("//queryMailIdDailyStats/select");
			// A non-empty keyword adds the ID condition for the daily ID query; the query is paged
			// like the others.
			buf.appendXml("//queryMailIdDailyStats/condition-srchId", !StringUtils.isEmpty(formData.getString("srchKeyword", "")));

			SQLData sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);

            return sqlData;
            
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
	}
}
