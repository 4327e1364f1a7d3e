/*
 * Uploads a list of local file paths to the server over HTTP and then registers them in the
 * repository, running off the event thread as a SwingWorker. doInBackground works in two phases:
 * each existing file is uploaded with up to three attempts while total progress rises to 95, then
 * the saved server paths are turned into one new document, added to an existing document, or made
 * into one document per file, filling progress to 100. The progress form must be set with
 * setPbForm before the worker runs, because doInBackground reads it throughout. setCancel and the
 * form's interrupt flag stop the work between files.
 */
package mirito.xclick.edms.explorer.core;

import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.edms.explorer.forms.ProgressBarForm;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.HttpRequestor;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingWorker;

public class XFileUploadWorker extends SwingWorker<Void, Void> {
	private List<String> selectedItems;
	private MainForm mainFrm;
	private boolean isCancel=false;
	private String uploadOption = "ONE_DOC";
	private String docTitle = "";
	private String docId = "";
	private String targetFolderId="";
	private EdmsResource edms = null;
	private ProgressBarForm pbForm=null;

	public XFileUploadWorker(EdmsResource edms, List<String> selectedItems, MainForm mainFrm) {
		this.edms = edms;
		this.selectedItems = selectedItems;
		this.mainFrm  = mainFrm;
		// The target folder is read once here, so every new document goes to the folder current
		// when the worker was built.
		targetFolderId = edms.getCurTree().getId();
		
	}
	
	@Override
	public Void doInBackground() {

		int totalCnt=selectedItems.size();
		int processCnt = 0;
		int prevCompletedRate=0;
		List<String> uploadFileList = new ArrayList<String>();
		List<String> uploadFileName = new ArrayList<String>();
		int successDocFileCnt=0;
		int failDocFileCnt=0;
		
		for (String item : selectedItems) {
			try{
				if (isCancel()) break;
				File file = new File(item);
				if(!file.exists()) continue;
				processCnt++;
				// Progress is scaled into 0..95, leaving 95..100 for registration; with 4 paths,
				// the third existing file gives 3*95/4 = 71. Missing files are skipped without
				// counting, so the total then stays below 95.
				int progress = processCnt*95/totalCnt;
				pbForm.setFileProgress(0);
				pbForm.setWorkFileName(file.getName()+" uploading...");
				
				float totalRate = (float)(progress-prevCompletedRate)/100;
	
				String uploadPath = "";
				
				// up to three attempts
				for(int j =1 ; j <= 3 ; j++){
					try{
						// A successful attempt leaves the loop; if all three throw, uploadPath
						// stays empty and is still added below.
						uploadPath = fileTransfer(file);
						break;
					}catch (Throwable t2) {
						t2.printStackTrace();
						System.out.println(file.getName()+" upload retry : "+j+" count.."); 
					}
				}
				
				prevCompletedRate +=progress;	
				
				// Stopping here skips the current file's path, and the check before registration
				// then skips registration entirely.
				if( pbForm.isInterrupt() ) break;
				uploadFileList.add(uploadPath);
				uploadFileName.add(file.getName());
				pbForm.setTotalProgress(progress);
				Thread.yield();
			}catch (Exception ex) {
				ex.printStackTrace();
				failDocFileCnt++;
			}
		}

		if( !pbForm.isInterrupt() ) {
			// "ONE_DOC" puts every uploaded file in one new document titled docTitle, "ADD_FILE"
			// appends them to the document docId, and any other value makes one document per file.
			if ("ONE_DOC".equals(uploadOption)) {
				try {
					edms.addDoc(targetFolderId, docTitle, uploadFileList);
					setProgress(100);
					successDocFileCnt++;
				}catch (RemoteException e) {
					failDocFileCnt++;
					e.printStackTrace();
				}
			} else if ("ADD_FILE".equals(uploadOption)) {
				try {
					edms.addFile(docId, uploadFileList);
					setProgress(100);
					successDocFileCnt++;
				} catch (RemoteException e) {
					failDocFileCnt++;
					e.printStackTrace();
				}
			} else { // one document per uploaded file
				// The count restarts so that registration progress runs from 95 to 100; with 2
				// files, the first gives 1*5/2+95 = 97.
				processCnt=0;
		        for (int i = 0; i < uploadFileList.size(); i++) {
					try {
			            String fileName = uploadFileName.get(i);
			
			            String title = fileName;
			            // Only the last extension is dropped, so "report.v2.pdf" becomes
			            // "report.v2" and a name without a dot is kept whole.
			            if (fileName.lastIndexOf(".") != -1) {
			                title = fileName.substring(0, fileName.lastIndexOf("."));
			            }
			            // An empty path means every upload attempt for that file failed, so it
			            // counts as a failure and gets no document.
			            if (uploadFileList.get(i).isEmpty()) {
			            	failDocFileCnt++;
			            	continue;
			            }
			            List<String> oneFile = Arrays.asList(new String[]{uploadFileList.get(i) });
						edms.addDoc(targetFolderId, title, oneFile);
						processCnt++;
						int progress = processCnt*5/uploadFileList.size()+95;
						pbForm.setTotalProgress(progress);
						pbForm.setWorkFileName(fileName+" completed...");
						successDocFileCnt++;
						Thread.yield();
					} catch (Exception e) {
						e.printStackTrace();
						failDocFileCnt++;
					}
				}
			}		
		}
			
		if( !pbForm.isInterrupt() ){
			Thread.yield();
			// The summary appears only when something failed, with $1 replaced by the success
			// count and $2 by the failure count.
			if(failDocFileCnt>0){
				String msg = LanguageManager.getInstance().translateLang("uploadFileResult");
				msg = StringUtils.replace(msg, "$1", successDocFileCnt+"");
				msg = StringUtils.replace(msg, "$2", failDocFileCnt+"");
				MsgboxHelper.inform(pbForm, msg);
			}
			pbForm.dispose();
		}else{
			MsgboxHelper.inform(LanguageManager.getInstance().translateLang("fileTransfer_stop"));
		}
		
		// The main window is refreshed on the event thread because this method runs on a worker
		// thread.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainFrm.refresh();
			}
		});
		
		return null;
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	
	public void setCancel(boolean isCancel){ 
		this.isCancel = isCancel; 
		// Setting the form's interrupt flag lets an upload already in progress, and the checks in
		// doInBackground, see the stop.
		pbForm.setInterrupt(true);
	}

	public String getUploadOption() {
		return uploadOption;
	}

	public void setUploadOption(String uploadOption) {
		this.uploadOption = uploadOption;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}
	
	// uploads the file over HTTP and returns the path the server saved it to.
	private String fileTransfer(File file) throws Exception   {	
		// The upload URL comes from the active tab's resource, not from the edms field.
		URL targetUrl = new URL(MainForm.getInstance().getEdmsPanel().getActiveTab().getEdmsResource().getWebUrl()+"/XClickEdmsFileUploader");
		HttpRequestor requestor =  new HttpRequestor(targetUrl, "UTF-8");
		requestor.setPbForm(pbForm);
		requestor.addFile(file.getName(), file);
		InputStream is = requestor.sendMultipartPost(false);
		String result = StreamUtils.getString(is);
		// The reply is expected as "code|path|error"; any other token count leaves code empty, so
		// an exception with an empty message is thrown.
		String[] tokenResult = StringUtils.tokenizeString2Array(result, "|");
		String code = "";
		String saveFilePath = "";
		String error = "";
		if (tokenResult!= null && tokenResult.length == 3) {
			code = tokenResult[0];
			saveFilePath = tokenResult[1];
			error = tokenResult[2];
		}			
		System.out.println("code:"+code+", saveFilePath:"+saveFilePath+", error:"+error);
		if  ("OK".equals(code)) {
			return saveFilePath;
		}  else {
			throw new Exception(error);
		}
		
	}
	
	/**
	 * Sends the file in 100 KB chunks through edms.appendFile, updating the per-file percentage
	 * (capped at 100) and stopping early if the form is interrupted.
	 */
	private void fileTransfer_org(File file, String svrFilePath, int prevCompletedRate,float totalRate) {
		BufferedInputStream bin = null;
		try {
			long totalSize = file.length();
			
			byte[] b = new byte[100 * 1024];
			int c;				
			bin = new BufferedInputStream(new FileInputStream(file));
			c = bin.read(b, 0, b.length);
			long sum = c;
			while(c != -1){
				if( pbForm.isInterrupt() ) {
					System.out.println(">>> filetransfer interrupted! ");
					break;
				}
				edms.appendFile(svrFilePath, b, c);
				sum += c;
				
				int progress = Math.min((int)(sum * 100 / totalSize),100);
				pbForm.setFileProgress(progress);
				c = bin.read(b, 0, b.length);				
				Thread.yield();
			}
			pbForm.setFileProgress(100);
		
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			try { if (bin != null) { bin.close(); } } catch(Exception e) {}
		}
	}
	
	/**
	 * Must be called before the worker starts, since doInBackground and fileTransfer use the form
	 * without a null check.
	 */
	public void setPbForm(ProgressBarForm pbForm){ 
		this.pbForm=pbForm;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}	
}
