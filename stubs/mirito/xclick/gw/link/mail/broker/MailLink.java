// Stand-in: the mail link (external mail system provisioning) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.link.mail.broker;

import java.util.ArrayList;
import java.util.List;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.link.mail.vo.MailLinkResultVO;
import mirito.xclick.gw.link.mail.vo.MailLinkVO;
import mirito.xclick.gw.mail.vo.MailPop3VO;

/** 연동된 외부 메일 시스템이 없으므로 연동 대상(MailLinkVO)이 만들어지지 않는다. */
public class MailLink {

	public List<MailLinkVO> makeMailLinkVO(UserVO userVO, String mode) throws BusinessException {
		return new ArrayList<MailLinkVO>();
	}

	public List<MailLinkVO> makeMailLinkVO(String userId) throws BusinessException {
		return new ArrayList<MailLinkVO>();
	}

	public List<MailLinkVO> makeEditPasswdLinkVO(List<MailPop3VO> pop3List, String orgPasswd, String companyId) throws BusinessException {
		return new ArrayList<MailLinkVO>();
	}

	public MailLinkResultVO addUser(MailLinkVO linkVO) throws BusinessException {
		return notAvailable();
	}

	public MailLinkResultVO delUser(MailLinkVO linkVO) throws BusinessException {
		return notAvailable();
	}

	public MailLinkResultVO editPasswd(MailLinkVO linkVO, String passwd, boolean isForce) throws BusinessException {
		return notAvailable();
	}

	private MailLinkResultVO notAvailable() {
		MailLinkResultVO resultVO = new MailLinkResultVO();
		resultVO.setResultCode("NOT_AVAILABLE");
		resultVO.setResultMsg("mail link module is not available");
		return resultVO;
	}
}
