/*
 * Wraps the table header's own default renderer so header text is centered and each header cell
 * gets an etched border, while the default renderer still builds the cell itself.
 */
package mirito.xclick.edms.explorer.components;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * 테이블 헤더 가운데 정렬을 위한 렌더러
 */
public class HeaderRenderer implements TableCellRenderer {
    DefaultTableCellRenderer renderer;

    public HeaderRenderer(JTable table) {
        // Changes the table's shared default header renderer in place; the cast throws
        // ClassCastException if the look and feel supplies a different renderer type.
        renderer = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
        renderer.setHorizontalAlignment(JLabel.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        Component retr = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        // Only JLabel components get the border; anything else is returned unchanged.
        if (JLabel.class.isAssignableFrom(retr.getClass())) {
            JLabel jl = (JLabel) retr;
            jl.setBorder(BorderFactory.createEtchedBorder());
        }
        return retr;
    }
}
