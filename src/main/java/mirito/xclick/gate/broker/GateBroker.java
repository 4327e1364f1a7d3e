package mirito.xclick.gate.broker;

import mirito.framework.exception.BusinessException;
import mirito.framework.exception.ScriptException;
import mirito.xclick.gate.token.BaseToken;

/**
 * @info GateBroker interface
 */
public interface GateBroker {

    /**
     * getXClikToken() 내부적으로 사용하는 핵심/Common Token을 구한다.
     *
     * @param reqLoginId 사용자의 로그인 아이디
     * @return 핵심/Common Token
     */
    String getXClickToken(String reqLoginId);

    /**
     * getLinkToken() Web 접근을 위한 Link Key Token을 구해온다.
     *
     * @param reqLoginId 사용자의 로그인 아이디
     * @return Link Key Token
     */
    String getLinkToken(String reqLoginId);

    /**
     * getLinkTokenUrl() Web 접근을 위한 Link Key Token 포함 Url을 구해온다.
     *
     * @param reqLoginId 사용자의 로그인 아이디
     * @param urlParam 요청 리소스 URL
     * @return Link Key Token 포함 Url
     */
    String getLinkTokenUrl(String reqLoginId, String urlParam);

    /**
     * getOneTimeToken() One Time Token을 구해온다.
     *
     * @param reqLoginId 사용자의 로그인 아이디
     * @param reqSvrIp 요청 서버 IP
     * @return String
     */
    String getOneTimeToken(String reqLoginId, String reqSvrIp);

    /**
     * getOneTimeTokenUrl() One Time Token 포함 Url을 구해온다.
     *
     * @param reqLoginId 사용자의 로그인 아이디
     * @param reqSvrIp 요청 서버 IP
     * @param urlParam 요청 리소스 URL
     * @return String
     */
    String getOneTimeTokenUrl(String reqLoginId, String reqSvrIp, String urlParam);

    /**
     * 토큰이 유효하면 true, 유효하지 않으면 false
     *
     * @param token 토큰
     * @param loginId 사용자의 로그인 아이디
     * @return true or false
     */
    boolean isValidToken(BaseToken token, String loginId);

    /**
     * Token Id에 해당하는 토큰을 구한다.
     *
     * @param tokenId
     * @return
     */
    BaseToken getToken(String tokenId);

    /**
     * getTempToken() 임시 토큰을 구해온다.
     *
     * @param reqSvrIp
     * @return String
     */
    String getTempToken(String reqSvrIp);

    /**
     * getTempTokenUrl() 임시 토큰 포함 Url을 구해온다.
     *
     * @param reqSvrIp
     * @param urlParam
     * @return String
     */
    String getTempTokenUrl(String reqSvrIp, String urlParam);

    /**
     * Password History Add
     *
     * @param userId
     * @param passwd
     * @param userLocale
     * @throws BusinessException
     * @throws ScriptException
     */
    void addUserPasswdHistory(String userId, String passwd, String userLocale)
            throws BusinessException, ScriptException;

}
