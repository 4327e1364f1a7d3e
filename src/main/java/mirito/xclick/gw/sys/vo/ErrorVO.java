/*
 * Value object for one error-log record with plain getters and setters. Every field starts as an
 * empty string, so a getter returns "" rather than null until its setter runs, though a setter can
 * still store null.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/**
 * 시스템 오류로그 한 건. 오류 내용(content)은 파일(fileId)로 저장하고 DB에는 fileId만 남긴다.
 */
@SuppressWarnings("serial")
public class ErrorVO extends BaseVO {
	private String errorId = "";
	private String sysType = "";
	private String userId = "";
	private String title = "";
	private String content = "";
	/**
	 * Empty by default, so a record whose content has not been stored yet carries no file
	 * reference.
	 */
	private String fileId = "";

	public String getErrorId() {
		return errorId;
	}

	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	public String getSysType() {
		return sysType;
	}

	public void setSysType(String sysType) {
		this.sysType = sysType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
