package mirito.xclick.gw.sys.vo;

/*========================================================================================
 *  1. 프로그램명: SrchTargetCodeVO.java 
 *  2. 기능 개요: 검색영역 정보
 *  3. 프로그램 요약: 검색영역 정보 값 객채
 *========================================================================================*/
@SuppressWarnings("serial")
public class SrchTargetCodeVO extends CodeVO{

	/**
	 * Unlike the inherited fields, this one starts null. CodeVO's clone copies it along with the
	 * rest.
	 */
	private String sysTypeName;

	public String getSysTypeName() {
		return sysTypeName;
	}

	public void setSysTypeName(String sysTypeName) {
		this.sysTypeName = sysTypeName;
	}
	
	
}
