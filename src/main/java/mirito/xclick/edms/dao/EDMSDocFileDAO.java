/*
 * Data access for document file rows. Each public method loads SQL fragments from the
 * "EDMS-EDMSDocFileDAO" XML set into an SQLBuffer, adds optional fragments depending on its
 * inputs, and runs the assembled text through a DataSource fetched from DBFactory. No state is
 * shared between calls: every method obtains its own data source and closes it in a finally block.
 * Batch methods pass a List so the statement runs once per element, while single calls pass a
 * FormData map whose keys name the bind values. The list queries also read a time zone or paging
 * values before running.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.Thread.XClickContext;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**************************************************
* @Package mirito.xclick.edms.dao
* @FileName : EDMSDocFileDAO.java
* @Desc     : 파일 목록 정보 관련 처리 SQL
**************************************************/
public class EDMSDocFileDAO extends BaseDAO {

	/**
	 * Name of the XML SQL set that every SQLBuffer in this class reads its fragments from; the
	 * XPath strings below are looked up inside it.
	 */
	private static final String EDMSDocFileDAO_XML = "EDMS-EDMSDocFileDAO";

	/**
	 * 문서파일 정보 배치 등록
	 * @param fileVOs
	 * @return
	 * @throws BusinessException
	 */
	public int[] insert(List<EDMSDocFileVO> fileVOs) throws BusinessException {
		// Declared outside try so finally can see it; it stays null if getDataSource throws, and
		// the null check in finally relies on that.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//insert");

			// Passing the whole list runs the insert statement once per VO, and the returned array
			// holds one update result per element.
			return datasource.update(buf.toString(), fileVOs);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * DOC ID 기준 파일 삭제처리
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteDocFileByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//deleteDocFileByDocId");

			// Bind values come from the form's map, so the parameter names in the XML statement
			// must match its keys.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 나의결재 파일 조회 (결재요청 + 결재대기)
	 * @param docids
	 * @param locale
	 * @param userId
	 * @param fileSearchYn
	 * @param srchKeyword
	 * @param isGetRevOpinion
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryMyRegFileList(List<String> docids, String locale, String userId, String fileSearchYn, String srchKeyword, boolean isGetRevOpinion) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			// These keys are the parameter names the queryMyRegFileList fragments bind; a null
			// docids or keyword is stored as is.
			Map<String, Object> queryMap = new HashMap<String, Object>();
			queryMap.put("docids", docids);
			queryMap.put("locale", locale);
			queryMap.put("userId", userId);
			queryMap.put("srchKeyword", srchKeyword);

			// When isGetRevOpinion is true, the select fragment with revision-opinion information
			// is used; otherwise the selectNoRevInfo variant is used.
			if (isGetRevOpinion) buf.appendXml("//queryMyRegFileList/select");
			else buf.appendXml("//queryMyRegFileList/selectNoRevInfo");

			// The file-name condition is added only when fileSearchYn is exactly "Y"; "y", "N" or
			// null leave it out.
			buf.appendXml("//queryMyRegFileList/condition-filename", "Y".equals(fileSearchYn));
			buf.appendXml("//queryMyRegFileList/orderby");
			// Rows come back mapped into EDMSDocFileVO objects.
			datasource.setReturnVO(EDMSDocFileVO.class);
			// The time zone comes from the current request's form data held by XClickContext, not
			// from the arguments, and is applied only when it is non-empty.
			String timeZone = XClickContext.getFormData().getString("timeZone");
			if (!StringUtils.isEmpty(timeZone)) datasource.setTimeZone(timeZone);
			return datasource.query(buf.toString(), queryMap);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 나의 체크아웃 파일 조회
	 * @param docids
	 * @param locale
	 * @param userId
	 * @param fileSearchYn
	 * @param srchKeyword
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryCheckOutFileList(List<String> docids, String locale, String userId, String fileSearchYn, String srchKeyword) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			queryMap.put("docids", docids);
			queryMap.put("locale", locale);
			queryMap.put("userId", userId);
			queryMap.put("srchKeyword", srchKeyword);
			// Built the same way as queryMyRegFileList, but with a single select fragment and no
			// revision-opinion choice.
			buf.appendXml("//queryCheckOutFileList/select");
			buf.appendXml("//queryCheckOutFileList/condition-filename", "Y".equals(fileSearchYn));
			buf.appendXml("//queryCheckOutFileList/orderby");
			datasource.setReturnVO(EDMSDocFileVO.class);
			String timeZone = XClickContext.getFormData().getString("timeZone");
			if (!StringUtils.isEmpty(timeZone)) datasource.setTimeZone(timeZone);
			return datasource.query(buf.toString(), queryMap);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 파일 목록 조회 (권한적용)
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData queryFileList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			// authSql replaces the *{condition-docid} placeholder in the docId condition, and that
			// condition is added only when authSql is non-empty.
			String authDocSql = formData.getString("authDocSql");
			String authSql = formData.getString("authSql");

			//정렬 타입
			String orderField = formData.getOrderField();
			boolean isAscDesc = formData.isOrderAsc();

			//페이징
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();

			//즐겨찾기 및 공유관련 쿼리 분리
			String listGbn = formData.getString("listGbn", "GEN");

			// Any listGbn other than FAVORITE or SHARE, including the default GEN, keeps this
			// plain select fragment.
			String xPath = "select";

			if ("FAVORITE".equals(listGbn)) {
				//즐겨찾기
				xPath = "selectFavorite";
			}
			else if ("SHARE".equals(listGbn)) {
				//공유요청함
				xPath = "selectShare";
			}

			// The chosen select is added first, then the docId condition with its placeholder
			// filled from authSql.
			buf.appendXml("//queryFolderFiles/" + xPath)	//공통
			.appendXml("//queryFolderFiles/condition-docId", !authSql.isEmpty(), "*{condition-docid}", authSql);	//공통(if)

			//컬럼명 형태가 아닌 정렬값은 SQL에 붙이지 않고 기본 정렬 사용
			if (StringUtils.isEmpty(orderField) || !orderField.matches("[A-Za-z0-9_.]+")) {
				buf.appendXml("//queryFolderFiles/orderby");
			} else {
				buf.append("ORDER BY ");

				if (isAscDesc) {
					buf.append(orderField.concat(" asc"));
				} else {
					buf.append(orderField.concat(" desc "));
				}
			}

			// currPage and listSize are handed to the data source for paging, so one page of rows
			// comes back.
			return datasource.query(buf.toString(), formData.getMap(), currPage, listSize);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 파일 1건 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectFile(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);

			// Blank defaults let the isEmpty checks below decide the conditions without meeting
			// null.
			String docFileId = formData.getString("docFileId", "");
			String fileId = formData.getString("fileId", "");

			buf.appendXml("//queryFile/select");
			// Each id adds its own condition only when present, so a form with both ids gets both
			// conditions and a form with neither gets the bare select.
			buf.appendXml("//queryFile/condition-docFileId", !StringUtils.isEmpty(docFileId));
			buf.appendXml("//queryFile/condition-fileId", !StringUtils.isEmpty(fileId));

			datasource.setReturnVO(EDMSDocFileVO.class);
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 파일목록 정렬(업데이트 제외) - 다건
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData querySortList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);

			// Read as Object because docId may hold either a single id string or a list of ids.
			Object docId = formData.getObject("docId");

			buf.appendXml("//queryFile/select");
			// A String adds the single-id condition and an ArrayList adds the multi-id one; for
			// example, ["D1","D2"] gives select, condition-docIds, orderby. Any other type, null
			// included, adds neither condition.
			buf.appendXml("//queryFile/condition-docId", docId instanceof String);

			//다중 DOC ID
			buf.appendXml("//queryFile/condition-docIds", docId instanceof ArrayList);
			buf.appendXml("//queryFile/orderby");

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 파일정렬 업데이트 - 다건 (sortno 기준)
	 * @param sortLists
	 * @throws BusinessException
	 */
	public void updateSortNoBatch(List<FormData> sortLists) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//updateSortNo");

			// Each FormData in the list is one execution of the sortno update, and the per-row
			// results are discarded.
			datasource.update(buf.toString(), sortLists);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 파일정렬 업데이트 - 다건 (fileid 기준)
	 * @param sortLists
	 * @throws BusinessException
	 */
	public void updateSortBatchByFileId(List<FormData> sortLists) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			// Same batch pattern as updateSortNoBatch, but it runs the statement keyed by file id.
			buf.appendXml("//updateSortNoByFileId");

			datasource.update(buf.toString(), sortLists);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 파일상태 변경(공통)
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateStatusByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//updateStatusByDocId");

			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * DOCFILEID 기준 LIST 삭제(다건)
	 * @param delFileLists
	 * @throws BusinessException
	 */
	public void deleteFileByDocFileIds(List<String> delFileLists) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			// A new FormData carries the id list under delFileLists, the name that the docFileIds
			// condition binds.
			FormData _formData = new FormData();
			_formData.setObject("delFileLists", delFileLists);

			buf.appendXml("//deleteFile/delete");
			buf.appendXml("//deleteFile/condition-docFileIds");

			datasource.update(buf.toString(), _formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 수정사유(이전 이력)
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public String selectRevOpinion(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//selectRevOpinion");

			// Returns the revopinion value of the result, or an empty string when it has none.
			return datasource.query(buf.toString(), formData.getMap()).getString("revopinion", "");
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 체크인, 체크아웃 여부
	 * @param formData
	 * @throws BusinessException
	 */
	public void checkInOutFile(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			// Check-in and check-out both run the checkOutFile statement; no branch here tells
			// them apart.
			buf.appendXml("//checkOutFile");

			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 문서 읽음 수 증가
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateReadCnt(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//updateReadCnt");

			// Returns the row count reported by the update.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * filesortno 최대값 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int selectMaxSortno(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//selectMaxSortno");

			// Falls back to 0 when the query yields no maxsortno value; a caller that adds 1 to
			// the result then starts numbering at 1.
			return datasource.query(buf.toString(), formData.getMap()).getInt("maxsortno", 0);
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * Version 업데이트
	 * @return
	 * @throws BusinessException
	 */
	public int updateVerNo(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileDAO_XML);
			buf.appendXml("//updateVerNo");

			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
