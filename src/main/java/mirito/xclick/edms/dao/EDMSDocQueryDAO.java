/*
 * Builds and runs read-only SQL for document lists, approval boxes, statistics, search, intro
 * widgets and single-document lookups. Each public method opens its own DataSource from DBFactory
 * and assembles SQL in an SQLBuffer from named XML fragments. Request flags read from FormData
 * decide which fragments are appended, then an ORDER BY is added and the text runs with formData's
 * map as bind values. The queryType argument picks a paged query, an unpaged one or a queryBefNext
 * call keyed by a row id column. The DataSource is closed in finally, and no state is shared
 * between calls apart from the fragment-set key.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.config.ConfigServiceManager;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

/**
 * <pre>
 * 모듈명: 문서 정보 Query DAO
 * 서브모듈명: EDMSDocQueryDAO
 * 설    명: 문서 정보 Query DAO
 * </pre>
 */
public class EDMSDocQueryDAO extends BaseDAO {

	/**
	 * Key of the XML fragment set. Every SQLBuffer here, and both ConfigServiceManager lookups in
	 * querySearchList, resolve their paths against it, so changing it re-points every query at
	 * once.
	 */
	private static final String EDMSDocQueryDAO_XML = "EDMS-EDMSDocQueryDAO";

	/**
	 * Guards the caller-supplied sort column, which is concatenated into the SQL text rather than
	 * bound. Only letters, digits, underscores and dots pass: "d.regdate" is returned unchanged,
	 * while "regdate desc" or "a;b" throws IllegalArgumentException before any SQL runs, and the
	 * finally blocks still close the DataSource.
	 */
	private static String safeOrderField(String orderField) {
		if (!orderField.matches("[\\w.]+")) throw new IllegalArgumentException("invalid order field");
		return orderField;
	}

	/**
	 * <pre>
	 * 메소드 설명: 종료문서 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryCloseList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryCloseList(FormData formData, String queryType) throws BusinessException {
		// Starts null so the finally block can tell whether getDataSource succeeded; only a
		// DataSource that was actually opened is closed.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			// The buffer is tied to the fragment set, so each appendXml path below is looked up
			// inside it and appended in call order.
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String srchTarget = formData.getString("srchTarget"); // 검색대상
			String srchKeyword = formData.getString("srchKeyword"); // 검색 키워드
			String searchDateYn = formData.getString("searchDateYn"); // 목록탭에서 조회시에만 기간기반으로 조회한다.
			// Defaults to ALL, and ALL is the value that leaves the listType condition out.
			String srchListType = formData.getString("srchListType", "ALL");
			String companyId = formData.getString("companyId");
			String menuGbn = formData.getString("_menuGbn");
			// An empty sort field falls back to the XML orderby fragment; a non-empty one goes
			// through safeOrderField.
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			// currPage and listSize are used only by the paged query branch.
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			// 현재 부서 종료문서인 경우
			String folderType = "COMPANY";
			// The company box is the default. Any _menuGbn other than DEPTCLOSE, including null,
			// keeps select-company and folderType COMPANY, because "DEPTCLOSE".equals(null) is
			// false.
			String orderId = "select-company";
			if ("DEPTCLOSE".equals(menuGbn)) {
				orderId = "select-dept";
				folderType = "DEPT";
			}
			// Stored back into formData so the foldertype condition can bind it; it has to be set
			// before formData.getMap() is passed to the query below.
			formData.setObject("folderType", folderType);

			// Conditions follow the chosen select in this order, each gated by its boolean.
			// folderType is always COMPANY or DEPT here, so condition-foldertype is always
			// included. Example: srchListType ALL, searchDateYn Y, empty companyId and a keyword
			// give select, foldertype, period and srchTarget.
			buf.appendXml("//queryCloseList/" + orderId)
					.appendXml("//queryCloseList/condition-foldertype", !StringUtils.isEmpty(folderType))
					.appendXml("//queryCloseList/condition-listType", !"ALL".equals(srchListType))
					.appendXml("//queryCloseList/condition-period", searchDateYn.equals("Y"))
					.appendXml("//queryCloseList/condition-companyId", !StringUtils.isEmpty(companyId))
					.appendXml("//queryCloseList/condition-srchTarget", !StringUtils.isEmpty(srchKeyword));

			// ORDER BY is appended last, after every condition. For example, field regdate with
			// isAscDesc false yields "ORDER BY regdate desc ", while true yields "ORDER BY regdate
			// asc".
			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryCloseList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// queryType query returns page currPage of listSize rows and queryAll returns every
			// row. Any other value, null included, goes to queryBefNext with the position, the
			// docId key column and the current docId.
			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else if ("queryAll".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap());
			}
			else {
				return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docId", formData.getString("docId"));
			}
		}
		finally {
			// Runs on every exit, including an exception from the query or from safeOrderField, so
			// the DataSource opened above is released.
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명: 문서 삭제승인이 필요한 문서 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryDelList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDelList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// A fixed select with no optional fragments. All filtering comes from the bind values
			// in formData's map, and the whole result is returned unpaged.
			buf.appendXml("//queryDelList/select");
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명: 종료승인이 필요한 문서 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryEndList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryEndList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// Same shape as queryDelList but with the queryEndList select, run unpaged against
			// formData's map.
			buf.appendXml("//queryEndList/select");
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}
	/**
	 * 
	 * <pre>
	 * 메소드 설명: 종료요청 문서 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryReqEndList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryReqEndList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// A single fixed fragment, run unpaged with formData's map as bind values.
			buf.appendXml("//queryReqEndList/select");
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * <pre>
	 * 메소드 설명: 부서현황 통계 정보 조회
	 * Sub Module: 
	 * Method desc: 
	 * </pre>
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDeptStat(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String srchKeyword = formData.getString("srchKeyword"); // 검색 키워드
			String searchDateYn = formData.getString("searchDateYn"); // 목록탭에서 조회시에만 기간기반으로 조회한다.
			// ALL is the default and leaves the useYn condition out.
			String useYn = formData.getString("srchUseYn", "ALL");
			String statGbn = formData.getString("statGbn", "COMPANY");
			
			// COMPANY, the default, picks the company-wide select and DEPT picks the department
			// select. Any other statGbn appends neither, leaving only the fragments below.
			if ("COMPANY".equals(statGbn)) {
				buf.appendXml("//queryDeptStat/select");
			}
			else if ("DEPT".equals(statGbn)) {
				buf.appendXml("//queryDeptStat/select-dept");
			}
			// Conditions come first, then groupBy and orderby, so those two fragments always close
			// the statement; any new condition must be added before groupBy.
			buf.appendXml("//queryDeptStat/condition-period", searchDateYn.equals("Y"))
			   .appendXml("//queryDeptStat/condition-srchTarget", !StringUtils.isEmpty(srchKeyword))
			   .appendXml("//queryDeptStat/condition-useYn", !"ALL".equals(useYn))
			   .appendXml("//queryDeptStat/groupBy")
			   .appendXml("//queryDeptStat/orderby");

			//return folder
			datasource.setReturnVO(TreeVO.class);

			// Rows come back mapped to TreeVO because setReturnVO was called on this DataSource
			// before the query.
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 폴더현황 통계 정보 조회
	 * Sub Module: 
	 * Method desc: 
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryFolderStat(FormData formData, boolean isCompanyAdmin) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String srchKeyword = formData.getString("srchKeyword"); // 검색 키워드
			String searchDateYn = formData.getString("searchDateYn"); // 목록탭에서 조회시에만 기간기반으로 조회한다.
			// Defaults to Y and is written back on the next line, so the bind map holds Y even
			// when the request omitted it.
			String useYn = formData.getString("srchUseYn", "Y");
			formData.setObject("srchUseYn", useYn);
			// Read with the lowercase key companyid; a non-empty value adds the ownerId condition.
			String companyId = formData.getString("companyid");

			// select-dummyRoot is prepended unless useYn is N, and the useYn condition is dropped
			// only for ALL. Example: the default Y gives dummyRoot, select and the useYn
			// condition; N gives select with the useYn condition; ALL gives dummyRoot and select
			// without it.
			buf.appendXml("//queryFolderStat/select-dummyRoot", !"N".equals(useYn))
			   .appendXml("//queryFolderStat/select")
			   .appendXml("//queryFolderStat/condition-period", searchDateYn.equals("Y"))
			   .appendXml("//queryFolderStat/condition-srchTarget", !StringUtils.isEmpty(srchKeyword))
			   .appendXml("//queryFolderStat/condition-ownerId", !StringUtils.isEmpty(companyId))
			   .appendXml("//queryFolderStat/condition-useYn", !"ALL".equals(useYn))
			   .appendXml("//queryFolderStat/groupBy")
			   .appendXml("//queryFolderStat/orderby");

			//return folder
			datasource.setReturnVO(TreeVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 기간별 문서등록 현황 조회
	 * Sub Module: 
	 * Method desc: 
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryTermStat(FormData formData, boolean isCompanyAdmin) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// Only this flag varies the SQL here; every other value is bound from formData's map.
			String searchDateYn = formData.getString("searchDateYn");

			// The select, group-by and order-by fragments are vendor specific: the lowercased
			// vendor name is appended to each path, so a vendor string "XYZ" reads
			// selectMonth-xyz, groupByMonth-xyz and orderbyMonth-xyz. condition-company is always
			// added.
			buf.appendXml("//queryTermStat/selectMonth-" + datasource.getVendor().toLowerCase())
			   .appendXml("//queryTermStat/condition-period", searchDateYn.equals("Y"))
			   .appendXml("//queryTermStat/condition-company")
			   .appendXml("//queryTermStat/groupByMonth-" + datasource.getVendor().toLowerCase())
			   .appendXml("//queryTermStat/orderbyMonth-" + datasource.getVendor().toLowerCase());

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명:
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryDocList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryDocList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// Keys are read in lowercase here (folderid, srchtargetsql); the foldertype key
			// checked below is lowercase too.
			String folderId = formData.getString("folderid");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchWholeYn = formData.getString("srchWholeYn");
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String orderField = formData.getOrderField();
			boolean isAsc = formData.isOrderAsc();

			// The _authSql text fills the *{folder-authsql} token inside condition-authSql, and
			// srchTargetSql fills *{condition-srchTarget}. These are spliced into the SQL text,
			// not bound. condition-status is always included, and the department company condition
			// is added only when foldertype is DEPT.
			buf.appendXml("//queryDocList/select")
			   .appendXml("//queryDocList/condition-folderid", !folderId.isEmpty())
			   .appendXml("//queryDocList/condition-authSql", !StringUtils.isEmpty(formData.getString("_authSql")), "*{folder-authsql}", formData.getString("_authSql"))
			   .appendXml("//queryDocList/condition-deptcompanyid", "DEPT".equals(formData.getString("foldertype")))
			   .appendXml("//queryDocList/condition-status")
			   .appendXml("//queryDocList/condition-date", !"Y".equals(srchWholeYn)) //전체기간이 아닌 경우 기간 필터링
			   .appendXml("//queryDocList/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
			// A null or empty field uses the default orderby fragment; otherwise the validated
			// field is appended as "order by <field> asc" or "order by <field> desc".
			if (orderField == null || StringUtils.isEmpty(orderField))
				buf.appendXml("//queryDocList/orderby");
			else
				buf.append("order by " + safeOrderField(orderField) + (isAsc ? " asc" : " desc"));

			// Only query is paged. Any other queryType returns all rows, since this method has no
			// queryBefNext branch.
			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				return datasource.query(buf.toString(), formData.getMap());
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 내가 등록한 문서 목록 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryMyRegList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMyRegList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchFileTargetSql = formData.getString("srchFileTargetSql");
			String fileSearchYn = formData.getString("fileSearchYn");
			String titleSearchYn = formData.getString("titleSearchYn");
			// Defaults to ALL, which suppresses both the title and the file status conditions.
			String srchStatus = formData.getString("srchstatus", "ALL");

			// The document-level select is included only when titleSearchYn is Y; the file-level
			// select further down is included only when fileSearchYn is Y.
			buf.appendXml("//queryMyRegList/select", "Y".equals(titleSearchYn));

			if ("Y".equals(titleSearchYn)) {
				// Inside this branch titleSearchYn is Y, so the search-target fragment is always
				// appended, with srchTargetSql in its placeholder. The status condition also needs
				// a srchStatus other than ALL.
				buf.appendXml("//queryMyRegList/condition-srchTarget", "Y".equals(titleSearchYn) || !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
				buf.appendXml("//queryMyRegList/condition-srchStatus", "Y".equals(titleSearchYn) && !"ALL".equals(srchStatus));

				// This period condition applies to the document half; the same fragment is
				// appended again for the file half.
				buf.appendXml("//queryMyRegList/condition-period", searchDateYn.equals("Y"));
			}

			// UNION ALL joins the halves only when both are present. Example: title Y and file Y
			// give select, its conditions, union all, selectFile and its conditions; title N and
			// file Y give only the file half.
			buf.appendXml("//condition-unionAll", "Y".equals(titleSearchYn) && "Y".equals(fileSearchYn));

			buf.appendXml("//queryMyRegList/selectFile", "Y".equals(fileSearchYn));
			if ("Y".equals(fileSearchYn)) {
				// Mirrors the title block against file-level fragments, with srchFileTargetSql in
				// its own placeholder; inside this branch the flag is always true.
				buf.appendXml("//queryMyRegList/condition-srchTargetFile", "Y".equals(fileSearchYn) || !srchFileTargetSql.isEmpty(), "*{condition-srchTargetFile}", srchFileTargetSql);
				buf.appendXml("//queryMyRegList/condition-srchStatusFile", "Y".equals(fileSearchYn) && !"ALL".equals(srchStatus));
				buf.appendXml("//queryMyRegList/condition-period", searchDateYn.equals("Y"));
			}

			// Appended after both halves, so the ordering applies to the combined union result
			// rather than to one half.
			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryMyRegList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// A non-empty timeZone is applied to the DataSource before either query call below.
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			// Unpaged calls go to queryBefNext. The key column follows the search mode: docfileid
			// whenever file search is on, even combined with title search, and docId otherwise.
			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				if ("Y".equals(fileSearchYn)) {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docfileid", formData.getString("docfileid"));
				}
				else {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docId", formData.getString("docId"));
				}
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 내가 수신한 문서 목록 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: 
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMyRcvList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchFileTargetSql = formData.getString("srchFileTargetSql");
			String fileSearchYn = formData.getString("fileSearchYn");
			// Same document/file switches as queryMyRegList but with the queryMyRcvList fragments
			// and no status filter.
			String titleSearchYn = formData.getString("titleSearchYn");

			buf.appendXml("//queryMyRcvList/select", "Y".equals(titleSearchYn));

			if ("Y".equals(titleSearchYn)) {
				// titleSearchYn is Y inside this branch, so the target fragment is always appended
				// here, with srchTargetSql substituted.
				buf.appendXml("//queryMyRcvList/condition-srchTarget", "Y".equals(titleSearchYn) || !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
				buf.appendXml("//queryMyRcvList/condition-period", searchDateYn.equals("Y"));
			}

			// Joins the document and file selects only when both searches are on; with one flag
			// on, only that half is built.
			buf.appendXml("//condition-unionAll", "Y".equals(titleSearchYn) && "Y".equals(fileSearchYn));

			buf.appendXml("//queryMyRcvList/selectFile", "Y".equals(fileSearchYn));
			if ("Y".equals(fileSearchYn)) {
				buf.appendXml("//queryMyRcvList/condition-srchTargetFile", "Y".equals(fileSearchYn) || !srchFileTargetSql.isEmpty(), "*{condition-srchTargetFile}", srchFileTargetSql);
				buf.appendXml("//queryMyRcvList/condition-period", searchDateYn.equals("Y"));
			}

			// Placed after both halves so it sorts the combined rows; no timeZone is applied in
			// this method.
			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryMyRcvList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// The key for queryBefNext is docfileid when file search is on and docId otherwise,
			// matching the row type of the last-built half.
			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				if ("Y".equals(fileSearchYn)) {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docfileid", formData.getString("docfileid"));
				}
				else {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docId", formData.getString("docId"));
				}
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 내가 임시저장한 문서 목록 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: 
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryImsiSaveList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchFileTargetSql = formData.getString("srchFileTargetSql");
			String fileSearchYn = formData.getString("fileSearchYn");
			String titleSearchYn = formData.getString("titleSearchYn");
			// Defaults to ALL, which leaves both status conditions out.
			String srchStatus = formData.getString("srchstatus", "ALL");

			// Reuses the queryMyRegList fragments. The differences from that method are makePeriod
			// in place of period and orderby-makeDate as the default ordering.
			buf.appendXml("//queryMyRegList/select", "Y".equals(titleSearchYn));

			if ("Y".equals(titleSearchYn)) {
				buf.appendXml("//queryMyRegList/condition-srchTarget", "Y".equals(titleSearchYn) || !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
				buf.appendXml("//queryMyRegList/condition-srchStatus", "Y".equals(titleSearchYn) && !"ALL".equals(srchStatus));

				// makePeriod replaces the period condition that queryMyRegList uses, for the
				// document half.
				buf.appendXml("//queryMyRegList/condition-makePeriod", searchDateYn.equals("Y"));
			}

			// The union is added only when both the title and the file halves are built.
			buf.appendXml("//condition-unionAll", "Y".equals(titleSearchYn) && "Y".equals(fileSearchYn));

			buf.appendXml("//queryMyRegList/selectFile", "Y".equals(fileSearchYn));
			if ("Y".equals(fileSearchYn)) {
				buf.appendXml("//queryMyRegList/condition-srchTargetFile", "Y".equals(fileSearchYn) || !srchFileTargetSql.isEmpty(), "*{condition-srchTargetFile}", srchFileTargetSql);
				buf.appendXml("//queryMyRegList/condition-srchStatusFile", "Y".equals(fileSearchYn) && !"ALL".equals(srchStatus));
				// The same makePeriod fragment is repeated for the file half so both sides filter
				// on the same period.
				buf.appendXml("//queryMyRegList/condition-makePeriod", searchDateYn.equals("Y"));
			}

			if ( StringUtils.isEmpty(orderField) ) {
				// The default ordering for this list is the orderby-makeDate fragment rather than
				// orderby.
				buf.appendXml("//queryMyRegList/orderby-makeDate");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// Applied before the query so the timeZone value affects this call only through this
			// DataSource.
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				// The key column is docfileid for file search and docId otherwise, as in
				// queryMyRegList.
				if ("Y".equals(fileSearchYn)) {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docfileid", formData.getString("docfileid"));
				}
				else {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docId", formData.getString("docId"));
				}
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 문서 미리보기 상태 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: selectPreviewDoc
	 * </pre>
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectPreviewDoc(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			buf.appendXml("//selectPreviewDoc/select");

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 내가 체크아웃중인 문서 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryMyCheckOutList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMyCheckOutList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");

			// One select only. The target condition needs a non-empty srchTargetSql and is not
			// gated by titleSearchYn; the period condition depends only on searchDateYn.
			buf.appendXml("//queryMyCheckOutList/select")
			   .appendXml("//queryMyCheckOutList/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql)
			   .appendXml("//queryMyCheckOutList/condition-period", searchDateYn.equals("Y"));

			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryMyCheckOutList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// A non-empty timeZone from the request is set on the DataSource before either query
			// path.
			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				// Unpaged calls always key queryBefNext on docfileid, since this list has no
				// document/file switch.
				return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docfileid", formData.getString("docfileid"));
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 내가 상신 문서 목록 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryMyReqList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMyReqList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchFileTargetSql = formData.getString("srchFileTargetSql");
			String fileSearchYn = formData.getString("fileSearchYn");
			String titleSearchYn = formData.getString("titleSearchYn");
			// Defaults to REQ and is copied to the key srchStatus, spelled with a capital S, so
			// the fragments bind it under that name.
			String srchStatus = formData.getString("srchstatus", "REQ");
			formData.setObject("srchStatus", srchStatus);
			buf.appendXml("//queryMyReqList/select", "Y".equals(titleSearchYn));

			// The target and status conditions need titleSearchYn Y, but the period condition
			// below is added whatever titleSearchYn is. Example: title Y with status ALL adds the
			// target only if srchTargetSql is non-empty and skips the status condition.
			buf.appendXml("//queryMyReqList/condition-srchTarget", "Y".equals(titleSearchYn) && !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
			buf.appendXml("//queryMyReqList/condition-srchStatus", "Y".equals(titleSearchYn) && !"ALL".equals(srchStatus));
			buf.appendXml("//queryMyReqList/condition-period", searchDateYn.equals("Y"));

			// An empty field uses the orderby fragment; otherwise the validated field and
			// direction are appended after all conditions.
			if (StringUtils.isEmpty(orderField))
				buf.appendXml("//queryMyReqList/orderby");
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				// Unpaged calls locate the row by docId.
				return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docId", formData.getString("docId"));
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 결재중 문서 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryMyReqSignList
	 * </pre>
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMyReqSignList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String fileSearchYn = formData.getString("fileSearchYn");
			String titleSearchYn = formData.getString("titleSearchYn");
			// Defaults to REQ and is stored under srchStatus so the status condition can bind it.
			String srchStatus = formData.getString("srchstatus","REQ");
			formData.setObject("srchStatus",srchStatus);

			// Folder id SQL supplied in formData. When non-empty it fills the
			// *{condition-map-hierarchy} placeholder as text.
			String authFolderIdSql = formData.getString("authFolderIdSql");

			// Only the select depends on titleSearchYn; each condition below is gated solely by
			// its own value.
			buf.appendXml("//queryMyReqSignList/select", "Y".equals(titleSearchYn));

			buf.appendXml("//queryMyReqSignList/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
			// srchStatus defaults to REQ, so the status condition is included unless the caller
			// sends ALL.
			buf.appendXml("//queryMyReqSignList/condition-srchStatus", !"ALL".equals(srchStatus));
			buf.appendXml("//queryMyReqSignList/condition-map-hierarchy", !StringUtils.isEmpty(authFolderIdSql), "*{condition-map-hierarchy}", authFolderIdSql);
			buf.appendXml("//queryMyReqSignList/condition-period", searchDateYn.equals("Y"));

			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryMyReqSignList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				// The key column is docFileId in camel case, read from formData under the same
				// spelling.
				return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docFileId", formData.getString("docFileId"));
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Trash 목록조회 queryTrashList
	 * 
	 * @param formData
	 * @param queryType
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryTrashList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String status = formData.getString("status");
			String userId = formData.getString("userid");
			String ownerId = formData.getString("ownerid");
			String closeType = formData.getString("closeType");
			String closeDept = formData.getString("closeDept");
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String titleSearchYn = formData.getString("titleSearchYn");

			// The select and, inside the block below, every filter except the search target depend
			// on titleSearchYn.
			buf.appendXml("//queryTrashList/select", "Y".equals(titleSearchYn));

			if ("Y".equals(titleSearchYn)) {
				buf.appendXml("//queryTrashList/condition-status", !StringUtils.isEmpty(status))
				   .appendXml("//queryTrashList/condition-ownerid", !StringUtils.isEmpty(ownerId))				   
				   .appendXml("//queryTrashList/condition-folderType", !StringUtils.isEmpty(closeType)); // 문서함 구분

				// Exactly one scope condition is added. A closeType of COMPANY selects
				// condition-closeCompany; otherwise a non-empty closeDept adds
				// condition-closeDept; otherwise condition-userid is added, and only if userid is
				// non-empty. Example: closeType DEPT with closeDept D1 adds condition-closeDept.
				if ("COMPANY".equals(closeType)) {
					buf.appendXml("//queryTrashList/condition-closeCompany");
				}
				else if (!StringUtils.isEmpty(closeDept)) {
					buf.appendXml("//queryTrashList/condition-closeDept", !StringUtils.isEmpty(closeDept));
				}
				else {
					buf.appendXml("//queryTrashList/condition-userid", !StringUtils.isEmpty(userId));
				}
				// The period filter sits inside the title block, so it applies only when
				// titleSearchYn is Y.
				buf.appendXml("//queryTrashList/condition-period", searchDateYn.equals("Y"));
			}
			// Outside the block but still gated on titleSearchYn, so it is added only for title
			// searches with a non-empty srchTargetSql.
			buf.appendXml("//queryTrashList/condition-srchTarget", "Y".equals(titleSearchYn) && !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
			if (orderField == null || StringUtils.isEmpty(orderField))
				buf.appendXml("//queryTrashList/orderby");
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				// Unpaged calls locate the row by docId.
				return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docId", formData.getString("docId"));
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명: 결재함 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryProcessList
	 * </pre>
	 * 
	 * @param formData
	 * @param authChkSql
	 * @param queryType
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryProcessList(FormData formData, String authChkSql, String queryType, UserAuthVO authVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);

			// Only presence is tested: any non-null value adds the workListStatus condition.
			Object workListStatus = formData.getObject("workListStatus");
			// Defaults to an empty string, which leaves the procIncStatus condition out.
			String procIncStatus = formData.getString("procIncStatus", "");
			
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");

			// The user's full role and department lists from authVO are stored in formData before
			// getMap() is used, so the fragments can bind them.
			formData.setObject("roleIdList", authVO.getAllRoleList());
			formData.setObject("deptIdList", authVO.getAllDeptList());

			buf.appendXml("//queryProcessList/select");

			// Each condition is gated independently. The search target text fills
			// *{condition-srchTarget}, and the vendor-specific bpmres fragment after these is
			// always appended.
			buf.appendXml("//queryProcessList/condition-workListStatus", (workListStatus != null))
			   .appendXml("//queryProcessList/condition-procIncStatus", !StringUtils.isEmpty(procIncStatus))
			   .appendXml("//queryProcessList/condition-period", searchDateYn.equals("Y"))
			   .appendXml("//queryProcessList/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);

			// 조건절에서 bpm과의 조인 SQL 매핑
			buf.appendXml("//queryProcessList/condition-bpmres-"+datasource.getVendor().toLowerCase());

			// An empty field uses the orderby fragment; otherwise the validated field is appended
			// after the bpmres join condition.
			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryProcessList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// The permission SQL is spliced in after the statement is fully assembled, replacing
			// the *{condition-dtauth} token wherever the chosen fragments placed it. It is SQL
			// text, not a bind value.
			String sql = StringUtils.replace(buf.toString(), "*{condition-dtauth}", authChkSql);	// 권한 CONDITION절 추가

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(sql, formData.getMap(), currPage, listSize);
			}
			else {
				// This method reads the position from srchPosition, not from position as most list
				// methods do.
				return datasource.queryBefNext(sql, formData.getMap(), formData.getInt("srchPosition"), "docId", formData.getString("docId"));
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명:
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryProcessEndList
	 * </pre>
	 * 
	 * @param formData
	 * @param authChkSql
	 * @param queryType
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryProcessEndList(FormData formData, String authChkSql, String queryType, UserAuthVO authVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");

			// Role and department lists from authVO are placed in formData before the query so
			// they appear in the bind map.
			formData.setObject("roleIdList", authVO.getAllRoleList());
			formData.setObject("deptIdList", authVO.getAllDeptList());

			buf.appendXml("//queryProcessEndList/select");

			// groupby follows the conditions and precedes ORDER BY, so any added condition must
			// stay before it.
			buf.appendXml("//queryProcessEndList/condition-period", searchDateYn.equals("Y"))
			   .appendXml("//queryProcessEndList/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql)
			   .appendXml("//queryProcessEndList/groupby");
			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryProcessEndList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// authChkSql is substituted for the *{condition-dtauth} token in the finished SQL
			// text.
			String sql = StringUtils.replace(buf.toString(), "*{condition-dtauth}", authChkSql);	// 권한 CONDITION절 추가

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(sql, formData.getMap(), currPage, listSize);
			}
			else {
				// Like queryProcessList, the position comes from srchPosition and the key column
				// is docId.
				return datasource.queryBefNext(sql, formData.getMap(), formData.getInt("srchPosition"), "docId", formData.getString("docId"));
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명: 문서함 목록 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryGenList
	 * </pre>
	 * 
	 * @param formData
	 * @param queryType
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryGenList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchFileTargetSql = formData.getString("srchFileTargetSql");
			String titleSearchYn = formData.getString("titleSearchYn");
			String fileSearchYn = formData.getString("fileSearchYn");
			String authSql = formData.getString("authSql");
			String listGbn = formData.getString("listGbn", "GEN"); 	// 문서함 구분. 일반문서함(GEN), 즐겨찾기(FAVORITE), 공유문서함(SHARE)

			// Picks the fragment family: listGbn FAVORITE uses queryFavoriteList, SHARE uses
			// queryShareList, and GEN or any other value uses queryGenList. Every path below is
			// built from xPath.
			String xPath = "queryGenList";
			if ("FAVORITE".equals(listGbn)) {
				xPath = "queryFavoriteList";
			}
			else if ("SHARE".equals(listGbn)) {
				xPath = "queryShareList";
			}

			// The title-level select is included only for titleSearchYn Y; the file select is
			// handled separately below.
			buf.appendXml("//"+xPath+"/select", "Y".equals(titleSearchYn));

			if ("Y".equals(titleSearchYn)) {
				buf.appendXml("//"+xPath+"/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);
				buf.appendXml("//"+xPath+"/condition-period", searchDateYn.equals("Y"));
				// authSql fills *{condition-authSql} when non-empty, and the same condition is
				// repeated for the file half.
				buf.appendXml("//"+xPath+"/condition-authSql", !authSql.isEmpty(), "*{condition-authSql}", authSql);
			}

			// Joins the title and file selects only when both are built.
			buf.appendXml("//condition-unionAll", "Y".equals(titleSearchYn) && "Y".equals(fileSearchYn));

			buf.appendXml("//"+xPath+"/selectFile", "Y".equals(fileSearchYn));
			if ("Y".equals(fileSearchYn)) {
				// titleSearchYn plays no part here; inside this branch the target-file flag is
				// always true, with srchFileTargetSql substituted.
				buf.appendXml("//"+xPath+"/condition-srchTargetFile", "Y".equals(fileSearchYn) || !srchFileTargetSql.isEmpty(), "*{condition-srchTargetFile}", srchFileTargetSql);
				buf.appendXml("//"+xPath+"/condition-period", searchDateYn.equals("Y"));
				buf.appendXml("//"+xPath+"/condition-authSql", !authSql.isEmpty(), "*{condition-authSql}", authSql);
			}

			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//"+xPath+"/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));
			// query returns a page and queryAll returns every row; other values use queryBefNext,
			// keyed by list and search mode.
			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else if ("queryAll".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap());
			}
			else {
				if ("Y".equals(fileSearchYn)) {
					if ("SHARE".equals(listGbn)) {
						// For shared files the key column pkval is matched against doclinkId and
						// docfileid concatenated, so L10 and F7 give L10F7.
						return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "pkval", formData.getString("doclinkId")+formData.getString("docfileid"));
					}
					else {
						return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docfileid", formData.getString("docfileid"));
					}
				}
				else {
					// Without file search the key is doclinkId for every list type.
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "doclinkId", formData.getString("doclinkId"));
				}
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명: 썸네일 목록 조회
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: queryThumbnailList
	 * </pre>
	 * 
	 * @param formData
	 * @param queryType
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryThumbnailList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String authSql = formData.getString("authSql");

			// Only the queryGenList file select is used; there is no title half and no union.
			buf.appendXml("//queryGenList/selectFile");

			// srchtargetsql fills the *{condition-srchTargetFile} token of
			// condition-srchtargetsql.
			buf.appendXml("//queryGenList/condition-srchtargetsql", !srchTargetSql.isEmpty(), "*{condition-srchTargetFile}", srchTargetSql);
			buf.appendXml("//queryGenList/condition-period", searchDateYn.equals("Y"));
			buf.appendXml("//queryGenList/condition-authSql", !authSql.isEmpty(), "*{condition-authSql}", authSql);

			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryGenList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			// No queryBefNext branch and no timeZone handling here; any queryType other than query
			// returns all rows.
			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else { return datasource.query(buf.toString(), formData.getMap()); }
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * A tag-based list with the same title/file union layout as queryGenList, plus an optional
	 * folder permission condition in each half.
	 */
	public SQLData queryTagList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			String searchDateYn = formData.getString("searchDateYn");
			String srchTargetSql = formData.getString("srchtargetsql");
			String srchFileTargetSql = formData.getString("srchFileTargetSql");
			String titleSearchYn = formData.getString("titleSearchYn");
			String fileSearchYn = formData.getString("fileSearchYn");
			String authSql = formData.getString("authSql");
			// Folder permission SQL. When non-empty it fills *{_folderAuthSql} in both halves.
			String _folderAuthSql = formData.getString("_folderAuthSql");

			buf.appendXml("//queryTagList/select", "Y".equals(titleSearchYn));

			if ("Y".equals(titleSearchYn)) {
				// Folder permission comes before the target, period and authSql conditions of the
				// title half.
				buf.appendXml("//queryTagList/condition-folderAuthSql", !StringUtils.isEmpty(_folderAuthSql), "*{_folderAuthSql}", _folderAuthSql);
				buf.appendXml("//queryTagList/condition-srchTarget", !srchTargetSql.isEmpty(), "*{condition-srchTarget}", srchTargetSql);

				buf.appendXml("//queryTagList/condition-period", searchDateYn.equals("Y"));
				buf.appendXml("//queryTagList/condition-authSql", !authSql.isEmpty(), "*{condition-authSql}", authSql);

			}

			// UNION ALL is added only when both the title and the file halves are built.
			buf.appendXml("//condition-unionAll", "Y".equals(titleSearchYn) && "Y".equals(fileSearchYn));

			buf.appendXml("//queryTagList/selectFile", "Y".equals(fileSearchYn));
			if ("Y".equals(fileSearchYn)) {
				buf.appendXml("//queryTagList/condition-folderAuthSql", !StringUtils.isEmpty(_folderAuthSql), "*{_folderAuthSql}", _folderAuthSql);
				// Inside this branch the target-file fragment is always appended, with
				// srchFileTargetSql substituted.
				buf.appendXml("//queryTagList/condition-srchTargetFile", "Y".equals(fileSearchYn) || !srchFileTargetSql.isEmpty(), "*{condition-srchTargetFile}", srchFileTargetSql);
				buf.appendXml("//queryTagList/condition-period", searchDateYn.equals("Y"));
				buf.appendXml("//queryTagList/condition-authSql", !authSql.isEmpty(), "*{condition-authSql}", authSql);
			}

			if ( StringUtils.isEmpty(orderField) ) {
				buf.appendXml("//queryTagList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			if ("query".equals(queryType)) {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
			else {
				// File search keys on pkval as doclinkid plus docfileid, so L3 and F9 give L3F9;
				// otherwise the key is doclinkid. Keys are lowercase here, unlike doclinkId in
				// queryGenList.
				if ("Y".equals(fileSearchYn)) {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "pkval", formData.getString("doclinkid")+formData.getString("docfileid"));
				}
				else {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "doclinkid", formData.getString("doclinkid"));
				}
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: select
	 * </pre>
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// An empty doclinkid loads the document with the select fragment, and a non-empty one
			// uses selectLinkInfo. Both paths are rooted at /EDMSDocQueryDAO rather than matched
			// with the // form used elsewhere.
			if (StringUtils.isEmpty(formData.getString("doclinkid"))) {
				buf.appendXml("/EDMSDocQueryDAO/select");
			}
			else {
				// 공유문서 로직 적용
				buf.appendXml("/EDMSDocQueryDAO/selectLinkInfo");
			}
			// The timeZone is applied only when the request carries a non-empty value.
			String timeZone = formData.getString("timeZone");
			if (!StringUtils.isEmpty(timeZone)) datasource.setTimeZone(timeZone);
			// Rows are mapped to EDMSDocVO, and the result is unpaged.
			datasource.setReturnVO(EDMSDocVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * <pre>
	 * 메소드 설명: 
	 * Sub Module: EDMSDocQueryDAO
	 * Method desc: selectByIfId
	 * </pre>
	 * @param ifId
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData selectByIfId(String ifId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			// A fresh FormData carries ifId as the only bind value for this lookup, independent of
			// any request data.
			FormData formData = new FormData();
			formData.setObject("ifId", ifId);
			buf.appendXml("/EDMSDocQueryDAO/selectByIfId");
			// Rows are returned as EDMSDocVO, as in select.
			datasource.setReturnVO(EDMSDocVO.class);

			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * 
	 * <pre>
	 * 메소드 설명: 문서함검색 Processing Method
	 * Sub Module: SearchList
	 * Method desc: 
	 * </pre>
	 * 
	 * @param formData
	 * @param queryType
	 * @return SQLData
	 * @throws BusinessException
	 */

	public SQLData querySearchList(FormData formData, String queryType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			boolean isAscDesc = formData.isOrderAsc();
			String orderField = formData.getOrderField();

			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			// Key spellings differ from other methods: folderType, srchFolderId, srchwholeyn,
			// srchTargetSql and srchFileTargetSQL.
			String srchFolderType = formData.getString("folderType");
			String srchFolderId = formData.getString("srchFolderId");
			String srchWholeYn = formData.getString("srchwholeyn");
			String srchDocClassId = formData.getString("srchDocClassId");
			String folderAuthSql = formData.getString("fldAuthSql");
			String docAuthSql = formData.getString("docAuthSql");
			String srchTargetSql = formData.getString("srchTargetSql");
			String srchFileTargetSQL = formData.getString("srchFileTargetSQL");
			String srchTargetExceptionSQL = formData.getString("srchTargetExceptionSQL");
			String srchFileTargetExceptionSQL = formData.getString("srchFileTargetExceptionSQL");
			
			// A non-empty document or file target SQL switches each half on; the two flags are
			// independent, and either or both can be set.
			boolean isDocSearch = !StringUtils.isEmpty(srchTargetSql);
			boolean isFileSearch = !StringUtils.isEmpty(srchFileTargetSQL);

			// Raw fragment text is fetched here so the search and exception SQL can be substituted
			// with StringUtils.replace and appended through append(text, flag) instead of
			// appendXml.
			String srchTargetNodeSql = ConfigServiceManager.getInstance().getValue(EDMSDocQueryDAO_XML, "//querySearchList/condition-srchTarget");
			String srchExceptTargetNodeSql = ConfigServiceManager.getInstance().getValue(EDMSDocQueryDAO_XML, "//querySearchList/condition-srchTarget-exception");

			// The folder type condition is skipped for SHARE and FAVORITE, which get their own
			// selects below, and the folder permission is skipped for USER. The search and
			// exception texts are added only when non-empty.
			if (isDocSearch) { // doc검색
				buf.appendXml("//querySearchList/selectDoc")// doc검색 쿼리
					 .appendXml("//querySearchList/condition-foldertype", ( !StringUtils.isEmpty(srchFolderType) && !"SHARE".equals(srchFolderType) && !"FAVORITE".equals(srchFolderType) )) // 문서함
					 .appendXml("//querySearchList/condition-folderid", !StringUtils.isEmpty(srchFolderId))// 폴더id
					 .appendXml("//querySearchList/condition-notifydate", !"Y".equals(srchWholeYn)) // 법령별 주요보존기간
					 .appendXml("//querySearchList/condition-docclass", !StringUtils.isEmpty(srchDocClassId))										 // 문서분류
					 .appendXml("//querySearchList/condition-folderauth", ( !StringUtils.isEmpty(folderAuthSql) && !"USER".equals(srchFolderType) ), "*{condition-folderauthsql}", folderAuthSql)
					 .appendXml("//querySearchList/condition-docauth", ( !StringUtils.isEmpty(docAuthSql)), "*{condition-docauthsql}", docAuthSql)
					 .append(StringUtils.replace(srchTargetNodeSql,  "*{condition-search}", srchTargetSql), !StringUtils.isEmpty(srchTargetSql)) //검색 condition
					 .append(StringUtils.replace(srchExceptTargetNodeSql,  "*{condition-search-exception}", srchTargetExceptionSQL), !StringUtils.isEmpty(srchTargetExceptionSQL)); //검색 condition
			}
			// A union joins the document and file halves only when both searches are on.
			if (isFileSearch && isDocSearch) { // doc, file 모두 검색하는 경우 union all 포함
				buf.append("union all ");
			}
			// The file half repeats the document half's conditions, but with the file target and
			// file exception SQL.
			if (isFileSearch) {
				buf.appendXml("//querySearchList/selectFile")// file검색 쿼리
					 .appendXml("//querySearchList/condition-foldertype", ( !StringUtils.isEmpty(srchFolderType) && !"SHARE".equals(srchFolderType) && !"FAVORITE".equals(srchFolderType) )) // 문서함
					 .appendXml("//querySearchList/condition-folderid", !StringUtils.isEmpty(srchFolderId))// 폴더id
					 .appendXml("//querySearchList/condition-notifydate", !"Y".equals(srchWholeYn)) // 법령별 주요보존기간
					 .appendXml("//querySearchList/condition-docclass", !StringUtils.isEmpty(srchDocClassId))										 // 문서분류
					 .appendXml("//querySearchList/condition-folderauth", ( !StringUtils.isEmpty(folderAuthSql) && !"USER".equals(srchFolderType) ), "*{condition-folderauthsql}", folderAuthSql)
					 .appendXml("//querySearchList/condition-docauth", ( !StringUtils.isEmpty(docAuthSql)), "*{condition-docauthsql}", docAuthSql)
					 .append(StringUtils.replace(srchTargetNodeSql, "*{condition-search}", srchFileTargetSQL), !StringUtils.isEmpty(srchFileTargetSQL)) //검색 condition
					 .append(StringUtils.replace(srchExceptTargetNodeSql,  "*{condition-search-exception}", srchFileTargetExceptionSQL), !StringUtils.isEmpty(srchFileTargetExceptionSQL)); //검색 condition
			}

			// The shared box adds one more branch per active half, each preceded by union all.
			// Example: SHARE with both searches on gives selectDoc, selectFile, selectShareDoc and
			// selectShareDocFile joined by three union all.
			if ("SHARE".equals(srchFolderType)) {
				if (isDocSearch) { //공유문서함 검색
					buf.append("union all");
					buf.appendXml("//querySearchList/selectShareDoc")// 공유 doc검색 쿼리
						 .appendXml("//querySearchList/condition-notifydate", !"Y".equals(srchWholeYn)) // 법령별 주요보존기간
						 .appendXml("//querySearchList/condition-docclass", !StringUtils.isEmpty(srchDocClassId))										 // 문서분류
						 .appendXml("//querySearchList/condition-docauth", ( !StringUtils.isEmpty(docAuthSql)), "*{condition-docauthsql}", docAuthSql) // condition-docauth
						 .append(StringUtils.replace(srchTargetNodeSql, "*{condition-search}", srchTargetSql), !StringUtils.isEmpty(srchTargetSql)) //검색 condition
						 .append(StringUtils.replace(srchExceptTargetNodeSql,  "*{condition-search-exception}", srchTargetExceptionSQL), !StringUtils.isEmpty(srchTargetExceptionSQL)); //검색 condition
				}
				if (isFileSearch) {
					buf.append("union all");
					buf.appendXml("//querySearchList/selectShareDocFile")// 공유 file검색 쿼리
						 .appendXml("//querySearchList/condition-notifydate", !"Y".equals(srchWholeYn)) // 법령별 주요보존기간
						 .appendXml("//querySearchList/condition-docclass", !StringUtils.isEmpty(srchDocClassId))										 // 문서분류
						 .appendXml("//querySearchList/condition-docauth", ( !StringUtils.isEmpty(docAuthSql)), "*{condition-docauthsql}", docAuthSql) // condition-docauth
						 .append(StringUtils.replace(srchTargetNodeSql, "*{condition-search}", srchFileTargetSQL), !StringUtils.isEmpty(srchFileTargetSQL)) //검색 condition
						 .append(StringUtils.replace(srchExceptTargetNodeSql,  "*{condition-search-exception}", srchFileTargetExceptionSQL), !StringUtils.isEmpty(srchFileTargetExceptionSQL)); //검색 condition
				}
			}
			
			// Favorites follow the same pattern as SHARE, using the selectFavoriteDoc and
			// selectFavoriteDocFile fragments.
			if ("FAVORITE".equals(srchFolderType)) {
				if (isDocSearch) { //즐겨찾기 검색
					buf.append("union all");
					buf.appendXml("//querySearchList/selectFavoriteDoc")// 즐겨찾기 doc검색 쿼리
						 .appendXml("//querySearchList/condition-notifydate", !"Y".equals(srchWholeYn)) // 법령별 주요보존기간
						 .appendXml("//querySearchList/condition-docclass", !StringUtils.isEmpty(srchDocClassId))										 // 문서분류
						 .appendXml("//querySearchList/condition-docauth", ( !StringUtils.isEmpty(docAuthSql)), "*{condition-docauthsql}", docAuthSql) // condition-docauth
						 .append(StringUtils.replace(srchTargetNodeSql, "*{condition-search}", srchTargetSql), !StringUtils.isEmpty(srchTargetSql)) //검색 condition
						 .append(StringUtils.replace(srchExceptTargetNodeSql,  "*{condition-search-exception}", srchTargetExceptionSQL), !StringUtils.isEmpty(srchTargetExceptionSQL)); //검색 condition
				}
				if (isFileSearch) {
					buf.append("union all");
					buf.appendXml("//querySearchList/selectFavoriteDocFile")// 즐겨찾기 file검색 쿼리
						 .appendXml("//querySearchList/condition-notifydate", !"Y".equals(srchWholeYn)) // 법령별 주요보존기간
						 .appendXml("//querySearchList/condition-docclass", !StringUtils.isEmpty(srchDocClassId))										 // 문서분류
						 .appendXml("//querySearchList/condition-docauth", ( !StringUtils.isEmpty(docAuthSql)), "*{condition-docauthsql}", docAuthSql) // condition-docauth
						 .append(StringUtils.replace(srchTargetNodeSql, "*{condition-search}", srchFileTargetSQL), !StringUtils.isEmpty(srchFileTargetSQL)) //검색 condition
						 .append(StringUtils.replace(srchExceptTargetNodeSql,  "*{condition-search-exception}", srchFileTargetExceptionSQL), !StringUtils.isEmpty(srchFileTargetExceptionSQL)); //검색 condition
				}
			}

			// Appended after every union branch, so it orders the combined rows.
			if (StringUtils.isEmpty(orderField)) {
				buf.appendXml("//querySearchList/orderby");
			}
			else {
				buf.append("ORDER BY ");
				buf.append(( isAscDesc ? safeOrderField(orderField).concat(" asc") : safeOrderField(orderField).concat(" desc ") ));
			}

			if (!StringUtils.isEmpty(formData.getString("timeZone"))) datasource.setTimeZone(formData.getString("timeZone"));

			// Here the unpaged path is chosen by queryType queryBefNext, and any other value,
			// query included, returns the paged result.
			if ("queryBefNext".equals(queryType)) {
				// The key column is docfileid whenever file search is on, otherwise doclinkid.
				if (isFileSearch) {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "docfileid", formData.getString("docfileid"));
				}
				else {
					return datasource.queryBefNext(buf.toString(), formData.getMap(), formData.getInt("position"), "doclinkid", formData.getString("doclinkid"));
				}
			}
			else {
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Recent registrations for a portlet. Both permission conditions are appended with a true
	 * flag, so _folderAuthSql and _docAuthSql are substituted whatever their value, and the result
	 * is always paged.
	 */
	public SQLData queryPortletRecentReg(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String _folderAuthSql = formData.getString("_folderAuthSql");
			String _docAuthSql = formData.getString("_docAuthSql");

			buf.appendXml("//queryPortletRecentReg/select")
			   .appendXml("//queryPortletRecentReg/condition-foldertype")
			   .appendXml("//queryPortletRecentReg/condition-folderauth", true, "*{folderauth-sql}", _folderAuthSql)
			   .appendXml("//queryPortletRecentReg/condition-docauth", true, "*{docauth-sql}", _docAuthSql);

			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Same fragment layout as queryPortletRecentReg under queryIntroRecentReg: a folder type
	 * condition plus both permission texts, always paged.
	 */
	public SQLData queryIntroRecentReg(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String _folderAuthSql = formData.getString("_folderAuthSql");
			String _docAuthSql = formData.getString("_docAuthSql");

			buf.appendXml("//queryIntroRecentReg/select")
			   .appendXml("//queryIntroRecentReg/condition-foldertype")
			   .appendXml("//queryIntroRecentReg/condition-folderauth", true, "*{folderauth-sql}", _folderAuthSql)
			   .appendXml("//queryIntroRecentReg/condition-docauth", true, "*{docauth-sql}", _docAuthSql);

			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Popular documents, built from a select, a folder type condition and both permission texts,
	 * all appended unconditionally, and returned paged.
	 */
	public SQLData queryIntroPopular(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String _folderAuthSql = formData.getString("_folderAuthSql");
			String _docAuthSql = formData.getString("_docAuthSql");

			buf.appendXml("//queryIntroPopular/select")
			   .appendXml("//queryIntroPopular/condition-foldertype")
			   .appendXml("//queryIntroPopular/condition-folderauth", true, "*{folderauth-sql}", _folderAuthSql)
			   .appendXml("//queryIntroPopular/condition-docauth", true, "*{docauth-sql}", _docAuthSql);

			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Recently read documents. Only the document permission text is substituted; no folder
	 * permission is applied.
	 */
	public SQLData queryIntroRecentRead(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String _docAuthSql = formData.getString("_docAuthSql");

			buf.appendXml("//queryIntroRecentRead/select")
			   .appendXml("//queryIntroRecentRead/condition-foldertype")
			   .appendXml("//queryIntroRecentRead/condition-docauth", true, "*{docauth-sql}", _docAuthSql);

			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Work items: the workListStatus condition is always added, _authSql fills
	 * *{condition-dtauth}, and a bpmres join fragment is chosen by the lowercased vendor name.
	 */
	public SQLData queryIntroTodo(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String authSql = formData.getString("_authSql");

			buf.appendXml("//queryIntroTodo/select")
			   .appendXml("//queryIntroTodo/condition-workListStatus")
			   .appendXml("//queryIntroTodo/condition-dtauth", true, "*{condition-dtauth}", authSql)
			   .appendXml("//queryIntroTodo/condition-bpmres-"+datasource.getVendor().toLowerCase());

			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Requests for the intro page, filtered only by the folder permission text and always paged.
	 */
	public SQLData queryIntroReq(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			String _folderAuthSql = formData.getString("_folderAuthSql");

			buf.appendXml("//queryIntroReq/select").appendXml("//queryIntroReq/condition-folderauth", true, "*{folderauth-sql}", _folderAuthSql);

			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * Returns the cnt column of the query result as an int; _docAuthSql always fills the dtauth
	 * placeholder.
	 */
	public int queryTodayCount(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			String _docAuthSql = formData.getString("_docAuthSql");
			buf.appendXml("//queryTodayCount/select").appendXml("//queryTodayCount/condition-dtauth", true, "*{condition-dtauth}", _docAuthSql);
			return datasource.query(buf.toString(), formData.getMap() ).getInt("cnt");
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

	/**
	 * One fixed fragment bound to formData's map; the cnt column of the result is returned as an
	 * int.
	 */
	public int queryCheckoutCount(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocQueryDAO_XML);
			buf.appendXml("//queryCheckoutCount/select");
			return datasource.query(buf.toString(), formData.getMap()).getInt("cnt");
		}
		finally {
			if ( datasource != null ) datasource.close();
		}
	}

}
