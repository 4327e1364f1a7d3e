package mirito.framework.db;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.utils.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MySql DBMS용 DataSource class
 */
public class MysqlDataSource extends DataSource {
	
	/* 
	 * 키워드 리스트 : select 절에서 별칭으로 많이 사용하는 단어들
	 * 에러 발생 시 관련 패턴 정보를 이곳에 추가한다.
	 */
	protected static String[] mysqlKeywords = {
		"condition","sql","repeat","inout",
		"delayed" // insert delayed 에서 쓰이는 것들.. 
	};
	
	protected static List<Pattern> mysqlKeywordPatterns = new ArrayList<Pattern>(mysqlKeywords.length);
	
	/** --로 시작하는 코멘트에 공백을 넣어주는 패턴 */
	protected static Pattern commentPattern = Pattern.compile("(?s)--.[^:space]*",Pattern.CASE_INSENSITIVE);

	/*
	 *  키워드 리스트의 각 단어에 대한 패턴을 만든다.
	 *  (ex select condition from table_name where condition = 'Y')
	 *  처럼 컬럼 혹은 조건 영역에 사용된 키워드를 찾아 백쿼터(`)를 붙이는 데 사용한다.
	 */
	static{
		// Each pattern sits at the same index as its keyword, and replaceDBMSKeyword depends on
		// that alignment. A keyword matches only when it is not preceded by ?, ^ or a word
		// character, and is followed by end of line, a space, a comma, = or a line break.
		for(int i=0; i<mysqlKeywords.length;i++){
			mysqlKeywordPatterns.add(
					Pattern.compile("(?m)[^?^\\w]"+mysqlKeywords[i]+"($| |,|=|\n|\r)",Pattern.CASE_INSENSITIVE)
			);
		}		
	}

	/**
	 *  NoArgument Construct
	 * @throws BusinessException
	 */
	protected MysqlDataSource() throws BusinessException {}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param name Server side Data Source name
	 * @param vendor JNDI object factories name
	 */
	protected MysqlDataSource(String name, String vendor) throws BusinessException{
		super(name,vendor);
	}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param name Server side Data Source name
	 * @param vendor JNDI object factories name
	 * @param dbOwner DB table owner name
	 */
	protected MysqlDataSource(String name, String vendor, String dbOwner) throws BusinessException{
		super(name,vendor,dbOwner);
	}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param name Server side Data Source name
	 * @param vendor JNDI object factories name
	 * @param dbOwner DB table owner name
	 * @param concatChar DB defined concatenate char ('+'or '||')
	 */
	protected MysqlDataSource(String name, String vendor, String dbOwner,String concatChar) throws BusinessException{
		super(name,vendor,dbOwner,concatChar);
	}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param name Server side Data Source name
	 * @param vendor JNDI object factories name
	 * @param dbOwner DB table owner name
	 * @param concatChar DB defined concatenate char ('+'or '||')
	 * @param isSqlTrace sql trace mode
	 */
	protected MysqlDataSource(String name, String vendor, String dbOwner,String concatChar, boolean isSqlTrace) throws BusinessException{
		super(name,vendor,dbOwner,concatChar, isSqlTrace);
	}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param name Server side Data Source name
	 * @param vendor JNDI object factories name
	 * @param dbOwner DB table owner name
	 * @param concatChar DB defined concatenate char ('+'or '||')
	 * @param isSqlTrace sql trace mode
	 * @param isDirtyRead DB Dirty Read mode
	 */
	protected MysqlDataSource(String name, String vendor, String dbOwner,String concatChar, boolean isSqlTrace, boolean isDirtyRead) throws BusinessException{
		super(name,vendor,dbOwner,concatChar, isSqlTrace, isDirtyRead);
	}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param conn DB Connection
	 * @param vendor JNDI object factories name
	 */
	protected MysqlDataSource(Connection conn, String vendor) throws BusinessException{
		super(conn, vendor);
	}
	
	/**
	 * DataSource를 생성한다.
	 * 
	 * @param conn DB Connection
	 * @param vendor JNDI object factories name
	 * @param isSqlTrace sql trace mode
	 */
	protected MysqlDataSource(Connection conn, String vendor, boolean isSqlTrace) throws BusinessException{
		super(conn, vendor, isSqlTrace);
	}
	
	/**
	 * DB로 부터 쿼리를 실행하여 결과를 읽어온다.
	 * 
	 * @param query SQL query
	 * @param pageno 페이지 번호 (음수이면 paging없이)
	 * @param listCount 한페이지에 해당하는 건수
	 * @return SQLData
	 * @throws BusinessException
	 */
	@Override
	public SQLData query(String query, int pageno, int listCount) throws BusinessException {

		// The paged query selects with SQL_CALC_FOUND_ROWS, and getTotalCount reads the total with
		// FOUND_ROWS() on the same connection. That is why getTotalCount must run right after this
		// query executes, before any other select on _conn.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SQLData sqldata = null;
		int totalCount = 0;
		boolean isFirst = false;


		String pureQuery= "";			/* 원초적인 쿼리, refresh를 위해서 저장해 놓음 */
		String runQuery	= "";			/* 실제 실행되는 쿼리 */
		int startRow = 0;				/* 쿼리 중 시작할 row 위치', */
		int endRow = 0;					/* 쿼리 중 끝 위치 */
		Statement  stmt = null;
		
		try {
			long startTime = System.currentTimeMillis();
			
			runQuery = pureQuery = extractPureQuery(query); 

			if (pageno < 0) {
				// 음수인 경우 paging 없이 pureQuery 그대로 실행
				pstmt = _conn.prepareStatement(runQuery);				
			} else {
				//현재페이지
				current_pageno = pageno;
				// The first row of the page is 1-based. For example, pageno 3 with listCount 20
				// gives startRow 41, and getSQL turns that into "limit 40 ,20".
				startRow = listCount * (pageno - 1) + 1;
				runQuery = getSQL(pureQuery,startRow, listCount); // listCount만 가져오기 위해서 pure query를 조작함				

				// The result set is scrollable because the page check below calls rs.next() and
				// then rewinds with rs.beforeFirst().
				pstmt =	_conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
				
				if (listCount > 0) {
					// The fetch size is capped at 100 rows per round trip. A page of 20 fetches 20
					// rows, and a page of 500 fetches 100 at a time.
					pstmt.setFetchSize(Math.min(100, listCount)); 
				}
				
			}
			
			// 파라미터 바인딩
			if (_paramSort.size() > 0 && _paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}
			
			// dirty read 적용
			if (_isDirtyRead) {
				stmt = _conn.createStatement();
				// The isolation level is set on the same connection before the query runs, so that
				// the query's transaction reads uncommitted data.
				stmt.executeUpdate("SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED  ");
			}
			
			// The activity is registered with elapsed time -1 before execution, and
			// editConnActEndTime closes it once the query returns.
			DBFactory.setConnActInfo(this, "query", getParseTokenSql(runQuery,-1));
			
			pstmt.execute();
			rs = pstmt.getResultSet();
			
			DBFactory.editConnActEndTime(this);
			
			if (listCount > 0) {
				rs.setFetchSize(Math.min(100, listCount)); 
			}
			
			// 전체 카운트를 얻기 위함.
			if (pageno > 0 && rs != null) {
				// The total comes from FOUND_ROWS(), so it has to be read before any other select
				// is issued on this connection.
				totalCount = getTotalCount(pureQuery);
				if (rs.next()) {
					rs.beforeFirst();
				}
				else if (pageno > 1){
					//maybe over pageCnt
                    if(totalCount <= 0){
                        return new SQLData();
                    }
                	// 시작 row가 전체 건수를 넘으면 마지막 페이지 번호로 다시 조회한다.
                	if(startRow > totalCount && pageno > 1 && listCount > 0){
                	    if(totalCount % listCount  > 0){
                	    	pageno = (totalCount / listCount)+1;
                	    }else{                	    	
                	    	pageno = totalCount / listCount;
                	    }
                		
                	    // This recursive call runs before this call's finally block, so the bound
                	    // parameters are still present when it executes. The inner call's own
                	    // reset() clears them.
                	    return query(query, pageno, listCount);
                	}
				}
			}			

			
			/*
			 * 실행 시간이 offset을 넘는 쿼리는 수행 시간 정보와 함께 
			 * 에러 로그로 기록한다. 
			 */
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime- startTime;
			
			// The slow-query threshold comes from config in milliseconds and defaults to "2000". A
			// value that is not numeric makes Long.parseLong throw a NumberFormatException.
			String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@sql]"), "2000");
			if(XClickContext.getLoggingData() != null){
				XClickContext.getLoggingData().addDBExecTime(elapsedTime);				
			}
						
			if (elapsedTime > Long.parseLong(offset)) {
				
				StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****☞ [Check or Tuning] query elapsed time is "+elapsedTime+" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(getParseTokenSql(runQuery,elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");

				
				log.error(buf.toString());
				
			} else {
				
				
				/* log 모드, 슬로우 쿼리, 가 아닌경우의 sql 정보 로그 */
				if(log.isInfoEnabled()&& _isSqlTrace)	log.info(getParseTokenSql(runQuery, elapsedTime));
			}
			
			sqldata = new SQLData(current_pageno, listCount, totalCount);
			sqldata.setTimeZone(getTimeZone());
			if (rs != null) {
				if (isFirst) {
					sqldata.setData(rs, current_pageno, _returnVO);
				} else {
					sqldata.setData(rs, _returnVO);
				}
			}

			
		} catch (IOException ioe) {
			logSqlError(ioe, getParseTokenSql(runQuery, 0));
			throw new BusinessException(ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(runQuery, 0));
			throw new BusinessException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ss) {
				}
			}
	
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ss) {
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ss) {
				}
			}
			// 재사용 안되는 변수 초기화			
			reset();
		}

		return sqldata;
	}	
	
	/**
	 * DB로 부터 쿼리를 실행하여 결과를 읽어온다.
	 * query 결과 중 지정한 next와 before 1건을 가져온다.
	 * @param query SQL query
	 * @param position 이전값을 포함한 현재 값
	 * @param pkColName 후속처리를 위한 primary Key 칼럼
	 * @param pkVal 후속처리를 위한 primary Key 의 값
	 * @return SQLData
	 * @throws BusinessException
	 */
	@Override
	public SQLData queryBefNext(String query, int position, String pkColName,String pkVal) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SQLData sqldata = null;
		
		Statement  stmt = null;
		
		String pureQuery = null;
		

		try {
			pureQuery = extractPureQuery(query);			

			// The query fetches the row before, the current row and the row after. For example,
			// position 5 reads rows 4 to 6. Position 1 stays at startRow 1 because there is no row
			// before it.
			int startRow = position - 1;			// 이전 건 (before)
			if(startRow < 1)  startRow = 1;			// 1 이상으로 보정
			String optimizeQuery = getSQL(pureQuery,startRow, 3);// 이전, 현재, 다음 3건을 가져오는 쿼리
			
			pstmt =	_conn.prepareStatement(optimizeQuery, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstmt.setFetchSize(3);			
			// 파라미터 바인딩
			if (_paramSort.size() > 0 && _paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}

			// The timer here starts after statement preparation and binding, unlike in query().
			long startTime = System.currentTimeMillis();
			
			// dirty read 적용
			if (_isDirtyRead) {
			    stmt = _conn.createStatement();
			    stmt.executeUpdate("SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED  ");
			}
	        
			DBFactory.setConnActInfo(this, "queryBefNext", getParseTokenSql(optimizeQuery,-1));
			
			rs = pstmt.executeQuery();
			
			DBFactory.editConnActEndTime(this);
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime- startTime;
			
			String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@sql]"), "2000");
			if(XClickContext.getLoggingData() != null){
				XClickContext.getLoggingData().addDBExecTime((endTime-startTime));								
			}
									
			if (elapsedTime > Long.parseLong(offset)) {
				
				StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****☞ [Check or Tuning] query elapsed time is "+elapsedTime+" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(getParseTokenSql(optimizeQuery,elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");

				log.error(buf.toString());
			}else{
				if(log.isInfoEnabled() && _isSqlTrace) {
					log.info(getParseTokenSql(optimizeQuery,elapsedTime));					
				}
			}

			sqldata = new SQLData();
			sqldata.setTimeZone(getTimeZone());
			if (rs != null) {
				sqldata.setDataBefNextByPK(rs, position, pkColName, pkVal,_returnVO);
			}

		} catch (IOException ioe) {
			logSqlError(ioe, getParseTokenSql(pureQuery, 0));
			throw new BusinessException(ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(pureQuery, 0));
			throw new BusinessException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ss) {
				}
			}			
			
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (SQLException ss) {
			    }
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ss) {
				}
			}
			
			// 재사용 안되는 변수 초기화
			reset();
		}

		return sqldata;

	}
	
	/**
	 * DB로 부터 전체 건수를 읽어온다.
	 * 
	 * @param query SQL query
	 * @return int
	 * @exception BusinessException
	 */
	@Override
	public int getTotalCount(String query) throws BusinessException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Statement  stmt = null;
		
		try {
			long startTime = System.currentTimeMillis();
			// The sql argument is ignored. The count query has no placeholders, so nothing is
			// bound to it.
			String countQuery = getTotalSQL(query);
			pstmt = _conn.prepareStatement(countQuery);

			rs = pstmt.executeQuery();		
			long endTime = System.currentTimeMillis();			
			log.info(" >> getTotalCount elapsed time is "+ (endTime-startTime) +" ms");
			if (rs.next()) {
				// If no row comes back, the method falls through and returns 0.
				return rs.getInt(1);
			}

		} catch (SQLException e) {
			
			throw new BusinessException(e);
		} finally {
			// The parameter offset is cleared even when the count query fails.
			_delParamCnt=0;
			
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ss) {
				}
			}
			
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (SQLException ss) {
			    }
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ss) {
				}
			}
		}

		return 0;
	}
	
	/**
	 * 전체 row 수를 리턴받기 위한 sql 문 생성
	 * 
	 * @param sql
	 * @return
	 */
	protected String getTotalSQL( String sql ) {
	    String totalSQL;
	    
	    totalSQL = "SELECT FOUND_ROWS() as cnt ";
	    
	    return totalSQL;
	}
	
	/**
	 * Query string에서 list count만큼 가져오기 위한 sql 문 생성
	 * 
	 * @param sql
	 * @return
	 */
	public String getSQL( String sql, int startRow, int listCnt) {
	
		/* mysql 의 경우 파생 테이블과 limit을 이용한 paging을 사용한다 */
		StringBuilder mySQL = new StringBuilder();		
		String	lowerSQL = sql.toLowerCase();
		// Only the last top-level ORDER BY is split off, and only when it is not at position 0.
		// Without one, the rows are ordered by "order by 1 asc".
		int	orderByPos = findOrderByPos(lowerSQL);
		String	orderBySQL = "order by 1 asc ";
		
		if ( orderByPos > 0 ) {
			// The ORDER BY text is taken from the lowercased copy, so it is emitted in lower case.
			orderBySQL = lowerSQL.substring( orderByPos );
			sql = sql.substring(0, orderByPos );
		}
			
		StringBuffer orderByBuffer = new StringBuffer(" ");
		String[] orderBySQLSplit = StringUtils.split( orderBySQL , ",");
		for(int i = 0; i < orderBySQLSplit.length;i++){
			// Any item that mentions neither asc nor desc gets an explicit " asc ".
			if(orderBySQLSplit[i].indexOf("asc") == -1 && orderBySQLSplit[i].indexOf("desc") == -1){
				orderBySQLSplit[i] = orderBySQLSplit[i]+" asc ";
			}
				
				// order by 항목의 테이블 별칭(alias.) 제거
				if(orderBySQLSplit[i].indexOf(".") >= 0){
						// The table alias is stripped because the ORDER BY now applies outside the
						// derived table _TBL, where the inner aliases are not visible. For
						// example, "order by a.col" gives tmp " a.", which leaves "order by col
						// asc".
						String tmp = orderBySQLSplit[i].substring(0,orderBySQLSplit[i].indexOf(".")+1);
						int spacePos = tmp.lastIndexOf(" ");
						if(spacePos > 0){
							tmp = tmp.substring(spacePos);
						}
						orderBySQLSplit[i] = StringUtils.replace(orderBySQLSplit[i],tmp, " "); 
				}
			
			orderByBuffer.append(orderBySQLSplit[i]);
			orderByBuffer.append(",");
		}
		
		orderBySQL = orderByBuffer.toString();	
		// This drops the trailing comma that the loop appends.
		orderBySQL = orderBySQL.substring(0, orderBySQL.length()-1);
		
		mySQL.append("SELECT SQL_CALC_FOUND_ROWS _TBL.* ");		
mySQL.append(" , cast(@rownum := @rownum + 1 as UNSIGNED) AS no_, 0 as totalcnt ");
		mySQL.append("FROM ( ");
		mySQL.append(sql);
		mySQL.append(" ) _TBL " );
		// The row counter is seeded with startRow-1 so that no_ numbers the page from startRow.
		// For example, startRow 11 with listCnt 10 gives no_ 11 to 20 and "limit 10 ,10".
		mySQL.append(" , (SELECT @rownum := "+(startRow-1)+") r ");
		mySQL.append(" " + orderBySQL + " limit "+(startRow-1)+" ," + listCnt );
		
		return mySQL.toString();
	}

	static int findOrderByPos(String lowerSQL) {
		int depth = 0, pos = -1;
		for (int i = 0; i < lowerSQL.length(); i++) {
			char c = lowerSQL.charAt(i);
			if (c == '(') depth++;
			else if (c == ')') depth--;
			else if (depth == 0 && lowerSQL.startsWith("order", i)
					&& (i == 0 || (!Character.isLetterOrDigit(lowerSQL.charAt(i - 1)) && lowerSQL.charAt(i - 1) != '_'))
					&& lowerSQL.substring(i + 5).matches("(?s)\\s+by\\b.*")) pos = i;
		}
		return pos;
	}

	/**
	 * PreparedStatement에 Parameter를 Binding한다.
	 * 
	 * @param stmt PreparedStatement
	 * @return stmt PreparedStatement
	 * @throws SQLException, IOException
	 */
	@Override
	protected PreparedStatement fillStatement(PreparedStatement stmt) throws SQLException, IOException {
		
		
		// Binding Parameter가 없을 경우
		if (_paramValue.size() == 0) return stmt;
	
		// Binding Parameter Sort가 없을 경우
		if (_paramSort.size() == 0) return stmt;
	

		// Parameter의 각 항목별 Binding
		int paramCnt = 1;
		// Binding skips the first _delParamCnt entries of _paramSort, while JDBC indexes still
		// start at 1.
		for (int i = _delParamCnt; i < _paramSort.size(); i++) {
			Object obj = _paramValue.get(_paramSort.get(i));
			
			//sql syntax check를 위한 mode
			if (obj == null && isSyntaxCheckMode()) obj="x";
			
			// object가 null이면 null
			if (obj != null) {
				if (obj instanceof String || obj instanceof java.sql.Clob) {
					
					String str = null;
					
					if (obj instanceof String) 
						str = (String)obj;
					else{						
						Reader reader = ((java.sql.Clob)obj).getCharacterStream();
						StringBuffer strB = new StringBuffer();
				        char[] buff = new char[1024];
				        int nchars = 0;
				        try {
							// The loop reads the Clob in 1024-char chunks until read() returns -1.
							while ((nchars = reader.read(buff)) > 0) {
								strB.append(buff, 0, nchars);
							}
						} finally {
							reader.close();
						}
						str = strB.toString();
					}
					
					
					
					
					////[apply XSS FILTER]//////////////
					if(str != null ){
						if(isXssFilterApply()){
							
							// XSSNoFilter runs first and XSSFilter second, and only on String and
							// Clob values.
							str =  FrameworkUtils.XSSNoFilter(str);
							str =  FrameworkUtils.XSSFilter(str);
						}
					}
					////[//apply XSS FILTER]//////////////
					
					
					int length = str.length();
					
					try {
						
						// The size threshold is measured in UTF-8 bytes, not characters. For
						// example, 400 Korean characters take 1200 bytes and are therefore
						// streamed.
						length = str.getBytes("utf-8").length;						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if (length >= 1000) {
						// The stream length passed here is the character count, not the byte
						// count.
						stmt.setNCharacterStream(paramCnt++, new StringReader(str), str.length());
					} else if (length >= 1) {
						stmt.setNString(paramCnt++, str);
					} else {
						// An empty string is bound as SQL NULL.
						stmt.setNull(paramCnt++, java.sql.Types.VARCHAR);
					}
				} else {
					if (obj instanceof java.util.Date) {
						
						TimeZone userTimeZone = getTimeZone();
						TimeZone serverTimeZone = TimeZone.getDefault();
						// The value is shifted from the user time zone to the JVM default time
						// zone before binding.
						Date convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (java.util.Date)obj);
						
						stmt.setTimestamp(paramCnt++, new java.sql.Timestamp(convDate.getTime()));
					} else if (obj instanceof java.sql.Timestamp) {
						
						TimeZone userTimeZone = getTimeZone();
						TimeZone serverTimeZone = TimeZone.getDefault();
						Timestamp convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (java.sql.Timestamp)obj);
						
						stmt.setTimestamp(paramCnt++, convDate);
					}
					else { 
							stmt.setObject(paramCnt++, obj);
					}
				}
			}
			else {				
				// object가 null이면 null.
				stmt.setNull(paramCnt++, java.sql.Types.VARCHAR);

			}
		}
		return stmt;
	}	
	
	@Override
	protected CallableStatement fillCallableStatement(CallableStatement stmt, int[] outDataTypes) throws SQLException, IOException {
		
		// Parameter의 각 항목별 Binding
		int paramCnt = 1;
		// This binds the same way as fillStatement, but without the XSS filter and without the
		// syntax-check substitution.
		for (int i = _delParamCnt; i < _paramSort.size(); i++) {
			Object obj = _paramValue.get(_paramSort.get(i));
		
			// object가 null이면 null
			if (obj != null) {
				if (obj instanceof String || obj instanceof Clob) {
					
					String str = null;
					if (obj instanceof String) {
						str = (String)obj;
					} else {					
						Reader reader = null;
						try {
							reader = ((Clob)obj).getCharacterStream();
							StringBuffer strB = new StringBuffer();
					        char[] buff = new char[1024];
					        int nchars = 0;
							while ((nchars = reader.read(buff)) > 0) {
							    strB.append(buff, 0, nchars);
							}
							str = strB.toString();
						} catch (IOException e) {
							throw e;
						} finally {
							if (reader != null) {
								reader.close();
							}							
						}
					}					

					int length = str.length();
					
					try {
						
						length = str.getBytes("utf-8").length;						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					if (length >= 1000) {
						stmt.setNCharacterStream(paramCnt++, new StringReader(str), str.length());
					} else if (length >= 1) {
						stmt.setNString(paramCnt++, str);
					} else {
						stmt.setNull(paramCnt++, java.sql.Types.VARCHAR);
					}
				} else {
					if (obj instanceof java.util.Date) {
						
						TimeZone userTimeZone = getTimeZone();
						TimeZone serverTimeZone = TimeZone.getDefault();
						Date convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (java.util.Date)obj);
						
						stmt.setTimestamp(paramCnt++, new java.sql.Timestamp(convDate.getTime()));
					} else if (obj instanceof java.sql.Timestamp) {
						
						TimeZone userTimeZone = getTimeZone();
						TimeZone serverTimeZone = TimeZone.getDefault();
						Timestamp convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (java.sql.Timestamp)obj);
						
						stmt.setTimestamp(paramCnt++, convDate);
					}
					else { 
							stmt.setObject(paramCnt++, obj);
					}
				}
			} else {				
				stmt.setNull(paramCnt++, java.sql.Types.VARCHAR);
			}
		}

		if (outDataTypes != null && outDataTypes.length > 0) {
			// OUT parameters are registered after all IN parameters. For example, with 3 IN
			// values, the first OUT index is 4, and _outDataTypeStart records that index.
			_outDataTypeStart = paramCnt;
			for(int i=0; i<outDataTypes.length; i++) {
				stmt.registerOutParameter(paramCnt++, outDataTypes[i]);
			}	
			return stmt;
		} else {
			return stmt;
		}
	}
	
	
	@Override
	public SQLData queryTrgtPage(String query, int pageno, int listCount) throws BusinessException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SQLData sqldata = null;
		int totalCount = 0;
		boolean isFirst = false;


		String pureQuery= "";			/* 원초적인 쿼리, refresh를 위해서 저장해 놓음 */
		String runQuery	= "";			/* 실제 실행되는 쿼리 */
		int startRow = 0;				/* 쿼리 중 시작할 row 위치', */

		try {
			long startTime = System.currentTimeMillis();
			runQuery = pureQuery = extractPureQuery(query);
	
			if (pageno < 0) {
				// 음수인 경우 paging 없이 pureQuery 그대로 실행
				pstmt = _conn.prepareStatement(runQuery);				
			} else {
				//현재페이지
				current_pageno = pageno;
				startRow = listCount * (pageno - 1) + 1;
				runQuery = getSQL(pureQuery,startRow, listCount); // listCount만 가져오기 위해서 pure query를 조작함				

				pstmt =	_conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);				
				if (listCount > 0) {
					pstmt.setFetchSize(Math.min(100, listCount)); 
				}
				
				
			}
					
			// 파라미터 바인딩
			if (_paramSort.size() > 0 && _paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}
			
			DBFactory.setConnActInfo(this, "queryTrgtPage", getParseTokenSql(runQuery,-1));
			
			rs = pstmt.executeQuery();
			
			DBFactory.editConnActEndTime(this);
												
			if (listCount > 0) {
				rs.setFetchSize(Math.min(100, listCount)); 
			}
			
			// 전체 카운트를 얻기 위함.
			if (pageno > 0 && rs != null) {

				if (rs.next()) {
					// The total is taken from the totalCnt column of the first row instead of from
					// FOUND_ROWS(). The cursor is then rewound so that setData sees every row.
					totalCount = rs.getInt("totalCnt");
					rs.beforeFirst();
				}
			}

			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime- startTime;
			
			// This method uses a fixed slow-query threshold of 990 ms instead of the configured
			// offset, and it never applies dirty read.
			if (elapsedTime > 990) {
				
				StringBuilder buf = new StringBuilder();	
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****☞ [Check or Tuning] query elapsed time is "+elapsedTime+" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(getParseTokenSql(runQuery,elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");

				
				log.error(buf.toString());
			} else if(log.isInfoEnabled()&& _isSqlTrace) {			
				log.info(getParseTokenSql(runQuery, elapsedTime));
			}			
			
			sqldata = new SQLData(current_pageno, listCount, totalCount);
			sqldata.setTimeZone(getTimeZone());
			if (rs != null) {
				if (isFirst) {
					sqldata.setData(rs, current_pageno, _returnVO);
				} else {
					sqldata.setData(rs, _returnVO);
				}
			}
		} catch (IOException ioe) {
			logSqlError(ioe, getParseTokenSql(runQuery, 0));
			throw new BusinessException(ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(runQuery, 0));
			throw new BusinessException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ss) {
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ss) {
				}
			}
			// 재사용 안되는 변수 초기화			
			reset();
		}

		return sqldata;
	}	

	
	
	/**
	 * MySQL용 query 변환. 키워드 리스트의 단어에 백쿼터(`)를 붙이고,
	 * --로 시작하는 코멘트의 -- 뒤에 공백을 넣는다.
	 * @param sql
	 * @return
	 */
	@Override
	protected String replaceDBMSKeyword(String sql) {
		
		String keywordSql = sql;
		
		StringBuffer buf = null; 
		Pattern pattern = null; 
		Matcher m = null;
		
		// 키워드 자동 백쿼터 붙이기 
		for(int i=0; i<mysqlKeywordPatterns.size() ; i++){			
			buf = new StringBuffer();
			pattern = mysqlKeywordPatterns.get(i);
			
			m = pattern.matcher(keywordSql);
			while(m.find()){				
				
				// Only the keyword inside the match is wrapped, so the leading and trailing
				// characters are kept. For example, " condition =" becomes " `condition` =".
				// quoteReplacement keeps the matched text literal.
				m.appendReplacement(buf, Matcher.quoteReplacement(m.group().replaceAll(("(?i)"+mysqlKeywords[i]), "`"+mysqlKeywords[i]+"`")));
			}
			m.appendTail(buf);			
			keywordSql = buf.toString();
		}
		
		//--로 시작하는 코멘트에 대해 -- 뒤에 공백넣어주기  
		buf = new StringBuffer();		
		m = commentPattern.matcher(keywordSql);
		while(m.find()){				
			// MySQL treats "--" as a comment only when whitespace follows it, so "--note" becomes
			// "-- note".
			m.appendReplacement(buf, Matcher.quoteReplacement(m.group().replaceAll("--", "-- ")));			
		}
		m.appendTail(buf);
		return buf.toString();
	}
}
