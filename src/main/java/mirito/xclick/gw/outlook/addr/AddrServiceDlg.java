/*
 * Runs a modal progress dialog that either exports contacts from an Outlook folder (and, if
 * chosen, its subfolders) to a groupware folder, or imports groupware addresses into that Outlook
 * folder. The static exportAddr or importAddr builds the dialog from the AddrApp selections,
 * starts a SwingWorker and shows the dialog. The worker's background method walks the items and
 * hands each one it does not skip to a two-thread pool as an AddrExportWorker or AddrImportWorker,
 * passing the task itself so addNewCount, addErrCount and isCancel are reachable. It then polls
 * until the new, error and skip counts add up to the total. Progress reaches the bar through the
 * SwingWorker "progress" property and propertyChange, and done() shuts the pool and shows a
 * summary.
 */
package mirito.xclick.gw.outlook.addr;

import mirito.framework.Thread.ThreadPoolService;
import mirito.framework.Thread.ThreadServiceManager;
import mirito.xclick.gw.addr.vo.AddrOutlookVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.util.ComErrorDialog;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;
import mirito.xclick.utils.StringUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.contact.OutlookContact;
import com.moyosoft.connector.ms.outlook.distlist.OutlookDistributionList;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemsIterator;
import com.moyosoft.connector.ms.outlook.item.OutlookItem;
import com.moyosoft.connector.ms.outlook.item.OutlookItemID;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Application's Modal dialog
 * 
 */
public class AddrServiceDlg extends javax.swing.JDialog implements PropertyChangeListener {
	private static final long serialVersionUID = 1L;
	private JButton jButtonCancel;
	private OutlookFolder outlookFolder;
	private TreeVO gwFolder;
	/**
	 * Copied from the AddrApp checkbox; export recurses into subfolders, and import sends it as
	 * "Y" or "N" to getGWAddrList.
	 */
	boolean isSubInclude;
	private JProgressBar jProgressBarTask;
	private JLabel jLabelStatus;
	/**
	 * Set by the Cancel button on the event thread and read by the background and pool threads;
	 * cleared again when the user answers No, so the prompt is not repeated.
	 */
	private boolean isCancel;
	private JButton jButtonOk;
	/**
	 * When set, items that already exist on the target side are counted as skipped instead of
	 * being sent again.
	 */
	boolean isSkip;

	
	class TaskExport extends SwingWorker<Void, Void>{
		JDialog dlg;
		ThreadPoolService threadPoolService = null;
		
		/**
		 * Atomic because pool threads increment them; totalCount and skipCount are written only by
		 * the background thread.
		 */
		protected AtomicLong newCount = new AtomicLong();
		protected AtomicLong errCount = new AtomicLong();
		protected int totalCount;
		protected int skipCount;
		/**
		 * Once true it stays true, and it ends every loop and wait in this task.
		 */
		protected AtomicBoolean taskCancel = new AtomicBoolean(false);
		
		public TaskExport(JDialog dialog){
			this.dlg = dialog;
		}
		
		@Override
		public Void doInBackground() {
			// The pool must exist before exportAddr submits workers, and done() relies on it for
			// shutdownNow.
			threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("AddrExport" , 2 );
	        exportAddr(AddrServiceDlg.this.outlookFolder);
            
            return null;
        }
		
        /**
         * Example: with totalCount 40, the 10th success shows "(10/40)" and sets progress to
         * 10*100/40 = 25, which fires the property change handled by propertyChange.
         */
        public void addNewCount(){
        	long cnt = newCount.incrementAndGet();
        	jLabelStatus.setText(new StringBuilder(String.valueOf(outlookFolder.getName())).append(" exporting... (")
        			.append( cnt ).append("/").append( totalCount ).append(")").toString() );
        	setProgress( (int)(cnt * 100 / totalCount) );
        }
        
        public void addErrCount(){
        	errCount.incrementAndGet();
        }
        
        /**
         * Synchronized so only one thread at a time shows the confirmation; Yes latches
         * taskCancel, stops the pool and closes the dialog, and No clears the outer flag.
         */
        public synchronized boolean isCancel(){
        	if( taskCancel.get() ){
        		return true;
        	}
        	
        	if( AddrServiceDlg.this.isCancel ){
        		int rslt = MessageDialog.openYesNo(dlg, OutlookUtils.getMessage("progress.cancel.msg"));
				if( MessageDialog.YES == rslt ){
					taskCancel.set(true);
					threadPoolService.shutdownNow();
					dlg.dispose();
				}else{
					AddrServiceDlg.this.isCancel = false;
				}
        	}
        	return taskCancel.get();
        }
		
		/**
		 * Depth-first: subfolders are exported before the folder's own items, so the label and bar
		 * follow the folder currently being read.
		 */
		public void exportAddr(OutlookFolder outlookFolder) {
			try{
				if( AddrServiceDlg.this.isSubInclude ){
					/* 하위폴더 가져오는 경우*/
					FoldersCollection foldersList = outlookFolder.getFolders();
			        for (Iterator folderIterator = foldersList.iterator(); folderIterator.hasNext() && !taskCancel.get();)
			        {
					    OutlookFolder folder = (OutlookFolder) folderIterator.next();
					    exportAddr(folder);
					}
				}
				
				AddrServiceDlg.this.jLabelStatus.setText( outlookFolder.getName() + " exporting..." );
				setProgress(0);
				
				OutlookMainApp inst = OutlookMainApp.getInstance();
				ItemsIterator iterator = outlookFolder.getItems().iterator();
				
				// Accumulates across folders, e.g. a subfolder with 5 items and then its parent
				// with 10 gives 15, so progress is measured against a growing total.
				totalCount += iterator.getItemsCount();
				while(iterator.hasNext() && !taskCancel.get()){
					if( AddrServiceDlg.this.isCancel ){
						int rslt = MessageDialog.openYesNo(dlg, OutlookUtils.getMessage("progress.cancel.msg"));
						if( MessageDialog.YES == rslt ){
							taskCancel.set(true);
							break;
						}else{
							AddrServiceDlg.this.isCancel = false;
						}
					}
			         
			        OutlookItem item = iterator.nextItem();
			        // Distribution lists, null items and non-contacts are all counted as skipped,
			        // so the wait condition below can still be met.
			        if( item instanceof OutlookDistributionList ){
			        	skipCount++;
			        }else if (item != null && item.getType().isContact()) {
			            final OutlookContact contact = (OutlookContact) item;
			            AddrExportWorker worker = null;
			            // Looks up a groupware address already linked to this contact's entry ID
			            // in the target folder; a non-null result means it was exported before.
			            AddrOutlookVO gwAddr = inst.getOutlookClient().getGWAddrByItemId(contact.getEntryId() ,
			            		inst.getUserId(), AddrServiceDlg.this.gwFolder.getId());
			            if( !contact.getType().isContact() 
			            		|| (AddrServiceDlg.this.isSkip && gwAddr != null) ){
			            	skipCount++;
			            }else{
			            	worker = new AddrExportWorker( this , contact , gwAddr );
				            threadPoolService.execute(worker);
			            }
			        }else{
			        	skipCount++;
			        }
			        
				}
				
				//종료시까지 기다린다.
				if( !AddrServiceDlg.this.isCancel ){
					// Polls once a second until every item is accounted for or a worker confirms
					// cancel. The loop is skipped when cancel was confirmed in the loop above.
					while( totalCount > newCount.get() + errCount.get() + skipCount && !taskCancel.get() ){
						  try {
					            Thread.sleep(1000);
					      }catch(Exception e){}
					}
				}
			}catch(Exception e){
				// Caught in each recursive call, so a failure inside one subfolder ends only that
				// folder's pass and the caller goes on with the next subfolder.
				ComErrorDialog.open(dlg, e.getMessage());
				e.printStackTrace();
			}
		}

		/* (비 Javadoc)
		 * @see javax.swing.SwingWorker#done()
		 */
		@Override
		public void done() {
			Toolkit.getDefaultToolkit().beep();
			// Stops pool threads that are still running, e.g. when the wait ended through cancel.
			threadPoolService.shutdownNow();
			
			jLabelStatus.setText("total : " + totalCount + ", "
					+ "new : " + newCount.get() + " items , " 
		        	+ "fail: " + errCount.get() + " items , " 
		        	+ "skip: " + skipCount + " items"
		        );
			
			// The flag is still true only if the user confirmed cancel (No resets it), so the
			// dialog closes; otherwise Cancel is swapped for OK and the bar is forced to 100 even
			// if skipped items kept it lower.
			if( AddrServiceDlg.this.isCancel ){
				dlg.dispose();
			}else{
				jButtonCancel.setVisible(false);
				jButtonOk.setVisible(true);
				setProgress( 100 );
			}
		}
	}
	
	/**
	 * Same cancel and counting scheme as TaskExport, but driven by the address list fetched from
	 * the groupware server.
	 */
	class TaskImport extends SwingWorker<Void, Void>{
		JDialog dlg;
		ThreadPoolService threadPoolService = null;
		
		protected AtomicLong newCount = new AtomicLong();
		protected AtomicLong errCount = new AtomicLong();
		protected int totalCount;
		protected AtomicBoolean taskCancel = new AtomicBoolean(false);
		
		public TaskImport(JDialog dialog){
			this.dlg = dialog;
		}
		
		@Override
		public Void doInBackground() {
			threadPoolService = ThreadServiceManager.getInstance().getFixedThreadPool("AddrImport" , 2 );
			importAddr();
            return null;
        }
		
		public void addNewCount(){
        	long cnt = newCount.incrementAndGet();
        	jLabelStatus.setText(new StringBuilder("importing... (")
        			.append( cnt ).append("/").append( totalCount ).append(")").toString() );
        	setProgress( (int)(cnt * 100 / totalCount) );
        }
        
        public void addErrCount(){
        	errCount.incrementAndGet();
        }
		
        public synchronized boolean isCancel(){
        	if( taskCancel.get() ){
        		return true;
        	}
        	
        	if( AddrServiceDlg.this.isCancel ){
        		int rslt = MessageDialog.openYesNo(dlg, OutlookUtils.getMessage("progress.cancel.msg"));
				if( MessageDialog.YES == rslt ){
					taskCancel.set(true);
					threadPoolService.shutdownNow();
					dlg.dispose();
				}else{
					AddrServiceDlg.this.isCancel = false;
				}
        	}
        	return taskCancel.get();
        }
		
		public void importAddr() {
			try{
				OutlookMainApp app = OutlookMainApp.getInstance();
				AddrServiceDlg.this.jLabelStatus.setText("importing...");
				setProgress(0);
				int skipCnt = 0;
				
				AddrOutlookVO[] gwAddrList = app.getOutlookClient().getGWAddrList(app.getUserId(),  
						AddrServiceDlg.this.gwFolder.getId(), 
						AddrServiceDlg.this.isSubInclude ? "Y" : "N" );
				
				// A null list is treated as empty, so the loop and the wait are both skipped.
				totalCount = gwAddrList == null ? 0 : gwAddrList.length;
				
				OutlookContact contact = null;
				OutlookItemID contactId = null;
				for(int i = 0; i < totalCount && !taskCancel.get(); i++){
					if( AddrServiceDlg.this.isCancel ){
						int rslt = MessageDialog.openYesNo(dlg, OutlookUtils.getMessage("progress.cancel.msg"));
						if( MessageDialog.YES == rslt ){
							// Leaves taskCancel unset, but isCancel stays true, so the wait below
							// is skipped and done() closes the dialog.
							break;
						}else{
							AddrServiceDlg.this.isCancel = false;
						}
					}
					
					String itemId = gwAddrList[i].getItemId();
					contact = null;
					if( !StringUtils.isEmpty(itemId) ){
						//기존 itemId가 있으면 해당 연락처를 찾고, 없으면 신규로 만든다.
						contactId = new OutlookItemID(itemId);
						try{
							contact = (OutlookContact) OutlookMainApp.getInstance().getOutlookApplication().getItem(AddrServiceDlg.this.outlookFolder.getFolderId() , contactId);
						}catch(ComponentObjectModelException e){
							contact = null;
						}
					}
					
					AddrImportWorker worker = null;
					// A worker is created with either the existing contact or null; only an
					// existing contact combined with isSkip counts as a skip.
					if( AddrServiceDlg.this.isSkip && contact != null ){
						skipCnt++;
					}else{
						// The cast holds because the constructor always passes the enclosing
						// AddrServiceDlg as the dialog.
						worker = new AddrImportWorker(this ,  gwAddrList[i], (AddrServiceDlg)dlg , contact );
						threadPoolService.execute(worker);
					}
					
				}
				
				//종료시까지 기다린다.
				if( !AddrServiceDlg.this.isCancel ){
					// Polls once a second until new, error and skip counts reach totalCount, or a
					// worker confirms cancel.
					while( totalCount > newCount.get() + errCount.get() + skipCnt && !taskCancel.get() ){
						  try {
					            Thread.sleep(1000);
					      }catch(Exception e){}
					}
				}
			}catch(Exception e){
				ComErrorDialog.open(dlg, e.getMessage());
				e.printStackTrace();
			}
		}

		/* (비 Javadoc)
		 * @see javax.swing.SwingWorker#done()
		 */
		@Override
		public void done() {
			Toolkit.getDefaultToolkit().beep();
			threadPoolService.shutdownNow();
			
			jLabelStatus.setText("total : " + totalCount + ", "
					+ "new : " + newCount.get() + " items , " 
		        	+ "fail: " + errCount.get() + " items" 
		        );
			
			if( AddrServiceDlg.this.isCancel ){
				dlg.dispose();
			}else{
				jButtonCancel.setVisible(false);
				jButtonOk.setVisible(true);
				setProgress( 100 );
			}
		}
	}

	/**
	 * Modal, owned by the main window; initGUI must run before initData so the controls exist.
	 */
	public AddrServiceDlg(AddrApp addrApp) {
		super(OutlookMainApp.getInstance(), "Progress", true);
		initGUI();
		initData(addrApp);
	}
	
	public void initData(AddrApp addrApp){
		this.outlookFolder = addrApp.getOutlookFolder();
		this.gwFolder = addrApp.getGwFolder();
		this.isSubInclude = addrApp.getSubIncludeChk().isSelected();
		this.isSkip = addrApp.getSkipChk().isSelected();
	}
	
	/**
	 * The task starts before the dialog is shown; dispose here only releases it, and the caller's
	 * setVisible(true) shows it again and blocks until the dialog is closed.
	 */
	private void exportAddr(){
		//Instances of javax.swing.SwingWorker are not reusable, so
    	//we create new instances as needed.
		TaskExport task = new TaskExport( this );
		task.addPropertyChangeListener(this);
		task.execute();
		closeDialog();
	}
	
	private void importAddr(){
		TaskImport task = new TaskImport( this );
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
				// Placeholder text; the task overwrites it as soon as it starts.
				jLabelStatus.setText("jLabel1");
				jLabelStatus.setPreferredSize(new Dimension(398, 17));
			}
			{
				jProgressBarTask = new JProgressBar();
				getContentPane().add(jProgressBarTask);
				jProgressBarTask.setPreferredSize(new Dimension(408, 27));
				jProgressBarTask.setStringPainted(true);
			}
			{
				jButtonCancel = new JButton();
				getContentPane().add(jButtonCancel);
				jButtonCancel.setText("Cancel");
				jButtonCancel.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Only raises the flag; nothing stops until a loop or isCancel checks it
						// and the user confirms.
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
						// Shown only by done() after a run that was not cancelled.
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
	
	/**
	 * Returns only after the modal dialog closes, because setVisible(true) blocks.
	 */
	public static void exportAddr(AddrApp panel) {
		AddrServiceDlg dlg = new AddrServiceDlg(panel);
		dlg.exportAddr();
		dlg.setVisible(true);
	}
	
	public static void importAddr(AddrApp panel) {
		AddrServiceDlg dlg = new AddrServiceDlg(panel);
		dlg.importAddr();
		dlg.setVisible(true);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Values come from setProgress and stay in the 0 to 100 range, and each update also turns
		// off indeterminate mode.
		if ("progress" == evt.getPropertyName() ) {
            int progress = (Integer) evt.getNewValue();
	        jProgressBarTask.setIndeterminate( false );
	        jProgressBarTask.setValue(progress);
	    }
	}
	
	protected void closeDialog() {
		dispose();
	}
	
	protected void centerScreen() {
		Dimension dim = getToolkit().getScreenSize();
		Rectangle abounds = getBounds();
		// Example: a 1920x1080 screen and the 459x136 dialog give the position (730, 472).
		setLocation((dim.width - abounds.width) / 2,
				(dim.height - abounds.height) / 2);
		requestFocus();
	}

	/**
	 * @return the outlookFolder
	 */
	public OutlookFolder getOutlookFolder() {
		return outlookFolder;
	}
	
	/**
	 * @return the gwFolder
	 */
	public TreeVO getGWFolder() {
		return gwFolder;
	}
}
