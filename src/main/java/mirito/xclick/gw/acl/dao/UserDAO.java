/*
 * Reads and writes user records by assembling SQL from named fragments of the GW-ACL-UserDAO XML
 * resource and running it on a DataSource; the two user-count methods use inline SQL instead. Each
 * method that touches the database follows one pattern. It takes a DataSource from DBFactory,
 * builds an SQLBuffer, and may register UserVO as the row type. It then runs query or update with
 * either a FormData map or a UserVO as parameters, and closes the DataSource in finally. The two
 * list methods share one ordering rule, which accepts a caller's sort field only when it looks
 * like a plain identifier.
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
import mirito.xclick.utils.StringUtils;

public class UserDAO extends BaseDAO {
	/**
	 * Resource name handed to each XML-based SQLBuffer, so that appendXml paths such as
	 * //selectUser resolve against it; getNormalUserCount and getTestUserCount build their SQL
	 * without it.
	 */
	private static final String UserDAO_XML = "GW-ACL-UserDAO";

	/**
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public SQLData select(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			// Writes addJobType = BASIC into the caller's FormData before querying, so the
			// parameter map sent with //selectUser carries it and the caller still sees the key
			// afterwards.
			formdata.setObject("addJobType", "BASIC");
			buf.appendXml("//selectUser");
			// Registers UserVO as the row type before the query; several methods below, such as
			// isLoginIdExists, queryDupUser and chkSsn, register no row type.
			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Unpaged list: delegates with isPaging false, so the full result comes back from one unpaged
	 * query call.
	 */
	public SQLData query(FormData formdata) throws BusinessException {
		return query(formdata, false);
	}
	
	/**
	 * 
	 * <pre>
	 * 목록
	 * </pre>
	 * 
	 * @param formdata
	 * @param isPaging
	 * @return
	 * @throws BusinessException
	 */
	public SQLData query(FormData formdata, boolean isPaging) throws BusinessException {
		DataSource datasource = null;
		try {
			// orderSQL is raw ORDER BY text and is used only when orderField is empty or rejected
			// by the pattern check below.
			String orderSQL = formdata.getString("orderSQL");
			String orderField = formdata.getOrderField();
			boolean isAscDesc = formdata.isOrderAsc();

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			// srchStatus decides which status fragment is used: equals("ALL") and its negation
			// give exactly one of condition-statusAll and condition-status a true flag, matching
			// the status parameter set further down.
			buf.appendXml("//query/select").appendXml("//query/condition-statusAll", formdata.getString("srchStatus").equals("ALL")).appendXml("//query/condition-status", !formdata.getString("srchStatus").equals("ALL"));

			// 검색 대상 조건이 있으면 해당 조건과 시작 부서 조건 추가
			if (!StringUtils.isEmpty(formdata.getString("srchTargetSQL"))) {
				// The four-argument form supplies the placeholder *{condition-srchTarget} together
				// with the srchTargetSQL text as the value to put in its place within that
				// fragment.
				buf.appendXml("//query/condition-srchTarget", true
						,"*{condition-srchTarget}",formdata.getString("srchTargetSQL"));
				// The start-department filter is considered only when a search target exists; the
				// "" default makes a missing startDeptId leave the filter out.
				buf.appendXml("//query/condition-startDeptId", !formdata.getString("startDeptId", "").equals(""));
			} 

			// 디폴트 조건 추가
			else {
				// Without srchTargetSQL the default condition is used, and startDeptId is ignored
				// entirely.
				buf.appendXml("//query/condition-default");
			}

			// A sort field goes into the SQL text only if it matches an identifier pattern with
			// optional dots: u.userName passes, while "name desc" fails on the space and falls
			// back to orderSQL or the default ordering.
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
				if(StringUtils.isEmpty(orderSQL)){
					buf.appendXml("//query/orderby-default");
				}
				else {
					buf.appendXml("//query/orderby-condition");
					// userSortNo ASC is appended as a tie-breaker after the caller's ordering:
					// orderSQL "deptName DESC" becomes "deptName DESC, userSortNo ASC".
					buf.append(orderSQL).append(", userSortNo ASC");
				}
			} else {
				buf.appendXml("//query/orderby-condition");
				// Example: orderField userName with isOrderAsc true appends "userName asc"; with
				// false it appends "userName desc ".
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			}

			datasource.setReturnVO(UserVO.class);

			// The status parameter is filled after the SQL is assembled but before it runs: ALL
			// maps to the value "4", and any other srchStatus is passed through unchanged.
			if (formdata.getString("srchStatus").equals("ALL")) {
				formdata.setObject("status", "4");
			} else {
				formdata.setObject("status", formdata.getString("srchStatus"));
			}

			if(isPaging) {
				// The paged form passes the current page and the page size from FormData's
				// getUserListCnt.
				return datasource.query(buf.toString(), formdata.getMap(), formdata.getCurrPage(), formdata.getUserListCnt());
			}
			else {
				return datasource.query(buf.toString(), formdata.getMap());
			}

		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 아이디 중복 체크
	 * </pre>
	 * 
	 * @param formData
	 * @exception BusinessException
	 */
	public boolean isLoginIdExists(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			// isValid is inverted on return, so the method yields true exactly when cnt is above
			// zero: cnt 0 gives false, cnt 2 gives true.
			boolean isValid = true;
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//isLoginIdExists/count");
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			// Reads cnt from row 0, so the //isLoginIdExists/count query has to return at least
			// one row.
			if (sqldata.getInt(0, "cnt") > 0) {
				isValid = false;
			}
			return !isValid;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Uses the same count-and-invert logic as isLoginIdExists against the //isSabunExists/count
	 * fragment: true means at least one matching row was counted.
	 */
	public boolean isSabunExists(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//isSabunExists/count");
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			boolean isValid = true;
			if (sqldata.getInt(0, "cnt") > 0) {
				isValid = false;
			}
			return !isValid;
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * @param userVO
	 * @throws BusinessException
	 */
	public int insert(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//insert");
			// Binds parameters from the UserVO itself rather than from a FormData map, and returns
			// the affected row count reported by update.
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * @param userVO
	 * @throws BusinessException
	 */
	public int update(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//update");
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * 비밀번호 조회
	 * </pre>
	 * 
	 * @param formdata
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectPasswd(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//selectPasswd");
			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formdata.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 비밀번호 갱신
	 * </pre>
	 * 
	 * @param userVO
	 * @return row count
	 */
	public int updatePasswd(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//updatePasswd");
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 중복사원 확인
	 * </pre>
	 * 
	 * @param userVO
	 * @return
	 */
	public SQLData queryDupUser(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);

			buf.appendXml("//queryDupUser");

			// Passes the UserVO directly as the parameter source and, unlike select, registers no
			// row type before querying.
			return datasource.query(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 사용자 상태 갱신
	 * </pre>
	 * 
	 * @param userVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateStatus(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//updateStatus");
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 비사용자 -> 사용자
	 * </pre>
	 * 
	 * @param userVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateRestore(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//updateRestore");
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * 사용자 메일 용량 목록 조회 (페이징)
	 * </pre>
	 * 
	 * @param formdata
	 * @return
	 */
	public SQLData queryUserMailCap(FormData formdata) throws BusinessException {
		DataSource datasource = null;
		try {
			String orderSQL = formdata.getString("orderSQL");
			String orderField = formdata.getOrderField();
			boolean isAscDesc = formdata.isOrderAsc();
			// Paging inputs are read before the DataSource is opened; this list is always paged,
			// whereas query pages only when asked.
			int currPage = formdata.getCurrPage();
			int listSize = formdata.getUserListCnt();
			// Reads the key srchTargetSql; the search-target fragment and its placeholder
			// substitution are applied only when that value is non-empty.
			String srchTargetSql = formdata.getString("srchTargetSql");

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//queryUserMailCap/select")
			   .appendXml("//queryUserMailCap/condition-srchTarget", !StringUtils.isEmpty(srchTargetSql)
			   ,"*{condition-srchTarget}",srchTargetSql);

			// Same ordering rule as query: an identifier-shaped orderField, else orderSQL followed
			// by the userSortNo tie-breaker, else the default fragment.
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
				if(StringUtils.isEmpty(orderSQL)){
					buf.appendXml("//queryUserMailCap/orderby-default");
				}
				else {
					buf.appendXml("//queryUserMailCap/orderby-condition");
					buf.append(orderSQL).append(", userSortNo ASC");
				}
			} else {
				buf.appendXml("//queryUserMailCap/orderby-condition");
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			}

			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formdata.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * 사용자 사진 갱신
	 * </pre>
	 * 
	 * @param userVO
	 * @return row count
	 */
	public int updatePhoto(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//updatePhoto");
			// Like the other update methods, this returns the row count, so 0 tells the caller
			// that no row matched the UserVO's keys.
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * 회사 소속 사용자 ID 취득
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryUserIdListByCompanytId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//queryUserIdListByCompanytId");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * <pre>
	 * 사용자 메일 기본주소 갱신
	 * </pre>
	 * 
	 * @param userVO
	 * @return row count
	 */
	public int updateDefaultEmail(UserVO userVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//updateDefaultEmail");
			return datasource.update(buf.toString(), userVO);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}


	/**
	 * 
	 * <pre>
	 * 사용중인 사용자 수를 구한다.
	 * 그룹웨어에서 테스트 사용자를 제외하고 체크한다.
	 * </pre>
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public int getNormalUserCount() throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// Uses the no-argument SQLBuffer with inline SQL rather than an XML fragment.
			SQLBuffer buf = new SQLBuffer();
			// Counts status '1' users whose userkind is not TESTWK; under SQL comparison rules,
			// rows with a NULL userkind are counted by neither this query nor getTestUserCount.
			buf.append("select count(userid) cnt from t_acl_user where status = '1' and userkind <> 'TESTWK'");
			// count returns one aggregate row even when no user matches, so cnt reads as 0 in that
			// case.
			return datasource.query(buf.toString()).getInt("cnt", 0);
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 사용중인 테스트 사용자 수를 구한다.
	 * </pre>
	 * 
	 * @return
	 * @throws BusinessException
	 */
	public int getTestUserCount() throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer();
			// Counterpart of getNormalUserCount for status '1': only rows with userkind TESTWK are
			// counted.
			buf.append("select count(userid) cnt from t_acl_user where status = '1' and userkind = 'TESTWK'");
			return datasource.query(buf.toString()).getInt("cnt", 0);
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	/**
	 * 
	 * <pre>
	 * 세션 사용자 수 조회
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData countSessionUser(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//countSessionUser");
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 지위/직위에 해당하는 사용자 조회
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectByTitle(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			String idType = formData.getString("idType");
			buf.appendXml("//selectByTitle/select");
			// idType is compared with four distinct literals, so at most one condition fragment is
			// added; any other idType, or none, leaves only the base select.
			buf.appendXml("//selectByTitle/condition-position", "POSITION".equals(idType));
			buf.appendXml("//selectByTitle/condition-function", "FUNCTION".equals(idType));
			buf.appendXml("//selectByTitle/condition-ofclevel", "OFCLEVEL".equals(idType));
			buf.appendXml("//selectByTitle/condition-roll", "ROLL".equals(idType));
			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 로그인 아이디로 사용자 정보를 가져온다.
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectUserByLoginId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//selectUserByLoginId");
			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 주민등록번호 체크
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int chkSsn(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//chkSsn");
			
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			// Returns the number of rows the //chkSsn query produces rather than a cnt column, so
			// an empty result gives 0.
			int cnt = sqldata.getRowCount();
			return cnt;
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 이름으로 로그인 ID 가져오기
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public String findIdByName(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//findIdByName");
			
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			// Returns one String taken from the result by getString, with "" as the fallback
			// argument, instead of handing back the whole SQLData.
			String id = sqldata.getString("loginid", "");
			return id;
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 아이디 찾기 대상 모두 가져오기
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectFindUserId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//selectFindUserId");
			
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			return sqldata;
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	/**
	 * 
	 * <pre>
	 * 사번으로 사용자 정보 가져오기
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectFindUserIdBySabun(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//selectFindUserIdBySabun");
			
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
			return sqldata;
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}
	}
	
	
	/**
	 * 
	 * <pre>
	 * 본사
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryCopMasterList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(UserDAO_XML);
			buf.appendXml("//queryCopMasterList/select");
			// copId defaults to "" when missing, and the copId condition is added only for a
			// non-empty value; otherwise only the base select is used.
			buf.appendXml("//queryCopMasterList/condition-copId", !formData.getString("copId", "").equalsIgnoreCase(""));

			datasource.setReturnVO(UserVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if(datasource != null) {
				datasource.close();
			}
		}

	}
	
	
}
