/*
 * Uploads the local files and folders the user selected into the current EDMS folder, using a
 * background SwingWorker that drives a progress form. doInBackground expands the selected folders
 * into a flat file list and sorts it by path depth. It sends each file to the server's upload
 * servlet, then registers every uploaded file as a document, creating server folders that mirror
 * the local folder structure along the way. The target folder and local base path are captured in
 * the constructor, and setPbForm must be called before the worker runs because every phase reports
 * to that form. Total progress runs 0–3% for collection, 3–90% for transfer and 90–100% for
 * registration, and the main form is refreshed on the event thread at the end.
 */
package mirito.xclick.edms.explorer.core;

import mirito.framework.db.SQLData;
import mirito.framework.io.SvrData;
import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.edms.explorer.forms.ProgressBarForm;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.HttpRequestor;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.utils.StreamUtils;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

public class XFolderUploadWorker extends SwingWorker<Void, Void>{

    private List<String> selectedItems;
	private MainForm mainFrm;
    /**
     * Set through setCancel, which also interrupts the progress form; only the collection and
     * transfer loops check this flag, while later steps check the form's interrupt flag instead.
     */
    private boolean isCancel = false;

    private String uploadOption = "ONE_DOC";

    private String docTitle = "";

    private String docId = "";

    private String targetFolderId="";

    private String localBasePath = "";

    private EdmsResource edms=null;

    private ProgressBarForm pbForm = null;

    
	public XFolderUploadWorker(EdmsResource edms, List<String> selectedItems, MainForm mainFrm) {
		this.edms = edms;
		this.selectedItems = selectedItems;
		this.mainFrm = mainFrm;
		
		// The target folder is fixed when the worker is built, so later tree navigation does not
		// change where files go. The local base path is fixed the same way.
		this.targetFolderId = edms.getCurTree().getId();
		this.localBasePath = mainFrm.getLocalPanel().getCurrentPath();
    }

    @Override
    public Void doInBackground()  {
        // This phase counts progress per selected entry, not per file, and reaches at most 3%; for
        // example, the first of two entries gives 1*3/2 = 1.
        int totalCnt = this.selectedItems.size();
        int processCnt = 0;
        int prevCompletedRate = 0;

        List<String> uploadFileList = new ArrayList<String>();
        List<String> uploadFileName = new ArrayList<String>();

        List<File> allFileList = new ArrayList<File>();

    	// 0. 업로드 파일, 폴더 정보 수집.
        for (String item : this.selectedItems) {
        	try {
        		if(isCancel()) {
        			break;
        		}
	        		
                File file = new File(item);
                // Entries that no longer exist are skipped without counting toward progress, so
                // this phase can end below 3%.
                if(!file.exists()) {
                	continue;
                }
                
                if (file.isDirectory()) {
                	// getAllFileList appends into the same list it returns, so folders are
                	// flattened into allFileList in place.
                	allFileList = getAllFileList(file, allFileList);
                }else {
                	if(file.canRead()) {
                		allFileList.add(file);
                	}
                }
                
				processCnt++;
                int progress = processCnt * 3 / totalCnt ;	// 3%까지..
                pbForm.setTotalProgress(progress);
        	} catch (Exception ex) {
            	ex.printStackTrace();

            	pbForm.dispose();
                MsgboxHelper.showError(ex.getMessage());
            	
            	return null;
            } 
        }
        
        // 경로 깊이 순으로 정렬... 상위 폴더가 먼저 생성되도록.
	    Collections.sort(allFileList, new Comparator<File>() {
            @Override public int compare(final File o1, final File o2) {
                int n1=0, n2=0;
				try {
					n1 = o1.getCanonicalPath().split("\\"+File.separator).length;
					n2 = o2.getCanonicalPath().split("\\"+File.separator).length;
					
					System.out.println(o1.getCanonicalPath() + ":" + o2.getCanonicalPath()+"n1:"+n1 + ", n2:"+n2);
					if (n1 == n2) {
		                return o1.getCanonicalPath().compareTo(o2.getCanonicalPath());
		            }
		            return n1 - n2;
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// If a canonical path cannot be resolved, the two files are treated as equal.
				return 0;
            }
        });
	     
        // Phase 2 reads allFileList, uploadFileList and uploadFileName with the same index i, so
        // each list entry must stay at its file's position.
        totalCnt = allFileList.size();
        processCnt = 0;
        
        int successDocFileCnt = 0;
        int failDocFileCnt = 0;
        
        
        // 1. 모든 파일을 Server에 업로드...
        for (File file : allFileList) {
        	try {
        		if(isCancel()) {
        			break;
        		}
	        		
				processCnt++;
                // Maps file n of N onto 3–90%; for example, the 2nd of 4 files gives 2*87/4+3 =
                // 43+3 = 46 by integer division.
                int progress = processCnt * 87 / totalCnt + 3;	// 90%까지
                pbForm.setFileProgress(0);
                pbForm.setWorkFileName(file.getName() + " uploading...");
                float totalRate = (progress - prevCompletedRate) / 100.0f;
             		                 
                // (1) Server에 Transfer...................
	            String uploadPath = "";
                // Up to three attempts are made; if all fail, uploadPath stays empty and the file
                // is still listed, so phase 2 counts it as a failure instead of registering it.
                for(int j=1; j<=3; j++) {
	                try {
	                	uploadPath = fileTransfer(file);
	                	break;	// 에러 없으면 끝내자.
	                }catch(Throwable t) {
	                	// 이 경우 재시도하자.
	                	t.printStackTrace();
	                	System.out.println(file.getName() + " upload retry : " + j + " count..");
	                }
                }
                
                prevCompletedRate = prevCompletedRate+progress;
                 
				// An interrupt stops the loop after the current file, and document registration
				// and the result summary are then skipped.
				if(pbForm.isInterrupt()) {
					break;
				}
				
                uploadFileList.add(uploadPath);
                uploadFileName.add(file.getName());
                
                pbForm.setTotalProgress(progress);
                
                Thread.yield();
        	} catch (Exception ex) {
            	ex.printStackTrace();
            	failDocFileCnt++;
            }
        }
        
        if(!pbForm.isInterrupt()) {
	        // 2. 모든 파일을 Progress로 업로드..
	        Map<String, String> allFolderItemMap = new HashMap<String, String>();
	        JSONObject newFolderJson = new JSONObject();
	        Map<String, String> localeData = new HashMap<>();
	        
        	try {
         		// Seeds the local-to-server folder map with the panel path captured when the worker
         		// was built, mapped to the target folder. The upward walk below stops at this entry
         		// or any folder created later.
         		allFolderItemMap.put(new File(this.localBasePath).getCanonicalPath(), targetFolderId);
        		
         		// 2.1 Folder classlist 읽자.
        		List<String> fldDocClassList = Arrays.asList("*");
        		EDMSFolderVO folderVO = null;
        		SvrData svrData = edms.getFolderBasicInfo(targetFolderId, "QUERY");
				if (svrData!=null) {
					SQLData folderDocClassList = (SQLData)svrData.getObject("folderDocClassList");
					SQLData folderData = (SQLData)svrData.getObject("folderInfo");
					
					folderVO =  (EDMSFolderVO) folderData.getVO();
				    if (folderDocClassList != null && folderDocClassList.getRowCount() > 0) {
				    	fldDocClassList = new ArrayList<String>(folderDocClassList.size());
			
				        for (int i=0; i<folderDocClassList.getRowCount(); i++) {
				        	fldDocClassList.add(folderDocClassList.getString(i, "docclassid"));
				        }
				    }
				}
				
				// 1) folderType과 ownerId 읽자...
				TreeVO curTree = edms.getCurTree();
				JSONObject fldJson = new JSONObject(curTree.getCheckValues());
				String folderType = fldJson.getString("folderType");
				
				String ownerId = "";
				// When folder info came back and the type is neither COMPANY nor CLASS, new
				// folders reuse the target folder's owner; otherwise COMPANY and CLASS use the
				// login company, DEPT uses the tree node id, USER uses the login user, and any
				// other type leaves the owner empty.
				if (folderVO == null || "COMPANY".equals(folderType) || "CLASS".equals(folderType) ) {	        	
					if (!("COMPANY".equals(folderType)||"CLASS".equals(folderType))) {
						if ("DEPT".equals(folderType)) {
							ownerId = curTree.getId();
						} else if ("USER".equals(folderType)) {
							ownerId = edms.getLoginUser().getUserId();
						}
					} else {
						ownerId = edms.getLoginUser().getCompanyId();
					}
				}else {
					ownerId = folderVO.getOwnerId();
				}
				
	        	String ownerComId = edms.getLoginUser().getCompanyId();
	            localeData.put("_name_" + edms.getLoginUser().getLocale(), "");
	            localeData.put("_description_" + edms.getLoginUser().getLocale(), "");
	            
	    		// One JSON template is built once and reused for every folder created below; only
	    		// folderid and the locale name change per folder, so all created folders share
	    		// type, owner and class settings.
	    		newFolderJson.put("mode", "NEW");
				newFolderJson.put("folderid", this.targetFolderId);
				newFolderJson.put("useyn", "Y");
				newFolderJson.put("foldertype", folderType);
				newFolderJson.put("ownerid", ownerId);
				newFolderJson.put("localedata", localeData);
				newFolderJson.put("folderdocclass", fldDocClassList);
				newFolderJson.put("docclassid", folderVO==null?"*":folderVO.getDocClassId());
				newFolderJson.put("ownercomid", ownerComId);
				
	        	processCnt = 0;
		        // After each folder creation, i is stepped back so the same file is checked again;
		        // each pass creates one missing folder level, from the top down.
		        for (int i = 0; i < uploadFileList.size(); i++) {
	            	try {
	            		String fileName = uploadFileName.get(i);
	            		String title = fileName;
	            		// The title drops only the last extension, e.g. report.v2.pdf becomes
	            		// report.v2.
	            		if(fileName.lastIndexOf(".")!=-1) {
	            			title = fileName.substring(0,fileName.lastIndexOf("."));
	            		}
	            		
	            		List<String> oneFile = Arrays.asList(uploadFileList.get(i));
	            		
	            		// -1. 내 PC의 Folder를 EDMS에 폴더를 생성해야한다.
	            		// (0) 내 PC 의 폴더 구성을 읽자.. 문서가 없더라도 폴더 구성은 있을 수 있다.
	            		
	            		File file = allFileList.get(i);
	            		String edmsUpFolderId = "";
	            		File pFile = file.getParentFile();
	            		// Worked case: with C:\base mapped and file C:\base\x\y\f.txt, the first
	            		// pass walks up to x, whose parent is mapped, and creates x under the
	            		// target. The retry creates y under x, and the third pass finds y and
	            		// registers the file. The walk ends at the seeded base entry or at any
	            		// folder already created.
	            		if((edmsUpFolderId  = allFolderItemMap.get(pFile.getCanonicalPath())) == null) {
	            			while((edmsUpFolderId  = allFolderItemMap.get(pFile.getParentFile().getCanonicalPath())) == null) {
	            				pFile = pFile.getParentFile();
	            			}

	            			localeData.put("_name_" + edms.getLoginUser().getLocale(), pFile.getName());
                			newFolderJson.put("folderid", edmsUpFolderId);
                			newFolderJson.put("localedata", localeData);
                			
			                pbForm.setWorkFileName(pFile.getName() + " folder create...");
			                
			                try {
			                	edmsUpFolderId = edms.saveFolder(pbForm, newFolderJson.toString());
		                	} catch(Exception ex) {
	                			ex.printStackTrace();
	                			// A failed folder is mapped to "_errorId" so files directly inside
	                			// it are counted as failures by the check below; continuing
	                			// without stepping i back moves on to the next file.
	                			allFolderItemMap.put(pFile.getCanonicalPath(), "_errorId");
			            		failDocFileCnt++;
	                			continue;
		                	}
	                		allFolderItemMap.put(pFile.getCanonicalPath(), edmsUpFolderId);
	            	        i--;            			
	            	        continue;
	            		}
	            		
	            		// Skips registration when the parent folder failed, has no id, or the
	            		// file's transfer left no server path.
	            		if("_errorId".equals(edmsUpFolderId) || edmsUpFolderId.isEmpty() || uploadFileList.get(i).isEmpty()) {
		            		failDocFileCnt++;
		            		continue;
	            		}
	            		
		            	// (2) 실제 문서 정보 등록..
	            		edms.addDoc(edmsUpFolderId, title, oneFile);
	
				        processCnt++;
				        // Registration fills 90–100%; for example, 3 of 4 files gives 3*10/4+90 =
				        // 97.
				        int progress = processCnt * 10 / uploadFileList.size() + 90;	//10%
				        pbForm.setTotalProgress(progress);
		                pbForm.setWorkFileName(fileName + " completed..."); 
		        
				        successDocFileCnt++;
				        Thread.yield();

            		} catch (Exception ex) {
                    	ex.printStackTrace();
	            		failDocFileCnt++;
                    }
		        }
		    } catch (Exception ex) {
	        	ex.printStackTrace();
	            
	        	pbForm.dispose();
	            MsgboxHelper.showError(ex.getMessage());
	        	
	        	return null;
	        }
	    }
        
        if (!pbForm.isInterrupt()) {
	        Thread.yield();
	        // A summary is shown only when something failed, with $1 replaced by the success count
	        // and $2 by the failure count; a fully successful upload closes the form without a
	        // message.
	        if(failDocFileCnt > 0) {
	        	String msg = LanguageManager.getInstance().translateLang("uploadFileResult");
	        	msg = StringUtils.replace(msg, "$1", successDocFileCnt+"");
	        	msg = StringUtils.replace(msg, "$2", failDocFileCnt+"");
		        MsgboxHelper.inform(pbForm, msg);
	        }
	
	        pbForm.dispose();
        } else {
			MsgboxHelper.inform(LanguageManager.getInstance().translateLang("fileTransfer_stop"));
        }
        
		// The refresh is posted to the event dispatch thread because Swing components must not be
		// touched from this background thread; the early error returns skip it.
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

    /**
     * pbForm must be set before this is called; flagging the form as interrupted also stops the
     * steps that check the form rather than isCancel.
     */
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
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

    private String fileTransfer(File file) throws Exception {

    	// The servlet address comes from the active EDMS tab's resource, not from the edms field
    	// passed to the constructor.
    	URL targetUrl = new URL(MainForm.getInstance().getEdmsPanel().getActiveTab().getEdmsResource().getWebUrl()+"/XClickEdmsFileUploader");
		HttpRequestor requestor = new HttpRequestor(targetUrl, "UTF-8");
		requestor.setPbForm(pbForm);
		
		requestor.addFile(file.getName(), file);
		
		InputStream is = requestor.sendMultipartPost(false);
		
		String result = StreamUtils.getString(is);
		// The reply is expected as exactly three "|"-separated tokens: code, saved server path and
		// error text. Any other shape leaves code empty, so the method throws with an empty
		// message.
		String[] tokenResult = StringUtils.tokenizeString2Array(result, "|");
		String code = "";
		String saveFilePath="";
		String error = "";
		if (tokenResult != null && tokenResult.length == 3) {
		    code = tokenResult[0];
		    saveFilePath = tokenResult[1];
		    error = tokenResult[2];
		}
	
		if ("OK".equals(code)){
		    return saveFilePath;
		}else {
		    throw new Exception(error);
		}
    }

    /**
     * Appends the file to svrFilePath through edms in 102400-byte chunks, updating the file
     * progress bar after each chunk and stopping when the form is interrupted; read errors are
     * printed rather than thrown.
     */
    private void fileTransfer_org(File file, String svrFilePath, int prevCompletedRate, float totalRate) {
	     // Data Transfer
	     BufferedInputStream bin = null;
	     try {
	         long totalSize = file.length();
	         byte[] b = new byte[102400];
	         bin = new BufferedInputStream(new FileInputStream(file));
	         
	         int c = bin.read(b, 0, b.length);
	         long sum = c;
	         while(c != -1) {
	        	 if(!pbForm.isInterrupt()) {
			         edms.appendFile(svrFilePath, b, c);
			     
			         sum += c;
			         int progress = (int) (sum * 100 / totalSize);
			         // The percentage is capped at 100.
			         progress = Math.min(progress, 100);
			         pbForm.setFileProgress(progress);
			         
			         c = bin.read(b, 0, b.length);
	        	 }else {
	        		 System.out.println(">>> filetransfer interrupted! ");
	        		 break;
	        	 }
	         }
	         
	         int progress =100;
	         pbForm.setFileProgress(progress);

	     }catch(IOException e) {
	    	 e.printStackTrace();
	     } finally {
	         // Any close failure, including a stream that was never opened, is swallowed.
	         try { bin.close(); } catch(Exception e) {}
	     }
    }

	public void setPbForm(ProgressBarForm pbForm) {
		this.pbForm = pbForm;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}
	
	/**
	 * Appends every readable file under folder to fileList, depth first, and returns the same
	 * list. Directories and unreadable files are recursed into; listFiles returns null for a
	 * non-directory or an unreadable folder, which ends that branch.
	 */
	public List<File> getAllFileList(File folder, List<File> fileList) {
	    File[] files = folder.listFiles();
	    // 읽을 수 없는 파일이나 폴더는 건너뛴다.
	    if (files == null) {
	    	return fileList;
	    }
	    for (File file : files) {
	    	if (file.isFile() && file.canRead()) {
	    		fileList.add(file);
	    	}else {
	    		getAllFileList(file, fileList);
	    	}
	    }
	    
	    return fileList;
	}



}
