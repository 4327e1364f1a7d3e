/*
 * Shows a login window that takes an ID and a password and logs in through GSAManager. The frame
 * is built once on the event dispatch thread; each init then clears both fields and shows, centers
 * and raises it. When the login button is pressed, the host settings are checked first, then the
 * two fields, then login is called and its result is read from the user VO. On success a second
 * vertx login follows and the window closes. On failure a message is shown and the fields are
 * cleared; for a missing host or a rejected login the tray plugin is also told.
 */
package mirito.xclick.gsa.forms;

import mirito.xclick.gsa.GSAManager;
import mirito.xclick.gsa.XClickGSA;
import mirito.xclick.gsa.systray.SysTrayPlugin;
import mirito.xclick.gsa.ui.GSATitleBar;
import mirito.xclick.gsa.util.LanguageManager;
import mirito.xclick.gsa.util.MsgboxHelper;
import mirito.xclick.utils.StringUtils;
import mirito.xclick.gsa.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.apache.log4j.Logger;

public class GWLoginForm {
	protected final static Logger log = Logger.getLogger("gsa");

	/**
	 * Created on the first init and kept, so later calls reuse the window.
	 */
	private GWLoginUI loginFrame = null;

	private LanguageManager langManager = LanguageManager.getInstance();

	public static void main(String args[]) {
		GWLoginForm viewer = new GWLoginForm();
		viewer.init();
	}

	public void init() {
		if (this.loginFrame == null) {
			this.loginFrame = new GWLoginUI();
			// invokeAndWait returns only after the layout exists, so the field-clearing init
			// queued below finds its fields.
			drawUI();
		}

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Clears both fields each time the window is shown, so no earlier input remains.
				GWLoginForm.this.loginFrame.init();
				GWLoginForm.this.loginFrame.setVisible(true);

				SwingUtils.centerWindowOnScreen(GWLoginForm.this.loginFrame);

				GWLoginForm.this.loginFrame.setState(Frame.NORMAL);
				GWLoginForm.this.loginFrame.toFront();
				GWLoginForm.this.loginFrame.requestFocus();
				// Always-on-top is left on, keeping the login window above others while it is
				// open.
				GWLoginForm.this.loginFrame.setAlwaysOnTop(true);
			}
		});
	}

	private void drawUI() {
		try {
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					GWLoginForm.this.loginFrame.invoke();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class GWLoginUI extends JFrame {
		private static final long serialVersionUID = 7772334540372130592L;
		/**
		 * Self-reference set in invoke and used as the parent for dialogs.
		 */
		private GWLoginUI loginFrame;
		private JPanel contentPanel;
		private JLabel loginIdLbl;
		private JTextField loginIdField;
		private JLabel loginPasswdLbl;
		private JPasswordField loginPasswdField;
		private JButton loginButton;

		public GWLoginUI() throws HeadlessException {
			// Closing through the window system ends the application; the title bar close only
			// disposes.
			setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

			// On Mac the height is 136, elsewhere 140; the minimum size is then fixed to this
			// size.
			if (XClickGSA.isMac())
				setSize(350, 136);
			else {
				setSize(350, 140);
			}
			if (!XClickGSA.isMac()) {
				setIconImage(XClickGSA.getApplicationImage().getImage());
			}
			setTitle(GWLoginForm.this.langManager.translateLang("label.gw.login"));
			setMinimumSize(getSize());
		}

		public void invoke() {
			this.loginFrame = this;
			buildLayout();
		}

		/**
		 * Needs buildLayout to have run, since the fields are created there.
		 */
		public void init() {
			this.loginIdField.setText("");
			this.loginPasswdField.setText("");
		}

		private void buildLayout() {
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBackground(Color.WHITE);
			mainPanel.setBorder(new MatteBorder(0, 3, 3, 3, new Color(61, 55, 51)));
			getContentPane().add(mainPanel);

			ActionListener closeListener = new ActionListener() {
				public void actionPerformed(ActionEvent paramActionEvent) {
					GWLoginForm.GWLoginUI.this.dispose();
				}
			};
			GSATitleBar titleBar = new GSATitleBar();
			Properties prop = new Properties();
			prop.setProperty("TITLE", GWLoginForm.this.langManager.translateLang("label.gw.login"));
			prop.setProperty("CLOSE", "DISPOSE");
			prop.put("CLOSE_ACTIONLISTENER", closeListener);

			JPanel titlePanel = titleBar.createTitlePanel(this, prop);
			mainPanel.add(titlePanel, "North");

			this.contentPanel = new JPanel();
			mainPanel.add(this.contentPanel, "Center");
			this.contentPanel.setBackground(Color.WHITE);
			this.contentPanel.setLayout(new GridBagLayout());

			this.contentPanel.setBorder(new EmptyBorder(8, 10, 8, 10));

			this.loginIdLbl = new JLabel(GWLoginForm.this.langManager.translateLang("label.gw.login.id"));
			this.loginIdLbl.setFont(new Font("Malgun Gothic", Font.BOLD, 12));

			this.loginIdField = new JTextField();
			this.loginIdField.setText("");
			this.loginIdField.setEditable(true);
			this.loginIdField.setFont(new Font("Malgun Gothic", Font.PLAIN, 12));

			this.loginPasswdLbl = new JLabel(GWLoginForm.this.langManager.translateLang("label.gw.login.pwd"));
			this.loginPasswdLbl.setFont(new Font("Malgun Gothic", Font.BOLD, 12));

			this.loginPasswdField = new JPasswordField();
			this.loginPasswdField.setText("");
			this.loginPasswdField.setEditable(true);
			this.loginPasswdField.setFont(new Font("Malgun Gothic", Font.PLAIN, 12));

			this.loginButton = new JButton(GWLoginForm.this.langManager.translateLang("label.gw.login.btn"));
			this.loginButton.setFont(new Font("Malgun Gothic", Font.PLAIN, 12));
			this.loginButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.loginButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GWLoginForm.GWLoginUI.this.btnLoginActionPerformed(e);
				}
			});
			// Labels sit in column 0 and the fields in column 1 take all spare width; the button
			// in column 2 spans three rows and stretches to the height of both field rows.
			this.contentPanel.add(this.loginIdLbl, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
					5, 5, 5), 0, 0));
			this.contentPanel.add(this.loginIdField, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(
					5, 5, 5, 0), 0, 0));
			this.contentPanel.add(this.loginButton, new GridBagConstraints(2, 0, 1, 3, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5,
					5, 5, 5), 0, 0));

			this.contentPanel.add(this.loginPasswdLbl, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 5, 5, 5), 0, 0));
			this.contentPanel.add(this.loginPasswdField, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(5, 5, 5, 0), 0, 0));

			pack();
			SwingUtils.centerWindowOnScreen(this);
		}

		/**
		 * Checks run in the order host, ID, password, and each one stops at its first failure.
		 */
		private void btnLoginActionPerformed(ActionEvent evt) {
			GSAManager gsaManager = GSAManager.getInstance();

			// Either host setting is enough; the check fails only when both are empty. Message
			// type 2 is JOptionPane.WARNING_MESSAGE.
			if (StringUtils.isEmpty(gsaManager.getHost()) && StringUtils.isEmpty(gsaManager.getVertxHost())) {
				JOptionPane.showMessageDialog(this.loginFrame,
						GWLoginForm.this.langManager.translateLang("message.login.no.host"),
						GWLoginForm.this.langManager.translateLang("label.gw.login"), 2);
				SysTrayPlugin.getInstance().afterLoginFail();

				return;
			}

			String gwLoginId = this.loginIdField.getText();
			String gwLoginPwd = this.loginPasswdField.getText();
			// Focus is sent to the empty field along with the message.
			if (StringUtils.isEmpty(gwLoginId)) {
				this.loginIdField.requestFocus();
				MsgboxHelper.inform(this.loginFrame,
						GWLoginForm.this.langManager.translateLang("message.login.no.id"));
				return;
			}

			if (StringUtils.isEmpty(gwLoginPwd)) {
				this.loginPasswdField.requestFocus();
				MsgboxHelper.inform(this.loginFrame,
						GWLoginForm.this.langManager.translateLang("message.login.no.pwd"));
				return;
			}

			// The outcome is read from the user VO afterwards rather than from a return value.
			gsaManager.login(gwLoginId, gwLoginPwd);

			if (!gsaManager.getUserVO().isResult()) {
				String errMsg = GWLoginForm.this.langManager.translateLang("message.login.invalid");
				// Message type 0 is JOptionPane.ERROR_MESSAGE.
				JOptionPane.showMessageDialog(this.loginFrame, errMsg,
						GWLoginForm.this.langManager.translateLang("label.gw.login"), 0);

				// Clears both fields after the rejected login.
				this.loginFrame.init();
				SysTrayPlugin.getInstance().afterLoginFail();
			} else {
				System.out.println("login Success");

				try {
					// The window is disposed only when the vertx login returns without an
					// exception.
					gsaManager.vertxLogin(gwLoginId, gwLoginPwd);
					dispose();
				} catch (Exception e) {
					// On failure only the message is logged, the same invalid-login text is shown
					// and the fields are cleared; the window stays open.
					GWLoginForm.log.error(e.getMessage());

					String errMsg = GWLoginForm.this.langManager.translateLang("message.login.invalid");
					JOptionPane.showMessageDialog(this.loginFrame, errMsg,
							GWLoginForm.this.langManager.translateLang("label.gw.login"), 0);

					this.loginFrame.init();
				}
			}
		}
	}
}
