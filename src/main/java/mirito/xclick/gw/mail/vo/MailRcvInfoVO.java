package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.UUID;

/**
 * 
 * 수신-수신대상 테이블에 대한 VO클래스
 */
public class MailRcvInfoVO extends BaseVO  implements Cloneable {

  /**
   * Every instance gets a freshly generated "ML"-prefixed id, whichever constructor is used.
   * setRcvInfoId replaces it.
   */
  private String rcvInfoId = UUID.generateId("ML");  
  private String mailId;
  private String rcvType;
	private String rcvIdType;
	private String rcvId;
	private String rcvName;
	private String rcvLoginId;
	private String rcvUserName;
	private String rcvUserEmail;
	
	public MailRcvInfoVO() {
	}

	public MailRcvInfoVO(final String mailId) {
		this.mailId = mailId;
	}
	/**
	 * Description
	 * @return the rcvInfoId
	 */
	public String getRcvInfoId() {
		return rcvInfoId;
	}


	/**
	 * Description
	 * @param rcvInfoId the rcvInfoId to set
	 */
	public void setRcvInfoId(String rcvInfoId) {
		this.rcvInfoId = rcvInfoId;
	}


	/**
	 * Description
	 * @return the mailId
	 */
	public String getMailId() {
		return mailId;
	}


	/**
	 * Description
	 * @param mailId the mailId to set
	 */
	public void setMailId(String mailId) {
		this.mailId = mailId;
	}


	/**
	 * Description
	 * @return the rcvType
	 */
	public String getRcvType() {
		return rcvType;
	}


	/**
	 * Description
	 * @param rcvType the rcvType to set
	 */
	public void setRcvType(String rcvType) {
		this.rcvType = rcvType;
	}


	/**
	 * Description
	 * @return the rcvIdType
	 */
	public String getRcvIdType() {
		return rcvIdType;
	}


	/**
	 * Description
	 * @param rcvIdType the rcvIdType to set
	 */
	public void setRcvIdType(String rcvIdType) {
		this.rcvIdType = rcvIdType;
	}


	/**
	 * Description
	 * @return the rcvId
	 */
	public String getRcvId() {
		return rcvId;
	}


	/**
	 * Description
	 * @param rcvId the rcvId to set
	 */
	public void setRcvId(String rcvId) {
		this.rcvId = rcvId;
	}


	/**
	 * Description
	 * @return the rcvName
	 */
	public String getRcvName() {
		return rcvName;
	}


	/**
	 * Description
	 * @param rcvName the rcvName to set
	 */
	public void setRcvName(String rcvName) {
		this.rcvName = rcvName;
	}

	/**
	 * The output is "name<id>", with the id being rcvLoginId, or rcvId when the login id is empty.
	 * For example, rcvName "Team" with rcvLoginId "team" gives "Team<team>". With an empty
	 * rcvName, the id is appended with no brackets. With an empty rcvId, only the name is
	 * appended.
	 */
	public String toString(){
  	StringBuffer buf = new StringBuffer();
    if(!StringUtils.isEmpty(rcvName)) buf.append(rcvName);
    if(!StringUtils.isEmpty(rcvId)) {    	    	
    	if(!StringUtils.isEmpty(rcvName)) buf.append("<");
    	if(!StringUtils.isEmpty(rcvLoginId)) buf.append(rcvLoginId);
    	else buf.append(rcvId);
    	if(!StringUtils.isEmpty(rcvName)) buf.append(">");
    }
    return buf.toString();
    
  }

	/**
	 * No field is deep-copied here, so the copy keeps the same rcvInfoId, not a new one.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		MailRcvInfoVO cl = (MailRcvInfoVO)super.clone() ;
		
		return cl;
	}

	public String getRcvLoginId() {
		return rcvLoginId;
	}

	public void setRcvLoginId(String rcvLoginId) {
		this.rcvLoginId = rcvLoginId;
	}

	public String getRcvUserName() {
		return rcvUserName;
	}

	public void setRcvUserName(String rcvUserName) {
		this.rcvUserName = rcvUserName;
	}

	public String getRcvUserEmail() {
		return rcvUserEmail;
	}

	public void setRcvUserEmail(String rcvUserEmail) {
		this.rcvUserEmail = rcvUserEmail;
	}
	
	

}
