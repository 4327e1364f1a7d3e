/*
 * Runs the explorer's user actions against the document server: creating and editing folders,
 * showing folder and document pages in a browser, moving, merging, uploading, opening, checking
 * out, checking in, deleting and downloading. Each action reads the MainForm singleton, takes the
 * focused or document panel and the EdmsResource of its active tab, and checks the selection
 * against the status and list the panel returns. It then opens a form whose listener calls the
 * server and refreshes the main form. Longer work runs in SwingWorkers beside a progress form
 * whose cancel button only raises a flag. fileTransfer streams revision files for both checkout
 * and check-in.
 */
package mirito.xclick.edms.explorer.core;

import mirito.framework.exception.MessageException;
import mirito.xclick.edms.explorer.EdmsExplorer;
import mirito.xclick.edms.explorer.components.XPanel;
import mirito.xclick.edms.explorer.core.watch.EdmsCheckinWatcher;
import mirito.xclick.edms.explorer.core.watch.FileWatch;
import mirito.xclick.edms.explorer.core.watch.RevFileInfo;
import mirito.xclick.edms.explorer.forms.CheckinForm;
import mirito.xclick.edms.explorer.forms.CheckoutForm;
import mirito.xclick.edms.explorer.forms.CreateFolderForm;
import mirito.xclick.edms.explorer.forms.FileProgressBarForm;
import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.edms.explorer.forms.MiniForm;
import mirito.xclick.edms.explorer.forms.ProgressBarForm;
import mirito.xclick.edms.explorer.forms.TreeForm;
import mirito.xclick.edms.explorer.forms.UploadForm;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.edms.explorer.utils.DiskResource;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.edms.explorer.utils.FileResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.explorer.utils.XClickWebBrowser;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingWorker;

import org.eclipse.swt.widgets.Display;

public class XEdmsActionCommandService{
    
    /**
     * Every FileWatch that a direct checkout starts shares this one listener. Being static, it is
     * created once when the class loads and outlives each individual watch.
     */
    static EdmsCheckinWatcher checkinListener = new EdmsCheckinWatcher();
    
    /**
     * Opens the folder form in create or edit mode. With mode "EDIT" the selected folder is the
     * target: its name is appended to the current path, and its own id and folder type are sent.
     * Any other mode treats the tab's current tree node as the parent. The form's listener posts
     * the JSON the form produces and refreshes the main form only when a non-empty folder id comes
     * back.
     */
    public static void saveFolder(final String mode){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        String selectedFolderId = "";
        String selectedFolderType = "";
        String path="";
        // If reading the selection or the current tree throws, only the shown path is reset to
        // empty. The id and type keep whatever was assigned before the failure, and the form still
        // opens.
        try{
            path = mainfrm.getCurrentPath() + path;
            if ("EDIT".equals(mode)){
                final XData selectedXData = focusPanel.getSelectedXData();
                path += selectedXData.getTreeVO().getName();
                selectedFolderId = selectedXData.getDataId();
                selectedFolderType = selectedXData.getTreeVO().getJsonValue("folderType", "");
            } else {
                selectedFolderId = edms.getCurTree().getId();
                selectedFolderType = edms.getCurTree().getJsonValue("folderType", "");                
            }
            
        }catch(final Exception ex){
            path = "";
        }
        
        // The login check runs after the path lookup, so a logged-out tab still reads its tree
        // before the error message stops the action.
        if (!edms.isLogin()){
            MsgboxHelper.showError("Not logined!");
            return;
        }
        
        final CreateFolderForm frm = new CreateFolderForm(path, edms, selectedFolderType, selectedFolderId, mode);
        frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                String jsonData = (String)evt.getData();
                // The returned id decides the outcome: an empty string means the save failed, and
                // the translated folderadd_error text is shown instead of a refresh.
                String rtnFolderId = edms.saveFolder(jsonData);
                if (!rtnFolderId.isEmpty()){
                    mainfrm.refresh();
                }else {
                    MsgboxHelper.showError(LanguageManager.getInstance().translateLang("folderadd_error"));
                }
            }
        });
        frm.setFocusable(true);
        frm.setVisible(true);
    }
    
    /**
     * Routes to the folder page or the document page by the selected item's data type. An item of
     * any other type does nothing, and an empty selection shows alert_no_folderfile.
     */
    public static void viewProperty(){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final XData selectedXData = edmsPanel.getSelectedXData();
        
        if (selectedXData==null) {
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_no_folderfile"));
            return;            
        }
        if ("FOLDER".equals(selectedXData.getDataType())){
            viewFolder();            
        }else if ("DOC".equals(selectedXData.getDataType()) || "DOCFILE".equals(selectedXData.getDataType())){
            viewDoc();            
        }
    }
  
    /**
     * Opens the server's folder view page for the folder selected in the focused panel. The page
     * gets the folder id, a readable path, a one-time token, the explorer flag and the login
     * locale as query parameters.
     */
    public static void viewFolder(){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        final XData selectedXData = focusPanel.getSelectedXData();
        final TreeVO tree = selectedXData.getTreeVO();
        String folderPath = "";
        try{
            // The path is the tab's path info plus the folder name, with each backslash turned
            // into " > " and the result URL-encoded as UTF-8. Example: "Root\Team\" plus "Docs"
            // gives "Root > Team > Docs", which is encoded as "Root+%3E+Team+%3E+Docs". If
            // encoding fails, the parameter stays empty.
            folderPath = URLEncoder.encode(StringUtils.replace(edms.getPathInfo() + tree.getName(), "\\", " > "), "UTF-8");
        }catch(final UnsupportedEncodingException e){}
        // A fresh one-time token is requested on each call and sent as _tokenid.
        String tokenId = edms.getOnetimeTokenId();
        
        final JSONObject json = new JSONObject();
        try{
            json.setCaseInsensitive(true);
            json.put("treeId", tree.getTreeId());
            json.put("upTreeId", tree.getUpTreeId());
        }catch(final JSONException ex){}

        final StringBuffer url = new StringBuffer();
        int width = 960;
        int height = 450;
        final String title = LanguageManager.getInstance().translateLang("viewFolder");

        url.append(edms.getWebUrl()).append("/XClickController?facade=EDMSFolderFacade&command=viewFolder&nextpage=/edms/folder/folderViewPop.jsp");
        url.append("&folderId=").append(selectedXData.getDataId());
        url.append("&folderPath=").append(folderPath);
        url.append("&_tokenid=").append(tokenId);
        url.append("&").append("_EDMSEXPLORER").append("=true");
        url.append("&login_locale=").append(edms.getLoginUser().getLocale());
        
        // On macOS the URL is handed to the system "open" command, so the page shows in the
        // default browser. Elsewhere an embedded window of 960 by 450 opens on a new SWT Display.
        if(EdmsExplorer._IS_OSX_){
            String cmd[] = {"open", url.toString()};
            FileResource.processCmd(cmd, null);
            System.out.println(">>>> Close!");
        }else{
            XClickWebBrowser.open(new Display(), url.toString(), title, width, height);
        }
    }

    /**
     * Opens the document view page for the selected document. For a "DOC" item the item id is the
     * document id. For any other type, the DOCFILE case, the id comes from the first entry of the
     * item's file list, which must then hold at least one file.
     */
    public static void viewDoc(){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        final XData selectedXData = focusPanel.getSelectedXData();
        
        String docId="";
        
        if ("DOC".equals(selectedXData.getDataType())){
            docId = selectedXData.getDataId();
        }else{ // DOCFILE인경우 
            docId = selectedXData.getDocFileList().get(0).getDocId();
        }
        
        // One trailing backslash is dropped before the replacement, so the shown path does not end
        // with a separator: "Root\Team\" becomes "Root\Team" and then "Root > Team". Any failure
        // here leaves the path as it stood when the exception was thrown.
        String folderPath = edms.getPathInfo();
        
        try{
            if (folderPath.endsWith("\\")) {
                folderPath = folderPath.substring(0, folderPath.length()-1);
            }
            folderPath = URLEncoder.encode(StringUtils.replace(folderPath, "\\", " > "), "UTF-8"); 
        }catch(final Exception e){}
        
        final StringBuffer url = new StringBuffer();
        final int width = 960;
        final int height = 700;
        String tokenId = edms.getOnetimeTokenId();
        final String title = LanguageManager.getInstance().translateLang("viewDoc");
        
        // Besides the document id, the page receives the item's doc link id, popup flag "Y",
        // _menuGbn "XCLICKMAIL", the token and the login locale. The embedded window is 960 by
        // 700.
        url.append(edms.getWebUrl()).append("/XClickController?facade=EDMSDocFacade&command=viewDocMain&nextpage=/edms/edmsView.jsp");
        url.append("&docId=").append(docId);
        url.append("&_menuGbn=").append("XCLICKMAIL");
        url.append("&popYn=").append("Y");
        url.append("&_tokenid=").append(tokenId);
        url.append("&").append("_EDMSEXPLORER").append("=true");
        url.append("&docLinkId=").append(selectedXData.getDocLinkId());
        url.append("&login_locale=").append(edms.getLoginUser().getLocale());
        
        if(EdmsExplorer._IS_OSX_){
            String cmd[] = {"open", url.toString()};
            FileResource.processCmd(cmd, null);
        }else{
            XClickWebBrowser.open(new Display(), url.toString(), title, width, height);
        }

    }
    
    /**
     * Asks for a target folder and moves the selected documents and folders there.
     * getSelectedXDatas filters by type and by the given authority codes. It returns a status in
     * result[0] and the items in result[1]; "AUTH_ERROR" and "FILTER_ERROR" each stop the action
     * with their own message.
     */
    public static void moveFolderDoc(){
        final List<String> typeFilter = Arrays.asList("DOC", "FOLDER");
        final List<String> authFilter = Arrays.asList("D5", "F6");
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        final Object result[] = focusPanel.getSelectedXDatas(typeFilter, authFilter);
        final ArrayList<XData> selectedItems = (ArrayList)result[1];
        
        if ("AUTH_ERROR".equals(result[0])){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_move_noauth"));
            return;
        }
        
        if ("FILTER_ERROR".equals(result[0]) || selectedItems.size()==0) {
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_no_folderfile"));
            return;
        }
        
        // 즐겨찾기 폴더 필터링
        int validCount = 0;
        // A favourite folder is a FOLDER item with a TreeVO whose id is "FAVORITE", and it is not
        // counted. The count only decides whether anything movable is left. With two items, one of
        // them the favourite folder, validCount is 1, and the form opens with both items in the
        // list.
        for (int i=0; i<selectedItems.size(); i++){
            final XData xdata = selectedItems.get(i);
            if (("FOLDER".equals(xdata.getDataType())) && xdata.getTreeVO()!=null && "FAVORITE".equals(xdata.getDataId())){
                // noProcess
            }else{
                validCount++;
            }
        }
        
        if (validCount==0){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_no_folderfile"));
            return;  
        }
        
        // The form offers the tab's root tree list and also receives the current node's folder
        // type, the selected items and the "MOVE" mode.
        final List<TreeVO> rootTreeList = edms.getRootTreeList();
        final TreeVO curTree = edms.getCurTree();
        
        final TreeForm frm = new TreeForm(rootTreeList, edms, curTree.getJsonValue("folderType", ""), selectedItems, "MOVE");
        frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                final TreeVO moveTreeVO = (TreeVO)evt.getData();
                // The server call gets the full selected list and the chosen TreeVO. The main form
                // is refreshed only on success; a failure leaves the view as it was.
                final boolean isSuccess = edms.moveFolderDoc(selectedItems, moveTreeVO);
                if (isSuccess){
                    mainfrm.refresh();
                }
            }
        });
        frm.setFocusable(true);
        frm.setVisible(true);        
    }

    /**
     * Follows the same flow as moveFolderDoc, but is limited to folders with the "F9" code. It has
     * its own messages, uses the "MERGE" form mode and calls edms.mergeFolder as the action.
     */
    public static void mergeFolder(){
        final List<String> typeFilter = Arrays.asList("FOLDER");
        final List<String> authFilter = Arrays.asList("F9");
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        final Object result[] = focusPanel.getSelectedXDatas(typeFilter, authFilter);
        final ArrayList<XData> selectedItems = (ArrayList)result[1];
        
        if ("AUTH_ERROR".equals(result[0])){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_merge_noauth"));
            return;
        }
        
        if ("FILTER_ERROR".equals(result[0]) || selectedItems.size()==0) {
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("folder_select_check"));
            return;
        }
        
        // 즐겨찾기 폴더 필터링
        int validCount = 0;
        for (int i=0; i<selectedItems.size(); i++){
            XData xdata = selectedItems.get(i);
            if (("FOLDER".equals(xdata.getDataType())) && xdata.getTreeVO()!=null && "FAVORITE".equals(xdata.getDataId())){
                // noProcess
            }else{
                validCount++;
            }
        }
        
        if (validCount==0){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("folder_select_check"));
            return;  
        }
        
        final List<TreeVO> rootTreeList = edms.getRootTreeList();
        final TreeVO curTree = edms.getCurTree();
        
        final TreeForm frm = new TreeForm(rootTreeList, edms, curTree.getJsonValue("folderType", ""), selectedItems, "MERGE");
        frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                final TreeVO mergeTreeVO = (TreeVO)evt.getData();
                final boolean isSuccess = edms.mergeFolder(selectedItems, mergeTreeVO);
                if (isSuccess){
                    mainfrm.refresh();
                }
            }
        });
        frm.setFocusable(true);
        frm.setVisible(true);
    }
        
    /**
     * Uploads local files or folders selected in the focused panel as new documents into the
     * document panel's tab. The selection comes back as path strings in result[1]. result[2] holds
     * a Boolean telling whether a folder is among them. Uploads are blocked while the target
     * folder has a workflow in progress, and a personal box (folder type "USER") is first checked
     * against its free capacity.
     */
    public static void addDoc(){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
        final List<String> typeFilter = Arrays.asList("DOC", "FOLDER");
        final Object result[] = focusPanel.getSelectedItems(typeFilter);
        final ArrayList<String> selectedItems = (ArrayList)result[1];
        if ("FILTER_ERROR".equals(result[0]) || selectedItems.size()==0) {
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_nofile"));
            return;
        }
        
        // 현재 로그인 후 업로드 폴더에 대한 workflow 진행중인 항목이 있는지 여부에 따라 업로드 진행여부 제한
        try{
            // Only the exact answer "Y" blocks the upload. Any exception from the check also stops
            // it, with the system_error message.
            String processUseYn = edms.isProcessUseFolder();
            if ("Y".equals(processUseYn)){
                MsgboxHelper.inform(LanguageManager.getInstance().translateLang("upload_folder_process_inuse"));
                return;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
            return;
        }
        
        // A null third element counts as no folder selected, which chooses the file uploader
        // below.
        final boolean isFolderSelected = (result[2]!=null) ? (Boolean)result[2] : false;
        final String title = LanguageManager.getInstance().translateLang("uploadFile");
        final UploadForm frm = new UploadForm(title, selectedItems.size(), isFolderSelected);
        frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        // The text box shows the path where focus was lost, with each platform separator replaced
        // by " ▶".
        frm.setTextboxText(StringUtils.replace(mainfrm.getLostFocusPath(), File.separator, " ▶"));

        // 선택된 파일용량 총합 조회
        float selectedFileSizeSum = 0.0f;
        boolean isUserBox = ("USER".equals(edms.getCurTree().getJsonValue("folderType", "")));
        
        // With a single selection the size is always summed. For a plain file, its name without
        // the last extension becomes the suggested title: "report.final.docx" gives
        // "report.final". A folder's size comes from DiskResource.sizeFiles. Several items are
        // summed only for a personal box, the only case where the sum is used.
        if (selectedItems.size()==1){
            File f = new File(selectedItems.get(0));
            if (f.exists()){
                String name = f.getName();
                
                if (name.lastIndexOf(".") != -1){
                    name = name.substring(0, name.lastIndexOf("."));
                }
                
                if (!isFolderSelected){
                    frm.setTitleText(name);
                }
                selectedFileSizeSum += f.isDirectory() ? DiskResource.sizeFiles(f, new Integer(0)) : f.length(); 
            }
            
        }else if (isUserBox){
            // Paths that no longer exist are skipped and add nothing to the sum.
            Integer sizeSum;
            for (String path : selectedItems) {
                File f = new File(path);
                
                if (f.exists()){
                    if (f.isDirectory()){
                        sizeSum = new Integer(0);
                        selectedFileSizeSum += DiskResource.sizeFiles(f, sizeSum);
                    }else{
                        selectedFileSizeSum += f.length();
                    }
                }
            }
        }

        if (isUserBox){
            // 개인문서함 용량 오버 체크
            final String capInfo[] = edms.getUserCap();
            float freeCap = 0.0f;
            
            // If capInfo is null or does not hold exactly two values, freeCap stays 0. Then any
            // non-empty selection is refused, while a selection whose paths are all missing
            // passes.
            if (capInfo!=null && capInfo.length==2){
                final float totCap = Float.parseFloat(capInfo[0]);
                final float useCap = Float.parseFloat(capInfo[1]);
                freeCap = totCap - useCap;                
            }
                    
            
            // Bytes are divided by 1024 twice before the comparison, so freeCap is read in units
            // of 1,048,576 bytes. Example: 5,242,880 bytes gives 5.0, which passes when total
            // minus used is 5 or more; with a free capacity of 4.5 the upload is refused.
            if (((selectedFileSizeSum/1024/1024) > freeCap)){ 
                MsgboxHelper.inform(LanguageManager.getInstance().translateLang("user_freecap_over"));
                return;
            }
            
        }
        
        // One worker is built before the form opens, and its listener reuses it. A SwingWorker
        // runs doInBackground at most once, so submitting the form a second time starts no second
        // upload.
        if (isFolderSelected){
            final XFolderUploadWorker task = new XFolderUploadWorker(edms, selectedItems, mainfrm);
            frm.addMyEventListener(new XEventListener() {
                public void myEventOccurred(final XEvent evt) {
                    final ProgressBarForm pbForm = new ProgressBarForm();
                    // The cancel button sets the worker's own cancel flag and then calls
                    // cancel(true), which may interrupt the background thread. Once the worker is
                    // cancelled or done, further clicks do nothing.
                    pbForm.addMyEventListener(new XEventListener() {
                        public void myEventOccurred(final XEvent evt) {
                            if (!task.isCancelled() && !task.isDone()){
                                task.setCancel(true);
                                task.cancel(true);
                            }
                        }
                    });
                    // The progress form is attached and shown before execute, so the worker has it
                    // from its first step.
                    task.setPbForm(pbForm);
                    pbForm.setVisible(true);
                    
                    // The form's data packs the document title and the upload option, separated by
                    // a form feed. At least two parts must be present, or reading rtnData[1]
                    // throws before the upload starts.
                    final String rtnData[] = StringUtils.split((String)evt.getData(), "\f");
                    task.setDocTitle(rtnData[0]);
                    task.setUploadOption(rtnData[1]);
                    task.execute();
                }
            });
        }else{
            // Uses the same wiring as the folder branch, but with the file upload worker.
            final XFileUploadWorker task = new XFileUploadWorker(edms, selectedItems, mainfrm);
            frm.addMyEventListener(new XEventListener() {
                public void myEventOccurred(final XEvent evt) {
                    final ProgressBarForm pbForm = new ProgressBarForm();
                    pbForm.addMyEventListener(new XEventListener() {
                        public void myEventOccurred(final XEvent evt) {
                            if (!task.isCancelled() && !task.isDone()){
                                task.setCancel(true);
                                task.cancel(true);
                            }
                        }
                    });
                    task.setPbForm(pbForm);
                    pbForm.setVisible(true);
                    
                    final String rtnData[] = StringUtils.split((String)evt.getData(), "\f");
                    task.setDocTitle(rtnData[0]);
                    task.setUploadOption(rtnData[1]);
                    task.execute();
                }
            });
        }
        frm.setVisible(true);

    }
   
    /**
     * Adds the selected local files to the document that the current tree node names in its
     * "docId" JSON value, using the "ADD_FILE" option. Only "DOC" is in the type filter. Unlike
     * addDoc, sizes are plain file lengths, directories are not walked, and a confirm dialog takes
     * the place of the upload form.
     */
    public static void addFile(){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
        final List<String> typeFilter = Arrays.asList("DOC");
        final Object result[] = focusPanel.getSelectedItems(typeFilter);
        final ArrayList<String> selectedItems = (ArrayList)result[1];
        
        if ("FILTER_ERROR".equals(result[0]) || selectedItems.size()==0) {
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_nofile"));
            return;
        }
        
        // 선택된 파일용량 총합 조회
        float selectedFileSizeSum = 0.0f;
        boolean isUserBox = ("USER".equals(edms.getCurTree().getJsonValue("folderType", "")));
        
        // Sizes are read only for a personal box, because only that case checks capacity. Missing
        // files add nothing.
        if (isUserBox){
            for (String path : selectedItems) {
                File f = new File(path);
                
                if (f.exists()){
                    selectedFileSizeSum += f.length(); 
                }
            }
        }
        
        if (isUserBox){
            // 개인문서함 용량 오버 체크
            final String capInfo[] = edms.getUserCap();
            float freeCap = 0.0f;
            
            if (capInfo!=null && capInfo.length==2){
                final float totCap = Float.parseFloat(capInfo[0]);
                final float useCap = Float.parseFloat(capInfo[1]);
                freeCap = totCap - useCap;                
            }
                    
            
            // Follows the same rule as addDoc: bytes over 1,048,576 are compared with total minus
            // used capacity. A missing or malformed capacity reply leaves freeCap at 0.
            if (((selectedFileSizeSum/1024/1024) > freeCap)){ 
                MsgboxHelper.inform(LanguageManager.getInstance().translateLang("user_freecap_over"));
                return;
            }
            
        }
        
        if (MsgboxHelper.confirm(LanguageManager.getInstance().translateLang("addfile_confirm"))){
            // The worker, its progress form and the cancel wiring are created only after the user
            // confirms, so declining leaves nothing running.
            final XFileUploadWorker task = new XFileUploadWorker(edms, selectedItems, mainfrm);
            final ProgressBarForm pbForm = new ProgressBarForm();
            pbForm.addMyEventListener(new XEventListener() {
                public void myEventOccurred(final XEvent evt) {
                    if (!task.isCancelled() && !task.isDone()){
                        task.setCancel(true);
                        task.cancel(true);
                    }
                }
            });
            task.setPbForm(pbForm);
            pbForm.setVisible(true);
            // The target document id comes from the current tree node's "docId" JSON value, or is
            // empty when that value is absent. No document title is set on this path.
            task.setDocId(edms.getCurTree().getJsonValue("docId", ""));
            task.setUploadOption("ADD_FILE");
            task.execute();          
        }
    }
    
    /**
     * Downloads the single file of the main form's selected item and opens it. A missing item, a
     * missing file list, or a list that does not hold exactly one file stops the action with
     * alert_nofile.
     */
    public static void openFile(){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
        final XData xData = mainfrm.getSelectedXData();
        // The doc link id is read null-safely, because the null check of xData comes only after
        // this line.
        final String docLinkId = (xData != null) ? xData.getDocLinkId() : null;
        
        System.out.println(">> A.B.Doe ::: " + docLinkId);
        
        if (xData == null || xData.getDocFileList() == null || xData.getDocFileList().size() != 1){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_nofile"));
            return;
        }
        
        final FileProgressBarForm pbForm = new FileProgressBarForm();
        pbForm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                // The cancel button only raises the form's interrupt flag. The transfer stops only
                // where the code receiving pbForm reads that flag, as fileTransfer does.
                pbForm.setInterrupt(true);
            }
        });
      
        SwingWorker worker = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                boolean isOpen=true;
                // Runs on the worker thread so the window stays responsive. isOpen is true and the
                // save path is null, while checkout passes false and a path the user chose.
                XItem.downloadFileFromServer(edms, xData.getDocFileList().get(0), docLinkId, isOpen, null, pbForm, 0, -1, true);
                return null;
            }
        };
       
        // Showing the form before execute keeps the cancel button available from the start of the
        // transfer.
        pbForm.setVisible(true);
        worker.execute();
    }
    
    
    // checkout
    public static void checkoutDoc(){
        // Acts once the CheckoutForm returns a JSON choice for the selected document's single
        // file. With "DIRECT" or "LATER", the current file is first downloaded to saveFilePath and
        // then checked out. Any other revHow uploads revFilePath as version revVersion and ends
        // without a checkout. DIRECT also opens the saved file and starts watching it.
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
        final XData xData = edmsPanel.getSelectedXData();
        // Precondition: the document panel has a selected item, since xData is dereferenced here
        // before any check.
        final String docLinkId =  xData.getDocLinkId();
        
        System.out.println(">> A.B.Doe ::: " + docLinkId);
        
        if (xData.getDocFileList() == null || xData.getDocFileList().size() != 1){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_nofile"));
            return;
        }
        
        final EDMSDocFileVO fileVO = xData.getDocFileList().get(0);
        
        final CheckoutForm frm = new CheckoutForm(fileVO);
        frm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                final JSONObject result = (JSONObject)evt.getData();
                final FileProgressBarForm pbForm = new FileProgressBarForm();
                pbForm.addMyEventListener(new XEventListener() {
                    public void myEventOccurred(final XEvent evt) {
                        pbForm.setInterrupt(true);
                    }
                });
                
                final SwingWorker worker = new SwingWorker() {
                    @Override
                    protected Object doInBackground() throws Exception {
                        try{
                            final String revHow = result.getString("revHow");
                            final String saveFilePath = result.getString("saveFilePath");
                            final String revOpinion = result.getString("revOpinion");
                            // The opinion is stored on fileVO before either branch, so later uses
                            // of this fileVO see the user's text.
                            fileVO.setRevOpinion(revOpinion);
                            
                            if ("DIRECT".equals(revHow) || "LATER".equals(revHow)){                         
                                final String rtnPath = XItem.downloadFileFromServer(edms, fileVO, docLinkId, false, saveFilePath, pbForm, 0, -1, false);
                                // An empty returned path counts as a cancelled download: the
                                // worker returns without checking out and without refreshing.
                                if (rtnPath.isEmpty()){
                                    System.out.println(">>>> revision cancel!");
                                    return null;        
                                }
                            }else{
                                final String revVersion = result.getString("revVersion");
                                final String revFilePath = result.getString("revFilePath");
                                final File revFile = new File(revFilePath);
                                // uploadFile first gives the server path, then fileTransfer
                                // streams the bytes to it. fileTransfer can stop early on
                                // interrupt and still set progress to 100, so the isInterrupt
                                // check closes the form and skips the revision.
                                final String uploadFilePath = edms.uploadFile(revFile);
                                fileTransfer(edms, pbForm, revFile, uploadFilePath);
                                if (pbForm.isInterrupt()){
                                    pbForm.close();
                                    return null;
                                }
                                
                                if (!pbForm.isInterrupt()){
                                    try{
                                        // uploadRevision is called with an empty last argument,
                                        // while check-in passes "CHECKIN". If the cause is a
                                        // MessageException, its message is shown; any other
                                        // failure shows system_error. Either way the branch closes
                                        // the form, refreshes and returns, so this path never
                                        // reaches the checkout call.
                                        edms.uploadRevision(fileVO.getDocId(), fileVO.getDocFileId(), revVersion, revOpinion, uploadFilePath, "");
                                    }catch(Exception ex){
                                        ex.printStackTrace();
                                        
                                        if (ex.getCause() instanceof MessageException){
                                            MsgboxHelper.inform(ex.getCause().getMessage());
                                        }else{
                                            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
                                        }
                                    }
                                    
                                    pbForm.close();
                                    mainfrm.refresh();            
                                    return null;        
                                      
                                }
                                
                            }
                            
                            // 개정 진행 후 체크아웃 진행
                            try{
                                // Reached only for "DIRECT" and "LATER". The call sends mode
                                // "CHECKOUT" with the doc link id and the opinion. On failure the
                                // message is chosen as above, and the form is closed and the view
                                // refreshed before returning.
                                edms.checkOut(fileVO.getDocId(), fileVO.getDocFileId(), docLinkId, revOpinion, "CHECKOUT");
                            }catch(Exception ex){
                                ex.printStackTrace();
                                
                                if (ex.getCause() instanceof MessageException){
                                    MsgboxHelper.inform(ex.getCause().getMessage());
                                }else{
                                    MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
                                }
                                
                                pbForm.close();
                                mainfrm.refresh();            
                                return null;        
                            }
                            
                            mainfrm.refresh();
                            
                            // For DIRECT, executeFileWaitFor is called on the saved file first.
                            // Then a FileWatch over that file is built and the shared
                            // checkinListener is registered on it. LATER only refreshes the view
                            // once more.
                            if ("DIRECT".equals(revHow)){
                                // Revision 저장경로 lastModified 체크 하여 checkIn 처리
                                final RevFileInfo fileInfo = new RevFileInfo(new File(saveFilePath), fileVO);
                                XItem.executeFileWaitFor(saveFilePath);
                                FileWatch fileWatch = new FileWatch(fileInfo, 2000);
                                fileWatch.addListener(checkinListener);
                            }else{
                                mainfrm.refresh();
                            }
                            
                        }catch(Exception ex){
                            // Any other failure in the worker, such as a missing JSON key in the
                            // form's result, shows system_error.
                            ex.printStackTrace();
                            MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
                        }     
                        return null;        
                    }
                };
                // The progress form is shown before the worker starts, so its cancel button can
                // raise the interrupt flag that fileTransfer polls.
                pbForm.setVisible(true);
                worker.execute();
            }
        });

        frm.setVisible(true);
    }
    

    
    // checkin
    public static void checkInDoc(){
        // Uploads an edited file as a new version and checks the document in. The stored revision
        // opinion for the file's current version is loaded onto fileVO first, so the CheckinForm
        // receives it through RevFileInfo. That RevFileInfo holds no local file, because the file
        // path comes from the form's result.
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
        final XData xData = edmsPanel.getSelectedXData();
        
        // Returns without any message unless the item has exactly one file.
        if (xData.getDocFileList() == null || xData.getDocFileList().size() != 1){
            return;            
        }
        
        final EDMSDocFileVO fileVO = xData.getDocFileList().get(0);
        
        // verNo + "" turns the version number into a string for the lookup; for example, 3 becomes
        // "3".
        final String revOpinion = edms.viewRevOpinion(fileVO.getDocFileId(), fileVO.getVerNo() + "");
        fileVO.setRevOpinion(revOpinion);
        final RevFileInfo fileInfo = new RevFileInfo(null, fileVO);
        
        final CheckinForm frm = new CheckinForm(fileInfo);
        frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                try{
                    final JSONObject json = (JSONObject)evt.getData();
                    final String revFilePath = json.getString("revFilePath");
                    final String revOpinion = json.getString("revOpinion");
                    final String revVersion = json.getString("revVersion");
                    
                    final FileProgressBarForm pbForm = new FileProgressBarForm();
                    pbForm.addMyEventListener(new XEventListener() {
                        public void myEventOccurred(final XEvent evt) {
                            pbForm.setInterrupt(true);
                        }
                    });
                    
                    final SwingWorker worker = new SwingWorker() {
                        @Override
                        protected Object doInBackground() throws Exception {
                            final File revFile = new File(revFilePath);
                            // When uploadCheckinFile returns null it has already closed the form
                            // and shown the error, so the worker only has to stop.
                            final String uploadFilePath = uploadCheckinFile(edms, pbForm, revFile);
                            if (uploadFilePath == null) return null;
                
                            // An interrupted transfer skips uploadRevision but still goes on to
                            // close the form and refresh, so the view is rebuilt either way. A
                            // server error shows the MessageException text or system_error.
                            if (!pbForm.isInterrupt()){
                                try{
                                    edms.uploadRevision(fileVO.getDocId(), fileVO.getDocFileId(), revVersion, revOpinion, uploadFilePath, "CHECKIN");
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                    
                                    if (ex.getCause() instanceof MessageException){
                                        MsgboxHelper.inform(ex.getCause().getMessage());
                                    }else{
                                        MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
                                    }
                                    
                                }
                            }
                            
                            pbForm.close();
                            mainfrm.refresh();            
                            
                            return null;        
                        }
                    };
                    
                    pbForm.setVisible(true);
                    worker.execute();
                }catch(final Exception ex){
                    ex.printStackTrace();
                    MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
                }
            }
        });
        frm.setVisible(true);
        
    }
    
    // checkout Cancel
    public static void checkoutCancelDoc(){
        // Ends the checkout of the selected document's single file after confirmation, by calling
        // checkOut with mode "END" and an empty opinion. The selection is read only after the user
        // confirms. With no file list, or a list that does not hold exactly one file, it returns
        // without a message.
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel edmsPanel = mainfrm.getEdmsPanel();
        final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
        final String msg = LanguageManager.getInstance().translateLang("checkout_cancel_confirm");
        
        if (MsgboxHelper.confirm(msg)){
            final XData xData = edmsPanel.getSelectedXData();
            final String docLinkId = xData.getDocLinkId();
            if (xData.getDocFileList() == null || xData.getDocFileList().size() != 1){
                return;            
            }
            
            final EDMSDocFileVO fileVO = xData.getDocFileList().get(0);
            try{
                // Only RemoteException is caught here, and the refresh runs only after a
                // successful call.
                edms.checkOut(fileVO.getDocId(), fileVO.getDocFileId(), docLinkId, "", "END");

                mainfrm.refresh();            
            }catch(final RemoteException e){
                e.printStackTrace();
                MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
            }
            
        }
    }
    
    
    /**
     * Deletes the selected documents, single document files and folders after one confirmation,
     * then runs the deletions in a worker beside a progress form. By its type, each item goes to
     * delDoc with "CLOSE", to delDocFile, or to delFolder. Favourite folders, and items that match
     * no case, are skipped both when counting and when deleting.
     */
    public static void delFolderDoc(){
        final List<String> typeFilter = Arrays.asList("DOC", "FOLDER", "DOCFILE");
        final List<String> authFilter = Arrays.asList("D5", "F6");
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        final Object result[] = focusPanel.getSelectedXDatas(typeFilter, authFilter);
        final ArrayList<XData> selectedItems = (ArrayList)result[1];
        
        if ("AUTH_ERROR".equals(result[0])){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_delete_noauth"));
            return;
                
        }else if ("FILTER_ERROR".equals(result[0]) || selectedItems.size()==0){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_no_folderdocfile"));
            return;            
        }
        
        // 즐겨찾기 폴더 필터링
        String msg="";
        int validCount = 0;
        // The prompt lists names only for items at positions 0 to 4 of the selection, and "..."
        // follows the entry at position 4. Skipped items still take up positions: if the first
        // item is the favourite folder, at most four names are shown. The count in the prompt is
        // validCount, not the selection size.
        for (int i=0; i<selectedItems.size(); i++){
            final XData xdata = selectedItems.get(i);
            String name = "";

            if ("DOC".equals(xdata.getDataType())){ // DOC인경우
                name = xdata.getDocTitle();
            }else if ("DOCFILE".equals(xdata.getDataType()) && (xdata.getDocFileList()!=null && xdata.getDocFileList().size()==1)){ // DOCFILE인경우
                name = xdata.getDocFileList().get(0).getFileName();
            }else if ("FOLDER".equals(xdata.getDataType()) && xdata.getTreeVO()!=null && (!"FAVORITE".equals(xdata.getDataId()))){ // FOLDER인경우
                name = xdata.getTreeVO().getName();
            }else{
                continue;
            }
            
            if (i<=4){
                msg += "\n - " + name;
                if (i>=4){
                    msg += "...";
                }
            }
            validCount++;
        }
        
        if (validCount==0){
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("alert_no_folderdocfile"));
            return;  
        }
        
        msg = LanguageManager.getInstance().translateLang("frmDel") + " " + validCount + " " + LanguageManager.getInstance().translateLang("frmDel_ItemCondition") + msg;
        // On decline, focusGained is called on the active tab with null before returning.
        if (!MsgboxHelper.confirm(msg)){
            focusPanel.getActiveTab().focusGained(null);
            return;
        }
        
        // The progress form is made visible from inside doInBackground. Its interrupt flag is
        // checked before each item, and once the flag is set the loop breaks and leaves the
        // remaining items untouched.
        final FileProgressBarForm pbForm = new FileProgressBarForm();
        pbForm.setTitle("Delete Progress");
        SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>(){
            protected Void doInBackground() throws Exception {
                pbForm.setVisible(true);
                
                int totalCnt = selectedItems.size();
                int successCnt=0;
                int failCnt=0;
                for (XData xdata : selectedItems){
                    try{
                        if (!pbForm.isInterrupt()){
                            if ("DOC".equals(xdata.getDataType())){ // DOC인경우
                                edms.delDoc(xdata.getDataId(), "CLOSE");
                            }else if ("DOCFILE".equals(xdata.getDataType()) && (xdata.getDocFileList()!=null && xdata.getDocFileList().size()==1)){ // DOCFILE인경우
                                edms.delDocFile(xdata.getDocFileList().get(0).getDocId(), xdata.getDataId());

                            }else if ("FOLDER".equals(xdata.getDataType()) && xdata.getTreeVO()!=null && (!"FAVORITE".equals(xdata.getDataId()))){ // FOLDER인경우
                                edms.delFolder(xdata.getDataId());
                            }else{
                                continue;
                            }        
                        }else{
                            break;
                        }
                        
                        successCnt++;
                        // Progress counts processed items against the whole selection, skipped
                        // ones included. With 4 items, after the second success it shows (2*100)/4
                        // = 50. It is updated only after a success, so a failure is reflected at
                        // the next success.
                        int progress = ((successCnt+failCnt) * 100) / totalCnt;
                        pbForm.setFileProgress(progress);
                        
                    }catch(Exception ex){
                        // A failed item is counted, and its error is shown over the progress form,
                        // with the cause's message used when there is one. The loop then moves on
                        // to the next item.
                        failCnt++;
                        
                        if (ex.getCause()!=null){
                            MsgboxHelper.showError(pbForm, ex.getCause().getMessage());
                        }else{
                            MsgboxHelper.showError(pbForm, ex.getMessage());
                        }
                    }
                }
                
                // With at least one success the message is delete_result_msg1. If there were also
                // failures, delete_result_msg2 is added on a new line, and "$1" and "$2" are
                // replaced by the counts, e.g. 3 and 1. With no success, including a loop
                // interrupted before any deletion, delete_result_fail_msg is shown.
                String resultMsg = "";
                if (successCnt>0){
                    resultMsg = LanguageManager.getInstance().translateLang("delete_result_msg1");
                    if (failCnt>0){
                        resultMsg = resultMsg += "\n" + LanguageManager.getInstance().translateLang("delete_result_msg2");
                        resultMsg = StringUtils.replace(resultMsg, "$1", successCnt + "");
                        resultMsg = StringUtils.replace(resultMsg, "$2", failCnt + "");
                    }
                }else{
                    resultMsg = LanguageManager.getInstance().translateLang("delete_result_fail_msg");
                }
                
                MsgboxHelper.inform(pbForm, resultMsg);
                // The form is closed and the view refreshed only after the result message has been
                // shown.
                pbForm.close();
                mainfrm.refresh();            
                
                return null;
            }
        };
        worker.execute();        
    }
    
    /**
     * Uploads a check-in file and copies its content with the progress form. When the upload or the
     * copy fails, the form is closed, the error shown, and null returned.
     */
    public static String uploadCheckinFile(final EdmsResource edms, final FileProgressBarForm pbForm, final File revFile){
        try{
            final String uploadFilePath = edms.uploadFile(revFile);
            fileTransfer(edms, pbForm, revFile, uploadFilePath);
            // An interrupted copy still returns the path normally, which is why checkInDoc checks
            // isInterrupt() before calling uploadRevision.
            return uploadFilePath;
        }catch(Exception ex){
            pbForm.close();
            ex.printStackTrace();
            MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
            return null;
        }
    }
    
    /**
     * Copies a local file to the server path in chunks of 100*1024 = 102,400 bytes, appending them
     * in read order. For a 256,000-byte file the appends are 102,400, 102,400 and 51,200 bytes,
     * and progress reads 40, 80 and 100. The interrupt flag is checked before each append, and an
     * interrupted copy still ends with progress set to 100. So callers must check isInterrupt()
     * themselves before treating the server file as complete. An IOException, including a missing
     * file, is printed and rethrown as an unchecked exception.
     */
    public static void fileTransfer(final EdmsResource edms, final XProgressBar xProgress, final File file, final String svrFilePath){
        BufferedInputStream bin = null;
        try{                 
            final long totalSize = file.length();
            // One 102,400-byte buffer is reused for every read. Only the first c bytes are sent
            // each time, so leftover bytes from an earlier read never reach the server.
            final byte[] b = new byte[100*1024];
            bin = new BufferedInputStream(new FileInputStream(file));

            // A zero-length file returns -1 on the first read. The loop is then skipped, no append
            // is made and progress is simply set to 100, which also keeps a totalSize of 0 out of
            // the division.
            int c = bin.read(b, 0, b.length);
            long sum = 0;
            while (c != -1){
                if (!xProgress.isInterrupt()){
                    edms.appendFile(svrFilePath, b, c);
                    sum += c;
                    
                    // setFileProgress
                    int progress = (int)(((sum * 100L)/totalSize));
                    // sum is multiplied by 100L as a long before the division, so large files
                    // cannot overflow an int. The cap at 100 covers a file that grew after
                    // totalSize was read.
                    progress = Math.min(progress, 100);
                    xProgress.setFileProgress(progress);
                    
                    c = bin.read(b, 0, b.length);
                }else{
                    System.out.println(">>> filetransfer interrupted! ");
                    break;
                }
            }
            xProgress.setFileProgress(100);
        }catch(final IOException e){
            e.printStackTrace();
            throw new RuntimeException(e);
        }finally{
            try{
                if (bin!=null){
                    bin.close();
                }
            }catch(final Exception ex){}
        }
    }
    
   
    /**
     * Downloads the selected documents or document files, filtered by the "D3" code, into a folder
     * chosen in a MiniForm prefilled with downPath. The worker is built once, before the form
     * shows. On submit it gets a progress form, a cancel hook and the folder the user confirmed.
     */
    public static void download(final String downPath){
        final MainForm mainfrm = MainForm.getInstance();
        final XPanel focusPanel = mainfrm.getFocusPanel();
        final EdmsResource edms = focusPanel.getActiveTab().getEdmsResource();
        final LanguageManager langManager = LanguageManager.getInstance();
        final List<String> typeFilter = Arrays.asList("DOC", "DOCFILE");
        final List<String> authFilter = Arrays.asList("D3");
        final Object result[] = focusPanel.getSelectedXDatas(typeFilter, authFilter);
        final ArrayList<XData> selectedItems = (ArrayList)result[1];
        
        if ("AUTH_ERROR".equals(result[0])){
            MsgboxHelper.inform(langManager.translateLang("alert_download_noath"));
            return;
        }
        
        if ("FILTER_ERROR".equals(result[0]) || selectedItems.size()==0) {
            MsgboxHelper.inform(langManager.translateLang("alert_nofile"));
            return;
        }
        
        final String title = langManager.translateLang("downloadFile");
        final MiniForm frm = new MiniForm(title);
        frm.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        frm.setLabelText(title);
        frm.setTextboxText(downPath);
        
        final XFileDownloadWorker task = new XFileDownloadWorker(edms, selectedItems, mainfrm);
        frm.addMyEventListener(new XEventListener() {
            public void myEventOccurred(final XEvent evt) {
                final ProgressBarForm pbForm = new ProgressBarForm();
                pbForm.addMyEventListener(new XEventListener() {
                    public void myEventOccurred(final XEvent evt) {
                        if (!task.isCancelled() && !task.isDone()){
                            task.setCancel(true);
                            task.cancel(true);
                        }
                    }
                });
                
                // The progress form is registered for the worker's property changes, so it
                // receives SwingWorker's progress and state events as they are published.
                task.addPropertyChangeListener(pbForm);
                task.setPbForm(pbForm);
                pbForm.setVisible(true);
                
                // This local shadows the downPath parameter, so the path submitted in the form,
                // which may differ from the prefill, is the one used.
                final String downPath = (String)evt.getData();
                task.setDownPath(downPath);
                task.execute();
            }
        });
        
        frm.setVisible(true);
    }
}
