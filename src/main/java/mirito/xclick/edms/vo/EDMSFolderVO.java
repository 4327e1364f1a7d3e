/*
 * Carries one folder's properties, namely identity, parent link, tree, owner, ordering, flags and
 * display text, as fields with getters and setters and no checks on values.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

public class EDMSFolderVO extends BaseVO{
	/**
	 * Fixed so serialized folders keep deserializing after field changes.
	 */
	private static final long serialVersionUID = 1102870872916105484L;

	/**
	 * Only folderId starts as an empty string; every other String field here has no initializer
	 * and starts null, so callers must null-check them.
	 */
	private String folderId = ""; // 폴더키
	private String folderType ;//폴더유형
	private String ownerId ;//소유자ID
	/**
	 * Parent folder key; null on a fresh object, and the class does not check that it differs from
	 * folderId.
	 */
	private String upFolderId ;//상위폴더ID
	private String docClassId;//문서분류ID
	private String treeId ;//트리ID
	private String upAuthUseYn ;//상위권한사용여부
	/**
	 * depth and sortNo are ints with no initializer, so an unset folder reads 0 for both; nothing
	 * here checks that they agree with upFolderId.
	 */
	private int depth ;//뎁스
	private int sortNo ;//정렬
	private String shareYn ;//공유여부
	private String useYn ;//사용여부
	private String folderName ;//폴더명
	private String folderTypeName ;//폴더유형명
	private String description ;//설명
	private String favoriteYn ;//즐겨찾기여부
	
	/**
	 * Null until set; nothing in this class builds it from upFolderId or folderName, so it holds
	 * whatever string the caller gives.
	 */
	private String folderPath;

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderType() {
		return folderType;
	}

	public void setFolderType(String folderType) {
		this.folderType = folderType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getUpFolderId() {
		return upFolderId;
	}

	public void setUpFolderId(String upFolderId) {
		this.upFolderId = upFolderId;
	}

	public String getDocClassId() {
		return docClassId;
	}

	public void setDocClassId(String docClassId) {
		this.docClassId = docClassId;
	}

	public String getTreeId() {
		return treeId;
	}

	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	public String getUpAuthUseYn() {
		return upAuthUseYn;
	}

	public void setUpAuthUseYn(String upAuthUseYn) {
		this.upAuthUseYn = upAuthUseYn;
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

	public String getShareYn() {
		return shareYn;
	}

	public void setShareYn(String shareYn) {
		this.shareYn = shareYn;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderTypeName() {
		return folderTypeName;
	}

	public void setFolderTypeName(String folderTypeName) {
		this.folderTypeName = folderTypeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFavoriteYn() {
		return favoriteYn;
	}

	public void setFavoriteYn(String favoriteYn) {
		this.favoriteYn = favoriteYn;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}


	
}
