/*
 * Builds SQL fragments that restrict queries to rows the user holds detailed authority (DtAuth)
 * grants on, and offers static entry points that save, delete, copy and test those grants through
 * the DtAuthMgr singleton or DAOs taken from DAOFactory. The overloads of getDtAuthSQLByUser and
 * getDtAuthSQLByUserInc fill in defaults ("*" company, false flags) and wrap a single category id
 * into a list before reaching the full getDtAuthSQLByUserInc. That builder derives the company and
 * admin flag from userMode and UserAuthVO and emits a SELECT that calls the SF_BBS_TEST database
 * function. The board, file, map and approval builders combine several of these SELECTs into AND
 * EXISTS blocks, and the target-list and user-list builders fill ?name placeholders in XML
 * fragments read through SQLBuffer. Every value placed inside a quoted literal has its single
 * quotes doubled, and callers must supply outer queries that define the table aliases each
 * fragment refers to.
 */
package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.business.DtAuthMgr;
import mirito.xclick.gw.acl.dao.DtAuthDAO;
import mirito.xclick.gw.acl.dao.DtAuthQueryDAO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class DtAuthService_OLD {

	private static final Logger log = Logger.getLogger(DtAuthService_OLD.class.getName());

	/**
	 * Every member except makeJSONObject is static, so an instance is only needed to reach that
	 * method.
	 */
	public DtAuthService_OLD() {
	}

	/**
	 * DtAuth 정보를 저장하다.
	 *
	 * @param catId
	 * @param targetId
	 * @param _dtAuthListDataArr
	 * @param user
	 * @throws BusinessException
	 * @throws MessageException
	 */
	public static void saveDtAuthInfo(String catId, String targetId, String _dtAuthListDataArr, SessionUser user)
			throws BusinessException, MessageException {

		// JSON 파싱
		JSONObject arr = null;
		// The whole argument must be one JSON object; a parse failure is turned into a
		// BusinessException, so callers never see JSONException.
		try {
			arr = new JSONObject(_dtAuthListDataArr);
		} catch (JSONException e) {
			throw new BusinessException("DtAuth JSON data err");
		}

		// catId
		String catIdStr = arr.optString("catId");
		// A value inside the JSON wins over the method argument, and the argument is used only
		// when the JSON field is empty; e.g. JSON catId "" with argument "BBS" gives "BBS".
		catIdStr = StringUtils.isEmpty(catIdStr) ? catId : catIdStr;

		// targetId
		String targetIdStr = arr.optString("targetId");
		targetIdStr = StringUtils.isEmpty(targetIdStr) ? targetId : targetIdStr;

		// 권한 할당 방법
		String authAssgnMeth = arr.optString("authAssgnMeth", "");

		// 권한 종류
		String authKind = arr.optString("authKind", "");

		// 할당 방법이 변경되었는지
		String authChangeYn = arr.optString("authChangeYn", "N");

		// 관리회사 변경되었는지
		String mgrComChangeYn = arr.optString("mgrComChangeYn", "N");

		// 현재 관리회사ID
		String curAuthMgrComId = arr.optString("curAuthMgrComId", "");

		// 변경 관리회사ID
		String authMgrComId = arr.optString("authMgrComId", "");

		// Target 리스트
		String strAuthTrgtList = arr.optString("authTrgtList", "");

		// Except 리스트
		String strAuthExctList = arr.optString("authExctList", "");

		// Both lists start empty, so a missing or empty authTrgtList or authExctList field still
		// hands DtAuthMgr a non-null, empty list.
		List<String> authTrgtList = new ArrayList<String>();
		List<String> authExctList = new ArrayList<String>();

		// Each list field is held in the object as a string and is parsed a second time as a JSON
		// array of strings, e.g. the text ["U1","D3"] yields the list [U1, D3]; a malformed array
		// also ends in BusinessException.
		try {
			JSONArray tgtArr  = null;
			JSONArray exctArr = null;
			if (!StringUtils.isEmpty(strAuthTrgtList)) {
				tgtArr = new JSONArray(strAuthTrgtList);
				authTrgtList = tgtArr.getJSONStringList();
			}
			if (!StringUtils.isEmpty(strAuthExctList)) {
				exctArr = new JSONArray(strAuthExctList);
				authExctList = exctArr.getJSONStringList();
			}

		} catch (JSONException e) {
			throw new BusinessException("DtAuth JSON data err");
		}

		// The grant subject type is fixed to USER, and the remaining arguments follow DtAuthMgr's
		// order: category, target, assignment method, change flag, kind, current company,
		// company-change flag, new company, target list, except list and the acting user.
		DtAuthMgr.getInstance().saveDtAuthInfo("USER", catIdStr, targetIdStr, authAssgnMeth, authChangeYn, authKind, curAuthMgrComId, mgrComChangeYn, authMgrComId, authTrgtList, authExctList, user);

	}

	/**
	 * 권한을 저장한다.
	 *
	 * @param catId
	 * @param targetId
	 * @param authAssgnMeth
	 * @param authKind
	 * @param authTrgtList
	 * @param authExctList
	 * @throws BusinessException
	 * @throws MessageException
	 */
	public static void saveDtAuthInfo(String catId, String targetId, String authAssgnMeth, String authKind, List<String> authTrgtList, List<String> authExctList)
			throws BusinessException, MessageException {

		// Takes the acting user from the thread-bound XClickContext, so this overload needs a
		// logged-in context, since the user's company id is read on the next line.
		SessionUser user = XClickContext.getUser();

		// Treats every call as a change: in the positions of authChangeYn, curAuthMgrComId,
		// mgrComChangeYn and authMgrComId it passes Y, the user's own company, Y and "*".
		DtAuthMgr.getInstance().saveDtAuthInfo("USER", catId, targetId, authAssgnMeth, "Y", authKind, user.getCompanyId(), "Y", "*", authTrgtList, authExctList, user);
	}

	/**
	 * JSON Object을 생성한다.
	 * @param _dtAuthArr
	 * @return
	 * @throws XClickException
	 */
	private List<JSONObject> makeJSONObject(List<String> _dtAuthArr) throws XClickException {

		List<JSONObject> mailJsonList = new ArrayList<JSONObject>();

		// Parses each string of the list as its own JSON object, keeping input order; the first
		// malformed entry stops the loop with an XClickException and no list is returned.
		try {
			for (int i = 0; i < _dtAuthArr.size(); i++) {
				String jsonToken = _dtAuthArr.get(i);
				JSONObject arr = new JSONObject(jsonToken);
				System.out.println(arr);
				mailJsonList.add(arr);
			}

		} catch (JSONException e) {
			throw new XClickException("Mail JSON data err");
		}

		return mailJsonList;
	}

	/**
	 * 사용자 삭제시 해당 사용자ID가 권한대상자로 등록된 DtAuth 정보를 삭제한다.
	 *
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public static int delDtAuthByUserId(String userId) throws BusinessException {
		// Removes the grants whose subject is this user id, with subject type USER and none of the
		// kind, target/except or company filters.
		return delDtAuthByAuthId("USER", userId);
	}

	/**
	 * 권한주체를 기준으로 DtAuth 정보를 삭제한다.
	 *
	 * @param authIdType - USER
	 * @param authId - 사용자 ID
	 * @throws BusinessException
	 */
	public static int delDtAuthByAuthId(String authIdType, String authId) throws BusinessException {

		DtAuthVO dtAuthVO = new DtAuthVO();
		dtAuthVO.setAuthIdType(authIdType);
		dtAuthVO.setAuthId(authId);

		// All three narrowing flags are false, so only the subject type and id set on the VO take
		// part in the match.
		return delDtAuthByAuthId(dtAuthVO, false, false, false);
	}

	/**
	 * 권한주체를 기준으로 DtAuth 정보를 삭제한다.
	 *
	 * @param dtAuthVO
	 * @param isUseAuthKind
	 * @param isUseTgtExctDiv
	 * @throws BusinessException
	 */
	public static int delDtAuthByAuthId(DtAuthVO dtAuthVO, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {

		// The flags tell DtAuthMgr which further VO fields (authKind, target/except division,
		// subject company) join the delete condition.
		return DtAuthMgr.getInstance().delDtAuthByAuthId(dtAuthVO, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}

	/**
	 * 권한정보를 삭제한다.
	 *
	 * @param dtAuthVO
	 * @throws BusinessException
	 */
	public static int delDtAuth(DtAuthVO dtAuthVO, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {

		// Reuses the batch path with a one-element list; the result is the first array element, or
		// 0 when the batch returns null or an empty array.
		List<DtAuthVO> dtAuthVOList = new ArrayList<DtAuthVO>();
		dtAuthVOList.add(dtAuthVO);

		int[] rst = delMultiDtAuth(dtAuthVOList, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
		if (rst != null && rst.length > 0) {
			return rst[0];
		} else {
			return 0;
		}
	}

	/**
	 * 권한정보를 삭제한다.
	 *
	 * @param dtAuthVOList
	 * @throws BusinessException
	 */
	public static int[] delMultiDtAuth(List<DtAuthVO> dtAuthVOList, boolean isUseAuthKind, boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {

		// Returns DtAuthMgr's int array unchanged.
		return DtAuthMgr.getInstance().delMultiDtAuth(dtAuthVOList, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}

	/**
	 * <pre>
	 *  사용자 기반의 권한에 대한 SQL 문장을 가져온다.
	 *  - 게시판/일정/웹폴더 등 CatId와 권한 종류(ADMIN 등), 대상컬럼명이 고정된 곳에서만 사용.
	 *  - 특정 게시판만 권한을 부여하고자 하는 곳에서 사용가능
	 *  - 게시물/첨부파일 등 컬럼명이 다른것(bbsId / pdsId 등)에 대해 부여하였을 경우에는
	 *    사용 불가.
	 * </pre>
	 * @return SQL 문장 ('AND EXISTS (') 부터 문장 끝까지 Return
	 */
	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm)
			throws BusinessException {

		// Defaults the manager company to "*", which the full builder reads as no company
		// condition.
		return getDtAuthSQLByUser(userMode, userAuth, catId, authKindList, columnAlias, targetColumnNm, "*");
	}

	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId)
			throws BusinessException {

		// Adds isRoleAdmin=false, which is passed along the chain to the full overload.
		return getDtAuthSQLByUser(userMode, userAuth, catId, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, false);
	}

	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin) throws BusinessException {
		// Adds isAllCompany=false, so the user's own target and except lists are used rather than
		// the all-company lists.
		return getDtAuthSQLByUser(userMode, userAuth, catId, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, false);
	}

	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin, boolean isAllCompany) throws BusinessException {

		List<String> catIdList = new ArrayList<String>();
		// Wraps the single category id in a list so each single-id overload ends in the list-based
		// builder.
		catIdList.add(catId);

		return getDtAuthSQLByUser(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, isAllCompany);
	}

	/**
	 * <pre>
	 *  사용자 기반의 권한에 대한 SQL 문장을 가져온다.
	 *  - 게시판/일정/웹폴더 등 CatId와 권한 종류(ADMIN 등), 대상컬럼명이 고정된 곳에서만 사용.
	 *  - 특정 게시판만 권한을 부여하고자 하는 곳에서 사용가능
	 *  - 게시물/첨부파일 등 컬럼명이 다른것(bbsId / pdsId 등)에 대해 부여하였을 경우에는
	 *    사용 불가.
	 * </pre>
	 * @return SQL 문장 ('AND EXISTS (') 부터 문장 끝까지 Return
	 */
	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm)
			throws BusinessException {

		// Same default chain as the single-id overloads above, starting from a category list.
		return getDtAuthSQLByUser(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, "*");
	}

	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId)
			throws BusinessException {

		return getDtAuthSQLByUser(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, false);
	}

	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList,
											String columnAlias, String targetColumnNm, String curAuthMgrComId, boolean isRoleAdmin) throws BusinessException {

		return getDtAuthSQLByUser(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, false);
	}

	public static String getDtAuthSQLByUser(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList,
											String columnAlias, String targetColumnNm, String curAuthMgrComId, boolean isRoleAdmin, boolean isAllCompany) throws BusinessException {

		// Wraps the inner SELECT as AND EXISTS ( ... ) so it can be appended to a WHERE clause;
		// when the inner builder returns a blank string, e.g. for a system or groupware
		// administrator in ADMIN mode, the result is "" and no filter is added.
		String sql =  getDtAuthSQLByUserInc(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, isAllCompany);
		StringBuffer buf = new StringBuffer();

		if (sql != null && !StringUtils.isEmpty(sql.trim())) {
			buf.append("AND EXISTS ( \n");
			buf.append(sql);
			buf.append(" ) \n");
		}

		return buf.toString();
	}

	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm)
			throws BusinessException {

		return getDtAuthSQLByUserInc(userMode, userAuth, catId, authKindList, columnAlias, targetColumnNm, "*");
	}


	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId)
			throws BusinessException {

		return getDtAuthSQLByUserInc(userMode, userAuth, catId, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, false);
	}

	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin) throws BusinessException {

		return getDtAuthSQLByUserInc(userMode, userAuth, catId, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, false);
	}

	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin, boolean isAllCompany) throws BusinessException {

		List<String> catIdList = new ArrayList<String>();
		catIdList.add(catId);

		// Mirrors the getDtAuthSQLByUser chain but returns the bare SELECT without the AND EXISTS
		// wrapper, for callers that combine several checks themselves.
		return getDtAuthSQLByUserInc(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, isAllCompany);
	}



	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm)
			throws BusinessException {

		// Defaults the company to "*" for the list-based chain, as the single-id chain does.
		return getDtAuthSQLByUserInc(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, "*");
	}


	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId)
			throws BusinessException {

		return getDtAuthSQLByUserInc(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, false);
	}

	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin) throws BusinessException {

		return getDtAuthSQLByUserInc(userMode, userAuth, catIdList, authKindList, columnAlias, targetColumnNm, curAuthMgrComId, isRoleAdmin, false);
	}

	public static String getDtAuthSQLByUserInc(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin, boolean isAllCompany) throws BusinessException {

		// isAllCompany swaps in the all-company target and except lists; both lists become
		// arguments of the database function below.
		List<String> authList   = userAuth.getAuthList();
		List<String> noAuthList = userAuth.getNoAuthList();
		if (isAllCompany) {
			authList   = userAuth.getAuthAllList();
			noAuthList = userAuth.getNoAuthAllList();
		}

		// -- Admin Check
		boolean isAdminQuery = false;
		// In USER mode the company filter is dropped and the admin flag stays N, whatever
		// curAuthMgrComId the caller passed.
		if ("USER".equals(userMode)) {

			// isAdminQuery : Admin 관련 처리를 하지 않는다. - 권한 주체까지 조사
			// curAuthMgrComId : 회사ID(*인 경우 회사조건을 사용하지 않겠다)

			curAuthMgrComId = "*";
		} else if ("ADMIN".equals(userMode)) {

			// ADMIN mode starts as an admin query; a company administrator is tied to the first
			// entry of getCompanyList, which must not be empty here or get(0) throws.
			isAdminQuery = true;

			if (userAuth.isCompanyAdmin()) {		// -- 회사 관리자
				curAuthMgrComId = userAuth.getCompanyList().get(0);
			} else if (!userAuth.isSysAdmin() && !userAuth.isGwAdmin()) {
				// An ADMIN-mode caller who is no company, system or groupware administrator is
				// checked like a plain user, with admin flag N and no company filter; a system or
				// groupware administrator who is not a company administrator keeps the caller's
				// company id.
				isAdminQuery = false;
				curAuthMgrComId = "*";
			}
		}
		String authMgrComId = "";
		// The "*" sentinel becomes an empty string for the database function, e.g. "*" gives ''
		// while "C01" gives 'C01'.
		if (!"*".equals(curAuthMgrComId)) {
			authMgrComId = curAuthMgrComId;
		}
		// An emitted Y comes from a company administrator who is neither system nor groupware
		// administrator, because the condition below emits nothing for those two roles.
		String adminYn = isAdminQuery ? "Y" : "N";
		// -- admin check end


		String sql = "";
		// 관리자인 경우 빠짐 (시스템 관리자 / 그룹웨어 관리자)
		// 삭제 Flag 는 사용하지 않음.
		if ("USER".equals(userMode)
				|| ("ADMIN".equals(userMode) && !userAuth.isSysAdmin() && !userAuth.isGwAdmin())) {

			// No SQL is produced for system or groupware administrators in ADMIN mode or for any
			// userMode other than USER and ADMIN. List.toString gives "[C1, C2]"; removing the
			// brackets leaves "C1, C2", which is passed whole as one literal argument.
			String strCatList = StringUtils.replace(StringUtils.replace(catIdList.toString(), "[", ""), "]", "");  // 카테고리 ID 리스트
			String strAuthKind = StringUtils.replace(StringUtils.replace(authKindList.toString(), "[", ""), "]", "");  // 권한 종류
			// The target list always starts with a "*" entry, e.g. [U1, D3] becomes "*,U1, D3";
			// isExistsDtAuth adds "*" to its list in the same way.
			String strAuthList = "*," + StringUtils.replace(StringUtils.replace(authList.toString(), "[", ""), "]", "");  // 권한대상 ID 리스트
			// The except list gets no prefix, so an empty list yields "".
			String strNoAuthList = StringUtils.replace(StringUtils.replace(noAuthList.toString(), "[", ""), "]", "");

			// Each string argument is quote-doubled and wrapped in single quotes, while
			// alias.column is inserted as raw SQL so the function sees the outer row's target id;
			// e.g. alias bbs and column bbsId give bbs.bbsId as the second argument, and the row
			// passes when SF_BBS_TEST returns 1.
			sql = " SELECT 1 FROM dual WHERE 1 = SF_BBS_TEST('" + escapeSqlLiteral(strCatList) + "'," + columnAlias + "." + targetColumnNm + ",'" + escapeSqlLiteral(strAuthKind) + "','" + escapeSqlLiteral(strAuthList) + "','" + escapeSqlLiteral(strNoAuthList) + "','" + escapeSqlLiteral(authMgrComId) + "','" + adminYn + "')";
		}

		// The text ends inside a WHERE clause, so callers such as getDtAuthBBSArticleSQL append
		// further AND conditions directly after it.
		return sql;
	}


	public static String getDtAuthSQLByUserInc_OLD(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String columnAlias, String targetColumnNm, String curAuthMgrComId,
			boolean isRoleAdmin, boolean isAllCompany) throws BusinessException {

		// The buffer is bound to the GW-ACL-DtAuthQueryDAO query set, from which appendXml reads
		// named fragments.
		SQLBuffer buf = new SQLBuffer("GW-ACL-DtAuthQueryDAO");

		// Same switch to the all-company lists as in getDtAuthSQLByUserInc.
		List<String> authList   = userAuth.getAuthList();
		List<String> noAuthList = userAuth.getNoAuthList();
		if (isAllCompany) {
			authList   = userAuth.getAuthAllList();
			noAuthList = userAuth.getNoAuthAllList();
		}

		// -- Admin Check
		boolean isAdminQuery = false;
		// Same USER/ADMIN resolution of company and admin flag as getDtAuthSQLByUserInc, including
		// the need for a non-empty company list for company administrators.
		if ("USER".equals(userMode)) {

			// isAdminQuery : Admin 관련 처리를 하지 않는다. - 권한 주체까지 조사
			// curAuthMgrComId : 회사ID(*인 경우 회사조건을 사용하지 않겠다)

			curAuthMgrComId = "*";
		} else if ("ADMIN".equals(userMode)) {

			isAdminQuery = true;

			if (userAuth.isCompanyAdmin()) {		// -- 회사 관리자
				curAuthMgrComId = userAuth.getCompanyList().get(0);
			} else if (!userAuth.isSysAdmin() && !userAuth.isGwAdmin()) {
				isAdminQuery = false;
				curAuthMgrComId = "*";
			}
		}
		// -- admin check end

		if ("USER".equals(userMode)
				|| ("ADMIN".equals(userMode) && !userAuth.isSysAdmin() && !userAuth.isGwAdmin())
				) {

			// The select fragment is always added within this branch; the kind, target and except
			// conditions join only when this is not an admin query, and the company condition
			// joins whenever the company id is not "*".
			buf.appendXml("//sql-userdtauth-view/select")
					.appendXml("//sql-userdtauth-view/condition-authkind", !isAdminQuery)
					.appendXml("//sql-userdtauth-view/condition-authtarget", !isAdminQuery)
					.appendXml("//sql-userdtauth-view/condition-authexcept", !isAdminQuery)
					.appendXml("//sql-userdtauth-view/condition-authidcomid", !"*".equals(curAuthMgrComId));

		}


		// Placeholders appear in the fragments as ?name; the regex [?] matches the literal
		// question mark, and quoteReplacement stops $ or a backslash in a value from being read as
		// a group reference.
		String sql = buf.toString();
		// List placeholders expand to quoted comma lists, e.g. ?IN_catids with [C1, C2] becomes
		// 'C1','C2'.
		sql = sql.replaceAll("[?]IN_catids",            Matcher.quoteReplacement(getDtAuthConvertString(catIdList)));
		sql = sql.replaceAll("[?]IN_authkinds",         Matcher.quoteReplacement(getDtAuthConvertString(authKindList)));
		sql = sql.replaceAll("[?]IN_userTargetAuth",    Matcher.quoteReplacement(getDtAuthConvertString(authList)));
		sql = sql.replaceAll("[?]IN_userExceptAuth",    Matcher.quoteReplacement(getDtAuthConvertString(noAuthList)));

		// Alias and column name are spliced in as bare identifiers without quoteReplacement, so
		// they must be plain names free of $ and backslash.
		sql = sql.replaceAll("[?]ALIAS_columnalias",    columnAlias);
		sql = sql.replaceAll("[?]COLUMN_targetcolumnnm", targetColumnNm);

		// The company id is quoted here, and "*" is passed through as '*' rather than emptied as
		// in getDtAuthSQLByUserInc.
		sql = sql.replaceAll("[?]curAuthMgrComId", Matcher.quoteReplacement("'" + escapeSqlLiteral(curAuthMgrComId) + "'"));

		return sql;
	}

	/**
	 * 권한이 있는 사용자 리스트를 가져오는 SQL 문을 조회한다.
	 */
	public static String getDtAuthUserListSQL(UserAuthVO userAuth, String catId, List<String> authKindList, String targetId, String companyId) throws BusinessException {

		// Reads the fixed sql-dtauthuserlist fragment and fills its placeholders: single values
		// are quote-doubled and wrapped in quotes, the kind list becomes a quoted comma list.
		SQLBuffer buf = new SQLBuffer("GW-ACL-DtAuthQueryDAO");

		buf.appendXml("//sql-dtauthuserlist");

		String sql = buf.toString();
		sql = sql.replaceAll("[?]catid", Matcher.quoteReplacement("'" + escapeSqlLiteral(catId) + "'"));
		sql = sql.replaceAll("[?]targetid", Matcher.quoteReplacement("'" + escapeSqlLiteral(targetId) + "'"));
		sql = sql.replaceAll("[?]IN_authkinds", Matcher.quoteReplacement(getDtAuthConvertString(authKindList)));
		sql = sql.replaceAll("[?]companyid", Matcher.quoteReplacement("'" + escapeSqlLiteral(companyId) + "'"));

		return sql;
	}

	/**
	 * 권한 대상 리스트를 조회한다. 사용자와 부서, 관리자의 경우 전체권한 조회
	 * @param userAuth
	 * @param catId
	 * @param authKindList
	 * @return
	 * @throws BusinessException
	 */
	public static String getDtAuthTargetListSQL(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList) throws BusinessException {

		// Defaults the company to "*", which the full overload turns into "%" for system and
		// groupware administrators.
		return getDtAuthTargetListSQL(userMode, userAuth, catId, authKindList, "*");
	}

	public static String getDtAuthTargetListSQL(String userMode, UserAuthVO userAuth, String catId, List<String> authKindList, String curAuthMgrComId) throws BusinessException {

		List<String> catIdList = new ArrayList<String>();
		catIdList.add(catId);

		// Wraps the single category id in a list before reaching the list-based builder.
		return getDtAuthTargetListSQL(userMode, userAuth, catIdList, authKindList, curAuthMgrComId);
	}

	public static String getDtAuthTargetListSQL(String userMode, UserAuthVO userAuth, List<String> catIdList, List<String> authKindList, String curAuthMgrComId) throws BusinessException {

		SQLBuffer buf = new SQLBuffer("GW-ACL-DtAuthQueryDAO");

		// This builder uses only the user's own target and except lists, never the all-company
		// lists.
		List<String> authList   = userAuth.getAuthList();
		List<String> noAuthList = userAuth.getNoAuthList();

		//  -- Admin Check
		boolean isAdminQuery = false;
		// A USER-mode caller is limited to its first company regardless of the argument; the final
		// else branch does the same for non-administrators or an empty company id, so
		// getCompanyList must have an entry in those cases.
		if ("USER".equals(userMode)) {
			curAuthMgrComId = userAuth.getCompanyList().get(0);

		} else if (!"USER".equals(userMode) && (userAuth.isSysAdmin() || userAuth.isGwAdmin())
				&& !StringUtils.isEmpty(curAuthMgrComId)) {
			// A system or groupware administrator outside USER mode keeps the given company, with
			// "*" turned into "%" for a LIKE match; e.g. "*" gives '%' and "C01" stays 'C01'.
			if ("*".equals(curAuthMgrComId)) {		// 회사ID가 *이면 like 검색
				curAuthMgrComId = "%";
			}
		} else { 	// Admin 관련 처리를 하지 않는다. - 권한 주체까지 조사
			// 회사ID를 전달받지 않았거나 시스템/그룹웨어 관리자가 아니면 로그인한 사업장으로 본다.
			curAuthMgrComId = userAuth.getCompanyList().get(0);
		}

		// 조건 값 처리
		if ("ADMIN".equals(userMode)) {
			// Only ADMIN mode sets the admin flag, and only for company, groupware or system
			// administrators; USER mode leaves it false.
			if (userAuth.isCompanyAdmin() || userAuth.isGwAdmin() || userAuth.isSysAdmin()) {
				isAdminQuery = true;
			} else {
				isAdminQuery = false;
			}
		}

		// Fragments are added for USER mode and for company administrators in ADMIN mode; a system
		// or groupware administrator who is not a company administrator, or an unknown mode, gets
		// no fragment from this buffer.
		if ("USER".equals(userMode)
			|| ("ADMIN".equals(userMode) && userAuth.isCompanyAdmin())) {

			// Admin queries skip the kind and union conditions; the company condition is dropped
			// when the company is "%", as set from "*" for system or groupware administrators.
			buf.appendXml("//sql-dtauthtargetlist-view")

					.appendXml("//sql-dtauthtargetlist-view/condition-authkind", !isAdminQuery)
					.appendXml("//sql-dtauthtargetlist-view/condition-authunion", !isAdminQuery) // 예외가 있고, 시스템 권한중 하나가 일치한다면 예외임
					.appendXml("//sql-dtauthtargetlist-view/condition-authidcomid", !"%".equals(curAuthMgrComId));
		}

		// Same placeholder substitution as in the list-based SQL builders, with each list element
		// quoted and escaped.
		String sql = buf.toString();
		sql = sql.replaceAll("[?]IN_catids",            Matcher.quoteReplacement(getDtAuthConvertString(catIdList)));
		sql = sql.replaceAll("[?]IN_authkinds",         Matcher.quoteReplacement(getDtAuthConvertString(authKindList)));
		sql = sql.replaceAll("[?]IN_userTargetAuth",    Matcher.quoteReplacement(getDtAuthConvertString(authList)));
		sql = sql.replaceAll("[?]IN_userExceptAuth",    Matcher.quoteReplacement(getDtAuthConvertString(noAuthList)));

		// The company id is quoted, so "%" becomes '%'.
		sql = sql.replaceAll("[?]curAuthMgrComId",      Matcher.quoteReplacement("'" + escapeSqlLiteral(curAuthMgrComId) + "'"));

		return sql;
	}

	/**
	 * 권한리스트(List<String>)를 Select 문에서 사용하기 위한 문자열(',' 으로 Join)로 변환한다.
	 *
	 * @param authList   권한리스트
	 * @return
	 */
	private static String getDtAuthConvertString(List<String> authList) {

		// Each element is quote-doubled and wrapped in single quotes, joined by commas with no
		// trailing comma; e.g. [A, B'C] gives 'A','B''C', and an empty list gives "".
		StringBuffer dtAuthStr = new StringBuffer();
		for (int i = 0; i < authList.size(); i++) {
			dtAuthStr.append("'");
			dtAuthStr.append(escapeSqlLiteral(authList.get(i)));
			dtAuthStr.append("'");

			if (i < authList.size() - 1) {
				dtAuthStr.append(",");
			}
		}

		return dtAuthStr.toString();
	}

	/**
	 * SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이중으로 변환한다.
	 */
	private static String escapeSqlLiteral(String value) {
		// Only single quotes are doubled, e.g. O'Neil becomes O''Neil; null passes through as
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 게시물 표시를 위한 DtAuth SubQuery를 리턴
	 *
	 * @param userMode
	 * @param userAuth
	 * @return
	 */
	public static String getDtAuthBBSArticleSQL(String themeMode, String userMode, UserAuthVO userAuth, List<String> catIdList, String curAuthMgrComId) throws BusinessException {

		// Builds up to two independent AND EXISTS blocks for a board article list: one for rights
		// on the board (bbs.bbsId) and, in USER mode, one deciding which articles of that board
		// are visible (alias art); the outer query must define both aliases.
		SQLBuffer buf = new SQLBuffer();

		// With a USER theme the board check accepts any of ADMIN, ARTICLEADMIN, WRITER or READER
		// in USER mode but only ADMIN otherwise; with any other theme the kind list stays empty.
		List<String> mapAuthKindList  = new ArrayList<String>();			// 게시판 권한 부여 체크
		if ("USER".equals(themeMode)) {
			// 사용자 관점의 메뉴가 아닌경우(사용자 영역에서의 내가 만든 게시판 등) 에는 ADMIN(게시판 관리자) 만 확인함.
			mapAuthKindList.add("ADMIN");
			if ("USER".equals(userMode)) {
				mapAuthKindList.add("ARTICLEADMIN");
				mapAuthKindList.add("WRITER");
				mapAuthKindList.add("READER");
			}
		}

		// The privileged list holds ADMIN, plus ARTICLEADMIN in USER mode; holders of these kinds
		// see every article of the board, public or not.
		List<String> priMapAuthKindList  = new ArrayList<String>();			// 게시판 관리자 ADMIN/ARTICLEADMIN 만 해당
		priMapAuthKindList.add("ADMIN");
		if ("USER".equals(userMode)) {
			priMapAuthKindList.add("ARTICLEADMIN");
		}

		List<String> articleAuthKindList  = new ArrayList<String>();			// 게시물 권한 체크
		// Per-article grants are checked only for READER under the AUTH_ARTICLEREADER category.
		articleAuthKindList.add("READER");

		// 1. 게시판 권한 있는지 여부 확인
		String mapAuthChkSql = getDtAuthSQLByUserInc(themeMode, userAuth, catIdList, mapAuthKindList, "bbs", "bbsId", curAuthMgrComId);
		// themeMode is passed as the userMode of getDtAuthSQLByUserInc, so a theme for which that
		// builder returns "" adds no board block.
		if (!StringUtils.isEmpty(mapAuthChkSql)) {
			buf.append(" \t\tAND EXISTS ");
			buf.append(" \t\t( ");
			buf.append("\t\t" + mapAuthChkSql);
			buf.append(" \t\t) ");
		}

		// 1-1. 일반사용자 권한에 대한 SQL 문 (사용자 영역에서 ADMIN / ARTICLEADMIN 권한이 있는지에 대한 SQL)
		String articlePriMapAuthChkSql = "";
		if (priMapAuthKindList != null && priMapAuthKindList.size() > 0) {
			// Uses the same categories, alias and company as the board check, with only the
			// privileged kinds.
			articlePriMapAuthChkSql = getDtAuthSQLByUserInc(themeMode, userAuth, catIdList, priMapAuthKindList, "bbs", "bbsId", curAuthMgrComId);
		}

		// 2. 게시물 비공개 여부 & 권한에 대한 SQL 문
		String articleAuthChkSql  = getDtAuthSQLByUserInc(themeMode, userAuth, "AUTH_ARTICLEREADER", articleAuthKindList, "art", "articleId");


		// The article block exists only in USER mode and is a UNION ALL of up to three SELECTs, so
		// any one matching branch satisfies the EXISTS; e.g. a user with a board READER grant and
		// no article grant sees only public articles, while a board ARTICLEADMIN sees them all.
		if ("USER".equals(userMode)) {
			if (!StringUtils.isEmpty(articleAuthChkSql) || !StringUtils.isEmpty(articlePriMapAuthChkSql) ) {
				buf.append(" \t\tAND EXISTS ");
				buf.append(" \t\t( ");
			}

			if (!StringUtils.isEmpty(articleAuthChkSql)) {
				// The builder's SELECT ends inside its WHERE, so the next condition narrows it: a
				// non-public article needs a READER grant on that article.
				buf.append("\t\t" + articleAuthChkSql);
				// 게시물의 publicYn 이 'N' 인 경우 권한 체크
				buf.append(" \t\tAND art.publicYn = 'N' "); // 비공개이면서 지정된 권한이 있거나
				buf.append(" \t\tUNION ALL ");
				// This branch admits every public article without a grant check.
				buf.append(" \t\tSELECT 1 FROM DUAL WHERE  art.publicYn = 'Y' ");  // 공개 게시물은 표시
			}
			// The separator goes in only between two present parts, so the UNION stays well
			// formed.
			if (!StringUtils.isEmpty(articleAuthChkSql) && !StringUtils.isEmpty(articlePriMapAuthChkSql)) {
				buf.append(" \t\tUNION ALL ");
			}
			// Board ADMIN or ARTICLEADMIN holders pass for every article of the board, whatever
			// publicYn is.
			if (!StringUtils.isEmpty(articlePriMapAuthChkSql)) {			// admin / ARTICLEADMIN 권한은 모든 게시물 표시
				buf.append("\t\t" + articlePriMapAuthChkSql);
			}
			if (!StringUtils.isEmpty(articleAuthChkSql) || !StringUtils.isEmpty(articlePriMapAuthChkSql) ) {
				buf.append(" \t\t) ");
			}

		}

		return buf.toString();
	}


	/**
	 * 파일 표시를 위한 DtAuth SubQuery를 리턴
	 *
	 * @param themeMode
	 * @param userMode
	 * @param userAuth
	 * @param catId
	 * @return
	 * @throws BusinessException
	 */
	public static String getDtAuthPDSFileSQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {

		// Same scheme as getDtAuthBBSArticleSQL for attached files: board-level rights on
		// pds.pdsId and file visibility on f.fileId under AUTH_PDSDATAREADER; the outer query must
		// define aliases pds and f.
		SQLBuffer buf = new SQLBuffer();

		List<String> mapAuthKindList  = new ArrayList<String>();			// 게시판 권한 부여 체크
		if ("USER".equals(themeMode)) {
			// 사용자 관점의 메뉴가 아닌경우(사용자 영역에서의 내가 만든 게시판 등) 에는 ADMIN(게시판 관리자) 만 확인함.
			mapAuthKindList.add("ADMIN");
			if ("USER".equals(userMode)) {
				mapAuthKindList.add("ARTICLEADMIN");
				mapAuthKindList.add("WRITER");
				mapAuthKindList.add("READER");
			}
		}

		List<String> priMapAuthKindList  = new ArrayList<String>();			// 게시판 관리자 ADMIN/ARTICLEADMIN 만 해당
		priMapAuthKindList.add("ADMIN");
		if ("USER".equals(userMode)) {
			priMapAuthKindList.add("ARTICLEADMIN");
		}

		List<String> fileAuthKindList  = new ArrayList<String>();			// 첨부파일 권한 체크
		fileAuthKindList.add("READER");

		// 1. 게시판 권한 있는지 여부 확인
		String mapAuthChkSql = getDtAuthSQLByUserInc(themeMode, userAuth, catId, mapAuthKindList, "pds", "pdsId", curAuthMgrComId);

		// 1-1. 일반사용자 권한에 대한 SQL 문 (사용자 영역에서 ADMIN / ARTICLEADMIN 권한이 있는지에 대한 SQL)
		String filePriMapAuthChkSql = "";
		// Privileged ADMIN/ARTICLEADMIN check on the same board column as the board check.
		if (priMapAuthKindList != null && priMapAuthKindList.size() > 0) {
			filePriMapAuthChkSql = getDtAuthSQLByUserInc(themeMode, userAuth, catId, priMapAuthKindList, "pds", "pdsId", curAuthMgrComId);
		}

		// 2. 첨부파일 비공개 여부 & 권한에 대한 SQL 문
		String fileAuthChkSql  = getDtAuthSQLByUserInc(themeMode, userAuth, "AUTH_PDSDATAREADER", fileAuthKindList, "f", "fileId");

		// The file block is emitted only in USER mode; a non-public file needs a READER grant on
		// the file, a public one passes, and board administrators pass for every file.
		if ("USER".equals(userMode)) {
			if (!StringUtils.isEmpty(fileAuthChkSql) || !StringUtils.isEmpty(filePriMapAuthChkSql) ) {
				buf.append(" AND EXISTS ");
				buf.append(" ( ");
			}

			if (!StringUtils.isEmpty(fileAuthChkSql)) {
				// 첨부파일의 ID 컬럼명이 pdsId이 아닌 fileId 이므로 getDtAuthSQLByUserInc() 사용
				buf.append(fileAuthChkSql);
				// 첨부파일의 publicYn 이 'N' 인 경우 권한 체크
				buf.append(" AND f.publicYn = 'N' "); // 비공개이면서 지정된 권한이 있거나
				buf.append(" UNION ALL ");
				buf.append(" SELECT 1 FROM DUAL WHERE  f.publicYn = 'Y' ");  // 공개파일은 표시
			}
			// Separator only between two present parts, as in the article builder.
			if (!StringUtils.isEmpty(fileAuthChkSql) && !StringUtils.isEmpty(filePriMapAuthChkSql)) {
				buf.append(" UNION ALL ");
			}
			if (!StringUtils.isEmpty(filePriMapAuthChkSql)) {			// admin / ARTICLEADMIN 권한은 모든 파일 표시
				buf.append(filePriMapAuthChkSql);
			}
			if (!StringUtils.isEmpty(fileAuthChkSql) || !StringUtils.isEmpty(filePriMapAuthChkSql) ) {
				buf.append(" ) ");
			}
		}

		// The board block is appended after the file block here; since both are ANDed EXISTS
		// clauses, the order does not change the filter.
		if (!StringUtils.isEmpty(mapAuthChkSql)) {
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
			buf.append(mapAuthChkSql);
			buf.append(" ) ");
		}

		return buf.toString();
	}

	/**
	 * Emits one AND EXISTS block on map.mapId: with a USER theme it accepts ADMIN, plus WRITER in
	 * USER mode; the outer query must define alias map.
	 */
	public static String getDtAuthSRShareSQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {


		SQLBuffer buf = new SQLBuffer();

		List<String> mapAuthKindList  = new ArrayList<String>();			// 권한 부여 체크
		if ("USER".equals(themeMode)) {
			mapAuthKindList.add("ADMIN");
			if ("USER".equals(userMode)) {
				mapAuthKindList.add("WRITER");
			}
		}

		// 1. 권한 있는지 여부 확인
		String mapAuthChkSql = getDtAuthSQLByUserInc(themeMode, userAuth, catId, mapAuthKindList, "map", "mapId", curAuthMgrComId);

		if (!StringUtils.isEmpty(mapAuthChkSql)) {
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
			buf.append(mapAuthChkSql);
			buf.append(" ) ");
		}

		return buf.toString();
	}
	
	/**
	 * Builds the same clause as getDtAuthSRShareSQL, from the same kinds on the map.mapId column.
	 */
	public static String getDtAuthSRSupplySQL(String themeMode, String userMode, UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {


		SQLBuffer buf = new SQLBuffer();

		List<String> mapAuthKindList  = new ArrayList<String>();			// 권한 부여 체크
		if ("USER".equals(themeMode)) {
			mapAuthKindList.add("ADMIN");
			if ("USER".equals(userMode)) {
				mapAuthKindList.add("WRITER");
			}
		}

		// 1. 권한 있는지 여부 확인
		String mapAuthChkSql = getDtAuthSQLByUserInc(themeMode, userAuth, catId, mapAuthKindList, "map", "mapId", curAuthMgrComId);

		if (!StringUtils.isEmpty(mapAuthChkSql)) {
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
			buf.append(mapAuthChkSql);
			buf.append(" ) ");
		}

		return buf.toString();
	}

	/**
	 * 전자결재 > 문서관리 > 공유자 선택 팝업
	 * @param userAuth
	 * @param authIdComId
	 * @param srchDeptYn
	 * @param srchId
	 * @return
	 */
	public static String getDtAuthAppUserSQL(UserAuthVO userAuth, String authIdComId, String srchDeptYn, String srchId) throws BusinessException {

		// Builds one AND EXISTS block for the share picker: a shared-document branch on app.appid
		// and a department document-box branch on enddoc.docboxid, joined by UNION ALL; the outer
		// query must define aliases app, enddoc and docbox.
		SQLBuffer buf = new SQLBuffer();
		List<String> mapAuthKindList  = new ArrayList<String>(1);		// 부서문서함
		mapAuthKindList.add("READER");
		List<String> articleAuthKindList  = new ArrayList<String>(2);	// 공유문서
		articleAuthKindList.add("READER");
		articleAuthKindList.add("APPLINEER");

		String docBoxAuthChkSql = ""; 	// 부서문서함을 보는 권한이 있는지에 대한 SQL 문

		// srchId "*" means no particular box is searched, so the document-box branch is left out.
		if(!"*".equals(srchId)) {
			docBoxAuthChkSql  = getDtAuthSQLByUserInc("USER", userAuth, "AUTH_APP_DOCBOX", mapAuthKindList, "enddoc", "docboxid", authIdComId);
		}
		// Built in USER mode, so this check is always present and carries no company condition.
		String appDocAuthChkSql  = getDtAuthSQLByUserInc("USER", userAuth, "AUTH_APP_DOC", articleAuthKindList, "app", "appid"); 	// 문서 권한에 대한 SQL 문

		// The EXISTS block is opened whenever either check is present and closed by the matching
		// test at the end.
		if (!StringUtils.isEmpty(appDocAuthChkSql) || !StringUtils.isEmpty(docBoxAuthChkSql)) {
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
		}

		// 공유문서
		if (!StringUtils.isEmpty(appDocAuthChkSql) && "Y".equals(srchDeptYn)) {
			// Shared documents are listed only when srchDeptYn is Y; a document passes with a
			// READER or APPLINEER grant when it sits outside any box (docboxid '*') and is not
			// shared with ALL.
			buf.append(appDocAuthChkSql);
			// 부서문서함 선택시, ADMIN 권한 부서만 확인
			if(!StringUtils.isEmpty(srchId) && !"*".equals(srchId)) {
				// For a specific srchId, the document must also carry an ADMIN grant for that
				// department id under AUTH_APP_DOC.
				buf.append(" AND EXISTS ");
				buf.append(" (SELECT 1 ");
				buf.append("   FROM t_acl_dtauth auth ");
				buf.append("  WHERE auth.catid IN ( 'AUTH_APP_DOC' ) ");
				buf.append("        AND auth.targetid = app.appid ");
				buf.append("        AND auth.authkind = 'ADMIN'");
				buf.append("        AND auth.authidtype = 'DEPT'");
				buf.append("        AND auth.authid = '"+escapeSqlLiteral(srchId)+"'");
				buf.append("  ) ");
			}
			buf.append(" AND enddoc.docboxid = '*' ");
			buf.append(" AND app.publicType != 'ALL' ");
			buf.append(" UNION ALL ");
			buf.append(" SELECT 1 FROM DUAL WHERE  app.publicType = 'ALL' "); // 전체 공유문서에 속하면 표시

		}

		// Separator only when both branches are present.
		if (!StringUtils.isEmpty(appDocAuthChkSql) && !StringUtils.isEmpty(docBoxAuthChkSql) && "Y".equals(srchDeptYn)) {
			buf.append(" UNION ALL ");
		}

		// 부서문서함
		if(!StringUtils.isEmpty(docBoxAuthChkSql)) {
			// The box branch needs a READER grant on the box; srchId then narrows it by department
			// id when srchDeptYn is Y, otherwise by tree-id prefix, e.g. srchId 0012 gives
			// docbox.treeid like '0012%'.
			buf.append(docBoxAuthChkSql);

			if (!StringUtils.isEmpty(srchId)) {

				if("Y".equals(srchDeptYn)) {
					buf.append(" AND docbox.deptid = '"+escapeSqlLiteral(srchId)+"'");
				} else {
					buf.append(" AND docbox.treeid like '"+ escapeSqlLiteral(srchId) + "%'");
				}
			}
		}

		if (!StringUtils.isEmpty(appDocAuthChkSql) || !StringUtils.isEmpty(docBoxAuthChkSql)) {
			buf.append(" ) ");
		}

		return buf.toString();
	}

	/**
	 * 권한 리스트를 조회한다.
	 * @throws BusinessException
	 */
	public static SQLData getDtAuthListByUser(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList, String targetTableName, String targetColumnTreeId, String targetColumnNm,
			String subIncludeYn) throws BusinessException {

		// Passes the user's target and except lists with the kinds and the table, tree-id and
		// column names to the DAO query, which returns the rows as SQLData.
		DtAuthQueryDAO dtAuthQueryDAO = (DtAuthQueryDAO) DAOFactory.getDAO(DtAuthQueryDAO.class);

		List<String> userTargetAuth = userAuth.getAuthList();
		List<String> userExceptAuth = userAuth.getNoAuthList();

		FormData formData = new FormData();
		formData.setObject("catId", catId);
		formData.setObject("targetId", targetId);
		formData.setObject("userTargetAuth", userTargetAuth);
		formData.setObject("userExceptAuth", userExceptAuth);
		formData.setObject("authkinds", authKindList);
		formData.setObject("targetTableName", targetTableName);
		formData.setObject("targetColumnTreeId", targetColumnTreeId);
		formData.setObject("targetColumnNm", targetColumnNm);
		formData.setObject("subIncludeYn", subIncludeYn);

		return dtAuthQueryDAO.queryDtAuthListByUser(formData);
	}

	/**
	 * 로그인 사용자의 권한 존재 여부를 확인한다.
	 *
	 * @throws BusinessException
	 */
	public static boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String authKind) throws BusinessException {

		// An empty targetId "" is passed for a check at category level.
		return isExistsDtAuth(userAuth, catId, "", authKind);
	}


	public static boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, String authKind) throws BusinessException {

		List<String> authKindList = new ArrayList<String>();
		authKindList.add(authKind);

		return isExistsDtAuth(userAuth, catId, targetId, authKindList);
	}

	public static boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String targetId, List<String> authKindList) throws BusinessException {

		DtAuthDAO dtAuthDAO = (DtAuthDAO) DAOFactory.getDAO(DtAuthDAO.class);

		// Copies the user's target list before adding "*", so the list held by userAuth is not
		// changed; the extra entry matches the "*," prefix used in getDtAuthSQLByUserInc.
		List<String> authList = new ArrayList<String>();
		authList.addAll(userAuth.getAuthList());
		authList.add("*");

		FormData formData = new FormData();
		formData.setObject("catId", catId);
		formData.setObject("targetId", targetId);
		formData.setObject("authKindList", authKindList);
		formData.setObject("userTargetAuth", authList);
		formData.setObject("userExceptAuth", userAuth.getNoAuthList());

		return dtAuthDAO.isExistsDtAuth(formData);
	}

	/**
	 * 분류ID base 권한 존재 여부를 확인한다.
	 * @param catId  	분류id
	 * @return
	 * @throws BusinessException
	 */
	public static boolean isDtAuthExistsByCatId(String catId) throws BusinessException {

		// Defaults targetId to "" here and authKindList to null in the next overload before
		// DtAuthMgr decides.
		return isDtAuthExistsByCatId(catId, "");
	}

	public static boolean isDtAuthExistsByCatId(String catId, String targetId) throws BusinessException {

		return isDtAuthExistsByCatId(catId, targetId, null);
	}

	/**
	 * 분류ID base 권한 존재 여부를 확인한다.
	 * @param catId  	분류id
	 * @param targetId	대상id
	 * @param authKindList	권한종류list
	 * @return
	 * @throws BusinessException
	 */
	public static boolean isDtAuthExistsByCatId(String catId, String targetId, List<String> authKindList) throws BusinessException {

		return DtAuthMgr.getInstance().isDtAuthExistsByCatId(catId, targetId, authKindList);
	}

	/**
	 *
	 * <pre>
	 * 분류ID base 권한 삭제 입니다.
	 * </pre>
	 * @param catId     분류ID
	 * @throws BusinessException
	 */
	public static int delMultiDtAuthInfo(String catId) throws BusinessException {

		// Passes "" as targetId with the category and returns DtAuthMgr's int result.
		return delMultiDtAuthInfo(catId, "");
	}

	/**
	 * 분류ID/대상ID base 권한 삭제 입니다.
	 * @throws BusinessException
	 */
	public static int delMultiDtAuthInfo(String catId, String targetId) throws BusinessException {

		return DtAuthMgr.getInstance().delMultiDtAuthInfo(catId, targetId);
	}

	/**
	 * 권한삭제 multi row
	 */
	public static int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList) throws BusinessException {
		// Batch delete that does not match on authKind.
		return delMultiDtAuthInfo(dtauthVoList, false);
	}

	public static int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList, boolean isUseAuthKind) throws BusinessException {

		return DtAuthMgr.getInstance().delMultiDtAuthInfo(dtauthVoList, isUseAuthKind);
	}

	/**
	 * 권한 복사한다.
	 */
	public static int[] copyMultiDtAuthInfo(List<FormData> dtauthListt) throws BusinessException {

		// Hands the FormData rows to DtAuthMgr and returns its int array unchanged.
		return DtAuthMgr.getInstance().copyMultiDtAuthInfo(dtauthListt);
	}

	/**
	 * 로그인 사용자의 해당 폴더의 관리권한 여부를 확인한다.
	 */
	public static boolean isDtAuthMapAdminYn(String catId, SessionUser user) throws BusinessException {

		// Checks admin rights with "" as targetId.
		return isDtAuthMapAdminYn(catId, "", user);
	}

	public static boolean isDtAuthMapAdminYn(String catId, String targetId, SessionUser user) throws BusinessException {

		return DtAuthMgr.getInstance().isDtAuthMapAdminYn(catId, targetId, user);
	}

	public static boolean isDtAuthMapAdminYn(List<String> catIdList, SessionUser user) throws BusinessException {

		return DtAuthMgr.getInstance().isDtAuthMapAdminYn(catIdList, user);
	}

	/**
	 * 로그인 사용자의 해당 권한종류에 대한 권한 여부를 확인한다.
	 */
	public static boolean isDtAuthYn(String catId, String targetId, String authKind, SessionUser user) throws BusinessException {

		// Wraps the single kind in a list and uses the same DtAuthMgr check as the list overload.
		List<String> authKindList = new ArrayList<String>();
		authKindList.add(authKind);

		return DtAuthMgr.getInstance().isDtAuthYn(catId, targetId, authKindList, user);
	}

	public static boolean isDtAuthYn(String catId, String targetId, List<String> authKindList, SessionUser user) throws BusinessException {

		return DtAuthMgr.getInstance().isDtAuthYn(catId, targetId, authKindList, user);
	}

	public static int[] editDtAuthAppDept(List<FormData> authList) throws BusinessException {

		// Goes straight to DtAuthDAO without DtAuthMgr and returns the DAO's batch update result.
		DtAuthDAO dtAuthDAO = (DtAuthDAO) DAOFactory.getDAO(DtAuthDAO.class);

		return dtAuthDAO.updateBatchAuthDept(authList);
	}

	public static int[] editDtAuthAppUser(List<FormData> authList) throws BusinessException {

		// Calls the DAO's deleteBatchAuthUser directly, without DtAuthMgr, and returns its int
		// array.
		DtAuthDAO dtAuthDAO = (DtAuthDAO) DAOFactory.getDAO(DtAuthDAO.class);

		return dtAuthDAO.deleteBatchAuthUser(authList);
	}

	public static SQLData getDtAuthList(String catId, String targetId, String authKind, String tgtExctDiv, String locale) throws BusinessException{

		// Forwards the filters and locale to DtAuthMgr, which builds the SQLData.
		return DtAuthMgr.getInstance().getDtAuthList(catId, targetId, authKind, tgtExctDiv, locale);
	}

	/**
	 * DTAUTH 대상자 순수 사용자 ID 를 가져온다.
	 */
	public static List<String> getDtAuthPureTargetUserList(String catId, String targetId, String authKind) throws BusinessException{

		return DtAuthMgr.getInstance().getDtAuthPureTargetUserList(catId, targetId, authKind);
	}

	public static List<String> getDtAuthPureTargetUserList(String catId, String targetId, List<String> authKindLit) throws BusinessException{

		// List form of the call above, passing several kinds at once.
		return DtAuthMgr.getInstance().getDtAuthPureTargetUserList(catId, targetId, authKindLit);
	}

	/**
	 * 권한종류 해당하는 DTAUTH 대상자 수를 가져온다.
	 */
	public static int getDtAuthKindCount(String catId, String targetId, String authKind) throws BusinessException{

		// Returns DtAuthMgr's count for the single kind.
		return DtAuthMgr.getInstance().getDtAuthKindCount(catId, targetId, authKind);
	}
}
