/*
 * Gathers fixed string values shared by the gate package: single-letter token type codes, login
 * lookup modes, request parameter and session attribute names, and two status codes.
 */
package mirito.xclick.gate;

public class GateConstants {

	/**
	 * XClickUser.valueBound compares a user's tokenType with X and L only, so O and T users are
	 * not mapped from user id to session there.
	 */
	public static final String TOKEN_TYPE_XCLICK = "X"; 		// WEB용 토큰
	public static final String TOKEN_TYPE_LINK = "L"; 			// LINK용 토큰
	public static final String TOKEN_TYPE_ONETIME = "O"; 		// ONETIME용 토큰
	public static final String TOKEN_TYPE_TEMP = "T"; 			// SSO용 임시 토큰

	public static final String LOGIN_BYID = "byId";
	public static final String LOGIN_BYNAME = "byName";
	public static final String LOGIN_BYSABUN = "bySabun";

	public static final String LOGIN_ID = "id";
	public static final String LOGIN_PASSWORD = "passwd";
	public static final String LOGIN_USERID = "userid";

	public static final String LOGIN_MODE = "login_mode";
	public static final String LOGIN_ID_SAVE = "login_id_save";
	public static final String LOGIN_LOCALE = "login_locale";
	public static final String LOGIN_AUTO	= "login_auto";

	public static final String POPUP_MODE = "popup_mode";
    public static final String FULL_MODE  = "full_mode";

    public static final String ADDJOBTYPE_BASIC = "BASIC";
    public static final String USER_STATUS_NORMAL = "1";

    public static final String FORWARD_PAGE_URL = "forwardPageUrl";

	public static final String LOGIN_DUPIP		= "dupIp";
	public static final String LOGIN_DUPTIME	= "dupTime";

	/**
	 * When the session holds any non-null value under this attribute name, XClickUser.valueBound
	 * returns before recording or registering anything.
	 */
	public static final String SESSION_BOUND_EXCEPT_KEY = "EXCEPT_SESSION";

	public static final String LOGIN_SESSION_VALID_KEY = "login_session_valid_key";

}
