/*
 * When the file watcher reports a changed revision file, this listener stops that watcher and
 * opens a modal CheckinForm on the Swing event thread. When the form's OK event arrives, it
 * uploads the chosen file in a SwingWorker while a FileProgressBarForm is shown. A non-null server
 * path from uploadCheckinFile is registered through uploadRevision as a CHECKIN revision, and then
 * the main form is refreshed. The progress form only raises an interrupt flag, which the worker
 * reads after the upload call returns.
 */
package mirito.xclick.edms.explorer.core.watch;

import mirito.xclick.edms.explorer.components.XPanel;
import mirito.xclick.edms.explorer.core.XEdmsActionCommandService;
import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.forms.CheckinForm;
import mirito.xclick.edms.explorer.forms.FileProgressBarForm;
import mirito.xclick.edms.explorer.forms.MainForm;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.utils.json.JSONObject;

import java.awt.EventQueue;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/** 
  * FileWatch 에서 Local 파일 감지할 때 실행되는 Listener 클래스.<br>
  * 체크인 폼에서 입력받은 버전과 의견으로 파일을 서버로 전송.<br>
  * 파일이 열려 있지 않을 때 실행됨.
*/
public class EdmsCheckinWatcher implements FileChangeListener{
	@Override
	public void fileChanged(File file) {
	}

	@Override
	public void fileChanged(final RevFileInfo fileInfo, final ActionListener al) {
		// invokeLater queues the form work on the event dispatch thread, where Swing components
		// must be created and shown.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// 파일감지기 중지
				if(al != null && al instanceof FileWatch)
					((FileWatch) al).stop();
				
				final MainForm mainfrm = MainForm.getInstance();
				XPanel edmsPanel = mainfrm.getEdmsPanel();
				// The EDMS resource is taken from the tab that is active when the change is
				// reported, not when OK is pressed.
				final EdmsResource edms = edmsPanel.getActiveTab().getEdmsResource();
				
				CheckinForm frm = new CheckinForm(fileInfo);
				frm.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				frm.addMyEventListener(new XEventListener() {
					@Override
					public void myEventOccurred(XEvent evt) {
						try {
							// These keys match the ones CheckinForm puts in its OK event;
							// getString throws when a key is absent, which lands in the catch
							// below.
							JSONObject json = (JSONObject) evt.getData();
							final File revFile = new File(json.getString("revFilePath"));
							
							final String revOpinion = json.getString("revOpinion");
							final String revVersion = json.getString("revVersion");
							
							FileProgressBarForm pbForm = new FileProgressBarForm();
								
							pbForm.addMyEventListener(new XEventListener() {
								@Override
								public void myEventOccurred(XEvent evt) {
									// The worker checks this flag after uploadCheckinFile returns
									// and skips registering the revision when it is set.
									pbForm.setInterrupt(true);
								}
							} );
							
							SwingWorker worker = new SwingWorker() {
								@Override
								protected Object doInBackground() throws Exception {
									String uploadFilePath = XEdmsActionCommandService.uploadCheckinFile(edms, pbForm, revFile);
									// A null path ends the task with no revision registered.
									if(uploadFilePath == null) return null;
									
									if(!pbForm.isInterrupt()) {
										try{
											// The document and file ids come from the watched
											// file's VO, while the version and opinion come from
											// the form.
											edms.uploadRevision(fileInfo.getFileVO().getDocId(), fileInfo.getFileVO().getDocFileId(), revVersion, revOpinion, uploadFilePath, "CHECKIN");
											mainfrm.refresh();
										}catch(Exception e){
											e.printStackTrace();
											MsgboxHelper.inform(LanguageManager.getInstance().translateLang("system_error"));
										}
									}
									pbForm.close();
									return null;
								}
							};
							pbForm.setVisible(true);
							worker.execute();
						}catch(Exception e) {
							e.printStackTrace();
							MsgboxHelper.showError(LanguageManager.getInstance().translateLang("system_error"));
						}
					}
				});
				// The form is already application-modal from its own setup, so setVisible blocks
				// here until OK or Cancel disposes it.
				frm.setModal(true);
				frm.setVisible(true);
				frm.setAlwaysOnTop(true);
				frm.requestFocus();
			}
		});
	}
}
