/*
 * Carries one mailbox's data: owner, name and ID, tree IDs for the box and its parent, an update
 * flag, used capacity, total and read counts, sort number, depth, and new tree-sequence and
 * sort-number strings. Numeric fields default to 0 and the two new-value strings to "0"; the other
 * strings start null. getMailBoxName is the one accessor with logic: it turns a null name into an
 * empty string and stores it, and toString reads the name through it.
 */
package mirito.xclick.gw.mail.vo;

import mirito.framework.BaseVO;

/**
 * 값 객체를 구성하는 Class.
 */


public class MailBoxVO extends BaseVO  {
	
	private String userId;
	/**
	 * Capacity is a float, so values lose precision beyond roughly seven significant digits,
	 * whereas the counts below are long.
	 */
	private float useCap     = 0;
	private String upTreeId;
	private String updYn;
	private String treeId;
	private long totCnt   	 = 0;
	private long readCnt 	 = 0;
	private String mailBoxName;
	private String mailBoxId;
	private int sortNo 		= 0;
	private int depth = 0;
	/**
	 * These two are Strings defaulting to "0", not ints, so callers that need numbers must parse
	 * them; an unset value parses to 0.
	 */
	private String newTreeSeq = "0";
	private String newSortNo = "0";
	
	public MailBoxVO() {};
	
	/**
	 * @return  userId
	 */
	public String getUserId() {		
		return userId;
	}

	/**
	 * @param  userId  
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return  useCap
	 */
	public float getUseCap() {		
		return useCap;
	}

	/**
	 * @param  useCap  
	 */
	public void setUseCap(float useCap) {
		this.useCap = useCap;
	}

	/**
	 * @return  upTreeId
	 */
	public String getUpTreeId() {		
		return upTreeId;
	}

	/**
	 * @param  upTreeId  
	 */
	public void setUpTreeId(String upTreeId) {
		this.upTreeId = upTreeId;
	}

	/**
	 * @return  updYn
	 */
	public String getUpdYn() {		
		return updYn;
	}

	/**
	 * @param  updYn  
	 */
	public void setUpdYn(String updYn) {
		this.updYn = updYn;
	}

	/**
	 * @return  treeId
	 */
	public String getTreeId() {		
		return treeId;
	}

	/**
	 * @param  treeId  
	 */
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	/**
	 * @return  totCnt
	 */
	public long getTotCnt() {		
		return totCnt;
	}

	/**
	 * @param  totCnt  
	 */
	public void setTotCnt(long totCnt) {
		this.totCnt = totCnt;
	}

	/**
	 * @return  sortNo
	 */
	public int getSortNo() {		
		return sortNo;
	}

	/**
	 * @param  sortNo  
	 */
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}

	/**
	 * @return  readCnt
	 */
	public long getReadCnt() {		
		return readCnt;
	}

	/**
	 * @param  readCnt  
	 */
	public void setReadCnt(long readCnt) {
		this.readCnt = readCnt;
	}

	/**
	 * @return  mailBoxName
	 */
	public String getMailBoxName() {
		// A null name is replaced by "" in the field itself, so after one call the object no
		// longer holds null. For example, setMailBoxName(null) followed by getMailBoxName()
		// returns "" and leaves mailBoxName as "".
		if(mailBoxName == null) {
			mailBoxName = "";
			return "";
		}
		return mailBoxName;
	}

	/**
	 * @param  mailBoxName
	 */
	public void setMailBoxName(String mailBoxName) {
		this.mailBoxName = mailBoxName;
	}

	/**
	 * @return  mailBoxId
	 */
	public String getMailBoxId() {
		return mailBoxId;
	}

	/**
	 * @param  mailBoxId
	 */
	public void setMailBoxId(String mailBoxId) {
		this.mailBoxId = mailBoxId;
	}

	/**
	 * @return  depth
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * @param  depth
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * @return  newTreeSeq
	 */
	public String getNewTreeSeq() {
		return newTreeSeq;
	}

	/**
	 * @param  newTreeSeq
	 */
	public void setNewTreeSeq(String newTreeSeq) {
		this.newTreeSeq = newTreeSeq;
	}

	/**
	 * @return  newSortNo
	 */
	public String getNewSortNo() {
		return newSortNo;
	}

	/**
	 * @param  newSortNo
	 */
	public void setNewSortNo(String newSortNo) {
		this.newSortNo = newSortNo;
	}
	
	@Override
    public String toString() {
        // Reads the name through getMailBoxName, so logging an object whose name is null also
        // rewrites that name to "".
        StringBuilder sb = new StringBuilder();
        sb.append("\n userId      : ").append(this.getUserId());
        sb.append("\n useCap      : ").append(this.getUseCap());
        sb.append("\n upTreeId    : ").append(this.getUpTreeId());
        sb.append("\n updYn       : ").append(this.getUpdYn());
        sb.append("\n treeId      : ").append(this.getTreeId());
        sb.append("\n totCnt      : ").append(this.getTotCnt());
        sb.append("\n sortNo      : ").append(this.getSortNo());
        sb.append("\n readCnt     : ").append(this.getReadCnt());
        sb.append("\n mailBoxName : ").append(this.getMailBoxName());
        sb.append("\n mailBoxId   : ").append(this.getMailBoxId());
        sb.append("\n depth       : ").append(this.getDepth());
        sb.append("\n depth       : ").append(this.getDepth());
        sb.append("\n newTreeSeq  : ").append(this.getNewTreeSeq());
        sb.append("\n newSortNo  : ").append(this.getNewSortNo());
        return sb.toString();
    }

}
