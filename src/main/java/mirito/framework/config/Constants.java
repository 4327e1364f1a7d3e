package mirito.framework.config;

/**
 * 목적 : 시스템에서 사용되는 상수를 정의한 class
 */
public final class Constants {
  /** Tab */
  public static final String TAB = "\\t";

  /** New Line */
  public static final String NL = "\\n";

  /** Carrige Return */
  public static final String CR = "\\r";

  /** Carrige Return + New Line */
  public static final String CN = "\\r\\n";

  /** Directory 구분자 */
  public static final String FILE_SEPARATOR = "/";

  /** 로그인 사용자 정보의 Scope (JSESSION/REQUEST) */
  public static final String USERINFO = "#user";

  /** formData的scope (session/request) */
  public static final String FORMDATA = "#formdata";

  /** 서버 데이터 공용객체 */
  public static final String SVRDATA = "#svrdata";

  /** Portal에서의 formdata객체 */
  public static final String PORTALDATA = "#portaldata";

  /** SQLData的scope (session/request) */
  public static final String SQLDATA = "#sqldata";

  /** 리스트데이터 */
  public static final String LISTDATA = "#listdata";

  /** VO데이터 */
  public static final String VODATA = "#vodata";

  /** 기본데이터 */
  public static final String DEFDATA = "#defdata";

  /** 사용자가 입력한 폼데이텨 (Temp, Original) */
  public static final String USER_FORMDATA = "formdata_bean";

  /** 클래스 호출 Key */
  public static final String FACADE = "facade";

  /** 실행 Command 정보 Key */
  public static final String COMMAND = "command";

  /** 현재 List의 Row 총건수를 저장하는 키 */
  public static final String PAGING_LISTCNT = "paging_listcnt";

  /** 다음 Page No 저장 Key */
  public static final String NEXT_PAGE = "nextpage";

  /** 현재 Page No 저장 Key */
  public static final String CURRPAGE_NO = "currpage_no";

  /** Sort 대상 Column을 저장하는 키 */
  public static final String SORT_COLUMN = "sort_column";

  /** Sort ORDER 정보를 저장하는 Key (ASC : Ascending, DESC : Descending) */
  public static final String SORT_COND = "sort_cond";

  /** URL 보안을 위한 접속정보 Parameter Name */
  public static final String URL_SEC_PARAM = "_xcsparam";

  /** Transaction Token Key */
  public static final String TRANSACTION_TOKEN_KEY = "transaction_token_key";

  /** Menu Id */
  public static final String MENU_ID = "leftPaneMenuId";

  /** Transaction 사용여부 */
  public static final String TRANSACTION_YN = "transaction_yn";

  /** Javascript 실행 */
  public static final String JAVASCRIPT = "javascript";

  /** 다운 File Path Key */
  public static final String DOWN_FILEPATH = "down_path";

  /** 다운받는 File명 Key */
  public static final String DOWN_FILENAME = "down_filename";

  /** Client에서 다운된 File을 처리하는 Program의 종류  */
  public static final String RESPONSE_CONTENT_TYPE = "response_content_type";

  /** 파일다운로드 저장 Mode (local-로컬에 다운, server-서버에 저장후 변환, convert-서버변환)  */
  public static final String DOWN_MODE = "down_mode";

  /** 모바일용 파일 Key */
  public static final String FILE_ID = "fileId";

  /** Ajax Result Key */
  public static final String AJAX_RESULT_TYPE = "ajax_result_type";

  /** Ajax Result Data */
  public static final String AJAX_RESULT_DATA = "ajax_result_data";

  /** Ajax Result 성공 */
  public static final String AJAX_RESULT_SUCESS = "<OK>";

  /** Ajax Result 실패 */
  public static final String AJAX_RESULT_FAIL = "<FL>";

  /** Ajax Result Session 만료 */
  public static final String AJAX_RESULT_INVALID_SESSION = "<IS>";
  
  /** Ajax Result Script */
  public static final String AJAX_RESULT_SCRIPT = "<SC>";

  /** Ajax Result MESSAGE */
  public static final String AJAX_RESULT_MESSAGE = "<MS>";

  /** 최종 Facade Call Key */
  public static final String LAST_FACADE_CALL = "lastFacadeCall";

  /** 시스템 환경설정 정보 노드명 */
  public static final String XCLICK_CONFIG = "xclick-config";

  /** Class정보 Node명 */
  public static final String XCLICK_CLASS = "xclick-class";

  /** System 기본데이터 Node명 */
  public static final String XCLICK_SYSTEM = "xclick-system";

  /** 서비스 정보 Node명 */
  public static final String XCLICK_SERVICE = "xclick-service";

  /** 파일아이콘 Node명 */
  public static final String XCLICK_FILEICON = "xclick-fileicon";

  /** 포탈 Node명 */
  public static final String XCLICK_PORTAL = "xclick-portal";

  /** 포탈의 포틀릿 Node명 */
  public static final String XCLICK_PORTLET = "portlet";

  /** Database Vendor 명 */
  public static final String DB_VENDOR_ORACLE = "oracle";

  /** Database Vendor 명 */
  public static final String DB_VENDOR_MSSQL = "mssql";

  /** Database Vendor 명 */
  public static final String DB_VENDOR_MYSQL = "mysql";

  /** XGate(Client Engine) 공용 Tocken Key */
  public static final String XGATE_TOKEN_ID = "_tokenid";
  
  /** 목록조회시 사용되어지는 예약어 정의 목록 - TABLE */
  public static final String DB_KEYWORD_TABLE = "TABLE_";
  
  /** 목록조회시 사용되어지는 예약어 정의 목록 - COLUMN */
  public static final String DB_KEYWORD_COLUMN = "COLUMN_";
  
  /** 목록조회시 사용되어지는 예약어 정의 목록 - ALIAS */
  public static final String DB_KEYWORD_ALIAS = "ALIAS_";
  
  /** 목록조회시 사용되어지는 예약어 정의 목록 - SRCHTARGET */
  public static final String DB_KEYWORD_SRCHTARGET = "SRCHTARGET_";
  
  /** 목록조회시 사용되어지는 예약어 정의 목록 - IN */
  public static final String DB_KEYWORD_IN = "IN_";

  /** 곶통 IFrame ID */
  public static final String TRGT_IFRAME_ID = "ifrId";

  /** 팝업창 종료시 부모창 데이터 새로고침 여부를 정하는 Flag명 */
  public static final String POP_CLOSE_REFRESH_YN = "refreshYn";
  
  /** 임시 File List 정보 객체 Name */
  public static final String TEMP_FILE_LIST = "_tempfilelists";
  
  /** 기본 인코딩 */
  public static final String DEFAULT_ENCODING = "utf-8";
  
  /** Cache된 Static Resource 를 구분하기 위한 고유 SURFIX */
  public static final String CACHE_STATIC_SURFIX = "_xclickstatic";
}
