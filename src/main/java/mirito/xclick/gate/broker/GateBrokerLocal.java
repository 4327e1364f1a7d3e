/*
 * Implements the gate broker by calling the gate services directly, in the same process. The
 * broker factory returns this class. Every token method forwards its arguments unchanged to the
 * matching static TokenService method and returns that result as is. Password history goes to
 * GateService instead. The class keeps no state, so each call is independent.
 */
package mirito.xclick.gate.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.xclick.gate.service.GateService;
import mirito.xclick.gate.service.TokenService;
import mirito.xclick.gate.token.BaseToken;

/**
 * @info GateBroker Local Call Class
 */
public class GateBrokerLocal implements GateBroker {

    @Override
    public String getXClickToken(String reqLoginId) {
        return TokenService.getXClickToken(reqLoginId);
    }

    @Override
    public String getLinkToken(String reqLoginId) {
        return TokenService.getLinkToken(reqLoginId);
    }

    @Override
    public String getLinkTokenUrl(String reqLoginId, String urlParam) {
        return TokenService.getLinkTokenUrl(reqLoginId, urlParam);
    }

    @Override
    public String getOneTimeToken(String reqLoginId, String reqSvrIp) {
        return TokenService.getOneTimeToken(reqLoginId, reqSvrIp);
    }

    @Override
    public String getOneTimeTokenUrl(String reqLoginId, String reqSvrIp, String urlParam) {
        return TokenService.getOneTimeTokenUrl(reqLoginId, reqSvrIp, urlParam);
    }

    @Override
    public boolean isValidToken(BaseToken token, String loginId) {
        // Whether a token is valid is decided entirely by TokenService. The login id is passed
        // through so the service can match the token against that user.
        return TokenService.isValidToken(token, loginId);
    }

    @Override
    public BaseToken getToken(String tokenId) {
        return TokenService.getToken(tokenId);
    }

    @Override
    public String getTempToken(String reqSvrIp) {
        return TokenService.getTempToken(reqSvrIp);
    }

    @Override
    public String getTempTokenUrl(String reqSvrIp, String urlParam) {
        return TokenService.getTempTokenUrl(reqSvrIp, urlParam);
    }

    @Override
    public void addUserPasswdHistory(String userId, String passwd, String userLocale)
            throws BusinessException, ScriptException {
        // Unlike the token methods, this one delegates to GateService, and any BusinessException
        // or ScriptException it raises propagates to the caller.
        GateService.addUserPasswdHistory(userId, passwd, userLocale);
    }
}
