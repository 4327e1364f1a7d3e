/*
 * Implements the gate broker interface with fixed results and no calls to any service. Every
 * String and BaseToken method returns null, isValidToken returns false, and addUserPasswdHistory
 * does nothing. The broker factory returns the local broker rather than this class, so none of
 * these results come from it.
 */
package mirito.xclick.gate.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.xclick.gate.token.BaseToken;

/**
 * @info GateBroker Remote Call Class
 */
public class GateBrokerRemote implements GateBroker {

    @Override
    public String getXClickToken(String reqLoginId) {
        return null;
    }

    @Override
    public String getLinkToken(String reqLoginId) {
        return null;
    }

    @Override
    public String getLinkTokenUrl(String reqLoginId, String urlParam) {
        return null;
    }

    @Override
    public String getOneTimeToken(String reqLoginId, String reqSvrIp) {
        return null;
    }

    @Override
    public String getOneTimeTokenUrl(String reqLoginId, String reqSvrIp, String urlParam) {
        return null;
    }

    @Override
    public boolean isValidToken(BaseToken token, String loginId) {
        // Answers false for any token and login id.
        return false;
    }

    @Override
    public BaseToken getToken(String tokenId) {
        return null;
    }

    @Override
    public String getTempToken(String reqSvrIp) {
        return null;
    }

    @Override
    public String getTempTokenUrl(String reqSvrIp, String urlParam) {
        return null;
    }

    /**
     * The method declares BusinessException and ScriptException but performs no work and throws
     * neither.
     */
    @Override
    public void addUserPasswdHistory(String userId, String passwd, String userLocale)
            throws BusinessException, ScriptException {
    }

}
