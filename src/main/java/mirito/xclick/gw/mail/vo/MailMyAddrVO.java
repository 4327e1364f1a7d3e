/*
 * One node of a user's personal address-book tree. It points to its parent through upTreeId and
 * sits at a given depth, ordered among its siblings by sortNo. String fields default to empty
 * strings.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 나의 주소록(폴더 트리) VO
 */
public class MailMyAddrVO extends BaseVO {

	private String myAddrId = "";		// 나의 주소록 ID
	private String myAddrName = "";		// 나의 주소록 이름
	private String userId = "";		// 사용자 ID
	private String treeId = "";		// 트리 ID
	private String upTreeId = "";		// 상위 트리 ID
	/**
	 * depth and sortNo are primitives, so an unset value reads as 0, not null, and cannot be told
	 * apart from an explicit 0.
	 */
	private int depth;		// 깊이
	private int sortNo;		// 정렬 순서

	public String getMyAddrId() {
		return myAddrId;
	}

	public void setMyAddrId(String myAddrId) {
		this.myAddrId = myAddrId;
	}

	public String getMyAddrName() {
		return myAddrName;
	}

	public void setMyAddrName(String myAddrName) {
		this.myAddrName = myAddrName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public String getUpTreeId() {
		return upTreeId;
	}

	public void setUpTreeId(String upTreeId) {
		this.upTreeId = upTreeId;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

}
