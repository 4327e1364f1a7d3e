/*
 * Describes one node of a company-scoped folder tree: the folder's ID and name, its own and parent
 * tree IDs, its parent folder ID, a depth, a sort number, a use flag and a tree sequence string.
 * The class only stores values. It never checks that upTreeId or upFolderId point at an existing
 * node, or that depth agrees with the parent's, so callers must keep the tree consistent.
 */
package mirito.xclick.gw.addr.vo;

import mirito.framework.BaseVO;

public class AddrShareFolderVO extends BaseVO {
	private String folderId;
	private String companyId;
	private String treeId;
	private String upTreeId;
	/**
	 * depth and sortNo are primitive ints, so a node that is never given values reads 0 for both
	 * rather than null.
	 */
	private int depth;
	private int sortNo;
	private String useYn;
	private String folderName;
	private String upFolderId;
	private String treeSeq;

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyId() {
		return companyId;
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

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return folderName;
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
