/*
 * Builds a user's access profile as a UserAuthVO from three sources: the user's company and
 * department rows, the user's role assignments, and COP grade groups. Each ID becomes a token
 * prefixed with AUTH_PREFIX for grant lists and with NOAUTH_PREFIX for non-grant lists. Tokens are
 * kept in an all-company scope, and in a login-company scope when the source matches the login
 * company or is a grade group. getUserAuthInfo calls endData on the profile before returning it.
 * appendUserAllAuth merges only the all-company data of one profile into another.
 */
package mirito.xclick.gw.acl.service;

import mirito.framework.db.SQLData;
import mirito.xclick.gw.acl.vo.UserAuthVO;
import mirito.xclick.gw.cop.broker.CopBroker;
import mirito.xclick.gw.cop.broker.CopBrokerFactory;

import java.util.List;

/**
 * 사용자에 해당되는 권한/부서 리스트를 구하는 클래스
 * 
 */
public class UserAuthService {	
	// 모듈과의 hasAuth 검사를 위한 접두사
	// TODO - 하드코딩, 수정 필요
	public final static String AUTH_PREFIX="T";
	/**
	 * Every token added with AUTH_PREFIX is also added with this prefix to the matching non-grant
	 * list, so the grant and non-grant lists stay parallel.
	 */
	public final static String NOAUTH_PREFIX="E";
	
	/**
	 * 사용자 베이스의 권한 정보 리스트를 얻기
	 * - 현재 사용자의 계열사 정보를 이용해서 구분
	 * 
	 * @param userId
	 * @param userLoginCompanyId
	 * @param filterDeptList
	 * @return
	 */
	public static UserAuthVO getUserAuthInfo(String userId
			,String userLoginCompanyId,List<String> filterDeptList){
		try{
			// The broker is fetched before any lookup; if it is null, step (3) is skipped and only
			// rows and roles fill the profile.
			CopBroker copBroker = CopBrokerFactory.getBroker();
			
			UserAuthVO aclAuth = new UserAuthVO(userId);
			
			// (1) 사용자가 속한 계열사들에 속한 사용자 Info
			SQLData data = UserService.getUserAuthList("",userId);
			for (int i=0;i<data.size();i++){
				String companyId = data.getString(i,"companyid");
				String myDeptId = data.getString(i,"mydeptid");
				String upperDeptId = data.getString(i,"updeptid");
				String positionId = data.getString(i,"positionid");
				String functionId = data.getString(i,"functionid");
				String rollId = data.getString(i,"rollid");
				String ofclevelId = data.getString(i,"ofclevelid");
				
				// Department tokens are the own department with suffix Y and N, plus the upper
				// department with Y; e.g. myDeptId "D10" and upperDeptId "D01" give TD10Y, TD10N,
				// TD01Y and ED10Y, ED10N, ED01Y.
				String upperDeptId_myDeptId_pre = myDeptId + "Y";
				String upperDeptId_myDeptId_post  = myDeptId + "N";
				String subUpperDeptId =upperDeptId + "Y";
				
				
				// A null or empty filter keeps every row; otherwise a row whose own department is
				// not listed is skipped in both scopes.
				if(filterDeptList!=null && filterDeptList.size()>0){
					if(!filterDeptList.contains(myDeptId)){
						continue;
					}						
				}
				
				// 전체 계열사 등록
				aclAuth.setAuthInfo(aclAuth.getAuthAllList()
						,AUTH_PREFIX+upperDeptId_myDeptId_pre,AUTH_PREFIX+upperDeptId_myDeptId_post,AUTH_PREFIX+subUpperDeptId
						,AUTH_PREFIX+positionId,AUTH_PREFIX+functionId,AUTH_PREFIX+rollId,AUTH_PREFIX+ofclevelId);
				// 미권한으로도 처리하기 위해 추가함.
				aclAuth.setAuthInfo(aclAuth.getNoAuthAllList()
						,NOAUTH_PREFIX+upperDeptId_myDeptId_pre,NOAUTH_PREFIX+upperDeptId_myDeptId_post,NOAUTH_PREFIX+subUpperDeptId
						,NOAUTH_PREFIX+positionId,NOAUTH_PREFIX+functionId,NOAUTH_PREFIX+rollId,NOAUTH_PREFIX+ofclevelId);
				
				// 해당 계열사만 등록
				if (companyId.equals(userLoginCompanyId)){
					// Only rows whose company equals the login company reach the current-scope
					// lists, so a user in several companies gets a narrower current set than the
					// all set.
					aclAuth.setAuthInfo(aclAuth.getAuthList()
							,AUTH_PREFIX+upperDeptId_myDeptId_pre,AUTH_PREFIX+upperDeptId_myDeptId_post,AUTH_PREFIX+subUpperDeptId
							,AUTH_PREFIX+positionId,AUTH_PREFIX+functionId,AUTH_PREFIX+rollId,AUTH_PREFIX+ofclevelId);
					// 미권한으로도 처리하기 위해 추가함.
					aclAuth.setAuthInfo(aclAuth.getNoAuthList()
							,NOAUTH_PREFIX+upperDeptId_myDeptId_pre,NOAUTH_PREFIX+upperDeptId_myDeptId_post,NOAUTH_PREFIX+subUpperDeptId
							,NOAUTH_PREFIX+positionId,NOAUTH_PREFIX+functionId,NOAUTH_PREFIX+rollId,NOAUTH_PREFIX+ofclevelId);
					
					// The false flag records IDs in the login-company sets, while the true calls
					// after this block record them in the all-company sets for every kept row.
					aclAuth.putCompany(companyId,false);					
					aclAuth.putDept(myDeptId,false);							
					aclAuth.putDept(upperDeptId,false);					
					aclAuth.putFunction(functionId,false);		
					aclAuth.putPosition(positionId,false);
					aclAuth.putRoll(rollId,false);
					aclAuth.putOfcLevel(ofclevelId,false);
				} 	
				// 전체 계열사 등록
				aclAuth.putCompany(companyId,true);					
				aclAuth.putDept(myDeptId,true);							
				aclAuth.putDept(upperDeptId,true);							
				aclAuth.putFunction(functionId,true);						
				aclAuth.putPosition(positionId,true);						
				aclAuth.putRoll(rollId,true);						
				aclAuth.putOfcLevel(ofclevelId,true);						
			}
			
			
			// (2) 롤 정보 저장 - 전체에 등록하고, 롤의 계열사가 로그인 계열사와 같으면 현재 계열사에도 등록
			SQLData roledata = RoleService.getUserRole(userId,filterDeptList);
			// Roles are filtered by the same department list inside RoleService, and missing
			// columns read as "", so a role with no company never matches the login company.
			for (int i=0;i<roledata.size();i++){
				String roleId = roledata.getString(i, "roleId", "");
				String roleCompanyId = roledata.getString(i, "authidcomid", "");
				// 전체 권한에 등록								
				if (!aclAuth.getAuthAllList().contains(AUTH_PREFIX+roleId)) {
					aclAuth.getAuthAllList().add(AUTH_PREFIX+roleId);
				}
				// 권한 아님 전체 리스트에도 등록.
				if (!aclAuth.getNoAuthAllList().contains(NOAUTH_PREFIX+roleId)) {
					aclAuth.getNoAuthAllList().add(NOAUTH_PREFIX+roleId);
				}
				aclAuth.putRole(roleId,true);						
				
				// 현재 계열사 권한에 등록  
				if (userLoginCompanyId.equals(roleCompanyId)){
					if (!aclAuth.getAuthList().contains(AUTH_PREFIX+roleId)){
						aclAuth.getAuthList().add(AUTH_PREFIX+roleId);
					}
					// 권한 아님 현재리스트에도 등록.
					if (!aclAuth.getNoAuthList().contains(NOAUTH_PREFIX+roleId)){
						aclAuth.getNoAuthList().add(NOAUTH_PREFIX+roleId);
					}
					aclAuth.putRole(roleId,false);						
				}
				
			}
			
			// (3) COP 등급 그룹 권한 등록
			if(copBroker!=null){
				// Grade groups go into both scopes with no company check, deduplicated the same
				// way as roles.
				List<String> copList = copBroker.getCopGradeGroupList(userId);
				for(String gradeGroup : copList){
					// 현재 계열사 권한에 등록
					if (!aclAuth.getAuthList().contains(AUTH_PREFIX+gradeGroup)){
						aclAuth.getAuthList().add(AUTH_PREFIX+gradeGroup);
					}
					// 권한 아님 현재리스트에도 등록.
					if (!aclAuth.getNoAuthList().contains(NOAUTH_PREFIX+gradeGroup)){
						aclAuth.getNoAuthList().add(NOAUTH_PREFIX+gradeGroup);
					} 	
					// 전체 권한에 등록
					if (!aclAuth.getAuthAllList().contains(AUTH_PREFIX+gradeGroup)){
						aclAuth.getAuthAllList().add(AUTH_PREFIX+gradeGroup);
					}
					// 권한 아님 전체리스트에도 등록.
					if (!aclAuth.getNoAuthAllList().contains(NOAUTH_PREFIX+gradeGroup)){
						aclAuth.getNoAuthAllList().add(NOAUTH_PREFIX+gradeGroup);
					}
				}
			}
			aclAuth.endData();
			
			return aclAuth;
		}catch(Exception e){
			// Any failure discards the partly built profile and returns one holding only the user
			// ID, so callers get empty lists instead of an exception.
			e.printStackTrace();
			return new UserAuthVO(userId);		
		}
	}	
	
	
	
	/**
	 * dest의 전체 권한 정보를 src에 추가 
	 * 
	 * @param src
	 * @param dest
	 */
	public static void appendUserAllAuth(UserAuthVO src,UserAuthVO dest ){

		// Despite the parameter names, dest is only read and src is changed; null lists on dest
		// are skipped, but src's token lists must be non-null.
		if (dest.getAllUserList()!=null)	for(String s : dest.getAllUserList()) src.putUser(s,true);					
		if (dest.getAllCompanyList()!=null)	for(String s : dest.getAllCompanyList()) src.putCompany(s,true);					
		if (dest.getAllDeptList()!=null)	for(String s : dest.getAllDeptList()) src.putDept(s,true);					
		if (dest.getAllRoleList()!=null)	for(String s : dest.getAllRoleList())src.putRole(s,true);					
		if (dest.getAllPositionList()!=null)	for(String s : dest.getAllPositionList()) src.putPosition(s,true);					
		if (dest.getAllFunctionList()!=null)	for(String s : dest.getAllFunctionList()) src.putFunction(s,true);					
		if (dest.getAllRollList()!=null)	for(String s : dest.getAllRollList()) src.putRoll(s,true);					
		if (dest.getAllOfcLevelList()!=null)	for(String s : dest.getAllOfcLevelList()) src.putOfcLevel(s,true);					
		// Token lists are merged with a contains check so tokens already in src are not
		// duplicated.
		if (dest.getAuthAllList()!=null)	for(String s : dest.getAuthAllList()){								
			if (!src.getAuthAllList().contains(s)){
				src.getAuthAllList().add(s);
			}
		}				
		
		if (dest.getNoAuthAllList()!=null)	for(String s : dest.getNoAuthAllList()){								
			if (!src.getNoAuthAllList().contains(s)){
				src.getNoAuthAllList().add(s);
			}
		}				
		
	}
	
}
