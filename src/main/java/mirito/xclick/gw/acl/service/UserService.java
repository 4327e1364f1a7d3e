/*
 * Provides static entry points for looking up and maintaining users, their settings and their
 * additional-job rows. Each method packs its arguments into a FormData or value object under fixed
 * keys. It then either gets a DAO from DAOFactory or calls the UserMgr singleton, and returns that
 * result either as is or after unwrapping it with getVO or getVOList. No state is kept between
 * calls, and each DAO is fetched again on every call. The longer paths are the password change and
 * the two list queries. The password change updates the password, optionally sets an expiry date,
 * resets the fail count and optionally syncs mail passwords. The list queries turn a JSON sort
 * list into an order fragment, passing each entry through isSafeSortEntry.
 */
package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.config.ConstantsManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.business.UserMgr;
import mirito.xclick.gw.acl.dao.UserAddJobDAO;
import mirito.xclick.gw.acl.dao.UserConfigDAO;
import mirito.xclick.gw.acl.dao.UserDAO;
import mirito.xclick.gw.acl.dao.UserQueryDAO;
import mirito.xclick.gw.acl.vo.ComConfigVO;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.acl.vo.UserConfigVO;
import mirito.xclick.gw.acl.vo.UserItemListVO;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgInfoVO;
import mirito.xclick.gw.mail.broker.MailBrokerFactory;
import mirito.xclick.gw.mail.vo.MailPop3VO;
import mirito.xclick.gw.sys.broker.SysBroker;
import mirito.xclick.gw.sys.broker.SysBrokerFactory;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.NumberUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.URLSecure;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Has only static methods and no fields, so callers never need an instance.
 */
public class UserService {

	public UserService() {
	}

	/**
	 * 사용자 리스트 조회
	 * @param sortInfoList
	 * @param companyId
	 * @param deptId
	 * @param srchStatus
	 * @param srchTarget
	 * @param srchKeyword
	 * @param orderField
	 * @param sortCond
	 * @return
	 * @throws BusinessException
	 */
	public static List<UserVO> getUserList(String sortInfoList,String companyId,String deptId, String srchStatus, String srchTarget, String srchKeyword, String orderField, String sortCond) throws BusinessException {
		// Each argument goes under a fixed key. orderField and sortCond are stored as sort_column
		// and sort_cond, the same keys getTitleUser uses.
		FormData formData = new FormData();
		formData.setObject("sortInfoList", sortInfoList);
		formData.setObject("companyId", companyId);
		formData.setObject("deptId", deptId);
		formData.setObject("srchStatus", srchStatus);
		formData.setObject("srchTarget", srchTarget);
		formData.setObject("srchKeyword", srchKeyword);
		formData.setObject("sort_column", orderField);
		formData.setObject("sort_cond", sortCond);
		
		return UserMgr.getInstance().getUserList(formData);
	}
	
	/**
	 * @param companyId
	 * @param userStatus
	 * @return
	 * @throws BusinessException
	 */
	public static boolean isUserInCompany(String companyId, String userStatus) throws BusinessException {
		// The status argument is stored under the key status, the same key the department and
		// title checks below use, and the DAO's boolean answer is returned unchanged.
		UserQueryDAO queryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("status", userStatus);

		return queryDAO.isHoldOfficeUserInCompany(formdata);
	}

	/**
	 * @param userId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static UserVO getUserBaseInfo(String userId, String locale) throws BusinessException {
		// The row comes from the DAO's selectPasswd query and is unwrapped with getVO. userId and
		// locale are the only filters given.
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);

		FormData formdata = new FormData();
		formdata.setObject("userId", userId);
		formdata.setObject("locale", locale);

		return (UserVO)userDAO.selectPasswd(formdata).getVO();
	}
	
	/**
	 * @param companyId
	 * @param deptId
	 * @param userStatus
	 * @return
	 * @throws BusinessException
	 */
	public static boolean isUserInDept(String companyId, String deptId, String userStatus, boolean includeSubDeptYn) throws BusinessException {
		// includeSubDeptYn is stored as a Boolean, not as a Y/N string, so whatever reads it gets
		// the boxed value.
		UserQueryDAO userQueryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("deptId", deptId);
		formdata.setObject("status", userStatus);
		formdata.setObject("includeSubDeptYn", includeSubDeptYn);

		return userQueryDAO.isHoldOfficeUserInDept(formdata);
	}
	
	/**
	 * @param companyId
	 * @param titleType
	 * @param titleId
	 * @param userStatus
	 * @return
	 * @throws BusinessException
	 */
	public static boolean isUserInTitle(String companyId, String titleType, String titleId, String userStatus) throws BusinessException {
		// Both titleType and titleId are passed, so the check is limited to one title within its
		// type for the given company and status.
		UserQueryDAO userQueryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("titleType", titleType);
		formdata.setObject("titleId", titleId);
		formdata.setObject("status", userStatus);

		return userQueryDAO.isHoldOfficeUserInTitle(formdata);
	}
	
	/**
	 * @param companyId
	 * @param orgDeptId
	 * @param trgtDeptId
	 * @throws BusinessException
	 */
	public static void moveUserTrgtDept(String companyId, String orgDeptId, String trgtDeptId) throws BusinessException {
		// Collects the add-job rows matched by company, source department and target department,
		// deletes them in one batch, then runs updateDept with the same FormData. The deletion
		// comes first, so updateDept runs only after those rows are gone. When the query finds no
		// rows, the batch gets an empty list.
		UserAddJobDAO addJobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);

		FormData formdata = new FormData();
		formdata.setObject("companyId", companyId);
		formdata.setObject("orgDeptId", orgDeptId);
		formdata.setObject("trgtDeptId", trgtDeptId);
		
		SQLData sqlData = addJobDAO.queryAddJobUser(formdata);
		List<UserAddJobVO> delList = new ArrayList<UserAddJobVO>();
		// getTotalCount bounds the loop. Row i supplies userId and deptId, and companyId comes
		// from the argument rather than from the row.
		for(int i=0; i<sqlData.getTotalCount(); i++) {
			UserAddJobVO tmpVO = new UserAddJobVO();
			tmpVO.setCompanyId(companyId);
			tmpVO.setUserId(sqlData.getString(i, "userId"));
			tmpVO.setDeptId(sqlData.getString(i, "deptId"));
			delList.add(tmpVO);
		}
		addJobDAO.deleteBatchAddJob(delList);
		addJobDAO.updateDept(formdata);
	}

	/**
	 * @param userId
	 * @param locale
	 * @param isAllInfo
	 * @return
	 * @throws BusinessException
	 */
	public static UserVO getUserInfo(String userId, String locale, boolean isAllInfo) throws BusinessException {
		// The locale is set only when it is non-empty. A null or empty locale leaves FormData with
		// its own locale, and isAllInfo is passed straight to UserMgr.
		FormData formData = new FormData();
		formData.setObject("userId", userId);
		if(!StringUtils.isEmpty(locale)) formData.setLocale(locale);

		return UserMgr.getInstance().getUserInfo(formData, isAllInfo);
	}

	/**
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public static UserConfigVO getUserConfig(String userId) throws BusinessException {
		FormData formData = new FormData();
		formData.setObject("userId", userId);

		UserConfigDAO userConfigDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);
		// The user's config row is fetched by userId alone and unwrapped with getVO.
		SQLData cnfgSqlData = userConfigDAO.select(formData);
		return (UserConfigVO)cnfgSqlData.getVO();
	}

	/**
	 * 사용자 비밀번호 수정
	 * @param formData
	 * @param userId
	 * @param passwd
	 * @throws BusinessException
	 */
	public static void editUserPassword(FormData formData, String userId, String passwd) throws BusinessException {

		// Order matters in this method. passwd is replaced by its encrypted form before any use,
		// and the stored user row is read before updatePasswd runs. That way getPassWd still
		// returns the old value, which is then kept as orgPassWd for the mail sync at the end.
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		UserConfigDAO userConfigDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);

		// 비밀번호 암호화
		passwd = URLSecure.encrypt(passwd, "xclick6_passwd");
		
		// 원 패스워드 조회
		UserVO userOrgVO =  getUserInfo(userId, ConstantsManager.getDefaultLocale(), false);
		// Saves the password read from the database as orgPassWd before passWd is overwritten
		// below.
		userOrgVO.setOrgPassWd(userOrgVO.getPassWd());

		// The update call gets a separate VO holding only userId and the encrypted password, not
		// the fully loaded user.
		UserVO userVO = new UserVO();
		userVO.setUserId(userId);
		userVO.setPassWd(passwd);
		
		// From here on, userOrgVO holds the new encrypted password in passWd and the old one in
		// orgPassWd. It is used only for the company lookup and the mail-link call.
		userOrgVO.setPassWd(passwd);

		// 비밀번호변경
		userDAO.updatePasswd(userVO);

		// 패스워드 만료기간 조회하기
		String passwdChangeTerm = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-system", "//gate/login-password/login.passwd.change.term"), "-1");

		// The expiry term comes from system config and defaults to the string -1 when the setting
		// is missing.
		UserConfigVO userConfigVO = new UserConfigVO();
		userConfigVO.setUserId(userId);
		// The term is parsed only when NumberUtils accepts it as a number and it is not -1, so a
		// missing or non-numeric setting skips the expiry update. For a term of 90, getAddDate
		// gets 90 as its first offset from the current time, and the result is stored as the new
		// expiry date.
		if(!NumberUtils.isNaN(passwdChangeTerm) && Integer.parseInt(passwdChangeTerm)!=-1) {
			// 강제 비밀번호 만료기간을 사용 할 경우
			Date passwdExpireDate = DateUtils.getAddDate(new Date(), Integer.parseInt(passwdChangeTerm), 0, 0, 0);
			userConfigVO.setUserId(userId);
			userConfigVO.setPasswdExpireDate(passwdExpireDate);
			userConfigDAO.updatePasswdExpireDate(userConfigVO);
		}

		// The failed-login count is reset to 0 on every successful change, whether or not an
		// expiry date was written.
		userConfigVO.setLoginFailCnt(0);
		userConfigDAO.updatePasswdFailCnt(userConfigVO);
		
		// 메일 비밀번호 동기화 체크
		ComConfigVO comCfgVO = CompanyService.getCompanyConfig(userOrgVO.getCompanyId());
		// The OEM flag is read as a raw string with no default, so a missing value is null.
		String isMailOEM = ConfigServiceManager.getInstance().getValue("xclick-system", "//mail/mail-OEM-yn");
		
		// Mail sync needs all three conditions: the company mail link is Y, the company password
		// sync is Y, and the OEM setting is exactly N. A null or any other OEM value skips the
		// sync.
		if("Y".equals(comCfgVO.getMailLnkYn()) && "Y".equals(comCfgVO.getMailPassSyncYn()) && "N".equals(isMailOEM)) {
			// Gets the user's POP3 entries for flag Y and passes them, the caller's formData and
			// userOrgVO (old and new password) to UserMgr's mail-link transaction.
			List<MailPop3VO> editPasswdMailList = MailBrokerFactory.getBroker().getPop3List(userId, "Y");
			UserMgr.getInstance().editUserPasswdMailLinkTransaction(formData, editPasswdMailList, userOrgVO);
		}
	}
	
	/**
	 * @param name
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getDupUserList(String name, String locale) throws BusinessException {
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		// Looks up users with the given name in the given locale, limited to status 1 (in office,
		// per the inline note) and add-job type BASIC. The raw SQLData is returned.
		UserVO userVO = new UserVO();
		userVO.setUserName(name);
		userVO.setLocale(locale);
		userVO.setStatus("1"); // 재직
		userVO.setAddJobType("BASIC");

		return userDAO.queryDupUser(userVO);
	}

	/**
	 * 사용자 최종 로그인 정보 갱신
	 * @param userId
	 * @param lastLoginDate
	 * @throws BusinessException
	 */
	public static void editLastLoginDate(String userId, Timestamp lastLoginDate) throws BusinessException {
		// The VO gets only userId and lastLoginDate, so the failed-login count is not part of this
		// update.
		UserConfigDAO userConfigDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);

		UserConfigVO userConfigVO = new UserConfigVO();
		userConfigVO.setUserId(userId);
		userConfigVO.setLastLoginDate(lastLoginDate);
		userConfigDAO.updateLastLoginDate(userConfigVO);
	}
	
	/**
	 * 사용자 최종 로그아웃 정보 갱신
	 * @param userId
	 * @param lastLogoutDate
	 * @throws BusinessException
	 */
	public static void editLastLogoutDate(String userId, Timestamp lastLogoutDate) throws BusinessException {
		// Mirrors editLastLoginDate, but fills only the logout timestamp.
		UserConfigDAO userConfigDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);

		UserConfigVO userConfigVO = new UserConfigVO();
		userConfigVO.setUserId(userId);
		userConfigVO.setLastLogoutDate(lastLogoutDate);
		userConfigDAO.updateLastLogoutDate(userConfigVO);
	}

	/**
	 * @param userId
	 * @param loginFailCnt
	 * @param lastLoginDate
	 * @throws BusinessException
	 */
	public static void editPasswdFailCnt(String userId, int loginFailCnt, Timestamp lastLoginDate) throws BusinessException {
		// The caller's count is passed as is, so the caller works out the new value.
		// editUserPassword uses the same DAO call to reset it to 0.
		UserConfigDAO userConfigDAO = (UserConfigDAO)DAOFactory.getDAO(UserConfigDAO.class);

		UserConfigVO userConfigVO = new UserConfigVO();
		userConfigVO.setUserId(userId);
		userConfigVO.setLoginFailCnt(loginFailCnt);
		userConfigVO.setLastLoginDate(lastLoginDate);
		userConfigDAO.updatePasswdFailCnt(userConfigVO);
	}

	/**
	 * 정렬 컬럼/방향이 SQL에 그대로 넣어도 안전한 형태인지 확인
	 */
	private static boolean isSafeSortEntry(String columnId, String orderby) {
		// columnId must be one or more letters, digits, underscores or dots. For example,
		// u.user_name passes, while user name or name;x fails, and null is rejected. orderby may
		// be null, empty, or asc or desc in any letter case.
		return columnId != null && columnId.matches("[A-Za-z0-9_.]+")
				&& (orderby == null || orderby.matches("(?i)(asc|desc)?"));
	}
	
	/**
	 * 직책원 리스트 조회
	 * @param sortInfoList
	 * @param companyId
	 * @param titleType
	 * @param titleId
	 * @param orderField
	 * @param sortCond
	 * @param currPageNo
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getTitleUser(String sortInfoList,String companyId,String titleType, String titleId, String orderField, String sortCond, int currPageNo) throws BusinessException {
		// currPageNo is stored as a String under currpage_no, and the DAO's second argument is
		// true.
		UserQueryDAO userDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);
		FormData formData = new FormData();
		formData.setObject("companyId", companyId);
		formData.setObject("titleType", titleType);
		formData.setObject("titleId", titleId);
		formData.setObject("currpage_no", String.valueOf(currPageNo));
		formData.setObject("sort_column", orderField);
		formData.setObject("sort_cond", sortCond);
		
		String orderSQL = "";
		// orderSQL is built only when orderField is empty. When orderField is given, no orderSQL
		// key is written and only sort_column and sort_cond carry the order.
		if(StringUtils.isEmpty(orderField)){
			if(!StringUtils.isEmpty(sortInfoList)){
				try {
					// Each entry adds its columnId, a space and its orderby, with commas between
					// entries. For example,
					// [{columnId:userName,orderby:asc},{columnId:deptName,orderby:desc}] gives
					// "userName asc,deptName desc".
					JSONArray oArr = new JSONArray(sortInfoList);
					for(int i = 0 ; i < oArr.length() ; i++){
						JSONObject oJson = oArr.getJSONObject(i);
						// One rejected entry discards everything built so far and ends the loop,
						// so the fragment is either complete or empty, never partial.
						if(!isSafeSortEntry(oJson.getString("columnId"), oJson.getString("orderby"))){
							orderSQL = "";
							break;
						}
						if(i > 0){
							orderSQL += ",";
						}
						orderSQL += oJson.getString("columnId")+" "+oJson.getString("orderby");
					}
				} catch (JSONException e) {
					// Malformed JSON also gives an empty fragment instead of raising an error to
					// the caller.
					orderSQL = "";
				}
			}
			// An empty sortInfoList still writes an empty orderSQL here.
			formData.setObject("orderSQL", orderSQL);
		}
		
		return userDAO.queryTitleUser(formData, true);
	}
	
	
	/**
	 * @param companyId
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getUserAuthList(String companyId, String userId) throws BusinessException{
		UserQueryDAO qryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);
		UserVO userVO = new UserVO();
		userVO.setUserId(userId);
		userVO.setCompanyId(companyId);
		// The auth info is queried by both userId and companyId, so the same user can get
		// different results per company.
		return qryDAO.queryUserAuthInfo(userVO);
	}

	/**
	 * 
	 * @param orgInfoVO
	 * @param orgBoundary
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 */
	public static OrgInfoVO parseUser(OrgInfoVO orgInfoVO, String orgBoundary, String companyId) throws BusinessException {
		// Resolves one org entry to in-office users (status 1) within orgBoundary and companyId.
		// The first non-empty field among orgId, orgName and mailEmail becomes the search key, and
		// orgId is paired with the entry's id kind under idType.
		UserQueryDAO queryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formData = new FormData();
		formData.setObject("status", "1");
		formData.setObject("orgBoundary", orgBoundary);
		formData.setObject("companyId", companyId);

		if(!StringUtils.isEmpty(orgInfoVO.getOrgId())){
			formData.setObject("idType", orgInfoVO.getUserOrgIdKind());
			formData.setObject("loginId", orgInfoVO.getOrgId());
		}else if(!StringUtils.isEmpty(orgInfoVO.getOrgName())){
			formData.setObject("userName", orgInfoVO.getOrgName());
		}else if(!StringUtils.isEmpty(orgInfoVO.getMailEmail())){
			formData.setObject("userEmail", orgInfoVO.getMailEmail());
		}

		SQLData userInfo = queryDAO.selectParseCheck(formData);
		// When the first lookup finds nothing, it tries again with loginId blanked and orgId used
		// as a user name, so an id field that actually holds a name still matches.
		if(userInfo.getRowCount() == 0){
			formData.setObject("loginId", "");
			formData.setObject("userName", orgInfoVO.getOrgId());
			userInfo = queryDAO.selectParseCheck(formData);
		}

		// Exactly one match overwrites the entry's id, name, email and login id with the stored
		// values and sets the one-row list as its user list.
		if(userInfo.getRowCount() == 1){
			orgInfoVO.setOrgId(userInfo.getString("userId"));
			orgInfoVO.setOrgName(userInfo.getString("userName"));
			// The stored email is used when present. Otherwise the login id is used as the email.
			orgInfoVO.setMailEmail(StringUtils.isEmpty(userInfo.getString("userEmail")) ? userInfo.getString("loginId") : userInfo.getString("userEmail"));
			orgInfoVO.setLoginId(userInfo.getString("loginId"));
			orgInfoVO.setOrgUserList(userInfo.getVOList());
		}else if(userInfo.getRowCount()<1){
			orgInfoVO.setExist(false);
		}else if(userInfo.getRowCount()>1){
			orgInfoVO.setSingleExist(false);
		}
		return orgInfoVO;
	}

	/**
	 * 부서 사용자수 조회
	 * @param deptId
	 * @param isSubInclude
	 * @return
	 * @throws BusinessException
	 */
	public static int getDeptUserCount(String deptId, boolean isSubInclude) throws BusinessException {
		UserQueryDAO queryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formData = new FormData();
		// Only in-office users (status 1) are counted, and includeSubDeptYn is stored as a
		// Boolean, as in isUserInDept.
		formData.setObject("deptId", deptId);
		formData.setObject("includeSubDeptYn", isSubInclude);
		formData.setObject("status", "1");

		return queryDAO.selectDeptUserCount(formData);
	}

	/**
	 * 직책원 수 조회
	 * @param titleType
	 * @param titleId
	 * @return
	 * @throws BusinessException
	 */
	public static int getTitleUserCount(String titleType, String titleId) throws BusinessException {
		UserQueryDAO queryDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		// Unlike the department count, no status or company filter is given here, only the title
		// type and id.
		FormData formData = new FormData();
		formData.setObject("titleType", titleType);
		formData.setObject("titleId", titleId);

		return queryDAO.selectTitleUserCount(formData);
	}

	public static UserItemListVO getUserItemList(String companyId, String listCd) throws BusinessException {
		// Delegates to UserMgr with the company and list code unchanged.
		return UserMgr.getInstance().getUserItemList(companyId, listCd);
	}
		
	/**
	 * 부겸리스트 조회
	 * @param userId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static List<UserAddJobVO> getUserAddJobList(String userId, String locale) throws BusinessException {
		// Uses "*" for addJobType, and the next overload also uses "*" for companyId, so this call
		// covers every type in every company.
		return getUserAddJobList(userId, locale, "*");
	}
	
	/**
	 * 부겸리스트 조회
	 * @param userId
	 * @param locale
	 * @param addJobType
	 * @return
	 * @throws BusinessException
	 */
	public static List<UserAddJobVO> getUserAddJobList(String userId, String locale, String addJobType) throws BusinessException {
		// Forwards with "*" as companyId, keeping the caller's addJobType.
		return getUserAddJobList("*", userId, locale, addJobType);
	}

	/**
	 * 부겸리스트 조회
	 * @param companyId
	 * @param userId
	 * @param locale
	 * @param addJobType
	 * @return
	 * @throws BusinessException
	 */
	public static List<UserAddJobVO> getUserAddJobList(String companyId, String userId, String locale, String addJobType) throws BusinessException {
		// All four arguments go into the FormData, and the query's rows come back as a VO list.
		UserAddJobDAO jobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);

		FormData formData = new FormData();
		formData.setObject("companyId", companyId);
		formData.setObject("userId", userId);
		formData.setObject("locale", locale);
		formData.setObject("addJobType", addJobType);

		SQLData sqldata = jobDAO.query(formData);
		return sqldata.getVOList();
	}
	
	/**
	 * 회사 사용자 아이디 목록 조회
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 */
	public static List<String> getUserIdListByCompanyId(String companyId) throws BusinessException {
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		// The list is created first, so a null or empty result still returns an empty list, never
		// null.
		List<String> userIdList = new ArrayList<String>();
		FormData formData = new FormData();
		formData.setObject("companyId", companyId);
		SQLData sqlData = userDAO.queryUserIdListByCompanytId(formData);
		if(sqlData != null && sqlData.getTotalCount() > 0){
			int len = sqlData.getTotalCount();
			// Copies only the userId column of each row. Other columns in the result are dropped.
			for (int i = 0; i < len; i++) {
				userIdList.add(sqlData.getString(i,"userId"));
			}
			return userIdList;
		}else{
			return userIdList;
		}
	}
	
	/**
	 * 사용자 회사리스트 정보 조회(멀티 회사)
	 * @param userId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static List<UserAddJobVO> getUserCompanyList(String userId, String locale) throws BusinessException {
		// Looks up the user's company rows across companies by userId and locale, with no company
		// filter.
		UserAddJobDAO jobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);

		FormData formData = new FormData();
		formData.setObject("userId", userId);
		formData.setObject("locale", locale);

		SQLData sqldata = jobDAO.queryAddCompany(formData);
		return sqldata.getVOList();
	}

	/**
	 * @param userId
	 * @param deptId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static UserVO getUserInfoByDeptId(String userId, String deptId, String locale) throws BusinessException {
		UserQueryDAO userDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formData = new FormData();
		formData.setObject("userId", userId);
		formData.setObject("deptId", deptId);
		formData.setObject("locale", locale);

		// Finds the user within the given department and returns the row unwrapped with getVO.
		SQLData sqldata = userDAO.selectUserWithDeptId(formData);
		return (UserVO)sqldata.getVO();
	}

	/**
	 * @param userId
	 */
	public static void setUserDefaultEmail(String userId) throws BusinessException {
		// The VO sent to updateDefaultEmail carries only userId, so no email value is passed from
		// here.
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);

		UserVO userVO = new UserVO();
		userVO.setUserId(userId);
		userDAO.updateDefaultEmail(userVO);

	}
	
	/**
	 * 사용자 수 조회
	 * @return int
	 */
	public static int getNormalUserCount()throws BusinessException{
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		// Passes the DAO's count through unchanged, with no filters supplied.
		return userDAO.getNormalUserCount();
	}

	/**
	 * 테스트 사용자 수 조회
	 * @return int
	 */
	public static int getTestUserCount()throws BusinessException{
		UserDAO userDAO = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		// Like getNormalUserCount, this takes no arguments and returns the DAO's count as is.
		return userDAO.getTestUserCount();
	}
	
	/**
	 * 사용자 현황 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getSessionUserList(FormData formData)throws BusinessException{
		// Reads srchTarget, srchKeyword and sortInfoList from the caller's formData and adds
		// orderSQL and srchTargetSql to that same object before querying. The caller's formData is
		// therefore changed by this call.
		UserQueryDAO dao = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		//검색조건 dynamic하게 생성
		SysBroker sysBroker = SysBrokerFactory.getBroker();
		String srchTarget = formData.getString("srchTarget");
		String srchKeyword = formData.getString("srchKeyword");
		String srchTargetSql = "";
		// The search fragment is built only when a keyword is present. The single target is
		// wrapped in a one-item list for the broker, which is given the query key
		// //querySessionUser.
		if(!StringUtils.isEmpty(srchKeyword)){
			List<String> srchTargetList = Arrays.asList(new String[]{srchTarget});
			srchTargetSql = sysBroker.getSrchTargetSQL("GW-ACL-UserQueryDAO","//querySessionUser",srchTargetList,formData.getString("srchKeyword"));
		}
		
		//소트 동적생성
		StringBuffer orderSQL = new StringBuffer();
		String sortInfoList = formData.getString("sortInfoList");
		if(!StringUtils.isEmpty(sortInfoList)){
			try {
				JSONArray oArr = new JSONArray(sortInfoList);
				for(int i = 0 ; i < oArr.length() ; i++){
					JSONObject oJson = oArr.getJSONObject(i);
					// A rejected entry empties the buffer with setLength(0) and ends the loop, the
					// same as the string-based version in getTitleUser.
					if(!isSafeSortEntry(oJson.getString("columnId"), oJson.getString("orderby"))){
						orderSQL.setLength(0);
						break;
					}
					if(i > 0){
						orderSQL.append(",");
					}
					orderSQL.append(oJson.getString("columnId")).append(" ").append(oJson.getString("orderby"));
				}
			} catch (JSONException e) {
				orderSQL.append("");
			}
		}
		// Both keys are always written and may be empty strings, so the query always sees them.
		formData.setObject("orderSQL", orderSQL.toString());
		formData.setObject("srchTargetSql", srchTargetSql);
		
		return dao.querySessionUser(formData);
	}
	
	/**
	 * 사용자 현황 총 수 조회 
	 * @param companyId
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData getSessionUserCnt(String companyId)throws BusinessException{
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		
		FormData formData = new FormData();
		// Counts session users for one company. Only companyId is given, and the raw SQLData is
		// returned.
		formData.setObject("companyId", companyId);
		
		return dao.countSessionUser(formData);
	}

	/**
	 * 직위 또는 직책으로 사용자 조회
	 * @param deptId
	 * @param idType
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public static UserVO getUserByTitle(String deptId,String idType,String id)throws BusinessException{
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		FormData formData = new FormData();
		formData.setObject("deptId", deptId);	
		formData.setObject("idType", idType);
		formData.setObject("id", id);
		SQLData sqldata = dao.selectByTitle(formData);
		
		// Returns the first matching row as a UserVO, or null when nothing matches, so callers
		// must handle null.
		if(sqldata.size()>0 ){
			return (UserVO)sqldata.getVOList().get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 사용자 정보를 확인(세션오픈)
	 * @param loginId
	 * @param locale
	 * @return UserVO
	 */
	public static UserVO getUserInfoByLoginId(String loginId, String locale) throws BusinessException{

		FormData formData = new FormData();
		formData.setObject("loginId", loginId);
		// As in getUserInfo, the locale is set only when non-empty, and the lookup is by loginId
		// through UserMgr.
		if(!StringUtils.isEmpty(locale)) formData.setLocale(locale);

		return UserMgr.getInstance().getUserInfoByLoginId(formData);
	}
	
	/**
	 * 주민번호 일치 확인
	 * @param loginId
	 * @param ssn1
	 * @param ssn2
	 * @return
	 * @throws BusinessException
	 */
	public static int chkSsn(String loginId, String ssn1, String ssn2) throws BusinessException{
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		FormData formData = new FormData();
		// The loginId argument is stored under the key userId, and the DAO's int result is
		// returned unchanged.
		formData.setObject("userId", loginId);
		formData.setObject("ssn1", ssn1);
		formData.setObject("ssn2", ssn2);
		return dao.chkSsn(formData);
	}

	/**
	 * 이름과 주민번호로 사용자 아이디 조회
	 * @param userName
	 * @param ssn1
	 * @param ssn2
	 * @return
	 */
	public static String findIdByName(String userName, String ssn1, String ssn2) throws BusinessException{
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		FormData formData = new FormData();
		// Looks up the user by name plus both ssn parts and returns the DAO's string result as is.
		formData.setObject("userName", userName);
		formData.setObject("ssn1", ssn1);
		formData.setObject("ssn2", ssn2);
		return dao.findIdByName(formData);
	}
	
	/**
	 * loginID로 userId 조회(세션오픈)
	 * @param loginId
	 * @return SQLData
	 */
	public static SQLData getUserIdByLoginId(String loginId)throws BusinessException{
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		
		FormData formData = new FormData();
		// Only loginId is given, and the raw SQLData is returned for the caller to read.
		formData.setObject("loginId", loginId);
		
		return dao.selectFindUserId(formData);
	}

	/**
	 * sabun userId 조회 (세션오픈)
	 * @param sabun
	 * @return SQLData
	 */
	public static SQLData getUserIdBySabun(String sabun)throws BusinessException{
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		
		FormData formData = new FormData();
		// Only the sabun value is given, and the raw SQLData is returned for the caller to read.
		formData.setObject("sabun", sabun);
		
		return dao.selectFindUserIdBySabun(formData);
	}

	/**
	 * 회사 관리자 목록 조회
	 * @param copId
	 * @param locale
	 * @return
	 * @throws BusinessException
	 */
	public static List<UserVO> getCopMasterListByCopId(String copId, String locale) throws BusinessException {
		UserDAO dao = (UserDAO)DAOFactory.getDAO(UserDAO.class);
		
		FormData formData = new FormData();
		formData.setObject("copId", copId);
		// Unlike getUserInfo, the locale is set here without an empty check.
		formData.setLocale(locale);
		
		return dao.queryCopMasterList(formData).getVOList();
	}
	
	/**
	 * 사용자 기본정보 조회
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public static SQLData selectBasicInfo(String userId) throws BusinessException{
		UserAddJobDAO addJobDAO = (UserAddJobDAO)DAOFactory.getDAO(UserAddJobDAO.class);
		FormData formData = new FormData();
		formData.setObject("userId", userId);
		// Queries through the add-job DAO by userId alone and returns the raw SQLData.
		return addJobDAO.selectBasicInfo(formData);
	}
	/**
	 * 부서 사용자 목록 조회 메소드
	 * @param userId
	 * @param deptId
	 * @return List<UserVO>
	 * @exception BusinessException
	 */
	public static List<UserVO> getUserInfoListByDeptId(String userId, String deptId) throws BusinessException {
		UserQueryDAO userDAO = (UserQueryDAO)DAOFactory.getDAO(UserQueryDAO.class);

		FormData formData = new FormData();
		formData.setObject("userId", userId);
		formData.setObject("deptId", deptId);
		// Both userId and deptId are given to queryUserInfo, and every row comes back as a VO
		// list.
		SQLData sqldata = userDAO.queryUserInfo(formData);
		return sqldata.getVOList();
	}

}
