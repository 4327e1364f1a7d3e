/*
 * Stores and reads the document classes allowed per folder through fragments of the
 * EDMS-EDMSFolderDocClassDAO SQL resource, opening a DataSource for each call and closing it in
 * finally.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocClassVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSFolderDocClassDAO extends BaseDAO {
	private static final String EDMSFolderDocClassDAO_XML = "EDMS-EDMSFolderDocClassDAO";

	/**
	 * 문서분류를 선택가능한 형태로 설정값 Insert
	 */
	public void insert(Map[] folderDocClassList) throws BusinessException {
		DataSource ds = null;

		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDocClassDAO_XML);
			buf.appendXml("//insert");
			// The Map array is handed to update in one call, and its result is discarded.
			ds.update(buf.toString(), folderDocClassList);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	/**
	 * 폴더 문서분류 정보 delete(folderIds)
	 */
	public void deleteFolderDocClassByFolderId(List<String> folderIds) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDocClassDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// All folder ids share one list value under folderIds.
			queryMap.put("folderIds", folderIds);
			
			buf.appendXml("//deleteFolderDocClassByFolderId");
			ds.update(buf.toString(),queryMap);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	

	// 해당 폴더안의 문서 유형 정보를 가져온다.
	public SQLData query(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderDocClassDAO_XML);
			buf.appendXml("//query/select");

			// The return class is set on the data source before query runs, so this line has to
			// stay ahead of the query call; no other method here sets it.
			ds.setReturnVO(EDMSDocClassVO.class);
			return ds.query(buf.toString(), formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
}
