/*
 * Stores and reads EDMS document records. Each public method gets its own DataSource from
 * DBFactory and builds the statement text in an SQLBuffer by appending named fragments from the
 * EDMS-EDMSDocDAO resource. It runs the statement with either an EDMSDocVO or a parameter map as
 * the value source, then closes the DataSource in a finally block. The only shared state is the
 * constant resource name, so the methods need no particular call order. Methods that call update
 * return its count, except updateInstId, which drops it, and updateBatchRegFolder, which returns
 * the array from the batch overload.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * Holds no fields besides the resource name. Every method repeats the same sequence: acquire,
 * build, execute, close. A new statement can copy that sequence with its own fragment path.
 */
public class EDMSDocDAO extends BaseDAO {
	/**
	 * Name of the SQL resource that every SQLBuffer here is created from. All fragment paths such
	 * as //insert are looked up within it, so changing it changes which statements every method
	 * runs.
	 */
	private static final String	EDMSDocDAO_XML	= "EDMS-EDMSDocDAO";

	/**
	 * 문서 등록하기
	 * 
	 * @param docVO
	 * @throws BusinessException
	 */
	public int insert(EDMSDocVO docVO) throws BusinessException {
		// Declared outside try and set to null so the finally block can tell whether getDataSource
		// returned. If that call throws, there is nothing to close and the null check skips close.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// The path selects one statement from the resource. The docVO itself is handed to
			// update as the value source, so its properties supply the statement's values.
			buf.appendXml("//insert");
			int iUpdate = datasource.update(buf.toString(), docVO);

			return iUpdate;
		}
		finally {
			// The finally block runs after the return value is computed, so the count is already
			// taken when the DataSource closes. Every method below uses the same close step.
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 수정하기
	 * 
	 * @param docVO
	 * @throws BusinessException
	 */
	public int update(EDMSDocVO docVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//update");
			int iUpdate = datasource.update(buf.toString(), docVO);

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 변경일자 업데이트
	 * 
	 * @param docId
	 * @param chgUserId
	 * @return
	 * @throws BusinessException
	 */
	public int updateChgDate(String docId, String chgUserId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// The statement sees only the keys in this map. The user key is spelled chguserid in
			// lowercase, unlike the parameter name, and that spelling is what the updateChgDate
			// fragment must use.
			FormData _formData = new FormData();
			_formData.setObject("docId", docId);
			_formData.setObject("chguserid", chgUserId);
			buf.appendXml("//updateChgDate");
			int iUpdate = datasource.update(buf.toString(), _formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 폴더 내 문서 변경일자 변경
	 * 
	 * @param folderId
	 * @param chgUserId
	 * @return
	 * @throws BusinessException
	 */
	public int updateChgDateByFolder(String folderId, String chgUserId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			FormData _formData = new FormData();
			// Uses the same key pair as updateChgDate, but selects by folderId. One call can
			// therefore change every document the statement matches in that folder, and the
			// returned count may be above one.
			_formData.setObject("folderId", folderId);
			_formData.setObject("chguserid", chgUserId);
			buf.appendXml("//updateChgDateByFolder");
			int iUpdate = datasource.update(buf.toString(), _formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 알림일자 업데이트
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateNotifyDate(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateNotifyDate");
			// The caller's map is passed through unchanged, so the caller must fill every value
			// the updateNotifyDate fragment expects.
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 기본속성 수정하기
	 * 
	 * @param docVO
	 * @throws BusinessException
	 */
	public int updateBasic(EDMSDocVO docVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateBasic");
			int iUpdate = datasource.update(buf.toString(), docVO);

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서삭제 : 휴지통
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateMultiStatus(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// Read before the statement is built because it decides whether the delDocId condition
			// is added. A missing or empty value leaves the condition out.
			String delDocIdSql = formData.getString("delDocIdSql");
			buf.appendXml("//updateMultiStatus");
			// The condition fragment is added only when the flag is true, with delDocIdSql given
			// as the text for the *{condition-delDocId} marker. That text goes into the statement
			// text itself. Example: if delDocIdSql is empty, only the //updateMultiStatus fragment
			// runs.
			buf.appendXml("//condition-delDocId", (!StringUtils.isEmpty(delDocIdSql)), "*{condition-delDocId}", delDocIdSql);
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서삭제 : 휴지통 (스케줄러)
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateMultiStatusByDaemon(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			String delDocIdSql = formData.getString("delDocIdSql");
			// Handles the condition the same way as updateMultiStatus but starts from the separate
			// //updateMultiStatusByDaemon fragment. The two statements can therefore differ while
			// sharing the delDocId condition.
			buf.appendXml("//updateMultiStatusByDaemon");
			buf.appendXml("//condition-delDocId", (!StringUtils.isEmpty(delDocIdSql)), "*{condition-delDocId}", delDocIdSql);
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 복구 : 휴지통
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateMultiRestore(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateMultiRestore");
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 일괄 복구 (폴더존재X)
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateMultiRestoreNoFolder(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// Uses its own fragment, separate from //updateMultiRestore, so the caller chooses
			// between the two restore statements by choosing the method. Both take the caller's
			// map unchanged.
			buf.appendXml("//updateMultiRestoreNoFolder");
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 영구삭제
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//delete");
			// A delete statement runs through update. The result is the count update reports, so
			// zero means no row matched the caller's map.
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 상태 변경 : 특정목록 상태값을 일괄 변경
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateStatusDelCloseList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateStatusDelCloseList");
			// Which documents change and to what status depends only on the keys the caller put in
			// formData. Java checks nothing before the statement runs.
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 폴더별 문서 상태 일괄 변경
	 * 
	 * @param folderIdList
	 * @param status
	 * @return
	 * @throws BusinessException
	 */
	public int updateStatusByFolderId(List<String> folderIdList, String status) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			FormData _formData = new FormData();
			// The whole list is stored under one key, so the updateStatusByFolderId fragment
			// receives it as a single value. An empty list is passed on as is.
			_formData.setObject("folderIdList", folderIdList);
			_formData.setObject("status", status);
			buf.appendXml("//updateStatusByFolderId");
			int iUpdate = datasource.update(buf.toString(), _formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 폴더별 문서 등록폴더 일괄 변경
	 * 
	 * @param folderIdList
	 * @param regFolderId
	 * @return
	 * @throws BusinessException
	 */
	public int updateRegFolders(List<String> folderIdList, String regFolderId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			FormData _formData = new FormData();
			// Every folder in folderIdList is sent with the same regFolderId, so all matched
			// documents are given that one value.
			_formData.setObject("folderIdList", folderIdList);
			_formData.setObject("regFolderId", regFolderId);
			buf.appendXml("//updateRegFolders");
			int iUpdate = datasource.update(buf.toString(), _formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 등록폴더 일괄 변경 (Map 배열)
	 * 
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public int[] updateBatchRegFolder(Map<String, Object>[] map) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// Runs the //updateRegFolder fragment, not //updateRegFolders, through the array
			// overload of update, with each map in the array as a value source. The int array is
			// returned exactly as that call gives it.
			buf.appendXml("//updateRegFolder");
			int[] iUpdate = datasource.update(buf.toString(), map);

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 존재 유무
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public boolean isExistDoc(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//isExistDoc");

			SQLData rst = datasource.query(buf.toString(), formData.getMap());
			// The null check covers a query that yields no SQLData. Otherwise cnt decides the
			// result: a count of 0 gives false, and a count of 3 gives true.
			return (rst != null && rst.getInt("cnt") > 0);
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 댓글개수 증가
	 * 
	 * @param docVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateCommentCntInc(EDMSDocVO docVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// Increment and decrement use separate fragments, and both take the docVO as the value
			// source. The counter arithmetic lives in the statements, not in Java.
			buf.appendXml("//update-commentcntinc");
			int iUpdate = datasource.update(buf.toString(), docVO);

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 댓글개수 감소
	 * 
	 * @param docVO
	 * @return
	 * @throws BusinessException
	 */
	public int updateCommentCntDec(EDMSDocVO docVO) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//update-commentcntdec");
			int iUpdate = datasource.update(buf.toString(), docVO);

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서담당자 변경
	 * 
	 * @param formData
	 * @throws BusinessException
	 */
	public int updateOwner(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateOwner");
			// The new owner and the target documents come only from the caller's map, and the
			// count of changed rows is returned as reported.
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 조회수 변경
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateReadCnt(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			// The read count change is done in the statement. Java only passes the caller's map
			// and returns the reported count.
			buf.appendXml("//updateReadCnt");
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 폐기 폴더유형 변경 (DB 벤더별 테이블 구문)
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateCloseFolderType(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateCloseFolderType/update");
			// Appended after the update fragment so the table clause follows it. The vendor name
			// is lowercased to form the path: a vendor of ORACLE selects
			// //updateCloseFolderType/table-clause-oracle.
			buf.appendXml("//updateCloseFolderType/table-clause-" + datasource.getVendor().toLowerCase());
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 파일 편집 정보 변경
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int updateFileEdit(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateFileEdit");
			int iUpdate = datasource.update(buf.toString(), formData.getMap());

			return iUpdate;
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 instId update
	 * 
	 * @param formData
	 * @throws BusinessException
	 */
	public void updateInstId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//updateInstId");
			// The row count from update is ignored, so callers of this void method cannot tell
			// whether any document matched.
			datasource.update(buf.toString(), formData.getMap());
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 등록폴더ID 가져오기
	 * 
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectRegFolderId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//selectRegFolderId");

			// Returned from inside try, so the finally block closes the DataSource before the
			// caller receives this SQLData.
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서 사이즈 가져오기
	 * 
	 * @param docId
	 * @return
	 * @throws BusinessException
	 */
	public SQLData selectDocSize(String docId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			FormData _formData = new FormData();
			// Only docId is put in the map, and the query result is returned as the SQLData the
			// query gives.
			_formData.setObject("docId", docId);
			buf.appendXml("//selectDocSize");

			return datasource.query(buf.toString(), _formData.getMap());
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * 문서분류 사용여부 확인
	 * 
	 * @param docClassId
	 * @return
	 * @throws BusinessException
	 */
	public String isDocClassUse(String docClassId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			FormData _formData = new FormData();
			_formData.setObject("docClassId", docClassId);
			// The fragment is chosen per vendor, as in updateCloseFolderType: the lowercased
			// vendor name is appended to the path.
			buf.appendXml("//isDocClassUse-" + datasource.getVendor().toLowerCase());

			// Returns Y only when exactly one row comes back. Zero rows, or for example two rows,
			// both give N.
			return (datasource.query(buf.toString(), _formData.getMap()).getRowCount() == 1) ? "Y" : "N";
		}
		finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Counts matching rows through //isExistsIfId. getInt with a default of 0 makes a missing cnt
	 * read as no match, so the result is true only for a count of one or more.
	 */
	public boolean isExistsIfId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//isExistsIfId");
			SQLData sqlData = datasource.query(buf.toString(), formData.getMap());
			return sqlData.getInt("cnt", 0) > 0;
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * Deletes through //deleteIfId using the caller's map and returns the count from update, which
	 * is zero when nothing matched.
	 */
	public int deleteIfId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocDAO_XML);
			buf.appendXml("//deleteIfId");
			return datasource.update(buf.toString(), formData.getMap());
		}
		finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}
}
