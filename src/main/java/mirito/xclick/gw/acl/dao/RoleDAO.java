package mirito.xclick.gw.acl.dao;

import mirito.framework.BaseDAO;
import mirito.framework.db.DBFactory;
import mirito.framework.db.DataSource;
import mirito.framework.db.SQLBuffer;
import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.io.FormData;
import mirito.xclick.bpm.ui.list.util.StringUtils;
import mirito.xclick.gw.common.vo.TreeVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 역할 관리 dao 
 */
public class RoleDAO extends BaseDAO {
	
	/**
	 * gw.acl.dao.RoleDAO xml 
	 */
	private static final String RoleDAO_XML = "GW-ACL-RoleDAO";
	
	/**
	 * 정렬필드 허용 형식 (컬럼명, 컬럼명 목록)
	 */
	private static final Pattern ORDER_FIELD_PATTERN = Pattern.compile( "^[A-Za-z_][A-Za-z0-9_.]*(\\s*,\\s*[A-Za-z_][A-Za-z0-9_.]*)*$" );
	
	/**
	 * 정렬필드가 허용 형식이 아니면 null을 반환한다.
	 */
	private static String safeOrderField( String orderField ) {
		if( orderField == null || !ORDER_FIELD_PATTERN.matcher( orderField.trim() ).matches() ) return null;
		return orderField;
	}

	
	/**
	 * 역할정보를 반환한다.<br><br>
	 * 
	 * 전체/일부 조건 가능하며 페이징처리를 지원한다.<br>
	 * 조건목록은 다음과 같다.<br>
	 * srchTarget : <br>
	 * pagingYn : 페이징자료구조 생성[default = Y] <br><br>
	 * @param formData<br>   
	 * formData.srchTarget   - 검색대상(Rolename, Roleid) <br>
	 * formData.srchKeyword  - 검색키워드 <br>
	 * formData.orderfield   - 정렬대상필드1(필드명1:정렬방식;필드명2:정렬방식;...) <br> 
	 * formData.pagingYn     - 페이징자료구조 생성여부(default = Y) <br>
	 * formData.currPage     - 현재페이지 <br>
	 * formData.UserListCnt  - 페이징시 현재페이지당 리스트수 <br><br>
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryRole(FormData formData, boolean isSysAdmin, boolean isGwAdmin, boolean isCompanyAdmin) 
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 		
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			String srchKeyword = formData.getString( "srchKeyword" );
			
			
			String orderField = safeOrderField( formData.getOrderField() );
			boolean isPaging = !formData.getString("pagingYn").equals("N");
			boolean isAscDesc = formData.isOrderAsc();
			
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			//srchKeyword가 없을 경우 null일 수 있음.
			boolean hasKeyword = srchKeyword != null && srchKeyword.length() > 0;
			
			buf.appendXml( "//queryRole/select" )
				.appendXml( "//queryRole/condition-srchTarget" , hasKeyword ) 
				.appendXml( "//queryRole/condition-sysmgr" , !isSysAdmin ) 
				.appendXml( "//queryRole/condition-except-gwadmin" , !isSysAdmin && !isGwAdmin && isCompanyAdmin ) 
				.appendXml( "//queryRole/condition-mgrcom" , !isSysAdmin && !isGwAdmin && isCompanyAdmin ) 
			;
			
			if( orderField == null || orderField.equals("") ) {
				buf.append("  order by roleid " );
			} else {
				buf.append( new StringBuilder("  order by ").append( isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ") ).toString() );
			}
			
			if( isPaging ) {
				return datasource.query( buf.toString() , formData.getMap() , currPage , listSize );
			} else {
				return datasource.query( buf.toString() , formData.getMap() );
			}
			
		} finally{
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 역할정보를 반환한다.<br><br>
	 * 
	 * 전체/일부 조건가능하며 페이징처리를 하지않는다.<br> 
	 * 조건목록은 다음과 같다.<br>
	 * srchTargetSQL : SQL 검색조건(권한여부 , 검색대상 필드등) <br><br>
	 * @param formData<br>
	 * formData.srchTargetSQL - SQL 검색조건(권한여부 , 검색대상 필드등) <br>
	 *   
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData treeRole(FormData formData) 
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 		
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			// 역할수정화면, 역할권한설정화면 조건목록
			String srchTargetSQL = formData.getString("srchTargetSQL");
			
			buf.appendXml( "//treeRole/select" ) 
				.appendXml( "//treeRole/condition-srchTarget" , !StringUtils.isEmpty(srchTargetSQL) ,"*{condition-srchTarget}" , srchTargetSQL ) 
				.appendXml( "//treeRole/order" )
			;
			
			datasource.setReturnVO(TreeVO.class);
			return datasource.query( buf.toString() , formData.getMap() );
		} finally{
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 역할정보를 반환한다.<br><br>
	 * 
	 * 전체/일부 조건가능하나 조건없이 사용권장.<br><br>  
	 * @param formData<br>
	 * 조건 파라미터 없음.<br><br> 
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData selectRole(FormData formData) 
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 		
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml("//selectRole");
			
			return datasource.query( buf.toString() , formData.getMap() );
		} finally{
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 사용자 회사 관리자리스트를 반환한다.<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId - 역할아이디 <br><br>
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryMgrCompany(FormData formData)
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 		
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//queryMgrCompany" );
			return datasource.query( buf.toString() , formData.getMap() );
		} finally{
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 선택한 회사를 삭제한다.<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId - 역할아이디 <br>
	 * formData.authidcomid - 회사아이디 <br><br>
	 * 
	 * @return int
	 * @throws BusinessException
	 */
	public int deleteMultiRoleMgrCom( FormData formData ) 
		throws BusinessException {
		
		DataSource datasource = null; 
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//deleteMultiRoleMgrCom" );
			
			return datasource.update( buf.toString() , formData.getMap() );
		} finally { 
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 관리 회사 목록을 일괄 삭제한다.
	 * @param delList
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[] deleteBatchRoleMgrCom( Map<String, Object>[] delList )
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 
			
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//deleteMultiRoleMgrCom" );
			
			return datasource.update( buf.toString() , delList );
		} finally{
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * 관리 회사 목록을 일괄 추가한다.
	 * @param insertList
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[] insertBatchRoleMgrCom( Map<String, Object>[] insertList )
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 
			
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//insertBatchRoleMgrCom" );
			
			return datasource.update( buf.toString() , insertList );
		} finally{
			if( datasource != null ) datasource.close();
		}		
	}
	
	
	/**
	 * 역할아이디 중복체크를 한다.<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId - 역할아이디 <br><br>
	 * 
	 * @return boolean
	 * @throws BusinessException
	 */
	public boolean isRoleExist( FormData formData )
		throws BusinessException {
		
		DataSource datasource = null;
		SQLData sqldata = null;
		
		try {
			datasource = DBFactory.getDataSource();
			
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//isRoleExist" );
			
			sqldata = datasource.query( buf.toString() ,  formData.getMap() );
			
			if( sqldata.getInt(0,"cnt") <= 0 ) return true;
		} finally{
			if( datasource != null ) datasource.close();
		}
		
		return false;
	}
	
	/**
	 * 역할정보를 추가한다.<br><br>
	 * 
	 * 설정값 :<br>
	 * roleId - 역할아이디 <br>
	 * roleDesc - 역할설명 <br>
	 * roleName   - 역할명 <br>
	 * sysmgryn     - 시스템/조직관리 여부 [default = N]<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId : 역할아이디 <br>
	 * formData.roleDesc : 역할설명 <br>
	 * formData.roleName : 역할명 <br>
	 * formData.sysmgryn : 시스템/조직관리 여부 [default = N]<br><br>
	 * 
	 * @return String
	 * @throws BusinessException
	 */
	public String insertRole( FormData formData ) 
		throws BusinessException {
		
		DataSource datasource = null; 
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			String sysMgrYn =   formData.getString("sysmgryn");		
			if (sysMgrYn.equals(""))
				formData.setObject("sysmgryn","N");
			
			buf.appendXml( "//insertRole" ); 
			datasource.update( buf.toString() , formData.getMap() );
			return formData.getString("roleId");	
		} finally{
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * 역할정보를 수정한다.<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId : 역할아이디 <br>
	 * formData.roleDesc : 역할설명 <br>
	 * formData.roleName : 역할명 <br>
	 * formData.sysmgryn : 시스템/조직관리 여부 [default = N]<br><br>
	 * 
	 * @return int
	 * @throws BusinessException
	 */
	public int updateRole( FormData formData ) 
		throws BusinessException {
		
		int inscount=0;
		DataSource datasource = null;
		 
		try {
			datasource = DBFactory.getDataSource();			
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			String sysMgrYn = formData.getString("sysmgryn");	
			
			if (sysMgrYn.equals(""))
				formData.setObject("sysmgryn","N");
			
			buf.appendXml( "//updateRole" );
			inscount = datasource.update( buf.toString() , formData.getMap() );
			formData.setObject( "inscount" , String.valueOf( inscount )  );
			return inscount;
		} finally { 
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * 역할정보를 삭제한다.<br><br>
	 * 
	 * @param roleIds - 삭제대상 역할아이디 <br><br>
	 * 
	 * @throws BusinessException
	 */
	public void deleteRole( Map<String, Object>[] roleIds )
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 
			
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//deleteRole" );
			
			datasource.update( buf.toString() , roleIds );
		} finally{ 
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 역할아이디로 역할사용자를 전체삭제한다.<br><br>
	 * 
	 * @param roleIds - 삭제대상 역할아이디 <br><br>
	 * 
	 * @throws BusinessException
	 */
	public void deleteRoleUserAll( Map<String, Object>[] roleIds )
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 
			
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//deleteRoleUserAll" );
			
			datasource.update( buf.toString() , roleIds );
		} finally{ 
			if( datasource != null ) datasource.close();
		}		
	}
	
	
	/**
	 * 역할아이디를 가진 역할사용자 리스트를 반환한다.<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId 			: 조건 - 역할아이디<br>
	 * formData.orderfield 		: 정렬대상필드<br>
	 * 
	 * @return SQLData<br> 
	 * 변수명 - 설명<br>
	 * 사용자아이디 - userid <br>
	 * 회사아이디   - companyid<br>
	 * 그룹아이디   - groupid<br>
	 * 계열사명     - groupname <br>
	 * 회사명       - companyname<br>
	 * 직급명       - gradename <br>
	 * 직위명       - levelname <br>
	 * 직책명       - position  <br>
	 * 사용자명     - username <br><br>
	 * 
	 * @throws BusinessException
	 */
	public SQLData queryRoleUser(FormData formData) 
		throws BusinessException {
		
		return queryRoleUser(formData, true, true);
	}
	
	/**
	 * 역할아이디를 가진 역할사용자 리스트를 반환한다.(권한적용).<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId 			: 조건 - 역할아이디<br>
	 * formData.orderfield 		: 정렬대상필드<br>
	 * 
	 * @return SQLData<br> 
	 * 변수명 - 설명<br>
	 * 사용자아이디 - userid <br>
	 * 회사아이디   - companyid<br>
	 * 그룹아이디   - groupid<br>
	 * 계열사명     - groupname <br>
	 * 회사명       - companyname<br>
	 * 직급명       - gradename <br>
	 * 직위명       - levelname <br>
	 * 직책명       - position  <br>
	 * 사용자명     - username <br><br>
	 * 
	 * @throws BusinessException
	 */
	public SQLData queryRoleUser(FormData formData, boolean isSysAdmin, boolean isGwAdmin) 
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			String orderField = safeOrderField( formData.getOrderField() );
			boolean isAscDesc = formData.isOrderAsc();
			
			buf.appendXml( "//queryRoleUser/select"  )
			.appendXml( new StringBuilder("//queryRoleUser/select-").append(datasource.getVendor().toLowerCase() ).toString() )
			.appendXml( "//queryRoleUser/condition-authidcomid",  !isSysAdmin && !isGwAdmin);
			
			if( orderField == null || orderField.equals("") ) {
				buf.append(" order by name   " );
			} else {
				buf.append( new StringBuilder(" order by ").append( isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ") ).toString() );
			}
			return datasource.query( buf.toString() , formData.getMap() ); 
		} finally { 
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * 역할아이디를 가진 역할사용자 리스트를 반환한다.(선택하고자하는 사용자 미포함).<br><br>
	 * 
	 * @param formData<br>
	 * formData.roleId 			: 조건 - 역할아이디<br>
	 * formData.orderfield 		: 정렬대상필드<br>
	 * formData.srchKeyword 		: 사용자명 검색어<br>
	 * 
	 * @param isSysAdmin 			: 시스템관리자 여부
	 * @param isGwAdmin 		: 조직관리자 여부
	 * 
	 * @return SQLData<br> 
	 * 변수명 - 설명<br>
	 * 사용자아이디 - userid <br>
	 * 회사아이디   - companyid<br>
	 * 그룹아이디   - groupid<br>
	 * 계열사명     - groupname <br>
	 * 회사명       - companyname<br>
	 * 직급명       - gradename <br>
	 * 직위명       - levelname <br>
	 * 직책명       - position  <br>
	 * 사용자명     - username <br><br>
	 * 
	 * @throws BusinessException
	 */
	public SQLData listRoleUserExcept(FormData formData, boolean isSysAdmin, boolean isGwAdmin) 
		throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			String orderField = safeOrderField( formData.getOrderField() );
			boolean isAscDesc = formData.isOrderAsc();
			
			int currPage = formData.getCurrPage();
			int listSize = formData.getUserListCnt();
			
			String srchKeyword = formData.getString("srchKeyword",""); 
			  
			buf.appendXml( "//queryRoleUser/select"  )
			.appendXml( "//queryRoleUser/condition-authidcomid", !isSysAdmin && !isGwAdmin )	
			.appendXml( "//queryRoleUser/condition-username", !srchKeyword.equalsIgnoreCase( "" ) );
			
			if( orderField == null || orderField.equals("") ) {
				buf.append(" order by name   " );
			} else {
				buf.append( new StringBuilder(" order by ").append( isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ") ).toString() );
			}
			
			return datasource.query( buf.toString() , formData.getMap(), currPage, listSize ); 					
		} finally { 
			if( datasource != null ) datasource.close();
		}
	}
	
	/**
	 * 역할에 추가될 사용자가 이미 추가되어 있는지 체크한다.<br><br>
	 * 
	 * @param roleId, companyId, authType, authId  - 역할아이디 / 계열사/회사아이디 / 권한 설정타입 / 역할설정대상<br><br>
	 * 
	 * @return boolean<br> 
	 * @throws BusinessException
	 */
	public boolean isRoleUserExist(String roleId, String companyId, String authType, String authId) 
		throws BusinessException {  
		
		DataSource datasource = null;
	    FormData formData = new FormData();
		
		try {
			datasource = DBFactory.getDataSource(); 
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML ); 
			
			formData.setObject("roleId", roleId);
			formData.setObject("authidcomid", companyId);
			formData.setObject("authidtype", authType);
			formData.setObject("authId", authId );
			
			SQLData dataExist = null;
			boolean resRtn = false;
			
			buf.appendXml( "//isRoleUserExist" );			
			dataExist = datasource.query( buf.toString() ,  formData.getMap() ); 
			
			if ( dataExist !=null &&  dataExist.getRowCount()>0 ){
				resRtn = true;
			}
			
			return resRtn;
		} finally{
			if( datasource != null ) datasource.close();
		}
	}
	
	
	/**
	 * 역할 사용자를 추가한다.<br><br>
	 * 
	 * @param roleAuths<br>
	 * roleAuth[x].userid     - 사용자아이디 <br>
	 * roleAuth[x].companyid  - 회사아이디 <br>
	 * roleAuth[x].roleid      - 역할아이디 <br>
	 * roleAuth[x].auhentype  - 권한설정대상타입 <br><br>
	 * 
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[] insertRoleAuth( Map<String, Object>[] roleAuths ) 
		throws BusinessException {
		
		DataSource datasource = null;
		try {
			datasource = DBFactory.getDataSource();
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//insertRoleAuth" );
			return datasource.update( buf.toString() , roleAuths );
		} finally { 
			if( datasource != null ) datasource.close();
		}
	}
	

	/**
	 * 역할 사용자를 제거한다.<br><br>
	 * @param roleAuths<br>
	 * roleAuth[x].authid     - 사용자아이디 <br>
	 * roleAuth[x].authidcomid  - 회사아이디 <br>
	 * roleAuth[x].roleid      - 역할아이디 <br>
	 * roleAuth[x].auhentype  - 권한설정대상타입 <br><br>
	 * 
	 * @return int[]
	 * @throws BusinessException
	 */
	public int[] deleteRoleUser( Map<String, Object>[] roleAuths )
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			buf.appendXml( "//deleteRoleUser" ); 
			return datasource.update( buf.toString() , roleAuths );
		} finally {
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	 * 역할과 결합된 사용자정보를 반환한다.<br><br>
	 * 
	 * 설정값 :<br>
	 * authId - 사용자/부서/그룹 아이디 <br>
	 * authIdType   - 권한설정대상타입 <br><br>
	 * 
	 * @param formData 
	 *         formData.authidtype
	 *         formData.roleId
	 *         formData.deptLists
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData queryUserRole( FormData formData ) 
		throws BusinessException {
		
		DataSource datasource = null;
		
		try {
			datasource = DBFactory.getDataSource(); 
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			String orderField = safeOrderField( formData.getOrderField() );
			boolean isAscDesc = formData.isOrderAsc();
			List filterDeptList = (List)formData.getObject("deptLists");
			
			buf.appendXml( "//queryRoleByUser/query" );
			buf.appendXml( "//queryRoleByUser/condition-authdeptid" , filterDeptList != null && filterDeptList.size() > 0 );
			
			if( orderField == null || orderField.equals("") ) {
				buf.append("  order by roleid " );
			} else {
				buf.append( new StringBuilder("  order by ").append( isAscDesc ? orderField.concat(" asc") : orderField.concat(" desc ") ).toString() );
			}
			
			return datasource.query( buf.toString() , formData.getMap() );
		} finally {
			if( datasource != null ) datasource.close();
		}		
	}
	
	/**
	* 역할이 적용됐는지 체크.<br><br>
	* 
	* @param roleId, userId - 역할아이디 / 사용자 아이디.<br><br>
	 * @throws BusinessException
	 * */ 
	public SQLData queryRole(String roleId, String userId)
	throws BusinessException {
		DataSource datasource = null;
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			datasource = DBFactory.getDataSource(); 
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			map.put("roleId", roleId );
			map.put("userId", userId );
			
			buf.appendXml( "//isHasRole" );
			return datasource.query( buf.toString() , map );
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
 

	/**
	 * 사용자삭제시  사용자의 역할권한을 삭제한다.
	 * 
	 * @param userId
	 * @throws BusinessException
	 */
	public void deleteUserRoleAuthAll( String userId	)
		throws BusinessException {
		
		deleteUserRoleAuthAll("USER", userId);
	}
	
	
	/**
	 * 대상 삭제시  대상의 역할권한을 삭제한다.
	 * 
	 * @param authIdType
	 * @param authId
	 * @throws BusinessException
	 */
	public void deleteUserRoleAuthAll( String authIdType, String authId 	)
		throws BusinessException {
		
		DataSource datasource = null;
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			datasource = DBFactory.getDataSource(); 
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			map.put("authId", authId);
			map.put("authIdType", authIdType);
			
			buf.appendXml( "//deleteRoleAuthByAuthId" );			
			datasource.update( buf.toString() ,  map );
			
		} finally{ 
			if( datasource != null ) datasource.close();
		}		
	}
	
	
	/**
	 * 역할권한 inputbox 단일검색에 사용된다.
	 * idPair 는 배열로 역할아이디, 역할명 2개를 가지고 있다.
	 * 가) 역할아이디에 입력된 값이 있을 경우(Paste 시)
	 * 역할아이디 조건으로 조회
	 * 나) 역할이름을 입력했을 경우(엔터키 입력 시)
	 * 역할이름 조건으로 조회 (역할명의 첫 글자는 제외)
	 * @param idPair
	 * @param locale
	 * @return SQLData
	 * @throws BusinessException
	 */
	public SQLData selectRoleCheck(String[] idPair, String locale)
		throws BusinessException {
		
		DataSource datasource = null;
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			datasource = DBFactory.getDataSource(); 
			SQLBuffer buf = new SQLBuffer( RoleDAO_XML );
			
			String id = idPair[0];
			String name =  idPair[1].length() > 0 ? idPair[1].substring(1) : "";
			
			map.put("id", id);
			map.put("name", name);
			
			buf.appendXml( "//selectRoleCheck/select" )		
			.appendXml( "//selectRoleCheck/condition-roleid", !id.equals( "" ) )
			.appendXml( "//selectRoleCheck/condition-rolename", id.equals( "" ) );

			return datasource.query( buf.toString() , map );
		} finally {
			if( datasource != null ) datasource.close();
		}
	}
}
