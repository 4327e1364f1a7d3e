/*
 * Builds a fixed-layout Swing panel for exchanging calendar appointments between a chosen Outlook
 * folder and a service reached through ScheduleServiceDlg. The user picks a date range, an Outlook
 * folder, a duplicate policy (override or skip) and whether to include subfolders. The export and
 * import buttons first check that a folder name is shown, then ask for confirmation, and only then
 * pass the whole panel to ScheduleServiceDlg. The public getters are how that panel's range,
 * folder and options are read.
 */
package mirito.xclick.gw.outlook.schedule;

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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class ScheduleApp extends JPanel {

	private static final long serialVersionUID = 6269263534575613513L;
	private DatePicker frDatePicker;
	private DatePicker toDatePicker;
	/**
	 * Holds the last non-null folder given to outlookSetFolder; passing null clears only the text
	 * field, so this field can keep an older folder.
	 */
	private OutlookFolder outlookFolder;
	private JTextField outlookFolderTxt;	
	/**
	 * Only the override button is kept; the skip choice is known by this one being unselected,
	 * since both share a ButtonGroup.
	 */
	private JRadioButton overrideChk;
	private JCheckBox subIncludeChk;
	

	/**
	 * Starts the Outlook main application.
	 */
	public static void main(String[] args) throws RemoteException {
		// Launches OutlookMainApp rather than this panel directly.
		new OutlookMainApp();
	}

	/**
	 * Only builds the controls; the frame argument is not stored.
	 */
	public ScheduleApp(JFrame main) {
		initGUI();
	}


	/**
	 * Shows Outlook's default calendar folder through outlookSetFolder, which also fills the
	 * folder text field.
	 */
	private void applicationInit() {
		//Outlook 초기화
		this.outlookSetFolder(OutlookMainApp.getInstance().outlookApplication.getDefaultFolder(FolderType.CALENDAR));
	}

	private void initGUI() {
		try {
			// A null layout makes every setBounds call below the sole source of position and size,
			// matching the 551x341 preferred size.
			setLayout(null);
			this.setPreferredSize(new java.awt.Dimension(551, 341));
			{
				JLabel termLabel = new JLabel();
				this.add(termLabel);
				termLabel.setText(OutlookUtils.getMessage("mail.header.term"));
				termLabel.setBounds(41, 85, 38, 17);
				termLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}

			{
				JLabel tildeLabel = new JLabel();
				this.add(tildeLabel);
				tildeLabel.setText("~");
				tildeLabel.setBounds(248, 84, 16, 20);
				tildeLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			
			{
				frDatePicker= new DatePicker();
				// Dates show as four-digit year, two-digit month and two-digit day joined by
				// hyphens, using the platform default locale.
				frDatePicker.setDateFormat( new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() ) ); 
				// Turning off field editing means dates can only be set through the picker's
				// calendar, not by typing.
				frDatePicker.setFieldEditable(false);
				frDatePicker.setBounds(134, 85, 100, 20);
				this.add(frDatePicker);
			}
			
			{
				toDatePicker= new DatePicker();
				toDatePicker.setDateFormat( new SimpleDateFormat( "yyyy-MM-dd", Locale.getDefault() ) ); 
				toDatePicker.setFieldEditable(false);
				toDatePicker.setBounds(275, 84, 100, 20);
				this.add(toDatePicker);
			}
			
			{
				JLabel descriptionLabel = new JLabel();
				this.add(descriptionLabel);
				descriptionLabel.setText(OutlookUtils.getMessage("schedule.description1"));
				descriptionLabel.setBounds(19, 10, 512, 18);
				descriptionLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				descriptionLabel.setIcon(Icons.ADD_FOLDER_ICON);
			}
			
			{
				JLabel descriptionLabel = new JLabel();
				this.add(descriptionLabel);
				descriptionLabel.setText(OutlookUtils.getMessage("schedule.description2"));
				descriptionLabel.setBounds(41, 28, 512, 18);
				descriptionLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}		
			
			{
				JSeparator separatorLine = new JSeparator();
				this.add(separatorLine);
				separatorLine.setBounds(14, 62, 513, 10);
			}	
			
			{
				JLabel folderLabel = new JLabel();
				this.add(folderLabel);
				folderLabel.setText(OutlookUtils.getMessage("mail.header.outlook.folder"));
				folderLabel.setBounds(41, 129, 80, 17);
				folderLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
			}
			{
				outlookFolderTxt = new JTextField();
				this.add(outlookFolderTxt);
				outlookFolderTxt.setBounds(133, 128, 299, 21);
				outlookFolderTxt.setEditable(false);
			}
			{
				JButton selectFolderBtn = new JButton();
				this.add(selectFolderBtn);
				selectFolderBtn.setText(OutlookUtils.getMessage("mail.select.btn"));
				selectFolderBtn.setBounds(439, 127, 57, 23);
				selectFolderBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookChooseFolder();
					}
				});
			}
			
			{
				JLabel dupLabel = new JLabel();
				dupLabel.setText(OutlookUtils.getMessage("schedule.option.dup.label"));
				dupLabel.setBounds(41, 168, 76, 17);
				dupLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				this.add(dupLabel);
			}
			
			{
				// Grouping the two radio buttons keeps exactly one selected; override starts
				// selected, so a fresh panel overwrites duplicates.
				ButtonGroup dupGroup = new ButtonGroup();
				overrideChk= new JRadioButton(OutlookUtils.getMessage("schedule.option.dup.override"), true);
				overrideChk.setBounds(131, 168, 80, 21);
				dupGroup.add(overrideChk);
				this.add(overrideChk);
				
				JRadioButton skipChk = new JRadioButton(OutlookUtils.getMessage("schedule.option.dup.skip"), false);
				skipChk.setBounds(211, 168, 100, 21);
				dupGroup.add(skipChk);
				this.add(skipChk);
				
				
			}
			
			{
				JLabel subIncludeLabel = new JLabel();
				subIncludeLabel.setText(OutlookUtils.getMessage("mail.option.subinclude"));
				subIncludeLabel.setBounds(41, 205, 72, 17);
				subIncludeLabel.setFont(new java.awt.Font("Malgun Gothic",java.awt.Font.BOLD,12));
				this.add(subIncludeLabel);
			}
			
			{
				subIncludeChk= new JCheckBox();
				subIncludeChk.setText(OutlookUtils.getMessage("mail.subinclude"));
				subIncludeChk.setBounds(131, 204, 77, 21);
				// Subfolder inclusion is on by default.
				subIncludeChk.setSelected(true);
				this.add(subIncludeChk);
			}
			

			{
				JButton exportBtn = new JButton();
				exportBtn.setIcon(Icons.EXPORT_ICON);
				this.add(exportBtn);
				exportBtn.setText(OutlookUtils.getMessage("mail.export.btn"));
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
				importBtn.setText(OutlookUtils.getMessage("mail.import.btn"));
				importBtn.setBounds(276, 262, 192, 24);
				importBtn.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						outlookImport();
					}
				});
			}
			
		} catch (Exception e) {
			// Any failure while building is only printed, so the panel may be left with just the
			// controls added before the error.
			e.printStackTrace();
		}
	}

	/**
	 * 폴더 선택.
	 */
	private void outlookChooseFolder() {
		try {
			// The wait cursor covers only the folder fetch; the finally block restores the default
			// cursor even when that COM call throws, before the chooser dialog opens.
			OutlookUtils.setWaitCursorSafe(OutlookMainApp.getInstance().getContentPane());
			FoldersCollection folders = null;
			try {
				folders = OutlookMainApp.getInstance().outlookApplication.getFolders();
			}
			finally {
				OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
			}
			// The chooser is given ItemType.APPOINTMENT so the selection is aimed at calendar
			// folders; a null result leaves the current folder untouched.
			OutlookFolder folder = FolderChooser.open(OutlookMainApp.getInstance(), folders, ItemType.APPOINTMENT);
			if (folder != null) {
				outlookSetFolder(folder);
			}
		}
		catch (ComponentObjectModelException e) {
			ComErrorDialog.open(OutlookMainApp.getInstance(), e);
		}
	}
	
	/**
	 * 선택된 폴더를 설정.
	 */
	protected void outlookSetFolder(OutlookFolder pFolder) {
		// With null, the text is cleared but outlookFolder keeps its previous value; isValidCheck
		// then fails, because it tests the text.
		if (pFolder == null) {
			outlookFolderTxt.setText("");
		}
		else {
			outlookFolder = pFolder;
			outlookFolderTxt.setText(pFolder.getName());			
		}
		// Also resets the cursor, so a wait cursor set before this call does not remain.
		OutlookUtils.setDefaultCursorSafe(OutlookMainApp.getInstance().getContentPane());
	}	
	
	//기본 정보 유효성 체크
	private boolean isValidCheck() {
		boolean isValid = false;
		// Validity depends only on the displayed folder name being non-empty; the date pickers are
		// not checked here.
		if(outlookFolderTxt.getText().isEmpty()){ //폴더를 선택하지 않은 경우
			ComErrorDialog.open(OutlookMainApp.getInstance(), OutlookUtils.getMessage("mail.outlook.folder.check"));
		} else {
			isValid = true;
		}
		return isValid;
	}	
	
	/**
	 * 그룹웨어로 내보내기
	 */
	private void outlookExport() {
		// Validation runs before the confirmation dialog, so the user is never asked to confirm
		// while no folder name is shown.
		if( !isValidCheck() ) return;
		int rslt = MessageDialog.openYesNo(OutlookMainApp.getInstance(), OutlookUtils.getMessage("schedule.outlookexport.confirm"));
		
		if( MessageDialog.YES == rslt ) { //Yes 일 경우
			// The panel itself is passed, so the export reads the current range, folder and
			// options through the getters below.
			ScheduleServiceDlg.exportSchedule(this);
		}
	}	
	
	/**
	 * 그룹웨어에서 가져오기
	 */
	private void outlookImport() {
		// Same gate as export: a folder name must be shown and the user must answer Yes before
		// ScheduleServiceDlg is called.
		if( !isValidCheck() ) return;
		int rslt = MessageDialog.openYesNo(OutlookMainApp.getInstance(), OutlookUtils.getMessage("schedule.outlookimport.confirm"));
		
		if( MessageDialog.YES == rslt ) { //Yes 일 경우
			ScheduleServiceDlg.importSchedule(this);
		}
	}	

	/**
	 * These accessors return the live controls and folder, so values are read when called, not
	 * copied when a button is pressed.
	 */
	public DatePicker getFrDatePicker() {
		return frDatePicker;
	}

	public DatePicker getToDatePicker() {
		return toDatePicker;
	}

	public OutlookFolder getOutlookFolder() {
		return outlookFolder;
	}	

	public JCheckBox getSubIncludeChk() {
		return subIncludeChk;
	}
	
	public JRadioButton getOverrideChk() {
		return overrideChk;
	}

}
