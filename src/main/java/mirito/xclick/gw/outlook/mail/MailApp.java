/*
 * A Swing panel for copying mail between an Outlook folder and a groupware mailbox folder. The
 * user picks the Outlook folder through FolderChooser and the groupware folder through
 * MailFolderChooser, and each choice is kept in a field and shown in a read-only text field. The
 * export and import buttons first check that both text fields are filled and then ask for a yes/no
 * confirmation. On yes they hand this panel to MailServiceDlg, which can read the folders, date
 * pickers and checkboxes through the getters. The date pickers stay disabled while the "all"
 * checkbox is selected.
 */
package mirito.xclick.gw.outlook.mail;

import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.outlook.OutlookMainApp;
import mirito.xclick.gw.outlook.folderchooser.FolderChooser;
import mirito.xclick.gw.outlook.util.ComErrorDialog;
import mirito.xclick.gw.outlook.util.Icons;
import mirito.xclick.gw.outlook.util.MessageDialog;
import mirito.xclick.gw.outlook.util.OutlookUtils;

import com.michaelbaranov.microba.calendar.DatePicker;
import com.moyosoft.connector.com.ComponentObjectModelException;
import com.moyosoft.connector.ms.outlook.folder.FolderType;
import com.moyosoft.connector.ms.outlook.folder.FoldersCollection;
import com.moyosoft.connector.ms.outlook.folder.OutlookFolder;
import com.moyosoft.connector.ms.outlook.item.ItemType;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class MailApp extends JPanel {
	private static final long serialVersionUID = 6269263534575613513L;
	
	/**
	 * Date-range pickers, built disabled to match allSrchChk starting out selected; only
	 * allSrchChkActionPerformed enables them.
	 */
	private DatePicker frDatePicker;
	private DatePicker toDatePicker;
	private JCheckBox allSrchChk;
	/**
	 * Starts selected and is exposed only through getSubIncludeChk, so its effect depends on
	 * whoever reads it.
	 */
	private JCheckBox subIncludeChk;
	
	private TreeVO gwFolder; //그룹웨어 폴더 VO
	private JTextField gwFolderTxt; //그룹웨어 폴더명 표시 필드
	private OutlookFolder outlookFolder; //아웃룩폴더 데이터
	private JTextField outlookFolderTxt;
	
	/**
	 * 메인 애플리케이션 창을 띄운다.
	 * @throws RemoteException 
	 */
	public static void main(String[] args) throws RemoteException {
		// Constructing OutlookMainApp is the whole startup; this panel is not created here.
		OutlookMainApp main = new OutlookMainApp();
	}
	
	/**
	 * Builds the widgets only; no folder is preselected, so isValidCheck rejects export and import
	 * until both folders are chosen.
	 */
	public MailApp(JFrame main) {
		super();
		
		initGUI();
	}
	
	/**
	 * Preselects the Outlook inbox as the source folder through outlookSetFolder, which also fills
	 * the text field.
	 */
	private void applicationInit() {
		outlookSetFolder(OutlookMainApp.getInstance().outlookApplication.getDefaultFolder(FolderType.INBOX));
	}
	
	private void initGUI() {
		try {
			
			// With a null layout every child is placed by setBounds, and the preferred size is the
			// only size hint the panel gives its container.
			setLayout(null);
			setPreferredSize(new Dimension(551, 341));
			
			{
				JLabel termLabel = new JLabel();
				add(termLabel);
				termLabel.setText(OutlookUtils.getMessage("mail.header.term"));
				termLabel.setBounds(41, 85, 38, 17);
				termLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				JLabel tildeLabel = new JLabel();
				add(tildeLabel);
				tildeLabel.setText("~");
				tildeLabel.setBounds(248, 84, 16, 20);
				tildeLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				frDatePicker = new DatePicker();
				// Dates show as yyyy-MM-dd, and typing is disabled, so a date can be set only
				// through the picker popup.
				frDatePicker.setDateFormat(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
				frDatePicker.setEnabled(false);
				frDatePicker.setFieldEditable(false);
				frDatePicker.setBounds(134, 85, 100, 20);
				
				add(frDatePicker);
			}
			{
				toDatePicker = new DatePicker();
				toDatePicker.setDateFormat(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
				toDatePicker.setEnabled(false);
				toDatePicker.setFieldEditable(false);
				toDatePicker.setBounds(275, 84, 100, 20);
				
				add(toDatePicker);
			}
			{
				JLabel descriptionLabel = new JLabel();
				add(descriptionLabel);
				descriptionLabel.setText(OutlookUtils.getMessage("mail.description"));
				descriptionLabel.setBounds(19, 28, 512, 18);
				descriptionLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				descriptionLabel.setIcon(Icons.ADD_FOLDER_ICON);
			}
			{
				JSeparator headerSeparator = new JSeparator();
				add(headerSeparator);
				headerSeparator.setBounds(14, 62, 513, 10);
			}
			{
				allSrchChk = new JCheckBox();
				add(allSrchChk);
				allSrchChk.setText(OutlookUtils.getMessage("mail.header.srch.all"));
				allSrchChk.setBounds(381, 83, 100, 20);
				// Starts selected to agree with the disabled pickers; changing one default without
				// the other leaves them out of step until the first toggle.
				allSrchChk.setSelected(true);
				allSrchChk.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						allSrchChkActionPerformed(evt);
					}
				});
			}
			{
				JLabel outlookFolderLabel = new JLabel();
				add(outlookFolderLabel);
				outlookFolderLabel.setText(OutlookUtils.getMessage("mail.header.outlook.folder"));
				outlookFolderLabel.setBounds(41, 129, 80, 17);
				outlookFolderLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				outlookFolderTxt = new JTextField();
				add(outlookFolderTxt);
				outlookFolderTxt.setBounds(133, 128, 299, 21);
				// Read-only, so only outlookSetFolder fills it; isValidCheck treats empty text as
				// "no folder chosen".
				outlookFolderTxt.setEditable(false);
			}
			{
				JButton outlookFolderBtn = new JButton();
				add(outlookFolderBtn);
				outlookFolderBtn.setText(OutlookUtils.getMessage("mail.select.btn"));
				outlookFolderBtn.setBounds(439, 127, 57, 23);
				outlookFolderBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookChooseFolder();
					}
				});
			}
			{
				JLabel gwFolderLabel = new JLabel();
				add(gwFolderLabel);
				gwFolderLabel.setText(OutlookUtils.getMessage("mail.header.groupware.folder"));
				gwFolderLabel.setBounds(41, 168, 76, 17);
				gwFolderLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				gwFolderTxt = new JTextField();
				add(gwFolderTxt);
				gwFolderTxt.setBounds(133, 166, 299, 21);
				gwFolderTxt.setEditable(false);
			}
			{
				JButton gwFolderBtn = new JButton();
				add(gwFolderBtn);
				gwFolderBtn.setText(OutlookUtils.getMessage("mail.select.btn"));
				gwFolderBtn.setBounds(439, 165, 57, 23);
				gwFolderBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						gwChooseFolder();
					}
				});
			}
			{
				JButton exportBtn = new JButton();
				exportBtn.setIcon(Icons.EXPORT_ICON);
				add(exportBtn);
				exportBtn.setText(OutlookUtils.getMessage("mail.export.btn"));
				exportBtn.setBounds(90, 262, 183, 24);
				exportBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookExport();
					}
				});
			}
			{
				// Besides the import button, this block also adds the label and checkbox for the
				// subfolder option.
				JButton importBtn = new JButton();
				importBtn.setIcon(Icons.IMPORT_ICON);
				add(importBtn);
				JLabel subIncludeLabel = new JLabel();
				subIncludeLabel.setText(OutlookUtils.getMessage("mail.option.subinclude"));
				subIncludeLabel.setBounds(41, 205, 72, 17);
				subIncludeLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				add(subIncludeLabel);

				subIncludeChk = new JCheckBox();
				subIncludeChk.setText(OutlookUtils.getMessage("mail.subinclude"));
				subIncludeChk.setBounds(131, 204, 77, 21);
				subIncludeChk.setSelected(true);
				add(subIncludeChk);

				importBtn.setText(OutlookUtils.getMessage("mail.import.btn"));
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
	
	private void allSrchChkActionPerformed(ActionEvent evt) {
		// Each picker is enabled exactly when "all" is unchecked; both read the checkbox state
		// after the click has changed it.
		frDatePicker.setEnabled(!allSrchChk.isSelected());
		toDatePicker.setEnabled(!allSrchChk.isSelected());
	}
	
	private void outlookChooseFolder() {
		try {
			// The wait cursor covers only the getFolders call, and the finally block restores it
			// even if the call throws, before the modal chooser opens.
			OutlookUtils.setWaitCursorSafe(OutlookMainApp.getInstance().getContentPane());
			FoldersCollection folders = null;
			
			try {
				folders = OutlookMainApp.getInstance().outlookApplication.getFolders();
			} finally {
				OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
			}

			OutlookFolder folder = FolderChooser.open(OutlookMainApp.getInstance(), folders, ItemType.MAIL);
			
			// A null result leaves the previous selection in place.
			if (folder != null) {
				outlookSetFolder(folder);
			}
			
		} catch (ComponentObjectModelException e) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), e);
		}
	}
	
	/**
	 * <pre>
	 * Folder 세팅
	 * 
	 * @param pFolder
	 *            설정할 아웃룩 Folder Object
	 * </pre>
	 */
	protected void outlookSetFolder(OutlookFolder pFolder) {
		// A null argument blanks the text but keeps the old outlookFolder value; isValidCheck
		// tests only the text, so export and import are still blocked.
		if (pFolder == null) {
			outlookFolderTxt.setText("");
		} else {
			outlookFolder = pFolder; 
			outlookFolderTxt.setText(pFolder.getName());
		}
		// Resets the cursor in case a wait cursor is still showing when a folder is set.
		OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
	}
	
	
	private void gwChooseFolder() {
		try {
			// Same cursor handling as outlookChooseFolder, but here the folder list comes from the
			// groupware client for the current user id and locale.
			OutlookUtils.setWaitCursorSafe(OutlookMainApp.getInstance().getContentPane());
			List<TreeVO> folders = null;
			
			try {
				OutlookMainApp app = OutlookMainApp.getInstance();
				folders = app.getOutlookClient().getMailBoxList(app.getUserId(), app.getUserLocale());
			} finally {
				OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
			}

			TreeVO folder = MailFolderChooser.open(OutlookMainApp.getInstance(), folders);
			
			if (folder != null) {
				gwSetFolder(folder);
			}

		} catch (RemoteException e) {
			// The RemoteException is wrapped in a ComponentObjectModelException, so both kinds of
			// failure go through the same error dialog.
			ComErrorDialog.open(OutlookMainApp.getInstance(), new ComponentObjectModelException(e.getMessage()));
		} catch (ComponentObjectModelException e) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), e);
		}
	}
	
	/**
	 * <pre>
	 * Folder 세팅
	 * 
	 * @param pFolder
	 *            설정할 그룹웨어 폴더 VO
	 * </pre>
	 */
	protected void gwSetFolder(TreeVO pFolder) {
		// Same rule as outlookSetFolder: null clears the displayed name but not the gwFolder
		// field.
		if (pFolder == null) {
			gwFolderTxt.setText("");
		} else {
			gwFolder = pFolder; 
			gwFolderTxt.setText(pFolder.getName());
		}
		OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
	}
	
	private boolean isValidCheck() {
		// The Outlook folder is checked first, so when both folders are missing only the Outlook
		// message is shown.
		if (outlookFolderTxt.getText().isEmpty()) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), OutlookUtils.getMessage("mail.outlook.folder.check"));
			return false;
		}
		
		if (gwFolderTxt.getText().isEmpty()) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), OutlookUtils.getMessage("mail.groupware.folder.check"));
			return false;
		}
		return true;
	}
	
	private void outlookExport() {
		if (!isValidCheck()) {
			return;
		}
		
		// Any result other than YES, such as No or closing the dialog, ends without exporting.
		int rslt = MessageDialog.openYesNo(OutlookMainApp.getInstance(), OutlookUtils.getMessage("mail.outlookexport.confirm"));
		
		// 4: 예(Yes) 선택
		if (MessageDialog.YES == rslt) {
			// The whole panel is passed along, so the folders and options MailServiceDlg needs are
			// read from the getters below.
			MailServiceDlg.exportMail(this);
		}
	}
	
	private void outlookImport() {
		if (!isValidCheck()) {
			return;
		}
		
		int rslt = MessageDialog.openYesNo(OutlookMainApp.getInstance(), OutlookUtils.getMessage("mail.outlookimport.confirm"));
		
		// 4: 예(Yes) 선택
		if (MessageDialog.YES == rslt) {
			MailServiceDlg.importMail(this);
		}
	}

	/**
	 * These getters return the live widgets rather than their values, so a caller reads the dates
	 * and checkbox states as they are at call time.
	 */
	public DatePicker getFrDatePicker() {
		return frDatePicker;
	}

	public DatePicker getToDatePicker() {
		return toDatePicker;
	}

	public TreeVO getGwFolder() {
		return gwFolder;
	}

	public OutlookFolder getOutlookFolder() {
		return outlookFolder;
	}

	public JCheckBox getAllSrchChk() {
		return allSrchChk;
	}

	public JCheckBox getSubIncludeChk() {
		return subIncludeChk;
	}	
}
