/*
 * Modal dialog that records how a document file is checked out and hands the choice, as JSON, to
 * registered listeners. The constructor stores the file value object, and initComponents builds
 * every panel. The three checkout radio buttons share one change listener, which switches between
 * two views: the upload view (new version, check-in opinion, file to upload) and the checkout view
 * (checkout opinion and a save folder). Pressing OK checks the fields for the selected mode, puts
 * the values in a JSONObject wrapped in an XEvent, passes it to each XEventListener and disposes
 * the dialog.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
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

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class CheckoutForm extends JDialog {

	private static final long serialVersionUID = -8524618647142546284L;
	
	/**
     * Contains the event listeners.
     */
    protected EventListenerList listenerList = new EventListenerList();
    /**
     * Manager loads messages based on language.
     */
    private LanguageManager langManager = LanguageManager.getInstance();
    
    /**
     * Document shown in the dialog, set once by the constructor; its name and version number feed
     * the read-only fields, the version button labels and the result's saveFilePath.
     */
    private EDMSDocFileVO fileVO = null;
    
    /**
     * Action commands of the three checkout radio buttons; the selected one is sent as revHow, and
     * CHECKOUT_UPLOAD is the value the state listener tests to show the version panel.
     */
    public static final String CHECKOUT_DIRECT 	= "DIRECT";
    public static final String CHECKOUT_UPLOAD 	= "UPLOAD";
    public static final String CHECKOUT_LATER 	= "LATER";
    
    /**
     * Registers a listener notified when the checkout is confirmed.
     * @param evt the listener to add
     */
    public void addMyEventListener(XEventListener evt) {
        // Listeners are stored under the XEventListener.class key, which is the key the
        // notification loop in btnOKActionPerformed matches.
        listenerList.add(XEventListener.class, evt);
    }

    /**
     * Unregisters a listener.
     * @param evt the listener to remove
     */
    public void removeMyEventListener(XEventListener evt) {
        listenerList.remove(XEventListener.class, evt);
    }

    /**
     * fileVO must be non-null because initComponents reads its name and version straight away; the
     * dialog is built but not shown, so the caller still has to call setVisible.
     */
    public CheckoutForm(EDMSDocFileVO fileVO) {
  
    	this.fileVO = fileVO;
    	initComponents();
    }
    
    
    private void initComponents() {

        this.setResizable(false);
        // Because the dialog is application modal, setVisible(true) blocks the caller until the
        // dialog is disposed, and listeners are notified before that dispose.
        this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
    	this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
    	
    	//파일정보 
        JLabel lblFileName = new JLabel(langManager.translateLang("FileName") + ":");
        JTextField txtFileName = new JTextField(fileVO.getFileName());
        JLabel lblVersion = new JLabel(langManager.translateLang("FileVersion") + ":");
        // The version is shown by plain string concatenation, so a version of 1.0 appears as 1.0.
        JTextField txtVersion = new JTextField( fileVO.getVerNo() + "");

        txtFileName.setEditable(false);
        txtVersion.setEditable(false);
        
        JPanel panel = new JPanel();
        TitledBorder fileInfoBorder = BorderFactory.createTitledBorder(
        		BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("FileInfo"));
        Font titleFont = new Font(lblFileName.getFont().getName(),
        		Font.BOLD, lblFileName.getFont().getSize());
        fileInfoBorder.setTitleFont(titleFont);
        fileInfoBorder.setTitleColor(new Color(0, 0, 128));
        
        panel.setBorder(fileInfoBorder);
        
        // The dialog's BorderLayout holds the file info at the top, the mode, version and opinion
        // panels in the center, and the OK and Cancel buttons at the bottom.
        this.add(panel, BorderLayout.NORTH);

        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);

        layout.setHorizontalGroup(layout.createSequentialGroup()
        		.addGap(10)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(lblFileName)
                        .addComponent(lblVersion)
                		)
                .addGap(20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(txtFileName)
                        .addComponent(txtVersion)
                		)
            );

        layout.setVerticalGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(lblFileName)
                        .addComponent(txtFileName))
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblVersion)
                        .addComponent(txtVersion))
           );
        
        
        JPanel centerPanel = new JPanel(new BorderLayout());
        
        //체크아웃 방법 
        btnCheckoutGrp = new ButtonGroup();
        btnLater 	= new JRadioButton(langManager.translateLang("checkout_later"));
        btnDirect 	= new JRadioButton(langManager.translateLang("checkout_direct"));
        btnUpload 	= new JRadioButton(langManager.translateLang("checkout_upload"));
        btnFileSave	= new JButton(langManager.translateLang("btn_filesave"));
         				
        // txtFileSavePath is created at its declaration, so it already exists here even though
        // initComponents runs from the constructor; being read-only, it changes only through the
        // folder chooser.
        txtFileSavePath.setEditable(false);
        
        Box fileSaveBox = Box.createHorizontalBox();
        fileSaveBox.add(txtFileSavePath);
        fileSaveBox.add(btnFileSave);
        
        
        btnDirect.setActionCommand(CHECKOUT_DIRECT);
        btnUpload.setActionCommand(CHECKOUT_UPLOAD);
        btnLater.setActionCommand(CHECKOUT_LATER);
        // LATER is selected before the change listener is attached below, so no listener runs for
        // it; the starting visibility is set by hand near the end of this method.
        btnLater.setSelected(true);
        
        btnCheckoutGrp.add(btnDirect);
        btnCheckoutGrp.add(btnUpload);
        btnCheckoutGrp.add(btnLater);
        
        // DIRECT is disabled when the active tab's resource, asked through isPassibleEdit with the
        // file name, returns false; the dialog therefore depends on the MainForm singleton having
        // an active tab.
        if(! MainForm.getInstance().getEdmsPanel().getActiveTab().getEdmsResource().isPassibleEdit(fileVO.getFileName())) {
        	btnDirect.setEnabled(false);
        }
        
        btnFileSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The chooser is shared with the file-open button, which switches it to files
				// only, so folder mode is set again on every click.
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int returnVal = fc.showSaveDialog(CheckoutForm.this);
				
				if	(returnVal == JFileChooser.APPROVE_OPTION) {
					File file = fc.getSelectedFile();
					// A name typed in the chooser that is not an existing folder is replaced by
					// its parent, so a typed file name still yields its folder.
					if(!file.isDirectory()){
						file = file.getParentFile();
					}
					txtFileSavePath.setText(file.getAbsolutePath());
					
				 } else {
					 // On cancel the field keeps its previous text; the OK handler relies on this
					 // to detect that no folder was picked.
					 System.out.println("Open command cancelled by user.");
				 }
				
			}
		});
        
        JPanel howPanel = new JPanel();
        TitledBorder howBorder = BorderFactory.createTitledBorder(
        		BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("Checkout_HOW"));
        howBorder.setTitleFont(titleFont);
        howBorder.setTitleColor(new Color(0, 0, 128));
        howPanel.setBorder(howBorder);
        centerPanel.add(howPanel, BorderLayout.NORTH);
        GroupLayout howLayout = new GroupLayout(howPanel);
        howPanel.setLayout(howLayout);
        howLayout.setAutoCreateGaps(true);
        howLayout.setAutoCreateContainerGaps(true);
        howLayout.setHorizontalGroup(howLayout.createSequentialGroup()
        		.addGap(10)
                .addGroup(howLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                		.addComponent(btnLater)
                		.addComponent(btnDirect)
                		.addComponent(btnUpload)
                		.addComponent(fileSaveBox)
                           		)
                .addGap(20)
            );

        howLayout.setVerticalGroup(howLayout.createSequentialGroup()
                .addGroup(howLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(btnLater))
                .addGroup(howLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(btnDirect))
                .addGroup(howLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(btnUpload))
                .addGroup(howLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addGap(10)
                        .addComponent(fileSaveBox))
           );
        
        //check in 정보 
        btnVersionGrp 	= new ButtonGroup();
        // The labels are built from the current version: with 1.0, main reads 2.0, sub reads 1.1
        // and current reads 1.0, each followed by a translated suffix in parentheses.
        btnMain 	= new JRadioButton(  (fileVO.getVerNo()+1) + "("+langManager.translateLang("checkin_version_main")+")" );
        btnSub 		= new JRadioButton(  String.format("%.1f", fileVO.getVerNo()+0.1f) + "("+langManager.translateLang("checkin_version_sub")+")" );
        btnCur 	    = new JRadioButton(  (fileVO.getVerNo()) + "("+langManager.translateLang("checkin_version_current")+")" );
        lblOpinion  = new JLabel("■ "+langManager.translateLang("checkin_opinion"));
        lblFile 	= new JLabel("■  "+langManager.translateLang("checkin_file"));
        
        txtCheckInOpinion = new JTextArea(2,40);
        txtCheckOutOpinion = new JTextArea(3,40);
        btnFileOpen	= new JButton(langManager.translateLang("btn_fileopen"));
        
        Box fileBox = Box.createHorizontalBox();
        fileBox.add(txtFileOpenPath);
        fileBox.add(btnFileOpen);
        
        txtFileOpenPath.setEditable(false);
        txtCheckInOpinion.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        txtCheckInOpinion.setLineWrap(true);
        JScrollPane checkInScroll = new JScrollPane(txtCheckInOpinion);
        
        txtCheckOutOpinion.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        txtCheckOutOpinion.setLineWrap(true);
        JScrollPane checkOutScroll = new JScrollPane(txtCheckOutOpinion);
        
        // These action commands become revVersion. %.1f rounds the float sum to one decimal, so
        // 1.0f + 0.1f gives "1.1".
        btnMain.setActionCommand(String.format("%.1f", fileVO.getVerNo()+1.0f) );
        btnSub.setActionCommand(String.format("%.1f", fileVO.getVerNo()+0.1f) );
        btnCur.setActionCommand((fileVO.getVerNo()) + "");
        // Main starts selected, so the version group always has a selection when OK reads it.
        btnMain.setSelected(true);
        
        btnVersionGrp.add(btnMain);
        btnVersionGrp.add(btnSub);
        btnVersionGrp.add(btnCur);
        
        
        btnFileOpen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Same shared chooser as the save button, switched to files only for choosing the
				// file to upload.
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int returnVal = fc.showOpenDialog(CheckoutForm.this);
				
				if	(returnVal == JFileChooser.APPROVE_OPTION) {
					
					File file = fc.getSelectedFile();
					txtFileOpenPath.setText(file.getAbsolutePath());
					
				 } else {
					 System.out.println("Open command cancelled by user.");
				 }
				
			}
		});
        
        JPanel verPanel = new JPanel();
        TitledBorder verBorder = BorderFactory.createTitledBorder(
        		BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("FileVersion"));
        verBorder.setTitleFont(titleFont);
        verBorder.setTitleColor(new Color(0, 0, 128));
        
        verPanel.setBorder(verBorder);
        // verPanel sits between the mode panel and the checkout-opinion panel, and the state
        // listener keeps only one of the two visible at a time.
        centerPanel.add(verPanel, BorderLayout.CENTER);
        
        
        this.add(centerPanel, BorderLayout.CENTER);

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
                		.addComponent(checkInScroll)
                		.addComponent(lblFile)
                		.addComponent(fileBox)
                		) 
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
                        .addComponent(checkInScroll))
                .addGap(5)
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(lblFile))
                .addGroup(verLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(fileBox))
           );
        
        //Checkout panel
        JPanel checkOutPanel = new JPanel();
        TitledBorder checkOutBorder = BorderFactory.createTitledBorder(
        		BorderFactory.createEtchedBorder(EtchedBorder.RAISED), langManager.translateLang("Checkout_opnion"));
        checkOutBorder.setTitleFont(titleFont);
        checkOutBorder.setTitleColor(new Color(0, 0, 128));
        checkOutPanel.setBorder(checkOutBorder);
        centerPanel.add(checkOutPanel, BorderLayout.SOUTH);
        GroupLayout checkOutLayout = new GroupLayout(checkOutPanel);
        checkOutPanel.setLayout(checkOutLayout);
        checkOutLayout.setAutoCreateGaps(true);
        checkOutLayout.setAutoCreateContainerGaps(true);
        checkOutLayout.setHorizontalGroup(checkOutLayout.createSequentialGroup()
        		.addGap(10)
                .addGroup(checkOutLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                		.addComponent(checkOutScroll) 
                		)
            );

        checkOutLayout.setVerticalGroup(checkOutLayout.createSequentialGroup()
                .addGroup(checkOutLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addComponent(checkOutScroll))
                
           );
        
        // A ChangeListener fires on any button-model change, such as rollover, press or
        // deselection, so it acts only when the source is selected. For UPLOAD it shows the
        // version panel, hides the checkout opinion and save folder, and grows the dialog to
        // 500x550. Any other mode reverses this at 500x430.
        ChangeListener stateListener = new ChangeListener() {
        	@Override
        	public void stateChanged (ChangeEvent e) {

        		AbstractButton btn = (AbstractButton)e.getSource();
        		ButtonModel model = btn.getModel();
        		boolean selected  = model.isSelected();
        		if	(selected) {
        			
        			if (CHECKOUT_UPLOAD.equals(btn.getActionCommand())) {
        				verPanel.setVisible(true);
        				checkOutPanel.setVisible(false);
        				fileSaveBox.setVisible(false);
        				
        				CheckoutForm.this.setSize(500, 550);
        				
        			} else {
        				verPanel.setVisible(false);
        				checkOutPanel.setVisible(true);

        				fileSaveBox.setVisible(true);
        				
        				CheckoutForm.this.setSize(500, 430);
        			}
        			
        		}
        	}
        };
        
        btnDirect.addChangeListener(stateListener);
        btnUpload.addChangeListener(stateListener);
        btnLater.addChangeListener(stateListener);
        

        //ok 취소버튼 
        this.btnOK     = new JButton();
        // Enter in the dialog triggers OK through the default button.
        getRootPane().setDefaultButton(btnOK);
        this.btnCancel = new JButton();
        this.btnOK.setText(langManager.translateLang("btnOK"));
        this.btnCancel.setText(langManager.translateLang("btnCancel"));

        this.btnOK.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }

        });

        this.btnCancel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }

        });

        JPanel footPanel = new JPanel();
        footPanel.add(btnOK);
        footPanel.add(btnCancel);
        
        this.add(footPanel, BorderLayout.PAGE_END);

        // Matches the starting LATER selection, whose state change fired before the listener was
        // attached.
        verPanel.setVisible(false); //초기에는 state1 숨김
        this.setTitle(langManager.translateLang("Checkout"));

        // The same size the state listener uses for non-upload modes.
        this.setSize(500, 430);
        this.setLocationRelativeTo(null);
        
    }

    private void btnOKActionPerformed(ActionEvent evt) {
    	
    	
    	// A selection always exists here: LATER starts selected, and a ButtonGroup can't be
    	// deselected by clicking.
    	String revHow 		= btnCheckoutGrp.getSelection().getActionCommand();
    	// Non-upload modes report the current version unchanged.
    	String revVersion 	= fileVO.getVerNo() + "";
    	String revOpinion 	= "";
    	String revFilePath 	= "";
    	
    	
    	if (btnUpload.isSelected()) {
    		revVersion 	= btnVersionGrp.getSelection().getActionCommand();	
    		
    		revOpinion 	= txtCheckInOpinion.getText();	
    		
    		// A blank or whitespace-only opinion focuses the text area, shows a message and
    		// returns, leaving the dialog open.
    		if	(revOpinion.trim().isEmpty()) {
    			txtCheckInOpinion.requestFocus();
    			MsgboxHelper.inform(langManager.translateLang("revision_opinion_check"));
    			return;
    		} 

    		revFilePath = txtFileOpenPath.getText();
    		if	(revFilePath.trim().isEmpty()) {
    			MsgboxHelper.inform(langManager.translateLang("revision_file_check"));
    			return;
    		} 
    		
    	} else {
    	
	    	revOpinion 	= txtCheckOutOpinion.getText();	
	    	
	    	if	(revOpinion.trim().isEmpty()) {
    			txtCheckOutOpinion.requestFocus();
    			MsgboxHelper.inform(langManager.translateLang("checkout_opinion_check"));
    			return;
    		} 
	    	
	    	if	(txtFileSavePath.getText().trim().isEmpty()) {
	    		// Opens the folder chooser by calling the save button's first registered listener,
	    		// which is the one added in initComponents. If the user cancels, the field stays
	    		// blank and OK returns with no message.
	    		btnFileSave.getActionListeners()[0].actionPerformed(evt);
	    		if	(txtFileSavePath.getText().trim().isEmpty()) {
	    			return;
	    		}
	    	}
    	}
    	
    	// The chosen folder is joined to the document's name, e.g. folder C:\docs with name a.docx
    	// gives C:\docs\a.docx on a system whose separator is a backslash.
    	String saveFilePath = txtFileSavePath.getText() + File.separator + fileVO.getFileName();
    	JSONObject result = new JSONObject();
    	
    	// A JSONException is only printed, and the event is still sent with whatever keys were put
    	// before it.
    	try {
			result.put("revHow", revHow);
			result.put("revVersion", revVersion);
			result.put("revOpinion", revOpinion);
			result.put("revFilePath", revFilePath);
			result.put("saveFilePath", saveFilePath);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	System.err.println(">>>>>> revision result data :"+ result.toString()); //test
        
        XEvent ev = new XEvent(result);

        // EventListenerList keeps a flat array of (class, listener) pairs, so the loop steps by
        // two, reading the key at i and the listener at i + 1, in registration order.
        Object[] listeners = listenerList.getListenerList();
        for (int i = 0; i < listeners.length; i += 2) {
            if (listeners[i] == XEventListener.class) {
                ((XEventListener) listeners[i + 1]).myEventOccurred(ev);
            }
        }

        // Disposing comes after notification, so listeners see the result before the window
        // closes; Cancel disposes without sending any event.
        dispose();
    }

    private void btnCancelActionPerformed(ActionEvent evt) {

        dispose();
    }

    /**
     * Launches the dialog on its own with a sample file at version 1.0; it still reaches MainForm
     * for the DIRECT check.
     */
    public static void main(String args[]) {
   
        EDMSDocFileVO fileVO = new EDMSDocFileVO();
        fileVO.setFileName("테스트파일.docx");
        fileVO.setVerNo(1.0f);
    	/* Create and display the form */
        CheckoutForm checkOut = new CheckoutForm(fileVO);
        checkOut.setVisible(true);
    }

    
    @Override
    public void setSize(int width, int height) {
		// Passes the size straight through; the state listener resizes the dialog through this
		// method.
		super.setSize(width, height);
	}
    
    
    /**
     * Created at declaration so it exists before the constructor runs initComponents; both the
     * mode listener and the OK handler read it.
     */
    private final JTextField txtFileSavePath = new JTextField(20);
    
    /**
     * One chooser serves both the save and open buttons, and each sets its selection mode before
     * showing it, so the folder last browsed carries over between them.
     */
    private final JFileChooser fc = new JFileChooser();
    
    /*버전 정보 */
    private JRadioButton btnMain;     /*대*/
    private JRadioButton btnSub;        /* 소*/
    private JRadioButton btnCur;        /* 현재*/
    private JLabel lblOpinion;     /*체크인 의견*/   
    private JLabel lblFile;        /*파일*/
    private javax.swing.JTextArea txtCheckInOpinion;      /* 체크인 의견*/
    private javax.swing.JTextArea txtCheckOutOpinion;     /* 체크아웃 의견*/
    /**
     * Created at declaration like txtFileSavePath, so it is ready when initComponents adds it to
     * the file box.
     */
    private final JTextField txtFileOpenPath = new JTextField(20); /*파일경로*/
    private JButton btnFileOpen; /* 찾아보기*/
   
    
    
    /*** Associated with checkout **************************/

    /*checkout 저장 방법 */
    private JRadioButton btnLater;     
    private JRadioButton btnDirect;        
    private JRadioButton btnUpload;        
    private javax.swing.JButton btnFileSave;    
    private javax.swing.ButtonGroup btnCheckoutGrp;    
    private javax.swing.ButtonGroup btnVersionGrp; 
    private javax.swing.JButton btnCancel;
    private javax.swing.JButton btnOK;

    @Override
    public void dispose() {
        // Removes the dialog's components before the window is released by super.dispose.
        removeAll();

        super.dispose();
    }
}
