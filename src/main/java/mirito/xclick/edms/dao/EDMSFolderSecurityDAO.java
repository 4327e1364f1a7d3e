/*
 * Maintains folder permission rows. It removes them by folder, holder, request, security id or
 * parent folder; copies them during moves; inserts them and updates their ids; and reads
 * permissions to list, test or count them. Each method opens its own DataSource, builds SQL from
 * fragments of the EDMS-EDMSFolderSecurityDAO resource, and closes the source in finally, so calls
 * share no state. Batch methods pass a List straight to update; the rest bind a form map or a map
 * built from their arguments.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSFolderSecurityDAO extends BaseDAO {
	private static final String EDMSFolderSecurityDAO_XML = "EDMS-EDMSFolderSecurityDAO";

	/**
	 * 폴더 권한 정보 delete(folderIds)
	 */
	public void deleteFolderSecurityByFolderId(List<String> folderIds) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// One list value under folderIds covers every folder in a single statement.
			queryMap.put("folderIds", folderIds);
			
			buf.appendXml("//deleteFolderSecurityByFolderId");
			ds.update(buf.toString(),queryMap);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	
	/**
	 * 그룹별 권한을 삭제함.
	 */
	public void deleteFolderSecurity(String authId, String authIdType) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			Map<String, Object> queryMap = new HashMap<String, Object>();
			// authId and authIdType are the only keys bound for the delete and userid condition
			// fragments.
			queryMap.put("authId", authId);
			queryMap.put("authIdType", authIdType);
			
			buf.appendXml("//deleteFolderSecurity/delete")
			   .appendXml("//deleteFolderSecurity/condition-userid")
			   .appendXml("//deleteFolderSecurity/delete-alias-mssql", "mssql".equals(ds.getVendor().toLowerCase()));
			ds.update(buf.toString(),queryMap);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	/**
	 * 그룹별 권한을 삭제함.
	 */
	public void deleteBatch(List<EDMSSecurityVO> vos) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			
			buf.appendXml("//deleteBatch");
			// The list of security value objects is given to update in one call, with
			// //deleteBatch as the statement.
			ds.update(buf.toString(), vos);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	/**
	 * 요청권한 삭제
	 */
	public void delete(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			String upauthyn = formData.getString("upauthyn");
			buf.appendXml("//delete/delete")
			   .appendXml("//delete/condition-upauthyn", !StringUtils.isEmpty(upauthyn));
			ds.update(buf.toString(),formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/**
	 * 그룹별 권한을 삭제함.
	 */
	public void deleteBySecurityId(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			buf.appendXml("//deleteBySecurityId");
			ds.update(buf.toString(),formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/**
	 * 그루핑을 고려하여 Folder Security 를 이관한다.
	 */
	public void insertMove(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			// insertMove and insertMoveBatch share the //insertMove fragment; this one binds a
			// single form map.
			buf.appendXml("//insertMove");
			ds.update(buf.toString(),formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/**
	 * 그루핑을 고려하여 Folder Security 를 이관한다.(batch)
	 */
	public void insertMoveBatch(List<FormData> formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			buf.appendXml("//insertMove");
			// The batch version passes the whole FormData list to one update call.
			ds.update(buf.toString(),formData);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/** Folder Security Insert Batch */
	public void insertBatch(List<FormData> formDatas) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			buf.appendXml("//insert");
			// The result of the batch insert is discarded.
			ds.update(buf.toString(), formDatas);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/**
	 *  Folder Security 조회
	 */
	public SQLData querySecurity(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			String authidComId = formData.getString("authidcomid");
			
			buf.appendXml("//querySecurity/select");
			
			// Here an if statement guards the company condition instead of the boolean argument
			// used elsewhere; the condition is appended only when authidcomid is non-empty.
			if (!StringUtils.isEmpty(authidComId)) {
				buf.appendXml("//querySecurity/condition-companyid");
			}
			
			return ds.query(buf.toString(), formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	public void updateBatchSecurityId(List<FormData> formDatas) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			// The fragment name is //updateSecurityId, without the Batch in the method name;
			// nothing is returned.
			buf.appendXml("//updateSecurityId");
			ds.update(buf.toString(), formDatas);
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	   /** 상위 폴더 ID 기준으로 권한을 삭제한다. */ 
	public void deleteByUpFolderId(FormData formData)  throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			buf.appendXml("//deleteByUpFolderId");
			ds.update(buf.toString(), formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	public void deleteShareLink(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			buf.appendXml("//deleteShareLink");
			// Deletes through //deleteShareLink with the form map as parameters; the result count
			// is dropped.
			ds.update(buf.toString(), formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	
	/** 특정 사용자가 폴더에 대해 해당하는 권한을 갖고 있는지 여부를 체크 */
	public boolean isExistAuth(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			String authSql = formData.getString("authSql");
			
			buf.appendXml("//isExistAuth/select")
			   .appendXml("//isExistAuth/condition-auth", !StringUtils.isEmpty(authSql), "*{condition-auth}", authSql);
			// The answer depends only on whether any row came back: three matching rows and one
			// both give true, and zero gives false.
			return ds.query(buf.toString(), formData.getMap()).getRowCount() > 0;
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	
	/** 확장 권한 조회 */
	public SQLData queryExtendedSecurity(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			// Reads via //queryExtendedSecurity with the form map and returns the SQLData
			// unchanged.
			buf.appendXml("//queryExtendedSecurity");
			return ds.query(buf.toString(), formData.getMap());
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
	/** 상위 폴더와 권한이 다른 건수 조회 */
	public int countUpFolderSecurityDiff(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSFolderSecurityDAO_XML);
			buf.appendXml("//countUpFolderSecurityDiff");
			
			// getInt is called here without a default, unlike the maxsortno read in the favorite
			// DAO; the cnt column of the result becomes the count.
			return ds.query(buf.toString(), formData.getMap()).getInt("cnt");
			
		} finally {
			if(ds != null){
				ds.close();
			}
		}
	}
}
