/*
 * Runs a mail transfer between an Outlook folder and a groupware folder inside a modal progress
 * dialog. Export sends Outlook mails the server does not yet know, and import copies groupware
 * mails that Outlook cannot find by item id. A static entry point builds the dialog, copies the
 * folders, date range and checkbox choices from the MailApp, starts a SwingWorker task and then
 * shows the dialog. The task hands each mail to a worker on a fixed pool created with size 2,
 * passing itself so the worker can report into its counters; progress reaches the bar through
 * property change events. The Cancel button only sets a flag, and the worker thread asks the user
 * to confirm it between items.
 */
package mirito.xclick.gw.outlook.mail;

import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.mail.vo.GWMailVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.rmi.OutlookClient;
import mirito.xclick.gw.outlook.util.ComErrorDialog;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.FoldersIterator;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemsCollection;
import com.moyosoft.connector.ms.outlook.item.ItemsIterator;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import com.moyosoft.connector.ms.outlook.item.OutlookItemID;
import com.moyosoft.connector.ms.outlook.mail.OutlookMail;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class MailServiceDlg extends JDialog implements PropertyChangeListener {

	/**
	 * @return the gwFolder
	 */
	public TreeVO getGwFolder() {
		return gwFolder;
	}

	/**
	 * @return the outlookFolder
	 */
	public OutlookFolder getOutlookFolder() {
		return outlookFolder;
	}

	private static final long serialVersionUID = 1L;

	private JButton jButtonCancel;

	private OutlookFolder outlookFolder;
	/**
	 * True when all mail is selected; then initData leaves frDate and toDate unset and export
	 * applies no CreationTime filter.
	 */
	boolean isAllSearch;
	boolean isSubInclude;
	private TreeVO gwFolder;

	private JProgressBar jProgressBarTask;
	private JLabel jLabelStatus;

	private Date frDate;
	private Date toDate;

	/**
	 * Set by the Cancel button on the event thread and read by the worker thread, which asks for
	 * confirmation and clears it again on No.
	 */
	private boolean isCancel;

	private JButton jButtonOk;

	/**
	 * Walks the Outlook folder, recursing into sub folders if asked, and sends each mail not yet
	 * on the server, waiting until every counted item is reported.
	 */
	class TaskExport extends SwingWorker<Void, Void> {
		JDialog dlg;
		ThreadPoolService threadPoolService = null;
		
		public TaskExport(JDialog owner) {
			dlg = owner;
		}

		protected AtomicLong newCount = new AtomicLong();
		protected AtomicLong errCount = new AtomicLong();
		/**
		 * Running item total across every folder visited so far; it is the denominator of the
		 * progress percentage.
		 */
		protected int totalCount;
		/**
		 * Items that are not mail or already exist on the server; the wait loop counts them as
		 * done.
		 */
		protected int skipCount;
		protected AtomicBoolean taskCancel = new AtomicBoolean(false);

		@Override
		public Void doInBackground() {
			// At most two mails are exported at the same time by this pool.
			threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("MailExport", 2);
			exportMail(outlookFolder);
			return null;
		}
                
		
                public void addNewCount() {
			long cnt = newCount.incrementAndGet(); 
			jLabelStatus.setText(outlookFolder.getName() + " exporting... (" + cnt + "/" + totalCount + ")");
			// For example, with 12 items counted, the third report gives 3 * 100 / 12 = 25
			// percent.
			setProgress((int) (cnt * 100 / totalCount));
		}
		
		public void addErrCount() {
			errCount.incrementAndGet();
		}

		/**
		 * Synchronized so that only one caller at a time can open the confirmation. On Yes it
		 * stops the pool and closes the dialog; on No it clears the flag so the question is not
		 * repeated.
		 */
		synchronized public boolean isCancel() { 
			if (taskCancel.get()) {
				return true;
			}
			if (isCancel) {
				int rslt = MessageDialog.openYesNo(dlg,
						OutlookUtils.getMessage("progress.cancel.msg"));
				if (MessageDialog.YES == rslt) {
					taskCancel.set(true);
					threadPoolService.shutdownNow();
					dlg.dispose();
				} else {
					isCancel = false;
				}
			}
			return taskCancel.get();
		}

		public void exportMail(OutlookFolder outlookFolder) {

			try {

				// Sub folders are handled first, each with its own wait, so totalCount and the
				// counters build up over the whole tree before this folder's items are added.
				if (isSubInclude) {
					FoldersCollection foldersList = outlookFolder.getFolders();
					for (FoldersIterator iterator = foldersList.iterator(); iterator.hasNext() && !taskCancel.get();) {
						OutlookFolder folder = (OutlookFolder) iterator.next();
						exportMail(folder);
					}
				}
				jLabelStatus.setText(outlookFolder.getName() + " exporting...");
				setProgress(0);

				String filter = "";
				ItemsCollection itemCollection = outlookFolder.getItems();
				if (!isAllSearch) {
					filter = "[CreationTime] >= '" + OutlookUtils.formatDateToString(frDate) + "'" + " And [CreationTime] <= '"
							+ OutlookUtils.formatDateToString(toDate) + "'";
				}
				// For example, if sub folders contributed 25 items and this folder holds 40 of
				// which 10 pass the filter, totalCount is 65 here and 65 + 10 - 40 = 35 after the
				// correction below.
				totalCount += itemCollection.size();
				ItemsIterator iterator = null;
				if (isAllSearch) {
					iterator = itemCollection.iterator();
				} else {
					iterator = outlookFolder.getItems().findItems(filter);
					// count only the filtered items of this folder, keeping the totals of sub folders
					totalCount += iterator.getItemsCount() - itemCollection.size();
				}
				while (iterator.hasNext() && !taskCancel.get()) {
					// On Yes, taskCancel is set and the loop ends; done() later disposes the
					// dialog because it checks taskCancel.
					if (isCancel) {
						int rslt = MessageDialog.openYesNo(dlg,
								OutlookUtils.getMessage("progress.cancel.msg"));
						if (MessageDialog.YES == rslt) {
							taskCancel.set(true);
							break;
						} else {
							isCancel = false;
						}
					}
					OutlookItem item = iterator.nextItem();
					MailExportWorker worker = null;
					if (item != null && item.getType().isMail()) {
						
						// A mail whose Outlook item id the server already knows is counted as
						// skipped instead of being sent again.
						if (OutlookMainApp.getInstance().getOutlookClient().isExists(item.getItemId().toString())) {
							skipCount++;
							continue;
						} else {
							OutlookMail mail = (OutlookMail) item;
							worker = new MailExportWorker(this, mail, (MailServiceDlg) dlg);
							threadPoolService.execute(worker);
						}
					} else {
						skipCount++;
						continue;
					}
				}
				// After a confirmed cancel in the loop above, isCancel stays true and the wait is
				// skipped.
				if (!isCancel) {
					// Polls once a second until every counted item has been reported as new,
					// failed or skipped. Each worker must call addNewCount or addErrCount exactly
					// once, or this loop does not end unless the cancel is confirmed.
					while (totalCount > newCount.get() + errCount.get() + skipCount && !isCancel()) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				ComErrorDialog.open(dlg, e.getMessage());
				e.printStackTrace();
			}
		}
                
             

		@Override
		public void done() {
			Toolkit.getDefaultToolkit().beep();
			// Stops any workers still queued or running once the task ends.
			threadPoolService.shutdownNow();
			jLabelStatus.setText("new :" + newCount.get() + " items , fail:" + errCount.get() + " items");
			// taskCancel is set only when the user confirmed the cancel.
			if (taskCancel.get()) {
				dlg.dispose();
			} else {
				jButtonCancel.setVisible(false);
				jButtonOk.setVisible(true);
				setProgress(100);
			}
		}
	}

	
	
	/**
	 * Fetches the list of groupware mails from the server and imports each one that Outlook cannot
	 * find by its stored item id, then waits until all are reported.
	 */
	class TaskImport extends SwingWorker<Void, Void> {
		JDialog dlg;
		ThreadPoolService threadPoolService = null;
		
		public TaskImport(JDialog owner) {
			dlg = owner;
		}

		protected AtomicLong newCount = new AtomicLong();
		protected AtomicLong errCount = new AtomicLong();
		protected int totalCount;
		protected AtomicBoolean taskCancel = new AtomicBoolean(false);

		@Override
		public Void doInBackground() {		
			threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("MailImport", 2);		
			importMail();
			return null;
		}
                
		
                public  void addNewCount() {
			long cnt = newCount.incrementAndGet(); 
			jLabelStatus.setText(outlookFolder.getName() + " importing... (" + cnt + "/" + totalCount + ")");
			// The percentage uses the list length as the total, so 5 of 20 mails shows 25.
			setProgress((int) (cnt * 100 / totalCount));
		}
		
		public void addErrCount() {
			errCount.incrementAndGet();
		}

		synchronized public boolean isCancel() { 
			if (taskCancel.get()) {
				return true;
			}
			if (isCancel) {
				int rslt = MessageDialog.openYesNo(dlg,
						OutlookUtils.getMessage("progress.cancel.msg"));
				if (MessageDialog.YES == rslt) {
					taskCancel.set(true);
					threadPoolService.shutdownNow();
					dlg.dispose();
				} else {
					isCancel = false;
				}
			}
			return taskCancel.get();
		}

		public void importMail() {

			try {
				
				OutlookMainApp app =  OutlookMainApp.getInstance();
				OutlookClient outlookClient =  app .getOutlookClient();
			
				jLabelStatus.setText(gwFolder.getName() + " importing...");
				setProgress(0);
				int skipCnt = 0;
		
				// The server does the selection; the checkbox choices travel as Y or N flags, and
				// the dates are sent as yyyyMMdd, dropping the time of day.
				String subIncludeYn = isSubInclude ? "Y" : "N";
				String srchAllYn = isAllSearch ? "Y" : "N";				
				String startDate = OutlookUtils.getStrDate(frDate, "yyyyMMdd");
				String endDate = OutlookUtils.getStrDate(toDate, "yyyyMMdd");
				GWMailVO[] gwMailList = outlookClient.getGWMailList(app.getUserId(), app.getUserLocale(), gwFolder.getTreeId(), 
						subIncludeYn, srchAllYn, startDate, endDate);
				totalCount = gwMailList.length;
				
				OutlookItem outlookItem = null;
				OutlookItemID outlookItemId = null;
				for (int i =0; i < totalCount && !taskCancel.get(); i++) {
					if (isCancel) {
						int rslt = MessageDialog.openYesNo(dlg,
								OutlookUtils.getMessage("progress.cancel.msg"));
						if (MessageDialog.YES == rslt) {
							// Yes leaves the loop without setting taskCancel; isCancel stays true,
							// which skips the wait below and makes done() dispose the dialog.
							break;
						} else {
							isCancel = false;
						}
					}
					String itemId = gwMailList[i].getItemId();
					outlookItem = null;
					// A mail with a stored Outlook item id is looked up in Outlook; a COM error
					// there counts as not found, so that mail is imported.
					if (! StringUtils.isEmpty(itemId)){
						outlookItemId = new OutlookItemID(itemId);						
						try {
							outlookItem = OutlookMainApp.getInstance().getOutlookApplication().getItem(outlookItemId);
						} catch (ComponentObjectModelException e) {
							System.err.println(e.getMessage());
							outlookItem = null;
						}
					}
					
					MailImportWorker worker = null;
					if (outlookItem == null) {	
						worker = new MailImportWorker(this, gwMailList[i], (MailServiceDlg) dlg);
						threadPoolService.execute(worker);
					} else {
						// Mails already present in Outlook count as done in the wait below.
						skipCnt++;
					}
				}
			
				if (!isCancel) {
					// Polls once a second until every mail is counted as new, failed or skipped,
					// or taskCancel is set.
					while (totalCount > newCount.get() + errCount.get() + skipCnt && !taskCancel.get()) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				ComErrorDialog.open(dlg, e.getMessage());
				e.printStackTrace();
			}
		}
                
             

		@Override
		public void done() {
			Toolkit.getDefaultToolkit().beep();
			threadPoolService.shutdownNow();
			jLabelStatus.setText("new :" + newCount.get() + " items , fail:" + errCount.get() + " items");
			// isCancel is still true here only if the user confirmed the cancel in the loop; on No
			// it was cleared.
			if (isCancel) {
				dlg.dispose();
			} else {
				jButtonCancel.setVisible(false);
				jButtonOk.setVisible(true);
				setProgress(100);
			}
		}
	}

	public MailServiceDlg(MailApp mailApp) {
		// Modal, with the main application window as owner.
		super(OutlookMainApp.getInstance(), "Progress", true);
		initGUI();
		initData(mailApp);
	}
	
	public void initData(MailApp mailApp) {
		
		this.outlookFolder = mailApp.getOutlookFolder();
		isAllSearch = mailApp.getAllSrchChk().isSelected();
		if (! isAllSearch) {
			// The from day starts at 000000 and the to day ends at 235959, so the range covers
			// both days in full.
			String strFrDate =  OutlookUtils.getStrDate(mailApp.getFrDatePicker().getDate(), "yyyyMMdd") + "000000";
			String strToDate = OutlookUtils.getStrDate(mailApp.getToDatePicker().getDate(), "yyyyMMdd") + "235959";
			frDate = OutlookUtils.getDate(strFrDate, "yyyyMMddHHmmss");
			toDate = OutlookUtils.getDate(strToDate, "yyyyMMddHHmmss");
		}
		
		this.gwFolder = mailApp.getGwFolder();
		this.isSubInclude = mailApp.getSubIncludeChk().isSelected();
	}

	private void exportMail() {
		TaskExport task = new TaskExport(this);
		task.addPropertyChangeListener(this);
		task.execute();
		closeDialog();
	}
	
	private void importMail() {
		TaskImport task = new TaskImport(this);
		task.addPropertyChangeListener(this);
		task.execute();
		closeDialog();
	}

	private void initGUI() {
		try {
			FlowLayout thisLayout = new FlowLayout();
			getContentPane().setLayout(thisLayout);
			{
				jLabelStatus = new JLabel();
				getContentPane().add(jLabelStatus);
				jLabelStatus.setText("jLabel1");
				jLabelStatus.setPreferredSize(new java.awt.Dimension(398, 17));
			}
			{
				jProgressBarTask = new JProgressBar();
				getContentPane().add(jProgressBarTask);
				jProgressBarTask.setPreferredSize(new java.awt.Dimension(408, 27));
				jProgressBarTask.setStringPainted(true);
			}
			{
				jButtonCancel = new JButton();
				getContentPane().add(jButtonCancel);
				jButtonCancel.setText("Cancel");
				jButtonCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Only raises the flag; the running task decides when to ask the user and
						// stop.
						isCancel = true;
					}
				});
			}
			{
				jButtonOk = new JButton();
				getContentPane().add(jButtonOk);
				jButtonOk.setText("OK");
				jButtonOk.setVisible(false);
				jButtonOk.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						closeDialog();
					}
				});
			}
			setSize(459, 136);
			centerScreen();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void exportMail(MailApp panel) {
		MailServiceDlg dlg = new MailServiceDlg(panel);
		dlg.exportMail();
		// setVisible blocks while the modal dialog is shown, so the task is started before it.
		dlg.setVisible(true);
	}
	
	public static void importMail(MailApp panel) {
		MailServiceDlg dlg = new MailServiceDlg(panel);
		dlg.importMail();
		dlg.setVisible(true);
	}

	
	public void propertyChange(PropertyChangeEvent evt) {
		// Only progress events move the bar; other property changes from the task are ignored.
		if ("progress" == evt.getPropertyName()) {
			int progress = (Integer) evt.getNewValue();
			jProgressBarTask.setIndeterminate(false);
			jProgressBarTask.setValue(progress);
		}
	}

	protected void closeDialog() {
		dispose();
	}

	protected void centerScreen() {
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		// For example, on a 1920 by 1080 screen the 459 by 136 dialog is placed at (1461 / 2, 944
		// / 2) = (730, 472).
		setLocation((dim.width - abounds.width) / 2, (dim.height - abounds.height) / 2);
		requestFocus();
	}

}
