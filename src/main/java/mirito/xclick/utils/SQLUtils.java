/*
 * Runs SQL through the framework's DataSource objects and builds SQL fragments for multi-value IN
 * conditions. Before querying, appendKeywordParam copies the session user's attributes into the
 * FormData parameter map so statements can bind them by name. Every method here that opens a
 * DataSource closes it in a finally block. The IN-clause builders read limits from the
 * "xclick-config" settings and split long value lists into chunks joined by OR. They either inline
 * quoted literals or emit named placeholders whose values are returned with the SQL in an SqlINVO.
 */
package mirito.xclick.utils;

import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;

import java.io.UnsupportedEncodingException;
import java.sql.SQLDataException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQL Utilibit 클래스
 * 
 */
public class SQLUtils {

    /**
     * SQL Execute
     * @param _datasource
     * @param sql
     * @param user
     * @return IdPairVO[]
     */
    public static IdPairVO[] getSQLExecute(DataSource _datasource, String sql, SessionUser user){
        
        // Uses an empty FormData, so the only bound parameters are the user keywords added by
        // appendKeywordParam.
        return getSQLExecute(_datasource,  sql, user, new FormData());
    }

    /**
     * SQL Execute
     * @param _datasource
     * @param sql
     * @param user
     * @param formData
     * @return IdPairVO[]
     */
    public static IdPairVO[] getSQLExecute(DataSource _datasource, String sql, SessionUser user, FormData formData){
        
        IdPairVO[] idPairVO = null;
        
        try {
            
            // The "[|ENT|]" tokens are turned back into CRLF before the Base64 text is decoded,
            // and the decoded bytes are read as UTF-8.
            String decodeSql = new String(Base64Utils.decode(StringUtils.replace(sql,"[|ENT|]","\r\n")),"UTF-8");
            
            // When the decoded text is empty, no query runs and the method returns null.
            if (decodeSql != null && !decodeSql.equals("")) {

                // Must run before the query so the statement can reference the user keywords by
                // name.
                appendKeywordParam(formData, user);
        
                SQLData sqldata = _datasource.query(decodeSql, formData.getMap());
        
                // Each row becomes one pair: column 0 goes to val, column 1 to txt, and further
                // columns are ignored, e.g. a row ("10", "Sales") yields val "10", txt "Sales".
                idPairVO = new IdPairVO[sqldata.getRowCount()];
        
                for (int i = 0; i < sqldata.getRowCount() ; i++) {
                    idPairVO[i] = new IdPairVO();
                    
                    if (sqldata.getColumnCount() > 0) {
                        idPairVO[i].setVal(sqldata.getString(i,0));
                    }
                    if (sqldata.getColumnCount() > 1) {
                        idPairVO[i].setTxt(sqldata.getString(i,1));
                    }
                }
        
                // An empty result is replaced by one pair with empty val and txt, so a query that
                // ran yields at least one element.
                if (sqldata.getRowCount() == 0 ) {
                    idPairVO = new IdPairVO[1];
                    idPairVO[0] = new IdPairVO();
                    idPairVO[0].setVal("");
                    idPairVO[0].setTxt("");
                }
            }
            
        } catch (UnsupportedEncodingException e) {
            // Decoding and business failures are printed and swallowed, so the method returns
            // null.
            e.printStackTrace();
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        
        return idPairVO;
    }
    
    /**
     * SQL Keyword 파라미터 매핑
     * @param formData 폼데이타
     */
    public static void appendKeywordParam(FormData formData, SessionUser user) {

        /*
         * SQL Keyword
         * userId, userName, locale, deptId, companyId, positionId, functionId, rollId, ofcLevelId
         */
        formData.setObject("userId",user.getUserId());
        formData.setObject("userName",user.getUserName());
        // The locale is set on the FormData itself rather than stored as a named parameter like
        // the other keywords.
        formData.setLocale(user.getUserLocale());
        formData.setObject("deptId",user.getDeptId());
        formData.setObject("companyId",user.getCompanyId());
        formData.setObject("positionId",user.getPositionId());
        formData.setObject("functionId",user.getFunctionId());
        formData.setObject("rollId",user.getRollId());
        formData.setObject("ofcLevelId",user.getOfcLevelId());
    }
    
    
    
    /**
     * Wraps the caller's SQL as a subquery aliased org_, optionally adds a prefix search and a
     * sort from the form data, and returns only the requested page. It uses the named data source
     * when dsn is given, otherwise the default one, and closes it even when the query throws.
     */
    public static SQLData runSQL(FormData formData , SessionUser user, String sql, String dsn) throws BusinessException {
        
        DataSource datasource = null;
        
        try {
            if (!StringUtils.isEmpty(dsn)) {
                datasource = DBFactory.getDataSource(dsn);
            } else {
                // Default 데이터소스.
                datasource = DBFactory.getDataSource();
            }
            
            // 줄바꿈 토큰 복원.
            sql = StringUtils.replace(sql, "[|ENT|]", "\r\n");
            
            /*
             * SQL Keyword
             */
            appendKeywordParam(formData, user);
            
            SQLBuffer buf = new SQLBuffer();
            
            String srchTarget = formData.getString("srchTarget");
            String srchKeyword = formData.getString("srchkeyword");
            
            // Page number and page size come from the form and go to the paged query call at the
            // end.
            int currPage = formData.getCurrPage();
            int listSize = formData.getUserListCnt();
            
            String orderField = formData.getOrderField();
            boolean isAscDesc = formData.isOrderAsc();
            
            buf.append("select * from ( ");
            buf.append(sql);
            // The always-true "1 = 1" lets each optional condition below start with " and ".
            buf.append(" ) org_ where 1 = 1 ");
            
            //검색어가 정상적으로 들어왔을시 조건 추가 처리 
            if (!StringUtils.isEmpty(srchKeyword)) {
                // Prefix match: the keyword "Kim" matches values starting with "Kim", since '%' is
                // concatenated after the bound value.
                buf.append(" and ").append(srchTarget).append(" like ?srchKeyword || '%' ");
            }
            
            if (orderField != null && !orderField.equals("")) {
                // isOrderAsc chooses ascending or descending on the single orderField; an empty
                // field adds no sort.
                buf.append("  order by ").append( isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ") );
            }
            return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
            
        } finally {
            if (datasource != null) {
                datasource.close();
            }
        }
    }

    /**
	 * SQL 실행가능 체크
	 * 
	 * @param sql SQL문
	 * @throws BusinessException
	 */
    public static boolean checkSQL(String sql, String dsn) throws BusinessException {
    	
    	// Validates a statement by running it through update with no parameters, after switching
    	// the data source into syntax-check mode. Success returns true. A failure whose message
    	// equals the fully qualified name of SQLDataException or
    	// SQLIntegrityConstraintViolationException also returns true, and any other failure
    	// returns false.
    	DataSource datasource = null;
        
        	try {
        		if (!StringUtils.isEmpty(dsn)) {
        			datasource = DBFactory.getDataSource(dsn);
        		} else {
        			datasource = DBFactory.getDataSource();
            	}
        		
        		// Strips one trailing semicolon, e.g. "delete from t;" becomes "delete from t";
        		// only the last character is checked.
        		if (sql.lastIndexOf(";") == sql.length() -1) {
        				sql = sql.substring(0, sql.length() - 1);
            	}
        		
        		SQLBuffer buf = new SQLBuffer();
        		FormData formData = new FormData();
        		
        		buf.append(sql);
        		
        		// The mode is set on this data source before update, so the call below runs under
        		// it.
        		datasource.setSyntaxCheckMode(true);
        		datasource.update(buf.toString(),formData.getMap());
        	} catch (Exception e) {
        			System.err.println(e.toString());
        			// The message is compared with the class name as a whole string, e.g.
        			// "java.sql.SQLDataException", so a message carrying any other text falls
        			// through to false.
        			if (e.getMessage().equals(java.sql.SQLDataException.class.getName())) {
        				return true;
        			}
        			
        			if (e.getMessage().equals(java.sql.SQLIntegrityConstraintViolationException.class.getName())) {
        				return true;
        			}
        			
        			return false;
            	} finally {
            		if (datasource != null) {
            			datasource.close();
            	}
        }
        
        return true;
    }
    
    /**
     * Same check and return rules as checkSQL, but the text goes to prepareCall as a callable
     * statement, with carriage returns and line feeds removed first.
     */
    public static boolean checkProcedure(String sql, String dsn) throws BusinessException {
    	
    	DataSource datasource = null;
    	
	    	try {
	    		if (!StringUtils.isEmpty(dsn)) {
	    			datasource = DBFactory.getDataSource(dsn);
	    		} else {
	    			datasource = DBFactory.getDataSource();
	    		}
	    		
	    		if (sql.lastIndexOf(";") == sql.length() -1) {
	    				sql = sql.substring(0, sql.length() - 1);
	    		}
	    		
	    		// Removing line breaks joins lines with no separator, e.g. "begin\nx" becomes
	    		// "beginx", so words on adjacent lines need their own spacing.
	    		sql=StringUtils.replace(sql,"\r","");
	    		sql=StringUtils.replace(sql,"\n","");
	    		
	    		SQLBuffer buf = new SQLBuffer();
	    		buf.append(sql);
	    		
	    		FormData formData = new FormData();
	    		
	    		datasource.setSyntaxCheckMode(true);
	    		datasource.prepareCall(buf.toString(),formData.getMap(),null);
	    	} catch (Exception e) {
	    			System.err.println(e.toString());
	    			if (e.getMessage().equals(java.sql.SQLDataException.class.getName())) {
	    				return true;
	    			}
	    			
	    			if (e.getMessage().equals(java.sql.SQLIntegrityConstraintViolationException.class.getName())) {
	    				return true;
	    			}
	    			
	    			return false;
	    		} finally {
	    			if (datasource != null) {
	    				datasource.close();
	    		}
	    }
	    
	    return true;
	    
	}
	 	    
    /**
	 * Multi Value에 대한 IN절 생성처리(Static 처리 / 숫자는 처리시 '||'을 삭제할것.)
	 * 
	 * @param alias 컬럼명
	 * @param values SQL데이타(or List)
	 * @param columnId 조회결과컬럼ID
	 * @return 생성된 IN절
	 */
	public static String getINConditionString(String alias, Object values, String columnId) {

		// The per-list limit comes from configuration and defaults to 1000 when unset; a
		// non-numeric setting makes parseInt throw.
		String maxInCntStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/in-clause-max-cnt");
		if (StringUtils.isEmpty(maxInCntStr)) {
			maxInCntStr = "1000";
		}
		int maxINCnt = Integer.parseInt(maxInCntStr);

		StringBuffer conditionMapId = new StringBuffer();
		StringBuffer conditionTmpBuf = new StringBuffer();

		int totCnt = 0;

		// Only SQLData and List inputs are counted. Any other object, or null, leaves totCnt at 0
		// and produces the IN ( '' ) branch.
		if (values instanceof SQLData) {
			totCnt = ((SQLData)values).getRowCount();
		} else if (values instanceof List) {
			totCnt = ((List) values).size();
		}

		// Records values already written, so duplicates are skipped and do not advance idx; null
		// values are skipped too.
		Map<String, String> dupCheck = new HashMap<String, String>(totCnt);
		String val = "";

		conditionMapId.append("AND ( ");

		if (totCnt > 0) {
			int idx = 0;
			conditionMapId.append("\t\t").append(alias).append(" IN ( \n");

			for (int i = 0; values != null && i < totCnt; i++) {
				val = "";

				if (values instanceof SQLData) {
					val = ((SQLData)values).getString(i, columnId, "");
				} else if (values instanceof List) {
					val = (String)((List)values).get(i);
				}

				if (val != null && dupCheck.get(val) == null) {
					// idx counts values in the current list. With a limit of 2 and values a, b, c,
					// a and b go in with a comma between them. Then c finds idx == 2 and closes
					// the list with " OR alias IN (", giving "alias IN ( 'a','b') OR alias IN (
					// 'c')" inside the AND group.
					if (idx > 0 && idx == maxINCnt) {
						conditionTmpBuf.append(")\n").append(" OR ").append(alias).append(" IN ( \n");
					}

					if (idx > 0 && idx < maxINCnt) {
						conditionTmpBuf.append(",");
					}
					// 값 안의 작은따옴표는 SQL 리터럴용으로 이스케이프한다.
					conditionTmpBuf.append("'".concat(val.replace("'", "''").concat("'")));
					dupCheck.put(val, "xxx");

					idx++;

					// The buffer is flushed when a new list has just been opened or at the last
					// element. idx restarts at 1 because the new list already holds one value.
					if (idx == (maxINCnt+1) || i == (totCnt-1)) {
						conditionMapId.append(conditionTmpBuf.toString());
						conditionTmpBuf.setLength(0);
						idx = 1;
					}
				}

				// Sits outside the duplicate check, so the closing parenthesis is written even
				// when the last element is a duplicate or null.
				if (i == (totCnt-1)) {
					conditionMapId.append(conditionTmpBuf.toString());
					conditionMapId.append(")\n");
				}
			}
		} else {
			// An empty input still produces a complete clause, IN ( '' ), so the surrounding AND
			// group stays valid SQL.
			conditionMapId.append("\t\t").append(alias).append(" IN ( '' )");
		}

		// Closes the "AND ( " group opened above.
		conditionMapId.append(")\n");

		return conditionMapId.toString();
    }
    
    /**
	 * Multi Value에 대한 IN절 생성처리(Dynamic 처리 / 숫자는 jsp에서 Number(), 매개변수에 Number 넘길것)
	 * 
	 * @param whereAndColumnName IN 조건 컬럼명
	 * @param values SQL데이타(or List)
	 * @param searchColumnAlias 조회결과컬럼ID
	 * @return 생성된 IN절
	 */
	public static SqlINVO getINConditionDynamicSQL(String whereAndColumnName, List values, String searchColumnAlias) {

		// Same chunked layout as getINConditionString, but each value becomes a named placeholder
		// and its text goes into the returned map; duplicates and nulls are not filtered here.
		String maxInCntStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/in-clause-max-cnt");
		
		if (StringUtils.isEmpty(maxInCntStr)) {
			maxInCntStr = "1000";
		}
		int maxINCnt = Integer.parseInt(maxInCntStr);

		StringBuffer conditionMapId = new StringBuffer();
		StringBuffer conditionTmpBuf = new StringBuffer();

		int totCnt = values.size();
		
		SqlINVO sqlINVO = new SqlINVO();
		Map<String, String> mapdata = new HashMap<String, String>(totCnt);
		// Placeholder names are "_auth" plus this generated id plus the element index, e.g. index
		// 3 gives ?_auth<id>3 in the SQL and key _auth<id>3 in the map.
		String authGubun = UUID.generateId("AL");
		String val = "";

		conditionMapId.append("AND ( ");

		if (totCnt > 0) {
			int idx = 0;
			conditionMapId.append("\t\t").append(whereAndColumnName).append(" IN ( \n");

			for (int i = 0; values != null && i < totCnt; i++) {
				val = "";

				if (values instanceof SQLData) {
					val = ((SQLData)values).getString(i, searchColumnAlias, "");
				} else if (values instanceof List) {
					val = (String)values.get(i);
				}

				if (idx > 0 && idx == maxINCnt) {
					conditionTmpBuf.append(")\n").append(" OR ").append(whereAndColumnName).append(" IN ( \n");
					
				}

				if (idx > 0 && idx < maxINCnt) {
					conditionTmpBuf.append(",");
				}
				
				conditionTmpBuf.append("?_auth".concat(authGubun).concat(String.valueOf(i)));
				
				mapdata.put("_auth".concat(authGubun).concat(String.valueOf(i)), val);
				
				idx++;

				if (idx == (maxINCnt+1) || i == (totCnt-1)) {
					conditionMapId.append(conditionTmpBuf.toString());
					conditionTmpBuf.setLength(0);
					idx = 1;
				}

				if (i == (totCnt-1)) {
					conditionMapId.append(conditionTmpBuf.toString());
					conditionMapId.append(")\n");
				}
			}
		} else {
			conditionMapId.append("\t\t").append(whereAndColumnName).append(" IN ( '' )");
		}

		conditionMapId.append(")\n");
		
		sqlINVO.setSql(conditionMapId.toString());
		sqlINVO.setMapdata(mapdata);

		return sqlINVO;
    }

    /**
	 * Multi Value에 대한 IN절 생성처리(Dynamic SQL 처리 / 인 조건이 적을 경우 사용.)
	 * 
	 * @param whereAndColumnName IN 조건 컬럼명
	 * @param values SQL데이타(or List)
	 * @param searchColumnAlias
	 * @return 생성된 IN절
	 */
	public static SqlINVO getINConditionSQL(String whereAndColumnName, List values, String searchColumnAlias) {

		// Pads the placeholder count up to a configured default (100 when unset) and binds "*" to
		// the unused slots, e.g. 3 values give 100 placeholders, 97 of them bound to "*". The
		// limit defaults to 1000 per list here as well.
		String maxInCntStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/in-clause-max-cnt");
		if (StringUtils.isEmpty(maxInCntStr)) {
			maxInCntStr = "1000";
		}
		
		int maxINCnt = Integer.parseInt(maxInCntStr);
		int totCnt = values.size();
		
		//Bind변수를 defaultInCnt 개수 만큼 매핑한다.(남는 자리는 '*'로 채운다.)
		String defaultInCntStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/in-clause-default-cnt");
		if (StringUtils.isEmpty(defaultInCntStr)) {
			defaultInCntStr = "100";
		}
		
		int defaultInCnt = Integer.parseInt(defaultInCntStr);
		
		// A list longer than the default raises the placeholder count to the list size, so no
		// value is dropped.
		if(totCnt > defaultInCnt) {
			defaultInCnt = totCnt;
		}
		
		/*
		 * 인 조건 쳬크 
		 * 1. 버퍼는 normalSQL을 사용하여 적당량의 리스트를 감찰함. 
		 * 2. 바인딩변수 매핑은 dynamicSQL을 사용하여 매핑함.  
		 */
		
		SqlINVO sqlINVO = new SqlINVO();
		StringBuffer conditionMapId = new StringBuffer();
		StringBuffer conditionTmpBuf = new StringBuffer();
		Map<String, String> mapdata = new HashMap<String, String>(defaultInCnt);
		
		String val = "";

		conditionMapId.append("AND ( ");

		if (totCnt > 0) {
			int idx = 0;
			conditionMapId.append("\t\t").append(whereAndColumnName).append(" IN ( \n");
			// Names here are "_" plus this generated id plus the index; the map stores the same
			// name without the leading '?'.
			String searchTarget = UUID.generateId("SS");
			
			if (values != null ) {
				
				for (int i = 0; i < defaultInCnt; i++) {

					if (values instanceof SQLData) {
						val = ((SQLData)values).getString(i, searchColumnAlias, "*");
					} else if (values instanceof List) {
						// Indexes past the end of the list are padded with "*"; SQLData reads pass
						// "*" as their default value.
						val = i < totCnt ? (String)values.get(i):"*";
					}

					if (idx > 0 && idx == maxINCnt) {
						conditionTmpBuf.append(")\n").append(" OR ").append(whereAndColumnName).append(" IN ( \n");
					}

					if (idx > 0 && idx < maxINCnt) {
						conditionTmpBuf.append(",");
					}
					
					mapdata.put("_".concat(searchTarget).concat(String.valueOf(i)), val);
					conditionTmpBuf.append("?_".concat(searchTarget).concat(String.valueOf(i)));
					
					idx++;

					// Flushing and closing test against defaultInCnt, not the list size, because
					// the loop runs over the padded count.
					if (idx == (maxINCnt+1) || i == (defaultInCnt-1)) {
						conditionMapId.append(conditionTmpBuf.toString());
						conditionTmpBuf.setLength(0);
						idx = 1;
					}

					if (i == (defaultInCnt-1)) {
						conditionMapId.append(conditionTmpBuf.toString());
						conditionMapId.append(")\n");
					}

				}
			}

		} else {
			conditionMapId.append("\t\t").append(whereAndColumnName).append(" IN ( '' )");
		}

		conditionMapId.append(")\n");
		
		sqlINVO.setSql(conditionMapId.toString());
		sqlINVO.setMapdata(mapdata);
		
		return sqlINVO;
    }
	
    
    
    /**
	 * Multi Value에 대한 IN절 생성처리(Dynamic SQL 처리 / 인 조건이 많을 경우 사용 .)
	 * 
	 * @param whereAndColumnName IN 조건 컬럼명
	 * @param values SQL데이타(or List)
	 * @param searchColumnAlias 조회결과 List list 컬럼명
	 * @return 생성된 IN절
	 */
	public static SqlINVO getINConditionLargeSQL(String whereAndColumnName, List values, String searchColumnAlias) throws BusinessException{
		// Works like getINConditionSQL, but the list limit comes from the in-clause-large-cnt
		// setting and the padding default is 1000. When the configured vendor is "mssql" and the
		// list exceeds the binding limit (1900 unless configured), it returns literal IN lists
		// from getINConditionString instead.
		SqlINVO sqlINVO = new SqlINVO();
		
		int totCnt = values.size();
		
		// -- Database 분리 체크 (mssql에서 바인딩 개수 초과 시 문자열 IN절 사용)
		String vender = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/xclick/vendor");
		
		if("mssql".equals(vender)) { 
			
			String maxMssqlStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/mssql-binding-max-cnt");
		
			if (StringUtils.isEmpty(maxMssqlStr)) {
				maxMssqlStr = "1900";
			}
			int maxMssqlCnt = Integer.parseInt(maxMssqlStr);
			
			if(totCnt > maxMssqlCnt) {
				// Only the SQL is set on this path; the values are inlined as quoted literals, so
				// no map is filled.
				sqlINVO.setSql(SQLUtils.getINConditionString(whereAndColumnName, values, searchColumnAlias));
				return sqlINVO;
			}
		}
		
		// -- IN절 하나당 최대 바인딩 개수
		String maxInCntStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/in-clause-large-cnt");
		if (StringUtils.isEmpty(maxInCntStr)) {
			maxInCntStr = "1000";
		}
		
		int maxINCnt = Integer.parseInt(maxInCntStr);
		
		//Bind변수를 defaultInCnt 개수 만큼 매핑한다.(남는 자리는 '*'로 채운다.)
		String defaultInCntStr = ConfigServiceManager.getInstance().getValue("xclick-config", "//db/in-clause-default-cnt");
		if (StringUtils.isEmpty(defaultInCntStr)) {
			defaultInCntStr = "1000";
		}
		
		int defaultInCnt = Integer.parseInt(defaultInCntStr);
		
		if(totCnt > defaultInCnt) {
			defaultInCnt = totCnt;
		}
		
		/*
		 * 인 조건 쳬크 
		 * 1. 버퍼는 normalSQL을 사용하여 적당량의 리스트를 감찰함. 
		 * 2. 바인딩변수를 defaultInCnt 개수 만큼 플레이스 홀더로 매핑, 값이 없을 경우 '*'를 입력함.  
		 */
		
		StringBuffer conditionMapId = new StringBuffer();
		StringBuffer conditionTmpBuf = new StringBuffer();
		Map<String, String> mapdata = new HashMap<String, String>(defaultInCnt);
		
		String val = "";

		conditionMapId.append("AND ( ");

		if (totCnt > 0) {
			int idx = 0;
			conditionMapId.append("\t\t").append(whereAndColumnName).append(" IN ( \n");
			String searchTarget = UUID.generateId("SS");
			
			if (values != null ) {
				
				for (int i = 0; i < defaultInCnt; i++) {

					if (values instanceof SQLData) {
						val = ((SQLData)values).getString(i, searchColumnAlias, "*");
					} else if (values instanceof List) {
						val = i < totCnt ? (String)values.get(i):"*";
					}

					if (idx > 0 && idx == maxINCnt) {
						conditionTmpBuf.append(")\n").append(" OR ").append(whereAndColumnName).append(" IN ( \n");
					}

					if (idx > 0 && idx < maxINCnt) {
						conditionTmpBuf.append(",");
					}
					
					mapdata.put("_".concat(searchTarget).concat(String.valueOf(i)), val);
					conditionTmpBuf.append("?_".concat(searchTarget).concat(String.valueOf(i)));
					
					idx++;

					if (idx == (maxINCnt+1) || i == (defaultInCnt-1)) {
						conditionMapId.append(conditionTmpBuf.toString());
						conditionTmpBuf.setLength(0);
						idx = 1;
					}

					if (i == (defaultInCnt-1)) {
						conditionMapId.append(conditionTmpBuf.toString());
						conditionMapId.append(")\n");
					}

				}
			}

		} else {
			conditionMapId.append("\t\t").append(whereAndColumnName).append(" IN ( '' )");
		}

		conditionMapId.append(")\n");
		
		sqlINVO.setSql(conditionMapId.toString());
		sqlINVO.setMapdata(mapdata);
		
		return sqlINVO;
    }
}
