/*
 * Maintains the authorization rows attached to document classes, using SQL fragments stored under
 * the EDMS-EDMSDocClassRoleDAO key. Deletes take their keys from an EDMSDocClassVO's map or from a
 * user id. Inserts take a list of EDMSDocClassRoleVO, and the query maps rows into
 * EDMSDocClassRoleVO. Each method opens and closes its own DataSource, so a caller that clears and
 * then re-inserts a class's roles makes two independent calls.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocClassRoleVO;
import mirito.xclick.edms.vo.EDMSDocClassVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EDMS模块配置-分类属性表+授权表
 * 
 * */
public class EDMSDocClassRoleDAO extends BaseDAO{

private static final String EDMSDocClassRoleDAO_XML = "EDMS-EDMSDocClassRoleDAO" ;
	
	/**
	 * 清除某个卷宗属性ID的授权列表
	 * 
	 * @param edmsDocClassVO  卷宗属性VO
	 * @throws BusinessException
	 */
	@SuppressWarnings("finally")
	public void deleteRoleList( EDMSDocClassVO edmsDocClassVO ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassRoleDAO_XML);
			buf.appendXml("//deleteRoleList");
			// Parameters come from the class VO's map, and no row count is returned.
			datasource.update(buf.toString(), edmsDocClassVO.getMap() );
	    
		}finally{
			if(datasource != null)
				datasource.close();
	    
		}
	}	
	

	
	/**
	 * 删除某个用户的授权记录
	 * 
	 * @param userId  用户ID
	 * @throws BusinessException
	 */
	@SuppressWarnings("finally")
	public void deleteUserRole(String userId) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassRoleDAO_XML);
			
			/* 封装查询参数 */
			Map<String,Object> queryMap = new HashMap<String,Object>();
			// The map is built here rather than taken from a request. authidtype is fixed to USER,
			// so the fragment always receives USER as the grant type alongside this id.
			queryMap.put("userId", userId);
			queryMap.put("authidtype", "USER");
	    			
			buf.appendXml("//deleteUserRole");
			datasource.update( buf.toString(), queryMap );
	    
		}finally{
			if(datasource != null)
				datasource.close();
		}
	}	
	
	
	/**
	 * 插入文件属性对应角色授权列表
	 * 
	 * @param roleVOList  授权VO列表
	 * @throws BusinessException
	 */
	@SuppressWarnings("finally")
	public void insertRoleList(List<EDMSDocClassRoleVO> roleVOList) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassRoleDAO_XML);
			buf.appendXml("//insertRoleList");
			// The whole list is handed to a single update call as its parameter source.
			datasource.update( buf.toString(), roleVOList );
	    
		}finally{
			if(datasource != null)
				datasource.close();
	    }		
	}	
	
	/**
	 * 查询某个卷宗属性ID下的所有授权信息
	 * 
	 * @param formData  HTTP请求格式化输入
	 * @return 授权信息的SQLData
	 * @throws BusinessException
	 */
	@SuppressWarnings("finally")
	public SQLData queryRoleList( FormData formData ) throws BusinessException{

		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocClassRoleDAO_XML); 
			
			buf.appendXml("//queryRoleList/select")
				.appendXml("//queryRoleList/orderby");
			// This is set before query so that rows come back as EDMSDocClassRoleVO. Neither
			// fragment is optional, so any filtering rests on the request map's parameters.
			datasource.setReturnVO( EDMSDocClassRoleVO.class );
			return datasource.query( buf.toString(), formData.getMap() );
	    
		}
		finally{
			if(datasource != null)
				datasource.close();
	    
		}
	}	
	
}
