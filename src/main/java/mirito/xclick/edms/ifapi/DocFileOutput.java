/*
 * Result of addDocFile: the inherited result code and message, plus the list of DocFile entries.
 */
package mirito.xclick.edms.ifapi;

import java.util.List;

public class DocFileOutput extends EdmsOutput {
    List<DocFile> fileList;

    public List<DocFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<DocFile> fileList) {
        this.fileList = fileList;
    }
}
