/*
 * Runs SQL on the connection held by the DataSource base, adding ROWNUM paging, previous/next row
 * lookups, total-count queries and parameter binding. The query methods strip the statement with
 * extractPureQuery and may wrap it with getSQL or getBefNextSQL. They then prepare it and bind
 * values through fillStatement, which uses the shared _paramSort order and _paramValue map from
 * index _delParamCnt on. Each run is timed against a slow-query threshold and its rows are copied
 * into an SQLData. Paged queries read the total from a TOTALCNT column on every row, and each
 * query method calls reset() in finally, on success and on failure.
 */
package mirito.framework.db;

import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gate.SessionUser;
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
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

/**
 * Oracle Database용 Data Source
 */
public class OracleDataSource extends DataSource {
	/**
	 * Shared "sqlspy" logger: slow statements go to error level, and other statements go to info
	 * level when _isSqlTrace is set.
	 */
	protected static final Logger log = Logger.getLogger("sqlspy");

	protected OracleDataSource() throws BusinessException {
		super();
	}

	protected OracleDataSource(String jndiName, String vendor) throws BusinessException {
		super(jndiName, vendor);
	}

	protected OracleDataSource(String jndiName, String vendor, String dbOwner) throws BusinessException {
		super(jndiName, vendor, dbOwner);
	}

	protected OracleDataSource(String jndiName, String vendor, String dbOwner, String concatChar) throws BusinessException {
		super(jndiName, vendor, dbOwner, concatChar);
	}

	protected OracleDataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace) throws BusinessException {
		super(jndiName, vendor, dbOwner, concatChar, sqlTrace);
	}

	protected OracleDataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace, boolean dirtyRead) throws BusinessException {
		super(jndiName, vendor, dbOwner, concatChar, sqlTrace, dirtyRead);
	}

	protected OracleDataSource(Connection conn, String vendor) throws BusinessException {
		super(conn, vendor);
	}

	protected OracleDataSource(Connection conn, String vendor, boolean sqlTrace) throws BusinessException {
		super(conn, vendor, sqlTrace);
	}

	/**
	 * 페이지 단위로 쿼리를 실행한다. pageno가 0보다 작으면 페이징 없이 실행한다.
	 *
	 * @param query
	 * @param pageno
	 * @param listCount
	 * @return SQLData
	 */
	@Override
	public SQLData query(String query, int pageno, int listCount) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SQLData sqldata = null;
		int totalCount = 0;
		boolean isFirst = false;
		String pureQuery = "";
		String runQuery = "";
		int startRow = 0;
		int endRow = 0;
		Statement stmt = null;

		try {
			// The user is read up front because session tracing is only switched on for a
			// logged-in user.
			SessionUser user = XClickContext.getUser();
			//Session Trace 실행.
			if (isSessionTraceFile() && user != null) {
				// stmt is created only here, so a non-null stmt in finally means tracing was
				// switched on and must be switched off.
				stmt = _conn.createStatement();
				stmt.executeUpdate("alter session set sql_trace=true");
				// Single quotes in the login id are doubled so the id stays inside the quoted
				// identifier literal.
				stmt.executeUpdate("alter session set tracefile_identifier='" + String.valueOf(user.getLoginId()).replace("'", "''") + "'");
				stmt.executeUpdate("alter session set events '10046 trace name context forever, level 8'");
			}

			// Timing starts before the statement is prepared, so prepare, bind and execute all
			// count toward the slow-query threshold.
			long startTime = System.currentTimeMillis();
			runQuery = pureQuery = extractPureQuery(query);
			// A negative page number runs the statement as is; current_pageno is then left at its
			// previous value.
			if (pageno < 0) {
				pstmt = _conn.prepareStatement(runQuery);
			} else {
				current_pageno = pageno;
				// Example: pageno 3 with listCount 10 gives startRow 21 and endRow 30.
				startRow = (listCount * (pageno - 1)) + 1;
				endRow = (startRow + listCount - 1);
				runQuery = getSQL(pureQuery, startRow, endRow);
				// A scrollable result set is needed because the first row is read for totalCnt and
				// the cursor is then rewound with beforeFirst().
				pstmt = _conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
				if (listCount > 0) {
					// The fetch size is capped at 100: listCount 20 fetches 20 rows per trip, and
					// listCount 500 fetches 100.
					pstmt.setFetchSize(Math.min(100, listCount));
				}
			}

			// Binding is skipped when either the order list or the value map is empty.
			if (_paramSort.size() > 0 && _paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}

			DBFactory.setConnActInfo(this, "query", getParseTokenSql(runQuery, -1)); // 모니터링용 DB Connection 작업정보등록
			rs = pstmt.executeQuery();
			DBFactory.editConnActEndTime(this); // 작업종료 시 설정

			if (listCount > 0) {
				rs.setFetchSize(Math.min(100, listCount));
			}

			// max-rownum 방식으로 변경된 후 첨으로 들어가야 할 경우.
			if (pageno > 0 && rs != null) {
				// Every row from getSQL carries the same TOTALCNT, so the first row is enough to
				// read it.
				if (rs.next()) {
					totalCount = rs.getInt("totalCnt");
					// The cursor is rewound so setData still sees the first row.
					rs.beforeFirst();
				} else {
					// No rows on a page after the first may mean the page lies past the end, so a
					// separate count query decides what to do.
					if (pageno > 1) {
						// 페이지가 넘어 있을 경우.
						totalCount = getTotalCount(pureQuery);
						if (totalCount <= 0) {
							// The whole query has no rows, so an empty SQLData is returned without
							// retrying.
							return new SQLData();
						}
						if (startRow > totalCount && pageno > 1 && listCount > 0) {
							// 요청한 페이지가 전체 건수를 넘으면 마지막 페이지로 다시 조회한다.
							if (totalCount % listCount > 0) {
								// Rounds the page count up: totalCount 45 with listCount 10 gives
								// pageno 5, and totalCount 40 gives pageno 4.
								pageno = (totalCount / listCount) + 1;
							} else {
								pageno = totalCount / listCount;
							}
							// The retry runs inside this try, so this call's finally, including
							// reset(), runs only after the recursive call returns.
							return query(query, pageno, listCount);
						}
					}
				}
			}

			long endTime = System.currentTimeMillis();
			long elapsedTime = (endTime - startTime);
			// The threshold in milliseconds comes from configuration and defaults to "2000"; a
			// non-numeric value makes Long.parseLong throw NumberFormatException, which these
			// catches do not handle.
			String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@sql]"), "2000");
			if (XClickContext.getLoggingData() != null) {
				XClickContext.getLoggingData().addDBExecTime(elapsedTime);
			}
			if(elapsedTime > Long.parseLong(offset)){
				StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****\u261e [Check or Tuning] query elapsed time is " + elapsedTime +" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(getParseTokenSql(runQuery, elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				log.error(buf.toString());
			}else{
				if (log.isInfoEnabled() && _isSqlTrace ) {
					log.info(getParseTokenSql(runQuery, elapsedTime));
				}
			}

			// totalCount stays 0 when pageno is 0 or below, or when page 1 has no rows.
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
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(runQuery, 0));
			throw new BusinessException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}

			//Session Trace 종료.
			if (isSessionTraceFile() && stmt != null) {
				try {
					stmt.executeUpdate("alter session set sql_trace=false");
					stmt.executeUpdate("alter session set events '10046 trace name context forever, level 0'");
				} catch (SQLException sqle) {
					log.error(sqle.getMessage(), sqle);
				} finally {
					if (stmt != null)
						try {
							stmt.close();
						} catch (SQLException e) {
						}
				}
			}

			// reset() runs on every exit, including the early returns and the recursive retry.
			reset();
		}

		return sqldata;
	}

	@Override
	public SQLData queryBefNext(String query, int position, String pkColName, String pkVal) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SQLData sqldata = null;
		boolean isFirst = false;
		String pureQuery = null;

		try {
			pureQuery = extractPureQuery(query);
			// Asks for the rows on each side of the position: position 5 gives rows 4 to 6.
			int startRow = position - 1;
			int endRow = position + 1;

			if (position == 1) {// 첫번째 Row일 경우 이전 Row가 없으므로 다음 2건까지 가져온다.
				// For position 1, startRow is 0 and endRow is 3, so no_ >= 0 returns rows 1 to 3.
				endRow = 3;
			}

			String optimizeQuery = getBefNextSQL(pureQuery, startRow, endRow);

			pstmt = _conn.prepareStatement(optimizeQuery, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// At most three rows come back, so one round trip is enough.
			pstmt.setFetchSize(3);

			if (_paramSort.size() > 0 && _paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}
			// Unlike query(), timing starts after prepare and bind, so only execution is measured.
			long startTime = System.currentTimeMillis();

			DBFactory.setConnActInfo(this, "queryBefNext", getParseTokenSql(optimizeQuery, -1)); //모니터링용 DB Connection 작업정보등록
			rs = pstmt.executeQuery();
			DBFactory.editConnActEndTime(this); //작업종료 시 설정

			rs.setFetchSize(3);

			long endTime = System.currentTimeMillis();
			long elapsedTime = (endTime - startTime);
			String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@sql]"), "2000");

			if (XClickContext.getLoggingData() != null) {
				XClickContext.getLoggingData().addDBExecTime(endTime - startTime);
			}

			if(elapsedTime > Long.parseLong(offset)){
				StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****\u261e [Check or Tuning] query elapsed time is " + elapsedTime +" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(getParseTokenSql(optimizeQuery, elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				log.error(buf.toString());
			}else{
				if (log.isInfoEnabled() && _isSqlTrace ) {
					log.info(getParseTokenSql(optimizeQuery, elapsedTime));
				}
			}

			sqldata = new SQLData();
			sqldata.setTimeZone(getTimeZone());
			if (rs != null) {
				// The PK column name and value are passed to SQLData, which picks the target row
				// among the fetched rows.
				sqldata.setDataBefNextByPK(rs, position, pkColName, pkVal, _returnVO);
			}
		} catch (IOException ioe) {
			// Errors are logged with the unwrapped query rather than the wrapped one that was
			// executed.
			logSqlError(ioe, getParseTokenSql(pureQuery, 0));
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(pureQuery, 0));
			throw new BusinessException(e);
		} finally {
			// release resources...
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ignored) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ignored) {
				}
			}
			reset();
		}

		return sqldata;
	}

	@Override
	public int getTotalCount(String query) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Statement stmt = null;
		String countQuery = null;
		try {
			countQuery = getTotalSQL(query);
			pstmt = _conn.prepareStatement(countQuery);
			// Only _paramValue is checked here; fillStatement itself returns early when _paramSort
			// is empty.
			if (_paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}

			long startTime = System.currentTimeMillis();
			rs = pstmt.executeQuery();
			long endTime = System.currentTimeMillis();
			if (log.isInfoEnabled() && _isSqlTrace ) {
				log.info(getParseTokenSql(countQuery, endTime-startTime));
			}
			if (rs.next()) {
				return rs.getInt(1);
			}
			return 0;
		} catch (IOException ioe) {
			logSqlError(ioe, getParseTokenSql(countQuery, 0));
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(countQuery, 0));
			throw new BusinessException(e);
		} finally {
			// Resetting _delParamCnt makes the next fillStatement bind from the first sorted
			// parameter again.
			_delParamCnt = 0;
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException ignored) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
	}

	/**
	 * 원문 쿼리의 전체 건수 조회 쿼리 리턴
	 */
	protected String getTotalSQL(String sql) {

		// Example: "select a from t" becomes "select count(1) from (select a from t ) ".
		return new StringBuilder("select count(1) from (").append(sql).append(" ) ").toString();
	}

	/**
	 * Unique order by를 붙인다.
	 * 
	 * <pre>
	 * [보충설명] :
	 *      1. 이 값은 기본적으로 true이며, 만일 사용되고 싶지 않다면 System 환경에 UniqueOrderBy=false 를 명시한다.
	 *         System.getProperty("UniqueOrderBy")="false"
	 *         
	 *      2. order by 뒤에 닫는 괄호가 오면 그 뒤에 systimestamp를 덧붙인다.
	 *         
	 *      3. 최상위 union 쿼리의 마지막 order by 는 앞부분을 SELECT * FROM ( ... ) 로 감싼 뒤
	 *         order by 와 systimestamp를 다시 붙인다.
	 * 
	 * Page navigator 에서 이전과 다음 위치로 이동할 때, order by 컬럼 값이 같은 행이 있으면
	 * 순서가 보장되지 않는다. 이 문제를 해결하기 위해 dummy 컬럼을 덧붙인다.
	 * </pre>
	 * 
	 * @param sql
	 * @return String
	 */
	protected String getUniqueOrderBySQL(String sql) {
		// 처리하지 않으려면 System 환경에 UniqueOrderBy=false 를 명시한다.
		if ("true".equals(System.getProperty("UniqueOrderBy", "true"))) {
			// Scans the SQL token by token and appends ", systimestamp" to ORDER BY clauses, so
			// rows with equal sort values get a tie-breaking extra sort key.
			String WHITESPACE = " \n\r\f\t";
			String ORDER = "order";
			String BY = "by";
			String UNION = "union";
			// The returnDelims flag makes delimiters, including each whitespace character, come
			// back as tokens, so appending every token to sb rebuilds the text exactly.
			StringTokenizer st = new StringTokenizer(sql, "()+*/-=<>'`\"[]," + WHITESPACE, true);
			StringBuilder sb = new StringBuilder();

			String _token;
			boolean isOrder = false;
			boolean isBy = false;
			boolean isUnion = false;
			// Parenthesis depth, starting at 1 for the top level; a UNION counts as top level only
			// at depth 1.
			int idxToken = 1;
			String token;

			StringBuilder lastOrderBy = new StringBuilder();
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				sb.append(token);
				_token = token.toLowerCase();

				if (ORDER.equals(_token)) {
					isOrder = true;
				} else if (isOrder && BY.equals(_token)) {
					isBy = true;
				}

				// lastOrderBy starts with the "order" token itself and collects every token after
				// it, spaces included.
				if (isOrder || isBy)
					lastOrderBy.append(token);

				if ("(".equals(_token))
					idxToken++;
				else if (")".equals(_token))
					idxToken--;

				if (UNION.equals(_token) && idxToken == 1) {
					isUnion = true;
				}

				// An ORDER BY inside parentheses is closed at its ")", and ", systimestamp" is
				// appended right after that parenthesis token.
				if (isOrder && isBy && ")".equals(_token)) {
					sb.append(", systimestamp");
					isBy = false;
					isOrder = false;
					lastOrderBy.setLength(0);
				}
			}

			// Example without a top-level union: "select a from t order by a" becomes "select a
			// from t order by a, systimestamp".
			if (isOrder && isBy && !isUnion) {
				sb.append(", systimestamp");
			} else if (isOrder && isBy && isUnion && (lastOrderBy.length() > 7)) {
				// 마지막 order by 로 재정의 한다.
				String newSQL = sb.toString();
				// Example: "select a from t union select a from u order by a" becomes "SELECT *
				// FROM (select a from t union select a from u ) order by a, systimestamp".
				int idx = newSQL.lastIndexOf(lastOrderBy.toString());
				// If the clause text is not found after position 0, newSQL is returned as rebuilt,
				// with nothing appended.
				if (idx > 0) {
					newSQL = newSQL.substring(0, idx);
					newSQL = new StringBuilder("SELECT * FROM (".concat(newSQL))
							.append(")" + " ".concat(lastOrderBy.toString()).concat(", systimestamp"))
							.toString();
				}
				return newSQL;
			}
			return sb.toString();
		}
		return sql;
	}

	/**
	 * Wraps the query in three levels: the inner one adds TOTALCNT, the middle one numbers rows as
	 * no_ and stops at endRow, and the outer one drops rows below startRow.
	 */
	protected String getSQL(String sql, int startRow, int endRow) {

		String uniqueOrderBySQL = sql;

		StringBuilder oracleSQL = new StringBuilder();
		// MAX(ROWNUM) OVER() is computed over all rows of the inner query before any paging
		// filter, so every returned row carries the full row count read later as "totalCnt".
		String pagingSQL = "SELECT MAX(ROWNUM) OVER() AS TOTALCNT, subTbl_.* FROM (".concat(uniqueOrderBySQL).concat(") subTbl_ ");

		oracleSQL.append(" SELECT * \r\n");
		oracleSQL.append(" FROM ( \r\n");
		oracleSQL.append(" \t\t\tSELECT ROWNUM no_,tbl_.* \r\n");
		oracleSQL.append(" \t\t\tFROM ( \r\n");
		oracleSQL.append(pagingSQL);
		oracleSQL.append(" \t  \t ) ");
		oracleSQL.append(" tbl_ \r\n");
		// ROWNUM can only cap rows from above, so the lower bound is applied in the outer query to
		// the materialised no_ column.
		oracleSQL.append(" \t  \tWHERE ROWNUM <= ").append(endRow).append(" \r\n");
		oracleSQL.append(" ) \r\n ");
		oracleSQL.append(" WHERE no_ >=").append(startRow);

		String getSQL = oracleSQL.toString();
		oracleSQL.setLength(0);
		oracleSQL = null;
		return getSQL;
	}

	protected String getBefNextSQL(String sql, int startRow, int endRow) {
		String uniqueOrderBySQL = sql;

		StringBuilder oracleSQL = new StringBuilder();
		// ROW_NUMBER() OVER(ORDER BY 1) orders by a constant, so dummyrno_ simply numbers rows in
		// the order they arrive.
		String pagingSQL = "SELECT ROW_NUMBER() OVER(ORDER BY 1) AS dummyrno_,  subTbl_.* FROM (".concat(uniqueOrderBySQL).concat(") subTbl_ ");

		oracleSQL.append(" SELECT * \r\n");
		oracleSQL.append(" FROM ( \r\n");
		oracleSQL.append(" \t\t\tSELECT ROWNUM no_,tbl_.* \r\n");
		oracleSQL.append(" \t\t\tFROM ( \r\n");
		oracleSQL.append(pagingSQL);
		oracleSQL.append(" \t  \t ) ");
		oracleSQL.append(" tbl_ \r\n");
		oracleSQL.append(" \t  \tWHERE ROWNUM <= ").append(endRow).append(" \r\n");
		oracleSQL.append(" ) \r\n ");
		oracleSQL.append(" WHERE no_ >=").append(startRow);

		String getSQL = oracleSQL.toString();
		oracleSQL.setLength(0);
		oracleSQL = null;
		return getSQL;
	}

	/**
	 * WITH 절을 이용한 Oracle의 Row Position 구성 String 리턴
	 * 
	 * @param sql
	 * @return String
	 */
	protected String getSQLByWithClause(String sql, int startRow, int endRow) {
		// The first CTE numbers every row, and the second takes the highest number as totalCnt.
		// Cross-joining that one-row CTE puts the total on each row inside the no_ range.
		StringBuilder oracleSQL = new StringBuilder();
		oracleSQL.append(" WITH oracleCTE AS\n");
		oracleSQL.append(" (  SELECT ROWNUM AS no_,tbl_.*\n");
		oracleSQL.append(" FROM(\n");
		oracleSQL.append(sql);
		oracleSQL.append("\t\t) tbl_\n");
		oracleSQL.append("\t       )\n");
		oracleSQL.append("       , totalcntCTE AS\n");
		oracleSQL.append(" (\n");
		oracleSQL.append(" SELECT MAX(no_) as totalCnt FROM oracleCTE\n");
		oracleSQL.append(" )\n");
		// The optimizer hint asks for the page size first: rows 21 to 30 give first_rows(10).
		oracleSQL.append(" SELECT /*+first_rows(").append((endRow - startRow) + 1).append(")*/\n");
		oracleSQL.append(" totalcntCTE.*,tbl.*\n");
		oracleSQL.append(" FROM oracleCTE tbl,totalcntCTE\n");
		oracleSQL.append(" WHERE no_ BETWEEN ").append(startRow).append(" AND ").append(endRow);
		String getSQL = oracleSQL.toString();
		oracleSQL.setLength(0);
		oracleSQL = null;
		return getSQL;
	}

	/**
	 * Returns only the first endRow rows of the query through an outer ROWNUM filter.
	 */
	protected String getFirstRowSQL(String sql, int endRow) {
		StringBuilder oracleSQL = new StringBuilder();
		oracleSQL.append(" \tselect * \n");
		oracleSQL.append(" \tfrom ( \n");
		oracleSQL.append(sql);
		oracleSQL.append(" \t  \t ) \n");
		oracleSQL.append("  where rownum <= ").append(endRow);
		return oracleSQL.toString();
	}

	/**
	 * prepare statement를 사용할때의 Bind에 대한 설정
	 * 
	 * @param stmt
	 * @return PreparedStatement
	 */
	@Override
	protected PreparedStatement fillStatement(PreparedStatement stmt) throws SQLException, IOException {
		// Binds each value in _paramSort order, starting at index _delParamCnt. JDBC indexes
		// always start at 1, so the first skipped parameter does not leave a gap.
		if (_paramValue.size() == 0)
			return stmt;
		if (_paramSort.size() == 0)
			return stmt;
		int paramCnt = 1;

		for (int i = _delParamCnt; i < _paramSort.size(); i++) {
			Object obj = _paramValue.get(_paramSort.get(i));
			// In syntax-check mode a missing value is bound as "x", so the statement can still be
			// prepared and run.
			if (obj == null && isSyntaxCheckMode() == true) {
				obj = "x";
			}
			if (obj != null) {
				if (obj instanceof String || obj instanceof Clob) {
					String str = null;
					if (obj instanceof String) {
						str = (String) obj;
					} else {
						Reader reader = null;
						try {
							reader = ((Clob) obj).getCharacterStream();
							StringBuffer strB = new StringBuffer();
							char[] buff = new char[1024];
							int nchars = 0;
							// The Clob is read fully into memory in 1024-character chunks until
							// read() returns -1.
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
					// XSS handling applies to String and Clob values when enabled, with
					// XSSNoFilter run before XSSFilter.
					if (str != null && isXssFilterApply()) {
						str = FrameworkUtils.XSSNoFilter(str);
						str = FrameworkUtils.XSSFilter(str);
					}

					int length = str.length();
					try {
						// The size is measured in UTF-8 bytes, not characters: 400 Korean
						// characters are 1200 bytes and go to setCharacterStream, while 400 ASCII
						// characters are 400 bytes and go to setString.
						length = str.getBytes("utf-8").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// A Clob value is always rebound as a Clob from a character stream,
					// whatever its length.
					if (obj instanceof Clob) {
						stmt.setClob(paramCnt++, new StringReader(str), str.length());
					} else if (length >= 1000) {
						stmt.setCharacterStream(paramCnt++, new StringReader(str), str.length());
					} else if (length >= 1) {
						stmt.setString(paramCnt++, str);
					} else {
						// An empty string is bound as a VARCHAR NULL.
						stmt.setNull(paramCnt++, Types.VARCHAR);
					}
				} else if (obj instanceof java.util.Date) {
					// 사용자 TimeZone 기준 날짜를 서버 TimeZone 기준으로 변환한다.
					TimeZone userTimeZone = getTimeZone();
					// The value is shifted from the user's time zone to the JVM default zone
					// before binding.
					TimeZone serverTimeZone = TimeZone.getDefault();
					java.util.Date convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (java.util.Date) obj);
					stmt.setTimestamp(paramCnt++, new java.sql.Timestamp(convDate.getTime()));
				} else if (obj instanceof Timestamp) {
					// 사용자 TimeZone 기준 날짜를 서버 TimeZone 기준으로 변환한다.
					TimeZone userTimeZone = getTimeZone();
					TimeZone serverTimeZone = TimeZone.getDefault();
					Timestamp convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (Timestamp) obj);
					stmt.setTimestamp(paramCnt++, convDate);
				} else {
					// Other types, such as numbers, go to the driver through setObject.
					stmt.setObject(paramCnt++, obj);
				}
			} else {
				// A null value with syntax-check mode off is bound as a VARCHAR NULL.
				stmt.setNull(paramCnt++, Types.VARCHAR);
			}
		}
		return stmt;
	}

	/**
	 * callable statement를 사용할때의 Bind에 대한 설정
	 * 
	 * @param stmt
	 * @param outDataTypes
	 * @return CallableStatement
	 */
	@Override
	protected CallableStatement fillCallableStatement(CallableStatement stmt, int[] outDataTypes) throws SQLException, IOException {

		int paramCnt = 1;

		// With no parameters the loop does not run, and only the OUT types, if any, are
		// registered.
		for (int i = _delParamCnt; i < _paramSort.size(); i++) {
			Object obj = _paramValue.get(_paramSort.get(i));
			if (obj != null) {
				if (obj instanceof String) {
					String str = (String) obj;

					int length = str.length();
					try {
						length = str.getBytes("utf-8").length;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Uses the same UTF-8 byte limit as fillStatement: 1000 bytes or more go
					// through a character stream.
					if (length >= 1000) {
						stmt.setCharacterStream(paramCnt++, new StringReader(str), str.length());
					} else if (length >= 1) {
						stmt.setString(paramCnt++, str);
					} else {
						stmt.setNull(paramCnt++, Types.VARCHAR);
					}
				} else if (obj instanceof Clob) {
					String str = null;
					Reader reader = null;
					try {
						reader = ((Clob) obj).getCharacterStream();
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

					// A Clob is read fully and rebound as a Clob with its character length.
					stmt.setClob(paramCnt++, new StringReader(str), str.length());

				} else if (obj instanceof java.util.Date) {
					// 사용자 TimeZone 기준 날짜를 서버 TimeZone 기준으로 변환한다.
					TimeZone userTimeZone = getTimeZone();
					TimeZone serverTimeZone = TimeZone.getDefault();
					java.util.Date convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (java.util.Date) obj);
					stmt.setTimestamp(paramCnt++, new java.sql.Timestamp(convDate.getTime()));
				} else if (obj instanceof Timestamp) {
					// 사용자 TimeZone 기준 날짜를 서버 TimeZone 기준으로 변환한다.
					TimeZone userTimeZone = getTimeZone();
					TimeZone serverTimeZone = TimeZone.getDefault();
					Timestamp convDate = FrameworkUtils.timeConvert(userTimeZone, serverTimeZone, (Timestamp) obj);
					stmt.setTimestamp(paramCnt++, convDate);
				} else {
					stmt.setObject(paramCnt++, obj);
				}
			} else {
				stmt.setNull(paramCnt++, Types.VARCHAR);
			}

		}

		if (outDataTypes != null && outDataTypes.length > 0) {
			// Records the index of the first OUT parameter: three IN values and two OUT types give
			// indexes 4 and 5, with _outDataTypeStart at 4.
			this._outDataTypeStart = paramCnt;
			for (int i = 0; i < outDataTypes.length; i++) {
				stmt.registerOutParameter(paramCnt++, outDataTypes[i]);
			}
		} else {
			return stmt;
		}

		return stmt;
	}

	protected int getFirstRowCount(String sql) {
		return 0;
	}

	/**
	 * queryTrgtPage SQLData
	 */
	@Override
	public SQLData queryTrgtPage(String query, int pageno, int listCount) throws BusinessException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		SQLData sqldata = null;
		int totalCount = 0;
		boolean isFirst = false;
		String pureQuery = "";
		String runQuery = "";
		int startRow = 0;
		int endRow = 0;
		try {
			long startTime = System.currentTimeMillis();
			runQuery = pureQuery = extractPureQuery(query);
			if (pageno < 0) {
				pstmt = _conn.prepareStatement(runQuery);
			} else {
				current_pageno = pageno;
				startRow = (listCount * (pageno - 1)) + 1;
				endRow = (startRow + listCount - 1);
				runQuery = getSQL(pureQuery, startRow, endRow);
				pstmt = _conn.prepareStatement(runQuery, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
				if (listCount > 0) {
					pstmt.setFetchSize(Math.min(100, listCount));
				}
			}

			if (_paramSort.size() > 0 && _paramValue.size() > 0) {
				pstmt = fillStatement(pstmt);
			}

			DBFactory.setConnActInfo(this, "queryTrgtPage", getParseTokenSql(runQuery, -1)); //모니터링용 DB Connection 작업정보등록

			rs = pstmt.executeQuery();
			DBFactory.editConnActEndTime(this); //작업종료 시 설정

			if (listCount > 0) {
				rs.setFetchSize(Math.min(100, listCount));
			}

			// max-rownum 방식으로 변경된 후 첨으로 들어가야 할 경우.
			if (pageno > 0 && rs != null) {
				if (rs.next()) {
					totalCount = rs.getInt("totalCnt");
					rs.beforeFirst();
				}
			}

			long endTime = System.currentTimeMillis();
			long elapsedTime = (endTime - startTime);
			// The slow-query threshold here is fixed at 990 ms instead of the configured value.
			if (elapsedTime > 990) {
				StringBuilder buf = new StringBuilder();
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				buf.append(" *****\u261e [Check or Tuning] query elapsed time is " + elapsedTime +" ms\r\n");
				buf.append(" ------------------------------------------------------------------------------------------------\r\n");
				buf.append(getParseTokenSql(runQuery, elapsedTime));
				buf.append("\r\n ------------------------------------------------------------------------------------------------\r\n");
				log.error(buf.toString());
			}else{
				if (log.isInfoEnabled() && _isSqlTrace ) {
					log.info(getParseTokenSql(runQuery, elapsedTime));
				}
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
			throw new BusinessException(ioe.getClass().getName(), ioe);
		} catch (SQLException e) {
			logSqlError(e, getParseTokenSql(runQuery, 0));
			throw new BusinessException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			reset();
		}

		return sqldata;
	}
}
