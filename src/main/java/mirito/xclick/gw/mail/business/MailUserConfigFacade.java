package mirito.xclick.gw.mail.business;

import mirito.framework.BaseFacade;
import mirito.framework.DAOFactory;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.framework.util.ReflectUtil;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.mail.dao.MailUserConfigDAO;
import mirito.xclick.gw.mail.dao.MailUserSectionDAO;
import mirito.xclick.gw.mail.service.MailPop3Service;
import mirito.xclick.gw.mail.service.MailUserConfigService;
import mirito.xclick.gw.mail.vo.MailUserConfigVO;
import mirito.xclick.gw.mail.vo.MailUserSectionVO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.CodeService;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 메일 사용자 환경 설정 Facade 클래스입니다.
 */
public class MailUserConfigFacade extends BaseFacade {
	
	/**
	 * The logger is never called in this class.
	 */
	private static final Logger log = Logger.getLogger(MailUserConfigFacade.class.getName());
	
	/**
	 * 사용자별 설정정보를 조회하는 메소드입니다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void viewUserConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		// DAO 생성
		MailUserSectionDAO userSectionDAO = (MailUserSectionDAO) DAOFactory.getDAO(MailUserSectionDAO.class);
		// VO 생성
		MailUserSectionVO sectionVO = new MailUserSectionVO();
		sectionVO.setUserId(user.getUserId());
		// The use flag is "ALL" rather than a Y/N value, so the query is not limited to one use
		// state and the screen gets every section row the edit form later posts back by seq.
		sectionVO.setUseYn("ALL");
		// 브로커 생성
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		// 변수선언
		MailUserConfigVO userConfigInfo = MailUserConfigService.getMailUserConfig(formData, user);
		SQLData userSectionList = userSectionDAO.query(sectionVO);
		List<CodeVO> sctnMaxCDs = sysBroker.getCdList("MAIL_SCTN_MAX");
		List<CodeVO> sctnOptCDs = sysBroker.getCdList("MAIL_SCTN_OPT");
		List<CodeVO> autoDelDelayCds = sysBroker.getCdList("MAIL_AUTO_DEL_DELAY");
		// 데이터 설정
		svrData.setObject("userConfigInfo", userConfigInfo)
				.setObject("userSectionList", userSectionList.getVOList())
				.setObject("sctnMaxCDs", sctnMaxCDs)
				.setObject("sctnOptCDs", sctnOptCDs)
				.setObject("autoDelDelayCds", autoDelDelayCds);
	}
	
	/**
	 * 사용자별 설정정보를 수정/등록하는 메소드입니다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 * @throws ScriptException
	 */
	public void editUserConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, ScriptException {
		
		// When the transaction check fails, nothing is saved and no error is raised; the call
		// simply returns.
		if (formData.isValidTransaction()) {
			
			// DAO 생성
			MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
			// Both checks below run before either update, so a rejected request leaves the
			// configuration and sections unchanged.
			MailUserSectionDAO sectionDAO = (MailUserSectionDAO) DAOFactory.getDAO(MailUserSectionDAO.class);
			// VO 선언
			MailUserConfigVO configVO = makeMailUserConfigVO(formData, user.getUserId());
			List<MailUserSectionVO> sectionVOs = makeMailUserSectionVO(formData, user.getUserId());
	
			// 리소스 메세지 선언
			String alertMSG = MessageServiceManager.getInstance().getValue("MAIL-000059", user.getLocale());
			String alertMSG2 = MessageServiceManager.getInstance().getValue("MAIL-000388", user.getLocale());
			
			// POP3에 등록되지 않은 사용자라면 등록시킬 수 없다.
			if(MailPop3Service.isExistPop3(user.getUserId(), configVO.getForwardEmail()) == false) {
				// The ScriptException carries a JavaScript alert built from the localized message
				// rather than a plain error text.
				throw new ScriptException("alert('" + alertMSG + "');");
			}
			
			// 자동 메일 전달 대상이 다른 사용자에게 이미 전달되는 경우라면 등록시킬 수 없다.
			boolean isExistForwardOtherUser = configDAO.isExistForwardOtherUser(configVO); 
			// This blocks a forward address that another user already forwards to.
			if(isExistForwardOtherUser) {
				throw new ScriptException("alert('" + alertMSG2 + "');");
			}
			
			// 설정 정보 수정 처리
			configDAO.update(configVO);
			// 메인 섹션 정보 수정 처리
			sectionDAO.update(sectionVOs);
		}
	}
	
	/**
	 * 환경 설정 정보 폼 입력데이터를 VO로 변환하는 메소드입니다.
	 * 
	 * @param formData
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	private MailUserConfigVO makeMailUserConfigVO(FormData formData, String userId) throws BusinessException {
		// 변수선언
		MailUserConfigVO configVO = new MailUserConfigVO();
		// These checkbox fields default to "N" when the form sends no value, so an unchecked box
		// is stored as off.
		String preViewUseYn = StringUtils.getString(formData.getString("preViewUseYn"), "N");
		String mailWritePopYn = StringUtils.getString(formData.getString("mailWritePopYn"), "N");
		String mailTitleLimitYn = StringUtils.getString(formData.getString("mailTitleLimitYn"), "N");
		String autoCompletionYn = StringUtils.getString(formData.getString("autoCompletionYn"), "N");

		// 폼데이터 선언
		formData.setObject("userId", userId);
		formData.setObject("preViewUseYn", preViewUseYn);
		formData.setObject("mailWritePopYn", mailWritePopYn);
		formData.setObject("mailTitleLimitYn", mailTitleLimitYn);
		formData.setObject("autoCompletionYn", autoCompletionYn);

		// 변환
		ReflectUtil.setBean(formData.getMap(), configVO);
		// 반환
		return configVO;
	}
	
	/**
	 * 메일 메인 섹션 정보 폼 입력데이터를 VO로 변환하는 메소드입니다.
	 * 
	 * @param formData
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	private List<MailUserSectionVO> makeMailUserSectionVO(FormData formData, String userId) throws BusinessException {
		// 변수선언
		List<MailUserSectionVO> sectionVOs = new ArrayList<MailUserSectionVO>();
		MailUserSectionVO sectionVO = null;
		// "seq" and "maxDispCntCd" are parallel lists, so maxDispCntCd must have at least as many
		// entries as seq.
		List<String> seqs = formData.getList("seq");
		List<String> maxDispCntCds = formData.getList("maxDispCntCd");
		
		// VO변환
		for (int i = 0; seqs != null && i < seqs.size(); i++) {
			// VO 선언
			sectionVO = new MailUserSectionVO();
			
			// 폼데이터 선언
			sectionVO.setUserId(userId);
			// A seq that is not numeric throws NumberFormatException.
			sectionVO.setSeq(Integer.parseInt(seqs.get(i)));
			// Per-section fields are named by suffix. For example, seq 3 reads "mailSctnOpt_3",
			// "useYn_3" and "mailBoxId_3".
			sectionVO.setMailSctnOpt(formData.getString("mailSctnOpt_" + seqs.get(i)));
			sectionVO.setMaxDispCntCd(maxDispCntCds.get(i));
			
			// 로컬변수 선언
			String emptySctnHideYn = formData.getString("emptySctnHideYn_" + seqs.get(i));
			String useYn = formData.getString("useYn_" + seqs.get(i));
			
			// 폼데이터 설정
			sectionVO.setEmptySctnHideYn(StringUtils.getString(emptySctnHideYn, "N"));
			sectionVO.setUseYn(StringUtils.getString(useYn, "N"));
			// 만약 사용자 지정 메일함이라면 메일함 아이디를 저장한다.
			if(formData.getString("mailSctnOpt_" + seqs.get(i)).equals("USERMBOX")){
				sectionVO.setMailBoxId(formData.getString("mailBoxId_" + seqs.get(i)));
			}

			// VO 업데이트
			sectionVOs.add(sectionVO);
		}
		
		// 반환
		return sectionVOs;
	}
	
	/**
	 * 메일 영구 삭제 기간 설정 목록을 확인하는 메소드입니다.
	 * 
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void listAutoDelayConfig(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// 변수선언
		List<CodeVO> autoDelayList = CodeService.getCdList(
			"MAIL_AUTO_DEL_DELAY", user.getLocale()
		);
		// This call also writes the session userId into formData as a side effect.
		String autoDelDelay = getUserAutoDelDelay(formData, user.getUserId());
		
		// 데이터 설정
		svrData.setObject("autoDelDelay", autoDelDelay)
			   .setObject("autoDelayList", autoDelayList);
		
	}
	
	/**
	 * 사용자 아이디로 자동 영구 삭제 기간을 반환하는 메소드입니다.
	 * 
	 * @param formData
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	private String getUserAutoDelDelay(FormData formData, String userId) throws BusinessException {
		
		// 변수선언
		MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
		
		// 폼데이터 설정
		formData.setObject("userId", userId);
		// 정보 추출
		SQLData sqlData = configDAO.selectUserConfig(formData);
		
		// 반환
		return sqlData.getString("autoDelDelay");
	}
	
	
	
	/**
	 * 휴지통 메일 자동 영구 삭제 기간 설정을 처리하는 메소드입니다.
	 * @param formData
	 * @param svrData
	 * @param user
	 * @throws BusinessException
	 */
	public void editAutoDelDelay(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {
		
		// The update only runs for a valid transaction, but the list step below always runs, so
		// the screen is refilled with the stored value, which is the new one after a successful
		// save.
		if(formData.isValidTransaction()) {
			
			// DAO 선언
			MailUserConfigDAO configDAO = (MailUserConfigDAO) DAOFactory.getDAO(MailUserConfigDAO.class);
			
			// 폼데이터 설정
			formData.setObject("userId", user.getUserId());
			
			// 처리
			configDAO.updateAutoDelDelay(formData);
		}
		
		// 자동 영구 삭제 값 확인
		this.listAutoDelayConfig(formData, svrData, user);
	}
}
