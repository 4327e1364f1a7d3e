/*
 * Describes one node of a folder tree keyed by userId instead of companyId, with the same tree
 * fields as AddrShareFolderVO. Parent links are held twice, in upTreeId and upFolderId. Nothing
 * here keeps the two in step with each other or with depth, so code that moves a folder must
 * update all three.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrUserFolderVO extends BaseVO {

	private String folderId;
	private String userId;
	private String folderName;
	private String treeId;
	private String upTreeId;
	/**
	 * depth and sortNo are primitive ints, so they read 0 for a node that is never given values.
	 */
	private int depth;
	private int sortNo;
	private String useYn;
	private String upFolderId;
	private String treeSeq;

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setUpTreeId(String upTreeId) {
		this.upTreeId = upTreeId;
	}

	public String getUpTreeId() {
		return upTreeId;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	public int getSortNo() {
		return sortNo;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setTreeSeq(String treeSeq) {
		this.treeSeq = treeSeq;
	}

	public String getTreeSeq() {
		return treeSeq;
	}

	public void setUpFolderId(String upFolderId) {
		this.upFolderId = upFolderId;
	}

	public String getUpFolderId() {
		return upFolderId;
	}
}
