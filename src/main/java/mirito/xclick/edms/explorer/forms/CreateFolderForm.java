/*
 * A modal Swing dialog for creating or editing a document-management folder. The constructor reads
 * the language and company settings, then calls initComponents, which loads the folder's data from
 * the server through EdmsResource and builds every widget and listener. The constructor then lays
 * those widgets out in up to three titled panels plus a button row. Name and description text is
 * kept per locale in the shared localeData map, keyed "_name_" or "_description_" plus a locale
 * code. Pressing OK checks the input, packs it into a JSON string inside an XEvent, passes that
 * event to each registered XEventListener and closes the dialog.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.framework.db.SQLData;
import mirito.framework.io.SvrData;
import mirito.framework.util.FrameworkUtils;
import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.utils.EdmsResource;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.edms.vo.EDMSDocClassVO;
import mirito.xclick.edms.vo.EDMSFolderVO;
import mirito.xclick.gw.acl.vo.CompanyVO;
import mirito.xclick.gw.common.vo.TreeVO;
import mirito.xclick.gw.sys.vo.CodeVO;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.utils.json.JSONObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

@SuppressWarnings("serial")
public class CreateFolderForm extends JDialog {
	private EdmsResource edmsResource = null;
	/**
	 * Set only when the settings array has exactly four entries; otherwise both flags stay false
	 * and the dialog uses a single language and a single company.
	 */
	private boolean isMultiLocaleSupport = false;
	private boolean isMultiCompanySupport = false;
	private List<CodeVO> localeList = null;
	private String defaultLocale = null;
	/**
	 * Name and description text for every locale, filled from the server and changed by the field
	 * focus listeners and by OK; its values are what OK sends.
	 */
	private Map<String, String> localeData = null;
	/**
	 * Folder record loaded in initComponents. It is null when the server returned nothing, and the
	 * ownership and default-class rules test it for that.
	 */
	private EDMSFolderVO folderVO = null;
	/**
	 * Companies in the same order as the company combo, one position lower, because the combo's
	 * first entry stands for all companies.
	 */
	List<CompanyVO> companyList = null;
	private LanguageManager langManager = LanguageManager.getInstance();

	private String mode, selectedFolderType, selectedFolderId;

	/**
	 * Receives the XEventListeners that get the JSON result when OK succeeds.
	 */
	protected EventListenerList listenerList = new EventListenerList();

	public void addMyEventListener(XEventListener evt) {
		listenerList.add(XEventListener.class, evt);
	}

	public void removeMyEventListener(XEventListener evt) {
		listenerList.remove(XEventListener.class, evt);
	}


	/**
	 * inPath is only shown on screen. folderType and folderId name the folder selected in the
	 * tree, and mode "NEW" makes a new folder, while any other value edits folderId.
	 */
	public CreateFolderForm(String inPath, EdmsResource edmsResource, String folderType, String folderId, String mode) {
		this.edmsResource = edmsResource;
		this.selectedFolderType = folderType;
		this.selectedFolderId = folderId;
		this.mode = mode;

		// The flags must be set before initComponents runs, because it decides from them whether
		// to build locale radio buttons and company entries.
		Object[] config = edmsResource.getLanguageCompanyConfig();
		if(config != null && config.length == 4) {
			config = edmsResource.getLanguageCompanyConfig();
			isMultiLocaleSupport = "Y".equals(config[0]);
			defaultLocale = (String)config[1];
			localeList = (List<CodeVO>)config[2];

			isMultiCompanySupport = "Y".equals(config[3]);
			isMultiCompanySupport = false;

		}

		// Builds every component used below and fills folderVO, so the panel layouts and the
		// folderVO checks further down must come after this call.
		initComponents();
		setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// Enter in the name field triggers OK, which is why OK saves the field text itself instead
		// of waiting for focus to be lost.
		getRootPane().setDefaultButton(btnOK);

		//폴더 정보 패널
		JPanel panel = new JPanel();
		TitledBorder titleBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), langManager.translateLang("folderinfo_label"));
		Font titleFont = new Font(jLabelPath.getFont().getName(), Font.BOLD,  jLabelPath.getFont().getSize());
		titleBorder.setTitleFont(titleFont);
		titleBorder.setTitleColor(new Color(0,0,128));
		panel.setBorder(titleBorder);
		add(panel,BorderLayout.NORTH);
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		// jRadioLang is null without multi-locale support, so the box stays empty and that row
		// shows nothing.
		Box langBox = Box.createHorizontalBox();
		if(jRadioLang != null) {
			for (int i = 0; i < jRadioLang.length; i++) {
				langBox.add(jRadioLang[i]);
			}
		}

		if(!isMultiLocaleSupport) {
			jLabelLang.setVisible(false);
		}

		// Labels form the left column and their inputs the right; the vertical group below pairs
		// them row by row in the same order.
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGap(10)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jLabelPath)
						.addComponent(jLabelLang)
						.addComponent(jLabelFolderName)
						.addComponent(jLabelFolderDesc))
				.addGap(20)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(folderPath)
						.addComponent(langBox)
						.addComponent(jTextNameLocale)
						.addComponent(scrollPanel))
		);

		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelPath)
						.addComponent(folderPath))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(jLabelLang)
						.addComponent(langBox))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelFolderName)
						.addComponent(jTextNameLocale))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(jLabelFolderDesc)
						.addComponent(scrollPanel))
		);


		//문서종류 패널
		if(!"CLASS".equals(selectedFolderType)) {
			// Empty panel used as a spacer between titled sections.
			add(new JPanel());

			JPanel panel2 = new JPanel();

			TitledBorder titleBorder2 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), langManager.translateLang("docclassinfo_label"));
			titleBorder2.setTitleFont(titleFont);
			titleBorder2.setTitleColor(new Color(0,0,128));
			panel2.setBorder(titleBorder2);
			add(panel2);

			GroupLayout layout2 = new GroupLayout(panel2);
			panel2.setLayout(layout2);
			layout2.setAutoCreateGaps(true);
			layout2.setAutoCreateContainerGaps(true);

			Box docClassBox = Box.createHorizontalBox();
			// Slots skipped for process document classes in personal folders stay null, hence the
			// null check.
			for (int i = 0; i < jCheckBoxDocClass.length; i++) {
				if (jCheckBoxDocClass[i] != null)
					docClassBox.add(jCheckBoxDocClass[i]);
			}

			Box defBox = Box.createHorizontalBox();
			defBox.add(jLabelDefaultDocClass);
			defBox.add(new JLabel(" : "));
			defBox.add(jComboBoxDocClass);
			// Caps the row at 22 pixels high so BoxLayout does not stretch it vertically.
			defBox.setMaximumSize(new Dimension(getMaximumSize().width, 22));

			layout2.setHorizontalGroup(layout2.createSequentialGroup()
					.addGap(10)
					.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(jLabelDocClassDesc)
							.addComponent(docClassBox)
							.addComponent(defBox))
			);

			layout2.setVerticalGroup(layout2.createSequentialGroup()
					.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(jLabelDocClassDesc))
					.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addComponent(docClassBox))
					.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.CENTER)
							.addComponent(defBox))
			);

			// A folder whose owner is "*" keeps its first document class ticked and locked; the OK
			// handler ignores the checkboxes for such folders and sends "*".
			if(folderVO != null && "*".equals(folderVO.getOwnerId()) && jCheckBoxDocClass.length > 0) {
				jCheckBoxDocClass[0].setSelected(true);
				jCheckBoxDocClass[0].setEnabled(false);
			}
		}


		//회사 정보 패널
		if(isMultiCompanySupport && edmsResource.isEdmsAdmin() && (folderVO == null || "*".equals(folderVO.getOwnerId())) ) {
			// Shown only to administrators, and only for new folders or folders owned by "*".
			// Otherwise the company combo is never displayed and holds just one fixed ID, which OK
			// reads back as the owner company.
			add(new JPanel());
			JPanel panel3 = new JPanel();
			TitledBorder titleBorder3 = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), langManager.translateLang("ownercompanyinfo_label"));
			titleBorder3.setTitleFont(titleFont);
			titleBorder3.setTitleColor(new Color(0,0,128));
			panel3.setBorder(titleBorder3);
			add(panel3);

			GroupLayout layout3 = new GroupLayout(panel3);
			panel3.setLayout(layout3);
			layout3.setAutoCreateGaps(true);
			layout3.setAutoCreateContainerGaps(true);

			Box compBox = Box.createHorizontalBox();
			compBox.add(jLabelOwnerCompany);
			compBox.add(new JLabel(""));
			compBox.add(jComboBoxCompany);
			compBox.setMaximumSize(new Dimension(getMaximumSize().width, 22));

			layout3.setHorizontalGroup(layout3.createSequentialGroup()
					.addGap(10)
					.addGroup(layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(compBox)
							.addComponent(jLabelOwnerCompanyDesc))
			);

			layout3.setVerticalGroup(layout3.createSequentialGroup()
					.addGroup(layout3.createParallelGroup(GroupLayout.Alignment.BASELINE)
							.addComponent(compBox))
					.addComponent(jLabelOwnerCompanyDesc)
			);

		} else if(folderVO != null && !folderVO.getOwnerId().isEmpty()) {
			// Editing an owned folder keeps that folder's owner ID.
			jComboBoxCompany.addItem(folderVO.getOwnerId());
		} else {
			// Without a loaded folder, the logged-in user's company is the owner.
			jComboBoxCompany.addItem(edmsResource.getLoginUser().getCompanyId());
		}


		//버튼 패널
		JPanel footPanel = new JPanel();
		footPanel.add(btnOK);
		footPanel.add(btnCancel);
		add(footPanel);

		setLocationRelativeTo(CreateFolderForm.this);
		
		// Shows path separators as arrows in the label.
		inPath = StringUtils.replace(inPath, "\\", "▶");
		folderPath.setText(inPath);

		pack();
		
		// Queued on the event thread so the name field asks for focus after construction and
		// packing have finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				jTextNameLocale.requestFocus();		
			}
		});
	}

	private JButton btnOK;
	private JButton btnCancel;
	private JLabel jLabelDocClassDesc;
	private JComboBox jComboBoxCompany;
	private JLabel folderPath;
	private JLabel jLabelOwnerCompany;
	private JComboBox jComboBoxDocClass;
	private JLabel jLabelDefaultDocClass;
	/**
	 * Starts empty so the loops over it in the layout and in OK do nothing when the server returns
	 * no document classes.
	 */
	private JCheckBox jCheckBoxDocClass[] = new JCheckBox[0];
	private JLabel jLabelOwnerCompanyDesc;
	private JTextField jTextNameLocale;
	private JTextArea jTextDescLocale;
	private JLabel jLabelLang;
	private JRadioButton jRadioLang[];
	private JLabel  jLabelPath;
	private JLabel jLabelFolderName;
	private JLabel jLabelFolderDesc;
	private JScrollPane scrollPanel;

	/**
	 * Only null svrData is checked; each piece of data read from it is then used to fill the
	 * widgets and their listeners.
	 */
	private void initComponents() {
		SvrData svrData = edmsResource.getFolderBasicInfo(selectedFolderId, mode);
		SQLData folderDocClassList = null, folderData=null;
		List<EDMSDocClassVO> docClassList = null;
		if(svrData != null){
			folderDocClassList = (SQLData) svrData.getObject("folderDocClassList");
			docClassList = (List<EDMSDocClassVO>) svrData.getObject("docClassList");
			companyList = (List<CompanyVO>) svrData.getObject("companyList");

			folderData = (SQLData) svrData.getObject("folderInfo");
			folderVO = (EDMSFolderVO) folderData.getVO();

			// Falls back to an empty map, so later lookups just return null instead of failing.
			localeData = (Map<String, String>) svrData.getObject("localeData", new HashMap<String, String>());

			Iterator<String> localeIt = localeData.keySet().iterator();
			while(localeIt.hasNext()) {
				String key = localeIt.next();
				String value = localeData.get(key);
				// Each non-null value is passed through FrameworkUtils.XSSNoFilter before it
				// appears in the text fields.
				if(value!=null) value = FrameworkUtils.XSSNoFilter(value);
				localeData.put(key, value);
			}
		}
		folderPath = new JLabel();

		jTextNameLocale = new JTextField(30);
		jTextNameLocale.setText("");

		jTextDescLocale = new JTextArea(2, 40);
		jTextDescLocale.setLineWrap(true);
		jTextDescLocale.setText("");

		scrollPanel = new JScrollPane(jTextDescLocale);

		if(isMultiLocaleSupport && localeList != null) {
			jRadioLang = new JRadioButton[localeList.size()];
			CodeVO codeVO = null;
			boolean isDefault;
			for (int i = 0; i < localeList.size(); i++) {
				codeVO = localeList.get(i);
				// The button whose code matches defaultLocale starts selected.
				isDefault = defaultLocale.equals(codeVO.getCd());
				jRadioLang[i] = new JRadioButton(codeVO.getCdName(), isDefault);
				jRadioLang[i].setActionCommand(codeVO.getCd());
				btnLocaleGrp.add(jRadioLang[i]);

				//각 라디오버튼의 상태가 바뀔때마다.
				jRadioLang[i].addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						// Whenever a locale button becomes selected, its stored text is loaded
						// into both fields, with blanks for a locale that has none yet.
						AbstractButton btn = (AbstractButton) e.getSource();
						ButtonModel	aModel = btn.getModel();
						boolean selected = aModel.isSelected();
						if(selected) {
							String key = btn.getActionCommand();
							
							String folderName =localeData.get("_name_" + key);
							String folderDesc =localeData.get("_description_" + key);
							
							
							if(folderName == null || folderName.isEmpty()) folderName = "";
							if(folderDesc == null || folderDesc.isEmpty()) folderDesc = "";

							jTextNameLocale.setText(folderName);
							jTextDescLocale.setText(folderDesc);
							
							jTextNameLocale.requestFocus();
						}
					}
				});

			}
			// Clicking the first button selects it and fires the change listener, so the fields
			// open with the first locale's text.
			jRadioLang[0].doClick();

		}

		if(isMultiLocaleSupport) {
			// On focus loss, the typed name is stored under whichever locale is selected at that
			// moment, so each locale keeps its own edits.
			jTextNameLocale.addFocusListener(new FocusListener(){
				@Override
				public void focusLost(FocusEvent e) {
					String txt = jTextNameLocale.getText();
					ButtonModel selectedModel = btnLocaleGrp.getSelection();
					if(selectedModel != null && localeData != null) localeData.put("_name_" + selectedModel.getActionCommand(), txt);
				}
				@Override
				public void focusGained(FocusEvent e) {

				}
			});

			jTextDescLocale.addFocusListener(new FocusListener(){
				@Override
				public void focusLost(FocusEvent e) {
					String txt = jTextDescLocale.getText();
					ButtonModel selectedModel = btnLocaleGrp.getSelection();
					if(selectedModel != null && localeData != null) localeData.put("_description_" + selectedModel.getActionCommand(), txt);
				}
				@Override
				public void focusGained(FocusEvent e) {

				}
			});
		}
		
		jLabelOwnerCompanyDesc = new JLabel();
		jLabelOwnerCompanyDesc.setText(langManager.translateLang("ownercompany_desc"));

		jComboBoxDocClass = new JComboBox();

		// The combo lists only classes the folder already allows, by display name; the checkboxes
		// list every class and track which are allowed.
		if(docClassList !=null && docClassList.size()>0){
			List<String> fldDocClassList = null;
			EDMSDocClassVO docClassVO = null;

			// Collects the allowed class IDs from the "docclassid" column. fldDocClassList stays
			// null when there are none, and the null checks below treat that as nothing allowed.
			if(folderDocClassList != null && folderDocClassList.getRowCount() > 0) {
				fldDocClassList = new ArrayList<String>(folderDocClassList.size());
				for (int i = 0; i < folderDocClassList.getRowCount(); i++) {
					fldDocClassList.add(folderDocClassList.getString(i,"docclassid"));
				}
			}

			jCheckBoxDocClass = new JCheckBox[docClassList.size()];
			// A "*" entry in the folder's list means every class is allowed.
			boolean isAllSelected = fldDocClassList != null && fldDocClassList.contains("*") ? true : false;
			for (int j = 0; j < docClassList.size(); j++) {
				docClassVO = docClassList.get(j);
				// Classes with processUseYn "Y" are left out of personal ("USER") folders, so
				// their checkbox slot stays null.
				if("Y".equals(docClassVO.getProcessUseYn()) && "USER".equals(selectedFolderType)) {
					//작업문서의 경우 개인문서함에는 나타나지 않게 한다.
				} else {
					// The "*" entry gets a checkbox but is never offered as a default class.
					if(!"*".equals(docClassVO.getDocClassId())){
						if(fldDocClassList != null && fldDocClassList.contains(docClassVO.getDocClassId())){
							jComboBoxDocClass.addItem(docClassVO.getDocClassName());
						}else if(isAllSelected){
							jComboBoxDocClass.addItem(docClassVO.getDocClassName());
						}

						// Selects the last combo item when this class is the folder's saved
						// default, so the saved default opens preselected.
						if(folderVO !=null && docClassVO.getDocClassId().equals(folderVO.getDocClassId()) && jComboBoxDocClass.getItemCount() > 0) {
							jComboBoxDocClass.setSelectedIndex(jComboBoxDocClass.getItemCount()-1);
						}
					}

					jCheckBoxDocClass[j] = new JCheckBox();
					jCheckBoxDocClass[j].setText(docClassVO.getDocClassName());
					// The action command holds the class ID. The OK handler and the listener below
					// go by it, while the combo holds only names.
					jCheckBoxDocClass[j].setActionCommand(docClassVO.getDocClassId());
					jCheckBoxDocClass[j].setSelected(fldDocClassList !=null && fldDocClassList.contains(docClassVO.getDocClassId())?true:false);

					// While "*" is allowed, every checkbox after the first is locked; the listener
					// also starts from index 1 and treats the first slot as the "*" box.
					if(isAllSelected && j > 0) jCheckBoxDocClass[j].setEnabled(false);
					jCheckBoxDocClass[j].addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Keeps the combo in step with the ticks, matching checkbox labels
							// against combo names.
							JCheckBox jCheck = (JCheckBox) e.getSource();
							String key = e.getActionCommand();
							String text = jCheck.getText();
							boolean isChecked = jCheck.isSelected();
							boolean isAllCheckbox = "*".equals(key);

							int itemCount = jComboBoxDocClass.getItemCount();
							// Ticking "*" locks every other checkbox and adds any missing name to
							// the combo, so all classes can be the default.
							if(isAllCheckbox) {
								if(isChecked) {
									for (int i = 1; i < jCheckBoxDocClass.length; i++) {
										if(jCheckBoxDocClass[i] != null) {
											String chkText = jCheckBoxDocClass[i].getText();
											boolean isExists = false;
											for (int j = 0; j < itemCount; j++) {
												String itemValue = (String)jComboBoxDocClass.getItemAt(j);
												if(itemValue.equals(chkText)) isExists = true;
											}
											jCheckBoxDocClass[i].setEnabled(false);
											if(!isExists) jComboBoxDocClass.addItem(chkText);
										}

									}
								} else {
									// Unticking "*" unlocks the others and removes from the combo
									// the name of each one that is not ticked.
									for (int i = 1; i < jCheckBoxDocClass.length; i++) {
										if(jCheckBoxDocClass[i] != null) {
											jCheckBoxDocClass[i].setEnabled(true);
											String chkText = jCheckBoxDocClass[i].getText();
											boolean isSelected = jCheckBoxDocClass[i].isSelected();
											for (int j = 0; j < itemCount; j++) {
												String itemValue = (String)jComboBoxDocClass.getItemAt(j);
												if(!isSelected && itemValue.equals(chkText)) {
													jComboBoxDocClass.removeItemAt(j);
													break;
												}
											}
										}
									}
								}
							} else {
								// For a single class: unticking removes its name if it is listed,
								// and ticking adds it only if it is not there yet, so no name is
								// listed twice.
								boolean isExists = false;
								for (int i = 0; i < itemCount; i++) {
									String itemValue = (String)jComboBoxDocClass.getItemAt(i);
									if(itemValue.equals(text)) {
										isExists = true;
										if(!isChecked) {
											jComboBoxDocClass.removeItemAt(i);
											break;
										}
									}
								}
								if(!isExists && isChecked) jComboBoxDocClass.addItem(text);
							}
						}
					});
				}
			}
		}

		jLabelDefaultDocClass = new JLabel();
		jLabelDefaultDocClass.setText(langManager.translateLang("basicdocclass_label").concat(" : "));

		jLabelOwnerCompany = new JLabel(langManager.translateLang("ownercompany_label"));

		// With multi-company support, combo entry 0 is a fixed label for all companies and entry i
		// is companyList entry i-1; OK maps entry 0 to "*".
		if(isMultiCompanySupport) {
			String[] companyArr = new String[companyList.size()+1];
			companyArr[0] = "전체회사";
			for (int i = 1; i <= companyList.size(); i++) {
				companyArr[i] = companyList.get(i-1).getCompanyName();
			}
			jComboBoxCompany = new JComboBox(companyArr);
		} else {
			jComboBoxCompany = new JComboBox();
		}

		jLabelDocClassDesc = new JLabel();
		jLabelDocClassDesc.setText(langManager.translateLang("docclass_desc"));

		jLabelPath = new JLabel();
		btnOK = new JButton();
		btnCancel = new JButton();

		jLabelLang = new JLabel();
		jLabelFolderName = new JLabel();
		jLabelFolderDesc = new JLabel();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Blocks input to the rest of the application until the dialog is disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 

		if ("NEW".equals(mode)) {
			setTitle(langManager.translateLang("newFolder"));

		} else {
			setTitle(langManager.translateLang("editFolder"));
		}

		jLabelPath.setText(langManager.translateLang("folderpath_label") + " : ");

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

		jLabelLang.setText(langManager.translateLang("lang_label") + " : ");
		jLabelFolderName.setText(langManager.translateLang("foldername_label") + " : ");
		jLabelFolderDesc.setText(langManager.translateLang("foldername_desc") + " : ");

		setSize(450,450);
	}

	/**
	 * Any exception resets the cursor and shows its message, and the dialog stays open.
	 */
	private void btnOKActionPerformed(ActionEvent evt) {
		try {
			// Saves the current field text under the selected locale, because pressing Enter on
			// the default button may not cause a focus loss that would save it.
			String txt = jTextNameLocale.getText();
			ButtonModel selectedModel = btnLocaleGrp.getSelection();
			if(selectedModel != null && localeData != null) {
				localeData.put("_name_" + selectedModel.getActionCommand(), txt);
			}

			txt = jTextDescLocale.getText();
			selectedModel = btnLocaleGrp.getSelection();
			if(selectedModel != null && localeData != null) {
				localeData.put("_description_" + selectedModel.getActionCommand(), txt);
			}
			
			JSONObject rtnJson = new JSONObject();

			rtnJson.put("mode",mode);

			TreeVO curTree = edmsResource.getCurTree();

			// A new folder is created under the node selected in the tree and is marked in use; an
			// edit targets selectedFolderId and keeps the folder's own use flag.
			if("NEW".equals(mode)) {// 선택 폴더 기준으로 하위경로 처리
				rtnJson.put("folderId", curTree.getId());
				rtnJson.put("useyn", "Y");
			} else {//그외에는 변경한 폴더id로 처리한다.
				rtnJson.put("folderId", selectedFolderId);
				rtnJson.put("useyn", folderVO.getUseYn());
			}

			// The folder type is read from the current tree node's check values, not from the type
			// passed to the constructor.
			JSONObject fldJson = new JSONObject(curTree.getCheckValues());
			String folderType = fldJson.getString("folderType");
			rtnJson.put("folderType", folderType);
			// Owner rules: for "COMPANY" and "CLASS" folders it is the user's company. For other
			// types the loaded folder's owner is kept. With no folder loaded, "DEPT" uses the tree
			// node ID, "USER" uses the user ID, and any other type sends "".
			String ownerId = "";
			if(folderVO != null && !"COMPANY".equals(folderType) && !"CLASS".equals(folderType)) ownerId = folderVO.getOwnerId();
			else if(!"COMPANY".equals(folderType) && !"CLASS".equals(folderType)){
				if("DEPT".equals(folderType)) ownerId = curTree.getId();
				else if("USER".equals(folderType)) ownerId = edmsResource.getLoginUser().getUserId();
			} else {
				ownerId = edmsResource.getLoginUser().getCompanyId();
			}
			rtnJson.put("ownerId", ownerId);

			// Without locale buttons there is one pair of fields, stored under the default locale.
			if(!isMultiLocaleSupport) {
				localeData.put("_name_" + defaultLocale, jTextNameLocale.getText());				
				localeData.put("_description_" + defaultLocale, jTextDescLocale.getText());
			}

			String defaultLocaleName = localeData.get("_name_" + defaultLocale);
			String defaultLocaleDesc = localeData.get("_description_" + defaultLocale);

			// A name is required in the default locale. For example, a name typed only for a
			// second locale still fails this check.
			if(defaultLocaleName == null || defaultLocaleName.trim().isEmpty()) {
				if(isMultiLocaleSupport) {
					//멀티랭귀지가 지원되는 경우, 기본언어 선택되게 한다.
					for (int i = 0; i < jRadioLang.length; i++) {
						// Selecting the default locale's button makes its change listener load
						// that locale's empty fields for the user to fill in.
						if(jRadioLang[i].getActionCommand().equals(defaultLocale)) {
							jRadioLang[i].setSelected(true);
							break;
						}
					}
				}
				jTextNameLocale.requestFocus();
				MsgboxHelper.showError(langManager.translateLang("folder_name_check"));
				// Returns without notifying listeners or closing the dialog.
				return;
			}

			rtnJson.put("localeData", localeData);

			java.util.List<String> folderDocClass = new ArrayList<String>();
			String defaultDocClassId = "*";
			// For folders owned by "*" the checkboxes are ignored and both the allowed list and
			// the default become "*".
			if(folderVO == null || !"*".equals(folderVO.getOwnerId())) {
				for (int i = 0; i < jCheckBoxDocClass.length; i++) {
					if(jCheckBoxDocClass[i] != null){
						String docClassId = jCheckBoxDocClass[i].getActionCommand();
						if(jCheckBoxDocClass[i].isSelected()) folderDocClass.add(docClassId);
						// The default class ID is found by matching the selected combo name with a
						// checkbox label; it stays "*" if nothing matches.
						if(jComboBoxDocClass.getSelectedIndex()>-1) {
							if(jCheckBoxDocClass[i].getText().equals(jComboBoxDocClass.getSelectedItem().toString()))
								defaultDocClassId = docClassId;
						}
					}
				}
				// Except in "CLASS" folders, at least one ticked class and a chosen default are
				// required, or an error is shown and the dialog stays open.
				if(!"CLASS".equals(selectedFolderType) 
						&& (folderDocClass.size()==0 || jComboBoxDocClass.getSelectedIndex()<0)) {
					MsgboxHelper.showError(langManager.translateLang("docclass_check"));
					return;
				}
			} else {
				folderDocClass.add(defaultDocClassId);
			}
			rtnJson.put("folderDocClass", folderDocClass);
			rtnJson.put("docClassId", defaultDocClassId);

			// Without multi-company support this is the single owner ID the constructor put in the
			// combo.
			String ownerComId = jComboBoxCompany.getSelectedItem().toString();
			if(isMultiCompanySupport) {
				int selectedIdx = jComboBoxCompany.getSelectedIndex();
				if(selectedIdx == 0) {
					ownerComId = "*";
				} else {
					ownerComId = companyList.get(selectedIdx-1).getCompanyId();
				}
			}
			rtnJson.put("ownerComId", ownerComId);

			// Wait cursor while the listeners, which may act on the data, handle the event.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			XEvent ev = new XEvent(rtnJson.toString());

			Object[] listeners = listenerList.getListenerList();
			// The listener array holds pairs of listener class and listener, so it is read two
			// entries at a time.
			for (int i = 0; i < listeners.length; i = i + 2) {
				if (listeners[i] == XEventListener.class) {
					((XEventListener)listeners[i + 1]).myEventOccurred(ev);
				}
			}

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			// Closes only after every listener has returned without throwing.
			dispose();

		} catch (Exception ex) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			MsgboxHelper.showError(ex.getMessage());
		}
	}

	/**
	 * Closes without sending anything to the listeners.
	 */
	private void btnCancelActionPerformed(ActionEvent evt) {
		dispose();
	}

	/**
	 * Holds one locale button per language so that only one is selected; its selection decides
	 * which localeData keys get the edited text.
	 */
	private final ButtonGroup btnLocaleGrp = new ButtonGroup();
	/**
	 * Also runs when the window is closed, because the close operation is set to dispose. Removes
	 * the components and clears the loaded data before the normal window disposal.
	 */
	@Override
	public void dispose(){
		removeAll();
		localeList = null;
		localeData = null;
		folderVO = null;
		companyList = null;
		
		super.dispose();
	}
	
	private static final long serialVersionUID = 1276407287459084327L;

}
