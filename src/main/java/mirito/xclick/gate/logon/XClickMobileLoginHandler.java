package mirito.xclick.gate.logon;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.MessageServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.xclick.gate.GateConstants;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gate.XClickUser;
import mirito.xclick.gate.exception.AuthenticationException;
import mirito.xclick.gate.exception.DupUserException;
import mirito.xclick.gate.exception.IdentityException;
import mirito.xclick.gate.exception.NoSuchUserException;
import mirito.xclick.gate.exception.PasswdOverException;
import mirito.xclick.gate.identity.IdentityService;
import mirito.xclick.gate.identity.IdentityServiceFactory;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.vo.IdentityVO;
import mirito.xclick.gw.sys.business.MobileSecureFacade;
import mirito.xclick.gw.sys.dao.MobileSecureDAO;
import mirito.xclick.gw.sys.vo.MobileSecureVO;
import mirito.xclick.mobile.dao.MUserConfigDAO;
import mirito.xclick.mobile.service.MobileService;
import mirito.xclick.mobile.utils.MobileUtils;
import mirito.xclick.mobile.vo.MUserConfigVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.HttpUtil;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLParamParser;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class XClickMobileLoginHandler extends BaseGateHandler {

	private static final long serialVersionUID = 8326534107101515970L;

	private static final Logger log = Logger.getLogger(XClickMobileLoginHandler.class);

	@Override
	public void doExecute(final HttpServletRequest request, final HttpServletResponse response)
			throws ServletException, IOException {
		String loginMode = "";
		String locale = "";
		String id = "";
		PrintWriter out = null;

		try {
			if(request.getSession() != null){
				request.getSession().invalidate();
			}

			HttpSession session = request.getSession();
			id = request.getParameter("id");
			String passwd = request.getParameter("passwd");
			loginMode = StringUtils.getString(request.getParameter("login_mode"), "byId");
			locale = StringUtils.getString(request.getParameter("login_locale"), request.getLocale().getLanguage());
			boolean isSaveId = Boolean.parseBoolean(StringUtils.getString(request.getParameter("login_id_save"), "false"));
			boolean isAutoLogin = Boolean.parseBoolean(StringUtils.getString(request.getParameter("login_auto"), "false"));

			String referer = request.getHeader("referer");
			String xcsParam = request.getParameter("_xcsparam");

			if (StringUtils.isEmpty(xcsParam)) {
				StringBuffer errbuf = new StringBuffer();
				errbuf.append("user's authentication fail!");
				errbuf.append("\n userAgent : ").append(request.getHeader("user-agent"));
				errbuf.append("\n referer : ").append(referer);
				errbuf.append("\n xcsParam : ").append(xcsParam);
				errbuf.append("\n id(request) : ").append(id);
				throw new IdentityException(errbuf.toString());
			}

			String dectxt = URLSecure.decrypt(xcsParam, "xclick6", true);

			URLParamParser urlParam = new URLParamParser();
			urlParam.setNeedDecoding(true);
			urlParam.parser(dectxt);

			id = urlParam.get("id");
			passwd = urlParam.get("passwd");

			HttpUtil.setAttribute(request, "id", id);
			HttpUtil.setAttribute(request, "login_locale", locale);

			IdentityVO identityVO = new IdentityVO();
			identityVO.setId(id);
			identityVO.setPasswd(passwd);
			identityVO.setLocale(locale);
			identityVO.setLoginMode(loginMode);
			identityVO.setAddJobType("BASIC");
			identityVO.setStatus(GateConstants.USER_STATUS_NORMAL);

			IdentityService identityService = IdentityServiceFactory.lookupIdentityService();
			SessionUser user = identityService.login(identityVO);

			saveLoginInfo(request, response, identityVO, isSaveId, true, isAutoLogin, false, false);

			// 생체인식 로그인 여부(default : N)
			boolean passwdCheck = true;
			String isBioLoginYn = StringUtils.getString(request.getParameter("isBioLogin"), "N");

			if ("Y".equals(isBioLoginYn)) {
				// 모바일 생체인식 사용여부
				MUserConfigVO configVO = getMUserConfig(user.getUserId(), MobileUtils.getMobileDevice(request));
				String bioAuthUseYn = configVO == null ? "N" : configVO.getBioAuthUseYn();

				if ("Y".equals(bioAuthUseYn)) {
					passwdCheck = false;
				}
			}

			if (passwdCheck) {
				loginAuthCheck(user, identityVO);
			}

			if (isPasswdExpire(identityVO)) {
				HttpUtil.setAttribute(request, "exception", "PasswdExpireException");
				HttpUtil.setAttribute(request, "editPasswordYn", "Y");
				HttpUtil.setAttribute(request, "passwd", URLSecure.encrypt(passwd, "xclick6_passwd"));
				HttpUtil.setAttribute(request, "userid", user.getUserId());
				dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("GATE-000003", locale) + "');", request, response);
				return;
			}

			// Mobile Security Check
			Map<String, String> secureMap = mobileSecuerCheck(request, user, locale);

			// 중요 - 등록 기기이나 미승인 상태, 사용자ID 동일
			if(secureMap.get("deviceStatus") != null && "Y".equals(secureMap.get("deviceStatus"))){
				if(secureMap.get("deviceInfo") != null){
					HttpUtil.setAttribute(request, "deviceInfo", secureMap.get("deviceInfo"));
				}

				if(secureMap.get("deviceList") != null){
					HttpUtil.setAttribute(request, "deviceList", secureMap.get("deviceList"));
				}

				HttpUtil.setAttribute(request, "deviceStatus", "Y");
				HttpUtil.setAttribute(request, "regUserId", user.getUserId());
				dispatchOutput("/gate/mloginAfter.jsp", "", request, response);
				return;
			}else if(secureMap.get("dupDeviceId") != null && "Y".equals(secureMap.get("dupDeviceId"))){
				// 중요 - 기기정보 동일, 사용자ID 다름
				HttpUtil.setAttribute(request, "deviceInfo", secureMap.get("deviceInfo"));

				if(secureMap.get("deviceList") != null){
					HttpUtil.setAttribute(request, "deviceList", secureMap.get("deviceList"));
				}

				HttpUtil.setAttribute(request, "dupDeviceId", "Y");
				HttpUtil.setAttribute(request, "regUserId", user.getUserId());
				dispatchOutput("/gate/mloginAfter.jsp", "", request, response);
				return;
			}else if(secureMap.get("authCheck") != null && "Y".equals(secureMap.get("authCheck"))){
				// 중요 - 등록 기기 아님 cert=Y (인증 시작)
				if(secureMap.get("deviceList") != null){
					HttpUtil.setAttribute(request, "deviceList", secureMap.get("deviceList"));
				}

				HttpUtil.setAttribute(request, "authCheck", "Y");
				HttpUtil.setAttribute(request, "regUserId", user.getUserId());
				dispatchOutput("/gate/mloginAfter.jsp", "", request, response);
				return;
			}else if(secureMap.get("deviceSelect") != null && "Y".equals(secureMap.get("deviceSelect"))){
				// 중요 - 등록 기기 아님 cert=N , 등록 기기 수가 최대일때
				if(secureMap.get("deviceList") != null){
					HttpUtil.setAttribute(request, "deviceList", secureMap.get("deviceList"));
				}

				HttpUtil.setAttribute(request, "deviceSelect", "Y");
				HttpUtil.setAttribute(request, "regUserId", user.getUserId());
				dispatchOutput("/gate/mloginAfter.jsp", "", request, response);
				return;
			}else if(secureMap.get("noAppYn") != null && "Y".equals(secureMap.get("noAppYn"))){
				HttpUtil.setAttribute(request, "noAppYn", "Y");
				dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("SYS-010031", locale) + "');", request, response);
				return;
			}



			// 사용자의 Token Select
			String tokenId = TokenService.getXClickToken(user.getLoginId());
			String tokenType = TokenService.getToken(tokenId).getTokenType();

			((XClickUser) user).setTokenId(tokenId);
			((XClickUser) user).setTokenType(tokenType);
			((XClickUser) user).setSessionId(session.getId());
			((XClickUser) user).setDevice(HttpUtil.getDevice(request));

			String userIp = request.getRemoteAddr();
			((XClickUser) user).setLoginIp(userIp);

			externalUserCheck(user, userIp);

			// set authority
			setRoleAuthority(user);
			setAuthorityInfo(user);

			session.setAttribute("EXCEPT_SESSION", "Y");
			HttpUtil.setUserInfo(session, user);

			// success login
			HttpUtil.setAttribute(request, "_tokenid", user.getTokenId());

			String deviceId = request.getParameter("uuid") == null ? "" : request.getParameter("uuid");
			String gcmId = request.getParameter("gcmId") == null ? "" : request.getParameter("gcmId");

			String realDeviceId = deviceId;

			// 더미 토큰은 빈 값으로 처리
			if("DUMMY_TOKEN".equals(realDeviceId)){
				realDeviceId = "";
			}

			String device = MobileUtils.getMobileDevice(request);
			if(StringUtils.isEmpty(device)){
				device = "PC";
			}
			
			MUserConfigVO mUserConfigVO = MobileService.loginInit(user, realDeviceId, gcmId, device);

			session.setAttribute("deviceId", deviceId);
			session.setAttribute("gcmId", gcmId);

			session.setAttribute("portalstyle", mUserConfigVO.getPortalStyle().toLowerCase());

			dispatchOutput("/gate/mloginAfter.jsp", "", request, response);

		} catch (NoSuchUserException e) {
			log.error("login is failed by ACLNoSuchUserException - " + e.toString());
			HttpUtil.setAttribute(request, "reLoadYn", "Y");
			dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("COMMON-000001", locale) + "');", request, response);
		} catch (DupUserException e) {
			HttpUtil.setAttribute(request, "exception", "DupUserException");
			log.error("login is failed by ACLDupUserException - " + e.toString());
			dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("COMMON-000002", locale) + "');", request, response);
		} catch (AuthenticationException e) {
			log.error("login is failed by ACLAuthenticationException - " + e.toString());
			HttpUtil.setAttribute(request, "reLoadYn", "Y");
			dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("COMMON-000003", locale) + "');", request, response);
		} catch (IdentityException e) {
			log.error("login is failed by ACLIdentityException - " + e.toString());
			HttpUtil.setAttribute(request, "reLoadYn", "Y");
			dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("COMMON-000004", locale) + "');", request, response);
		} catch (PasswdOverException e) {
			log.error("login is failed by ACLPasswdOverException - " + e.toString());
			HttpUtil.setAttribute(request, "reLoadYn", "Y");
			dispatchOutput("/gate/mloginAfter.jsp", "parent.xclickAlert('" + MessageServiceManager.getInstance().getValue("COMMON-000054", locale) + "');", request, response);
		} catch (BusinessException e) {
			log.error("login is failed - " + e.toString());
			HttpUtil.setAttribute(request, "reLoadYn", "Y");
			dispatchOutput("/gate/mloginAfter.jsp", "", request, response);
		}
	}
	
	private Map<String, String> mobileSecuerCheck(final HttpServletRequest request, final SessionUser user, final String locale) throws BusinessException{
		String isSecurityUse = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@useYn]"), "false");
		int deviceCnt = Integer.parseInt(StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@deviceCnt]"), "-1"));

		boolean isSecurity = isSecurityUse.equals("true");
		boolean isCert = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@certYn]"), "N").equals("Y");
		boolean noAppYn = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security[@noAppYn]"), "N").equals("Y");
		String exceptUser = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//mobile/security/exceptuser"), "");

		String isAuthOK = request.getParameter("isAuthOK") == null ? "N" : request.getParameter("isAuthOK"); // Y/N

		String deviceId = request.getParameter("uuid") == null ? "" : request.getParameter("uuid");
		String deviceName = request.getParameter("deviceName") == null ? "" : request.getParameter("deviceName");
		String device = MobileUtils.getMobileDevice(request);

		Map<String, String> secureMap = new HashMap<String, String>();
		
			if(!StringUtils.isEmpty(deviceId) && isSecurity){
				// DeviceId 있고 isSecurity 사용일때
				MobileSecureDAO secureDAO = (MobileSecureDAO) DAOFactory.getDAO(MobileSecureDAO.class);

				// isAuthOK=Y 는 기기선택(인증 미사용, 미등록 기기) 또는 인증 완료(본인의 승인된 기기)일 때만 인정, 그 외에는 기기 인증
				MobileSecureVO authVO = new MobileSecureVO();
				authVO.setDeviceId(deviceId);
				MobileSecureVO authInfo = (MobileSecureVO)secureDAO.select(authVO).getVO();

				if(!"Y".equals(isAuthOK) || (isCert ? authInfo == null || !authInfo.getUserId().equals(user.getUserId()) || !"CONFIRM".equals(authInfo.getStatus()) : authInfo != null)){
					// 기기 인증
					try{
						MobileSecureVO secureVO = new MobileSecureVO();
						secureVO.setLocale(locale);
						secureVO.setDeviceId(deviceId);

						SQLData infoData = secureDAO.select(secureVO);
						MobileSecureVO deviceInfo = (MobileSecureVO)infoData.getVO();

						secureVO.setUserId(user.getUserId());

						SQLData rtnData = secureDAO.query(secureVO);
						List<MobileSecureVO> deviceList = (List<MobileSecureVO>)rtnData.getVOList();

						if(deviceInfo != null && deviceInfo.getUserId().equals(user.getUserId())){
							// 등록기기 & 사용자 있는 기기(재로그인) - status CONFIRM
							if(deviceInfo.getStatus().equals("CONFIRM")){
								deviceInfo.setLastAccessDate(DateUtils.getCurTimestamp());
								deviceInfo.setChgDate(DateUtils.getCurTimestamp());
								deviceInfo.setChgUserId(user.getUserId());

								secureDAO.update(Arrays.asList(deviceInfo));
							}else{
								if(deviceInfo != null){
									secureMap.put("deviceInfo", JSONObject.toJSONStringFromObject(deviceInfo));
								}

								if(deviceList.size() > 0){
									secureMap.put("deviceList", JSONObject.toJSONStringFromList(deviceList));
								}

								// 기기무결성 에러(등록기기이나 상태가 CONFIRM 아님)
								secureMap.put("deviceStatus", "Y");
							}
						}else if(deviceInfo != null && !deviceInfo.getUserId().equals(user.getUserId())){
							// 등록기기 & 사용자 다른경우
							secureMap.put("deviceInfo", JSONObject.toJSONStringFromObject(deviceInfo));

							if(deviceList.size() > 0){
								secureMap.put("deviceList", JSONObject.toJSONStringFromList(deviceList));
							}

							// 기기무결성 에러(등록기기이나 ID가 다른경우)
							secureMap.put("dupDeviceId", "Y");
						}else if(deviceInfo == null && isCert){
							// 신규접속 인증필요
							if(deviceList.size() > 0){
								secureMap.put("deviceList", JSONObject.toJSONStringFromList(deviceList));
							}

							// 인증페이지 호출
							secureMap.put("authCheck", "Y");
						}else if(deviceInfo == null && !isCert && deviceList != null && deviceCnt >= 0 && deviceList.size() >= deviceCnt){
							// 신규접속 기기선택 필요
							if(deviceList.size() > 0){
								secureMap.put("deviceList", JSONObject.toJSONStringFromList(deviceList));
							}

							// 선택페이지 호출
							secureMap.put("deviceSelect", "Y");
						}else if(deviceInfo == null && !isCert && (deviceList == null || deviceCnt < 0 || deviceList.size() < deviceCnt)){
							// 신규접속 기기등록
							deviceInfo = new MobileSecureVO();
							deviceInfo.setSecureListId(UUID.generateId("GE"));
							deviceInfo.setUserId(user.getUserId());
							deviceInfo.setDeviceId(deviceId);
							deviceInfo.setDeviceName(deviceName);
							deviceInfo.setReqDate(DateUtils.getCurTimestamp());
							deviceInfo.setConfirmDate(DateUtils.getCurTimestamp());
							deviceInfo.setLastAccessDate(DateUtils.getCurTimestamp());
							deviceInfo.setStatus("CONFIRM");
							deviceInfo.setDevice(device);
							deviceInfo.setRegUserId(user.getUserId());
							deviceInfo.setRegDate(DateUtils.getCurTimestamp());
							deviceInfo.setChgUserId(user.getUserId());
							deviceInfo.setChgDate(DateUtils.getCurTimestamp());

							secureDAO.insert(deviceInfo);
						}
					}catch(JSONException e){
						throw new BusinessException(e.getLocalizedMessage(), e);
					}catch(IntrospectionException e){
						throw new BusinessException(e.getLocalizedMessage(), e);
					}catch(InvocationTargetException e){
						throw new BusinessException(e.getLocalizedMessage(), e);
					}catch(IllegalAccessException e){
						throw new BusinessException(e.getLocalizedMessage(), e);
					}
				}else if(("Y".equals(isAuthOK) && !isCert)){
					// 기기 등록 Y
					MobileSecureVO deviceInfo = new MobileSecureVO();

					deviceInfo.setSecureListId(UUID.generateId("GE"));
					deviceInfo.setUserId(user.getUserId());
					deviceInfo.setDeviceId(deviceId);
					deviceInfo.setDeviceName(deviceName);
					deviceInfo.setReqDate(DateUtils.getCurTimestamp());
					deviceInfo.setConfirmDate(DateUtils.getCurTimestamp());
					deviceInfo.setLastAccessDate(DateUtils.getCurTimestamp());
					deviceInfo.setStatus("CONFIRM");
					deviceInfo.setDevice(device);
					deviceInfo.setRegUserId(user.getUserId());
					deviceInfo.setRegDate(DateUtils.getCurTimestamp());
					deviceInfo.setChgUserId(user.getUserId());
					deviceInfo.setChgDate(DateUtils.getCurTimestamp());

					secureDAO.insert(deviceInfo);

					String delDeviceList = request.getParameter("delDeviceList") == null ? "" : request.getParameter("delDeviceList");
					String[] delList = StringUtils.split(delDeviceList, "\u000B");

					if(delList != null && delList.length > 0){
						MobileSecureVO delInfo = null;
						List<MobileSecureVO> delArrays = new ArrayList<MobileSecureVO>();

						// 본인 등록 기기만 삭제
						List<MobileSecureVO> ownList = MobileSecureFacade.selectUserDeviceList(user.getUserId());
						List<String> ownIds = new ArrayList<String>();
						for(int j=0;ownList != null && j < ownList.size();j++){
							ownIds.add(ownList.get(j).getSecureListId());
						}

						for(int i=0;delList != null && i < delList.length;i++){
							if(!ownIds.contains(delList[i])){
								continue;
							}
							delInfo = new MobileSecureVO();
							delInfo.setSecureListId(delList[i]);

							delArrays.add(delInfo);
						}

						if(!delArrays.isEmpty()){
							secureDAO.delete(delArrays);
						}
					}

				}else{
					MobileSecureVO deviceInfo = new MobileSecureVO();
					deviceInfo.setUserId(user.getUserId());
					deviceInfo.setDeviceId(deviceId);
					deviceInfo.setLastAccessDate(DateUtils.getCurTimestamp());
					deviceInfo.setChgUserId(user.getUserId());
					deviceInfo.setChgDate(DateUtils.getCurTimestamp());

					secureDAO.update(Arrays.asList(deviceInfo));
				}
			}else{
				// 기기 ID 없거나 security 미사용일때
				if(isSecurity && !noAppYn && exceptUser.indexOf(user.getLoginId()) == -1){
					secureMap.put("noAppYn", "Y");
				}
			}

		return secureMap;
	}

	private MUserConfigVO getMUserConfig(final String userId, final String device) throws BusinessException {

		MUserConfigDAO cfgDAO = (MUserConfigDAO) DAOFactory.getDAO(MUserConfigDAO.class);
		SQLData infoData = cfgDAO.select(userId, device);

		return (MUserConfigVO)infoData.getVO();
	}

}
