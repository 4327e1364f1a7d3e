/*
 * Abstract JDBC access base. It turns SQL written with named ?name markers into JDBC statements
 * and binds values taken from maps, value objects or result rows. It runs single updates, batches
 * and stored-procedure calls, and it manages the connection and transaction flags around them.
 * Callers first load _paramValue, usually through an overload that copies keys in lower case. An
 * execute method then runs extractPureQuery, which rewrites the SQL and records placeholder order
 * in _paramSort, before handing the statement to the subclass's fillStatement or
 * fillCallableStatement. update, executeBatch and prepareCall each call reset in their finally
 * block, so parameters, batch rows, the return VO class and the timezone override last for one
 * call only.
 */
package mirito.framework.db;

import mirito.framework.BaseVO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ObjectCreateException;
import mirito.framework.io.FormData;
import mirito.framework.listener.XClickClassLoader;
import mirito.framework.listener.XClickStartServlet;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.utils.StringUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;

/**
 * Subclasses supply paged query execution, total counts, previous/next row lookup and the binding
 * of _paramValue into prepared and callable statements.
 */
public abstract class DataSource {

    /**
     * All SQL trace, timing and error messages of this class go to the logger named sqlspy; trace
     * lines are written only when INFO is enabled and _isSqlTrace is set.
     */
    protected static final Logger log = Logger.getLogger("sqlspy");

    /**
     * Shared by all instances and created once in the static block; if creating the InitialContext
     * fails, the exception is printed and the field stays null.
     */
    protected static Context _context;

    protected Connection _conn = null;

    protected String _jndiName = "";

    protected String _vendor = "";

    protected boolean isXA = false;

    protected String _dbOwner = "";

    protected String _concatChar = "";

    protected boolean _isDirtyRead = false;

    protected boolean _isSqlTrace = false;

    protected boolean _isQueryMode = true;

    protected boolean syntaxCheckMode = false;

    protected static int LOG_INFO = 1;

    protected static int LOG_ERROR = -1;

    protected boolean isTxMode = false;

    protected boolean isXssFilterApply = true;

    protected boolean isSessionTraceFile = false;

    /**
     * Named values for the next execution, keyed by lower-case name. The overloads replace this
     * map with a fresh lower-cased copy of the caller's data, and replaceSqlIn adds numbered
     * entries for IN lists.
     */
    protected HashMap<String, Object> _paramValue = new HashMap<String, Object>();

    /**
     * Parameter names in the order their placeholders appear in the rewritten SQL, so index i
     * holds the name bound to the (i+1)th question mark; a name repeats once per occurrence in the
     * SQL.
     */
    protected List<String> _paramSort = new java.util.ArrayList<String>();

    /**
     * Rows for executeBatch, one lower-cased name-to-value map per row; executeBatch loads each
     * row into _paramValue in turn and clears the list afterwards.
     */
    protected List<HashMap<?, ?>> _batchList = new java.util.ArrayList<HashMap<?, ?>>();

    /**
     * Index into _paramSort at which getParseTokenSql starts matching question marks;
     * extractPureQuery and reset both set it to 0.
     */
    protected int _delParamCnt = 0;

    protected String _orgQuery = "";

    protected Class<BaseVO> _returnVO = null;

    /**
     * Finds named markers such as ?userId; a bare ? that is followed by a non-word character is
     * not matched and passes through extractPureQuery unchanged.
     */
    protected static Pattern sqlPattern = Pattern.compile("([?])([a-zA-Z0-9_]+)|([?])([a-zA-Z0-9_][:space]+)", Pattern.MULTILINE);

    /**
     * Matches a call to a name made of s or S, then f or p in either case, then an underscore and
     * word characters, directly followed by an opening parenthesis, together with one preceding
     * character that must not be a dot or a letter; the dot rule keeps calls already qualified
     * with an owner from matching again.
     */
    protected static Pattern ownerPattern = Pattern.compile("([^.^a-zA-Z])([s|S])([f|F|p|P])([_])([\\w]+)([\\(])", Pattern.MULTILINE);

    protected static Pattern varPattern = Pattern.compile("([\\?])", Pattern.MULTILINE);

    /**
     * Accepts one or more dot-separated identifiers, each either starting with a letter or
     * underscore and continuing with letters, digits, _, $, # or @, or wrapped in double quotes;
     * HR.EMP_TABLE and "My Col" match, while text with an unquoted space, a semicolon or a
     * parenthesis does not.
     */
    private static final Pattern identifierPattern = Pattern.compile(
            "(?:[\\p{L}_][\\p{L}\\p{N}_$#@]*|\"[^\"]+\")(?:\\.(?:[\\p{L}_][\\p{L}\\p{N}_$#@]*|\"[^\"]+\"))*");

    protected int current_pageno = 0;

    // 사용자 timezone
    protected String timeZone;

    /**
     * Prefixes that mark a placeholder whose value is pasted into the SQL text as an identifier
     * instead of being bound as a parameter.
     */
    protected static List<String> _dbKeywords = new ArrayList<String>(4);

    /** callable statement의 output 파라미터 시작 위치 */
    protected int _outDataTypeStart = -1;

    /**
     * Set by begin; while true, close logs an error if the transaction was neither committed nor
     * rolled back, and the transaction guards in the update overloads let the call through.
     */
    protected boolean isSingleTx = false;

    /** commit 또는 rollback 이 수행되었으면 true */
    public boolean isCompletedTx = false;

    static {
        // Order matters, because getKeywordLength stops at the first of these prefixes found in a
        // name.
        _dbKeywords.add("TABLE_");
        _dbKeywords.add("COLUMN_");
        _dbKeywords.add("ALIAS_");
        _dbKeywords.add("SRCHTARGET_");

        try {
            _context = new InitialContext();
        } catch (NamingException e) {
            e.printStackTrace();
        }
    }

    /**
     * No connection is opened here; JNDI-based instances connect later through connect(), and each
     * constructor ends in reset so the parameter state starts empty.
     */
    protected DataSource() throws BusinessException {
        reset();
    }

    protected DataSource(String jndiName, String vendor) throws BusinessException {
        this(jndiName, vendor, null);
    }

    protected DataSource(String jndiName, String vendor, String dbOwner) throws BusinessException {
        this(jndiName, vendor, dbOwner, null);
    }

    protected DataSource(String jndiName, String vendor, String dbOwner, String concatChar) throws BusinessException {
        this(jndiName, vendor, dbOwner, concatChar, false);
    }

    protected DataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace) throws BusinessException {
        this(jndiName, vendor, dbOwner, concatChar, sqlTrace, false);
        reset();
    }

    /**
     * Only stores the settings; dbOwner and concatChar are used later by replaceSqlOwner and
     * replaceSqlConcat when rewriting SQL.
     */
    protected DataSource(String jndiName, String vendor, String dbOwner, String concatChar, boolean sqlTrace, boolean dirtyRead) throws BusinessException {
        this._jndiName = jndiName;
        this._vendor = vendor;
        this._dbOwner = dbOwner;
        this._concatChar = concatChar;
        this._isSqlTrace = sqlTrace;
        this._isDirtyRead = dirtyRead;
        reset();
    }

    protected DataSource(Connection conn, String vendor) throws BusinessException {
        this(conn, vendor, false);
        reset();
    }

    /**
     * Wraps a connection the caller already holds; close will still close it unless isTxMode is
     * set.
     */
    protected DataSource(Connection conn, String vendor, boolean sqlTrace) throws BusinessException {
        this._conn = conn;
        this._vendor = vendor;
        this._isSqlTrace = sqlTrace;
        reset();
    }

    /**
     * Passes -1 for both page and list count, while the single-count overload below asks for page
     * 1 with the given list count.
     */
    public SQLData query(String query) throws BusinessException {
        return query(query, -1, -1);
    }

    public SQLData query(String query, int listCount) throws BusinessException {
        return query(query, 1, listCount);
    }

    public abstract SQLData query(String query, int pageCount, int listCount) throws BusinessException;

    /**
     * Replaces any values set earlier with a lower-cased copy of formData, then delegates to the
     * abstract overload, which reads _paramValue.
     */
    public SQLData queryTrgtPage(String query, Map<?, ?> formData, int pageCount, int listCount) throws BusinessException {
        _paramValue.clear();
        _paramValue = getMapToParam(formData);
        return queryTrgtPage(query, pageCount, listCount);
    }

    public abstract SQLData queryTrgtPage(String query, int pageCount, int listCount) throws BusinessException;

    public SQLData query(String query, Map<?, ?> formData) throws BusinessException {
        return query(query, formData, -1, -1);
    }

    public SQLData query(String query, Map<?, ?> formData, int listCount) throws BusinessException {
        return query(query, formData, 1, listCount);
    }

    /**
     * Map keys become lower case here, matching the lower-case names extractPureQuery records, so
     * ?UserId in the SQL binds to a formData key userid or USERID.
     */
    public SQLData query(String query, Map<?, ?> formData, int pageCount, int listCount) throws BusinessException {
        _paramValue.clear();
        _paramValue = getMapToParam(formData);
        return query(query, pageCount, listCount);
    }

    public SQLData query(String query, BaseVO vo) throws BusinessException {
        return query(query, vo, -1, -1);
    }

    public SQLData query(String query, BaseVO vo, int listCount) throws BusinessException {
        return query(query, vo, 1, listCount);
    }

    /**
     * Each bean property with a getter becomes a parameter through getBeanToParam; properties
     * whose value is null are left out of the map.
     */
    public SQLData query(String query, BaseVO vo, int pageCount, int listCount) throws BusinessException {
        _paramValue.clear();
        _paramValue = getBeanToParam(vo);
        return query(query, pageCount, listCount);
    }

    public abstract SQLData queryBefNext(String query, int position, String pkColName, String pkVal) throws BusinessException;

    /**
     * Same pattern as the query overloads: replace _paramValue, then call the abstract variant.
     */
    public SQLData queryBefNext(String query, Map<?, ?> formData, int position, String pkColName, String pkVal) throws BusinessException {
        _paramValue.clear();
        _paramValue = getMapToParam(formData);
        return queryBefNext(query, position, pkColName, pkVal);
    }

    public SQLData queryBefNext(String query, BaseVO vo, int position, String pkColName, String pkVal) throws BusinessException {
        _paramValue.clear();
        _paramValue = getBeanToParam(vo);
        return queryBefNext(query, position, pkColName, pkVal);
    }

    /**
     * Runs one statement with the values already in _paramValue. extractPureQuery must run first
     * because it fills _paramSort, which fixes the order of the question marks; fillStatement is
     * skipped when no values were set.
     */
    public int update(String query) throws BusinessException {
        PreparedStatement pstmt = null;
        int result = 0;
        String pureQuery = "";
        try {
            // Leaving query mode stops getTimeZone from falling back to the session user's zone.
            _isQueryMode = false;
            pureQuery = extractPureQuery(query);
            pstmt = _conn.prepareStatement(pureQuery);
            if (_paramValue.size() > 0) {
                pstmt = fillStatement(pstmt);
            }
            long startTime = System.currentTimeMillis();
            // Passes -1 as the elapsed time so the SQL text handed to DBFactory carries no timing
            // suffix.
            DBFactory.setConnActInfo(this, "update", getParseTokenSql(pureQuery, -1));
            result = pstmt.executeUpdate();
            DBFactory.editConnActEndTime(this);
            long endTime = System.currentTimeMillis();

            // Adds the execution time to the thread's logging data only when the context holds
            // one.
            if (XClickContext.getLoggingData() != null) {
                XClickContext.getLoggingData().addDBExecTime(endTime - startTime);
            }

            if (log.isInfoEnabled() && _isSqlTrace) {
                log.info(getParseTokenSql(pureQuery, endTime - startTime));
            }
        } catch (IOException ioe) {
            // Errors are logged with the SQL text filled in with the current values, then wrapped
            // in BusinessException with the original exception as cause.
            logSqlError(ioe, getParseTokenSql(pureQuery, 0));
            throw new BusinessException(ioe.getClass().getName(), ioe);
        } catch (SQLException e) {
            logSqlError(e, getParseTokenSql(pureQuery, 0));
            throw new BusinessException(e.getClass().getName(), e);
        } finally {
            // Clearing in finally keeps parameters from carrying over to the next call, even after
            // a failure; errors from closing the statement are ignored.
            reset();
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ignore) {
                }
            }
        }
        return result;
    }

    /**
     * Refuses to run when the thread context holds a transaction but this instance is neither in
     * its own single transaction nor in tx mode; otherwise copies formData in lower case and
     * delegates.
     */
    public int update(String query, Map<?, ?> formData) throws BusinessException {
        if (!isSingleTx && XClickContext.getTransaction() != null && !isTxMode) {
            throw new BusinessException("transaction is null");
        }
        _paramValue.clear();
        _paramValue = getMapToParam(formData);
        return update(query);
    }

    public int update(String query, BaseVO vo) throws BusinessException {
        if (!isSingleTx && XClickContext.getTransaction() != null && !isTxMode) {
            throw new BusinessException("transaction is null");
        }
        _paramValue.clear();
        _paramValue = getBeanToParam(vo);
        return update(query);
    }

    /**
     * Each element of formData becomes one batch row through addBatch, and executeBatch then runs
     * the query once per row; the same guard as the single-row update applies.
     */
    public int[] update(String query, List<?> formData) throws BusinessException {
        if (!isSingleTx && XClickContext.getTransaction() != null && !isTxMode) {
            throw new BusinessException("transaction is null");
        }
        addBatch(formData);
        return executeBatch(query);
    }
    
    public int[] update(String query, Map<?, ?>[] formData) throws BusinessException {
        if (!isSingleTx && XClickContext.getTransaction() != null && !isTxMode) {
            throw new BusinessException("transaction is null");
        }
        addBatch(formData);
        return executeBatch(query);
    }

    public int[] update(String query, BaseVO[] vo) throws BusinessException {
        if (!isSingleTx && XClickContext.getTransaction() != null && !isTxMode) {
            throw new BusinessException("transaction is null");
        }
        addBatch(vo);
        return executeBatch(query);
    }

    /**
     * A null array adds nothing, while a null element yields an empty row, because getMapToParam
     * returns an empty map for null input.
     */
    private void addBatch(Map<?, ?>[] formData) {
        HashMap<?, ?> param;
        if (formData != null) {
            for (int i = 0; i < formData.length; i++) {
                param = getMapToParam(formData[i]);
                this._batchList.add(param);
            }
        }
    }

    /**
     * An SQLData list is taken row by row, with its column names as parameter names. For any other
     * list, only BaseVO and FormData elements produce rows, and elements of other types are
     * skipped without error.
     */
    private void addBatch(List<?> formData) throws BusinessException {
        HashMap<?, ?> param = null;
        if (formData != null && formData instanceof SQLData) {
            setSQLDataToParam((SQLData) formData);
        } else if (formData != null) {
            for (int i = 0; i < formData.size(); i++) {
                param = null;
                if (formData.get(i) instanceof BaseVO) {
                    param = getBeanToParam((BaseVO) formData.get(i));
                } else if (formData.get(i) instanceof FormData) {
                    param = getMapToParam(((FormData) formData.get(i)).getMap());
                }
                if (param != null) {
                    this._batchList.add(param);
                }
            }
        }
    }

    /**
     * Each value object becomes one row through getBeanToParam, so an introspection or getter
     * failure stops the whole batch with BusinessException before anything executes.
     */
    private void addBatch(BaseVO[] vo) throws BusinessException {
        HashMap<?, ?> param;
        if (vo != null) {
            for (int i = 0; i < vo.length; i++) {
                param = getBeanToParam(vo[i]);
                this._batchList.add(param);
            }
        }
    }

    /**
     * The SQL is rewritten once with the BATCH flag, so identifier placeholders such as ?TABLE_x
     * take their value from the first batch row for every row, and at least one row must be queued
     * when the SQL has such markers. The _paramSort order built by that single rewrite is reused
     * for every row.
     */
    public int[] executeBatch(String query) throws BusinessException {
        PreparedStatement pstmt = null;
        int[] result = null;
        String pureQuery = null;
        try {
            _isQueryMode = false;
            pureQuery = extractPureQuery(query, "BATCH");
            pstmt = _conn.prepareStatement(pureQuery);

            // Pending rows are sent every 1000 rows: 2500 queued rows go out as 1000 and 1000
            // inside the loop, and the last 500 in the executeBatch call after it.
            int batchSize = 1000;
            int count = 0;
            if (_batchList.size() > 0) {
                for (int i = 0; i < _batchList.size(); i++) {
                    // Each row's map becomes the current _paramValue, so fillStatement binds that
                    // row using the shared _paramSort order.
                    _paramValue = (HashMap<String, Object>) _batchList.get(i);
                    pstmt = fillStatement(pstmt);
                    if (log.isInfoEnabled() && _isSqlTrace)
                        log.info(getParseTokenSql(pureQuery, 0));
                    pstmt.addBatch();
                    count++;
                    if (count % batchSize == 0) {
                        pstmt.executeBatch();
                        pstmt.clearBatch();
                    }
                }
            }

            long startTime = System.currentTimeMillis();
            DBFactory.setConnActInfo(this, "executeBatch", getParseTokenSql(pureQuery, -1));
            result = pstmt.executeBatch();
            DBFactory.editConnActEndTime(this);
            long endTime = System.currentTimeMillis();

            if (XClickContext.getLoggingData() != null) {
                XClickContext.getLoggingData().addDBExecTime(endTime - startTime);
            }

            if (log.isInfoEnabled() && _isSqlTrace) {
                log.info(" << executeBatch end.");
                log.info(new StringBuilder(" >> executeBatch elapsed time is ").append((endTime - startTime)).append(" ms...").toString());
            }
        } catch (IOException ioe) {
            logSqlError(ioe, getParseTokenSql(pureQuery, 0));
            throw new BusinessException(ioe.getClass().getName(), ioe);
        } catch (SQLException e) {
            logSqlError(e, getParseTokenSql(pureQuery, 0));
            throw new BusinessException(e);
        } finally {
            // Both the parameters and the batch rows are cleared even on failure, so a failed
            // batch is not sent again by the next call.
            reset();
            this._batchList.clear();
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ignore) {
                }
            }
        }
        return result;
    }

    public abstract int getTotalCount(String query) throws BusinessException;

    @SuppressWarnings("unchecked")
    public void setReturnVO(Class<?> clazz) {
        if (clazz != null) {
            Class<BaseVO> userBean;
            try {
                // 동적으로 로딩한다.
                userBean = (Class<BaseVO>) XClickClassLoader.getInstance().newVO(clazz);
                _returnVO = userBean;
            } catch (ObjectCreateException oce) {
                log.error(oce.getLocalizedMessage(), oce);
            }
        }
    }

    /**
     * Keys are stored exactly as given, whereas extractPureQuery records placeholder names in
     * lower case, so a key with capitals would not match any placeholder.
     */
    protected void setParam(String key, Object arg) {
        _paramValue.put(key, arg);
    }

    protected int getParamCount() {
        return _paramValue.size();
    }

    /**
     * Returns the instance to its per-call defaults: no values, no placeholder order, no batch
     * rows, no return VO class, page 0, no timezone override and no output parameter start. The
     * connection, transaction flags and settings are left untouched.
     */
    public void reset() {
        if (_paramValue.size() > 0 || _paramSort.size() > 0) {
            this._paramValue.clear();
            this._paramSort.clear();
        }
        _delParamCnt = 0;
        _batchList.clear();
        _returnVO = null;
        current_pageno = 0;
        timeZone = null;
        _outDataTypeStart = -1;
    }

    protected abstract PreparedStatement fillStatement(PreparedStatement pstmt) throws SQLException, IOException;

    protected abstract CallableStatement fillCallableStatement(CallableStatement cstmt, int[] outDataTypes) throws SQLException, IOException;

    public void setConnection(Connection conn) {
        this._conn = conn;
    }

    /**
     * Returns the connection.
     * 
     * @return Connection
     */
    public Connection getConnection() {
        return this._conn;
    }

    // trans. begin
    public void begin() throws SQLException {
        begin(true);
    }

    /**
     * With XA, the flag is still stored but auto-commit is not touched. Otherwise auto-commit is
     * switched off, so statements stay in one transaction until commit or rollback. SQL errors are
     * logged with code and state and then rethrown.
     */
    public void begin(boolean isSingleTx) throws SQLException {
        try {
            this.isSingleTx = isSingleTx;
            // XA일 때에는 트랜잭션과 연결되어 있으므로 여기서는 할 일이 없다.
            if (isXA()) {
                return;
            }
            this._conn.setAutoCommit(false);
        } catch (SQLException sqle) {
            log.error(new StringBuilder("errorCode : ").append(sqle.getErrorCode()).append(", sqlState : ").append(sqle.getSQLState()).append(", message : ")
                    .append(sqle.getMessage()).toString());
            throw sqle;
        }
    }

    // trans. end
    private void end() {
        // Restores auto-commit after a transaction; errors are logged and swallowed here, so a
        // failure does not stop close from closing the connection.
        try {
            // XA일 때에는 트랜잭션과 연결되어 있으므로 여기서는 할 일이 없다.
            if (isXA()) {
                return;
            }
            this._conn.setAutoCommit(true);
        } catch (SQLException sqle) {
            log.error(new StringBuilder("errorCode : ").append(sqle.getErrorCode()).append(", sqlState : ").append(sqle.getSQLState()).append(", message : ")
                    .append(sqle.getMessage()).toString());
        }
    }

    /**
     * Closes the connection unless in transaction mode.
     */
    public void close() {
        try {

            // While isTxMode is set, only the per-call state is reset and the connection stays
            // open for the enclosing transaction.
            if (isTxMode) {
                reset();
                return;
            }
            if (_conn != null && !this._conn.isClosed()) {

                // For non-XA connections, auto-commit is switched back on before closing. When a
                // single transaction begun here was never committed or rolled back, an error is
                // logged, but nothing is rolled back in this method.
                if (!isXA()) {
                    try {
                        if (!this._conn.getAutoCommit()) {
                            end();
                        }
                        if (isSingleTx && !isCompletedTx) {
                            log.error(">>>>>>>>>> The transaction is committed or rolled back are not true!!");
                        }
                    } catch (Exception ignore) {
                    }
                }
                setSessionTraceFile(false);
                this._conn.close();
            }
            reset();
        } catch (Exception e) {
            log.error(new StringBuilder("DBDataSource close Exception :").append(e.toString()).toString());
        } finally {
            // removeConnActInfo is called on every path through this method, including when
            // closing fails.
            DBFactory.removeConnActInfo(this);
        }
    }

    public void commit() throws SQLException {
        try {
            // XA일 때에는 트랜잭션과 연결되어 있으므로 여기서는 할 일이 없다.
            if (isXA()) {
                return;
            }
            this.isCompletedTx = true;
            this._conn.commit();

        } catch (SQLException sqle) {
            log.error(new StringBuilder("errorCode : ").append(sqle.getErrorCode()).append(", sqlState : ").append(sqle.getSQLState()).append(", message : ")
                    .append(sqle.getMessage()).toString());
            throw sqle;
        }
    }

    public void rollback() {
        // XA일 때에는 트랜잭션과 연결되어 있으므로 여기서는 할 일이 없다.
        if (isXA()) {
            return;
        }
        try
        {
            if (this._conn != null)
            {
                this.isCompletedTx = true;
                this._conn.rollback();
            }
        }
        catch (SQLException sqle)
        {
            log.error(sqle.toString());
        }
    }

    protected void connect() throws BusinessException {
        connect(_jndiName);
    }

    /**
     * Looks the name up in the shared JNDI context and takes one connection from the
     * javax.sql.DataSource found there; a null or empty name fails before any lookup, wrapped as
     * BusinessException.
     */
    protected void connect(String jndiName) throws BusinessException {
        String dbJndiName = jndiName;

        try {
            if (dbJndiName == null || dbJndiName.equals("")) {
                throw new NamingException("jndiName is null. check jndiName! ");
            }

        	// Outside WebLogic, the name gets the java:comp/env/jdbc/ prefix when it lacks it and
        	// is contained in dsXclick, dsCommon, dsPop3 or dsBpm, so dsCommon becomes
        	// java:comp/env/jdbc/dsCommon; any other name is looked up as given.
        	if(XClickStartServlet.getServerInfo().toLowerCase().indexOf("weblogic") == -1) {
	        	// Weblogic이 아닌 경우에도 넘어온 datasource명이 java:comp/env/jdbc/가 없다면, 붙여줌.
	        	if (dbJndiName.indexOf("java:comp/env/jdbc/") == -1 && 
	        			("dsXclick".indexOf(dbJndiName) >= 0 || "dsCommon".indexOf(dbJndiName) >= 0 || "dsPop3".indexOf(dbJndiName) >= 0 || "dsBpm".indexOf(dbJndiName) >= 0)) {
	        		dbJndiName = new StringBuilder("java:comp/env/jdbc/").append(dbJndiName).toString(); 
	        	}
        	}

            long startTime = System.currentTimeMillis();

            javax.sql.DataSource ds = (javax.sql.DataSource) _context.lookup(dbJndiName);
            this._conn = ds.getConnection();

            long elapsedTime = System.currentTimeMillis() - startTime;

            // The threshold comes from the xclick-config dbconnect elapsed-time setting and is 500
            // ms when unset; against that default, an acquisition taking 750 ms is logged as an
            // error.
            String offset = StringUtils.getString(ConfigServiceManager.getInstance().getValue("xclick-config", "//log/elapsetime-offset[@dbconnect]"), "500");
            if (XClickContext.getLoggingData() != null) {
                XClickContext.getLoggingData().addDBConnTime(elapsedTime);
            }

            if (elapsedTime > Long.parseLong(offset)) {
                log.error(new StringBuilder(">> DB Connection[").append(this._conn.toString()).append("] acquire elpased time is ").append(elapsedTime).append(" ms...")
                        .toString());
            }
        } catch (SQLException sqle) {
            throw new BusinessException(sqle);
        } catch (NamingException ne) {
            throw new BusinessException(ne);
        }
    }

    /**
     * Loads the driver class by name and opens a connection through DriverManager; an empty
     * argument or an unknown driver class is reported as SQLException.
     */
    public void connectDirect(String driver, String url, String user, String passwd) throws SQLException {
        if (driver.equals("") || url.equals("") || user.equals("") || passwd.equals("")) {
            throw new SQLException("directConn.* Information is Not Found");
        }

        try {
            Class.forName(driver);
            _conn = DriverManager.getConnection(url, user, passwd);
        } catch (java.lang.ClassNotFoundException cne) {
            throw new SQLException(cne.toString());
        }
    }

    public String getJndiName() {
        return _jndiName;
    }

    public void setJndiName(String jndiName) {
        this._jndiName = jndiName;
    }

    public String getVendor() {
        return _vendor;
    }

    public String getDbOwner() {
        return _dbOwner;
    }

    public void setDbOwner(String dbOwner) {
        this._dbOwner = dbOwner;
    }

    public boolean isDirtyRead() {
        return _isDirtyRead;
    }

    public void setDirtyRead(boolean isDirtyRead) {
        this._isDirtyRead = isDirtyRead;
    }

    public boolean isXA() {
        return isXA;
    }

    public void setXA(boolean isXA) {
        this.isXA = isXA;
    }

    public String getConcatChar() {
        return _concatChar;
    }

    public void setConcatChar(String char1) {
        this._concatChar = char1;
    }

    protected String extractPureQuery(String originQuery) {
        return extractPureQuery(originQuery, "");

    }

    /**
     * Rewrites the SQL in one pass over the named markers and rebuilds _paramSort from scratch.
     * Identifier markers are replaced by their value as text, IN markers by one question mark per
     * element, and any other marker by a question mark whose name is recorded in order. The result
     * then passes through concat, owner and vendor keyword rewriting.
     */
    protected String extractPureQuery(String originQuery, String flag) {
        long startTime = System.nanoTime();
        _paramSort.clear();
        _delParamCnt = 0;

        String sql = "";
        Matcher m = sqlPattern.matcher(originQuery);
        int paramSortCnt = 0;
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String key = m.group();
            key = key.substring(1); // without the leading '?'

            if (key.length() > 0) {
                // The checks run in this order: identifier prefixes first, then IN_, then plain
                // names.
                if (getKeywordLength(key) > -1) {
                    key = replaceSqlKeyword(key, flag);
                } else if (key.indexOf("IN_") > -1) {
                    String[] inRst = replaceSqlIn(paramSortCnt, key);
                    if (inRst == null || StringUtils.isEmpty(inRst[0])) {
                    } else {
                        // replaceSqlIn returns the next free position in _paramSort, so later
                        // plain markers continue after the IN list's entries.
                        paramSortCnt = Integer.parseInt(inRst[0]);
                        key = inRst[1];
                        inRst = null;
                    }
                } else {
                    // insert order based clause
                    _paramSort.add(paramSortCnt, key.toLowerCase());
                    // For WHERE a = ?userId OR b = ?userId, this records userid at positions 0 and
                    // 1 and leaves WHERE a = ?  OR b = ? , one placeholder per occurrence.
                    paramSortCnt++;
                    key = "? ";                    
                }
            }

            // quoteReplacement keeps a $ or backslash in the inserted text from being read as a
            // group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(key));
        }

        m.appendTail(sb);

        // These rewrites run after every marker is replaced, so text pasted in from identifier
        // markers goes through them as well.
        sql = replaceSqlConcat(sb.toString());
        sql = replaceSqlOwner(sql);
        sql = replaceDBMSKeyword(sql);

        return sql;
    }

    /**
     * Cuts the prefix and looks the rest up in lower case, so ?TABLE_Name with name set to
     * EMP_HIST becomes EMP_HIST in the SQL. The value, trimmed, must match identifierPattern,
     * otherwise IllegalArgumentException is thrown. With the BATCH flag, the value comes from the
     * first batch row.
     */
    private String replaceSqlKeyword(String key, String flag) {
        String keywordName = key;
        int keyLen = getKeywordLength(key);

        if (keyLen > -1) {
            String keyword = key.substring(keyLen);
            HashMap<String, Object> paramValue = null;
            if (flag != null && flag.equals("BATCH")) {
                paramValue = (HashMap<String, Object>) _batchList.get(0);
            } else {
                paramValue = _paramValue;
            }

            keywordName = (String) paramValue.get(keyword.toLowerCase());
            if (keywordName != null && !identifierPattern.matcher(keywordName.trim()).matches()) {
                throw new IllegalArgumentException(new StringBuilder("invalid identifier for ?").append(key).toString());
            }
        }
        return keywordName;
    }

    /**
     * Returns the length of the first keyword found anywhere in the name, or -1 if none is found;
     * replaceSqlKeyword then cuts that many characters from the start of the name.
     */
    private int getKeywordLength(String key) {
        int keyLen = -1;
        for (Iterator iterator = _dbKeywords.iterator(); iterator.hasNext();) {
            String keyword = (String) iterator.next();
            int pos = key.indexOf(keyword);
            if (pos > -1) {
                keyLen = keyword.length();
                break;
            }
        }
        return keyLen;
    }

    /**
     * Expands one IN marker into a question mark per element of a String, String[], List or Map
     * value, inserting numbered names into _paramSort and _paramValue from position paramSortCnt
     * on. With paramSortCnt 2 and codes set to {A, B}, ?IN_codes adds codes2=A and codes3=B,
     * yields  ?, ? and returns 4 as the next position. A Map contributes its values in key
     * iteration order.
     */
    private String[] replaceSqlIn(int paramSortCnt, String key) {
        String[] rst = new String[2];
        int inParamCnt = paramSortCnt;
        String inKey = key.substring(3);
        StringBuilder param = new StringBuilder();
        Object arrObj = _paramValue.get(inKey.toLowerCase());
        if (arrObj instanceof String) {
            _paramSort.add(inParamCnt, new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString());
            _paramValue.put(new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString(), (String) arrObj);
            inParamCnt++;
            param.append(" ?,");
        } else if (arrObj instanceof String[]) {
            String[] tmp = (String[]) arrObj;
            for (int k = 0; k < tmp.length; k++) {
                _paramSort.add(inParamCnt, new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString());
                _paramValue.put(new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString(), tmp[k]);
                inParamCnt++;
                param.append(" ?,");
            }
        } else if (arrObj instanceof List) {
            List arrList = (List) arrObj;
            if (arrList != null && arrList.size() > 0) {
                for (int k = 0; k < arrList.size(); k++) {
                    _paramSort.add(inParamCnt, new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString());
                    _paramValue.put(new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString(), arrList.get(k));
                    inParamCnt++;
                    param.append(" ?,");
                }
            }
        } else if (arrObj instanceof Map) {
            Map arrList = (Map) arrObj;
            if (arrList != null && arrList.size() > 0) {
                Iterator<?> it = arrList.keySet().iterator();
                if (it != null) {
                    while (it.hasNext()) {
                        String keyName = (String) it.next();
                        _paramSort.add(inParamCnt, new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString());
                        _paramValue.put(new StringBuilder(inKey.toLowerCase()).append(inParamCnt).toString(), arrList.get(keyName));
                        inParamCnt++;
                        param.append(" ?,");
                    }
                }
            }
        }

        String inSQL = param.toString();

        // Drops the trailing comma left by the loop.
        if (inSQL.lastIndexOf(",") > -1 && StringUtils.isEmpty(param.substring(inSQL.lastIndexOf(",") + 1).trim())) {
            inSQL = inSQL.substring(0, inSQL.lastIndexOf(","));
        }
        // An absent value or an empty collection yields '' so the IN list still has one element;
        // no parameter is added in that case, and the returned position equals paramSortCnt.
        if (StringUtils.isEmpty(inSQL)) {
            inSQL = "''";
        }

        rst[0] = Integer.toString(inParamCnt);
        rst[1] = inSQL;

        return rst;
    }

    /**
     * With _concatChar set to +, the text a || b becomes a + b.
     */
    private String replaceSqlConcat(String sql) {
        String concatSql = sql;
        if (sql.indexOf("||") > 0) {
            concatSql = concatSql.replaceAll("[|][|]", _concatChar);
        }
        return concatSql;
    }

    /**
     * With _dbOwner set to HR, select sf_name(id) becomes select HR.sf_name(id); the captured
     * leading character is written back in front of the owner.
     */
    private String replaceSqlOwner(String sql) {
        StringBuffer ownerSql = new StringBuffer();

        Matcher m = ownerPattern.matcher(sql);

        while (m.find()) {
            String t = m.group().substring(0, 1);
            m.appendReplacement(ownerSql, t.concat(_dbOwner).concat(".").concat(m.group().substring(1)));

        }
        m.appendTail(ownerSql);

        return ownerSql.toString();
    }

    /**
     * Hook for subclasses to rewrite vendor-specific words; the base version returns the SQL
     * unchanged.
     */
    protected String replaceDBMSKeyword(String sql) {
        return sql;
    }

    /**
     * Builds a readable copy of the SQL for logs. Each question mark from position _delParamCnt on
     * is replaced by its value in single quotes, or by null when the value is missing, following
     * the _paramSort order; question marks beyond the end of _paramSort are left in place.
     */
    protected String getParseTokenSql(String originQuery, long elapsedTime) {

        Matcher m = varPattern.matcher(originQuery);
        int idx = _delParamCnt;
        int startidx = 0;
        StringBuilder qryBuff = new StringBuilder("\r\n");
        StringBuilder sqlBuff = new StringBuilder();

        while (m.find()) {
            if (_paramSort.size() > idx) {
                Object o = _paramValue.get(_paramSort.get(idx));
                sqlBuff.append(originQuery.substring(startidx, m.start()));
                startidx = m.end();
                if (o != null) {
                    // Values go through the framework XSS filter when isXssFilterApply is true;
                    // this changes only the logged text, not what is bound.
                    String xssFilter = isXssFilterApply() ? FrameworkUtils.XSSFilter(o.toString()) : o.toString();
                    sqlBuff.append("'").append(xssFilter).append("'");
                } else {
                    sqlBuff.append("null");
                }
            }

            idx++;
        }

        sqlBuff.append(originQuery.substring(startidx));

        try {
            // If SQLFormatter fails for any reason, the unformatted text is logged instead.
            SQLFormatter format = new SQLFormatter();
            qryBuff.append(format.format(sqlBuff.toString()));
        } catch (Exception ex) {
            qryBuff.append(sqlBuff);
        }

        // Callers pass 0 or -1 to leave out the timing and connection suffix.
        if (elapsedTime > 0) {
            qryBuff.append(new StringBuilder("\t\t ▶ sql query elapsed time is ").append(elapsedTime).append(" ms... *connection : [").append(getConnection().toString())
                    .append("]").toString());
        }
        return qryBuff.toString();
    }

    /**
     * Copies formData with every key lower-cased. null or empty input gives an empty map, and when
     * two keys differ only in case, the one met later in iteration order wins.
     */
    private HashMap<String, Object> getMapToParam(Map<?, ?> formData) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        if (formData != null && formData.size() > 0) {
            Iterator<?> it = formData.keySet().iterator();
            if (it != null) {
                while (it.hasNext()) {
                    String keyName = (String) it.next();
                    param.put(keyName.toLowerCase(), formData.get(keyName));
                }
            }
            return param;
        }
        return param;
    }

    /**
     * Each result row becomes one batch row, mapping each lower-cased column name to that row's
     * value.
     */
    private void setSQLDataToParam(SQLData sqldata) {
        Object obj;
        HashMap<String, Object> param = null;
        if (sqldata != null) {
            int rowcnt = sqldata.getRowCount();
            for (int row = 0; row < rowcnt; row++) {
                param = new HashMap<String, Object>();
                int colcnt = sqldata.getColumnCount();
                for (int col = 0; col < colcnt; col++) {
                    String colName = sqldata.getColumnName(col);
                    obj = sqldata.getDataObject(row, colName);
                    param.put(colName.toLowerCase(), obj);
                }
                this._batchList.add(param);
            }
        }
    }

    /**
     * Reads every bean property with a getter through JavaBeans introspection and stores non-null
     * values under the lower-case property name. A property without a read method, or a getter
     * that throws, aborts the call with BusinessException.
     */
    private HashMap<String, Object> getBeanToParam(BaseVO bean) throws BusinessException {
        HashMap<String, Object> param = new HashMap<String, Object>();
        PropertyDescriptor[] properties = null;
        String className = "";

        try {
            properties = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            log.error(new StringBuilder("DataSource - setBeanToParm  : Couldn't introspect bean ").append(bean.getClass().toString()).toString(), e);
            throw new BusinessException(new StringBuilder("Bean 객체 조회 에러 (Couldn't introspect bean) :  ").append(className).append(" : ").append(e.getMessage())
                    .toString());
        }

        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                PropertyDescriptor property = properties[i];
                Object value = null;

                Method method = property.getReadMethod();
                if (method == null) {
                    throw new BusinessException(new StringBuilder("No read method for bean property ").append(bean.getClass()).append(" ").append(property.getName())
                            .toString());
                }

                try {
                    value = method.invoke(bean);
                } catch (InvocationTargetException e) {
                    log.error(new StringBuilder("DataSource - setBeanToParm  : Couldn't invoke method: ").append(method).toString(), e);
                    throw new BusinessException(new StringBuilder("Couldn't invoke method :  ").append(method).append(" : ").append(e.getMessage()).toString());
                } catch (IllegalArgumentException e) {
                    log.error(new StringBuilder("DataSource - setBeanToParm  : Couldn't invoke method with 0 arguments: ").append(method).toString(), e);
                    throw new BusinessException(new StringBuilder("Couldn't invoke method with 0 arguments :  ").append(method).append(" : ").append(e.getMessage())
                            .toString());
                } catch (IllegalAccessException e) {
                    log.error(new StringBuilder("DataSource - setBeanToParm  : Couldn't invoke method: ").append(method).toString(), e);
                    throw new BusinessException(new StringBuilder("Couldn't invoke method::  ").append(method).append(" : ").append(e.getMessage()).toString());
                }

                // The class property is introspected too; its value equals the bean's class and is
                // dropped here, so no class parameter appears.
                if (value != null && !value.equals(bean.getClass())) {
                    param.put(property.getName().toLowerCase(), value);
                }
            }
        }

        return param;
    }

    /**
     * An explicit setTimeZone value wins. Otherwise, only in query mode, the session user's zone
     * is used when one is set, and the JVM default is used in every other case.
     */
    public TimeZone getTimeZone() {
        TimeZone userTimeZone = TimeZone.getDefault();
        SessionUser user = XClickContext.getUser();

        // 설정값이 있으면 그것을, 없으면 사용자 컨텍스트의 값을 가져온다.
        if (!StringUtils.isEmpty(timeZone)) {
            userTimeZone = TimeZone.getTimeZone(timeZone);
        } else if (_isQueryMode && user != null && !StringUtils.isEmpty(user.getTimeZone())) {
            userTimeZone = TimeZone.getTimeZone(XClickContext.getUser().getTimeZone());
        }

        return userTimeZone;
    }
    
    /**
     * 세션 사용자의 시간대 대신 사용할 시간대를 설정한다.
     * @param timeZone
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
        
    }

    // 저장 프로시저를 호출한다.
    public String[] prepareCall(String query) throws BusinessException {
        return prepareCall(query, null);
    }

    /**
     * Runs a callable statement after the same marker rewriting as update, with CR and LF removed
     * from the SQL. It returns the output parameters as strings, or null when outDataTypes is null
     * or empty.
     */
    public String[] prepareCall(String query, int[] outDataTypes) throws BusinessException {
        CallableStatement cstmt = null;
        int rstCnt = 0;
        String[] result = null;
        String pureQuery = "";
        try {
            _isQueryMode = false;
            pureQuery = extractPureQuery(query);
            pureQuery = StringUtils.replace(pureQuery, "\r", "");
            pureQuery = StringUtils.replace(pureQuery, "\n", "");
            cstmt = _conn.prepareCall(pureQuery);
            cstmt = fillCallableStatement(cstmt, outDataTypes);

            long startTime = System.currentTimeMillis();

            rstCnt = cstmt.executeUpdate();

            if (outDataTypes != null && outDataTypes.length > 0) {
                result = new String[outDataTypes.length];
                int outParamCnt = _outDataTypeStart;
                // Output values are read from consecutive positions starting at _outDataTypeStart,
                // which reset sets to -1, so fillCallableStatement must set it first; with a start
                // of 3 and two types, positions 3 and 4 are read.
                for (int i = 0; i < outDataTypes.length; i++) {
                    result[i] = cstmt.getString(_outDataTypeStart + i);
                }
            }

            long endTime = System.currentTimeMillis();

            if (XClickContext.getLoggingData() != null) {
                XClickContext.getLoggingData().addDBExecTime(endTime - startTime);
            }

            if (log.isInfoEnabled() && _isSqlTrace) {
                log.info(getParseTokenSql(pureQuery, endTime - startTime));
            }
        } catch (IOException ioe) {
            logSqlError(ioe, getParseTokenSql(pureQuery, 0));
            throw new BusinessException(ioe.getClass().getName(), ioe);
        } catch (SQLException e) {
            logSqlError(e, getParseTokenSql(pureQuery, 0));
            throw new BusinessException(e.getClass().getName(), e);
        } finally {
            reset();
            if (cstmt != null) {
                try {
                    cstmt.close();
                } catch (SQLException ignore) {
                }
            }
        }

        return result;
    }

    /**
     * Replaces _paramValue with a lower-cased copy of formData, then runs the call.
     */
    public String[] prepareCall(String query, Map<?, ?> formData, int[] outDataTypes) throws BusinessException {
        _paramValue.clear();
        _paramValue = getMapToParam(formData);
        return prepareCall(query, outDataTypes);
    }

    /**
     * Frames the SQL text between separator lines. For an SQLException the header holds its error
     * code, SQL state and message; for any other exception it holds the localized message.
     */
    protected void logSqlError(Exception e, String sql) {
        StringBuilder sb = new StringBuilder();
        sb.append("\r\n---------------------------------------------------------------------------------------------------------------------");
        if (e instanceof SQLException) {
            sb.append(new StringBuilder("\r\n**[SQL Error] errorCode : ").append(((SQLException) e).getErrorCode()).append(", sqlState : ")
                    .append(((SQLException) e).getSQLState()).append(", message : ").append(((SQLException) e).getMessage()).toString());
        } else {
            sb.append(e.getLocalizedMessage());
        }
        sb.append("\r\n---------------------------------------------------------------------------------------------------------------------");
        sb.append(sql);
        sb.append("\r\n---------------------------------------------------------------------------------------------------------------------");
        log.error(sb.toString());
    }

    public boolean isTxMode() {
        return isTxMode;
    }

    /**
     * While true, close only resets per-call state and keeps the connection open, and the update
     * guards accept a transaction held by the thread context.
     */
    public void setTxMode(boolean isTxMode) {
        this.isTxMode = isTxMode;
    }

    public boolean isSyntaxCheckMode() {
        return syntaxCheckMode;
    }

    public void setSyntaxCheckMode(boolean syntaxCheckMode) {
        this.syntaxCheckMode = syntaxCheckMode;
    }

    /**
     * Both this instance's flag and the xssFilter system property must be on; the property counts
     * as on when it is unset.
     */
    public boolean isXssFilterApply() {
        // 시스템 속성 xssFilter 가 "true"(기본값)일 때만 적용한다.
        if (isXssFilterApply && "true".equals(System.getProperty("xssFilter", "true"))) {
            return true;
        } else {
            return false;
        }
    }

    public void setXssFilterApply(boolean isXssFilterApply) {
        this.isXssFilterApply = isXssFilterApply;
    }

    public boolean isSqlTrace() {
        return _isSqlTrace;
    }

    public boolean isSingleTx() {
        return isSingleTx;
    }

    public void setSingleTx(boolean isSingleTx) {
        this.isSingleTx = isSingleTx;
    }

    public boolean isSessionTraceFile() {
        return isSessionTraceFile;
    }

    /**
     * close sets this back to false before closing the connection.
     */
    public void setSessionTraceFile(boolean isSessionTraceFile) {
        this.isSessionTraceFile = isSessionTraceFile;
    }
}
