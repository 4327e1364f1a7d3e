/*
 * Holds one request to read an EDMS document: who asked, with what opinion and for what period,
 * then who signed it, when and with what opinion, plus a status and related security and link ids.
 * It has no logic beyond getters and setters; String fields default to empty and Timestamp fields
 * to null.
 */
package mirito.xclick.edms.vo;

import mirito.framework.BaseVO;

import java.sql.Timestamp;

/**
 * EDMS 문서 열람 요청 정보 VO
 */
public class EDMSDocReqReadVO extends BaseVO{

	
	private String  docReqId                       = ""; 
	private String  docId                          = "";
	private String  reqUserId                      = "";
	private String  reqOpinion                     = "";
	/**
	 * Request start and end times are null until set, so callers that format them need to handle
	 * null.
	 */
	private Timestamp reqDate      = null;
	private Timestamp reqEndDate   = null;
	private String  signUserId                     = "";
	private Timestamp signDate     = null;
	private String  signOpinion                    = "";
	/**
	 * Kept apart from signDate; null until set.
	 */
	private Timestamp signReadDate = null;
	private String  status                         = "";
	/**
	 * Plain id strings; this class does not check that they refer to existing rows.
	 */
	private String  securityId                     = "";
	private String  docLinkId                      = "";

	public String getDocReqId() {
		return docReqId;
	}
	public void setDocReqId(String docReqId) {
		this.docReqId = docReqId;
	}
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	public String getReqUserId() {
		return reqUserId;
	}
	public void setReqUserId(String reqUserId) {
		this.reqUserId = reqUserId;
	}
	public String getReqOpinion() {
		return reqOpinion;
	}
	public void setReqOpinion(String reqOpinion) {
		this.reqOpinion = reqOpinion;
	}
	public Timestamp getReqDate() {
		return reqDate;
	}
	public void setReqDate(Timestamp reqDate) {
		this.reqDate = reqDate;
	}
	public Timestamp getReqEndDate() {
		return reqEndDate;
	}
	public void setReqEndDate(Timestamp reqEndDate) {
		this.reqEndDate = reqEndDate;
	}
	public String getSignUserId() {
		return signUserId;
	}
	public void setSignUserId(String signUserId) {
		this.signUserId = signUserId;
	}
	public Timestamp getSignDate() {
		return signDate;
	}
	public void setSignDate(Timestamp signDate) {
		this.signDate = signDate;
	}
	public String getSignOpinion() {
		return signOpinion;
	}
	public void setSignOpinion(String signOpinion) {
		this.signOpinion = signOpinion;
	}
	public Timestamp getSignReadDate() {
		return signReadDate;
	}
	public void setSignReadDate(Timestamp signReadDate) {
		this.signReadDate = signReadDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSecurityId() {
		return securityId;
	}
	public void setSecurityId(String securityId) {
		this.securityId = securityId;
	}
	public String getDocLinkId() {
		return docLinkId;
	}
	public void setDocLinkId(String docLinkId) {
		this.docLinkId = docLinkId;
	}
}
