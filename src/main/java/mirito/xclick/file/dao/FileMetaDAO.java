package mirito.xclick.file.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.file.vo.FileMetaVO;
import mirito.xclick.file.vo.FileQueueVO;
import mirito.xclick.gw.sys.service.LicenseService;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 파일 메타 DAO
 */
public class FileMetaDAO extends BaseDAO {

	/**
	 * Every SQLBuffer in this class is built from this name, and the "//..." keys choose SQL
	 * fragments inside it.
	 */
	private static final String FileMetaDAO_XML = "FILE-FileMetaDAO";

	/**
	 * 저장
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int insert(FileMetaVO metaVO) throws BusinessException {

		// Starts as null so that the finally block closes only a DataSource that was actually
		// obtained.
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//insert");

			// Returns the affected row count from the update call as given, with no check on it.
			int cnt = datasource.update (buf.toString(), metaVO);

			return cnt;
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 선택
	 * @param queueVO FileQueueVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData select(FileQueueVO queueVO) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//select");
			// The return type is set before the query so rows come back as FileMetaVO, even though
			// the parameters here come from a FileQueueVO.
			datasource.setReturnVO(FileMetaVO.class);
			SQLData sqldata = datasource.query (buf.toString(), queueVO);

			return sqldata;			
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 상태 업데이트
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateStatus(FileMetaVO metaVO) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//updateStatus");

			int cnt = datasource.update (buf.toString(), metaVO);

			return cnt;	
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	
	
	/**
	 * 삭제 
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int delete(FileMetaVO metaVO) throws BusinessException {

		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//delete");

			int cnt = datasource.update(buf.toString(), metaVO);
			return cnt;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 파일 조회
	 * @param metaVO FileMetaVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData query(FileMetaVO metaVO) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			// A null downYn or fileType, or the value "ALL", leaves that condition out, so every
			// value matches.
			String downYn 	= metaVO.getDownYn();
			String fileType	= metaVO.getFileType();
			// The rtcCommentCnt fragment is appended only when the license reports cowork use.
			boolean isCoworkUseYn = false;
			
			if(LicenseService.getLicenseInfo().isCoworkUseYn()){
				isCoworkUseYn = true;
			}
			
			// Fragments are joined in call order, so the select comes first, then the conditions,
			// and the order-by must stay last.
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-downYn",  (downYn  != null && !"ALL".equals(downYn)))
			   .appendXml("//query/condition-fileType", (fileType != null && !"ALL".equals(fileType)))
			   .appendXml("//query/condition-rtcCommentCnt", isCoworkUseYn);

			buf.appendXml("//query/orderby-default");
						
			datasource.setReturnVO(FileMetaVO.class);
			SQLData fileData = datasource.query(buf.toString(), metaVO);
			
			return fileData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 참조 아이템 조회
	 * @param metaVO FileMetaVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryRefItem(FileMetaVO metaVO) throws BusinessException {

		DataSource datasource = null;

		try {

			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			// The same "ALL" and null rule applies to downYn and fileType here.
			String downYn 		= metaVO.getDownYn();
			String refItemId 	= metaVO.getRefItemId();
			// refItemSeq is an int, so it cannot be null; only a value of 0 or more adds the
			// filter, and a negative value such as -1 drops it.
			int refItemSeq		= metaVO.getRefItemSeq();
			String fileType		= metaVO.getFileType();
			
			// An empty refItemId leaves out the refItemId condition instead of matching empty ids.
			buf.appendXml("//queryRefItem/select")
			   .appendXml("//queryRefItem/condition-downYn",  		(downYn  != null && !"ALL".equals(downYn)))
			   .appendXml("//queryRefItem/condition-refItemId",		StringUtils.isEmpty(refItemId) == false	)
			   .appendXml("//queryRefItem/condition-refItemSeq", 	(refItemSeq >= 0))
			   .appendXml("//queryRefItem/condition-fileType", 		(fileType != null && !"ALL".equals(fileType)));

			buf.appendXml("//queryRefItem/orderby-default");
						
			datasource.setReturnVO(FileMetaVO.class);
			SQLData fileData = datasource.query(buf.toString(), metaVO);
			
			return fileData;

		} finally {
			if(datasource != null) datasource.close();
		}	
	}
	
	/**
	 * 참조아이템 리스트로 파일 조회
	 * @param formData FormData (downYn, fileType)
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryRefItems(FormData formData) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			// downYn defaults to "N" when absent, so a call without it filters to "N"; pass "ALL"
			// to drop the filter.
			String downYn 			= formData.getString("downYn", "N");
			String fileType			= formData.getString("fileType");
			
			// No order-by fragment is appended here.
			buf.appendXml("//queryRefItems/select")
			   .appendXml("//queryRefItems/condition-downYn",  (downYn  != null && !"ALL".equals(downYn)))
			   .appendXml("//queryRefItems/condition-fileType", (fileType != null && !"ALL".equals(fileType)));			   
			
			datasource.setReturnVO(FileMetaVO.class);
			
			// Parameters are bound from the form map, so keys must match the names the fragments
			// use.
			SQLData fileData = datasource.query(buf.toString(), formData.getMap());
			
			return fileData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 그룹 아이디 조회
	 * @param formData FormData (downYn, fileType)
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryRefGrpId(FormData formData) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			// Unlike queryRefItems, an absent downYn has no default here and means no downYn
			// filter.
			String downYn 		= formData.getString("downYn");
			String fileType		= formData.getString("fileType");
			
			buf.appendXml("//queryRefGrpId/select")
			   .appendXml("//queryRefGrpId/condition-downYn",  (downYn  != null && !"ALL".equals(downYn)))
			   .appendXml("//queryRefGrpId/condition-fileType", (fileType != null && !"ALL".equals(fileType)));

			buf.appendXml("//queryRefGrpId/orderby-default");
						
			datasource.setReturnVO(FileMetaVO.class);
			SQLData fileData = datasource.query(buf.toString(), formData.getMap());
			
			return fileData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 삭제 플래그 업데이트 - 복수
	 * 
	 * @param formData FormData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateMultiDelFlag(FormData formData) throws BusinessException {

		DataSource	datasource	= null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);

			// mode is compared exactly, so at most one of "REFID", "REFGRPID" or "FILEID" adds its
			// condition; any other value, or null, adds none of them.
			buf.appendXml("//updateDeleteFlag/update")
			   .appendXml("//updateDeleteFlag/condition-refId", "REFID".equals(formData.getString("mode")))
			   .appendXml("//updateDeleteFlag/condition-refGrpId", "REFGRPID".equals(formData.getString("mode")))
			   .appendXml("//updateDeleteFlag/condition-fileId", "FILEID".equals(formData.getString("mode")));

			// All bind values, including those the chosen condition needs, come from the form map.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 휴지통 파일 조회
	 * 
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryTrashFile() throws BusinessException {
		
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//queryTrashFile");
			datasource.setReturnVO(FileMetaVO.class);

			SQLData sqldata = datasource.query (buf.toString(), 1000);

			return sqldata;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 휴지통 데이터 삭제
	 * @param formData FormData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int deleteMultiTrash(FormData formData) throws BusinessException {

		DataSource	datasource = null;

		try {

			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//deleteMultiTrash");
			
			// The update count is returned to the caller as is.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}	

	}
	
	/**
	 * 다운로드 만기 삭제 플래그 업데이트
	 * 
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateMultiDownExpireDelFlag(FileMetaVO metaVO) throws BusinessException {

		DataSource	datasource	= null;

		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//updateDownExpireDelFlag");
			
			// Returns the number of rows the expiry update touched.
			return datasource.update(buf.toString(), metaVO);
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 참조 아이템 ID 업데이트
	 * 
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateRefItemId(FileMetaVO metaVO) throws BusinessException {	

		DataSource	ds = null;
		
		try {
			ds = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			buf.appendXml("//updateRefItemId");
			
			// The update reads its bind values from metaVO; the returned count is 0 when nothing
			// matched.
			return ds.update(buf.toString(), metaVO);			
		}  finally {
			if(ds != null) ds.close();
		}
	}
	
	/**
	 * 참조아이템 시퀀스 업데이트
	 * 
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateRefItemSeq(FileMetaVO metaVO) throws BusinessException {
		
		DataSource	ds = null;
		
		try {
			ds = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			buf.appendXml("//updateRefItemSeq");

			return ds.update(buf.toString(), metaVO);			
		}  finally {
			if(ds != null) ds.close();
		}		
	}

	/**
	 * 참조아이디 업데이트
	 * 
	 * @param metaVO FileMetaVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateRefId(FileMetaVO metaVO) throws BusinessException {

		DataSource	ds = null;
		
		try {
			ds = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			buf.appendXml("//updateRefId");

			return ds.update(buf.toString(), metaVO);			
		}  finally {
			if(ds != null) ds.close();
		}
	}
	
	/**
	 * 다운로드 여부 수정 (복수)
	 * 
	 * @param formData FormData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateMultiDownYn(FormData formData) throws BusinessException {
		
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//updateMultiDownYn");
			
			// The form map carries the targets and the new flag value, and the count is returned.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource!= null) datasource.close();
		}
	}

	/**
	 * 정렬 번호 업데이트
	 * 
	 * @param formData FormData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateSortNo(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//updateSortNo");
			
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 지정된 참조 아이템 ID리스트에 포함되지 않는 경우 삭제 처리 업데이트
	 * 삭제처리 : 테이블 데이터 삭제가 아니라 delflag 처리를 한다.
	 * 
	 * @param formData FormData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateDelflagByNotInRefItemIdList(FormData formData) throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//updateDelflagByNotInRefItemIdList");
			
			// The form map must carry the id list this fragment refers to.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 파일 ID 리스트로 파일 조회
	 * @param fileIds fileIds
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryByFileIds(List<String> fileIds) throws BusinessException {
		DataSource	datasource	= null;

		try{

			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			// The list is bound under the key "fileIds", which the queryByFileIds fragment refers
			// to; renaming either side breaks the binding.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fileIds", fileIds);
			buf.appendXml("//queryByFileIds");
			datasource.setReturnVO(FileMetaVO.class);

			return datasource.query(buf.toString(), map);

		} finally {
			if(datasource !=  null) datasource.close();
		}
	}
	
	/**
	 * 파일 조회
	 * @param metaVO FileMetaVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryFile(FileMetaVO metaVO) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			
			// The same "ALL" and null rule for downYn and fileType as in query.
			String downYn 	= metaVO.getDownYn();
			String fileType	= metaVO.getFileType();
			
			buf.appendXml("//queryFile/select")
			   .appendXml("//queryFile/condition-downYn",  (downYn  != null && !"ALL".equals(downYn)))
			   .appendXml("//queryFile/condition-fileType", (fileType != null && !"ALL".equals(fileType)));	

			buf.appendXml("//query/orderby-default");
						
			datasource.setReturnVO(FileMetaVO.class);
			SQLData fileData = datasource.query(buf.toString(), metaVO);
			
			return fileData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 참조 아이디로 다운로드 여부 수정 - 복수항목
	 * 
	 * @param formData FormData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateMultiDownYnByRefId(FormData formData) throws BusinessException {
		
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileMetaDAO_XML);
			buf.appendXml("//updateMultiDownYnByRefId");
			
			// Returns the number of rows updated for the given reference ids.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource!= null) datasource.close();
		}
	}


}
