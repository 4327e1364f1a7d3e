/*
 * Holds one role mapping for a document class or a document, with the assigned authority's id,
 * type and name plus its position, department and company. Every String field starts as an empty
 * string and sortNo as 0, so getters return empty values rather than null until something is set.
 * toOrgString turns the organisation part of the mapping into a JSON-style object string.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

/**
 * EDMS 문서 분류 역할 정보 VO
 */
public class EDMSDocClassRoleVO extends BaseVO{

	/**
	 * Fixed serialization version id for this class.
	 */
	private static final long serialVersionUID = -1833758537420811242L;
	
	private String roleMappingId                   = "";
	private String docClassId                      = "";
	private String docId                           = "";
	private String roleName                        = "";
	private String authIdType                      = "";
	private String authId                          = "";
	private String authName                        = "";
	private String positionId                      = "";
	private String positionName                    = "";
	private String deptName                        = "";
	private String deptId                          = "";
	private String companyId                       = "";
	private String companyName                     = "";
	/**
	 * Display order; as a primitive int it is 0 when never set.
	 */
	private int    sortNo ;
	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getRoleMappingId() {
		return roleMappingId;
	}

	public void setRoleMappingId(String roleMappingId) {
		this.roleMappingId = roleMappingId;
	}

	public String getDocClassId() {
		return docClassId;
	}

	public void setDocClassId(String docClassId) {
		this.docClassId = docClassId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getAuthIdType() {
		return authIdType;
	}

	public void setAuthIdType(String authIdType) {
		this.authIdType = authIdType;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}
	
	/**
	 * Builds the string by plain concatenation, writing authIdType under the key idType and
	 * leaving out roleMappingId, docClassId, docId, roleName and sortNo. Values are inserted as
	 * they are, so with only authId set to u1 the result starts
	 * {"authId":"u1","idType":"","authName":"" and ends ,"companyName":""}.
	 */
	public String toOrgString(){
		StringBuffer buf = new StringBuffer();
		
		buf.append("{");
			buf.append("\"authId\":\""+this.authId+"\"");
			buf.append(",\"idType\":\""+this.authIdType+"\"");
			buf.append(",\"authName\":\""+this.authName+"\"");
			
			buf.append(",\"positionId\":\""+this.positionId+"\"");
			buf.append(",\"positionName\":\""+this.positionName+"\"");
			
			buf.append(",\"deptId\":\""+this.deptId+"\"");
			buf.append(",\"deptName\":\""+this.deptName+"\"");
			
			buf.append(",\"companyId\":\""+this.companyId+"\"");
			buf.append(",\"companyName\":\""+this.companyName+"\"");	
		buf.append("}");
		
		return buf.toString();
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}
	
}
