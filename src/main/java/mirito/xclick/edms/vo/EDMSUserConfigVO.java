/*
 * Holds one user's display preferences as three flag strings that start as "N", so a fresh object
 * reads as every option off until a setter changes it; userId has no initializer and starts null.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

public class EDMSUserConfigVO extends BaseVO{
	private String userId;
	private String  titleLimitYn = "N";//직위필터사용여부
	private String  previewUseYn = "N";	//첨부파일 미리보기 사용여부
	private String  docFileShowYn = "N";	//문서 파일여부 보여주기

	public String getDocFileShowYn() {
		return docFileShowYn;
	}
	public void setDocFileShowYn(String docFileShowYn) {
		this.docFileShowYn = docFileShowYn;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getTitleLimitYn() {
		return titleLimitYn;
	}
	public void setTitleLimitYn(String titleLimitYn) {
		this.titleLimitYn = titleLimitYn;
	}
	
	public String getPreviewUseYn() {
		return previewUseYn;
	}
	public void setPreviewUseYn(String previewUseYn) {
		this.previewUseYn = previewUseYn;
	}

	
}
