/*
 * Reads and writes category node records for the document module through SQL fragments stored
 * under the EDMS-EDMSCategoryDAO key. Each method follows one pattern: it takes a DataSource from
 * DBFactory, builds SQL from named fragments in an SQLBuffer, runs it with parameters from the
 * request map, and closes the DataSource in a finally block. No state is shared between calls
 * beyond the fragment key, so the methods can be called in any order.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;

import java.util.List;

/**
 * EDMS目录Category相关数据读写访问操作类
 *   记录各目录节点的节点描述信息 
 * 
 * */
public class EDMSCategoryDAO extends BaseDAO{
	/**
	 * Key for the SQL fragment set that every SQLBuffer in this class reads its paths from.
	 */
	private static final String EDMSCategoryDAO_XML = "EDMS-EDMSCategoryDAO" ;
	
	/**
	 * 查询EDMS某个父目录下的子目录列表
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  SQLData   SQL执行结果
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public SQLData queryCategory( FormData formData ) throws BusinessException{
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			// The flag picks one of the two select fragments below: the plain select when false,
			// and the select-authMgrCom variant when true.
			boolean isAuthMgrCom = formData.getBoolean("isAuthMgrCom");
			String _dtAuthSql = formData.getString("_dtAuthSql");
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			// The data-authority condition is appended only when _dtAuthSql is non-empty. Its
			// *{_dtAuthSql} placeholder is replaced by that string itself rather than bound as a
			// parameter. With an empty value the query runs without this condition.
			buf.appendXml("//query/select", !isAuthMgrCom )
				.appendXml("//query/select-authMgrCom", isAuthMgrCom)
				.appendXml("//query/condition-dtauth", !StringUtils.isEmpty(_dtAuthSql), "*{_dtAuthSql}", _dtAuthSql);

			// Named parameters in the assembled SQL are bound from the whole request map, so the
			// form must carry every key the chosen fragments use.
			return ds.query( buf.toString(), formData.getMap() );
		}
		finally{
			// ds stays null if getDataSource throws, and this check keeps close from being called
			// on a null reference.
			if(ds != null ){
				ds.close();
			}
		}
	}

	/**
	 * 查询某个目录节点的描述信息
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  SQLData   SQL执行结果
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public SQLData selectCategory( FormData formData ) throws BusinessException{
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			
			buf.appendXml("//EDMSCategoryDAO/select" );
			return  ds.query( buf.toString(), formData.getMap() );
		}
		finally{
			if(ds != null )
				ds.close();
		}
	}
	
	/**
	 * 插入新的目录节点描述记录
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public void insertCategory( FormData formData ) throws BusinessException{
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			buf.appendXml("//EDMSCategoryDAO/insert" );
			ds.update( buf.toString(), formData.getMap() );
		}
		finally{
			if(ds != null )
				ds.close();
		}
	}
	
	/**
	 * 更新某个目录节点的描述信息
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public void updateCategory( FormData formData ) throws BusinessException{
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			buf.appendXml("//EDMSCategoryDAO/update" );
			ds.update( buf.toString(), formData.getMap() );
		}
		finally{
			if(ds != null )
				ds.close();
		}
	}
	
	/**
	 * 检查表中的目录数量--判断是否已经存在某个目录id节点
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  boolean  判断变量 
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public boolean isCategoryExist(FormData formData) throws BusinessException{
		
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			buf.appendXml("//EDMSCategoryDAO/isCategoryExist");
			SQLData sqldata = datasource.query( buf.toString(), formData.getMap() );
	    
			// Reads the cnt column of the first result row. A count of 0 gives false, and any
			// count of 1 or more gives true.
			if( sqldata.getInt( 0, "cnt" ) <= 0 ){
				return false;
			}
			else{
				return true;
			}
		}
		finally{
	    	if(datasource != null)
	    		datasource.close();    	
	    }		
			
	}
	
	/**
	 * 删除某个目录节点的描述记录
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public void deleteCategory( FormData formData ) throws BusinessException{
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			buf.appendXml("//EDMSCategoryDAO/delete" );
			ds.update( buf.toString(), formData.getMap() );
		}
		finally{
			if(ds != null )
				ds.close();
		}
	}
	
	/**
	 * 获取建立的移交清册节点树
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  TreeVO  目录表的清单VO集
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public  List<TreeVO> queryTransferTree( FormData formData ) throws BusinessException{
		DataSource ds = null;
		try{
			ds = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( EDMSCategoryDAO_XML );
			buf.appendXml("//EDMSCategoryDAO/queryTransferTree" );
		    // This must come before query so that rows come back mapped to TreeVO, which getVOList
		    // then returns as the tree node list.
		    ds.setReturnVO( TreeVO.class );
		    SQLData result =  ds.query( buf.toString(), formData.getMap() );
			return result.getVOList();
		}
		finally{
			if(ds != null )
				ds.close();
		}
	}

}
