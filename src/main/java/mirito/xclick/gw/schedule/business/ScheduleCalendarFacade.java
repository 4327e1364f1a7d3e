/*
 * Handles schedule calendar requests: listing the user's calendars and the calendar colors,
 * adding, editing, bulk-editing, deleting and viewing a calendar. Write methods act only when
 * formData.isValidTransaction() holds, and add and edit both build a ScheduleCalendarVO through
 * ScheduleConfigMgr.makeCalendarVO before ScheduleCalendarDAO persists it. Sharing rights are kept
 * through the ACL broker under the key AUTH_SCHEDULE_CLNDR and the calendar id. Every write path
 * ends with delGarbageCalendar for the session user. editScheduleCalendarAjax chooses add or edit
 * and then reads calendarId back from svrData, so both of those methods must set it there.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBroker;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.schedule.dao.ScheduleCalendarDAO;
import mirito.xclick.gw.schedule.vo.ScheduleCalendarVO;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ScheduleCalendarFacade extends BaseFacade {
	public void listScheduleCalendar(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		List<ScheduleCalendarVO> calVOList = new ArrayList<ScheduleCalendarVO>();
		formData.setObject("userId", sessionUser.getUserId());
		// Fixed arguments: isOnlyUser is "N" and copId is empty, and the lookup is always for the
		// session user; the ajax variant lets the request choose these values.
		calVOList = ScheduleConfigMgr.getInstance().getScheduleCalendarList(sessionUser.getUserId(), "N", "");
		svrData.setObject("calVOList", calVOList);
	}
	
	public void listCalendarColor(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		List<CodeVO> colorVoList = ScheduleConfigMgr.getInstance().getCalendarColorList(sessionUser.getLocale());
		svrData.setObject("colorVoList", colorVoList);
	}
	
	public void listScheduleCalendarAjax(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {
			List<ScheduleCalendarVO> calVOList = new ArrayList<ScheduleCalendarVO>();
		
			// userId falls back to the session user and isOnlyUser to "N" when the request omits
			// them; copId has no fallback.
			String userId = formData.getString("userId",sessionUser.getUserId());		
			String isOnlyUser = formData.getString("isOnlyUser", "N");
			String copId = formData.getString("copId");
						
			calVOList = ScheduleConfigMgr.getInstance().getScheduleCalendarList(userId, isOnlyUser, copId);
			
			// Each checked exception caught below is rethrown as a BusinessException with the same
			// message, so callers see one exception type.
			svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromList(calVOList));
	    } catch (JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (IntrospectionException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (InvocationTargetException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (IllegalAccessException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}  
	}
	
	public void editScheduleCalendarAjax(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		// With an invalid transaction nothing is written and no ajax_result_data is set; add and
		// edit repeat this check themselves.
		if(formData.isValidTransaction()){
			String calendarId = formData.getString("calendarId");
			// An empty calendarId marks a new calendar. For example, calendarId "" leads to
			// addScheduleCalendar, which inserts the row and puts the new id into svrData, while
			// "C1" leads to an update of C1.
			if (StringUtils.isEmpty(calendarId)){
				this.addScheduleCalendar(formData, svrData, sessionUser);
			}else{
				this.editScheduleCalendar(formData, svrData, sessionUser);
			}
			// The id comes from svrData, not formData, so the response holds the id of a freshly
			// inserted calendar as well as an edited one.
			svrData.setObject("ajax_result_data", JSONObject.makeJSONString("calendarId", svrData.getString("calendarId")));			
		}
	}
	
	public void addScheduleCalendar(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
				ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO) DAOFactory.getDAO(ScheduleCalendarDAO.class);
				ScheduleCalendarVO calendarVO = ScheduleConfigMgr.getInstance().makeCalendarVO(formData, sessionUser.getUserId());
				// The ACL rows and the svrData value below use calendarVO.getCalendarId() read
				// after this insert.
				calendarDAO.insert(calendarVO);
				
				// Detail rights are stored only for calendars shared as "Y", and the posted
				// dtAuthListDataArr is passed unchanged.
				if("Y".equals(calendarVO.getShareYn())){
					aclAuthBroker.saveDtAuthInfo("AUTH_SCHEDULE_CLNDR", calendarVO.getCalendarId(), formData.getString("dtAuthListDataArr"), sessionUser);
				}
				
				ScheduleConfigMgr.getInstance().delGarbageCalendar(sessionUser.getUserId());
				svrData.setObject("calendarId", calendarVO.getCalendarId());
			}
	    } catch (MessageException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		} catch (XClickException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}    
	}
	
	public void editMultiScheduleCalendar(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				String chkDefaultYData = formData.getString("chkDefaultYData");
			    // The checked calendars arrive as a single field split on the form-feed character
			    // "\f".
			    List<String> chkUseYDataList = formData.getList("chkUseYDataList", "\f");
				ScheduleConfigMgr.getInstance().editMultiScheduleCalendar(sessionUser.getUserId(), chkDefaultYData, chkUseYDataList);
				ScheduleConfigMgr.getInstance().delGarbageCalendar(sessionUser.getUserId());
			}
	    } catch (JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}    
	}
	
	public void editScheduleCalendar(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {
			if (formData.isValidTransaction()) {
				ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
				ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO) DAOFactory.getDAO(ScheduleCalendarDAO.class);
				// A missing list becomes "", so the isEmpty checks below treat absent and blank
				// the same way.
				String dtAuthListDataArr = StringUtils.getString(formData.getString("dtAuthListDataArr"),"");
				ScheduleCalendarVO calendarVO = ScheduleConfigMgr.getInstance().makeCalendarVO(formData, sessionUser.getUserId());
				calendarDAO.update(calendarVO);
				
				// Existing rights are removed only when a new list is posted; when no list is
				// posted, the stored rows stay as they are, whatever shareYn now is.
				if(!StringUtils.isEmpty(dtAuthListDataArr)){
					aclAuthBroker.delMultiDtAuthInfo("AUTH_SCHEDULE_CLNDR", calendarVO.getCalendarId());
				}
				
				// New rights are written only for a shared calendar with a non-empty list, so a
				// posted list with shareYn other than "Y" clears the old rows without replacing
				// them.
				if("Y".equals(calendarVO.getShareYn()) && !StringUtils.isEmpty(dtAuthListDataArr)){
					aclAuthBroker.saveDtAuthInfo("AUTH_SCHEDULE_CLNDR", calendarVO.getCalendarId(), dtAuthListDataArr, sessionUser);
				}
				
				ScheduleConfigMgr.getInstance().delGarbageCalendar(sessionUser.getUserId());
				svrData.setObject("calendarId", calendarVO.getCalendarId());
			}
	    } catch (MessageException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}    
	}
	
	public void delScheduleCalendar(FormData formData, SvrData svrData, SessionUser sessionUser) throws BusinessException {
		if (formData.isValidTransaction()) {
			ACLAuthBroker aclAuthBroker = ACLAuthBrokerFactory.getBroker();
			ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO) DAOFactory.getDAO(ScheduleCalendarDAO.class);
			// The order is: the calendar row, then its ACL rows, then garbage cleanup, then the
			// schedules filed under the same calendarId taken from formData.
			calendarDAO.delete(formData);
			aclAuthBroker.delMultiDtAuthInfo("AUTH_SCHEDULE_CLNDR",formData.getString("calendarId"));
			ScheduleConfigMgr.getInstance().delGarbageCalendar(sessionUser.getUserId());
			ScheduleMgr.getInstance().delMultiScheduleByCalendarId(formData.getString("calendarId"));
		}
	}
	
	public void viewScheduleCalendar(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {			
			ScheduleCalendarDAO calendarDAO = (ScheduleCalendarDAO) DAOFactory.getDAO(ScheduleCalendarDAO.class);
			ScheduleCalendarVO calendarVO = new ScheduleCalendarVO();
			
			// calDatas must be JSON text; malformed input throws a JSONException, which surfaces
			// as a BusinessException.
			JSONObject jsonData = new JSONObject(formData.getString("calDatas"));
			String calendarId = jsonData.optString("calendarId");
			
			// Unsaved calendar: build the VO from the posted JSON, otherwise load it
			if(StringUtils.isEmpty(calendarId)){
				calendarVO.setCalendarId(calendarId);
				// optString is used for every field, so missing keys in the posted JSON do not
				// throw.
				calendarVO.setCalendarNm(jsonData.optString("calendarNm"));
				calendarVO.setCalendarType(jsonData.optString("calendarType"));
				calendarVO.setTargetId(jsonData.optString("targetId"));
				calendarVO.setTargetNm(jsonData.optString("targetNm"));
				calendarVO.setColor(jsonData.optString("color"));
				calendarVO.setSystemYn(jsonData.optString("systemYn"));
				calendarVO.setDefaultYn(jsonData.optString("defaultYn"));
				calendarVO.setUseYn(jsonData.optString("useYn"));
				calendarVO.setShareYn(jsonData.optString("shareYn"));
			}
			else{
				// The DAO select reads its key from formData, so the id parsed from the JSON is
				// copied there first.
				formData.setObject("calendarId", calendarId);
				calendarVO = (ScheduleCalendarVO) calendarDAO.select(formData).getVO();
			}
			svrData.setObject("calendarVO", calendarVO);
	    } catch (JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}    
	}
}
