package mirito.xclick.gw.acl;

/**
 * Every field is a public static final String set from a literal, so the compiler copies each
 * value into the classes that use it. Changing a value here has no effect in those classes until
 * they are rebuilt as well. Several names share one value. ROLE_ADMIN_SYSTEM and ROLE_SYSADMIN are
 * both "SYSADMIN". ROLE_ADMIN_COMPANY and ROLE_COMPANYADMIN are both "COMPANYADMIN".
 * ROLE_ADMIN_MAP, ROLE_ADMIN, AUTH_KIND_ADMIN and MENU_KIND_ADMIN are all "ADMIN". The
 * TITLE_TYPE_* and AUTH_AUTHIDTYPE_* pairs match, and so do AUTH_TYPE_* and AUTH_AUTHIDTYPE_* for
 * USER, DEPT, ROLE and POSITION. MENU_KIND_USER also equals AUTH_TYPE_USER. A string comparison
 * cannot tell these twins apart, so editing one without its twin splits values that now match.
 * AUTH_TGTEXCTDIV_TARGET/EXCEPT and AUTH_TGTEXCTDIV_T/E are separate long and short forms, and
 * "TARGET" is not equal to "T".
 */
public class ACLConstants {
	
    //검색대상 : 소속회사
	public static final String SRCH_TARGET_COMPANY = "COMPANYLIST";
		
    //직함타입 - 직위
	public static final String TITLE_TYPE_POSITION = "POSITION";
	
	//직함타입 - 직무
	public static final String TITLE_TYPE_FUNCTION = "FUNCTION";

	//직함타입 - 직책
	public static final String TITLE_TYPE_ROLL = "ROLL";

	//직함타입 - 직급
	public static final String TITLE_TYPE_OFCLEVEL = "OFCLEVEL";
	
	//직함타입 공통 직함없음 ID
	public static final String TITLE_NONE_REFID = "@NONE";
	
	//사용자 상태 - 1:정상
	public static final String USER_STATUS_NORMAL = "1";
	//사용자 상태 - 9:퇴직
	public static final String USER_STATUS_RETIRE = "9";
	//사용자 상태 - 4: 삭제된사용자 (스케줄러에서 발령여부가 Y로 등록되었을때 계정 상태 업데이트)
	public static final String USER_STATUS_DELETE = "4";
	
	//사용자 조회 - 기본 뷰
	public static final String VIEW_USER_BASIC = "BASIC";

	//사용자 조회 - 겸직 뷰
	public static final String VIEW_USER_ADDJOB = "ADDJOB";

	//메뉴 - 작업타입
	public static final String ACTION_TYPE = "ACTION_TYPE";

	//메뉴 - 메뉴타입
	public static final String MENU_TYPE = "MENU_TYPE";
	
	//메뉴 - Kind
	public static final String MENU_KIND = "MENU_KIND";

	//메뉴 - 작업타입 : URL
	public static final String ACTION_TYPE_URL = "URL";
	
	//메뉴 - 작업타입 : 외부URL
	public static final String ACTION_TYPE_EXTURL = "EXTURL";

	//메뉴 - 작업타입 : SUB
	public static final String ACTION_TYPE_SUB = "SUB";
	
	//메뉴 - 작업타입 : NONE
	public static final String ACTION_TYPE_NONE = "NONE";
	
	//메뉴 - 작업타입 : SCRIPT
	public static final String ACTION_TYPE_SCRIPT = "SCRIPT";
	
	//메뉴 - 메뉴타입 : TOP MENU
	public static final String MENU_TYPE_TOP = "TopMenu";

	//메뉴 - 메뉴타입 : 상용구 MENU
	public static final String MENU_TYPE_EXTRA = "ExtMenu";
	
	//메뉴 - 메뉴타입 : left MENU
	public static final String MENU_TYPE_LEFT = "LeftMenu";
	
	//메뉴 - Kind : Root-ADMIN
	public static final String MENU_KIND_ROOT = "ROOT";	

	//메뉴 - Kind : USER
	public static final String MENU_KIND_USER = "USER";
	
	//메뉴 - Kind : ADMIN
	public static final String MENU_KIND_ADMIN = "ADMIN";	

	//메뉴 - Kind : EXT
	public static final String MENU_KIND_EXT = "EXT";
	
	//메뉴 - 권한체크 카테고리ID
	public static final String MENU_AUTH_CATID = "AUTH_MENU";

	//사용자 포탈타입 : PORTAL
	public static final String MENU_PORTAL = "PORTAL";

	//조직정보검색 파라미터 - 직무 ID
	public static final String SRCH_ROLEID = "roleid";
	
	//조직정보검색 파라미터 - 직무 NAME
	public static final String SRCH_ROLENAME = "rolename";
		
	//조직정보검색 파라미터 - 사용자 ID
	public static final String SRCH_USERID = "loginid";

	//조직정보검색 파라미터 - 사용자명
	public static final String SRCH_USERNAME= "username";

	//조직정보검색 파라미터 - 조직명
	public static final String SRCH_DEPTNAME= "deptname";
	
	//직무 ID - 주소록관리자
	public static final String ROLE_ADDRMIN = "ADDRADMIN";
	
	//직무 ID - 관리자
	public static final String ROLE_ADMIN = "ADMIN";
	
	//직무 ID - 커뮤니티 관리자
	public static final String ROLE_COMMADMIN = "COMMADMIN";
	
	//직무 ID - 그룹웨어 관리자
	public static final String ROLE_GWADMIN = "GWADMIN";

	//직무 ID - SR 관리자
	public static final String ROLE_SRADMIN = "SRADMIN";
	//직무 ID - 스케쥴관리자
	public static final String ROLE_SCHEDULEADMIN = "SCHEDULEADMIN";

	//직무 ID - 투표관리자
	public static final String ROLE_VOTEADMIN = "VOTEADMIN";

	//직무 ID - 수신문서관리자
	public static final String ROLE_COPADMIN = "COPADMIN";
	
	//직무 ID - 시스템관리자
	public static final String ROLE_SYSADMIN = "SYSADMIN";

	//직무 ID - 회사관리자
	public static final String ROLE_COMPANYADMIN = "COMPANYADMIN";
	
	//직무 ID - 팝업관리자
	public static final String ROLE_POPUPADMIN = "CEF_POPUPADMIN";
	
	//직무 ID - EDMS 관리자
	public static final String ROLE_EDMSADMIN = "EDMSADMIN";	

	//직무 ID - 모바일보안 관리자
	public static final String ROLE_MOBILESECUREADMIN = "MOBILESECUREADMIN";
	
	//검색대상 : 직무
	public static final String SRCH_TARGET_ROLE = "ROLELIST";

	//관리유형  - 관리자
	public static final String AUTH_KIND_ADMIN = "ADMIN";
	
	//관리유형  - 게시관리자
	public static final String AUTH_KIND_ARTICLEADMIN = "ARTICLEADMIN";
	
	//관리유형  - 열람
	public static final String AUTH_KIND_READER = "READER";
	
	//관리유형  - 등록
	public static final String AUTH_KIND_WRITER = "WRITER";
	
	//관리유형  - 참조
	public static final String AUTH_KIND_REFERER = "REFERER";
	
	//관리유형  - 개선
	public static final String AUTH_KIND_IMPROVER = "IMPROVER";
	
	//관리유형  - 결제라인지정
	public static final String AUTH_KIND_APPLINEER = "APPLINEER";
	
	//관리유형  - 목록
	public static final String AUTH_KIND_LISTER = "LISTER";
	
	//관리유형  - 문서 관리자
	public static final String AUTH_KIND_DOCMGR = "DOCMGR";
	
	//권한정보 - 권한타입
	public static final String AUTH_TYPE = "AUTH_TYPE";

	//권한정보 - 권한타입 - 사용자
	public static final String AUTH_TYPE_USER = "USER";
	
	//권한정보 - 권한타입 - 조직
	public static final String AUTH_TYPE_DEPT = "DEPT";
	
	//권한정보 - 권한타입 - 역할
	public static final String AUTH_TYPE_ROLE = "ROLE";

	//권한정보 - 권한타입 - 직위권한
	public static final String AUTH_TYPE_POSITION = "POSITION";
	
	//권한정보 - 권한타입 - 부서그룹
	public static final String AUTH_TYPE_DEPTGROUP = "DEPTGROUP";
	
	//권한정보 - 대상제외구분 - 대상자
	public static final String AUTH_TGTEXCTDIV_TARGET = "TARGET";
	
	//권한정보 - 대상제외구분 - 제외자
	public static final String AUTH_TGTEXCTDIV_EXCEPT = "EXCEPT";
	
	//권한정보 - 대상제외구분 - 대상자
	public static final String AUTH_TGTEXCTDIV_T = "T";
	
	//권한정보 - 대상제외구분 - 제외자
	public static final String AUTH_TGTEXCTDIV_E = "E";
	
	//권한정보 - 권한부여방식 - 미부여
	public static final String AUTH_ASSGNMETH_NOTASSGN = "NOTASSGN";
	
	//권한정보 - 권한부여방식 - 자동부여
	public static final String AUTH_ASSGNMETH_ALL = "ALL";

	//권한정보 - 권한부여방식 -  관리대상부여
	public static final String AUTH_ASSGNMETH_TGT = "TGT";
	
	//권한정보 - 권한항목 유형 초기값
	public static final String AUTH_AUTHTYPEFLAG_INIT = "1110000";
	
	//권한정보 - 권한허용
	public static final String AUTH_AUTHTYPEFLAG_Y = "1";
	
	//권한정보 - 권한차단
	public static final String AUTH_AUTHTYPEFLAG_N = "0";
	
	//권한정보 - 메일용량관리대상 전사
	public static final String AUTH_MGRCOM_NONE = "*";
	
	//권한정보 - 직함정보 - 사용자
	public static final String AUTH_AUTHIDTYPE_USER = "USER";
	
	//권한정보 - 직함정보 - 조직
	public static final String AUTH_AUTHIDTYPE_DEPT = "DEPT";
	
	//권한정보 - 직함정보 - 역할
	public static final String AUTH_AUTHIDTYPE_ROLE = "ROLE";

	//권한정보 - 직함정보 - 직위권한
	public static final String AUTH_AUTHIDTYPE_POSITION = "POSITION";
	
	//권한정보 - 직함정보 - 직무권한
	public static final String AUTH_AUTHIDTYPE_FUNCTION = "FUNCTION";
	
	//권한정보 - 직함정보 - 직책권한
	public static final String AUTH_AUTHIDTYPE_ROLL = "ROLL";
	
	//권한정보 - 직함정보 - 직급권한
	public static final String AUTH_AUTHIDTYPE_OFCLEVEL = "OFCLEVEL";
		
	
	/* 사용자 관리 범위 */

	// 시스템 관리자
	public static final String ROLE_ADMIN_SYSTEM = "SYSADMIN";

	//회사 관리자
	public static final String ROLE_ADMIN_COMPANY = "COMPANYADMIN";

	//그룹웨어 관리자
	public static final String ROLE_ADMIN_MAP = "ADMIN";	
	
	
	/* 사용자 종류 */
	// 직원
	public static final String USER_KIND_NORMAL = "NORMAL";
	// 임시직
	public static final String USER_KIND_TERMWK = "TERMWK";
	// 수습직
	public static final String USER_KIND_TESTWK = "TESTWK";

	/* 조직 유형 */
	public static final String GRPCD_DEPT_TYPE = "DEPT_TYPE";
	// 본사
	public static final String DEPT_TYPE_HQ = "HQ";
	// 지점
	public static final String DEPT_TYPE_BRN = "BRN";
	// Dept 시퀀스 명
	public static final String SEQ_DEPT = "DEPT";

	/*
	 * 사용자 목록 Display용 속성(enable : 변경부적합별칭 disable :  변경적합별칭)
	 * userName : 이름, loginId : ID, deptName : 부서명, companyName : 회사명, positionName 직위,  
	 * functionName : 직무, rollName:직책, ofcLevelName : 직급, homePhoneNo : 집전화
	 * comPhoneNo : 회사전화, cellPhoneNo : 휴대폰, faxNo : 팩스번호
	 * zipCode : 우편번호, userEmail : 이메일, lastLoginDate : 최종로그온일시, 
	 * lastLogoutDate : 최종로그아웃일시, addr : 주소, emailCapacity : 메일용량, attachCapacity : 첨부용량,
	 * deptUpName : 상위부서명, deptFullName : 부서전체명
	 */
	public static final String USER_LIST = "USER_LIST";
	
	// 공통 사용자 목록
	public static final String USER_LIST_COMMON = "COMMON";
	
	// 조직 사용자 목록
	public static final String USER_LIST_ORG = "ORG";
	
	// 전화번호부 사용자 목록
	public static final String USER_LIST_TEL = "TEL";
	/**
	 * This value differs from USER_LIST_TEL ("TEL"), so the two remain separate user-list keys.
	 * Any string comparison against one never matches the other.
	 */
	public static final String USER_LIST_TEL_DETAIL = "TEL_DETAIL";
	
	// 사용자목록관리
	public static final String USER_LIST_USERLIST = "USERLIST";
	
	// 메일용량조회
	public static final String USER_LIST_MAILCAP = "MAILCAP";
	
	// 실시간 사용자
	public static final String USER_LIST_SESSIONLIST = "SESSIONUSER";
	
	// 조직정보관리
	public static final String USER_LIST_MEMBER_DETAIL = "MEMBER_DETAIL";
	
	// 메일용량일괄변경
	public static final String MAILCAP_CHANGE = "CAPCHANGE";
	
	// 메일용량일괄부여
	public static final String MAILCAP_ADD = "CAPADD";
	
	// 메일용량 일괄부여 : 전체 사용자
	public static final String MAILCAP_CHGUSER_TGT_ALL = "USER_ALL";

	// 메일용량 일괄부여 : 지정된 대상자
	public static final String MAILCAP_CHGUSER_TGT_USER = "USER_TGT" ;	
	
	// 사용자 로그온 상태
	public static final String SESSION_STATUS_LOGON = "ON";
	
	// 사용자 로그오프 상태 
	public static final String SESSION_STATUS_LOGOFF = "OFF";
	
	// 포털재조회 메뉴 리로드 타입
	public static final String PORTAL_RELOAD_TYPE_ALL = "A";
	/**
	 * This is the second portal reload type next to PORTAL_RELOAD_TYPE_ALL. The two values are
	 * single letters, "A" and "B", and must stay distinct for a comparison to pick one branch.
	 */
	public static final String PORTAL_RELOAD_TYPE_PORTALONLY = "B";

		/**
		 * Each entry describes one user-list column with columnId, width, align, disabled and
		 * msgId; width is a quoted string, not a number. Only userName and loginId carry
		 * "disabled":"disabled", and every other column has an empty string there. Only the four
		 * title columns (position, function, roll, ofcLevel) add a sortColumn key. The value is
		 * one JSON array joined from literals, so every fragment except the last must end with a
		 * comma, and the last must close with "]". A missing or extra comma still compiles but
		 * yields text a JSON parser rejects. Because only literals are joined, the whole string
		 * stays a compile-time constant.
		 */
		public final static String USER_LIST_ALL = 
			//이름, ID
			"[{\"columnId\":\"userName\",\"width\":\"70\",\"align\":\"CENTER\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000081\"}," +
			"{\"columnId\":\"loginId\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000082\"},"+
			//부서명
			"{\"columnId\":\"deptName\",\"width\":\"90\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000065\"}," +
			//회사명, 직위, 직무, 직책, 직급
			"{\"columnId\":\"companyName\",\"width\":\"70\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000025\"}," +
			"{\"columnId\":\"positionName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000223\",\"sortColumn\":\"possortno\"}," +
			"{\"columnId\":\"functionName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000224\",\"sortColumn\":\"funcsortno\"}," +
			"{\"columnId\":\"rollName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000225\",\"sortColumn\":\"rollsortno\"}," +
			"{\"columnId\":\"ofcLevelName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000226\",\"sortColumn\":\"ofclevelsortno\"}," +
			//집전화
			"{\"columnId\":\"homePhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000130\"}," +
			//회사전화, 휴대폰, FAX, 우편번호, 이메일, 최종로그온일시, 최종로그아웃일시, 주소, 이메일용량, 첨부용량
			"{\"columnId\":\"comPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000108\"}," +
			"{\"columnId\":\"cellPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000109\"}," +
			"{\"columnId\":\"faxNo\",\"width\":\"90\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000110\"}," +
			"{\"columnId\":\"zipCode\",\"width\":\"60\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000041\"}," +
			"{\"columnId\":\"userEmail\",\"width\":\"100\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"COMMON-000107\"}," +
			"{\"columnId\":\"lastLoginDate\",\"width\":\"150\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000293\"}," +
			"{\"columnId\":\"lastLogoutDate\",\"width\":\"150\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000294\"}," +
			"{\"columnId\":\"addr\",\"width\":\"80\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000042\"}," +
			"{\"columnId\":\"emailCapacity\",\"width\":\"60\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000187\"}," +
			"{\"columnId\":\"attachCapacity\",\"width\":\"60\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000188\"}," +
			//상위부서명
			"{\"columnId\":\"deptUpName\",\"width\":\"90\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000302\"}," +
			//부서전체명
			"{\"columnId\":\"deptFullName\",\"width\":\"150\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000241\"}," +
			//부문명, HomePage, 비고
			"{\"columnId\":\"cef_businessCategory\",\"width\":\"150\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000405\"}," +
			"{\"columnId\":\"cef_homepage\",\"width\":\"100\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ADDR-000038\"}," +
			"{\"columnId\":\"cef_memo\",\"width\":\"150\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ADDR-000097\"}]";
	
	//사용자목록 기본 속성 
	public final static String USER_LIST_BASE =
		//이름, ID
		"[{\"columnId\":\"userName\",\"width\":\"70\",\"align\":\"CENTER\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000081\"},"+
		"{\"columnId\":\"loginId\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"disabled\",\"msgId\":\"ACL-000082\"},"+
		//상위부서명
		"{\"columnId\":\"deptUpName\",\"width\":\"90\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000302\"}," +
		//직위
		"{\"columnId\":\"positionName\",\"width\":\"70\",\"align\":\"LEFT\",\"disabled\":\"\",\"msgId\":\"ACL-000223\"}," +
		//회사전화, 휴대폰
		"{\"columnId\":\"comPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000108\"}," +
		"{\"columnId\":\"cellPhoneNo\",\"width\":\"80\",\"align\":\"CENTER\",\"disabled\":\"\",\"msgId\":\"ACL-000109\"}" +
		"]";
	
}
