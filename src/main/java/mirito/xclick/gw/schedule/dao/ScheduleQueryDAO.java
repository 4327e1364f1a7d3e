/*
 * Builds and runs read-only schedule queries by assembling SQL text from named fragments of one
 * XML resource with SQLBuffer, choosing each fragment from the request flags in FormData, then
 * running the text on a data source that each method opens and closes itself. Time zone and result
 * VO type are set on the data source before its query runs. Three methods first run a
 * department-hierarchy query, which has its own MySQL branch, and turn the rows into an IN
 * condition on sch.ownerid. They add that condition's bind values to the form map, so the main
 * query can bind them. This means the caller's FormData map is changed by these calls.
 */
package mirito.xclick.gw.schedule.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.schedule.vo.ScheduleGoogleSyncVO;
import mirito.xclick.gw.schedule.vo.ScheduleVO;
import mirito.xclick.utils.DBUtils;
import mirito.xclick.utils.DateUtils;
import mirito.xclick.utils.SQLUtils;
import mirito.xclick.utils.SqlINVO;
import mirito.xclick.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * <h2>일정 조회용 DAO 클래스.</h2>
 * <p>관련 테이블 : 일정조회</p>
 */
public class ScheduleQueryDAO extends BaseDAO {

	/**
	 * Resource key that every SQLBuffer in this class loads its //method/fragment paths from, so
	 * all fragment names used below must exist under this key.
	 */
	private static final String ScheduleQueryDAO_XML = "GW-SCHEDULE-ScheduleQueryDAO";

	/**
	 * <p>일정검색 쿼리</p>
	 *
	 * @param formData 폼데이터
	 * @param shareAuthChkSql 공유권한쿼리
	 * @param user 세션사용자
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData querySchedule(FormData formData, String shareAuthChkSql, SessionUser user) throws BusinessException 	{
		// Kept outside the try so the finally block can close it. It stays null if
		// DBFactory.getDataSource throws, which the null check in finally covers.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			// 파라미터 파싱
			List<String> scheduleTypes = formData.getList("scheduleTypes");
			// Read only to decide whether the company-auth fragment is added; a non-empty list is
			// needed for that fragment.
			List<String> companyIdList = formData.getList("companyIdList");
			List<String> authIdComIds = formData.getList("authIdComIds");
			// Defaults mean finished schedules are included (endYn Y) and the important-only
			// filter is off (imptYn N) unless the request says otherwise.
			String endYn = formData.getString("endYn", "Y");
			String imptYn = formData.getString("imptYn", "N");
			String upDeptSql = formData.getString("upDeptSql", "");
			// Any non-empty copId switches the query to the cop condition and skips the department
			// hierarchy lookup and the dept and company conditions.
			boolean isCop = StringUtils.isEmpty(formData.getString("copId")) ? false : true;

			// With mobileYn Y the vendor-specific mobile select replaces the normal select, and
			// the upDeptSql, admin-auth, companyEditYn and both order-by fragments are all left
			// out.
			String mobileYn = formData.getString("mobileYn", "N");
			// Used only in the non-mobile case, where it chooses between the refcard sort and the
			// default latest-first sort.
			String isRefcard = formData.getString("isRefcard", "N");


				String conditionMapId = "";
				if (!isCop) {
					SQLBuffer hierarchyBuf = new SQLBuffer(ScheduleQueryDAO_XML);
					SQLData mapIdList = null;

					// On MySQL the hierarchy query is built from four extra fragments. The
					// ?IN_deptIdList marker is then replaced in the text with the deptIdList
					// values, instead of being bound like other parameters.
					if ("mysql".equals(datasource.getVendor().toLowerCase())) 					{
						String bufStr = "";
						hierarchyBuf.appendXml("//querySchedule/selectDeptIdByHierarchy-" + datasource.getVendor().toLowerCase());

						hierarchyBuf.appendXml("//querySchedule/condition-initial-select");
						hierarchyBuf.appendXml("//querySchedule/condition-recursive-select");
						hierarchyBuf.appendXml("//querySchedule/condition-final-select");
						hierarchyBuf.appendXml("//querySchedule/condition-create-table-options");

						bufStr = hierarchyBuf.toString();
						bufStr = DBUtils.replaceMysqlPsmtByIn("?IN_deptIdList", bufStr, formData.getObject("deptIdList", null));
						mapIdList = datasource.query(bufStr, formData.getMap());
					} else 					{
						// For any other vendor, one fragment is used, named by the lowercase
						// vendor string. That fragment must exist in the XML for each supported
						// vendor.
						hierarchyBuf.appendXml("//querySchedule/selectDeptIdByHierarchy-" + datasource.getVendor().toLowerCase());
						mapIdList = datasource.query(hierarchyBuf.toString(), formData.getMap());
					}

					// Turns the deptid column of the hierarchy rows into an IN condition on
					// sch.ownerid. The SQL text and its bind values are returned separately.
					SqlINVO sqlINVO = SQLUtils.getINConditionSQL("sch.ownerid", mapIdList, "deptid");

					conditionMapId = sqlINVO.getSql();
					// The IN condition's bind values go into the same map passed to the main
					// query. Without this step, the placeholders inside conditionMapId would have
					// nothing to bind to.
					formData.getMap().putAll(sqlINVO.getMapdata());

					// Cuts off everything up to and including the first AND, so the text can fill
					// a slot that supplies its own connector. For example, "AND sch.ownerid IN
					// (...)" becomes " sch.ownerid IN (...)".
					if (conditionMapId.length() > 3) {
						conditionMapId = conditionMapId.substring(conditionMapId.indexOf("AND") + 3);
					}

					// Called before the same data source is used again for the main query.
					datasource.reset();
				}

				// 바인드변수를 사용하지 않는 검색조건과 상관없는 검색단위 SQL
				SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);
				// Missing dates default to "0". If either date can't be read, the catch below
				// leaves dateCount at 0.
				String startDateStr = formData.getString("startDateStr", "0");
				String endDateStr = formData.getString("endDateStr", "0");
				int dateCount = 0;
				try{
					dateCount = DateUtils.getDurationDays(DateUtils.getDetailCalendar(startDateStr), DateUtils.getDetailCalendar(endDateStr));
				}catch(Exception e){
					//없으면 0으로 처리
				}

				// Only one of the two select fragments is included: the normal one for mobileYn N,
				// or the vendor mobile one for Y. Any other mobileYn value includes neither.
				buf.appendXml("//querySchedule/select", "N".equals(mobileYn))
				// 모바일용
				.appendXml("//querySchedule/selectForMobile-" + datasource.getVendor().toLowerCase(), "Y".equals(mobileYn))
				.appendXml("//querySchedule/selectColumnList")
				.appendXml("//querySchedule/selectFromColumnList")

				// ==================== 일정대상 설정 부분
				.appendXml("//querySchedule/condition-dept", !isCop, "*{condition-dept-idlist}", conditionMapId)
				.appendXml("//querySchedule/condition-company", !isCop)
				.appendXml("//querySchedule/condition-company-auth1", (!isCop && companyIdList.size()>0))
				.appendXml("//querySchedule/condition-cop", isCop)

				// ==================== 검색조건 설정 부분
				.appendXml("//querySchedule/condition-scheduleType", (scheduleTypes.size()>0))
				.appendXml("//querySchedule/condition-endYn", "N".equals(endYn))
				.appendXml("//querySchedule/condition-imptYn", "Y".equals(imptYn))
				.appendXml("//querySchedule/condition-searchDate")
				.appendXml("//querySchedule/condition-shareAuthChkSql", !StringUtils.isEmpty(shareAuthChkSql),
						"*{selectCondition-share-dtauth}", shareAuthChkSql)
				.appendXml("//querySchedule/condition-upDeptSql", (!StringUtils.isEmpty(upDeptSql) && "N".equals(mobileYn)),
						"*{selectCondition-upDeptSql}", upDeptSql);

				// 일정 관리자 권한 회사 조건
				buf.appendXml("//querySchedule/condition-scheduleAdminAuth", authIdComIds.size()>0 && "N".equals(mobileYn));

				// 시스템 및 그룹웨어 관리자 전체 조회권한 부여
				buf.appendXml("//querySchedule/condition-companyEditYn", (user.isSysAdmin() || user.isGwAdmin()) && "N".equals(mobileYn));

				// 위 소팅조건이 아닌 경우 최신순 ORDER BY
				buf.appendXml("//querySchedule/condition-orderby", "N".equals(mobileYn) && "N".equals(isRefcard));
				// 참조카드용 정렬
				buf.appendXml("//querySchedule/condition-orderbyRefcard", "N".equals(mobileYn) && "Y".equals(isRefcard));

				// Set before the query runs so it applies to this query. Without a timeZone the
				// data source's own setting is left as it is.
				if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
					datasource.setTimeZone(formData.getString("timeZone"));
				}
				SQLData sqlData = null;

				String bufStr = buf.toString();
				// The day count is pasted into the SQL as text, not bound. For example, a computed
				// 7 replaces every ?datecount with 7.
				bufStr = StringUtils.replace( bufStr, "?datecount", dateCount+"" );

				// Paged queries use the current page and list size from the form and keep the
				// default row type. Unpaged queries map each row to ScheduleVO instead.
				if("Y".equals(formData.getString("mpagingYn"))) {
					// mpagingYn가 Y면 페이징 조회, setReturnVO 설정을 하지 않음
					sqlData = datasource.query(bufStr, formData.getMap(), formData.getCurrPage(), formData.getUserListCnt());
				} else {
					// ex) select xxx c, yyy d from tb   (setReturnVO는 리턴타입이 일정등록VO인데, xxx, yyy 컬럼이 리턴타입VO안에 필드로 있어야 한다.)
					datasource.setReturnVO(ScheduleVO.class);
					sqlData = datasource.query(bufStr, formData.getMap());
				}

				// Returned after finally has closed the data source, so the caller gets only the
				// result already read.
				return sqlData;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>일정검색 쿼리(목록, 메모 통합검색용)</p>
	 *
	 * @param formData 폼데이터
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData querySearchSchedule(FormData formData) throws BusinessException 	{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			// 검색조건 파라미터 파싱
			List<String> scheduleTypes = (List)formData.getObject("scheduleTypes");
			// An empty searchDateYn counts as Y, so the date condition is on by default.
			String searchDateYn = StringUtils.getString(formData.getString("searchDateYn"), "Y");
			String srchTargetSQL = formData.getString("srchTargetSQL");
			// ALL (also the default) leaves out the schedule-kind condition. Any other value adds
			// it.
			String scheduleKind = StringUtils.getString(formData.getString("scheduleKind"), "ALL");

			buf.appendXml("//querySearchSchedule/select")
			// ==================== 검색조건 설정 부분
			.appendXml("//querySearchSchedule/condition-scheduleType", (scheduleTypes.size()>0))
			.appendXml("//querySearchSchedule/condition-scheduleKind", !"ALL".equals(scheduleKind))
			.appendXml("//querySearchSchedule/condition-searchDate", "Y".equals(searchDateYn))
			.appendXml("//querySearchSchedule/condition-srchTarget", !StringUtils.isEmpty(srchTargetSQL),
					"*{condition-srchTarget-SQL}", srchTargetSQL);

			// 정렬 컬럼명은 SQL에 직접 들어가므로 식별자 형태만 허용
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")){
				// 위 소팅조건이 아닌 경우 최신순 ORDER BY
				buf.appendXml("//querySearchSchedule/condition-orderby");
			}else{
				// Reached only for names made of letters, digits, underscores and dots. For
				// example, "sch.startdate" with isAscDesc true gives "ORDER BY sch.startdate asc".
				// "startdate desc" fails the pattern because of its space and falls back to the
				// default order.
				buf.append("ORDER BY ").append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}
			// Always paged, using the page and size read from the form at the start of the method.
			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>일정공유사용자 쿼리</p>
	 *
	 * @param formData 폼데이터
	 * @param shareAuthChkSql 공유권한확인 sql
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData queryShareUser(FormData formData, String shareAuthChkSql) throws BusinessException	{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			// The share-auth fragment is added only when shareAuthChkSql is non-empty. That SQL is
			// written into the selectCondition-share-dtauth slot as text.
			buf.appendXml("//queryShareUser/query")
			 .appendXml("//queryShareUser/condition-shareAuthChkSql", !StringUtils.isEmpty(shareAuthChkSql),
							"*{selectCondition-share-dtauth}", shareAuthChkSql);

			return datasource.query(buf.toString(), formData.getMap());

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>기념일 조건 검색</p>
	 *
	 * @param formData 폼데이터
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData queryAnniversary(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try
		{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			// A single fixed fragment; every parameter comes from the form map at bind time.
			buf.appendXml("//queryAnniversary/query");

			if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally
		{
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>부재목록 쿼리(목록조회용)</p>
	 *
	 * @param formData 폼데이터
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData queryAbsenceSchedule(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();

			// The date condition is always added, so the form map must carry the values its binds
			// need.
			buf.appendXml("//queryAbsenceList/select")

			// ==================== 검색조건 설정 부분
			.appendXml("//queryAbsenceList/condition-searchDate");

			// 정렬 컬럼명은 SQL에 직접 들어가므로 식별자 형태만 허용
			if(StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+"))	{
				// 위 소팅조건이 아닌 경우 최신순 ORDER BY
				buf.appendXml("//queryAbsenceList/condition-orderby");
			} else {
				// Same identifier check and ASC/DESC choice as in querySearchSchedule. A rejected
				// or empty orderField gives the default order fragment.
				buf.append("ORDER BY ").append(isAscDesc?orderField.concat(" asc"):orderField.concat(" desc "));
			}

			if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}

			// ex) select xxx c, yyy d from tb   (setReturnVO는 리턴타입이 일정등록VO인데, xxx, yyy 컬럼이 리턴타입VO안에 필드로 있어야 한다.)
			datasource.setReturnVO(ScheduleVO.class);

			// Unpaged; each row is mapped to ScheduleVO, as set just above.
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>구글 동기화 대상 일정 검색</p>
	 *
	 * @param formData 폼데이터
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData queryGoogleSync(FormData formData) throws BusinessException	{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);
			// ADD adds the not-exists condition and EDIT adds the exists condition. Any other
			// value, or none, adds neither, so the select runs with no sync filter.
			String syncMode = formData.getString("syncMode");

			buf.appendXml("//queryGoogleSyncUser/select")
				.appendXml("//queryGoogleSyncUser/condition-notexists", "ADD".equals(syncMode))
				.appendXml("//queryGoogleSyncUser/condition-exists", "EDIT".equals(syncMode));

			if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}

			// Rows are mapped to ScheduleGoogleSyncVO, not ScheduleVO, so the selected columns
			// must match that type's fields.
			datasource.setReturnVO(ScheduleGoogleSyncVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>홈포틀릿 오늘날짜 공유일정 수 쿼리</p>
	 *
	 * @param formData 폼데이터
	 * @param shareAuthChkSql 공유권한확인 sql
	 * @return int 공유일정 수
	 * @throws BusinessException
	 */
	public int queryPortletTodayShareCnt(FormData formData, String shareAuthChkSql) throws BusinessException 	{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();

			// 바인드변수를 사용하지 않는 검색조건과 상관없는 검색단위 SQL
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			buf.appendXml("//queryPortletShareCnt/select")
			// ==================== 검색조건 설정 부분
			.appendXml("//queryPortletShareCnt/condition-searchDate")
			.appendXml("//queryPortletShareCnt/condition-shareAuthChkSql", !StringUtils.isEmpty(shareAuthChkSql),
							"*{selectCondition-share-dtauth}", shareAuthChkSql);

			// MySQL gets no hint fragment. Every other vendor gets a fragment named by its
			// lowercase vendor string.
			if (!"mysql".equals(datasource.getVendor().toLowerCase())) {
				buf.appendXml("//queryPortletShareCnt/condition-hint-"+datasource.getVendor().toLowerCase());
			}

			if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
				datasource.setTimeZone(formData.getString("timeZone"));
			}

			// Reads the cnt column of the result and gives 0 when it is absent.
			return datasource.query(buf.toString(), formData.getMap()).getInt("cnt", 0);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * <p>상위부서 리스트 쿼리</p>
	 *
	 * @param formData 폼데이터
	 * @return SQLData SQLData객체
	 * @throws BusinessException
	 */
	public SQLData queryUpDeptId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			// The base select is chosen per vendor. The MySQL branch below adds the extra
			// fragments for its form of the hierarchy query.
			buf.appendXml("//queryUpDeptId/select-"+datasource.getVendor().toLowerCase());

			if ("mysql".equals(datasource.getVendor().toLowerCase())) {
				buf.appendXml("//queryUpDeptId/condition-initial-select");
				buf.appendXml("//queryUpDeptId/condition-recursive-select");
				buf.appendXml("//queryUpDeptId/condition-final-select");
				buf.appendXml("//queryUpDeptId/condition-create-table-options");
			}

			if ("mysql".equals(datasource.getVendor().toLowerCase())) {
				// The buffer is cleared and refilled with the substituted text, so buf.toString
				// below returns SQL whose ?IN_deptIdList marker has been replaced by the
				// deptIdList values.
				String bufStr = DBUtils.replaceMysqlPsmtByIn("?IN_deptIdList", buf.toString(), formData.getObject("deptIdList", null));
				buf.clear();
				buf.append(bufStr);
			}

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자일정 쿼리
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryUserSchedule(FormData formData, String shareAuthChkSql) throws BusinessException 	{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			// 파라미터 파싱
			List<String> scheduleTypes = formData.getList("scheduleTypes");
			// The return value is not used; the company list plays no part in this query.
			formData.getList("companyIdList");
			String endYn = formData.getString("endYn", "Y");
			String imptYn = formData.getString("imptYn", "N");
			String upDeptSql = formData.getString("upDeptSql", "");
			// A non-empty copId skips the hierarchy lookup, and the dept condition is left out.
			boolean isCop = StringUtils.isEmpty(formData.getString("copId")) ? false : true;

				String conditionMapId = "";
				if (!isCop) {
					SQLBuffer hierarchyBuf = new SQLBuffer(ScheduleQueryDAO_XML);
					SQLData mapIdList = null;

					if ("mysql".equals(datasource.getVendor().toLowerCase())) 					{
						String bufStr = "";
						hierarchyBuf.appendXml("//queryUserSchedule/selectDeptIdByHierarchy-" + datasource.getVendor().toLowerCase());

						hierarchyBuf.appendXml("//queryUserSchedule/condition-initial-select");
						hierarchyBuf.appendXml("//queryUserSchedule/condition-recursive-select");
						hierarchyBuf.appendXml("//queryUserSchedule/condition-final-select");
						hierarchyBuf.appendXml("//queryUserSchedule/condition-create-table-options");

						bufStr = hierarchyBuf.toString();
						bufStr = DBUtils.replaceMysqlPsmtByIn("?IN_deptIdList", bufStr, formData.getObject("deptIdList", null));
						try {
							// Autocommit is switched on only for the MySQL hierarchy query and
							// switched off once it returns. An SQLException from these calls is
							// printed, not rethrown.
							datasource.getConnection().setAutoCommit(true);
							mapIdList = datasource.query(bufStr, formData.getMap());
							datasource.getConnection().setAutoCommit(false);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else 					{
						hierarchyBuf.appendXml("//queryUserSchedule/selectDeptIdByHierarchy-" + datasource.getVendor().toLowerCase());
						mapIdList = datasource.query(hierarchyBuf.toString(), formData.getMap());
					}

					// Same IN-condition step as in querySchedule. The bind values are merged into
					// the form map so the main query can use them.
					SqlINVO sqlINVO = SQLUtils.getINConditionSQL("sch.ownerid", mapIdList, "deptid");

					conditionMapId = sqlINVO.getSql();
					formData.getMap().putAll(sqlINVO.getMapdata());

					if (conditionMapId.length() > 3) {
						conditionMapId = conditionMapId.substring(conditionMapId.indexOf("AND") + 3);
					}

					datasource.reset();
				}

				// Unlike querySchedule, there are no mobile, company, admin or order-by fragments
				// here. The upDeptSql condition depends only on upDeptSql being non-empty.
				buf.appendXml("//queryUserSchedule/select")
					.appendXml("//queryUserSchedule/selectColumnList")
					.appendXml("//queryUserSchedule/selectFromColumnList")
					.appendXml("//queryUserSchedule/condition-dept", !isCop, "*{condition-dept-idlist}", conditionMapId)

					// ==================== 검색조건 설정 부분
					.appendXml("//queryUserSchedule/condition-scheduleType", (scheduleTypes.size()>0))
					.appendXml("//queryUserSchedule/condition-endYn", "N".equals(endYn))
					.appendXml("//queryUserSchedule/condition-imptYn", "Y".equals(imptYn))
					.appendXml("//queryUserSchedule/condition-searchDate")
					.appendXml("//queryUserSchedule/condition-shareAuthChkSql", !StringUtils.isEmpty(shareAuthChkSql), "*{selectCondition-share-dtauth}", shareAuthChkSql)
					.appendXml("//queryUserSchedule/condition-upDeptSql", !StringUtils.isEmpty(upDeptSql),
							"*{selectCondition-upDeptSql}", upDeptSql);

				if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
					datasource.setTimeZone(formData.getString("timeZone"));
				}

				SQLData sqlData = null;

				// Both branches are paged. Only the else branch maps rows to ScheduleVO.
				if("Y".equals(formData.getString("mpagingYn"))) {
					sqlData = datasource.query(buf.toString(), formData.getMap(), formData.getCurrPage(), formData.getUserListCnt());
				} else {
					datasource.setReturnVO(ScheduleVO.class);
					sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
				}

				return sqlData;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 사용자일정 리스트 쿼리
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryUserScheduleList(FormData formData, String shareAuthChkSql) throws BusinessException 	{
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(ScheduleQueryDAO_XML);

			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			// 파라미터 파싱
			List<String> scheduleTypes = formData.getList("scheduleTypes");
			// The return value is not used, as in queryUserSchedule.
			formData.getList("companyIdList");
			String endYn = formData.getString("endYn", "Y");
			String imptYn = formData.getString("imptYn", "N");
			String upDeptSql = formData.getString("upDeptSql", "");
			boolean isCop = StringUtils.isEmpty(formData.getString("copId")) ? false : true;

				String conditionMapId = "";
				if (!isCop) {
					SQLBuffer hierarchyBuf = new SQLBuffer(ScheduleQueryDAO_XML);
					SQLData mapIdList = null;

					if ("mysql".equals(datasource.getVendor().toLowerCase())) 					{
						String bufStr = "";
						hierarchyBuf.appendXml("//queryUserSchedule/selectDeptIdByHierarchy-" + datasource.getVendor().toLowerCase());

						hierarchyBuf.appendXml("//queryUserSchedule/condition-initial-select");
						hierarchyBuf.appendXml("//queryUserSchedule/condition-recursive-select");
						hierarchyBuf.appendXml("//queryUserSchedule/condition-final-select");
						hierarchyBuf.appendXml("//queryUserSchedule/condition-create-table-options");

						bufStr = hierarchyBuf.toString();
						bufStr = DBUtils.replaceMysqlPsmtByIn("?IN_deptIdList", bufStr, formData.getObject("deptIdList", null));
						try {
							// Same autocommit on/off around the MySQL hierarchy query as in
							// queryUserSchedule.
							datasource.getConnection().setAutoCommit(true);
							mapIdList = datasource.query(bufStr, formData.getMap());
							datasource.getConnection().setAutoCommit(false);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else 					{
						hierarchyBuf.appendXml("//queryUserSchedule/selectDeptIdByHierarchy-" + datasource.getVendor().toLowerCase());
						mapIdList = datasource.query(hierarchyBuf.toString(), formData.getMap());
					}

					SqlINVO sqlINVO = SQLUtils.getINConditionSQL("sch.ownerid", mapIdList, "deptid");

					conditionMapId = sqlINVO.getSql();
					formData.getMap().putAll(sqlINVO.getMapdata());

					if (conditionMapId.length() > 3) {
						conditionMapId = conditionMapId.substring(conditionMapId.indexOf("AND") + 3);
					}

					datasource.reset();
				}

				// Uses the same queryUserSchedule fragments as queryUserSchedule. It differs only
				// in that it never sets a return VO.
				buf.appendXml("//queryUserSchedule/select")
					.appendXml("//queryUserSchedule/selectColumnList")
					.appendXml("//queryUserSchedule/selectFromColumnList")
					.appendXml("//queryUserSchedule/condition-dept", !isCop, "*{condition-dept-idlist}", conditionMapId)

					// ==================== 검색조건 설정 부분
					.appendXml("//queryUserSchedule/condition-scheduleType", (scheduleTypes.size()>0))
					.appendXml("//queryUserSchedule/condition-endYn", "N".equals(endYn))
					.appendXml("//queryUserSchedule/condition-imptYn", "Y".equals(imptYn))
					.appendXml("//queryUserSchedule/condition-searchDate")
					.appendXml("//queryUserSchedule/condition-shareAuthChkSql", !StringUtils.isEmpty(shareAuthChkSql), "*{selectCondition-share-dtauth}", shareAuthChkSql)
					.appendXml("//queryUserSchedule/condition-upDeptSql", !StringUtils.isEmpty(upDeptSql),
							"*{selectCondition-upDeptSql}", upDeptSql);

				if(!StringUtils.isEmpty(formData.getString("timeZone"))) {
					datasource.setTimeZone(formData.getString("timeZone"));
				}

				SQLData sqlData = null;

				// Both branches run the same paged query with the form's page and list size, and
				// return rows in the data source's default row type.
				if("Y".equals(formData.getString("mpagingYn"))) {
					sqlData = datasource.query(buf.toString(), formData.getMap(), formData.getCurrPage(), formData.getUserListCnt());
				} else {
					sqlData = datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
				}

				return sqlData;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

}
