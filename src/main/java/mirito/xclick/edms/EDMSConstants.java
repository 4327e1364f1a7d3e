/*
 * Shared String codes for the EDMS module: folder types, authority levels, statuses, history work
 * ids, menu, process and list codes, cache names and file suffixes. Several groups reuse the same
 * text, such as "NEW", "END", "CANCEL", "DOC" or "FOLDER", so a value alone does not reveal which
 * group it came from. Some values match literals in Cleaner's SQL, such as the folder table name,
 * "@NONE", "EDMS" and the security codes.
 */
package mirito.xclick.edms;

/**
 * Every field is a compile-time String constant, so classes that use one get its value inlined
 * when compiled and must be recompiled after a value here changes.
 */
public class EDMSConstants {

	public static final String EDMS_FOLDERTYPE_REGBOX = "REGBOX";
	/**
	 * Same text as the foldertype and the top-level upfolderid that Cleaner.insertFolderData
	 * writes.
	 */
	public static final String EDMS_FOLDERTYPE_COMPANY = "COMPANY";
	public static final String EDMS_FOLDERTYPE_DEPT = "DEPT";
	public static final String EDMS_FOLDERTYPE_SHARE = "SHARE";
	public static final String EDMS_FOLDERTYPE_USER = "USER";
	public static final String EDMS_FOLDERTYPE_CLASS = "CLASS";
	public static final String EDMS_FOLDERTYPE_FAVORITE = "FAVORITE";

	public static final String EDMS_DUMMYTYPE_TAG = "TAG";

	/**
	 * Same text as EDMS_FOLDERTYPE_USER and EDMS_OWNERTYPE_USER.
	 */
	public static final String EDMS_AUTHIDTYPE_USER = "USER";

	public static final String CATEGORY_CATID = "AUTH_EDMS_CATEGORY";
	/**
	 * Same value as EDMS_AUTH_DEPTMGR, so either name matches the same stored category id.
	 */
	public static final String DEPTMGR_CATID = "AUTH_EDMS_DEPTMGR";
	
	public static final String USERBOXCAP_CHANGE = "CAPCHANGE"; // 고정 변경
	public static final String USERBOXCAP_ADD = "CAPADD";
	
	public static final String USERBOXCAP_CHGUSER_TGT_ALL = "USER_ALL";
	public static final String USERBOXCAP_CHGUSER_TGT_USER = "USER_TGT";
	
	/**
	 * Code-group keys; EDMS_FOLDER_WORK's value is shortened to "EDMS_FLD_WORK", so searching
	 * stored data for the field's own name will not find it.
	 */
	public static final String EDMS_DOCSAVE = "EDMS_DOCSAVE";
	public static final String EDMS_FOLDERTYPE = "EDMS_FOLDERTYPE";
	public static final String EDMS_ROOT_TREE = "EDMS_ROOT_TREE";
	public static final String EDMS_FOLDER_SECGRADE = "EDMS_FOLDER_SECGRADE";
	public static final String EDMS_DOC_SECGRADE = "EDMS_DOC_SECGRADE";
	public static final String EDMS_DOC_STATUS = "EDMS_DOC_STATUS";
	public static final String EDMS_DOC_REQSTATUS = "EDMS_DOC_REQSTATUS";
	public static final String EDMS_FOLDER_WORK = "EDMS_FLD_WORK";
	public static final String EDMS_DOCFILE_STATUS = "EDMS_DOCFILE_STATUS";
	public static final String EDMS_DOC_WORK = "EDMS_DOC_WORK";
	public static final String EDMS_INTRO_TERM = "EDMS_INTRO_TERM";
	public static final String EDMS_FILE_READGUBN = "EDMS_FILE_READGUBN";
	public static final String EDMS_VERSION_STATUS = "EDMS_VERSION_STATUS";
	
	/**
	 * Both this and FORM_OPT_EDMS are "EDMS", the text Cleaner.clean matches against t_form.idtype
	 * when it removes EDMS forms.
	 */
	public static final String DEF_GUBN_EDMS = "EDMS";
	
	public static final String FORM_OPT_EDMS = "EDMS";

	/**
	 * END, ING and CLOSE reappear as menu codes, file statuses or history work ids, so compare a
	 * value only against the group it belongs to.
	 */
	public static final String EDMS_STATUS_END = "END";
	public static final String EDMS_STATUS_DEL = "DEL";
	public static final String EDMS_STATUS_ING = "ING";
	public static final String EDMS_STATUS_READY = "READY";
	public static final String EDMS_STATUS_CLOSE = "CLOSE";
	
	/**
	 * Same text Cleaner.makeFolderMap stores as tableid for folder resource rows.
	 */
	public static final String EDMS_FOLDER_TABLE = "t_edms_folder";
	
	/**
	 * Each value is the field name without its prefix; MOVE also equals EDMS_MOVE, and SHARE also
	 * equals EDMS_FOLDERTYPE_SHARE.
	 */
	public static final String HISTORYWORKID_ADD = "ADD";
	public static final String HISTORYWORKID_MOVE = "MOVE";
	public static final String HISTORYWORKID_CHGOWNER = "CHGOWNER";
	public static final String HISTORYWORKID_MERGE = "MERGE";
	public static final String HISTORYWORKID_SECEDIT = "SECEDIT";
	public static final String HISTORYWORKID_BASICEDIT = "BASICEDIT";
	public static final String HISTORYWORKID_NAMEEDIT = "NAMEEDIT";
	public static final String HISTORYWORKID_SHARE = "SHARE";
	public static final String HISTORYWORKID_RESSHARE = "RESSHARE";
	public static final String HISTORYWORKID_CLOSE = "CLOSE";
	public static final String HISTORYWORKID_RESTORE = "RESTORE";
	
	public static final String EDMS_GRAPH_TYPE_MONTH = "MONTH";
	public static final String EDMS_GRAPH_TYPE_QUARTER = "QUARTER";
	public static final String EDMS_GRAPH_TYPE_HALF = "HALF";
	public static final String EDMS_GRAPH_TYPE_YEAR = "YEAR";
	
	public static final String EDMS_LIST_TYPE_DOC = "DOC";
	public static final String EDMS_LIST_TYPE_FILE = "FILE";
	
	/**
	 * REQ is also WRITE_REQ, and CANCEL is shared with the favorite, revision, checkin-cancel and
	 * process groups.
	 */
	public static final String EDMS_REQSTATUS_REQ = "REQ";
	public static final String EDMS_REQSTATUS_CANCEL = "CANCEL";
	public static final String EDMS_REQSTATUS_SIGN = "SIGN";
	
	/**
	 * Document authority codes are "D" plus a digit; Cleaner's fixed security row stores "D3" as
	 * docauthlvl.
	 */
	public static final String EDMS_DOC_AUTH_D0 = "D0";  					// 아무권한 없음
	public static final String EDMS_DOC_AUTH_D1 = "D1";  					// 조회생략 좌동
	public static final String EDMS_DOC_AUTH_D2 = "D3";  					// 정독
	public static final String EDMS_DOC_AUTH_D3 = "D3";  					// 수정
	public static final String EDMS_DOC_AUTH_D4 = "D4";  					// 삭제
	public static final String EDMS_DOC_AUTH_D5 = "D5";  					// 관리자
	public static final String EDMS_DOC_AUTH_D9 = "D9";  					// 모든권한 부여  
	
	
	/**
	 * Cleaner's fixed security row grants "F3" as folderauthlvl.
	 */
	public static final String EDMS_FOLDER_AUTH_F0 = "F0";  					// 아무권한 없음
	public static final String EDMS_FOLDER_AUTH_F1 = "F1";  					// 조회생략
	public static final String EDMS_FOLDER_AUTH_F2 = "F2";  					// 서브생략, 목록
	public static final String EDMS_FOLDER_AUTH_F3 = "F3";  					// 목록, 등록
	public static final String EDMS_FOLDER_AUTH_F4 = "F4";  					// 수정, 삭제, 관리자
	public static final String EDMS_FOLDER_AUTH_F5 = "F5";  					// 현 폴더에 대해 등록, 수정, 삭제, 관리자 그리고 하위 조회생략, 목록, 등록, 등록양식, 수정, 삭제 
	public static final String EDMS_FOLDER_AUTH_F6 = "F6";  					// 하위 폴더에 대해 등록, 수정, 삭제, 관리자
	public static final String EDMS_FOLDER_AUTH_F9 = "F9";  					// 모든권한
	
	public static final String EDMS_DOCREQ_DEFAULT_GRADE = "D2"; 			//	문서 등록 신청시 본문, 첨부파일에 대해 부여되는 기본값
	
	/**
	 * FOLDER matches the catid of Cleaner's security row; the share categories add "_SHARE" to the
	 * base text.
	 */
	public static final String EDMS_AUTH_CATID_FOLDER = "FOLDER"; 			// 일반권한부여 카테고리명
	public static final String EDMS_AUTH_CATID_FOLDERSHARE = "FOLDER_SHARE"; 			// 공유권한부여 카테고리명
	public static final String EDMS_AUTH_CATID_DOC = "DOC"; 			// 일반권한부여 카테고리명
	public static final String EDMS_AUTH_CATID_DOCSHARE = "DOC_SHARE"; 			// 공유권한부여 카테고리명
	/**
	 * "T" is the tgtexctdiv value Cleaner's security row uses.
	 */
	public static final String EDMS_TGTEXCTDIV_T = "T"; 					// 대상 
	public static final String EDMS_TGTEXCTDIV_X = "X"; 					// 제외
	public static final String EDMS_AUTH_KIND_ADMIN = "ADMIN";
	
	public static final String EDMS_SEQTYPE_FOLDER = "FOLDER";
	
	public static final String EDMS_SEQKIND = "EDMS";				// 전자문서 시퀀스번호 
	
	/**
	 * These equal EDMS_AUTH_CATID_DOC and EDMS_AUTH_CATID_FOLDER, and DOC also equals
	 * EDMS_LIST_TYPE_DOC.
	 */
	public static final String EDMS_FAVORITETYPE_DOC = "DOC";					// 즐겨찾기에 추가시 문서타입
	public static final String EDMS_FAVORITETYPE_FOLDER = "FOLDER";				// 즐겨찾기에 추가시 폴더타입
	
	/**
	 * WRITE_NEW and EDMS_WRITE_NEW hold the same "NEW".
	 */
	public static final String WRITE_NEW = "NEW";
	public static final String WRITE_TEMPSAVE = "TEMPSAVE";
	public static final String WRITE_REQ = "REQ";
	
	public static final String EDMS_AUTH_DEPTMGR = "AUTH_EDMS_DEPTMGR";
	
	/**
	 * The suffixed names are this base text plus a type value, e.g. the base +
	 * EDMS_FOLDERTYPE_DEPT equals EDMS_AUTHID_CACHENAME_DEPT, so changing the base alone breaks
	 * that match.
	 */
	public static final String EDMS_AUTHID_CACHENAME = "_cachedReadableHierachyIds_";
	public static final String EDMS_AUTHID_CACHENAME_COMPANY = "_cachedReadableHierachyIds_COMPANY";
	public static final String EDMS_AUTHID_CACHENAME_DEPT = "_cachedReadableHierachyIds_DEPT";
	public static final String EDMS_AUTHID_CACHENAME_CLASS = "_cachedReadableHierachyIds_CLASS";
	public static final String EDMS_AUTHID_CACHENAME_SHARE = "_cachedReadableHierachyIds_SHARE";
	public static final String EDMS_AUTHID_CACHENAME_TAG = "_cachedReadableHierachyIds_TAG";
	
	/** 워크플로우 상태 */
	public static final String EDMS_WORKLIST_STATUS_NEW = "NEW";
	public static final String EDMS_WORKLIST_STATUS_CONFIRMED = "CONFIRMED";
	public static final String EDMS_WORKLIST_STATUS_DRAFT = "DRAFT";
	public static final String EDMS_WORKLIST_STATUS_COMPLETED = "COMPLETED";
	/**
	 * Worklist statuses are upper case but process-instance statuses are mixed case; String.equals
	 * is case-sensitive, so "COMPLETED" never equals "Completed".
	 */
	public static final String EDMS_PROCINST_STATUS_RUNNING = "Running";
	public static final String EDMS_PROCINST_STATUS_COMPLETED = "Completed";

	/** 문서등록상태 */
	public static final String EDMS_WRITE_NEW = "NEW";
	public static final String EDMS_WRITE_COPY = "COPY";

	/** 즐겨찾기 작업 */
	public static final String EDMS_FAVORITE_ADD = "ADD";
	/**
	 * ADD also equals HISTORYWORKID_ADD.
	 */
	public static final String EDMS_FAVORITE_CANCEL = "CANCEL";
	
	/** 문서옮기기, 링크 작업 */
	public static final String EDMS_MOVE = "MOVE";
	public static final String EDMS_LINK = "LINK";
	
	/** 개정처리작업 */
	public static final String EDMS_REVISION_PROCESS_START = "START";
	/**
	 * Shares START, END and CANCEL text with other groups, so a bare value cannot tell which step
	 * it names.
	 */
	public static final String EDMS_REVISION_PROCESS_END = "END";
	public static final String EDMS_REVISION_PROCESS_CANCEL = "CANCEL";
	
	public static final String MENU_KIND_TODOLIST = "TODOLIST";
	public static final String MENU_KIND_INGLIST = "INGLIST";
	public static final String MENU_KIND_ENDLIST = "ENDLIST";
	
	/**
	 * Starts with a dot like a file extension, and comparisons must keep its mixed case.
	 */
	public static final String EDMS_DUMMY_FOLDER_EXTENSTION = "._xClickFolder";
	
	/**
	 * Same text as EDMS_MENU_GEN and EDMS_MENU_THUM.
	 */
	public static final String EDMS_LIST_TYPE_GEN = "GEN";
	public static final String EDMS_LIST_TYPE_THUM = "THUM";
	
	public static final String EDMS_TAG_SORT_TYPE_NEW = "NEW";
	public static final String EDMS_TAG_SORT_TYPE_POPULAR = "POPULAR";
	
	public static final String EDMS_VERSION_LIST_CURRENT = "CURRENT";
	public static final String EDMS_VERSION_LIST_PREV = "PREV";
	
	public static final String EDMS_MENU_MYTEMP = "MYTEMP"; 	/** 내임시보관함 */
	public static final String EDMS_MENU_MYGEN = "MYGEN"; 		/** 내파일 */
	public static final String EDMS_MENU_MYCHECKOUT = "MYCHECKOUT"; 	/** 내체크아웃함 */
	public static final String EDMS_MENU_MYREQVIEW = "MYREQVIEW"; 	/** 조회신청함 */
	public static final String EDMS_MENU_MYREQSIGN = "MYREQSIGN"; 	/** 서명신청함 */
	public static final String EDMS_MENU_MYTRASH = "MYTRASH"; 		/** 내 휴지통 */
	public static final String EDMS_MENU_MYRCV = "MYRCV"; 			/** 내 수신함 */
	
	public static final String EDMS_MENU_TODO = "TODO"; 		/** 결재할문서함 */
	public static final String EDMS_MENU_ING = "ING"; 		/** 결재중문서함 */
	public static final String EDMS_MENU_END = "END"; 		/** 결재완료문서함 */
	public static final String EDMS_MENU_GEN = "GEN"; 		/** 자료실 */
	public static final String EDMS_MENU_THUM = "THUM"; 		/** 썸네일로 보기 */
	public static final String EDMS_MENU_TAG = "TAG"; 		/** 태그 */
	public static final String EDMS_MENU_SEARCH = "SEARCH"; 		/** 검색 */
	public static final String EDMS_MENU_FAVORITE = "FAVORITE"; 		/** 즐겨찾기 */
	public static final String EDMS_MENU_COMPANYCLOSE = "COMPANYCLOSE"; 		/** 사규관리 */
	public static final String EDMS_MENU_DEPTCLOSE = "DEPTCLOSE"; 		/** 부서사규관리 */
	public static final String EDMS_MENU_XCLICKMAIL = "XCLICKMAIL"; 		/** 메일보관함 */
	public static final String EDMS_MENU_RELDOC = "RELDOC"; 		/** pdf 및 미리보기 */

	
	
	public static final String EDMS_PROCESS_DOC_COWORK = "DOC_COWORK";			// 문서협업 프로세스
	public static final String EDMS_PROCESS_DOC_CONFIRM = "DOC_CONFIRM";		// 문서열람결재 프로세스
	public static final String EDMS_PROCESS_DOC_SIGN = "DOC_SIGN";				// 서명요청 프로세스
	public static final String EDMS_PROCESS_REDRAFT = "REDRAFT";				// 반려 프로세스
	public static final String EDMS_PROCESS_DRAFT_CANCEL = "DRAFT_CANCEL";		// 결재취소 프로세스
	public static final String EDMS_PROCESS_COWORKER_CANCEL = "COWORKER_CANCEL";		// 협업자 취소 프로세스

	/**
	 * END and READY equal EDMS_STATUS_END and EDMS_STATUS_READY.
	 */
	public static final String EDMS_FILE_STATUS_END = "END";
	public static final String EDMS_FILE_STATUS_CHECKOUT = "CHECKOUT";
	public static final String EDMS_FILE_STATUS_READY = "READY";
	
	/**
	 * CANCEL here also equals the cancel values in the request, favorite and revision groups.
	 */
	public static final String EDMS_CHECKIN_FLAG = "CHECKIN";
	public static final String EDMS_CHECKIN_CANCEL_FLAG = "CANCEL";
	
	/**
	 * Both values start with an underscore, which sets them apart from the plain codes.
	 */
	public static final String EDMS_EXPLORER = "_EDMSEXPLORER";
	public static final String EDMS_API = "_EDMSAPI";
	
	public static final String BACKUP_ZIP = "ZIP";
	public static final String BACKUP_FILE = "FILE";
	
	/**
	 * Cleaner.clean keeps t_edms_resource rows whose refid equals this text.
	 */
	public static final String EDMS_DELETE_FOLDER_RESOURCE = "@NONE";
	
	/**
	 * GEN, SHARE and FAVORITE repeat menu and folder-type values of the same text.
	 */
	public static final String EDMS_GENLIST_GUBN_GEN = "GEN";
	public static final String EDMS_GENLIST_GUBN_SHARE = "SHARE";
	public static final String EDMS_GENLIST_GUBN_FAVORITE = "FAVORITE";
	
	public static final String EDMS_COMM_X = "X";
	
	public static final String EDMS_OWNERTYPE_USER = "USER";
	
	/**
	 * Same text as EDMS_FOLDERTYPE_COMPANY and EDMS_FOLDERTYPE_DEPT.
	 */
	public static final String EDMS_STAT_GBN_COMPANY = "COMPANY";
	public static final String EDMS_STAT_GBN_DEPT = "DEPT";
	
	public static final String EDMS_READGUBN_READ = "READ";
	public static final String EDMS_READGUBN_DOWN = "DOWN";

	
	public static final String EDMS_INTDOCTYPE_G = "G";		// 자료실
	public static final String EDMS_INTDOCTYPE_M = "M";		// My Drive
	
	public static final String EDMS_FILE_VER_DEL = "DEL";		// 개정시 이전 버전파일 삭제
	public static final String EDMS_FILE_VER_REV = "REV";		// 개정시 status 값 변경
	public static final String EDMS_FILE_VER_MERGE = "MERGE";		// 개정시 개정파일과 이전파일 merge
	
	/**
	 * Both suffixes start with a dot and end in SEALDOC in upper case, so case-sensitive matching
	 * needs that exact form.
	 */
	public static final String EDMS_TRANS_MHT_EXTENTION = ".MHTSEALDOC";
	public static final String EDMS_TRANS_HWP_EXTENTION = ".HWPSEALDOC";

}
