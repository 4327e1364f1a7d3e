/*
 * Holds one title record for a company, with accessors and a labelled toString for logs. The
 * constructor sets every field to an empty string or 0. Only setUseYn changes its input: an empty
 * argument becomes Y. toString also prints device, registration and change fields read through
 * getters inherited from BaseVO.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;

public class TitleVO extends BaseVO{

	private String companyId;
	private String titleType;
	private String titleId;
	private String etcparam1;
	private String etcparam2;
	private String etcparam3;
	/**
	 * Kept separate from sortNo; both are plain ints that start at 0 and are printed under
	 * different labels.
	 */
	private int dispSortNo;
	private String useYn;
	private int sortNo;
	private String legacyTitleCode;
	private String chgusername;
	private String titleName;

	/**
	 * Assigns useYn directly rather than through setUseYn, so a new object reports an empty useYn,
	 * not Y, until the setter is called.
	 */
	public TitleVO(){
		this.companyId = "";
		this.titleType = "";
		this.titleId = "";
		this.etcparam1 = "";
		this.etcparam2 = "";
		this.etcparam3 = "";
		this.dispSortNo = 0;
		this.useYn = "";
		this.sortNo = 0;
		this.legacyTitleCode = "";
		this.chgusername = "";
		this.titleName = "";
	}
	
	public String getCompanyId() {
		return companyId;
	}


	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}


	public String getTitleType() {
		return titleType;
	}


	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}


	public String getTitleId() {
		return titleId;
	}


	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}


	public String getUseYn() {
		return useYn;
	}


	public void setUseYn(String useYn) {
		// Whatever StringUtils.isEmpty treats as empty is replaced with Y before it is stored. For
		// example, setUseYn("") stores Y, while a non-empty value such as N is kept as given.
		if(StringUtils.isEmpty(useYn)) {
			useYn = "Y";
		}
		this.useYn = useYn;
	}


	public int getSortNo() {
		return sortNo;
	}


	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}


	public String getLegacyTitleCode() {
		return legacyTitleCode;
	}


	public void setLegacyTitleCode(String legacyTitleCode) {
		this.legacyTitleCode = legacyTitleCode;
	}


	public String getEtcparam1() {
		return etcparam1;
	}


	public void setEtcparam1(String etcparam1) {
		this.etcparam1 = etcparam1;
	}


	public String getEtcparam2() {
		return etcparam2;
	}


	public void setEtcparam2(String etcparam2) {
		this.etcparam2 = etcparam2;
	}


	public String getEtcparam3() {
		return etcparam3;
	}


	public void setEtcparam3(String etcparam3) {
		this.etcparam3 = etcparam3;
	}
	

	public int getDispSortNo() {
		return dispSortNo;
	}


	public void setDispSortNo(int dispSortNo) {
		this.dispSortNo = dispSortNo;
	}


	public String getChgusername() {
		return chgusername;
	}


	public void setChgusername(String chgusername) {
		this.chgusername = chgusername;
	}

	@Override
	public String toString(){
		// Prints the fields in an order different from their declarations and adds the device,
		// registration and change entries from the BaseVO getters. titleName and chgusername are
		// not part of the output.
		StringBuffer sb = new StringBuffer();
		sb.append("\n  TITLEID         : ").append(getTitleId());
		sb.append("\n  COMPANYID       : ").append(getCompanyId());
		sb.append("\n  TITLETYPE       : ").append(getTitleType());
		sb.append("\n  LEGACYTITLECODE : ").append(getLegacyTitleCode());
		sb.append("\n  USEYN           : ").append(getUseYn());
		sb.append("\n  SORTNO          : ").append(getSortNo()); 
		sb.append("\n  ETCPARAM1       : ").append(getEtcparam1());	
		sb.append("\n  ETCPARAM2       : ").append(getEtcparam2());	
		sb.append("\n  ETCPARAM3       : ").append(getEtcparam3());
		sb.append("\n  DEVICE          : ").append(getDevice());	
		sb.append("\n  REGUSERID       : ").append(getRegUserId());	
		sb.append("\n  REGDATE         : ").append(getRegDate());	
		sb.append("\n  CHGDATE         : ").append(getChgDate());	
		sb.append("\n  CHGUSERID       : ").append(getChgUserId());	
		sb.append("\n  DISPSORTNO      : ").append(getDispSortNo());	
		return sb.toString();
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleName() {
		return titleName;
	}
}
