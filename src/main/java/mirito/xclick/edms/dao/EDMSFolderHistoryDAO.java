/*
 * Records and lists folder change history using fragments of the EDMS-EDMSFolderHistoryDAO SQL
 * resource. Deletion and insert are plain calls. query assembles its statement from form values,
 * inserting a title column and an order clause as text after checking them, then runs it either in
 * full or one page at a time.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSFolderHistoryVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSFolderHistoryDAO extends BaseDAO {
	private static final String EDMSFolderHistoryDAO_XML = "EDMS-EDMSFolderHistoryDAO";

	/**
	 * 폴더 변경이력 정보 delete(folderIds)
	 */
	public void deleteFolderHistoryByFolderId(List<String> folderIds) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderHistoryDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			queryMap.put("folderIds", folderIds);
			
			buf.appendXml("//deleteFolderHistoryByFolderId");
			ds.update(buf.toString(),queryMap);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/**
	 * 폴더 변경이력 정보 Insert
	 */
	public int insert(EDMSFolderHistoryVO vo) throws BusinessException {
		DataSource ds = null;

		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderHistoryDAO_XML);
			buf.appendXml("//insert");
			// Returns the update count for the single value object.
			return ds.update(buf.toString(), vo);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/**
	 * 폴더 변경이력을 조회
	 */
	public SQLData query(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(EDMSFolderHistoryDAO_XML);
			// Defaults to POSITION when absent. For example, POSITION becomes the column
			// his.POSITIONid below, while a value such as a-b fails the check and also falls back
			// to POSITION.
			String titleType =  formData.getString("repTitleType", "POSITION");
			// 대표 직함 유형은 컬럼명 일부로 SQL에 붙으므로 식별자 형태만 허용
			if(StringUtils.isEmpty(titleType) || !titleType.matches("[A-Za-z0-9_]+")){
				titleType = "POSITION";
			}
			String orderField = formData.getOrderField();
			boolean isAsc = formData.isOrderAsc();
			String queryType = formData.getString("queryType");
			
			buf.appendXml("//query/select")
			   .appendXml("//query/condition-titlecolumn", true, "#{titlecolumn}", "his." + titleType + "id")
			   .appendXml("//query/condition-folderid")
			   .appendXml("//query/condition-workid", !StringUtils.isEmpty(formData.getString("workId")));
			
			// 정렬 컬럼은 SQL에 직접 붙으므로 컬럼명 형태만 허용
			if(!StringUtils.isEmpty(orderField) && orderField.matches("[A-Za-z0-9_.]+")){
				// For example, orderField his.regdate with isAsc false gives "order by his.regdate
				// desc"; ascending leaves a trailing blank, and an empty or rejected field falls
				// back to the XML default order.
				buf.append("order by " + orderField + " " + (isAsc ? "" : "desc"));
			}else{
				buf.appendXml("//query/orderby");
			}
			
			
			// Only queryType queryAll returns every row; any other value, including none, pages
			// using getCurrPage and getUserListCnt from the form.
			if ("queryAll".equals(queryType)) {
				return ds.query(buf.toString(), formData.getMap());
			} else {
			return ds.query(buf.toString(), formData.getMap(), formData.getCurrPage(), formData.getUserListCnt());
			}
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
}
