/*
 * Connects the Swing explorer to the remote EDMS service through one shared session. Credentials,
 * the session user, the remote client and the root tree list are static, so every instance uses
 * the same login, while each instance keeps its own navigation path of TreeVO entries. login()
 * must run first, because it creates the client and the session user that the other calls pass to
 * the server. The listing methods fetch folders and documents and turn each into a row array for
 * XTableModel, returning the rows with a total count and a folder count. Most other methods
 * forward to the client, and many of them turn failures into null, false or an empty string.
 */
package mirito.xclick.edms.explorer.utils;

import mirito.framework.db.SQLData;
import mirito.framework.exception.BusinessException;
import mirito.framework.exception.MessageException;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.edms.explorer.EdmsExplorer;
import mirito.xclick.edms.explorer.components.TextImageObj;
import mirito.xclick.edms.explorer.components.XTableModel;
import mirito.xclick.edms.explorer.core.XData;
import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.hessian.XClickEdmsClient;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.gate.SessionUser;
import mirito.xclick.gw.acl.vo.UserAddJobVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.FileUtils;
import mirito.xclick.utils.StringUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

public class EdmsResource {


    /**
     * Static connection settings, written by setResourceInfo and read by login; a new instance
     * built with the four-argument constructor overwrites them for every instance.
     */
    private static String _webUrl;
    private static String _loginId;
    private static String _password;
    private static String _locale;

    /**
     * Session user returned by the server; null until a login succeeds, tested by isLogin, sent
     * with almost every remote call and replaced by changeUserCompany.
     */
    private static SessionUser _user;
    /**
     * Last result of listRootTree, shared by all instances and read by getTreeInfo and
     * getRootTreeList.
     */
    private static List<TreeVO> _rootTreeList;
    /**
     * Remote client, created only in login; any method that uses it before login runs dereferences
     * null.
     */
    private static XClickEdmsClient _edmsClient;

    /**
     * Navigation stack for this instance: index 0 is the root category, whose id every listing
     * sends as categoryId, and the last entry is the folder currently shown.
     */
    private List<TreeVO> _pathInfo = new LinkedList<TreeVO>();

    /**
     * Every data row is allocated with eight slots, but only slots 0 to 6 are filled (name object,
     * user, size text, date text, auth level, XData, marker), so slot 7 stays null.
     */
    private final static int ITEM_LENGTH = 8;
    /**
     * Page size sent to the server by each paged listing; the page number comes from the active
     * tab.
     */
    public final static int PAGE_LISTCNT = 100;

    /**
     * File modes choose both the icon in getIcon and whether getSize prints a byte size or
     * "<DIR>".
     */
    private static final String FILE_MODE_DIR = "DIR";
    private static final String FILE_MODE_FILE = "FILE";
    private static final String FILE_MODE_MULTIFILE = "MULTIFILE";
    private static final String FILE_MODE_EMPTYFILE = "EMPTYFILE";
    private static final String FILE_MODE_FAVORITE = "FAVORITE";
    private static final String FILE_MODE_SHARE = "SHARE";

    private LanguageManager langManager = LanguageManager.getInstance();

    // Auth정보를 cached SQL로 관리 key=folderType
    private Map<String, String> cachedAuthSqlMap = new HashMap<String, String>();
    /**
     * Both are used only by getIcon to ask the platform for a system icon; the chooser is used on
     * macOS and the view elsewhere.
     */
    private FileSystemView view = FileSystemView.getFileSystemView();
    private JFileChooser chooser = new JFileChooser();

    /**
     * constructor
     */
    public EdmsResource() {
    }

    /**
     * Writes static fields, so the values apply to the whole process and not to one instance.
     */
    private static void setResourceInfo(String loginId, String password,
            String locale, String webUrl) {
        _loginId = loginId;
        _password = password;
        _locale = locale;
        _webUrl = webUrl;
    }

    /**
     * constructor
     *
     * @param loginId
     * @param password
     * @param locale
     * @param webUrl
     */
    public EdmsResource(String loginId, String password, String locale,
            String webUrl) {
        setResourceInfo(loginId, password, locale, webUrl);
    }

    /**
     * login
     *
     * @return
     */
    public Boolean login() {
        // The service address is the web URL with "/XClickEdmsService" appended. Any exception
        // returns false. If the client is built but the remote login throws, _edmsClient has
        // already been replaced while _user keeps its earlier value.
        try {
            _edmsClient = new XClickEdmsClient(_webUrl + "/XClickEdmsService");
            _user = _edmsClient.login(_loginId, _password, _locale);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Only checks that a session user object is held; it does not ask the server whether the
     * session is still valid.
     */
    public Boolean isLogin() {
        if (_user != null) {
            return true;
        }
        return false;
    }

    /**
     * Pushes the first root onto the path but does not clear the path first, so a repeated call
     * appends that root again unless resetPathInfo ran before it. Returns null when the remote
     * call throws.
     */
    public List<TreeVO> listRootTree() {
        try {
            _rootTreeList = _edmsClient.listRootTree(_user);
            if (_rootTreeList != null && _rootTreeList.size() > 0) {
                addPathInfo(_rootTreeList.get(0));
            }
            return _rootTreeList;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Pushes a folder onto the path and returns the new display path, so callers can update a path
     * label in one step.
     */
    public String addPathInfo(TreeVO treeVO) {
        _pathInfo.add(treeVO);
        return getPathInfo();
    }

    public void resetPathInfo() {
        _pathInfo.clear();
    }

    /**
     * True only below the root; the root entry itself is never popped.
     */
    public boolean isCanGoUp() {
        if (_pathInfo.size() > 1) {
            return true;
        }
        return false;
    }

    public int getPathInfoSize() {
        return _pathInfo.size();
    }

    /**
     * Renders the path in drive style: the first entry gets ":\" and each later one gets "\". For
     * entries "Docs", "Home(abc)" with folderType USER, and "Plan", the result is
     * "Docs:\Home\Plan\". A USER folder name is cut before its first "(" and any text before it,
     * including a trailing space, is kept.
     */
    public String getPathInfo() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < _pathInfo.size(); i++) {
            TreeVO treeVO = _pathInfo.get(i);
            String name = treeVO.getName();
            String folderType = treeVO.getJsonValue("folderType", "");

            if ("USER".equals(folderType) && name.indexOf("(") != -1) {
                name = name.substring(0, name.indexOf("("));
            }

            if (i == 0) {
                sb.append(name + ":\\");
            } else {
                sb.append(name + "\\");
            }
        }
        return sb.toString();
    }

    /**
     * Indexes the cached root list rather than the path; a negative index is not guarded and would
     * throw.
     */
    public TreeVO getTreeInfo(int idx) {
        if (_rootTreeList != null && idx < _rootTreeList.size()) {
            return _rootTreeList.get(idx);
        }
        return null;
    }

    /**
     * Reads the path, not the root list; only the upper bound is checked.
     */
    public TreeVO getTree(int idx) {
        if (_pathInfo.size() > idx) {
            return _pathInfo.get(idx);
        }
        return null;
    }

    /**
     * Requires a non-empty path, otherwise the list access throws; listRootTree or addPathInfo
     * must have run first.
     */
    public TreeVO getCurTree() {
        return _pathInfo.get(_pathInfo.size() - 1);
    }

    /**
     * Pops the current folder unless only the root is left, then returns whatever is now current.
     */
    public TreeVO goUp() {
        if (_pathInfo.size() > 1) {
            _pathInfo.remove(_pathInfo.size() - 1);
        }
        return getCurTree();
    }

    /**
     * Returns null when there is no client or no session user. The branch is chosen from the
     * current folder: REGBOX lists the user's own documents, docType DOCFILE lists the files of
     * one document, and anything else lists subfolders plus documents. An IOException is rethrown
     * as a plain Exception that carries only its message; other exceptions pass through unchanged.
     */
    public Object[] getAllFiles(XTableModel model, Boolean isSmallIcon) throws Exception {
        Object[] result = null;
        if (_edmsClient != null && _user != null) {
            try {

                TreeVO curTree = getCurTree();

                String folderId = curTree.getId();
                String folderType = curTree.getJsonValue("folderType", "");
                String docType = curTree.getJsonValue("docType", "");
                // The category is always the root entry of the path, whatever the depth.
                String categoryId = getTree(0).getId();
                if ("REGBOX".equals(folderType)) {
                    result = listMyDoc(model, "", "", null);
                } else if ("DOCFILE".equals(docType)) {
                    // In this branch the current tree entry stands for a document, so its id is
                    // passed on as the document id.
                    result = listSubDocFile(model, folderId, curTree.getJsonValue("maxauth", ""));
                } else {
                    result = listGenDoc(model, categoryId, folderType, folderId);
                }

            } catch (IOException ex) {
                throw new Exception(ex.getMessage());
            }
        }
        return result;
    }

    /**
     * listSubTree
     * @param folderType
     * @param folderId
     * @return
     * @throws MalformedURLException
     * @throws RemoteException
     */
    public List<TreeVO> listSubTree(String folderType, String categoryId, String folderId, String srchKeyword, String targetLevel)
            throws MalformedURLException, RemoteException {

        // Auth SQL is cached per folderType. The first call for a type sends null, the server
        // returns it as obj[1], and later calls for that type send it back. obj[0] must be the
        // list of child TreeVO entries.
        String cachedAuthSql = cachedAuthSqlMap.get(folderType);
        Object[] obj = _edmsClient.listSubTree(_user, categoryId, folderType, folderId, cachedAuthSql, srchKeyword, targetLevel);

        @SuppressWarnings("unchecked")
        List<TreeVO> subTree = (List<TreeVO>) obj[0];
        
        // Names are passed through XSSNoFilter before they are returned, so the tree and the table
        // show the same processed text.
        for (TreeVO treeVO : subTree) {
            treeVO.setName(FrameworkUtils.XSSNoFilter(treeVO.getName()));
        }

        //캐시
        cachedAuthSqlMap.put(folderType, (String) obj[1]);

        return subTree;
    }

    /**
     * 모드별 문서조회
     *
     * @param model
     * @param categoryId
     * @param folderType
     * @param folderId
     * @return
     */
    private Object[] listGenDoc(XTableModel model, String categoryId, String folderType, String folderId) throws Exception {

        // Result layout: [0] the row vector, [1] the server's total document count for paging, [2]
        // the number of subfolders. On any exception a message box is shown and the array comes
        // back with null slots, never a thrown error.
        Object[] result = new Object[3];
        Vector<Object> rs = new Vector<Object>();

        try {

            // get pageNo
            int pageNo = 1;
            // Without a main form (for example before the UI exists) the first page is requested.
            if (MainForm.getInstance() != null) {
                pageNo = MainForm.getInstance().getEdmsPanel().getActiveTab().getPageNo();
            }

            int listCount = PAGE_LISTCNT;
            String sortColumn = "";
            boolean isAscSort = model.isSortAsc();

            // Table column index is mapped to a server column name; any other column index leaves
            // an empty string, which is sent as is.
            switch (model.getSortColumn()) {
                case 0:
                    sortColumn = "title";
                    break;
                case 1:
                    sortColumn = "username";
                    break;
                case 2:
                    sortColumn = "totfilesize";
                    break;
                case 3:
                    sortColumn = "notifydate";
                    break;
            }

            //하위 트리만 가져온다.
            List<TreeVO> subTree = listSubTree(folderType, categoryId, folderId, "", "F1");
            boolean isSmallIcon = true;

            XData xData = null;
            for (int i = 0; i < subTree.size(); i++) {

                TreeVO treeVO = subTree.get(i);
                // Folders without a maxauth value default to "F0", which fills both the XData and
                // the visible auth column.
                String folderMaxAuthLvl = treeVO.getJsonValue("maxauth", "F0");
                String userName = treeVO.getJsonValue("regusername", "");

                xData = new XData();

                // A folder whose id equals "FAVORITE" gets the favorite icon; otherwise shareyn
                // "Y" gives the share icon; any other folder gets the plain directory icon.
                String fileMode = FILE_MODE_DIR;
                if (FILE_MODE_FAVORITE.equals(treeVO.getId())) {
                    fileMode = FILE_MODE_FAVORITE;
                } else if ("Y".equals(treeVO.getJsonValue("shareyn", "N"))) {
                    fileMode = FILE_MODE_SHARE;
                }

                Object[] item = new Object[ITEM_LENGTH];

                // "<DIR>" is passed in the extension slot, so the directory icon is cached under
                // that key and kept apart from real file extensions.
                Icon icon = getIcon(fileMode, isSmallIcon, "<DIR>");
                xData.setDataType("FOLDER");

                //Folder
                xData.setDataId(treeVO.getId());
                xData.setChildCnt(treeVO.getChildCnt());

                //document
                xData.setMaxAuth(folderMaxAuthLvl);

                //폴더 데이터
                xData.setTreeVO(treeVO);

                String ext = "";

                item[0] = new TextImageObj(FrameworkUtils.XSSNoFilter(treeVO.getName()), icon, ext, null);
                item[1] = userName;
                // Directory rows always show "<DIR>" in the size column.
                item[2] = getSize(FILE_MODE_DIR, 0);
                item[3] = getDate(treeVO.getChgDate());
                item[4] = folderMaxAuthLvl;
                item[5] = xData;
                item[6] = "";
                rs.add(item);
            }

            // 파일 조회
            SvrData svrData = _edmsClient.listGenDoc(_user, folderId, pageNo, listCount, sortColumn, isAscSort);

            // Missing keys fall back to empty containers, so a response without documents gives
            // only folder rows.
            SQLData genList = (SQLData) svrData.getObject("genList", new SQLData());
            Map<String, List<EDMSDocFileVO>> DocFileMap = (Map<String, List<EDMSDocFileVO>>) svrData.getObject("docFileMap", new HashMap<String, List<EDMSDocFileVO>>());
            Map<String, String> docSecurityMap = (Map<String, String>) svrData.getObject("docSecurityMap", new HashMap<String, String>());

            List<EDMSDocFileVO> mapFileList = null;

            for (int i = 0; i < genList.getRowCount(); i++) {
                String title = genList.getString(i, "title");
                String docLinkId = genList.getString(i, "docLinkId");
                String docId = genList.getString(i, "docId");
                String userName = genList.getString(i, "userName");
                Timestamp notifyDate = genList.getTimestamp(i, "notifyDate");
                long fileSize = genList.getLong(i, "totfilesize");
                String docFolderType = genList.getString(i, "folderType");

                xData = new XData();

                mapFileList = DocFileMap.get(docId);

                // Mode comes from the document's files: more than one file gives MULTIFILE;
                // exactly one gives FILE and takes that file's name and size in place of the row's
                // totfilesize, adding the checkout label when it is checked out; none gives
                // EMPTYFILE with the title used for the extension. For example, title "Report"
                // with a single file "q1.xlsx" shows extension xlsx and that file's size.
                String fileMode = FILE_MODE_EMPTYFILE;
                String fileName = title;
                if (mapFileList != null && mapFileList.size() > 1) {
                    fileMode = FILE_MODE_MULTIFILE;
                } else if (mapFileList != null && mapFileList.size() == 1) {
                    EDMSDocFileVO fileVO = mapFileList.get(0);
                    fileMode = FILE_MODE_FILE;
                    fileName = fileVO.getFileName();
                    fileSize = fileVO.getFileSize();
                    if ("CHECKOUT".equals(fileVO.getStatus())) {
                        title += " " + langManager.translateLang("checkout_status");
                    }
                }

                // Null when the server sent no security entry for this link id; the null then goes
                // into both the XData and the auth column.
                String docAuthLvl = docSecurityMap.get(docLinkId);

                xData.setDocTitle(title);
                xData.setDataType("DOC");
                xData.setDataId(docId);
                xData.setMaxAuth(docAuthLvl);
                xData.setFolderType(docFolderType);
                xData.setDocLinkId(docLinkId);

                // Child count and file list are set only when the map has an entry, so an empty
                // document keeps the XData defaults.
                if (mapFileList != null) {
                    xData.setChildCnt(mapFileList.size());
                    xData.setDocFileList(mapFileList);
                }

                // For MULTIFILE and EMPTYFILE this reads the title, so a dotted title can still
                // give an extension.
                String ext = getExtension(fileName);

                Object[] item = new Object[ITEM_LENGTH];
                Icon icon = getIcon(fileMode, isSmallIcon, ext);

                item[0] = new TextImageObj(FrameworkUtils.XSSNoFilter(title), icon, ext, null);
                item[1] = userName;
                item[2] = getSize(fileMode, fileSize);
                item[3] = getDate(notifyDate);
                item[4] = docAuthLvl;
                item[5] = xData;
                item[6] = "";
                rs.add(item);
            }

            //Goup
            if(_pathInfo.size() > 1){
                // Below the root a go-up row is put at index 0. It has only seven slots, with
                // XData of type GOUP in slot 5 like the data rows.
                xData = new XData();
                xData.setDataType("GOUP");
                Object[] os = new Object[]{
                    TextImageObj.createEmptyObj(),
                    "", "", "", "", xData, null
                };
                Object[] emptyRow = os;
                rs.add(0, emptyRow);
            }

            result[0] = rs;
            result[1] = genList.getTotalCount();
            result[2] = subTree.size();

        } catch (Exception ex) {
            ex.printStackTrace();
            // A connection failure is recognised by the exception message text, not by exception
            // type.
            if (ex.getMessage() != null && ex.getMessage().indexOf("ConnectException") != -1) {
                MsgboxHelper.showError(langManager.translateLang("connect_error"));
            } else {
                MsgboxHelper.showError(ex.getMessage());
            }
        }
        return result;
    }

    /**
     *
     * @param model
     * @param srchKeyword
     * @param srchCondition
     * @return
     * @throws Exception
     */
    public Object[] listMyDoc(XTableModel model, String srchKeyword, String srchCondition, XProgressBar pbBar) throws Exception {

        // Lists the user's own documents, without folders, so result[2] is always 0. Every row
        // gets auth "D9" in XData and "ALL" in the auth column. A progress bar, if given, is moved
        // to 5 and then to 50 and can cancel the work.
        Object[] result = new Object[3];
        Vector<Object> rs = new Vector<Object>();

        try {

            // get pageNo
            int pageNo = 1;
            if (MainForm.getInstance() != null) {
                pageNo = MainForm.getInstance().getEdmsPanel().getActiveTab().getPageNo();
            }

            int listCount = PAGE_LISTCNT;
            String sortColumn = "";
            boolean isAscSort = model.isSortAsc();

            switch (model.getSortColumn()) {
                case 0:
                    sortColumn = "title";
                    break;
                case 1:
                    // This listing sorts the user column by "userid", unlike the other listings.
                    sortColumn = "userid";
                    break;
                case 2:
                    sortColumn = "totfilesize";
                    break;
                case 3:
                    sortColumn = "notifydate";
                    break;
            }

            if (pbBar != null) {
                pbBar.setFileProgress(5);
            }

            // 파일 조회
            SvrData svrData = _edmsClient.listMyDoc(_user, pageNo, listCount, sortColumn, isAscSort, srchKeyword, srchCondition);

            SQLData myRegList = (SQLData) svrData.getObject("myRegList", new SQLData());
            Map<String, List<EDMSDocFileVO>> DocFileMap = (Map<String, List<EDMSDocFileVO>>) svrData.getObject("docFileMap", new HashMap<String, List<EDMSDocFileVO>>());

            List<EDMSDocFileVO> mapFileList = null;

            boolean isSmallIcon = true;

            if (pbBar != null) {
                pbBar.setFileProgress(50);
            }

            // Cancellation here returns null instead of the result array, so callers must handle
            // null as well as partial results.
            if (pbBar != null && pbBar.isInterrupt()) {
                return null;
            }

            XData xData = null;

            int fileCnt = myRegList.getRowCount();  // 파일 갯수
            for (int i = 0; i < myRegList.getRowCount(); i++) {
                String title = myRegList.getString(i, "title");
                String docLinkId = myRegList.getString(i, "docLinkId");
                String docId = myRegList.getString(i, "docId");
                String folderType = myRegList.getString(i, "folderType");

                // When the row has no user name, the session user's name is shown.
                String userName = myRegList.getString(i, "userName", _user.getUserName());
                Timestamp notifyDate = myRegList.getTimestamp(i, "notifyDate");
                long fileSize = myRegList.getLong(i, "totfilesize");

                xData = new XData();

                mapFileList = DocFileMap.get(docId);

                String fileMode = FILE_MODE_EMPTYFILE;
                String fileName = title;
                if (mapFileList != null && mapFileList.size() > 1) {
                    fileMode = FILE_MODE_MULTIFILE;
                } else if (mapFileList != null && mapFileList.size() == 1) {
                    EDMSDocFileVO fileVO = mapFileList.get(0);
                    fileMode = FILE_MODE_FILE;
                    fileName = fileVO.getFileName();
                    fileSize = fileVO.getFileSize();
                    if ("CHECKOUT".equals(fileVO.getStatus())) {
                        title += " " + langManager.translateLang("checkout_status");
                    }
                }

                // The title is processed before it is stored, so both the XData title and the
                // shown text carry the XSSNoFilter form.
                title = FrameworkUtils.XSSNoFilter(title);

                xData.setDocTitle(title);
                xData.setDataType("DOC");
                xData.setDataId(docId);
                xData.setMaxAuth("D9");
                xData.setFolderType(folderType);
                xData.setDocLinkId(docLinkId);

                if (mapFileList != null) {
                    xData.setChildCnt(mapFileList.size());
                    xData.setDocFileList(mapFileList);
                }

                String ext = getExtension(fileName);

                Object[] item = new Object[ITEM_LENGTH];
                Icon icon = getIcon(fileMode, isSmallIcon, ext);

                item[0] = new TextImageObj(title, icon, ext, null);
                item[1] = userName;
                item[2] = getSize(fileMode, fileSize);
                item[3] = getDate(notifyDate);
                item[4] = "ALL";
                item[5] = xData;
                item[6] = "";
                rs.add(item);

                // Cancellation inside the loop keeps the row just added and every earlier row, and
                // still returns the partial list with the full total count.
                if (pbBar != null && pbBar.isInterrupt()) {
                    System.out.println(">>> searchResult interrupted! ");
                    break;
                }

                if (pbBar != null && fileCnt > 0) {
                    pbBar.addSearchFileCount();
                }
            }

            result[0] = rs;
            result[1] = myRegList.getTotalCount();
            result[2] = 0;

        } catch (Exception ex) {
            // The progress bar is closed before the dialog is shown. The message prefers the
            // cause's text when there is a cause, because remote errors often wrap the real
            // reason.
            if (pbBar != null) {
                pbBar.close();
            }
            ex.printStackTrace();
            if (ex.getMessage() != null && ex.getMessage().indexOf("ConnectException") != -1) {
                MsgboxHelper.showError(langManager.translateLang("connect_error"));
            } else if (ex.getCause() != null) {
                MsgboxHelper.showError(ex.getCause().getMessage());
            } else {
                MsgboxHelper.showError(ex.getMessage());
            }
        }
        return result;
    }

    public Object[] listSubDocFile(XTableModel model, String docId, String maxAuth) throws Exception {

        // Lists the files of one document. The link id is read from slot 5 of model row 1, which
        // assumes row 0 is the go-up row and row 1 holds an XData; with at most one row it stays
        // empty.
        Object[] result = new Object[3];

        String docLinkId = "";
        // 첫번째 데이터를 가져와서 docLinkId를 설정함

        if (model.getRowCount() > 1) {

            docLinkId = ((XData) model.getValueAt(1, 5)).getDocLinkId();
        }

        // There is no paging here: the total in result[1] is simply the number of files returned.
        List<EDMSDocFileVO> fileList = _edmsClient.listDocFile(_user, docId);

        XData xdata = new XData();
        xdata.setDataId(docId);
        xdata.setDocFileList(fileList);
        xdata.setMaxAuth(maxAuth);
        xdata.setDocLinkId(docLinkId);

        Vector rs = listSubDocFile(xdata);

        result[0] = rs;
        result[1] = fileList.size();
        result[2] = 0;

        return result;

    }

    /**
     * Builds one row per file, each with its own DOCFILE XData that inherits the parent's auth
     * level and link id. Slot 6 is "F" on these rows, and a go-up row is always put first, even
     * when the list is empty. The parent's file list must not be null.
     */
    public Vector<Object> listSubDocFile(XData upData) throws Exception {

        Vector<Object> rs = new Vector<Object>();

        boolean isSmallIcon = true;

        List<EDMSDocFileVO> mapFileList = upData.getDocFileList();

        XData xData = null;
        for (int i = 0; i < mapFileList.size(); i++) {

            EDMSDocFileVO fileVO = mapFileList.get(i);
            xData = new XData();

            xData.setDataType("DOCFILE");
            xData.setDataId(fileVO.getDocFileId());
            xData.setMaxAuth(upData.getMaxAuth());

            // A one-element list lets actions on this row act on just this file.
            xData.setDocFileList(Arrays.asList(fileVO));
            xData.setDocLinkId(upData.getDocLinkId());

            Timestamp revDate = fileVO.getRevDate();
            String fileName = fileVO.getFileName();
            long fileSize = fileVO.getFileSize();
            String revUserName = fileVO.getRevUserName();
            // The extension is taken before the checkout label is appended, so the label cannot
            // change the icon.
            String ext = getExtension(fileName);

            if ("CHECKOUT".equals(fileVO.getStatus())) {
                fileName += " " + langManager.translateLang("checkout_status");
            }

            Object[] item = new Object[ITEM_LENGTH];
            Icon icon = getIcon(FILE_MODE_FILE, isSmallIcon, ext);

            item[0] = new TextImageObj(FrameworkUtils.XSSNoFilter(fileName), icon, ext, null);
            item[1] = revUserName;
            item[2] = getSize(FILE_MODE_FILE, fileSize);
            item[3] = getDate(revDate);
            // 아무나 접근가능
            item[4] = "ALL";
            item[5] = xData;
            item[6] = "F";
            rs.add(item);
        }

        //Goup
        xData = new XData();
        xData.setDataType("GOUP");
        Object[] os = new Object[]{
            TextImageObj.createEmptyObj(),
            "", "", "", "", xData, null
        };
        Object[] emptyRow = os;
        rs.add(0, emptyRow);

        return rs;
    }

    /**
     * For FILE mode the icon is cached by extension. On a miss, an empty temporary file with that
     * extension is created so the platform can supply its icon, and it is deleted afterwards. DIR
     * mode asks for the temp directory's icon. MULTIFILE, EMPTYFILE, FAVORITE and SHARE return
     * fixed icons. When smallIcon is false, no lookup happens and null is cached for the
     * extension.
     */
    private Icon getIcon(String fileMode, Boolean smallIcon, String ext) {

        File temp = null;
        Icon ico = null;

        if (FILE_MODE_FILE.equals(fileMode)) {

            if (FileResource.getCachedIcon(ext) != null) {
                return FileResource.getCachedIcon(ext);

            }
            try {
                temp = File.createTempFile("icon", "." + ext);

            } catch (IOException ex) {
                Logger.getLogger(EdmsResource.class.getName()).log(Level.SEVERE, null, ex);
            }

        } else if (FILE_MODE_DIR.equals(fileMode)) {

            if (FileResource.getCachedIcon(ext) != null) {
                return FileResource.getCachedIcon(ext);

            }

            String homeDir = System.getProperty("java.io.tmpdir");
            temp = new File(homeDir);

        }

        // These modes return before the lookup and are never cached.
        if (FILE_MODE_MULTIFILE.equals(fileMode)) {
            return Icons.FOLDER_MULTIFILE_ICON;
        } else if (FILE_MODE_EMPTYFILE.equals(fileMode)) {
            return Icons.FILE_EMPTY_ICON;
        } else if (FILE_MODE_FAVORITE.equals(fileMode)) {
            return Icons.FOLDER_FAVORITE_ICON;
        } else if (FILE_MODE_SHARE.equals(fileMode)) {
            return Icons.FOLDER_SHARE_ICON;
        }

        if (ico == null) {
            if (smallIcon) {
                // On macOS the icon comes from the file chooser, elsewhere from FileSystemView;
                // the chosen icon, even null, is then cached by extension.
                if (EdmsExplorer._IS_OSX_) {
                    ico = chooser.getIcon(temp);
                } else {
                    ico = view.getSystemIcon(temp);
                }
            }

            if (FILE_MODE_FILE.equals(fileMode) && temp != null) {
                temp.delete();
            }

            FileResource.setCachedIcon(ext, ico);

        }
        return ico;
    }

    /**
     * Returns the text after the last dot, but only when that dot is not the first character:
     * "a.tar.gz" gives "gz", ".profile" gives "", "readme" gives "". A null name throws.
     */
    private static String getExtension(String fileName) {
        String extension = "";

        int e = fileName.lastIndexOf(".");

        if (e > 0) {
            extension = fileName.substring(e + 1, fileName.length());
        }

        return extension;
    }

    /**
     * The three file modes show a byte size formatted by FileUtils, padded with six trailing
     * spaces; every other mode shows "<DIR>".
     */
    private static String getSize(String fileMode, long fileSize) {
        String rs = "<DIR>";

        if (FILE_MODE_FILE.equals(fileMode) || FILE_MODE_MULTIFILE.equals(fileMode) || FILE_MODE_EMPTYFILE.equals(fileMode)) {
            rs = FileUtils.byteCountToDisplaySize(fileSize) + "      ";
        }

        return rs;
    }

    /**
     * A null timestamp leaves the calendar at the current time, so missing dates show as now.
     */
    private static String getDate(Timestamp datetime) {
        TimeZone zone = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(zone);
        if (datetime != null) {
            cal.setTime(datetime);
        }
        return getDate(cal);
    }

    /**
     * Pattern gives year-month-day, then the am/pm marker, then a 12-hour time, with text in the
     * default locale.
     */
    private static String getDate(Calendar cal) {
        SimpleDateFormat sdf =
                new java.text.SimpleDateFormat("yyyy-MM-dd a h:mm", Locale.getDefault());

        return sdf.format(cal.getTime());
    }

    /**
     * Strips the part from the last dot on, unless the dot is first: "a.b.txt" gives "a.b",
     * ".profile" stays unchanged.
     */
    private static String getName(String name) {

        int e = name.lastIndexOf(".");

        if (e > 0) {
            name = name.substring(0, e);
        }
        return name;
    }

    public String getWebUrl() {
        return _webUrl;
    }

    /**
     * Returns null when the remote call throws.
     */
    public Object[] getLanguageCompanyConfig() {
        try {
            Object[] config = _edmsClient.getLanguageCompanyConfig(_user);
            return config;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public SvrData getFolderBasicInfo(String folderId, String mode) {
        try {
            return _edmsClient.getFolderBasicInfo(_user, folderId, mode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A missing session user raises inside the try block, so it also ends in null.
     */
    public String getOnetimeTokenId() {
        try {
            return _edmsClient.getOnetimeTokenId(_user.getLoginId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requires a logged-in session; with no user this throws.
     */
    public boolean isEdmsAdmin() {
        return _user.isEDMSAdmin();
    }

    public SessionUser getLoginUser() {
        return _user;
    }

    /**
     * On failure a generic system error is shown and "" is returned, so callers tell success by a
     * non-empty id.
     */
    public String saveFolder(String folderJsonData) {

        String rtnFolderId;
        try {
            rtnFolderId = _edmsClient.saveFolder(_user, folderJsonData);
            return rtnFolderId;
        } catch (Exception ex) {

            MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
            ex.printStackTrace();

        }

        return "";
    }

    /**
     * Lets RemoteException reach the caller instead of showing a dialog.
     */
    public String saveFolder(Component parent, String folderJsonData) throws RemoteException {
        String rtnFolderId;
        rtnFolderId = _edmsClient.saveFolder(_user, folderJsonData);
        return rtnFolderId;
    }

    public List<TreeVO> getRootTreeList() {
        return _rootTreeList;
    }

    /**
     * The source is always the current folder. Folders are sent as "dataId" plus a form-feed
     * character plus "treeId", documents by id alone, and any other row type is ignored. The
     * favorite folder is skipped by its tree id. The target's change date is set to now before
     * sending, and any failure shows a system error and returns false.
     */
    public boolean moveFolderDoc(List<XData> selectedXdata, TreeVO moveTreeVO) {
        try {
            String curFolderId = getCurTree().getId();

            List<String> folderList = new ArrayList<String>();
            List<String> docList = new ArrayList<String>();

            for (XData xdata : selectedXdata) {
                if ("FOLDER".equals(xdata.getDataType())) {
                    if (FILE_MODE_FAVORITE.equals(xdata.getTreeVO().getTreeId())) {
                        continue;
                    }
                    folderList.add(xdata.getDataId() + '\f' + xdata.getTreeVO().getTreeId());
                } else if ("DOC".equals(xdata.getDataType())) {
                    docList.add(xdata.getDataId());
                }
            }

            moveTreeVO.setChgDate(new Timestamp(new Date().getTime()));
            boolean isSuccess = _edmsClient.moveFolderDoc(_user, curFolderId, folderList, docList, moveTreeVO);

            return isSuccess;

        } catch (Exception ex) {

            MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first selected item's TreeVO is used as the merge source; an empty or null
     * selection sends null. A MessageException cause is shown as information and anything else as
     * a generic error.
     */
    public boolean mergeFolder(List<XData> selectedXdata, TreeVO mergeTreeVO) {
        try {
            TreeVO srcTreeVO = null;
            if (selectedXdata != null && selectedXdata.size() > 0) {
                srcTreeVO = selectedXdata.get(0).getTreeVO();
            }

            boolean isSuccess = _edmsClient.mergeFolder(_user, srcTreeVO, mergeTreeVO);
            return isSuccess;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex.getCause() instanceof MessageException) {
                MsgboxHelper.inform(ex.getCause().getMessage());
            } else {
                MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
            }
            return false;
        }
    }

    /**
     * 캐시된 Auth SQL을 초기화함
     */
    public void clearCacheSQL() {
        // After this, the next listSubTree or listSearchFile for each folder type sends no auth
        // SQL and stores a fresh one from the server.
        cachedAuthSqlMap.clear();
    }

    /**
     * Asks about the current folder on the path, so the path must not be empty.
     */
    public String isProcessUseFolder() throws BusinessException, RemoteException {
        String curFolderId = getCurTree().getId();
        return _edmsClient.getFolderProcessUseYn(curFolderId);
    }

    /**
     * These upload and document creation calls pass RemoteException straight to the caller.
     */
    public String uploadFile(File file) throws RemoteException, FileNotFoundException {
        return _edmsClient.uploadFile(file);
    }

    public void appendFile(String filePath, byte[] content, int len) throws RemoteException {
        _edmsClient.appendFile(filePath, content, len);
    }

    public boolean addDoc(String folderId, String title, List<String> fileList) throws RemoteException {
        return _edmsClient.addDoc(_user, folderId, title, fileList);
    }

    public boolean addFile(String docId, List<String> fileList) throws RemoteException {
        return _edmsClient.addFile(_user, docId, fileList);
    }

    /**
     * Lists search results. Matching subfolders come first, except in REGBOX where none are
     * fetched, and the current folder itself is skipped. Then comes a page of file hits, each
     * carrying its folder path. result[2] is the size of the fetched folder list, which still
     * counts the current folder if the server returned it.
     */
    public Object[] listSearchFile(XTableModel model,
            String srchKeyword, String srchCondition, XProgressBar pbBar) throws Exception {

        Object[] result = new Object[3];
        Vector<Object> rs = new Vector<Object>();

        try {

            // get pageNo
            int pageNo = 1;
            if (MainForm.getInstance() != null) {
                pageNo = MainForm.getInstance().getEdmsPanel().getActiveTab().getPageNo();
            }

            int listCount = PAGE_LISTCNT;
            String sortColumn = "";
            boolean isAscSort = model.isSortAsc();

            switch (model.getSortColumn()) {
                case 0:
                    // Sort names differ from listGenDoc: file name and file size instead of title
                    // and total size.
                    sortColumn = "filename";
                    break;
                case 1:
                    sortColumn = "username";
                    break;
                case 2:
                    sortColumn = "filesize";
                    break;
                case 3:
                    sortColumn = "notifydate";
                    break;
            }

            TreeVO curTree = getCurTree();
            String srchFolderId = curTree.getId();
            String srchFolderType = curTree.getJsonValue("folderType", "");

            List<TreeVO> subTree = new ArrayList<TreeVO>();

            String categoryId = getTree(0).getId();
            if (!"REGBOX".equals(srchFolderType)) {
                subTree = listSubTree(srchFolderType, categoryId, srchFolderId, srchKeyword, "F1");
            }

            boolean isSmallIcon = true;

            XData xData = null;

            for (int i = 0; i < subTree.size(); i++) {
                TreeVO treeVO = subTree.get(i);

                // The folder being searched can come back in its own subtree and is left out of
                // the rows.
                if (treeVO.getId().equals(srchFolderId)) {
                    continue;
                }

                String folderMaxAuthLvl = treeVO.getJsonValue("maxauth", "F0");
                String userName = treeVO.getJsonValue("regusername", "");

                xData = new XData();

                String fileMode = FILE_MODE_DIR;
                if (FILE_MODE_FAVORITE.equals(treeVO.getId())) {
                    fileMode = FILE_MODE_FAVORITE;
                } else if ("Y".equals(treeVO.getJsonValue("shareyn", "N"))) {
                    fileMode = FILE_MODE_SHARE;
                }

                Object[] item = new Object[ITEM_LENGTH];

                Icon icon = getIcon(fileMode, isSmallIcon, "<DIR>");
                xData.setDataType("FOLDER");

                //Folder
                xData.setDataId(treeVO.getId());
                xData.setChildCnt(treeVO.getChildCnt());

                //document
                xData.setMaxAuth(folderMaxAuthLvl);

                //폴더 데이터
                xData.setTreeVO(treeVO);

                String ext = "";
                String folderPath = "";

                item[0] = new TextImageObj(FrameworkUtils.XSSNoFilter(treeVO.getName()), icon, ext, null);
                item[1] = userName;
                item[2] = getSize(FILE_MODE_DIR, 0);
                item[3] = getDate(treeVO.getChgDate());
                item[4] = folderMaxAuthLvl;
                item[5] = xData;
                item[6] = "";
                rs.add(item);

                if (pbBar != null && pbBar.isInterrupt()) {
                    System.out.println(">>> searchResult interrupted! ");
                    break;
                }

                if (pbBar != null) {
                    pbBar.addSearchFileCount();
                }
            }   //폴더

            // Normally the entry just stored by listSubTree above; in REGBOX it is whatever was
            // cached earlier, or null.
            String cachedAuthSql = cachedAuthSqlMap.get(srchFolderType);

            SvrData svrData = _edmsClient.listSearchFile(_user, categoryId, srchFolderType, srchFolderId, srchKeyword, srchCondition, pageNo, listCount, sortColumn, isAscSort, cachedAuthSql);

            SQLData genList = (SQLData) svrData.getObject("listData", new SQLData());
            HashMap<String, String> pathMap = (HashMap<String, String>) svrData.getObject("pathMap", new HashMap<String, String>());

            Map<String, List<EDMSDocFileVO>> docFileMap = (Map<String, List<EDMSDocFileVO>>) svrData.getObject("docFileMap", new HashMap<String, List<EDMSDocFileVO>>());
            Map<String, String> docSecurityMap = (Map<String, String>) svrData.getObject("docSecurityMap", new HashMap<String, String>());

            List<EDMSDocFileVO> mapFileList = null;

            // Cancellation before the file rows returns null, dropping the folder rows already
            // built.
            if (pbBar != null && pbBar.isInterrupt()) {
                return null;
            }

            int dirCnt = subTree.size();  // 폴더 갯수

            for (int i = 0; i < genList.getRowCount(); i++) {
                String docFileId = genList.getString(i, "docFileId");
                String fileId = genList.getString(i, "fileId");
                String fileName = genList.getString(i, "filename");
                String title = genList.getString(i, "title");
                String docId = genList.getString(i, "docId");
                String docLinkId = genList.getString(i, "docLinkId");
                String userName = genList.getString(i, "userName");

                Timestamp notifyDate = genList.getTimestamp(i, "notifyDate");
                long fileSize = genList.getLong(i, "fileSize");
                String folderId = genList.getString(i, "folderId");
                float verNo = genList.getFloat(i, "verNo");
                String pathKey = genList.getString(i, "pathkey");
                String folderType = genList.getString(i, "folderType");

                // The display path is looked up by folder id, and pathkey replaces that key when
                // it is non-empty; a missing key gives a null path.
                String folderPath = pathMap.get(folderId);
                if (!StringUtils.isEmpty(pathKey)) {
                    folderPath = pathMap.get(pathKey);
                }

                xData = new XData();

                mapFileList = docFileMap.get(docId);

                String fileMode = FILE_MODE_EMPTYFILE;
                // A hit whose fileId is "._xClickFolder" or empty stands for a whole document and
                // is classified by its file count, as in listGenDoc. Any other hit is one file and
                // becomes a single-file row.
                if ("._xClickFolder".equals(fileId) || fileId.isEmpty()) {
                    if (mapFileList != null && mapFileList.size() > 1) {
                        fileMode = FILE_MODE_MULTIFILE;
                    } else if (mapFileList != null && mapFileList.size() == 1) {
                        EDMSDocFileVO fileVO = mapFileList.get(0);
                        fileMode = FILE_MODE_FILE;
                        fileName = fileVO.getFileName();
                        fileSize = fileVO.getFileSize();
                        if ("CHECKOUT".equals(fileVO.getStatus())) {
                            // 체크아웃된 문서일 경우 ( (체크아웃) 표시한다
                            title += " " + langManager.translateLang("checkout_status");
                        }
                    }
                } else {
                    // 한문서에 여러파일이 있다고 해도 검색한 결과는 실제 파일로 나와야한다.
                    EDMSDocFileVO fileVO = new EDMSDocFileVO();
                    // Builds a file record from the search row's columns, so actions on the row
                    // target the matched file version and not every file of the document.
                    fileVO.setDocFileId(docFileId);
                    fileVO.setFileId(fileId);
                    fileVO.setDocId(docId);
                    fileVO.setVerNo(verNo);
                    fileVO.setFileName(fileName);
                    fileVO.setFileSize(fileSize);
                    fileMode = FILE_MODE_FILE;

                    // For a file hit the file name is shown instead of the document title.
                    title = fileName;
                    mapFileList = Arrays.asList(fileVO);
                }

                String docAuthLvl = docSecurityMap.get(docLinkId);

                title = FrameworkUtils.XSSNoFilter(title);

                xData.setDocTitle(title);
                xData.setDataType("DOC");
                xData.setDataId(docId);
                xData.setMaxAuth(docAuthLvl);
                xData.setFolderType(folderType);
                xData.setDocLinkId(docLinkId);
                if (mapFileList != null) {
                    xData.setChildCnt(mapFileList.size());
                    xData.setDocFileList(mapFileList);
                }

                String ext = getExtension(fileName);

                Object[] item = new Object[ITEM_LENGTH];
                Icon icon = getIcon(fileMode, true, ext);

                item[0] = new TextImageObj(title, icon, ext, folderPath);
                item[1] = userName;
                item[2] = getSize(fileMode, fileSize);
                item[3] = getDate(notifyDate);
                item[4] = docAuthLvl;
                item[5] = xData;
                item[6] = "";
                rs.add(item);

                if (pbBar != null && pbBar.isInterrupt()) {
                    System.out.println(">>> searchResult interrupted! ");
                    break;
                }

                if (pbBar != null) {
                    pbBar.addSearchFileCount();
                }
            }

            result[0] = rs;
            result[1] = genList.getTotalCount();
            result[2] = dirCnt;

        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null && ex.getMessage().indexOf("ConnectException") != -1) {
                MsgboxHelper.showError(langManager.translateLang("connect_error"));
            } else {
                MsgboxHelper.showError(ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Deletions pass RemoteException to the caller, which decides how to report it.
     */
    public void delFolder(String folderId) throws RemoteException {
        _edmsClient.delFolder(_user, folderId);
    }

    public void delDoc(String docId, String delStatus) throws RemoteException {
        _edmsClient.delDoc(_user, docId, delStatus);
    }

    public void delDocFile(String docId, String docFileId) throws RemoteException {
        _edmsClient.delDocFile(_user, docId, docFileId);
    }

    /**
     * Returns null when the remote call throws.
     */
    public String[] getUserCap() {
        try {
            return _edmsClient.getUserCap(_user.getUserId());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Revision upload and checkout pass remote failures to the caller; the server does the status
     * change.
     */
    public void uploadRevision(String docId, String docFileId, String version, String opinion, String uploadFilePath, String checkInFlag) throws RemoteException {
        _edmsClient.uploadRevision(_user, docId, docFileId, version, opinion, uploadFilePath, checkInFlag);
    }

    public void checkOut(String docId, String docFileId, String docLinkId, String revOpinion, String status) throws RemoteException {
        _edmsClient.checkOut(_user, docId, docFileId, docLinkId, revOpinion, status);
    }

    /**
     * Failures are only printed, so a failed history write never stops opening or reading a file.
     */
    public void addDocFileReadHistory(String docId, String docFileId, String docLinkId, String readGubn) {
        try {
            _edmsClient.addDocFileReadHistory(_user, docId, docFileId, docLinkId, readGubn);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the ids and locale it is given rather than the session user; returns null on failure.
     */
    public List<UserAddJobVO> getUserCompanyList(String userId, String locale) {
        try {
            return _edmsClient.getUserCompanyList(userId, locale);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * On success the session user is replaced for every instance; on failure the old user is kept
     * and a system error is shown.
     */
    public void changeUserCompany(String companyId) {
        try {
            _user = _edmsClient.changeUserCompany(_user, companyId);
        } catch (Exception ex) {
            ex.printStackTrace();
            MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
        }
    }

    /**
     * Any failure, including a missing client, gives false without logging.
     */
    public boolean isPassibleEdit(String fileName) {
        try {
            return _edmsClient.isPassibleEdit(fileName);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Any failure gives an empty string without logging.
     */
    public String viewRevOpinion(String docFileId, String verNo) {
        try {
            return _edmsClient.viewRevOpinion(_user, docFileId, verNo);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Any failure gives false without logging, the same answer as a missing folder.
     */
    public boolean chkFolder(String folderId) {
        try {
            return _edmsClient.chkFolder(folderId);
        } catch (Exception e) {
            return false;
        }
    }
}
