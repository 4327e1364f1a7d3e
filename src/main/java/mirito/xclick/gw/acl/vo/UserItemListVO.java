package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

/**
 * 회사별 사용자 목록 유형(listType)의 표시항목(dispInfoList)과 정렬정보(sortInfoList).
 * 두 정보는 JSON 배열 문자열로 저장한다.
 */
public class UserItemListVO extends BaseVO {
	private String companyId = "";
	private String listType = "";
	private String dispInfoList = "";
	private String sortInfoList = "";

	/**
	 * @return the companyId
	 */
	public String getCompanyId() {
		return companyId;
	}

	/**
	 * @param companyId the companyId to set
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * @return the listType
	 */
	public String getListType() {
		return listType;
	}

	/**
	 * @param listType the listType to set
	 */
	public void setListType(String listType) {
		this.listType = listType;
	}

	/**
	 * @return the dispInfoList
	 */
	public String getDispInfoList() {
		return dispInfoList;
	}

	/**
	 * @param dispInfoList the dispInfoList to set
	 */
	public void setDispInfoList(String dispInfoList) {
		this.dispInfoList = dispInfoList;
	}

	/**
	 * @return the sortInfoList
	 */
	public String getSortInfoList() {
		return sortInfoList;
	}

	/**
	 * @param sortInfoList the sortInfoList to set
	 */
	public void setSortInfoList(String sortInfoList) {
		this.sortInfoList = sortInfoList;
	}
}
