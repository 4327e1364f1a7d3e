/*
 * Provides the address-book tab. The user picks an Outlook contacts folder and a groupware address
 * folder, sets duplicate and subfolder options, and runs an export or import through
 * AddrServiceDlg. The panel holds no connection of its own: every Outlook and server call goes
 * through OutlookMainApp.getInstance(), using its public outlookApplication field and its client.
 * Each folder pick shows a wait cursor during the slow fetch and restores the default cursor in a
 * finally block. It then opens a chooser and keeps the result only when one was picked. Export and
 * import first validate the shown folder names, ask for confirmation and pass the panel itself to
 * AddrServiceDlg.
 */
package mirito.xclick.gw.outlook.addr;

import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.folderchooser.FolderChooser;
import mirito.xclick.gw.outlook.util.ComErrorDialog;
import mirito.xclick.gw.outlook.util.Icons;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;

import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class AddrApp extends JPanel {

	private static final long serialVersionUID = 6269263534575613513L;
	/**
	 * Starts checked, so subfolders are included unless the user clears it.
	 */
	private JCheckBox subIncludeChk;
	/**
	 * Both radio buttons share one ButtonGroup, with overwrite initially selected; only the skip
	 * button has a getter, so overwrite is implied when skip is not selected.
	 */
	private JRadioButton dupSkipChk;
	private JRadioButton dupOverwriteChk;
	/**
	 * Replaced only by a non-null pick; clearing the text field does not reset it.
	 */
	private TreeVO gwFolder;
	private JTextField gwFolderTxt;
	private OutlookFolder outlookFolder;
	private JTextField outlookFolderTxt;

	/**
	 * The no-argument constructor only sets the look and feel and registers the instance; it
	 * neither runs init nor shows a window.
	 */
	public static void main(String[] args) throws RemoteException {
		new OutlookMainApp();
	}

	/**
	 * The frame argument is not stored; all later access goes through
	 * OutlookMainApp.getInstance().
	 */
	public AddrApp(JFrame main) {
		super();
		initGUI();
	}
	
	private void applicationInit() {
		// Preselects Outlook's default contacts folder; outlookApplication must already exist,
		// which is true only after the main window has opened.
		outlookSetFolder(OutlookMainApp.getInstance().outlookApplication.getDefaultFolder(FolderType.CONTACTS));
	}

	private void initGUI() {
		try {
			// With a null layout every control is placed by absolute setBounds coordinates inside
			// the 551x341 preferred size.
			this.setLayout(null);
			this.setPreferredSize(new java.awt.Dimension(551, 341));
			
			{
				JLabel descriptionLabel = new JLabel();
				this.add(descriptionLabel);
				descriptionLabel.setText(OutlookUtils.getMessage("addr.description"));
				descriptionLabel.setBounds(19, 28, 512, 18);
				descriptionLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				descriptionLabel.setIcon(Icons.ADD_FOLDER_ICON);
			}
			
			
			{
				JSeparator headerSeparator = new JSeparator();
				this.add(headerSeparator);
				headerSeparator.setBounds(14, 62, 513, 10);
			}

			
			{
				JLabel outlookFolderLabel = new JLabel();
				this.add(outlookFolderLabel);
				outlookFolderLabel.setText(OutlookUtils.getMessage("addr.header.outlook.folder"));
				outlookFolderLabel.setBounds(41, 85, 80, 17);
				outlookFolderLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				outlookFolderTxt = new JTextField();
				this.add(outlookFolderTxt);
				outlookFolderTxt.setBounds(133, 86, 299, 21);
				// Read-only; only outlookSetFolder changes it, and isValidCheck tests its text.
				outlookFolderTxt.setEditable(false);
			}
			{
				JButton outlookFolderBtn = new JButton();
				this.add(outlookFolderBtn);
				outlookFolderBtn.setText(OutlookUtils.getMessage("addr.select.btn"));
				outlookFolderBtn.setBounds(439, 85, 57, 23);
				outlookFolderBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookChooseFolder();
					}
				});
			}
			
			{
				JLabel gwFolderLabel = new JLabel();
				this.add(gwFolderLabel);
				gwFolderLabel.setText(OutlookUtils.getMessage("addr.header.groupware.folder"));
				gwFolderLabel.setBounds(41, 129, 80, 17);
				gwFolderLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				gwFolderTxt = new JTextField();
				this.add(gwFolderTxt);
				gwFolderTxt.setBounds(133, 128, 299, 21);
				gwFolderTxt.setEditable(false);
			}
			{
				JButton gwFolderBtn = new JButton();
				this.add(gwFolderBtn);
				gwFolderBtn.setText(OutlookUtils.getMessage("addr.select.btn"));
				gwFolderBtn.setBounds(439, 127, 57, 23);
				gwFolderBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						gwChooseFolder();
					}
				});
			}

			
			{
				JLabel subIncludeLabel = new JLabel();
				subIncludeLabel.setText(OutlookUtils.getMessage("addr.option.subinclude"));
				subIncludeLabel.setBounds(41, 205, 72, 17);
				subIncludeLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				this.add(subIncludeLabel);
			}
			{
				subIncludeChk = new JCheckBox();
				subIncludeChk.setText(OutlookUtils.getMessage("addr.subinclude"));
				subIncludeChk.setBounds(131, 204, 77, 21);
				subIncludeChk.setSelected(true);
				this.add(subIncludeChk);
			}
			
			{
				JLabel dupLabel = new JLabel();
				dupLabel.setText(OutlookUtils.getMessage("addr.option.dup.label"));
				dupLabel.setBounds(41, 168, 76, 17);
				dupLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				this.add(dupLabel);
			}
			{
				// The group allows one of skip and overwrite to be on at a time.
				ButtonGroup dupGroup = new ButtonGroup();
				
				dupSkipChk = new JRadioButton(OutlookUtils.getMessage("addr.option.skip"),false);
				dupSkipChk.setBounds(131, 168, 80, 21);
				dupGroup.add(dupSkipChk);
				this.add(dupSkipChk);
				
				dupOverwriteChk = new JRadioButton(OutlookUtils.getMessage("addr.option.overwrite"),true);
				dupOverwriteChk.setBounds(211, 168, 100, 21);
				dupGroup.add(dupOverwriteChk);
				this.add(dupOverwriteChk);
			}

			{
				JButton exportBtn = new JButton();
				exportBtn.setIcon(Icons.EXPORT_ICON);
				this.add(exportBtn);
				exportBtn.setText(OutlookUtils.getMessage("addr.export.btn"));
				exportBtn.setBounds(90, 262, 183, 24);
				exportBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookExport();
					}
				});
			}
			{
				JButton importBtn = new JButton();
				importBtn.setIcon(Icons.IMPORT_ICON);
				this.add(importBtn);
				importBtn.setText(OutlookUtils.getMessage("addr.import.btn"));
				importBtn.setBounds(276, 262, 192, 24);
				importBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookImport();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** Outlook 폴더 선택 */
	private void outlookChooseFolder() {
		try {
			// The finally block restores the cursor even when getFolders throws, and a COM error
			// is then caught below.
			OutlookUtils.setWaitCursorSafe(OutlookMainApp.getInstance().getContentPane());
			FoldersCollection folders = null;
			try {
				folders = OutlookMainApp.getInstance().outlookApplication.getFolders();
			} finally {
				OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
			}
			// The chooser is limited to contact folders; cancelling returns null and leaves the
			// current choice unchanged.
			OutlookFolder folder = FolderChooser.open(OutlookMainApp.getInstance(),folders,ItemType.CONTACT);
			if(folder != null) {
				outlookSetFolder(folder);
			}
		} catch(ComponentObjectModelException e) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), e);
		}
	}
	
	protected void outlookSetFolder(OutlookFolder pFolder) {
		// A null argument empties the text but keeps the previous outlookFolder, so validation
		// then fails on the empty text.
		if(pFolder == null) {
			outlookFolderTxt.setText("");
		}else {
			outlookFolder = pFolder;
			outlookFolderTxt.setText(pFolder.getName());
		}
		// Resets the cursor again because this method is also reached from applicationInit, which
		// sets none.
		OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
	}


	private void gwChooseFolder() {
		try {
			OutlookUtils.setWaitCursorSafe(OutlookMainApp.getInstance().getContentPane());
			List<TreeVO> folders = null;
			try {
				OutlookMainApp app = OutlookMainApp.getInstance();
				// The server returns the groupware address folders available to the current user
				// id.
				folders = app.getOutlookClient().getGWAddrFolderList(app.getUserId());
			} finally {
				OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
			}

			TreeVO folder = AddrFolderChooser.open(OutlookMainApp.getInstance(),folders);
			if(folder != null) {
				gwSetFolder(folder);
			}
		} catch(RemoteException e) {
			// A server RemoteException is wrapped so it can use the same COM error dialog.
			ComErrorDialog.open(OutlookMainApp.getInstance(), new ComponentObjectModelException(e.getMessage()));
		} catch(ComponentObjectModelException e) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), e);
		}
	}

	protected void gwSetFolder(TreeVO pFolder) {
		// Same rule as outlookSetFolder: null clears the text but leaves gwFolder as it was.
		if(pFolder == null) {
			gwFolderTxt.setText("");
		}else {
			gwFolder = pFolder;
			gwFolderTxt.setText(pFolder.getName());
		}
		OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
	}

	/** invalid check */
	private boolean isValidCheck() {
		// Validation reads the displayed names, not the stored objects. The Outlook folder is
		// checked first, so when both are empty only its message appears.
		if(outlookFolderTxt.getText().isEmpty()) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), OutlookUtils.getMessage("addr.outlook.folder.check"));
			return false;
		}
		if(gwFolderTxt.getText().isEmpty()) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), OutlookUtils.getMessage("addr.groupware.folder.check"));
			return false;
		}
		return true;
	}
 	private void outlookExport() {
 		if(!isValidCheck()) {
 			return ;
 		}
 		// Only a YES answer starts the export; any other result returns without action.
 		int rslt = MessageDialog.openYesNo(OutlookMainApp.getInstance(), OutlookUtils.getMessage("addr.outlookexport.confirm"));
 		if(MessageDialog.YES == rslt) {
 			AddrServiceDlg.exportAddr(this);
 		}

	}
	
	private void outlookImport() {
		if(!isValidCheck()) {
 			return ;
 		}

		// The import follows the same validate-then-confirm steps, again running only on YES.
		int rslt = MessageDialog.openYesNo(OutlookMainApp.getInstance(), OutlookUtils.getMessage("addr.outlookimport.confirm"));
 		if(MessageDialog.YES == rslt) {
 			AddrServiceDlg.importAddr(this);
 		}

	}

	public TreeVO getGwFolder() {
		return gwFolder;
	}

	public OutlookFolder getOutlookFolder() {
		return outlookFolder;
	}

	public JCheckBox getSubIncludeChk() {
		return subIncludeChk;
	}

	/**
	 * AddrServiceDlg can read the duplicate choice here; when skip is not selected, overwrite is
	 * the one chosen.
	 */
	public JRadioButton getSkipChk() {
		return dupSkipChk;
	}

}
