/*
 * Data access for document permission records. Each call gets a DataSource, builds its SQL from
 * fragments of EDMS-EDMSDocSecurityDAO, runs it and closes the source in finally. Several methods
 * pick their fragments at run time: by whether a form value is empty, by whether the vendor is
 * mssql, or by building the fragment name from the vendor. Deletes work by document, by a list of
 * link ids, by security id, by authorizer, or by a batch of EDMSSecurityVO. Inserts take a list of
 * EDMSDocSecurityVO. Queries return SQLData, or a boolean for permission checks.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocSecurityVO;
import mirito.xclick.edms.vo.EDMSSecurityVO;
import mirito.xclick.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EDMSDocSecurityDAO extends BaseDAO {

	/**
	 * 功能描述:默认构造方法
	 * @see
	 */
	public EDMSDocSecurityDAO() {
		
	}
	
	//dao xml文件名称
	private static final String EDMSDocSecurityDAO_XML = "EDMS-EDMSDocSecurityDAO";
	
	/**
	 * 功能描述:根据文档id删除权限，有 doclinkid 时追加该条件
	 * @param formData docdinkId str
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public int deleteDocSecurityByDocId(FormData formData) throws BusinessException {
		// The source is declared outside try so that finally can close it. It stays null if
		// getDataSource throws.
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			buf.appendXml("//deleteDocSecurityByDocId/delete");
			// The flag is true only when doclinkid is non-empty, so both a null value and an empty
			// one leave the plain delete fragment.
			buf.appendXml("//deleteDocSecurityByDocId/condition-doclinkid", !StringUtils.isEmpty(formData.getString("doclinkid")));
			return datasource.update(buf.toString(), formData.getMap() );
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}
	
	/**
	 * 批量删除
	 */
	public void deleteBatch(List<EDMSSecurityVO> VOs) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			buf.appendXml("//deleteBatch");
			// The batch update result is dropped, so nothing is returned.
			datasource.update(buf.toString(), VOs);
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}
	}

	/**
	 * 功能描述:根据权限Id 删除权限
	 * @param formData
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public int deleteBySecurityId(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			buf.appendXml("//deleteBySecurityId");
			return datasource.update(buf.toString(), formData.getMap() );
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}

	/**
	 * 功能描述:删除权限，mssql 下追加专用的别名片段
	 * @param formData
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public int deleteBySecExists(FormData formData) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			// The vendor is lowercased before the comparison, so MSSQL and MsSql also select the
			// alias fragment. Any other vendor gets only delete-from.
			buf.appendXml("//deleteBySecExists/delete-from")
			   // 文档表别名，在sql server 中delete不可以用别名
			   .appendXml("//deleteBySecExists/delete-alias-mssql", "mssql".equals(datasource.getVendor().toLowerCase()));
			return datasource.update(buf.toString(), formData.getMap() );
		} finally {
			if (datasource != null) {
				datasource.close();
			}
		}		
	}
	
	/**
	 * 描述：根据文档id删除权限
	 */
	public int deleteByDocLinkId(List<String> docLinkIds) throws BusinessException {
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			buf.appendXml("//deleteByDocLinkId");
			// The list is stored under the key docLinkIds, which the fragment must use. The update
			// count is returned.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("docLinkIds", docLinkIds);
			return datasource.update(buf.toString(), map);
		} finally {
			if (datasource != null)  datasource.close();
		}
	}

		/**
		 * 
		 * 功能描述删除权限 
		 * @param param authId
		 * @throws BusinessException
		 */
    public void deleteDocSecurity(String authId,String authIdType)
            throws BusinessException {       
        DataSource ds = null;
        try {
            ds = DBFactory.getDataSource();
            SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
            // authId and authIdType are the only parameters. The update count is discarded.
            Map<String, Object> queryMap = new HashMap<String, Object>();            
            queryMap.put("authId", authId);
            queryMap.put("authIdType", authIdType);
            // The delete and userid condition fragments are always appended, in this order. The
            // mssql alias fragment follows only when the lowercased vendor equals mssql, the same
            // test as in deleteBySecExists.
            buf.appendXml("//deleteDocSecurity/delete");
            buf.appendXml("//deleteDocSecurity/condition-userid");
            buf.appendXml("//deleteDocSecurity/delete-alias-mssql", "mssql".equals(ds.getVendor().toLowerCase()));                 
            ds.update(buf.toString(), queryMap);
        } finally {
            if (ds != null) 
                ds.close();
        }   
    }
    
    /**
	 * 功能描述 插入权限
	 * @param docSecurityVOs
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public int[] insert(List<EDMSDocSecurityVO> docSecurityVOs) throws BusinessException {
		DataSource datasource = null;
		try {

			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			buf.appendXml("//insert");
			// The whole VO list goes to update in one call, and the resulting int array is
			// returned as is.
			return datasource.update(buf.toString(), docSecurityVOs);
		} finally {
			if (datasource != null)  datasource.close();
		}
	}
	
	/**
	 * 功能描述:查询 文档的权限
	 * @param formData
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public SQLData querySecurity(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);	
			// The fragment name is built from the vendor. For example, a vendor of Oracle selects
			// //querySecurity/queryDoc-oracle, so every vendor in use needs its own queryDoc
			// fragment.
			buf.appendXml("//querySecurity/queryDoc-" + ds.getVendor().toLowerCase());
			return ds.query(buf.toString(), formData.getMap());
		} finally {
			if (ds != null) 
				ds.close();
		}	
	}
	
	/**
	 * 功能描述:联合查询 文档和文件夹的权限
	 * @param formData
	 * @return
	 * @throws BusinessException
	 * @see
	 */
	public SQLData querySecurityUnion(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);	
			buf.appendXml("//querySecurity/queryDoc-" + ds.getVendor().toLowerCase());
			// UNION ALL keeps duplicate rows, so a permission held on both a document and its
			// folder shows up twice. Both vendor fragments must return the same number of columns,
			// with compatible types.
			buf.append(" UNION ALL ");
			buf.appendXml("//querySecurity/queryFolder-" + ds.getVendor().toLowerCase());
			return ds.query(buf.toString(), formData.getMap());
		} finally {
			if (ds != null) 
				ds.close();
		}	
	}
	
	/**
	 * 功能描述:判断用户是否含有操作文档权限
	 * @param formData
	 * @throws BusinessException
	 * @see
	 */
	public boolean isExistAuth(FormData formData) throws BusinessException {
		DataSource ds = null;
		try {
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocSecurityDAO_XML);
			// authSql is SQL text read from the form. When it is non-empty, the condition-auth
			// fragment is appended with authSql given as the value for the *{condition-auth}
			// token. Otherwise only the select runs.
			String authSql = formData.getString("authSql");
			buf.appendXml("//isExistAuth/select");
			buf.appendXml("//isExistAuth/condition-auth", !StringUtils.isEmpty(authSql), "*{condition-auth}", authSql);
			
			// Any returned row means permission exists, and zero rows gives false.
			return ds.query(buf.toString(), formData.getMap()).getRowCount() > 0;
		} finally {
			if (ds != null) 
				ds.close();
		}
	}
}
