/*
 * Runs SQL Server queries on the connection held by DataSource and rewrites paged queries into a
 * ROW_NUMBER() common table expression. query, queryTrgtPage and queryBefNext trim the SQL with
 * extractPureQuery, wrap it with getSQL for a row range, and bind the values of _paramValue in
 * _paramSort order through fillStatement. Each then executes, logs timing and copies rows into an
 * SQLData, calling reset() in its finally block. getTotalCount runs a count(1) form of the query
 * with the same bindings but only clears _delParamCnt, so query can call it and then run again.
 * replaceDBMSKeyword brackets listed keywords and prefixes substr calls with _dbOwner.
 */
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mssql 전용 DataSource 객체
 */
public class MssqlDataSource extends DataSource {
	
	/**
	 * Entry i of this array pairs with entry i of mssqlKeywordPatterns; replaceDBMSKeyword uses
	 * the same index to build the bracketed replacement, so both must keep the same order.
	 */
	protected static String[] mssqlKeywords = {"lineno", "read", "rule"};	// '[키워드]' 형태로 치환대상 키워드 목록. 소문자.
	/**
	 * Each pattern built below needs one preceding character that is not '?', '^' or a word
	 * character, then the keyword in any case, then a space, comma, '=', line break or line end.
	 * So " lineno," and ",lineNo " match, while "applineno", "linenofake", "?lineno" and the
	 * already bracketed "[lineno]" do not.
	 */
	protected static List<Pattern> mssqlKeywordPatterns = new ArrayList<>(mssqlKeywords.length);				// 치환대상 키워드 정규식형태 객체
 	static {
 		// 키워드 Pattern 미리 초기화
 		mssqlKeywordPatterns.add(Pattern.compile("(?m)[^?^\\w]" + mssqlKeywords[0] + "($| |,|=|\n|\r)", Pattern.CASE_INSENSITIVE));
 		mssqlKeywordPatterns.add(Pattern.compile("(?m)[^?^\\w]" + mssqlKeywords[1] + "($| |,|=|\n|\r)", Pattern.CASE_INSENSITIVE));
 		mssqlKeywordPatterns.add(Pattern.compile("(?m)[^?^\\w]" + mssqlKeywords[2] + "($| |,|=|\n|\r)", Pattern.CASE_INSENSITIVE));

 	}
 	/**
 	 * Uses the same preceding-character rule as the keyword patterns and allows spaces between
 	 * substr and its opening parenthesis, so " substr    (" matches.
 	 */
 	protected static Pattern subStrPattern = Pattern.compile("(?m)[^?^\\w]substr(\\s*)[(]", Pattern.CASE_INSENSITIVE);
 	
	/**
	 * Each constructor hands its arguments unchanged to the DataSource constructor with the same
	 * parameter list.
	 */
	protected MssqlDataSource() throws BusinessException {
		super();
	}

	protected MssqlDataSource(String jndiName, String vendor) throws BusinessException {
		super(jndiName, vendor);
	}

	protected MssqlDataSource(String jndiName, String vendor, String dbOwner) throws BusinessException {
		super(jndiName, vendor, dbOwner);
	}

	protected MssqlDataSource(String jndiName, String vendor, String dbOwner, String concatChar) throws BusinessException {
		super(jndiName, vendor, dbOwner, concatChar);
	}

	protected MssqlDataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace) throws BusinessException {
		super(jndiName, vendor, dbOwner, concatChar, sqlTrace);
	}

	protected MssqlDataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace, boolean dirtyRead) throws BusinessException {
		super(jndiName, vendor, dbOwner, concatChar, sqlTrace, dirtyRead);
	}

	protected MssqlDataSource(Connection conn, String vendor) throws BusinessException {
		super(conn, vendor);
	}

	protected MssqlDataSource(Connection conn, String vendor, boolean sqlTrace) throws BusinessException {
		super(conn, vendor, sqlTrace);
	}

	/**
	 * 일반적인 Query Interface 이다.
	 *
	 * @param query java.lang.String
	 * @param pageno int
	 * @param listCount int
	 * @return SQLData
	 * @exception BusinessException
	 */
	@Override
	public SQLData query(String query, int pageno, int listCount) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs            = null;
		SQLData sqldata         = null;
		int totalCount          = 0;
		boolean isFirst         = false;
		String pureQuery        = "";
		String runQuery        = "";
		int startRow            = 0;
		int endRow              = 0;
		Statement stmt = null;
		try {
			// The timer starts before the SQL is trimmed and the statement is prepared and bound,
			// so the logged time covers those steps as well as execution.
			long startTime = System.currentTimeMillis();

			//쿼리 마지막에 있을 수 있는 빈칸, ';' 문자를 제거한다.
			runQuery = pureQuery = this.extractPureQuery(query);
				
			// A negative pageno runs the trimmed query as is, without row numbering and on a
			// default statement; the totalCnt read below is also skipped.
			if(pageno < 0) {
				pstmt = _conn.prepareStatement(runQuery);
			} else {
				current_pageno = pageno;
		
				// Row numbers from ROW_NUMBER() start at 1, so pageno 3 with listCount 10 gives
				// startRow 21 and endRow 30.
				startRow = (listCount * (pageno - 1)) + 1;
				endRow   = startRow + listCount - 1;
				runQuery = this.getSQL(pureQuery, startRow, endRow);

				// A scroll-insensitive result set is needed because rs.beforeFirst() rewinds the
				// cursor after the first row has been read for its total count.
				pstmt = _conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// set fetch rows
				if(listCount > 0) {
					// The fetch size is capped at 100 rows per round trip; a page of 20 fetches
					// 20, a page of 500 fetches 100.
					pstmt.setFetchSize(Math.min(100, listCount));
				} 
			}
			// Binding happens only when both the order list and the value map hold entries.
			if(_paramSort.size() > 0 && _paramValue.size() > 0)
				pstmt = this.fillStatement(pstmt);
			
			// SET TRANSACTION ISOLATION LEVEL applies to the SQL Server session, so sending it on
			// a separate Statement over the same _conn also covers the executeQuery on pstmt that
			// follows.
			if(this._isDirtyRead){
			    stmt = _conn.createStatement();
			    String readUncommittedQuery = "SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED  ";
			    stmt.executeUpdate(readUncommittedQuery);
			}
			
			// DBFactory gets the method name and the token-parsed SQL before execution;
			// editConnActEndTime runs only when executeQuery returns, because an SQLException
			// jumps straight to the catch.
			DBFactory.setConnActInfo(this, "query", this.getParseTokenSql(runQuery, -1));
			rs = pstmt.executeQuery();
			DBFactory.editConnActEndTime(this);


			// set fetch rows
			if(listCount > 0) {
				rs.setFetchSize(Math.min(100, listCount));
			} 

			if(pageno > 0 && rs != null) {
				//쿼리에 전체 카운트 쿼리가 포함되어 있다면 그것을 따른다..
				if(rs.next()) {
					// getSQL adds a TOTALCNT column to every row; JDBC column labels match
					// regardless of case, so "totalCnt" reads it from the first row, and
					// beforeFirst() puts the cursor back so setData still sees that row.
					totalCount = rs.getInt("totalCnt");
					rs.beforeFirst();
				}
				//전체 카운트 쿼리가 없으면
				else {
					//페이지 숫자가 넘어가는 경우 전체목록을 구하여 비교한다.
					if(pageno > 1) {
						// An empty page beyond the first is checked against the real count; an
						// empty first page keeps totalCount 0. getTotalCount reuses the parameters
						// still held in _paramSort and _paramValue.
						totalCount = getTotalCount(pureQuery);
						if(totalCount <= 0) {
							return new SQLData();	//이렇게 뭔가 쓰레기값이 출력되면 곤란하다.
						}
	
						// With 25 rows, listCount 10 and pageno 5, startRow 41 exceeds 25 and 25 %
						// 10 = 5, so pageno becomes 25 / 10 + 1 = 3, the last page that has rows.
						if(startRow > totalCount && pageno > 1 && listCount > 0) {
							if(totalCount % listCount > 0)
								pageno = totalCount / listCount + 1;
							else
								pageno = totalCount / listCount;
							// The recursive call starts again from the untrimmed query and binds
							// the same parameters. Its own finally runs before this call's finally
							// closes this call's resources.
							return query(query, pageno, listCount);
						}
					}
				}
			}

			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime-startTime;
			// The slow-query threshold in milliseconds comes from the xclick-config value at
			// //log/elapsetime-offset[@sql], with "2000" as the fallback passed to
			// StringUtils.getString.
			String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@sql]"), "2000");
	    	// Elapsed time is added to the thread's logging data only when XClickContext has one.
	    	if(XClickContext.getLoggingData() !=null){
	    		XClickContext.getLoggingData().addDBExecTime(elapsedTime);
	    	}
	    	// Queries slower than the threshold are logged at error level with a banner; faster
	    	// ones are logged at info only when info logging and _isSqlTrace are both on.
	    	if(elapsedTime > Long.parseLong(offset)) {
	    		StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****☞ [Check or Tuning] query elapsed time is ").append(elapsedTime).append(" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(this.getParseTokenSql(runQuery, elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				log.error(buf.toString());
	    	}else {
	    		if(log.isInfoEnabled()&&_isSqlTrace){
	    			String printQuery = getParseTokenSql(runQuery, elapsedTime);
	    			log.info(printQuery);
	    		}
	    	}

			// current_pageno is set only in the paged branch, so with a negative pageno the
			// SQLData carries whatever value the field already held.
			sqldata = new SQLData(current_pageno, listCount, totalCount);
			sqldata.setTimeZone(this.getTimeZone());
			
			if(rs != null) {
				if(isFirst) {
					sqldata.setData(rs, current_pageno, _returnVO);
				} else {
					sqldata.setData(rs, _returnVO);
				}
			}

		} catch (IOException ioe) {
			// Both IOException, raised while reading Clob parameters, and SQLException are logged
			// with the SQL and rethrown wrapped in a BusinessException.
			this.logSqlError(ioe, this.getParseTokenSql(runQuery, 0));
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			this.logSqlError(e, this.getParseTokenSql(runQuery, 0));
			throw new BusinessException(e);
		} finally {
			// Close errors are swallowed so every resource gets its close attempt, and reset()
			// runs on each exit, including the early return of an empty SQLData.
			if(rs != null) try { rs.close(); } catch(SQLException e) {}
			if(stmt != null) try { stmt.close(); } catch(SQLException e) {}
			if(pstmt != null) try { pstmt.close(); } catch(SQLException e) {}
			
			reset();
		}

		return sqldata;
	}

	
	/**
	 * MDI 업무단말용 Before, Next 값 처리용.
	 * 
	 * @param query java.lang.String
	 * @param position int
	 * @param pkColName java.lang.String
	 * @param pkVal java.lang.String
	 * @return SQLData
	 * @exception BusinessException
	 */
	@Override
	public SQLData queryBefNext(String query, int position, String pkColName, String pkVal) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs            = null;
		SQLData sqldata         = null;
		boolean isFirst         = false;
		String runQuery        = null;
		Statement stmt = null;
		String pureQuery = null;
		try {
			//쿼리 마지막에 있을 수 있는 빈칸, ';' 문자를 제거한다.
			pureQuery = this.extractPureQuery(query);
			
			// 총 건수 구하는 부분은 제거.
			int startRow = position - 1;
			// The window holds the rows before and after position: position 5 asks for rows 4 to
			// 6.
			int endRow = position + 1;

			// Position 1 has no earlier row, so the window becomes rows 0 to 3, which returns rows
			// 1, 2 and 3 and still yields three rows.
			if (position == 1) endRow = 3;
				
			// Passing false makes TOTALCNT a constant 0 instead of a MAX over the whole result,
			// since no count is needed for a three-row window.
			runQuery = this.getSQL(pureQuery, startRow, endRow, false);

			pstmt = _conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			// set fetch rows
			pstmt.setFetchSize(3);
			
			if(_paramSort.size() > 0 && _paramValue.size() > 0)
				pstmt = this.fillStatement(pstmt);

			// Unlike query, timing starts after the statement is prepared and bound, so only the
			// optional isolation change and execution are measured.
			long startTime = System.currentTimeMillis();
			
			if(this._isDirtyRead){
			    stmt = _conn.createStatement();
			    String readUncommittedQuery = "SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED  ";
			    stmt.executeUpdate(readUncommittedQuery);
			}
			
			DBFactory.setConnActInfo(this, "queryBefNext", this.getParseTokenSql(runQuery, -1));			
			rs = pstmt.executeQuery();
			DBFactory.editConnActEndTime(this);

			long endTime = System.currentTimeMillis();
	    	long elapsedTime = endTime-startTime;
	    	String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@sql]"), "2000");
	    	if(XClickContext.getLoggingData() !=null){
	    		XClickContext.getLoggingData().addDBExecTime(endTime-startTime);
	    	}
	    	if(elapsedTime > Long.parseLong(offset)) {
	    		StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****☞ [Check or Tuning] query elapsed time is ").append(elapsedTime).append(" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(this.getParseTokenSql(runQuery, elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				log.error(buf.toString());
	    	}else {
	    		if(log.isInfoEnabled()&&_isSqlTrace){
	    			String printQuery = getParseTokenSql(runQuery, elapsedTime);
	    			log.info(printQuery);
	    		}
	    	}
			
			sqldata = new SQLData();
			sqldata.setTimeZone(this.getTimeZone());
			
			if(rs != null) {
				// setDataBefNextByPK gets the rows around position together with the key column
				// and value; the error logs below print pureQuery instead of the wrapped SQL.
				sqldata.setDataBefNextByPK(rs, position, pkColName, pkVal, _returnVO);
			}

		} catch (IOException ioe) {
			this.logSqlError(ioe, this.getParseTokenSql(pureQuery, 0));
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			this.logSqlError(e, this.getParseTokenSql(pureQuery, 0));
			throw new BusinessException(e);
		} finally {
			if(rs != null) try { rs.close(); } catch(SQLException e) {}
			if(stmt != null) try { stmt.close(); } catch(SQLException e) {}
			if(pstmt != null) try { pstmt.close(); } catch(SQLException e) {}
			
			reset();
		}

		return sqldata;
	}


	/**
	 * 전달되는 쿼리에 대한 전체 목록의 수를 구한다.
	 *
	 * @param query java.lang.String
	 * @return int
	 * @exception BusinessException
	 */
	@Override
	public int getTotalCount(String query) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs            = null;
		Statement stmt = null;
		String countQuery = null;
		try {
			// The count SQL drops the outermost ORDER BY, which SQL Server rejects inside a
			// derived table without TOP.
			countQuery = this.getTotalSQL(query);
			pstmt = _conn.prepareStatement(countQuery);
				
			// Only the value map is checked here; fillStatement returns the statement untouched
			// when the order list is empty.
			if(_paramValue.size() > 0)
				pstmt = this.fillStatement(pstmt);

			long startTime = System.currentTimeMillis();
			
			if(this._isDirtyRead){
			    stmt = _conn.createStatement();
			    String readUncommittedQuery = "SET TRANSACTION ISOLATION LEVEL READ UNCOMMITTED  ";
			    stmt.executeUpdate(readUncommittedQuery);
			}			
			
			rs = pstmt.executeQuery();
			
			long endTime = System.currentTimeMillis();
	    	
	    	// Count timing is logged at info on every call, independent of _isSqlTrace and the
	    	// slow-query threshold.
	    	log.info(" >> getTotalCount elapsed time is " + (endTime - startTime) + " ms");
			
			// A count query returns one row; 0 is returned only when none comes back.
			if(!rs.next()) return 0;
			return rs.getInt(1);

		} catch (IOException ioe) {
			this.logSqlError(ioe, this.getParseTokenSql(countQuery, 0));
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			this.logSqlError(e, this.getParseTokenSql(countQuery, 0));
			throw new BusinessException(e);
		} finally {
			// fillStatement starts binding at index _delParamCnt, so clearing it makes the next
			// binding start from the first parameter. reset() is not called, which leaves the
			// parameters in place for query's recursive call.
			_delParamCnt = 0;
			if(rs != null) try { rs.close(); } catch(SQLException e) {}
			if(stmt != null) try { stmt.close(); } catch(SQLException e) {}
			if(pstmt != null) try { pstmt.close(); } catch(SQLException e) {}
		}
	}


	/**
	 * 전달되는 쿼리에 대한 전체 목록의 수를 구하기 위한 쿼리를 생성한다.
	 *
	 * @param sql java.lang.String
	 * @return String
	 */
	protected String getTotalSQL(String sql) {
		// "select a from t order by a" becomes "select count(1) from (select a from t  ) as
		// cntTbl"; the text is lowercased before the search and kept lowercase in the result.
		String orgSQL = sql.toLowerCase();
		String nonOrderBySQL = orgSQL;

		// order by 구문이 있다면 order by 는 제거한다.
		int orderByPos = orgSQL.lastIndexOf("order ");
		// Only the last "order " is removed, and a match at index 0 is ignored.
		if(orderByPos > 0)
			nonOrderBySQL = orgSQL.substring(0, orderByPos);

		//MS-SQL은 FROM 절의 inline view에 반드시 alias를 명시해야 한다.
		return "select count(1) from (" + nonOrderBySQL + " ) as cntTbl";
	}


	/**
	 * ROW_NUMBER() OVER() 를 이용하여 startRow ~ endRow 범위만 조회하는 페이징 쿼리를 생성한다.
	 * 전체 건수는 'TOTALCNT' 컬럼으로 함께 조회한다.
	 * 
	 * @param sql java.lang.String      
	 * @param startRow int 
	 * @param endRow int
	 * @return String
	 */
	public String getSQL(String sql, int startRow, int endRow) {
	    // Includes the TOTALCNT subquery that query and queryTrgtPage read as the total row count.
	    return getSQL(sql, startRow, endRow, true);
	}
	
	public String getSQL(String sql, int startRow, int endRow, boolean isTotalCountInclude) {
	    
		// ROW_NUMBER() OVER() 함수를 mssql에서 사용하는 것으로 대체
		String orgSQL = sql.toLowerCase();
		// Positions are found in the lowercase copy but cut from sql, so the body sent to the
		// database keeps its original case while the ORDER BY text taken from orgSQL is
		// lowercased.
		int orderByPos = MysqlDataSource.findOrderByPos(orgSQL);
		String orderBySQL = "order by 1 asc ";		// 기본 정렬조건 부여
		String originalOrderBySQL = "";
		boolean isNotFoundOrderby = false;

		// With no top-level ORDER BY after index 0, "order by 1 asc " is appended to both copies,
		// so orderByPos points at an ORDER BY from here on.
		if(orderByPos > 0) orderBySQL = orgSQL.substring(orderByPos);
		else {
			// The default order is appended to both copies so a position found in the lowercase
			// one cuts the original at the same place.
			orgSQL = sql.toLowerCase() + " order by 1 asc ";
			sql    = sql + " order by 1 asc ";
			orderByPos = orgSQL.lastIndexOf("order ");
			isNotFoundOrderby = true;
		}

		// select 필드의 시작 위치 구하기
		/*
		 * select	col1,
					col2,
					col3,
			from	....
			or
			select
					abc from xyz
			....

			기본적으로 시작과 마지막이 select 로 오는 경우, 중간의 from 을 처리하도록한다.
		 */
		String selects = "";
		String[] selectFileds = null;
		// "(SELECT NULL)" is used when no plain first column name is found, since OVER() needs an
		// ORDER BY expression and a constant subquery is accepted there.
		String firstColumn = "(SELECT NULL)";
		int selectPos  = orgSQL.indexOf("select");
		int fromPos1 = orgSQL.indexOf("from");
		int fromPos2 = 0;

		// This block is entered whenever "select" is found.
		if(selectPos >= 0) {
			// The first "from" may belong to a subquery in the column list. For "select a, (select
			// max(b) from u) c from t", the text before the first from contains "select", so
			// fromPos1 moves to the next from and stops once the text between froms holds no
			// "select". A query with no later "from" makes substring throw
			// StringIndexOutOfBoundsException.
			selects = orgSQL.substring(selectPos + 6, fromPos1);
			while(selects.indexOf("select") >= 0) {		// subquery 존재
				fromPos2 = orgSQL.indexOf("from", fromPos1+1);
				selects = orgSQL.substring(fromPos1, fromPos2);
				fromPos1 = fromPos2;
			}
			selects = orgSQL.substring(selectPos + 6, fromPos1);
			selectFileds = StringUtils.split(selects, ",");					

			int count=0;

			// select 필드별 순수 컬럼명을 구한다.
			for(int i=0; i < selectFileds.length; i++) {
				// A field's name is the last non-empty space-separated token after the first '.',
				// so " a.userid as uid" gives "uid".
				String column = selectFileds[i];

				// \n(line feed) 제거
				column = StringUtils.replace(column, "\r", "");
				column = StringUtils.replace(column, "\n", "");
				if(!column.equals("")) {

					// table alias 제거
					if(column.indexOf(".") > 0) column = column.substring(column.indexOf(".")+1);

					String[] spaces = StringUtils.split(column, " ");

					for(int j=0; spaces != null && j < spaces.length; j++) {
						if (spaces[j] != null && !spaces[j].trim().equals("")) {
							column = spaces[j];
						}
					}
				}
				// the first field's name, when it is a plain name outside any function call
				if(i == 0 && selectFileds[i].indexOf("(") < 0 && column.trim().matches("\\w+")) firstColumn = column.trim();
			}

			// orgSQL now holds the original-case query without its ORDER BY, which is moved into
			// OVER() because SQL Server rejects ORDER BY in a derived table without TOP.
			orderBySQL = orgSQL.substring(orderByPos);
			orgSQL     = sql.substring(0, orderByPos);
		}
		StringBuffer orderByBuffer=new StringBuffer(" ");

		// Each comma-separated item gets " asc " unless it already contains asc or desc. "order by
		// a.userid, name" becomes " order by userid asc , name asc " once the alias is removed and
		// the trailing comma is cut.
		String[] orderBySQLSplit = StringUtils.split(orderBySQL, ",");
		for(int i=0; i < orderBySQLSplit.length; i++) {
			if(orderBySQLSplit[i].indexOf("asc")==-1
					&&
					orderBySQLSplit[i].indexOf("desc")==-1) {
				orderBySQLSplit[i] = orderBySQLSplit[i] + " asc ";
			}
			// order by 컬럼의 table alias 제거
			if(orderBySQLSplit[i].indexOf(".") >= 0) {
				// The alias is the text from the last space before the first '.' up to that dot,
				// so "order by a.userid" yields " a.", which is replaced by " ". OVER() sees only
				// the columns of _tbl, so an inner table alias would not resolve there.
				String tmp = orderBySQLSplit[i].substring(0, orderBySQLSplit[i].indexOf(".") + 1);

				int spacePos = tmp.lastIndexOf(" ");
				if(spacePos > 0) tmp = tmp.substring(spacePos);

				orderBySQLSplit[i] = StringUtils.replace(orderBySQLSplit[i], tmp, " ");
			}
			orderByBuffer.append(orderBySQLSplit[i]);
			orderByBuffer.append(",");
		}

		orderBySQL = orderByBuffer.toString();
		orderBySQL = orderBySQL.substring(0,orderBySQL.length()-1);

		originalOrderBySQL = orderBySQL;

		// orderby 내의 desc, asc 문자열을 뒤집는다.
		orderBySQL = StringUtils.replace(orderBySQL, "desc", "{desc}");		//변경시 취약한 부분.
		orderBySQL = StringUtils.replace(orderBySQL, "asc", "desc");
		orderBySQL = StringUtils.replace(orderBySQL, "{desc}", "asc");

		StringBuffer msSQL = new StringBuffer();

		int topRow = (endRow - startRow) + 1;
		topRow = (topRow < 0 )? 0 : topRow;

		// The buffer starts with a space, so the default ordering is found at index 1. OVER() takes
		// no column number, so the first select column is named instead, e.g. "select userid,
		// username from ..." gives "ORDER BY userid ". A first column with no plain name ("*", an
		// expression) leaves the rows in the order the query returns them.
		originalOrderBySQL = ((originalOrderBySQL.indexOf("order by 1 asc") > 0)?"ORDER BY " + firstColumn + " ":originalOrderBySQL);
		// The result has the form "WITH mssqlCTE AS (SELECT ROW_NUMBER() OVER(order) AS no_,
		// _tbl.* from (body) _tbl) SELECT ... FROM mssqlCTE WHERE no_ between start and end", so
		// every returned row also carries its no_ number.
		String tempHeader = " \n (SELECT ROW_NUMBER() OVER( " + originalOrderBySQL + " ) AS no_, _tbl.* from ( \n";

		msSQL.append(" WITH mssqlCTE AS ");
		msSQL.append(tempHeader);
		msSQL.append(orgSQL);
		msSQL.append(" ) _tbl )  \n");

			// ROW_NUMBER() numbers the rows 1 to n with no gaps, so MAX(no_) over the whole CTE
			// equals the total row count n, repeated on every returned row.
			if(isTotalCountInclude) {
    			msSQL.append(" SELECT *, \n");
    			msSQL.append(" (SELECT MAX(no_) ");
    			msSQL.append(" FROM mssqlCTE ");
    			msSQL.append(" ) AS 'TOTALCNT' ");
			}
			else {
			    // The constant keeps a TOTALCNT column in the result at no extra cost when the
			    // caller needs no count.
			    msSQL.append(" SELECT *, 0 AS 'TOTALCNT'  \n");
			}
			

			msSQL.append(" FROM mssqlCTE ");
			// Both bounds are inclusive, so startRow 21 and endRow 30 return at most ten rows.
			msSQL.append(" WHERE no_ between " + startRow + " and " + endRow);

		return msSQL.toString();
	}


	/**
	 * 쿼리의 첫 select 를 "select TOP endRow" 로 바꾼 쿼리를 생성한다.
	 */
	protected String getFirstRowSQL(String sql, int endRow) {
		StringBuffer msSQL=new StringBuffer();
		// Everything up to and including the first "select" in any case is replaced, so "SELECT a
		// FROM t" with endRow 5 becomes "select TOP 5" followed by " a FROM t".
		msSQL.append(" \tselect TOP " + endRow + "  \n");
		msSQL.append(sql.substring(sql.toLowerCase().indexOf("select") + 6));

		return msSQL.toString();
	}


	/**
	 * 쿼리내의 바인드 변수(?)에 값들을 바인딩 한다.
	 *
	 * @param stmt java.sql.PreparedStatement
	 * @return java.sql.PreparedStatement
	 * @exception SQLException, IOException
	 */
	@Override
	protected PreparedStatement fillStatement(PreparedStatement stmt) throws SQLException, IOException {
		// With no values or no order entries nothing is bound and the statement is returned
		// unchanged.
		if(_paramValue.size() == 0) return stmt;
		if(_paramSort.size() == 0) return stmt;

		int paramCnt = 1;
		// Placeholders are numbered from 1 while the order list is read from _delParamCnt, so
		// entries before that index are skipped without using a placeholder.
		for(int i=_delParamCnt; i < _paramSort.size(); i++) {
			Object obj = _paramValue.get(_paramSort.get(i));

			// In syntax check mode a missing value is bound as the string "x" instead of NULL.
			if(obj == null && isSyntaxCheckMode()){
				obj = "x";
			}

			if((obj instanceof String) || (obj instanceof Clob)) {
				String str = null;

				if(obj instanceof String) {
					str = (String)obj;
				} else {
					Reader reader = null;
					try{
						// The whole Clob is read into memory in 1024-character chunks before
						// binding.
						reader = ((Clob)obj).getCharacterStream();
						StringBuffer strB = new StringBuffer();
						char[] buff =new char[1024];
						int nchars = 0;
						while((nchars = reader.read(buff)) > 0){
							strB.append(buff, 0, nchars);
						}
						str = strB.toString();
					} catch(IOException e) {
						throw e;
					} finally {
						if (reader!=null) reader.close();
					}
				}
				if (str != null && isXssFilterApply()) {
					// The filters run in this order, XSSNoFilter then XSSFilter, only on string
					// values and only when isXssFilterApply() is true.
					str = FrameworkUtils.XSSNoFilter(str);
					str = FrameworkUtils.XSSFilter(str);
				}
				int length = str.length();
				try{
					// The size rule uses UTF-8 bytes, not characters; UTF-8 is a standard charset,
					// so the fallback to the character count is only reached if getBytes throws.
					length = str.getBytes("utf-8").length;
				} catch(UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(obj instanceof Clob){

					// A Clob input is always copied into a new Clob created on _conn, whatever its
					// size.
					Clob clob = _conn.createClob();
					clob.setString(1, str);

					stmt.setClob(paramCnt++, clob);
				}
				else if(length >= 1000){
					stmt.setNCharacterStream(paramCnt++, new StringReader(str), str.length());
				} else if(length >= 1) {
					stmt.setNString(paramCnt++, str);
				} else {
					// An empty string is bound as a VARCHAR NULL.
					stmt.setNull(paramCnt++, Types.VARCHAR);
				}

			} else if(obj instanceof Date) {
				TimeZone userTimeZone   = this.getTimeZone();
				TimeZone serverTimeZone = TimeZone.getDefault();
				// Dates are shifted from the DataSource's time zone to the JVM default zone before
				// being bound as a Timestamp.
				Date d = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (Date)obj);
				stmt.setTimestamp(paramCnt++, new Timestamp(d.getTime()));

			} else if(obj instanceof Timestamp) {
				TimeZone userTimeZone   = this.getTimeZone();
				TimeZone serverTimeZone = TimeZone.getDefault();
				Timestamp t = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (Timestamp)obj);
				stmt.setTimestamp(paramCnt++, t);

			} else if(obj == null) {
				// A null value outside syntax check mode is bound as a VARCHAR NULL.
				stmt.setNull(paramCnt++, Types.VARCHAR);

			} else {
				// Other types such as numbers go to setObject, leaving the SQL type to the driver.
				stmt.setObject(paramCnt++, obj);
			}
		}

		return stmt;
	}


	/**
	 * 쿼리내의 바인드 변수(?)에 값들을 바인딩 한다.
	 *
	 * @param stmt java.sql.CallableStatement
	 * @param outDataTypes int[]
	 * @return java.sql.CallableStatement
	 * @exception SQLException, IOException
	 */
	@Override
	protected CallableStatement fillCallableStatement(CallableStatement stmt, int[] outDataTypes) throws SQLException, IOException {
		// Unlike fillStatement, no XSS filter or syntax-check substitution is applied, and empty
		// lists do not cause an early return.
		int paramCnt = 1;
		for(int i=_delParamCnt; i < _paramSort.size(); i++){
			Object obj = _paramValue.get(_paramSort.get(i));
			// A null value is bound as a VARCHAR NULL; strings follow the same 1000-byte UTF-8
			// rule as fillStatement.
			if(obj != null) {
				if(obj instanceof String) {
					String str = (String)obj;
					int length = str.length();
					try{
						length = str.getBytes("utf-8").length;
					}	catch(UnsupportedEncodingException e){
						e.printStackTrace();
					}
					if(length >= 1000){
						stmt.setNCharacterStream(paramCnt++, new StringReader(str), str.length());
					} else if(length >= 1) {
						stmt.setNString(paramCnt++, str);
					} else {
						stmt.setNull(paramCnt++, Types.VARCHAR);
					}
				} else if(obj instanceof Clob) {
					String str = null;
					Reader reader = null;
					try{
						reader = ((Clob)obj).getCharacterStream();
						StringBuffer strB = new StringBuffer();
						char[] buff =new char[1024];
						int nchars = 0;
						while((nchars = reader.read(buff)) > 0){
							strB.append(buff, 0, nchars);
						}
						str = strB.toString();
					} catch(IOException e) {
						throw e;
					} finally {
						if (reader!=null) reader.close();
					}
					Clob clob = _conn.createClob();
					clob.setString(1, str);

					stmt.setClob(paramCnt++, clob);
				} else if(obj instanceof Date) {
					TimeZone userTimeZone   = this.getTimeZone();
					TimeZone serverTimeZone = TimeZone.getDefault();
					Date d = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (Date)obj);
					stmt.setTimestamp(paramCnt++, new Timestamp(d.getTime()));

				} else if(obj instanceof Timestamp) {
					TimeZone userTimeZone   = this.getTimeZone();
					TimeZone serverTimeZone = TimeZone.getDefault();
					Timestamp t = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (Timestamp)obj);
					stmt.setTimestamp(paramCnt++, t);

				} else {
					stmt.setObject(paramCnt++, obj);
				}
			} else stmt.setNull(paramCnt++, Types.VARCHAR);
		}

		if(outDataTypes != null && outDataTypes.length > 0) {
			// Output parameters follow the inputs: three inputs and two out types give inputs 1 to
			// 3, _outDataTypeStart 4 and out parameters 4 and 5, so the caller knows where outputs
			// begin.
			this._outDataTypeStart = paramCnt;
			for(int i=0; i<outDataTypes.length; i++) {
				stmt.registerOutParameter(paramCnt++, outDataTypes[i]);
			}
		} else {
			return stmt;
		}

		return stmt;
	}


	/**
	 * 특정 페이지만 조회한다(현재 페이지)
	 *
	 * @param query java.lang.String
	 * @param pageno int
	 * @param listCount int
	 * @return SQLData
	 * @exception BusinessException
	 */
	@Override
	public SQLData queryTrgtPage(String query, int pageno, int listCount) throws BusinessException {
		// Works like query but never changes the isolation level, never counts or moves to the
		// last page when a page is empty, uses a fixed 990 ms slow-query threshold and adds
		// nothing to XClickContext logging data.
		PreparedStatement pstmt = null;
		ResultSet rs            = null;
		SQLData sqldata         = null;
		int totalCount          = 0;
		boolean isFirst         = false;
		String pureQuery        = "";
		String runQuery         = "";
		int startRow            = 0;
		int endRow              = 0;
		try {
			long startTime = System.currentTimeMillis();

			//쿼리 마지막에 있을 수 있는 빈칸, ';' 문자를 제거한다.
			runQuery = pureQuery = this.extractPureQuery(query);

			if(pageno < 0) {
				pstmt = _conn.prepareStatement(runQuery);
			} else {
				current_pageno = pageno;

				startRow = (listCount * (pageno - 1)) + 1;
				endRow   = startRow + listCount - 1;
				runQuery = this.getSQL(pureQuery, startRow, endRow);

				pstmt = _conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// set fetch rows
				if(listCount > 0) {
					pstmt.setFetchSize(Math.min(100, listCount));
				}
			}

			if(_paramSort.size() > 0 && _paramValue.size() > 0)
				pstmt = this.fillStatement(pstmt);

			DBFactory.setConnActInfo(this, "queryTrgtPage", this.getParseTokenSql(runQuery, -1));
			rs = pstmt.executeQuery();
			DBFactory.editConnActEndTime(this);

			// set fetch rows
			if(listCount > 0) {
				rs.setFetchSize(Math.min(100, listCount));
			}

			//쿼리에 전체 카운트 쿼리가 포함되어 있다면 그것을 따른다..
			if(pageno > 0 && rs != null && rs.next()) {
				// For a positive pageno only the wrapped SQL's TOTALCNT is used; an empty page
				// leaves totalCount at 0.
				totalCount = rs.getInt("totalCnt");
				rs.beforeFirst();
			}

			long endTime = System.currentTimeMillis();
	    	long elapsedTime = endTime - startTime;
	    	// The threshold is fixed at 990 ms here rather than read from configuration.
	    	if(elapsedTime > 990) {
	    		StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****☞ [Check or Tuning] query elapsed time is ").append(elapsedTime).append(" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(this.getParseTokenSql(runQuery, elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				log.error(buf.toString());
	    	}else {
	    		if(log.isInfoEnabled()&&_isSqlTrace){
	    			String printQuery = getParseTokenSql(runQuery, elapsedTime);
	    			log.info(printQuery);
	    		}
	    	}

			sqldata = new SQLData(current_pageno, listCount, totalCount);
			sqldata.setTimeZone(this.getTimeZone());

			if(rs != null) {
				if(isFirst) {
					sqldata.setData(rs, current_pageno, _returnVO);
				} else {
					sqldata.setData(rs, _returnVO);
				}
			}

		} catch (IOException ioe) {
			this.logSqlError(ioe, this.getParseTokenSql(runQuery, 0));
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			this.logSqlError(e, this.getParseTokenSql(runQuery, 0));
			throw new BusinessException(e);
		} finally {
			if(rs != null) try { rs.close(); } catch(SQLException e) {}
			if(pstmt != null) try { pstmt.close(); } catch(SQLException e) {}

			reset();
		}

		return sqldata;
	}


	/**
	 * Mssql의 특수 키워드를 '[키워드]' 형태로 변환하고, substr 함수 앞에 dbOwner 를 붙인다.
	 *
	 * @param sql java.lang.String
	 * @return String
	 */
	@Override
	protected String replaceDBMSKeyword(String sql) {
		// Each pattern's output becomes the input to the next pattern, and substr handling runs
		// last on the combined result.
		String keywordSql = sql;
		StringBuffer buf = null;
		Pattern pattern = null;
		Matcher m = null;
		for(int i=0; i < mssqlKeywordPatterns.size(); i++) {
			buf = new StringBuffer();
			pattern = mssqlKeywordPatterns.get(i);
			m = pattern.matcher(keywordSql);
			while(m.find()) {
				// Only the keyword inside the match is replaced and the boundary characters are
				// kept, so ",lineNo " becomes ",[lineno] " in the lowercase form from
				// mssqlKeywords.
				m.appendReplacement(buf, m.group().replaceAll("(?i)" + mssqlKeywords[i], "[" + mssqlKeywords[i] + "]"));
			}

			m.appendTail(buf);
			keywordSql = buf.toString();
		}

		buf = new StringBuffer();
		m = subStrPattern.matcher(keywordSql);
		while(m.find()) {
			// Whitespace before the parenthesis is dropped: with _dbOwner "owner", " substr
			// (a.col1" becomes " owner.substr(a.col1".
			m.appendReplacement(buf, m.group().replaceAll("(?i)substr(\\s*)[(]", _dbOwner + ".substr("));
		}
		m.appendTail(buf);

		return buf.toString();
	}


	//테스트용 메서드. 예약어 치환, substr 의 dbOwner 부여 등 확인.
	public static void main(String[] args) throws Exception {

		// The sample mixes matching and non-matching cases: identifiers that contain lineno, a
		// "?lineno" bind name, an already bracketed [lineno], "read" as an alias, and substr
		// followed by spaces.
		String testsql =  "select applineno,123lineno, linenofake, linenofake2 , linenumber,sortNo,lineNo as lineno\nlineno from t_app_line order by [lineno], lineno ";
		       testsql += "update t_app_lineno set [lineno]=?lineno where appid = ?appid";
		       testsql += "\nselect 'abc' AS read from dual ";
		       testsql += "\nselect 'abc' AS end from dual ";
		       testsql += "\nselect substr    (a.col1, 'xxx', 'yyy') from dual ";

		 		MssqlDataSource ds = new MssqlDataSource();
		        // The rewritten SQL is returned but not stored or printed.
		        ds.replaceDBMSKeyword(testsql);

	}
}
