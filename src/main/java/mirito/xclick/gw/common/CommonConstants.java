package mirito.xclick.gw.common;

public class CommonConstants {
	
	//-- 공통코드
	public static final String COMM_ALL				   = "ALL";				//전체, 모든
	public static final String COMM_Y				   = "Y";				//'예', Y
	public static final String COMM_N				   = "N";				//'아니오', N
	
	public static final String COMM_LOCAL_KO		   = "ko";				//한국locale
	public static final String COMM_LOCAL_EN		   = "en";				//미국locale
	public static final String COMM_LOCAL_JA		   = "ja";				//일본locale
	public static final String COMM_LOCAL_ZH		   = "zh";				//중국locale
	
	
	public static final String	COMM_ENCODING_UTF8 =   "UTF-8";
	public static final String	COMM_ENCODING_EUCKR =   "EUC-KR";
	public static final String	COMM_ENCODING_GB2312 =   "GB2312";
	public static final String	COMM_ENCODING_BIG5 =   "BIG5";
	
	
	public static final String DEVICE_PC			   = "PC";				//pc접속
	
	
	//#delimiter
	public static final String DELIMITER_13			   = "\u000B";
	public static final String DELIMITER_14			   = "\f";
	public static final String DELIMITER_15			   = "\r";
	
	
	
	
	
	public static final String TREE_DATA_LIST		   = "treedataList";	//tree 데이터
	
	public static final String URL_SECURE_ENCKEY	   = "URL_SECURE_KEY_PLACEHOLDER";			//url secure key

	//회사,과정관리자, 사용자구분
	public static final String USERTYPE_ADMIN		   = "ADMIN";
	public static final String USERTYPE_USER		   = "USER";

	//테마구분
	public static final String THEMETYPE_ADMIN		   = "ADMIN";
	public static final String THEMETYPE_USER		   = "USER";
	
	// 개인주소록 구분 문자열 
	public static final String UNITED_ADDR_ORG		   = "ORG"; 		// 사용자 조직 주소록
	public static final String UNITED_ADDR_DEPTGRP	   = "DEPTGROUP";	// 부서그룹 주소록
	public static final String UNITED_ADDR_DEPT		   = "DEPT";		// 부서 주소록
	public static final String UNITED_ADDR_ROLE		   = "ROLE";		// 롤 주소록
	public static final String UNITED_ADDR_USER		   = "USER";		// 사용자지정 주소록
	public static final String UNITED_ADDR_TITLE	   = "TITLE";		// 직책 주소록
	public static final String UNITED_ADDR_MYADDR	   = "MYADDR";		// 내개인주소록 
	public static final String UNITED_ADDR_ADDR		   = "ADDR";		//공용 개인주소록
	public static final String UNITED_ADDR_APPLINE	   = "APP";			//결재선
	public static final String UNITED_ADDR_EMAIL	   = "EMAIL";		//이메일
	public static final String UNITED_ADDR_COPGRADE	   = "COPGRADE";	//회사 직급
	public static final String UNITED_ADDR_COPGRP	   = "COPGRP";		//회사 직무
	public static final String UNITED_ADDR_SEARCH	   = "SEARCH";		//심볼조직 검색
	public static final String UNITED_ADDR_OUTRCV	   = "OUTRCV";		//외부 수신처
	public static final String UNITED_ADDR_PUBRCV	   = "PUBRCV";		//공용 수신처
	public static final String UNITED_ADDR_PSNRCV	   = "PSNRCV";		//개인 수신처
	public static final String UNITED_ADDR_LDAPRCV	   = "LDAPRCV";		//LDAP 사내그룹(수신처타입구분)
	public static final String UNITED_ADDR_COMPANY	   = "COMPANY";	    // 회사
	
	//common data command mode
	public static final String COMMAND_MODE_ADD		   = "ADD";			//생성
	public static final String COMMAND_MODE_EDIT	   = "EDIT";		//수정
	public static final String COMMAND_MODE_DEL		   = "DEL";			//삭제
	
	//File Download
	public static final String FILEDOWNLOAD_AUTOC_LOSE_COOKIE	= "FD_AUTO_CLOSE_COOKIE";		//다운로드 자동 닫기 쿠키명
	
	//splitter object type
	public static final String SPLITTER_LAYERTYPE_G	   = "g";
	public static final String SPLITTER_LAYERTYPE_V	   = "v";
	public static final String SPLITTER_LAYERTYPE_H	   = "h";
	
	
	
	
	//select list 
	public static final String SELECT_LIST			   = "query";			//목록
	public static final String SELECT_BEFNEXT		   = "queryBefNext";	//이전/다음글과 현재상세 데이터
	public static final String SELECT_LISTALL		   = "queryAll";		//페이징 데이터 전체목록
	
	
	public static final String FILE_EXTENSION_ZIP	   = "ZIP";
	
	//구분자 -
	public static final String DATE_DELIMITER		   = "-";				//구분자 -(날짜)
	
	//DOCTYPE 구분자
	public static final String DOCTYPE_HIDDEN = "DOCTYPE_HIDDEN";
	
	public static final String		RETURN_SUCCESS  = "SUCCESS";	// 결과 반환값 - Success
	public static final String		RETURN_FAIL  = "FAIL";			// 결과 반환값 - Fail
	
	public static final String SOLTYPE_SOLAR	= "S";
	public static final String SOLTYPE_LUNAR	= "L";
	
	// 반복관련 EVENT
	public static final String	GRPCD_REPFREQ_TYPE			= "REPFREQ_TYPE";
		public static final String REPFREQ_TYPE_NO		 	= "NO";
		public static final String REPFREQ_TYPE_DAY 		= "DAY";
		public static final String REPFREQ_TYPE_WEEK   		= "WEEK";
		public static final String REPFREQ_TYPE_MONTH  		= "MONTH";
		public static final String REPFREQ_TYPE_YEAR  		= "YEAR";
		public static final String REPFREQ_TYPE_100UNIT 	= "100UNIT";
		public static final String REPFREQ_TYPE_1000UNIT  	= "1000UNIT";
	public static final String	GRPCD_REPEND_TYPE			= "REPEND_TYPE";
		public static final String REPEND_METHOD_ENDCNT 	= "ENDCNT";
		public static final String REPEND_METHOD_ENDDATE  	= "ENDDATE";
		public static final String REPEND_METHOD_DAY 		= "DAY";
		public static final String REPEND_METHOD_WEEK   	= "WEEK"; 
	public static final String	GRPCD_ALARM_TYPE 			= "ALRAM_TYPE";	    
		public static final String ALARM_MAIL				= "EMAIL";
		public static final String ALARM_PC					= "PCALARM";		
		public static final String ALARM_SMS				= "SMS";
		public static final String ALARM_MSG				= "MESSENGER";		
		public static final String ALARM_MOBILE				= "MOBILE";
		
	public static final String TIME_AM				= "AM";
	public static final String TIME_PM				= "PM";
	//리스트 정렬  
	public static final String  GRPCD_LIST_ALIGN	= "ALIGN_TYPE";
	public static final String  GRPCD_ASCDESC_DIV	= "ASCDESC_DIV";
		
	public static final String  BACKUP_ZIP							= "ZIP";
	public static final String  BACKUP_FILE							= "FILE";
		
	public static final String  HTML_SYMBOL_ENTER					= "[|ENT|]";
	public static final String  LEGACY_NOTI_DIRECT_LINKOPEN			= "DIRECTLINKOPEN";		
	
	
	}
