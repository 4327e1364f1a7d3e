/*
 * Stores, lists, renumbers and removes comments attached to documents through SQL fragments stored
 * under the EDMS-EDMSDocCommentDAO key. The list query takes its filter and time zone from the
 * request FormData and maps rows into EDMSDocCommentVO. insert, reSortNoComment and delete take an
 * EDMSDocCommentVO directly as the parameter source and return the affected row count. Each method
 * opens and closes its own DataSource.
 */
package mirito.xclick.edms.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.edms.vo.EDMSDocCommentVO;
import mirito.xclick.utils.StringUtils;

/**
 * EDMS模块文件夹Category下属性[评论表内容读写统一控制点]定义
 * 
 * */
public class EDMSDocCommentDAO extends BaseDAO{
	private static final String EDMSDocCommentDAO_XML = "EDMS-EDMSDocCommentDAO" ;

	/**
	 * 根据当前编辑的文档ID<docId>--删除其相关的所有评论信息
	 *   
	 * @param   formData  HTTP请求格式化输入
	 * @return  int   删除的条目数量
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public int deleteDocCommentByDocId( FormData formData ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();	    
			SQLBuffer buf = new SQLBuffer(EDMSDocCommentDAO_XML);
			buf.appendXml("//deleteDocCommentByDocId");
			// Returns how many comment rows the delete touched, which is 0 when the document has
			// none.
			return datasource.update( buf.toString(), formData.getMap() );
		}
		finally{
			if(datasource != null)
				datasource.close();
		}
	}	
	
	/**
	 * 根据当前编辑的文档Id<docId>--查询其所有相关的评论信息
	 * 
	 * @param   formData  HTTP请求格式化输入
	 * @return  sqldata   查询结果的SQL结果集
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public SQLData queryCommentList( FormData formData ) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocCommentDAO_XML); 
			// Defaulting to an empty string means a missing docId drops the docId condition
			// instead of failing, so the list is then not narrowed to one document.
			String docId = formData.getString("docId", "");
			buf.appendXml("//queryCommentList/select");
			buf.appendXml("//queryCommentList/condition-docId" , !StringUtils.isEmpty( docId ));
			buf.appendXml("//queryCommentList/orderby");
			datasource.setReturnVO( EDMSDocCommentVO.class );
			
			// A non-empty timeZone is applied to the DataSource before the query runs. An empty or
			// missing value leaves the DataSource unchanged.
			String timeZone = formData.getString("timeZone");
		    if(!StringUtils.isEmpty(timeZone)) {
		    	datasource.setTimeZone(timeZone);
		     }
			return datasource.query(buf.toString(), formData.getMap());
		}
		finally{
			if(datasource != null)
				datasource.close();			
		}
	}
	
	/**
	 * 插入当前编辑文档Id<docId>的一条评论信息
	 * 
	 * @param   commentVO  插入请求vo
	 * @return  int    插入条数
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public int insert(EDMSDocCommentVO commentVO) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocCommentDAO_XML);
			buf.appendXml("//insert");

			// The VO itself is the parameter source rather than a map, and the inserted row count
			// is returned.
			return datasource.update( buf.toString(), commentVO );
		}
		finally{
			if(datasource != null)
				datasource.close();			
		}
	}
	
	/**
	 * 更新当前文档评论信息序号
	 * 
	 * @param   commentVO  更新请求vo
	 * @return  int    更新条数
	 * @throws BusinessException   执行过程中发生的异常
	 */
	@SuppressWarnings("finally")
	public int reSortNoComment(EDMSDocCommentVO commentVO) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocCommentDAO_XML);
			// Renumbers comment order from the values carried in the VO and returns the number of
			// rows updated.
			buf.appendXml("//uptate-resort");
			return datasource.update( buf.toString(), commentVO );
		}
		finally{
			if(datasource != null)
				datasource.close();			
		}
	}

	/**
	 * 删除当前文档评论信息
	 * 
	 * @param   commentVO  删除请求vo
	 * @return  int    删除条数
	 * @throws BusinessException   执行过程中发生的异常
	 */	
	@SuppressWarnings("finally")
	public int delete(EDMSDocCommentVO commentVO) throws BusinessException{
		DataSource datasource = null;
		
		try{
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer(EDMSDocCommentDAO_XML);
			buf.appendXml("//delete");
			// Returns the deleted row count, so 0 tells the caller that nothing matched the VO's
			// keys.
			return datasource.update( buf.toString(), commentVO );
		}
		finally{
			if(datasource != null)
				datasource.close();			
		}
	}
}
