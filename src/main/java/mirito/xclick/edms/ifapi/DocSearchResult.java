/*
 * One searchDoc hit, tagged by type: TYPE_DOC (1) means doc is filled, and TYPE_FILE (2) means
 * docFile is filled. Readers branch on getType before using either getter. The setters do not
 * check that the type and the filled field agree.
 */
package mirito.xclick.edms.ifapi;

import java.io.Serializable;

public class DocSearchResult implements Serializable {
    public static final int TYPE_DOC = 1;
    public static final int TYPE_FILE = 2;

    /**
     * 검색결과 타입 (TYPE_DOC or TYPE_FILE)
     */
    int type;

    /**
     * type==TYPE_DOC 일 경우 문서정보
     */
    Doc doc;

    /**
     * type==TYPE_FILE 일 경우 문서파일정보
     */
    DocSearchFile docFile;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Doc getDoc() {
        return doc;
    }

    public void setDoc(Doc doc) {
        this.doc = doc;
    }

    public DocSearchFile getDocFile() {
        return docFile;
    }

    public void setDocFile(DocSearchFile docFile) {
        this.docFile = docFile;
    }
}
