/*
 * Builds SQL fragments that compute or test a user's permission level on EDMS folders and
 * documents, then uses them to check single access and to collect the folder ids a user may reach.
 * Each fragment is a SqlINVO: SQL text plus a map of named bind values. Callers must copy that map
 * into the FormData they hand to a DAO, next to the text. Most builders share one setup: they ask
 * the ACL broker for the departments the user holds ADMIN on under AUTH_EDMS_DEPTMGR, turn them
 * into an owner-id IN condition, and match security rows whose authunion is one of the user's auth
 * codes or '*'. Levels such as 'F9' or 'D9' are compared as strings.
 */
package mirito.xclick.edms.service;

import mirito.framework.DAOFactory;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.dao.EDMSCategoryDAO;
import mirito.xclick.edms.dao.EDMSDocSecurityDAO;
import mirito.xclick.edms.dao.EDMSFolderDAO;
import mirito.xclick.edms.dao.EDMSFolderSecurityDAO;
import mirito.xclick.edms.dao.EDMSSecurityDAO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.broker.ACLAuthBrokerFactory;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EDMS 폴더/문서 권한 검사 서비스 클래스
 */
public class EDMSAuthService {

	/**
	 * 폴더 최대 권한
	 * @param alias 테이블 alias
	 * @param column 컬럼명
	 * @param userAuth 사용자 권한 정보
	 * @param isAllCompany 모든 회사 권한 
	 * @param companyId 회사 Id
	 * @return SqlINVO
	 * @throws BusinessException e
	 */
	public static SqlINVO getFolderMaxAuthSQL(String alias, String column, UserAuthVO userAuth, boolean isAllCompany, String companyId ) throws BusinessException {
        // isAllCompany picks the user's auth codes across all companies instead of the
        // current-company list; the chosen list becomes the authunion IN values of the fragment.
        List<String> authList = userAuth.getAuthList();
        if(isAllCompany){
            authList = userAuth.getAuthAllList();
        }
        // The user id is taken from the same auth object, so the owner short-circuit in the
        // fragment refers to the user whose auth codes are matched.
        return getMaxAuthDynamicSQL(userAuth, authList, alias, column, userAuth.getUserId(), companyId);
    }

    /**
     * 문서 최대 권한
     * @param fldAlias 폴더 테이블 alias
     * @param docLnkAlias 문서 링크 테이블 alias
     * @param docAlias 문서  테이블 alias
     * @param userAuth 사용자 권한정보
     * @param isAllCompany 모든 회사 권한 
     * @param companyId 회사 Id
     * @return sql
     * @throws BusinessException 예외처리
     */
    public static SqlINVO getDocMaxAuthSQL(String fldAlias, String docLnkAlias, String docAlias, UserAuthVO userAuth, boolean isAllCompany, String companyId) throws BusinessException {
        List<String> authList = userAuth.getAuthList();
        if(isAllCompany){
            authList = userAuth.getAuthAllList();
        }
        // Unlike the folder version there is no column argument; the document fragment correlates
        // on the three aliases instead.
        return getDocMaxAuthDynamicSQL(userAuth, authList, fldAlias, docLnkAlias, docAlias, companyId);
    }

    /**
     * 폴더 권한 최종 sql 생성
     * @param userAuth 사용자 권한정보
     * @param authList 권한 리스트
     * @param alias 테이블 alises
     * @param column 컬럼명
     * @param userId 사용자 Id
     * @param companyId 회사 Id
     * @return sql
     * @throws BusinessException 예외처리
     */
	protected static SqlINVO getMaxAuthDynamicSQL(UserAuthVO userAuth, List<String> authList, String alias, String column, String userId, String companyId) throws BusinessException{
    	
		// Produces a scalar level expression to be used in a select list, not a WHERE condition,
		// so nothing here compares against a check level.
		StringBuffer buf = new StringBuffer();
    	List<String> catIdList = new ArrayList<String>();
		List<String> authKindList = new ArrayList<String>();
		
		// One category and one kind give the broker query of the departments this user
		// administers; the rows supply TARGETID values for the owner-id condition below.
		catIdList.add("AUTH_EDMS_DEPTMGR");
		authKindList.add("ADMIN");
    	SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, userAuth, companyId);		
    	SqlINVO sqlINVO = new SqlINVO();
    	// The returned text is spliced right after the DEPT test inside a WHEN, so it has to read
    	// as a continuation of that condition.
    	SqlINVO  mgrDeptSqlINVO = SQLUtils.getINConditionSQL(alias + ".ownerid", adminDeptList, "TARGETID");
    	String mgrDeptSql = mgrDeptSqlINVO.getSql();
		// Bind values from every sub-fragment are merged into the one result map, because the
		// final text carries all their placeholders together.
		sqlINVO.getMapdata().putAll(mgrDeptSqlINVO.getMapdata());
		
		List<String> tempAuthList = new ArrayList<String>();
		// Copying into a new list keeps the added '*' out of the list owned by the auth object;
		// the '*' value lets security rows whose authunion is '*' match for any user.
		tempAuthList.addAll(authList);
		tempAuthList.add("*");
		SqlINVO authSqlINVO = SQLUtils.getINConditionDynamicSQL("sec_.authunion", tempAuthList, "");			
		String authSql = authSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(authSqlINVO.getMapdata());
		
		// Only when the outer column is folderid are the short-circuits added: a USER folder owned
		// by this user, or a DEPT folder of an administered department, gets 'F9' without reading
		// any security row.
		if("folderid".equalsIgnoreCase(column)){
			buf.append("CASE WHEN "+ alias + ".foldertype = 'USER' AND "+alias+".ownerid = '"+userId+"' THEN 'F9' ");
			buf.append("WHEN " +  alias + ".foldertype = 'DEPT' " + mgrDeptSql + " THEN 'F9'");
			buf.append("ELSE (");			
		}
 			
		// SUBSTR(MAX(tgtexctdiv || folderauthlvl), 2) puts the division in front so MAX orders by
		// it first, then drops the first character. Example: rows 'AF3' and 'BF1' give MAX 'BF1'
		// and result 'F1', so the higher division wins over a higher level.
		buf.append("	SUBSTR( " );
		// The vendor setting picks the string-concatenation syntax: mssql uses + and ISNULL turns
		// an empty result into '', other vendors use ||.
		String vendor = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/vendor");
		if(vendor.equals("mssql")){
			buf.append("	( 	SELECT ISNULL(MAX( sec_.tgtexctdiv+sec_.folderauthlvl ),'') \n");
		}else{
			buf.append("	( 	SELECT MAX( sec_.tgtexctdiv||sec_.folderauthlvl ) \n");			
		}

		buf.append("		FROM t_edms_security sec_, t_edms_foldersecurity fldsec_ \n");
		// The subquery is correlated to the outer row through alias.column, so column must hold a
		// folder id on the outer table.
		buf.append("		WHERE fldsec_.folderid = "+ alias +"."+ column+ " \n");
		buf.append("		AND fldsec_.securityid = sec_.securityid \n");
		// The authunion condition is appended after the other WHERE terms, so its text has to
		// start with its own connector.
		buf.append(	authSql + "\n");	
		buf.append("	),2)\n");
		
		// Closes the ELSE parenthesis and CASE opened above; both blocks must stay under the same
		// folderid test or the CASE is left unbalanced.
		if("folderid".equalsIgnoreCase(column)){
			buf.append(") END");
		}

		sqlINVO.setSql(buf.toString());

    	return sqlINVO;
	}

    /**
     * 문서 최대 권한 동적 sql 생성 구문
     * @param userAuth 사용자 권한 정보
     * @param authList 권한 리스트
     * @param fldAlias 폴더 테이블 alias
     * @param docLnkAlias 문서 링크  테이블 alias
     * @param docAlias  문서 테이블 alias
     * @param companyId 회사 ID
     * @return sql
     * @throws BusinessException 예외처리
     */
	protected static SqlINVO getDocMaxAuthDynamicSQL(UserAuthVO userAuth, List<String> authList, String fldAlias, String docLnkAlias, String docAlias, String companyId) throws BusinessException{
    	
		// The level is returned with its one-character prefix kept, e.g. 'TD9'; makeDocSecurityMap
		// strips it later with substring(1), turning 'TD9' into 'D9'.
		StringBuffer buf = new StringBuffer();
    	List<String> catIdList = new ArrayList<String>();
		List<String> authKindList = new ArrayList<String>();
		
		catIdList.add("AUTH_EDMS_DEPTMGR");
		authKindList.add("ADMIN");
    	SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, userAuth, companyId);
    	SqlINVO sqlINVO = new SqlINVO();
    	SqlINVO  mgrDeptSqlINVO = SQLUtils.getINConditionSQL(fldAlias + ".ownerid", adminDeptList, "TARGETID");
    	String mgrDeptSql = mgrDeptSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(mgrDeptSqlINVO.getMapdata());
		
		List<String> tempAuthList = new ArrayList<String>();
		tempAuthList.addAll(authList);
		tempAuthList.add("*");
		// Same authunion filter as the folder builders, written against the SEC_ alias of
		// V_EDMS_DOCSECURITY used below.
		SqlINVO authSqlINVO = SQLUtils.getINConditionDynamicSQL("SEC_.AUTHUNION", tempAuthList, "");			
		String authSql = authSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(authSqlINVO.getMapdata());
		
		buf.append("   CASE WHEN "+ fldAlias+ ".foldertype = 'DEPT'\t\t\t\t\t\t\t\t\t"); 
		buf.append(mgrDeptSql);
        buf.append("			THEN 'TD9'											\n");
        // ?userid is not put into the map here; the caller has to bind userid, or the owner test
        // never resolves.
        buf.append("		WHEN " + docAlias + ".userid = ?userid					\n");
        buf.append("			THEN 'TD9' 											\n");
        buf.append("		ELSE (													\n");
        buf.append("			SELECT MAX(SEC_.AUTHLVL) 							\n");
        buf.append("			FROM V_EDMS_DOCSECURITY SEC_						\n");
        // Compared as strings: with 'Y'/'N' values, a link whose UPAUTHUSEYN is 'Y' accepts rows
        // of either FOLDERAUTHYN, while 'N' accepts only 'N' rows.
        buf.append("			WHERE "+ docLnkAlias + ".UPAUTHUSEYN >= SEC_.FOLDERAUTHYN\t\t\t\t\n");
        buf.append(authSql);
        buf.append("			AND (												\n");
        // A row counts if it belongs either to this document link or to the link's folder, so
        // folder-level security flows down to the document.
        buf.append("\t\t\t \tSEC_.doclinkid = "+ docLnkAlias + ".doclinkid\t\t\t\t\t\t\n");
        buf.append("\t\t\t   OR SEC_.FOLDERID = "+ docLnkAlias + ".FOLDERID\t\t\t\t\t\t\n");
        buf.append("			)													\n");
        buf.append("		) END	 												\n");
        
        sqlINVO.setSql(buf.toString());

    	return sqlINVO;
	}

    /**
     * 폴더 권한 SQL 구문
     * @param chkLvl 체크레벨
     * @param tblAlias 테이블 alias
     * @param userAuth 사용자 권한 정보
     * @param isAllCompany 모든 회사 권한 
     * @param companyId 회사 ID
     * @return sql
     * @throws BusinessException 예외처리
     */
	public static SqlINVO getFolderAuthSQL(String chkLvl, String tblAlias, UserAuthVO userAuth, boolean isAllCompany, String companyId) throws BusinessException {
		
		// Returns a filter that begins with AND, for appending to a WHERE clause. It keeps a row
		// only when the bound check level sorts at or below the folder's level; e.g. 'F1' <= 'F9'
		// passes.
		StringBuffer buf = new StringBuffer();
    	List<String> catIdList = new ArrayList<String>();
		List<String> authKindList = new ArrayList<String>();
		
		catIdList.add("AUTH_EDMS_DEPTMGR");
		authKindList.add("ADMIN");		
		SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, userAuth, companyId);		
		
		List<String> authList = userAuth.getAuthList();
        if(isAllCompany){
            authList = userAuth.getAuthAllList();
        }
		
		SqlINVO sqlINVO = new SqlINVO();		
		SqlINVO  mgrDeptSqlINVO = SQLUtils.getINConditionSQL(tblAlias + ".ownerid", adminDeptList, "TARGETID");
    	String mgrDeptSql = mgrDeptSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(mgrDeptSqlINVO.getMapdata());
		
		List<String> tempAuthList = new ArrayList<String>();
		tempAuthList.addAll(authList);
		tempAuthList.add("*");
		SqlINVO authSqlINVO = SQLUtils.getINConditionDynamicSQL("sec_.authunion", tempAuthList, "");			
		String authSql = authSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(authSqlINVO.getMapdata());

		// The key must match the ?fldchklvl placeholder in the text; the document builders use
		// different keys, docchklvl and docfldchklvl.
		sqlINVO.getMapdata().put("fldchklvl", chkLvl);
		buf.append("AND ?fldchklvl <= ( \n");
		// Here any folder whose ownerid equals the user id gets 'F9' regardless of foldertype,
		// unlike the max-level builder, which also requires foldertype USER.
		buf.append("	CASE WHEN " + tblAlias+".ownerid = '"+userAuth.getUserId()+"' THEN 'F9' ");
	    buf.append("	WHEN "+ tblAlias + ".foldertype = 'DEPT' " +mgrDeptSql+" THEN 'F9'");
	    buf.append("	ELSE (			");
	    // When no security row matches, MAX yields NULL and the comparison is not true, so the
	    // folder is filtered out. No vendor branch here: the || form is always emitted.
	    buf.append("		SELECT SUBSTR(MAX(sec_.tgtexctdiv||sec_.folderauthlvl),2)	\n");
	    buf.append("		FROM t_edms_security sec_, t_edms_foldersecurity fldsec_	\n");
	    buf.append("		WHERE 	fldsec_.folderid = "+tblAlias+".folderid	\n");
	    buf.append("		AND   	fldsec_.securityid = sec_.securityid	\n");
	    buf.append(authSql + " \n");	        
        buf.append("	) END					");
        buf.append(") \t\t\t\t\t\t\t");
    	
        sqlINVO.setSql(buf.toString());

    	return sqlINVO;
    }

	/**
	 * 문서 권한 SQL 구문
	 * @param chkLvl 체크레벨 
	 * @param fldTblAlias 폴더 테이블 alias	
	 * @param docTblAlias 문서 테이블 alias
	 * @param linkTblAlias 문서 링크 테이블 alias
	 * @param userAuth 사용자 권한 정보
	 * @param isAllCompany 모든 회사 권한
	 * @param companyId 회사 ID
	 * @return sql
	 * @throws BusinessException 예외처리
	 */
    public static SqlINVO getDocAuthSQL(String chkLvl, String fldTblAlias, String docTblAlias, String linkTblAlias, UserAuthVO userAuth, boolean isAllCompany, String companyId) throws BusinessException {

		// Builds the document filter: document owners and DEPT folders of administered departments
		// get 'D9', other documents take the highest level from document- and folder-level
		// security, and the bound check level must sort at or below that level.
		StringBuffer buf = new StringBuffer();
    	List<String> catIdList = new ArrayList<String>();
		List<String> authKindList = new ArrayList<String>();
		
		catIdList.add("AUTH_EDMS_DEPTMGR");
		authKindList.add("ADMIN");		
		SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, userAuth, companyId);		
		
		List<String> authList = userAuth.getAuthList();
        if(isAllCompany){
            authList = userAuth.getAuthAllList();
        }
		SqlINVO sqlINVO = new SqlINVO();		
		// Lower-case "targetid" names the broker column here, where the folder builders pass
		// "TARGETID".
		SqlINVO  mgrDeptSqlINVO = SQLUtils.getINConditionSQL(fldTblAlias + ".ownerid", adminDeptList, "targetid");
    	String mgrDeptSql = mgrDeptSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(mgrDeptSqlINVO.getMapdata());
		
		// The authunion column has to carry the alias of the subquery it is spliced into: SEC in
		// the mssql text, SEC_ in the view-based text.
		String vendor = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/vendor");
		String whereAndColumnName = "";
		if(vendor.equals("mssql")){
			whereAndColumnName = "sec.authunion";
		}else{
			whereAndColumnName = "sec_.authunion";			
		}
		List<String> tempAuthList = new ArrayList<String>();
		tempAuthList.addAll(authList);
		tempAuthList.add("*");
		SqlINVO authSqlINVO = SQLUtils.getINConditionDynamicSQL(whereAndColumnName, tempAuthList, "");			
		String authSql = authSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(authSqlINVO.getMapdata());
		
		sqlINVO.getMapdata().put("docchklvl", chkLvl);
		if(vendor.equals("mssql")){
			buf.append("AND ?docchklvl <= ( 						\n");

			buf.append("		CASE WHEN "+fldTblAlias+".foldertype = 'DEPT'");
			buf.append(mgrDeptSql);
			buf.append("			THEN 'D9'							\n");
			buf.append("		WHEN "+docTblAlias+".userid = ?userid					\n");
			buf.append("\t\t\tTHEN 'D9'\t\t\t \t\t\t\t\t\t\t\t\t\t\t\t\n");
			buf.append("		ELSE (									\n");
			// The inner queries each keep their prefix; the outer MAX picks the higher of the
			// document and folder results, and SUBSTR drops the first character once at the end.
			buf.append("			SELECT SUBSTR(MAX(auth.AUTHLVL),2)						\n");
			buf.append("			  FROM (									\n");
			buf.append("					SELECT MAX(SEC.TGTEXCTDIV+SEC.DOCAUTHLVL) AS AUTHLVL		\n");
			buf.append("					  FROM T_EDMS_SECURITY SEC,	T_EDMS_DOCSECURITY DOCSEC		\n");
			buf.append("					 WHERE sec.securityid = docsec.securityid					\n");
			buf.append("					   AND docsec.doclinkid = "+linkTblAlias+".doclinkid		\n");
			// The same authunion text is spliced into both union arms; its placeholders repeat in
			// the SQL but are stored only once in the map.
			buf.append(authSql + " \n");
			buf.append("					 UNION ALL										\n");
			buf.append("					SELECT MAX(SEC.TGTEXCTDIV+SEC.DOCAUTHLVL) AS AUTHLVL		\n");
			buf.append("					  FROM T_EDMS_SECURITY SEC,	T_EDMS_FOLDERSECURITY FLDSEC	\n");
			buf.append("					 WHERE sec.securityid = fldsec.securityid					\n");
			buf.append("					   AND fldsec.folderid = "+fldTblAlias+".folderid			\n");
			// Folder-level security counts only when the link's upauthuseyn is 'Y'; otherwise this
			// arm adds nothing.
			buf.append("					   AND "+linkTblAlias+".upauthuseyn = 'Y'					\n");
			buf.append(authSql + " \n");
			buf.append("				) auth								\n");
			buf.append("		) END	 								\n");
			buf.append("	)											\n");
    	
		}else{
			buf.append("AND ?docchklvl <= ( 						\n");
			buf.append("		CASE WHEN "+fldTblAlias+".foldertype = 'DEPT'");
			buf.append(mgrDeptSql);
			buf.append("			THEN 'D9'							\n");
			buf.append("		WHEN "+docTblAlias+".userid = ?userid					\n");
			buf.append("\t\t\tTHEN 'D9'\t\t\t \t\t\t\t\t\t\t\t\t\t\t\t\n");
			buf.append("		ELSE (									\n");
			buf.append("			SELECT SUBSTR(MAX(SEC_.AUTHLVL),2) 					\n");
			buf.append("			FROM V_EDMS_DOCSECURITY SEC_						\n");
			buf.append("			WHERE "+linkTblAlias+".UPAUTHUSEYN >= SEC_.FOLDERAUTHYN\t\t\t\t\n");
			buf.append(authSql + " \n");
			buf.append("			AND (												\n");
			// The docid test sits inside an SQL block comment in the emitted text, so only
			// doclinkid and folderid take part in the match.
			buf.append("\t\t\t \t/*sec_.docid = "+docTblAlias+".DOCID  AND\t*/sec_.doclinkid = "+linkTblAlias+".doclinkid\t\t\t\t\t\t\t\n");
			buf.append("\t\t\t   OR SEC_.folderid = "+fldTblAlias+".FOLDERID\t\t\t\t\t\t\n");
			buf.append("			)													\n");
			buf.append("		) END	 												\n");
			buf.append("	)																\n");
		}

    	sqlINVO.setSql(buf.toString());

    	return sqlINVO;
    }
    
    /**
     * 문서와 폴더간 인덱스 조인으로  문서 권한 SQL 가져옴 
     * @param chkLvl 체크레벨
     * @param docTblAlias 문서 테이블 alias
     * @param userAuth 사용자 권한 정보
     * @param isAllCompany 모든 회사 권한
     * @param companyId 회사 ID
     * @return sql
     * @throws BusinessException 예외처리
     */
    public static SqlINVO getDocAuthSqlWithFolder(String chkLvl, String docTblAlias, UserAuthVO userAuth, boolean isAllCompany, String companyId) throws BusinessException{

    	// Checks document access through one view joined on DOCID, so no folder or link alias is
    	// needed. The filter passes when the level reaches the check level or when the document's
    	// userid equals ?userid.
    	StringBuffer buf = new StringBuffer();
    	List<String> catIdList = new ArrayList<String>();
		List<String> authKindList = new ArrayList<String>();
		
		catIdList.add("AUTH_EDMS_DEPTMGR");
		authKindList.add("ADMIN");		
    	SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, userAuth, companyId);
		
    	List<String> authList = userAuth.getAuthList();
        if(isAllCompany){
            authList = userAuth.getAuthAllList();
        }
		
		SqlINVO sqlINVO = new SqlINVO();		
		// The alias v refers to v_edms_docsecuritywithfolder in the subquery below, so the owner
		// condition is evaluated per view row.
		SqlINVO  mgrDeptSqlINVO = SQLUtils.getINConditionSQL("v.ownerid", adminDeptList, "targetid");
    	String mgrDeptSql = mgrDeptSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(mgrDeptSqlINVO.getMapdata());
		
		List<String> tempAuthList = new ArrayList<String>();
		tempAuthList.addAll(authList);
		tempAuthList.add("*");
		SqlINVO authSqlINVO = SQLUtils.getINConditionDynamicSQL("v.AUTHUNION", tempAuthList, "");			
		String authSql = authSqlINVO.getSql();
		sqlINVO.getMapdata().putAll(authSqlINVO.getMapdata());
			
		sqlINVO.getMapdata().put("docfldchklvl", chkLvl);
    	buf.append(" AND ( ?docfldchklvl <=  ( 										\n");
    	buf.append(" 			SELECT SUBSTR(MAX(                          			\n");
    	// The CASE sits inside MAX: a row of an administered DEPT folder becomes 'XD9', and
    	// SUBSTR(...,2) turns that into 'D9'.
    	buf.append("               CASE WHEN v.foldertype = 'DEPT'          			\n");
    	buf.append(mgrDeptSql+" \n");
    	buf.append("               THEN 'XD9'                               			\n");
    	buf.append("               ELSE authlvl END ),2)                    			\n");
    	buf.append("             FROM v_edms_docsecuritywithfolder v        			\n");
    	buf.append("             WHERE 1=1                                  			\n");
    	buf.append(authSql+ " \n");
    	buf.append("             AND v.DOCID = "+docTblAlias+".DOCID                      	\n");
    	buf.append(" )                                                      			\n");
    	// The owner test is outside the subquery and joined by OR, so a document's own user passes
    	// even when no security row exists.
    	buf.append(" or "+ docTblAlias+".userid = ?userid )                   			\n");
    	   	    
		sqlINVO.setSql(buf.toString());

    	return sqlINVO;
    }

	/**
	 * 폴더 권한 체크
	 * @param userAuth 사용자 권한 정보
	 * @param targetId 타겟 폴더 ID
	 * @param chkLvl 체크레벨
	 * @param companyId 회사 ID
	 * @return tf
	 * @throws BusinessException	예외처리
	 */
	public static boolean isFolderAuth(UserAuthVO userAuth, String targetId, String chkLvl, String companyId) throws BusinessException {

		// Looks up the folder type first, so an EDMS admin on a CLASS or COMPANY folder passes
		// without running the permission query.
		EDMSFolderSecurityDAO fldSecDAO = (EDMSFolderSecurityDAO)DAOFactory.getDAO(EDMSFolderSecurityDAO.class);
		EDMSFolderDAO fldDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
		FormData formdata = new FormData();
		formdata.setObject("folderid", targetId);
		String foldertype = fldDAO.select(formdata).getString("foldertype");

		if(("CLASS".equals(foldertype) || "COMPANY".equals(foldertype)) &&
				userAuth.isEDMSAdmin()){
			return true;
		} else {
			// Uses the all-company auth list and the alias fld, so the fragment only works inside
			// a statement that names the folder table fld.
			SqlINVO authSqlINVO = getFolderAuthSQL(chkLvl, "fld", userAuth, true, companyId);
			String authSql = authSqlINVO.getSql();
			FormData formData = new FormData();
			formData.setObject("folderid", targetId).setObject("authSql", authSql);
			// Bind values are copied after the plain keys; a fragment key with the same name would
			// replace them.
			formData.getMap().putAll(authSqlINVO.getMapdata());
			return fldSecDAO.isExistAuth(formData);
		}

	}

	/**
	 * 문서 권한 체크
	 * @param userAuth 사용자 권한 정보
	 * @param targetId 타겟 ID
	 * @param targetFolderId 타겟 폴더 ID
	 * @param chkLvl 체크 레벨
	 * @param companyId 회사 ID
	 * @return tf
	 * @throws BusinessException 예외처리
	 */
	public static boolean isDocAuth(UserAuthVO userAuth, String targetId, String targetFolderId, String chkLvl, String companyId) throws BusinessException {

		EDMSDocSecurityDAO docSecDAO = (EDMSDocSecurityDAO)DAOFactory.getDAO(EDMSDocSecurityDAO.class);
		// The aliases fld, doc and lnk have to match the table aliases of the document security
		// query this fragment is inserted into.
		SqlINVO docAuthSqlINVO = getDocAuthSQL(chkLvl,"fld","doc","lnk",userAuth, true, companyId);
		String authSql = docAuthSqlINVO.getSql();
		FormData formData = new FormData();
		// userid is set here because the document fragment refers to ?userid but never binds it.
		formData.setObject("docid", targetId).setObject("folderid", targetFolderId).setObject("authSql", authSql).setObject("userid", userAuth.getUserId());
		formData.getMap().putAll(docAuthSqlINVO.getMapdata());
		return docSecDAO.isExistAuth(formData);

	}

	/**
	 * 권한 있는 모든 폴더id 가져오기
	 * @param user 사용자 정보
	 * @param _formData  orgformdata
	 * @param themeType 현재 폴더가 속한 영역
	 * @return map
	 * @throws BusinessException 예외처리
	 */
    public static Map<String, Object> getAuthFolderIds(SessionUser user, FormData _formData, String themeType) throws BusinessException {
		// Fills defaults from the request: check level 'F1', srchuseyn 'Y'; foldertype has no
		// default, so a missing value falls to the last branch below.
		return getAuthFolderIds(user, _formData, themeType, _formData.getString("targetLevel", "F1"), _formData.getString("srchuseyn", "Y"), _formData.getString("foldertype"));
    }

	/**
	 * 권한 있는 모든 폴더id 가져오기
	 * @param user 사용자 정보
	 * @param _formData 파라미터
	 * @param themeType 요청한"window.theme"
	 * @param targetLevel 권한
	 * @param useYn srchuseyn
	 * @param folderType foldertype
	 * @return map 폴더ID들
	 * @throws BusinessException 예외처리
	 */
	public static Map<String, Object> getAuthFolderIds(SessionUser user, FormData _formData, String themeType, String targetLevel, String useYn, String folderType) throws BusinessException {

		FormData formData = new FormData();
		// Only the current-company auth list is used here, unlike the single checks, which pass
		// true.
		SqlINVO authSqlINVO = getFolderAuthSQL(targetLevel, "fld", user.getUserAuthVO(), false, user.getCompanyId());
		String authSql = authSqlINVO.getSql();
		formData.getMap().putAll(authSqlINVO.getMapdata());
		EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
		formData.setObject("_authSql", authSql).setObject("useYn", useYn);
		List<String> comIds = new ArrayList<String>();

		// Owner ids for company and class folders: '*' plus the requested company, or the user's
		// own company when none is given.
		comIds.add("*");
		comIds.add(_formData.getString("companyid", user.getCompanyId()));

		//EDMS 관리자는 전 메뉴 검색 가능
		if (user.isEDMSAdmin() || "ADMIN".equals(themeType)) {
			if ("COMPANY".equals(folderType) || "CLASS".equals(folderType)) {
				SqlINVO sqlINVO = SQLUtils.getINConditionDynamicSQL("ownerid", comIds, "");
				String ownerid = sqlINVO.getSql();
				formData.getMap().putAll(sqlINVO.getMapdata());
				formData.setObject("_authSql", ownerid);
			}
			else {
				formData.setObject("_authSql", "");
			}
		} else {
			// For other users, COMPANY and CLASS add the owner-company test in front of the
			// permission filter; other types keep the plain permission filter set above.
			if ("COMPANY".equals(folderType) || "CLASS".equals(folderType)) {
				SqlINVO sqlINVO = SQLUtils.getINConditionDynamicSQL("ownerid", comIds, "");
				String ownerid = sqlINVO.getSql();
				formData.getMap().putAll(sqlINVO.getMapdata());
				// Plain concatenation, so each fragment must bring its own leading connector.
				String tempSql = ownerid.concat(authSql);
				formData.setObject("_authSql", tempSql);
			}
		}

		//폴더타입별로 선별하여 검색
		List<String> folderTypes = new ArrayList<String>();
		List<String> upFolderIds = new ArrayList<String>();

		if ("COMPANY".equals(folderType)) {
			upFolderIds.add("COMPANY");
			folderTypes.add(folderType);
		} else if("DEPT".equals(folderType)) {
			// Department ids are read from a clone of the auth object before the branches below
			// append more parent ids.
			upFolderIds = user.getUserAuthVO().clone().getAllDeptList();
			folderTypes.add(folderType);
		} else if("USER".equals(folderType)) {
			upFolderIds.add(user.getUserId());
			folderTypes.add(folderType);
		} else if("CLASS".equals(folderType)) {
			// categoryId may come as one String or as an ArrayList of ids; any other value adds no
			// parent.
			Object categoryId = _formData.getObject("categoryId");
			if (categoryId instanceof String) {
				upFolderIds.add((String)categoryId);
			} else if(categoryId instanceof ArrayList<?>) {
				upFolderIds.addAll((ArrayList<String>)categoryId);
			}
			folderTypes.add(folderType);
		} else if("TAG".equals(folderType)) {
			//TAG 검색 시에는 존재 가능한 모든 폴더 타입을 대상으로 검색
			upFolderIds = user.getUserAuthVO().clone().getAllDeptList();
			upFolderIds.add(user.getUserId());
			upFolderIds.add("COMPANY");
			
			//카테고리 아래에 있는 부서/개인 폴더까지 읽음
			Object categoryId = _formData.getObject("categoryId");
			if (categoryId instanceof String) {
				upFolderIds.add((String)categoryId);
			} else if(categoryId instanceof ArrayList<?>) {
				upFolderIds.addAll((ArrayList<String>)categoryId);
			}			
			
			// TAG searches all four folder types, under departments, the user, COMPANY and the
			// given categories.
			folderTypes.add("COMPANY");
			folderTypes.add("DEPT");
			folderTypes.add("USER");
			folderTypes.add("CLASS");
		} else {
			// This branch fills parent ids like TAG but leaves folderTypes empty.
			upFolderIds = user.getUserAuthVO().clone().getAllDeptList();
			upFolderIds.add(user.getUserId());
			upFolderIds.add("COMPANY");
			
			//카테고리 아래에 있는 부서/개인 폴더까지 읽음
			Object categoryId = _formData.getObject("categoryId");
			if (categoryId instanceof String) {
				upFolderIds.add((String)categoryId);
			} else if(categoryId instanceof ArrayList<?>) {
				upFolderIds.addAll((ArrayList<String>)categoryId);
			}	
		}

		formData.setObject("upfolderids", upFolderIds); 	// 부모폴더id
		formData.setObject("folderTypes", folderTypes); 	// 폴더타입(들)

		// Each row adds its folderid without a duplicate check, and the raw rows are returned too
		// under "sqldata" next to "idlist".
		SQLData sqldata = folderDAO.queryAuthFolderId(formData);
		List<String> idList = new ArrayList<String>();

		for (int i=0; i < sqldata.getRowCount(); i++) {
			idList.add(sqldata.getString(i, "folderid"));
		}
		Map<String, Object> rtnMap = new HashMap<String, Object>(2);
		rtnMap.put("idlist", idList);
		rtnMap.put("sqldata", sqldata);
		return rtnMap;
    }
	
	/**
	 * 결재 가능한 폴더Id 리스트 가져오기
	 * @param user 사용자 정보
	 * @param _formData - orgformdata
	 * @param themeType - 요청한"window.theme"
	 * @return list 폴더Ids
	 * @throws BusinessException 예외처리
	 */
	public static List<String> getAuthReqSignFolderIds(SessionUser user, FormData _formData, String themeType) throws BusinessException {

		FormData formData = new FormData();
		String useYn = _formData.getString("useYn", "Y");
		// 'F9' is the level the owner and dept-admin short-circuits produce, so only folders
		// reaching that level pass.
		String targetLevel = "F9";
		SqlINVO authSqlINVO = getFolderAuthSQL(targetLevel, "fld", user.getUserAuthVO(), false, user.getCompanyId());
		String authSql = authSqlINVO.getSql();
		formData.getMap().putAll(authSqlINVO.getMapdata());
		EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
		formData.setObject("_authSql", authSql).setObject("useYn", useYn);
		List<String> folderTypes = null;
		List<String> upFolderIds = null;
		List<String> idList = new ArrayList<String>();

		//전사영역의 쓰기권한으로 글쓰기 가능한 위치로 읽기
		//EDMS 관리자는 전 메뉴 검색 가능
		if (user.isEDMSAdmin()) {
			List<String> comIds = new ArrayList<String>();
			comIds.add("*");
			comIds.add(user.getCompanyId());
			SqlINVO sqlINVO = SQLUtils.getINConditionDynamicSQL("ownerid", comIds, "");
			String ownerid = sqlINVO.getSql();
			formData.getMap().putAll(sqlINVO.getMapdata());
			formData.setObject("_authSql", ownerid);
		}

		folderTypes = new ArrayList<String>();
		upFolderIds = new ArrayList<String>();
		upFolderIds.add("COMPANY");

		EDMSCategoryDAO categoryDAO = (EDMSCategoryDAO)DAOFactory.getDAO(EDMSCategoryDAO.class);
		List<String> categoryIds = new ArrayList<String>();
		// The category query gets the same FormData, including its _authSql and bind values; a
		// null result leaves categoryIds empty.
		SQLData categoryList = categoryDAO.queryCategory(formData);
		for(int i = 0; categoryList != null && i < categoryList.getTotalCount(); i++) {
			categoryIds.add(categoryList.getString(i, "categoryid"));
		}

		// First pass: COMPANY and category parents, with types COMPANY and CLASS.
		upFolderIds.addAll(categoryIds);
		folderTypes.add("COMPANY");
		folderTypes.add("CLASS");

		formData.setObject("upfolderids", upFolderIds); 	// 부모폴더id
		formData.setObject("folderTypes", folderTypes); 	// 폴더타입(들)
		SQLData sqldata = folderDAO.queryAuthFolderId(formData);

		// Ids from the first two passes are added without a duplicate check; only the third pass
		// skips ids already present.
		for (int i=0; i < sqldata.getRowCount(); i++) {
			idList.add(sqldata.getString(i, "folderid"));
		}

		// A new list copies the direct department ids, so adding the user id does not change the
		// auth object's list.
		upFolderIds = new ArrayList<String>(user.getUserAuthVO().getDeptList());
		upFolderIds.add(user.getUserId());
		// Index 0 is "COMPANY", so this second pass searches CLASS, DEPT and USER folders under the
		// user's departments and the user's own box (whose owner holds F9).
		folderTypes.remove(0);
		folderTypes.add("DEPT");
		folderTypes.add("USER");

		formData.setObject("upfolderids", upFolderIds); 	// 부모폴더id
		formData.setObject("folderTypes", folderTypes); 	// 폴더타입(들)
		// Restores the permission filter, which the admin branch may have replaced.
		formData.setObject("_authSql", authSql);

		sqldata = folderDAO.queryAuthFolderId(formData);

		for (int i=0; i < sqldata.getRowCount(); i++) {
			idList.add(sqldata.getString(i, "folderid"));
		}

		List<String> catIdList = new ArrayList<String>();
		List<String> authKindList = new ArrayList<String>();
		
		catIdList.add("AUTH_EDMS_DEPTMGR");
		authKindList.add("ADMIN");		
	    	SQLData adminDeptList = ACLAuthBrokerFactory.getBroker().getDtAuthTargetList(catIdList, authKindList, user.getUserAuthVO(), user.getCompanyId());		

    	// 관리중인 부서 하위 폴더
		SqlINVO adminDeptSqlINVO = SQLUtils.getINConditionLargeSQL("ownerid", adminDeptList, "targetid");
    	String adminDeptSql = adminDeptSqlINVO.getSql();
		formData.getMap().putAll(adminDeptSqlINVO.getMapdata());
		// Third pass: folders owned by administered departments pass on ownership alone, with no
		// permission filter.
		formData.setObject("_authSql", adminDeptSql);

		sqldata = folderDAO.queryAuthFolderId(formData);

		for (int i=0; i < sqldata.getRowCount(); i++) {
			if (!idList.contains(sqldata.getString(i, "folderid"))) {
				idList.add(sqldata.getString(i, "folderid"));
			}
		}

		return idList;

	}

    /**
     * 공유 받은 폴더 가져오기
     * @param user 사용자 정보
     * @param _formData formdata
     * @param subIncludeYn 하위 포함
     * @param targetLevel targetlevel
     * @return list 폴더ID 리스트
     * @throws BusinessException 예외처리
     */
    public static List<String> getAuthShareFolderIds(SessionUser user, FormData _formData, String subIncludeYn, String targetLevel) throws BusinessException {
    	
    	// Lists folders shared with the user at the given level; the query gets the
    	// current-company auth codes rather than a built SQL fragment.
    	EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
    	
    	FormData formData = new FormData();
    	
    	formData.setObject("targetAuthLvl", targetLevel).setObject("userauthlist", user.getUserAuthVO().getAuthList())
    		.setObject("subIncludeYn", subIncludeYn).setObject("srchuseyn", _formData.getString("srchuseyn"));
    	
    	SQLData sqldata = folderDAO.queryShareFolderId(formData);
    	
    	List<String> idList = new ArrayList<String>();
    	
		// The same folder can come back more than once, so ids are added only once, keeping
		// first-seen order.
		for(int i=0; i<sqldata.getRowCount(); i++){
			if (!idList.contains(sqldata.getString(i, "folderid"))) {
				idList.add(sqldata.getString(i, "folderid"));
			}
		}
		
		return idList;
    }
    
    /**
     * 즐겨 찾기 모든 폴더id
     * @param user 사용자 정보
     * @param _formData formdata
     * @param subIncludeYn 하위 포함
     * @param targetLevel targetlevel
     * @return list 즐겨찾기
     * @throws BusinessException 예외처리
     */
    public static List<String> getAuthFavoriteFolderIds(SessionUser user, FormData _formData, String subIncludeYn, String targetLevel) throws BusinessException {
    	EDMSFolderDAO folderDAO = (EDMSFolderDAO)DAOFactory.getDAO(EDMSFolderDAO.class);
    	// Two fragments go to one query: the filter under _authSql and the folderid max-level
    	// expression under _maxAuthSql. Their maps are merged into the same FormData.
    	SqlINVO authSqlINVO = getFolderAuthSQL(targetLevel, "fld", user.getUserAuthVO(), false, user.getCompanyId());
    	String _authSql = authSqlINVO.getSql();
    	SqlINVO maxAuthSqlINVO = getFolderMaxAuthSQL("fld", "folderid",user.getUserAuthVO(), false, user.getCompanyId());
    	String _maxAuthSql = maxAuthSqlINVO.getSql();
    	// Without an upfolderid the favourites root "FAVORITE" is used.
    	String upfolderId = _formData.getString("upfolderid", "FAVORITE");
    	FormData formData = new FormData();
		
		formData.setObject("refidtype", "FOLDER").setObject("userid", user.getUserId())
				.setObject("upfolderid", upfolderId).setObject("_maxAuthSql", _maxAuthSql).setObject("_authSql", _authSql);
		formData.getMap().putAll(maxAuthSqlINVO.getMapdata());
		formData.getMap().putAll(authSqlINVO.getMapdata());
		
		SQLData sqldata = folderDAO.queryFavoriteFolder(formData);
		
		SQLData subsqldata = null;
		if("Y".equals(subIncludeYn)){
			List<String> favoriteFolderIds = new ArrayList<String>();

			// Favourite rows carry their id in column "id"; sub-folder rows use "folderid".
			for (int i = 0; i < sqldata.getRowCount(); i++) {
				if (!favoriteFolderIds.contains(sqldata.getString(i, "id"))) {
					favoriteFolderIds.add(sqldata.getString(i, "id"));
				}
			}
			// The sub-folder query reuses the same FormData, so the permission filter still
			// applies, now under the collected favourite ids.
			formData.setObject("useyn", "Y").setObject("upfolderids", favoriteFolderIds);
			
			subsqldata = folderDAO.queryAuthFolderId(formData);
		}
		
		List<String> idList = new ArrayList<String>();
		
		for(int i = 0; i < sqldata.getRowCount(); i++) {
			 if (!idList.contains(sqldata.getString(i, "id"))) {
				 idList.add(sqldata.getString(i, "id"));
			 }
		}
		
		// Favourites come first, then their sub-folders; ids already present are skipped.
		for(int i = 0; subsqldata != null && i < subsqldata.getRowCount(); i++){
			if (!idList.contains(subsqldata.getString(i, "folderid"))) {
				idList.add(subsqldata.getString(i, "folderid"));
			}
		}
		
		return idList;
    }

    /**
     * 보안 정보 맵 만들기
     * @param docData 데이터
     * @param user 사용자 정보
     * @param folderId 폴더 ID
     * @return map
     * @throws BusinessException 예외처리
     */
    public static Map<String, String> makeDocSecurityMap(SQLData docData, SessionUser user, String folderId) throws BusinessException {
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
        List<String> docList = new ArrayList<String>();
        // A null docData, or one with no rows, leaves the list empty, and the method then returns
        // an empty map without querying.
        for(int i=0; docData != null && i < docData.getRowCount(); i++) {
            docList.add(docData.getString(i, "doclinkid", ""));
        }

        Map<String, String> docSecurityMap = new HashMap<String, String>();
        if(docList.size() > 0) {

        	// Aliases B, A and C stand for folder, link and document in the security query,
        	// matching the order of the fragment's alias parameters.
        	SQLData securityList = securityDAO.queryDocAuthList(docList, user, folderId, getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));

            for(int i=0; i< securityList.getRowCount(); i++) {
                // substring(1) drops the prefix, so 'TD9' becomes 'D9'; a missing level defaults
                // to 'TD0', giving 'D0'. Rows with the same docLinkId overwrite earlier ones.
                docSecurityMap.put(securityList.getString(i, "docLinkId"), securityList.getString(i, "authlvl", "TD0").substring(1));
            }
            return docSecurityMap;
        }
        else {
            return docSecurityMap;
        }
    }

    /**
     * 문서보안 맵 만들기
     * @param docId 문서 ID
     * @param user 사용자정보
     * @param folderId 폴더ID
     * @return map
     * @throws BusinessException 예외처리
     */
    public static Map<String, String> makeDocSecurityMap(String docId, SessionUser user, String folderId) throws BusinessException {
        EDMSSecurityDAO securityDAO = (EDMSSecurityDAO)DAOFactory.getDAO(EDMSSecurityDAO.class);
        List<String> docList = new ArrayList<String>();
        // This overload passes the document id where the other passes doclinkids, and queries even
        // when docId is null.
        docList.add(docId);

        SQLData securityList = securityDAO.queryDocAuthList(docList, user, folderId, getDocMaxAuthSQL("B", "A", "C", user.getUserAuthVO(), false, user.getCompanyId()));

        Map<String, String> docSecurityMap = new HashMap<String, String>();
        for(int i=0; i< securityList.getRowCount(); i++) {
            docSecurityMap.put(securityList.getString(i, "docLinkId"), securityList.getString(i, "authlvl", "TD0").substring(1));
        }
        return docSecurityMap;
    }
}
