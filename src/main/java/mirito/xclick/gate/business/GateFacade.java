/*
 * Handles the gate screens' password changes and login-history listing, deletion and Excel export.
 * Each public method reads request values from FormData, writes results into SvrData or back into
 * FormData, and takes identity, locale, company and time zone from the SessionUser. Both password
 * methods use saveType: "LOGIN" or "ALL" updates the login password (plus history and optional
 * mail sync), and "APP" or "ALL" stores an encrypted app password. The login-history methods first
 * convert search dates to the user's time zone and map the search target to a database column
 * name, then pass the FormData to LoginHistoryDAO.
 */
package mirito.xclick.gate.business;

import mirito.framework.BaseFacade;
import mirito.framework.BaseVO;
import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ExcelDownConfigManager;
import mirito.framework.config.ExcelDownSheetConfigManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.controller.ExcelFileDownHandler;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.framework.io.FormData;
import mirito.framework.io.SvrData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.dao.LoginHistoryDAO;
import mirito.xclick.gate.service.GateService;
import mirito.xclick.gate.vo.LoginHistoryVO;
import mirito.xclick.gw.acl.broker.ACLBrokerFactory;
import mirito.xclick.gw.acl.business.UserMgr;
import mirito.xclick.gw.acl.service.CompanyService;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.app.broker.AppBrokerFactory;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.gw.sys.service.SrchTargetService;
import mirito.xclick.gw.sys.vo.SrchPeriodVO;
import mirito.xclick.gw.sys.vo.SrchTargetVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @info GateFacade Class
 */
public class GateFacade extends BaseFacade {

	private static final Logger log = Logger.getLogger(GateFacade.class.getName());

	/**
	 * Changes the logged-in user's own password; the target user always comes from the session,
	 * never from the form.
	 */
	public void editUserPasswd(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, ScriptException {

		// When the transaction check fails, the method returns silently without throwing, so
		// nothing is changed.
		if (formData.isValidTransaction()) {

			String passwd = formData.getString("passwd");
			// A missing saveType defaults to "LOGIN"; any value other than "ALL", "LOGIN" or "APP"
			// skips both branches.
			String saveType = formData.getString("saveType", "LOGIN");

			if (saveType.equals("ALL") || saveType.equals("LOGIN")) {

				// 패스워드 변경 기록 테이블 History Add
				GateService.addUserPasswdHistory(user.getUserId(), passwd, user.getLocale());

				ACLBrokerFactory.getBroker().editUserPassword(formData, user.getUserId(), passwd);

				// 회사 Configuration Info. VO
				ComConfigVO comCfgVO = CompanyService.getCompanyConfig(user.getCompanyId());

				// This branch overwrites passwd with its encrypted form, which is why the APP
				// branch below re-reads the raw form value.
				if ("Y".equals(comCfgVO.getMailPassSyncYn())) { // 회사 환경 설정 테이블 Mail 패스워드
																// 동기화 여부 조회
					// PASSWORD Encrypt

					passwd = URLSecure.encrypt(passwd, "xclick6_passwd");

					// 사용자 변경 패스워드 메일 서버 변경
					MailBrokerFactory.getBroker().editMailPop3PasswdcompanyMail(passwd, user.getUserId());
				}

				// User Info.
				String userId = user.getUserId();
				// The fetched user info and the company's sync flag are passed to the mail-link
				// transaction below.
				UserVO userVO = ACLBrokerFactory.getBroker().getUserInfo(userId, formData.getLocale());
				// Mail 환경설정 OEM사용여부 (Y - OEM, N - 자사)
				String isMailOEM = ConfigServiceManager.getInstance()
						.getValue("xclick-system", "//mail/mail-OEM-yn");
				// The mail-link update runs only when the company links mail and the system config
				// says the mail server is not OEM; if the config value is absent, the equality
				// check is false and the step is skipped.
				if ("Y".equals(comCfgVO.getMailLnkYn()) && "N".equals(isMailOEM)) {
					UserMgr.getInstance().editMailLinkTransaction(formData, userVO, comCfgVO.getMailPassSyncYn());
				}

			}

			// With "ALL", the login branch above runs first, then this one.
			if (saveType.equals("ALL") || saveType.equals("APP")) {

				formData.setObject("userId", user.getUserId());

				// 위에서 암호화된 경우 입력된 원래 패스워드를 사용
				passwd = passwd.equals(formData.getString("passwd")) ? passwd : formData.getString("passwd");
				// saveAppPasswd reads the user from "userId" and the encrypted password from
				// "apppasswd".
				formData.setObject("apppasswd", URLSecure.encrypt(passwd, "xclick6_passwd"));

				AppBrokerFactory.getBroker().saveAppPasswd(formData);

			}

		} // end if
	}// end editUserPasswd

	/**
	 * Popup variant for callers without a login session: the user comes from the form field
	 * "userid", and the locale comes from the form's "locale" field, falling back to the FormData
	 * locale.
	 */
	public void editUserPasswdPop(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, ScriptException {

		String userId = formData.getString("userid");
		String locale = formData.getString("locale", formData.getLocale());

		UserVO userVO = ACLBrokerFactory.getBroker().getUserInfo(userId, locale);

		String passwd = formData.getString("passwd");
		String saveType = formData.getString("saveType", "LOGIN");

		// An unknown user id is reported by throwing a ScriptException whose text is a JavaScript
		// alert built from the localized COMMON-000001 message.
		if (userVO == null) {
			String scriptAlert = new StringBuilder("alert('")
					.append(MessageServiceManager.getInstance().getValue("COMMON-000001", locale)).append("');")
					.toString();
			throw new ScriptException(scriptAlert);
		}

		// 로그인 없이 호출되므로 팝업이 받은 이전 패스워드(암호화, savedPasswd)가 사용자의 패스워드와 같을 때만 변경
		if (!formData.isValidTransaction() || !formData.getString("savedPasswd")
				.equals(ACLBrokerFactory.getBroker().getUserBaseInfo(userVO.getUserId(), locale).getPassWd())) {
			// An invalid transaction and a savedPasswd mismatch raise the same COMMON-000003
			// alert, so the client cannot tell which check failed.
			String scriptAlert = new StringBuilder("alert('")
					.append(MessageServiceManager.getInstance().getValue("COMMON-000003", locale)).append("');")
					.toString();
			throw new ScriptException(scriptAlert);
		}

		// Unlike editUserPasswd, this path performs no mail-link transaction after the login
		// password update.
		if (saveType.equals("ALL") || saveType.equals("LOGIN")) {

			// 패스워드 변경 기록 테이블 History Add
			GateService.addUserPasswdHistory(userVO.getUserId(), passwd, locale);
			ACLBrokerFactory.getBroker().editUserPassword(formData, userVO.getUserId(), passwd);

			// 회사 Configuration Info. VO
			ComConfigVO comCfgVO = CompanyService.getCompanyConfig(userVO.getCompanyId());

			if ("Y".equals(comCfgVO.getMailPassSyncYn())) { // 회사 환경 설정 테이블 Mail 패스워드 동기화
															// 여부 조회

				// PASSWORD Encrypt
				passwd = URLSecure.encrypt(passwd, "xclick6_passwd");

				// 사용자 변경 패스워드 메일 서버 변경
				MailBrokerFactory.getBroker().editMailPop3PasswdcompanyMail(passwd, userVO.getUserId());
			}

		}

		// Same app-password step as in editUserPasswd, keyed to the looked-up user instead of the
		// session user.
		if (saveType.equals("ALL") || saveType.equals("APP")) {

			formData.setObject("userId", userVO.getUserId());

			// 위에서 암호화된 경우 입력된 원래 패스워드를 사용
			passwd = passwd.equals(formData.getString("passwd")) ? passwd : formData.getString("passwd");
			formData.setObject("apppasswd", URLSecure.encrypt(passwd, "xclick6_passwd"));

			AppBrokerFactory.getBroker().saveAppPasswd(formData);

		}

		// Success is always the fixed JSON {"rtn":"OK"}; failures reach the client only through
		// the ScriptException alerts above.
		svrData.setObject("ajax_result_data", "{\"rtn\":\"OK\"}");

	}// end editUserPasswdPop

	/**
	 * The form's "loginid" is passed to getDupUserList as the name, and the effective locale is
	 * written back into formData so later processing in the request uses it.
	 */
	public void listDupUser(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, ScriptException {

		String name = formData.getString("loginid");
		String locale = formData.getString("locale", formData.getLocale());
		formData.setLocale(locale);

		// 중복 사용자 목록 조회
		SQLData dupUserList = ACLBrokerFactory.getBroker().getDupUserList(name, locale);

		// The searched name is returned next to the result so the page can show what was searched.
		svrData.setObject("userName", name).setObject("dupUserList", dupUserList);

	}// end listDupUser

	//이전 패스워드인지 체크 ajax
	public void chkPrevPasswdAjax(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		// Defaults of "" keep both values non-null, so the equals call below cannot throw.
		String newPasswd = formData.getString("passwd","");
		String encPasswd = formData.getString("savedPasswd","");
		boolean rtn = false;

		// The candidate is encrypted with the same key used when saving passwords and compared
		// with the stored encrypted value; a true result means the new password equals the
		// previous one.
		if(encPasswd.equals(URLSecure.encrypt(newPasswd, "xclick6_passwd"))){
			rtn = true;
		}
		svrData.setObject("ajax_result_data", rtn);
	}

	/**
	 * Lists login history filtered by date range and an optional keyword, and also returns the
	 * selectable search targets for the page.
	 */
	public void listLoginHistory(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException {

		SysBroker sysBroker = SysBrokerFactory.getBroker();
		LoginHistoryDAO loginHistoryDAO = (LoginHistoryDAO) DAOFactory.getDAO(LoginHistoryDAO.class);

		// 검색대상 목록
		List<SrchTargetVO> srchTargetVOs = sysBroker.getSrchTargetList("LOGINHISTORY", user.getLocale());

		String srchStartDate = formData.getString("srchStartDate");
		String srchEndDate = formData.getString("srchEndDate");

		// If either date is missing, both dates come from the configured default period for this
		// page and company, and srchWholeYn is taken from that configuration, overriding the form
		// value.
		if(StringUtils.isEmpty(srchStartDate) || StringUtils.isEmpty(srchEndDate)) {
			SrchPeriodVO srchPeriodVO = sysBroker.getSrchPeriod("/gate/loginHistory.jsp", "*", user.getCompanyId());
			srchStartDate = srchPeriodVO.getFromDate();
			srchEndDate = srchPeriodVO.getToDate();
			formData.setObject("srchWholeYn", srchPeriodVO.getWholeYn());
		}

		if (!"Y".equals(formData.getString("srchWholeYn"))) {
			// Dashed dates in yyyy-MM-dd form become yyyyMMdd, paired with 000000 for the start
			// and 235959 for the end so the range covers both whole days, then converted through
			// the user's time zone.
			formData.setObject("srchStartDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchStartDate.replace("-", ""), "000000"));
			formData.setObject("srchEndDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), srchEndDate.replace("-", ""), "235959"));
		}

		String srchTarget = "";
		// The target is mapped to a column name only when a keyword is present; otherwise
		// srchTarget ends up empty.
		if(!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			srchTarget = formData.getString("srchTarget");
			String dbColumnNm = SrchTargetService.getSrchTargetName(srchTarget);
			formData.setObject("srchTarget", dbColumnNm);
		}

		//접속이력 List
		SQLData loginHistory = loginHistoryDAO.query(formData, false);

		// After the query, the raw dates and the target code from the screen are put back so the
		// page shows what the user entered rather than the converted timestamps and column name.
		formData.setObject("srchStartDate", srchStartDate);
		formData.setObject("srchEndDate", srchEndDate);
		formData.setObject("srchTarget", srchTarget);

		svrData.setObject("srchTargetVOs", srchTargetVOs)
			   .setObject("loginHistory", loginHistory);

	}

	/**
	 * Each "chkid" value is a JSON object carrying sessionId and tokenId; one malformed entry
	 * throws JSONException before deleteMulti runs, so no rows are deleted in that case.
	 */
	public void delLoginHistory(FormData formData, SvrData svrData, SessionUser user) throws BusinessException, JSONException {

		if (formData.isValidTransaction()) {

			LoginHistoryDAO loginHistoryDAO = (LoginHistoryDAO) DAOFactory.getDAO(LoginHistoryDAO.class);

			List<LoginHistoryVO> loginHistoryVOs = new ArrayList<LoginHistoryVO>();

			List<String> strCheckValues = formData.getList("chkid");

			for(String strCheckValue : strCheckValues) {

				JSONObject jo = new JSONObject(strCheckValue);

				LoginHistoryVO loginHistoryVO = new LoginHistoryVO();
				loginHistoryVO.setSessionId(jo.getString("sessionId"));
				loginHistoryVO.setTokenId(jo.getString("tokenId"));

				loginHistoryVOs.add(loginHistoryVO);

			}

			loginHistoryDAO.deleteMulti(loginHistoryVOs);
		}
	}

	/**
	 * Deletes every row matching the search that was on screen, held in the "org"-prefixed fields,
	 * using the same date and target conversion as listLoginHistory.
	 */
	public void delLoginHistoryAll(FormData formData, SvrData svrData, SessionUser user) throws BusinessException {

		if(formData.isValidTransaction()) {
			LoginHistoryDAO loginHistoryDAO = (LoginHistoryDAO) DAOFactory.getDAO(LoginHistoryDAO.class);

			if (!"Y".equals(formData.getString("orgSrchWholeYn"))) {
				formData.setObject("orgSrchStartDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("orgSrchStartDate").replace("-", ""), "000000"));
				formData.setObject("orgSrchEndDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("orgSrchEndDate").replace("-", ""), "235959"));
			}

			String orgSrchTarget = "";
			// The keyword check reads srchKeyword, while the target is taken from orgSrchTarget.
			if(!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
				orgSrchTarget = formData.getString("orgSrchTarget");
				String dbColumnNm = SrchTargetService.getSrchTargetName(orgSrchTarget);
				formData.setObject("orgSrchTarget", dbColumnNm);
			}

			loginHistoryDAO.deleteSelect(formData);
		}
	}

	/**
	 * Exports the filtered login history to an .xls file and leaves its path and name in formData
	 * for the download step.
	 */
	@SuppressWarnings("unchecked")
	public void downloadExcel(FormData formData, SvrData svrData, SessionUser user)
			throws BusinessException, JSONException, IntrospectionException, InvocationTargetException, IllegalAccessException {

		String strLocale = user.getLocale();

		ExcelDownConfigManager fileConfigManager = new ExcelDownConfigManager("XGATE", user.getUserId(), user.getLocale());
		ExcelDownSheetConfigManager sheetConfig = new ExcelDownSheetConfigManager(MessageServiceManager.getInstance().getValue("GATE-000017", strLocale), 0);

		LoginHistoryDAO loginHistoryDAO = (LoginHistoryDAO) DAOFactory.getDAO(LoginHistoryDAO.class);

		// Each header entry is the VO property name, the localized column title, the column width
		// and the cell type.
		List<String[]> excelHeaderList = new ArrayList<String[]>();
		excelHeaderList.add(new String[]{"userName", MessageServiceManager.getInstance().getValue("COMMON-000300", strLocale), "15", "STRING"});
		excelHeaderList.add(new String[]{"deptName", MessageServiceManager.getInstance().getValue("COMMON-000301", strLocale), "15", "STRING"});
		excelHeaderList.add(new String[]{"positionName", MessageServiceManager.getInstance().getValue("COMMON-000080", strLocale), "15", "STRING"});
		excelHeaderList.add(new String[]{"loginIP", MessageServiceManager.getInstance().getValue("GATE-000018", strLocale), "20", "STRING"});
		excelHeaderList.add(new String[]{"loginDate", MessageServiceManager.getInstance().getValue("GATE-000019", strLocale), "20", "STRING"});
		excelHeaderList.add(new String[]{"logoutDate", MessageServiceManager.getInstance().getValue("GATE-000020", strLocale), "20", "STRING"});

		sheetConfig.setHeaderTitleList(excelHeaderList);
		sheetConfig.setTitleAlign("CENTER");
		sheetConfig.setDataAlign("LEFT");

		// The excel-prefixed fields are copied into the standard search keys so the same DAO query
		// and date conversion as the listing apply.
		formData.setObject("srchWholeYn",formData.getString("excelSrchWholeYn"));

		if (!"Y".equals(formData.getString("srchWholeYn"))) {
			formData.setObject("srchStartDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("excelSrchStartDate").replace("-", ""), "000000"));
			formData.setObject("srchEndDate", DateUtils.getTimeZoneTimestamp(user.getTimeZone(), formData.getString("excelSrchEndDate").replace("-", ""), "235959"));
		}

		formData.setObject("srchTarget", formData.getString("excelSrchTarget"));
		formData.setObject("srchKeyword", formData.getString("excelSrchKeyword"));
		if(!StringUtils.isEmpty(formData.getString("srchKeyword"))) {
			// The target is converted to its column name only when the copied keyword is
			// non-empty; otherwise the raw excelSrchTarget value stays.
			formData.setObject("srchTarget", SrchTargetService.getSrchTargetName(formData.getString("excelSrchTarget")));
		}

		List<LoginHistoryVO> loginHistoryVOs = loginHistoryDAO.query(formData, true).getVOList();

		List<String> excelJsonList = new ArrayList<String>();
		for(LoginHistoryVO loginHistoryVO : loginHistoryVOs) {

			// The sheet takes its rows as JSON strings, one serialized VO per row.
			excelJsonList.add(JSONObject.toJSONStringFromObject(loginHistoryVO, BaseVO.class));
		}

		sheetConfig.setDataJsonList(excelJsonList);

		fileConfigManager.addSheetConfig(sheetConfig);
		// The file name is the localized sheet title, a space, the current time formatted as
		// yyyy-MM-dd HHmmss, and ".xls".
		fileConfigManager.setExcelFileName(MessageServiceManager.getInstance().getValue("GATE-000017", strLocale) + " " + DateUtils.getTimeStampStr(DateUtils.getCurTimestamp(), "yyyy-MM-dd HHmmss") + ".xls");

		ExcelFileDownHandler downHandler = new ExcelFileDownHandler();
		downHandler.init(fileConfigManager, "", "");
		downHandler.exec();

		// The path is read from the config manager after exec, so it reflects what the handler
		// produced.
		formData.setObject("down_path", fileConfigManager.getExcelFilePath());
		formData.setObject("down_filename", fileConfigManager.getExcelFileName());

	}
}
