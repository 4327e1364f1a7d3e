/*
 * Serves company and per-user alarm settings, caching each company's settings in a static map
 * keyed by company id. getCompanyAlarm fills that cache on the first request for a company.
 * getUserAlarm falls back to the same cached company settings when a user has no stored row.
 * setCompanyAlarm overwrites an entry, so later reads of that company skip the database.
 */
package mirito.xclick.gw.acl.business;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.dao.ComAlarmDAO;
import mirito.xclick.gw.acl.dao.UserAlarmDAO;
import mirito.xclick.gw.acl.vo.ComAlarmVO;
import mirito.xclick.gw.acl.vo.UserAlarmVO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AlarmMgr {
	/**
	 * volatile makes the double-checked locking in getInstance see a fully built instance once
	 * another thread has assigned it.
	 */
	private static volatile AlarmMgr instance = null;
	// company alarm settings cached by company id
	private static Map<String, ComAlarmVO> comAlarmMap = Collections.synchronizedMap(new HashMap<String, ComAlarmVO>());

	private AlarmMgr(){}

	public static AlarmMgr getInstance(){
		if(instance == null){
			synchronized(AlarmMgr.class){
				if(instance==null){
					instance = new AlarmMgr();
				}
			}
		}
		return instance;
	}

	public ComAlarmVO getCompanyAlarm(String companyId) throws BusinessException{
		ComAlarmVO alarmVO = null;

		// Presence is tested with get() == null, so a company whose cached entry is null counts as
		// missing and is queried again on the next call.
		if(comAlarmMap.get(companyId) == null){
			ComAlarmDAO alarmDAO = (ComAlarmDAO)DAOFactory.getDAO(ComAlarmDAO.class);
			alarmVO = new ComAlarmVO(companyId);

			SQLData alarmData = alarmDAO.select(alarmVO);
			alarmVO = (ComAlarmVO)alarmData.getVO();
			comAlarmMap.put(companyId, alarmVO);
		}else{
			alarmVO = comAlarmMap.get(companyId);
		}

		return alarmVO;
	}

	public UserAlarmVO getUserAlarm(String userId, String companyId) throws BusinessException{
		UserAlarmDAO alarmDAO = (UserAlarmDAO)DAOFactory.getDAO(UserAlarmDAO.class);
		UserAlarmVO alarmVO = new UserAlarmVO(userId, companyId);

		SQLData alarmData = alarmDAO.select(alarmVO);

		if(alarmData.getRowCount() == 0){
			// no user settings stored yet: start from the company defaults
			ComAlarmVO comAlarmVO = null;
			// Same lookup-or-load as getCompanyAlarm, so a miss here also puts the company's
			// settings into comAlarmMap for later calls.
			if(comAlarmMap.get(companyId) == null){
				ComAlarmDAO comAlarmDAO = (ComAlarmDAO)DAOFactory.getDAO(ComAlarmDAO.class);
				comAlarmVO = new ComAlarmVO(companyId);
				SQLData comAlarmData = comAlarmDAO.select(comAlarmVO);
				comAlarmVO = (ComAlarmVO)comAlarmData.getVO();
				comAlarmMap.put(companyId, comAlarmVO);
			}else{
				comAlarmVO = comAlarmMap.get(companyId);
			}

			alarmVO.setMailAlarm(comAlarmVO.getMailAlarm());
			alarmVO.setAppAlarm(comAlarmVO.getAppAlarm());
			alarmVO.setSchAlarm(comAlarmVO.getSchAlarm());
			alarmVO.setSrAlarm(comAlarmVO.getSrAlarm());
			alarmVO.setCopAlarm(comAlarmVO.getCopAlarm());
			// Built from company defaults, so it is marked new. A row loaded from the user table
			// is marked not new below.
			alarmVO.setNew(true);
		}else{
			alarmVO = (UserAlarmVO)alarmData.getVO();
			alarmVO.setNew(false);
		}

		return alarmVO;
	}
	
	/**
	 * Replaces the cached entry under the VO's company id. Both getters then return or copy this
	 * object without querying the database.
	 */
	public void setCompanyAlarm(ComAlarmVO alarmVO){
		comAlarmMap.put(alarmVO.getCompanyId(), alarmVO);
	}
}
