package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;

import java.sql.SQLException;

public class UserQueueDAO extends BaseDAO{
	
	/** Module
	 *  <pre>ACL 모듈 SQL Script 관리용(\)</pre>
	 */
	private static final String UserQueueDAO_XML = "GW-ACL-UserQueueDAO";
	
	/**
     * 
     * <pre>
     * Method Function : 사용자 저장
     * </pre>
     * 
     * @param formdata
     * @return
     * @throws BusinessException
     */	
	public int insert(FormData formdata) throws BusinessException{
		
		DataSource datasource = null;
        
        try{        	
        	datasource = DBFactory.getDataSource();
	
			SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);			
			buf.appendXml("//insert");
			
			return  datasource.update(buf.toString(), formdata.getMap());	

		}finally{
			if(datasource != null) datasource.close();
		}				
	}
	   
    /**
     * 
     * <pre>
     * Method Function : 사용자 처리 대기 리스트 조회
     * </pre>
     * 
     * @param formData
     * @return
     * @throws BusinessException
     */	
	public SQLData select(FormData formData) throws BusinessException{
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
	 		SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);
	 	 			
	 		buf.appendXml("//select");
	 		return datasource.query(buf.toString(), formData.getMap());	 	     
		}finally{
			if(datasource != null) datasource.close();
		}
	}
	
    
    /**
     * 
     * <pre>
     * Method Function : 사용자 처리 대기 리스트 삭제
     * </pre>
     * 
     * @param userId
     * @return
     * @throws BusinessException
     */	
	public int delete(String userId) throws BusinessException{
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);
			FormData formData = new FormData();		
			formData.setObject("userId", 	userId);
			
			buf.appendXml("//delete");
			return datasource.update(buf.toString(), formData.getMap());
		}finally{
			if(datasource != null) datasource.close();
		}
	}
	
	/**
     * 
     * <pre>
     * Method Function : 구성원 대기정보 수정 
     * </pre>
     * 
     * @param formdata
     * @return
     * @throws BusinessException
     */
	public int update(FormData formdata) throws BusinessException{
		
		DataSource datasource = null;
        
        try{        	
        	datasource = DBFactory.getDataSource();
	
			SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);			
			buf.appendXml("//update");
			
			return datasource.update(buf.toString(), formdata.getMap());	

		}finally{
			if(datasource != null) datasource.close();
		}		
	}	
	
	
	/**
     * 
     * <pre>
     * Method Function : 삭제 대상 사용자 목록
     * </pre>
     * 
     * @param formData
     * @return
     * @throws BusinessException
     */		
	public SQLData queryDeleteTarget(FormData formData) throws BusinessException{		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
	 		SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);
	 	 			
	 		buf.appendXml("//queryDeleteTarget");
	 		
	 		return datasource.query(buf.toString(), formData.getMap());
		}finally{
			if(datasource != null) datasource.close();
		}
	}
	
	/**
     * 
     * <pre>
     * Method Function : 사용자들의 ING_YN 변경
     * </pre>
     * 
     * @param formdata
     * @return
     * @throws BusinessException
     */
	public int updateIngYnMulti(FormData formdata) throws BusinessException{
		
		DataSource datasource = null;
        
        try{        	
        	datasource = DBFactory.getDataSource();
        	SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);
        			
			buf.appendXml("//updateIngYn");						
			return datasource.update(buf.toString(), formdata.getMap());	

		}finally{
			if(datasource != null) datasource.close();
		}				
	}    
    
    
	/**
     * 
     * <pre>
     * Method Function : 사용자 ERR_CNT 변경
     * </pre>
     * 
     * @param formdata
     * @return
     * @throws BusinessException
     */
	public int updateErrCntMulti(FormData formdata) throws BusinessException{
		
		DataSource datasource = null;
        
        try{        	
        	datasource = DBFactory.getDataSource();
        	datasource.begin();
        	SQLBuffer buf = new SQLBuffer(UserQueueDAO_XML);
        			
			buf.appendXml("//updateErrCnt");
			int cnt = datasource.update(buf.toString(), formdata.getMap());			
			
			datasource.commit();						
			return cnt;
			
		}catch(SQLException sqle){
			
			if(datasource != null)  datasource.rollback();
			throw new BusinessException(sqle);			
		}finally{
			if(datasource != null) datasource.close();
		}
	}
}
