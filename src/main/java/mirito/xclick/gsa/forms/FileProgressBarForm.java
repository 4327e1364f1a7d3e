/*
 * Shows an always-on-top window with a percentage progress bar and a Cancel button, and reports
 * cancellation to XEventListeners as an XEvent carrying "CANCEL". Progress arrives through
 * setFileProgress, and the interrupt flag is shared with callers through isInterrupt and
 * setInterrupt.
 */
package mirito.xclick.gsa.forms;

import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.core.XEvent;
import mirito.xclick.gsa.core.XEventListener;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.event.EventListenerList;

/**
 * 
 * FileProgressBarForm은 파일의 진행 정도를 백분율로 표현해주는 ProgressBar를 별도의 GUI 창으로 만들어 준다.
 * 사용자가 명시적으로 창을 닫을 경우, "CANCEL"을 반환하고 그에 따른 후처리가 필요하다. 
 *  
 */

public class FileProgressBarForm extends JFrame implements PropertyChangeListener, XProgressBar {
	private static final long serialVersionUID = -8878335424542539314L;

	//Form 변수 선언
	private JProgressBar fileProgressBar;
	private JButton btnCancel;
	private LanguageManager langManager = LanguageManager.getInstance();
	
	private EventListenerList listenerList = new EventListenerList();
	public void addMyEventListener(XEventListener evt) { listenerList.add(XEventListener.class, evt); }
	
	// isInterrupt 정보
	private volatile boolean isInterrupt = false;
	
	public FileProgressBarForm() {
		InitializeComponent();
		
	}

	private void InitializeComponent() {		

		//버튼
		btnCancel = new JButton();
		btnCancel.setText(LanguageManager.getInstance().translateLang("btnCancel"));
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				btnCancelActionPerformed(e);
			}
		});
		btnCancel.setPreferredSize(new Dimension(100,24));
		btnCancel.setSize(100, 24);

		//버튼 패널
		JPanel btnPanel = new JPanel();
		btnPanel.add(btnCancel);

		//파일 체크아웃 정보 표시
		fileProgressBar = new JProgressBar();
		fileProgressBar.setValue(0);

		//파일 체크아웃 정보 크기
		fileProgressBar.setPreferredSize(new Dimension(400, 24));
		fileProgressBar.setStringPainted(true);

		this.setLayout(new BorderLayout());
		this.getContentPane().add(fileProgressBar, BorderLayout.NORTH);
		this.getContentPane().add(btnPanel, BorderLayout.SOUTH);
		
		
		if(XClickGSA.isMac() != true) setIconImage(XClickGSA.getApplicationImage().getImage());
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); 
		this.setSize(400, 100);
		this.setLocationRelativeTo(null);
		this.setAlwaysOnTop(true);
		this.setResizable(false);
		this.setTitle(langManager.translateLang("progress_title"));   
		this.setIconImage(SwingUtils.createEmptyImage());  
		
		this.addWindowListener(new WindowListener() {
			
			@Override
			public void windowOpened(WindowEvent e) {}
			
			@Override
			public void windowIconified(WindowEvent e) {}
			
			@Override
			public void windowDeiconified(WindowEvent e) {}
			
			@Override
			public void windowDeactivated(WindowEvent e) {}
			
			@Override
			public void windowClosing(WindowEvent e) {}
			
			@Override
			public void windowClosed(WindowEvent e) {
				if(isInterrupt == false){
					XEvent ev = new XEvent("CANCEL");
					Object[] listeners = listenerList.getListenerList();
					for(int i=0; i<listeners.length; i+=2) {
						if(listeners[i] == XEventListener.class) {
							((XEventListener)listeners[i+1]).myEventOccurred(ev);
						}
					}
				}
				else return;
				
			}
			
			@Override
			public void windowActivated(WindowEvent e) {}
		});		
	}
		
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
	}
	
	/**
	 *  btnCancelActionPerformed
	 */
	private void btnCancelActionPerformed(java.awt.event.ActionEvent evt) {
		XEvent ev = new XEvent("CANCEL");
		Object[] listeners = listenerList.getListenerList();
		for(int i=0; i<listeners.length; i+=2) {
			if(listeners[i] == XEventListener.class) {
				((XEventListener)listeners[i+1]).myEventOccurred(ev);
			}
		}
		// Set only after the listeners run; the dispose below then fires windowClosed, which sees
		// the flag and skips sending a second CANCEL.
		this.isInterrupt = true;
		this.dispose();
	}	

	@Override
	public void setFileProgress(int progress) {
		// The value uses the progress bar's default 0 to 100 range and is painted as a percentage
		// string.
		fileProgressBar.setValue(progress);
	}

	public static void main(String args[]){
		FileProgressBarForm form = new FileProgressBarForm();
		form.setVisible(true);
	}
	
	/**
	 * The field is volatile, so a flag set on the event thread is seen by another thread polling
	 * here.
	 */
	@Override
	public boolean isInterrupt() {
		return isInterrupt;
	}

	@Override
	public void setInterrupt(boolean isInterrupt) {
		this.isInterrupt  = isInterrupt;
	}
	/**
	 * Disposing fires windowClosed, which sends CANCEL unless the flag is already true; call
	 * setInterrupt(true) first to close without it.
	 */
	@Override
	public void close() {
		this.dispose();
	}
}
