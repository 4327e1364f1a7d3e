package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 나의 주소록 멤버 VO
 */
public class MailMyAddrMemberVO extends BaseVO {

	private String myAddrId = "";		// 나의 주소록 ID
	private String memberType = "";		// 멤버 유형(USER, EMAIL, TITLE, DEPT 등)
	private String memberId = "";		// 멤버 ID(로그인ID, 메일주소, 조직ID 등)
	private String memberName = "";		// 멤버 이름
	private String ownerId = "";		// 주소록 소유자 ID

	public String getMyAddrId() {
		return myAddrId;
	}

	public void setMyAddrId(String myAddrId) {
		this.myAddrId = myAddrId;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

}
