/*
 * Folder view result pairing one folder with its list of folder permissions, besides the inherited
 * result code and message.
 */
package mirito.xclick.edms.ifapi;

import java.util.List;

/**
 * 폴더 보기 결과
 */
public class FolderViewOutput extends EdmsOutput {
	/** 폴더 */
	Folder folder;
	/** 폴더 권한 */
	List<FolderAuth> folderAuth;

	public Folder getFolder() {
		return folder;
	}

	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	public List<FolderAuth> getFolderAuth() {
		return folderAuth;
	}

	public void setFolderAuth(List<FolderAuth> folderAuth) {
		this.folderAuth = folderAuth;
	}
}
