package mirito.xclick.gsa.ui;

import javax.swing.JOptionPane;

/**
 * GSA 메시지 창. JOptionPane 의 static 메시지 창을 그대로 쓴다.
 */
public class GSAJOptionPane extends JOptionPane {

	private static final long serialVersionUID = 1L;
}
