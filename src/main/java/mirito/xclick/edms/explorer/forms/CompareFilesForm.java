/*
 * Window that shows two text files side by side above a count of differing characters. The
 * constructor builds the components, loads each file's text into its pane through XItem, then
 * calls compare. compare rereads both files line by line and writes both paths and the count to
 * the result area. An IOException from loading or comparing is logged, and the window keeps
 * whatever text was set before it.
 */
package mirito.xclick.edms.explorer.forms;

import mirito.xclick.edms.explorer.core.XItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

public class CompareFilesForm extends JFrame {

    private String _pathLeft  = "";
    private String _pathRight = "";
    private JScrollPane resultScrollPane;
    private JScrollPane leftScrollPane;
    private JScrollPane rightScrollPane;
    private JSplitPane filesSplitPane;
    private JTextArea txtLeft;
    private JTextArea txtResult;
    private JTextArea txtRight;
    
    public CompareFilesForm(String pathLeft, String pathRight) {
        // Components must exist before the text areas are filled, and the paths are stored before
        // compare reads them.
        initComponents();
 
        _pathLeft = pathLeft;
        _pathRight = pathRight;
        
        try {
            txtLeft.setText(XItem.getFileContent(pathLeft));
            txtRight.setText(XItem.getFileContent(pathRight));
            
            compare();
            
        } catch (IOException ex) {
            Logger.getLogger(CompareFilesForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The count is the number of positions where paired lines differ, plus each pair's length
     * difference, plus the file-length difference that the paired lines do not account for.
     */
    private void compare() throws IOException {

        String line1;
        String line2 = null;

        BufferedReader reader1 = new BufferedReader(new FileReader(_pathLeft));
        BufferedReader reader2 = new BufferedReader(new FileReader(_pathRight));

        int len1, len2, len;
        char char1, char2;
        int totalDiff = 0;
        long lenDiff = 0;

        // The && stops reading at the end of either file; if the left file ends first, no further
        // line is read from the right. A left line read just as the right file ends is dropped and
        // is counted only through the file-length step below.
        while ((line1 = reader1.readLine()) != null && (line2 = reader2.readLine()) != null) {

            len1 = line1.length();
            len2 = line2.length();

            // compare the characters both lines have; the tail of the longer line counts as differences
            len = (len1 < len2) ? len1 : len2;
            // Example: "abcd" against "abd" compares three positions, finds one mismatch ('c'
            // against 'd') and adds 1 for the extra 'd', giving 2.
            totalDiff += Math.abs(len1 - len2);
            // A signed running total of line-length differences, kept so the file-length step does
            // not count them twice.
            lenDiff += len1 - len2;

            for (int i = 0; i < len; i++) {

                char1 = line1.charAt(i);
                char2 = line2.charAt(i);
                
                if ( char1 != char2) {
                    totalDiff ++;
                }
            }
        }

        reader1.close();
        reader2.close();
        
        File file1 = new File(_pathLeft); 
        File file2 = new File(_pathRight);
        
        // when the length of two files are different
        totalDiff += Math.abs(file1.length() - file2.length() - lenDiff);
        
        String result = new StringBuilder("File 1: ")
                .append(_pathLeft).append("\r\n")
                .append("File 2: ").append(_pathRight).append("\r\n") 
                .append("\r\n")
                .append("Number of differences: ").append(totalDiff)
                .toString();
        
        txtResult.setText( result );
    }
    
    private void initComponents() {

        resultScrollPane = new JScrollPane();
        txtResult = new JTextArea();
        filesSplitPane = new JSplitPane();
        leftScrollPane = new JScrollPane();
        txtLeft = new JTextArea();
        rightScrollPane = new JScrollPane();
        txtRight = new JTextArea();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("XClick EDMS Explorer");

        txtResult.setColumns(20);
        txtResult.setEditable(false);
        txtResult.setRows(3);
        resultScrollPane.setViewportView(txtResult);

        // Extra width on resize is split evenly between the left and right panes.
        filesSplitPane.setResizeWeight(0.5);

        txtLeft.setColumns(20);
        txtLeft.setRows(5);
        leftScrollPane.setViewportView(txtLeft);

        filesSplitPane.setLeftComponent(leftScrollPane);

        txtRight.setColumns(20);
        txtRight.setRows(5);
        rightScrollPane.setViewportView(txtRight);

        filesSplitPane.setRightComponent(rightScrollPane);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(resultScrollPane, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
            .addComponent(filesSplitPane, GroupLayout.DEFAULT_SIZE, 543, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(resultScrollPane, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(filesSplitPane, GroupLayout.DEFAULT_SIZE, 377, Short.MAX_VALUE))
        );

        pack();
    }
    
    
}
