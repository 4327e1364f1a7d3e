package mirito.xclick.gw.mail.utils;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * 메일 주소 클래스.
 *
 */
public final class MailAddress {
	
	private String name	    = null;	
	private String email	= null;

    /**
     * 기본  생성자.
     * 
     */
	public MailAddress () {
		
	}

    /**
     * 메일주소를 세팅하는 생성자.
     *
     * @param	email : 이메일 주소.
     */
	public MailAddress (String email) {
		try {
			InternetAddress ia = new InternetAddress(email);
			this.name	= ia.getPersonal();
			this.email	= ia.getAddress();
		} catch (AddressException e) { 
			System.err.println(e);	
			this.email	= email;
		}
	}
	
	/** 
	 * 메일주소를 세팅하는 생성자.
	 * 
	 * @param name : 수신자 이름
	 * @param email : 이메일 주소.
	 */
	public MailAddress (String name, String email) {
		this.name = name;
		this.email = email;
	}

    /**
     * 수신자 이름을 반환한다.
     *
     * @return 수신자 이름.
     */
	public String getName() {
	    return (name == null ? "" : name);
	}

    /**
     * 수신자 이름을 세팅한다.
     *
     * @param setValue : 수신자 이름  
     */
	public void setName (String setValue) {
	    this.name = setValue;
	}

    /**
     * 수신자 이메일 주소를 반환한다.
     *
     * @return 수신자 이메일 주소.
     */
	public String getEmailAddress() {
	    return email;
	}
	
    /**
     * 수신자 이메일주소를 세팅한다.
     *
     * @param setValue : 이메일 주소  
     */		
	public void setEmailAddress (String setValue) {
	    this.email = setValue;
	}

    /**
     * 수신자 이메일계정명를 반환한다.
     *
     * @return 수신자 이메일계정명.
     */
	public String getId() {
	    String emailId = "";
	    int pos = email.indexOf("@");
	    if (pos > 0) {
	        emailId = email.substring(0,pos);
	    }
	    return emailId;
	}
	
    /**
     * 수신자 이메일서버 호스트를 반환한다.
     *
     * @return 수신자 이메일서버 호스트.
     */
	public String getHost() {
	    String host = "";
	    int pos = email.indexOf("@");
	    if (pos > 0) {
	        host = email.substring(pos+1);
	    }
	    return host;
	}

    /**
     * 이메일주소를 문자열로 반환한다.
     *
     * @return 이메일주소 문자열.
     */	
	public String toString() {
		StringBuffer address = new StringBuffer();
		if (name != null)
			address.append(name).append("<").append(email).append(">");
		else
			address.append(email);

		return address.toString();
	}

}
