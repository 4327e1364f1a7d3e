package mirito.xclick.gw.outlook.mail;

import java.io.Serializable;

/**
 * Outlook 첨부파일 한 건의 전달 정보 (RMI 로 서버에 보낸다).
 * filePath 는 uploadFile 로 서버 임시폴더에 올린 경로, contentId 는 본문에 들어간 이미지의 Content-ID (없으면 null).
 */
public class FileDataHandler implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String filePath;
	private String contentId;

	public FileDataHandler(String fileName, String filePath, String contentId) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.contentId = contentId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getContentId() {
		return contentId;
	}
}
