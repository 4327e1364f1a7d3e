/*
 * Reads and writes schedule settings: a company's configuration returned as JSON for ajax, the
 * user's display options saved, and the data for the user configuration view. editUserConfig fills
 * any absent option with a default and passes the whole formData to
 * ScheduleUserConfigDAO.updateUserConfig. viewUserConfig gathers three code groups from SysBroker
 * in the session locale together with the user's configuration for the session user and company.
 */
package mirito.xclick.gw.schedule.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.schedule.dao.ScheduleUserConfigDAO;
import mirito.xclick.gw.schedule.vo.ScheduleComConfigVO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ScheduleConfigFacade extends BaseFacade {
	public void listComConfigAjax(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		try {
			ScheduleConfigMgr schConMgr = ScheduleConfigMgr.getInstance();
			
			// The company id is taken from the request rather than from the session.
			String companyId = formData.getString("companyId");
			
			ScheduleComConfigVO comConfig = schConMgr.getScheduleComConfig(companyId);
			
			// The VO is turned into JSON, and each of the four checked exceptions below is
			// rethrown as a BusinessException with the same message.
			svrData.setObject("ajax_result_data", JSONObject.toJSONStringFromObject(comConfig));  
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

	public void editUserConfig(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		// An invalid transaction saves nothing.
		if (formData.isValidTransaction()) {
			ScheduleUserConfigDAO configDAO = (ScheduleUserConfigDAO)DAOFactory.getDAO(ScheduleUserConfigDAO.class);
			
			// Absent flags default to "N" and mobileScheduleStyle to "MONTH"; for example, an
			// unchecked option the form does not post is saved as "N".
			String titleLimitYn = StringUtils.getString(formData.getString("titleLimitYn"),"N");
			String workSchDispYn = StringUtils.getString(formData.getString("workSchDispYn"),"N");
			String previewUseYn = StringUtils.getString(formData.getString("previewUseYn"),"N");
			String srDispYn = StringUtils.getString(formData.getString("srDispYn"),"N");
			String monthAllDispYn = StringUtils.getString(formData.getString("monthAllDispYn"),"N");
			String mobileScheduleStyle = StringUtils.getString(formData.getString("mobileScheduleStyle"),"MONTH");
			
			// The session user's id overwrites any posted userId, and the defaulted values replace
			// the raw ones before the update.
			formData.setObject("userId",sessionUser.getUserId())
					.setObject("titleLimitYn",titleLimitYn)
					.setObject("workSchDispYn",workSchDispYn)
					.setObject("previewUseYn",previewUseYn)
					.setObject("srDispYn",srDispYn)
					.setObject("monthAllDispYn",monthAllDispYn)
					.setObject("mobileScheduleStyle",mobileScheduleStyle);
			
			// The DAO receives the whole formData, so other posted fields travel with it too.
			configDAO.updateUserConfig(formData);
		}
	}
	
	public void viewUserConfig(FormData formData, SvrData svrData,
			SessionUser sessionUser) throws BusinessException {
		
		SysBroker broker = SysBrokerFactory.getBroker();
		
		// These are the code groups SCH_STYLE, SCH_START_DAY and TIME_DISP_TYPE in the user's
		// locale, placed into svrData next to the user's configuration.
		List<CodeVO> schStyleVOs = broker.getCdList("SCH_STYLE", sessionUser.getLocale());
		List<CodeVO> schStartDayVOs = broker.getCdList("SCH_START_DAY", sessionUser.getLocale());
		List<CodeVO> schTimeDispVOs = broker.getCdList("TIME_DISP_TYPE", sessionUser.getLocale());
		
		ScheduleUserConfigVO userConfigVO = ScheduleConfigMgr.getInstance().getScheduleUserConfig(sessionUser.getUserId(), sessionUser.getCompanyId());
		
		svrData.setObject("schStyleVOs", schStyleVOs)
			   .setObject("schStartDayVOs", schStartDayVOs)
			   .setObject("schTimeDispVOs", schTimeDispVOs)
			   .setObject("userConfigVO", userConfigVO);
	}
}
