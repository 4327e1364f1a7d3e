/*
 * Describes one mail domain registered for a company together with its POP3/IMAP and SMTP server
 * settings. The first five fields have no initializer and stay null until set, while the server
 * fields start with empty strings, port 0 and fixed "N", "Y" or "SSL" flags. No method validates
 * or combines values; everything is stored and returned as given.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

public class ComDomainVO extends BaseVO {

	public ComDomainVO() {
	}

	public ComDomainVO(String companyId) {
		this.companyId = companyId;
	}
	
	/**
	 * Null by default unless the companyId constructor is used; domain, repDomainYn,
	 * mailDfltApplYn and useYn stay null until their setters run, so readers must handle null for
	 * these but not for the server fields.
	 */
	private String companyId ;
	private String domain    ;
	private String repDomainYn	;
	private String mailDfltApplYn   ;
	private String useYn            ;
	private String pop3ImapType = "";
	private String pop3Server = "";
	/**
	 * Port 0 is the unset default; the setters accept any int, so nothing keeps a port within 1 to
	 * 65535.
	 */
	private int pop3Port = 0;
	private String pop3SslYn = "N";
	private String pop3SameUseYn = "Y";
	private String smtpServer = "";
	private int smtpPort = 0 ;
	/**
	 * Unlike the other string defaults, the SMTP connection type starts as "SSL" rather than
	 * empty.
	 */
	private String smtpCnnctType = "SSL" ;
	private String smtpScrtyYn = "N"; 
	private String instId     = "";
	
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	
	public String getMailDfltApplYn() {
		return mailDfltApplYn;
	}
	public void setMailDfltApplYn(String mailDfltApplYn) {
		this.mailDfltApplYn = mailDfltApplYn;
	}
	public String getUseYn() {
		return useYn;
	}
	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}
	
	public void setRepDomainYn(String repDomainYn) {
		this.repDomainYn = repDomainYn;
	}
	
	public String getRepDomainYn() {
		return repDomainYn;
	}
    
	public String getPop3ImapType() {
		return pop3ImapType;
	}
	public void setPop3ImapType(String pop3ImapType) {
		this.pop3ImapType = pop3ImapType;
	}
	public String getPop3Server() {
		return pop3Server;
	}
	public void setPop3Server(String pop3Server) {
		this.pop3Server = pop3Server;
	}
	public int getPop3Port() {
		return pop3Port;
	}
	public void setPop3Port(int pop3Port) {
		this.pop3Port = pop3Port;
	}
	public String getPop3SslYn() {
		return pop3SslYn;
	}
	public void setPop3SslYn(String pop3SslYn) {
		this.pop3SslYn = pop3SslYn;
	}
	public String getPop3SameUseYn() {
		return pop3SameUseYn;
	}
	public void setPop3SameUseYn(String pop3SameUseYn) {
		this.pop3SameUseYn = pop3SameUseYn;
	}
	public String getSmtpServer() {
		return smtpServer;
	}
	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}
	public int getSmtpPort() {
		return smtpPort;
	}
	public void setSmtpPort(int smtpPort) {
		this.smtpPort = smtpPort;
	}
	public String getSmtpCnnctType() {
		return smtpCnnctType;
	}
	public void setSmtpCnnctType(String smtpCnnctType) {
		this.smtpCnnctType = smtpCnnctType;
	}
	public String getSmtpScrtyYn() {
		return smtpScrtyYn;
	}
	public void setSmtpScrtyYn(String smtpScrtyYn) {
		this.smtpScrtyYn = smtpScrtyYn;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}
}
