package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

/**
 * Value object for an auth base type. useYn is the only field that starts non-empty.
 */
public class DtAuthBaseTypeVO extends BaseVO {
    private String catId = "";
    private String authkInd = "";
    /**
     * Starts as "Y", so an instance built without calling setUseYn reports "Y", not an empty
     * value.
     */
    private String useYn = "Y";
    private String kind = "";
    private String name = "";

    // 권한종류 별칭명
    private String authKindAlias = "";
    // 권한종류 조직경계 여부
    private String authBoundaryYn = "";
    // 권한종류 관리자 도움말 메시지 아이디
    private String helpMsgId = "";
    // 권한종류 별칭명
    private String aliasName = "";

    public DtAuthBaseTypeVO() {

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
     * @return the authkInd
     */
    public String getAuthkInd() {
        return authkInd;
    }

    /**
     * @param authkInd the authkInd to set
     */
    public void setAuthkInd(String authkInd) {
        this.authkInd = authkInd;
    }

    /**
     * @return the useYn
     */
    public String getUseYn() {
        return useYn;
    }

    /**
     * @param useYn the useYn to set
     */
    public void setUseYn(String useYn) {
        this.useYn = useYn;
    }

    /**
     * @return the kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * @param kind the kind to set
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only the first five fields are printed. The alias, boundary and help message fields are left
     * out.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n catId        : " + getCatId());
        sb.append("\n authkInd     : " + getAuthkInd());
        sb.append("\n useYn        : " + getUseYn());
        sb.append("\n kind         : " + getKind());
        sb.append("\n name         : " + getName());
        return sb.toString();
    }

    /**
     * @return the authBoundaryYn
     */
    public String getAuthBoundaryYn() {
        return authBoundaryYn;
    }

    /**
     * @param authBoundaryYn the authBoundaryYn to set
     */
    public void setAuthBoundaryYn(String authBoundaryYn) {
        this.authBoundaryYn = authBoundaryYn;
    }

    /**
     * @return the authKindAlias
     */
    public String getAuthKindAlias() {
        return authKindAlias;
    }

    /**
     * @param authKindAlias the authKindAlias to set
     */
    public void setAuthKindAlias(String authKindAlias) {
        this.authKindAlias = authKindAlias;
    }

    /**
     * @return the helpMsgId
     */
    public String getHelpMsgId() {
        return helpMsgId;
    }

    /**
     * @param helpMsgId the helpMsgId to set
     */
    public void setHelpMsgId(String helpMsgId) {
        this.helpMsgId = helpMsgId;
    }

    /**
     * @return the aliasName
     */
    public String getAliasName() {
        return aliasName;
    }

    /**
     * @param aliasName the aliasName to set
     */
    public void setAliasName(String aliasName) {
        // Independent of authKindAlias, which carries the same field comment. Setting one leaves
        // the other unchanged.
        this.aliasName = aliasName;
    }
}
