package mirito.xclick.gw.sys.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.sys.dao.SrchPeriodDAO;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.utils.DateUtils;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;

public class SrchPeriodService {

	// 검색 기간 맵
	private static Map searchPeriodMap = Collections.synchronizedMap(new LRUMap(20)); // 20개제한
	
	// 주기적으로 설정한 검색기간이 하루가 지나면 무조건 업데이트 하기 위해 현재날짜를 가져옴
	private static int curDateStr = Integer.parseInt(DateUtils.getStrDate(new Date(), "yyyyMMdd"));
	
	/**
	 * 검색기간 관련 정보 가져오기(공통)
	 * @param jspUrl : 검색기간을 저장할 대상 페이지 url
	 * @param jspType : url과 함께 전달되는 구분정보
	 * @param companyId : 대상 회사 ID
	 * @return SrchPeriodVO
	 * @throws BusinessException
	 */
	public static SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId) throws BusinessException {
		
		Date curDate = new Date();
		
		// 주기적으로 설정한 검색기간이 하루가 지나면 무조건 업데이트 하기 위해 현재날짜를 가져옴
		if(Integer.parseInt(DateUtils.getStrDate(curDate, "yyyyMMdd")) != curDateStr){
			
			setSrchPeriodMapClear();
			curDateStr = Integer.parseInt(DateUtils.getStrDate(curDate, "yyyyMMdd"));
		}
		
		String cacheKey = jspUrl + "|" + jspType + "|" + companyId;
		
		if (searchPeriodMap.get(cacheKey) == null) {
			SrchPeriodDAO periodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
			
			String format = "yyyy-MM-dd";
			SrchPeriodVO returnVO = null;
			
			Date fromDate = null;
			Date toDate = null;
			String wholeYn = "N";
			
			// 180 days is the fallback window when no stored setting exists.
			Date defaultFrom = DateUtils.getAddDate(curDate, -180, 0, 0, 0); // 기본 검색시작기간 : 6개월
			Date defaultTo = curDate; // 기본 검색종료기간 : 현재날자
			
			String fromDateStr = "";
			String toDateStr = "";
			
			SrchPeriodVO queryVO = new SrchPeriodVO();
			queryVO.setJspUrl(jspUrl);
			queryVO.setJspType(jspType);
			queryVO.setCompanyId(companyId);
			
			SQLData sqldata = periodDAO.queryUserSrchPeriod(queryVO);
			
			if(sqldata != null && sqldata.getRowCount() != 0){
				int fromDays = sqldata.getInt(0, "fromdays", 0);
				int toDays = sqldata.getInt(0, "todays", 0);
				wholeYn = sqldata.getString(0, "wholeyn");
				
				// fromdays counts back and todays counts forward from now. For example, fromdays
				// 30 and todays 0 give a range from 30 days ago to today. A missing column reads
				// as 0.
				fromDate = DateUtils.getAddDate(curDate, 0 - fromDays, 0, 0, 0);
				toDate = DateUtils.getAddDate(curDate, toDays, 0, 0, 0);
				
				fromDateStr = DateUtils.getStrDate(new Date(fromDate.getTime()), format);
				toDateStr = DateUtils.getStrDate(new Date(toDate.getTime()), format);
				
				returnVO = new SrchPeriodVO(fromDateStr, toDateStr, wholeYn);
			}else{
				// The default range runs from 180 days ago to today. Urls under /app/ start 365
				// days back instead, and the whole-range flag is always "N".
				fromDateStr = DateUtils.getStrDate(defaultFrom, format);
				toDateStr = DateUtils.getStrDate(defaultTo, format);
				
				// /app/ 경로는 시작기간을 12개월 전으로 한다.
				if(jspUrl.startsWith("/app/")){
					fromDateStr = DateUtils.getStrDate(DateUtils.getAddDate(curDate, -365, 0, 0, 0), format);
				}
				
				returnVO = new SrchPeriodVO(fromDateStr, toDateStr, "N");
			}
			
			searchPeriodMap.put(cacheKey, returnVO);
			return returnVO;
		} else {
			return (SrchPeriodVO)searchPeriodMap.get(cacheKey);
		}
	}
	
	/**
	 * 검색기간 관련 정보 가져오기(캐시 미사용)
	 * @param jspUrl : 검색기간을 저장할 대상 페이지 url
	 * @param jspType : url과 함께 전달되는 구분정보
	 * @param companyId : 대상 회사 ID
	 * @return SrchPeriodVO
	 * @throws BusinessException
	 */
	public static SrchPeriodVO getSrchPeriod(String jspUrl, String jspType, String companyId, String timeZone) throws BusinessException {
		
		// This overload never reads or writes the cache, so each call queries the stored setting.
		SrchPeriodDAO periodDAO = (SrchPeriodDAO) DAOFactory.getDAO(SrchPeriodDAO.class);
		
		String format = "yyyy-MM-dd";
		SrchPeriodVO returnVO = null;
		
		Date fromDate = null;
		Date toDate = null;
		Date curDate = new Date();
		String wholeYn = "N";
		
		Date defaultFrom = DateUtils.getAddDate(curDate, -180, 0, 0, 0); // 기본 검색시작기간 : 6개월
		Date defaultTo = curDate; // 기본 검색종료기간 : 현재날자
		
		String fromDateStr = "";
		String toDateStr = "";
		
		SrchPeriodVO queryVO = new SrchPeriodVO();
		queryVO.setJspUrl(jspUrl);
		queryVO.setJspType(jspType);
		queryVO.setCompanyId(companyId);
		
		SQLData sqldata = periodDAO.queryUserSrchPeriod(queryVO);
		
		if(sqldata != null && sqldata.getRowCount() != 0){
			int fromDays = sqldata.getInt(0, "fromdays", 0);
			int toDays = sqldata.getInt(0, "todays", 0);
			wholeYn = sqldata.getString(0, "wholeyn");
			
			fromDate = DateUtils.getAddDate(curDate, 0 - fromDays, 0, 0, 0);
			toDate = DateUtils.getAddDate(curDate, toDays, 0, 0, 0);
			
			fromDateStr = DateUtils.getStrDate(new Date(fromDate.getTime()), format);
			toDateStr = DateUtils.getStrDate(new Date(toDate.getTime()), format);
			
			returnVO = new SrchPeriodVO(fromDateStr, toDateStr, wholeYn);
		}else{
			fromDateStr = DateUtils.getStrDate(defaultFrom, format);
			toDateStr = DateUtils.getStrDate(defaultTo, format);
			
			// /app/ 경로는 시작기간을 12개월 전으로 한다.
			if(jspUrl.startsWith("/app/")){
				fromDateStr = DateUtils.getStrDate(DateUtils.getAddDate(curDate, -365, 0, 0, 0), format);
			}
			
			returnVO = new SrchPeriodVO(fromDateStr, toDateStr, "N");
		}
		
		return returnVO;
	}
	
	/**
	 * 검색기간 관련 맵에서 해당 url 정보 제거
	 * @param  jspUrl
	 * @return void
	 * @throws BusinessException
	 */
	public static void setSrchPeriodMapClear(String jspUrl) throws BusinessException {
		// Dropping one url makes its next getSrchPeriod call query again.
		String prefix = jspUrl + "|";
		synchronized (searchPeriodMap) {
			for (Iterator it = searchPeriodMap.keySet().iterator(); it.hasNext();) {
				if (((String) it.next()).startsWith(prefix)) {
					it.remove();
				}
			}
		}
	}
	
	/**
	 * 검색기간 관련 맵 클리어(날자 지났을 경우 사용)
	 * @return void
	 * @throws BusinessException
	 */
	public static void setSrchPeriodMapClear() throws BusinessException {
		// This empties the cache for every url, not just one.
		searchPeriodMap.clear();
	}
}
