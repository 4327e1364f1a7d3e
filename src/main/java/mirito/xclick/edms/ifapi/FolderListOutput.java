/*
 * Adds a folder count and a folder list to the common result code and message; totalCount starts
 * at 0 and folderList stays null until the result is filled.
 */
package mirito.xclick.edms.ifapi;

import java.util.List;

/**
 * 폴더 목록 결과 (listFolder, searchFolder)
 */
public class FolderListOutput extends EdmsOutput {
	/** 건수 */
	int totalCount = 0;
	/** 폴더 목록 */
	List<Folder> folderList;

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<Folder> getFolderList() {
		return folderList;
	}

	public void setFolderList(List<Folder> folderList) {
		this.folderList = folderList;
	}
}
