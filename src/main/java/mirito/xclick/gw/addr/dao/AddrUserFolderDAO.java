/*
 * Runs the address-book user-folder SQL, covering the folder tree, sub-folder listings, tree-id
 * maxima, inserts, renames, batch updates and deletes. Every method follows the same pattern: it
 * opens a data source from DBFactory, builds SQL from named fragments of the statement set keyed
 * by AddrUserFolderDAO_XML, and runs it. Parameters come from a FormData map, a single VO or a
 * list of VOs. The data source is closed in finally on success and on failure. The class holds no
 * state of its own, so its methods can be called in any order.
 */
package mirito.xclick.gw.addr.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.addr.vo.AddrUserFolderVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

public class AddrUserFolderDAO extends BaseDAO {

	/**
	 * Key of the XML statement set from which every SQLBuffer in this class pulls its fragments.
	 */
	private static final String AddrUserFolderDAO_XML = "GW-ADDR-AddrUserFolderDAO";
	
	/**
	 * Returns the folder tree as TreeVO rows and fills the *{field-disabled} placeholder with one
	 * of two column expressions. When forMoveYn is "Y", the CASE marks a row 'Y' if its TREEID
	 * starts with treeId or equals upTreeId. For example, with treeId "A1" and upTreeId "A", rows
	 * "A1", "A1B2" and "A" are disabled and "B" is not. Callers in move mode must therefore supply
	 * both treeId and upTreeId. Any other forMoveYn, including null, makes every row 'N'.
	 */
	public SQLData queryGenTree(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			
			String strDisabled = "";
			
			if ("Y".equals(formData.getString("forMoveYn"))) 
				strDisabled = "CASE WHEN folder.TREEID LIKE ?treeId || '%' OR folder.TREEID = ?upTreeId THEN 'Y' ELSE 'N' END AS disabled";
			else 
				strDisabled = "'N' AS disabled";
			
			buf.appendXml("/AddrUserFolderDAO/queryGenTree", true, "*{field-disabled}", strDisabled);
			// Set before the query so that getVOList yields TreeVO objects, which
			// getUserFolderList relies on.
			datasource.setReturnVO(TreeVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Binds parameters from the VO's properties and sets no return VO, so the caller reads the raw
	 * SQLData columns.
	 */
	public SQLData selectMaxTreeId(AddrUserFolderVO userFolderVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/selectMaxTreeId");
			
			return datasource.query(buf.toString(), userFolderVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Binds the insert from the VO's properties. The data source it opens is its own and is closed
	 * before the method returns.
	 */
	public void insert(AddrUserFolderVO userFolderVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/insert");
			
			datasource.update(buf.toString(), userFolderVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public void updateFolderName(AddrUserFolderVO userFolderVO) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/updateFolderName");
			datasource.update(buf.toString(), userFolderVO);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Reads the count from the column aliased CNT, so the statement must keep that alias.
	 */
	public int selectCntSubAddr(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/selectCntSubAddr");
			
			return datasource.query(buf.toString(), formData.getMap()).getInt("CNT");
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * bExctSelf is passed as the flag for the condition-exctself fragment, which sits between the
	 * select and the order-by so the ordering stays last.
	 */
	public SQLData querySubAll(FormData formData, boolean bExctSelf) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/querySubAll/select").appendXml("/AddrUserFolderDAO/querySubAll/condition-exctself", bExctSelf).appendXml("/AddrUserFolderDAO/querySubAll/orderby");
			datasource.setReturnVO(AddrUserFolderVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null) 
				datasource.close();
		}
	}

	/**
	 * Passes the whole list to a single update call, so every VO in the list is bound to the same
	 * delete statement.
	 */
	public void deleteBatch(List<AddrUserFolderVO> userFolderVOs) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/delete");
			
			datasource.update(buf.toString(), userFolderVOs);
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * No return VO is set, so the rows come back as plain SQLData columns.
	 */
	public SQLData querySortList(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/querySortList");
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public SQLData select(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/select");
			datasource.setReturnVO(AddrUserFolderVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Like deleteBatch, this runs the updateTreeData statement with the whole list of VOs in one
	 * call.
	 */
	public void updateTreeDataBatch(List<AddrUserFolderVO> userFolderVOs) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/updateTreeData");
			
			datasource.update(buf.toString(), userFolderVOs);	
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public SQLData selectCopyFolder(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/selectCopyFolder");
			datasource.setReturnVO(AddrUserFolderVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	public SQLData selectByTreeId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/selectByTreeId");
			datasource.setReturnVO(AddrUserFolderVO.class);
			
			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}

	/**
	 * Each filter fragment is appended only when its form value is non-empty. With neither
	 * folderId nor folderName set, only the base select runs.
	 */
	public SQLData queryForMail(FormData formData) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			buf.appendXml("/AddrUserFolderDAO/queryForMail/select");
			buf.appendXml("/AddrUserFolderDAO/queryForMail/condition-folderId", !StringUtils.isEmpty(formData.getString("folderId")));
			buf.appendXml("/AddrUserFolderDAO/queryForMail/condition-folderName", !StringUtils.isEmpty(formData.getString("folderName")));

			return datasource.query(buf.toString(), formData.getMap());
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Wraps the user id in a fresh FormData so the statement can bind it by the name userId.
	 */
	public void deleteByUser(String userId) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			FormData formData = new FormData();
			formData.setObject("userId", userId);
			
			buf.appendXml("/AddrUserFolderDAO/deleteByUser");
			datasource.update(buf.toString(), formData.getMap());	
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
	
	/**
	 * Builds the statement name from the database vendor in lower case, so each supported vendor
	 * needs its own fragment. For example, a vendor of "ORACLE" selects
	 * "/AddrUserFolderDAO/selectMaxFolderId-oracle". The result is read from the maxFolderId
	 * column.
	 */
	public int selectMaxFolderId(String userId, String prefix) throws BusinessException {
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(AddrUserFolderDAO_XML);
			FormData formData = new FormData();
			formData.setObject("userId", userId);
			formData.setObject("prefix", prefix);
			
			buf.appendXml(new StringBuilder("/AddrUserFolderDAO/selectMaxFolderId-").append(datasource.getVendor().toLowerCase()).toString());
			return datasource.query(buf.toString(), formData.getMap()).getInt("maxFolderId");
		} finally {
			if (datasource != null)
				datasource.close();
		}
	}
}
