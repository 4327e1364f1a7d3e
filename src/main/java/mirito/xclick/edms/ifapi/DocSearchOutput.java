/*
 * Result page from searchDoc. totalCount is 0 until set and docList is null until set, so readers
 * guard the list for null, as APISample's loop does.
 */
package mirito.xclick.edms.ifapi;

import java.util.List;

public class DocSearchOutput extends EdmsOutput {
    int totalCount = 0;

    List<DocSearchResult> docList;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<DocSearchResult> getDocList() {
        return docList;
    }

    public void setDocList(List<DocSearchResult> docList) {
        this.docList = docList;
    }
}
