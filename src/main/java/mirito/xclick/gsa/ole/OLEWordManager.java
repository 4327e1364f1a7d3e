/*
 * Opens a Word document inside an embedded OLE frame in its own SWT window and, when that window
 * is closed, turns the edited document into HTML that can be sent to the server. `open` blocks in
 * an SWT event loop until the shell is disposed. The dispose listener then calls `disposeWord`,
 * which saves the document through OLE automation, rewrites image paths and table borders, and
 * uploads locally stored images to the web server. It swaps those local paths for download URLs
 * and hands the HTML, the file ids and the server paths to `GSAManager.callBackWord`.
 */
package mirito.xclick.gsa.ole;

import mirito.xclick.gsa.GSAManager;
import mirito.xclick.gsa.GSAProcess;
import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.util.FileUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;
import mirito.xclick.gw.app.hessian.XClickAppClient;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleClientSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class OLEWordManager {
    private OleClientSite clientSite;
    OleFrame oleFrame;
    Button closeButton;
    private Listener listener;
    GSAManager gsaManager;
    /**
     * Null until `disposeWord` runs; it is then refilled by `CallbackHandler` on every call with
     * the `src` of each image found in the saved HTML.
     */
    List<String> fileList = null;
    private String weburl;
    /**
     * `onDispose` only produces a callback when this is "WORD", compared without regard to case.
     */
    private String mode = "WORD";
    private String editorName;
    
    protected static final Logger log = Logger.getLogger("gsa");

    public OLEWordManager() { }
    
    public OLEWordManager(GSAManager gsaManager, String weburl, String mode, String editorName) { 
        this.gsaManager = gsaManager;
        this.weburl = StringUtils.replace(StringUtils.replace(weburl, ":80/", "/"), ":443/", "/");
        this.mode = mode;
        this.editorName = editorName;
    }

    public static void main(String[] args) {
        OLEWordManager oleApp = new OLEWordManager();
        oleApp.open("C:\\Users\\user\\AppData\\Local\\Temp\\1364530970702.doc", "");    
    }
    
    /**
     * Runs on the calling thread and does not return until the window is closed; a new `Display`
     * is created for each call and disposed in the `finally` block.
     */
    public void open(final String FilePath, final String gsaKey) { 
        Display display = null;
        
        try {
            display = new Display();
            Shell shell = new Shell(display, SWT.SHELL_TRIM | SWT.LEFT);
            shell.setText("xClick Documents Manager");
            shell.setLayout(new FillLayout()); 

            oleFrame = new OleFrame(shell,SWT.LEFT);
            clientSite = new OleClientSite(oleFrame, SWT.LEFT, new File(FilePath));
            
            // The listener is added to the shell for `SWT.Dispose` only, so closing the window is
            // what triggers the save and the callback.
            listener = new Listener() {
                @Override
                public void handleEvent(Event e) {
                    switch (e.type) {
                        case SWT.Dispose:
                            onDispose(FilePath, gsaKey, e);
                            break;
                        default:
                            OLE.error(SWT.ERROR_NOT_IMPLEMENTED);
                    }
                }
            };
            shell.addListener(SWT.Dispose, listener);
            
            Monitor monitor = display.getPrimaryMonitor();
            // The window is 725 pixels wide and as tall as the monitor's client area, centred
            // horizontally, e.g. bounds width 1920 gives x = (1920 - 725) / 2 = 597.
            shell.setSize(725, monitor.getClientArea().height);
            shell.setLocation((monitor.getBounds().width - shell.getSize().x) / 2, monitor.getClientArea().y);
            shell.open();
            
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) display.sleep();
            }
            return;
            
        } catch (SWTException swte) {
            JSONObject jsonMessage = new JSONObject();
            try {
                jsonMessage.put("method", "alert");
                jsonMessage.put("msg", new StringBuilder("MS Word is not installed.(").append(swte.getMessage()).append(")").toString());
                GSAProcess.returnProcess(jsonMessage.toString(), gsaKey);
            } catch (JSONException e) {
                log.error(e.getMessage());
            }       
            
        } finally {
            if (display != null) display.dispose();
        }
    } 
    
    void onDispose(String FilePath, String gsaKey, Event e) {
        if ("WORD".equalsIgnoreCase(this.mode)) {
            String[] rtnVal = disposeWord(FilePath);
            gsaManager.callBackWord(gsaKey, rtnVal[0], rtnVal[1], rtnVal[2], this.editorName);
        }
    }
    
    /**
     * Calls the document's `SaveAs` with a timestamped file in the user's Temp folder and format
     * argument 10. It then reads that file back as "unicode" text. A null invoke result is only
     * logged, and the method still goes on to read the file.
     */
    public String[] disposeWord(String FilePath) {
        String userHome = new StringBuilder().append(System.getProperty("user.home")).append("\\appdata\\Local\\Temp\\").toString();
        String dummyHtml = new StringBuilder().append(userHome).append("\\").append(System.currentTimeMillis()).append("_copy.doc").toString();
        OleAutomation automation = new OleAutomation(clientSite);
        int[] propertyIDs = automation.getIDsOfNames(new String[] { "SaveAs" });
        int propertyID = propertyIDs[0];
        Variant[] arguments = new Variant[2];
        arguments[0] = new Variant(dummyHtml);
        arguments[1] = new Variant(10);
        Variant invokeResult = automation.invoke(propertyID, arguments);
        automation.dispose();
        if (invokeResult == null) {
            log.error("Failed to save");
        } else {
            log.debug("Success");
        }
        
        String content = "";
        content = FileUtils.getFileContent(dummyHtml, "unicode");
                
        if (XClickGSA.isWindows()) {
            content = StringUtils.replace(content, "%20", " ");  
        } 
        
        // These steps go together: web and already-local `src` values are masked, relative ones
        // get the Temp folder prefixed, then the masks are restored. "src=\"https" must be masked
        // before "src=\"http", since the latter is a prefix of it. Example: src="image001.png"
        // becomes src="<userHome>image001.png".
        content = StringUtils.replace(content, new StringBuilder("src=\"file:///").append(userHome).toString(), "!local!");
        content = StringUtils.replace(content, "src=\"https", "!webs!");    
        content = StringUtils.replace(content, "src=\"http", "!web!");  
        content = StringUtils.replace(content, "src=\"", new StringBuilder("src=\"").append(userHome).toString());  
        content = StringUtils.replace(content, "!webs!", "src=\"https");    
        content = StringUtils.replace(content, "!web!", "src=\"http");   
        content = StringUtils.replace(content, "!local!", new StringBuilder("src=\"").append(userHome).toString());   
        // Removes only the conditional-comment markers and keeps the markup between them.
        content = StringUtils.replace(content, "<![if mso 9]>", "");    
        content = StringUtils.replace(content, "<![endif]>", "");
        
        // Word's "none" borders and windowtext colour become explicit solid black 1pt lines and
        // black.
        content = StringUtils.replace(content, "windowtext", "black");   
        content = StringUtils.replace(content, "border-left:none;", "border-left:solid black 1.0pt;");   
        content = StringUtils.replace(content, "border-top:none;", "border-top:solid black 1.0pt;");   
        content = StringUtils.replace(content, "border-right:none;", "border-right:solid black 1.0pt;");   
        content = StringUtils.replace(content, "border-bottom:none;", "border-bottom:solid black 1.0pt;");   
        
        log.debug(new StringBuilder("\n>>ingHTML2 : ").append(content).toString());
        
        // Parsing exceptions are ignored, so `fileList` keeps whatever images were collected
        // before the failure.
        fileList = new ArrayList<String>();
        try { 
        	HTMLEditorKit.Parser parser = new ParserDelegator(); 
        	parser.parse(new StringReader(content), new CallbackHandler(), true); 
        } catch (Exception e) {}
        
        String addFileList = "";
        String addFilePath = "";
        List<String> newFileList = new ArrayList<String>();
        List<String> orgFileList = new ArrayList<String>();
        for(int i = 0; i < fileList.size(); i++){
            System.out.println(fileList.get(i));
            if(fileList.get(i).indexOf("http://") > -1 || fileList.get(i).indexOf("https://") > -1 )
                orgFileList.add(fileList.get(i)); 
            else
                newFileList.add(fileList.get(i));
        }
        
        Map<String, String> srcMap = new HashMap<String, String>();
        try{
        	//file 업로드
        	if(newFileList.size() > 0 && newFileList != null) {
        		// The returned map is keyed by the same local path strings; each value holds a
        		// file id and a server path joined by "^^^".
        		srcMap = XClickAppClient.imgFileUpload(new StringBuilder().append(weburl).append("/XClickAppService").toString(), newFileList);
        	}
        }catch(MalformedURLException e){
            log.error(e);
        }
        
        // For each image the upload answered with at least two parts, every occurrence of its
        // local path is replaced by a DownController URL. Its id and path are appended to
        // form-feed-separated lists, e.g. ids A and B give "A\fB".
        for(int i = 0; i < newFileList.size(); i++){
        	String[] fileInfo = StringUtils.split(srcMap.get(newFileList.get(i)), "^^^");
        	
        	log.debug(new StringBuilder("\n\n>>imgInfo : ").append(srcMap.get(newFileList.get(i))).toString());
        	
        	if(fileInfo.length > 1){
                content = StringUtils.replace(content, newFileList.get(i), new StringBuilder().append(weburl).append("/DownController?fileId=").append(fileInfo[0]).toString());
                
                if(!"".equals(addFileList)){
                    addFileList = new StringBuilder().append(addFileList).append("\f").toString();
                }
                if(!"".equals(addFilePath)) {
                    addFilePath = new StringBuilder().append(addFilePath).append("\f").toString();
                }
                addFileList = new StringBuilder().append(addFileList).append(fileInfo[0]).toString();
                addFilePath = new StringBuilder().append(addFilePath).append(fileInfo[1]).toString();
        	}
        }    
        
        // The order content, ids, paths is what `onDispose` relies on for `callBackWord`.
        return new String[]{content, addFileList, addFilePath};
    } 
    
	/**
	 * Swing's parser reports IMG as a simple tag. The handler is an inner class, so it appends to
	 * the enclosing manager's `fileList`.
	 */
	public class CallbackHandler extends HTMLEditorKit.ParserCallback
	{
		@Override
		public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet a, int pos)
		{
			if (tag == HTML.Tag.IMG)
			{
				fileList.add((String)a.getAttribute(HTML.Attribute.SRC));
			}
		}
	}
}
