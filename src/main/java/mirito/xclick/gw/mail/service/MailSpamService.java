/*
 * Manages a user's mail block list through MailSpamDAO: load the entries, test an address against
 * them, and add or delete entries. Adding and deleting share makeSpamVOs, which turns raw address
 * strings into de-duplicated VOs. chkSpamMail works on a list fetched beforehand with getSpamList.
 */
package mirito.xclick.gw.mail.service;

import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.mail.dao.MailSpamDAO;
import mirito.xclick.gw.mail.vo.MailSpamVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MailSpamService {
	
	// 스팸 주소 List 가져오기 
	public static List<MailSpamVO> getSpamList(String userId) throws BusinessException {
		MailSpamDAO mailSpamDAO = (MailSpamDAO) DAOFactory.getDAO(MailSpamDAO.class);
		
		SQLData listData = mailSpamDAO.querySpamList(userId);
		
		return listData.getVOList(); 
	}
	
	// 스팸 메일여부 체크
	public static boolean chkSpamMail(List<MailSpamVO> spamVOList, String email) throws BusinessException {
		
		boolean isSpam = false;
		
		// spamVOList must not be null; an empty list means no address is spam.
		for (int i=0;i<spamVOList.size();i++) {
			
			MailSpamVO spamVO = spamVOList.get(i);
			
			// Domain 차단 
			if ("DOMAIN".equals(spamVO.getSpamType())) {
				if (email != null && email.indexOf(spamVO.getEmail()) >= 0) {
					isSpam = true;
					return isSpam;
				}
			} else {// 일반차단
				// Other types need an exact, case-sensitive match; a null email never matches.
				if (email != null && spamVO.getEmail().equals(email)) {
					isSpam = true;
					return isSpam;
				}
			}
		}
		
		return isSpam;
	}
	
	// 스팸 주소 추가
	public static int[] addSpamList(String userId, String spamType, List<String> email) throws BusinessException {
		MailSpamDAO mailSpamDAO = (MailSpamDAO) DAOFactory.getDAO(MailSpamDAO.class);
		
		List<MailSpamVO> addList = makeSpamVOs(userId, spamType, email);
		
		return mailSpamDAO.insert(addList);
	}
	
	// 스팸 주소 삭제
	public static int[] delSpamList(String userId, String spamType, List<String> email) throws BusinessException {
		MailSpamDAO mailSpamDAO = (MailSpamDAO) DAOFactory.getDAO(MailSpamDAO.class);
		
		List<MailSpamVO> delList = makeSpamVOs(userId, spamType, email);
		
		return mailSpamDAO.delete(delList);
	}
	
	// 리스트 형태에 맞춰서 변환
	private static List<MailSpamVO> makeSpamVOs(String userId, String spamType, List<String> emails) throws BusinessException {
		
		List<MailSpamVO> mailSpamList = new ArrayList<MailSpamVO>();
		
		for (int i=0;emails!=null && i<emails.size();i++) {
			// Null or empty strings are skipped, and duplicates are dropped only as far as
			// MailSpamVO.equals tells entries apart.
			if (!StringUtils.isEmpty(emails.get(i))) {
				MailSpamVO tmpVO = new MailSpamVO();
				tmpVO.setUserId(userId);
				tmpVO.setSpamType(spamType);
				tmpVO.setEmail(emails.get(i));
				if (!mailSpamList.contains(tmpVO)) {
					mailSpamList.add(tmpVO);
				}
			}
		}
		
		return mailSpamList;
	}
}
