/*
 * Manages schedule holidays for admins and users: each action takes request values from FormData,
 * writes results into SvrData, and acts for a SessionUser. The add, edit, delete and copy actions
 * run only when formData.isValidTransaction() is true. They keep each holiday row and its
 * t_sys_resource rows in step through the holiday's rscId. makeHolidayData turns a submitted date
 * into a holiday VO, converting it when solType is "L"; copyHoliday shifts a whole year with
 * makeScheduleHolidayVO and rebuilds resources with makeResourceVOs. The read actions fill SvrData
 * with VOs, code lists or JSON strings.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.schedule.dao.ScheduleHolidayDAO;
import mirito.xclick.gw.schedule.service.ScheduleHolidayService;
import mirito.xclick.gw.schedule.vo.ScheduleHolidayVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.ResourceService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.gw.sys.vo.ResourceVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.LunarTranser;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Every public action shares the (FormData, SvrData, SessionUser) signature; the write actions do
 * nothing at all, not even an error, when the transaction check fails.
 */
public class ScheduleHolidayFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(ScheduleHolidayFacade.class.getName());
	
	/**
	 * 관리자 : 휴일 등록
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void addHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		if ( formData.isValidTransaction() ) {
			ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
			// The VO must be built first because the next line replaces the form's calDate text
			// with the converted midnight Timestamp, and the resource step reads from the same
			// formData.
			ScheduleHolidayVO holidayVO = makeHolidayData(formData);
			formData.setObject("calDate", holidayVO.getCalDate());
			/* 스케줄 휴일 등록 */
			holidayDAO.insert(holidayVO);
			/* 리소스 테이블 등록 */
			formData.setObject("_refId", holidayVO.getRscId());
			ResourceService.addBatchResource(formData);
		}
	}
	
	/**
	 * 관리자 : 휴일 등록(다수 등록)
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void addMultiHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		if ( formData.isValidTransaction() ) {
			// The whole multi-insert is delegated to ScheduleHolidayMgr, and nothing is put into
			// svrData.
			ScheduleHolidayMgr.getInstance().addMultiHoliday(formData);
		}
	}
	
	/**
	 * 관리자 : 휴일 변경
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void editHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		if ( formData.isValidTransaction() ) {
			ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			// An edit is a delete followed by a re-insert: the old row and its resource rows,
			// found through formData and its rscId, are removed before the rebuilt VO is inserted.
			ScheduleHolidayVO holidayVO = makeHolidayData(formData);
			
			/* 수정 전 기존 데이터 삭제 */
			holidayDAO.delete(formData);
			
			/* 리소스 테이블 삭제 */
			sysBroker.delMultiResource("t_sys_resource", "t_schedule_holiday", formData.getString("rscId"));
			
			/* 스케줄 휴일 등록 */
			holidayDAO.insert(holidayVO);
			
			/* 리소스 테이블 등록 */
			formData.setObject("_refId", holidayVO.getRscId());
			// The resource rows are then re-created from formData under the VO's rscId, just as
			// addHoliday does.
			ResourceService.addBatchResource(formData);
		}
	}
	
	/**
	 * 스케줄 휴일VO생성
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	private ScheduleHolidayVO makeHolidayData(FormData formData) throws BusinessException {
		ScheduleHolidayVO holidayVO = new ScheduleHolidayVO();
		
		// Copies the form map onto the VO's properties, so solType and leapYn, read just below,
		// come from this copy.
		ReflectUtil.setBean(formData.getMap(), holidayVO);
		
		// Removing the dashes turns yyyy-MM-dd into yyyyMMdd, the form that LunarTranser and
		// getDetailTimestamp are given here.
		String calDate = StringUtils.replace(formData.getString("calDate"), "-", "");
		if ("L".equals(holidayVO.getSolType())) {
			// For a lunar holiday the date is converted through LunarTranser.LunarTranse, with
			// leapYn "Y" passed as the leap flag. Everything below uses the converted date.
			calDate = LunarTranser.LunarTranse(calDate, "Y".equals(holidayVO.getLeapYn()));
		} 
		
		Timestamp calDateTs = DateUtils.getDetailTimestamp(calDate, "000000");
		// The year comes from the first four characters of the converted date, so it can differ
		// from the year that was typed in. calDate needs at least four characters, or substring
		// throws.
		String year = calDate.substring(0, 4);
		
		holidayVO.setCalDate(calDateTs);
		holidayVO.setYear(year);			
		
		return holidayVO;
	}
	
	/**
	 * 일반사용자 : 휴일목록 조회(AjaxView)
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listHolidayAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			// Holidays in the startDate–endDate range are fetched for the user's locale and id,
			// then the whole list is serialized as one JSON string.
			List<ScheduleHolidayVO> holidayVOs = ScheduleHolidayService.listHoliday(formData.getString("startDate"), formData.getString("endDate"), user.getLocale(), user.getUserId());
			svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromList(holidayVOs));
		} catch ( JSONException jsone ) {
			throw new BusinessException(jsone.getLocalizedMessage(), jsone);
		} catch ( IntrospectionException ie ) {
			throw new BusinessException(ie.getLocalizedMessage(), ie);
		} catch ( InvocationTargetException ite ) {
			throw new BusinessException(ite.getLocalizedMessage(), ite);
		} catch ( IllegalAccessException iae ) {
			throw new BusinessException(iae.getLocalizedMessage(), iae);
		} 
	}
	
	/**
	 * 관리자 : 휴일 목록 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listAdminHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		
		// Blank form values fall back to defaults: the user's company, the current year as yyyy,
		// and "ALL" holiday types.
		String companyId = StringUtils.getString(formData.getString("companyId"),user.getCompanyId());
		String year = StringUtils.getString(formData.getString("year"),DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),"yyyy"));
		String holidayType = StringUtils.getString(formData.getString("holidayType"),"ALL");

		List<ScheduleHolidayVO> holidayVOs = ScheduleHolidayMgr.getInstance().getScheduleHolidayList(companyId, year, holidayType, user.getLocale(), "ALL", "N");
		
		// The HOLIDAY_TYPE code list is loaded in the user's locale for the type filter on the
		// page.
		List<CodeVO> holTypeList = sysBroker.getCdList("HOLIDAY_TYPE" , user.getLocale());	
		
		svrData.setObject("holidayVOs", holidayVOs)
				.setObject("year", year)
				.setObject("holTypeList", holTypeList);
	}
	
	/**
	 * 관리자: 휴일 등록/수정 폼 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO)DAOFactory.getDAO(ScheduleHolidayDAO.class); 
				
		List<ScheduleHolidayVO> holidayVOs = null;
		ScheduleHolidayVO holidayVO = new ScheduleHolidayVO();
		
		String companyId = formData.getString("companyId");
		String calDate= formData.getString("calDate");
		String mode = formData.getString("mode");
		String holidayType= formData.getString("holidayType");
		
		
		// 법정공휴일 or 국가명절
		if ( !StringUtils.isEmpty(companyId) && "EDIT".equals(mode) ) { // 수정화면인 경우
			// The DAO queries below expect a Timestamp under calDate, but the local calDate string
			// keeps the raw text for selectDate.
			formData.setObject("calDate", DateUtils.getDetailTimestamp(calDate, "000000"));
			
			// A GENERAL holiday is read from the calendar query and relabelled LEGAL before the
			// form is shown.
			if ( "GENERAL".equals(holidayType) ) { // 국가명절
				holidayVO = (ScheduleHolidayVO) holidayDAO.queryCalendarByCalDate(formData).getVO();
				holidayVO.setHolidayType("LEGAL");
				
			} else {
				/* 자사 휴일 VO */
				String rscId = "";
				// When several holidays share the date, rscId is cleared so the select returns all
				// of them into holidayVOs. It is then restored to pick the one the user chose.
				if ( "Y".equals(formData.getString("multiSelectYn")) ) { // 다수 일자가 겹치는 경우
					rscId = formData.getString("rscId");
					formData.setObject("rscId", ""); // 기본조건으로 조회위해 리소스id 조건 빼줌
				}
				
				holidayVOs = holidayDAO.select(formData).getVOList();
				
				if ( "Y".equals(formData.getString("multiSelectYn")) ) { // 다수 일자가 겹치는 경우 -> 단일선택으로 전환
					formData.setObject("rscId", rscId);
					holidayVO = (ScheduleHolidayVO) holidayDAO.select(formData).getVO();
				} else {
					// In the single case the first match is used, so at least one row is expected;
					// an empty list throws IndexOutOfBoundsException.
					holidayVO = holidayVOs.get(0);
				}
			} 
		}
		
		List<CodeVO> solTypeList = sysBroker.getCdList("SOL_TYPE" , user.getLocale()); // 음력/양력 코드 리스트
		List<CodeVO> holTypeList = sysBroker.getCdList("HOLIDAY_TYPE" , user.getLocale());	 // 휴일 종류 코드	
		
		// The date is normalised to yyyy-MM-dd by stripping dashes and re-inserting them after the
		// fourth and sixth characters. This needs at least eight digits.
		if ( !StringUtils.isEmpty(calDate) ) {
			calDate = calDate.replace("-", "");
			calDate = calDate.substring(0, 4) + "-" + calDate.substring(4, 6) + "-" + calDate.substring(6, 8);
			// Only a VO that was not loaded gets the selected date, so a new form opens on the
			// clicked day.
			if ( holidayVO.getCalDate() == null ) {
				holidayVO.setCalDate(DateUtils.getDetailTimestamp(calDate, "000000"));
			}
		}

		svrData.setObject("solTypeList", solTypeList) /* SOL_TYPE 리스트 */
				.setObject("holTypeList", holTypeList) /* HOLIDAY_TYPE 리스트 */
				.setObject("holidayVO", holidayVO) /* 휴일정보 */
				.setObject("holidayVOs", holidayVOs) /* 휴일정보 리스트 */
				.setObject("selectDate", calDate); /* 선택일자 */
	}
	
	/**
	 * 관리자 : 휴일 삭제
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// Only the single holiday named by formData is removed, followed by its resource rows for
		// the same rscId.
		if ( formData.isValidTransaction() ) {
			ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			
			/* 휴일 삭제 */
			holidayDAO.delete(formData);
			
			/* 리소스 테이블 삭제 */
			sysBroker.delMultiResource("t_sys_resource", "t_schedule_holiday", formData.getString("rscId"));
		}
	}
	
	/**
	 * 관리자 : 휴일 다수 삭제
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void delMultiHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		try {
			if ( formData.isValidTransaction() ) {
				ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
				SysBroker sysBroker = SysBrokerFactory.getBroker();
						
				// chkHolidayList holds one JSON object string per checked holiday, joined by
				// form-feed characters, and each one is parsed into a JSONObject.
				List<String> holidayList = formData.getList("chkHolidayList", "\f");
				List<JSONObject> holidayJsonList = JSONObject.makeJSONObject(holidayList);
				List<ScheduleHolidayVO> holidayVOs = new ArrayList<ScheduleHolidayVO>();
				
				ScheduleHolidayVO holidayVO = null;
				// Each delete VO carries only companyId, a midnight calDate and rscId, which is
				// all that deleteBatch and the resource cleanup read.
				for ( JSONObject jo : holidayJsonList ) {
					holidayVO = new ScheduleHolidayVO();
					
					holidayVO.setCompanyId(jo.getString("companyId"));
					holidayVO.setCalDate(DateUtils.getDetailTimestamp(jo.getString("calDate"), "000000"));
					holidayVO.setRscId(jo.getString("rscId"));
					
					holidayVOs.add(holidayVO);
				}
				
				/* 휴일 삭제 */
				holidayDAO.deleteBatch(holidayVOs);
				
				/* 리소스 테이블 삭제 */
				List<ResourceVO> resVOs = makeDelResourceVOList(holidayVOs, "t_sys_resource", "t_schedule_holiday");
				sysBroker.delBatchResource(resVOs);
			}
		} catch ( JSONException jsone ) {
			throw new BusinessException(jsone.getLocalizedMessage(), jsone);
		} 
	}
	
	/**
	 * Resource테이블 삭제용 VO생성
	 * @param holidayVOs
	 * @param resTableName
	 * @param tableId
	 * @return
	 * @throws BusinessException
	 */
	private List<ResourceVO> makeDelResourceVOList(List<ScheduleHolidayVO> holidayVOs, String resTableName, String tableId) throws BusinessException {
		// Builds one resource key per holiday, made of the table id, the resource table name and
		// refId = rscId. An empty holiday list gives an empty list.
		List<ResourceVO> resVOs = new ArrayList<ResourceVO>();
		
		for ( ScheduleHolidayVO vo : holidayVOs ) {
			ResourceVO resVO = new ResourceVO();
			resVO.setTableId(tableId);
			resVO.setResTableName(resTableName);
			resVO.setRefId(vo.getRscId());
			resVOs.add(resVO);
		}
		
		return resVOs;
	}
	
	/**
	 * 휴일 등록 여부 확인(Ajax View) - 등록된 휴일이 없으면 true
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void isExistHolidayAjax(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
		// The date goes through the same dash stripping and lunar conversion as makeHolidayData,
		// so the check matches how a holiday would be stored.
		String calDate = StringUtils.replace(formData.getString("calDate"), "-", "");
		if ( "L".equals(formData.getString("solType")) ) {
			calDate = LunarTranser.LunarTranse(calDate, "Y".equals(formData.getString("leapYn")));
		}
		formData.setObject("calDate", DateUtils.getDetailTimestamp(calDate, "000000"));
		boolean isExistHoliday = holidayDAO.isExistHoliday(formData);
		
		// The answer is inverted: "true" means no holiday is registered on the date. The result is
		// returned as a small JSON string under ajax_result_data.
		String rtnStr = JSONObject.makeJSONString("result", String.valueOf(!isExistHoliday));
		svrData.setObject("ajax_result_data", rtnStr);
	}
	
	/**
	 * 관리자 : 휴일 복제
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void copyHoliday(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		if ( formData.isValidTransaction() ) {
			ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO) DAOFactory.getDAO(ScheduleHolidayDAO.class);
			SysBroker sysBroker = SysBrokerFactory.getBroker();
			
			String fromYear = formData.getString("fromYear");
			String toYear = formData.getString("toYear");
			
			/* 복제 대상 년도(TO) 휴일 조회 */
			formData.setObject("year", toYear);
			List<ScheduleHolidayVO> toHolidayVOs = holidayDAO.query(formData).getVOList();
			
			/* 복재 대상 년도(TO) 휴일 존재시 삭제 */
			if ( toHolidayVOs != null && toHolidayVOs.size() > 0 ) {
				ScheduleHolidayMgr.getInstance().deleteYear(formData.getString("companyId"), formData.getString("toYear"), formData.getString("holidayType"));
				List<ResourceVO> toResVOs = makeDelResourceVOList(toHolidayVOs, "t_sys_resource", "t_schedule_holiday");
				sysBroker.delBatchResource(toResVOs);
			}
			
			/* 복제 기준 년도(FROM) 휴일 조회 */
			formData.setObject("year", fromYear);
			// The source-year rows are shifted into the target year and given new rscIds, keeping
			// the old id in orgRscId.
			List<ScheduleHolidayVO> fromHolidayVOs = makeScheduleHolidayVO(holidayDAO.query(formData).getVOList(), fromYear, toYear, user.getUserId());
			
			/* 복제 휴일을 신규 등록 */
			if ( fromHolidayVOs != null && fromHolidayVOs.size() > 0 ) {
				// The copies are inserted in one batch, and only when the source year has at least
				// one holiday.
				holidayDAO.insertBatch(fromHolidayVOs);
				
				/* 리소스 테이블 등록 */
				for ( ScheduleHolidayVO vo : fromHolidayVOs ) {
					// For each copy, the original's resource rows are found through orgRscId and
					// re-created under the copy's new rscId.
					List<ResourceVO> resourceVOs = ResourceService.getResourceList("t_sys_resource", "t_schedule_holiday", vo.getOrgRscId());
					ResourceVO[] resVoArr = new ResourceVO[resourceVOs.size()];
					resVoArr = makeResourceVOs(resVoArr, resourceVOs, vo.getRscId());
					ResourceService.addBatchResource(resVoArr);
				}
			}
		}
	}
	
	/**
	 * 자원테이블 데이터 등록용 VO생성
	 * @param resVoArr
	 * @param resourceVOs
	 * @param refId
	 * @return
	 * @throws BusinessException
	 */
	private ResourceVO[] makeResourceVOs( ResourceVO[] resVoArr, List<ResourceVO> resourceVOs, String refId ) throws BusinessException {
		// The caller sizes the array to the list, so each slot is filled. A null list leaves the
		// array as given, and only name and locale are carried over from each source row.
		for ( int i = 0; resourceVOs != null && i < resourceVOs.size(); i++ ) {
			ResourceVO vo = resourceVOs.get(i);
			ResourceVO resVO = new ResourceVO();
			resVO.setRefId(refId);
			resVO.setName(vo.getName());
			resVO.setTableId("t_schedule_holiday");
			resVO.setResTableName("t_sys_resource");
			resVO.setLocale(vo.getLocale());
			resVoArr[i] = resVO;
		}
		
		return resVoArr;
	}
	
	/**
	 * 복제 년도 기간차이만큼 휴일 복제 데이터 생성.
	 * @throws BusinessException 
	 */
	private List<ScheduleHolidayVO> makeScheduleHolidayVO(List<ScheduleHolidayVO> fromDataVOs, String fromYear, String toYear, String userID) throws BusinessException {
		List<ScheduleHolidayVO> holidayVOs = new ArrayList<ScheduleHolidayVO>();
		// A single timestamp serves as both registration and change date for every copied row.
		Timestamp ts = DateUtils.getCurTimestamp();
		// The year offset is toYear minus fromYear: a toYear one greater than fromYear gives 1. A
		// non-numeric year throws NumberFormatException.
		int addYear = Integer.parseInt(toYear) - Integer.parseInt(fromYear);
				
		for ( ScheduleHolidayVO vo : fromDataVOs ) {
			// A lunar holiday's stored date is converted with solarTranse, moved by addYear, then
			// converted back with LunarTranse and the VO's leap flag. This keeps it on the same
			// lunar day.
			if ( "L".equals(vo.getSolType()) ) { // 음력인 경우
				String lunarDate = LunarTranser.solarTranse(DateUtils.getTimeStampStr(vo.getCalDate(), "yyyyMMdd"));
				Timestamp lunarTs = DateUtils.getDetailTimestamp(lunarDate, "000000");
				lunarTs = DateUtils.getAddYearTimetamp(lunarTs, addYear);
				String solarDate = LunarTranser.LunarTranse(DateUtils.getTimeStampStr(lunarTs, "yyyyMMdd"), "Y".equals(vo.getLeapYn()));
				vo.setCalDate(DateUtils.getDetailTimestamp(solarDate, "000000"));
			} else { // 양력인 경우
				// A solar holiday keeps its month and day and only moves by addYear years.
				vo.setCalDate(DateUtils.getAddYearTimetamp(vo.getCalDate(), addYear));
			}
			
			// The DAO's VOs are changed in place. The original rscId is kept so copyHoliday can
			// find the source resources, and a new id with prefix "SE" is issued.
			vo.setOrgRscId(vo.getRscId());
			vo.setRscId(UUID.generateId("SE")); // 신규 리소스ID
			vo.setYear(toYear); // 복제대상 년도
			vo.setRegUserId(userID);
			vo.setRegDate(ts);
			vo.setChgUserId(userID);
			vo.setChgDate(ts);
				
			holidayVOs.add(vo);
		}
		
		return holidayVOs;
	}
	
	/**
	 * 일정달력 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listCalendar(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		List<UserAddJobVO> addJobVOs = new ArrayList<UserAddJobVO>();
		List<ScheduleHolidayVO> holidayVOs = new ArrayList<ScheduleHolidayVO>();
		ScheduleHolidayDAO holidayDAO = (ScheduleHolidayDAO)DAOFactory.getDAO(ScheduleHolidayDAO.class);
		
		
		// The default company is written back into formData because selectHolidayCount reads its
		// conditions from formData.
		if ( StringUtils.isEmpty(formData.getString("companyId"))){
			formData.setObject("companyId", user.getCompanyId() );
		}
		
		String companyId = formData.getString("companyId");
		String year = StringUtils.getString(formData.getString("year"), DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(),"yyyy"));
		String userType = StringUtils.getString(formData.getString("userType"),"USER");
		String themeType = StringUtils.getString(formData.getString("themeType"),"USER");
		String holidayTypeLegal = StringUtils.getString(formData.getString("holidayTypeLegal"),"Y");
		String holidayTypeCompany = StringUtils.getString(formData.getString("holidayTypeCompany"),"Y");
		String holidayType = "";
		
		// 휴일 조회타입
		if ( "Y".equals(holidayTypeLegal) ) {
			// 법정공휴일, 자사휴일 모두 조회
			if ( "Y".equals(holidayTypeCompany) ) {
				holidayType = "ALL";
			// 법정공휴일만 조회
			} else {
				holidayType = "LEGAL";
			}
		} else {
			// 자사휴일만 조회
			if ( "Y".equals(holidayTypeCompany) ) {
				holidayType = "COMPANY";
			}
		}
		
		// A USER view gets the user's startWeekday in formData, and is raised to ADMIN when
		// chkAuth grants schedule admin rights.
		if ( "USER".equals(userType) ) {
			ScheduleUserConfigVO userConfigVO = ScheduleConfigMgr.getInstance().getScheduleUserConfig(user.getUserId(),user.getCompanyId());
			formData.setObject("startWeekday", userConfigVO.getStartWeekday());
			if ( chkAuth(user) ) {
				userType = "ADMIN";
			} 
		}
		
		// Company and job entries are loaded only for the USER theme; any other theme sends an
		// empty list.
		if ( "USER".equals(themeType) ) {
			addJobVOs = aclBroker.getUserCompanyList(user.getUserId(), user.getLocale());
		} 
		
		// 일정 달력정보
		HashMap<String, String> calDataMap = ScheduleMgr.getInstance().getCalendarList(companyId, year, holidayTypeLegal, holidayTypeCompany);
		
		if ( !StringUtils.isEmpty(holidayType) ) {
			holidayVOs = ScheduleHolidayMgr.getInstance().getScheduleHolidayList(companyId, year, holidayType, user.getLocale(), "Y", "N");
		}
		
		// Year is set into formData before counting, so the count uses the defaulted year when
		// none was sent.
		formData.setObject("year", year);
		int holidayCount = holidayDAO.selectHolidayCount(formData); // 등록된 휴일수
		
		svrData.setObject("calendar", calDataMap) /* 달력형태정보 */
				.setObject("year", year)
				.setObject("companyId", companyId)
				.setObject("userType", userType)
				.setObject("addJobVOs", addJobVOs)
				.setObject("holidayCount", holidayCount)
				.setObject("holidayVOs", holidayVOs);
	}
	
	/**
	 * 스케줄 관리자 권한 체크
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	private boolean chkAuth(SessionUser user) throws BusinessException {
		boolean isAdmin = false;
		
		// Any of the system, groupware or company admin flags is enough. Otherwise the
		// SCHEDULEADMIN role in at least one company grants admin, and an empty list means no
		// rights.
		if ( user.isSysAdmin() || user.isGwAdmin() || user.isCompanyAdmin() ) {
			isAdmin = true;
		} else {
			ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
			List<String> companyIdList = aclAuthBroker.getAuthIdComIdListByRole("SCHEDULEADMIN", user.getUserId());
			
			if ( companyIdList.size() > 0 ){
				isAdmin = true;
			}
		}
		return isAdmin;
	}
}
