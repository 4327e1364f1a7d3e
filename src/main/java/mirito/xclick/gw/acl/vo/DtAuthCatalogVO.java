package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;
import mirito.xclick.utils.StringUtils;

/**
 * Value object for an auth catalog entry. authTypeFlag starts as "1110000" and falls back to it
 * when set empty. The per-kind flags start empty and accept any value.
 */
public class DtAuthCatalogVO extends BaseVO {
    private String catId = "";
    private String catName = "";
    private String jspUrl = "";
    /**
     * This field and copYn below start as "N", so an unset instance reads as "N" rather than
     * empty.
     */
    private String mgrComAssgnYn = "N";
    /**
     * This default must match the literal in setAuthTypeFlag. If the two drift apart, a new
     * instance and one set with an empty value would carry different flags.
     */
    private String authTypeFlag = "1110000";
    private String copYn = "N";

    // 추가권한종류 사용플래그
    private String authTypeFlagDept = "";
    /**
     * The per-kind flags start as "" and their setters store whatever is passed, null included.
     * Only authTypeFlag gets a fallback.
     */
    private String authTypeFlagUser = "";
    private String authTypeFlagRole = "";
    private String authTypeFlagTitle = "";
    private String authTypeFlagCopGrade = "";
    private String authTypeFlagCopGrp = "";
    private String authTypeFlagPosi = "";
    private String authTypeFlagFunc = "";
    private String authTypeFlagRoll = "";
    private String authTypeFlagOfcLevel = "";

    public DtAuthCatalogVO() {

    }

    /**
     * @return the catId
     */
    public String getCatId() {
        return catId;
    }

    /**
     * @param catId the catId to set
     */
    public void setCatId(String catId) {
        this.catId = catId;
    }

    /**
     * @return the catName
     */
    public String getCatName() {
        return catName;
    }

    /**
     * @param catName the catName to set
     */
    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * @return the jspUrl
     */
    public String getJspUrl() {
        return jspUrl;
    }

    /**
     * @param jspUrl the jspUrl to set
     */
    public void setJspUrl(String jspUrl) {
        this.jspUrl = jspUrl;
    }

    /**
     * @return the mgrComAssgnYn
     */
    public String getMgrComAssgnYn() {
        return mgrComAssgnYn;
    }

    /**
     * @param mgrComAssgnYn the mgrComAssgnYn to set
     */
    public void setMgrComAssgnYn(String mgrComAssgnYn) {
        this.mgrComAssgnYn = mgrComAssgnYn;
    }


    /**
     * @return the authTypeFlag
     */
    public String getAuthTypeFlag() {
        return (authTypeFlag);
    }

    /**
     * @param authTypeFlag the authTypeFlag to set
     */
    public void setAuthTypeFlag(String authTypeFlag) {
        // Whatever StringUtils.isEmpty reports as empty is replaced by the same default the field
        // starts with. This setter therefore does not store an empty flag.
        if (StringUtils.isEmpty(authTypeFlag)) {
            // Reassigns the parameter, not the field, so the single store below covers both paths.
            authTypeFlag = "1110000";
        }
        this.authTypeFlag = authTypeFlag;
    }

    /**
     * @return the copYn
     */
    public String getCopYn() {
        return copYn;
    }

    /**
     * @param copYn the copYn to set
     */
    public void setCopYn(String copYn) {
        this.copYn = copYn;
    }

    /**
     * @return the authTypeFlagDept
     */
    public String getAuthTypeFlagDept() {
        return authTypeFlagDept;
    }

    /**
     * @param authTypeFlagDept the authTypeFlagDept to set
     */
    public void setAuthTypeFlagDept(String authTypeFlagDept) {
        this.authTypeFlagDept = authTypeFlagDept;
    }

    /**
     * @return the authTypeFlagUser
     */
    public String getAuthTypeFlagUser() {
        return authTypeFlagUser;
    }

    /**
     * @param authTypeFlagUser the authTypeFlagUser to set
     */
    public void setAuthTypeFlagUser(String authTypeFlagUser) {
        this.authTypeFlagUser = authTypeFlagUser;
    }

    /**
     * @return the authTypeFlagRole
     */
    public String getAuthTypeFlagRole() {
        return authTypeFlagRole;
    }

    /**
     * @param authTypeFlagRole the authTypeFlagRole to set
     */
    public void setAuthTypeFlagRole(String authTypeFlagRole) {
        this.authTypeFlagRole = authTypeFlagRole;
    }


    /**
     * @return the authTypeFlagPosi
     */
    public String getAuthTypeFlagPosi() {
        return authTypeFlagPosi;
    }

    /**
     * @param authTypeFlagPosi the authTypeFlagPosi to set
     */
    public void setAuthTypeFlagPosi(String authTypeFlagPosi) {
        this.authTypeFlagPosi = authTypeFlagPosi;
    }

    /**
     * @return the authTypeFlagFunc
     */
    public String getAuthTypeFlagFunc() {
        return authTypeFlagFunc;
    }

    /**
     * @param authTypeFlagFunc the authTypeFlagFunc to set
     */
    public void setAuthTypeFlagFunc(String authTypeFlagFunc) {
        this.authTypeFlagFunc = authTypeFlagFunc;
    }


    /**
     * @return the authTypeFlagRoll
     */
    public String getAuthTypeFlagRoll() {
        return authTypeFlagRoll;
    }

    /**
     * @param authTypeFlagRoll the authTypeFlagRoll to set
     */
    public void setAuthTypeFlagRoll(String authTypeFlagRoll) {
        this.authTypeFlagRoll = authTypeFlagRoll;
    }

    /**
     * @return the authTypeFlagOfcLevel
     */
    public String getAuthTypeFlagOfcLevel() {
        return authTypeFlagOfcLevel;
    }

    /**
     * @param authTypeFlagOfcLevel the authTypeFlagOfcLevel to set
     */
    public void setAuthTypeFlagOfcLevel(String authTypeFlagOfcLevel) {
        this.authTypeFlagOfcLevel = authTypeFlagOfcLevel;
    }


    /**
     * copYn is not printed. All ten per-kind flags are, but in an order that differs from their
     * declarations.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n catId        : " + getCatId());
        sb.append("\n jspUrl       : " + getJspUrl());
        sb.append("\n mgrComAssgnYn: " + getMgrComAssgnYn());
        sb.append("\n authTypeFlag : " + getAuthTypeFlag());
        // getDevice comes from BaseVO, not from a field of this class.
        sb.append("\n device       : " + getDevice());
        sb.append("\n catname      : " + getCatName());
        sb.append("\n flagDept     : " + getAuthTypeFlagDept());
        sb.append("\n flagUser     : " + getAuthTypeFlagUser());
        sb.append("\n flagRole     : " + getAuthTypeFlagRole());
        sb.append("\n flagTitle    : " + getAuthTypeFlagTitle());
        sb.append("\n flagPosi     : " + getAuthTypeFlagPosi());
        sb.append("\n flagFunc     : " + getAuthTypeFlagFunc());
        sb.append("\n flagRoll     : " + getAuthTypeFlagRoll());
        sb.append("\n flagOfcLevel : " + getAuthTypeFlagOfcLevel());
        sb.append("\n flagCopGrade : " + getAuthTypeFlagCopGrade());
        sb.append("\n flagCopGrp   : " + getAuthTypeFlagCopGrp());
        return sb.toString();
    }


    /**
     * @return the authTypeFlagTitle
     */
    public String getAuthTypeFlagTitle() {
        return authTypeFlagTitle;
    }


    /**
     * @param authTypeFlagTitle the authTypeFlagTitle to set
     */
    public void setAuthTypeFlagTitle(String authTypeFlagTitle) {
        this.authTypeFlagTitle = authTypeFlagTitle;
    }


    /**
     * @return the authTypeFlagCopGrade
     */
    public String getAuthTypeFlagCopGrade() {
        return authTypeFlagCopGrade;
    }


    /**
     * @param authTypeFlagCopGrade the authTypeFlagCopGrade to set
     */
    public void setAuthTypeFlagCopGrade(String authTypeFlagCopGrade) {
        this.authTypeFlagCopGrade = authTypeFlagCopGrade;
    }


    /**
     * @return the authTypeFlagCopGrp
     */
    public String getAuthTypeFlagCopGrp() {
        return authTypeFlagCopGrp;
    }


    /**
     * @param authTypeFlagCopGrp the authTypeFlagCopGrp to set
     */
    public void setAuthTypeFlagCopGrp(String authTypeFlagCopGrp) {
        this.authTypeFlagCopGrp = authTypeFlagCopGrp;
    }

}
