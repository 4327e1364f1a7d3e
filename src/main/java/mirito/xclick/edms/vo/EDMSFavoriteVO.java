package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

/**
 * 즐겨찾기 (t_edms_favorite). refIdType is DOC or FOLDER; docLinkId is set for documents only.
 */
public class EDMSFavoriteVO extends BaseVO {
	private String userId = ""; // 사용자 ID
	private String refId = ""; // 문서 ID 또는 폴더 ID
	private String refIdType = ""; // DOC / FOLDER
	private int sortNo = 0; // 정렬순서
	private String docLinkId = ""; // 문서 링크 ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getRefIdType() {
		return refIdType;
	}

	public void setRefIdType(String refIdType) {
		this.refIdType = refIdType;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public String getDocLinkId() {
		return docLinkId;
	}

	public void setDocLinkId(String docLinkId) {
		this.docLinkId = docLinkId;
	}
}
