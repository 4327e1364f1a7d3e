package mirito.xclick.gw.app.hessian;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the form and SQL requests sent over Hessian: who calls (loginId, deptCode),
 * which form (formAlias), the caller's server IP, the interface type ("FORM" or "SQL") and the
 * attached files (local paths, replaced by server paths after upload).
 */
public abstract class XClickAppIF implements Serializable {

	private static final long serialVersionUID = -3671024986391840416L;

	protected String loginId = "";
	protected String deptCode = "";
	protected String formAlias = "";
	protected String callSvrIp = "";
	protected String ifType = "";
	protected List<String> fileList = new ArrayList<String>();

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getFormAlias() {
		return formAlias;
	}

	public void setFormAlias(String formAlias) {
		this.formAlias = formAlias;
	}

	public String getCallSvrIp() {
		return callSvrIp;
	}

	public void setCallSvrIp(String callSvrIp) {
		this.callSvrIp = callSvrIp;
	}

	public String getIfType() {
		return ifType;
	}

	public void setIfType(String ifType) {
		this.ifType = ifType;
	}

	public List<String> getFileList() {
		return fileList;
	}

	public void setFileList(List<String> fileList) {
		this.fileList = fileList;
	}
}
