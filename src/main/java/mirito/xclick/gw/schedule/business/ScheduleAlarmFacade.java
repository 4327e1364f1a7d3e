/*
 * Serves an ajax request for the alarm-term codes of one alarm unit. It asks ScheduleMgr for that
 * unit's code list in the user's locale and turns each code into a JSON object holding cd and
 * cdName. The array's text goes into svrData under ajax_result_data, and a JSONException is
 * rethrown as a BusinessException.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseFacade;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.List;

public class ScheduleAlarmFacade extends BaseFacade {
	public void listAlarmTermAjax(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {
			String alarmUnit = formData.getString("alarmUnit");
			JSONArray arJo = new JSONArray();
			List<CodeVO> alarmTermList = ScheduleMgr.getInstance().getAlarmTermList(alarmUnit, sessionUser.getLocale());		
			for (int i=0;i<alarmTermList.size();i++) {
				CodeVO codeVO = alarmTermList.get(i);
				JSONObject jo = new JSONObject();
				jo.put("cd", codeVO.getCd());
				jo.put("cdName", codeVO.getCdName());	
		        arJo.put(jo);
			}
	        // The array is stored as its JSON string, not as the object, so the ajax layer sends
	        // text as it stands.
	        svrData.setObject("ajax_result_data", arJo.toString());	
	    } catch (JSONException e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}  
	}
}
