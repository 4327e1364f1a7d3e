package mirito.xclick.gw.addr;

/**
 * 주소록Constants(상수선언)
 *
 */
public class AddrConstants {
	
	/** 주소록 관련 SEQ 구분값 : 'ADDR' */
	public static final String ADDR_SEQTYPE = "ADDR";
	/** 주소록 시퀀스 생성 종류: 'AS' 즉 공유주소록 이다. */
	public static final String ADDR_SEQKIND_SHARE = "AS";
	/** 주소록 시퀀스 생성 종류: 'AU' 즉 개인주소록 이다. */
	public static final String ADDR_SEQKIND_USER = "AU";
	/** 주소록 시퀀스 생성 종류: 'TAB' 즉 teble 이름으로 생성한다. */
	public static final String ADDR_SEQKIND_TAB = "TAB";
	
	/** [주소록 쿼리구분 - FolderType : 공유주소록의 구분값 'SHARE' */
	public static final String ADDR_FOLDERTYPE_SHARE = "SHARE";
	/** [주소록 쿼리구분 - FolderType : 개인주소록의 구분값 'USER' */
	public static final String ADDR_FOLDERTYPE_USER = "USER";
	/** [주소록 쿼리구분 - FolderType : 즐겨찾기의 구분값 'FAVORITE' */
	public static final String ADDR_FOLDERTYPE_FAVORITE = "FAVORITE";
	
	/** [주소록 쿼리구분 - SubQuery값 명칭 : 주소록 구분 값 - [ADDR,USER], [ADDR,SHARE] 구분값 */
	public static final String ADDR_ITEM_TYPE = "ADDR_ITEM_TYPE";
	/** [주소록 쿼리구분 - SubQuery값 명칭 : 주소록 종류 값 - [LIST(목록형),CARD(카드형)] */
	public static final String ADDR_LIST_TYPE = "ADDR_LIST_TYPE";
	
	/** [공유주소록 권한 설정이 필요한 경우] SecurityFlag : 주소록관리자롤 : 'ADDRADMIN' */
	public static final String ADDR_ROLE_ADMIN = "ADDRADMIN";
	/** 친구초대 발송시, 주소록 ETC데이터 prefix값 : 'ETC_' */
	public static final String ADDR_PREFIX_ETCINFO = "ETC_";
	
	/** [주소록 중복체크용 타입] 이메일 */
	public static final String ADDR_DUPTYPE_EMAIL = "EMAIL";
	/** [주소록 중복체크용 타입] 폰번호 */
	public static final String ADDR_DUPTYPE_CELLPHONENO = "CELLPHONENO";
	
	/** [주소록 서비스리턴 - 주소록 종류 값 - [LIST(목록형),CARD(카드형)] */
	public static final String ADDR_LISTTYPE_LIST = "LIST";
	/**
	 * LIST and CARD are the two list types. CARD is also the value of ADDR_CONFIGINFO_TYPE, so the
	 * two constants compare equal and either one matches a stored config type of CARD.
	 */
	public static final String ADDR_LISTTYPE_CARD = "CARD";
	
	/** [주소록 설정형태 - CONFIGTYPE - [관리자설정:COM,사용자설정 : User값으로 들어온다.] */
	public static final String ADDR_CONFIGTYPE_USER = "USER";
	/**
	 * Several constants in this class share a string value. USER here equals ADDR_FOLDERTYPE_USER.
	 * EMAIL and CELLPHONENO are used both as duplicate-check types and as ETCINFO types. Because
	 * of this, the string alone cannot tell them apart, and the calling context decides which one
	 * is meant. COM marks the company-level setting as opposed to a user's own.
	 */
	public static final String ADDR_CONFIGTYPE_COMPANY = "COM";
	/** [주소록 설정형태 - CONFIGINFO_TYPE - [ADDR_CONFIG에 저장되는 TYPE값] */
	public static final String ADDR_CONFIGINFO_TYPE = "CARD";
	/** [주소록 설정내역 - CONFIGINFO_ALL - [ADDR_CONFIG에 전체목록 설정] */
	public static final String ADDR_CONFIGINFO_ALL = "[{\"itemname_msgid\":\"ADDR-000018\",\"columnnm\":\"NAME\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"disabled\"},{\"itemname_msgid\":\"ADDR-000002\",\"columnnm\":\"FOLDERNAME\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"disabled\"},{\"itemname_msgid\":\"COMMON-000107\",\"columnnm\":\"EMAIL\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000075\",\"columnnm\":\"EMAIL2\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000019\",\"columnnm\":\"CELLPHONENO\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000020\",\"columnnm\":\"TELNO\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000030\",\"columnnm\":\"COMPANYNAME\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000032\",\"columnnm\":\"DEPTNAME\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"COMMON-000080\",\"columnnm\":\"POSITIONNAME\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"COMMON-000081\",\"columnnm\":\"FUNCTIONNAME\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000031\",\"columnnm\":\"COMPHONENO\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000076\",\"columnnm\":\"COMFAXNO\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000037\",\"columnnm\":\"HOMEPHONENO\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000038\",\"columnnm\":\"HOMEPAGE\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"}]";
	/** [주소록 설정내역 - CONFIGINFO_DISP - [ADDR_CONFIG에 주소록 기본설정 설정] */
	public static final String ADDR_CONFIGINFO_DISP = "[{\"itemname_msgid\":\"ADDR-000018\",\"columnnm\":\"NAME\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"disabled\"},{\"itemname_msgid\":\"ADDR-000002\",\"columnnm\":\"FOLDERNAME\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"disabled\"},{\"itemname_msgid\":\"COMMON-000107\",\"columnnm\":\"EMAIL\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000019\",\"columnnm\":\"CELLPHONENO\",\"align\":\"LEFT\",\"briefYn\":\"Y\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000020\",\"columnnm\":\"TELNO\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000030\",\"columnnm\":\"COMPANYNAME\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"},{\"itemname_msgid\":\"ADDR-000031\",\"columnnm\":\"COMPHONENO\",\"align\":\"LEFT\",\"briefYn\":\"N\",\"disabled\":\"\"}]";
	
	/** [주소록 처리 MENUGBN - [사용자주소록] */
	public static final String ADDR_MENUGBN_LIST = "ADDR_LIST";
	
	/** [주소록 처리 - PROCESSGBN - [이동/복사] */
	public static final String ADDR_PROCESSMODE_COPY = "COPY";
	/**
	 * COPY and MOVE are the only process modes declared here, so any other value matches neither
	 * constant.
	 */
	public static final String ADDR_PROCESSMODE_MOVE = "MOVE";
	
	/** [주소록 업로드 형태] [EXCEL,OUTLOOK,EXPRESS,LIVE] */
	public static final String ADDR_UPLOADTYPE_EXCEL = "EXCEL";
	/**
	 * Upload types are plain string tags with no enum behind them. A new import source needs its
	 * own constant here, and every comparison against these values has to stay in step with it.
	 */
	public static final String ADDR_UPLOADTYPE_OUTLOOK = "OUTLOOK";
	public static final String ADDR_UPLOADTYPE_EXPRESS = "EXPRESS";
	public static final String ADDR_UPLOADTYPE_LIVE = "LIVE";
	/** [주소록 업로드 형태] [SKIP:건너뛰기,IGNORE:덮어씌우기] */
	public static final String ADDR_UPLOADOVERWRITE_SKIP = "SKIP";
	/**
	 * SKIP and IGNORE are the only duplicate-handling modes declared for uploads. Treat them as a
	 * pair when adding a mode.
	 */
	public static final String ADDR_UPLOADOVERWRITE_IGNORE = "IGNORE";
	/** 주소록 우편번호 타입 - 지번 */
	public static final String ADDR_ZIPCODE_JIBON = "JIBON";
	/** 주소록 우편번호 타입 - 도로명 */
	public static final String ADDR_ZIPCODE_ROAD = "ROAD";
	/** 주소록 우편번호 타입 - 건물번호 */
	public static final String ADDR_ZIPCODE_BUILDING = "BUILDING";
	
	/** 기타정보  타입 - 이메일 */
	public static final String ADDR_ETCINFO_EMAIL = "EMAIL";
	/** 기타정보  타입 - 휴대폰 */
	public static final String ADDR_ETCINFO_CELLPHONENO = "CELLPHONENO";
	/** 기타정보  타입 - FAX */
	public static final String ADDR_ETCINFO_FAX = "FAX";
	/** 기타정보  타입 - 생년월일 */
	public static final String ADDR_ETCINFO_BIRTH = "BIRTH";
	/** 기타정보  타입 - 홈페이지 */
	public static final String ADDR_ETCINFO_HOMEPAGE = "HOMEPAGE";
}
