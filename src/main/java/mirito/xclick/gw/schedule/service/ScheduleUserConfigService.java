/*
 * Reads one user's schedule settings, and deletes all schedule data tied to a user.
 * getScheduleUserConfig passes the userId to the config DAO in a FormData and casts the single VO
 * it returns. delUserScheduleData first reads which of the user's schedules have attachments. It
 * then clears each related schedule table, marks the matching attachment files as deleted, and
 * removes the main schedule rows last.
 */
package mirito.xclick.gw.schedule.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.broker.FileBrokerFactory;
import mirito.xclick.gw.schedule.dao.ScheduleAlarmDAO;
import mirito.xclick.gw.schedule.dao.ScheduleApprepDAO;
import mirito.xclick.gw.schedule.dao.ScheduleCalendarDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleDayDAO;
import mirito.xclick.gw.schedule.dao.ScheduleGoogleDAO;
import mirito.xclick.gw.schedule.dao.ScheduleMailDAO;
import mirito.xclick.gw.schedule.dao.ScheduleMailTargetListDAO;
import mirito.xclick.gw.schedule.dao.ScheduleTodoDAO;
import mirito.xclick.gw.schedule.dao.ScheduleUserConfigDAO;
import mirito.xclick.gw.schedule.dao.ScheduleUserStatusDAO;
import mirito.xclick.gw.schedule.vo.ScheduleUserConfigVO;

import java.util.ArrayList;
import java.util.List;

public class ScheduleUserConfigService {

	 /**
	  * @methodName : getScheduleUserConfig
	  * @param userId
	  * @return
	  * @throws BusinessException
	  */
	 public static ScheduleUserConfigVO getScheduleUserConfig(String userId) throws BusinessException {
		 // The lookup key is userId alone, and the VO held by the query result is cast to
		 // ScheduleUserConfigVO for the caller.
		 ScheduleUserConfigDAO dao = (ScheduleUserConfigDAO) DAOFactory.getDAO(ScheduleUserConfigDAO.class);
		 FormData form = new FormData();
		 form.setObject("userId", userId);
		 SQLData data = dao.selectUserConfig(form);
		 return (ScheduleUserConfigVO) data.getVO();
	 }
	 /**
		 * @methodName : delUserScheduleData
		 * @description : 사용자 일정정보 삭제
		 * @param userId
		 * @throws BusinessException
		 */
		public static void delUserScheduleData(String userId) throws BusinessException {
			ScheduleDAO dao = (ScheduleDAO) DAOFactory.getDAO(ScheduleDAO.class);
			ScheduleAlarmDAO alarmDao = (ScheduleAlarmDAO) DAOFactory.getDAO(ScheduleAlarmDAO.class);
			ScheduleApprepDAO ApprepDao = (ScheduleApprepDAO) DAOFactory.getDAO(ScheduleApprepDAO.class);
			ScheduleCalendarDAO calendarDao = (ScheduleCalendarDAO) DAOFactory.getDAO(ScheduleCalendarDAO.class);
			ScheduleDayDAO dayDao = (ScheduleDayDAO) DAOFactory.getDAO(ScheduleDayDAO.class);
			ScheduleGoogleDAO googleDao = (ScheduleGoogleDAO) DAOFactory.getDAO(ScheduleGoogleDAO.class);
			ScheduleMailDAO mailDao = (ScheduleMailDAO) DAOFactory.getDAO(ScheduleMailDAO.class);
			ScheduleMailTargetListDAO mailTgtDao = (ScheduleMailTargetListDAO) DAOFactory.getDAO(ScheduleMailTargetListDAO.class);
			ScheduleTodoDAO todoDao = (ScheduleTodoDAO) DAOFactory.getDAO(ScheduleTodoDAO.class);
			ScheduleUserConfigDAO userConfigDao = (ScheduleUserConfigDAO) DAOFactory.getDAO(ScheduleUserConfigDAO.class);
			ScheduleUserStatusDAO userStatusDao = (ScheduleUserStatusDAO) DAOFactory.getDAO(ScheduleUserStatusDAO.class);

			FormData form = new FormData();
			// The same id goes in under both keys, so every DAO below gets it whether it filters
			// by userId or by ownerId.
			form.setObject("userId", userId);
			form.setObject("ownerId", userId);

			// Attachment ids must be collected before any delete runs. Only rows with fileattachyn
			// equal to "Y" add their scheduleId, so flags Y, N, Y across three schedules give two
			// ids.
			List<String> refIds = new ArrayList<String>();
			SQLData schData = dao.queryUserData(form);
			for (int i = 0; i < schData.getRowCount(); i++) {
				if("Y".equals(schData.getString(i, "fileattachyn"))) refIds.add(schData.getString(i, "scheduleId"));
			} // End - For

			// Dependent tables are cleared one by one with the same form, before the main schedule
			// rows.
			alarmDao.deleteUserData(form);
			ApprepDao.deleteUserData(form);
			calendarDao.deleteUserData(form);
			dayDao.deleteUserData(form);
			googleDao.deleteUserData(form);
			mailDao.deleteUserData(form);
			mailTgtDao.deleteUserData(form);
			todoDao.deleteUserData(form);
			userConfigDao.deleteUserData(form);
			userStatusDao.deleteUserData(form);

			// The file broker is called only when at least one schedule had attachments, so it
			// never receives an empty list.
			if(refIds.size() > 0){
				FileBrokerFactory.getBroker().editDelFlagByRefId(refIds); // 첨부파일 삭제 처리
			}

			// Main schedule rows go last, after their attachment ids were read and the dependent
			// rows were removed.
			dao.deleteUserData(form);
		} // End - delUserScheduleData
}
