/*
 * Shows a window that lists files to fetch from a web server, lets the user pick a target folder
 * and optionally rename entries, then downloads them one after another with a progress bar per
 * row. Callers add rows with addFile; the accept button starts a background thread that first
 * works out collision-free local names, then streams each file to disk through startDownload,
 * which pushes progress updates to the event thread. Rows are tied to files through a
 * fileId-to-row map, and row order matches the file list order. A shared cancel flag, set from the
 * close button, is polled by the download loop, while per-run counters decide whether the folder
 * is opened and whether the window closes. afterWorkEnd resets the state so the same window can
 * run again.
 */
package mirito.xclick.gsa.forms;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.ui.GSATitleBar;
import mirito.xclick.gsa.util.FileUtils;
import mirito.xclick.gsa.util.HttpRequestor;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.gsa.util.SwingUtils;
import mirito.xclick.gsa.vo.EDMSDocFileSimpleVO;

import com.apple.laf.AquaFileChooserUI;
import com.jtattoo.plaf.BaseFileChooserUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class ReceiveMultiFileTransfer extends JFrame{
	private static final long serialVersionUID = -4403839897649365671L;
	protected static final Logger log = Logger.getLogger("gsa");
	
	/**
	 * Base address for the default download URL, to which "/DownController.do?fileId=" is
	 * appended.
	 */
	final String weburl;
	private JTable progressList = new JTable();
	/**
	 * Cells hold the Swing components themselves (name label, size label, progress bar), which the
	 * renderer returns as they are. Only column 0 is editable, and only when the
	 * gwDownFileNameRename property is "Y"; its default "N" makes every cell read-only.
	 */
	DefaultTableModel data = new DefaultTableModel() {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			if("Y".equals(XClickGSA.getProps().getProperty("gwDownFileNameRename", "N"))) {
				if(column == 0) {
					return true;
				}else {	
					return false;
				}
			}
			return false;
		}
	};
	/**
	 * fileId to collision-free file name, filled by downloadFile before any transfer, read by
	 * startDownload and cleared in afterWorkEnd.
	 */
	private Map<String, String> changeFileName = new HashMap<>();
	/**
	 * fileId to table row, recorded in addFile; a repeated fileId overwrites the earlier mapping.
	 */
	private Map<String, Integer> rowMap = new HashMap<>();
	/**
	 * Set from outside and compared with completedCnt in quitFileRcv; with the default 0, the
	 * opener is disposed only when nothing completed.
	 */
	private int totalCount = 0;
	private int totalFileCnt = 0;
	private int failCnt = 0;
	private JFrame opener;
	
	private JTextField downPathField;
	private JLabel downPathLbl;
	private JButton folderButton;
	private JButton acceptButton;
	private JPanel buttonPanel;
	private JCheckBox closeChk;
	private JCheckBox openChk;
	
	private List<EDMSDocFileSimpleVO> downFileList = new ArrayList<EDMSDocFileSimpleVO>();
	private AtomicBoolean isComplete = new AtomicBoolean(false);
	
	int acceptCnt = 0;
	/**
	 * Counts only files whose written byte total matched the expected size.
	 */
	int completedCnt = 0;
	
	private FileNameCellEditor fileNameEditor = new FileNameCellEditor();
	
	/**
	 * Set on the event thread by doCancel and read by the download thread before each chunk; being
	 * atomic, the change is seen across threads.
	 */
	private AtomicBoolean isCanceled = new AtomicBoolean(Boolean.FALSE);
	
	private FileDownloadCallbackHandler callback;
	
	final BlockingQueue<List<Object>> queue = new LinkedBlockingQueue<List<Object>>();
	public ReceiveMultiFileTransfer(String weburl) {
		super();
		this.weburl = weburl;
		
		// The window height differs slightly by platform, and this size is then fixed as the
		// minimum.
		if (XClickGSA.isMac()) {
			this.setSize(600,248);
		} else {
			this.setSize(600,252);
		}

		if(!XClickGSA.isMac()) {
			this.setIconImage(XClickGSA.getApplicationImage().getImage());
		}
		
		this.setTitle(LanguageManager.getInstance().translateLang("label.filedown"));
		this.setMinimumSize(this.getSize());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setBorder(new MatteBorder(0, 3, 3, 3, new Color(61, 55, 51)));

		this.getContentPane().add(mainPanel);

		final JFrame jframeThis = this;
		ActionListener closeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent paramActionEvent) {
				//다운로드가 진행 중이면 confirm 메시지가 나온다.
				if(acceptButton.isEnabled()) {
					dispose();
				}else {
					int response = JOptionPane.showConfirmDialog(jframeThis, LanguageManager.getInstance().translateLang("label.file.down.cancel.confirm"), "Confirm", 
					        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					if(response == JOptionPane.YES_OPTION) {
						// The loop notices the flag only between chunks, so the window is hidden
						// at once and disposed a second later from a worker thread.
						doCancel();
						setVisible(false);
						//1초 후 종료
						new SwingWorker<Void, Void>() {
							@Override
							protected Void doInBackground() throws Exception {
								Thread.sleep(1000);
								dispose();
								return null;
							}
						}.execute();
					}else {
						return;
					}
				}
			}

		};

		GSATitleBar titleBar = new GSATitleBar();
		Properties prop = new Properties();
		prop.setProperty("TITLE", LanguageManager.getInstance().translateLang("label.filedown"));
		// The title bar's close button calls closeListener instead of closing directly, so an
		// active download can ask for confirmation first.
		prop.setProperty("CLOSE", "DO_NOTHING_ON_CLOSE");
		prop.put("CLOSE_ACTIONLISTENER", closeListener);

		JPanel titlePanel = titleBar.createTitlePanel(this, prop);
		mainPanel.add(titlePanel, BorderLayout.NORTH);

		JPanel contentPanel = new JPanel();
		mainPanel.add(contentPanel, BorderLayout.CENTER);
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setLayout(new GridBagLayout());
		contentPanel.setBorder(new EmptyBorder(8, 10, 8, 10));
		
		downPathLbl = new JLabel(LanguageManager.getInstance().translateLang("label.down.folder"));
		downPathField = new JTextField();
		downPathField.setText(XClickGSA.getDownloadDirectory());
		// Read-only, so the folder changes only through the picker or a non-empty downPath passed
		// to downloadFile.
		downPathField.setEditable(false);
		
		folderButton = new JButton(LanguageManager.getInstance().translateLang("label.down.folder.change"));
		folderButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		folderButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDirectoryPicker(e);
			}
		});
		
		JScrollPane scrollPane = new JScrollPane(progressList);
		scrollPane.setBorder(new CompoundBorder(
				new EmptyBorder(new Insets(1, 1, 1, 1)),
				new CompoundBorder(
						new MatteBorder(3, 0, 0, 0, new Color(61, 55, 51)),
						new LineBorder(new Color(148, 148, 148))
						)
				));
		scrollPane.setBackground(Color.white);

		TableCellRenderer renderer = new ProgressListCellRenderer();
		
		data.setColumnIdentifiers(new String[]{
				LanguageManager.getInstance().translateLang("label.file.name")
				,LanguageManager.getInstance().translateLang("label.file.size")
				,LanguageManager.getInstance().translateLang("label.file.progress")
				});

		progressList.setPreferredScrollableViewportSize(new Dimension(100, 100));
		// Registered for Object.class, so every column uses it.
		progressList.setDefaultRenderer(Object.class, renderer);
		progressList.setModel(data);
		progressList.setRowHeight(22);
		progressList.setGridColor(new Color(235, 235, 235));
		
		// Attached only under the same property check as isCellEditable, so the two stay in step.
		if("Y".equals(XClickGSA.getProps().getProperty("gwDownFileNameRename", "N"))) {
			progressList.getColumnModel().getColumn(0).setCellEditor(fileNameEditor);// 이름변경을 위한 set
		}
		
		progressList.getColumnModel().getColumn(0).setPreferredWidth(400);
		progressList.getColumnModel().getColumn(1).setPreferredWidth(100);
		progressList.getColumnModel().getColumn(2).setPreferredWidth(100);
		progressList.getTableHeader().setBackground(new Color(240, 240, 240));
		progressList.setBackground(Color.WHITE);
		progressList.setVisible(true);
		
		acceptButton = new JButton(LanguageManager.getInstance().translateLang("label.file.down.start")); //"다운로드"
		
		contentPanel.add(downPathLbl, new GridBagConstraints(0, 0
				, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5)
				, 0, 0));
		contentPanel.add(downPathField, new GridBagConstraints(1, 0
				, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 0)
				, 0, 0));
		contentPanel.add(folderButton, new GridBagConstraints(2, 0
				, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 1)
				, 0, 0));
		
		contentPanel.add(scrollPane, new GridBagConstraints(0, 1
				, 4, 3, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 5, 1)
				, 0, 0));

		acceptButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits a rename still being typed: the table then calls getCellEditorValue,
				// which writes the new name into the file object before the names are read.
				fileNameEditor.stopCellEditing();
				
				// Disabled before the thread starts, so a second click cannot start a concurrent
				// run.
				acceptButton.setEnabled(false);
		    	downloadFile();
			}
		});
		acceptButton.setBackground(new Color(61, 55, 51));
		acceptButton.setForeground(Color.WHITE);
		acceptButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		SwingUtils.makeButtonSimple(acceptButton, folderButton);
		
		//파일다운로드 후를 위한 체크박스 설정
		closeChk = new JCheckBox(LanguageManager.getInstance().translateLang("label.file.down.close"), XClickGSA.isCloseChk()); //"다운로드 완료 후 창닫기"
		closeChk.setBackground(Color.WHITE);
		
		openChk = new JCheckBox(LanguageManager.getInstance().translateLang("label.file.down.open"), XClickGSA.isOpenChk()); //"다운로드 완료 후 파일열기"
		openChk.setBackground(Color.WHITE);
		
		buttonPanel = new JPanel(new GridBagLayout());
		buttonPanel.setBackground(Color.WHITE);
		JSeparator bottomLine = new JSeparator(SwingConstants.HORIZONTAL); 
		bottomLine.setBackground(new Color(179, 179, 179));
		buttonPanel.add(bottomLine, new GridBagConstraints(0, 0
				, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 8, 0)
				, 0, 0));		
		buttonPanel.add(closeChk, new GridBagConstraints(0, 1
				, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)
				, 0, 0));
		buttonPanel.add(openChk, new GridBagConstraints(1, 1
				, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)
				, 0, 0));
		buttonPanel.add(new JLabel(), new GridBagConstraints(2, 1
				, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)
				, 0, 0));		
		buttonPanel.add(acceptButton, new GridBagConstraints(3, 1
				, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0)
				, 0, 0));
		
		contentPanel.add(buttonPanel, new GridBagConstraints(0, 4
				, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 5, 1)
				, 0, 0));

		// 윈도우 종료
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quitFileRcv();
			}
		});

		this.pack();
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * Appends the file to downFileList and a matching row to the table in the same order, which
	 * FileNameCellEditor relies on when it maps a row to a list index. The progress bar starts
	 * hidden, so the renderer shows a "0%" label until the download begins.
	 */
	public void addFile(EDMSDocFileSimpleVO fileVO){
		downFileList.add(fileVO);
		
		String fileName= fileVO.getFileName();
		long fileSize = fileVO.getFileSize();

		String text = FileUtils.byteCountToDisplaySize(fileSize);
		
		// The path is built only to look up an icon for the file type.
		File f = new File(XClickGSA.getUserHome()+File.separator+fileName);
		Icon icon = FileUtils.getIcon(f);

		JProgressBar progressBar = new JProgressBar();
		
		JLabel progressLabel = new JLabel();
		progressLabel.setText(fileName);
		progressLabel.setToolTipText(progressLabel.getText());
		progressLabel.setIcon(icon);
		progressLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
		
		JLabel sizeLabel = new JLabel();
		sizeLabel.setText(text);
		sizeLabel.setToolTipText(sizeLabel.getText());
		sizeLabel.setBorder(new EmptyBorder(2, 2, 2, 2));
		
		progressBar.setMaximum(100);
		progressBar.setBorder(new EmptyBorder(2, 2, 2, 2));
		progressBar.setStringPainted(true);
		progressBar.setVisible(false);
		progressBar.setForeground(new Color(49, 145, 243));
		progressBar.setFont(new Font("Tahoma", Font.PLAIN, 12));
		
		data.addRow(new Object[]{progressLabel, sizeLabel, progressBar});
		// The row just added is the last one.
		rowMap.put(fileVO.getFileId(), data.getRowCount() - 1);
	}
	
	/**
	 * Returns the stored component itself as the cell view; a hidden progress bar is replaced by a
	 * centered "0%" label.
	 */
	private class ProgressListCellRenderer implements TableCellRenderer {
		JLabel dummyLabel = new JLabel("0%");
		public ProgressListCellRenderer() {
			dummyLabel.setHorizontalAlignment(JLabel.CENTER);
			dummyLabel.setHorizontalTextPosition(JLabel.CENTER);
		}
		
		public Component getTableCellRendererComponent(JTable table, 
				Object value, boolean isSelected, boolean hasFocus, int row, int column) {

			if(value instanceof JProgressBar) {
				if(((JProgressBar)value).isVisible()) {
					return (JProgressBar) value;
				}else {
					return dummyLabel;
				}
			}else if(value instanceof JLabel) {
				return (JLabel) value;
			}else if(value instanceof JTextField) {
				return (JTextField) value;
			}else {
				return null;	
			}
		}
	}

	/**
	 * Runs the folder chooser from a SwingWorker, starting at the current download directory. On
	 * Mac the chooser UI is switched to the JTattoo chooser for the dialog and set back to Aqua in
	 * finally. Only an approved, existing and writable folder is accepted; it is stored globally
	 * and shown in the field, while a read-only folder shows an error instead.
	 */
	public void showDirectoryPicker(ActionEvent e) {
		SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() throws Exception {
				JFileChooser fileChooser = null;
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					log.error(e);
				}
				
				try {
			        if ( XClickGSA.isMac() ) {
			            UIManager.put("FileChooserUI", BaseFileChooserUI.class.getName());
			        }
			        
			        fileChooser = new JFileChooser(XClickGSA.getDownloadDirectory());
			        fileChooser.setMultiSelectionEnabled(false);
			        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			        fileChooser.setDialogTitle(LanguageManager.getInstance().translateLang("label.down.folder.change"));
			        
			        int result = fileChooser.showDialog(ReceiveMultiFileTransfer.this ,LanguageManager.getInstance().translateLang("btnOK"));
			        if (result != JFileChooser.APPROVE_OPTION) {
			        	return null;
			        }
			        
			        File file = fileChooser.getSelectedFile();
			        
			        if (file!=null && file.exists()){
			        	
			        	if(file.canWrite()) {
			        		XClickGSA.setDownloadDirectory(file.getAbsolutePath());
			        		downPathField.setText(file.getAbsolutePath());
			        	}else{
			        		JOptionPane.showMessageDialog(downPathLbl, LanguageManager.getInstance().translateLang("label.file.please.nowrite"), "Error", JOptionPane.ERROR_MESSAGE);
			        	}
			        }
				} finally {
			        if ( XClickGSA.isMac() ){
			             UIManager.put("FileChooserUI", AquaFileChooserUI.class.getName());
			        }
				}
				return null;
			}
		};
		worker.execute();
	}
	
	/**
	 * Downloads one file synchronously on the caller's thread. Precondition: the fileId was added
	 * with addFile, otherwise the unboxing of the map lookup fails. The bar is reset first,
	 * because an earlier failed run leaves it red with "ERROR".
	 */
	public void startDownload(EDMSDocFileSimpleVO vo, boolean isOpen) {
		
		//이전에 진행바의 상태를 정상으로 돌린다.(전에 다운로드를 받았을 시 에러가 났을 경우)
		int row = rowMap.get(vo.getFileId());
		JProgressBar progressBar = (JProgressBar) data.getValueAt(row, 2);
		if(progressBar == null) return;
		if(!progressBar.isVisible()) {
			progressBar.setVisible(true);
		}
		progressBar.setValue(0);
		progressBar.setString(null);
		progressBar.setStringPainted(true);
		progressBar.setForeground(new Color(49, 145, 243));
		
		String newFileName = localFileName(vo.getFileName());
		// A name chosen by the collision check overrides the plain local name.
		if(changeFileName.get(vo.getFileId()) != null){
			newFileName = changeFileName.get(vo.getFileId());
		}
		File downloadedFile = new File(downPathField.getText(), newFileName);
		
		// With weburl W and fileId 42 this gives "W/DownController.do?fileId=42"; a non-empty
		// downUrl D gives "D?fileId=42", and a userId u adds "&userId=u".
		String downUrl = weburl + "/DownController.do?fileId=" + vo.getFileId();
		
		if(!StringUtils.isEmpty(vo.getDownUrl()))
			downUrl = vo.getDownUrl() + "?fileId=" + vo.getFileId();
		
		if(!StringUtils.isEmpty(vo.getUserId()))
			downUrl += "&userId=" + vo.getUserId();
		
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		BufferedInputStream bis = null;
		InputStream is = null;
		
		try {
			HttpRequestor requestor = new HttpRequestor(new URL(downUrl));
			HttpRequestor.Response res = requestor.sendPost(false);

			// A positive Content-Length replaces the listed size, which drives both the percentage
			// and the success check; otherwise the size given to addFile is kept.
			int contentLength = res.getContentLength();
			if(contentLength > 0){
				vo.setFileSize(contentLength);
			}
		
			is = res.getInputStream();

			fos = new FileOutputStream(downloadedFile);

			bos = new BufferedOutputStream(fos);
			bis = new BufferedInputStream(is);
			
			long sum = 0;
			int c = 0;
			// Reads in chunks of up to 100 KB.
			byte[] b = new byte[1024 * 100];
			
			c = bis.read(b, 0, b.length);
			
			while (c != -1) {
				// On cancel the chunk just read is dropped and the partial file stays on disk.
				if(isCanceled.get()) {
					log.info(">>> filetransfer interrupted! ");
					break;
				}
				sum += c;
				// Percentage of bytes received: with a size of 1,000,000 and 250,000 bytes read,
				// progress is 25.
				final long progress = sum * 100 / vo.getFileSize();
				// Bar and model are updated on the event thread; firing the cell update makes the
				// table repaint the bar, since the bar is the cell value.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						progressBar.setValue(Math.round(progress));
						data.fireTableCellUpdated(row, 2);
					}
				});
				bos.write(b, 0, c);
				c = bis.read(b, 0, b.length);
			}
			
			bos.flush();
			
			// Success means the byte total equals the expected size exactly; any other total is a
			// failure unless the run was canceled, in which case neither counter changes.
			if(sum == vo.getFileSize()) {
				completedCnt++;
			}else if(!isCanceled.get()) {
				log.error("Error in downloading..... maybe file is not found.. fileId : "+vo.getFileId());
				showAlert(progressBar, "ERROR", LanguageManager.getInstance().translateLang("label.file.noexist"));
				data.fireTableCellUpdated(row, 2);
				failCnt++;
			}
			
		} catch (MalformedURLException e) {
			log.error(e.getMessage());
			showAlert(progressBar, "ERROR", e.getMessage());
			data.fireTableCellUpdated(row, 2);
			failCnt++;
		} catch (FileNotFoundException e) {
			log.error(e.getMessage());
			showAlert(progressBar, "ERROR", e.getMessage());
			data.fireTableCellUpdated(row, 2);
			failCnt++;
		} catch (IOException e) {
			log.error(e.getMessage());
			showAlert(progressBar, "ERROR", e.getMessage());
			data.fireTableCellUpdated(row, 2);
			failCnt++;
		} finally {
			// Streams are closed quietly; closing the buffered stream also closes the stream it
			// wraps, so the later close calls on the same stream are harmless.
			if (bos != null)
				try {
					bos.close();
				} catch (Exception e) {
				}
			if (bis != null)
				try {
					bis.close();
				} catch (Exception e) {
				}
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
				}
			if (is != null)
				try {
					is.close();
				} catch (Exception e) {
				}
		}
		// Runs after the streams are closed, whatever the transfer's outcome.
		if (isOpen) {
			SwingUtils.openFile(downloadedFile);
		}
	}
	
	/**
	 * Runs the whole batch on a new thread so the event thread stays free. An empty path keeps the
	 * current folder, and isOpen false means the folder, not each file, may be opened afterwards.
	 */
	public void downloadFile() {	
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile("",false);
			}
		});
		thread.start();
	}
	
	/**
	 * Runs the batch on the caller's thread: it resolves name collisions, downloads each file in
	 * list order, then applies the after-download options.
	 */
	public void downloadFile(String downPath, boolean isOpen) {	
		String targetFileName = "";
		if(!StringUtils.isEmpty(downPath))
			downPathField.setText(downPath);
		
		if(downPathField.getText().equals("")||downPathField.getText()==null) {
			JOptionPane.showMessageDialog(this, LanguageManager.getInstance().translateLang("label.folder.please.select"), "Message", JOptionPane.INFORMATION_MESSAGE);
			acceptButton.setEnabled(true);
			return;
		}
		
		String dir = downPathField.getText();
		File testFile = null;
		
		// The total, completed and failure counts are reset for every run. totalCount is set from
		// outside and is used only to decide whether the opener closes.
		totalFileCnt = downFileList.size();
		failCnt = 0;
		completedCnt = 0;
		// For each name already on disk, tries name(1).ext, name(2).ext and so on until one is
		// free; if "report.pdf" and "report(1).pdf" exist, the result is "report(2).pdf". A name
		// with no dot, or only a leading dot, is not split, so ".cfg" becomes ".cfg(1)".
		for(int i = downFileList.size()-1; i >= 0; i--) {
			EDMSDocFileSimpleVO vo = downFileList.get(i);
			testFile = new File(dir, localFileName(vo.getFileName()));
			if(testFile.exists()) {
				int idx = 1;
				targetFileName = localFileName(vo.getFileName());
				String strName = localFileName(vo.getFileName());
				int extPos = strName.lastIndexOf(".");
				String strExt = extPos > 0 ? strName.substring(strName.lastIndexOf(".")) : "";
				strName = strName.substring(0, extPos > 0 ? strName.lastIndexOf(".") : strName.length());
				while(testFile.exists()) {
					targetFileName = strName.concat("(").concat(String.valueOf(idx)).concat(")").concat(strExt) ;
					testFile = new File(dir, targetFileName);
					idx++;
				}
				changeFileName.put(vo.getFileId(), targetFileName);
			}
		}
		
		// With no files the window closes at once, and the callback and afterWorkEnd are skipped.
		if(downFileList.size() == 0){	
			quitFileRcv();
			return;
		}
		
		for(EDMSDocFileSimpleVO vo : downFileList) {
			// A cancel stops the batch before the next file starts.
			if(isCanceled.get()) break;
			startDownload(vo, isOpen);
		}
		
		isComplete.set(true);
		// The folder opens only when the option is checked, files are not opened one by one, and
		// at least one download succeeded.
		if(openChk.isSelected() && !isOpen && completedCnt > 0) {
			SwingUtils.openFile(new File(dir));
		}
		//다운로드 완료 후 화면종료
		if(closeChk.isSelected() && completedCnt >= totalFileCnt) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			
			quitFileRcv();
		}
		// Saves both checkbox choices for later windows.
		XClickGSA.setDownloadChkYn(closeChk.isSelected(), openChk.isSelected());

		if(callback != null) {
			callback.fireDownloadComplete();
		}
		// Leaves the rows in place so another run can start; startDownload resets each bar at that
		// point.
		afterWorkEnd();
	}
	
	/**
	 * Keeps only the last path element, so "a/b/c.txt" becomes "c.txt".
	 */
	private static String localFileName(String fileName) {
		return new File(fileName).getName();
	}
	
	/**
	 * Fills the bar, colors it red and shows the label in upper case; the detail goes into the
	 * tooltip only when non-empty.
	 */
	private void showAlert(JProgressBar progressBar, String alert, String detailMsg) {
		progressBar.setValue(100);
		progressBar.setVisible(true);
		progressBar.setForeground(Color.RED);
		progressBar.setString(alert.toUpperCase());
		if(!StringUtils.isEmpty(detailMsg))
			progressBar.setToolTipText(detailMsg);
	}

	private void afterWorkEnd() {
		changeFileName.clear(); //초기화
		acceptButton.setEnabled(true);
		isCanceled.set(Boolean.FALSE);
	}
	
	/**
	 * Removes all rows, disposes the opener when completedCnt equals totalCount, and always
	 * disposes this window in finally, even if removal fails.
	 */
	public void quitFileRcv() {
		try {
			for (int row = data.getRowCount() - 1; row > -1; row--) {
				data.removeRow(row);
			}
			//모든 파일을 받았으면 opener 창도 닫는다.
			if(totalCount == completedCnt) {
				if(opener != null)
					opener.dispose();
			}
		} catch(Exception ex) {
			log.error(ex);
		}finally {
			dispose();
		}
	}
	
	private void doCancel() {
		isCanceled.set(Boolean.TRUE);
	}

	/**
	 * Hides or shows the whole download-folder row.
	 */
	public void setChangeDirectoryEnabled(boolean enabled) {
		downPathLbl.setVisible(enabled);
		downPathField.setVisible(enabled);
		folderButton.setVisible(enabled);
	}
	
	/**
	 * Hiding this panel also hides the accept button, so the caller must start the transfer with
	 * downloadFile(path, isOpen).
	 */
	public void setDownloadOptionEnabled(boolean enabled) {
		buttonPanel.setVisible(enabled);
	}
	
	public JCheckBox getCloseCheckbox() {
		return closeChk;
	}
	
	public JCheckBox getOpenCheckbox() {
		return openChk;
	}

	
	public FileDownloadCallbackHandler getCallback() {
		return callback;
	}

	public void setCallback(FileDownloadCallbackHandler callback) {
		this.callback = callback;
	}



	/**
	 * Edits the file name in a fresh text field seeded from the cell's label. On commit, the text
	 * goes into the file object at the same index as the row, and into the label the table keeps
	 * as the cell value.
	 */
	private class FileNameCellEditor extends AbstractCellEditor implements TableCellEditor {
		
		JComponent orgComponent = null;
		JComponent component = null;
		
		int fileNameRow = -1;
		
		@Override
		public Object getCellEditorValue() {
			//편집한 이름을 파일 정보와 표시 컴포넌트에 반영한다.
			if(orgComponent != null && fileNameRow > -1) {
				EDMSDocFileSimpleVO fileVO = downFileList.get(fileNameRow);

				fileVO.setFileName(((JTextField)component).getText());
				
		        if(orgComponent instanceof JLabel) {
		        	((JLabel)orgComponent).setText(((JTextField)component).getText());
		        } else if(orgComponent instanceof JTextField) {
		        	((JTextField)orgComponent).setText(((JTextField)component).getText());
		        }

			}
			
			// Reset so that a later call without a new edit writes nothing.
			fileNameRow = -1;
			return orgComponent;
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

			String orgVal = null;
			if(value instanceof JLabel) {
				orgVal = ((JLabel)value).getText();
				orgComponent = (JLabel) value;
			} else if(value instanceof JTextField) {
				orgVal = ((JTextField)value).getText();
				orgComponent = (JTextField) value;
			}

			fileNameRow = row;
			component = new JTextField();
			((JTextField)component).setText(orgVal);
			return component;
		}
		
	}
	
	/**
	 * The download loop calls fireDownloadComplete after a non-empty batch, whether or not it
	 * succeeded.
	 */
	public interface FileDownloadCallbackHandler {
	    void fireDownloadComplete();
	    
	    void close();
	}
}
