package mirito.xclick.gw.addr.vo;

import mirito.xclick.file.vo.FileMetaVO;

/**
 * An address entry as exchanged with the desktop Outlook tool over RMI: the AddrVO values plus the
 * owner, the target personal folder, the linked Outlook item id and the photo.
 */
public class AddrOutlookVO extends AddrVO {
	private String itemId;              // 아웃룩 아이템 ID
	private String userId;              // 사용자 ID
	private String folderId;            // 개인 주소록 폴더 ID
	private String removePhotoFileId;   // 수정시 지울 이전 사진 파일 ID
	private FileMetaVO photoFile;       // 사진 파일

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getFolderId() {
		return folderId;
	}
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	public String getRemovePhotoFileId() {
		return removePhotoFileId;
	}
	public void setRemovePhotoFileId(String removePhotoFileId) {
		this.removePhotoFileId = removePhotoFileId;
	}
	public FileMetaVO getPhotoFile() {
		return photoFile;
	}
	public void setPhotoFile(FileMetaVO photoFile) {
		this.photoFile = photoFile;
	}
}
