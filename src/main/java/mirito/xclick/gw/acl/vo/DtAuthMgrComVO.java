package mirito.xclick.gw.acl.vo;

import mirito.framework.BaseVO;

/**
 * Value object for a catalog manager assignment. All three ids start as "", and the setters store
 * any value, null included.
 */
public class DtAuthMgrComVO extends BaseVO {
    private String catId = "";
    private String targetId = "";
    private String authMgrComId = "";

    public DtAuthMgrComVO() {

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
     * @return the authMgrComId
     */
    public String getAuthMgrComId() {
        return authMgrComId;
    }

    /**
     * @param authMgrComId the authMgrComId to set
     */
    public void setAuthMgrComId(String authMgrComId) {
        this.authMgrComId = authMgrComId;
    }

    /**
     * Prints catId, targetId and authMgrComId, each on a line that starts with a newline.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\n catId         : " + getCatId());
        sb.append("\n targetId      : " + getTargetId());
        sb.append("\n authAssgnMeth : " + getAuthMgrComId());
        return sb.toString();
    }
}
