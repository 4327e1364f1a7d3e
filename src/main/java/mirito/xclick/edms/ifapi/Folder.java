/*
 * Carries one folder from listFolder, viewFolder or searchFolder. The string fields stay null
 * until set, while depth and sortNo are ints that default to 0, and upFolderId holds the folderId
 * of the parent folder.
 */
package mirito.xclick.edms.ifapi;

import java.io.Serializable;

/**
 * 폴더 정보 (listFolder, viewFolder, searchFolder)
 */
public class Folder implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 폴더 ID */
	String folderId;
	/** 폴더명 */
	String folderName;
	/** 깊이 */
	int depth;
	/** 정렬순서 */
	int sortNo;
	/** 상위폴더 ID */
	String upFolderId;
	/** 문서분류 ID */
	String docClassId;
	/** 폴더 보기 URL */
	String folderViewUrl;
	/** 수정일 (yyyy-MM-dd HH:mm:ss) */
	String chgDate;

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Returns 0 when the depth was never set, the same value a real depth of 0 would give.
	 */
	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Like depth, an unset sort order reads as 0.
	 */
	public int getSortNo() {
		return sortNo;
	}

	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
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

	public String getFolderViewUrl() {
		return folderViewUrl;
	}

	public void setFolderViewUrl(String folderViewUrl) {
		this.folderViewUrl = folderViewUrl;
	}

	/**
	 * The yyyy-MM-dd HH:mm:ss text has fixed-width fields ordered from most to least significant,
	 * so plain string comparison orders these dates in time order.
	 */
	public String getChgDate() {
		return chgDate;
	}

	public void setChgDate(String chgDate) {
		this.chgDate = chgDate;
	}
}
