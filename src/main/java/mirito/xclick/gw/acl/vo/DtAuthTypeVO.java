package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

/**
 * Value object holding a catalog id, a target id and an auth kind. All fields start as "", so an
 * unset allTgtYn reads as empty, neither "Y" nor "N".
 */
public class DtAuthTypeVO extends BaseVO {
    private String catId = "";
    private String targetId = "";
    private String authKind = "";
    private String authKindName = "";
    private String authAssgnMeth = "";
    private String allTgtYn = "";

    public DtAuthTypeVO() {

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
     * @return the targetId
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * @param targetId the targetId to set
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * @return the authKind
     */
    public String getAuthKind() {
        return authKind;
    }

    /**
     * @param authKind the authKind to set
     */
    public void setAuthKind(String authKind) {
        this.authKind = authKind;
    }

    /**
     * @return the authKindName
     */
    public String getAuthKindName() {
        return authKindName;
    }

    /**
     * @param authKindName the authKindName to set
     */
    public void setAuthKindName(String authKindName) {
        this.authKindName = authKindName;
    }

    /**
     * @return the authAssgnMeth
     */
    public String getAuthAssgnMeth() {
        return authAssgnMeth;
    }

    /**
     * @param authAssgnMeth the authAssgnMeth to set
     */
    public void setAuthAssgnMeth(String authAssgnMeth) {
        this.authAssgnMeth = authAssgnMeth;
    }


    /**
     * @return the allTgtYn
     */
    public String getAllTgtYn() {
        return allTgtYn;
    }

    /**
     * @param allTgtYn the allTgtYn to set
     */
    public void setAllTgtYn(String allTgtYn) {
        this.allTgtYn = allTgtYn;
    }

    /**
     * authKindName is not printed. The other five fields are, each on a line that begins with a
     * newline.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n catId         : " + getCatId());
        sb.append("\n targetId      : " + getTargetId());
        sb.append("\n authKind      : " + getAuthKind());
        sb.append("\n authAssgnMeth : " + getAuthAssgnMeth());
        sb.append("\n allTgtYn      : " + getAllTgtYn());
        return sb.toString();
    }
}
