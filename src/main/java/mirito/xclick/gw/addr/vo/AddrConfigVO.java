/*
 * Holds one set of list settings scoped by a user ID and a company ID, plus two flags, all read
 * and written through plain accessors on top of BaseVO. The display and sort settings are single
 * strings that are neither parsed nor checked here, so their format is set by the callers.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrConfigVO extends BaseVO {
	
	private String userId;
	private String companyId;
	private String listType;
	private String dispInfoList;
	private String sortInfoList;

	/**
	 * Both flags are false until set, and under JavaBeans naming their property names are
	 * userExist and comExist.
	 */
	private boolean isUserExist;	// 개인용 초기값 등록 여부
	private boolean isComExist;		// 회사용 초기값 등록 여부
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getListType() {
		return listType;
	}

	public void setDispInfoList(String dispInfoList) {
		this.dispInfoList = dispInfoList;
	}

	public String getDispInfoList() {
		return dispInfoList;
	}

	public void setSortInfoList(String sortInfoList) {
		this.sortInfoList = sortInfoList;
	}

	public String getSortInfoList() {
		return sortInfoList;
	}

	public void setUserExist(boolean isUserExist) {
		this.isUserExist = isUserExist;
	}

	public boolean isUserExist() {
		return isUserExist;
	}

	public void setComExist(boolean isComExist) {
		this.isComExist = isComExist;
	}

	public boolean isComExist() {
		return isComExist;
	}
	
}
