/*
 * Value object for one group code, with getters and setters over five string fields. All of them
 * start empty except useYn, which starts as "Y", so a newly built object reads as in use unless a
 * caller changes it.
 */
package mirito.xclick.gw.sys.vo;

import mirito.framework.BaseVO;

/*========================================================================================
 *  1. 프로그램명: GrpCdVO.java
 *  2. 기능 개요: 코드유형(그룹코드) 값 객체
 *  3. 프로그램 요약: 코드유형 관리 값 객체. 이름과 설명은 다국어 리소스(refId = grpCd)로도 저장된다.
 *========================================================================================*/
@SuppressWarnings("serial")
public class GrpCdVO extends BaseVO {

	private String grpCd = "";
	private String sysType = "";
	private String useYn = "Y";
	/**
	 * Name and description are plain fields here. The header says they are also saved as
	 * multilingual resources keyed by grpCd, but this class does nothing about that.
	 */
	private String grpCdName = "";
	private String description = "";

	public String getGrpCd() {
		return grpCd;
	}
	public void setGrpCd(String grpCd) {
		this.grpCd = grpCd;
	}
	public String getSysType() {
		return sysType;
	}
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	public String getGrpCdName() {
		return grpCdName;
	}
	public void setGrpCdName(String grpCdName) {
		this.grpCdName = grpCdName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
