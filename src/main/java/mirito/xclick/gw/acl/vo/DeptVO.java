/*
 * Carries one record of organisation-tree data between layers as a plain mutable bean. Every field
 * starts at a declared default, each getter returns the field exactly as stored, and each setter
 * overwrites it without any check, so null or any string is accepted. Tree placement is held as
 * string identifiers for the node and its parent, plus an int depth and sort number. Separate
 * fields hold a planned move: old and new tree ids, a new sequence and sort number, and child
 * counts. toString builds a multi-line dump through the getters that covers only part of the
 * fields.
 */
package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

import java.util.Date;

/**
 * Adds nothing to BaseVO beyond fields and accessors, and declares no equals or hashCode of its
 * own.
 */
public class DeptVO extends BaseVO {
    /**
     * String fields start as the empty string rather than null, so a fresh instance can be
     * concatenated or compared with equals without a null check; that holds only until a setter
     * stores null.
     */
    private String deptId = "";
    private String companyId = "";
    private String deptShortName = "";
    private String deptName = "";
    private String companyName = "";
    /**
     * The two Date fields start null instead, so callers reading getStartDate or getEndDate must
     * allow for null until a date has been set.
     */
    private Date startDate = null;
    private Date endDate = null;
    private String deptType = "";
    private String mgrUserId = "";
    private String mgrUserName = "";
    /**
     * treeId and upTreeId are independent strings; nothing here checks that upTreeId names an
     * existing node or differs from treeId.
     */
    private String treeId = "";
    private String upTreeId = "";

    private String legacyDeptCode = "";
    private String mgrAssgnPositNm = "";
    private String appSenderNm = "";

    /**
     * depth and sortNo default to 0, so an unset value cannot be told apart from an explicit 0.
     */
    private int depth = 0;
    /**
     * useYn accepts any string, not only Y or N, and toString prints whatever was stored.
     */
    private String useYn = "";
    private int sortNo = 0;
    private String crotInfo = "";

    /**
     * The ten etcParam slots are independent free-form strings with matching accessors; toString
     * prints all ten in order.
     */
    private String etcParam1 = "";
    private String etcParam2 = "";
    private String etcParam3 = "";
    private String etcParam4 = "";
    private String etcParam5 = "";
    private String etcParam6 = "";
    private String etcParam7 = "";
    private String etcParam8 = "";
    private String etcParam9 = "";
    private String etcParam10 = "";
    /**
     * instId's accessors sit at the very end of the class, and toString prints it as its last
     * entry.
     */
    private String instId = "";

    /**
     * newTreeSeq and newSortNo are strings defaulting to the text 0, unlike the int sortNo, so a
     * caller needing a number must parse them; a setter can replace the default with text that
     * does not parse.
     */
    private String newTreeSeq = "0";
    private String newSortNo = "0";
    /**
     * childCnt is an int defaulting to 0, while lowTreeCnt below is a string defaulting to empty;
     * toString prints lowTreeCnt but not childCnt, newTreeSeq or newSortNo.
     */
    private int childCnt = 0;
    /**
     * oldTreeId and newTreeId are stored apart from treeId; setting any one of the three leaves
     * the others unchanged.
     */
    private String oldTreeId = "";
    private String newTreeId = "";
    private String lowTreeCnt = "";

    // 부서 이동 목적 상위부서
    private String upTargetId = "";

    // 전자문서DT
    String cef_rcvsymbol = "";
    /**
     * These cef_ fields and every field after them carry no access modifier, so classes in the
     * same package can read and write them directly and bypass the accessors below.
     */
    String cef_docmanagerdeptyn = "";
    String cef_docprocdeptid = "";
    String cef_updept_depth = "";

    // 연락처 정보
    String cef_phoneno = "";
    /**
     * None of the contact fields appears in toString, so a logged dump shows no phone, fax, mail
     * or address values.
     */
    String cef_faxno = "";
    String cef_email = "";
    String cef_zipcode = "";
    String cef_addr1 = "";
    String cef_addr2 = "";
    String cef_homepage = "";
    String cef_memo = "";
    String cef_shopnum = "";
    String cef_businessno = "";

    /**
     * conversionyn is a free string; nothing here limits it to particular values.
     */
    String conversionyn = "";

    /**
     * deptUpName and upDeptName are two separate fields with their own accessors; setting one
     * leaves the other unchanged.
     */
    String deptUpName = "";

    String deptFullName = "";

    String docProcDeptName = "";
    String upDeptName = "";

    /**
     * Sets nothing beyond the field initialisers, so every value starts at its declared default.
     */
    public DeptVO() {
    }


    public String getDeptId() {
        return deptId;
    }

    /**
     * Stores the argument exactly as given, null included; like every setter here it neither trims
     * nor validates.
     */
    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDeptShortName() {
        return deptShortName;
    }

    public void setDeptShortName(String deptShortName) {
        this.deptShortName = deptShortName;
    }

    public String getDeptType() {
        return deptType;
    }

    public void setDeptType(String deptType) {
        this.deptType = deptType;
    }

    public String getMgrUserId() {
        return mgrUserId;
    }

    public void setMgrUserId(String mgrUserId) {
        this.mgrUserId = mgrUserId;
    }

    public String getMgrUserName() {
        return mgrUserName;
    }

    public void setMgrUserName(String mgrUserName) {
        this.mgrUserName = mgrUserName;
    }

    public String getTreeId() {
        return treeId;
    }

    public void setTreeId(String treeId) {
        this.treeId = treeId;
    }

    public String getUpTreeId() {
        return upTreeId;
    }

    public void setUpTreeId(String upTreeId) {
        this.upTreeId = upTreeId;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public String getUseYn() {
        return this.useYn;
    }

    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }

    public int getSortNo() {
        return this.sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public String getEtcParam1() {
        return this.etcParam1;
    }

    public void setEtcParam1(String etcParam1) {
        this.etcParam1 = etcParam1;
    }

    public String getEtcParam2() {
        return this.etcParam2;
    }

    public void setEtcParam2(String etcParam2) {
        this.etcParam2 = etcParam2;
    }

    public String getEtcParam3() {
        return this.etcParam3;
    }

    public void setEtcParam3(String etcParam3) {
        this.etcParam3 = etcParam3;
    }

    public String getEtcParam4() {
        return this.etcParam4;
    }

    public void setEtcParam4(String etcParam4) {
        this.etcParam4 = etcParam4;
    }

    public String getEtcParam5() {
        return this.etcParam5;
    }

    public void setEtcParam5(String etcParam5) {
        this.etcParam5 = etcParam5;
    }

    public String getEtcParam6() {
        return this.etcParam6;
    }

    public void setEtcParam6(String etcParam6) {
        this.etcParam6 = etcParam6;
    }

    public String getEtcParam7() {
        return this.etcParam7;
    }

    public void setEtcParam7(String etcParam7) {
        this.etcParam7 = etcParam7;
    }

    public String getEtcParam8() {
        return this.etcParam8;
    }

    public void setEtcParam8(String etcParam8) {
        this.etcParam8 = etcParam8;
    }

    public String getEtcParam9() {
        return this.etcParam9;
    }

    public void setEtcParam9(String etcParam9) {
        this.etcParam9 = etcParam9;
    }

    public String getEtcParam10() {
        return this.etcParam10;
    }

    public void setEtcParam10(String etcParam10) {
        this.etcParam10 = etcParam10;
    }

    public String getLegacyDeptCode() {
        return legacyDeptCode;
    }

    public void setLegacyDeptCode(String legacyDeptCode) {
        this.legacyDeptCode = legacyDeptCode;
    }

    /**
     * @return the crotInfo
     */
    public String getCrotInfo() {
        return crotInfo;
    }

    /**
     * @param crotInfo the crotInfo to set
     */
    public void setCrotInfo(String crotInfo) {
        this.crotInfo = crotInfo;
    }


    /**
     * @return the mgrAssgnPositNm
     */
    public String getMgrAssgnPositNm() {
        return mgrAssgnPositNm;
    }


    /**
     * @param mgrAssgnPositNm the mgrAssgnPositNm to set
     */
    public void setMgrAssgnPositNm(String mgrAssgnPositNm) {
        this.mgrAssgnPositNm = mgrAssgnPositNm;
    }


    /**
     * @return the appSenderNm
     */
    public String getAppSenderNm() {
        return appSenderNm;
    }


    /**
     * @param appSenderNm the appSenderNm to set
     */
    public void setAppSenderNm(String appSenderNm) {
        this.appSenderNm = appSenderNm;
    }


    /**
     * @return the newTreeSeq
     */
    public String getNewTreeSeq() {
        return newTreeSeq;
    }


    /**
     * @param newTreeSeq the newTreeSeq to set
     */
    public void setNewTreeSeq(String newTreeSeq) {
        this.newTreeSeq = newTreeSeq;
    }


    /**
     * @return the newSortNo
     */
    public String getNewSortNo() {
        return newSortNo;
    }


    /**
     * @param newSortNo the newSortNo to set
     */
    public void setNewSortNo(String newSortNo) {
        this.newSortNo = newSortNo;
    }


    /**
     * @return the childCnt
     */
    public int getChildCnt() {
        return childCnt;
    }


    /**
     * @param childCnt the childCnt to set
     */
    public void setChildCnt(int childCnt) {
        this.childCnt = childCnt;
    }


    /**
     * @return the oldTreeId
     */
    public String getOldTreeId() {
        return oldTreeId;
    }


    /**
     * @param oldTreeId the oldTreeId to set
     */
    public void setOldTreeId(String oldTreeId) {
        this.oldTreeId = oldTreeId;
    }


    /**
     * @return the newTreeId
     */
    public String getNewTreeId() {
        return newTreeId;
    }


    /**
     * @param newTreeId the newTreeId to set
     */
    public void setNewTreeId(String newTreeId) {
        this.newTreeId = newTreeId;
    }

    /**
     * @return the startDate
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(Date startDate) {
        // Keeps the caller's Date object itself rather than a copy, so mutating that object
        // afterwards also changes what getStartDate returns; setEndDate behaves the same way.
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }


    /**
     * @return the lowTreeCnt
     */
    public String getLowTreeCnt() {
        return lowTreeCnt;
    }


    /**
     * @param lowTreeCnt the lowTreeCnt to set
     */
    public void setLowTreeCnt(String lowTreeCnt) {
        // Kept as a string, so a caller wanting a count must parse it, and the empty default makes
        // Integer.parseInt throw.
        this.lowTreeCnt = lowTreeCnt;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    /**
     * @return the upTargetId
     */
    public String getUpTargetId() {
        return upTargetId;
    }

    /**
     * @param upTargetId the upTargetId to set
     */
    public void setUpTargetId(String upTargetId) {
        // upTargetId is independent of upTreeId; setting it changes neither treeId nor upTreeId,
        // and toString does not print it.
        this.upTargetId = upTargetId;
    }


    /**
     * Each entry starts with a newline, so the result begins with a line break and has none at the
     * end. Values are read through the getters, so a subclass overriding a getter changes this
     * output too.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Each entry concatenates a label with the getter's result; a null value prints as the
        // text null rather than throwing.
        sb.append("\n deptId          : " + getDeptId());
        sb.append("\n companyId       : " + getCompanyId());
        sb.append("\n deptShortName   : " + getDeptShortName());
        // This label is padded with a tab instead of spaces, so where its colon lands depends on
        // the viewer's tab width.
        sb.append("\n deptName   \t  : " + getDeptName());
        // Dates are rendered through Date.toString, which formats in the JVM default time zone; a
        // null date prints as null.
        sb.append("\n startDate       : " + getStartDate());
        sb.append("\n endDate         : " + getEndDate());
        sb.append("\n deptType        : " + getDeptType());
        sb.append("\n mgrUserId       : " + getMgrUserId());
        sb.append("\n mgrUserName     : " + getMgrUserName());
        sb.append("\n treeId          : " + getTreeId());
        sb.append("\n upTreeId        : " + getUpTreeId());
        sb.append("\n depth           : " + getDepth());
        sb.append("\n useYn           : " + getUseYn());
        sb.append("\n sortNo          : " + getSortNo());
        sb.append("\n etcParam1       : " + getEtcParam1());
        sb.append("\n etcParam2       : " + getEtcParam2());
        sb.append("\n etcParam3       : " + getEtcParam3());
        sb.append("\n etcParam4       : " + getEtcParam4());
        sb.append("\n etcParam5       : " + getEtcParam5());
        sb.append("\n etcParam6       : " + getEtcParam6());
        sb.append("\n etcParam7       : " + getEtcParam7());
        sb.append("\n etcParam8       : " + getEtcParam8());
        sb.append("\n etcParam9       : " + getEtcParam9());
        sb.append("\n etcParam10      : " + getEtcParam10());
        sb.append("\n legacyDeptCode  : " + getLegacyDeptCode());
        sb.append("\n crotInfo        : " + getCrotInfo());
        sb.append("\n mgrAssgnPositNm : " + getMgrAssgnPositNm());
        sb.append("\n appSenderNm     : " + getAppSenderNm());
        sb.append("\n oldTreeId       : " + getOldTreeId());
        sb.append("\n newTreeId       : " + getNewTreeId());
        sb.append("\n lowtreecnt      : " + getLowTreeCnt());
        // instId is the last entry. companyName, upTargetId, newTreeSeq, newSortNo, childCnt, the
        // cef_ group, conversionyn and the four name fields at the end of the class are never
        // printed.
        sb.append("\n instId      : " + getInstId());
        return sb.toString();
    }

    /**
     * companyName has accessors but is not part of toString output.
     */
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }


    /**
     * @return the cef_rcvsymbol
     */
    public String getCef_rcvsymbol() {
        return cef_rcvsymbol;
    }


    /**
     * @param cef_rcvsymbol the cef_rcvsymbol to set
     */
    public void setCef_rcvsymbol(String cef_rcvsymbol) {
        this.cef_rcvsymbol = cef_rcvsymbol;
    }


    /**
     * @return the cef_docmanagerdeptyn
     */
    public String getCef_docmanagerdeptyn() {
        return cef_docmanagerdeptyn;
    }


    /**
     * @param cef_docmanagerdeptyn the cef_docmanagerdeptyn to set
     */
    public void setCef_docmanagerdeptyn(String cef_docmanagerdeptyn) {
        this.cef_docmanagerdeptyn = cef_docmanagerdeptyn;
    }


    /**
     * @return the cef_zipcode
     */
    public String getCef_zipcode() {
        return cef_zipcode;
    }


    /**
     * @param cef_zipcode the cef_zipcode to set
     */
    public void setCef_zipcode(String cef_zipcode) {
        this.cef_zipcode = cef_zipcode;
    }


    /**
     * @return the cef_addr1
     */
    public String getCef_addr1() {
        return cef_addr1;
    }


    /**
     * @param cef_addr1 the cef_addr1 to set
     */
    public void setCef_addr1(String cef_addr1) {
        this.cef_addr1 = cef_addr1;
    }


    /**
     * @return the cef_addr2
     */
    public String getCef_addr2() {
        return cef_addr2;
    }


    /**
     * @param cef_addr2 the cef_addr2 to set
     */
    public void setCef_addr2(String cef_addr2) {
        this.cef_addr2 = cef_addr2;
    }


    /**
     * @return the cef_docprocdeptid
     */
    public String getCef_docprocdeptid() {
        return cef_docprocdeptid;
    }


    /**
     * @param cef_docprocdeptid the cef_docprocdeptid to set
     */
    public void setCef_docprocdeptid(String cef_docprocdeptid) {
        this.cef_docprocdeptid = cef_docprocdeptid;
    }


    /**
     * @return the cef_phoneno
     */
    public String getCef_phoneno() {
        return cef_phoneno;
    }


    /**
     * @param cef_phoneno the cef_phoneno to set
     */
    public void setCef_phoneno(String cef_phoneno) {
        this.cef_phoneno = cef_phoneno;
    }


    /**
     * @return the cef_faxno
     */
    public String getCef_faxno() {
        return cef_faxno;
    }


    /**
     * @param cef_faxno the cef_faxno to set
     */
    public void setCef_faxno(String cef_faxno) {
        this.cef_faxno = cef_faxno;
    }


    /**
     * @return the cef_email
     */
    public String getCef_email() {
        return cef_email;
    }


    /**
     * @param cef_email the cef_email to set
     */
    public void setCef_email(String cef_email) {
        this.cef_email = cef_email;
    }


    /**
     * @return the cef_homepage
     */
    public String getCef_homepage() {
        return cef_homepage;
    }


    /**
     * @param cef_homepage the cef_homepage to set
     */
    public void setCef_homepage(String cef_homepage) {
        this.cef_homepage = cef_homepage;
    }


    /**
     * @return the cef_memo
     */
    public String getCef_memo() {
        return cef_memo;
    }


    /**
     * @param cef_memo the cef_memo to set
     */
    public void setCef_memo(String cef_memo) {
        this.cef_memo = cef_memo;
    }


    /**
     * @return the cef_shopnum
     */
    public String getCef_shopnum() {
        return cef_shopnum;
    }


    /**
     * @param cef_shopnum the cef_shopnum to set
     */
    public void setCef_shopnum(String cef_shopnum) {
        this.cef_shopnum = cef_shopnum;
    }


    /**
     * @return the cef_businessno
     */
    public String getCef_businessno() {
        return cef_businessno;
    }


    /**
     * @param cef_businessno the cef_businessno to set
     */
    public void setCef_businessno(String cef_businessno) {
        this.cef_businessno = cef_businessno;
    }


    /**
     * @return the conversionyn
     */
    public String getConversionyn() {
        return conversionyn;
    }


    /**
     * @param conversionyn the conversionyn to set
     */
    public void setConversionyn(String conversionyn) {
        this.conversionyn = conversionyn;
    }


    /**
     * @return the cef_updept_depth
     */
    public String getCef_updept_depth() {
        return cef_updept_depth;
    }


    /**
     * @param cef_updept_depth the cef_updept_depth to set
     */
    public void setCef_updept_depth(String cef_updept_depth) {
        this.cef_updept_depth = cef_updept_depth;
    }

    /**
     * @return the deptUpName
     */
    public String getDeptUpName() {
        return deptUpName;
    }


    /**
     * @param deptUpName the deptUpName to set
     */
    public void setDeptUpName(String deptUpName) {
        this.deptUpName = deptUpName;
    }

    /**
     * @return the deptFullName
     */
    public String getDeptFullName() {
        return deptFullName;
    }

    /**
     * @param deptFullName the deptFullName to set
     */
    public void setDeptFullName(String deptFullName) {
        // Stored as given; nothing here builds it from deptName or the parent names, so it stays
        // empty until a caller sets it.
        this.deptFullName = deptFullName;
    }

    /**
     * @return the docProcDeptName
     */
    public String getDocProcDeptName() {
        return docProcDeptName;
    }


    /**
     * @param docProcDeptName the docProcDeptName to set
     */
    public void setDocProcDeptName(String docProcDeptName) {
        this.docProcDeptName = docProcDeptName;
    }

    /**
     * @return the upDeptName
     */
    public String getUpDeptName() {
        return upDeptName;
    }


    /**
     * @param upDeptName the upDeptName to set
     */
    public void setUpDeptName(String upDeptName) {
        // upDeptName is not tied to upTreeId or deptUpName; changing the parent id does not
        // refresh this name.
        this.upDeptName = upDeptName;
    }

    /**
     * @return the instId
     */
    public String getInstId() {
        return instId;
    }

    /**
     * @param instId the instId to set
     */
    public void setInstId(String instId) {
        // Plain assignment like the other setters; toString shows the new value on its next call.
        this.instId = instId;
    }

}
