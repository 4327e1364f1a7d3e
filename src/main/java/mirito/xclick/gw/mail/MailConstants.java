package mirito.xclick.gw.mail;

public class MailConstants {
    
    /** 내 주소록 주소 유형 - 사용자 */
    public static final String ADDR_TYPE_USER = "USER";

    /** 내 주소록 주소 유형 - 부서 */ 
    public static final String ADDR_TYPE_DEPT = "DEPT";

    /** 내 주소록 주소 유형 - 직위 */   
    public static final String ADDR_TYPE_POSITION = "POSITION";
    
    /** 메일 SEQ 유형(CMT_TYPE_SEQ) - 메일(MAIL) */
    public static final String SEQ_TYPE_MYADDR = "MAIL";
    
    /** 메일 SEQ 종류(CMT_SEQ_KIND) - 내 주소록(MYADDR) */
    public static final String SEQ_KIND_MYADDR = "MYADDR";
    
    /** 서명 모드 - 편집 */ 
    public static final String SIGN_EDIT = "EDIT";

    /** 서명 모드 - 등록 */   
    public static final String SIGN_ADD = "ADD";

    /** 서명 기본 유형 - 텍스트 */   
    public static final String SIGN_TEXT = "TEXT";

    /** 서명 기본 유형 - HTML */   
    public static final String SIGN_HTML = "HTML";
    
    /** 서명 유형 - 관리자등록 */
    public static final String SIGN_TYPE_ADMIN = "ADMIN";
    
    /** 서명 유형 - 사용자등록 */
    public static final String SIGN_TYPE_USER = "USER";

    /** 메일 발송후 설정값 */
    public static final String MAIL_AFTER_SEND_TYPE = "MAIL_AFTER_SEND_TYPE";
    
    /** 메일 발송후 설정값 - 기본 */
    public static final String AFTER_SEND_TYPE_BASIC = "BASIC";
    
    /** 메일 발송후 설정값 - 주소록 추가 */
    public static final String AFTER_SEND_TYPE_ADDADDR = "ADDADDR";
    
    /** 기본 메일 자동삭제 기간 */ 
    public static final String MAIL_AUTO_DEL_DELAY = "MAIL_AUTO_DEL_DELAY";

    /** 기본 메일 자동삭제 기간 - 설정안함 */
    public static final String AUTO_DEL_DELAY_N  = "-1";
    
    /** 기본 메일 자동삭제 기간- 바로 */
    public static final String AUTO_DEL_DELAY_0  = "0";
    
    /** 기본 메일 자동삭제 기간 - 5일후*/
    public static final String AUTO_DEL_DELAY_5  = "5";
    
    /** 기본 메일 자동삭제 기간- 10일후 */
    public static final String AUTO_DEL_DELAY_10 = "10";
    
    /** 기본 메일 자동삭제 기간 - 15일후 */ 
    public static final String AUTO_DEL_DELAY_15 = "15";
    
    /** 기본 메일 자동삭제 기간 - 20일후 */
    public static final String AUTO_DEL_DELAY_20 = "20";
    
    /** 기본 메일 자동삭제 기간 - 30일후 */
    public static final String AUTO_DEL_DELAY_30 = "30";
    
    /** 기본 메일 자동삭제 기간 - 40일후 */
    public static final String AUTO_DEL_DELAY_40 = "40";
    
    /** 기본 메일 자동삭제 기간- 50일후 */
    public static final String AUTO_DEL_DELAY_50 = "50";
    
    /** 메일함 유형 - 받은메일함-INBOX */
    public static final String MAIL_MAILBOX_INBOX = "INBOX";
    
    /** 메일함 유형 - 받은메일함-MAIL_INBOX */
    public static final String MAIL_MAILBOX_MAIL_INBOX = "MAIL_INBOX";
    
    /** 메일함 유형 - 보낸메일함*/
    public static final String MAIL_MAILBOX_OUTBOX = "OUTBOX";
   
    /** 메일함 유형 - 스팸메일함*/
    public static final String MAIL_MAILBOX_SPAMBOX = "SPAMBOX";
    
    /** 메일함 유형 - 휴지통*/
    public static final String MAIL_MAILBOX_TRASHBOX = "TRASHBOX";
    
    /** 메일함 유형 - 예약메일함*/
    public static final String MAIL_MAILBOX_BOOKBOX = "BOOKBOX";
   
    /** 메일함 유형 - 임시보관함*/
    public static final String MAIL_MAILBOX_TEMPBOX = "TEMPBOX";

    /** 메일함 유형 - 개인보관함 */ 
    public static final String MAIL_MAILBOX_MYBOX = "MYBOX";

    /** 메일함 유형 - 자동삭제 휴지통 */ 
    public static final String MAIL_MAILBOX_AUTODELBOX = "AUTODEL_TRASHBOX";
    
    /** 메일 메뉴 유형 - 메일쓰기 */
    public static final String MAIL_MAILMENU_WRITE = "WRITE"; 
    
    /** 메일 메뉴 유형 - 받은메일 */
    public static final String MAIL_MAILMENU_RCV ="RCV";   
    
    /** 메일 메뉴 유형 - 보낸메일 */
    public static final String MAIL_MAILMENU_SEND = "SEND";
    
    /** 메일 메뉴 유형 - 스팸메일*/
    public static final String MAIL_MAILMENU_SPAM = "SPAM";
    
    /** 메일 메뉴 유형 - 휴지통 */
    public static final String MAIL_MAILMENU_TRASH = "TRASH";
    
    /** 메일 메뉴 유형 - 예약메일함 */
    public static final String MAIL_MAILMENU_BOOK = "BOOK";
    
    /** 메일 메뉴 유형 - 임시보관함 */
    public static final String MAIL_MAILMENU_TEMP = "TEMP";
    
    /** 메일 메뉴 유형 - 개인보관함 */
    public static final String MAIL_MAILMENU_MY = "MY";
    
    /** 메일 메뉴 유형 - 메일검색 */
    public static final String MAIL_MAILMENU_SEARCH = "SEARCH";
    
    /** 메일 메뉴 유형 - 폴더설정 */
    public static final String MAIL_MAILMENU_SECTION = "SECTION";
    
    /** 메일 메뉴 유형 - 환경설정 */
    public static final String MAIL_MAILMENU_CONFIG = "CONFIG";
    
    /** 메일 메뉴 유형 - 내메일주소록 */
    public static final String MAIL_MAILMENU_MYADDR = "MYADDR";
    
    /** 메일 메뉴 유형 - 협업메일함 */
    public static final String MAIL_MAILMENU_COWORK = "COWORK";    
    
    /** 메일 수신자 유형 - 받는사람 */
    public static final String MAIL_RCV_TYPE_TO = "TO";

    /** 메일 수신자 유형 - 참조 */   
    public static final String MAIL_RCV_TYPE_CC = "CC";

    /** 메일 수신자 유형 - 숨은참조 */   
    public static final String MAIL_RCV_TYPE_BCC = "BCC";

    /** 메일 수신 id 유형 - 내부 사용자 */   
    public static final String MAIL_RCVIDTYPE_USER = "USER";

    /** 메일 수신 id 유형 - 부서 */   
    public static final String MAIL_RCVIDTYPE_DEPT = "DEPT";

    /** 메일 수신 id 유형 - 이메일주소 */   
    public static final String MAIL_RCVIDTYPE_EMAIL = "EMAIL";
    
    /** 메일 수발신구분 - 받은메일 */   
    public static final String MAIL_INOUTTYPE_IN = "IN";
    
    /** 메일 수발신구분 - 보낸메일 */   
    public static final String MAIL_INOUTTYPE_OUT = "OUT";    
    
    /** SMTP 연결방식 */   
    public static final String SMTP_CNNCT_TYPE = "SMTP_CNNCT_TYPE";

    /** SMTP 연결방식 - 기본값 */   
    public static final String SMTP_CNNCT_TYPE_AUTO = "AUTO";

    /** SMTP 연결방식 - SSL만 사용 */   
    public static final String SMTP_CNNCT_TYPE_SSL = "SSL";

    /** SMTP 연결방식 - TLS만 사용 */   
    public static final String SMTP_CNNCT_TYPE_TLS = "TLS";

    /** 스팸 확정처리 유형 - MOVESPAM : 스팸으로 이동 */   
    public static final String SPAM_DEL_TYPE_MOVESPAM = "MOVESPAM";
    
    /** 스팸 확정처리 유형 - MOVETRASH : 휴지통으로 이동 */
    public static final String SPAM_DEL_TYPE_MOVETRASH = "MOVETRASH";
    
    /** 스팸 확정처리 유형 - DELIMMDT : 즉시 삭제 */  
    public static final String SPAM_DEL_TYPE_DELIMMDT = "DELIMMDT";

    /** 메일 분류 GRPCD */   
    public static final String FILTER_TYPE_GRPCD = "MAIL_FILTER_COND";

    /** 메일 분류 처리모드 - 등록 */   
    public static final String FILTER_ADD = "ADD";

    /** 메일 분류 처리모드 - 수정 */   
    public static final String FILTER_EDIT = "EDIT";
    
    /** 메일 분류유형 - SENDER : 보낸사람 */
    public static final String FILTER_SENDER = "SENDER";
    
    /** 메일 분류유형 - TO : 수신자 */
    public static final String FILTER_TO = "TO"; 
    
    /** 메일 분류유형 - TITLE : 제목 */
    public static final String FILTER_TITLE = "TITLE";
    
    /** 메일 분류 조건 - CONTAINS : 포함하는 경우 */
    public static final String FILTER_COND_CONTAINS = "CONTAINS";
    
    /** 메일 분류 조건 - STARTWITH : 시작하는 경우 */
    public static final String FILTER_COND_STARTWITH = "STARTWITH";
    
    /** 메일 분류 조건 - ENDWITH : 끝나는 경우 */
    public static final String FILTER_COND_ENDWITH = "ENDWITH";
    
    /** 메일 분류 조건 - BELONGTO : 소속된 경우 */
    public static final String FILTER_COND_BELONGTO = "BELONGTO";
 
    /** 스팸 설정 유형 : 도메인 */   
    public static final String SPAM_DOMAIN = "DOMAIN";

    /** 스팸 설정 유형 : 이메일 */   
    public static final String SPAM_EMAIL = "EMAIL";
    
    /** 스팸 설정 확정 삭제유형 GRPCD */   
    public static final String SPAM_DEL_TYPE_GRPCD = "MAIL_SPAM_DEL_TYPE";

    /** 기본 POP3포트 */   
    public static final String POP3_PORT = "110";

    /** 기본 SMTP포트 */   
    public static final String SMTP_PORT = "25";    
    
    /** 메일쓰기 모드(신규) */   
    public static final String WRITE_NEW = "NEW";

    /** 메일쓰기 모드(전달) */   
    public static final String WRITE_FW = "FW";

    /** 메일쓰기 모드(eml첨부전달) */   
    public static final String WRITE_EMLFW = "EMLFW";
    
    /** 메일쓰기 모드(답장) */   
    public static final String WRITE_RE = "RE";

    /** 메일쓰기 모드(전체회신) */   
    public static final String WRITE_ALLRE  = "ALLRE";
    
    /** 메일쓰기 모드(기존의 임시보관함에서 처리) */   
    public static final String WRITE_TEMP = "TEMP";
    
    /** 메일쓰기 모드(기존의 메일쓰기 처리)  */   
    public static final String WRITE_LEGACY = "LEGACY";
    
    /** 메일쓰기 모드(Xclick에서 처리) */   
    public static final String WRITE_XCLICK = "XCLICK";
    
    /** 메일작성  인코딩 처리방식 GRPCD */   
    public static final String MAIL_ENCODING_GRPCD = "MAIL_ENCODING";
    
    /** 메일 이동/복사 대상 처리방식 - MOVE : 이동 */   
    public static final String MAILBOX_MOVE_ACTION_MOVE = "MOVE";
    
    /** 메일 이동/복사 대상 처리방식 - COPY : 복사 */   
    public static final String MAILBOX_MOVE_ACTION_COPY = "COPY";
    
    /** 메일 이동/복사 대상 상세설정( 한개처리 or 모드유지처리 ) ONE : 한개 처리 */   
    public static final String MAILBOX_MOVE_DETAIL_MODE_ONE = "ONE";
    
    /** 메일 이동/복사 대상 상세설정( 한개처리 or 모드유지처리 ) CONTINUE : 모드유지 처리 */   
    public static final String MAILBOX_MOVE_DETAIL_MODE_CONTINUE = "CONTINUE";
    
    /** 메일 선택목록대상 조회모드 - ALL : 전체 */
    public static final String MAIL_LIST_SELECT_MODE_ALL = "ALL";
    
    /** 메일 선택목록대상 조회모드 - SELECTED : 선택 */
    public static final String MAIL_LIST_SELECT_MODE_SELECTED = "SELECTED";
    
    /** 메일 선택목록대상 조회모드 - ONE : 하나 */
    public static final String MAIL_LIST_SELECT_MODE_ONE = "ONE";
    
    /** 메일 백업 형태 - ZIP : Zip 파일 */
    public static final String BACKUP_ZIP = "ZIP";
    
    /** 메일 백업 형태 - FILE : 개별 파일 */
    public static final String BACKUP_FILE = "FILE";
    
    /** 메일 백업  대상 - ONE : 메일하나(열람용) */
    public static final String BACKUP_TARGET_ONE = "ONE";
    
    /** 메일 백업 대상 - BOX : 메일함 */
    public static final String BACKUP_TARGET_BOX = "BOX";
    
    /** 메일 백업 대상 - SELECT : 선택  */
    public static final String BACKUP_TARGET_SELECT = "SELECT";
    
    /** 메일 백업 대상 - SEARCH : 검색 */
    public static final String BACKUP_TARGET_SEARCH = "SEARCH";
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형 - USER(사용자) */
    public static final String RCVID_TYPE_USER = "USER";
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형 - DEPT(부서) */
    public static final String RCVID_TYPE_DEPT = "DEPT";    
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형- 직무(TITLE) */
    public static final String RCVID_TYPE_TITLE = "TITLE";
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형- 내메일주소록(MYADDR) */
    public static final String RCVID_TYPE_MYADDR = "MYADDR";
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형- 사내메일주소록(ADDR) */
    public static final String RCVID_TYPE_ADDR = "ADDR";
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형- 기타이메일(EMAIL) */
    public static final String RCVID_TYPE_EMAIL = "EMAIL";
    
    /** 수신자 정보(조회&amp;포맷) 유형 - 공통주소록(COMM) */
    public static final String RCVID_TYPE_COMM = "COMM";
    
    /** 수신자 정보(조회&amp;포맷) 유형 - 역할(ROLE) */
    public static final String RCVID_TYPE_ROLE = "ROLE";
    
    /** 수신자 정보( 조회&amp;포맷 ) 유형- 내메일주소록멤버(MYADDRMEMBER) */
    public static final String RCVID_TYPE_MYADDRMEMBER = "MYADDRMEMBER";    
    
    /** 예약메일 상태 - 대기 */
    public static final String BOOK_STATUS_WAIT = "WAIT";
    
    /** 예약메일 상태 - 발송 */
    public static final String BOOK_STATUS_SEND = "SEND";
    
    /** 예약메일 상태 - 실패 */
    public static final String BOOK_STATUS_FAIL = "FAIL";
 
    /** 대용량 메일교체 replacer */
    public static final String LARGE_MAIL_REPLACER = "\fLARGEMAIL\f";
    
    /** 메일검색 조건 - 제목 */
    public static final String SEARCH_CONDITION_TITLE = "TITLE";
    
    /** 메일검색 조건 - 보낸사람 */
    public static final String SEARCH_CONDITION_SENDER = "SENDER";
    
    /** 메일검색 조건 - 받는사람 */
    public static final String SEARCH_CONDITION_RCVER = "RCVER";
    
    /** 메일검색 조건 - 내용 */
    public static final String SEARCH_CONDITION_CONTENTS = "CONTENTS";
 
    /** PARSE 반환 메일용 TYPE - MAILID 접두어 */
    public static final String PARSE_TYPE_MAILID = "MAILID";
    
    /** PARSE 반환 메일용 TYPE - SENDUSER */
    public static final String PARSE_TYPE_SENDUSER = "SENDUSER";
    
    /** PARSE 반환 메일용 TYPE - REPLYTO */
    public static final String PARSE_TYPE_REPLYTO = "REPLYTO";
    
    /** PARSE 반환 메일용 TYPE - MAILBOXID */
    public static final String PARSE_TYPE_MAILBOXID = "MAILBOXID";
    
    /** 메일발송 부서수신 접두어 */
    public static final String RCVTAG_DEPT = "#";
    
    /** 메일발송 이메일수신 접두어 */
    public static final String RCVTAG_EMAIL = "@";
    
    /** 메일발송 직무수신 접두어 */
    public static final String RCVTAG_TITLE = "*";
    
    /** 메일발송 주소록수신 접두어 */
    public static final String RCVTAG_ADDR = "$";    
    
    /** 메일발송 내메일주소록수신 접두어 */
    public static final String RCVTAG_MYADDR = "%";
    
    /** 메일발송 공통주소록수신 접두어 */
    public static final String RCVTAG_COMM = "^";
    
    /** 메일발송 역할수신 접두어 */
    public static final String RCVTAG_ROLE = "!";
 
    /** 보낸사람이 System인 경우 */
    public static final String SENDER_SYSTEM = "System"; 
    
    /** 파일 다운로드 버퍼링 수치(bytes) */
    public static final int MAIL_BUFFER = 1024;
    
    /** 메일홈 새로고침 옵션 - 중요 및 읽지않은메일 */
    public static final String MAIL_SCTNOPT_IMPTNOTREAD = "IMPTNOTREAD";
    
    /** 메일홈 새로고침 옵션 - 중요메일 */
    public static final String MAIL_SCTNOPT_IMPT = "IMPT";
    
    /** 메일홈 새로고침 옵션 - 읽지않은메일 */
    public static final String MAIL_SCTNOPT_NOTREAD = "NOTREAD";
    
    /** 메일홈 새로고침 옵션 - 받은메일함 */
    public static final String MAIL_SCTNOPT_INBOX = "INBOX";
    
    /** 메일홈 새로고침 옵션 - 사용자메일함 */
    public static final String MAIL_SCTNOPT_USERMBOX = "USERMBOX";
    
    /** 메일홈 새로고침 옵션 - 기타 */
    public static final String MAIL_SCTNOPT_ETC = "ETC";
    
    /** 파일명에 사용할 수 없는 문자 목록 */
    public static String[] notChar = new String[] { "\\", "/", ":", "*", "?", "\"", "<", ">", "|", ".", " ", "\t" };
    
    /** 공유메일 읽기권한 */
    public static final String SHAREMAIL_AUTH_READER = "AUTH_SHAREMAILREADER";
    
    /** 주소록(자동완성)  - 이력검색 */
    public static final String AUTOCOMPLETION_TYPE_HIST = "HIST";
    
    /** 주소록(자동완성) - 내부사용자검색(이름) */
    public static final String AUTOCOMPLETION_TYPE_USER = "USER";
    
    /** 주소록(자동완성) - 내부사용자& 이메일검색(이름) */
    public static final String AUTOCOMPLETION_TYPE_EMAIL = "USEREMAIL";
    
    /** 주소록(자동완성)  - 부서검색 */
    public static final String AUTOCOMPLETION_TYPE_DEPT = "DEPT";
    
    /** 주소록(자동완성) - 직무검색 */
    public static final String AUTOCOMPLETION_TYPE_TITLE = "TITLE";

    /** 주소록(자동완성)  - 내주소록(검색) */
    public static final String AUTOCOMPLETION_TYPE_MYADDR = "MYADDR";

    /** 주소록(자동완성) - 내주소록폴더(검색) */
    public static final String AUTOCOMPLETION_TYPE_ADDRFOLDER = "ADDRFOLDER";

    /** 주소록(자동완성) - 주소록(검색) */
    public static final String AUTOCOMPLETION_TYPE_ADDR = "ADDR";

    /** 주소록(자동완성) - 역할(검색) */
    public static final String AUTOCOMPLETION_TYPE_ROLE = "ROLE";
}
