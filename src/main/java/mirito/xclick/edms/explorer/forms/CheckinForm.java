/*
 * A modal dialog that gathers what a check-in needs: it shows the file name and current version
 * read-only, offers three next-version choices, and has an opinion text area and a path field. OK
 * checks that the opinion and path are not blank. It then packs revVersion, revOpinion and
 * revFilePath into a JSONObject, passes it as an XEvent to each registered XEventListener, and
 * disposes the dialog. Listeners must be added before OK is pressed, because only those present at
 * that moment are notified. The constructor builds the whole UI from the RevFileInfo, so that
 * object and its file VO must be non-null.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.core.watch.RevFileInfo;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.vo.EDMSDocFileVO;
import mirito.xclick.utils.json.JSONException;
import mirito.xclick.utils.json.JSONObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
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

/**
 * 체크인
 * EDMS Checkin을 위해 사용자 정보 입력받는 폼
 */
public class CheckinForm extends JDialog {

	private static final long serialVersionUID = -8524618647142546284L;
	
	/**
	 * EventListenerList stores flat (class, listener) pairs; the loop in the OK handler depends on
	 * that layout.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	public void addMyEventListener(XEventListener evt) {listenerList.add(XEventListener.class, evt);}

    public void removeMyEventListener(XEventListener evt) {listenerList.remove(XEventListener.class, evt);}
    
    private LanguageManager langManager = LanguageManager.getInstance();
    private RevFileInfo revFileInfo = null;
    
    /**
     * EDMS Checkin Form
     * 
     * @param revFileInfo Checkin 파일 정보
     */
    public CheckinForm(RevFileInfo revFileInfo) {
    	this.revFileInfo = revFileInfo;
        // initComponents reads revFileInfo, so it must be assigned first. The fields fc and
        // txtFileOpenPath are initialized at declaration, before this constructor body runs, so
        // they already exist here.
        initComponents();
    }
    
    /**
     * Init component
     */
    private void initComponents() {    	
    	this.setResizable(false);
    	// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
    	// open.
    	this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    	this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
         // Panel file information
        JLabel lblFileName = new JLabel(langManager.translateLang("FileName") + ":");
        JTextField txtFileName = new JTextField(revFileInfo.getFileVO().getFileName());
        JLabel lblVersion = new JLabel(langManager.translateLang("FileVersion") + ":");
        // The version number is a float, so 1.0f displays as "1.0".
        JTextField txtVersion = new JTextField(revFileInfo.getFileVO().getVerNo()+"");
        txtFileName.setEditable(false);
        txtVersion.setEditable(false);
        
        
        JPanel panel = new JPanel();
        TitledBorder titleBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("FileInfo"));
        Font titleFont = new Font(lblFileName.getFont().getName(), Font.BOLD, lblFileName.getFont().getSize());
        titleBorder.setTitleFont(titleFont);
        titleBorder.setTitleColor(new Color(0, 0, 128));
        panel.setBorder(titleBorder);
        add(panel, BorderLayout.NORTH);
        
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addGap(10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblFileName)
                        .addComponent(lblVersion))
                .addGap(20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(txtFileName)
                        .addComponent(txtVersion))

        );

        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblFileName)
                       .addComponent(txtFileName))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblVersion)
                        .addComponent(txtVersion))
        );
        
        // Panel revision
        JPanel centerPanel = new JPanel(new BorderLayout());
        btnVersionGrp = new ButtonGroup();
        // For verNo 1.0 the labels read 2.0, 1.1 and 1.0; the minor choice is formatted to one
        // decimal, which hides float error such as 1.0f+0.1f.
        btnMain = new JRadioButton((revFileInfo.getFileVO().getVerNo()+1) + "(" + langManager.translateLang("checkin_version_main") +")");
        btnSub = new JRadioButton(String.format("%.1f", (revFileInfo.getFileVO().getVerNo()+0.1f)) + "(" + langManager.translateLang("checkin_version_sub") + ")");
        btnCur = new JRadioButton(revFileInfo.getFileVO().getVerNo() + "(" + langManager.translateLang("checkin_version_current") + ")");
        lblOpinion = new JLabel("■ " +langManager.translateLang("checkin_opinion"));
        lblFile = new JLabel("■  " + langManager.translateLang("checkin_file"));
        txtOpinion = new JTextArea(3, 40);
        btnFileOpen = new JButton(langManager.translateLang("btn_fileopen"));
        Box fileBox = Box.createHorizontalBox();
        fileBox.add(txtFileOpenPath);
        fileBox.add(btnFileOpen);
        // The path is prefilled with the watched revision file so OK can succeed without using the
        // chooser.
        if(revFileInfo.getRevFile() != null)
        	txtFileOpenPath.setText(revFileInfo.getRevFile().getAbsolutePath());
        // Read-only, so the path changes only through the chooser.
        txtFileOpenPath.setEditable(false);
        txtOpinion.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        txtOpinion.setLineWrap(true);
        // The opinion starts as the VO's stored revision opinion and can be edited.
        txtOpinion.setText(revFileInfo.getFileVO().getRevOpinion());
        JScrollPane scrollPanel = new JScrollPane(txtOpinion);
        
        
        // Each radio's action command becomes revVersion on OK; for verNo 1.0 these are "2.0",
        // "1.1" and "1.0".
        btnMain.setActionCommand(String.format("%.1f", revFileInfo.getFileVO().getVerNo() + 1.0f)); // 주버전
        btnSub.setActionCommand(String.format("%.1f", (revFileInfo.getFileVO().getVerNo()+0.1f)) + ""); // 부버전
        btnCur.setActionCommand(revFileInfo.getFileVO().getVerNo() + ""); // 현재버전
        // The group adopts an already-selected button as its selection, so one choice is always
        // selected and getSelection in the OK handler is non-null.
        btnMain.setSelected(true);
        btnVersionGrp.add(btnMain);
        btnVersionGrp.add(btnSub);
        btnVersionGrp.add(btnCur);
        
        btnFileOpen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser is a field, so it keeps its last directory between clicks; when a
				// revision file exists, it starts on that file.
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				if(revFileInfo.getRevFile() !=  null)
					fc.setSelectedFile(revFileInfo.getRevFile());
				// showOpenDialog blocks until the user approves or cancels; cancelling leaves the
				// current path unchanged.
				int returnVal = fc.showOpenDialog(CheckinForm.this);
		        
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		            File file = fc.getSelectedFile();
		            txtFileOpenPath.setText(file.getAbsolutePath());
		        } else {
		            System.out.println("Open command cancelled by user.");
		        }
			}
		});
        
        JPanel verPanel = new JPanel();
        TitledBorder verTitleBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("FileVersion"));
        verTitleBorder.setTitleFont(titleFont);
        verTitleBorder.setTitleColor(new Color(0, 0, 128));
        verPanel.setBorder(verTitleBorder);
        centerPanel.add(verPanel, BorderLayout.CENTER);
        add(centerPanel, BorderLayout.CENTER);
        
        // version panel
        GroupLayout verLayout = new GroupLayout(verPanel);
        verPanel.setLayout(verLayout);
        verLayout.setAutoCreateGaps(true);
        verLayout.setAutoCreateContainerGaps(true);
        
        verLayout.setHorizontalGroup(verLayout.createSequentialGroup()
                .addGap(10)
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                		.addComponent(btnMain)
                		.addComponent(btnSub)
                		.addComponent(btnCur)
                        .addComponent(lblOpinion)
                        .addComponent(scrollPanel)
                        .addComponent(lblFile)
                        .addComponent(fileBox))
        );

        verLayout.setVerticalGroup(verLayout.createSequentialGroup()
        		.addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                		.addComponent(btnMain))
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                         .addComponent(btnSub))
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                         .addComponent(btnCur))
                .addGap(5)
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblOpinion))
                .addGap(5)
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(scrollPanel))
                .addGap(5)
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                		.addComponent(lblFile))
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                		.addComponent(fileBox))
        );
        
        // button footer
        btnOK = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();
        // Enter triggers OK.
        this.getRootPane().setDefaultButton(btnOK);
        
        btnOK.setText(langManager.translateLang("btnOK"));
        btnCancel.setText(langManager.translateLang("btnCancel"));
        btnOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
            	btnOKActionPerformed(evt);
            }
        });
       
        
        btnCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        
        JPanel footPanel = new JPanel();
        footPanel.add(btnOK);
        footPanel.add(btnCancel);
        this.add(footPanel, BorderLayout.PAGE_END);
                
        setTitle(langManager.translateLang("Checkin"));
        // The dialog has a fixed size because setResizable(false) was set above.
        setSize(500, 430);
        this.setLocationRelativeTo(null);
    }

    
    private void btnOKActionPerformed(java.awt.event.ActionEvent evt) {
        // 버전
    	 // 버전 취합 --- start ---
        String revVersion = revFileInfo.getFileVO().getVerNo() + "";
        String revOpinion = "";
        String revFilePath = "";
        // The selected radio's action command replaces the current-version default assigned just
        // above.
        revVersion = btnVersionGrp.getSelection().getActionCommand();
        // 버전 취합 --- End ---
        
        // 의견
        revOpinion = txtOpinion.getText();
        // A blank or whitespace-only opinion keeps the dialog open and sends focus back to the
        // text area.
        if(revOpinion.trim().isEmpty()) {
        	txtOpinion.requestFocus();
        	MsgboxHelper.inform(langManager.translateLang("revision_opinion_check"));
        	return;
        }
        // End 의견
        
        // 파일 선택 check
        revFilePath = txtFileOpenPath.getText();
        // Only blankness is checked; whether the file exists is not verified here.
        if(revFilePath.trim().isEmpty()) {
        	MsgboxHelper.inform(langManager.translateLang("revision_file_check"));
        	return;
        }
        // End 파일체크

        JSONObject result = new JSONObject();
    		
        // A JSONException is only printed, and the event is still fired with whatever was put.
        try{
        	result.put("revVersion", revVersion);
        	result.put("revOpinion", revOpinion);
        	result.put("revFilePath", revFilePath);
        }catch(JSONException ex) {
        	ex.printStackTrace();        	
        }
        
        System.err.println(">>>>>> revision result data :" + result.toString());
		XEvent ev = new XEvent(result);
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Notify the listeners that are interested in this event
		for (int i = 0; i < listeners.length; i += 2) {
			// The list alternates class and listener, so i steps by 2 and the listener sits at
			// i+1.
			if (listeners[i] == XEventListener.class) {
				((XEventListener) listeners[i + 1]).myEventOccurred(ev);
			}
		}// end of for
        
        // Listeners run synchronously on this thread, so the watcher has already started its
        // upload worker before the dialog closes.
        this.dispose();
        
    }
    
    /**
     * Cancel fires no event, so no upload or revision happens.
     */
    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
    	this.dispose();
    }
    
    /**
     * A standalone preview with a sample VO; with no listeners registered, OK only validates and
     * closes.
     */
    public static void main(String args[]) {
    	
    	EDMSDocFileVO fileVO = new EDMSDocFileVO();
    	RevFileInfo fileInfo = new RevFileInfo(new File("C:/a.txt"), fileVO);
    	fileVO.setFileName("테스트파일.docx");
    	fileVO.setVerNo(1.0f);
    	CheckinForm checkIn = new CheckinForm(fileInfo);
    	checkIn.setVisible(true);
    }
    
    
    /**
     * Only delegates to JDialog.setSize.
     */
    @Override
    public void setSize(int width, int height) {
    	super.setSize(width, height);
    }
    
    private final JFileChooser fc = new JFileChooser();
    private javax.swing.JRadioButton btnMain;
    private javax.swing.JRadioButton btnSub;
    private javax.swing.JRadioButton btnCur;
    private javax.swing.JLabel lblOpinion;
    private javax.swing.JLabel lblFile;
    private javax.swing.JTextArea txtOpinion;
    private final javax.swing.JTextField txtFileOpenPath = new JTextField(20);
    private javax.swing.JButton btnFileOpen;
    private javax.swing.JButton btnOK;
    private javax.swing.JButton btnCancel;
    private javax.swing.ButtonGroup btnVersionGrp;
    
    /**
     * Components are removed before the window's resources are released.
     */
    @Override
    public void dispose() {
    	removeAll();
    	super.dispose();
    }
}
