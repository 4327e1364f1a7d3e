/*
 * Runs favorite-table SQL for documents and folders. Every method opens a DataSource from
 * DBFactory, builds the statement from named fragments of the EDMS-EDMSFavoriteDAO SQL resource
 * with SQLBuffer, executes it, and closes the source in a finally block. Single statements take a
 * parameter map or a value object. Batch methods pass a List to the same update call and either
 * return or drop its int array. No state is kept between calls, so the methods can be called in
 * any order; query and queryUser pick fragments from values in the incoming form data.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.BaseData;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSFavoriteVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSFavoriteDAO extends BaseDAO{
	/**
	 * Resource key shared by every SQLBuffer in this class; the path strings passed to appendXml
	 * name fragments inside it, so renaming it affects every method.
	 */
	private static final String EDMSFavoriteDAO_XML = "EDMS-EDMSFavoriteDAO";

	/**
	 * Favorite 정보 delete(docId)
	 */
	public int deleteFavoriteByDocId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			// The source is fetched inside try so the finally block closes it; if getDataSource
			// throws, datasource stays null and close is skipped.
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//deleteFavoriteByDocId");
			// Parameters come straight from the form map, so the keys that the
			// deleteFavoriteByDocId fragment binds must already be set by the caller.
			int i = datasource.update(buf.toString(),formData.getMap());
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	

	/**
	 * Favorite 정보를 delete(userId)
	 */
	public int deleteByUserId(String userId) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// Only the userId key is bound; the delete fragment and the userid condition are
			// appended in that order to form one statement.
			queryMap.put("userId", userId);
			buf.appendXml("//deleteFavorite/delete")
			   .appendXml("//deleteFavorite/condition-userid");
			int i = datasource.update(buf.toString(), queryMap);
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	public int deleteFavoriteByFolderId(List<String> folderIds) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// The whole list is bound under the single folderIds key and run in one update call
			// rather than as a batch.
			queryMap.put("folderIds", folderIds);
			buf.appendXml("//deleteFavoriteByFolderId");

			int i = datasource.update(buf.toString(),queryMap);
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	public int delete(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//delete");
			int i = datasource.update(buf.toString(),formData.getMap());
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	public int[] deleteBatch(List<FormData> formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//delete");
			// Reuses the //delete fragment of delete, but passes the List itself to update, which
			// returns an int array instead of a single count.
			return datasource.update(buf.toString(), formData);
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	
	public int deleteByDocLinkId(List<String> docLinkIds) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//deleteByDocLinkId");
			Map<String, Object> map = new HashMap<String, Object>();
			// As with folder deletion, the ids travel as one list value under docLinkIds.
			map.put("docLinkIds", docLinkIds);
			
			int i = datasource.update(buf.toString(),map);
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	
	/**
	 * Favorite 정보를 insert
	 */
	public int insert(EDMSFavoriteVO vo) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//insert");
			// Here the value object itself is the parameter source, not a map.
			int i = datasource.update(buf.toString(),vo);
			return i;
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	/**
	 * Favorite 정보를 insert(batch)
	 */
	public int[] insertBatch(List<EDMSFavoriteVO> vos) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//insert");
			// Uses the same //insert fragment as insert and insertBatchData; only the element type
			// of the list differs.
			return datasource.update(buf.toString(), vos);
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	/**
	 * Favorite 정렬순서 최대 값을 조회
	 */
	public int selectMaxSortNo(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//selectMaxSortNo");
			// The second argument of getInt, 0, is the fallback used for maxsortno when the result
			// gives no value.
			return datasource.query(buf.toString(), formData.getMap()).getInt("maxsortno", 0);
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	/**
	 * Favorite 폴더 or 문서를 조회
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);

			// refType defaults to folder when absent. The match below ignores case, so DOC picks
			// the document select, and a value that is neither adds no select fragment.
			String refType = formData.getString("refType", "folder");
			String maxAuthSql = formData.getString("maxauthsql");
			
			// Each boolean argument guards its fragment. With a non-empty maxauthsql, its text
			// replaces the *{replace-maxAuthSql} marker in the third fragment, so it enters the
			// statement as SQL text rather than through the parameter map.
			buf.appendXml("//query/select-folder", "folder".equalsIgnoreCase(refType))
			   .appendXml("//query/select-doc", "doc".equalsIgnoreCase(refType))
			   .appendXml("//query/replace-maxAuthSql", !maxAuthSql.isEmpty(), "*{replace-maxAuthSql}", maxAuthSql);
			   
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	/**
	 * Favorite 폴더 or 문서를 조회(Ids)
	 */
	public SQLData queryIds(BaseData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			// Takes any BaseData, not only FormData, and binds its map to the //queryIds fragment.
			buf.appendXml("//queryIds");
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	/**
	 * Favorite 폴더 or 문서를 delete(Ids)
	 */
	public void deleteByIds(List<String> deleteRefIds, String userid, String refIdType) throws BusinessException {
		DataSource datasource = null;
		try {
			// The form data is built here from the three arguments under the keys refids, userid
			// and refidtype, which the deleteByIds fragment reads; the update count is discarded.
			FormData formData = new FormData();
			formData.setObject("refids",deleteRefIds);
			formData.setObject("userid",userid);
			formData.setObject("refidtype",refIdType);
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//deleteByIds");
			datasource.update(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	
	
	/** 즐겨찾기 데이터 insert */
	public void insertBatchData(List<FormData> datas) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			buf.appendXml("//insert");
			// Unlike insertBatch, this method does not return the result array.
			datasource.update(buf.toString(), datas);
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	
	/** 즐겨찾기 데이터 update함. */
	public void updateBatch(List<FormData> datas) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);
			// The list goes to the same update overload as the batch inserts, and its result is
			// dropped.
			buf.appendXml("//update");
			datasource.update(buf.toString(), datas);
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
	/**
	 * Favorite 사용자를 조회
	 */
	public SQLData queryUser(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFavoriteDAO_XML);

			// The alarmyn condition is added only when that key holds a non-empty value, so
			// leaving it out lists users without that filter.
			buf.appendXml("//queryUser/select")
			   .appendXml("//queryUser/condition-alarmYn", !StringUtils.isEmpty(formData.getString("alarmyn")));
			   
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if(datasource != null){
				datasource.close();
			}
		}
	}
}
