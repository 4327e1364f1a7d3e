/*
 * Builds and runs read-only SQL queries for the mail module: received-mail lists, mobile and
 * portlet lists, single mails, size and capacity totals, search results and attachment metadata.
 * Each public method gets its own DataSource from DBFactory, builds an SQLBuffer from fragments of
 * one XML resource, and closes the DataSource in a finally block. Fragments are added only when
 * their boolean argument is true, so the request flags in FormData decide which conditions,
 * columns and sort clauses end up in the SQL. Fragment paths that end in the lower-cased vendor
 * name pick database-specific SQL, and some branches treat MySQL apart for paging and total
 * counts.
 */
package mirito.xclick.gw.mail.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.mail.vo.MailBoxVO;
import mirito.xclick.gw.mail.vo.MailFileMetaVO;
import mirito.xclick.gw.mail.vo.MailSimpleContentVO;
import mirito.xclick.gw.mail.vo.MailVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * <pre>
 * DAO Class 반드시 Business Exception 처리할것. finally에서 DataSource Null 처리해야함.
 * DAO 반드시 SQL 별 메소드 생성하여 재사용성을 확보할것.
 * DataSource 반드시 필요한 메소드에서 new 할것.
 * </pre>
 */
public class MailQueryDAO extends BaseDAO {

	/**
	 * Name of the XML resource that holds every SQL fragment used here; each SQLBuffer in this
	 * class is built with it, so each fragment path below must exist in that resource.
	 */
	private static final String MailQueryDAO_XML = "GW-MAIL-MailQueryDAO";

	/**
	 * Mail 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMail(FormData formData) throws BusinessException {
		// Defaults to a full list query, which pages the result and fills the total count, as
		// opposed to the previous/next lookups.
		return queryMail(formData, "query");
	}

	/**
	 * Mail 조회
	 * @param formData
	 * @param queryType - query, before, next
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMail(FormData formData, String queryType) throws BusinessException {
		// The query is built in a fixed order: select columns, filter conditions, saved-option
		// exclusions, count fragments, then ORDER BY. The "query" type adds paging and total-count
		// handling, while the other types return one neighbouring row through queryBefNext.
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf      		= new SQLBuffer(MailQueryDAO_XML);
			String orderField		= orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();
			int currPage			= formData.getCurrPage();
			int listSize			= formData.getUserListCnt();
			int position			= formData.getInt("srchPosition", 0);
			// Page bounds are 1-based and inclusive: with currPage 3 and listSize 20, startRow =
			// 20*2+1 = 41 and endRow = 41+20-1 = 60.
			int startRow 			= (listSize * (currPage -1)) + 1;
			int endRow 				= (startRow + listSize)-1;
			
	 		// On MySQL the same request becomes a zero-based start and a row count: page 3 of 20
	 		// gives startRow 40 and endRow 20.
	 		if(("mysql").equals(datasource.getVendor().toLowerCase())){
				startRow = startRow -1;
				endRow = listSize;
			}
			// The bounds are stored back into formData because formData.getMap() supplies the bind
			// values for the query run at the end.
			formData.setObject("startRow", startRow);
			formData.setObject("endRow", endRow);
			// Any queryType other than "query" takes the else branch, so "before" and "next" share
			// the smaller befnext select.
			if("query".equals(queryType)){
				buf.appendXml("//query-receiveMail/select-" + datasource.getVendor().toLowerCase());
				buf.appendXml("//query-receiveMail/select-simplecontent", "Y".equals(formData.getString("PREVIEWTYPE")));
				buf.appendXml("//query-receiveMail/select-bookinfo", "BOOK".equals(formData.getString("menuGbn")));
				//크기문자열변환
		 		buf.appendXml("//query-receiveMail/select-mailsizestr-" + datasource.getVendor().toLowerCase() );
			}else{
				buf.appendXml("//query-receiveMail-befnext/select");
			}
			// The COWORK menu adds a comment-date column here and a comment-count condition
			// further down; both depend on the same menuGbn test.
			buf.appendXml("//query-receiveMail/select-commentdate", "COWORK".equals(formData.getString("menuGbn")));//코멘트일시
			
			// In the MY menu, exactly one of the mailbox-id condition and the isOnlyCurMap
			// condition is added when a mailbox id is given: srchOnlyCurMapYn true picks the
			// mailbox id, false picks isOnlyCurMap. Outside MY, the mailbox id alone decides.
			buf.appendXml("//query-receiveMail/conditon-mailboxid", !StringUtils.isEmpty(formData.getString("srchMailBoxId"))
					&& ((!formData.getString("menuGbn").equals("MY")) 
							|| (formData.getString("menuGbn").equals("MY") && formData.getBoolean("srchOnlyCurMapYn", false))
							)
					)	//MailBox ID가 있으면서 나의메일이 아니거나 나의메일에서 현재보관함만 조회하는경우
				.appendXml("//query-receiveMail/conditon-userid", !StringUtils.isEmpty(formData.getString("srchUserId")))
				
				.appendXml("//query-receiveMail/condition-isOnlyCurMap", formData.getString("menuGbn").equals("MY") && !formData.getBoolean("srchOnlyCurMapYn",false))
				.appendXml("//query-receiveMail/condition-isOnlyUnreadMailYn", formData.getBoolean("srchOnlyUnReadMailYn"))
				.appendXml("//query-receiveMail/condition-isImportMailYn", formData.getBoolean("srchImportMailYn"))
				.appendXml("//query-receiveMail/condition-isExistsAttachMailYn", formData.getBoolean("srchExistsAttachMailYn"))
				.appendXml("//query-receiveMail/condition-srchMailBoxIds-forMobile", formData.getBoolean("srchMailBoxForMobile"))
				;

			List<String> existSctnOpts = (List<String>) formData.getObject("existSctnOpts");
			// Each saved section option adds its own vendor-specific exclusion. Values other than
			// IMPTNOTREAD, IMPT and NOTREAD add nothing, and a repeated value appends its fragment
			// again.
			if(existSctnOpts != null && existSctnOpts.size() > 0){ //메일함조회옵션이 저장된경우 해당 메일 제외(IMPTNOTREAD:중요안읽은메일,IMPT:중요메일,NOTREAD:안읽은메일)
				for (String existSctnOpt: existSctnOpts) { 
					if(existSctnOpt.equals("IMPTNOTREAD")){
						buf.appendXml("//query-receiveMail/condition-exceptImportUnreadMail-"  + datasource.getVendor().toLowerCase() );
					}else if(existSctnOpt.equals("IMPT")){
						buf.appendXml("//query-receiveMail/condition-exceptImportMail-" + datasource.getVendor().toLowerCase());
					}else if(existSctnOpt.equals("NOTREAD")){
						buf.appendXml("//query-receiveMail/condition-exceptUnreadMail-" + datasource.getVendor().toLowerCase());
					}
				} 
			}
			List<String> existBoxs  = (List<String>) formData.getObject("existBoxs");
			// The exclusion of saved boxes is added only for a non-empty list; the list itself is
			// read by the XML fragment from formData.
			buf.appendXml("//query-receiveMail/condition-exceptMailBox", (existBoxs != null && existBoxs.size() > 0));

			buf.appendXml("//query-receiveMail/condition-lastrcvdate", formData.getObject("lastRcvDate") != null)
			   .appendXml("//query-receiveMail/condition-commentcnt"		 , "COWORK".equals(formData.getString("menuGbn")));//코멘트
			
			// boxTotCntYn picks how the total count is obtained. "Y" uses the mailbox count
			// fragment, "N" uses the dummy/total fragments or a separate count query on MySQL, and
			// "IU", "I", "U" and "E" use the shared totalCnt-etc fragment.
			String boxTotCntYn = "Y";
			int _nChildren     = formData.getInt("_nChildren", 0);

			if("query".equals(queryType)){ //이전/다음 조회에서는 totalcnt를 조회하지않는다.
				String menuGbn = formData.getString("menuGbn");
				boolean srchOnlyCurMapYn = formData.getBoolean("srchOnlyCurMapYn",false);
				boolean srchOnlyUnReadMailYn = formData.getBoolean("srchOnlyUnReadMailYn");
				boolean srchImportMailYn = formData.getBoolean("srchImportMailYn");
				boolean srchExistsAttachMailYn = formData.getBoolean("srchExistsAttachMailYn");
				String srchMailBoxId = formData.getString("srchMailBoxId");
				String mailSctnOpt = formData.getString("mailsctnopt");
				// The branches are tested in order and the first match wins. For example, menuGbn
				// SECTION with mailsctnopt IMPT gives "I". MY with children gives "N" whether or
				// not srchOnlyCurMapYn is set. A plain inbox query with no search flags keeps "Y".
				if("SECTION".equals(menuGbn) && mailSctnOpt.equals("IMPTNOTREAD")){
					boxTotCntYn = "IU";
				}else if("SECTION".equals(menuGbn) && mailSctnOpt.equals("IMPT")){
					boxTotCntYn = "I";
				}else if("SECTION".equals(menuGbn) && mailSctnOpt.equals("NOTREAD")){
					boxTotCntYn = "U";
				}else if("SECTION".equals(menuGbn) && mailSctnOpt.equals("ETC")){
					boxTotCntYn = "E";
				}else if (menuGbn.equals("MY") && !srchOnlyCurMapYn && (_nChildren > 0)) { //하위보관함포함은 totalcnt를 사용하지않는다.
					boxTotCntYn = "N";
				}else if(menuGbn.equals("MY") && _nChildren > 0){//하위보관함이 있으면 totalcnt를 사용하지 않는다.
					boxTotCntYn = "N";
				}else if(menuGbn.equals("MY") && "MYBOX".equals(srchMailBoxId)){ //MYBOX 조회는 totalcnt를 사용하지않는다.
					boxTotCntYn = "N";
				}else if (srchOnlyUnReadMailYn || srchImportMailYn || srchExistsAttachMailYn || "COWORK".equals(formData.getString("menuGbn"))) {
					boxTotCntYn = "N";
				}
				
				// mailBoxCnt and dummyCnt are mutually exclusive, and for the section codes (IU,
				// I, U, E) neither is added, so only the totalCnt-etc fragment below supplies the
				// count.
				buf.appendXml("//query-receiveMail/condition-mailBoxCnt-" + datasource.getVendor().toLowerCase(), boxTotCntYn.equals("Y"))
				   .appendXml("//query-receiveMail/condition-dummyCnt-"		+ datasource.getVendor().toLowerCase(), boxTotCntYn.equals("N"));

				if(!("mysql").equals(datasource.getVendor())){
					buf.appendXml("//query-receiveMail/condition-totalCnt-" + datasource.getVendor().toLowerCase(), boxTotCntYn.equals("N"));
				}
				// All four branches add the same fragment with a condition that is already true;
				// any difference between the section codes must come from the XML fragment and the
				// bound parameters.
				if(boxTotCntYn.equals("IU")){
					buf.appendXml("//query-receiveMail/condition-totalCnt-etc", boxTotCntYn.equals("IU"));
				}else if(boxTotCntYn.equals("I")){
					buf.appendXml("//query-receiveMail/condition-totalCnt-etc", boxTotCntYn.equals("I"));
				}else if(boxTotCntYn.equals("U")){
					buf.appendXml("//query-receiveMail/condition-totalCnt-etc", boxTotCntYn.equals("U"));
				}else if(boxTotCntYn.equals("E")){
					buf.appendXml("//query-receiveMail/condition-totalCnt-etc", boxTotCntYn.equals("E"));
				}
			}
			// orderColumn has already reduced the field to a plain column name or an empty string,
			// so an empty result falls through to the default sort fragments.
			if(!StringUtils.isEmpty(orderField)) {
				if("query".equals(queryType)){
					StringBuffer tmpBuf = new StringBuffer();
					tmpBuf.append(" ORDER BY ");
					tmpBuf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
					// In list mode the ORDER BY text is substituted into the *{condition-orderby}
					// placeholder of the orderby fragment instead of being appended. Example:
					// field rcvdate with isAscDesc false gives " ORDER BY rcvdate desc ".
					buf.appendXml("//query-receiveMail/orderby",true ,"*{condition-orderby}",tmpBuf.toString());
				}else{
					buf.append(" ORDER BY ");
					buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
				}
			}else{
				if("COWORK".equals(formData.getString("menuGbn"))) {//기본정렬처리(공동작업)
					if("query".equals(queryType)){
						buf.appendXml("//query-receiveMail/orderby-cowork-" + datasource.getVendor().toLowerCase());
					}else{
						buf.appendXml("//query-receiveMail/orderby-cowork-default");
					}
				}else{
					if("query".equals(queryType)){
						buf.appendXml("//query-receiveMail/orderby-default2-" + datasource.getVendor().toLowerCase());
					}else{
						buf.appendXml("//query-receiveMail/orderby-default");
					}
				}
			}

			if (!StringUtils.isEmpty(formData.getString("srchTimeZone"))) {
				datasource.setTimeZone(formData.getString("srchTimeZone"));
			}

			// The time zone must be set before the query runs, so that the date columns are
			// converted in that zone.
			if("query".equals(queryType)){
				SQLData sqldata = datasource.query(buf.toString(),formData.getMap());

				// Paging metadata is set only when rows came back. On MySQL with boxTotCntYn "N",
				// totalcnt comes from a separate count query on the same open DataSource and is
				// written into the first row, so setTotalCount reads it like on other vendors.
				if(currPage > 0 && sqldata.getRowCount() > 0) {
					sqldata.setDataListCount(listSize);
					sqldata.setCurrPage(currPage);
					if(("mysql").equals(datasource.getVendor()) && boxTotCntYn.equals("N")){
						int totalCnt = getTotalCount(datasource);
						sqldata.setColumnData(0, "totalcnt", totalCnt);
					}
					sqldata.setTotalCount(sqldata.getInt("totalcnt", 0));
					sqldata.setPagingMode(true);
				}else if(currPage > 1 && sqldata.getRowCount() == 0){			
					//조회된 데이터가 없으면 이전 페이지로 다시 조회한다.
					formData.setObject("currpage_no", Integer.toString(currPage-1));
					if(datasource != null) datasource.close(); //재조회 전에 현재 연결을 닫는다.
					// When a page beyond the first comes back empty, the method stores currPage-1
					// under currpage_no and calls itself, which builds a fresh DataSource and
					// SQLBuffer. The currPage > 1 test keeps the retry from going below page 1.
					sqldata = queryMail(formData, queryType);
				}
				return sqldata;
			}else{//before, next
				// The neighbour lookup receives the row position from srchPosition and the key
				// column "pk", with the current row's key formed by joining mailboxId and mailId.
				return datasource.queryBefNext(buf.toString(), formData.getMap(), position,"pk",formData.getString("mailboxId")+formData.getString("mailId"));
			}
		} finally{
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * Mail 조회  for mobile
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMailForMobile(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf      		= new SQLBuffer(MailQueryDAO_XML);
			// The mobile list has fixed columns, no paging bounds and no total count; the result
			// is returned as the query produces it.
			buf.appendXml("//query-receiveMail-mobile/select");
			buf.appendXml("//query-receiveMail-mobile/select-simplecontent", "Y".equals(formData.getString("PREVIEWTYPE")));
			buf.appendXml("//query-receiveMail-mobile/select-bookinfo", "BOOK".equals(formData.getString("menuGbn")));
			//크기문자열변환
			buf.appendXml("//query-receiveMail-mobile/select-mailsizestr-" + datasource.getVendor().toLowerCase() );

			// Uses the same MY-menu rule as queryMail: a mailbox id restricts to that box unless
			// MY is browsed with child boxes included, in which case isOnlyCurMap is used instead.
			buf.appendXml("//query-receiveMail-mobile/conditon-mailboxid", !StringUtils.isEmpty(formData.getString("srchMailBoxId"))
									&& ((!formData.getString("menuGbn").equals("MY")) || (formData.getString("menuGbn").equals("MY") && formData.getBoolean("srchOnlyCurMapYn", false)))	)	//나의메일에서 현재보관함만 조회하는경우
					.appendXml("//query-receiveMail-mobile/conditon-userid", !StringUtils.isEmpty(formData.getString("srchUserId")))
					.appendXml("//query-receiveMail-mobile/condition-isOnlyCurMap", formData.getString("menuGbn").equals("MY") && !formData.getBoolean("srchOnlyCurMapYn", false))
					.appendXml("//query-receiveMail-mobile/condition-isOnlyUnreadMailYn", formData.getBoolean("srchOnlyUnReadMailYn"))
					.appendXml("//query-receiveMail-mobile/condition-isImportMailYn", formData.getBoolean("srchImportMailYn"))
					.appendXml("//query-receiveMail-mobile/condition-isExistsAttachMailYn", formData.getBoolean("srchExistsAttachMailYn"))
					.appendXml("//query-receiveMail-mobile/condition-recentRcvDate", formData.getObject("recentRcvDate") != null)
					;

			// Sorting is always the default order here; no order field from the request is used.
			buf.appendXml("//query-receiveMail-mobile/orderby-default");
			
			if(!StringUtils.isEmpty(formData.getString("srchTimeZone"))) {
				datasource.setTimeZone(formData.getString("srchTimeZone"));
			}

			return datasource.query(buf.toString(),formData.getMap());
		} finally{
			if(datasource != null) datasource.close();
		}
	}


	/**
	 * Mail 조회 Mail Id
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectMail(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf      		= new SQLBuffer(MailQueryDAO_XML);
			// A condition is added for each of mailBoxId, srchUserId and mailId only when that
			// value is present, so a missing id widens the match instead of failing.
			buf.appendXml("//selectMail/select")
					.appendXml("//selectMail/selectMail-" + datasource.getVendor().toLowerCase())
				 	.appendXml("//selectMail/conditon-mailboxid", !StringUtils.isEmpty(formData.getString("mailBoxId")))
					.appendXml("//selectMail/conditon-userid", !StringUtils.isEmpty(formData.getString("srchUserId")))
					.appendXml("//selectMail/conditon-mailid", !StringUtils.isEmpty(formData.getString("mailId")));

			if(!StringUtils.isEmpty(formData.getString("srchTimeZone"))) {
				datasource.setTimeZone(formData.getString("srchTimeZone"));
			}
			// Rows are mapped to MailVO objects; setReturnVO must precede query on the same
			// DataSource.
			datasource.setReturnVO(MailVO.class);
			return datasource.query(buf.toString(),formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}


	/**
	 * Mail SimpleContent 조회
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectSimpleMail(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource    = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailQueryDAO_XML);

			// Takes no conditional fragments; every filter comes from the bind values in
			// formData.getMap().
			buf.appendXml("//selectSimpleContent");

			datasource.setReturnVO(MailSimpleContentVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * Mail Size합산 조회
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectMailSizeSum(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf      		= new SQLBuffer(MailQueryDAO_XML);
			// The mail-id list condition depends on the list size, and the mailbox condition is
			// checked against the "mailboxId" key.
			buf.appendXml("//selectMailSizeSum/select")
				 .appendXml("//selectMailSizeSum/condition-mailIds", formData.getList("mailIds").size() > 0)
				 .appendXml("//selectMailSizeSum/condition-mailBoxId"	, !StringUtils.isEmpty(formData.getString("mailboxId")));

			return datasource.query(buf.toString(),formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 사용자별보관함 용량및메일건수 조회
	 * @param boxVO
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMailBoxCntCap(MailBoxVO boxVO) throws BusinessException {

		DataSource datasource = null;
		
		try {
			datasource    = DBFactory.getDataSource();
			SQLBuffer buf   = new SQLBuffer(MailQueryDAO_XML);
			String srchUserid 		= boxVO.getUserId(); //사용자ID
			String srchMailBoxId	= boxVO.getMailBoxId(); //메일박스ID
			
			// Each of the two conditions is added only for a non-empty value, so a VO with neither
			// id set queries without those filters.
			buf.appendXml("//queryMailBoxCntCap/select")
			   .appendXml("//queryMailBoxCntCap/condition-userid", !StringUtils.isEmpty(srchUserid))
			   .appendXml("//queryMailBoxCntCap/condition-mailboxid", !StringUtils.isEmpty(srchMailBoxId));

			// The VO itself is passed as the parameter source instead of a map, so the fragment's
			// bind names must match its properties.
			return datasource.query(buf.toString(), boxVO);
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 사용자별메일사용량, 사용자별메일건수 조회
	 * @param srchUserid userId
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMailUseSizeCntCap(String srchUserid) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource    = DBFactory.getDataSource();
			SQLBuffer buf   = new SQLBuffer(MailQueryDAO_XML);

			FormData param = new FormData();
			// A one-key FormData supplies the bind value; when srchUserid is empty the user
			// condition is left out.
			param.setObject("srchUserid", srchUserid);
			buf.appendXml("//queryMailUseSizeCntCap/select")
			   .appendXml("//queryMailUseSizeCntCap/condition-userid", !StringUtils.isEmpty(srchUserid));

			return datasource.query(buf.toString(), param.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 단일메일별첨부파일정보조회(Mail)
	 *
	 * @param userId 사용자ID
	 * @param mailId 메일ID
	 * @param mailBoxId 보관함ID
	 * @return sqldata
	 * @throws BusinessException
	 */
	public SQLData queryOneMailBackup(String userId, String mailId, String mailBoxId) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource    = DBFactory.getDataSource();
			SQLBuffer buf   = new SQLBuffer(MailQueryDAO_XML);

			FormData param = new FormData();
			param.setObject("userId", userId);
			param.setObject("mailId", mailId);
			param.setObject("mailBoxId", mailBoxId);
			
			// The three ids are bound by name, and results are mapped to MailFileMetaVO for the
			// single-mail case.
			buf.appendXml("//queryOneMailBackup");

			datasource.setReturnVO(MailFileMetaVO.class);
			return datasource.query(buf.toString(), param.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 보관함별메일첨부파일정보조회(Mail)
	 *
	 * @param userId 사용자ID
	 * @param mailBoxId 보관함ID
	 * @return sqldata
	 * @throws BusinessException
	 */
	public SQLData queryBoxMailBackup(String userId, String mailBoxId) throws BusinessException {
		// Passing true restricts the lookup to the given mailbox only.
		return queryBoxMailBackup(userId,mailBoxId,true);
	}
	
	public SQLData queryBoxMailBackup(String userId, String mailBoxId, boolean onlyCurMapYn) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource    = DBFactory.getDataSource();
			SQLBuffer buf   = new SQLBuffer(MailQueryDAO_XML);

			FormData param = new FormData();
			param.setObject("userId", userId);
			param.setObject("mailBoxId", mailBoxId);

			// Exactly one of the two conditions is added: true selects the mailbox-id condition,
			// false selects isOnlyCurMap.
			buf.appendXml("//queryBoxMailBackup/select");
			buf.appendXml("//queryBoxMailBackup/conditon-mailboxid", onlyCurMapYn);
			buf.appendXml("//queryBoxMailBackup/condition-isOnlyCurMap", !onlyCurMapYn);

			datasource.setReturnVO(MailFileMetaVO.class);
			return datasource.query(buf.toString(), param.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 복수메일첨부파일정보조회(Mail)
	 *
	 * @param userId 사용자ID
	 * @param mailIds 메일ID목록
	 * @param mailBoxIds 보관함ID 목록
	 * @return sqldata
	 * @throws BusinessException
	 */
	public SQLData querySelectMailBackup(String userId, List<String> mailIds, List<String> mailBoxIds) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource    = DBFactory.getDataSource();
			SQLBuffer buf   = new SQLBuffer(MailQueryDAO_XML);

			FormData param = new FormData();
			param.setObject("userId", userId);
			// The two lists are stored under "mailids" and "mailBoxIds"; the XML fragment reads
			// them by these exact keys.
			param.setObject("mailids", mailIds);
			param.setObject("mailBoxIds", mailBoxIds);

			buf.appendXml("//querySelectMailBackup");

			datasource.setReturnVO(MailFileMetaVO.class);
			return datasource.query(buf.toString(), param.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 검색메일첨부파일정보조회(MailFileMeta)
	 *
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySearchMailBackup(FormData formData) throws BusinessException{
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf        		 = new SQLBuffer(MailQueryDAO_XML);
			String orderField			= orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();
			String srchTargetSQL			= formData.getString("srchTargetSQL");
			String srchTargetExceptionSQL	= formData.getString("srchTargetExceptionSQL");
			String searchDate				= formData.getString("searchDate");	// Y인경우 기간조건 추가
			String searchMailBoxId = formData.getString("srchTargetMailBoxId");

			// Reuses the querySearchMail condition fragments under a different select. Each
			// non-empty search SQL string is substituted into its placeholder (*{condition-search}
			// or *{condition-search-exception}).
			buf.appendXml("//querySearchMailBackup/select");
			buf.appendXml("//querySearchMail/condition-searchDate", "Y".equals(searchDate))
					.appendXml("//querySearchMail/condition-searchMailBoxId",
							!StringUtils.isEmpty(searchMailBoxId) && !"ALL".equals(searchMailBoxId))

					// 검색
					.appendXml("//querySearchMail/condition-srchTarget",srchTargetSQL.isEmpty() == false, "*{condition-search}",srchTargetSQL)
					.appendXml("//querySearchMail/condition-srchTarget-exception",srchTargetExceptionSQL.isEmpty() == false, "*{condition-search-exception}",srchTargetExceptionSQL)

					.appendXml("//querySearchMail/condition-isOnlyUnreadMailYn", formData.getBoolean("srchOnlyUnReadMailYn"))
					.appendXml("//querySearchMail/condition-isImportMailYn", formData.getBoolean("srchImportMailYn"))
					.appendXml("//querySearchMail/condition-isExistsAttachMailYn", formData.getBoolean("srchExistsAttachMailYn"))
			;

			// A validated order field is appended with " asc" or " desc ", otherwise the
			// backup-specific default order applies.
			if(!StringUtils.isEmpty(orderField)) {
				buf.append(" order by ");
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			}else{//기본정렬처리
				buf.appendXml("//querySearchMailBackup/orderby-default");
			}

			if(!StringUtils.isEmpty(formData.getString("srchTimeZone"))) {
				datasource.setTimeZone(formData.getString("srchTimeZone"));
			}
			datasource.setReturnVO(MailFileMetaVO.class);
			return datasource.query(buf.toString(),formData.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 검색메일 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySearchMail(FormData formData) throws BusinessException{
		return querySearchMail(formData,"query");
	}
	
	/**
	 * 검색메일 조회
	 * @param formData
	 * @param queryType - query,before,next
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySearchMail(FormData formData, String queryType) throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf        		= new SQLBuffer(MailQueryDAO_XML);
			String orderField			= orderColumn(formData.getOrderField());
			boolean isAscDesc = formData.isOrderAsc();
			int currPage				= formData.getCurrPage();
			int listSize				= formData.getUserListCnt();
			String srchPosition = formData.getString("srchPosition");
			// An empty srchPosition becomes "0"; text that is not a number makes Integer.parseInt
			// throw NumberFormatException.
			srchPosition = StringUtils.isEmpty(srchPosition) ? "0"  : srchPosition;
			int position = Integer.parseInt(srchPosition);
			String srchTargetSQL			= formData.getString("srchTargetSQL");
			String srchTargetExceptionSQL	= formData.getString("srchTargetExceptionSQL");
			String searchDate				= formData.getString("searchDate");	// Y인경우 기간조건 추가
			String searchMailBoxId = formData.getString("srchTargetMailBoxId");
			String searchCurMap  = formData.getString("srchTargetCurMap");
			String searchMailTreeId = formData.getString("srchTargetMailTreeId");

			// srchTargetCurMap picks the scope: "Y" filters by srchTargetMailBoxId, "N" filters by
			// srchTargetMailTreeId, and "ALL" or "" for either id adds no scope condition. Any
			// other srchTargetCurMap value adds neither.
			buf.appendXml("//querySearchMail/select")
				 .appendXml("//querySearchMail/condition-searchDate", "Y".equals(searchDate))
				 .appendXml("//querySearchMail/condition-searchMailBoxId"
								,"Y".equals(searchCurMap) 
								 && !"".equals(searchMailBoxId)
								 && !"ALL".equals(searchMailBoxId))				 			 

				 //나의보관함기준
				 .appendXml("//querySearchMail/condition-searchMailTreeId"
					 				,"N".equals(searchCurMap)
								  && !"".equals(searchMailTreeId)
								  && !"ALL".equals(searchMailTreeId))
				 ;
			
			buf.appendXml("//querySearchMail/selectMail-" + datasource.getVendor().toLowerCase());
			// The preview column is added only when PREVIEWTYPE is "Y". After this, the search SQL
			// strings are substituted into their placeholders just as in querySearchMailBackup.
			buf.appendXml("//querySearchMail/select-simplecontent", "Y".equals(formData.getString("PREVIEWTYPE")));



			// 검색
			buf.appendXml("//querySearchMail/condition-srchTarget",srchTargetSQL.isEmpty() == false, "*{condition-search}",srchTargetSQL)
				 .appendXml("//querySearchMail/condition-srchTarget-exception",srchTargetExceptionSQL.isEmpty() == false, "*{condition-search-exception}",srchTargetExceptionSQL)

				 .appendXml("//querySearchMail/condition-isOnlyUnreadMailYn", formData.getBoolean("srchOnlyUnReadMailYn"))
				 .appendXml("//querySearchMail/condition-isImportMailYn", formData.getBoolean("srchImportMailYn"))
				 .appendXml("//querySearchMail/condition-isExistsAttachMailYn", formData.getBoolean("srchExistsAttachMailYn"))
 ;

			if(!StringUtils.isEmpty(orderField)) {
				buf.append(" order by ");
				buf.append(isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc "));
			}else{//기본정렬처리
				buf.appendXml("//querySearchMail/orderby-default");
			}

			if(!StringUtils.isEmpty(formData.getString("srchTimeZone"))) {
				datasource.setTimeZone(formData.getString("srchTimeZone"));
			}

			// List mode hands currPage and listSize to the DataSource for paging, unlike
			// queryMail, which computes row bounds itself.
			if("query".equals(queryType)){
				return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
			}else{
				return datasource.queryBefNext(buf.toString(),formData.getMap(),
						position,"pk",formData.getString("mailboxId")+formData.getString("mailId"));
			}
			
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 메일박스 용량 비교 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryOverCapYn(FormData formData) throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf        		 = new SQLBuffer(MailQueryDAO_XML);

			// The whole comparison lives in one fragment, and its parameters come from formData.
			buf.appendXml("//queryOverCapYn");

			return datasource.query(buf.toString(),formData.getMap());
		}finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 *  포틀릿메일 조회
	 * @param formData
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryPortletMail(FormData formData) throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf      		= new SQLBuffer(MailQueryDAO_XML);
			int currPage			= formData.getCurrPage();
			int listSize			= formData.getUserListCnt();
			// Same bound arithmetic as queryMail: page 1 of 5 gives startRow 1 and endRow 5, or on
			// MySQL startRow 0 and endRow 5.
			int startRow 				= (listSize * (currPage -1)) + 1;
			int endRow 					= (startRow + listSize)-1;
			
	 		if(("mysql").equals(datasource.getVendor().toLowerCase())){
				startRow = startRow -1;
				endRow = listSize;
			}
			formData.setObject("startRow", startRow);
			formData.setObject("endRow", endRow);

			// unReadMailYn defaults to "N". "Y" adds the unread-only filter, the vendor totalCnt
			// fragment (not on MySQL) and portletUnRead. Any other value adds the mailbox-count
			// and dummy-count fragments. portletINBOX needs exactly "N", so a value such as "X"
			// adds neither portlet condition.
			buf.appendXml("//query-receivePortletMail/select-" + datasource.getVendor().toLowerCase());
			buf.appendXml("//query-receivePortletMail/condition-isOnlyUnreadMailYn", "Y".equals(formData.getString("unReadMailYn", "N")));
			buf.appendXml("//query-receivePortletMail/condition-mailBoxCnt-" + datasource.getVendor().toLowerCase(),
					!"Y".equals(formData.getString("unReadMailYn", "N")));
			buf.appendXml("//query-receivePortletMail/condition-dummyCnt-"		+ datasource.getVendor().toLowerCase(),
					!"Y".equals(formData.getString("unReadMailYn", "N")));
			if(!("mysql").equals(datasource.getVendor())){
				buf.appendXml("//query-receivePortletMail/condition-totalCnt-"		+ datasource.getVendor().toLowerCase(),
						"Y".equals(formData.getString("unReadMailYn", "N")));
			}
			buf.appendXml("//query-receivePortletMail/condition-portletINBOX", "N".equals(formData.getString("unReadMailYn", "N")));
			buf.appendXml("//query-receivePortletMail/condition-portletUnRead", "Y".equals(formData.getString("unReadMailYn", "N")));

			if(!("mysql").equals(datasource.getVendor().toLowerCase())){
				buf.appendXml("//query-receivePortletMail/orderby-default");
			}else{ //페이징 파라미터 자리에 실제 시작로우와 종료로우 값을 넣어준다.
				// On MySQL, the ?startRow and ?endRow markers are replaced in the SQL text by the
				// computed numbers, and the buffer is rebuilt from the result. No default ORDER BY
				// fragment is added on this path.
				String bufStr = "";
				bufStr = buf.toString();
				bufStr = StringUtils.replace(bufStr,"?startRow",formData.getString("startRow","1"));
				bufStr = StringUtils.replace(bufStr,"?endRow",formData.getString("endRow","1"));
				buf.clear();
				buf.append(bufStr);
			}

			SQLData sqldata =  datasource.query(buf.toString(),formData.getMap());

			// Paging metadata is set even when no rows come back; getInt then falls back to 0 for
			// the total.
			sqldata.setDataListCount(listSize);
			sqldata.setCurrPage(currPage);
			sqldata.setTotalCount(sqldata.getInt("totalcnt", 0));
			sqldata.setPagingMode(true);
			
			return sqldata;

		} finally{
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 포틀릿메일 조회 - Mobile
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryPortletMailForMobile(FormData formData)
			throws BusinessException {
		
		DataSource datasource = null;

		try {

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(MailQueryDAO_XML);
			// The mobile portlet uses the same unReadMailYn rules as queryPortletMail but applies
			// no paging and no total count.
			buf.appendXml("//query-receivePortletMail-mobile/select");
			buf.appendXml("//query-receivePortletMail-mobile/condition-isOnlyUnreadMailYn",
					"Y".equals(formData.getString("unReadMailYn", "N")));
			buf.appendXml("//query-receivePortletMail-mobile/condition-portletINBOX", "N"
					.equals(formData.getString("unReadMailYn", "N")));
			buf.appendXml("//query-receivePortletMail-mobile/condition-portletUnRead", "Y"
					.equals(formData.getString("unReadMailYn", "N")));

			// The recent-date condition is added only when recentRcvDate is present in formData.
			buf.appendXml("//query-receivePortletMail-mobile/condition-recentRcvDate", formData.getObject("recentRcvDate") != null);

			buf.appendXml("//query-receivePortletMail-mobile/orderby-default");

			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());

			return sqldata;

		} finally {
			if (datasource != null)
				datasource.close();
		}
	}	

	/**
	 * 포틀릿용, 안읽은 메일 건수 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int queryPortletUnReadMailCnt(FormData formData) throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf      		= new SQLBuffer(MailQueryDAO_XML);
			buf.appendXml("//query-unReadMailCnt");
			// Returns the cnt column of the result, or 0 when it is absent.
			return datasource.query(buf.toString(),formData.getMap()).getInt("cnt",0);
		}finally{
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 전체건수 조회
	 * @param datasource
	 * @return totalcnt
	 * @throws BusinessException
	 */
	public int getTotalCount(DataSource datasource) throws BusinessException{
		// Runs on the caller's open DataSource and neither opens nor closes it, so it must be
		// called before the caller's finally block closes that DataSource.
		SQLBuffer buf   = new SQLBuffer(MailQueryDAO_XML);
		buf.appendXml("//select-total");
		return datasource.query(buf.toString()).getInt("totalcnt",0);
	}

	/**
	 * 정렬 컬럼명 확인 (컬럼명 형식이 아니면 기본정렬)
	 * @param orderField
	 * @return orderField
	 */
	private static String orderColumn(String orderField) {
		// Accepts a letter or underscore followed by letters, digits, underscores or dots, so
		// "a.RCV_DATE" passes. "rcvdate desc" or null returns "", which makes callers use their
		// default sort.
		if (orderField != null && orderField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			return orderField;
		}
		return "";
	}

}
