/*
 * Reads user data for the ACL module from the GW-ACL-UserQueryDAO SQL script. Methods take a
 * DataSource from DBFactory and build SQL in an SQLBuffer from named script fragments, switched on
 * by flags computed from the request's FormData or a UserVO. They run the SQL with the request map
 * as parameters and close the DataSource in a finally block. The class keeps no state between
 * calls apart from the constant script name. Count queries are reduced to a boolean or an int read
 * from the first row's cnt column, while list queries may map rows to UserVO or OrgUserListVO and
 * may be paged.
 */
package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.acl.vo.UserVO;
import mirito.xclick.gw.common.vo.OrgUserListVO;
import mirito.xclick.utils.StringUtils;

/**
 * 
 * <pre>
 * mirito.xclick.gw.acl.dao
 *    |_ UserQueryDAO.java
 * </pre>
 * @Comment Function : 사용자 정보 조회 Class
 */
public class UserQueryDAO extends BaseDAO{
	/** Module
	 *  <pre>ACL 모듈 SQL Script 관리용(\)</pre>
	 */
	private static final String UserQueryDAO_XML = "GW-ACL-UserQueryDAO";
	
	/**
     * 
     * <pre>
     * Method Function : 사용자 ( 직위/직책별 )
     * </pre>
     * 
     * @param formData
     * @return 사용자 리스트
     * @throws BusinessException
     */
	public SQLData queryTitleUser(FormData formData) throws BusinessException{
		// Delegates with isPaging false, so the caller gets every matching row in one result.
		return this.queryTitleUser(formData, false);
	}
	
	/**
     * 
     * <pre>
     * Method Function : 사용자 ( 직위/직책별 )
     * </pre>
     * 
     * @param formData
     * @param isPaging
     * @return 사용자 리스트
     * @throws BusinessException
     */
	public SQLData queryTitleUser(FormData formData, boolean isPaging) throws BusinessException{		
		DataSource datasource = null;
		try{
			// orderSQL is a ready-made order-by list sent by the sub grid; it is only used when no
			// acceptable orderField is given.
			String orderSQL = formData.getString("orderSQL");
			String titleType = formData.getString("titleType");
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
			buf.appendXml("//queryTitleUser/select");
			// The four flags cannot be true together, so at most one title condition is appended:
			// the one named by titleType. Any other value, including a missing one, adds no title
			// condition fragment.
			buf.appendXml("//queryTitleUser/condition-position",	"POSITION".equals(titleType));
			buf.appendXml("//queryTitleUser/condition-function",	"FUNCTION".equals(titleType));
			buf.appendXml("//queryTitleUser/condition-roll",		"ROLL".equals(titleType));
            buf.appendXml("//queryTitleUser/condition-ofclevel",    "OFCLEVEL".equals(titleType));
			
			// orderField is used only when it looks like a plain, optionally dotted column name: a
			// letter or underscore, then letters, digits, underscores or dots. For example
			// "usr.userName" passes, while "userName desc" or an empty field fails and falls
			// through to orderSQL or the default order.
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")){
				//sub grid order
	            if(StringUtils.isEmpty(orderSQL)){                
	            	// The default order sorts by the four title sort numbers before the user's own
	            	// sort number and name.
	            	buf.append(" order by posSortNo, funcSortNo, rollSortNo, ofclevelsortno, userSortNo, userName");    
	            }else{
	                buf.append(" order by ");
	                // userSortNo ASC is added as a tie breaker after the caller's list, e.g.
	                // orderSQL "posSortNo DESC" gives " order by posSortNo DESC, userSortNo ASC".
	                buf.append(orderSQL).append(", userSortNo ASC" );
	            }
			}else{
	            buf.append(" order by ");
	            // With isOrderAsc false and orderField "userName", this yields " order by userName
	            // desc ".
	            buf.append( isAscDesc ? orderField.concat(" asc"):orderField.concat(" desc ") );
			}
			// The return type is set before the query runs so that the rows come back as UserVO.
			datasource.setReturnVO(UserVO.class);		
			// The paged form passes the current page and page size from the form; the unpaged form
			// returns all rows.
			if(isPaging)
				return datasource.query(buf.toString(), formData.getMap(), formData.getCurrPage(), formData.getUserListCnt());
			else
				return datasource.query(buf.toString(), formData.getMap());			
		}finally{
			// The null check covers getDataSource failing before assignment; closing in finally
			// releases the source on both normal return and exception.
			if(datasource != null) datasource.close();
		}
	}
	
	/**
     * 
     * <pre>
     * Method Function : 기본조직도의 사용자 조건에 해당하는 직위/직책별 사용자가 존재하는지 여부
     * </pre>
     * 
     * @param formData
     * @return boolean
     * @throws BusinessException
     */
	public boolean isHoldOfficeUserInDept(FormData formData) throws BusinessException{		
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
						
			boolean isValid = false;
			// includeSubDeptYn must hold a Boolean; a null value throws NullPointerException when
			// it is unboxed.
			boolean isSubDeptCond = (Boolean)formData.getObject("includeSubDeptYn");
			
			SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
			buf.appendXml("//queryCntsUserInDept/select");
			// Exactly one of the two fragments is appended: the default condition when
			// sub-departments are excluded, the hierarchy condition when they are included.
			buf.appendXml("//queryCntsUserInDept/condition-default",	!isSubDeptCond);
			buf.appendXml("//queryCntsUserInDept/condition-hierarchy",	isSubDeptCond);
			
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());						
			// Only the first row's cnt is read; any positive count gives true and zero gives
			// false.
			if(sqldata.getInt(0, "cnt") > 0)	isValid = true;
			return isValid;			
		}finally{
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
     * 
     * <pre>
     * Method Function : 기본조직도의 직위/직책 사용자 조건에 해당하는 사용자 존재하는지 여부
     * </pre>
     * 
     * @param formData
     * @return boolean
     * @throws BusinessException
     */
	public boolean isHoldOfficeUserInTitle(FormData formData) throws BusinessException{		
		DataSource datasource = null;
        
		try{			
		    datasource = DBFactory.getDataSource();                    
            // isValid starts true and flips to false when cnt is positive, and its negation is
            // returned, so a cnt of 3 returns true and a cnt of 0 returns false.
            boolean isValid = true;
            // titleType falls back to POSITION when the form gives none, so a title condition is
            // normally applied.
            String titleType = StringUtils.getString(formData.getString("titleType"), "POSITION");

            SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
            buf.appendXml("//queryCntsUseTitle/select");
            buf.appendXml("//queryCntsUseTitle/condition-position",     "POSITION".equals(titleType));
            buf.appendXml("//queryCntsUseTitle/condition-function",     "FUNCTION".equals(titleType));
            buf.appendXml("//queryCntsUseTitle/condition-roll",         "ROLL".equals(titleType));
            buf.appendXml("//queryCntsUseTitle/condition-ofclevel",     "OFCLEVEL".equals(titleType));

            SQLData sqldata = datasource.query(buf.toString(), formData.getMap());                      
            if(sqldata.getInt(0, "cnt") > 0)    isValid = false;
            
            return !isValid;            
		}finally{
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
     * 
     * <pre>
     * Method Function : 그룹사 별로 사용자가 존재하는지 여부
     * </pre>
     * @param formData
     * @return boolean
     * @throws BusinessException
     */
	public boolean isHoldOfficeUserInCompany(FormData formData) throws BusinessException{		
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
						
			boolean isValid = true;
			
			SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
			// The whole queryCntsUserInCompany fragment is used with no optional conditions; its
			// parameters come only from the form map.
			buf.appendXml("//queryCntsUserInCompany");			
			
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			if(sqldata.getInt(0, "cnt") > 0)	isValid = false;								
			// This is the same inversion as in isHoldOfficeUserInTitle: the result is true exactly
			// when cnt is positive.
			return !isValid;			
		}finally{
			if( datasource != null ) datasource.close();
		}
	}
	
	
	/**
     * 
     * <pre>
     * Method Function : 사용자 관리 리스트 정보 조회
     * </pre>
     * 
     * @param userVO
     * @return SQLData
     * @throws BusinessException
     */
	public SQLData queryUserAuthInfo(UserVO userVO) throws BusinessException{
		DataSource datasource = null;
        
		try{		
		    datasource = DBFactory.getDataSource();		    
		    SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
            buf.appendXml("//queryUserAuthInfo/select");	            
            // The companyId condition is added only when the VO carries a non-empty company id.
            buf.appendXml("//queryUserAuthInfo/condition-companyId",  !StringUtils.isEmpty(userVO.getCompanyId()));
            
            // The UserVO itself is the parameter source here instead of a form map.
            return datasource.query(buf.toString(), userVO)	;		            
		}finally{
		    if(datasource != null) datasource.close();
		}					
	}	   
	
    /**
    * 
    * <pre>
    * Method Function : 사용자 동기화 체크
    * </pre>
    * @param formData
    * @return SQLData
    * @throws BusinessException
    */
    public SQLData selectParseCheck(FormData formData) throws BusinessException{
        
        DataSource datasource = null;        
        try{            
            datasource = DBFactory.getDataSource();
           
            SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
            // orgBoundary defaults to the empty string, so the company condition is added only
            // when the value is COMPANY.
            String orgBoundary = formData.getString("orgBoundary", "");
            
            // loginId is matched as a login id or a user id depending on idType. idType is read
            // only when loginId is not the empty string, and it must then be non-null because
            // equals is called on it. userName and userEmail add their conditions whenever they
            // are not exactly the empty string.
            buf.appendXml("//selectUserParseCheck")                        
            .appendXml("//selectUserParseCheck/condition-loginId",      !"".equals(formData.getString("loginId")) && formData.getString("idType").equals("LOGIN_ID"))
            .appendXml("//selectUserParseCheck/condition-userId",       !"".equals(formData.getString("loginId")) && formData.getString("idType").equals("USER_ID"))
            .appendXml("//selectUserParseCheck/condition-userName",     !"".equals(formData.getString("userName")))
            .appendXml("//selectUserParseCheck/condition-userEmail",    !"".equals(formData.getString("userEmail")))
            .appendXml("//selectUserParseCheck/condition-company",		!orgBoundary.isEmpty() && "COMPANY".equals(orgBoundary));
            
            // Rows are mapped to OrgUserListVO rather than UserVO.
            datasource.setReturnVO(OrgUserListVO.class);
            return datasource.query(buf.toString(), formData.getMap());
        }finally{
            if(datasource != null) datasource.close();
        }        
    }
    
    /**
     * 
     * <pre>
     * Method Function : queryParseUser
     * </pre>
     * 
     * @param formData
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData queryParseUser(FormData formData) throws BusinessException{
        
        DataSource datasource = null;        
        try{            
            datasource = DBFactory.getDataSource();
            
            SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
            // The fixed queryParseUser fragment runs with no optional conditions.
            buf.appendXml("//queryParseUser");                                    
            return datasource.query(buf.toString(), formData.getMap());
        }finally{
            if(datasource != null) datasource.close();
        }
    }
    
    /**
     * 조직도의 사용자 조건에 해당하는 조직의 사용자를 조회
     * 
     * @param formData
     * @return count
     * @throws BusinessException
     */
    public int selectDeptUserCount(FormData formData) throws BusinessException {
        
        DataSource datasource = null;
        try {
            
            datasource = DBFactory.getDataSource();
            
            // As in isHoldOfficeUserInDept, includeSubDeptYn must be a non-null Boolean, and it
            // chooses between the default and hierarchy conditions.
            boolean isSubDeptCond = (Boolean)formData.getObject("includeSubDeptYn");
            
            SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
            buf.appendXml("//queryCntsUserInDept/select");
            buf.appendXml("//queryCntsUserInDept/condition-default",    !isSubDeptCond);
            buf.appendXml("//queryCntsUserInDept/condition-hierarchy",  isSubDeptCond);
            
            SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
            
            // Builds the same query as isHoldOfficeUserInDept but returns the raw first-row count
            // instead of a boolean.
            return sqldata.getInt(0, "cnt");
        } finally {
            if( datasource != null ) datasource.close();
        }
    }
    
    /**
     * 직위/직책별 사용자를 조회 
     * 
     * @param formData
     * @return count
     * @throws BusinessException
     */
    public int selectTitleUserCount(FormData formData) throws BusinessException {
        
        DataSource datasource = null;
        try {
            
            datasource = DBFactory.getDataSource();
           
            // Builds the same query as isHoldOfficeUserInTitle, including the POSITION fallback,
            // but returns the count itself.
            String titleType = StringUtils.getString(formData.getString("titleType"), "POSITION");
            
            SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
            buf.appendXml("//queryCntsUseTitle/select");
            buf.appendXml("//queryCntsUseTitle/condition-position",     "POSITION".equals(titleType));
            buf.appendXml("//queryCntsUseTitle/condition-function",     "FUNCTION".equals(titleType));
            buf.appendXml("//queryCntsUseTitle/condition-roll",         "ROLL".equals(titleType));
            buf.appendXml("//queryCntsUseTitle/condition-ofclevel",     "OFCLEVEL".equals(titleType));
            
            SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
            
            return sqldata.getInt(0, "cnt");
        } finally {
            if( datasource != null ) datasource.close();
        }
    }

    /**
     * 
     * <pre>
     * 부서의 사용자 조회
     * </pre>
     * 
     * @param formData
     * @return SQLData
     * @throws BusinessException
     */
    public SQLData selectUserWithDeptId(FormData formData) throws BusinessException {
    	     	 	
    	DataSource datasource = null;
    	try {
    	
	    	datasource = DBFactory.getDataSource();
	    	
	    	SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
	        buf.appendXml("//queryUserWithDeptId/select");
	        
	        // Rows from the fixed queryUserWithDeptId select are returned as UserVO.
	        datasource.setReturnVO(UserVO.class);
	        
	        SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
	        
	        return sqldata;            
            
    	}finally{
    		if(datasource != null) datasource.close();
    	}
    		 
    }
    /**
     * Lists users with a status column, filtered by status, an optional search condition and
     * department, then ordered.
     */
    public SQLData querySessionUser(FormData formdata) throws BusinessException {
    	DataSource ds	= null;
    	try {
    		/*
    		 * 1. Data Source get
    		 * 2. SQL Buffer
    		 * 3. SQL문을 작성한다.
    		 * 4. 해당 SQL문이 실행 될 수 있는 조건을 작성한다 ( Condition )
    		 * 5. 현재 해당 테이블별 데이터 status값을 별칭으로 하여 추가한다
    		 * 6. 유저 리스트 ORDER BY 조건을 걸어준다.
    		 */
    		// 데이터 소스 초기화
    		ds = DBFactory.getDataSource();
    		// sql문 작성
    		SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
    		String orderField = formdata.getOrderField();
    		// 정렬 설정
    		boolean isAscDesc = formdata.isOrderAsc();
    		// orderSQL is used only when orderField is missing or rejected; it is appended as-is
    		// after the orderby-condition fragment.
    		String orderSQL = formdata.getString("orderSQL");
    		// srchStatus defaults to ALL. Any other value fixes the status column and picks the
    		// fragment named condition-status- followed by that value, e.g. ON picks
    		// condition-status-ON. When srchTargetSql is not empty, it fills the
    		// *{condition-srchTarget} marker.
    		String srchStatus = formdata.getString("srchStatus", "ALL");
    		// 키워드 조건 ( SQL ) : 사용자가 검색 할 경우 해당 조건 SQL문이 들어온다.
    		String srchTargetSql = formdata.getString("srchTargetSql");
    		// subIncludeYn defaults to N. With a deptId, Y appends the like condition and N the
    		// equal condition; any other value, or an empty deptId, appends neither.
    		String subIncludeYn = formdata.getString("subIncludeYn", "N");
    		// 부서
    		String deptId = formdata.getString("deptId");
    		
    		/*
    		 * 상태 조건 : OFF, ON 이 있는 경우 해당 where문이 실행 하나 ALL일 경우 그냥 사용
    		 */
    		buf.appendXml("//querySessionUser/select");
    		// For ALL, status is computed per row as ON when T_GATE_LOGIN holds a session for the
    		// user's userid, and OFF otherwise. For other values it is a constant literal with
    		// single quotes doubled, e.g. ON yields ,'ON' AS status.
    		if("ALL".equals(srchStatus) )
    			buf.appendXml("//querySessionUser/select-status", true, "*{select-status}", ", case when 1 = (SELECT 1 FROM dual WHERE EXISTS(SELECT sessionid FROM T_GATE_LOGIN gate WHERE gate.userid = usr.userid)) then 'ON' else 'OFF' END AS status");
    		else
    			buf.appendXml("//querySessionUser/select-status", true, "*{select-status}", new StringBuilder(",'").append(srchStatus.replace("'", "''")).append("' AS status").toString());
    		// 해당 조건은 특정 상태만 나열 해야할 경우 
    		buf.appendXml(new StringBuilder("//querySessionUser/condition-status-").append(srchStatus).toString(), !"ALL".equals(srchStatus) )
    		// 전해진 Where절이 있는 경우
    		.appendXml("//querySessionUser/condition-srchTarget", StringUtils.isEmpty(srchTargetSql)==false, "*{condition-srchTarget}", srchTargetSql)
    		// 해당 부서에 대한 조건 정보
    		.appendXml("//querySessionUser/condition-dept-like", !StringUtils.isEmpty(deptId) && "Y".equals(subIncludeYn))
    		.appendXml("//querySessionUser/condition-dept-equal", !StringUtils.isEmpty(deptId) && "N".equals(subIncludeYn));
    		// 정렬 조건이 있는 경우
    		if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
    			// With no accepted orderField, the default order fragment is used, or
    			// orderby-condition followed by orderSQL when one is given.
    			if(StringUtils.isEmpty(orderSQL)){
    				// 기본 정렬
    				buf.appendXml("//querySessionUser/orderby-default");    				
    			}
    			else {
    				// 전달 된 정렬 SQL ex) userName ASC, ...
    				buf.appendXml("//querySessionUser/orderby-condition");
    				buf.append(orderSQL);
    			}
    		} 
    		else {
    			// 정렬 필드와 방향에 따라 처리 한다.
    			buf.appendXml("//querySessionUser/orderby-condition");
    			// For example, orderField "userName" ascending yields "userName asc" after the
    			// orderby-condition fragment.
    			buf.append(isAscDesc == true ? orderField.concat(" asc") : orderField.concat(" desc ") );
    		}
    		return ds.query(buf.toString(), formdata.getMap());
	    } finally {
	    	if(ds != null) ds.close();
	    }
    }
    /**
     * Runs a paged keyword search over users with either a validated or the default order.
     */
    public SQLData querySearch(FormData formData) throws BusinessException {
    	DataSource datasource	= null;
    	
    	try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
			// Only whether srchKeyword is empty matters here; the srchTarget value is what fills
			// the *{srchTarget} marker in the condition fragment.
			String srchKeyword = formData.getString("srchKeyword");
			String orderField = formData.getOrderField();	    			
			boolean isAscDesc = formData.isOrderAsc();
			
			buf.appendXml("//querySearch/select")
			.appendXml("//querySearch/condition-srchTarget", !StringUtils.isEmpty(srchKeyword), "*{srchTarget}", formData.getString("srchTarget") );
			
			// The same order-field check applies as in the other list queries; a missing or
			// rejected field uses the default order fragment.
			if( StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*") ) {
				// 정렬 설정 타는 속성의 부분을 DEFAULT로 정의 한다
				buf.appendXml("//querySearch/orderby-default"); 
			}
			else {
				// 사용자가 설정한 내역에 따라 출력을 하게 된다.
				buf.appendXml("//querySearch/orderby-condition");
				buf.append( isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ") );
			}
			
			// Always paged, using the current page and page size from the form.
			return datasource.query(buf.toString(), formData.getMap(), formData.getCurrPage(), formData.getUserListCnt() );
		}
		finally {
			if(datasource != null) datasource.close();
		}
    }
    /**
     * Runs the queryExitstSearch select with the same keyword condition as querySearch, unpaged
     * and without any ordering.
     */
    public SQLData queryExitstSearch(FormData formData) throws BusinessException {
    	DataSource datasource = null;
    	
    	try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
			// srchKeyword defaults to the empty string, so a missing key leaves the search
			// condition out.
			String srchKeyword = formData.getString("srchKeyword", "");
			
			buf.appendXml("//queryExitstSearch/select")
			.appendXml("//queryExitstSearch/condition-srchTarget", !StringUtils.isEmpty(srchKeyword), "*{srchTarget}", formData.getString("srchTarget"));
			return datasource.query(buf.toString(), formData.getMap());
    	} finally {
    		if(datasource != null) datasource.close();
    	}
    }
    /**
     * Looks up user info either restricted by department or, without a deptId, with the addjobtype
     * condition.
     */
    public SQLData queryUserInfo(FormData formData) throws BusinessException {
    	DataSource datasource = null;
    	
    	try {
    		datasource = DBFactory.getDataSource();
    		// srchDept decides which of the two mutually exclusive conditions is appended.
    		boolean srchDept = !StringUtils.isEmpty(formData.getString("deptId"));
    		SQLBuffer buf = new SQLBuffer(UserQueryDAO_XML);
    		
			// These fragment paths begin with /UserQueryDAO rather than the // used by the other
			// methods.
			buf.appendXml("/UserQueryDAO/queryUserInfo/query")
			// Parameter의 존재 유무
			.appendXml("/UserQueryDAO/queryUserInfo/condition-dept", srchDept)
			.appendXml("/UserQueryDAO/queryUserInfo/condition-addjobtype", !srchDept);
			// Rows are returned as UserVO.
			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formData.getMap());
    	} finally {
    		if(datasource != null) datasource.close();
    	}
    }
}
