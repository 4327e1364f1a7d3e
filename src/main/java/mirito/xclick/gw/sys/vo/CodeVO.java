/*
 * Holds one code entry: group code and code, system id, use flag, sort order, five spare
 * parameters, names and a description. Each String field starts non-null, so a getter returns null
 * only after a setter was given null. clone relies on super.clone() for the field copy, and every
 * field here is a String or an int, so the copy and the original share no mutable object of this
 * class.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/*========================================================================================
 *  1. 프로그램명: CodeVO.java
 *  2. 기능 개요: 코드관리 값 객체
 *  3. 프로그램 요약: 코드관리 값 객체
 *========================================================================================*/
@SuppressWarnings("serial")
public class CodeVO extends BaseVO implements Cloneable{
	
	private String cdSysId = "";
	private String grpCd = "";
	private String cd = "";
	/**
	 * useYn starts as "Y" while the other strings start empty, and sortNo starts at 0.
	 */
	private String useYn = "Y";
	private int sortNo = 0;
	private String etcParam1 = "";
	private String etcParam2 = "";
	private String etcParam3 = "";	
	private String etcParam4 = "";
	private String etcParam5 = "";
	private String cdName = "";
	private String description = "";
	private String grpCdName = "";
	
	/**
	 * The explicit no-arg constructor is needed because declaring the two-argument one removes the
	 * implicit default.
	 */
	public CodeVO(){}
	
	/**
	 * Sets only grpCd and grpCdName, so cd, cdName and the rest keep their defaults.
	 */
	public CodeVO(String grpCd, String grpCdName){
		this.grpCd = grpCd;
		this.grpCdName = grpCdName;
	}
	
	public String getCdSysId() {
		return cdSysId;
	}
	public void setCdSysId(String cdSysId) {
		this.cdSysId = cdSysId;
	}
	public String getGrpCd() {
		return grpCd;
	}
	public void setGrpCd(String grpCd) {
		this.grpCd = grpCd;
	}
	public String getCd() {
		return cd;
	}
	public void setCd(String cd) {
		this.cd = cd;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public String getEtcParam1() {
		return etcParam1;
	}
	public void setEtcParam1(String etcParam1) {
		this.etcParam1 = etcParam1;
	}
	public String getEtcParam2() {
		return etcParam2;
	}
	public void setEtcParam2(String etcParam2) {
		this.etcParam2 = etcParam2;
	}
	public String getEtcParam3() {
		return etcParam3;
	}
	public void setEtcParam3(String etcParam3) {
		this.etcParam3 = etcParam3;
	}
	public String getEtcParam4() {
		return etcParam4;
	}
	public void setEtcParam4(String etcParam4) {
		this.etcParam4 = etcParam4;
	}
	public String getEtcParam5() {
		return etcParam5;
	}
	public void setEtcParam5(String etcParam5) {
		this.etcParam5 = etcParam5;
	}
	public String getCdName() {
		return cdName;
	}
	public String getGrpCdName() {
		return grpCdName;
	}

	public void setGrpCdName(String grpCdName) {
		this.grpCdName = grpCdName;
	}

	public void setCdName(String cdName) {
		this.cdName = cdName;
	}
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		CodeVO cl = (CodeVO)super.clone();
		return cl;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CodeVO [\ncdSysId = ");
		builder.append(cdSysId);
		builder.append(", \ngrpCd = ");
		builder.append(grpCd);
		builder.append(", \ncd = ");
		builder.append(cd);
		builder.append(", \nuseYn = ");
		builder.append(useYn);
		builder.append(", \nsortNo = ");
		builder.append(sortNo);
		builder.append(", \netcParam1 = ");
		builder.append(etcParam1);
		builder.append(", \netcParam2 = ");
		builder.append(etcParam2);
		builder.append(", \netcParam3 = ");
		builder.append(etcParam3);
		builder.append(", \netcParam4 = ");
		builder.append(etcParam4);
		builder.append(", \netcParam5 = ");
		builder.append(etcParam5);
		builder.append(", \ncdName = ");
		builder.append(cdName);
		builder.append(", \ngrpCdName = ");
		builder.append(grpCdName);
		builder.append("]");
		return builder.toString();
	}
	
}
