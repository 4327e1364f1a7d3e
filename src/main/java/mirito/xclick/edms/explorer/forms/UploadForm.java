/*
 * Builds a Swing window that shows the target path read-only, asks for a document title and, only
 * when several files rather than a folder are chosen, whether to upload them as one document or
 * one document per file. OK checks the title, disposes the window and sends the text
 * "title\foption" to every registered XEventListener; Cancel disposes it without notifying anyone.
 * Callers construct the form, fill it through the two setters and register listeners before the
 * user presses OK, since an event is only delivered to listeners already in the list.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XEvent;
import mirito.xclick.edms.explorer.core.XEventListener;
import mirito.xclick.edms.explorer.utils.Icons;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.EventListenerList;

/**
 * 올리기 창: 대상 경로(보기만), 문서 제목, 여러 파일이면 한 문서로/파일마다 문서로.
 * OK 를 누르면 "제목\f옵션" (ONE_DOC 또는 EACH_DOC) 을 이벤트로 보낸다.
 */
public class UploadForm extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Listeners are stored under the XEventListener class key, which is the key the OK handler
	 * looks for when it walks this list.
	 */
	private EventListenerList listenerList = new EventListenerList();
	private JTextField targetText = new JTextField(30);
	private JTextField titleText = new JTextField(30);
	/**
	 * Both buttons are always created, even when the choice is not shown, so the OK handler can
	 * read oneDocBtn in every case.
	 */
	private JRadioButton oneDocBtn;
	private JRadioButton eachDocBtn;

	public void addMyEventListener(XEventListener evt) {
		listenerList.add(XEventListener.class, evt);
	}

	/**
	 * @param title 창 제목
	 * @param fileCount 고른 파일/폴더 수
	 * @param isFolder 폴더를 골랐는지 (폴더는 폴더 구조대로 올리므로 문서 옵션이 없다)
	 */
	public UploadForm(String title, int fileCount, final boolean isFolder) {
		setTitle(title);
		setIconImage(Icons.LOGO_ICON.getImage());
		final LanguageManager lang = LanguageManager.getInstance();
		targetText.setEditable(false);

		JPanel fields = new JPanel(new GridLayout(0, 1, 0, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
		fields.add(targetText);
		fields.add(titleText);
		// oneDocBtn starts selected, so when the choice is hidden (a single file or any folder)
		// the option sent is always ONE_DOC.
		oneDocBtn = new JRadioButton("ONE_DOC", true);
		eachDocBtn = new JRadioButton("EACH_DOC", false);
		oneDocBtn.setActionCommand("ONE_DOC");
		eachDocBtn.setActionCommand("EACH_DOC");
		ButtonGroup grp = new ButtonGroup();
		grp.add(oneDocBtn);
		grp.add(eachDocBtn);
		// The choice appears only for more than one file and no folder: fileCount 3 with isFolder
		// false shows it, while fileCount 1 or isFolder true hides it and leaves the title field
		// always enabled.
		if (fileCount > 1 && !isFolder) {
			JPanel opts = new JPanel();
			opts.add(oneDocBtn);
			opts.add(eachDocBtn);
			fields.add(opts);
			// 파일마다 문서로 만들 때는 제목을 쓰지 않는다
			ActionListener l = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// One listener serves both buttons and keeps the title field enabled only
					// while ONE_DOC is selected.
					titleText.setEnabled(oneDocBtn.isSelected());
				}
			};
			oneDocBtn.addActionListener(l);
			eachDocBtn.addActionListener(l);
		}

		JButton btnOK = new JButton(lang.translateLang("btnOK"));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String option = oneDocBtn.isSelected() ? "ONE_DOC" : "EACH_DOC";
				// A title is required only for files uploaded as one document; a blank or
				// whitespace-only title keeps the window open, moves focus to the field and shows
				// a message, while EACH_DOC or a folder accepts an empty title.
				if (!isFolder && "ONE_DOC".equals(option) && titleText.getText().trim().length() == 0) {
					titleText.requestFocus();
					MsgboxHelper.inform(UploadForm.this, lang.translateLang("uploadFile"));
					return;
				}
				// The window is disposed before the listeners run, so listeners work after the
				// form is already closed.
				dispose();
				// The trimmed title and the option are joined with a form feed, for example "
				// Report " with EACH_DOC selected gives "Report\fEACH_DOC".
				XEvent ev = new XEvent(titleText.getText().trim() + "\f" + option);
				Object[] listeners = listenerList.getListenerList();
				// getListenerList returns alternating class and listener entries, so the loop
				// steps by two and checks the class slot before casting the next entry.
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
		JPanel buttons = new JPanel();
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().add(new JLabel(title), BorderLayout.NORTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Pressing Enter in either text field triggers OK and its title check.
		getRootPane().setDefaultButton(btnOK);
		pack();
		// A null reference component centers the window on the screen.
		setLocationRelativeTo(null);
	}

	/** 올릴 대상 경로 (보기만) */
	public void setTextboxText(String text) {
		targetText.setText(text);
	}

	/** 문서 제목 기본값 */
	public void setTitleText(String text) {
		titleText.setText(text);
	}
}
