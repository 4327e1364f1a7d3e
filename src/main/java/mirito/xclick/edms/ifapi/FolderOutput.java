/*
 * Result carrying one folder ID besides the inherited result code and message.
 */
package mirito.xclick.edms.ifapi;

/**
 * 폴더 결과
 */
public class FolderOutput extends EdmsOutput {
	/**
	 * 폴더 ID
	 */
	String folderId;

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
}
