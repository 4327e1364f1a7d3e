/*
 * Shows a modal check-in dialog for one checked-out file and reports the user's choice to
 * registered listeners. The constructor stores the RevFileInfo and builds the whole UI from it.
 * The UI has a read-only file-info panel and three radio buttons offering the next main version,
 * the next sub version or the current version. It also has an opinion area prefilled from the file
 * record and a read-only path field that only the file chooser can change. OK validates the
 * opinion and path, wraps them with the chosen version in an XEvent, calls each registered
 * XEventListener and disposes the dialog. Cancel or the close box dispose it without notifying
 * anyone.
 */
package mirito.xclick.gsa.forms;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.core.XEvent;
import mirito.xclick.gsa.core.XEventListener;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.gsa.vo.EDMSDocFileSimpleVO;
import mirito.xclick.gsa.watch.RevFileInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * CheckinForm : 체크아웃한 파일을 Main / Sub / Current Version으로 체크린 한다.
 * 
 */

public class CheckinForm extends JDialog {
	private static final long serialVersionUID = -8524618647142546284L;

	// Event 처리 변수 ---------------------------------------------
	protected EventListenerList listenerList = new EventListenerList();
	/**
	 * Listeners added here are the only receivers of the OK result; removal must pass the same
	 * instance that was added.
	 */
	public void addMyEventListener(XEventListener evt) { listenerList.add(XEventListener.class, evt); }
	public void removeMyEventListener(XEventListener evt) { listenerList.remove(XEventListener.class, evt); }
	
	// UI 관련 변수 ------------------------------------------------
	private JButton btnCancel;
	private JButton btnOK;
	
	// 기타 변수 ---------------------------------------------------
	private LanguageManager langManager = LanguageManager.getInstance();
	private RevFileInfo revFileInfo = null;
	protected static final Logger log = Logger.getLogger("gsa"); // Log Settings

	
	//CheckinForm 생성자
	public CheckinForm(RevFileInfo revFileInfo) {
		// Must be assigned before initComponents, which reads the file record and revision file
		// from it throughout; a null argument fails there with a NullPointerException.
		this.revFileInfo = revFileInfo;
		initComponents();
	}
	
	private void initComponents() {

		// JDialog 창 설정
		setResizable(false);
		// Application modality makes the caller's setVisible(true) block until the dialog is
		// disposed, and blocks input to the application's other windows meanwhile.
		setModalityType(ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Set Default App Icon - for Only Win/Linux
		if(XClickGSA.isMac() != true) setIconImage(XClickGSA.getApplicationImage().getImage());
		
		// Default 설정
		JLabel lblFileName = new JLabel(langManager.translateLang("FileName") + ":");
		JTextField txtFileName = new JTextField(revFileInfo.getFileVO().getFileName());
		JLabel lblVersion = new JLabel(langManager.translateLang("FileVersion") + ":");
		JTextField txtVersion = new JTextField(revFileInfo.getFileVO().getVerNo() + "");
		txtFileName.setEditable(false);
		txtVersion.setEditable(false);
		
		// 상단 파일 정보 패널 -- North
		JPanel panel = new JPanel(); 
		TitledBorder titleBorder = BorderFactory.createTitledBorder(
									BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("FileInfo"));
		Font titleFont = new Font(lblFileName.getFont().getName(),Font.BOLD, lblFileName.getFont().getSize());
		titleBorder.setTitleFont(titleFont);
		titleBorder.setTitleColor(new Color(0,0,128));
		panel.setBorder(titleBorder);
		
		this.add(panel, BorderLayout.NORTH);
		
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		
		// Two columns: labels on the left and read-only fields on the right, with a 10-pixel
		// leading gap and 20 pixels between the columns.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGap(10)
				.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(lblFileName)
						.addComponent(lblVersion))
				.addGap(20)
				.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(txtFileName)
						.addComponent(txtVersion))
				);

		// Each row pairs a label with its field, so the name row and the version row line up
		// across both columns.
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblFileName)
						.addComponent(txtFileName))
				.addGroup(layout.createParallelGroup(Alignment.CENTER)
						.addComponent(lblVersion)
						.addComponent(txtVersion)));

		// 중앙 파일 버전 입력 패널 -- Center
		JPanel centerPanel = new JPanel(new BorderLayout());	
		btnVersionGrp = new ButtonGroup();

		// Labels show the proposed numbers with one decimal: for a current version of 1.0, main is
		// 1.0+1.0 formatted as "2.0" and sub is 1.0+0.1 formatted as "1.1", while the current
		// button shows the raw value "1.0".
		btnMain = new JRadioButton(
					(String.format("%.1f", revFileInfo.getFileVO().getVerNo() + 1.0f) + "") + "(" + langManager.translateLang("checkin_version_main") + ")");
		btnSub = new JRadioButton(
					(String.format("%.1f", revFileInfo.getFileVO().getVerNo() + 0.1f) + "") + "(" + langManager.translateLang("checkin_version_sub") +")");
		btnCur = new JRadioButton(
					(revFileInfo.getFileVO().getVerNo() + "") + "(" + langManager.translateLang("checkin_version_current") +")");
		
		lblOpinion = new JLabel("■ " + langManager.translateLang("checkin_opinion"));
		lblFile = new JLabel("■  " + langManager.translateLang("checkin_file"));
			
		txtOpinion = new JTextArea(2, 40);
		btnFileOpen = new JButton(langManager.translateLang("btn_fileopen"));
		
		Box fileBox =  Box.createHorizontalBox();
		// txtFileOpenPath already exists here because it is created as a field initializer, before
		// the constructor body runs.
		fileBox.add(txtFileOpenPath);
		fileBox.add(btnFileOpen);

		txtFileOpenPath.setText(revFileInfo.getRevFile().getAbsolutePath());
		txtFileOpenPath.setEditable(false);
		txtOpinion.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		txtOpinion.setLineWrap(true);
		txtOpinion.setText(revFileInfo.getFileVO().getRevOpinion());
		
		JScrollPane scrollPanel = new JScrollPane(txtOpinion);
		
		// The action commands repeat the label numbers without the translated suffix;
		// btnOKActionPerformed reads them back as the chosen version string, so labels and
		// commands must use the same formatting.
		btnMain.setActionCommand(String.format("%.1f", revFileInfo.getFileVO().getVerNo() + 1.0f));
		btnSub.setActionCommand(String.format("%.1f", revFileInfo.getFileVO().getVerNo() + 0.1f) + "");
		btnCur.setActionCommand((revFileInfo.getFileVO().getVerNo()) + "");
		// A default selection, plus a ButtonGroup that cannot be emptied by clicking, keeps
		// getSelection from returning null when OK is pressed.
		btnMain.setSelected(true); // Main Version -- Default

		btnVersionGrp.add(btnMain);
		btnVersionGrp.add(btnSub);
		btnVersionGrp.add(btnCur);

		btnFileOpen.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				
				// Each opening starts the chooser at the original revision file rather than the
				// last pick; approving replaces the path field, and cancelling leaves it
				// unchanged.
				fc.setSelectedFile(revFileInfo.getRevFile());
				int returnVal = fc.showOpenDialog(CheckinForm.this);
				
				if (returnVal == JFileChooser.APPROVE_OPTION) {
	                File file = fc.getSelectedFile();
	                txtFileOpenPath.setText(file.getAbsolutePath());
	                log.info("Opening: " + file.getName());
	                
	            } else {
	                log.info("Open command cancelled by user.");
	            }
			}
		});

		JPanel verPanel = new JPanel();
		TitledBorder verTitleBorder = BorderFactory.createTitledBorder(
												BorderFactory.createEtchedBorder(EtchedBorder.RAISED),
												langManager.translateLang("FileVersion"));
		verTitleBorder.setTitleFont(titleFont);
		verTitleBorder.setTitleColor(new Color(0,0,128));
		verPanel.setBorder(verTitleBorder);

		centerPanel.add(verPanel, BorderLayout.CENTER);
		this.add(centerPanel, BorderLayout.CENTER);

		GroupLayout verLayout = new GroupLayout(verPanel);
		verPanel.setLayout(verLayout);
		verLayout.setAutoCreateGaps(true);
		verLayout.setAutoCreateContainerGaps(true);
		
		// All version controls share one left-aligned column: the three radio buttons, the opinion
		// label and area, and the file label and path box.
		verLayout.setHorizontalGroup(verLayout.createSequentialGroup()
				.addGap(10)
				.addGroup(verLayout.createParallelGroup(Alignment.LEADING)
						.addComponent(btnMain)
						.addComponent(btnSub)
						.addComponent(btnCur)
						.addComponent(lblOpinion)
						.addComponent(scrollPanel)
						.addComponent(lblFile)
						.addComponent(fileBox)));
		
		// The rows stack top to bottom in the same order, with 5-pixel gaps before the opinion
		// label, the text area and the file label.
		verLayout.setVerticalGroup(verLayout.createSequentialGroup()
				.addGroup(verLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(btnMain))
				.addGroup(verLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(btnSub))
				.addGroup(verLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(btnCur))
				.addGap(5)
				.addGroup(verLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(lblOpinion))
				.addGap(5)
				.addGroup(verLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(scrollPanel))
				.addGap(5)
				.addGroup(verLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(lblFile))
				.addGroup(verLayout.createParallelGroup(Alignment.CENTER)
						.addComponent(fileBox)));
		
		// 버튼(OK / Cancel) 설정
		btnOK = new JButton();
		// Makes Enter trigger OK through the root pane's default-button handling, so the same
		// validation runs as for a mouse click.
		getRootPane().setDefaultButton(btnOK);
		btnCancel = new JButton();
		
		btnOK.setText(langManager.translateLang("btnOK"));
		btnCancel.setText(langManager.translateLang("btnCancel"));
		btnOK.setMaximumSize(new java.awt.Dimension(67, 23));
		btnOK.setMinimumSize(new java.awt.Dimension(67, 23));
		btnOK.setPreferredSize(new java.awt.Dimension(67, 23));
		btnOK.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnOKActionPerformed(evt);
			}
		});
		
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		JPanel footPanel = new JPanel();
		footPanel.add(btnOK);
		footPanel.add(btnCancel);
		
		// Add Foot Panel -- South
		this.add(footPanel, BorderLayout.PAGE_END);
		
		// Title
		this.setTitle(langManager.translateLang("Checkin"));
		// Form Size
		this.setSize(500, 450);
		// Passing null centres the dialog on the screen.
		this.setLocationRelativeTo(null);
		
	}
	
	/**
	 * btnOkActionPerformed() : 사용자가 OK 버튼을 눌렀을 때
	 * @param evt
	 */
	private void btnOKActionPerformed(ActionEvent evt) {
		// This default is always overwritten by the selected button's action command below.
		String revVersion = revFileInfo.getFileVO().getVerNo() + ""; 
		String revOpinion = "";
		String revFilePath = "";
		
		//Main / Sub / Current
		revVersion = btnVersionGrp.getSelection().getActionCommand();
		//Version Opinion
		revOpinion = txtOpinion.getText();	
		// Whitespace-only opinions are rejected, focus moves to the text area and the dialog stays
		// open; when the check passes, the untrimmed text is sent.
		if(revOpinion.trim().isEmpty()){
			txtOpinion.requestFocus();
			MsgboxHelper.inform(langManager.translateLang("revision_opinion_check"));
			return;
		}
		
		//파일 경로
		revFilePath = txtFileOpenPath.getText();
		// A blank path is handled the same way, with a message and no event; the user can still
		// pick a file or cancel.
		if(revFilePath.trim().isEmpty()){
			MsgboxHelper.inform(langManager.translateLang("revision_file_check"));
			return ; 
		}

		// Listeners receive a String[3] in fixed positions: 0 is the version, 1 is the opinion and
		// 2 is the file path, for example {"2.0", opinion, path}.
		String[] result = new String[3];
		result[0] = revVersion;
		result[1] = revOpinion;
		result[2] = revFilePath;

		XEvent ev = new XEvent(result);						// result를 Event Object에 담는다.
		
		/* 리스너 리스트를 복수개로 관리하는 방법 */
		Object[] listeners = listenerList.getListenerList();
		// getListenerList returns alternating class and listener entries, so the loop steps by two
		// and the listener sits at i+1.
		for(int i=0; i<listeners.length; i+=2) {
			if(listeners[i] == XEventListener.class) {
				((XEventListener)listeners[i+1]).myEventOccurred(ev);
			}
		}
		// Disposing after notification ends the modal loop, so the caller's setVisible(true)
		// returns only after every listener has run.
		this.dispose();
	}
	
	/**
	 * btnCancelActionPerformed() : 사용자가 Cancel Button을 눌렀을 때
	 * @param evt
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		// Closes without building an event, so listeners learn nothing of a cancelled check-in.
		this.dispose();
	}
	
	/**
	 * Manual test entry: opens the dialog for a sample record at version 1.0, so the buttons read
	 * 2.0, 1.1 and 1.0.
	 */
	public static void main(String[] args) {
		EDMSDocFileSimpleVO fileVO = new EDMSDocFileSimpleVO();
		RevFileInfo fileInfo = new RevFileInfo(new File("C:/a.txt"), fileVO);
		
		// 테스트
		fileVO.setFileName("테스트파일.docx");
		fileVO.setVerNo(1.0f);
		
		CheckinForm checkIn = new CheckinForm(fileInfo);
		checkIn.setVisible(true);
	}
		
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
	}

	// 변수 선언 부분
	// Component 변수 선언
	private final JFileChooser fc = new JFileChooser();
	private JRadioButton btnMain;
	private JRadioButton btnSub;
	private JRadioButton btnCur;
	private JLabel lblOpinion;
	private JLabel lblFile;
	private JTextArea txtOpinion;
	/**
	 * Created with the instance so initComponents can add it to the file box and fill it; most
	 * other components here are created inside initComponents.
	 */
	private final JTextField txtFileOpenPath = new JTextField(20);	
	private JButton btnFileOpen;
	private ButtonGroup btnVersionGrp;
}
