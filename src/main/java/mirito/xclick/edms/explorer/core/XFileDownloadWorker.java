/*
 * Downloads the document files of the selected explorer items to a local folder on a Swing
 * background thread, showing progress in a ProgressBarForm. setDownPath and setPbForm must both be
 * called before execute, because doInBackground uses both. setCancel also needs pbForm. Total
 * progress is split evenly over all files of all items, and each file's share goes to
 * XItem.downloadFileFromServer as a start percent and a fraction. After the loops it shows a
 * result or stop message and refreshes the main form.
 */
package mirito.xclick.edms.explorer.core;

import mirito.framework.util.FrameworkUtils;
import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.edms.explorer.forms.ProgressBarForm;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.SwingWorker;

public class XFileDownloadWorker extends SwingWorker<Void, Void> {
	private List<XData> selectedItems;
	private EdmsResource edms;
	private String downpath;
	private MainForm mainFrm;
	private boolean isCancel=false;
	private ProgressBarForm pbForm=null;
	
	public XFileDownloadWorker(EdmsResource edms, List<XData> selectedItems, MainForm mainFrm) {
		this.edms = edms;
		this.selectedItems = selectedItems;
		this.mainFrm  = mainFrm;
	}
	
	@Override
	public Void doInBackground() {
		
		// Files are counted across all items first, so that each file's share of the total bar is
		// known before any download starts.
		int totalCnt=0;
		
		int processCnt=0;
		int prevCompletedRate=0;
		for(XData item:selectedItems){
			List<EDMSDocFileVO> docFileList = item.getDocFileList();
			if(docFileList!=null)
				totalCnt+=docFileList.size();
		}
		boolean isOpen=false;
		
		int successDocFileCnt=0;
		int failDocFileCnt=0;
		for(XData item: selectedItems){				
			if (isCancel()) break; 
			List<EDMSDocFileVO> docFileList = item.getDocFileList();
			if(docFileList==null) continue;
	
			String docLinkId = item.getDocLinkId();
			System.out.println(">> A.B.Tester ::: "+docLinkId);
			// A single file goes straight into downpath. setDownPath makes sure that path ends
			// with a separator, so plain concatenation gives a valid file path.
			String downDir = downpath;
			if (!new File(downpath).exists())
				new File(downpath).mkdirs();

			// More than one file goes into a subfolder named after the item's title, after it
			// passes through FrameworkUtils.fileNameCheck.
			if (docFileList.size() > 1 ) {
				// 다중일
				downDir = downpath + FrameworkUtils.fileNameCheck(item.getDocTitle()) + File.separator;
				File dir = new File(downDir);
				dir.mkdirs();
			} 

			int len = docFileList.size();
			for (int i = 0; i < len; i++) {
				try{
					EDMSDocFileVO fileVO = docFileList.get(i);
					pbForm.setFileProgress(0);
					pbForm.setWorkFileName(fileVO.getFileName()+" downloading...");
					processCnt++;
					// With 3 files in total, progress runs 33, 66, 100. totalRate is then 0.33,
					// 0.33 and 0.34, and prevCompletedRate is the start percent for each file.
					int progress = processCnt*100/totalCnt;
					float totalRate = (float)(progress-prevCompletedRate)/100;
					XItem.downloadFileFromServer(edms, fileVO, docLinkId, isOpen, downDir + localFileName(fileVO.getFileName()), pbForm,prevCompletedRate ,totalRate, true);
					prevCompletedRate = progress;
					// An interrupt leaves only this item's file loop, and the interrupted file is
					// not counted as a success. The outer loop stops at its isCancel check.
					if(pbForm.isInterrupt()) break;
					successDocFileCnt++;
				}catch (Exception ex) {
					ex.printStackTrace();
					failDocFileCnt++;
				}
			}
			Thread.yield();
		}	
		
		// The result message appears only when at least one file failed. After an interrupt the
		// stop message is shown instead, and pbForm is not disposed here.
		if( !pbForm.isInterrupt() ) {
			pbForm.dispose();
			Thread.yield();
			
			if(failDocFileCnt>0){
				String msg = LanguageManager.getInstance().translateLang("downloadFileResult");
				msg = StringUtils.replace(msg, "$1", successDocFileCnt+"");
				msg = StringUtils.replace(msg, "$2", failDocFileCnt+"");
				MsgboxHelper.inform(msg);
			}
		}else{
			MsgboxHelper.inform(LanguageManager.getInstance().translateLang("fileTransfer_stop"));
		}

		mainFrm.refresh();
		return null;
	}	
	
	/**
	 * For example, "/home/u/down" becomes "/home/u/down/" on a system whose separator is "/". A
	 * null argument throws NullPointerException.
	 */
	public void setDownPath(String downpath) { 
		this.downpath = downpath; 
		if (!downpath.endsWith(File.separator))
			this.downpath = downpath + File.separator; 	
	}
	
	
	public boolean isCancel() {
		return isCancel;
	}
	
	public void setCancel(boolean isCancel){ 
		this.isCancel = isCancel; 
		pbForm.setInterrupt(true);
	}
	
	public void setPbForm(ProgressBarForm pbForm){ 
		this.pbForm=pbForm;
	}	

	/**
	 * Keeps only the last path part of the server name. It throws IOException for a null, empty,
	 * "." or ".." name, or one that still holds either slash. On Unix, "a\b.txt" stays whole and
	 * is rejected.
	 */
	private static String localFileName(String fileName) throws IOException {
		String name = (fileName == null) ? "" : new File(fileName).getName();
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)
				|| name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return name;
	}

}
