/*
 * Uploads an edited EDMS document back to the server once its local copy is closed, then makes the
 * manager callback. The edit takes one of two paths, picked by the file's task id. For a plain
 * document, fileChanged shows a check-in dialog, and the version, opinion and path the user enters
 * start a background upload. For an app edit, fileChangedForApp uploads the changed file at once.
 * Both paths call uploadFile for a server path, stream the bytes with fileTransfer, register the
 * revision, and then notify the GSAManager; a shared progress form can cancel the upload between
 * chunks.
 */
package mirito.xclick.gsa.watch;

import mirito.framework.exception.MessageException;
import mirito.xclick.gsa.GSAManager;
import mirito.xclick.gsa.core.XEvent;
import mirito.xclick.gsa.core.XEventListener;
import mirito.xclick.gsa.forms.CheckinForm;
import mirito.xclick.gsa.forms.FileProgressBarForm;
import mirito.xclick.gsa.forms.XProgressBar;
import mirito.xclick.gsa.hessian.XClickEdmsClient;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;

import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * edms文件请求检入上传监听事件
 */
public class EdmsCheckinWatcher implements FileChangeListener {
	/**
	 * Hessian client that every remote call in this class goes through; it is created once in the
	 * constructor.
	 */
	private XClickEdmsClient _edmsClient;
	//请求edms文件的gsa管理器
	private GSAManager _edmsManager;
	/**
	 * Shared by all instances; the parameter named log in fileChanged(File) hides it inside that
	 * method.
	 */
	protected static final Logger log = Logger.getLogger("gsa");
	
	public EdmsCheckinWatcher(String webUrl, GSAManager manager) throws MalformedURLException {
		// The service endpoint is the given web URL with "/XClickEdmsService" appended, so webUrl
		// is expected without a trailing slash.
		_edmsClient = new XClickEdmsClient(webUrl + "/XClickEdmsService");
		
		_edmsManager = manager;
	}
	
	/**
	 * 单版本日志不用检入
	 */
	public void fileChanged(File log) {
	}
	
	/**
	 * 被检入的文件请求上传
	 * @param fileInfo
	 * @param al
	 */
	public void fileChanged(final RevFileInfo fileInfo, final ActionListener al) {
		// A nonzero task id marks an app edit, which skips the check-in dialog and goes to its own
		// upload and callback methods.
		if(fileInfo.getFileVO().getTaskId() != 0)
		{
			//若文件操作是APP更新，走专门流程
			fileChangedForApp(fileInfo, al);
			return;
		}
		
		// All form work is queued onto the AWT event thread, because this method may be called
		// from a watcher thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				log.debug(" >>> " + fileInfo.getRevFile().getName() + " is Closed!, need checkIn!!!! ");
				// If the listener that reported the change is a FileWatch, it is stopped so the
				// file is not picked up again while it is being checked in.
				if (al != null && al instanceof FileWatch) {
					((FileWatch)al).stop();
				}

				CheckinForm frm = new CheckinForm(fileInfo);
				frm.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frm.addMyEventListener(new XEventListener() {

					//文件检入结果
					public void myEventOccurred(XEvent evt) {
						try {
							//1.得到日志更新内容
							String[] result = (String[])evt.getData();
							String revVersion = result[0];
							String revOpinion = result[1];
							String revFilePath = result[2];
							log.info("revFilePath:" + revFilePath
										+ ",revOpinion:" + revOpinion
										+ ",revVersion:" + revVersion);
							//2.开始上传
							final FileProgressBarForm pbForm = new FileProgressBarForm();
							// Cancelling the progress form only sets a flag; fileTransfer checks
							// it before each chunk and the worker checks it again before
							// registering the revision.
							pbForm.addMyEventListener(new XEventListener() {
								@Override
								public void myEventOccurred(XEvent evt) {
									pbForm.setInterrupt(true);
								}
							});
							
							// The network work runs in a SwingWorker so the event thread stays
							// free to repaint the progress bar and handle cancel.
							SwingWorker worker = new SwingWorker() {
								@Override
								protected Object doInBackground() throws Exception {
									String uploadPath;
									try {
										// uploadFile must come first, because the server path it
										// returns is the target for every appended chunk and for
										// the revision registration.
										uploadPath = uploadFile(new File(revFilePath));
										fileTransfer(pbForm, new File(revFilePath), uploadPath);
									} catch (Exception ex) {
										pbForm.close();
										ex.printStackTrace();
										log.error(ex.getMessage());
										MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
										// When the transfer fails, the EDMS callback is still made
										// here, because this early return skips the later block.
										_edmsManager.callBackEdms(fileInfo.getFileVO().getGsaKey(), "DIRECT", fileInfo.getFileVO().getDocFileId(), fileInfo.getFileVO().getDocId(), fileInfo.getFileVO().getWinName());
										return null;
									}
									
									// After a cancel, the partial upload is not registered as a
									// revision.
									if(!pbForm.isInterrupt())
									{
										try {
											uploadRevision(fileInfo.getFileVO().getUserId(),
														fileInfo.getFileVO().getLocale(),
														fileInfo.getFileVO().getDocId(),
														fileInfo.getFileVO().getDocFileId(),
														revVersion, revOpinion, uploadPath);

										} catch (Exception ex) {
											pbForm.close();
											ex.printStackTrace();
											log.error(ex.getMessage());
											// A MessageException cause carries a message meant for
											// the user, so that text is shown; any other failure
											// shows the generic translated error.
											if ((((Object) ex.getCause()) instanceof MessageException)) {
												ex.printStackTrace();
												log.error(ex.getMessage());
												MsgboxHelper.inform(ex.getCause().getMessage());
												return null;
											} else {
												ex.printStackTrace();
												log.error(ex.getMessage());
												MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
												return null;
											}
										} finally {
											//回调
											_edmsManager.callBackEdms(fileInfo.getFileVO().getGsaKey(), "DIRECT", fileInfo.getFileVO().getDocFileId(), fileInfo.getFileVO().getDocId(), fileInfo.getFileVO().getWinName());
										}
									}
									
									if (pbForm != null) {
										pbForm.close();
									}
									
									return null;
								}
							};
							
							// The progress form is shown before the worker starts so that progress
							// updates have a visible target.
							pbForm.setVisible(true);
							worker.execute();
						} catch (Exception ex) {
							ex.printStackTrace();
							log.error(ex.getMessage());
							MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
						}
					}
				});

				frm.setVisible(true);
				frm.setAlwaysOnTop(true);
			}
		});
	}
	
	/**
	 * APP修改上传日志专属方法
	 * @param fileInfo
	 * @param al
	 */
	public void fileChangedForApp(final RevFileInfo fileInfo, final ActionListener al)
	{
		// Follows the same upload steps as the check-in path but has no dialog: the watched file
		// itself is uploaded, and the revision is registered under the task id with an empty
		// fourth argument.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				log.debug(" >>> " + fileInfo.getRevFile().getName() + " is Closed!, start upload(app edit)!!!! ");
				if (al != null && al instanceof FileWatch) {
					((FileWatch)al).stop();
				}

				try {
					//1.开始上传
					final FileProgressBarForm pbForm = new FileProgressBarForm();
					pbForm.addMyEventListener(new XEventListener() {
						@Override
						public void myEventOccurred(XEvent evt) {
							pbForm.setInterrupt(true);
						}
					});
					
					SwingWorker worker = new SwingWorker() {
						@Override
						protected Object doInBackground() throws Exception {
							String uploadPath;
							try {
								uploadPath = uploadFile(fileInfo.getRevFile());
								fileTransfer(pbForm, fileInfo.getRevFile(), uploadPath);
							} catch (Exception ex) {
								pbForm.close();
								ex.printStackTrace();
								log.error(ex.getMessage());
								MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
								// Transfer failures still notify the manager through the app-edit
								// callback and not through callBackEdms.
								_edmsManager.callBackAppFileEdit(fileInfo.getFileVO().getGsaKey(), fileInfo.getFileVO().getTaskId(), fileInfo.getFileVO().getWinName());
								return null;
							}
							
							if(!pbForm.isInterrupt())
							{
								try {
									// The task id is sent as a string; its finally block below
									// makes the app-edit callback after success and after either
									// failure branch.
									_edmsClient.uploadAppFileRevision(fileInfo.getFileVO().getUserId(),
										            fileInfo.getFileVO().getLocale(),
										            String.valueOf(fileInfo.getFileVO().getTaskId()),
										            fileInfo.getFileVO().getFileId(),
										            "", uploadPath);

								} catch (Exception ex) {
									pbForm.close();
									ex.printStackTrace();
									log.error(ex.getMessage());
									if ((((Object) ex.getCause()) instanceof MessageException)) {
										ex.printStackTrace();
										log.error(ex.getMessage());
										MsgboxHelper.inform(ex.getCause().getMessage());
										return null;
									} else {
										ex.printStackTrace();
										log.error(ex.getMessage());
										MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
										return null;
									}
								} finally {
									//回调
									_edmsManager.callBackAppFileEdit(fileInfo.getFileVO().getGsaKey(), fileInfo.getFileVO().getTaskId(), fileInfo.getFileVO().getWinName());
								}
							}
							
							if (pbForm != null) {
								pbForm.close();
							}
							
							return null;
						}
					};
					
					pbForm.setVisible(true);
					worker.execute();
				} catch (Exception ex) {
					ex.printStackTrace();
					log.error(ex.getMessage());
					MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
				}
			}
		});
	}
	
	
	
	/**
	 * Copies the file to svrFilePath in 100 KB chunks and updates the progress bar after each
	 * chunk. An IOException, including a RemoteException from appendFile, is logged and
	 * rethrown unchecked, so the caller does not go on with a partial upload.
	 */
	private void fileTransfer(XProgressBar xProgress, File file, String svrFilePath) {
		BufferedInputStream bin = null;
		try {
			// With an empty file the first read returns -1, so the loop never runs and the
			// division by totalSize is never reached; the bar simply goes to 100.
			long totalSize = file.length(); // get the total bytes to transfer
			// create a 100KB buffer
			byte[] buffer = new byte[1024 * 100];
			bin = new BufferedInputStream(new FileInputStream(file));
			// read up to the buffer size and store the actual amount read
			int actualRead = bin.read(buffer, 0, buffer.length);
			long sum = 0;
			while (actualRead != -1) {
				if (xProgress.isInterrupt()) {
					log.info(">>> filetransfer interrupted! ");
					break;
				}

				// write the actual amount read
				appendFile(svrFilePath, buffer, actualRead);

				sum += actualRead;
				// Example: a 256000-byte file is sent as chunks of 102400, 102400 and 51200 bytes,
				// which gives progress 40, 80 and 100.
				int progress = (int) ((sum * 100L) / totalSize);
				// Math.min is used since the last byte count might add up to
				// over 100
				progress = Math.min(progress, 100);
				// show progress
				xProgress.setFileProgress(progress);

				// read the next chunk
				actualRead = bin.read(buffer, 0, buffer.length);
			}

			xProgress.setFileProgress(100);

		} catch (IOException e) {
			log.error(e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);

		} finally {
			try {
				if (bin != null) {
					bin.close();
				}
			} catch (Exception ex) {
			}
		}
	}
	
	/**
	 * hessian上传文件
	 * @param file
	 * @return
	 * @throws RemoteException 
	 * @throws FileNotFoundException 
	 */
	public String uploadFile(File file) throws RemoteException, FileNotFoundException {

		// Returns the server-side path that later appendFile calls and the revision registration
		// refer to.
		return _edmsClient.uploadFile(file);

	}
	
	
	/**
	 * hessian追加分段数据
	 * @param filePath
	 * @param content
	 * @param len
	 * @throws RemoteException
	 */
	public void appendFile(String filePath, byte[] content, int len) throws RemoteException {

		// Only the first len bytes of content are valid, since the last chunk read into the reused
		// buffer is usually shorter than the buffer.
		_edmsClient.appendFile(filePath, content, len);

	}
	
	/**
	 * hessian日志上传
	 * @param userId
	 * @param locale
	 * @param docId
	 * @param docFileId
	 * @param version
	 * @param opinion
	 * @param uploadFilePath
	 * @throws RemoteException
	 */
	public void uploadRevision(String userId,
								String locale,
								String docId,
								String docFileId,
								String version,
								String opinion,
								String uploadFilePath) throws RemoteException {

		// Passes the arguments straight to the Hessian client; a remote failure comes back as
		// RemoteException or as an unchecked exception whose cause the callers inspect.
		_edmsClient.uploadRevision( userId, locale, docId, docFileId, version, opinion, uploadFilePath);
	}

}
