package mirito.xclick.gw.schedule.vo;

import mirito.xclick.file.vo.FileMetaVO;

/**
 * One schedule day as exchanged with the desktop Outlook tool over RMI: the day row plus the
 * schedule's text, its attachments and the linked Outlook item id (empty when none).
 */
public class ScheduleOutlookVO extends ScheduleDayVO {
	private String itemId = "";         // 아웃룩 아이템 ID
	private String title = "";          // 일정 제목
	private String content = "";        // 일정 내용
	private String location = "";       // 일정 장소
	private String fileAttachYn = "N";  // 첨부파일여부
	private FileMetaVO[] attachedFiles; // 첨부파일

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getFileAttachYn() {
		return fileAttachYn;
	}
	public void setFileAttachYn(String fileAttachYn) {
		this.fileAttachYn = fileAttachYn;
	}
	public FileMetaVO[] getAttachedFiles() {
		return attachedFiles;
	}
	public void setAttachedFiles(FileMetaVO[] attachedFiles) {
		this.attachedFiles = attachedFiles;
	}
}
