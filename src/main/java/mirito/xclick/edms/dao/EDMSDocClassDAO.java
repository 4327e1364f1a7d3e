/*
 * Reads and maintains document class records and their form settings using SQL fragments stored
 * under the EDMS-EDMSDocClassDAO key. Query methods take filters from the request FormData, and
 * query and select have the framework map rows into EDMSDocClassVO. Write methods take an
 * EDMSDocClassVO and return the affected row count where one is declared. isDocClassIdExist counts
 * the matching rows and reports whether any exist. Every method opens its own DataSource and
 * closes it in finally, so calls are independent of one another.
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
import mirito.xclick.utils.StringUtils;

/**
 * EDMS卷宗分类属性相关数据读写访问操作类
 * 
 * */
public class EDMSDocClassDAO extends BaseDAO{
	private static final String EDMSDocClassDAO_XML = "EDMS-EDMSDocClassDAO" ;

	/**
	 * 查询符合条件的卷宗属性条目数据
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  SQLData   查询结果的SQLData
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public SQLData query( FormData formData ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource =  DBFactory.getDataSource();
			SQLBuffer buf = new 	SQLBuffer( EDMSDocClassDAO_XML ); 
			String useYn = formData.getString("useYn");
			String companyId = formData.getString("companyId");
			// The use-flag filter is added only for a non-empty value other than "ALL". For
			// example, "Y" adds the condition, while "ALL" or an empty string leaves rows
			// unfiltered by the flag.
			boolean condUseYn = !useYn.isEmpty() && !"ALL".equals(useYn);
			// Fragments are appended in select, conditions, orderby order, so the optional
			// conditions always land before the ordering. The companyId condition is added only
			// when companyId is non-empty.
			buf.appendXml("//query/select")
				.appendXml("//query/condition-useyn", condUseYn)
				.appendXml("//query/condition-companyId", !StringUtils.isEmpty(companyId))
				.appendXml("//query/orderby");
			// This is set before query so that the result rows are built as EDMSDocClassVO
			// objects.
			datasource.setReturnVO(EDMSDocClassVO.class);
			return datasource.query( buf.toString(), formData.getMap() );
		}
		finally{
			if(datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 根据当前卷宗属性id<doc_class_id>--查询其相关的各项属性信息
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  SQLData   查询结果的SQLData
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public SQLData select( FormData formData ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource =  DBFactory.getDataSource();
			SQLBuffer buf = new 	SQLBuffer( EDMSDocClassDAO_XML ); 		
			// The doc class id condition is always part of the SQL here, unlike the optional
			// filters in query.
			buf.appendXml("//select/select")
				.appendXml("//select/condition-docclassid");
			datasource.setReturnVO(EDMSDocClassVO.class);
			return datasource.query( buf.toString(), formData.getMap() );
		}
		finally{
			if(datasource != null)
				datasource.close();
		}
	}	

	/**
	 * 获取当前新建卷宗属性ID是否已经存在
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  boolean    判断标识变量
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public boolean isDocClassIdExist(FormData formData) throws BusinessException{
		
		DataSource datasource = null;
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			buf.appendXml("//isDocClassIdExist");
			SQLData sqldata = datasource.query(buf.toString(), formData.getMap());
	    
			// The first row's cnt decides the answer: 0 returns false, and 1 or more returns true.
			if(sqldata.getInt(0, "cnt") <= 0 ){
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
	 * 插入新的卷宗属性类别
	 * 
	 * @param   edmsDocClassVO  doc类别插入请求VO
	 * @return  int   插入记录的行数
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public int insert(EDMSDocClassVO edmsDocClassVO) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			buf.appendXml("//insert");
			// Parameters come from the VO's getMap, and the affected row count from update is
			// returned to the caller.
			return datasource.update( buf.toString(), edmsDocClassVO.getMap() );
		}
		finally{
			if(datasource != null)
				datasource.close();  
	    }
	}	
	
	/**
	 * 删除某个卷宗属性表记录
	 * 
	 * @param   edmsDocClassVO  doc类别删除请求VO
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public void delete(EDMSDocClassVO edmsDocClassVO) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			buf.appendXml("//delete");
			// The row count from update is not returned, so callers cannot tell how many rows were
			// deleted.
			datasource.update(buf.toString(), edmsDocClassVO.getMap() );
		}
		finally{
			if(datasource != null)
				datasource.close();
	    }
	}	
	
	/**
	 * 更新一条卷宗属性记录
	 * 
	 * @param   edmsDocClassVO  doc类别更新请求VO
	 * @return  已更新条数
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public int update(EDMSDocClassVO edmsDocClassVO) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			buf.appendXml("//update");
			return datasource.update( buf.toString(), edmsDocClassVO.getMap() );
		} finally{
			if(datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 更新某条卷宗属性记录的表单id值
	 * 
	 * @param   edmsDocClassVO  doc类别更新请求VO
	 * @return  已更新条数
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public int updateFormId(EDMSDocClassVO edmsDocClassVO) throws BusinessException{
		DataSource datasource = null;

		try {
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			buf.appendXml("//updateFormId");
			// Unlike insert, update and delete, this passes the VO itself rather than its getMap
			// as the parameter source.
			return  datasource.update(buf.toString(), edmsDocClassVO );
		} finally {
			if (datasource != null)
				datasource.close();
	    }
	}	
	
	/**
	 * 停用卷宗属性记录上的自定义表单
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @throws BusinessException   执行过程中发生的异常
	 */
	public void updateUdfFormDisable(FormData formData ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			buf.appendXml("//updateUdfFormDisable");
			// Parameters come straight from the request map, and no result count is returned.
			datasource.update( buf.toString(), formData.getMap() );
		} finally{
			if(datasource != null)
				datasource.close();
	    }
	}	
	
	
	/**
	 * 转移查询--查询doc_class_name、doc_class_id列表
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  sqldata  查询结果的SQLData 
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public SQLData queryDocClass( FormData formData ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
	    
			SQLBuffer buf = new SQLBuffer(EDMSDocClassDAO_XML);
			String companyId = formData.getString("companyId");
			// companyId narrows the list only when it is non-empty; otherwise no company condition
			// is added.
			buf.appendXml("//queryDocClass/select")
				.appendXml("//queryDocClass/condition-companyId", !StringUtils.isEmpty(companyId))
				.appendXml("//queryDocClass/orderby");
			// No return VO is set on this DataSource, unlike in query and select.
			return datasource.query( buf.toString(), formData.getMap() );
	    
		}
		finally{
	    	if(datasource != null)
	    		datasource.close();   }	
	}	
	
	
}
