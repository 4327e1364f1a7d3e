// Stand-in: the user-defined form (form) module of the larger product is not in this commit; only the members called here.
package mirito.xclick.gw.form.vo;

import mirito.framework.BaseVO;

public class FormManagerVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	private String formVerId = "";

	public String getFormVerId() {
		return formVerId;
	}

	public void setFormVerId(String formVerId) {
		this.formVerId = formVerId;
	}
}
