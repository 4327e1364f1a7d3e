/*
 * Holds one title option record with plain accessors and a labelled multi-line toString. There is
 * no constructor, so string fields start null and sortNo starts at 0 until set.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class TitleOptVO extends BaseVO {
	private String titleOptId;
	private String companyId;
	private String useYn;
	private String appUseYn;
	private String titleType;
	/**
	 * Plain int, so an unset value reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int sortNo;
	private String typeName;
	private String repTitleYn;

	public String getTitleOptId() {
		return titleOptId;
	}
	public void setTitleOptId(String titleOptId) {
		this.titleOptId = titleOptId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getAppUseYn() {
		return appUseYn;
	}
	public void setAppUseYn(String appUseYn) {
		this.appUseYn = appUseYn;
	}
	public String getTitleType() {
		return titleType;
	}
	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	
	
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getRepTitleYn() {
		return repTitleYn;
	}
	public void setRepTitleYn(String repTitleYn) {
		this.repTitleYn = repTitleYn;
	}
	
	
	@Override
	public String toString(){
		// Prints each field on its own line in declaration order. Unset string fields appear as
		// the text null, because StringBuffer.append writes a null String that way, while sortNo
		// prints as its decimal value.
		StringBuffer sb = new StringBuffer();
		sb.append("\n  titleOptId  : ").append(getTitleOptId());
		sb.append("\n  companyId   : ").append(getCompanyId());
		sb.append("\n  useYn       : ").append(getUseYn());
		sb.append("\n  appUseYn    : ").append(getAppUseYn());
		sb.append("\n  titleType   : ").append(getTitleType());
		sb.append("\n  sortNo      : ").append(getSortNo()); 
		sb.append("\n  typeName    : ").append(getTypeName());
		sb.append("\n  repTitleYn  : ").append(getRepTitleYn());
		return sb.toString();
	}
}
