package mirito.xclick.gw.mail.broker;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.service.MailMyAddrService;
import mirito.xclick.gw.mail.service.MailOutlookService;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.service.MailService;
import mirito.xclick.gw.mail.service.MailUserConfigService;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.gw.outlook.mail.FileDataHandler;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Every method delegates straight to a static service call with no logic of its own. Validation,
 * null handling and exceptions therefore all come from the services, and a change of behaviour
 * belongs there, not here.
 */
public class MailBrokerLocal implements MailBroker {

	/**
	 * 메일사용자정보를 초기화한다.
	 * 
	 * @param userId
	 * @param mailTotCap
	 * @throws BusinessException
	 */
	public void initUserMailConfig(String userId, float mailTotCap) throws BusinessException {
		// The capacity is a float here, while updateMailTotCap takes an int.
		MailUserConfigService.initUserMailConfig(userId, mailTotCap);
	}
	
	/**
	 * 해당 사용자의 메일데이터를 모두 삭제한다.
	 * 
	 * @param userId
	 * @throws BusinessException
	 */
	public void delUserMailData(String userId) throws BusinessException {
		MailUserConfigService.delUserMailData(userId);
	}
	
	/**
     * Pop3를 등록한다.
     * 
     * @param pop3VO
     * @throws BusinessException
     */
	public void addMailPop3(MailPop3VO pop3VO) throws BusinessException {
		MailPop3Service.addMailPop3(pop3VO);
    }

	/**
     * Pop3 목록을 등록한다.
     * 
     * @param pop3VO
     * @throws BusinessException
     */
	public void addMailPop3(List<MailPop3VO> pop3VO) throws BusinessException {
		MailPop3Service.addMailPop3(pop3VO);
    }

	/**
     * Pop3를 수정한다.
     * 
     * @param pop3VO
     * @throws BusinessException
     */
	public void editMailPop3(MailPop3VO pop3VO) throws BusinessException {
		MailPop3Service.editMailPop3(pop3VO);
    }

	/**
     * Pop3를 삭제한다.
     * 
     * @param email
     * @param userId
     * @throws BusinessException
     */
	public int delMailPop3(String email, String userId) throws BusinessException {
		// The count comes from the service unchanged.
		return MailPop3Service.delMailPop3(email, userId);
    }

	/**
     * Pop3 목록을 삭제한다.
     * 
     * @param pop3VO
     * @throws BusinessException
     */
	public void delMailPop3(List<MailPop3VO> pop3VO) throws BusinessException {
		MailPop3Service.delMailPop3(pop3VO);
    }

    /**
     * Default 이메일 설정
     * 
     * @param userId 사용자ID
     * @throws BusinessException
     */
	public void setDefaultPop3(String userId) throws BusinessException {
        MailPop3Service.setDefaultPop3(userId);
    }

    /**
     * Default 이메일 설정
     * 
     * @param params 이메일(email), 사용자ID(userId)
     * @throws BusinessException
     */
	public void setDefaultPop3(Map<String,String> params) throws BusinessException {
        // This overload calls editMailPop3Default rather than setDefaultPop3. Map.get gives null
        // for a missing key, so an absent "email" or "userId" reaches the service as null.
        MailPop3Service.editMailPop3Default(params.get("email"), params.get("userId"));
    }
    
    /**
     * 사내메일 Pop3 암호를 변경한다.
     * 
     * @param pop3Passwd 암호
     * @param userId 사용자ID
     * @throws BusinessException
     */
	public void editMailPop3PasswdcompanyMail(String pop3Passwd, String userId) throws BusinessException {
        MailPop3Service.editMailPop3PasswdcompanyMail(pop3Passwd, userId);
    }

	/**
     * 내메일주소록의 트리를 리스트형태로 생성한다.
     * 
     * @param composedUserId 사용자ID
     * @param srchTarget 검색대상
     * @param srchKeyword 검색어
     * @return 내주소록트리 정보
     * @throws BusinessException
     */
	public List<TreeVO> getMyAddrTree(String composedUserId, String srchTarget, String srchKeyword) throws BusinessException {
    	return MailMyAddrService.getMyAddrTree(composedUserId, srchTarget, srchKeyword);
    }
    
    /**
     * 내메일주소록의 멤버들을 추출한다.
     * 
     * @param myAddrId 주소록ID
     * @param order 정렬필드
     * @param dir 정렬구분(ASC, DESC)
     * @return 멤버들
     * @throws BusinessException
     */
	public SQLData getMyAddrMember(String myAddrId, String order, String dir) throws BusinessException {    	
    	// Parameter order matters: dir is the sort direction, ASC or DESC, and comes after the
    	// sort field.
    	return MailMyAddrService.getMyAddrMember(myAddrId, order, dir);
    }

	/**
     * Pop3 리스트를 추출한다.
     * 
     * @param userId 사용자ID
     * @throws BusinessException
     */
	public List<MailPop3VO> getPop3List(String userId) throws BusinessException {
        return MailPop3Service.getPop3List(userId);
    }

    /**
     * Pop3 리스트를 추출한다.
     * 
     * @param userId 사용자ID
     * @param completpop3 사내메일여부
     * @throws BusinessException
     */
	public List<MailPop3VO> getPop3List(String userId, String completpop3) throws BusinessException {
        return MailPop3Service.getPop3List(userId, completpop3);
    }
    
    /**
     * 사용자 메일 함 용량을 변경한다.
     * 
     * @param userMailCapList 변경대상 사용자정보
     * @param emailCap 용량
     * @param chgMethod 변경방식
     * @param chgUserTgt 대상자
     * @throws BusinessException
     */
	public void updateMailTotCap(List<String> userMailCapList, int emailCap, String chgMethod, String chgUserTgt)
            throws BusinessException {
        // The interface names these parameters the same way. chgMethod and chgUserTgt are passed
        // as text, and their meaning is decided by the service.
        MailService.updateMailTotCap(userMailCapList, emailCap, chgMethod, chgUserTgt);
    }
    
    /**
     * 내주소록 상태를 확인하여 변환한다.
     * 
     * @param orgInfoVO 주소정보
     * @param strUserId 사용자ID
     * @return 주소정보
     * @throws BusinessException
     */
	public OrgInfoVO parseCheckMyAddr(OrgInfoVO orgInfoVO, String strUserId) throws BusinessException {
    	return MailMyAddrService.parseCheckMyAddr(orgInfoVO, strUserId);
    }

    /**
     * 내주소록 상태를 확인하여 내주소록을 생성한다.
     * 
     * @param orgVO 주소정보
     * @param strUserId 사용자ID
     * @param orgBoundary 구분자
     * @param companyId 기업ID
     * @throws BusinessException
     */
	public void parseMyAddr(OrgInfoVO orgVO, String strUserId, String orgBoundary, String companyId)
            throws BusinessException {
    	MailMyAddrService.parseMyAddr(orgVO, strUserId, orgBoundary, companyId);
    }
    
    /**
     * 시스템 메일을 전송한다.
     * 
     * @param senderId 발신자
     * @param rcvr 수신자
     * @param msgTitle 제목
     * @param msgContents 내용
     * @param lang 언어
     * @throws BusinessException
     */
	public void sendSystemMail(String senderId, String rcvr, String msgTitle, String msgContents, String lang)
            throws BusinessException {
        MailService.sendSystemMail(senderId, rcvr, msgTitle, msgContents, lang);
    }

	/**
     * 시스템 메일을 전송한다.
     * 
     * @param senderId 발신자
     * @param rcvr 수신자
     * @param msgTitle 제목
     * @param msgContents 내용
     * @param lang 언어
     * @param refDataId 참조
     * @throws BusinessException
     */
	public void sendSystemMail(String senderId, String rcvr, String msgTitle, String msgContents, String lang,
			String refDataId) throws BusinessException {
        MailService.sendSystemMail(senderId, rcvr, msgTitle, msgContents, lang, refDataId);
    }

	/**
     * 시스템 메일을 전송한다.
     * 
     * @param senderId 발신자
     * @param rcvr 수신자
     * @param msgTitle 제목
     * @param msgContents 내용
     * @param lang 언어
     * @param refDataId 참조
     * @param addParam 추가 파라미터
     * @throws BusinessException
     */
	public void sendSystemMail(String senderId, String rcvr, String msgTitle, String msgContents, String lang,
			String refDataId, Map<String, Object> addParam) throws BusinessException {
		MailService.sendSystemMail(senderId, rcvr, msgTitle, msgContents, lang, refDataId, addParam);
    }
	
	/**
     * 시스템 메일을 전송한다.
     * 
     * @param senderId 발신자
     * @param arrMsgRcv 수신자목록
     * @param msgTitle 제목
     * @param msgContents 내용
     * @param lang 언어
     * @param referenceId 참조
     * @throws BusinessException
     */
	public void sendSystemMail(String senderId, String[] arrMsgRcv, String msgTitle, String msgContents, String lang,
            String referenceId) throws BusinessException {
    	MailService.sendSystemMail(senderId, arrMsgRcv, msgTitle, msgContents, lang, referenceId);
    }

	/**
     * 시스템 메일을 전송한다.
     * 
     * @param senderId 발신자
     * @param arrMsgRcv 수신자목록
     * @param msgTitle 제목
     * @param msgContents 내용
     * @param lang 언어
     * @param referenceId 참조
     * @param addParam 추가 파라미터
     * @throws BusinessException
     */
	public void sendSystemMail(String senderId, String[] arrMsgRcv, String msgTitle, String msgContents, String lang,
            String referenceId, Map<String, Object> addParam) throws BusinessException {
		MailService.sendSystemMail(senderId, arrMsgRcv, msgTitle, msgContents, lang, referenceId, addParam);
    }
    
    /**
     * 포틀릿에 표시할 메일을 조회한다.
     * 
     * @param userId 사용자아이디
     * @param mailBoxId 메일함
     * @param unReadMailYn 미확인메일여부
     * @param lang 언어
     * @param pSize 목록수
     * @param pageNo 페이지번호
     * @param recentRcvDate 최근수신일시
     * @param lastRcvDate 마지막수신일시
     * @return 메일 정보
     * @throws BusinessException
     */
	public SQLData getPortletMail(String userId, String mailBoxId,
			String unReadMailYn, String lang, int pSize, int pageNo, String recentRcvDate, String lastRcvDate)
            throws BusinessException {
        // pSize is the interface's listCnt, the number of rows per page.
        return MailService.getPortletMail(userId, mailBoxId, unReadMailYn, lang, pSize, pageNo, recentRcvDate, lastRcvDate);
    }

	/**
     * 포틀릿에서 메일 미열람 실시간 표시
     * 
     * @param userId
     * @param boxId
     * @return
     * @throws BusinessException
     */
    public int getPortletUnReadMailCnt(String userId, String boxId) throws BusinessException {
        return MailService.getPortletUnReadMailCnt(userId, boxId);
    }
    
    /**
     * 메일 트리정보
     * 
     * @param userId
     * @param lang
     * @return 메일 트리 정보
     * @throws RemoteException
     */
	public List<TreeVO> getMailBoxList(String userId, String lang) throws RemoteException {
    	// The Outlook methods delegate to MailOutlookService and keep RemoteException in their
    	// signatures.
    	return MailOutlookService.getMailBoxList(userId, lang);
    }
    
    /**
     * 메일 저장
     * 
     * @param mailVO
     * @param userId
     * @param fdList
     * @throws RemoteException
     */
	public void insertOutlookMail(MailVO mailVO, String userId, FileDataHandler[] fdList) throws RemoteException {
    	MailOutlookService.insertOutlookMail(mailVO, userId, fdList);
    }
    
    /**
     * 애더인 파일 업로드
     * 
     * @param fileName
     * @param bytes
     * @return
     * @throws RemoteException
     */
	public String uploadFile(String fileName, byte[] bytes) throws RemoteException {
    	return MailOutlookService.uploadFile(fileName, bytes);
    }

    /**
     * 대상기간의 메일 목록을 추출한다.
     * 
     * @param userId 사용자ID
     * @param locale 언어
     * @param treeId 메일함
     * @param subIncludeYn 하위매핑객체포함여부
     * @param srchAllYn 전체합산조회여부
     * @param strStartDt 시작일시
     * @param strEndDt 종료일시
     * @return 메일 목록
     * @throws RemoteException
     */
	public GWMailVO[] getGWMailList(String userId, String locale, String treeId, String subIncludeYn,
			String srchAllYn, String strStartDt, String strEndDt) throws RemoteException {
    	return MailOutlookService.getGWMailList(userId, locale, treeId, subIncludeYn, srchAllYn, strStartDt, strEndDt);
    }

    /**
     * 메일을 읽는다.
     * 
     * @param userId 사용자ID
     * @param locale 언어
     * @param mailId 메일ID
     * @param mailBoxId 메일함ID
     * @return
     * @throws RemoteException
     */
	public MailVO getGWMail(String userId, String locale, String mailId, String mailBoxId) throws RemoteException {
    	return MailOutlookService.getGWMail(userId, locale, mailId, mailBoxId);
    }
    
    /**
     * 다른 이메일의 Default 설정을 해제한다.
     * 
     * @param pop3VO
     * @throws BusinessException
     */
	public void updateOtherMailPop3NotDefault(MailPop3VO pop3VO) throws BusinessException {
        // This clears the default flag on the user's other addresses. It pairs with setting one
        // default, so that only one address stays marked.
        MailPop3Service.updateOtherMailPop3NotDefault(pop3VO);
    }
    
    /**
     * 기본이메일을 조회한다
     * 
     * @param userId 사용자ID
     * @return
     * @throws BusinessException
     */
	public MailPop3VO selectDefaultEmail(String userId) throws BusinessException {
        return MailPop3Service.selectDefaultEmail(userId);
    }
    
    /**
     * 메일 기초정보를 가져온다.
     * 
     * @param mailId
     * @return
     * @throws BusinessException
     */
	public MailVO getMailInfo(String mailId) throws BusinessException {
        return MailService.getMailInfo(mailId);
    }

    /**
     * 메일 사용자 메일함을 추가한다.
     * @param userVO
     * @return
     * @throws BusinessException
     */
	public int addMailBox(UserVO userVO) throws BusinessException {
        return MailUserConfigService.addMailBox(userVO);
    }

    /**
     * 메일 사용자 주소록을 추가한다.
     * @param userVO
     * @return
     * @throws BusinessException
     */
	public int addMailAddrBox(UserVO userVO) throws BusinessException {
        return MailUserConfigService.addMailAddrBox(userVO);
    }

    /**
     * 메일 사용자 주소록 폴더를 추가한다.
     * @param userVO
     * @return
     * @throws BusinessException
     */
	public int addAddrUserFoler(UserVO userVO) throws BusinessException {
        // The method name is kept exactly as it stands so that it still matches both the interface
        // and the service.
        return MailUserConfigService.addAddrUserFoler(userVO);
    }
}
