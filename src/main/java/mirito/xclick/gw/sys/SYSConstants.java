/*
 * Holds shared string keys, plus one int, that other classes pass around to pick system
 * categories, code groups and search targets. Nothing here runs or holds changing state. Every
 * field is public static final and initialised with a literal, so each is a compile-time constant
 * that javac copies into the classes that read it. A changed value therefore reaches those classes
 * only once they are recompiled as well. String values are compared by content, so case and
 * underscores are part of each key.
 */
package mirito.xclick.gw.sys;

/**
 * 시스템 분류를 위한 상수관리
 *
 */
public class SYSConstants {
	/**
	 * Both message type keys are upper case, so a lowercase "script" is a different string from
	 * MESSAGE_TYPE_SCRIPT when compared with equals.
	 */
	public static final String MESSAGE_TYPE_SCRIPT = "SCRIPT";
	public static final String MESSAGE_TYPE_RESOURCE = "RESOURCE";

	// 코드명 
	public static final String GRPCD_LOCALE 		= "LOCALE";
	/**
	 * Group code keys are the kind of value SysBroker.getCdList takes as grpCd. Pass the constant
	 * instead of retyping the literal, since a retyped value with other case or spelling is a
	 * different string.
	 */
	public static final String GRPCD_SYSTEM 		= "SYSTEM";
	public static final String GRPCD_TIMEZONE 		= "TIMEZONE";
	public static final String GRPCD_BBS_CMMNT_EMOTICON		= "BBS_CMMNT_EMOTICON";
	public static final String GRPCD_BBS_LIST_TYPE 		    = "BBS_LIST_TYPE";
	public static final String GRPCD_SRCH_TARGET 		    = "SRCH_TARGET";
	public static final String GRPCD_SEARCH_TYPE 		    = "SEARCH_TYPE";
	public static final String GRPCD_SEARCH_TRERMS 		    = "SEARCH_TERMS";
	public static final String GRPCD_SYNC_MODULE            = "SYNC_MODULE";
	public static final String GRPCD_SYNC_SERVER            = "SYNC_SERVER";
	public static final String GRPCD_SEND_RCV               = "SEND_RCV";
	public static final String GRPCD_SYNC_STATUS            = "SYNC_STATUS";
	public static final String GRPCD_RUNMODE            = "RUNMODE";
	public static final String GRPCD_OEM_POP3SMTPSTATUS = "OEM_POP3SMTPSTATUS";
	
	// 모바일 보안 요청 상태 및 그룹코드
	public static final String SECURITYLIST_STATUS_REQ = "REQ";
	public static final String SECURITYLIST_STATUS_CONFIRM = "CONFIRM";
	public static final String SECURITYLIST_STATUS_LOST = "LOST";
	/**
	 * Unlike the REQ, CONFIRM and LOST status values above it, this one holds a group code key,
	 * MOBILE_REQ_STATUS, rather than a status.
	 */
	public static final String SECURETYLIST_STATUS_GRPCD = "MOBILE_REQ_STATUS";
	
	// 검색 Target
	public static final String SRCH_TARGET_GRPCD 				= "GRPCDLIST";
	/**
	 * Search target keys are the kind of value SysBroker.getSrchTargetList and getSrchTargetSQL
	 * take as searchTgtCode or srchTarget. Values are not formed mechanically from the constant
	 * names, so copy them from here.
	 */
	public static final String SRCH_TARGET_MSG 				= "MSGLIST";
	public static final String SRCH_TARGET_MAIL 				= "MAILSEARCHLIST";
	public static final String SRCH_TARGET_BBSARTICLESEARCHLIST = "BBSARTICLESEARCHLIST";
	public static final String SRCH_TARGET_BBSARTICLEUSRLIST = "BBSARTICLEUSRLIST";
	public static final String SRCH_TARGET_BBSCONFIRMLIST = "BBSCONFIRMLIST";
	/**
	 * This constant sits among the search targets but lacks the SRCH_TARGET_ prefix, so code that
	 * scans for that prefix will not find it.
	 */
	public static final String BBS_CONFIRM_STATUS = "BBS_CONFIRM_STATUS";	
	
	public static final String SRCH_TARGET_APPTODOLIST 			= "APPTODOLIST";
	public static final String SRCH_TARGET_APPINGLIST 			= "APPINGLIST";
	public static final String SRCH_TARGET_DEPTRCVREADYLIST		= "DEPTRCVREADYLIST";
	public static final String SRCH_TARGET_GCCRCVCANCELLIST		= "GCCRCVCANCELLIST";	
	public static final String SRCH_TARGET_APPENDLIST 			= "APPENDLIST";
	public static final String SRCH_TARGET_APPPREVLIST 			= "APPPREVLIST";
	public static final String SRCH_TARGET_APPENDDOC			= "APPENDDOC";
	public static final String SRCH_TARGET_APPELTDOC 			= "APPELTDOC";
	public static final String SRCH_TARGET_APPSPECDOC 			= "APPSPECDOC";
	public static final String SRCH_TARGET_APPFOCUSDOC 			= "APPFOCUSDOC";
	public static final String SRCH_TARGET_APPBOXDOC 			= "APPBOXDOC";
	public static final String SRCH_TARGET_APPSENDDOC 			= "APPSENDDOC";
	public static final String SRCH_TARGET_APPRCVDOC 			= "APPRCVDOC";
	public static final String SRCH_TARGET_APPSHARELIST 		= "APPSHARELIST";
	public static final String SRCH_TARGET_APPSEARCHLIST 		= "APPSEARCHLIST";
	public static final String SRCH_TARGET_APPDOCSEARCHLIST 	= "APPDOCSEARCHLIST";
	public static final String SRCH_TARGET_APPTEMPSAVELIST 		= "APPTEMPSAVELIST";
	public static final String SRCH_TARGET_USERAPPENDLIST		= "USERAPPENDLIST";
	public static final String SRCH_TARGET_APPSEALLIST			= "APPSEALLIST";
	public static final String SRCH_TARGET_APPGCCSENDLIST		= "APPGCCSENDLIST";	
	public static final String SRCH_TARGET_APPGCCRCVLIST		= "APPGCCRCVLIST";
	public static final String SRCH_TARGET_APPGCCRCVLOGLIST		= "APPGCCRCVLOGLIST";
	public static final String SRCH_TARGET_APPFORMGRP			= "APPFORMGRP";
	public static final String SRCH_TARGET_APPADMINLIST		    = "APPADMINLIST";	
		
	public static final String SRCH_TARGET_PDSMAPLIST 			= "PDSMAPLIST";
	public static final String SRCH_TARGET_PDSLIST 				= "PDSLIST";
 	/**
 	 * Detail targets join the base key and DETAIL with no separator: PDSLIST plus DETAIL gives
 	 * PDSLISTDETAIL. The same holds for SCHLISTDETAIL, SRSHARELISTDETAIL, SRSUPPLYLISTDETAIL and
 	 * ADDRLISTDETAIL.
 	 */
 	public static final String SRCH_TARGET_PDSLIST_DETAIL 		= "PDSLISTDETAIL";	
 	public static final String SRCH_TARGET_SCHLIST_DETAIL		= "SCHLISTDETAIL";
 	
 	public static final String SRCH_TARGET_SR_SHAREMAP			= "SRSHAREMAP";		
	public static final String SRCH_TARGET_SR_SUPPLYMAP 		= "SRSUPPLYMAP";
	public static final String SRCH_TARGET_SR_SHARELIST_DETAIL 	= "SRSHARELISTDETAIL";
 	public static final String SRCH_TARGET_SR_SHARELIST			= "SRSHARELIST";
	public static final String SRCH_TARGET_SR_SUPPLYLIST  		= "SRSUPPLYLIST";
	public static final String SRCH_TARGET_SR_SHAREREQLIST		= "SRSHAREREQLIST";
	public static final String SRCH_TARGET_SR_SUPPLYLIST_DETAIL = "SRSUPPLYLISTDETAIL";
	
	public static final String SRCH_TARGET_BPM_RECEIVEDWORKLIST = "BPMRECEIVEDWORKLIST";
	public static final String SRCH_TARGET_BPM_COMPLETEDWORKLIST = "BPMCOMPLETEDWORKLIST";
	public static final String SRCH_TARGET_BPM_CREATEPROCESS = "BPMCREATEPROCESS";
	public static final String SRCH_TARGET_BPM_INSTANCESEARCH  = "BPMINSTANCESEARCH";
	public static final String SRCH_TARGET_BPM_WORKLISTSEARCH = "BPMWORKLISTSEARCH";
	
	public static final String SRCH_TARGET_ADDR_SHAREADMIN 		= "ADDRSHAREADMIN";
 	public static final String SRCH_TARGET_ADDRLIST_DETAIL 		= "ADDRLISTDETAIL";	
 	
 	public static final String SRCH_TARGET_PORTAL_CATEGORY		= "PORTALCATEGORY";
 	public static final String SRCH_TARGET_PORTAL_PORTLET		= "PORTALPORTLET";
 	public static final String SRCH_TARGET_PORTAL_WORKPLACE		= "PORTALWORKPLACE";

 	public static final String SRCH_TARGET_VOTE_INGLIST				= "VOTEINGLIST";
 	public static final String SRCH_TARGET_VOTE_ENDLIST				= "VOTEENDLIST";
 	public static final String SRCH_TARGET_VOTE_MYLIST				= "VOTEMYLIST";
 	public static final String SRCH_TARGET_VOTE_REQLIST				= "VOTEREQLIST";
 	public static final String SRCH_TARGET_VOTE_ADMINLIST		= "VOTEADMINLIST";
 	/**
 	 * The value is VOTELISTDETAIL, not a string built from the constant's own name, so search the
 	 * code for this value rather than for the name.
 	 */
 	public static final String SRCH_TARGET_VOTE_SRCHDETAIL		= "VOTELISTDETAIL";
 	
 	public static final String SRCH_TARGET_PERIOD					= "PERIOD";	
 	public static final String SRCH_TARGET_LOGINHISTORY		= "LOGINHISTORY";	
 	public static final String SRCH_TARGET_ERROR					= "ERROR";	
 	public static final String SRCH_TARGET_COPLIST					= "COPLIST";	
 	public static final String SRCH_TARGET_COPREQLIST				= "COPREQLIST";
 	public static final String SRCH_TARGET_COPMEMBERLIST		= "COPMEMBERLIST";	
 	public static final String SRCH_TARGET_COPREQMEMBERLIST	= "COPREQMEMBERLIST";	
 	public static final String SRCH_TARGET_COPSEARCHLIST		= "COPSEARCHLIST";
 	public static final String SRCH_TARGET_OEMMAILHIS			= "OEMMAILHIS";
 	
 	/**
 	 * EDMS keys keep an underscore after EDMS in the value, for example EDMS_CLOSELIST, though the
 	 * constant names drop it. Most earlier groups have no underscore in their values.
 	 */
 	public static final String SRCH_TARGET_EDMSCLOSELIST				= "EDMS_CLOSELIST";	
 	public static final String SRCH_TARGET_EDMSMYGENLIST			= "EDMS_MYGENLIST";
 	public static final String SRCH_TARGET_EDMSMYTEMPLIST			= "EDMS_MYTEMPLIST";
 	public static final String SRCH_TARGET_EDMSMYCHECKOUTLIST	= "EDMS_MYCHECKOUTLIST";
 	public static final String SRCH_TARGET_EDMSMYREQLIST			= "EDMS_MYREQLIST";
 	public static final String SRCH_TARGET_EDMSMYREQSIGNLIST		= "EDMS_MYREQSIGNLIST";
 	public static final String SRCH_TARGET_EDMSMYTRASHLIST		= "EDMS_MYTRASHLIST";
 	public static final String SRCH_TARGET_EDMSMYRCVLIST			= "EDMS_MYRCVLIST";	
 	public static final String SRCH_TARGET_EDMSTODOLIST			= "EDMS_TODOLIST";
 	public static final String SRCH_TARGET_EDMSINGLIST				= "EDMS_INGLIST";
 	public static final String SRCH_TARGET_EDMSENDLIST				= "EDMS_ENDLIST";
 	public static final String SRCH_TARGET_EDMSGENLIST				= "EDMS_GENLIST";
 	public static final String SRCH_TARGET_EDMSSEARCHLIST		= "EDMS_SEARCHLIST";
 	public static final String SRCH_TARGET_EDMSTAGLIST			    = "EDMS_TAGLIST";
 	
 	/**
 	 * This value also carries an underscore, USER_SRCHLIST, while its constant name has none in
 	 * that place.
 	 */
 	public static final String SRCH_TARGET_USERSRCHLIST			= "USER_SRCHLIST";
 	
 	public static final String SRCH_TARGET_COWORKCARD       = "COWORKCARD";
 	public static final String SRCH_TARGET_COWORKREFCARD    = "COWORKREFCARD";
 	
 	public static final String SRCH_TARGET_MOBILESECURELIST = "MOBILESECURELIST";
 	public static final String SRCH_TARGET_APPCLOSEDOC      = "APPCLOSEDOC";

	/**
	 * This is the only int in the class, and its value is negative. Any reader that adds it to a
	 * starting value gets a result 180 lower.
	 */
	public static final int SRCH_PERIOD_FROM_DEFAULT = -180;	
	/**
	 * The boundary values ALL and COMPANY are plain keys outside the SRCH_TARGET_ naming, and they
	 * are compared as whole strings like the rest.
	 */
	public static final String ORG_BOUNDARY_ALL = "ALL";
	public static final String ORG_BOUNDARY_COMPANY = "COMPANY";

	/**
	 * SEARCH is the shortest target key and also appears inside values such as APPSEARCHLIST and
	 * EDMS_SEARCHLIST, so compare whole strings rather than testing with contains or a prefix
	 * check.
	 */
	public static final String SRCH_TARGET_SEARCH				= "SEARCH";	// 통합검색
	
	/**
	 * Like the EDMS keys, this value keeps its underscore, ORGPOP_ORG.
	 */
	public static final String SRCH_TARGET_ORGPOP_ORG 			= "ORGPOP_ORG";
		
	//	아카이브 관련
	public static final String SRCH_TARGET_ARCBOXDOC    = "ARCBOXDOC";
	/**
	 * Archive keys all begin with ARC and end with DOC. ARCBOXDOC differs from APPBOXDOC only in
	 * its first three letters, so a slip between the two selects a different target.
	 */
	public static final String SRCH_TARGET_ARCETCDOC    = "ARCETCDOC";
	public static final String SRCH_TARGET_ARCALLDOC    = "ARCALLDOC";
	public static final String SRCH_TARGET_ARCRCVDOC    = "ARCRCVDOC";
	public static final String SRCH_TARGET_ARCREGDOC    = "ARCREGDOC";
	
}
