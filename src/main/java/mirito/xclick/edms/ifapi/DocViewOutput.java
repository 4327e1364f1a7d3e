/*
 * Result of viewDoc: the inherited result fields plus the single Doc retrieved.
 */
package mirito.xclick.edms.ifapi;

public class DocViewOutput extends EdmsOutput {
    Doc doc;

    public Doc getDoc() {
        return doc;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }
}
