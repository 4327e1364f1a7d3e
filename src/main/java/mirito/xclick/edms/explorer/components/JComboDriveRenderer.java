/*
 * Draws combo box entries as an icon plus a name, choosing the icon from the supplied map by a
 * folder-type key. For TreeVO entries the key is their folderType JSON value. For string entries
 * it is taken from a [-X-] marker in the text and turned into a local drive path. Entries with no
 * matching icon are shown as text only.
 */
package mirito.xclick.edms.explorer.components;

import mirito.xclick.edms.explorer.EdmsExplorer;
import mirito.xclick.gw.common.vo.TreeVO;

import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * 아이콘 보임
 */
public class JComboDriveRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -668773696429654157L;
    /**
     * Icons keyed by folder type or drive path; the key is lowercased before lookup, so map keys
     * must be lowercase.
     */
    private Map<String, Icon> imageMap = null;

    public JComboDriveRenderer(Map<String, Icon> imageMap) {
        this.imageMap = imageMap;
        setOpaque(true);
        setHorizontalAlignment(LEFT);
        setVerticalAlignment(CENTER);
    }

    /*
     * This method finds the image and text corresponding
     * to the selected value and returns the label, set up
     * to display the text and image.
     */
    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
        String folderType = "";
        String folderName = "";

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        if (value instanceof TreeVO) {
            TreeVO treeVO = (TreeVO) value;
            folderName = treeVO.getName();
            folderType = treeVO.getJsonValue("folderType", "");
        } else {
            // Non-TreeVO values are cast to String; null leaves both folderType and folderName
            // empty or null, and no icon is found.
            folderName = (String) value;
            if (folderName != null) {
                // 폴더명에 [-폴더타입-] 형식이 들어있는 경우에 대한 분기
                if (folderName.indexOf("[-") != -1) {
                    if (EdmsExplorer._IS_OSX_) {// OS별로 로컬 경로 포멧 분기처리
                        // macOS example: "[-/Volumes/USB-]" gives "/Volumes/USB/", with the
                        // separator appended when missing.
                        folderType = folderName.substring(folderName.indexOf("[-") + 2, folderName.indexOf("-]"));
                        if (!folderType.endsWith(File.separator))
                            folderType += File.separator;
                    } else {
                        // Windows example: "Disk [-C-]" gives "C:\", a drive root.
                        folderType = folderName.substring(folderName.indexOf("[-") + 2, folderName.indexOf("-]")).concat(":\\");
                    }
                }
            }

        }


        Icon icon = imageMap.get(folderType.toLowerCase());
        String name = folderName;

        // User Name display
        if ("USER".equals(folderType) && name.indexOf("(") != -1) {
            name = name.substring(0, name.indexOf("("));
        }

        setIcon(icon);
        if (icon != null) {
            setText(name);
        } else {
            // With no icon the text is still shown; the font argument is not applied.
            setUhOhText(name, list.getFont());
        }

        setBorder(BorderFactory.createEmptyBorder(3, 2, 2, 0));

        return this;
    }

    //Set the font and text when no image was found.
    protected void setUhOhText(String uhOhText, Font normalFont) {
        setText(uhOhText);
    }


}
