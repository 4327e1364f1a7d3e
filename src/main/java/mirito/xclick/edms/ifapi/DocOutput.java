/*
 * Result holder for addDoc. It adds the document id and its DocFile list to the inherited result
 * fields, and APISample reads both only when the result code is 1.
 */
package mirito.xclick.edms.ifapi;

import java.util.List;

public class DocOutput extends EdmsOutput {
    String docId;
    List<DocFile> fileList;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public List<DocFile> getFileList() {
        return fileList;
    }

    public void setFileList(List<DocFile> fileList) {
        this.fileList = fileList;
    }
}
