/*
 * Small window that asks for one folder path and offers a folder chooser. OK disposes the window
 * and sends the typed text to each registered listener as an XEvent. Cancel only disposes it.
 * Callers set the label and text through the setters before showing it.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.utils.Icons;
import mirito.xclick.gsa.util.LanguageManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * 경로 하나를 받는 작은 창 (내려받을 폴더). OK 를 누르면 입력한 경로를 이벤트로 보낸다.
 */
public class MiniForm extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Listeners receive the path on OK. The list holds only XEventListener entries.
	 */
	private EventListenerList listenerList = new EventListenerList();
	private JLabel label = new JLabel();
	private JTextField textbox = new JTextField(30);

	public void addMyEventListener(XEventListener evt) {
		listenerList.add(XEventListener.class, evt);
	}

	public MiniForm(String title) {
		setTitle(title);
		setIconImage(Icons.LOGO_ICON.getImage());
		LanguageManager lang = LanguageManager.getInstance();
		JButton btnFind = new JButton("...");
		btnFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser starts at the typed path and allows only folders. The chosen folder
				// gets a trailing separator, matching how tab paths are kept.
				JFileChooser fc = new JFileChooser(textbox.getText());
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(MiniForm.this) == JFileChooser.APPROVE_OPTION) {
					textbox.setText(fc.getSelectedFile().getAbsolutePath() + File.separator);
				}
			}
		});
		JButton btnOK = new JButton(lang.translateLang("btnOK"));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The window is disposed before listeners run. The text field still holds its
				// value, so the event carries what was typed, even an empty string.
				dispose();
				XEvent ev = new XEvent(textbox.getText());
				Object[] listeners = listenerList.getListenerList();
				// EventListenerList stores pairs of class and listener, hence the step of two.
				for (int i = 0; i < listeners.length; i += 2) {
					if (listeners[i] == XEventListener.class) {
						((XEventListener) listeners[i + 1]).myEventOccurred(ev);
					}
				}
			}
		});
		JButton btnCancel = new JButton(lang.translateLang("btnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel center = new JPanel(new BorderLayout(5, 5));
		center.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		center.add(label, BorderLayout.NORTH);
		center.add(textbox, BorderLayout.CENTER);
		center.add(btnFind, BorderLayout.EAST);
		JPanel buttons = new JPanel();
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in the text field triggers OK.
		getRootPane().setDefaultButton(btnOK);
		// pack runs after all parts are added, so the size fits them before the window is centred
		// on screen.
		pack();
		setLocationRelativeTo(null);
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	public void setTextboxText(String text) {
		textbox.setText(text);
	}
}
