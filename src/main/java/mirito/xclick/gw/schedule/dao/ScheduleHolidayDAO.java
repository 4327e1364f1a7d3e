/*
 * Reads and writes holiday rows for the schedule module. Each method builds its SQL from fragments
 * of one named XML query resource and runs it on a DataSource it obtains for that call. Query
 * methods pick a fragment path, sometimes add condition fragments driven by FormData values, and
 * bind FormData's map as parameters; most of them map rows to ScheduleHolidayVO. Write methods
 * reuse the same insert, update and delete fragments for a single VO, a VO list or a parameter
 * map. The resource name is the only state shared between calls, and every method closes its own
 * DataSource in a finally block.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.schedule.vo.ScheduleHolidayVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * <pre style="FONT-SIZE: 9pt">
 * &lt;스케쥴 휴일 DAO&gt;
 * 공휴일 조회뿐만 아니라 변동 휴일까지 조회 담당
 * </pre>
 */
public class ScheduleHolidayDAO extends BaseDAO {

	/**
	 * Name of the XML query resource that every SQLBuffer in this class is built from; paths
	 * passed to appendXml, such as //query/select, pick fragments inside it.
	 */
	private static final String ScheduleHolidayDAO_XML = "GW-SCHEDULE-ScheduleHolidayDAO";
	

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 스케쥴 휴일조회
	 * </pre>
	 * @param formData
	 */
	public SQLData query(FormData formData) throws BusinessException {

		// Starts as null so that the finally block closes only a DataSource that was actually
		// obtained; if getDataSource throws, close is skipped. Every method below follows the same
		// pattern.
		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// Missing filter values fall back to defaults: holidayyn and holidayType to ALL,
			// onlySolarYn and includeGen to N. The yes/no flag is read under the lowercase key
			// holidayyn, while the other three keys are camel-cased.
			String holidayYn = StringUtils.getString(formData.getString("holidayyn"), "ALL");
			String holidayType = StringUtils.getString(formData.getString("holidayType"), "ALL");
			String onlySolarYn = StringUtils.getString(formData.getString("onlySolarYn"), "N");
			String includeGen = StringUtils.getString(formData.getString("includeGen"), "N");
			
			// Each boolean argument decides whether its fragment is added. With no holidayType and
			// no includeGen the values are ALL and N, so the plain holidayType condition is
			// skipped and the notIncludeGen condition is added. With holidayType GENERAL only the
			// plain condition is added. The year test uses the raw form value, not a defaulted
			// one, and the orderby fragment is unconditional and last.
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-holidayType", !"ALL".equals(holidayType))		// 휴일구분별 조회
			   .appendXml("//query/condition-holidayType-notIncludeGen", "ALL".equals(holidayType) && "N".equals(includeGen))		// 휴일구분별 조회
			   .appendXml("//query/condition-holidayyn", !"ALL".equals(holidayYn))	// Y:공휴일, N:변동휴일
			   .appendXml("//query/condition-year", !StringUtils.isEmpty(formData.getString("year")))
			   .appendXml("//query/condition-onlySolarYn", "Y".equals(onlySolarYn))
			   .appendXml("//query/condition-orderby");
			
			// Rows are mapped to ScheduleHolidayVO; this has to be set on the DataSource before
			// query is called.
			datasource.setReturnVO(ScheduleHolidayVO.class);
			// The defaults computed above only choose fragments. The bound parameters are the raw
			// FormData map, so a defaulted value such as ALL never reaches the SQL.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 달력용 휴일조회
	 * </pre>
	 * @param formData
	 */
	public SQLData queryCalendar(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// The list is cast without checking its element type. The type condition is added only
			// when the list is present and non-empty, so a null or empty list leaves the query
			// without that filter.
			List<String> holidayTypeList = (List<String>)formData.getObject("holidayTypeList");
			
			buf.appendXml("//queryCalendar/select")
			   .appendXml("//queryCalendar/condition-holidaytype", holidayTypeList != null && holidayTypeList.size() > 0)
			   .appendXml("//queryCalendar/condition-orderby");
			
			datasource.setReturnVO(ScheduleHolidayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 일자별 휴일조회
	 * </pre>
	 * @param formData
	 */
	public SQLData queryCalendarByCalDate(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// The whole queryCalendarByCalDate node is used as one statement with no optional
			// conditions; its filtering depends only on the parameters in the form map.
			buf.appendXml("//queryCalendarByCalDate");
			
			datasource.setReturnVO(ScheduleHolidayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 일정용 휴일조회
	 * </pre>
	 * @param formData
	 */
	public SQLData queryScheduleHoliday(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			buf.appendXml("//queryScheduleHoliday");
			
			datasource.setReturnVO(ScheduleHolidayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
  
	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일조회
	 * </pre>
	 * @param formData
	 */
	public SQLData select(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			buf.appendXml("//selectHoliday/select");
			
			// The rscId condition is appended only when rscId is non-empty; otherwise the select
			// runs without it.
			buf.appendXml("//selectHoliday/condition-rscId", !StringUtils.isEmpty(formData.getString("rscId")));
			
			datasource.setReturnVO(ScheduleHolidayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close(); 
		}
	}
	
	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 등록(batch)
	 * </pre>
	 * @param holidayVOs
	 */
	public int[] insertBatch(List<ScheduleHolidayVO> holidayVOs) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// Shares the //insert fragment with insert(ScheduleHolidayVO); here it is bound from
			// the VO list, and the int array from the batch update is returned to the caller.
			buf.appendXml("//insert");
			return datasource.update(buf.toString(), holidayVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 등록
	 * </pre>
	 * @param ScheduleHolidayVO holidayVO
	 */
	public void insert(ScheduleHolidayVO holidayVO) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			buf.appendXml("//insert");
			// The update count is discarded, unlike update(ScheduleHolidayVO), which returns it.
			datasource.update(buf.toString(), holidayVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 수정(batch)
	 * </pre>
	 * @param holidayVOs
	 * @return int[] 수정건수
	 */
	public int[] updateBatch(List<ScheduleHolidayVO> holidayVOs) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// Same //update fragment as update(ScheduleHolidayVO), bound from each VO in the list.
			buf.appendXml("//update");
			return datasource.update(buf.toString(), holidayVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 수정
	 * </pre>
	 * @param ScheduleHolidayVO holidayVO
	 * @return int 수정건수
	 */
	public int update(ScheduleHolidayVO holidayVO) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			buf.appendXml("//update");
			return datasource.update(buf.toString(), holidayVO);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 삭제(batch)
	 * </pre>
	 * @param holidayVOs
	 * @return int[] 삭제건수
	 */
	public int[] deleteBatch(List<ScheduleHolidayVO> holidayVOs) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// The //delete fragment is shared with delete(FormData), which binds it from a
			// parameter map instead of VOs, so its parameter names must be readable from both.
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), holidayVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
 

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 삭제
	 * </pre>
	 * @param FormData formData
	 * @return int 삭제건수
	 */
	public int delete(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 년 삭제(일괄삭제)
	 * </pre>
	 * @param FormData formData
	 * @return int 삭제건수
	 */
	public int deleteYear(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// holidayType defaults to ALL, in which case the type condition is left out and the
			// delete runs without that filter.
			String holidayType = StringUtils.getString(formData.getString("holidayType"), "ALL");
			
			buf.appendXml("//deleteYear/delete")
			   .appendXml("//deleteYear/condition-holidayType", !"ALL".equals(holidayType));		// 휴일구분별 삭제
			
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 해당 휴일 존재 여부 조회
	 * </pre>
	 * @param FormData formData
	 * @return boolean 
	 */
	public boolean isExistHoliday(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML); 
			
			// Defaults to an empty string, so a missing holidayType takes the notgeneral branch;
			// exactly one of the two type conditions is appended on every call.
			String holidayType = StringUtils.getString(formData.getString("holidayType"), "");
			
			buf.appendXml("//isExistHoliday/select")
			   .appendXml("//isExistHoliday/condition-holidayType-general", "GENERAL".equals(holidayType))
			   .appendXml("//isExistHoliday/condition-holidayType-notgeneral", !"GENERAL".equals(holidayType));
			
			// No return VO is set, so the result is read by column name. The first row's cnt
			// decides the answer: cnt 0 gives false, cnt 2 gives true.
			SQLData rst = datasource.query(buf.toString(), formData.getMap());
			boolean isValid = false;
			if(rst.getInt(0, "cnt")>0) {
				isValid = true;
			}
			return isValid;
		} finally {
			if (datasource != null) datasource.close();
		}
	}


	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 휴일정보 카운트 조회
	 * </pre>
	 * @param FormData formData
	 */
	public int selectHolidayCount(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			buf.appendXml("//selectCount");
			
			// Reads the holidayCount column without a row index; no return VO is set, so the value
			// comes from the raw result.
			return datasource.query(buf.toString(), formData.getMap()).getInt("holidayCount");
		} finally {
			if (datasource != null) datasource.close();
		}
	}
	
	/**
	 * <pre style="FONT-SIZE: 9pt">
	 * 월간 휴일정보 조회
	 * </pre>
	 * @param FormData formData
	 */
	public SQLData queryHolidayMonth(FormData formData) throws BusinessException {

		DataSource datasource = null;  
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(ScheduleHolidayDAO_XML);
			
			// Like queryCalendarByCalDate, the whole node is one fixed statement whose filtering
			// depends only on the form map's parameters.
			buf.appendXml("//queryHolidayMonth");
			
			datasource.setReturnVO(ScheduleHolidayVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

}
