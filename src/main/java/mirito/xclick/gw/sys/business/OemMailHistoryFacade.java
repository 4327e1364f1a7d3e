/*
 * Backs the admin screens for mail history: the list, a detail view, deletion, and per-IP and
 * per-ID statistics, all through OemMailHistoryDAO. The query methods read search criteria from
 * FormData. When a date is blank, they fill in the page's default period. Unless the whole-period
 * flag is "Y", they turn the dates into timezone-adjusted timestamps for the DAO, run the query,
 * and then put the dash-separated date strings back into FormData so the screen redisplays them.
 * Results go into SvrData under fixed keys. The delete methods act only when
 * formData.isValidTransaction() is true.
 */
package mirito.xclick.gw.sys.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.dao.OemMailHistoryDAO;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.service.SrchPeriodService;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;

import java.util.List;

import org.apache.log4j.Logger;

public class OemMailHistoryFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(OemMailHistoryFacade.class);
	
	public OemMailHistoryFacade(){
	}

	/**
	 * Loads the status code list and the search-target options for the screen's controls, then the
	 * filtered list itself.
	 */
	public void queryMailHisList(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		OemMailHistoryDAO oemMailHisDAO = (OemMailHistoryDAO)DAOFactory.getDAO(OemMailHistoryDAO.class);
		
		List<CodeVO> statusCodeVOs = CodeService.getCdList("OEM_POP3SMTPSTATUS", user.getLocale());
		
		List<SrchTargetVO> srchTargetVOs = SrchTargetService.getSrchTargetList("OEMMAILHIS", user.getLocale());
			
		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		// If either date is missing, both are replaced by the default period configured for this
		// page and company, and srchWholeYn comes from that period. Otherwise srchWholeYn is
		// whatever the form sent.
		if( StringUtils.isEmpty( srchStartDate ) || StringUtils.isEmpty( srchEndDate ) ){
			SrchPeriodVO srchPeriodVO = SrchPeriodService.getSrchPeriod("/sys/oem/oemMailHisList.jsp","*", user.getCompanyId());
			srchStartDate = srchPeriodVO.getFromDate();
			srchEndDate = srchPeriodVO.getToDate();
			formData.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
		}
		// Overwrites the form dates with timestamps. A start of "YYYY-MM-DD" is stripped to
		// "YYYYMMDD" and paired with "000000", while the end is paired with "235959", so the whole
		// end day is included.
		if( !"Y".equals(formData.getString("srchWholeYn")) ){
			formData.setObject("srchStartDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchStartDate.replace("-", ""), "000000") );
			formData.setObject("srchEndDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchEndDate.replace("-", ""), "235959"));
		}
		
		String srchTarget = "";
		// srchTarget is swapped for its database column name only when a keyword is present. With
		// a blank keyword, srchTarget stays as the form sent it.
		if( !StringUtils.isEmpty( formData.getString("srchKeyword")) ){
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}

		SQLData listData = oemMailHisDAO.queryMailHisList(formData);
		
		// Must run after the query: the DAO needs the converted timestamps, but the screen should
		// show the plain date strings again.
		formData.setObject("srchStartDate", srchStartDate);
		formData.setObject("srchEndDate", srchEndDate);
		
		svrData.setObject("statusCodeVOs", statusCodeVOs);
		svrData.setObject("srchTargetVOs", srchTargetVOs);
		svrData.setObject("listData", listData);
	}

	/**
	 * Both lookups take the same formData, one for the selected record and one for the records
	 * tied to it.
	 */
	public void viewMailHisInfo(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		OemMailHistoryDAO oemMailHisDAO = (OemMailHistoryDAO)DAOFactory.getDAO(OemMailHistoryDAO.class);
		
		SQLData infoData = oemMailHisDAO.selectMailHisByIdx(formData);

		SQLData sqlData = oemMailHisDAO.selectMailHisByMid(formData);

		svrData.setObject("infoData", infoData);
		svrData.setObject("sqlData", sqlData);
	}
	
	public void delHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException{
		if(formData.isValidTransaction()){
			OemMailHistoryDAO historyDAO = (OemMailHistoryDAO)DAOFactory.getDAO(OemMailHistoryDAO.class);
			// The checked "chkid" values are passed to the DAO under the key "mids".
			List<String> strCheckValues = formData.getList("chkid");
			formData.setObject("mids", strCheckValues);
			historyDAO.deleteMulti(formData);
		}
	}
	
	public void delHistoryAll(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		if(formData.isValidTransaction()){
			OemMailHistoryDAO historyDAO = (OemMailHistoryDAO)DAOFactory.getDAO(OemMailHistoryDAO.class);
			
			// Deletes by the original search conditions (the org-prefixed keys) rather than by the
			// current form fields. The dates are converted the same way as in the list query
			// unless orgSrchWholeYn is "Y".
			if( !"Y".equals(formData.getString("orgSrchWholeYn")) ){
				formData.setObject("orgSrchStartDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("orgSrchStartDate").replace("-", ""), "000000") );
				formData.setObject("orgSrchEndDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("orgSrchEndDate").replace("-", ""), "235959"));
			}
			historyDAO.deleteSelect(formData);
		}
	}
	
	public void queryMailIpStats(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		OemMailHistoryDAO oemMailHisDAO = (OemMailHistoryDAO)DAOFactory.getDAO(OemMailHistoryDAO.class);
		
		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		// The period type defaults to DAILY, and any other value selects the monthly query.
		String srchPrdType = formData.getString("srchPrdType", "DAILY");
		
		if( StringUtils.isEmpty( srchStartDate ) || StringUtils.isEmpty( srchEndDate ) ){
			SrchPeriodVO srchPeriodVO = SrchPeriodService.getSrchPeriod("/sys/oem/oemMailIpStatsList.jsp","*", user.getCompanyId());
			srchStartDate = srchPeriodVO.getFromDate();
			srchEndDate = srchPeriodVO.getToDate();
			formData.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
		}
		if( !"Y".equals(formData.getString("srchWholeYn")) ){
			formData.setObject("srchStartDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchStartDate.replace("-", ""), "000000") );
			formData.setObject("srchEndDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchEndDate.replace("-", ""), "235959"));
		}

		SQLData statsData = null;
		
		// The daily query also gets the unconverted date strings as srchStartDateStr and
		// srchEndDateStr, alongside the converted timestamps in srchStartDate and srchEndDate.
		if( "DAILY".equals(srchPrdType) ){
			formData.setObject("srchStartDateStr", srchStartDate);
			formData.setObject("srchEndDateStr", srchEndDate);

			statsData = oemMailHisDAO.queryMailIpDailyStats(formData);
		}
		else{
			statsData = oemMailHisDAO.queryMailIpMonthlyStats(formData);
		}
		
		// Puts the display date strings back after the query, as in queryMailHisList.
		formData.setObject("srchStartDate", srchStartDate);
		formData.setObject("srchEndDate", srchEndDate);
	
		svrData.setObject("statsData", statsData);
	}
	
	/**
	 * Follows the same flow as queryMailIpStats, but with the per-ID daily and monthly DAO queries
	 * and its own default-period page.
	 */
	public void queryMailIdStats(FormData formData, SvrData svrData, SessionUser user) throws BusinessException{
		OemMailHistoryDAO oemMailHisDAO = (OemMailHistoryDAO)DAOFactory.getDAO(OemMailHistoryDAO.class);
		
		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");
		String srchPrdType = formData.getString("srchPrdType", "DAILY");
		
		if( StringUtils.isEmpty( srchStartDate ) || StringUtils.isEmpty( srchEndDate ) ){
			SrchPeriodVO srchPeriodVO = SrchPeriodService.getSrchPeriod("/sys/oem/oemMailIdStatsList.jsp","*", user.getCompanyId());
			srchStartDate = srchPeriodVO.getFromDate();
			srchEndDate = srchPeriodVO.getToDate();
			formData.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
		}
		if( !"Y".equals(formData.getString("srchWholeYn")) ){
			formData.setObject("srchStartDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchStartDate.replace("-", ""), "000000") );
			formData.setObject("srchEndDate",  DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchEndDate.replace("-", ""), "235959"));
		}

		SQLData statsData = null;
		
		if( "DAILY".equals(srchPrdType) ){
			formData.setObject("srchStartDateStr", srchStartDate);
			formData.setObject("srchEndDateStr", srchEndDate);
			
			statsData = oemMailHisDAO.queryMailIdDailyStats(formData);
		}
		else{
			statsData = oemMailHisDAO.queryMailIdMonthlyStats(formData);
		}
		
		formData.setObject("srchStartDate", srchStartDate);
		formData.setObject("srchEndDate", srchEndDate);
	
		svrData.setObject("statsData", statsData);
	}
}
