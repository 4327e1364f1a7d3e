package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.sync.process.acl.SyncUSERProcess;
import mirito.xclick.sync.service.SyncServiceManager;

import java.util.List;

import org.apache.log4j.Logger;

public class MailPop3Facade extends BaseFacade {
	private static final Logger log = Logger.getLogger(MailPop3Facade.class.getName());

	/**
	 * 메일 계정 정보 리스트를 조회
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listMailPop3(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		String isDefaultMail = "required";
		List<MailPop3VO> pop3List = MailPop3Service.getPop3List(user.getUserId());
		if (MailPop3Service.isExistDefaultMail(user.getUserId()) == false) {
			isDefaultMail = "optional";
		}
		
		List<CodeVO> smtpCnnctTypeList = SysBrokerFactory.getBroker().getCdList("SMTP_CNNCT_TYPE", user.getLocale());

		svrData.setObject("pop3List", pop3List)
			   .setObject("isDefaultMail", isDefaultMail)
			   .setObject("smtpCnnctTypeList", smtpCnnctTypeList);
	}

	/**
	 * POP3계정추가
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void addMailPop3(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {

		if (formData.isValidTransaction()) {
			MailPop3VO pop3VO = MailPop3Service.makeMailPop3VO(formData, user.getUserId());
			MailPop3Service.chkValidation(pop3VO, user);
			MailPop3Service.addMailPop3(pop3VO);
			ACLBrokerFactory.getBroker().setUserDefaultEmail(user.getUserId());
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")) {
				UserVO userVO = new UserVO();
				userVO.setUserId(user.getUserId());
				userVO.setCompanyId(user.getCompanyId());
				
				SyncUSERProcess.addSyncModule(userVO, "EDITEMAIL", null, user);
			}
		}
	}

	/**
	 * POP3계정삭제
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void delMailPop3(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {

		if (formData.isValidTransaction()) {
			MailPop3Service.delMailPop3(formData.getString("email"), user.getUserId());
			MailPop3Service.setDefaultPop3(user.getUserId());
			ACLBrokerFactory.getBroker().setUserDefaultEmail(user.getUserId());
			
			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")) {
				UserVO userVO = new UserVO();
				userVO.setUserId(user.getUserId());
				userVO.setCompanyId(user.getCompanyId());
				
				SyncUSERProcess.addSyncModule(userVO, "EDITEMAIL", null, user);
			}
		}
	}

	/**
	 * POP3계정수정
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editMailPop3(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		if (formData.isValidTransaction()) {
			MailPop3VO pop3VO = MailPop3Service.makeMailPop3VO(formData, user.getUserId());
			pop3VO.setFailCnt(0L);
			pop3VO.setTodayFailCnt(0);
			MailPop3Service.editMailPop3(pop3VO);
			ACLBrokerFactory.getBroker().setUserDefaultEmail(user.getUserId());

			if (ConstantsManager.isSync() && SyncServiceManager.getInstance().isSyncModule("USER")) {
				UserVO userVO = new UserVO();
				userVO.setUserId(user.getUserId());
				userVO.setCompanyId(user.getCompanyId());
				
				SyncUSERProcess.addSyncModule(userVO, "EDITEMAIL", null, user);
			}
		}
	}	

	/**
	 * 메일 계정 정보 리스트를 조회
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listMailPop3ForRcv(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// OEM 메일이고 회사 POP3를 쓰지 않으면 private 메일만 가져 오도록한다.
		//수신 pop3조회
		String email = formData.getString("email", "");
		String companyMailYn = "ALL";
		String mailOEMyn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
		String companyPop3Yn = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/companyPop3YN");
		if ("Y".equals(mailOEMyn) && !"Y".equals(companyPop3Yn)) {
			companyMailYn = "N";
		}
		List<MailPop3VO> pop3List = MailPop3Service.getPop3List(user.getUserId(), companyMailYn, email);

		svrData.setObject("pop3List", pop3List);
	}

}
