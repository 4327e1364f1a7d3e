package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.gw.common.vo.OrgUserListVO;

/**
 * 역할 관리 조회 dao 
 *
 */
public class RoleQueryDAO extends BaseDAO {
	
	private static final String RoleQueryDAO_XML = "GW-ACL-RoleQueryDAO";
	
	
	/**
	 * 파싱시 역할정보 조회.<br><br>
	 * 
	 * 필요한 파라미터 역할Id , 역할명.<br> 
	 * 반환형식<br>
	 * roleid - 역할아이디 <br>
	 * orgid  - 조직아이디 <br>
	 * orgname - 조직명  <br>
	 * pathname - 조직명 전체경로 <br><br>
	 * @param formData<br>   
	 * formData.roleId  - 역할아이디 <br>  
	 * formData.roleName - 역할명 <br> 
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData selectParseCheck(FormData formData)
		throws  BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleQueryDAO_XML );
			 
			buf.appendXml( "//selectRoleParseCheck" ) 
			.appendXml( "//selectRoleParseCheck/condition-roleid", !"".equals( formData.getString("roleId")  )   ) 
			.appendXml( "//selectRoleParseCheck/condition-rolename", !"".equals( formData.getString("roleName")  )   );
			
			return datasource.query( buf.toString() , formData.getMap() );
			
		} finally {
			if( datasource != null ) datasource.close();
		}
		
	}
	
	/**
	 * 파싱에서 사용되는 역할 정보를 반환한다.<br><br>
	 * 
	 * @param formData<br>   
	 * formData.orgBoundary  - 조회 범위(COMPANY 시 회사 조건 적용) <br>   
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryParseRole(FormData formData) 
		throws BusinessException { 
		
		DataSource datasource = null;
		
		try {
			String orgBoundary = formData.getString("orgBoundary", ""); 
			 
			datasource = DBFactory.getDataSource(); 		
			SQLBuffer buf = new SQLBuffer( RoleQueryDAO_XML );
			  
			buf.appendXml( "//queryParseRole/select" )
			.appendXml( "//queryParseRole/condition-company" , !orgBoundary.isEmpty() && "COMPANY".equals(orgBoundary) );
			
			datasource.setReturnVO( OrgUserListVO.class );
			
			return datasource.query( buf.toString() , formData.getMap() );
			 
			
		} finally{
			if( datasource != null ) datasource.close();
		}
	}	
	
	
	/**
	 * 역할들중에 사용자가 있는지 반환.<br><br>
	 * 
	 * @param formData<br> 
	 * 
	 * 반환값 역할사용자수<br><br> 
	 * @return int
	 * @throws BusinessException
	 */
	public int selectRoleUserCount(FormData formData)
		throws BusinessException {
		
		DataSource datasource = null;     
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleQueryDAO_XML );
			
			buf.appendXml( "//selectRoleUserCount" ); 
			 
			
			return datasource.query( buf.toString() , formData.getMap() ).getInt( "cnt" , 0 );
			
			
		} finally {
			if( datasource != null ) datasource.close();
		}
		
	}
	
}
