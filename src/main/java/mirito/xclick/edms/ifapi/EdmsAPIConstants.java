/*
 * Holds the string codes that EDMS calls take as arguments: search-condition names, folder-select
 * popup modes, target levels, authority subject types and levels, and document and folder
 * authority grades.
 */
package mirito.xclick.edms.ifapi;

public class EdmsAPIConstants {
    /**
     * searchDoc's conditions string is built by joining these with a pipe; for example, TITLE and
     * FILENAME give "title|filename".
     */
    public static String SEARCH_CONDITION_TITLE = "title";
    public static String SEARCH_CONDITION_FILENAME = "filename";
    public static String SEARCH_CONDITION_WRITER = "writer";
    public static String SEARCH_CONDITION_TAG = "tag";

    // 폴더선택화면
    public final static String EDMS_API_FOLDER_SELECT_POP_SINGLE = "Single";
    public final static String EDMS_API_FOLDER_SELECT_POP_MULTI = "Multi";

    /**
     * Passed as targetLevel to listFolder, searchFolder and getFolderSelectURL; APISample also
     * passes "View" as a literal matching this value.
     */
    public final static String EDMS_API_TARGETLEVEL_VIEW = "View";
    public final static String EDMS_API_TARGETLEVEL_WRITE = "Write";

    public final static String EDMS_AUTHIDTYPE_USER = "USER";
    public final static String EDMS_AUTHIDTYPE_DEPT = "DEPT";

    /**
     * Set on FolderAuth through setAuthLevel as the single letters T or X.
     */
    public final static String EDMS_AUTHLEVEL_NORMAL = "T";
    public final static String EDMS_AUTHLEVEL_HIGH = "X";

    public final static String EDMS_DOC_AUTH_D0 = "D0";
    public final static String EDMS_DOC_AUTH_D1 = "D1";
    public final static String EDMS_DOC_AUTH_D2 = "D3"; // D3 과 같은 값을 사용함
    public final static String EDMS_DOC_AUTH_D3 = "D3";
    public final static String EDMS_DOC_AUTH_D4 = "D4";
    public final static String EDMS_DOC_AUTH_D5 = "D5";
    public final static String EDMS_DOC_AUTH_D9 = "D9";

    /**
     * Folder grades go to setFolderAuthLvl and document grades to setDocAuthLvl; APISample pairs
     * D3 or D4 with F5.
     */
    public final static String EDMS_FOLDER_AUTH_F0 = "F0";
    public final static String EDMS_FOLDER_AUTH_F1 = "F1";
    public final static String EDMS_FOLDER_AUTH_F2 = "F2";
    public final static String EDMS_FOLDER_AUTH_F3 = "F3";
    public final static String EDMS_FOLDER_AUTH_F4 = "F4";
    public final static String EDMS_FOLDER_AUTH_F5 = "F5";
    public final static String EDMS_FOLDER_AUTH_F6 = "F6";
    public final static String EDMS_FOLDER_AUTH_F9 = "F9";

}
