/*
 * Builds up one user's access scope as lists of string ids: users, companies, roles, departments,
 * positions, functions, "roll" ids and office levels. Each category has a direct list and an "all"
 * list. The put* methods add an id to the all list when isAllTarget is true and to the direct list
 * otherwise, skipping ids already there. Once loading is done, endData must be called. It fills
 * every empty category list with "*" and sets the four admin flags from the role lists, so those
 * flags read false until it runs. clone returns a copy whose lists are new ArrayLists, so list
 * changes on one object don't reach the other.
 */
package mirito.xclick.gw.acl.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *   사용자 권한
 * 
 */
public class UserAuthVO implements Cloneable, Serializable {

	/**
	 * Starts empty but the constructor always overwrites it with its argument, which may be null.
	 * isMyId checks for that null.
	 */
	String userId = "";

	boolean isSysAdmin;

	boolean isGwAdmin;

	boolean isCompanyAdmin;

	/**
	 * The all* lists are filled by put* calls with isAllTarget true. Every isMy* check except
	 * isMyId reads only these lists, never the direct ones.
	 */
	List<String> allUserList = new ArrayList<String>();

	List<String> allCompanyList = new ArrayList<String>();

	List<String> allRoleList = new ArrayList<String>();

	List<String> allDeptList = new ArrayList<String>();

	List<String> allPositionList = new ArrayList<String>();

	List<String> allFunctionList = new ArrayList<String>();

	List<String> allRollList = new ArrayList<String>();

	List<String> allOfcLevelList = new ArrayList<String>();

	/**
	 * The direct lists are filled by put* calls with isAllTarget false. endData reads roleList
	 * from this group to set the company and EDMS admin flags.
	 */
	List<String> userList = new ArrayList<String>();

	// 권한 회사 리스트
	List<String> companyList = new ArrayList<String>();

	List<String> roleList = new ArrayList<String>();

	List<String> deptList = new ArrayList<String>();

	List<String> positionList = new ArrayList<String>();

	List<String> functionList = new ArrayList<String>();

	List<String> rollList = new ArrayList<String>();

	List<String> ofcLevelList = new ArrayList<String>();

	/**
	 * The constructor is the only code here that adds to the four auth lists. setAuthInfo works on
	 * whatever list is passed in, because its parameter hides the authList field.
	 */
	List<String> authAllList = new ArrayList<String>();

	List<String> noAuthAllList = new ArrayList<String>();

	List<String> authList = new ArrayList<String>();

	List<String> noAuthList = new ArrayList<String>();

	boolean isEDMSAdmin;

	/**
	 * Seeds the user's own id into six lists. For id "u1", userList and allUserList get "u1", the
	 * two auth lists get "Tu1" and the two noAuth lists get "Eu1". A null id is stored as null in
	 * the user lists and becomes "Tnull" and "Enull" in the others.
	 */
	public UserAuthVO(String userId) {
		this.userId = userId;

		userList.add(userId);
		allUserList.add(userId);

		authList.add("T" + userId);
		noAuthList.add("E" + userId);

		authAllList.add("T" + userId);
		noAuthAllList.add("E" + userId);
	}

	/**
	 * Each branch checks contains before adding, so repeating a call adds nothing. The same id can
	 * still end up in both the direct and the all list. Each check is a linear scan of the list.
	 */
	public void putUser(String userId, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allUserList.contains(userId)) {
				allUserList.add(userId);
			}

		} else {
			if (!userList.contains(userId)) {
				userList.add(userId);

			}
		}
	}

	/**
	 * Uses the same add-if-absent rule as putUser. Only ids put with isAllTarget true count for
	 * isMyCompany.
	 */
	public void putCompany(String comId, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allCompanyList.contains(comId)) {
				allCompanyList.add(comId);
			}

		} else {
			if (!companyList.contains(comId)) {
				companyList.add(comId);

			}
		}
	}

	public void putDept(String deptId, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allDeptList.contains(deptId)) {
				allDeptList.add(deptId);
			}

		} else {

			if (!deptList.contains(deptId)) {
				deptList.add(deptId);

			}

		}

	}

	public void putFunction(String functionsysid, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allFunctionList.contains(functionsysid)) {
				allFunctionList.add(functionsysid);
			}

		} else {

			if (!functionList.contains(functionsysid)) {
				functionList.add(functionsysid);

			}

		}

	}

	public void putPosition(String positionsysid, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allPositionList.contains(positionsysid)) {
				allPositionList.add(positionsysid);
			}

		} else {

			if (!positionList.contains(positionsysid)) {
				positionList.add(positionsysid);

			}

		}

	}

	/**
	 * Roles put with isAllTarget true decide the SysAdmin and GwAdmin flags in endData. Roles put
	 * with false decide the CompanyAdmin and EDMSAdmin flags.
	 */
	public void putRole(String roleId, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allRoleList.contains(roleId)) {
				allRoleList.add(roleId);
			}

		} else {

			if (!roleList.contains(roleId)) {
				roleList.add(roleId);

			}

		}

	}

	public void putRoll(String rollId, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allRollList.contains(rollId)) {
				allRollList.add(rollId);
			}

		} else {

			if (!rollList.contains(rollId)) {
				rollList.add(rollId);

			}

		}

	}

	public void putOfcLevel(String ofcLevelId, boolean isAllTarget) {
		if (isAllTarget) {

			if (!allOfcLevelList.contains(ofcLevelId)) {
				allOfcLevelList.add(ofcLevelId);
			}

		} else {

			if (!ofcLevelList.contains(ofcLevelId)) {
				ofcLevelList.add(ofcLevelId);

			}

		}

	}

	/**
	 * Appends the seven values to the caller's list in parameter order, skipping any value already
	 * present. Duplicates among the arguments collapse too: if myDeptInfo1 and upDeptInfo are both
	 * "D1", only one "D1" is added. A null argument is added once as null. The field of the same
	 * name changes only if the caller passes that very list.
	 */
	public void setAuthInfo(List<String> authList, String myDeptInfo1, String myDeptInfo2, String upDeptInfo,
			String positionInfo, String functionInfo, String rollInfo, String ofcLevelInfo) {

		if (!authList.contains(myDeptInfo1))
			authList.add(myDeptInfo1);
		if (!authList.contains(myDeptInfo2))
			authList.add(myDeptInfo2);
		if (!authList.contains(upDeptInfo))
			authList.add(upDeptInfo);

		if (!authList.contains(positionInfo))
			authList.add(positionInfo);
		if (!authList.contains(functionInfo))
			authList.add(functionInfo);
		if (!authList.contains(rollInfo))
			authList.add(rollInfo);
		if (!authList.contains(ofcLevelInfo))
			authList.add(ofcLevelInfo);

	}

	/**
	 * After endData an empty company scope holds "*". This check is then true only for the literal
	 * argument "*", not for every id.
	 */
	public boolean isMyCompany(String comId) {
		return allCompanyList.contains(comId);
	}

	public boolean isMyDept(String deptId) {
		return allDeptList.contains(deptId);
	}

	public boolean isMyFunction(String functionsysid) {
		return allFunctionList.contains(functionsysid);
	}

	public boolean isMyPosition(String positionsysid) {
		return allPositionList.contains(positionsysid);
	}

	public boolean isMyRole(String roleId) {
		return allRoleList.contains(roleId);
	}

	/**
	 * Compares only against the stored id, not allUserList. When the stored id is null this always
	 * returns false, even for a null argument.
	 */
	public boolean isMyId(String userId) {
		if (this.userId != null && this.userId.equals(userId)) {

			return true;
		}

		return false;

	}

	public boolean isMyRoll(String rollId) {
		return allRollList.contains(rollId);
	}

	public boolean isMyOfcLevel(String ofcLevelId) {
		return allOfcLevelList.contains(ofcLevelId);
	}

	/**
	 * Getters return the live list and setters store the given list object itself. Changes made by
	 * a caller through either one show up in this object.
	 */
	public List<String> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
	}

	public List<String> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<String> deptList) {
		this.deptList = deptList;
	}

	public List<String> getPositionList() {
		return positionList;
	}

	public void setPositionList(List<String> positionList) {
		this.positionList = positionList;
	}

	public List<String> getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List<String> functionList) {
		this.functionList = functionList;
	}

	public List<String> getRollList() {
		return rollList;
	}

	public void setRollList(List<String> rollList) {
		this.rollList = rollList;
	}

	public List<String> getOfcLevelList() {
		return ofcLevelList;
	}

	public void setOfcLevelList(List<String> ofcLevelList) {
		this.ofcLevelList = ofcLevelList;
	}

	public List<String> getAuthAllList() {
		return authAllList;
	}

	public void setAuthAllList(List<String> authAllList) {
		this.authAllList = authAllList;
	}

	public List<String> getNoAuthAllList() {
		return noAuthAllList;
	}

	public void setNoAuthAllList(List<String> noAuthAllList) {
		this.noAuthAllList = noAuthAllList;
	}

	public List<String> getAllCompanyList() {
		return allCompanyList;
	}

	public void setAllCompanyList(List<String> allCompanyList) {
		this.allCompanyList = allCompanyList;
	}

	public List<String> getAllRoleList() {
		return allRoleList;
	}

	public void setAllRoleList(List<String> allRoleList) {
		this.allRoleList = allRoleList;
	}

	public List<String> getAllDeptList() {
		return allDeptList;
	}

	public void setAllDeptList(List<String> allDeptList) {
		this.allDeptList = allDeptList;
	}

	public List<String> getAllPositionList() {
		return allPositionList;
	}

	public void setAllPositionList(List<String> allPositionList) {
		this.allPositionList = allPositionList;
	}

	public List<String> getAllFunctionList() {
		return allFunctionList;
	}

	public void setAllFunctionList(List<String> allFunctionList) {
		this.allFunctionList = allFunctionList;
	}

	public List<String> getAllRollList() {
		return allRollList;
	}

	public void setAllRollList(List<String> allRollList) {
		this.allRollList = allRollList;
	}

	public List<String> getAllOfcLevelList() {
		return allOfcLevelList;
	}

	public void setAllOfcLevelList(List<String> allOfcLevelList) {
		this.allOfcLevelList = allOfcLevelList;
	}

	public List<String> getCompanyList() {
		return companyList;
	}

	public void setCompanyList(List<String> companyList) {
		this.companyList = companyList;
	}

	public List<String> getAuthList() {
		return authList;
	}

	public void setAuthList(List<String> authList) {
		this.authList = authList;
	}

	public List<String> getNoAuthList() {
		return noAuthList;
	}

	public void setNoAuthList(List<String> noAuthList) {
		this.noAuthList = noAuthList;
	}

	/**
	 * Call this after all put* calls. Each empty direct or all category list gets a single "*",
	 * and a list that already has ids is left unchanged. userList, allUserList and the four auth
	 * lists are not touched here.
	 */
	public void endData() {

		// 내권한
		if (companyList.size() == 0) {
			companyList.add("*");
		}
		if (deptList.size() == 0) {
			deptList.add("*");
		}
		if (functionList.size() == 0) {
			functionList.add("*");
		}
		if (ofcLevelList.size() == 0) {
			ofcLevelList.add("*");
		}
		if (positionList.size() == 0) {
			positionList.add("*");
		}
		if (roleList.size() == 0) {
			roleList.add("*");
		}
		if (rollList.size() == 0) {
			rollList.add("*");
		}

		// 아래권한
		if (allCompanyList.size() == 0) {
			// Filling the all lists affects the isMy* checks. With no department put,
			// isMyDept("D1") is false both before and after the fill.
			allCompanyList.add("*");
		}
		if (allDeptList.size() == 0) {
			allDeptList.add("*");
		}
		if (allFunctionList.size() == 0) {
			allFunctionList.add("*");
		}
		if (allOfcLevelList.size() == 0) {
			allOfcLevelList.add("*");
		}
		if (allPositionList.size() == 0) {
			allPositionList.add("*");
		}
		if (allRoleList.size() == 0) {
			allRoleList.add("*");
		}
		if (allRollList.size() == 0) {
			allRollList.add("*");
		}

		// SysAdmin and GwAdmin read allRoleList through isMyRole, while CompanyAdmin and EDMSAdmin
		// read the direct roleList. A "SYSADMIN" role put with isAllTarget false therefore sets no
		// flag. Because this runs after the "*" fill, an empty role list leaves all four flags
		// false.
		setSysAdmin(isMyRole("SYSADMIN"));
		setGwAdmin(isMyRole("GWADMIN"));
		setCompanyAdmin(roleList.contains("COMPANYADMIN"));
		setEDMSAdmin(roleList.contains("EDMSADMIN"));
	}

	/**
	 * Stays false until endData or setSysAdmin sets it.
	 */
	public boolean isSysAdmin() {
		return isSysAdmin;
	}

	public void setSysAdmin(boolean isSysAdmin) {
		this.isSysAdmin = isSysAdmin;
	}

	public boolean isGwAdmin() {
		return isGwAdmin;
	}

	public void setGwAdmin(boolean isGwAdmin) {
		this.isGwAdmin = isGwAdmin;
	}

	public boolean isCompanyAdmin() {
		return isCompanyAdmin;
	}

	public void setCompanyAdmin(boolean isCompanyAdmin) {
		this.isCompanyAdmin = isCompanyAdmin;
	}

	public boolean isEDMSAdmin() {
		return isEDMSAdmin;
	}

	public void setEDMSAdmin(boolean isEDMSAdmin) {
		this.isEDMSAdmin = isEDMSAdmin;
	}

	public String getUserId() {
		return userId;
	}

	public List<String> getAllUserList() {
		return allUserList;
	}

	public void setAllUserList(List<String> allUserList) {
		this.allUserList = allUserList;
	}

	public List<String> getUserList() {
		return userList;
	}

	public void setUserList(List<String> userList) {
		this.userList = userList;
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public UserAuthVO clone() {

		// super.clone copies the four booleans and the userId reference. Each list is then swapped
		// for a new ArrayList with the same strings, so adding or removing on either object leaves
		// the other unchanged. The strings themselves are shared, which cannot leak changes
		// because String is immutable.
		try {
			UserAuthVO usrAuth = (UserAuthVO) super.clone();

			List<String> allUserList = new ArrayList<String>();
			allUserList.addAll(this.allUserList);
			usrAuth.setAllUserList(allUserList);

			List<String> allCompanyList = new ArrayList<String>();
			allCompanyList.addAll(this.allCompanyList);
			usrAuth.setAllCompanyList(allCompanyList);

			List<String> allDeptList = new ArrayList<String>();
			allDeptList.addAll(this.allDeptList);
			usrAuth.setAllDeptList(allDeptList);

			List<String> allRoleList = new ArrayList<String>();
			allRoleList.addAll(this.allRoleList);
			usrAuth.setAllRoleList(allRoleList);

			List<String> allPositionList = new ArrayList<String>();
			allPositionList.addAll(this.allPositionList);
			usrAuth.setAllPositionList(allPositionList);

			List<String> allFunctionList = new ArrayList<String>();
			allFunctionList.addAll(this.allFunctionList);
			usrAuth.setAllFunctionList(allFunctionList);

			List<String> allRollList = new ArrayList<String>();
			allRollList.addAll(this.allRollList);
			usrAuth.setAllRollList(allRollList);

			List<String> allOfcLevelList = new ArrayList<String>();
			allOfcLevelList.addAll(this.allOfcLevelList);
			usrAuth.setAllOfcLevelList(allOfcLevelList);

			List<String> userList = new ArrayList<String>();
			userList.addAll(this.userList);
			usrAuth.setUserList(userList);

			List<String> companyList = new ArrayList<String>();
			companyList.addAll(this.companyList);
			usrAuth.setCompanyList(companyList);

			List<String> deptList = new ArrayList<String>();
			deptList.addAll(this.deptList);
			usrAuth.setDeptList(deptList);

			List<String> roleList = new ArrayList<String>();
			roleList.addAll(this.roleList);
			usrAuth.setRoleList(roleList);

			List<String> positionList = new ArrayList<String>();
			positionList.addAll(this.positionList);
			usrAuth.setPositionList(positionList);

			List<String> functionList = new ArrayList<String>();
			functionList.addAll(this.functionList);
			usrAuth.setFunctionList(functionList);

			List<String> rollList = new ArrayList<String>();
			rollList.addAll(this.rollList);
			usrAuth.setRollList(rollList);

			List<String> ofcLevelList = new ArrayList<String>();
			ofcLevelList.addAll(this.ofcLevelList);
			usrAuth.setOfcLevelList(ofcLevelList);

			List<String> authAllList = new ArrayList<String>();
			authAllList.addAll(this.authAllList);
			usrAuth.setAuthAllList(authAllList);

			List<String> noAuthAllList = new ArrayList<String>();
			noAuthAllList.addAll(this.noAuthAllList);
			usrAuth.setNoAuthAllList(noAuthAllList);

			List<String> authList = new ArrayList<String>();
			authList.addAll(this.authList);
			usrAuth.setAuthList(authList);

			List<String> noAuthList = new ArrayList<String>();
			noAuthList.addAll(this.noAuthList);
			usrAuth.setNoAuthList(noAuthList);

			return usrAuth;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here. This branch
			// would hand null to the caller.
			System.err.println("UserAuthVO clone error:" + e.toString());
			return null;
		}

	}

}
