package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.vo.ComDomainVO;
import mirito.xclick.gw.mail.dao.MailSpamDAO;
import mirito.xclick.gw.mail.service.MailSpamService;
import mirito.xclick.gw.mail.service.MailUserConfigService;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 스펨메일설정 Facade
 * 
 */
public class MailSpamFacade extends BaseFacade {
	private static final Logger log = Logger.getLogger(MailSpamFacade.class.getName());
	
    /**
     * 스펨메일설정 초기화
     * @param formData - parameter
     * @param svrData 
     * @param user - session
     * @throws BusinessException
     */
    public void listSpamInfo(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException {

		MailSpamDAO mailSpamDAO = (MailSpamDAO) DAOFactory
		.getDAO(MailSpamDAO.class);
		
		String userId = user.getUserId();
		
		//스펨메일 차단목록 조회(이메일)
		SQLData emailData = mailSpamDAO.querySpamList(userId, "EMAIL");
		//스펨메일 차단목록 조회(도메인)
		SQLData domainData = mailSpamDAO.querySpamList(userId, "DOMAIN");
		
		//삭제, 이전 여부
		MailUserConfigVO configVO = MailUserConfigService.getMailUserConfig(formData, user);
		//도메인 목록 가져오기
		List<ComDomainVO> comDomainList = CompanyService.getComDomainList();
		
		String spamDelType = "N";
		if(configVO!=null){
			spamDelType = configVO.getSpamDelType();
		}
		
		//스펨메일 이전 옵션정보
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		List<CodeVO> cdList = sysBroker.getCdList("MAIL_SPAM_DEL_TYPE");
		
		svrData.setObject("emailData", emailData.getVOList())
		.setObject("domainData", domainData.getVOList())
		.setObject("spamDelType", spamDelType)
		.setObject("cdList", cdList)
		.setObject("comDomainList",comDomainList);
    }
    
    /**
     * 스펨메일처리 옵션 수정
     * @param formData - parameter
     * @param svrData 
     * @param user - session
     * @throws BusinessException
     */
    public void editDelType(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException {
    	
    	// 트랜잭션 구분
		if( formData.isValidTransaction() ){
			String userId = user.getUserId();
			String spamDelType = formData.getString("spamDelType");
			
			//유저 기본 설정 정보 변경
			MailUserConfigService.editSpamDelType(userId, spamDelType);
		}
		
		listSpamInfo(formData, svrData, user);
    }
    
    /**
     * 스펨메일 설정 저장
     * @param formData - parameter
     * @param svrData 
     * @param user - session
     * @throws BusinessException
     */
    public void saveSpamConfig(FormData formData, SvrData svrData, SessionUser user)
            throws BusinessException {
    	
    	// 트랜잭션 구분
		if( formData.isValidTransaction() ){
			String userId = user.getUserId();
			
			List<String> addEmailList = formData.getList("addEmailList", "\u000B");
			List<String> deleteEmailList = formData.getList("deleteEmailList", "\u000B");
			List<String> addDomainList = formData.getList("addDomainList", "\u000B");
			List<String> deleteDomainList = formData.getList("deleteDomainList", "\u000B");

			//스펨메일 차단 이메일 추가
			MailSpamService.addSpamList(userId, "EMAIL", addEmailList);
			//스펨메일 차단 이메일 삭제
			MailSpamService.delSpamList(userId, "EMAIL", deleteEmailList);
			//스펨메일 차단 도메인 추가
			MailSpamService.addSpamList(userId, "DOMAIN", addDomainList);
			//스펨메일 차단 도메인 삭제
			MailSpamService.delSpamList(userId, "DOMAIN", deleteDomainList);
		}
		
		listSpamInfo(formData, svrData, user);
    }
}
