// Stand-in: the electronic approval (app) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.app.vo;

import mirito.framework.BaseVO;

public class AppVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String appId = "";
	private String title = "";
	private String contentType = "";
	private String cefDistSealFileId = "";
	private String cefDocProcDeptName = "";
	private String deptName = "";
	private String formName = "";

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getCefDistSealFileId() {
		return cefDistSealFileId;
	}

	public void setCefDistSealFileId(String cefDistSealFileId) {
		this.cefDistSealFileId = cefDistSealFileId;
	}

	public String getCefDocProcDeptName() {
		return cefDocProcDeptName;
	}

	public void setCefDocProcDeptName(String cefDocProcDeptName) {
		this.cefDocProcDeptName = cefDocProcDeptName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}
}
