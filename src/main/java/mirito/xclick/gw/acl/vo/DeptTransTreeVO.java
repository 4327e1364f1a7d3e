/*
 * Extends the tree node type with an editYn flag and a toString that lists the inherited node
 * values plus that flag, one labelled line each.
 */
package mirito.xclick.gw.acl.vo;

import mirito.xclick.gw.common.vo.TreeVO;

public class DeptTransTreeVO extends TreeVO {
	/** 사업부 수정권한 여부 **/	
	private String editYn = "";
	
	public String getEditYn() {
		return editYn;
	}
	public void setEditYn(String editYn) {
		this.editYn = editYn;
	}

	@Override
	public String toString() {
		// Each entry begins with a newline, so the output starts with a line break; labels are
		// padded with tabs and spaces for rough alignment.
		StringBuffer sb = new StringBuffer();
		sb.append("\n id\t\t: ").append(getId());
		sb.append("\n name\t\t: ").append(getName());
		sb.append("\n treeId\t: ").append(getTreeId());
		sb.append("\n uptreeId  : ").append(getUpTreeId());
		sb.append("\n childCnt  : ").append(getChildCnt());
		sb.append("\n depth\t    : ").append(getDepth());
		sb.append("\n sortNo\t: ").append(getSortNo());
		sb.append("\n editYn    : ").append(getEditYn());
		
		return sb.toString();
	}
}
