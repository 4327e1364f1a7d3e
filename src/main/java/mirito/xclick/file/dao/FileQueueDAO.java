/*
 * Reads and writes storage queue rows through named sections of the FILE-FileQueueDAO SQL
 * resource. Each method gets a DataSource from DBFactory, builds one statement with an SQLBuffer
 * and runs it once. The parameters come from a FileQueueVO, a FileMetaVO or the FormData map. The
 * DataSource is closed in finally, so nothing is kept between calls. Reads map rows to
 * FileQueueVO, and writes return the update count.
 */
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

/**
 * 스토리지 큐 DAO
 */
public class FileQueueDAO extends BaseDAO {

	/**
	 * Every SQLBuffer in this class is created with this name, paired with the section path passed
	 * to appendXml to pick each statement.
	 */
	private static final String FileQueueDAO_XML = "FILE-FileQueueDAO";
	
	/**
	 * 저장
	 * @param queueVO FileQueueVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int insert(FileQueueVO queueVO) throws BusinessException {
		
		// Starts as null so the finally block closes only a DataSource that was obtained; if
		// getDataSource throws, there is nothing to close.
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();

			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			buf.appendXml("//insert");
			
			int cnt = datasource.update (buf.toString(), queueVO);
			
			return cnt;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 상태 업데이트
	 * @param queueVO FileQueueVO
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int updateStatus(FileQueueVO queueVO) throws BusinessException {

		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			buf.appendXml("//updateStatus/update");
			// The failcnt fragment is flagged true only when the new status is FAIL. For example,
			// status FAIL passes true, while any other status, including null, passes false,
			// because "FAIL".equals tolerates null.
			buf.appendXml("//updateStatus/condition-failcnt", "FAIL".equals(queueVO.getStatus()));

			int cnt = datasource.update (buf.toString(), queueVO);
			
			return cnt;
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 선택 - for update
	 * @param formData FormData
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryForUpdate(FormData formData) throws BusinessException {
		
		DataSource	datasource	= null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			
			// The statement comes from the queryReady section even though the method is named
			// queryForUpdate; the FormData map supplies its parameters.
			buf.appendXml("//queryReady");

			datasource.setReturnVO(FileQueueVO.class);
			SQLData volumeData = datasource.query(buf.toString(), formData.getMap());

			return volumeData;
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

			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			buf.appendXml("//delete");
			
			// Parameters are taken from a FileMetaVO rather than a FileQueueVO, so queue rows are
			// matched by file metadata fields.
			int cnt = datasource.update(buf.toString(), metaVO);
			return cnt;
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 선택
	 * @param metaVO FileMetaVO
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData select(FileMetaVO metaVO) throws BusinessException {

		DataSource	datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			buf.appendXml("//select");
			datasource.setReturnVO(FileQueueVO.class);
			SQLData volumeData = datasource.query(buf.toString(), metaVO);

			return volumeData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}

	/**
	 * 휴지통 데이터 삭제
	 * @param formData formData
	 * @return int 처리건수
	 * @throws BusinessException BusinessException
	 */
	public int deleteMultiTrash(FormData formData) throws BusinessException {

		DataSource	datasource	= null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			buf.appendXml("//deleteMultiTrash");
			
			// The whole FormData map is bound, so the caller must set every key the
			// deleteMultiTrash SQL refers to.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null) datasource.close();
		}
	}
	
	/**
	 * 이송실패파일 조회
	 * 
	 * @return SQLData SQLData
	 * @throws BusinessException BusinessException
	 */
	public SQLData queryFail() throws BusinessException {
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(FileQueueDAO_XML);
			// This path is rooted at /FileQueueDAO instead of being written with //, and the query
			// binds no parameter object.
			buf.appendXml("/FileQueueDAO/queryFail");
			datasource.setReturnVO(FileQueueVO.class);
			SQLData volumeData = datasource.query(buf.toString());

			return volumeData;
		} finally {
			if(datasource != null) datasource.close();
		}
	}

}
