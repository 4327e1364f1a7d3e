package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gw.acl.broker.ACLBroker;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.dao.MailFilterDAO;
import mirito.xclick.gw.mail.vo.MailFilterVO;
import mirito.xclick.gw.mail.vo.MailRcvInfoVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailFilterService {
	
	/**
	 * 사용자ID에 해당하는 메일 필터 목록을 조회한다. 
	 * @param userId 사용자ID
	 * @return List<MailFilterVO>
	 */
	public static List<MailFilterVO> getFilterList(String userId) throws BusinessException{
		MailFilterDAO filterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
		FormData formdata = new FormData();
		SQLData filterList = filterDAO.queryFilter(userId, formdata.getLocale());
		
		return filterList.getVOList();
	}
	
	/**
	* 메일 필터 설정을 추가한다.
	* @param List<String> condValues, String condType, String cond, String userId, String mailBoxId
	* 
	*/
	public static void addFilter(List<String> condValues, String condType, String cond, String userId, String mailBoxId) throws BusinessException{
		MailFilterDAO filterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
		List filterVOs = new ArrayList();
		MailFilterVO filterVO;
		for (int i=0; i < condValues.size(); i++) {
			filterVO = makeNewFilterVO(condValues.get(i), condType, cond, mailBoxId, userId);
			if (!isFilterDup(filterVO, userId) && !StringUtils.isEmpty(condValues.get(i))) {
				filterVOs.add(filterVO);
			}
		}
		filterDAO.insertBatch(filterVOs);
	}
	
	/**
	* 단일 조건값으로 메일 필터 설정을 추가한다.
	* @param String condValue, String condType, String cond, String userId, String mailBoxId
	* 
	*/
	public static void addFilter(String condValue, String condType, String cond, String userId, String mailBoxId) throws BusinessException{
		List<String> valueList = new ArrayList<String>();
		valueList.add(condValue);
		addFilter(valueList, condType, cond, userId, mailBoxId);
	}
	
	/**
	* 메일 필터 설정 VO를 만든다.
	* @param String condValue, String condType, String cond, String mailBoxId, String userId
	* @return MailFilterVO
	*/
	private static MailFilterVO makeNewFilterVO(String condValue, String condType, String cond, String mailBoxId, String userId) {
		MailFilterVO filterVO = new MailFilterVO();
		
		filterVO.setUserId(userId);
		filterVO.setFilterId(UUID.generateId("ML"));
		filterVO.setMailBoxId(mailBoxId);
		
		if (condType.equals("SENDER")) {
			filterVO.setSenderCond(cond);
			filterVO.setSenderCondValue(condValue);
			
			filterVO.setToCond("");
			filterVO.setToCondValue("");
			
			filterVO.setTitleCond("");
			filterVO.setTitleCondValue("");
		}else if (condType.equals("TO")) {
			filterVO.setToCond(cond);
			filterVO.setToCondValue(condValue);
			
			filterVO.setSenderCond("");
			filterVO.setSenderCondValue("");
			
			filterVO.setTitleCond("");
			filterVO.setTitleCondValue("");
		}else if (condType.equals("TITLE")) {
			filterVO.setTitleCond(cond);
			filterVO.setTitleCondValue(condValue);
			
			filterVO.setToCond("");
			filterVO.setToCondValue("");
			
			filterVO.setSenderCond("");
			filterVO.setSenderCondValue("");
		}
		
		return filterVO;
	}
	
	/**
	* 해당 메일사서함에 메일 필터 설정이 있는지 검사한다.
	* @param String userId, String mailBoxId
	* @return boolean
	* 
	*/
	public static boolean isExistBoxFilter(String userId, String mailBoxId) throws BusinessException{
		MailFilterDAO filterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
		return filterDAO.selectExistBoxFilter(userId, mailBoxId);
	}
	
	/**
	* 메일 필터 설정이 존재하는지 검사한다.
	* @param MailFilterVO filterVO, String userId
	* @return boolean
	*
	*/
	public static boolean isFilterDup(MailFilterVO filterVO, String userId) throws BusinessException{
		MailFilterDAO mailFilterDAO = (MailFilterDAO)DAOFactory.getDAO(MailFilterDAO.class);
		Map<String, Object> rtnMap = new HashMap<String, Object>();
		boolean senderChk = false, toChk = false, titleChk = false;
		String senderCondValue = filterVO.getSenderCondValue();
		String oldSenderCondValue = filterVO.getString("oldSenderCondValue");
		String senderCond = filterVO.getSenderCond();
		String toCondValue = filterVO.getToCondValue();
		String toCond = filterVO.getToCond();
		String oldToCondValue = filterVO.getString("oldToCondValue");
		String titleCondValue = filterVO.getTitleCondValue();
		String titleCond = filterVO.getTitleCond();
		String oldTitleCondValue = filterVO.getString("oldTitleCondValue");
		String filterId = filterVO.getString("filterId");
		
		if (!senderCondValue.equals("")) {
			if (!senderCondValue.equals(oldSenderCondValue)) {
				senderChk = mailFilterDAO.selectExistFilter(filterId, userId, senderCondValue, senderCond, "SENDER");
				rtnMap.put("senderChk", senderChk);
			}
		}
		
		if (!toCondValue.equals("")) {
			if (!toCondValue.equals(oldToCondValue)) {
				toChk = mailFilterDAO.selectExistFilter(filterId, userId, toCondValue, toCond, "TO");
				rtnMap.put("toChk", toChk);
			}
		}
		
		if (!titleCondValue.equals("")) {
			if (!titleCondValue.equals(oldTitleCondValue)) {
				titleChk = mailFilterDAO.selectExistFilter(filterId, userId, titleCondValue, titleCond, "TITLE");
				rtnMap.put("titleChk", titleChk);
			}
		}
		
		if (senderChk || toChk || titleChk) {
			return true;
		}else {
			return false;
		}
		
	}	
	
	/**
	* 해당 메일 서비스에 대해 필터링 중인지 확인한다.
	* @param MailVO mailVO, List<MailFilterVO> filterVOs
	* @return MailFilterVO
	* 
	*/
	public static MailFilterVO chkMailFiltering(MailVO mailVO, List<MailFilterVO> filterVOs) throws BusinessException{
		
		MailFilterVO rtnFilterVO = null;
		String[] condValues;
		String[] cond;
		String[] condWith;
		boolean[] isFilter;
		
		
		for (int i=0; filterVOs != null && i < filterVOs.size(); i++) {
			condValues = new String[3];
			cond = new String[3];
			condWith = new String[3];
			isFilter = new boolean[3];
			
			condValues[0] = FrameworkUtils.XSSNoFilter(filterVOs.get(i).getTitleCondValue());
			condValues[1] = FrameworkUtils.XSSNoFilter(filterVOs.get(i).getSenderCondValue());
			condValues[2] = FrameworkUtils.XSSNoFilter(filterVOs.get(i).getToCondValue());
			
			cond[0] = filterVOs.get(i).getTitleCond();
			cond[1] = filterVOs.get(i).getSenderCond();
			cond[2] = filterVOs.get(i).getToCond();
			
			condWith[0] = mailVO.getTitle();
			condWith[1] = mailVO.getSender();
			
			List<MailRcvInfoVO> rcvToVOs = mailVO.getToRcvList();
			List<MailRcvInfoVO> rcvCcVOs = mailVO.getCcRcvList();
			
			String toRcv = "";
			String toCc = "";
			int lastIndex = 0;
			
			for (int k = 0; rcvToVOs != null && k < rcvToVOs.size(); k++) {
				toRcv += new StringBuilder().append(rcvToVOs.get(k).toString()).append(";").toString();
			}
			
			lastIndex = (toRcv.lastIndexOf(";") == -1) ? 0 : toRcv.lastIndexOf(";");
			
			toRcv = toRcv.substring(0, lastIndex);
			
			for (int k = 0; rcvCcVOs != null && k < rcvCcVOs.size(); k++) {
				toCc += new StringBuilder().append(rcvCcVOs.get(k).toString()).append(";").toString();
			}
			
			lastIndex = (toCc.lastIndexOf(";") == -1) ? 0 : toCc.lastIndexOf(";");
			
			toCc = toCc.substring(0, lastIndex);
			
			condWith[2] = new StringBuilder().append(toRcv).append((toRcv.length() == 0 ? "" : ";")).append(toCc).toString();
			
			int filterCnt = 0;
			for (int j=0; j < cond.length; j++) {
				if (condValues[j] != null && !condValues[j].equals("")) {
					String condValue = condValues[j];
					String[] condValuesArray = StringUtils.tokenizeString2Array(condValue, ";");
					if (cond[j].equals("CONTAINS")) {
						for (int k = 0; k < condValuesArray.length; k++) {
							if (condWith[j] != null && condValuesArray[k] != null) {
								if (condWith[j].toUpperCase().indexOf(condValuesArray[k].toUpperCase()) >= 0) {
									isFilter[j] = true;
									filterCnt++;
									break;
								}
							}	
						}
					}else if (cond[j].equals("STARTWITH")) {
						for (int k = 0; k < condValuesArray.length; k++) {
							if (condWith[j] != null && condValuesArray[k] != null) {
								if (condWith[j].toUpperCase().startsWith(condValuesArray[k].toUpperCase())) {
									isFilter[j] = true;
									filterCnt++;
									break;
								}
							}
						}
					}else if (cond[j].equals("ENDWITH")) {
						for (int k = 0; k < condValuesArray.length; k++) {
							if (condWith[j] != null && condValuesArray[k] != null) {
								if (condWith[j].toUpperCase().endsWith(condValuesArray[k].toUpperCase())) {
									isFilter[j] = true;
									filterCnt++;
									break;
								}
							}
						}
					}else if (cond[j].equals("BELONGTO")) {
						if (j != 0) {	//제목은 소속 조건이 들어오지 않음
							for (int k = 0; k < condValuesArray.length; k++) {
								String[] valueDetail = StringUtils.split(condValuesArray[k], "\u000b");	//구분자 : VT
								if (j != 1) {	//수신자일 경우 TO를 확인함
									for (int l = 0; rcvToVOs != null && l < rcvToVOs.size(); l++) {
										String idType = rcvToVOs.get(l).getRcvIdType();
										
										if (idType.equals("USER")) {
											if (chkUserInfo(rcvToVOs.get(l).getRcvId(), valueDetail[0])) {
												isFilter[j] = true;
												filterCnt++;
												break;
											}
										}
									}
									if (isFilter[j]) {
										break;
									}
								}else {	//보낸 사람일 경우
									String sendUserId = mailVO.getSendUserId();
									
									if (chkUserInfo(sendUserId, valueDetail[0])) {
										isFilter[j] = true;
										filterCnt++;
										break;
									}
								}
							}
						}
					}
				}
			}
			
			if (filterCnt > 0) {
				int filterCnt1 = isFilter[0] ? 1 : 0;
				int filterCnt2 = isFilter[1] ? 1 : 0;
				int filterCnt3 = isFilter[2] ? 1 : 0;
				
				if (filterCnt == filterCnt1 + filterCnt2 + filterCnt3) {
					rtnFilterVO = filterVOs.get(i);
					break;
				}
			}
		}
		
		return rtnFilterVO;
	}
	
	/**
	* 해당 메일 서비스에 대해 필터링 중인지 확인한다. 필터 설정 중 소속에 대해 확인한다.
	* @param String condUserId, String condDeptId
	* @return boolean
	* 
	*/
	private static boolean chkUserInfo(String condUserId, String condDeptId) throws BusinessException{
		ACLBroker aclBroker = ACLBrokerFactory.getBroker();
		boolean isFilter = false;
		UserVO userInfo = aclBroker.getUserInfo(condUserId, "");
		
		if (userInfo != null) {
			if (userInfo.getDeptId().equals(condDeptId)) {
				isFilter = true;
			}
		}
		
		return isFilter;
	}
}
