/*
 * Renders ComboBoxValue items as their text, indented by their depth, and leaves the default
 * rendering for other values.
 */
package mirito.xclick.gsa.forms;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public class GenComboBoxRenderer extends DefaultListCellRenderer {
	private static final long serialVersionUID = -5666493196127897407L;
	DefaultListCellRenderer renderer;

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component lb = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

		if ((value instanceof ComboBoxValue)) {
			ComboBoxValue val = (ComboBoxValue) value;
			setText(val.getText());
			int depth = val.getDepth();

			// Left inset is depth times 10 plus 5 pixels, so depth 2 gives 25.
			setBorder(new EmptyBorder(new Insets(0, depth * 10 + 5, 0, 0)));
			return this;
		}

		return lb;
	}
}
