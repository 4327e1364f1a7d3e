/*
 * Reads and writes file version and history rows, each method drawing its SQL from one named
 * resource. Every method follows the same pattern: open a data source, append one keyed fragment,
 * bind parameters either from the caller's FormData or from a FormData built out of the arguments,
 * run a query or update, and close the source in finally. The methods keep no shared state beyond
 * the resource name, so they can be called independently.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

import java.util.List;

/**************************************************
* @Package mirito.xclick.edms.dao
* @FileName : EDMSDocFileVerDAO.java
* @Desc     : 파일 버전정보 관련 처리 SQL
**************************************************/
public class EDMSDocFileVerDAO extends BaseDAO {

	/**
	 * Resource name passed to every SQLBuffer in this class; all fragment paths below are looked
	 * up within it.
	 */
	private static final String EDMSDocFileVerDAO_XML = "EDMS-EDMSDocFileVerDAO";

	/**
	 * DOC ID 기준 파일버전 삭제처리
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public int deleteDocFileVerByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileVerDAO_XML);
			buf.appendXml("//deleteDocFileVerByDocId");

			// Returns the number of version rows affected; the doc id and any other parameters
			// come straight from the caller's FormData map.
			return datasource.update(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 이력 등록
	 * @param delFileLists
	 * @param delFlag
	 * @param revType
	 * @return
	 * @throws BusinessException
	 */
	public int insertBySelectFile(List<String> delFileLists,
			String delFlag, String revType) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileVerDAO_XML);
			// The arguments are wrapped in a fresh FormData so they bind under the keys
			// delFileLists, delFlag and revType, which the insertBySelectFile fragment must use.
			FormData _formData = new FormData();
			_formData.setObject("delFileLists", delFileLists);
			_formData.setObject("delFlag", delFlag);
			_formData.setObject("revType", revType);

			buf.appendXml("//insertBySelectFile");

			return datasource.update(buf.toString(), _formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 삭제 이력 등록
	 * @param delFileLists
	 * @param revopinion
	 * @return
	 * @throws BusinessException
	 */
	public int insertByDelHistory(List<String> delFileLists, String revopinion) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileVerDAO_XML);
			FormData _formData = new FormData();
			_formData.setObject("delFileLists", delFileLists);
			_formData.setObject("revopinion", revopinion);

			buf.appendXml("//insertByDelHistory");

			return datasource.update(buf.toString(), _formData.getMap());
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 수정사유(Version) 조회
	 * @param formData
	 * @return
	 * @throws BusinessException
	 */
	public String selectRevOpinion(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileVerDAO_XML);
			buf.appendXml("//selectRevOpinion");

			// Reads the revopinion column of the query result; the empty-string second argument is
			// the fallback value.
			return datasource.query(buf.toString(), formData.getMap()).getString("revopinion", "");
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 버전(docFileId+verNo)의 파일ID 조회
	 * @param docFileId
	 * @param verNo
	 * @return 버전이 없으면 ""
	 * @throws BusinessException
	 */
	public String selectFileId(String docFileId, String verNo) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileVerDAO_XML);
			FormData _formData = new FormData();
			_formData.setObject("docFileId", docFileId);
			_formData.setObject("verNo", verNo);

			buf.appendXml("//selectFileId");

			// Same fallback pattern as selectRevOpinion, here keyed on the fileid column.
			return datasource.query(buf.toString(), _formData.getMap()).getString("fileid", "");
		} finally {
			if (datasource != null) datasource.close();
		}
	}

	/**
	 * 다건 삭제
	 * @param delLists
	 * @return
	 * @throws BusinessException
	 */
	public int[] deleteByPk(List<FormData> delLists) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocFileVerDAO_XML);
			buf.appendXml("//deleteByPk");

			// Passing the list rather than a single map makes update run the statement for each
			// FormData in delLists and return an int array instead of one count.
			return datasource.update(buf.toString(), delLists);
		} finally {
			if (datasource != null) datasource.close();
		}
	}
}
