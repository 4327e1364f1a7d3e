package mirito.xclick.gw.acl.service;

import mirito.framework.DAOFactory;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.exception.XClickException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.business.DtAuthMgr;
import mirito.xclick.gw.acl.dao.AppDtAuthDAO;
import mirito.xclick.gw.acl.dao.DtAuthDAO;
import mirito.xclick.gw.acl.dao.DtAuthQueryDAO;
import mirito.xclick.gw.acl.vo.DtAuthSQLVO;
import mirito.xclick.gw.acl.vo.DtAuthVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;
import mirito.xclick.utils.json.JSONArray;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * 데이터 권한 Service
 */
public class DtAuthService {

	private static final Logger log = Logger.getLogger(DtAuthService.class.getName());

	/**
	 * <pre>
	 * 데이터 권한 저장.
	 * </pre>
	 * @param catId String
	 * @param targetId String
	 * @param _dtAuthListDataArr String
	 * @param user 사용자 정보
	 * @throws BusinessException BusinessException
	 * @throws MessageException MessageException
	 */
	public static void saveDtAuthInfo(String catId,
										String targetId,
										String _dtAuthListDataArr,
										SessionUser user) 
	throws BusinessException, MessageException {

		JSONObject arr = null;
		try {
			arr = new JSONObject(_dtAuthListDataArr);
		} catch (JSONException e) {
			throw new BusinessException("DtAuth JSON data err");
		}
		String catIdStr = arr.optString("catId");
		catIdStr = StringUtils.isEmpty(catIdStr) ? catId : catIdStr;
		String targetIdStr = arr.optString("targetId");
		targetIdStr = StringUtils.isEmpty(targetIdStr) ? targetId : targetIdStr;

		String authAssgnMeth = arr.optString("authAssgnMeth", "");
		String authKind = arr.optString("authKind", "");
		String authChangeYn = arr.optString("authChangeYn", "N");
		String mgrComChangeYn = arr.optString("mgrComChangeYn", "N");
		String curAuthMgrComId = arr.optString("curAuthMgrComId", "");
		String authMgrComId = arr.optString("authMgrComId", "");
		String strAuthTrgtList = arr.optString("authTrgtList", "");
		String strAuthExctList = arr.optString("authExctList", "");

		List<String> authTrgtList = new ArrayList<String>();
		List<String> authExctList = new ArrayList<String>();

		try {
			JSONArray tgtArr = null;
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
			DtAuthMgr.getInstance().saveDtAuthInfo("USER"
												   , catIdStr
												   , targetIdStr
												   , authAssgnMeth
												   , authChangeYn
												   , authKind
												   , curAuthMgrComId
												   , mgrComChangeYn
												   , authMgrComId
												   , authTrgtList
												   , authExctList
												   , user);	
	}
	
	/**
	 * <pre> 
	 * 데이터 권한Admin 데이터 생성 및 수정 
	 * </pre>
	 * @param catId 카테고리 아이디
	 * @param targetId 데이터 아이디
	 * @param authAssgnMeth 권한생성방식
	 * @param authKind 권한종류
	 * @param authTrgtList 권한리스트  
	 * @throws BusinessException BusinessException
	 * @throws MessageException MessageException
	 */
	public static void saveDtAuthInfo(String catId, 
										String targetId,
										String authAssgnMeth,
										String authKind,
										List<String> authTrgtList,
										List<String> authExctList) 
	throws BusinessException, MessageException {
		SessionUser user = XClickContext.getUser();
		DtAuthMgr.getInstance().saveDtAuthInfo("USER"
											   , catId
											   , targetId
											   , authAssgnMeth
											   , "Y"
											   , authKind
											   , user.getCompanyId()
											   , "Y"
											   , "*"
											   , authTrgtList
											   , authExctList
											   , user);
	}
	
	/**
	 * <pre>
	 * JSON 문자열 목록을 JSONObject List로 변환한다.
	 * </pre>
	 * @param _dtAuthArr List{@code <String>}
	 * @return List<JSONObject>
	 * @throws XClickException XClickException
	 */
	private List<JSONObject> makeJSONObject(List<String> _dtAuthArr) throws XClickException {
		List<JSONObject> mailJsonList = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < _dtAuthArr.size(); i++) {
				String jsonToken = _dtAuthArr.get(i);
				JSONObject arr = new JSONObject(jsonToken);
				mailJsonList.add(arr);
			}
		} catch (JSONException e) {
			throw new XClickException("Mail JSON data err");
			
		}

		return mailJsonList;
	}
	
	/**
	 * <pre>
	 * 사용자의 권한정보를 삭제한다.
	 * </pre>
	 * @param userId String
	 * @return int
	 * @throws BusinessException BusinessException
	 */ 
	public static int  delDtAuthByUserId(String userId) throws BusinessException {
		return delDtAuthByAuthId("USER", userId);
	}
	
	/**
	 * <pre>
	 * 사용자의 권한정보를 삭제한다.
	 * </pre>
	 * @param authIdType String
	 * @param authId String
	 * @return int
	 * @throws BusinessException BusinessException
	 */
	public static int delDtAuthByAuthId(String authIdType, 
			   							String authId)  throws BusinessException {
		DtAuthVO dtAuthVO = new DtAuthVO();
		dtAuthVO.setAuthIdType(authIdType);
		dtAuthVO.setAuthId(authId);
		return delDtAuthByAuthId(dtAuthVO, false, false, false);
	}
	
	/**
	 * <pre>
	 * 사용자(부서)가 할당/제외된 권한정보를 삭제한다.
	 * </pre>
	 * @param dtAuthVO DtAuthVO
	 * @param isUseAuthKind boolean
	 * @param isUseTgtExctDiv boolean
	 * @param isUseAuthIdComId boolean
	 * @return int
	 * @throws BusinessException BusinessException
	 */
	public static int delDtAuthByAuthId(DtAuthVO dtAuthVO, boolean isUseAuthKind,
										boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
		return DtAuthMgr.getInstance().delDtAuthByAuthId(dtAuthVO, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}
	
	/**
	 * <pre>
	 * 권한 단건 삭제.
	 * </pre>
	 * @param dtAuthVO DtAuthVO
	 * @param isUseAuthKind boolean
	 * @param isUseTgtExctDiv boolean
	 * @param isUseAuthIdComId boolean
	 * @return int
	 * @throws BusinessException BusinessException
	 */
	public static int delDtAuth(DtAuthVO dtAuthVO, boolean isUseAuthKind,
								boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
		List<DtAuthVO> dtAuthVOList = new ArrayList<DtAuthVO>(); 
		dtAuthVOList.add(dtAuthVO);
		int[] rst = delMultiDtAuth(dtAuthVOList, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId); 
		if (rst != null && rst.length > 0) {
			return rst[0];
		}
		return 0;
	}
	
	/**
	 * <pre>
	 * 권한 복수건 삭제.
	 * </pre>
	 * @param dtAuthVOList List{@code <DtAuthVO>}
	 * @param isUseAuthKind boolean
	 * @param isUseTgtExctDiv boolean
	 * @param isUseAuthIdComId boolean
	 * @return int[]
	 * @throws BusinessException BusinessException
	 */
	public static int[] delMultiDtAuth(List<DtAuthVO> dtAuthVOList, boolean isUseAuthKind,
								boolean isUseTgtExctDiv, boolean isUseAuthIdComId) throws BusinessException {
		return DtAuthMgr.getInstance().delMultiDtAuth(dtAuthVOList, isUseAuthKind, isUseTgtExctDiv, isUseAuthIdComId);
	}
	
	/**
	 * <pre>
	 * 데이터 권한 SQL 생성.
	 * isAllCompany 값에 따라 모든 회사의 권한을 조회하거나 로그인 한 회사의권한만
	 * 조회하도록 설정할 수 있다.
	 * </pre>
	 * @param userMode String
	 * @param userAuth UserAuthVO
	 * @param catIdList List{@code <String>}
	 * @param authKindList List{@code <String>}
	 * @param columnAlias String
	 * @param targetColumnNm String
	 * @param curAuthMgrComId String
	 * @param isAllCompany boolean
	 * @return DtAuthSQLVO
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthSQLByUser(String userMode, 
											 UserAuthVO userAuth, 
											 List<String> catIdList, 
											 List<String> authKindList, 
											 String columnAlias,
											 String targetColumnNm,
											 String curAuthMgrComId,
											 boolean isAllCompany) throws BusinessException {

		DtAuthSQLVO dtAuthSQLVO = getDtAuthSQLCondition(userMode, 
											 			userAuth, 
											 			catIdList, 
											 			authKindList, 
											 			columnAlias,
											 			targetColumnNm,
											 			curAuthMgrComId,
											 			isAllCompany);
		String sql = dtAuthSQLVO.getSql();
		StringBuffer buf = new StringBuffer();
		if (sql != null && !StringUtils.isEmpty(sql.trim())) {
			buf.append("AND EXISTS ( ".concat(sql).concat(" ) "));
		}
		
		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}
	
	/**
	 * <pre>
	 * 데이터권한 SQL 조건 생성.
	 * </pre>
	 * @param userMode String
	 * @param userAuth UserAuthVO
	 * @param catIdList List{@code <String>}
	 * @param authKindList List{@code <String>}
	 * @param columnAlias String
	 * @param targetColumnNm String
	 * @param curAuthMgrComId String
	 * @param isAllCompany boolean
	 * @return DtAuthSQLVO
	 * @throws BusinessException BusinessException
	 */
	private static DtAuthSQLVO getDtAuthSQLCondition(String userMode, 
			 				 UserAuthVO userAuth, 
			 	 	         List<String> catIdList, 
			 	 	         List<String> authKindList, 
			 	 	         String columnAlias,
				             String targetColumnNm,
				             String curAuthMgrComId,
				             boolean isAllCompany) throws BusinessException {
		List<String> authList = userAuth.getAuthList();
		List<String> noAuthList = userAuth.getNoAuthList();

		if (isAllCompany) {
			authList = userAuth.getAuthAllList();
			noAuthList = userAuth.getNoAuthAllList();
		}
		boolean isAdminQuery = false;

		if ("USER".equals(userMode)) {
			curAuthMgrComId = "*";
		} else if ("ADMIN".equals(userMode)) {
			//관리자 일 때
			isAdminQuery = true;
			
			if (userAuth.isCompanyAdmin()) {
				//회사 관리자의 경우 자신의 회사에 있는 목록만 조회 할 수 있다.
				curAuthMgrComId = userAuth.getCompanyList().get(0);
			} else {
				if (userAuth.isSysAdmin() || userAuth.isGwAdmin()) {
					//전체 관리자의 경우에는 SQL 조건 없이 권한이 있는 모든 목록이 조회되도록 한다.
				} else {
					isAdminQuery = false;	
					curAuthMgrComId = "*";
				}
			}	
		}
		
		String authMgrComId = "";
		if (!"*".equals(curAuthMgrComId)) {
			authMgrComId = curAuthMgrComId;
		}

		String adminYn = ((isAdminQuery) ? "Y" : "N");

		DtAuthSQLVO dtAuthSQLVO = new DtAuthSQLVO(); 
		
		if ("USER".equals(userMode) 
				|| ("ADMIN".equals(userMode) 
				&& !userAuth.isSysAdmin()
				&& !userAuth.isGwAdmin())) {
			//시스템 권한이 없는 관리자 모드의 경우 위의 회사 관리자 내용과 같은 이유로 Dynamic SQL을 실행한다.
			dtAuthSQLVO = getAuthDynamicSQL(catIdList
					 					  , authKindList
					 					  , authList
					 					  , noAuthList
					 					  , (columnAlias + "." + targetColumnNm)
					 					  , authMgrComId
					 					  , adminYn);
		}
		return dtAuthSQLVO;
	}
	
	/**
	 * <pre>
	 * 자료실, 캘린더 등의 데이터 권한 SQL을 Dynamic하게 생성하여 반환한다.
	 * </pre>
	 * @param catIdList List{@code <String>}
	 * @param authKindList List{@code <String>}
	 * @param authList List{@code <String>}
	 * @param noAuthList List{@code <String>}
	 * @param targetId String
	 * @param authMgrComId String
	 * @param adminYn String
	 * @return DtAuthSQLVO
	 */
	private static DtAuthSQLVO getAuthDynamicSQL(List<String> catIdList
											   , List<String> authKindList
											   , List<String> authList
											   , List<String> noAuthList
											   , String targetId
											   , String authMgrComId
											   , String adminYn) {
		final String vendor = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/vendor"); // vendor 정보

		StringBuffer buf = new StringBuffer(); //dynaSQL
		StringBuffer authBuf = new StringBuffer("'*'");
		StringBuffer noauthBuf = new StringBuffer();
		
		DtAuthSQLVO dtAuthSQLVO = new DtAuthSQLVO();
		int authCnt = authList.size();
		int noAuthCnt = noAuthList.size();
		Map<String, String> mapdata = new HashMap<String, String>(authCnt + noAuthCnt);
		String authGubun = "SEARCHTARGET";
		for(int i = 0; i < authCnt; i++) {
			authBuf.append(",");
			authBuf.append("?_authDynamic" + authGubun + StringUtils.lpad(i, 5, "0"));
			mapdata.put("_authDynamic" + authGubun + StringUtils.lpad(i, 5, "0"), authList.get(i));
		}
		for(int i = 0; i < noAuthCnt; i++) {
			if(i > 0) {
				noauthBuf.append(",");
			}
			noauthBuf.append("?_noauthDynamic" + authGubun + StringUtils.lpad(i, 5, "0"));
			mapdata.put("_noauthDynamic" + authGubun + StringUtils.lpad(i, 5, "0"), noAuthList.get(i));
		}
		
		dtAuthSQLVO.setMapdata(mapdata);
		
		//로그인 사용자의 권한 조건 생성. 
		StringBuffer catIdBuf = new StringBuffer();

		if (vendor.equals("mysql")) {
			buf.append(" SELECT DISTINCT(1) ");
		} else {
			buf.append(" SELECT 1 ");
		}

		if(vendor.equals("mssql"))
			buf.append(" FROM ( SELECT Row_Number()OVER(order by targetid) as rownum  ");
		
		if (catIdList.get(0).equals("AUTH_APP_DOC") || "mysql".equals(vendor)) {
			buf.append(" FROM t_acl_dtauth auth");
		} else {
			buf.append(" FROM v_acl_dtauth auth");
		}
		
		if(catIdList.size() != 1) {
			catIdBuf.append("  WHERE catid IN (");
			for(int i = 0; i < catIdList.size(); i++) {
				if(i > 0) {
					catIdBuf.append(",");
				}
				catIdBuf.append("'" + catIdList.get(i) + "'");
			}
			catIdBuf.append("  ) ");
		} else {
			catIdBuf.append("  WHERE catid = '" + catIdList.get(0) + "'");
		}
		buf.append(catIdBuf);

		if ("N".equals(adminYn)) {
			buf.append(" AND  targetid = " + targetId);
		
			StringBuffer authKindBuf = new StringBuffer();
			
			if(authKindList.size() != 1) {
				authKindBuf.append(" AND  authkind IN (");
				for(int i = 0; i < authKindList.size(); i++) {
					if(i > 0) {
						authKindBuf.append(",");
					}
					authKindBuf.append("'" + authKindList.get(i) + "'");
				}
				authKindBuf.append("  ) ");
			} else {
				authKindBuf.append(" AND  authkind = '" + authKindList.get(0) + "'");
			}
			buf.append(authKindBuf);
			if (catIdList.get(0).equals("AUTH_APP_DOC") || "mysql".equals(vendor)) {
				buf.append(" AND  authunion IN ( " + authBuf.toString() + ") ");
			} else {
				buf.append(" AND  trgtauthunion IN ( " + authBuf.toString() + ") ");				
			}
			buf.append(" AND  NOT EXISTS (");
			buf.append(" SELECT 1 FROM t_acl_dtauth ");
			buf.append("WHERE catid = auth.catid");
			buf.append(" AND targetid = " + targetId + "");
			buf.append(" AND authkind = auth.authkind");
			buf.append(" AND authunion IN ( " + noauthBuf.toString() + ") ");
			buf.append(" )");
		}
		
		if ("mysql".equals(vendor)) {
			//전체 대상자일 경우에는 제목 및 열람 가능하도록 UNION SELECT 문을 추가해줬다. 	
			buf.append(" UNION ALL ");
			buf.append(" SELECT DISTINCT(1) ");
			buf.append(" FROM t_acl_dtauthtype authtype");
			buf.append(catIdBuf);
			buf.append(" AND  targetid = " + targetId);

			StringBuffer authKindBuf = new StringBuffer();
			if(authKindList.size() != 1) {
				authKindBuf.append(" AND  authkind IN (");
				for(int i = 0; i < authKindList.size(); i++) {
					if(i > 0) {
						authKindBuf.append(",");
					}
					authKindBuf.append("'" + authKindList.get(i) + "'");
				}
				authKindBuf.append("  ) ");
			} else {
				authKindBuf.append(" AND  authkind = '" + authKindList.get(0) + "'");
			}
			buf.append(authKindBuf);
			buf.append(" AND (authtype.alltgtyn = 'Y' OR (authtype.ALLTGTYN = 'N' AND authtype.AUTHASSGNMETH = 'ALL')) ");
		}

		if (!StringUtils.isEmpty(authMgrComId)) {
			buf.append(" AND AUTHIDCOMID  IN ( '*' , '" + authMgrComId + "') ");
		}

		if(vendor.equals("mssql"))
			buf.append(" ) t WHERE 1 = 1");
		
		//mysql은 ROWNUM이 없다.
		if (!vendor.equals("mysql")) {
			buf.append(" AND ROWNUM = 1");
		}

		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}
	
	
	/**
	 * <pre>
	 * 관리자권한 사용자 조회 SQL 생성
	 * </pre>
	 * 
	 * @param userAuth 사용자 권한Info
	 * @param catId 카테고리ID
	 * @param authKindList 권한종류List
	 * @param targetId 타겟 Id(pdsId, artId ...)
	 * @param companyId 회사 ID
	 * @return String 설정된 권한 사용자 조회 SQL
	 * @throws BusinessException
	 */
	public static String getDtAuthUserListSQL(UserAuthVO userAuth
    								        , String catId
										    , List<String> authKindList
										    , String targetId
										    , String companyId) throws BusinessException {
		SQLBuffer buf = new SQLBuffer("GW-ACL-DtAuthQueryDAO");
		buf.appendXml("//sql-dtauthuserlist");

		String sql = buf.toString();
		sql = sql.replaceAll("[?]catid", toSqlLiteral(catId));
		sql = sql.replaceAll("[?]targetid", toSqlLiteral(targetId));
		sql = sql.replaceAll("[?]IN_authkinds", getDtAuthConvertString(authKindList));
		sql = sql.replaceAll("[?]companyid", toSqlLiteral(companyId));
		
		return sql;
	}
	
	/**
	 * <pre>
	 * 문자열을 SQL 문자열 리터럴로 변환한다. (replaceAll 치환 문자열용)
	 * </pre>
	 * @param value 값
	 * @return String SQL 리터럴
	 */
	private static String toSqlLiteral(String value) {
		return Matcher.quoteReplacement("'" + String.valueOf(value).replace("'", "''") + "'");
	}
	
	/**
	 * <pre>
	 * 설정권한 키 목록 조회 SQL 생성
	 * </pre>
	 * 
	 * @param userMode 사용자 모드
	 * @param userAuth 사용자권한정보
	 * @param catId 카테고리ID
	 * @param authKindList 권한종류List
	 * @return String 설정된 권한 목록 조회 SQL
	 * @throws BusinessException BusinessException
	 */
	public static String getDtAuthTargetListSQL(String userMode,
	        UserAuthVO userAuth,
	        String catId,
	        List<String> authKindList) throws BusinessException {
		return getDtAuthTargetListSQL(userMode, userAuth, catId, authKindList, "*"); 
	}
	public static String getDtAuthTargetListSQL(String userMode, 
											 UserAuthVO userAuth,
											 String catId, 
											 List<String> authKindList,
											 String curAuthMgrComId) throws BusinessException {
		List<String> catIdList = new ArrayList<String>();
		catIdList.add(catId);
		return getDtAuthTargetListSQL(userMode, userAuth, catIdList, authKindList, curAuthMgrComId); 
	}

	/**
	 * <pre> 
	 * 관리자 조회 여부에 따라 조건절을 달리하여 설정권한 목록 조회 SQL을 생성한다.
	 * </pre>
	 * 
	 * @param userMode 사용자 모드
	 * @param userAuth 사용자 권한 Info
	 * @param catIdList 카테고리 Id 리스트
	 * @param authKindList 권한종류List
	 * @param curAuthMgrComId 현재 관리자회사ID
	 * @return String 설정된 권한 목록 조회 SQL
	 * @throws BusinessException BusinessException
	 */
	public static String getDtAuthTargetListSQL(String userMode, 
			 				 UserAuthVO userAuth, 
			 				 List<String> catIdList,
			 	 	         List<String> authKindList,
			 	 	         String curAuthMgrComId) throws BusinessException {

		SQLBuffer buf = new SQLBuffer("GW-ACL-DtAuthQueryDAO");

		List<String> authList = userAuth.getAuthList();
		List<String> noAuthList = userAuth.getNoAuthList();

		boolean isAdminQuery = false;
		
		if ("USER".equals(userMode) 
				|| (!userAuth.isSysAdmin() && !userAuth.isGwAdmin()) 
				|| StringUtils.isEmpty(curAuthMgrComId)) {
			curAuthMgrComId = userAuth.getCompanyList().get(0);
		} else if ("*".equals(curAuthMgrComId)) {
			curAuthMgrComId = "%";		
		}
		
		if ("ADMIN".equals(userMode)
				&& (userAuth.isCompanyAdmin() 
				|| userAuth.isGwAdmin()
				|| userAuth.isSysAdmin())) {
			isAdminQuery = true;
		}

		if ("USER".equals(userMode)
				|| ("ADMIN".equals(userMode) && userAuth.isCompanyAdmin())) {
			buf.appendXml("//sql-dtauthtargetlist-view")
			   .appendXml("//sql-dtauthtargetlist-view/condition-authkind", !isAdminQuery)
			   .appendXml("//sql-dtauthtargetlist-view/condition-authunion", !isAdminQuery)
			   .appendXml("//sql-dtauthtargetlist-view/condition-authidcomid", !"%".equals(curAuthMgrComId));
		}

		String sql = buf.toString();
		sql = sql.replaceAll("[?]IN_catids", getDtAuthConvertString(catIdList));
		sql = sql.replaceAll("[?]IN_authkinds", getDtAuthConvertString(authKindList));
		sql = sql.replaceAll("[?]IN_userTargetAuth", getDtAuthConvertString(authList));
		sql = sql.replaceAll("[?]IN_userExceptAuth", getDtAuthConvertString(noAuthList));
		sql = sql.replaceAll("[?]curAuthMgrComId", "'"+curAuthMgrComId+"'");
		
		return sql;
	}
    
    
    /**
	 * <pre>
	 * 문자열 리스트를 SQL IN절용 문자열로 변환한다.
	 * </pre>
	 * @param authList 사용자 권한 코드 리스트
	 * @return String 문자열 
	 */
	private static String getDtAuthConvertString(List<String> authList) {
		StringBuffer dtAuthStr = new StringBuffer();

		for (int i = 0; i < authList.size(); i++) {
			
			dtAuthStr.append("'");
			dtAuthStr.append(authList.get(i));
			dtAuthStr.append("'");
			if (i < authList.size() - 1) {
				dtAuthStr.append(",");	
			}
		}
		
		return dtAuthStr.toString();
	}
	
	/**
	 * <pre> 
	 * 게시판 게시글 데이터 권한 SQL 생성
	 * </pre>
	 * 
	 * @param themeMode 사용자 Mode Info(시스템측에서 사용자측에서 실행되는 건인지 관리자측에서 실행되는 건인지)
	 * @param userMode 사용자 Mode Info
	 * @param userAuth 사용자 권한 Info
	 * @param catIdList 카테고리 Id 리스트
	 * @param curAuthMgrComId 현재 관리자회사ID
	 * @return DtAuthSQLVO 설정된 권한 리스트 
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthBBSArticleSQL(String themeMode, 
			 				 String userMode, 
			 				 UserAuthVO userAuth,
			 	 	         List<String> catIdList, 
							 String curAuthMgrComId) throws BusinessException {
		SQLBuffer buf = new SQLBuffer();
		boolean isAllCompany = false;
		
		String dataCatId = "AUTH_ARTICLEREADER";
		
		if (catIdList.size() == 1
				&& catIdList.get(0).startsWith("AUTH_COP")) {
			dataCatId = "AUTH_COP_BBSARTICLE";
		}
		
		List<String> mapAuthKindList = new ArrayList<String>();
		if ("USER".equals(themeMode)) {
			if ("USER".equals(userMode)) {
				//사용자 모드
				mapAuthKindList.add("ARTICLEADMIN");
			} else {
				//관리자 모드
				mapAuthKindList.add("ADMIN");
			}
		}
		
		List<String> articleAuthKindList = new ArrayList<String>();
		List<String> articleCatIdList = new ArrayList<String>();
		if ("USER".equals(themeMode)) {
			articleAuthKindList.add("READER");
			
			if ("USER".equals(userMode)) {
				articleCatIdList.add(dataCatId);
			}
		}
		
		List<String> mapListAuthKindList = new ArrayList<String>();
		if ("USER".equals(themeMode) && "USER".equals(userMode)) {
			mapListAuthKindList.add("LISTER");
		} 
		
		DtAuthSQLVO dtAuthSQLVO = new DtAuthSQLVO();

		String articlePriMapAuthChkSql = "";
		if (mapAuthKindList != null && mapAuthKindList.size() > 0) {
			DtAuthSQLVO tempDtAuthSQLVO = getDtAuthSQLCondition(themeMode,
					userAuth,
					catIdList,
					mapAuthKindList,
					"bbs",
					"bbsId",
					curAuthMgrComId,
					false);
			articlePriMapAuthChkSql = tempDtAuthSQLVO.getSql();
			dtAuthSQLVO.getMapdata().putAll(tempDtAuthSQLVO.getMapdata());
		}

		String articleAuthChkSql = "";
		if (articleCatIdList != null && articleCatIdList.size() > 0) {
			DtAuthSQLVO tempDtAuthSQLVO = getDtAuthSQLCondition(themeMode,
					userAuth,
					articleCatIdList,
					articleAuthKindList,
					"art",
					"articleId",
					"*",
					false);
			articleAuthChkSql = tempDtAuthSQLVO.getSql();
			dtAuthSQLVO.getMapdata().putAll(tempDtAuthSQLVO.getMapdata());
		}

		String articleListAuthchkSql = "";
		if (mapListAuthKindList != null && mapListAuthKindList.size() > 0) {
			DtAuthSQLVO tempDtAuthSQLVO = getDtAuthSQLCondition(themeMode,
					userAuth,
					catIdList,
					mapListAuthKindList,
					"bbs",
					"bbsId",
					curAuthMgrComId,
					false);
			articleListAuthchkSql = tempDtAuthSQLVO.getSql();
			dtAuthSQLVO.getMapdata().putAll(tempDtAuthSQLVO.getMapdata());
		}
		
		if ("USER".equals(themeMode) && "USER".equals(userMode)) {
			//사용자 모드
			buf.append(" \t\tAND EXISTS ");
			buf.append(" \t\t( ");
			buf.append("\t\t" + articleListAuthchkSql);
			buf.append(" \t\tAND 1 = CASE WHEN 'N' =  art.publicYn THEN ");
			buf.append("\t\t " + "( " + articleAuthChkSql + " ) ");
			buf.append("\t\t ELSE 1 END ");
			buf.append(" \t\tUNION ALL ");
			buf.append("\t\t" + articlePriMapAuthChkSql);
			buf.append(" \t\t) ");
		} else if ("USER".equals(themeMode) && "ADMIN".equals(userMode)) {
			//시스템&관리자 모드
			if (!StringUtils.isEmpty(articlePriMapAuthChkSql)) {
				buf.append(" \t\tAND EXISTS( ");
				buf.append("\t\t" + articlePriMapAuthChkSql);
				buf.append(" \t\t) ");
			}
		} else {
			if (!StringUtils.isEmpty(curAuthMgrComId)) {
				buf.append(" \t\tAND EXISTS( ");
				buf.append("\t\tSELECT 1 FROM T_ACL_DTAUTHMGRCOM com WHERE com.targetid = bbs.bbsid AND com.catid = category.dtauthcatid AND com.authmgrcomid = ?_authMgrComIdBBSArticle ");
				dtAuthSQLVO.getMapdata().put("_authMgrComIdBBSArticle", curAuthMgrComId);
				buf.append(" \t\t) ");
			}
		}
		
		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}
	
	/**
	 * <pre> 
	 * 자료실 자료 데이터 권한 SQL 생성
	 * </pre>
	 * 
	 * @param themeMode 시스템/사용자
	 * @param userMode 시스템&관리자/사용자
	 * @param userAuth 사용자 권한 Info
	 * @param catId 카테고리 Id
	 * @param curAuthMgrComId 현재 관리자회사ID
	 * @return DtAuthSQLVO 설정된 권한 리스트 
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthPDSFileSQL(String themeMode, 
			 				 String userMode, 
			 				 UserAuthVO userAuth,
			 	 	         String catId, 
							 String curAuthMgrComId) throws BusinessException {
		SQLBuffer buf = new SQLBuffer();
		boolean isAllCompany = false;
		
		String dataCatId = "AUTH_PDSDATAREADER";
		
		if ("AUTH_COP_PDS".equals(catId)) {
			dataCatId = "AUTH_COP_PDSDATA";
		}
		
		List<String> mapAuthKindList = new ArrayList<String>();
		if ("USER".equals(themeMode)) {
			if ("USER".equals(userMode)) {
				//사용자 모드
				mapAuthKindList.add("ARTICLEADMIN");
			} else {
				//관리자 모드
				mapAuthKindList.add("ADMIN");
			}
		}
		
		List<String> articleAuthKindList = new ArrayList<String>();
		List<String> articleCatIdList = new ArrayList<String>();
		if ("USER".equals(themeMode)) {
			articleAuthKindList.add("READER");
			
			if ("USER".equals(userMode)) {
				articleCatIdList.add(dataCatId);
			}
		}
		
		List<String> mapListAuthKindList = new ArrayList<String>();
		if ("USER".equals(themeMode) && "USER".equals(userMode)) {
			mapListAuthKindList.add("LISTER");
		} 
		
		DtAuthSQLVO dtAuthSQLVO = new DtAuthSQLVO();

		String filePriMapAuthChkSql = "";
		if (mapAuthKindList != null && mapAuthKindList.size() > 0) {
			DtAuthSQLVO tempDtAuthSQLVO = getDtAuthSQLCondition(themeMode,
					userAuth,
					Arrays.asList(catId),
					mapAuthKindList,
					"pds",
					"pdsId",
					curAuthMgrComId,
					false);
			filePriMapAuthChkSql = tempDtAuthSQLVO.getSql();
			dtAuthSQLVO.getMapdata().putAll(tempDtAuthSQLVO.getMapdata());
		}

		String fileAuthChkSql = "";
		if (articleCatIdList != null && articleCatIdList.size() > 0) {
			DtAuthSQLVO tempDtAuthSQLVO = getDtAuthSQLCondition(themeMode,
					userAuth,
					articleCatIdList,
					articleAuthKindList,
					"meta",
					"fileId",
					"*",
					false);
			fileAuthChkSql = tempDtAuthSQLVO.getSql();
			dtAuthSQLVO.getMapdata().putAll(tempDtAuthSQLVO.getMapdata());
		}

		String fileListAuthchkSql = "";
		if (mapListAuthKindList != null && mapListAuthKindList.size() > 0) {
			DtAuthSQLVO tempDtAuthSQLVO = getDtAuthSQLCondition(themeMode,
					userAuth,
					Arrays.asList(catId),
					mapListAuthKindList,
					"pds",
					"pdsId",
					curAuthMgrComId,
					false);
			fileListAuthchkSql = tempDtAuthSQLVO.getSql();
			dtAuthSQLVO.getMapdata().putAll(tempDtAuthSQLVO.getMapdata());
		}
		
		if ("USER".equals(themeMode) && "USER".equals(userMode)) {
			//사용자 모드
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
			buf.append("\t\t" + fileListAuthchkSql);
			buf.append("\t\tAND EXISTS (");
			buf.append("\t\t" + fileAuthChkSql);
			buf.append(" \t\tAND meta.publicYn = 'N' ");
			buf.append(" \t\tUNION ALL ");
			buf.append(" \t\tSELECT 1 FROM DUAL WHERE  meta.publicYn = 'Y' ");
			buf.append(" \t\t)");
			buf.append(" UNION ALL ");
			buf.append("\t\t" + filePriMapAuthChkSql);
			buf.append(" ) ");
		} else if ("USER".equals(themeMode) && "ADMIN".equals(userMode)) {
			//시스템&관리자 모드
			if (!StringUtils.isEmpty(filePriMapAuthChkSql)) {
				buf.append(" \t\tAND EXISTS( ");
				buf.append("\t\t" + filePriMapAuthChkSql);
				buf.append(" \t\t) ");
			}
		} else {
			if (!StringUtils.isEmpty(curAuthMgrComId)) {
				buf.append(" \t\tAND EXISTS( ");
				buf.append("\t\tSELECT 1 FROM T_ACL_DTAUTHMGRCOM com WHERE com.targetid = pds.pdsid AND com.catid = ?_catIdPDSFile AND com.authmgrcomid = ?_authMgrComIdPDSFile ");
				buf.append(" \t\t) ");
				dtAuthSQLVO.getMapdata().put("_catIdPDSFile", catId);
				dtAuthSQLVO.getMapdata().put("_authMgrComIdPDSFile", curAuthMgrComId);
			}
		}
		
		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}

	
	/**
	 * <pre>
	 * 지도목록의 공유권한 생성 SQL
	 * </pre>
	 * @param themeMode 구분(시스템/사용자)
	 * @param userMode 사용자 모드(시스템 및 관리자/사용자)
	 * @param userAuth 로그인 사용자 정보
	 * @param catId 카테고리ID
	 * @param curAuthMgrComId 관리회사ID
	 * @return DtAuthSQLVO 공유권한 SQL
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthSRShareSQL(String themeMode, String userMode, 
			 					UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
		SQLBuffer buf = new SQLBuffer();
		boolean isAllCompany = false;

		List<String> mapAuthKindList = new ArrayList<String>();
		if ("USER".equals(themeMode)) {
			mapAuthKindList.add("ADMIN");
			
			if ("USER".equals(userMode)) {
				mapAuthKindList.add("WRITER");
				mapAuthKindList.add("READER");
			}
		}
		
		List<String> catIdList = new ArrayList<String>(1);
		catIdList.add(catId);
		
		DtAuthSQLVO dtAuthSQLVO = getDtAuthSQLCondition(themeMode,
				userAuth,
				catIdList,
				mapAuthKindList,
				"map",
				"mapId",
				curAuthMgrComId,
				false);
		String mapAuthChkSql = dtAuthSQLVO.getSql();
				
		if (!StringUtils.isEmpty(mapAuthChkSql)) {
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
			buf.append(mapAuthChkSql);
			buf.append(" ) ");
		}
		
		if (!StringUtils.isEmpty(curAuthMgrComId)) {
			buf.append(" \t\tAND EXISTS( ");
			buf.append("\t\tSELECT 1 FROM T_ACL_DTAUTHMGRCOM com WHERE com.targetid = map.mapid AND com.catid = ?_catIdSRShare AND com.authmgrcomid = ?_authMgrComIdSRShare ");
			buf.append(" \t\t) ");
			dtAuthSQLVO.getMapdata().put("_catIdSRShare", catId);
			dtAuthSQLVO.getMapdata().put("_authMgrComIdSRShare", curAuthMgrComId);
		}
		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}
	
	
	/**
	 * <pre>
	 * 지도목록의 공급권한 생성 SQL
	 * </pre>
	 * @param themeMode 구분(시스템/사용자)
	 * @param userMode 사용자 모드(시스템 및 관리자/사용자)
	 * @param userAuth 로그인 사용자 정보
	 * @param catId 카테고리ID
	 * @param curAuthMgrComId 관리회사ID
	 * @return DtAuthSQLVO 권한 SQL
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthSRSupplySQL(String themeMode, String userMode, 
			 						UserAuthVO userAuth, String catId, String curAuthMgrComId) throws BusinessException {
		SQLBuffer buf = new SQLBuffer();
		boolean isAllCompany = false;

		List<String> mapAuthKindList = new ArrayList<String>();
		if ("USER".equals(themeMode)) {
			mapAuthKindList.add("ADMIN");
			
			if ("USER".equals(userMode)) {
				mapAuthKindList.add("READER");
			}
		}

		List<String> catIdList = new ArrayList<String>();
		catIdList.add(catId);
		
		DtAuthSQLVO dtAuthSQLVO = getDtAuthSQLCondition(themeMode,
				userAuth,
				catIdList,
				mapAuthKindList,
				"map",
				"mapId",
				curAuthMgrComId,
				false);
		String mapAuthChkSql = dtAuthSQLVO.getSql();
				
		if (!StringUtils.isEmpty(mapAuthChkSql)) {
			buf.append(" AND EXISTS ");
			buf.append(" ( ");
			buf.append(mapAuthChkSql);
			buf.append(" ) ");
		}
		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}
	
	/**
	 * <pre>
	 * 결재문서 목록을 가져오기 위한 권한 SQL 을 생성한다.
	 * </pre>
	 * @param userAuth 사용자 권한 Info
	 * @param authIdComId String 소속 회사 아이디
	 * @param srchDeptYn String 부서명으로 검색 여부(Y/N)
	 * @param srchId String 검색 부서아이디
	 * @param listType String 수신목록 또는 발신목록
	 * @return DtAuthSQLVO 
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthAppUserSQL(UserAuthVO userAuth, 
			 						String authIdComId, String srchDeptYn, String srchId, String listType) throws BusinessException {
		SQLBuffer buf = new SQLBuffer();
		boolean isAllCompany = false;
		
		List<String> catIdList = new ArrayList<String>();
		
		List<String> mapAuthKindList = new ArrayList<String>(1);
		mapAuthKindList.add("READER");
		
		List<String> articleAuthKindList = new ArrayList<String>(2);
		articleAuthKindList.add("READER");
		articleAuthKindList.add("APPLINEER");
		
		String docBoxAuthChkSql = "";
		
		catIdList.clear();
		catIdList.add("AUTH_APP_DOC");
		
		DtAuthSQLVO dtAuthSQLVO = getDtAuthSQLCondition("USER", 
														userAuth, 
														catIdList, 
														articleAuthKindList,
														"app",
														"appid",
														"*",
														false);
		
		String appDocAuthChkSql = dtAuthSQLVO.getSql();

		if ("SEND".equals(listType)) {
			//발신목록일 경우 upappid 기준으로 권한을 체크한다.
			dtAuthSQLVO = getDtAuthSQLCondition("USER", 
					userAuth, 
					catIdList, 
					articleAuthKindList,
					"app",
					"upappid",
					"*",
					false);
			appDocAuthChkSql = dtAuthSQLVO.getSql();
		}

		if (StringUtils.isEmpty(appDocAuthChkSql)) {
			if (!StringUtils.isEmpty(docBoxAuthChkSql)) {
			}
		} else {
			if ("Y".equals(srchDeptYn)) {
				buf.append(" \t\tAND 1 = CASE WHEN app.publicType = 'ALL' THEN 1 ");
				buf.append(" \t\tWHEN app.publicType = 'DEPT' AND ?deptid IN (?IN_deptLists) THEN 1 ");
				buf.append(" \t\tELSE ");
				buf.append("\t\t " + "( " + appDocAuthChkSql + " ) ");
				buf.append("\t\t END ");
				if (!StringUtils.isEmpty(srchId) && !"*".equals(srchId)) {
					buf.append(" AND EXISTS ");
					buf.append(" (SELECT 1 ");
					buf.append("   FROM t_acl_dtauth auth ");
					buf.append("  WHERE auth.catid = 'AUTH_APP_DOC' ");
					buf.append("        AND auth.targetid = app.appid ");
					buf.append("        AND auth.authkind = 'ADMIN'");
					buf.append("        AND auth.authidtype = 'DEPT'");
					buf.append("        AND auth.authid = ?_srchIdAppUser");
					buf.append("  ) ");
					dtAuthSQLVO.getMapdata().put("_srchIdAppUser", srchId);
				}
				if ("SEND".equals(listType)) {
					buf.append(" AND app.propsortno > 1 ");
				}
			}
		}
		
		if (!StringUtils.isEmpty(appDocAuthChkSql) && !StringUtils.isEmpty(docBoxAuthChkSql) && "Y".equals(srchDeptYn)) {
			buf.append(" UNION ALL ");
		}
		
		if (!StringUtils.isEmpty(docBoxAuthChkSql)) {
			buf.append("\t\t" + docBoxAuthChkSql);
			if (!StringUtils.isEmpty(srchId)) {
				if ("Y".equals(srchDeptYn)) {
					//자신의 부서안에 사람 검색시
					buf.append(" AND docbox.deptid = ?_srchDeptIdAppUser");
					dtAuthSQLVO.getMapdata().put("_srchDeptIdAppUser", srchId);
				} else {
					//자신의 조직도 안에서 검색시
					buf.append(" AND docbox.treeid like ?_srchTreeIdAppUser");
					dtAuthSQLVO.getMapdata().put("_srchTreeIdAppUser", srchId + "%");
				}
			}
		}
		
		if (StringUtils.isEmpty(appDocAuthChkSql)) {
			if (!StringUtils.isEmpty(docBoxAuthChkSql)) {
			}
		} 
		
		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}

    /**
	 * <pre>
	 * 사용자가 사용할 수 있는 권한 목록을 가져온다.
	 * </pre>
	 * @param userAuth 사용자 권한 Info
	 * @param catId String 카테고리 아이디
     * @param targetId String 데이터 아이디
     * @param authKindList List{@code <String>} 권한 종류
     * @param targetTableName 
     * @param targetColumnTreeId 
     * @param targetColumnNm 
     * @param subIncludeYn String 하위부서 포함 여부(Y/N)
	 * @return SQLData 권한 사용자 결과
	 * @throws BusinessException BusinessException
	 */ 
	public static SQLData getDtAuthListByUser(UserAuthVO userAuth, String catId, 
										    String targetId, List<String> authKindList, String targetTableName, String targetColumnTreeId, String targetColumnNm, String subIncludeYn) 
							 throws BusinessException {
		DtAuthQueryDAO dtAuthQueryDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);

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
	 * <pre>
	 * 해당 사용자의 권한 여부를 확인한다.
	 * </pre>
	 * @param userAuth 사용자 권한 Info
     * @param catId Strting 권한 카테고리 아이디
     * @param authKind String 권한 종류
	 * @return boolean 권한 사용자 여부.
     * @throws BusinessException BusinessException
	 */
    public static boolean isExistsDtAuth(UserAuthVO userAuth, String catId, String authKind) throws BusinessException {
		return isExistsDtAuth(userAuth, catId, "", authKind);
	}
	
    /**
	 * <pre>
	 * 해당 사용자의 권한 여부를 확인한다.
	 * </pre>
	 * @param userAuth 사용자의 권한 Info
     * @param catId Strting 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param authKind String 권한 종류
	 * @return boolean 권한 사용자 여부.
     * @throws BusinessException BusinessException
	 */
    public static boolean isExistsDtAuth(UserAuthVO userAuth, String catId, 
										 String targetId, String authKind) throws BusinessException {
		List<String> authKindList = new ArrayList<String>();
		authKindList.add(authKind);
		return isExistsDtAuth(userAuth, catId, targetId, authKindList);
	}
	
    /**
	 * <pre>
	 * 해당 사용자의 권한 여부를 확인한다.
	 * </pre>
	 * @param userAuth 사용자의 권한 Info
     * @param catId Strting 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param authKindList List{@code <String>} 권한 종류
	 * @return boolean 권한 사용자 여부
     * @throws BusinessException BusinessException
	 */
    public static boolean isExistsDtAuth(UserAuthVO userAuth, String catId, 
										 String targetId, List<String> authKindList) throws BusinessException {
    	DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
    	
    	List<String> authList = new ArrayList<String>();
    	authList.addAll(userAuth.getAuthList());
    	authList.add("*"); //사용자의 SQL쿼리에 *을 포함 시킨다.
    	
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authKindList", authKindList);
        formData.setObject("userTargetAuth", authList);
        formData.setObject("userExceptAuth", userAuth.getNoAuthList());
		return dtAuthDAO.isExistsDtAuth(formData);
	}
    
    /**
	 * <pre>
	 * 카테고리에 권한이 등록되어 있는지 확인한다.
	 * </pre>
     * @param catId Strting 권한 카테고리 아이디
	 * @return boolean 권한 여부
     * @throws BusinessException BusinessException
	 */
    public static boolean isDtAuthExistsByCatId(String catId) throws BusinessException {
		return isDtAuthExistsByCatId(catId, "");
	}
	
	/**
	 * <pre>
	 * 카테고리, Target ID에 해당하는 권한이 등록되어 있는지 확인한다.
	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
	 * @return boolean 권한 여부
     * @throws BusinessException BusinessException
	 */
    public static boolean isDtAuthExistsByCatId(String catId, String targetId) throws BusinessException {
		return isDtAuthExistsByCatId(catId, targetId, null);
	}

    /**
	 * <pre>
	 * 카테고리에 권한이 등록되어 있는지 확인한다.
	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param authKindList List{@code <String>} 권한 종류
	 * @return boolean 권한 여부
     * @throws BusinessException BusinessException
	 */
    public static boolean isDtAuthExistsByCatId(String catId, String targetId, 
										 		List<String> authKindList) throws BusinessException {
		return DtAuthMgr.getInstance().isDtAuthExistsByCatId(catId, targetId, authKindList);
	}
	
	/**
	 * <pre>
	 * 권한 복수건 삭제
     * </pre>
     * @param catId String 카테고리 아이디
	 * @return int 삭제 건 수
	 * @throws BusinessException BusinessException
	 */
	public static int delMultiDtAuthInfo(String catId) throws BusinessException  {
		return delMultiDtAuthInfo(catId, "");
	}
	
	/**
	 * <pre>
	 * 권한 복수건 삭제
     * </pre>
     * @param catId String 카테고리 아이디
     * @param targetId String 타겟아이디
	 * @return int 삭제 건 수
	 * @throws BusinessException BusinessException
	 */
	public static int delMultiDtAuthInfo(String catId, String targetId) 
	throws BusinessException  {
		return DtAuthMgr.getInstance().delMultiDtAuthInfo(catId, targetId);
	}
	
	/**
	 * <pre>
	 * 권한 복수건 삭제
     * </pre>
     * @param dtauthVoList List{@code <DtAuthVO>} 삭제권한 VO
	 * @return int[] 삭제 건 수
	 * @throws BusinessException BusinessException
	 */
	public static int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList) 
	throws BusinessException  {
		return delMultiDtAuthInfo(dtauthVoList, false);
	}

	/**
	 * <pre>
	 * 권한 복수건 삭제
     * </pre>
     * @param dtauthVoList List{@code <DtAuthVO>} 삭제권한 VO
     * @param isUseAuthKind boolean 권한 종류 사용 여부
	 * @return int[] 삭제 건 수
	 * @throws BusinessException BusinessException
	 */
	public static int[] delMultiDtAuthInfo(List<DtAuthVO> dtauthVoList,
										   boolean isUseAuthKind) throws BusinessException  {
		return DtAuthMgr.getInstance().delMultiDtAuthInfo(dtauthVoList, isUseAuthKind);
	}
	
	
	/**
	 * <pre>
	 * 권한 복수건 복사
	 * </pre>
	 * @param dtauthListt List{@code <FormData>} 복사할 권한 정보
	 * @return int[] 등록 건 수
     * @throws BusinessException BusinessException
	 */
	public static int[] copyMultiDtAuthInfo(List<FormData> dtauthListt)  
	throws BusinessException  {
		return DtAuthMgr.getInstance().copyMultiDtAuthInfo(dtauthListt);
	}
	
	/**
	 * <pre>
	 * 관련 카테고리에 대한 데이터 권한 관리자 여부 반환.
	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param user 세션사용자 정보
	 * @return boolean 관리자 여부
     * @throws BusinessException BusinessException
	 */
	public static boolean isDtAuthMapAdminYn(String catId, SessionUser user) 
	throws BusinessException {
		return isDtAuthMapAdminYn(catId, "", user);
	}
	
	/**
	 * <pre>
	 * 관련 카테고리에 대한 데이터 권한 관리자 여부 반환.
	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param user 세션사용자 정보
	 * @return boolean 관리자 여부
     * @throws BusinessException BusinessException
	 */
	public static boolean isDtAuthMapAdminYn(String catId, String targetId, 
									  			SessionUser user)
	throws BusinessException {
		return DtAuthMgr.getInstance().isDtAuthMapAdminYn(catId, targetId, user);
	}
	
	/**
	 * <pre>
	 * 관련 카테고리에 대한 데이터 권한 관리자 여부 반환.
	 * </pre>
     * @param catIdList List{@code <String>} 권한 카테고리 아이디
     * @param user 세션사용자 정보
	 * @return boolean 관리자 여부
     * @throws BusinessException BusinessException
	 */
	public static boolean isDtAuthMapAdminYn(List<String> catIdList, SessionUser user)
	throws BusinessException {
		return DtAuthMgr.getInstance().isDtAuthMapAdminYn(catIdList, user);
	}
	
    /**
	 * <pre> 	 
	 * 설정권한 존재 여부 반환
  	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param authKind 설정권한값(예 : "READER", "WRITER", "ADMIN" ...etc)
     * @param user 세션사용자 정보
	 * @return boolean 권한 여부
     * @throws BusinessException BusinessException
	 */
    public static boolean isDtAuthYn(String catId, String targetId,
									 	  String authKind,
									 	  SessionUser user)
   throws BusinessException {
    	List<String> authKindList = new ArrayList<String>();
    	authKindList.add(authKind);
    	return DtAuthMgr.getInstance().isDtAuthYn(catId, 
    											  targetId,
    											  authKindList,
									 	 		  user);
    }
    
    /**
	 * <pre> 	 
	 * 설정권한 존재 여부 반환
  	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param authKindList List{@code <String>} 설정권한값(예 : "READER", "WRITER", "ADMIN" ...etc)
     * @param user 세션사용자 정보
	 * @return boolean 권한 여부
     * @throws BusinessException BusinessException
	 */
  public static boolean isDtAuthYn(String catId, String targetId,
							 			  List<String> authKindList,
							 			  SessionUser user)
   throws BusinessException {
    	return DtAuthMgr.getInstance().isDtAuthYn(catId, 
											  	 targetId,
												 authKindList,
							 	 		  		 user);
   }
  
  /**
	 * <pre>
	 * 부서 이동시 설정된 부서 권한값 수정
	 * </pre>
	 * @param authList List{@code <FormData>}
	 * @return int[]
	 * @throws BusinessException BusinessException
	 */
	public static int[]  editDtAuthAppDept(List<FormData> authList)
			throws BusinessException {

		DtAuthDAO dtAuthDAO = (DtAuthDAO) DAOFactory.getDAO(DtAuthDAO.class);
		
		return dtAuthDAO.updateBatchAuthDept(authList);
	}
	
	/**
	 * <pre>
	 * 사용자 이동시 설정된 사용자 권한값 삭제
	 * </pre>
	 * @param authList List{@code <FormData>}
	 * @return int[]
	 * @throws BusinessException BusinessException
	 */
	public static int[]  editDtAuthAppUser(List<FormData> authList)
			throws BusinessException {

		DtAuthDAO dtAuthDAO = (DtAuthDAO) DAOFactory.getDAO(DtAuthDAO.class);
		
		return dtAuthDAO.deleteBatchAuthUser(authList);
	}
	
	
	/**
	 * <pre>
	 * 데이터 권한 목록 조회
	 * </pre>
	 * @param catId 카테고리 아이디
	 * @param targetId 타겟 아이디
	 * @param authKind 권한 종류
	 * @param tgtExctDiv 대상/제외 구분
	 * @param locale 로케일
	 * @return SQLData 권한 목록
	 * @throws BusinessException BusinessException
	 */
	public static SQLData getDtAuthList(String catId, String targetId,
			String authKind, String tgtExctDiv, String locale)  throws BusinessException {
		return DtAuthMgr.getInstance().getDtAuthList(catId, targetId, authKind, tgtExctDiv, locale);
	}
	
	/**
	 * <pre>
	 * 카테고리(catId), targetId, 권한종류(authKind)에 따른 단순 authId 리스트 반환
	 * </pre>
	 * @param catId String 권한 카테고리 아이디
     * @param targetId String 타겟아이디
	 * @param authKind String 설정권한값(예 : "READER", "WRITER", "ADMIN" ...etc)
	 * @return List{@code <String>} 순수권한주체 리스트 
	 * @throws BusinessException BusinessException
	 */
	public static List<String> getDtAuthPureTargetUserList(String catId, 
														  String targetId, 
														  String authKind) 
	throws BusinessException {
		return DtAuthMgr.getInstance().getDtAuthPureTargetUserList(catId, targetId, authKind);
	}
	
	/**
	 * <pre>
	 * 카테고리(catId), targetId, 권한종류(authKind)에 따른 단순 authId 리스트 반환
	 * </pre>
	 * @param catId String 권한 카테고리 아이디
     * @param targetId String 타겟아이디
	 * @param authKindLit List{@code <String>} 설정권한값(예 : "READER", "WRITER", "ADMIN" ...etc)
	 * @return List{@code <String>} 순수권한주체 리스트 
	 * @throws BusinessException BusinessException
	 */
	public static List<String> getDtAuthPureTargetUserList(String catId, 
														  String targetId, 
														  List<String> authKindLit) 
	throws BusinessException {
		return DtAuthMgr.getInstance().getDtAuthPureTargetUserList(catId, targetId, authKindLit);
	}

	/**
	 * <pre>
	 * 카테고리(catId), targetId, 권한종류(authKind)에 따른 권한 사용자 목록 반환.
	 * </pre>
	 * @param catId String 권한 카테고리 아이디
     * @param targetId String 타겟아이디
	 * @param authKindLit List{@code <String>} 설정권한값(예 : "READER", "WRITER", "ADMIN" ...etc)
	 * @return SQLData 순수권한주체 리스트  
	 * @throws BusinessException BusinessException
	 */
	public static SQLData getDtAuthPureTargetUsers(String catId, 
														  String targetId, 
														  List<String> authKindLit) 
	throws BusinessException {
		return DtAuthMgr.getInstance().getDtAuthPureTargetUsers(catId, targetId, authKindLit);
	}

	
	/**
	 * <pre>
	 *  설정권한 등록 갯수 반환
	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 타겟아이디
     * @param authKind String 설정권한값(예 : "READER", "WRITER", "ADMIN" ...etc)
	 * @return 권한종류별 등록갯수 
	 * @throws BusinessException BusinessException
	 */
	public static int getDtAuthKindCount(String catId, String targetId, String authKind)
	throws BusinessException {
		return DtAuthMgr.getInstance().getDtAuthKindCount(catId, targetId, authKind);
	}
	
	/**
	 * <pre>
	 * 관리자회사ID값만 변경 작업을 수행한다.
	 * </pre>
     * @param catId String 권한 카테고리 아이디
     * @param targetId String 타겟아이디
     * @param authMgrComId String 관리자회사
	 * @throws BusinessException BusinessException
	 */
	public static void saveDtAuthMgrCompany(String catId, String targetId, 
			String authMgrComId) throws BusinessException {
		FormData formData = new FormData();
		
		formData.setObject("mgrComChangeYn", "Y");
		formData.setObject("catId", catId);
		formData.setObject("targetId", targetId);
		formData.setObject("authMgrComId", authMgrComId);
		
		DtAuthMgr.getInstance().saveDtAuthMgrCompany(formData);
	}
	
	/**
	 * <pre>
	 * 부서 변경시 설정권한의 부서 아이디를 변경한다.
	 * </pre>
     * @param oldDeptId String 이전 부서 아이디
     * @param newDeptId String 이동된 부서 아이디
     * @param userId String 유저아이디
	 * @throws BusinessException BusinessException
	 */
	public static void  updateMoveDeptAuth(String oldDeptId, String newDeptId, String userId) throws BusinessException {
		DtAuthDAO authDAO = (DtAuthDAO) DAOFactory.getDAO(DtAuthDAO.class);
		
		FormData formData = new FormData();
		
		formData.setObject("oldauthid", oldDeptId);
		formData.setObject("newauthid", newDeptId);
		formData.setObject("chguserid", userId);
		formData.setObject("chgdate", DateUtils.getCurTimestamp());
		
		authDAO.updateMoveDeptAuth(formData);
	}
	
	/**
	 * <pre>
	 * 결재 공유 데이터권한 SQL 생성.
	 * isAllCompany 값에 따라 모든 회사의 권한을 조회하거나 로그인 한 회사의권한만
	 * 조회하도록 설정할 수 있다.
	 * </pre>
	 * @param catId Strting 권한 카테고리 아이디
	 * @param authKind String 권한종류
	 * @param userAuth 사용자 권한Info
	 * @param isAllCompany boolean 모든 회사여부
	 * @return 생성한 SQL Info
	 */
	public static DtAuthSQLVO getDtAuthAppShareSQL(String catId, 
										 String authKind, 
			 							 UserAuthVO userAuth, 
			 							 boolean isAllCompany) {

		StringBuffer buf = new StringBuffer(); //dynaSQL
		StringBuffer authBuf = new StringBuffer("'*'");
		StringBuffer noauthBuf = new StringBuffer();
		List<String> authList = userAuth.getAuthList();
		List<String> noAuthList = userAuth.getNoAuthList();

		if (isAllCompany) {
			authList = userAuth.getAuthAllList();
			noAuthList = userAuth.getNoAuthAllList();
		}

		DtAuthSQLVO dtAuthSQLVO = new DtAuthSQLVO();
		int authCnt = authList.size();
		int noAuthCnt = noAuthList.size();
		Map<String, String> mapdata = new HashMap<String, String>(authCnt + noAuthCnt);
		
		String authGubun = UUID.generateId("AL");
		for(int i = 0; i < authCnt; i++) {
			
			authBuf.append(",");
			authBuf.append("?_authAppShare" + authGubun + i);
			mapdata.put("_authAppShare" + authGubun + i, authList.get(i));
		}
		for(int i = 0; i < noAuthCnt; i++) {
			
			if(i > 0) {
				noauthBuf.append(",");
			}
			noauthBuf.append("?_noauthAppShare" + authGubun + i);
			mapdata.put("_noauthAppShare" + authGubun + i, noAuthList.get(i));
		}
		
		dtAuthSQLVO.setMapdata(mapdata);
				
		//로그인 사용자의 권한 조건 생성. 
		StringBuffer catIdBuf = new StringBuffer();
		buf.append(" SELECT targetid ");
		buf.append(" FROM t_acl_appdtauth vauth");
		catIdBuf.append("  WHERE catid = '" + catId + "'");
		buf.append(catIdBuf);

		StringBuffer authKindBuf = new StringBuffer();
		
		authKindBuf.append(" AND  authkind = '" + authKind + "'");
		buf.append(authKindBuf);
		buf.append(" AND  authunion IN ( " + authBuf.toString() + ") ");
		
		buf.append(" AND  NOT EXISTS (");
		buf.append(" SELECT 1 FROM t_acl_appdtauth ");
		buf.append(catIdBuf);
		buf.append(" AND targetid = vauth.targetid");
		buf.append(authKindBuf);
		buf.append(" AND authunion IN ( " + noauthBuf.toString() + ") ");
		buf.append(" )");

		dtAuthSQLVO.setSql(buf.toString());

		return dtAuthSQLVO;
	}
	
	/**
	 * <pre>
	 * 결재 수신 데이터권한 SQL 생성.
	 * isAllCompany 값에 따라 모든 회사의 권한을 조회하거나 로그인 한 회사의권한만
	 * 조회하도록 설정할 수 있다.
	 * </pre>
	 * @param catId Strting 권한 카테고리 아이디
	 * @param userAuth 사용자 권한Info
	 * @param isAllCompany boolean 모든 회사여부
	 * @return 생성한 SQL Info
	 * @throws BusinessException BusinessException
	 */
	public static DtAuthSQLVO getDtAuthAppRcvSQL(String catId,  
			 					UserAuthVO userAuth, 
			 					boolean isAllCompany) throws BusinessException {
		SQLBuffer buf = new SQLBuffer();
		List<String> catIdList = new ArrayList<String>();
		List<String> articleAuthKindList = new ArrayList<String>(2);
		articleAuthKindList.add("READER");
		articleAuthKindList.add("APPLINEER");
		catIdList.clear();
		catIdList.add(catId);
		
		DtAuthSQLVO dtAuthSQLVO = getDtAuthSQLCondition("USER", 
														userAuth, 
														catIdList, 
														articleAuthKindList,
														"app",
														"appid",
														"*",
														isAllCompany);
		
		String appDocAuthChkSql = dtAuthSQLVO.getSql();

		if (!StringUtils.isEmpty(appDocAuthChkSql)) {
			buf.append(" \t\tAND 1 = CASE WHEN app.publicType = 'ALL' THEN 1 ");
			buf.append(" \t\tWHEN app.publicType = 'DEPT' AND ?deptid IN (?IN_deptLists) THEN 1 ");
			buf.append(" \t\tELSE ");
			buf.append("\t\t " + "( " + appDocAuthChkSql + " ) ");
			buf.append("\t\t END ");
		}

		dtAuthSQLVO.setSql(buf.toString());
		return dtAuthSQLVO;
	}
	
	
	/**
	 * <pre>
	 * 권한이 부여된 대분류 카테고리의 targetId 리스트를 반환한다.  
	 * </pre>
	 * @param catIdList List{@code <String>} 카테고리 아이디 리스트
	 * @param authKindList List{@code <String>} 설정권한 타입 리스트 
	 * @param userAuth 사용자 권한 Info
	 * @param companyId String 회사아이디 
	 * @return SQLData 권한이 부여된 대분류 카테고리의 targetId 리스트
	 * @throws BusinessException BusinessException
	 */
	public static SQLData getDtAuthTargetList(List<String> catIdList, List<String> authKindList
										   , UserAuthVO userAuth, String companyId) throws BusinessException {
		
		DtAuthQueryDAO authDAO = (DtAuthQueryDAO)DAOFactory.getDAO(DtAuthQueryDAO.class);

		FormData formData = new FormData();
		formData.setObject("catIds", catIdList);
		formData.setObject("authkinds", authKindList);
		formData.setObject("userTargetAuth", userAuth.getAuthList());
		formData.setObject("userExceptAuth", userAuth.getNoAuthList());
		formData.setObject("authidcomid", companyId);

		return authDAO.queryDtAuthTargetList(formData);
	}
	
	/**
	 * <pre>
	 * 이관 문서의 권한 정보를 일괄 등록한다.
	 * </pre>
	 * @param authList List{@code <FormData>} 권한정보 이관리스트
	 * @return int[] 등록 건 수
	 * @throws BusinessException BusinessException
	 */
	public static int[] insertBatchAuthMoveDocReg(List<FormData> authList) 
	throws BusinessException {
		DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
		return dtAuthDAO.insertBatchAuthMoveDocReg(authList);
	}
	
	/**
	 * <pre>
	 * 이관 문서의 권한 정보를 일괄 수정한다.
	 * </pre>
	 * @param authList 업데이트권한 리스트
	 * @return int[] 업데이트건수
	 * @throws BusinessException BusinessException
	 */
	public static int[] updateBatchAuthMoveDocReg(List<FormData> authList) 
	throws BusinessException {
		DtAuthDAO dtAuthDAO = (DtAuthDAO)DAOFactory.getDAO(DtAuthDAO.class);
		return dtAuthDAO.updateBatchAuthMoveDocReg(authList);
	}
	

    /**
	 * <pre>
	 * 해당 사용자의 결재 데이터 권한 여부를 확인한다.
	 * </pre>
	 * @param userAuth 사용자 권한 Info
     * @param catId Strting 권한 카테고리 아이디
     * @param targetId String 컨텐츠 아이디
     * @param authKindList List{@code <String>} 권한 종류
	 * @return boolean 권한 사용자 여부
     * @throws BusinessException BusinessException
	 */
    public static boolean isExistsAppDtAuth(UserAuthVO userAuth, String catId, 
										 String targetId, List<String> authKindList) throws BusinessException {
    	AppDtAuthDAO appDtAuthDAO = (AppDtAuthDAO)DAOFactory.getDAO(AppDtAuthDAO.class);
    	
    	List<String> authList = new ArrayList<String>();
    	authList.addAll(userAuth.getAuthList());
    	authList.add("*"); //사용자의 SQL쿼리에 *을 포함 시킨다.
    	
        FormData formData = new FormData();
        formData.setObject("catId", catId);
        formData.setObject("targetId", targetId);
        formData.setObject("authKindList", authKindList);
        formData.setObject("userTargetAuth", authList);
        formData.setObject("userExceptAuth", userAuth.getNoAuthList());
		return appDtAuthDAO.isExistsAppDtAuth(formData);
	}

}
